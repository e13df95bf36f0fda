/*
 * Eclipse command handler that starts the ERP prerequisite check for the workflow of a selected
 * task. The plugin configuration supplies the transfer type through setInitializationData before
 * execute runs. execute takes the current selection from the selection mediator service, queues a
 * CheckPrereqOp for the root task of the first selected task, and warns the user when no task is
 * selected.
 */
package com.branoro.rac.integration.erp.handlers;

import com.branoro.rac.integration.erp.CheckPrereqOp;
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

/**
 * 检查流程前置条件的操作
 */
public class CheckPrereq extends AbstractHandler implements IExecutableExtension {
    private String transType;

	/**
	 * The configuration data is cast to String, so transType is whatever the plugin entry
	 * supplies, possibly null.
	 */
	@Override
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		//插件配置通过此接口传入"transType"参数
		transType = (String)data;
	}

	@Override
	public Object execute(final ExecutionEvent exeEvent) throws ExecutionException {
		try {
			final Registry reg = Registry.getRegistry(this);

			//通过OSGi的API，获取ISelectionMediatorService服务，用于查询当前的选择
			final BundleContext bundleCtx = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			// The service is released right after the selection is read; the contexts stay usable
			// after ungetService.
			final ServiceReference sr = bundleCtx.getServiceReference(ISelectionMediatorService.class.getName());
			final ISelectionMediatorService selectionSvc = (ISelectionMediatorService)bundleCtx.getService(sr);
			final AIFComponentContext selection[] = selectionSvc.getTargetContexts();
			bundleCtx.ungetService(sr);
			if (selection != null) {
				// Only the first task in the selection is used; later tasks and non-task
				// components are skipped.
				for (final AIFComponentContext selCtx : selection) {
					final TCComponent selChild = (TCComponent)selCtx.getComponent();
					if (selChild instanceof TCComponentTask) {
						final TCComponentTask task = (TCComponentTask)selChild;
						//以根任务和传递类型创建操作并排入队列
						task.getSession().queueOperation(new CheckPrereqOp(task.getRoot(), transType));
						return null;
					}
				}
			}
			
			// Reached when the selection is null or holds no task.
			MessageBox.post(
					reg.getString("NO_SEL_TASK_TO_CHK_MSG", "请选择流程任务进行检查！"),
					reg.getString("NO_SEL_TASK_TITLE", "未选择流程任务"),
					2);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Failures, including a selected component that is not a TCComponent, reach the
			// command framework wrapped as ExecutionException.
			throw new ExecutionException(e.getMessage(), e);
		}
	}

}
