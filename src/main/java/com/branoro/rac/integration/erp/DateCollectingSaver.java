/*
 * Keeps the latest start, accept and finish date reported across all items of a batch. It ignores
 * batch ID, org and object and does nothing on cleaning. Callers read the getters after a sender
 * or acker has run; a getter returns null when no event of that kind arrived.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.util.OrgDef;
import com.teamcenter.rac.kernel.TCComponent;

import java.util.Date;

public class DateCollectingSaver implements TcStateSaver {
	private Date latestStartDate = null;
	@Override
	public void transferStarted(int batchID, OrgDef org, TCComponent obj, Date startDate) throws Exception {
		// A later date replaces the kept one; an equal or earlier date is ignored.
		if (latestStartDate == null
				|| latestStartDate.before(startDate))
			latestStartDate = startDate;
	}

	@Override
	public void transferCleaned(int batchID, TCComponent obj, OrgDef org) {
	}
	
	private Date latestAcceptDate = null;
	@Override
	public void transferAccepted(int batchID, OrgDef org, TCComponent obj, Date acceptDate)
			throws Exception {
		if (latestAcceptDate == null
				|| latestAcceptDate.before(acceptDate))
			latestAcceptDate = acceptDate;
	}
	
	private Date latestFinishDate = null;
	@Override
	public void transferFinished(int batchID, OrgDef org, TCComponent obj, Date finishDate)
			throws Exception {
		if (latestFinishDate == null
				|| latestFinishDate.before(finishDate))
			latestFinishDate = finishDate;
	}

	public Date getLatestStartDate() {
		return latestStartDate;
	}

	public Date getLatestAcceptDate() {
		return latestAcceptDate;
	}

	public Date getLatestFinishDate() {
		return latestFinishDate;
	}
}
