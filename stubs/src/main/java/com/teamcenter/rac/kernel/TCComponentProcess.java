// Stand-in for the Teamcenter rich client API: a workflow job (EPMJob); its root task is root_task.
package com.teamcenter.rac.kernel;

public class TCComponentProcess extends TCComponent {
	public TCComponentProcess(TCSession session, String uid, String type) {
		super(session, uid, type);
	}

	public TCComponentTask getRootTask() throws TCException {
		return (TCComponentTask) getReferenceProperty("root_task");
	}
}
