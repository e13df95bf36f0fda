/*
 * An Eclipse command handler that triggers a transfer: it takes the first workflow task in the
 * current Teamcenter selection and queues a DoTransOp for that task's root on the task's session.
 * transType is supplied through the extension's initialization data before execute is called, and
 * it selects nothing here; it is handed to the operation unchanged. When no task is selected, a
 * registry-backed message box is shown.
 */
package com.branoro.rac.integration.ocm.handlers;

import com.branoro.rac.integration.ocm.DoTransOp;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.services.ISelectionMediatorService;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class DoTrans extends AbstractHandler implements IExecutableExtension {
	
	/**
	 * Null unless the extension supplies data; stored only to pass to DoTransOp.
	 */
	private String transType;
	
	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// Casting fails with ClassCastException for any data that is not a String.
		transType = (String) data;
	}
	
	@Override
	public Object execute(ExecutionEvent exeEvent) throws ExecutionException {
		try {
			final Registry reg = Registry.getRegistry(this);
			BundleContext bundleCtx = FrameworkUtil.getBundle(getClass()).getBundleContext();
			// The selection service is fetched from OSGi and released once getTargetContexts has
			// returned its array.
			final ServiceReference sr = bundleCtx.getServiceReference(ISelectionMediatorService.class.getName());
			ISelectionMediatorService selectionSvc = (ISelectionMediatorService) bundleCtx.getService(sr);
			final AIFComponentContext[] selection = selectionSvc.getTargetContexts();
			bundleCtx.ungetService(sr);
			if (null != selection) {
				for (AIFComponentContext selCtx : selection) {
					final TCComponent selChild = (TCComponent) selCtx.getComponent();
					// Components that are not tasks are skipped; the first task found ends the
					// loop, so other selected tasks get no operation.
					if (selChild instanceof TCComponentTask) {
						final TCComponentTask task = (TCComponentTask) selChild;
						final DoTransOp op = new DoTransOp(task.getRoot(), transType);
						// Queuing hands the work to the session, so execute returns before the
						// transfer runs.
						task.getSession().queueOperation(op);
						return null;
					}
				}
			}
			// Covers a null, empty or task-free selection; the registry keys fall back to the
			// default strings.
			MessageBox.post(
					reg.getString("NO_SEL_TASK_TO_TRANS_MSG", "请选择流程任务进行传递！"),
					reg.getString("NO_SEL_TASK_TITLE", "未选择流程任务"), 2);
		    return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExecutionException(e.getMessage(), e);
		}
	}

}
