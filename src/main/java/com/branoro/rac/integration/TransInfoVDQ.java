/*
 * Gathers the sample confirmation forms of a workflow for one target organisation. The
 * organisation comes from the root task's m6_current_org tag, and construction fails when it does
 * not map. Root targets that are folders of any of the three listed types become VDQInfo records
 * keyed by part number. A form for another organisation aborts construction, and so does a second
 * form for the same part number. Callers read the records through getInfos.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * VDQ（样品确认单）流程的传递工具类
 * 1.零部件样品确认单(M6_PartConfirm)
 * 2.样品借用确认(M6_PartConfirmBorrow)
 * 3.非零部件样品确认(M6_NOTest_PartConfirm)
 */
public class TransInfoVDQ {
	private OrgDef org = null;
	private Map<String, VDQInfo> vdqs = new HashMap<String, VDQInfo>();
	
	public TransInfoVDQ(TCComponentTask task) throws Exception {
		final TCComponentTask root = task.getRoot();
		
		// 获取目标组织
		try {
			String orgTag = root.getTCProperty("m6_current_org").getStringValue();
			this.org = OrgMapper.instance().getByOrgTag(orgTag);
		} catch (Exception e) {
			// Only printed; lookup failures turn into the missing-organisation exception that
			// follows.
			e.printStackTrace();
		}
		if(this.org == null) {throw new TCException("流程未设置目标组织！");}
		
		// 从流程目标对象获取样品确认单
		TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
		for (TCComponent target : targets) {
			if(target instanceof TCComponentFolder && (target.isTypeOf("M6_PartConfirm") || 
					target.isTypeOf("M6_PartConfirmBorrow") || target.isTypeOf("M6_NOTest_PartConfirm"))) {
				TCComponentFolder app = (TCComponentFolder) target;
				VDQInfo vdq = new VDQInfo(app);
				if(vdq.org.orgID != org.orgID) {throw new TCException("流程目标样品确认单“"+vdq+"”对应组织“"+vdq.org+"”与流程目标组织“"+org+"”不一致！");}
				// Keying by part number lets the duplicate check run before insertion, so the
				// whole workflow fails rather than sending one part twice.
				if(vdqs.containsKey(vdq.partnumber)) {		// 处理重复的零件，添加之前检查
					throw new TCException("同一流程对“"+vdq.partnumber+"”重复封样！");
				}
				vdqs.put(vdq.partnumber, vdq);
			}
		}
	}
	
	/**
	 * The values view is backed by the map and follows hash order, not attachment order.
	 */
	public Collection<VDQInfo> getInfos() {
		return vdqs.values();
	}
}
