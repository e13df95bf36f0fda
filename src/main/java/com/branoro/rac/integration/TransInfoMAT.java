/*
 * Collects the materials a factory-transfer workflow must send to one target organisation. The
 * constructor reads the organisation tag from the root task, then walks the root target
 * attachments. For each product, part or derived-part revision it looks up the record for that
 * organisation, adds it, and for non-VP records without ignoreBOM recurses into the revision's BOM
 * through the overloads of checkAddPartsInBom. Every candidate goes through addMat, which keeps
 * one record per part number and filters it by batch: matchBatchID 0 is a first transfer, a
 * positive value a re-transfer of that batch.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 物料工厂化流程的传递工具类
 */
public class TransInfoMAT {
	/**
	 * Batch being re-transferred, or 0 or less for a first transfer; it changes the filters in
	 * checkAddPart and addMat.
	 */
	public final int matchBatchID;
	private OrgDef org = null;
	/**
	 * Accepted records keyed by part number, so a part reached from several targets or BOM
	 * branches is listed once.
	 */
	private Map<String, MatOrgInfo> mats = new HashMap<String, MatOrgInfo>();
	
	public TransInfoMAT(TCComponentTask task) throws Exception {
		this(0, task);
	}
	public TransInfoMAT(int matchBatchID, TCComponentTask task) throws Exception {
		this.matchBatchID = matchBatchID;
		final TCComponentTask root = task.getRoot();
		
		// 获取目标组织
		try {
			String orgTag = root.getTCProperty("m6_current_org").getStringValue();
			this.org = OrgMapper.instance().getByOrgTag(orgTag);
		} catch (Exception e) {
			// A failed lookup is only printed; it ends up as the missing-organisation exception
			// below, because org stays null.
			e.printStackTrace();
		}
		if(this.org == null) {throw new TCException("流程未设置目标组织！");}
		
		// 从流程目标对象获取整机与零件，递归获取其BOM中的零件，同时检查与目标组织的关系有效性
		TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
		for (TCComponent target : targets) {
			if(target.isTypeOf("M6_ProductRevision")) {
				TCComponentItemRevision rev = (TCComponentItemRevision) target;
				MatInfo mi = new MatInfo(rev);
				// Unlike checkAddTopPart, a product is added before the VP test, so a VP product
				// is still listed, only its BOM is not walked.
				MatOrgInfo mat = mi.findOrgInfo(org.orgID);
				if(mat == null) {throw new TCException("产品“"+rev+"”没有在组织“"+org+"”中的记录！");}
				addMat(mat);
				if(mat.ignoreBOM()) {continue;}
				if(mat.isVP()) {	// VP不递归其BOM
					continue;
				}
				// 递归获取当前整机BOM的零件
				BOMInfo bom = BOMInfo.cast(rev);
				if(bom == null || bom.bvr == null) {continue;}
				checkAddPartsInBom(bom);
				continue;
			}
			if(target.isTypeOf("M6_PartRevision")) {
				TCComponentItemRevision rev = (TCComponentItemRevision) target;
				MatOrgInfo mat = checkAddTopPart(rev);	// 检查零件并添加
				if(mat.ignoreBOM()) {continue;}
				if(mat.isVP()) {	// VP不递归其BOM
					continue;
				}
				// 递归获取当前零件BOM的零件
				BOMInfo bom = BOMInfo.cast(rev);
				if(bom == null || bom.bvr == null) {continue;}
				checkAddPartsInBom(bom);
				continue;
			}
			if(target.isTypeOf("M6_DerivePartRevision")) {
				TCComponentItemRevision rev = (TCComponentItemRevision) target;
				MatOrgInfo mat = checkAddTopPart(rev);	// 检查零件并添加
				if(mat.ignoreBOM()) {continue;}
				if(mat.isVP()) {	// VP不递归其BOM
					continue;
				}
				// 递归获取当前零件BOM的零件
				BOMInfo bom = BOMInfo.cast(rev);
				if(bom == null || bom.bvr == null) {continue;}
				checkAddPartsInBom(bom);
				continue;
			}
		}
	}
	/**
	 * A top-level part missing a record for the organisation aborts the whole constructor; a VP
	 * part is returned but never added, so the caller still sees its flags and skips its BOM.
	 */
	protected MatOrgInfo checkAddTopPart(TCComponentItemRevision rev) throws Exception {
		MatInfo mi = new MatInfo(rev);
		MatOrgInfo mat = mi.findOrgInfo(org.orgID);
		if(mat == null) {throw new TCException("零部件“"+rev+"”没有在组织“"+org+"”中的记录！");}
		if(mat.isVP()) {
			// 顶层VP不可传递
			return mat;
		}
		addMat(mat);
		return mat;
	}
	/**
	 * Opens a BOM window on the revision's BOM view and walks only the children of the top line,
	 * because the top revision was already handled as a target. The finally block closes the
	 * window even when a child throws.
	 */
	protected void checkAddPartsInBom(BOMInfo bom) throws Exception {
		if(bom.bvr == null) {return;}
		final TCComponentBOMWindow win = BOMExt.createBOMWin(bom.bvr);
		try {
			TCComponentBOMLine top = win.getTopBOMLine();
			for (AIFComponentContext ctx : top.getChildren()) {
				TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
				checkAddPartsInBom(cLine);
			}
		} finally {
			win.close();
		}
	}
	/**
	 * A line without a revision aborts the collection. A null from checkAddPart prunes the whole
	 * subtree. A non-null record is returned even when addMat filtered it by batch or as a
	 * duplicate, so its children are still visited.
	 */
	protected void checkAddPartsInBom(TCComponentBOMLine line) throws Exception {
		TCComponentItemRevision rev = line.getItemRevision();
		if(rev == null) {throw new TCException("BOM“"+line.parent()+"”中包含不可传递的零部件："+line);}
		
		MatOrgInfo mat = checkAddPart(rev);
		if(mat == null) {return;}	// 跳过子BOM递归
		
		// 递归获取BOM的零件
		AIFComponentContext[] children = line.getChildren();	// 子BOM
		if(children == null || children.length < 1) {return;}
		if(mat.ignoreBOM()) {return;}
		for (AIFComponentContext ctx : children) {
			TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
			checkAddPartsInBom(cLine);
		}
	}
	/**
	 * Returns null for revisions that are neither part type, for parts already transferred to the
	 * organisation during a first transfer, and for VP parts; the caller does not recurse below
	 * any of them. On a re-transfer the transferred-org check is skipped, so batch filtering is
	 * left to addMat.
	 */
	protected MatOrgInfo checkAddPart(TCComponentItemRevision rev) throws Exception {
		if(!rev.isTypeOf("M6_PartRevision") && !rev.isTypeOf("M6_DerivePartRevision")) {return null;}
		
		MatInfo mi = new MatInfo(rev);
		if(matchBatchID <= 0 && mi.matTransferedOrgs.hasOrg(org)) {	// 首传时已传递到目标组织的零件
			return null;	// 跳过
		}
		MatOrgInfo mat = mi.findOrgInfo(org.orgID);
		if(mat == null) {throw new TCException("零部件“"+rev+"”没有在组织“"+org+"”中的记录！");}
		if(mat.isVP()) {
			// VP不可传递
			return null;
		}
		addMat(mat);
		return mat;
	}
	/**
	 * The duplicate test comes first, so the first record seen for a part number wins. Example:
	 * with matchBatchID 7, a record with batchID 7 is kept, while 5 or 0 is skipped. With
	 * matchBatchID 0, only batchID 0 or less is kept. A skipped record is not stored and is
	 * checked again if met later.
	 */
	protected void addMat(MatOrgInfo mat) throws Exception {
		if(mats.containsKey(mat.item.partnumber)) {return;}	// 跳过重复
		int batchID = mat.getBatchID();
		if(matchBatchID > 0) {	// 重传,只处理本批次需重传的组织记录
			if(batchID <= 0) {	//字段为空（没有传递成功过），跳过
				System.err.println("零部件“"+mat+"”未传递ERP，不列入批次“"+matchBatchID+"”。");
				return;	
			} else if(batchID != matchBatchID) {	//已传递到别的批次，跳过
				System.err.println("零部件“"+mat+"”在另外批次“"+batchID+"”中被传递，不列入批次“"+matchBatchID+"”。");
				return;
			}
		} else {	// 首传，跳过非首传数据
			if(batchID > 0) {	// 已传递过时跳过
				System.err.println("零部件“"+mat+"”已经在批次“"+batchID+"”中被传递，不再重复传递。");
				return;
			}
		}
		mats.put(mat.item.partnumber, mat);
	}
	/**
	 * Returns the live values view of the internal map, in hash order rather than discovery order.
	 */
	public Collection<MatOrgInfo> getMats() {
		return mats.values();
	}
}
