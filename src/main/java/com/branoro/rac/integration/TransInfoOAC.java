/*
 * Gathers the factory attribute change forms attached to a workflow. It resolves the target
 * organisation from the root task's m6_current_org tag and fails if none maps. Each
 * M6_FactoryChangeForm folder among the root targets is wrapped in OACInfo and kept in attachment
 * order. A form whose organisation id differs from the target aborts construction. Duplicates are
 * not filtered.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.ArrayList;
import java.util.List;

/**
 * OAC（工厂属性变更单）流程的传递工具类
 */
public class TransInfoOAC {
	private OrgDef org = null;
	private ArrayList<OACInfo> oacs = new ArrayList<OACInfo>();
	
	public TransInfoOAC(TCComponentTask task) throws Exception {
		final TCComponentTask root = task.getRoot();
		
		// 获取目标组织
		try {
			String orgTag = root.getTCProperty("m6_current_org").getStringValue();
			this.org = OrgMapper.instance().getByOrgTag(orgTag);
		} catch (Exception e) {
			// The exception is only printed; a null org then raises the "no target organisation"
			// error below.
			e.printStackTrace();
		}
		if(this.org == null) {throw new TCException("流程未设置目标组织！");}
		
		// 从流程目标对象获取变更单（M6_FactoryChangeForm）
		TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
		for (TCComponent target : targets) {
			if(target instanceof TCComponentFolder && target.isTypeOf("M6_FactoryChangeForm")) {
				TCComponentFolder app = (TCComponentFolder) target;
				OACInfo oac = new OACInfo(app);
				if(oac.org.orgID != org.orgID) {throw new TCException("工厂属性变更单“"+app+"”对应组织“"+oac.org+"”与流程目标组织“"+org+"”不一致！");}
				oacs.add(oac);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers affect this object.
	 */
	public List<OACInfo> getInfos() {
		return oacs;
	}
}
