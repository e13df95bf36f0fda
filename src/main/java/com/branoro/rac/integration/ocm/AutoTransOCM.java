/*
 * Workflow auto-processor that sends a task's root workflow to OCM through DoTransOp. processTask
 * records success in the sent flag, and allowFurtherProcess reports that flag. finishProcess
 * reruns processTask only while nothing has been sent and shouldRetryNow() agrees.
 */
package com.branoro.rac.integration.ocm;

import com.teamcenter.rac.kernel.TCComponentTask;

import java.io.PrintStream;

import tc.wfcf.WFUtil;
import tc.wfcf.auto.AutoProcessDecision;
import tc.wfcf.auto.AutoProcessor;
import tc.wfcf.auto.DecisionReassign;

/**
 * 发送到OCM协同制造
 * 
 */
@SuppressWarnings("deprecation")
public class AutoTransOCM extends AutoProcessDecision implements AutoProcessor {

    public final String transType;

    public AutoTransOCM(String transType) {
        super(-1);
        this.transType = transType;
    }

    /**
     * Set only from DoTransOp.doOp, which returns true on every normal path, so it becomes true
     * after the first run that throws nothing and keeps its last value after a failure.
     */
    private boolean sent = false;

    /**
     * @see tc.wfcf.auto.AutoProcessor#processTask(com.teamcenter.rac.kernel.TCComponentTask, java.io.PrintStream)
     */
    @Override
    public AutoProcessDecision processTask(TCComponentTask task, PrintStream log) throws Exception {
        try {
            DoTransOp op = new DoTransOp(task.getRoot(), transType);
            sent = op.doOp(log);
            return this; // 如果没有抛异常则表示传递成功
        } catch (Exception e) {
            e.printStackTrace();
            log.print("处理传递 " + transType + "“" + WFUtil.universalName(task) + "”失败: ");
            e.printStackTrace(log);
            // On failure the task is handed to a reassignment decision instead of this processor,
            // and the exception is written to the workflow log as well as printed.
            return new DecisionReassign("ERP_transfer_resolver", "cccl", 180000, false);
        }
    }

    /**
     * @see tc.wfcf.auto.AutoProcessor#allowFurtherProcess()
     */
    @Override
    public boolean allowFurtherProcess() {
        return sent;
    }

    /**
     * @see tc.wfcf.auto.AutoProcessor#finishProcess(com.teamcenter.rac.kernel.TCComponentTask, java.io.PrintStream)
     */
    @Override
    public boolean finishProcess(TCComponentTask task, PrintStream log) throws Exception {
        if (!sent && shouldRetryNow()) {
            // 尚未传递成功时才再次运行
            processTask(task, log);
        }
        return sent;
    }
}
