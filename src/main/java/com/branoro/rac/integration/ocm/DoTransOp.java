/*
 * Sends a workflow's materials, BOMs or change-order contents to OCM, chosen by the transfer type,
 * and tracks the outcome in task properties whose names embed that type. executeOperation is the
 * interactive entry that reports state and errors in dialogs. doOp does the work and throws, so
 * AutoTransOCM and OCMTransHelper call it directly. A transfer counts as done once its accept date
 * is stamped, and after that doOp returns without sending again.
 */
package com.branoro.rac.integration.ocm;

import com.branoro.rac.integration.OACInfo;
import com.branoro.rac.integration.TCDBC;
import com.branoro.rac.integration.TransInfoBOM;
import com.branoro.rac.integration.TransInfoECO;
import com.branoro.rac.integration.TransInfoMAT;
import com.branoro.rac.integration.TransInfoOAC;
import com.branoro.rac.integration.erp.ERPDBC;
import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import gctc.common.TcTX;

import java.io.PrintStream;
import java.util.Date;

/**
 * 
 * 处理传递
 * 
 */
public class DoTransOp extends AbstractAIFOperation {
    private final TCComponentTask task;
    private final String transType;

    public DoTransOp(TCComponentTask task, String transType) throws TCException {
        // The cache is cleared before the refresh so the property reads below see the server's
        // current values rather than cached ones.
        task.clearCache();
        task.refresh();
        this.task = task;
        this.transType = transType;
    }

    public int getTransferBatchID() throws TCException {
        // The property name is built from the type; for example, type "bom" reads
        // m6_erp_bom_batch_id. A value of zero or less means no ERP batch number has been
        // recorded.
        return task.getIntProperty("m6_erp_" + transType + "_batch_id");
    }

    public Date getTransferAcceptDate() throws TCException {
        return task.getDateProperty("m6_ocm_" + transType + "_accept_date");
    }

    public Date getTransferFinishDate() throws TCException {
        return task.getDateProperty("m6_ocm_" + transType + "_finish_date");
    }

    @Override
    public void executeOperation() throws Exception {
        try {
            task.refresh();

            Registry reg = Registry.getRegistry(this);
            Date finishDate = getTransferFinishDate();
            if (finishDate != null) {
                MessageBox.post(reg.getString("OCM_TRANS_FINISHED_MSG", "OCM传递已经成功，完成日期：" + finishDate), reg
                        .getString("OCM_TRANS_FINISHED_TITLE", "传递已完成"), 2);
                return;
            }
            Date acceptDate = getTransferAcceptDate();
            // An accepted transfer only produces a notice here; doOp below then returns at its own
            // accept-date check without sending again.
            if (acceptDate != null) {
                MessageBox.post(reg.getString("OCM_TRANS_ACCEPTED_MSG", "OCM已接受传递，接受日期：" + acceptDate), reg.getString(
                        "OCM_TRANS_ACCEPTED_TITLE", "传递已被接受"), 2);
            }
            doOp(System.out);
            MessageBox.post(reg.getString("OCM_TRANS_SUCCESS_MSG", "成功传递到OCM！"), reg.getString("SUCCESS_TITLE", "成功"),
                    2);
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    public boolean doOp(PrintStream log) throws Exception {
        task.refresh();

        // Both checks return true before anything is sent, so repeated calls, such as AutoTransOCM
        // retries, never resend a transfer that is already finished or accepted.
        Date finishDate = getTransferFinishDate();
        if (finishDate != null) {
            return true;
        }
        Date acceptDate = getTransferAcceptDate();
        if (acceptDate != null) {
            return true;
        }

        int batchID = getTransferBatchID();
        if (batchID <= 0) {
            // Only "oac" may allocate a batch number on the spot through ERPDBC, and that
            // allocation is rolled back if it fails; every other type needs a batch number
            // recorded beforehand.
            if ("oac".equals(transType)) {
                ERPDBC dbc = new ERPDBC(task.getSession());
                try {
                    dbc.newBatchID();
                    batchID = dbc.getBatchID();
                } catch (Exception e) {
                    dbc.rollback();
                    throw e;
                }
            } else {
                throw new TCException("没有ERP传递批号记录！");
            }
        }

        TCSession session = task.getSession();
        TcTX tctx = new TcTX(session);
        TCDBC tcdb = new TCDBC(session);
        MatStateSaver matSaver = new MatStateSaver(tcdb);
        BomStateSaver bomSaver = new BomStateSaver();
        WSC wsc = new WSC(session);

        try {
            TransSender sender = new TransSender(wsc);
            BypassService bps = BypassService.getService(session);
            // Bypass is switched off in the finally block, so it is reset whether the sends
            // succeed or throw.
            try {
                // 开启旁路，以便更新ICO等对象
                bps.setBypass(true);

                if ("mat".equals(transType)) {
                    TransInfoMAT transMAT = new TransInfoMAT(batchID, task);
                    sender.sendMAT(batchID, null, transMAT.getMats(), matSaver);
                } else if ("bom".equals(transType)) {
                    TransInfoBOM transBOM = new TransInfoBOM(batchID, task);
                    sender.sendBOM(batchID, null, transBOM.getBOMs(), bomSaver);
                } else if ("eco".equals(transType)) {
                    TransInfoECO transECO = new TransInfoECO(batchID, task);
                    // Each change order sends its materials, then its BOMs, then its sync changes,
                    // all tagged with its ecoID; the mat and bom branches pass a null ecoID
                    // instead.
                    for (TransInfoECO.TransECO eco : transECO.getECOs()) {
                        sender.sendMAT(batchID, eco.ecoID, eco.mats.values(), matSaver);
                        sender.sendBOM(batchID, eco.ecoID, eco.boms, bomSaver);
                        sender.sendSyncChange(batchID, eco.ecoID, eco.syncChgs);
                    }
                } else if ("oac".equals(transType)) {
                    TransInfoOAC transOAC = new TransInfoOAC(task);
                    for (OACInfo oac : transOAC.getInfos()) {
                        sender.sendMAT(batchID, null, oac.getMatsToOCM(tcdb), matSaver);
                    }
                } else {
                    throw new TCException("Trans Type '" + transType + "' not supported!");
                }

                task.clearCache();
                task.refresh(); // 重新加载信息
                // The task is reloaded before the accept date is stamped; this stamp is what makes
                // later doOp calls return early.
                task.setDateProperty("m6_ocm_" + transType + "_accept_date", new Date());
            } finally {
                bps.setBypass(false);
            }
            // Both transactions are committed only after bypass is off and the stamp is written.
            tctx.commit();
            tcdb.commit();
            return true;
        } catch (Exception e) {
            // Any failure rolls back both transactions and is rethrown to the caller.
            tcdb.rollback();
            tctx.rollback();
            throw e;
        }
    }
}
