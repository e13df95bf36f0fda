/*
 * Reports and records how far ERP has got with a task's transfer batch. executeOperation shows the
 * stored finish date if there is one, otherwise calls checkAccepted and shows the date it returns.
 * checkAccepted refreshes the task, reads the batch ID and stored dates through the shared chkr,
 * and collects the PLM and ERP status strings for the batch. It then either throws a message
 * saying why the transfer is not done, or writes accept and finish dates into the task properties
 * under bypass and commits them. Subclasses reuse chkr and the same refresh-then-check order.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.DBC;
import com.branoro.rac.integration.TCDBC;
import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import gctc.common.TcTX;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Check ERP transfer status and record accept and finish dates on the task.
 */
public class CheckTransStatusOp extends AbstractAIFOperation {
	/**
	 * Holds the task and transfer type; subclasses read chkr.task and chkr.transType to build
	 * property names such as m6_erp_<transType>_accept_date.
	 */
	public final TransStatusChecker chkr;
	
	public CheckTransStatusOp(TCComponentTask task, String transType) throws TCException {		
		chkr = new TransStatusChecker(task, transType);
	}
	
	public CheckTransStatusOp(TransStatusChecker chkr) throws TCException {
		this.chkr = chkr;
	}
	
	@Override
	public void executeOperation() throws Exception {
		try {
			Registry reg = Registry.getRegistry(this);
			// A stored finish date means the transfer is complete, so checkAccepted and its
			// database work are skipped.
			Date finishDate = chkr.getTransferFinishDate();
			if (finishDate != null) {
				MessageBox.post(reg.getString("ERP_TRANS_FINISHED_MSG", "ERP传递已经成功，完成日期：" + finishDate), 
						reg.getString("ERP_TRANS_FINISHED_TITLE", "传递已完成"),
						2);
				return;
			}
			Date acceptDate = checkAccepted();
			if (acceptDate != null) {
				MessageBox.post(reg.getString("ERP_TRANS_ACCEPTED_MSG", "ERP已接受传递，接受日期：" + acceptDate), 
						reg.getString("ERP_TRANS_ACCEPTED_TITLE", "传递已被接受"),
						2);
			}
		} catch(Exception e) {
			// Errors, including the not-started and not-finished messages thrown by checkAccepted,
			// are shown in a dialog instead of being propagated.
			e.printStackTrace();
			MessageBox.post(e);
		}
	}
	
	/**
	 * Check transfer is started, accepted by and processed by ERP.
	 * Then save accept date and finish date
	 * @return accept date
	 * @throws Exception
	 */
	public Date checkAccepted() throws Exception {
		Registry reg = Registry.getRegistry(this);
		// Refreshing first makes the batch ID and dates read below reflect what other sessions
		// have written.
		chkr.task.refresh();
		int batchID = chkr.getTransferBatchID();
		// A batch ID below 1, e.g. the 0 that CleanTransOp writes back, means nothing is
		// submitted.
		if (batchID < 1)
			throw new TCException(reg.getString("ERP_TRANS_NOT_STARTED_MSG", "尚未提交ERP传递！"));
		Date finishDate = chkr.getTransferFinishDate();
		// Dates already stored on the task are returned without querying status again; finish
		// takes precedence over accept.
		if (finishDate != null) {
			return finishDate;
		}
		Date acceptDate = chkr.getTransferAcceptDate();
		if (acceptDate != null) {
			return acceptDate;
		}
		HashSet<String> plmSS = new HashSet<String>();
		HashSet<String> erpSS = new HashSet<String>();
		// Fills plmSS and erpSS with the status values found for the batch; the returned flag,
		// checked against SUCCESS, is used below as "finished".
		boolean finished = chkr.checkTransferStatus(plmSS, erpSS, "SUCCESS");
		// With no PLM statuses at all, both dates are set to the current time read from the ERP
		// database.
		if (plmSS.isEmpty()) {
			assert(erpSS.isEmpty());
			// we just set accept date = finish date
			ERPDBC erpdb = new ERPDBC(chkr.task.getSession());
			BypassService bps = BypassService.getService(chkr.task.getSession());
			Date curDate;
			try {
				curDate = DBC.dv(erpdb.executeQuery("select " + DBC.df("sysdate") +  " from dual")[0]);
				if (curDate == null)
					throw new Exception("无法连接接口中间表数据库!");
				// Bypass is switched on only around the property writes and is always switched off
				// in finally, even when the query or a write fails.
				bps.setBypass(true);
				chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", curDate);
				chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", curDate);
				erpdb.commit();
			} catch(Exception e) {
				e.printStackTrace();
				erpdb.rollback();
				throw e;
			} finally {
				bps.setBypass(false);
			}
			return curDate;
		}
		// NEW means ERP has not picked the request up yet, so the user is told to retry later.
		if (plmSS.contains("NEW")) {
			throw new TCException(reg.getString("ERP_TRANS_NOT_ACKED_MSG", "ERP尚未处理传递请求，请等待10分钟后重新批准。"));
		}
		if (plmSS.contains("REJECTED") || erpSS.contains("FAIL")) {
			// open the status viewer so the user can see the reason
			chkr.task.getSession().queueOperationLater(new ViewTransStatusOp(chkr));
			throw new TCException(reg.getString("ERP_TRANS_REJECTED_MSG", "ERP拒绝接受传递，请在传输查看器中查看原因。"));
		}
		boolean hasInvalid = false;
		Iterator<String> iterator = plmSS.iterator();
		while (iterator.hasNext()) {
			String plmS = iterator.next();
			// Only ACCEPTED and PROCESSING may remain here; e.g. plm={ACCEPTED, PROCESSING}
			// passes, plm={ACCEPTED, DONE} throws the invalid-status error.
			if (!("ACCEPTED".equals(plmS) || "PROCESSING".equals(plmS))) {
				hasInvalid = true;
				break;
			}
		}
		if (hasInvalid)
			throw new TCException("Batch ID " + batchID + " has invalid status set: plm=" + plmSS + ", erp=" + erpSS);
		// Accepted but not yet finished: nothing is recorded on the task.
		if (!finished)
			throw new TCException(reg.getString("ERP_TRANS_NOT_FINISHED_MSG", "ERP尚未成功处理传递，请等待10分钟后重新批准。"));
		// record accept date and finish date to properties
		DateCollectingSaver dateCollector = new DateCollectingSaver();
		TCSession session = chkr.task.getSession();
		TCDBC tcdb = new TCDBC(session);
		ERPDBC erpdb = new ERPDBC(session);
		erpdb.setBatchID(batchID);
		// The acker is given the date collector and three savers; after the load calls below, the
		// accept and finish dates are read back from dateCollector.
		TransFeedbackAcker acker = new TransFeedbackAcker(erpdb, dateCollector,
				new MatStateSaver(tcdb), new BomStateSaver(), new VDQStateSaver());
		BypassService bps = BypassService.getService(session);
		TcTX tx = new TcTX(session);
		try {
			bps.setBypass(true);
			// mat, oac and ecm load materials, bom loads BOMs, eco loads both, vdq loads VDQ; any
			// other type throws before any write, and the catch rolls everything back.
			if ("mat".equals(chkr.transType) || "oac".equals(chkr.transType)) {
				acker.loadMAT();
			} else if ("bom".equals(chkr.transType)) {
				acker.loadBOM();
			} else if ("ecm".equals(chkr.transType)) {
				acker.loadMAT();
			} else if ("eco".equals(chkr.transType)) {
				acker.loadMAT();
				acker.loadBOM();
			} else if ("vdq".equals(chkr.transType)) {
				acker.loadVDQ();
			} else 
				throw new IllegalArgumentException("transType '" + chkr.transType + "' not supported!");
			// The latest date across all collected items is stored; e.g. accept events at 09:00
			// and 10:30 store 10:30.
			acceptDate = dateCollector.getLatestAcceptDate();
			if (acceptDate == null)
				throw new TCException("Batch ID " + batchID + " is accepted by ERP but no accept date has been set!");
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", acceptDate);
			finishDate = dateCollector.getLatestFinishDate();
			if (finishDate == null)
				throw new TCException("Batch ID " + batchID + " is processed by ERP but no finish date has been set!");
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", finishDate);
			// Commits in the reverse order of the rollbacks below: Teamcenter transaction, then TC
			// database, then ERP database.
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
		return acceptDate;
	}
}
