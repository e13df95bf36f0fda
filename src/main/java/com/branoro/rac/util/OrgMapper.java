/*
 * Reads the organization list from a Teamcenter list of values into OrgDef records and answers
 * lookups by numeric ID, tag, classification class ID or classified object. One mapper is cached
 * in static fields. It is replaced only when instance receives a different session object, checked
 * by identity under the class lock. Lookups scan the list in LOV order and return the first match
 * or null.
 */
package com.branoro.rac.util;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;

/**
 * 组织映射：每个会话从 LOV “M6 Purchase Org” 读取一次组织列表。
 * LOV 的实际值为 ORG&lt;orgID&gt;=&lt;orgTag&gt;，显示值为组织名称。
 */
public class OrgMapper {
	public static final String ORG_LOV_NAME = "M6 Purchase Org";

	private static TCSession lastSession;
	private static OrgMapper lastMapper;

	protected final List<OrgDef> orgs = new ArrayList<OrgDef>();

	public static OrgMapper instance() throws TCException {
		return instance(RACUIUtil.getTCSession());
	}

	public static synchronized OrgMapper instance(TCSession session) throws TCException {
		if (lastMapper == null || lastSession != session) {
			lastMapper = new OrgMapper(session);
			lastSession = session;
		}
		return lastMapper;
	}

	protected OrgMapper(TCSession session) throws TCException {
		TCComponentListOfValues lov = TCComponentListOfValuesType.findLOVByName(session, ORG_LOV_NAME);
		if (lov == null)
			throw new TCException("没有找到组织列表“" + ORG_LOV_NAME + "”！");
		// Actual values and display names are paired by index, values[i] with names[i].
		String[] values = lov.getListOfValues().getStringListOfValues();
		String[] names = lov.getListOfValues().getLOVDisplayValues();
		for (int i = 0; i < values.length; ++i) {
			int eq = values[i].indexOf('=');
			// A value without '=', such as ORG1001, gets an empty tag.
			String tag = eq < 0 ? "" : values[i].substring(eq + 1);
			// A non-numeric ID part throws NumberFormatException and aborts the whole load, so the
			// cached mapper is left unchanged.
			orgs.add(new OrgDef(parseOrgIdValue(values[i]), tag, names[i]));
		}
	}

	public OrgDef getByClassId(String classId) {
		return getByOrgId(getOrgIdOfClass(classId));
	}

	public OrgDef getByOrgTag(String orgTag) {
		for (OrgDef org : orgs) {
			if (org.orgTag.equals(orgTag))
				return org;
		}
		return null;
	}

	public OrgDef getByOrgId(int orgID) {
		for (OrgDef org : orgs) {
			if (org.orgID == orgID)
				return org;
		}
		return null;
	}

	public OrgDef getByICO(TCComponentICO ico) throws TCException {
		return getByClassId(ico.getProperty("object_type_id"));
	}

	/**
	 * @return 组织ID，未知组织标识为 0
	 */
	public int getOrgIdByOrgTag(String orgTag) {
		OrgDef org = getByOrgTag(orgTag);
		// An unknown tag and a null tag both give 0.
		return org == null ? 0 : org.orgID;
	}

	/**
	 * @return ICO 所在组织分类（ORG&lt;数字&gt;）的组织ID，不是组织分类则为 0
	 */
	public static int getOrgId(TCComponentICO ico) throws TCException {
		return getOrgIdOfClass(ico.getProperty("object_type_id"));
	}

	protected static int getOrgIdOfClass(String classId) {
		// Only ORG followed by digits qualifies: ORG12 gives 12, while org12, ORG or a null ID
		// give 0. Too many digits for an int still throw.
		if (classId == null || !classId.matches("ORG\\d+"))
			return 0;
		return Integer.parseInt(classId.substring(3));
	}

	/**
	 * 读取 “ORG1001=SD”、“ORG1001” 或 “1001” 形式的组织ID
	 */
	public static int parseOrgIdValue(String value) {
		// Example: " ORG1001=SD" is trimmed, cut at '=' to ORG1001 and stripped of ORG, which
		// returns 1001.
		String s = value.trim();
		int eq = s.indexOf('=');
		if (eq >= 0)
			s = s.substring(0, eq);
		if (s.startsWith("ORG"))
			s = s.substring(3);
		return Integer.parseInt(s);
	}
}
