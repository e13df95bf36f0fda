/*
 * Reads a parent part's view-type BOM view revision and its ERP transfer history, works out the
 * organisations the BOM is effective in, and diffs its lines against an older revision. cast picks
 * the BVR whose view type is named "view", and the constructor turns five parallel BVR array
 * properties into BOMOrgTrans records. getEffectiveOrgs starts from those records and drops orgs
 * already served by released factory-derived items. setOldRev must run before getEdits or
 * getDeletion for an old revision to be compared. Each of the three list results is cached after
 * its first completed call.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BOMInfo {
	/**
	 * The seq is not compared, so a line that only moved position counts as unchanged; qty uses
	 * exact double inequality.
	 */
	public static boolean isLineChanged(BOMLineInfo oldLine, BOMLineInfo newLine) {
		if(!oldLine.child_partnumber.equals(newLine.child_partnumber)) return true;
		if(oldLine.getQty() != newLine.getQty()) return true;
		if(!oldLine.note.equals(newLine.note)) return true;
		if(!oldLine.location.equals(newLine.location)) return true;
		return false;
	}
	
	/**
	 * Returns the first referencing item revision whose structure_revisions holds this same BVR
	 * object, compared with == rather than equals; it throws when none matches.
	 */
	public static TCComponentItemRevision findRevForBVR(TCComponentBOMViewRevision bvr) throws TCException
	{
		for(AIFComponentContext ctx : bvr.whereReferenced(false))
		{
			if(ctx.getComponent() instanceof TCComponentItemRevision==false) continue;
			TCComponentItemRevision rev = (TCComponentItemRevision)ctx.getComponent();
			TCComponent[] relatedBVRs = rev.getRelatedComponents("structure_revisions");
			for(TCComponent relatedBvr : relatedBVRs) {
				if(relatedBvr == bvr) return rev;
			}
		}
		throw new TCException("No ItemRevision found for BVR: "+bvr);
	}
	
	// 根据 ItemRevision, 找出一个 bvr 任意一个 ”视图”(view) 类型的视图版本之一
	public static BOMInfo cast(TCComponentItemRevision rev) throws Exception
	{
		TCComponent[] comps_relBvr = rev.getRelatedComponents("structure_revisions");
		for(TCComponent comp_bvr : comps_relBvr) {
			if(comp_bvr instanceof TCComponentBOMViewRevision) {
				TCComponent comp_bv = comp_bvr.getReferenceProperty("bom_view");
				// A BVR without a view or a view type aborts the whole lookup instead of being
				// skipped.
				if(comp_bv == null) throw new TCException("No BV for BVR "+comp_bvr);
				TCComponent comp_bvt = comp_bv.getReferenceProperty("view_type");
				if(comp_bvt == null) throw new TCException("No ViewType for BV "+comp_bv);
				TCProperty prop_bvt_name = comp_bvt.getTCProperty("name");
				if("view".equals(prop_bvt_name.getStringValue())) {
					return new BOMInfo(rev, (TCComponentBOMViewRevision)comp_bvr);
				}
			}
		}
		// With no view-type BVR the BOMInfo has no transfer records, and getCreation returns an
		// empty list.
		return new BOMInfo(rev, null);
	}
	
	public final String altBOM = "/";
	public final TCComponentItemRevision rev;	// ItemRevision of this BOM
	public final TCComponentBOMViewRevision bvr;	// BOMViewRevision of this BOM
	/**
	 * Stays the immutable empty list when there is no BVR; otherwise it is replaced by the records
	 * read in the constructor.
	 */
	private List<BOMOrgTrans> transRecords = Collections.emptyList();
	// 父件编号
	private String partnumber = null;
	
	/**
	 * No revision is held, so getMatInfo returns null unless setMatInfo was called, and the given
	 * part number is what getPartnumber returns.
	 */
	public BOMInfo(String partnumber) {
		this.rev = null;
		this.bvr = null;
		this.partnumber = partnumber;
	}
	
	/**
	 * @param rev 父件ItemRevision
	 * @param bvr 视图类型的视图版本，可以为null
	 * @throws Exception 
	 */
	public BOMInfo(TCComponentItemRevision rev, TCComponentBOMViewRevision bvr) throws Exception {
		this.rev = rev;
		this.bvr = bvr;
		
		if(bvr == null) return;
		// 获取传递历史
		try {
			// Refreshes the five arrays first so the reads below see current values.
			bvr.updateProperties(
				new String[]{"m6_transorg_array", "m6_ERP_num_array", "m6_ERP_start_time_array", 
						"m6_ERP_accept_time_array", "m6_ERP_time_array"});
			
			// The arrays are read in parallel by index and the loop runs over transOrgs, so a
			// shorter companion array throws and ends up as the generic TCException below.
			String[] transOrgs = 	bvr.getTCProperty("m6_transorg_array").getStringValueArray();
			int[] batchIDs = 		bvr.getTCProperty("m6_ERP_num_array").getIntValueArray();
			Date[] requestDates = 	bvr.getTCProperty("m6_ERP_start_time_array").getDateValueArray();
			Date[] acceptDates = 	bvr.getTCProperty("m6_ERP_accept_time_array").getDateValueArray();
			Date[] finishDates = 	bvr.getTCProperty("m6_ERP_time_array").getDateValueArray();
			
			transRecords = new ArrayList<>(transOrgs.length);
			OrgMapper orgMapper = OrgMapper.instance(rev.getSession());
			for(int i=0; i<transOrgs.length; i++) {
				OrgDef transOrg = orgMapper.getByOrgTag(transOrgs[i]);
				// An entry with an unknown org tag or a negative batch number is logged and
				// skipped, and the other entries are still kept.
				if(transOrg == null) {
					new TCException("视图版本“"+bvr+"”第 "+(i+1)+" 个传递组织标识“"+transOrgs[i]+"”无效！").printStackTrace();
					continue;
				}
				if(batchIDs[i] < 0) {
					new TCException("视图版本“"+bvr+"”第 "+(i+1)+" 个传递批号“"+batchIDs[i]+"”无效！").printStackTrace();
					continue;
				}
				transRecords.add(new BOMOrgTrans(transOrg, batchIDs[i], 
						requestDates[i], acceptDates[i], finishDates[i]));
			}
		} catch (TCException e) {
			// TCExceptions pass through unchanged; anything else is printed and replaced by a
			// message that points to the console log.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TCException("视图版本“"+bvr+"”传递ERP记录异常，详见控制台日志。");
		}
	}
	
	private MatInfo matInfo = null;
	public void setMatInfo(MatInfo mi) { this.matInfo = mi; }
	public MatInfo getMatInfo() throws TCException { 
		// Built lazily from rev and then cached; with no rev and nothing set, the result stays
		// null.
		if(matInfo == null && rev != null) matInfo = new MatInfo(rev); 
		return matInfo; 
	}
	
	public String getPartnumber() {
		// After a TCException the value is only logged and stays null, so the next call tries
		// again.
		if(partnumber == null) {
			try {
				partnumber = getMatInfo().partnumber;
			} catch (TCException e) {
				e.printStackTrace();
			}
		}
		return partnumber;
	}
	
	public MatOrgInfo findMatOrgInfo(int orgID) throws Exception
	{
		// Returns null when the material has no record for the org; getMatOrgInfo below turns that
		// case into an exception.
		return getMatInfo().findOrgInfo(orgID);
	}
	
	public MatOrgInfo getMatOrgInfo(int orgID) throws Exception
	{
		MatOrgInfo mat = findMatOrgInfo(orgID);
		if(mat == null) throw new TCException("BOM “"+this+"”"+
				" 没有在组织 “"+orgID+"” 中的分类记录！");
		return mat;
	}
	
	/**
	 * Walks M6_FactoryDerive items recursively. Every org that a released derived revision was
	 * transferred to, once accepted or finished, is marked false so the parent no longer counts
	 * it. visitedUids holds the items on the current path, so only a cycle throws; an item reached
	 * through two paths is walked twice.
	 */
	protected static void deductDerivedOrgs(HashMap<OrgDef, Boolean> dict, HashSet<String> visitedUids, 
			BOMInfo srcBOM) throws Exception
	{
		TCComponent[] relatedComps = srcBOM.rev.getRelatedComponents("M6_FactoryDerive");
		for(TCComponent comp : relatedComps) {
			if(comp instanceof TCComponentItem == false) {
				throw new TCException("发现“"+srcBOM.rev+"”的工厂派生件关系下有类型为“"
						+comp.getType()+"”的对象！");
			}
			
			if(!visitedUids.add(comp.getUid())) {
				throw new TCException("发现“"+comp+"”的工厂派生关系有循环引用！");
			}
			
			TCComponentItem item = (TCComponentItem)comp;
			// Only released revisions are considered, and each goes through cast so its own
			// transfer records are read.
			TCComponentItemRevision[] relRevs = item.getReleasedItemRevisions();
			for(TCComponentItemRevision drvRev : relRevs) {
				BOMInfo drv = BOMInfo.cast(drvRev);
				for(BOMOrgTrans bot : drv.transRecords) {
					// A pending derived transfer only warns, while getEffectiveOrgs throws for the
					// BOM's own pending batches.
					if(bot.finishDate == null && bot.acceptDate == null) {
						new Throwable("警告： 派生件“ "+drvRev+"”上次的传递批次 "+bot.batchID+" 尚未被ERP接受!")
							.printStackTrace();
						continue;
					}
					// Writing false overrides a true from the parent's records, and it also adds
					// orgs the parent never had, which are filtered out later.
					dict.put(bot.transOrg, false);
				}
				deductDerivedOrgs(dict, visitedUids, drv);
			}
			// Removed after the subtree so that a sibling branch can reach the same item again
			// without a false cycle error.
			visitedUids.remove(comp.getUid());
		}
	}
	
	// 获取BOM有效的组织（即在BOMInfo的传递组织列表里，且已被ERP接受的组织）
	public OrgSet getEffectiveOrgs() throws Exception
	{
		// Example: own records for orgs A and B are both accepted, and a released derived
		// revision's accepted transfer went to B; the map becomes {A:true, B:false}, so only A is
		// returned.
		HashMap<OrgDef, Boolean> dict = new HashMap<>();
		for(BOMOrgTrans bot : transRecords) {
			// Any own batch that has neither an accept date nor a finish date stops the whole
			// computation.
			if(bot.finishDate == null && bot.acceptDate == null) 
				throw new TCException("BOM "+rev+" 上次的传递批次 "+bot.batchID+" 尚未被ERP接受!");
			dict.put(bot.transOrg, true);
		}
		// 逐级推导工厂派生件，排除派生件已传递的组织
		deductDerivedOrgs(dict, new HashSet<>(), this);
		ArrayList<OrgDef> orgs = new ArrayList<>(dict.size());
		for(Map.Entry<OrgDef, Boolean> entry : dict.entrySet()) {
			Boolean isEff = entry.getValue();
			// Only entries still true survive; orgs that were only deducted never were effective.
			if(isEff == null || !isEff) continue;
			orgs.add(entry.getKey());
		}
		return new OrgSet(orgs); 
	}
	
	public BOMOrgTrans findTransRecord(OrgDef org) {
		// Matches on the numeric orgID, not the OrgDef object, and returns the first record in
		// stored order or null.
		for(BOMOrgTrans tr : transRecords) 
			if(tr.transOrg.orgID == org.orgID) 
				return tr;
		return null;
	}
	
	// 区分新建中旧的
	private BOMInfo oldInfo = null;
	
	// 区分新建中旧的
	public void setOldRev(TCComponentItemRevision oldRev) throws Exception
	{
		// The old revision goes both to the material info and to the BOM diff baseline; an old
		// revision without a view BVR makes getEdits list every new line as a creation.
		getMatInfo().setOldRev(oldRev);
		// 区分新建中旧的
		oldInfo = BOMInfo.cast(oldRev);
	}
	
	// 区分新建中旧的
	public BOMInfo getOldInfo() { return oldInfo; }
	
	// 差异清单
	private List<BOMEdit> bomEdits = null;
	
	/**
	 * 清单差异记录（包含新建、更改和删除）
	 * @return oldLine==null为新建，否则为修改，具体修改内容在newLine里；
	 * 			newLine==null为删除，否则为修改或新建，具体请查看oldLine；
	 * @throws TCException
	 */
	public List<BOMEdit> getEdits() throws TCException
	{
		// Cached once a call completed; a later setOldRev does not refresh it.
		if(bomEdits != null) return bomEdits;
		
		// The field is only assigned at the return, so an exception here leaves nothing cached and
		// the next call recomputes.
		List<BOMEdit> bomEdits = new ArrayList<>();	// cached once complete
		TCComponentBOMWindow newWin = BOMExt.createBOMWin(bvr);
		TCComponentBOMWindow oldWin = null;
		try {
			BOMInfo oldBOM = getOldInfo();
			if(oldBOM != null && oldBOM.bvr != null) {
				// 需要编辑差异，则以旧版差异为基准的
				oldWin = BOMExt.createBOMWin(oldBOM.bvr);
				Map<Integer, BOMLineInfo> oldSeqs = new HashMap<>();
				// oldSeqs receives the first old line of each part number, keyed by its sequence,
				// for the seq matching in pass 2.
				Map<String, BOMLineInfo> oldPNs = BOMLineInfo.loadChildren(oldWin.getTopBOMLine(), oldSeqs);
				Map<String, BOMLineInfo> newPNs = BOMLineInfo.loadChildren(newWin.getTopBOMLine(), null);
				
				List<BOMLineInfo> chgLines = new ArrayList<>(newPNs.size());	// 候选修改行
				for(BOMLineInfo newLine : newPNs.values()) {
					// 先按件号在旧版中找 newLine
					BOMLineInfo oldLine = oldPNs.remove(newLine.child_partnumber); // remove 是因为已知旧件号不在新件号下的一定是需要删除的
					if(oldLine != null) {
						// 先处理没有编号变化的
						oldSeqs.remove(oldLine.seq);
						if(isLineChanged(oldLine, newLine)) 
							bomEdits.add(new BOMEdit(oldLine, newLine));
					} else {
						// 旧版中没有此件号，留待按序号匹配
						chgLines.add(newLine);
					}
				}
				
				// Pass 2: a new part number takes over the old line at the same sequence, giving
				// one modification instead of a create plus a delete. Example: old seq 10 = P1 and
				// new seq 10 = P2 give one edit P1→P2. An old line is taken once; with no free old
				// line at that seq, oldLine is null, which means a creation.
				for(BOMLineInfo chgLine : chgLines) {
					// 优先替换同序号的行
					BOMLineInfo oldLine = oldSeqs.remove(chgLine.seq);
					// The taken old line is dropped from oldPNs so it is not also reported as
					// deleted.
					if(oldLine != null) oldPNs.remove(oldLine.child_partnumber);
					bomEdits.add(new BOMEdit(oldLine, chgLine));
				}
				
				// 旧版剩余的件号为删除
				for(BOMLineInfo oldLine : oldPNs.values())
					bomEdits.add(new BOMEdit(oldLine, null));
			} else {
				// 不需要记录差异，以新版物料清单为基准
				for(BOMLineInfo li : BOMLineInfo.loadChildren(newWin.getTopBOMLine(), null).values())
					bomEdits.add(new BOMEdit(null, li));
			}
		} finally {
			// Both windows are closed even when loading or comparing fails.
			newWin.close();
			if(oldWin != null) oldWin.close();
		}
		return this.bomEdits = bomEdits;
	}
	
	// 新建清单记录
	private List<BOMEdit> bomCreation = null;
	/**
	 * 新版清单的全部行作为新建记录
	 * @return 各记录的oldLine均为null
	 * @throws TCException
	 */
	public List<BOMEdit> getCreation() throws TCException
	{
		if(bomCreation != null) return bomCreation;
		
		List<BOMEdit> bomCreation = new ArrayList<>();	// cached once complete
		// No new BVR yields an empty list, which is cached as well.
		if(bvr == null) return this.bomCreation = bomCreation;
		
		TCComponentBOMWindow newWin = BOMExt.createBOMWin(bvr);
		
		try {
			for(BOMLineInfo li : BOMLineInfo.loadChildren(newWin.getTopBOMLine(), null).values())
				bomCreation.add(new BOMEdit(null, li));
		} finally {
			newWin.close();
		}
		return this.bomCreation = bomCreation;
	}
	
	// 删除清单差异记录（不包含新建和修改）
	private List<BOMEdit> bomDeletion = null;
	/**
	 * 旧版清单的全部行作为删除记录
	 * @return 各记录的newLine均为null
	 * @throws TCException
	 */
	public List<BOMEdit> getDeletion() throws TCException
	{
		if(bomDeletion != null) return bomDeletion;
		
		List<BOMEdit> bomDeletion = new ArrayList<>();	// cached once complete
		// Without an old revision or its BVR, there is nothing to delete.
		if(oldInfo==null || oldInfo.bvr == null) return this.bomDeletion = bomDeletion;
		TCComponentBOMWindow oldWin = BOMExt.createBOMWin(oldInfo.bvr);
		
		try {
			for(BOMLineInfo li : BOMLineInfo.loadChildren(oldWin.getTopBOMLine(), null).values())
				bomDeletion.add(new BOMEdit(li, null));
		} finally {
			oldWin.close();
		}
		return this.bomDeletion = bomDeletion;
	}
	
	@Override
	public String toString() { return getPartnumber(); }
}
