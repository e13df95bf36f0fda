/*
 * Reads and writes classification attribute values directly in the PICM0 table through a TCDBC.
 * Before it touches attributes, each method turns the ICO's object_type_id into a map from
 * attribute name to a PSMnn column with getAttrDictForClass, which caches the map per class. The
 * get, update and copy methods then build one select or update over the mapped columns, keyed on
 * the ICO's puid. Names the class lacks are printed as stack traces and skipped.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSHelper {
	public static final DateFormat icsDate0Fromat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Loads the component named by the REREFU column of the PICM0 row for this ICO, or returns
	 * null when no row comes back or the value is empty.
	 */
	public static TCComponent getClassifiedObject(TCComponentICO ico) throws Exception {
		TCDBC dbc = new TCDBC(ico.getSession());
		String[] qr = dbc.executeQuery("select REREFU from PICM0 where PUID='" + ico.getUid() + "'");
		if (qr != null && qr.length > 0) {
			String uid = qr[0];
			if (uid.length() > 0) {
				return ico.getSession().getComponentManager().getTCComponent(uid);
			}
		}
		return null;
	}

	/**
	 * Returns the class id of the earliest-created ORG classification that references this
	 * revision, or null when there is none.
	 */
	public static String getFirstOrgClassId(TCComponentItemRevision rev) throws Exception {
		TCDBC dbc = new TCDBC(rev.getSession());
		String[] qr = dbc.executeQuery("select pcid from PICM0 where REREFU='" + rev.getUid() + "' and pcid like 'ORG%' order by PCR_DATE asc");
		if (qr != null && qr.length > 0) {
			return qr[0];
		}
		return null;
	}

	// Cache: ICS class id -> (attribute name -> picm0 column name)
	private static final Map<String, Map<String, String>> icsAttrDicts = new HashMap<String, Map<String, String>>();
	/**
	 * The query takes psmlb1 rows attached to the class's own psmlb0 header and to the headers of
	 * its pparent classes, so inherited attributes are included. A map is built once per class id
	 * and kept in the static cache with no removal.
	 */
	private static Map<String, String> getAttrDictForClass(TCDBC dbc, String icoClassId) {
		Map<String, String> attrDict = icsAttrDicts.get(icoClassId);
		if (attrDict == null) {
			DecimalFormat colNumFmt = new DecimalFormat("00");
			String[] qr = dbc.executeQuery("select punct_dict.pname, psmlb1.pdbindex from psmlb1 left join punct_dict using (punct) " 
				+ "where rtag_to_headeru = (select puid from psmlb0 where pcid = " + DBC.es(icoClassId) + ") "
				+ "or rtag_to_headeru in ("
				+ "  select puid from psmlb0 where pcid in ( "
				+ "    select pval_0 from pparent where puid = (select puid from psmlb0 where pcid = " + DBC.es(icoClassId) + ")  ) )");

			// The result is read two values at a time, attribute name then database index: index 7
			// becomes column PSM07 and 12 becomes PSM12. A non-numeric index makes parseInt throw.
			attrDict = new HashMap<String, String>(qr.length * 2, 0.5f);
			for (int i = 0; i < qr.length; i += 2) {
				int dbIdx = Integer.parseInt(qr[i + 1]);
				attrDict.put(qr[i], "PSM" + colNumFmt.format(dbIdx));
			}

			icsAttrDicts.put(icoClassId, attrDict);
			return attrDict;
		} else {
			return attrDict;
		}
	}

	/**
	 * A null ico throws at once. A null or empty map returns without any query, and when no name
	 * maps to a column no update runs.
	 */
	public static void updateICSProperties(TCDBC dbc, TCComponentICO ico, Map<String, String> props) throws Exception {
		if (ico == null) {
			throw new NullPointerException("ico");
		}
		if (props == null || props.isEmpty()) {
			return;
		}

		String icoClassId = ico.getProperty("object_type_id");
		Map<String, String> attrDict = getAttrDictForClass(dbc, icoClassId);

		StringBuilder sql = new StringBuilder(300);
		sql.append("update picm0 set ");

		int fieldCounter = 0;
		for (Map.Entry<String, String> pe : props.entrySet()) {
			String dbCol = attrDict.get(pe.getKey());
			if (dbCol == null) {
				new TCException("ICO " + ico + " has no attribute named: " + pe.getKey()).printStackTrace();
				continue;
			}
			sql.append(dbCol).append(" = ");
			sql.append(DBC.es(pe.getValue())).append(", ");
			++fieldCounter;
		}
		
		if (fieldCounter < 1) {
			return;
		}
		// Drops the trailing comma. With a→x and b→y mapped to PSM03 and PSM05 the statement
		// reads: update picm0 set PSM03 = x, PSM05 = y where puid = uid.
		sql.setLength(sql.length() - 2);
		sql.append(" where puid = ").append(DBC.es(ico.getUid()));
		dbc.executeUpdate(sql.toString());
	}

	/**
	 * Returns one value per requested name, in order. values first holds the column of each known
	 * name and null for unknown ones, marking which slots the single query fills. If no name is
	 * known, the all-null array returns without a query.
	 */
	public static String[] getICSProperties(TCDBC dbc, TCComponentICO ico, String... names) throws Exception {
		if (ico == null) {
			throw new NullPointerException("ico");
		}
		if (names == null || names.length < 1) {
			return new String[0];
		}
		String[] values = new String[names.length];

		String icoClassId = ico.getProperty("object_type_id");
		Map<String, String> attrDict = getAttrDictForClass(dbc, icoClassId);

		StringBuilder sql = new StringBuilder(300);

		sql.append("select ");

		int fieldCounter = 0;
		for (int i = 0; i < names.length; ++i) {
			String dbCol = attrDict.get(names[i]);
			if (dbCol == null) {
				new TCException("ICO " + ico + " has no attribute named: " + names[i]).printStackTrace();
				continue;
			}
			values[i] = dbCol;
			sql.append(dbCol).append(", ");
			++fieldCounter;
		}
		
		if (fieldCounter < 1) {
			return values;
		}
		sql.setLength(sql.length() - 2);
		sql.append(" from picm0 where puid = ").append(DBC.es(ico.getUid()));

		String[] qr = dbc.executeQuery(sql.toString());

		// For names a, missing, b the query selects two columns; values[0] and values[2] receive
		// them while values[1] stays null.
		int cntr = 0;
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != null) {
				values[i] = qr[cntr++];
			}
		}

		return values;
	}

	/**
	 * Both ICOs must carry the same class id, otherwise a TCException is thrown before any query.
	 * Values are selected from the source row and written to the target row in the same column
	 * order.
	 */
	public static void copyICSProperties(TCDBC dbc, TCComponentICO icoFrom, TCComponentICO icoTo, String... names) throws Exception {
		if (icoFrom == null) {
			throw new NullPointerException("icoFrom");
		}
		if (icoTo == null) {
			throw new NullPointerException("icoTo");
		}
		if (names.length < 1) {
			return;
		}
		String[] dbCols = new String[names.length];

		String icoClassId = icoFrom.getProperty("object_type_id");
		if (!icoClassId.equals(icoTo.getProperty("object_type_id"))) {
			throw new TCException("Different ics class id: " + icoClassId + " vs " + icoTo.getProperty("object_type_id"));
		}
		Map<String, String> attrDict = getAttrDictForClass(dbc, icoClassId);

		StringBuilder sql = new StringBuilder(300);

		sql.append("select ");

		int fieldCounter = 0;
		for (int i = 0; i < names.length; ++i) {
			String dbCol = attrDict.get(names[i]);
			if (dbCol == null) {
				new TCException("ICO " + icoFrom + " has no attribute named: " + names[i]).printStackTrace();
				continue;
			}
			dbCols[i] = dbCol;
			sql.append(dbCol).append(", ");
			++fieldCounter;
		}
		
		if (fieldCounter < 1) {
			return;
		}
		
		sql.setLength(sql.length() - 2);
		sql.append(" from picm0 where puid = ").append(DBC.es(icoFrom.getUid()));

		String[] values = dbc.executeQuery(sql.toString());

		int vc = 0;
		sql = new StringBuilder(300);
		sql.append("update picm0 set ");

		for (int i = 0; i < names.length; ++i) {
			if (dbCols[i] != null) {
				sql.append(dbCols[i]).append(" = ");
				sql.append(DBC.es(values[vc++])).append(", ");
				++fieldCounter;
			}
		}
		
		sql.setLength(sql.length() - 2);
		sql.append(" where puid = ").append(DBC.es(icoTo.getUid()));
		dbc.executeUpdate(sql.toString());
	}

	/**
	 * Opens its own TCDBC and selects every mapped column. The names list keeps the iteration
	 * order so that each result value pairs with the key whose column sat at that position. A
	 * class with no mapped attributes yields an empty immutable map.
	 */
	public static Map<String, String> getAllICSProperties(TCComponentICO ico) throws Exception {
		TCDBC dbc = new TCDBC(ico.getSession());

		String icoClassId = ico.getProperty("object_type_id");
		Map<String, String> attrDict = getAttrDictForClass(dbc, icoClassId);

		StringBuilder sql = new StringBuilder(300);
		sql.append("select ");

		List<String> names = new ArrayList<String>(attrDict.size());
		for (Map.Entry<String, String> ae : attrDict.entrySet()) {
			names.add(ae.getKey());
			sql.append(ae.getValue()).append(", ");
		}
		if (names.isEmpty()) {
			return Collections.emptyMap();
		}
		sql.setLength(sql.length() - 2);
		sql.append(" from picm0 where puid = ").append(DBC.es(ico.getUid()));

		String[] qr = dbc.executeQuery(sql.toString());
		// This check runs only when the JVM enables assertions.
		assert (qr.length == names.size());
		Map<String, String> ps = new HashMap<String, String>(names.size() * 2, 0.5f);
		for (int i = 0; i < names.size(); ++i) {
			ps.put(names.get(i), qr[i]);
		}
		return ps;
	}

}
