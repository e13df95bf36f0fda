/*
 * Submits a task's transfer request to ERP under a new batch ID and records that ID on the task.
 * executeOperation refuses a second submission when a batch ID is already stored, then calls doOp.
 * doOp builds the transfer content for the task's type and hands it to a TransRequestSender that
 * reports start dates to a DateCollectingSaver. It then sets the batch ID and either clears or
 * fills the accept and finish dates. The Teamcenter transaction and both databases commit together
 * or all roll back.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.OACInfo;
import com.branoro.rac.integration.OrgBOMChange;
import com.branoro.rac.integration.TCDBC;
import com.branoro.rac.integration.TransInfoBOM;
import com.branoro.rac.integration.TransInfoCost;
import com.branoro.rac.integration.TransInfoECO;
import com.branoro.rac.integration.TransInfoMAT;
import com.branoro.rac.integration.TransInfoOAC;
import com.branoro.rac.integration.TransInfoVDQ;
import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import gctc.common.TcTX;

import java.io.PrintStream;
import java.util.Date;

import tc.wfcf.WFUtil;

/**
 * Send transfer request to ERP
 * 
 *
 */
public class DoTransOp extends CheckTransStatusOp {
	public DoTransOp(TCComponentTask task, String transType) throws TCException {
		super(task, transType);
	}

	@Override
	public void executeOperation() throws Exception {
		try {
			Registry reg = Registry.getRegistry(this);
			// Checked without refreshing, for a quick message; doOp checks again after a refresh.
			int batchID = chkr.getTransferBatchID();
			if (batchID > 0) {
				MessageBox.post("传递已经被发送，批号: " + batchID, "请勿重复传递", 1);
				return;
			}
			// Progress lines from doOp go to standard output here; its return value is not used.
			doOp(System.out);
			MessageBox.post(reg.getString("ERP_TRANS_SUBMITTED_MSG", "已提交ERP传递"), 
					reg.getString("ERP_TRANS_SUBMITTED_TITLE", "传递已被提交"),
					2);
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}
	
	/**
	 * Returns true both when the batch was already sent and after a successful send; failures are
	 * rethrown after rollback.
	 */
	public boolean doOp(PrintStream log) throws Exception {
		// Refreshed first, so a batch sent meanwhile by another session is seen.
		chkr.task.refresh();
		int batchID = chkr.getTransferBatchID();
		if (batchID > 0) {
			// already sent
			log.println(chkr.transType + "“" + WFUtil.universalName(chkr.task) + "”已经被发送，批号: " + batchID + "，不再重复传递。");
			return true;
		}
		DateCollectingSaver dateCollector = new DateCollectingSaver();
		// DO TRANSFER
		TCSession session = chkr.task.getSession();
		TcTX tctx = new TcTX(session);
		TCDBC tcdb = new TCDBC(session);
		ERPDBC erpdb = new ERPDBC(session);
		try {
			// The new batch ID is allocated in the ERP database before anything is sent and is
			// written to the task below through getBatchID.
			erpdb.newBatchID();
			BomStateSaver bomSaver = new BomStateSaver();
			TransRequestSender sender = new TransRequestSender(erpdb, dateCollector,
					new MatStateSaver(tcdb), bomSaver, new VDQStateSaver());
			// accept/finish dates are cleared here and set once ERP has finished the transfer
			BypassService bps = BypassService.getService(session);
			try {
				bps.setBypass(true);
				// eco sends materials, BOMs and sync changes for each ECO; oac sends materials for
				// each OAC record; an unsupported type throws, which rolls everything back.
				if ("mat".equals(chkr.transType)) {
					TransInfoMAT transMAT = new TransInfoMAT(chkr.task);
					sender.sendMAT(null, transMAT.getMats());
				} else if ("bom".equals(chkr.transType)) {
					TransInfoBOM transBOM = new TransInfoBOM(chkr.task);
					sender.sendBOM(null, transBOM.getBOMs());
				} else if ("eco".equals(chkr.transType)) {
					TransInfoECO transECO = new TransInfoECO(chkr.task);
					for (TransInfoECO.TransECO eco: transECO.getECOs()) {
						sender.sendMAT(eco.ecoID, eco.mats.values());
						sender.sendBOM(eco.ecoID, eco.boms);
						for (OrgBOMChange obc: eco.nochangeBOMs) {
							// BOMs with no change for the target org are marked finished at once,
							// stamped with the client's current time.
							bomSaver.emptyTransferFinished(obc.bom.bvr, erpdb.getBatchID(), obc.targetOrg, new Date());
						}
						sender.sendSyncChange(eco.ecoID, eco.syncChgs);
					}
				} else if ("oac".equals(chkr.transType)) {
					TransInfoOAC transOAC = new TransInfoOAC(chkr.task);
					for (OACInfo oac: transOAC.getInfos()) {
						sender.sendMAT(null, oac.getMatsToERP(tcdb));
					}
				} else if ("vdq".equals(chkr.transType)) {
					TransInfoVDQ transVDQ = new TransInfoVDQ(chkr.task);
					sender.sendVDQ(transVDQ.getInfos());
				} else if ("cost".equals(chkr.transType)) {
					TransInfoCost transCOST = new TransInfoCost(chkr.task);
					sender.sendCosts(transCOST.getInfos());
				} else 
					throw new IllegalArgumentException("chkr.transType '" + chkr.transType + "' not supported!");
				// set properties on task
				chkr.task.clearCache();
				chkr.task.refresh();
				Date startDate = dateCollector.getLatestStartDate();
				// A null start date means the sender reported no item started; the batch is then
				// recorded as accepted and finished at the same client time, so checkAccepted
				// later returns that date at once.
				if (startDate == null) {
					// since we did not send anything, we consider the request is accepted and finished immediately.
					log.println(chkr.transType + "“" + WFUtil.universalName(chkr.task) + "”"
							+ "未传递任何内容到ERP，直接完成。");
					Date curDate = new Date();
					chkr.task.setIntProperty("m6_erp_" + chkr.transType + "_batch_id", erpdb.getBatchID());
					chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", curDate);
					chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", curDate);
				} else {				
					// Null dates mark the batch as waiting; checkAccepted fills them once ERP
					// reports success.
					chkr.task.setIntProperty("m6_erp_" + chkr.transType + "_batch_id", erpdb.getBatchID());
					chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", null);
					chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", null);
				}
			} finally {
				bps.setBypass(false);
			}
			// Commits run only after bypass is off, in the same order as the rollbacks below.
			tctx.commit();
			tcdb.commit();
			erpdb.commit();
			return true;
		} catch (Exception e) {
			erpdb.rollback();
			tcdb.rollback();
			tctx.rollback();
			throw e;
		}
	}
}
