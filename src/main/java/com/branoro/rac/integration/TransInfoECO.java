/*
 * Collects, for each change order among a workflow task's targets, the materials and BOMs whose
 * per-organization data must be passed to ERP, and checks their transfer state. The outer
 * constructor may first check that every solution item is itself a workflow target, then builds
 * one TransECO per change revision. Each TransECO runs processMatChange on part and product
 * revisions, filling mats, before it runs processBomChange on those and on derived parts, because
 * the BOM step reuses the changed material records. matchBatchID switches the checks between a
 * fresh transfer and matching one existing batch. Any broken rule ends construction with an
 * exception.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import tc8.common.TCUtil;

public class TransInfoECO {
	/**
	 * Zero, set by the one-argument constructor, means nothing may be in a batch yet; a positive
	 * value requires each BOM to be recorded in exactly this batch.
	 */
	public final int matchBatchID;
	
	/**
	 * Analysis of one ECO: changed material records, BOM changes per organization, BOMs left
	 * unchanged, and synchronized-change results. Only the enclosing constructor creates it, and
	 * it reads the outer matchBatchID.
	 */
	public class TransECO {
		private TransECO(TCComponentChangeItemRevision eco)throws Exception{
			ecoID = eco.getItem().getProperty("item_id");
			changeOrgs = getChangeOrgs(eco);
			List<TCComponentItemRevision> bomsToCheck = new ArrayList<TCComponentItemRevision>();
			// Solution items that are not item revisions, or are revisions of other types, are
			// skipped.
			for (TCComponent c : eco.getRelatedComponents("CMHasSolutionItem")) {
				if (!(c instanceof TCComponentItemRevision)) continue;
				TCComponentItemRevision rev = (TCComponentItemRevision)c;
				if(rev.isTypeOf("M6_PartRevision")){
					//分析零部件物料变化，并检查BOM
					this.processMatChange(rev);
					bomsToCheck.add(rev);
				}else if(rev.isTypeOf("M6_ProductRevision")){
					this.processMatChange(rev);
					bomsToCheck.add(rev);
				}else if(rev.isTypeOf("M6_DerivePartRevision")){
					//衍生零部件只检查BOM
					bomsToCheck.add(rev);
				}
			}
			// Runs only after the loop, so every changed material is already in mats when a BOM
			// looks it up.
			for (TCComponentItemRevision rev : bomsToCheck) {
				this.processBomChange(rev);
			}			
			//收集同步更改结果
			syncChgs = SyncChange.collectChangeResult(eco);
		}
		public final String ecoID;
		public final OrgSet changeOrgs;
		public final Map<String, MatOrgInfo> mats = new HashMap<String, MatOrgInfo>();
		public final List<OrgBOMChange> boms = new ArrayList<OrgBOMChange>();
		public final List<OrgBOMChange> nochangeBOMs = new ArrayList<OrgBOMChange>();
		public final List<SyncChange> syncChgs;
		
		protected void processBomChange(TCComponentItemRevision rev) throws Exception{
			BOMInfo old = null, bom = BOMInfo.cast(rev);
			// With no earlier released revision, the revision this one was derived from is
			// compared instead.
			TCComponentItemRevision oldRev = findPreviousRevision(rev);
			if(oldRev == null)
				oldRev = MatInfo.derivedFromRev(rev, true);
			if(oldRev != null){
				bom.setOldRev(oldRev);
				old = bom.getOldInfo();
			}
			//有本次更改创建的bom视图版本吗？
			if(bom.bvr == null){
				//无 判断老版本是否有BOM视图版本
				if(old != null && old.bvr != null) {
					// A new revision without a BOM view fails only when the old one had a view,
					// since ERP transfer status could no longer be tracked.
					throw new TCException("老版本＂"+(old==null?"??":old.rev)+"＂下有BOM视图，"+
							"不允许删除新版本下的BOM视图版本，将导致无法跟踪ERP传递状态！");
				}
			}else{
				//有 则分析版本变化测试
				if(old != null && old.bvr != null){
					//查看历史版本BOM传递过的组织是否在本次更改范围里
					if(old.bvr != null && old.rev.getItem() == bom.rev.getItem()){
						List<OrgDef> moreOrgsTransfered = new ArrayList<OrgDef>(5);
						for (OrgDef transOrg : old.getEffectiveOrgs()) {
							if(this.changeOrgs.hasOrg(transOrg)) continue;
							moreOrgsTransfered.add(transOrg);
						}
						if(!moreOrgsTransfered.isEmpty()){
							StringBuilder sb = new StringBuilder(2000);
							sb.append("老版本BOM“").append(old.rev);
							sb.append("”已经传递到一些未在ECO目标组织中列出的组织，必须在ECO的目标组织中增加这些组织：");
							for (OrgDef org : moreOrgsTransfered) {
								sb.append("\n  ").append(org);
							}
							throw new TCException(sb.toString());
						}
					}
					// Computed once and shared by all organizations; an empty list means the
					// structure did not change.
					List<BOMEdit> bomEdits = bom.getEdits();
					//分析每个组织下的变化
					for (OrgDef org : this.changeOrgs) {
						// The material record changed by this ECO is preferred; otherwise the
						// organization info is read from the BOM's own revision.
						String gid = org.orgID + 47 + bom.getPartnumber();
						MatOrgInfo mat = mats.get(gid);
						//如果不在上层物料本次的变化列表中
						if(mat == null)
							mat = bom.getMatOrgInfo(org.orgID);
						if(mat.isVP()) continue;
						// An untransferred parent material is tolerated only when its active flag
						// changed or it is or was VP, the same rule processMatChange applies.
						if(!mat.item.matTransferedOrgs.hasOrg(org)){
							if(mat.getOldInfo()!=null && (mat.getOldInfo().active!=mat.active
									|| mat.isVP() || mat.getOldInfo().isVP()))
								continue;
							throw new Exception("BOM“"+bom+"”的上层物料尚未传递过ERP！");
						}
						//校验是否已经在其它批次传递
						BOMOrgTrans bot = bom.findTransRecord(org);
						// With a batch, the BOM must be recorded in that batch: matchBatchID 5
						// with a record in batch 3 fails. Without one, any existing record fails.
						if(matchBatchID > 0){
							if(bot == null)
								throw new TCException("更改后BOM“"+bom+"”尚未被传递到组织 "+org+" ！");
							else if(bot.batchID != matchBatchID)
								throw new TCException("更改后BOM“"+bom+"”在另外批次“"+bot.batchID+"”中被传递到组织 "+org+" ！");
						}else if(bot != null)
							throw new TCException("更改后BOM“"+bom+"”已在批次“"+bot.batchID+"”中传递到组织 "+org+" ！");
						// New ignores BOM: no change if the old record is absent or also ignores
						// it, otherwise a deletion. New keeps BOM: a creation if the old ignored
						// it, otherwise the edits, or no change when there are none.
						if(mat.ignoreBOM()){
							//判断老版本是否也废弃了，这种情况下应该什么都不做
							MatOrgInfo oldMat = mat.getOldInfo();
							if(oldMat == null){
								//新版本，无任何动作
								nochangeBOMs.add(new OrgBOMChange(bom, org));
							}else if(oldMat.ignoreBOM()){
								//新老版本统一，无任何动作
								nochangeBOMs.add(new OrgBOMChange(bom, org));
							}else{
								//老版本未忽略BOM，删除
								boms.add(new OrgBOMChange(bom, org, bom.getDeletion()));
							}
						}else{
							MatOrgInfo oldMat = mat.getOldInfo();
							if(oldMat == null){
								//无老版本物料信息，按BOM编辑处理
								if(bomEdits.isEmpty())
									nochangeBOMs.add(new OrgBOMChange(bom, org));
								else 
									boms.add(new OrgBOMChange(bom, org, bomEdits));
							}else if(oldMat.ignoreBOM()){
								//老版本忽略BOM，创建
								boms.add(new OrgBOMChange(bom, org, bom.getCreation()));
							}else{
								//按BOM编辑处理
								if(bomEdits.isEmpty())
									nochangeBOMs.add(new OrgBOMChange(bom, org));
								else 
									boms.add(new OrgBOMChange(bom, org, bomEdits));
							}
						}
					}
				}else{
					//无 判断新版本的状态来分析下面以组织为单位的BOM变化
					for (OrgDef org : this.changeOrgs) {
						// The old revision has no BOM view, so each organization not ignoring BOMs
						// gets a full creation; no batch record check is made on this path.
						String gid = org.orgID + 47 + bom.getPartnumber();
						//如果不在上层物料本次的变化列表中
						MatOrgInfo mat = mats.get(gid);
						if(mat==null)
							mat = bom.getMatOrgInfo(org.orgID);
						if(mat.isVP()) continue;
						if(!mat.item.matTransferedOrgs.hasOrg(org)){
							if(mat.getOldInfo()!=null && (mat.getOldInfo().active!=mat.active
									|| mat.isVP() || mat.getOldInfo().isVP()))
								continue;
							throw new Exception("BOM“"+bom+"”的上层物料尚未传递过ERP！");
						}
						if(mat.ignoreBOM()) {
							nochangeBOMs.add(new OrgBOMChange(bom, org));
						}else 
							boms.add(new OrgBOMChange(bom, org, bom.getCreation()));
					}
				}
			}

		}
		
		/**
		 * Builds the material's per-organization info against its previous released revision and
		 * adds each changed record to mats. An organization that never received the material fails
		 * unless its active flag changed or it is or was VP.
		 */
		protected void processMatChange(TCComponentItemRevision rev) throws Exception {
			MatInfo mi = new MatInfo(rev);
			TCComponentItemRevision oldRev = findPreviousRevision(rev);
			if(oldRev != null){
				mi.setOldRev(oldRev);
			}
			// When matching a batch, material batch IDs are not checked; for a fresh transfer, a
			// material already assigned to a batch fails.
			if(matchBatchID > 0){
				for (OrgDef org : changeOrgs) {
					MatOrgInfo mat = mi.getOrgInfo(org.orgID);
					if(!mi.matTransferedOrgs.hasOrg(org)){ //是否未传递ERP
						if(mat.getOldInfo()!=null && (mat.getOldInfo().active!=mat.active
								|| mat.isVP() || mat.getOldInfo().isVP()))
							continue; //特殊类型物料，不参与同步ERP
						throw new Exception("物料“"+mat+"”尚未传递过ERP！");
					}
					if(mat.isChanged()){
						mats.put(mat.gid, mat);
					}
				}	
			}else{
				for (OrgDef org : changeOrgs) {
					MatOrgInfo mat = mi.getOrgInfo(org.orgID);
					if(mi.matTransferedOrgs.hasOrg(org)){ //已传递ERP
						if(mat.getBatchID() > 0){
							throw new TCException("更改的零部件“"+mat+"”已在批次“"+mat.getBatchID()+"”中传递！");
						}
						if(mat.isChanged()){
							mats.put(mat.gid, mat);
						}
					}else if(mat.getOldInfo()!=null && (mat.getOldInfo().active!=mat.active
							|| mat.isVP() || mat.getOldInfo().isVP())) {
						continue; //特殊类型物料，不参与同步ERP
					}else {
						throw new Exception("物料“"+mat+"”尚未传递过ERP！");
					}
				}
			}
		}
	}

	/**
	 * Filled once by the constructor; getECOs returns this same list.
	 */
	private List<TransECO> ecos = new ArrayList<TransECO>();
	public TransInfoECO(TCComponentTask task) throws Exception{
		this(0, task);
	}
	public TransInfoECO(int matchBatchID, TCComponentTask task)throws Exception {
		this.matchBatchID = matchBatchID;
		// Both the solution-item check and the ECO collection read these targets.
		TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
		//检查ECO的更改后对象是否都在流程目标中
		boolean checkSoluItemInTarget = !"false".equals(task.getSession().getPreferenceService().getString(
				0,
				 "M6_Switch_Eco_Check_SolutionItem_In_Workflow", null));
		// The check stays on unless the preference is exactly "false", so a missing preference
		// (null) also enables it.
		if(checkSoluItemInTarget){
			//流程目标
			HashSet<String> tuids = new HashSet<String>(targets.length*2, 0.5f);
			for (TCComponent target : targets) {
				tuids.add(target.getUid());
			}
			//不在流程目标中的更改后对象
			ArrayList<TCComponentItemRevision> notInWF = new ArrayList<TCComponentItemRevision>(targets.length*20);
			for (TCComponent target : targets) {
				if(!(target instanceof TCComponentChangeItemRevision)) continue;
				TCComponentChangeItemRevision eco = (TCComponentChangeItemRevision)target;
				for (TCComponent c : eco.getRelatedComponents("CMHasSolutionItem")) {
					if (!(c instanceof TCComponentItemRevision)) continue;
					TCComponentItemRevision rev = (TCComponentItemRevision)c;
					if(!tuids.contains(rev.getUid()))
						notInWF.add(rev);
				}
			}
			// All missing items are reported in one exception, before any ECO is analysed.
			if(!notInWF.isEmpty()) {
				StringBuilder msg = new StringBuilder(notInWF.size()*300);
				msg.append("以下更改后对象没有在流程目标中：\n");
				for (TCComponentItemRevision rev : notInWF) {
					msg.append(rev).append('\n');
				}
				msg.append("请管理员检查处理。");
				throw new TCException(msg.toString());
			}
		}
		
		// Targets that are not change revisions are ignored; a workflow with no ECO target is an
		// error.
		for (TCComponent target : targets) {
			if(!(target instanceof TCComponentChangeItemRevision)) continue;
			ecos.add(new TransECO((TCComponentChangeItemRevision)target));
		}
		if(ecos.isEmpty())
			throw new TCException("流程目标中没有ECO！");
	}
	public List<TransECO> getECOs() {
		return ecos;
	}
	
	/**
	 * 变更所在组织
	 */
	public static OrgSet getChangeOrgs(TCComponentChangeItemRevision eco) throws TCException{
		// Each class ID in the revision master form's m6_relate_org array is mapped to an
		// organization definition; an empty array fails.
		TCComponentForm masterForm = TCUtil.getRevMasterFormOf(eco);
		TCProperty orgsProp = masterForm.getTCProperty("m6_relate_org");
		List<OrgDef> orgs = new ArrayList<OrgDef>();
		OrgMapper orgMapper = OrgMapper.instance(eco.getSession());
		for (String classId : orgsProp.getStringValueArray()) {
			orgs.add(orgMapper.getByClassId(classId));
		}
		if(orgs.isEmpty())
			throw new TCException("ECO“"+eco+"”没有设置更改组织！");
		return new OrgSet(orgs);
	}
	
	/**
	 * 找老版本零部件
	 */
	public static TCComponentItemRevision findPreviousRevision(TCComponentItemRevision rev) throws TCException{
		try{
			String revID = rev.getProperty("item_revision_id");
			// Revision IDs must be numeric; a non-numeric ID, here or among released revisions,
			// becomes a TCException. IDs below 1 have no predecessor.
			int nRevID = Integer.parseInt(revID);
			if(nRevID < 1)
				return null;
			
			TCComponentItemRevision[] revs = rev.getItem().getReleasedItemRevisions();
			// Scans downward from the ID just below, so the nearest released one wins: for
			// revision 3 with released 0 and 2, it returns 2.
			for(int prevRevID = nRevID-1; prevRevID>=0; prevRevID--){
				for (TCComponentItemRevision r : revs){
					if(Integer.parseInt(r.getProperty("item_revision_id")) 
							== prevRevID) return r;
				}
			}
			// With no older released revision, the result is null only if this revision is itself
			// released.
			if(rev.getRelatedComponents("release_status_list").length>0){
				// 本版本已发布时，允许找不到上一发布版本
				return null;
			}else{
				throw new TCException("零部件“"+rev+"”从未发布！");
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
			throw new TCException("不支持零部件“"+rev+
					"”的版本规则，目前应该都是数字作为版本标识！");
		}
	}
}
