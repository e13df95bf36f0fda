/*
 * Reads the processed rows of one change notice from the SYNECOINFO table and groups them into one
 * SyncChange per parent, each holding its SyncEdit entries. The query returns a flat string array
 * with nine columns per row. All parent objects are loaded in one stringToComponent call before
 * the grouping pass.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 单个变更通知单的同步 BOM 变更 */
public class SyncChange {
	public final BOMInfo bom;             ///< 该 BOM 的构型信息

	/** 从 SYNECOINFO 表收集该 ECO 已处理的同步 BOM 变更，按父项分组
	 * @param eco
	 * @return 变更的 BOM 和变化明细
	 * @throws Exception
	 */
	public static List<SyncChange> collectChangeResult(TCComponentChangeItemRevision eco) throws Exception {
		String ecoID = eco.getItem().getProperty("item_id");

		final TCSession session = eco.getSession();
		final TCDBC dbc = new TCDBC(session);

		// 将数据库表 SYNECOINFO 中 ECO 的所有变更信息明细都取出来
		String[] rows = dbc.executeQuery(
				  "select PARENTAFTERUID, PARENTBEFOREUID, CHILDBEFORE, CHILDBEFOREQTY, CHILDAFTER, CHILDAFTERQTY, FOUNDNUMBER, NOTE, DESINATOR from SYNECOINFO"
				+ " where PROCESSSTATUS='Processed' and ECONUMBER='" + String.valueOf(ecoID).replace("'", "''") + "'"
						);
		// 按变更后父项的 UID 归并各父项的变更
		HashMap<String, SyncChange> dict = new HashMap<String, SyncChange>(rows.length/9 / 3, 0.5f);

		// 每条记录取父项变更前的 UID，为空时取变更后的 UID
		String[] parentUids = new String[rows.length / 9];
		for (int i=0; i<rows.length; i+=9) {
			String parentUid = rows[i];
			String oldParentUid = rows[i+1];
			// Loading prefers the before-change parent UID, but grouping below still keys on the
			// after-change UID in column 0.
			if (oldParentUid!=null && oldParentUid.length()>=1)
				parentUids[i/9] = oldParentUid;
			else
				parentUids[i/9] = parentUid;
		}
		// 取得数据库记录中父项的对象
		TCComponent[] parents = session.stringToComponent(parentUids);

		// 逐条存储变更信息
		for (int i=0; i<rows.length; i+=9) {
			String parentUid = rows[i];
			String oldChild = rows[i+2];
			// Quantity columns must hold numbers; parseDouble throws on empty or non-numeric text.
			double oldQty = Double.parseDouble(rows[i+3]);
			String newChild = rows[i+4];
			double newQty = Double.parseDouble(rows[i+5]);
			int seq = Integer.parseInt(rows[i+6]);
			String note = rows[i+7];
			String loc = rows[i+8];

			// The first row seen for a parent decides which loaded object becomes its BOMInfo.
			SyncChange change = dict.get(parentUid);
			if (change == null) {
				// 首次出现则初始化该父项的 BOM 变更信息
				BOMInfo bom = BOMInfo.cast((TCComponentItemRevision)parents[i/9]);
				change = new SyncChange(bom);
				dict.put(parentUid, change);
			}
			// 无零部件时用 null 取代空串
			if (newChild.length()<1)
				newChild = null;
			if (oldChild.length()<1)
				oldChild = null;

			if (note == null)
				note = "";
			if (loc == null)
				loc = "";

			// NOTE and DESINATOR fill the new note and new location, and the old ones are left
			// empty.
			SyncEdit edit = new SyncEdit(seq, newChild, oldChild, newQty, oldQty, note, "", loc, "");
			change.edits.add(edit);
		}

		// Taken from a HashMap, so the order of parents is unspecified.
		return new ArrayList<SyncChange>(dict.values());
	}

	public final List<SyncEdit> edits = new ArrayList<SyncEdit>(); ///< 子项级变更

	protected SyncChange(BOMInfo bom) {
		this.bom = bom;
	}
}
