/*
 * Runs the ERP transfer for one workflow task by building a DoTransOp on the task's root and
 * records in sent whether data went out; allowFurtherProcess and finishProcess both report that
 * flag. When doOp throws, processTask logs the failure and returns a DecisionReassign to
 * ERP_transfer_resolver instead of itself.
 */
package com.branoro.rac.integration.erp;

import com.teamcenter.rac.kernel.TCComponentTask;

import java.io.PrintStream;

import tc.wfcf.WFUtil;
import tc.wfcf.auto.AutoProcessDecision;
import tc.wfcf.auto.AutoProcessor;
import tc.wfcf.auto.DecisionReassign;

public class AutoTransERP
	extends AutoProcessDecision
	implements AutoProcessor
{

	public final String transType;
	
	public AutoTransERP(String transType)
	{
		super(-1L);
		this.transType = transType;
	}

	// whether PLM has sent data to ERP
	private boolean sent = false;

	public AutoProcessDecision processTask(TCComponentTask task, PrintStream log)
		throws Exception
	{
		try
		{
			DoTransOp op = new DoTransOp(task.getRoot(), transType);
			sent = op.doOp(log);
			return this;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			log.print("处理传递 " + transType + "“" + WFUtil.universalName(task) + "”失败: ");
			e.printStackTrace(log);
			// step away and wait for human intervention.
			return new DecisionReassign("ERP_transfer_resolver", "cccl", 3 * 60 * 1000L, false);
		}
	}

	public boolean allowFurtherProcess()
	{
		return sent;
	}

	public boolean finishProcess(TCComponentTask task, PrintStream log)
		throws Exception
	{
		if(sent)
			return true;
		
		// Until shouldRetryNow allows another attempt, the task stays unfinished. After that,
		// processTask runs again, and its result is read only through sent.
		if(!shouldRetryNow())
			return false;
		
		// retry after some time
		processTask(task, log);
		
		return sent;
	}

}
