/*
 * Snapshots one sample confirmation folder into final fields when it is constructed. The
 * constructor reads the purchase organisation, the first child part or derived-part revision and
 * its part number, and the flow number. It also reads the vendor fields and the ERP batch id and
 * dates. Later changes to the folder are not seen. It throws if no part revision is attached.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

import java.util.Date;

public class VDQInfo {
	public final TCComponentFolder app;
	public final OrgDef org;
	public final String partnumber;
	public final String qualifyDoc;	// 封样单号
	public final String vendorNum;
	public final int vendorID;
	public final int vendorSiteID;
	/**
	 * Read from m6_erp_batch_id and exposed only through getBatchID.
	 */
	private final int batchID;		// 接口批次号
	private final Date requestDate;	// 申请日期
	private final Date acceptDate;	// 接受日期
	private final Date finishDate;	// 封样完成日期
	
	public VDQInfo(TCComponentFolder app) throws TCException {
		// 1.零部件样品确认单(M6_PartConfirm)
		// 2.样品借用确认(M6_PartConfirmBorrow)
		assert(app.isTypeOf("M6_PartConfirm") || app.isTypeOf("M6_PartConfirmBorrow"));
		this.app = app;
		
		final String orgIdStr = app.getTCProperty("m6_purchase_org").getStringValue();
		
		TCComponentItemRevision rev = null;
		// The first child of either part type is used; any further part revisions under the folder
		// are ignored.
		for (AIFComponentContext ctx : app.getChildren()) {
			TCComponent cmp = (TCComponent) ctx.getComponent();
			if(cmp.isTypeOf("M6_PartRevision") || cmp.isTypeOf("M6_DerivePartRevision")) {
				rev = (TCComponentItemRevision) ctx.getComponent();
				break;
			}
		}
		if(rev == null) {throw new TCException("样品确认单未关联部品!");}
		final MatInfo mi = new MatInfo(rev);
		// The organisation comes from the purchase-org property via the mapper tied to this
		// folder's session, not from the workflow; TransInfoVDQ compares it with the workflow
		// organisation.
		this.org = OrgMapper.instance(app.getSession()).getByOrgId(OrgMapper.parseOrgIdValue(orgIdStr));
		this.partnumber = mi.partnumber;
		this.qualifyDoc = app.getProperty("m6_flow_number");
		this.vendorNum = app.getProperty("m6_supplyprtnum");
		
		String supply_id = app.getProperty("m6_supply_ID");
		// Falls back to the lower-case property name when m6_supply_ID is null or empty.
		if(supply_id == null || supply_id.length() < 1) {supply_id = app.getProperty("m6_supply_id");}
		this.vendorID = DBC.pv(supply_id);
		// No site id is read; it is fixed at 0.
		this.vendorSiteID = 0;
		
		this.batchID = app.getIntProperty("m6_erp_batch_id");
		this.requestDate= app.getDateProperty("m6_erp_start_date");
		this.acceptDate = app.getDateProperty("m6_erp_accept_date");
		this.finishDate = app.getDateProperty("m6_erp_finish_date");
	}

	public int getBatchID() {
		return batchID;
	}
	public Date getRequestDate() {
		return requestDate;
	}
	public Date getAcceptDate() {
		return acceptDate;
	}
	public Date getFinishDate() {
		return finishDate;
	}

	/**
	 * Formats as part number, organisation id and vendor id, e.g. part "P100", org 3 and vendor 42
	 * give "P100@3 by 42".
	 */
	@Override
	public String toString() {
		return partnumber+"@"+org.orgID+" by "+vendorID;
	}
}
