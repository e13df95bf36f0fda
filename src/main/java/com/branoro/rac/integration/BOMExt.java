/*
 * Supplies the revision rule and the BOM windows that BOMInfo uses to read assemblies. The rule is
 * built once and kept in a static field guarded by the synchronized getter, so whereUsed and
 * createBOMWin share it. createBOMWin opens a window on that rule, and the caller owns the window
 * and must close it.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentBOMWindowType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCComponentRevisionRuleType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class BOMExt {
	private static TCComponentRevisionRule integrationRevRule = null;

	/**
	 * The first call of a session asks the type for a rule named IntegrationRevRule with the single
	 * entry createEntry(1); whereUsed and createBOMWin reuse it after that.
	 */
	public static synchronized TCComponentRevisionRule createIntegrationRevRule(TCSession session) throws TCException
	{
		// Reuse only holds within one session; a different session gets a new rule, which then
		// replaces the cached one.
		if(integrationRevRule != null && integrationRevRule.getSession() == session) return integrationRevRule;
		TCComponentRevisionRuleType ruleType = (TCComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
		TCComponentRevisionRule revRule = ruleType.create("IntegrationRevRule", "Revision Rule for Integration");
		revRule.addEntry(ruleType.createEntry(1));
		return integrationRevRule = revRule;
	}
	
	public static TCComponent[] whereUsed(TCComponentItemRevision rev) throws TCException
	{
		// The where-used query goes through the same shared rule as the BOM windows.
		return rev.whereUsed((short)0, createIntegrationRevRule(rev.getSession()));
	}
	
	/**
	 * 根据BOMViewRevision创建用于装配信息的BOMWindow
	 * @param bvr 带装配信息的物料清单版本
	 * @return 打开BVR的BOMWindow
	 * @throws TCException 
	 */
	public static TCComponentBOMWindow createBOMWin(TCComponentBOMViewRevision bvr) throws TCException
	{
		TCComponentBOMWindowType winType = (TCComponentBOMWindowType)bvr.getSession().getTypeComponent("BOMWindow");
		TCComponentBOMWindow win = winType.create(createIntegrationRevRule(bvr.getSession()));
		try {
			// Only the view revision is passed, so the window's top line comes from the BVR alone.
			win.setWindowTopLine(null, null, null, bvr);
			return win;
		} catch (Exception e) {
			// A failed window is closed here because the caller never receives it; a TCException
			// is rethrown, and any other exception is printed and ends in the null return below.
			if(win != null) win.close();
			if(e instanceof TCException) throw (TCException)e;
			e.printStackTrace();
		}
		return null;
	}
	
	
	
}
