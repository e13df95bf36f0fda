package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.TCDBC;
import com.tc8.services.rac.midea.BypassService;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import gctc.common.TcTX;

import java.io.PrintStream;
import java.util.Date;
import java.util.HashSet;

import tc.wfcf.WFUtil;
import tc.wfcf.auto.AutoProcessDecision;
import tc.wfcf.auto.AutoProcessor;
import tc.wfcf.auto.DecisionReassign;

/**
 * Polls the ERP outcome of a transfer. processTask sets at most one of rejected/finished, and
 * finishProcess turns those flags into reassign, done or retry.
 */
public class AutoCheckStatus
	extends AutoProcessDecision 
	implements AutoProcessor 
{
	public final String transType;
	
	public AutoCheckStatus(String transType)
	{
		// 每三分钟自动检查一次
		super(3 * 60 * 1000L);
		this.transType = transType;
	}
	
	// whether transmission failed
	private boolean rejected = false;
	// whether conclusion of ERP process has been determined
	private boolean finished = false;

	public AutoProcessDecision processTask(TCComponentTask task, PrintStream log)
		throws Exception
	{
		TransStatusChecker chkr = new TransStatusChecker(task.getRoot(), transType);

		// make sure we got the latest information
		chkr.task.refresh();

		// check whether data has been sent to ERP
		int batchID = chkr.getTransferBatchID();
		// A batch ID below 1 means nothing was sent yet, so a person has to resolve it.
		if(batchID < 1)
		{
			rejected = true;
			log.println(transType + "“" + WFUtil.universalName(task) + "”尚未执行ERP传递就进行检查，转给传输解决人处理。");
			return this;
		}

		// check whether ERP has finished processing this transfer
		Date finishDate = chkr.getTransferAcceptDate();
		// The accept date is already recorded on the task, so no feedback needs loading again.
		if(finishDate != null)
		{
			finished = true;
			log.println("ERP已经完成传递" + transType + "“" + WFUtil.universalName(task) + "”。");
			return this;
		}
		
		// retrieve latest status of this task from PLM
		HashSet<String> plmSS = new HashSet<String>();
		HashSet<String> erpSS = new HashSet<String>();
		// The checker fills both sets; finished keeps its result for the checks below.
		finished = chkr.checkTransferStatus(plmSS, erpSS, "SUCCESS");
		
		// These branches run in order: NEW waits before REJECTED/FAIL rejects, and both come
		// before the generic status check.
		if(plmSS.isEmpty())
		{
			// no one has received a transfer request to ERP, which means no change has been given to ERP
			assert(erpSS.isEmpty());
			
			// this task is final from the beginning
			// because there is nothing else we need to do, set AA/FD to current date
			Date curDate = new Date();
			BypassService bps = BypassService.getService(chkr.task.getSession());
			try
			{
				// The bypass is reset in finally, even when a property write fails.
				bps.setBypass(true);
				chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", curDate);
				chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", curDate);
			}
			finally
			{
				bps.setBypass(false);
			}
			finished = true;
			log.println(transType + "“" + WFUtil.universalName(task) + "”未传递任何内容到ERP。");
			return this;
		}
		else if(plmSS.contains("NEW"))
		{
			// we should keep waiting for job to either be accepted, processed or rejected
			// because ERP should pick the job out some time
			log.println(transType + "“" + WFUtil.universalName(task) + "”ERP尚未处理传递请求，等待3分钟后重新检查。");
			return this;
		}
		else if(plmSS.contains("REJECTED") || erpSS.contains("FAIL"))
		{
			// such status should be handled by human
			rejected = true;
			log.println(transType + "“" + WFUtil.universalName(task) + "”ERP拒绝接受传递，转给传输解决人处理。");
			return this;
		}
		
		// Any status other than ACCEPTED or PROCESSING is treated as abnormal and goes to the
		// resolver.
		for(String s : plmSS)
		{
			if("ACCEPTED".equals(s) || "PROCESSING".equals(s))
				continue;
			
			rejected = true;
			log.println(transType + "“" + WFUtil.universalName(task) + "”批次 " + batchID + " 反馈状态集合 plm=" + plmSS + ", erp=" + erpSS + " 异常，转给传输解决人处理。");
			return this;
		}
		
		// Every status is acceptable, but the checker has not reported completion, so wait.
		if(!finished)
		{
			log.println(transType + "“" + WFUtil.universalName(task) + "”ERP尚未完成传递，等待3分钟后重新检查。");
			return this;
		}
		
		DateCollectingSaver dateCollector = new DateCollectingSaver();
		TCSession session = chkr.task.getSession();
		final TCDBC tcdb = new TCDBC(session);
		final ERPDBC erpdb = new ERPDBC(session);
		erpdb.setBatchID(batchID);
		TransFeedbackAcker acker = new TransFeedbackAcker(erpdb,
				// for date information
				dateCollector,
				// for object state
				new MatStateSaver(tcdb),
				new BomStateSaver(),
				new VDQStateSaver());
		BypassService bps = BypassService.getService(chkr.task.getSession());
		final TcTX tx = new TcTX(session);
		
		try
		{
			bps.setBypass(true);
			
			// eco needs both MAT and BOM feedback. Any other unknown type throws and is handled by
			// the catch below.
			if("mat".equals(chkr.transType) || "oac".equals(chkr.transType))
			{
				acker.loadMAT();
			}
			else if("bom".equals(chkr.transType))
			{
				acker.loadBOM();
			}
			else if("ecm".equals(chkr.transType))
			{
				// MAT OCM uses MAT ERP feedback
				acker.loadMAT();
			}
			else if("eco".equals(chkr.transType))
			{
				acker.loadMAT();
				acker.loadBOM();
			}
			else if("vdq".equals(chkr.transType))
			{
				acker.loadVDQ();
			}
			else
			{
				throw new IllegalArgumentException("transType '" + chkr.transType + "' not supported!");
			}

			// Both dates must be present. A missing one throws, which rolls back all three stores.
			Date acceptDate = dateCollector.getLatestAcceptDate();
			if(acceptDate == null)
				throw new TCException("Batch ID " + batchID + " is accepted by ERP but no accept date has been set!");
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_accept_date", acceptDate);

			finishDate = dateCollector.getLatestFinishDate();
			if(finishDate == null)
				throw new TCException("Batch ID " + batchID + " is processed by ERP but no finish date has been set!");
			chkr.task.setDateProperty("m6_erp_" + chkr.transType + "_finish_date", finishDate);
			
			log.println("记录显示“" + WFUtil.universalName(task) + "”已经被ERP处理。");
			
			// Commit runs tx, tcdb, erpdb. Rollback runs in the reverse order.
			tx.commit();
			tcdb.commit();
			erpdb.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			e.printStackTrace(log);
			// nothing was saved, so the check is tried again at the next retry
			finished = false;

			erpdb.rollback();
			tcdb.rollback();
			tx.rollback();
		}
		finally
		{
			bps.setBypass(false);
		}
		
		return this;
	}

	public boolean allowFurtherProcess()
	{
		return finished;
	}

	public boolean finishProcess(TCComponentTask task, PrintStream log)
		throws Exception
	{
		// Rejection wins over finished and hands the task to the resolver.
		if(rejected)
			return DecisionReassign.reassignTask("ERP_transfer_resolver", "cccl", task, log);
		
		if(finished)
			return true;
		
		// Between retry slots nothing happens and the task stays unfinished.
		if(!shouldRetryNow())
			return false;

		processTask(task, log);
		
		return finished;
	}

}
