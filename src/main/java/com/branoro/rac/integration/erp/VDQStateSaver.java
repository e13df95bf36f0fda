/*
 * Records the ERP transfer progress of a VDQ as properties on its folder: the batch id plus start,
 * accept and finish dates. Every callback silently ignores objects that are not TCComponentFolder.
 * Starting clears the accept and finish dates so dates from an earlier run do not remain, accept
 * and finish each set only their own date, and cleaning resets the batch id to 0 and clears all
 * three dates.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.util.OrgDef;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;

import java.util.Date;

public class VDQStateSaver implements TcStateSaver {

	@Override
	public void transferStarted(final int batchID, final OrgDef org, final TCComponent obj, final Date startDate) throws Exception {
		if (!(obj instanceof TCComponentFolder))
			return;	// 不是文件夹对象，不做操作。
		final TCComponentFolder folder = (TCComponentFolder)obj;
		folder.setIntProperty("m6_erp_batch_id", batchID);
		folder.setDateProperty("m6_erp_start_date", startDate);
		// Cleared so a restarted transfer shows no acceptance or completion until ERP reports
		// again.
		folder.setDateProperty("m6_erp_accept_date", null);
		folder.setDateProperty("m6_erp_finish_date", null);
	}

	@Override
	public void transferAccepted(final int batchID, final OrgDef org, final TCComponent obj, final Date acceptDate) throws Exception {
		if (!(obj instanceof TCComponentFolder))
			return;	// 不是文件夹对象，不做操作。
		final TCComponentFolder folder = (TCComponentFolder)obj;
		// The batch id is rewritten here too, so the folder points at the batch that last
		// reported.
		folder.setIntProperty("m6_erp_batch_id", batchID);
		folder.setDateProperty("m6_erp_accept_date", acceptDate);
	}

	@Override
	public void transferFinished(final int batchID, final OrgDef org, final TCComponent obj, final Date finishDate) throws Exception {
		if (!(obj instanceof TCComponentFolder))
			return;	// 不是文件夹对象，不做操作。
		final TCComponentFolder folder = (TCComponentFolder)obj;
		folder.setIntProperty("m6_erp_batch_id", batchID);
		folder.setDateProperty("m6_erp_finish_date", finishDate);
	}
	
	@Override
	public void transferCleaned(final int batchID, final TCComponent obj, final OrgDef org) throws Exception {
		if (!(obj instanceof TCComponentFolder))
			return;	// 不是文件夹对象，不做操作。
		final TCComponentFolder folder = (TCComponentFolder)obj;
		// 0 marks the folder as belonging to no batch.
		folder.setIntProperty("m6_erp_batch_id", 0);
		folder.setDateProperty("m6_erp_start_date", null);
		folder.setDateProperty("m6_erp_accept_date", null);
		folder.setDateProperty("m6_erp_finish_date", null);
	}
}
