/*
 * Operation that opens the OCM web page for the change revisions targeted by a workflow task, via
 * ECInfo.launchOCM. executeOperation reports errors in a message box, while doOp throws them. Any
 * type other than "oec" is rejected.
 */
package com.branoro.rac.integration.ocm;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.MessageBox;

/**
 * 处理启动OCM界面
 * 
 * 
 */
public class DoLaunchOp extends AbstractAIFOperation {
    private final TCComponentTask task;
    private final String transType;

    public DoLaunchOp(TCComponentTask task, String transType) {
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
        task.refresh();

        if ("oec".equals(transType)) {
            ECInfo eci = new ECInfo(task);
            // Opens one page for each change revision found among the root target attachments;
            // with none, nothing is opened.
            eci.launchOCM();
        } else {
            throw new TCException("Trans Type '" + transType + "' not supported!");
        }
    }
}
