// Stand-in for the ERP: takes the plug-in's requests from the interface tables, applies them to schema ERPDB and writes feedback.
package stubs.erp;

import com.d8.services.rac.erp.DBConnectionService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Two steps, as ERP's interface jobs run them: {@link #accept()} checks each NEW request and sets
 * it ACCEPTED or REJECTED, {@link #finish()} applies the accepted ones to ERP's tables and writes a
 * SUCCESS or FAIL feedback row.
 */
public class ErpStandIn {

	private static final String DB = "DI_DB_2";
	/** ERP's answer to a vendor that is already approved for the part; the plug-in counts it as accepted. */
	public static final String ALREADY_APPROVED = "已存在批准的供应商";
	private static final String ITEM_COLS = "DESCRIPTION, UOM, TEMPLATE_ID, TEMPLATE_ID_PARENT, PURCHASE_FLAG, "
			+ "PRODUCT_CODE, BARCODE, MARKET_MODEL, SALECODE, COST, ENABLED_FLAG";
	private static final String BOM_KEY = " where ORGANIZATION_ID=? and PARENT_PARTNUMBER=? and ALT_BOM_DESIGNATOR=? and CHILD_PARTNUMBER=?";

	/** Sets every NEW request ACCEPTED or REJECTED (with the reason) and stamps its accept date. */
	public static int accept() {
		Connection c = DBConnectionService.connection(DB);
		int n = 0;
		try {
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER, DESCRIPTION, UOM "
					+ "from PLM_ITEM_UPDATE_REQUEST where ERP_ACCEPT_STATUS='NEW' order by BATCH_ID")) {
				String reason = unknownOrg(c, r[2]);
				if (reason == null && (blank(r[4]) || blank(r[5])))
					reason = "物料描述或单位为空";
				decide(c, "PLM_ITEM_UPDATE_REQUEST", "ERP_ACK_DATE", r, "item " + r[3], reason);
				++n;
			}
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR "
					+ "from PLM_BOM_UPDATE_REQUEST where ERP_ACCEPT_STATUS='NEW' order by BATCH_ID")) {
				String reason = unknownOrg(c, r[2]);
				if (reason == null) {
					List<Object> parts = new ArrayList<Object>();
					parts.add(r[3]);
					for (Object[] l : rows(c, "select distinct CHILD_PARTNUMBER from PLM_BOM_UPDATE_LINES where BATCH_ID=? and ORGANIZATION_ID=? "
							+ "and PARENT_PARTNUMBER=? and ALT_BOM_DESIGNATOR=? and CHILD_PARTNUMBER is not null", r[1], r[2], r[3], r[4]))
						parts.add(l[0]);
					for (Object part : parts) {
						if (count(c, "select count(*) from ERPDB.ITEMS where ORGANIZATION_ID=? and PARTNUMBER=?", r[2], part) < 1
								&& count(c, "select count(*) from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=? and ORGANIZATION_ID=? and PARTNUMBER=? "
										+ "and ERP_ACCEPT_STATUS='ACCEPTED'", r[1], r[2], part) < 1) {
							reason = "ERP中不存在零部件" + part + "，本批次也未传递";
							break;
						}
					}
				}
				decide(c, "PLM_BOM_UPDATE_REQUEST", "ERP_ACCEPT_DATE", r, "BOM " + r[3], reason);
				++n;
			}
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER, VENDOR_ID "
					+ "from PLM_VENDOR_QUALIFY_REQUEST where ERP_ACCEPT_STATUS='NEW' order by BATCH_ID")) {
				String reason = unknownOrg(c, r[2]);
				if (reason == null && count(c, "select count(*) from ERPDB.VENDOR_SITES where VENDOR_ID=? and ORGANIZATION_ID=?", r[4], r[2]) < 1)
					reason = "供应商" + r[4] + "在组织" + r[2] + "不可用";
				if (reason == null && count(c, "select count(*) from ERPDB.APPROVED_VENDORS where ORGANIZATION_ID=? and PARTNUMBER=? and VENDOR_ID=?",
						r[2], r[3], r[4]) > 0)
					reason = ALREADY_APPROVED + r[4];
				decide(c, "PLM_VENDOR_QUALIFY_REQUEST", "ERP_ACCEPT_DATE", r, "vendor " + r[4] + " for " + r[3], reason);
				++n;
			}
			// cost requests have no accept date or comment: only the state is set
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER from PLM_COST_UPDATE_REQUEST where ERP_ACCEPT_STATUS='NEW'")) {
				boolean known = count(c, "select count(*) from ERPDB.ITEMS where ORGANIZATION_ID=? and PARTNUMBER=?", r[2], r[3]) > 0;
				update(c, "update PLM_COST_UPDATE_REQUEST set ERP_ACCEPT_STATUS=? where _ROWID_=?", known ? "ACCEPTED" : "REJECTED", r[0]);
				System.out.println("[ERP] accept: batch " + r[1] + " org " + r[2] + " cost " + r[3] + " -> " + (known ? "ACCEPTED" : "REJECTED"));
				++n;
			}
			c.commit();
		} catch (SQLException e) {
			throw fail(c, e);
		}
		System.out.println("[ERP] accept: " + n + " request(s) answered");
		return n;
	}

	/** Applies the accepted requests that have no feedback yet and writes a SUCCESS or FAIL feedback for each. */
	public static int finish() {
		Connection c = DBConnectionService.connection(DB);
		int n = 0;
		try {
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER, ERP_ACK_DATE, OLD_ENABLED_FLAG "
					+ "from PLM_ITEM_UPDATE_REQUEST q where ERP_ACCEPT_STATUS='ACCEPTED' and not exists (select 1 from ERPDB.ERP_ITEM_UPDATE_FEEDBACK f "
					+ "where f.BATCH_ID=q.BATCH_ID and f.ORGANIZATION_ID=q.ORGANIZATION_ID and f.PARTNUMBER=q.PARTNUMBER) order by BATCH_ID")) {
				String reason = null;
				if (count(c, "select count(*) from ERPDB.ITEMS where ORGANIZATION_ID=? and PARTNUMBER=?", r[2], r[3]) > 0)
					update(c, "update ERPDB.ITEMS set (" + ITEM_COLS + ") = (select " + ITEM_COLS + " from PLM_ITEM_UPDATE_REQUEST where _ROWID_=?) "
							+ "where ORGANIZATION_ID=? and PARTNUMBER=?", r[0], r[2], r[3]);
				else if (r[5] != null) // OLD_ values are sent for a change only
					reason = "ERP中不存在要更改的物料" + r[3];
				else
					update(c, "insert into ERPDB.ITEMS (ORGANIZATION_ID, PARTNUMBER, " + ITEM_COLS + ") select ORGANIZATION_ID, PARTNUMBER, "
							+ ITEM_COLS + " from PLM_ITEM_UPDATE_REQUEST where _ROWID_=?", r[0]);
				feedback(c, "insert into ERPDB.ERP_ITEM_UPDATE_FEEDBACK (BATCH_ID, ORGANIZATION_ID, PARTNUMBER, ERP_ACK_DATE, "
						+ "ERP_PROCESS_DATE, ERP_PROCESS_STATUS, ERP_COMMENTS) values (?, ?, ?, ?, sysdate, ?, ?)", "item " + r[3], reason, r[1], r[2], r[3], r[4]);
				++n;
			}
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, ERP_ACCEPT_DATE "
					+ "from PLM_BOM_UPDATE_REQUEST q where ERP_ACCEPT_STATUS='ACCEPTED' and not exists (select 1 from ERPDB.ERP_BOM_UPDATE_FEEDBACK f "
					+ "where f.BATCH_ID=q.BATCH_ID and f.ORGANIZATION_ID=q.ORGANIZATION_ID and f.PARENT_PARTNUMBER=q.PARENT_PARTNUMBER "
					+ "and f.ALT_BOM_DESIGNATOR=q.ALT_BOM_DESIGNATOR) order by BATCH_ID")) {
				// deletes first, then changes, then additions (a replaced child is a delete and an add)
				List<Object[]> lines = rows(c, "select ACD_TYPE, SEQ_NO, CHILD_PARTNUMBER, QTY, NOTE from PLM_BOM_UPDATE_LINES "
						+ "where BATCH_ID=? and ORGANIZATION_ID=? and PARENT_PARTNUMBER=? and ALT_BOM_DESIGNATOR=? "
						+ "order by case ACD_TYPE when 'D' then 0 when 'C' then 1 else 2 end, SEQ_NO", r[1], r[2], r[3], r[4]);
				String reason = null;
				for (Object[] l : lines) {
					if (!"A".equals(l[0]) && count(c, "select count(*) from ERPDB.BOM_COMPONENTS" + BOM_KEY, r[2], r[3], r[4], l[2]) < 1) {
						reason = "ERP的BOM中不存在组件" + l[2];
						break;
					}
				}
				for (int i = 0; reason == null && i < lines.size(); ++i) {
					Object[] l = lines.get(i);
					if ("D".equals(l[0]))
						update(c, "delete from ERPDB.BOM_COMPONENTS" + BOM_KEY, r[2], r[3], r[4], l[2]);
					else if ("C".equals(l[0]))
						update(c, "update ERPDB.BOM_COMPONENTS set SEQ_NO=?, QTY=?, NOTE=?" + BOM_KEY, l[1], l[3], l[4], r[2], r[3], r[4], l[2]);
					else
						update(c, "insert into ERPDB.BOM_COMPONENTS (ORGANIZATION_ID, PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, SEQ_NO, "
								+ "CHILD_PARTNUMBER, QTY, NOTE) values (?, ?, ?, ?, ?, ?, ?)", r[2], r[3], r[4], l[1], l[2], l[3], l[4]);
				}
				feedback(c, "insert into ERPDB.ERP_BOM_UPDATE_FEEDBACK (BATCH_ID, ORGANIZATION_ID, PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, "
						+ "ERP_ACK_DATE, ERP_PROCESS_DATE, ERP_PROCESS_STATUS, ERP_COMMENTS) values (?, ?, ?, ?, ?, sysdate, ?, ?)",
						"BOM " + r[3], reason, r[1], r[2], r[3], r[4], r[5]);
				++n;
			}
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER, ERP_ACCEPT_DATE, VENDOR_ID, VENDOR_SITE_ID, QUALIFY_DOCUMENT "
					+ "from PLM_VENDOR_QUALIFY_REQUEST q where (ERP_ACCEPT_STATUS='ACCEPTED' or ERP_ACCEPT_STATUS='REJECTED' and ERP_COMMENTS like ?) "
					+ "and not exists (select 1 from ERPDB.ERP_VENDOR_QUALIFY_FEEDBACK f where f.BATCH_ID=q.BATCH_ID "
					+ "and f.ORGANIZATION_ID=q.ORGANIZATION_ID and f.PARTNUMBER=q.PARTNUMBER) order by BATCH_ID", "%" + ALREADY_APPROVED + "%")) {
				if (count(c, "select count(*) from ERPDB.APPROVED_VENDORS where ORGANIZATION_ID=? and PARTNUMBER=? and VENDOR_ID=?", r[2], r[3], r[5]) < 1)
					update(c, "insert into ERPDB.APPROVED_VENDORS (ORGANIZATION_ID, PARTNUMBER, VENDOR_ID, VENDOR_SITE_ID, QUALIFY_DOCUMENT) "
							+ "values (?, ?, ?, ?, ?)", r[2], r[3], r[5], r[6], r[7]);
				feedback(c, "insert into ERPDB.ERP_VENDOR_QUALIFY_FEEDBACK (BATCH_ID, ORGANIZATION_ID, PARTNUMBER, ERP_ACK_DATE, "
						+ "ERP_PROCESS_DATE, ERP_PROCESS_STATUS, ERP_COMMENTS) values (?, ?, ?, ?, sysdate, ?, ?)",
						"vendor " + r[5] + " for " + r[3], null, r[1], r[2], r[3], r[4]);
				++n;
			}
			// cost requests are applied without feedback
			for (Object[] r : rows(c, "select _ROWID_, BATCH_ID, ORGANIZATION_ID, PARTNUMBER, COST from PLM_COST_UPDATE_REQUEST "
					+ "where ERP_ACCEPT_STATUS='ACCEPTED' order by BATCH_ID")) {
				update(c, "update ERPDB.ITEMS set COST=? where ORGANIZATION_ID=? and PARTNUMBER=?", r[4], r[2], r[3]);
				update(c, "update PLM_COST_UPDATE_REQUEST set ERP_ACCEPT_STATUS='SUCCESS' where _ROWID_=?", r[0]);
				System.out.println("[ERP] finish: batch " + r[1] + " org " + r[2] + " cost " + r[3] + " = " + r[4]);
				++n;
			}
			c.commit();
		} catch (SQLException e) {
			throw fail(c, e);
		}
		System.out.println("[ERP] finish: " + n + " request(s) processed");
		return n;
	}

	/** r holds the row id, batch, organization first. */
	private static void decide(Connection c, String table, String dateCol, Object[] r, String what, String reason) throws SQLException {
		String state = reason == null ? "ACCEPTED" : "REJECTED";
		update(c, "update " + table + " set ERP_ACCEPT_STATUS=?, " + dateCol + "=sysdate, ERP_COMMENTS=? where _ROWID_=?", state, reason, r[0]);
		System.out.println("[ERP] accept: batch " + r[1] + " org " + r[2] + " " + what + " -> " + state + (reason == null ? "" : ": " + reason));
	}

	/** keys: the feedback row's values before its status and comment. */
	private static void feedback(Connection c, String sql, String what, String reason, Object... keys) throws SQLException {
		String state = reason == null ? "SUCCESS" : "FAIL";
		Object[] params = new Object[keys.length + 2];
		System.arraycopy(keys, 0, params, 0, keys.length);
		params[keys.length] = state;
		params[keys.length + 1] = reason;
		update(c, sql, params);
		System.out.println("[ERP] finish: batch " + keys[0] + " org " + keys[1] + " " + what + " -> " + state + (reason == null ? "" : ": " + reason));
	}

	private static String unknownOrg(Connection c, Object orgID) throws SQLException {
		if (count(c, "select count(*) from ERPDB.ORGANIZATIONS where ORGANIZATION_ID=?", orgID) < 1)
			return "ERP中不存在组织" + orgID;
		return null;
	}

	private static boolean blank(Object v) {
		return v == null || v.toString().trim().length() < 1;
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; ++i)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	private static List<Object[]> rows(Connection c, String sql, Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[cols];
				for (int i = 0; i < cols; ++i)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
		}
		return rows;
	}

	private static int count(Connection c, String sql, Object... params) throws SQLException {
		return ((Number) rows(c, sql, params).get(0)[0]).intValue();
	}

	private static int update(Connection c, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		}
	}

	private static IllegalStateException fail(Connection c, SQLException e) {
		try {
			c.rollback();
		} catch (SQLException e2) {
			e.addSuppressed(e2);
		}
		return new IllegalStateException("ERP stand-in: " + e.getMessage(), e);
	}
}
