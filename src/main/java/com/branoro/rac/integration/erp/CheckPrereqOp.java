/*
 * Checks a workflow task's prerequisites for one ERP transfer type and shows the result in a
 * message box. The constructor clears the cache and refreshes the task before any check reads it.
 * executeOperation calls checkPrerequisites and posts either the report text or a pass message.
 * Any exception is posted through MessageBox.post(e), including the IllegalArgumentException for
 * an unknown type.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.CheckPrereqBOM;
import com.branoro.rac.integration.CheckPrereqECO;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CheckPrereqOp extends AbstractAIFOperation
{
	public final TCComponentTask task;
	public final String transType;
	
	public CheckPrereqOp(TCComponentTask task, String transType)
		throws TCException
	{
		task.clearCache();
		task.refresh();
		this.task = task;
		this.transType = transType;
	}
	
	public void executeOperation() 
		throws Exception 
	{
		try
		{
			Registry reg = Registry.getRegistry(this);
			
			String report = checkPrerequisites();
			
			if(report != null)
				MessageBox.post(report, reg.getString("ERP_TRANS_PREREQ_TITLE", "传递先决条件"), 2);
			else
				MessageBox.post(reg.getString("ERP_TRANS_PREREQ_PASS_MSG", "先决条件检查通过"), reg.getString("ERP_TRANS_PREREQ_TITLE", "传递先决条件"), 2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
	}
	
	public String checkPrerequisites()
		throws Exception
	{
		StringWriter report = new StringWriter();
		PrintWriter rpt = new PrintWriter(report);
		
		// Only bom and eco run a checker, each given the PrintWriter to fill. mat, ecm, oac and
		// vdq write nothing, so they always pass.
		if ("mat".equals(transType)) 
		{
		} 
		else if ("bom".equals(transType)) 
		{
			new CheckPrereqBOM(rpt, task);
		} 
		else if ("ecm".equals(transType)) 
		{
		} 
		else if ("eco".equals(transType)) 
		{
			new CheckPrereqECO(rpt, task);
		} 
		else if ("oac".equals(transType)) 
		{
		} 
		else if ("vdq".equals(transType)) 
		{
		} 
		else
		{
			throw new IllegalArgumentException("transType '" + transType + "' not supported!");
		}
		
		rpt.flush();
		// The text is trimmed so that output made only of whitespace counts as empty, which
		// returns null and means the check passed.
		String result = report.toString().trim();
		if(result.length() < 1)
			return null;
		else
			return result;
	}

}
