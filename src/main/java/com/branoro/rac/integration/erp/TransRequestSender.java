/*
 * Writes PLM-side change requests into ERP interface tables through the shared ERPDBC connection.
 * It covers material/organization updates, BOM line edits with their request headers, vendor
 * qualifications, costs and synchronized BOM changes. Each public send method reads the database
 * sysdate once, truncates it to whole seconds and stamps every row of that call with it. Every row
 * is inserted twice, into a request table and into its _LOG twin, with the same column list and
 * values text. Every send method except sendCosts then reports each transferred object to every
 * TcStateSaver through transferStarted, passing the batch ID, organization and that request date.
 */
package com.branoro.rac.integration.erp;

import static com.branoro.rac.integration.DBC.df;
import static com.branoro.rac.integration.DBC.dn;
import static com.branoro.rac.integration.DBC.ds;
import static com.branoro.rac.integration.DBC.dv;
import static com.branoro.rac.integration.DBC.es;
import static com.branoro.rac.integration.DBC.pn;

import com.branoro.rac.integration.BOMEdit;
import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.CostInfo;
import com.branoro.rac.integration.MatInfo;
import com.branoro.rac.integration.MatOrgInfo;
import com.branoro.rac.integration.OrgBOMChange;
import com.branoro.rac.integration.SyncChange;
import com.branoro.rac.integration.SyncEdit;
import com.branoro.rac.integration.VDQInfo;
import com.branoro.rac.util.OrgDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class TransRequestSender {
	/**
	 * Connection used for every query and insert; it also supplies the batch ID written into each
	 * row and passed to the savers.
	 */
	public final ERPDBC dbc;
	/**
	 * Receivers of transferStarted callbacks, taken from the constructor varargs; with none given,
	 * rows are still inserted but no state is recorded.
	 */
	protected final TcStateSaver[] savers;

	public TransRequestSender(ERPDBC dbc, TcStateSaver... savers) {
		this.dbc = dbc;
		this.savers = savers;
	}

	/**
	 * Inserts one item update request, plus its log copy, per material/organization that has no
	 * accept date yet, then notifies the savers for the inserted ones. The request date comes from
	 * the database clock, not the local JVM clock.
	 */
	public void sendMAT(String ecoID, Collection<MatOrgInfo> mats) throws Exception {
		// 所有物料/组织传递同一个时间。
		Date requestDate = dv(dbc.executeQuery("select " + df("sysdate") + " from dual")[0]);
		// Drops the millisecond part so every row and callback of this call carries the same
		// whole-second time, e.g. 12345 ms becomes 12345 - 345 = 12000 ms.
		requestDate.setTime(requestDate.getTime() - (requestDate.getTime() % 1000));

		// Only materials that actually got a row are collected here, so skipped ones are never
		// reported to the savers.
		ArrayList<MatOrgInfo> transferedMats = new ArrayList<MatOrgInfo>();
		for (MatOrgInfo mat : mats) {
			Date acceptDate = mat.getAcceptDate();
			if (acceptDate != null) {
				// 已传递到ERP，则不再重复传递。
				System.err.println("物料“" + mat + "”已于“" + acceptDate + "”传递到ERP，不再重复传递。");
				continue;
			}

			MatInfo item = mat.item;
			MatOrgInfo oldMat = mat.getOldInfo();
			MatInfo oldItem = oldMat == null ? null : oldMat.item;

			// The builder starts with the column list; the "insert into TABLE(" prefix added at
			// execution opens the parenthesis that this text closes.
			StringBuilder sql = new StringBuilder(1500);
			sql.append("PLM_OBJ, BATCH_ID, FROM_ORGANIZATION_ID, ORGANIZATION_ID, ");
			sql.append("PARTNUMBER, ECO_ID, UOM, DESCRIPTION, ");
			sql.append("TEMPLATE_ID, TEMPLATE_ID_PARENT, PURCHASE_FLAG, ");
			sql.append("PRODUCT_CODE, BARCODE, MARKET_MODEL, SALECODE, ");
			sql.append("COST, ENABLED_FLAG, OLD_DESCRIPTION, ");
			sql.append("OLD_TEMPLATE_ID, OLD_TEMPLATE_ID_PARENT, ");
			sql.append("OLD_PURCHASE_FLAG, OLD_COST, OLD_ENABLED_FLAG, ");
			sql.append("OLD_PRODUCT_CODE, OLD_BARCODE, OLD_MARKET_MODEL, ");
			sql.append("PLM_ISSUE_DATE, ERP_ACCEPT_STATUS");
			sql.append(") values (");
			sql.append(es(mat.ico.getUid())).append(", ");
			sql.append(dbc.getBatchID()).append(", ");
			sql.append(pn(mat.getFromOrgID())).append(", ");
			sql.append(mat.org.orgID).append(", ");
			sql.append(es(item.partnumber)).append(", ");
			sql.append(es(ecoID)).append(", ");
			sql.append(es(item.uom)).append(", ");
			sql.append(es(mat.getDescription())).append(", ");
			sql.append(pn(mat.getTemplateID())).append(", ");
			sql.append(pn(mat.getParentTemplateID())).append(", ");
			sql.append(es(mat.purchaseFlag)).append(", ");
			// PRODUCT_CODE is filled from the part number, the same value as PARTNUMBER.
			sql.append(es(item.partnumber)).append(", ");
			sql.append(es(item.designNum)).append(", ");
			sql.append(es(item.saleModel)).append(", ");
			sql.append(es(item.saleCode)).append(", ");
			sql.append(dn(item.cost)).append(", ");
			sql.append(es(mat.getEnabled())).append(", ");
			// OLD_DESCRIPTION is filled only when the old info has an item; otherwise it is SQL
			// null.
			if (oldItem == null) {
				sql.append("null, ");
			} else {
				sql.append(es(oldMat.getDescription())).append(", ");
			}
			// Without old info, the eight columns from OLD_TEMPLATE_ID through OLD_MARKET_MODEL
			// are all SQL null.
			if (oldMat == null) {
				sql.append("null, null, null, null, null, null, null, null, ");
			} else {
				sql.append(pn(oldMat.getTemplateID())).append(", ");
				sql.append(pn(oldMat.getParentTemplateID())).append(", ");
				sql.append(es(oldMat.purchaseFlag)).append(", ");
				// OLD_COST is written as SQL null in this branch too, so no old cost ever reaches
				// the table.
				sql.append("null").append(", ");
				sql.append(es(oldMat.getEnabled())).append(", ");
				sql.append(es(oldItem.partnumber)).append(", ");
				sql.append(es(oldItem.designNum)).append(", ");
				sql.append(es(oldItem.saleModel)).append(", ");
			}

			// Every material in this call shares this truncated date, and the row always starts in
			// status 'NEW'.
			sql.append(ds(requestDate)).append(", ");
			sql.append("'NEW')");

			// The identical statement body goes to the request table and its log table, so both
			// hold the same values.
			dbc.executeUpdate("insert into PLM_ITEM_UPDATE_REQUEST(" + sql.toString());
			dbc.executeUpdate("insert into PLM_ITEM_UPDATE_REQUEST_LOG(" + sql.toString());

			transferedMats.add(mat);
		}

		// Savers are called only after every insert has succeeded; an exception from any insert
		// ends the method before any saver is told.
		for (MatOrgInfo mat : transferedMats) {
			for (TcStateSaver saver : savers) {
				saver.transferStarted(dbc.getBatchID(), mat.org, mat.ico, requestDate);
			}
		}
	}

	/**
	 * Writes the line rows and one request header for a single BOM in one target organization. A
	 * BOM never sent to that organization is sent as a full creation with no ECO ID; otherwise the
	 * given edits are sent.
	 */
	protected void sendOneBOM(String ecoID, OrgBOMChange orgBom, Date requestDate) throws Exception {
		List<BOMEdit> edits = orgBom.edits;

		// Checked only when assertions are enabled; with them off, a null edits list fails in the
		// loop below unless the creation path replaces it.
		assert orgBom.edits != null : "nochange boms shouldn't get here";

		BOMInfo bom = orgBom.bom;
		int targetOrgID = orgBom.targetOrg.orgID;

		// 检查是否曾传递到目标组织
		if (!bom.getMatInfo().bomTransferedOrgs.hasOrg(targetOrgID)) {
			System.err.println("BOM“" + bom + "”尚未传递过ERP组织“" + orgBom.targetOrg + "”，传递新增。");
			ecoID = null;
			edits = bom.getCreation();
		}

		for (BOMEdit edit : edits) {
			// No old line means the edit adds a child, so one 'A' row is written with the new
			// line's sequence, child, quantity and location.
			if (edit.oldLine == null) {
				StringBuilder sql = new StringBuilder(1500);
				sql.append("BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
				sql.append("SEQ_NO, ACD_TYPE, ");
				sql.append("CHILD_PARTNUMBER, QTY, NOTE");
				sql.append(") values ( ");

				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber)).append(", ");
				// ALT_BOM_DESIGNATOR is always the literal '/' in every row this class writes.
				sql.append(es("/")).append(", ");
				sql.append(edit.newLine.seq);
				sql.append(", 'A', ");
				sql.append(es(edit.newLine.child_partnumber));
				sql.append(", ").append(edit.newLine.getQty()).append(", ");
				sql.append(es(edit.newLine.location));
				sql.append(")");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
			} else if (edit.newLine == null) {
				// No new line means the child was removed: one 'D' row built from the old line's
				// sequence and values.
				StringBuilder sql = new StringBuilder(1500);
				sql.append("BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
				sql.append("SEQ_NO, ACD_TYPE, ");
				sql.append("CHILD_PARTNUMBER, QTY, NOTE");
				sql.append(") values ( ");

				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber)).append(", ");
				sql.append(es("/")).append(", ");
				sql.append(edit.oldLine.seq);
				sql.append(", 'D'").append(", ");
				sql.append(es(edit.oldLine.child_partnumber));
				sql.append(", ").append(edit.oldLine.getQty()).append(", ");
				sql.append(es(edit.oldLine.location));
				sql.append(")");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
			} else if (edit.oldLine.child_partnumber.equals(edit.newLine.child_partnumber)) {
				StringBuilder sql = new StringBuilder(1500);
				sql.append("BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
				sql.append("SEQ_NO, ACD_TYPE, ");
				sql.append("CHILD_PARTNUMBER, QTY, NOTE, ");
				sql.append("OLD_CHILD_PARTNUMBER, OLD_QTY, OLD_NOTE");
				sql.append(") values ( ");

				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber)).append(", ");
				sql.append(es("/")).append(", ");
				sql.append(edit.newLine.seq);
				sql.append(", 'C'").append(", ");
				sql.append(es(edit.newLine.child_partnumber));
				sql.append(", ").append(edit.newLine.getQty()).append(", ");
				sql.append(es(edit.newLine.location)).append(", ");
				sql.append(es(edit.oldLine.child_partnumber));
				sql.append(", ").append(edit.oldLine.getQty()).append(", ");
				sql.append(es(edit.oldLine.location));
				sql.append(")");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
			} else {
				// A different child at this position is split in two: a 'D' row for the old child
				// at its old sequence, then an 'A' row for the new child.
				StringBuilder sql = new StringBuilder(1500);
				sql.append("BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
				sql.append("SEQ_NO, ACD_TYPE, ");
				sql.append("CHILD_PARTNUMBER, QTY, NOTE");
				sql.append(") values ( ");

				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber)).append(", ");
				sql.append(es("/")).append(", ");
				sql.append(edit.oldLine.seq);
				sql.append(", 'D'").append(", ");
				sql.append(es(edit.oldLine.child_partnumber));
				sql.append(", ").append(edit.oldLine.getQty()).append(", ");
				sql.append(es(edit.oldLine.location));
				sql.append(")");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());

				// The 'A' row lists the OLD_ columns before the new ones, and its values follow
				// that order, so the ERP side can see which child it replaces.
				sql = new StringBuilder(1500);
				sql.append("BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
				sql.append("SEQ_NO, ACD_TYPE, ");
				sql.append("OLD_CHILD_PARTNUMBER, OLD_QTY, OLD_NOTE, ");
				sql.append("CHILD_PARTNUMBER, QTY, NOTE");
				sql.append(") values ( ");

				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber)).append(", ");
				sql.append(es("/")).append(", ");
				sql.append(edit.newLine.seq);
				sql.append(", 'A'").append(", ");
				sql.append(es(edit.oldLine.child_partnumber)).append(", ");
				sql.append(edit.oldLine.getQty()).append(", ");
				sql.append(es(edit.oldLine.location)).append(", ");
				sql.append(es(edit.newLine.child_partnumber)).append(", ");
				sql.append(edit.newLine.getQty()).append(", ");
				sql.append(es(edit.newLine.location));
				sql.append(")");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
			}
		}

		// One header row per BOM and organization, written after all its lines, ties those lines
		// to the batch and the ECO.
		StringBuilder sql = new StringBuilder(1500);
		sql.append("PLM_OBJ, BATCH_ID, ORGANIZATION_ID, ");
		sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ECO_ID, ");
		sql.append("PLM_ISSUE_DATE, ERP_ACCEPT_STATUS");
		sql.append(") values (");

		// PLM_OBJ holds the UID of the BOM's revision, while the savers are later given the bvr
		// object instead.
		sql.append(es(bom.rev.getUid())).append(", ");
		sql.append(dbc.getBatchID()).append(", ");
		sql.append(targetOrgID).append(", ");
		sql.append(es(bom.getMatInfo().partnumber)).append(", ");
		sql.append(es("/")).append(", ");
		sql.append(es(ecoID)).append(", ");
		sql.append(ds(requestDate)).append(", ");
		sql.append("'NEW')");

		dbc.executeUpdate("insert into PLM_BOM_UPDATE_REQUEST(" + sql.toString());
		dbc.executeUpdate("insert into PLM_BOM_UPDATE_REQUEST_LOG(" + sql.toString());
	}

	/**
	 * Sends every organization BOM change with one shared request date, then notifies the savers
	 * for each with the BOM's bvr.
	 */
	public void sendBOM(String ecoID, Collection<OrgBOMChange> boms) throws Exception {
		// 所有BOM传递同一个时间。
		Date requestDate = dv(dbc.executeQuery("select " + df("sysdate") + " from dual")[0]);
		requestDate.setTime(requestDate.getTime() - (requestDate.getTime() % 1000));

		ArrayList<OrgBOMChange> transferedBoms = new ArrayList<OrgBOMChange>();
		for (OrgBOMChange orgBom : boms) {
			// With assertions enabled, a BOM that already has a transfer record for the target
			// organization stops the call before any of its rows are written.
			assert orgBom.bom.findTransRecord(orgBom.targetOrg) == null : "尝试重复传递BOM“" + orgBom.bom + "”！";

			sendOneBOM(ecoID, orgBom, requestDate);
			transferedBoms.add(orgBom);
		}

		// As in sendMAT, notification waits until all BOMs are written, so a failure midway
		// reports none of them.
		for (OrgBOMChange orgBom : transferedBoms) {
			for (TcStateSaver saver : savers) {
				saver.transferStarted(dbc.getBatchID(), orgBom.targetOrg, orgBom.bom.bvr, requestDate);
			}
		}
	}

	/**
	 * Writes one vendor qualification request, plus its log copy, per entry. Unlike sendMAT and
	 * sendBOM, each saver is notified right after that entry's inserts.
	 */
	public void sendVDQ(Collection<VDQInfo> vdqs) throws Exception {
		// 所有VDQ传递同一个时间。
		Date requestDate = dv(dbc.executeQuery("select " + df("sysdate") + " from dual")[0]);
		requestDate.setTime(requestDate.getTime() - (requestDate.getTime() % 1000));

		for (VDQInfo vdq : vdqs) {
			StringBuilder sql = new StringBuilder(1500);
			sql.append("PLM_OBJ, BATCH_ID, ORGANIZATION_ID, ");
			sql.append("PARTNUMBER, QUALIFY_DOCUMENT, ");
			sql.append("VENDOR_ID, VENDOR_SITE_ID, ");
			sql.append("PLM_ISSUE_DATE, ERP_ACCEPT_STATUS");
			sql.append(") values (");

			sql.append(es(vdq.app.getUid())).append(", ");
			sql.append(dbc.getBatchID()).append(", ");
			sql.append(vdq.org.orgID).append(", ");
			sql.append(es(vdq.partnumber)).append(", ");
			sql.append(es(vdq.qualifyDoc)).append(", ");
			// Vendor and vendor site IDs go through pn, the same helper used for the nullable
			// template and organization IDs above.
			sql.append(pn(vdq.vendorID)).append(", ");
			sql.append(pn(vdq.vendorSiteID)).append(", ");
			sql.append(ds(requestDate)).append(", ");
			sql.append("'NEW')");

			dbc.executeUpdate("insert into PLM_VENDOR_QUALIFY_REQUEST(" + sql.toString());
			dbc.executeUpdate("insert into PLM_VENDOR_QUALIFY_REQUEST_LOG(" + sql.toString());

			// Because notification happens inside the loop, a later failing insert leaves earlier
			// entries already reported.
			for (TcStateSaver saver : savers) {
				saver.transferStarted(dbc.getBatchID(), vdq.org, vdq.app, requestDate);
			}
		}
	}

	/**
	 * Writes one cost update request, plus its log copy, per entry. No saver is notified and no
	 * PLM object is recorded.
	 */
	public void sendCosts(Collection<CostInfo> infos) {
		// 所有成本传递同一个时间。
		Date requestDate = dv(dbc.executeQuery("select " + df("sysdate") + " from dual")[0]);
		requestDate.setTime(requestDate.getTime() - (requestDate.getTime() % 1000));

		// Each row carries only batch, organization, part number, cost, date and status 'NEW'.
		for (CostInfo cost : infos) {
			StringBuilder sql = new StringBuilder(1500);
			sql.append("BATCH_ID, ORGANIZATION_ID, ");
			sql.append("PARTNUMBER, COST, ");
			sql.append("PLM_ISSUE_DATE, ERP_ACCEPT_STATUS");
			sql.append(") values (");

			sql.append(dbc.getBatchID()).append(", ");
			sql.append(cost.org.orgID).append(", ");
			sql.append(es(cost.partnumber)).append(", ");
			sql.append(dn(cost.cost)).append(", ");
			sql.append(ds(requestDate)).append(", ");
			sql.append("'NEW')");

			dbc.executeUpdate("insert into PLM_COST_UPDATE_REQUEST(" + sql.toString());
			dbc.executeUpdate("insert into PLM_COST_UPDATE_REQUEST_LOG(" + sql.toString());
		}
	}

	/**
	 * Propagates synchronized BOM edits to each effective organization where the parent material
	 * is active and does not ignore BOMs. Each organization gets its own line rows, request header
	 * and saver callbacks.
	 */
	public void sendSyncChange(String ecoID, List<SyncChange> syncChgs) throws Exception {
		// 所有物料同步传递同一个时间
		Date requestDate = dv(dbc.executeQuery("select " + df("sysdate") + " from dual")[0]);
		requestDate.setTime(requestDate.getTime() - (requestDate.getTime() % 1000));

		for (SyncChange sc : syncChgs) {
			BOMInfo bom = sc.bom;

			// A BOM whose material has never been sent to any organization is skipped entirely,
			// because there is no ERP BOM to change.
			if (bom.getMatInfo().bomTransferedOrgs.numOfOrgs() < 1) {
				// 未传递过
				continue;
			}

			// Organizations come from the BOM's effective list; the material's per-organization
			// info decides which of them are skipped.
			for (OrgDef targetOrg : bom.getEffectiveOrgs()) {
				int targetOrgID = targetOrg.orgID;
				MatOrgInfo mat = bom.getMatInfo().getOrgInfo(targetOrgID);
				// Only active materials (flag 'Y') that do not ignore BOMs receive rows; others
				// get neither lines nor a header.
				if (mat.active != 'Y' || mat.ignoreBOM()) {
					continue;
				}

				// The add, delete, change and replace rules match sendOneBOM, but here both rows
				// of a replacement use the same edit.seq.
				for (SyncEdit edit : sc.edits) {
					if (edit.oldChild == null) {
						StringBuilder sql = new StringBuilder(1500);
						sql.append("BATCH_ID, ORGANIZATION_ID, ");
						sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
						sql.append("SEQ_NO, ACD_TYPE, ");
						sql.append("CHILD_PARTNUMBER, QTY, NOTE");
						sql.append(") values ( ");

						sql.append(dbc.getBatchID()).append(", ");
						sql.append(targetOrgID).append(", ");
						sql.append(es(bom.getMatInfo().partnumber)).append(", ");
						sql.append(es("/")).append(", ");
						sql.append(edit.seq);
						sql.append(", 'A', ");
						sql.append(es(edit.getNewChildPartnumber()));
						sql.append(", ")
								.append(edit.newQty)
								.append(", ");
						sql.append(es(edit.newLocation));
						sql.append(")");

						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
					} else if (edit.newChild == null) {
						StringBuilder sql = new StringBuilder(1500);
						sql.append("BATCH_ID, ORGANIZATION_ID, ");
						sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
						sql.append("SEQ_NO, ACD_TYPE, ");
						sql.append("CHILD_PARTNUMBER, QTY, NOTE");
						sql.append(") values ( ");

						sql.append(dbc.getBatchID()).append(", ");
						sql.append(targetOrgID).append(", ");
						sql.append(es(bom.getMatInfo().partnumber)).append(", ");
						sql.append(es("/")).append(", ");
						sql.append(edit.seq);
						sql.append(", 'D'").append(", ");
						sql.append(es(edit.getOldChildPartnumber()));
						sql.append(", ")
								.append(edit.oldQty)
								.append(", ");
						sql.append(es(edit.oldLocation));
						sql.append(")");

						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
					} else if (edit.getOldChildPartnumber().equals(edit.getNewChildPartnumber())) {
						StringBuilder sql = new StringBuilder(1500);
						sql.append("BATCH_ID, ORGANIZATION_ID, ");
						sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
						sql.append("SEQ_NO, ACD_TYPE, ");
						sql.append("CHILD_PARTNUMBER, QTY, NOTE, ");
						sql.append("OLD_CHILD_PARTNUMBER, OLD_QTY, OLD_NOTE");
						sql.append(") values ( ");

						sql.append(dbc.getBatchID()).append(", ");
						sql.append(targetOrgID).append(", ");
						sql.append(es(bom.getMatInfo().partnumber)).append(", ");
						sql.append(es("/")).append(", ");
						sql.append(edit.seq);
						sql.append(", 'C'").append(", ");
						sql.append(es(edit.getNewChildPartnumber()));
						sql.append(", ")
								.append(edit.newQty)
								.append(", ");
						sql.append(es(edit.newLocation))
								.append(", ");
						sql.append(es(edit.getOldChildPartnumber()));
						sql.append(", ")
								.append(edit.oldQty)
								.append(", ");
						sql.append(es(edit.oldLocation));
						sql.append(")");

						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
					} else {
						// Different child part numbers give a 'D' row for the old child followed
						// by an 'A' row for the new one.
						StringBuilder sql = new StringBuilder(1500);
						sql.append("BATCH_ID, ORGANIZATION_ID, ");
						sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
						sql.append("SEQ_NO, ACD_TYPE, ");
						sql.append("CHILD_PARTNUMBER, QTY, NOTE");
						sql.append(") values ( ");

						sql.append(dbc.getBatchID()).append(", ");
						sql.append(targetOrgID).append(", ");
						sql.append(es(bom.getMatInfo().partnumber)).append(", ");
						sql.append(es("/")).append(", ");
						sql.append(edit.seq);
						sql.append(", 'D'").append(", ");
						sql.append(es(edit.getOldChildPartnumber()));
						sql.append(", ")
								.append(edit.oldQty)
								.append(", ");
						sql.append(es(edit.oldLocation));
						sql.append(")");

						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());

						// As in sendOneBOM, this 'A' row also records the old child, quantity and
						// note beside the new values.
						sql = new StringBuilder(1500);
						sql.append("BATCH_ID, ORGANIZATION_ID, ");
						sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ");
						sql.append("SEQ_NO, ACD_TYPE, ");
						sql.append("OLD_CHILD_PARTNUMBER, OLD_QTY, OLD_NOTE, ");
						sql.append("CHILD_PARTNUMBER, QTY, NOTE");
						sql.append(") values ( ");

						sql.append(dbc.getBatchID()).append(", ");
						sql.append(targetOrgID).append(", ");
						sql.append(es(bom.getMatInfo().partnumber)).append(", ");
						sql.append(es("/")).append(", ");
						sql.append(edit.seq);
						sql.append(", 'A'").append(", ");
						sql.append(es(edit.getOldChildPartnumber())).append(", ");
						sql.append(edit.oldQty).append(", ");
						sql.append(es(edit.oldLocation)).append(", ");
						sql.append(es(edit.getNewChildPartnumber())).append(", ");
						sql.append(edit.newQty).append(", ");
						sql.append(es(edit.newLocation));
						sql.append(")");

						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES(" + sql.toString());
						dbc.executeUpdate("insert into PLM_BOM_UPDATE_LINES_LOG(" + sql.toString());
					}
				}

				// One header per BOM and organization, written after its lines and carrying the
				// caller's ECO ID.
				StringBuilder sql = new StringBuilder(1500);
				sql.append("PLM_OBJ, BATCH_ID, ORGANIZATION_ID, ");
				sql.append("PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ECO_ID, ");
				sql.append("PLM_ISSUE_DATE, ERP_ACCEPT_STATUS");
				sql.append(") values (");

				// 同步变更没有对应的PLM对象，使用占位UID
				sql.append("'AAAAAAAAAAAAAA', ");
				sql.append(dbc.getBatchID()).append(", ");
				sql.append(targetOrgID).append(", ");
				sql.append(es(bom.getMatInfo().partnumber))
						.append(", ");
				sql.append(es("/")).append(", ");
				sql.append(es(ecoID)).append(", ");
				sql.append(ds(requestDate)).append(", ");
				sql.append("'NEW')");

				dbc.executeUpdate("insert into PLM_BOM_UPDATE_REQUEST(" + sql.toString());
				dbc.executeUpdate("insert into PLM_BOM_UPDATE_REQUEST_LOG(" + sql.toString());

				// There is no PLM object to report, so each saver gets null in place of one, with
				// this organization and the shared date.
				for (TcStateSaver saver : savers) {
					saver.transferStarted(dbc.getBatchID(), targetOrg, null, requestDate);
				}
			}
		}
	}
}
