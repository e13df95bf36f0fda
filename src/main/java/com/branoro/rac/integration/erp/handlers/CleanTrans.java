/*
 * Eclipse command handler that resets the ERP transfer state of the workflow of a selected task.
 * The transfer type comes from the plugin configuration through setInitializationData and must be
 * set before execute. execute obtains the selection from the selection mediator service and queues
 * a CleanTransOp for the root task of the first task found; with no task selected it only shows a
 * warning.
 */
package com.branoro.rac.integration.erp.handlers;

import com.branoro.rac.integration.erp.CleanTransOp;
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
 * 重置传递状态
 *
 */
public class CleanTrans extends AbstractHandler implements IExecutableExtension {
    private String transType;


	/**
	 * The configuration data is cast to String, so the operation receives the configured type or
	 * null if none is given.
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
			Registry reg = Registry.getRegistry(this);

			//通过OSGi的API，获取ISelectionMediatorService服务，用于查询当前的选择
			final BundleContext bundleCtx = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			final ServiceReference sr = bundleCtx.getServiceReference(ISelectionMediatorService.class.getName());
			final ISelectionMediatorService selectionSvc = (ISelectionMediatorService)bundleCtx.getService(sr);
			final AIFComponentContext selection[] = selectionSvc.getTargetContexts();
			// The service reference is returned immediately after reading the contexts.
			bundleCtx.ungetService(sr);
			if (selection != null) {
				// Components that are not tasks are skipped; only the first task is cleaned even
				// when several are selected.
				for (final AIFComponentContext selCtx : selection) {
					final TCComponent selChild = (TCComponent)selCtx.getComponent();
					if (selChild instanceof TCComponentTask) {
						final TCComponentTask task = (TCComponentTask)selChild;
						//以根任务和传递类型创建操作并排入队列
						final CleanTransOp op = new CleanTransOp(task.getRoot(), transType);
						task.getSession().queueOperation(op);
						return null;
					}
				}
			}
			
			// The message names resetting, unlike the checking handlers, though it shares their
			// title key.
			MessageBox.post(
					reg.getString("NO_SEL_TASK_TO_CLEAN_MSG", "请选择流程任务进行重置！"),
					reg.getString("NO_SEL_TASK_TITLE", "未选择流程任务"),
					2);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapped so the command framework sees the failure; the stack trace is printed first.
			throw new ExecutionException(e.getMessage(), e);
		}
	}
}
