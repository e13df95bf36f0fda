/*
 * Holds one organization's numeric ID, tag and display name in final fields; toString returns the
 * name, so anything that prints the object shows it.
 */
package com.branoro.rac.util;

/**
 * 组织定义：ERP组织ID、组织标识和名称（来自LOV “M6 Purchase Org”）
 */
public class OrgDef {
	public final int orgID;
	public final String orgTag;
	public final String name;

	public OrgDef(int orgID, String orgTag, String name) {
		this.orgID = orgID;
		this.orgTag = orgTag;
		this.name = name;
	}

	/**
	 * 该组织在分类（ICS）中的类ID，例如 ORG1001
	 */
	public String toICSClassId() {
		return "ORG" + orgID;
	}

	@Override
	public String toString() {
		return name;
	}
}
