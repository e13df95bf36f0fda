/*
 * Withdraws a transfer batch that ERP has rejected, so the task can be submitted again. doOp
 * refreshes the task and runs a chain of checks through the inherited chkr: the batch must exist,
 * must have no stored dates, its ERP statuses must be empty and its PLM statuses exactly
 * {REJECTED}. Only then does a TransRequestCleaner clean the material, BOM and VDQ requests for
 * the batch, and the task's batch ID is reset to 0 and its dates cleared, all under bypass and
 * committed or rolled back together.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.TCDBC;
import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import gctc.common.TcTX;

import java.util.Date;
import java.util.HashSet;

/**
 * Clean ERP transfer request. Only allowed when ERP has rejected the transfer
 * (status=REJECTED).
 *
 */
public class CleanTransOp extends CheckTransStatusOp {
	
	public CleanTransOp(TCComponentTask task, String transType) throws TCException {
		super(task, transType);
	}
	
	@Override
	public void executeOperation() throws Exception {
		try {
			Registry reg = Registry.getRegistry(this);
			// doOp throws on any refused check, so the success message is posted only after the
			// cleaning has committed.
			doOp();
			MessageBox.post(reg.getString("ERP_TRANS_CLEANED_MSG", "ERP已取消传递"), 
					reg.getString("ERP_TRANS_CLEANED_TITLE", "传递已被取消"),
					2);
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Clean the rejected transfer request and reset the task's transfer properties
	 * @throws Exception
	 */
	public void doOp() throws Exception {
		Registry reg = Registry.getRegistry(this);
		chkr.task.refresh();
		int batchID = chkr.getTransferBatchID();
		if (batchID < 1)
			throw new TCException(reg.getString("ERP_TRANS_NOT_STARTED_MSG", "尚未提交ERP传递！"));
		// we only allow to clean if ERP has rejected this transition
		Date finishDate = chkr.getTransferFinishDate();
		if (finishDate != null) {
			throw new TCException(reg.getString("ERP_TRANS_FINISHED_MSG", "ERP传递已经成功，完成日期：" + finishDate));
		}
		Date acceptDate = chkr.getTransferAcceptDate();
		if (acceptDate != null) {
			throw new TCException(reg.getString("ERP_TRANS_ACCEPTED_MSG", "ERP已接受传递，接受日期：" + acceptDate));
		}
		HashSet<String> plmSS = new HashSet<String>();
		HashSet<String> erpSS = new HashSet<String>();
		// Here the target status is REJECTED; a false result refuses the cleaning.
		boolean rejected = chkr.checkTransferStatus(plmSS, erpSS, "REJECTED");
		if (!rejected)
			throw new TCException(reg.getString("ERP_TRANS_PART_NOT_REJECTED_MSG", "ERP并未拒绝本批次传递，不允许清除！"));
		if (plmSS.contains("NEW"))
			throw new TCException(reg.getString("ERP_TRANS_PART_NOT_ACKED_MSG", "ERP尚未检查本批次传递，不允许清除！"));
		if (erpSS.contains("FAIL"))
			throw new TCException(reg.getString("ERP_TRANS_PART_FAILED_MSG", "ERP处理本次传递失败，不允许清除！"));
		if (plmSS.contains("ACCEPTED") || plmSS.contains("PROCESSING") || erpSS.contains("SUCCESS"))
			throw new TCException(reg.getString("ERP_TRANS_PART_ACCEPTED_MSG", "ERP已接受本批次传递，不允许清除！"));
		// Final guard after the specific messages above: e.g. plm={REJECTED, CANCELLED} passes
		// every earlier test but fails here.
		if (!erpSS.isEmpty() || plmSS.size() != 1 || !plmSS.contains("REJECTED"))
			throw new TCException("Batch ID " + batchID + " has invalid status set: plm=" + plmSS + " erp=" + erpSS);
		TCSession session = chkr.task.getSession();
		TCDBC tcdb = new TCDBC(session);
		ERPDBC erpdb = new ERPDBC(session);
		erpdb.setBatchID(batchID);
		TransRequestCleaner cleaner = new TransRequestCleaner(erpdb, 
				new MatStateSaver(tcdb), new BomStateSaver(), new VDQStateSaver());
		BypassService bps = BypassService.getService(session);
		TcTX tx = new TcTX(session);
		try {
			bps.setBypass(true);
			// All three kinds are cleaned whatever the transfer type.
			cleaner.cleanMAT();
			cleaner.cleanBOM();
			cleaner.cleanVDQ();
			// update task status
			chkr.task.setIntProperty("m6_erp_" + chkr.transType + "_batch_id", 0);
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", null);
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", null);
			// Same commit and rollback order as in checkAccepted.
			tx.commit();
			tcdb.commit();
			erpdb.commit();
		} catch (Exception e) {
			e.printStackTrace();
			erpdb.rollback();
			tcdb.rollback();
			tx.rollback();
			throw e;
		} finally {
			bps.setBypass(false);
		}
	}

}
