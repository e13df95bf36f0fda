/*
 * Eclipse command handler that starts the ERP transfer for the workflow of a selected task.
 * setInitializationData stores the transfer type from the plugin configuration before execute is
 * called. execute reads the selection from the selection mediator service, queues a DoTransOp for
 * the root task of the first selected task, and shows a warning when no task is selected.
 */
package com.branoro.rac.integration.erp.handlers;

import com.branoro.rac.integration.erp.DoTransOp;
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
 * 执行传递的操作
 *
 */
public class DoTrans extends AbstractHandler implements IExecutableExtension {
    private String transType;


	/**
	 * The configuration data is cast to String; a missing parameter leaves transType null for
	 * DoTransOp.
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
			final ServiceReference sr = bundleCtx.getServiceReference(ISelectionMediatorService.class.getName());
			final ISelectionMediatorService selectionSvc = (ISelectionMediatorService)bundleCtx.getService(sr);
			final AIFComponentContext selection[] = selectionSvc.getTargetContexts();
			// Released right after the contexts are obtained; nothing later uses the service.
			bundleCtx.ungetService(sr);
			if (selection != null) {
				// Stops at the first task; further selected tasks start no transfer.
				for (final AIFComponentContext selCtx : selection) {
					final TCComponent selChild = (TCComponent)selCtx.getComponent();
					if (selChild instanceof TCComponentTask) {
						final TCComponentTask task = ((TCComponentTask)selChild);
						//将开始传递的操作排入队列
						final DoTransOp op = new DoTransOp(task.getRoot(), transType);
						task.getSession().queueOperation(op);
						return null;
					}
				}
			}
			
			// Reached when the selection is null or contains no task.
			MessageBox.post(reg.getString("NO_SEL_TASK_TO_TRANS_MSG", "请选择流程任务进行传递！"), reg.getString("NO_SEL_TASK_TITLE", "未选择流程任务"), 2);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Errors such as a non-TCComponent selection failing the cast reach the framework as
			// ExecutionException.
			throw new ExecutionException(e.getMessage(), e);
		}
	}
}
