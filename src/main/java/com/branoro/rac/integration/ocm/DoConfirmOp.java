/*
 * Operation that confirms a change with OCM for a workflow task. executeOperation is the UI entry
 * point and shows any error in a message box. doOp throws instead, so callers such as
 * OCMTransHelper can handle errors themselves. Only the "oec" type is handled.
 */
package com.branoro.rac.integration.ocm;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

/**
 * 核准BOM更改请求
 * 
 * 
 */
public class DoConfirmOp extends AbstractAIFOperation {
    private final TCComponentTask task;
    private final String transType;

    public DoConfirmOp(TCComponentTask task, String transType) {
        this.task = task;
        this.transType = transType;
    }

    /**
     * @see com.teamcenter.rac.aif.AbstractAIFOperation#executeOperation()
     */
    @Override
    public void executeOperation() throws Exception {
        try {
            doOp();
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    public void doOp() throws Exception {
        // Refreshed first so that ECInfo reads the task's current target attachments.
        task.refresh();

        TCSession session = task.getSession();
        WSC wsc = new WSC(session);
        TransSender sender = new TransSender(wsc);

        if ("oec".equals(transType)) {
            ECInfo eci = new ECInfo(task);
            sender.confirmEC(eci);
        } else {
            throw new TCException("Trans Type '" + transType + "' not supported!");
        }
    }
}
