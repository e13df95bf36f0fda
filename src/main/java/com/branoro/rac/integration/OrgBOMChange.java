/*
 * Pairs an edited assembly with its target assembly organization and the edits made there.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;

import java.util.List;

/** 装配组织异动信息 */
public class OrgBOMChange {
	public final BOMInfo bom;           ///< 发生编辑的装配件
	public final OrgDef targetOrg;      ///< 对应的装配组织
	public final List<BOMEdit> edits;   ///< 在该组织下的编辑

	public OrgBOMChange(BOMInfo bom, OrgDef targetOrg) {
		// edits stays null here.
		this(bom, targetOrg, null);
	}
	public OrgBOMChange(BOMInfo bom, OrgDef targetOrg, List<BOMEdit> edits) {
		this.bom = bom;
		this.targetOrg = targetOrg;
		this.edits = edits;
	}
}
