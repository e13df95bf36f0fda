/*
 * Eclipse command handler that opens a transfer-status view for the workflow of a selected task.
 * The platform calls setInitializationData before execute, and it supplies the transfer type from
 * the handler's extension configuration. execute gets the selection mediator through OSGi and
 * takes the first selected task. It then queues a ViewTransStatusOp wrapping a TransStatusChecker
 * for that task's root. When no task is selected it shows a prompt instead.
 */
package com.branoro.rac.integration.erp.handlers;

import com.branoro.rac.integration.erp.TransStatusChecker;
import com.branoro.rac.integration.erp.ViewTransStatusOp;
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

public class ViewTrans extends AbstractHandler implements IExecutableExtension {

    /**
     * Transfer type handed to TransStatusChecker; it stays null until setInitializationData has
     * run.
     */
    private String transType;

    /**
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
     *      java.lang.String, java.lang.Object)
     */
    @Override
    public void setInitializationData(IConfigurationElement config,
            String propertyName, Object data) throws CoreException {
        // The extension parameter data is cast directly, so a parameter that is not a string fails
        // here with a ClassCastException.
        transType = (String) data;
    }

    @Override
    public Object execute(ExecutionEvent exeEvent) throws ExecutionException {
        try {
            Registry reg = Registry.getRegistry(this);

            final BundleContext bundleCtx = FrameworkUtil.getBundle(getClass()).getBundleContext();
            final ServiceReference sr = bundleCtx.getServiceReference(ISelectionMediatorService.class.getName());
            final ISelectionMediatorService selectionSvc = (ISelectionMediatorService) bundleCtx.getService(sr);

            AIFComponentContext[] selection = selectionSvc.getTargetContexts();
            // The service is released as soon as the target contexts are read, because nothing
            // later in execute uses it.
            bundleCtx.ungetService(sr);
            if (selection != null) {
                for (AIFComponentContext selCtx : selection) {
                    TCComponent selChild = (TCComponent) selCtx.getComponent();
                    if (selChild instanceof TCComponentTask) {
                        TCComponentTask task = (TCComponentTask) selChild;
                        // Only the first task in the selection is used: the operation is queued on
                        // the task's session and the handler returns right after queuing, so any
                        // further selected tasks are ignored.
                        task.getSession().queueOperation(new ViewTransStatusOp(new TransStatusChecker(task.getRoot(), transType)));
                        return null;
                    }
                }
                // 有选择内容，但是没有任务
            }
            // 无选择或选择中没有任务
            MessageBox.post(reg.getString("NO_SEL_TASK_TO_VIEW_MSG", "请选择流程任务进行查看！"), reg.getString("NO_SEL_TASK_TITLE",
                    "未选择流程任务"), 2);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in the service lookup or the queuing, is printed and rethrown
            // as an ExecutionException so the command framework receives it.
            throw new ExecutionException(e.getMessage(), e);
        }
        return null;
    }

}
