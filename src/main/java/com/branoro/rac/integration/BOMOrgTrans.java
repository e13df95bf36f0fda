/*
 * One ERP transfer entry of a BOM view revision: its target organisation, batch number, and
 * request, accept and finish dates. BOMInfo treats an entry with neither an accept nor a finish
 * date as still pending.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;

import java.util.Date;

import tc8.common.Adaptor;

public class BOMOrgTrans {
	/**
	 * Adaptor that maps a transfer record to its target organisation.
	 */
	public static Adaptor<BOMOrgTrans, OrgDef> toOrgDef = new Adaptor<BOMOrgTrans, OrgDef>() {
		@Override public OrgDef adapt(BOMOrgTrans src) { return src.transOrg; }
	};
	
	public final OrgDef transOrg;
	public final int batchID;
	public final Date requestDate;
	public final Date acceptDate;
	public final Date finishDate;
	public BOMOrgTrans(OrgDef transOrg, int batchID,
			Date requestDate, Date acceptDate, Date finishDate) 
	{
		this.transOrg = transOrg;
		this.batchID = batchID;
		this.requestDate = requestDate;
		this.acceptDate = acceptDate;
		this.finishDate = finishDate;
	}
}
