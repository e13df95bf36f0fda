// Stand-in for the Teamcenter rich client API: a classification object: one PICM0 row (uid PUID, class PCID, values in PSMnn).
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.kernel.ics.ICSFormat;
import com.teamcenter.rac.kernel.ics.ICSProperty;
import com.teamcenter.rac.kernel.ics.ICSPropertyDescription;

import java.util.List;

public class TCComponentICO extends TCComponent {
	TCComponentICO(TCSession session, String uid, String classId) {
		super(session, uid, "ICO");
		props.put("object_type_id", classId);
	}

	/** The attributes of the class and of its parent classes (PPARENT), by column index. */
	private List<String[]> attributes() throws TCException {
		String classId = (String) props.get("object_type_id");
		return DITC.query("select d.PNAME, b.PDBINDEX, b.PUNCT from PSMLB1 b left join PUNCT_DICT d on d.PUNCT = b.PUNCT"
				+ " where b.RTAG_TO_HEADERU in (select PUID from PSMLB0 where PCID = ?)"
				+ " or b.RTAG_TO_HEADERU in (select PUID from PSMLB0 where PCID in"
				+ " (select PVAL_0 from PPARENT where PUID in (select PUID from PSMLB0 where PCID = ?)))"
				+ " order by b.PDBINDEX", classId, classId);
	}

	public ICSPropertyDescription[] getICSPropertyDescriptors() throws TCException {
		List<String[]> attrs = attributes();
		ICSPropertyDescription[] descs = new ICSPropertyDescription[attrs.size()];
		for (int i = 0; i < descs.length; i++) {
			String[] a = attrs.get(i);
			List<String[]> lov = DITC.query("select PKEY, PVALUE from PKEYLOV where PUNCT = ?", Integer.valueOf(a[2]));
			descs[i] = new ICSPropertyDescription(a[0], new ICSFormat(lov.isEmpty() ? null : lov));
		}
		return descs;
	}

	/** Values in the order of getICSPropertyDescriptors. */
	public ICSProperty[] getICSProperties(boolean refresh) throws TCException {
		// This stub ignores refresh and queries PICM0 on every call, whereas the rich client uses
		// the flag to decide whether to reload the values from the server.
		List<String[]> attrs = attributes();
		ICSProperty[] values = new ICSProperty[attrs.size()];
		if (values.length == 0)
			return values;
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 0; i < values.length; i++)
			sql.append(i > 0 ? ", " : "").append(String.format("PSM%02d", Integer.parseInt(attrs.get(i)[1])));
		List<String[]> rows = DITC.query(sql.append(" from PICM0 where PUID = ?").toString(), uid);
		for (int i = 0; i < values.length; i++)
			values[i] = new ICSProperty(attrs.get(i)[0], rows.isEmpty() ? "" : rows.get(0)[i]);
		return values;
	}

	@Override
	public String toString() {
		return props.get("object_type_id") + "(" + uid + ")";
	}
}
