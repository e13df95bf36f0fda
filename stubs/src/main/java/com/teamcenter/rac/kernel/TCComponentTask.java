// Stand-in for the Teamcenter rich client API: a workflow task; a sub-task names its parent in parent_task.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentTask extends TCComponent {
	public TCComponentTask(TCSession session, String uid, String type) {
		super(session, uid, type);
	}

	public TCComponentTask getRoot() throws TCException {
		TCComponentTask t = this;
		while (t.getReferenceProperty("parent_task") instanceof TCComponentTask)
			t = (TCComponentTask) t.getReferenceProperty("parent_task");
		return t;
	}

	/** The job whose root_task is this task's root. */
	public TCComponentProcess getProcess() throws TCException {
		TCComponentTask root = getRoot();
		for (AIFComponentContext ctx : root.whereReferenced())
			if (ctx.getComponent() instanceof TCComponentProcess
					&& ((TCComponentProcess) ctx.getComponent()).getRootTask() == root)
				return (TCComponentProcess) ctx.getComponent();
		return null;
	}
}
