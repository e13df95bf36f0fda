/*
 * Gathers, for one factory change form, the organization named by its m6_factory property and each
 * attached part or product revision's record in that organization. The constructor fails on an org
 * class id that maps to no org, or on a revision without a record there. getMatsToERP and
 * getMatsToOCM pass each record's ICO to the transfer savers and return a new list. The ERP
 * variant calls both savers and returns copies without transfer records; the OCM variant calls
 * only the OCM saver and returns the records themselves.
 */
package com.branoro.rac.integration;

import com.branoro.rac.integration.erp.MatStateSaver;
import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.ArrayList;
import java.util.List;

/** 通过 M6_FactoryChangeForm 表单变更的零部件在指定组织的信息
 */
public class OACInfo {
	public final TCComponentFolder app;             ///< M6_FactoryChangeForm 表单本身
	public final OrgDef org;                        ///< 异动零部件的组织
	private List<MatOrgInfo> mats = new ArrayList<MatOrgInfo>();

	/** 从 M6_FactoryChangeForm 表单构造
	 * @param app
	 * @throws Exception
	 */
	public OACInfo(TCComponentFolder app) throws Exception {
		// The assert only runs when assertions are enabled, so otherwise any folder type is
		// accepted here.
		assert( app.isTypeOf("M6_FactoryChangeForm") );
		this.app = app;

		// 组织分类信息
		TCProperty orgProp = app.getTCProperty("m6_factory");
		String orgClsId = orgProp.getStringValue();
		this.org = OrgMapper.instance(app.getSession()).getByClassId(orgClsId);
		if (org == null)
			throw new TCException("Invalid org from m6_factory: " + orgClsId);

		// 分析表单的成员
		for (final AIFComponentContext ctx: app.getChildren()) {
			final TCComponent component = (TCComponent)ctx.getComponent();
			// 类型预过滤
			if (!(component.isTypeOf("M6_PartRevision")
					|| component.isTypeOf("M6_DerivePartRevision")
					|| component.isTypeOf("M6_ProductRevision")))
				continue;
			// 零部件分析，得到零部件在指定组织的异动信息
			final TCComponentItemRevision rev = (TCComponentItemRevision)ctx.getComponent();
			final MatInfo matInfo = new MatInfo(rev);
			// Each revision is analyzed in full, then narrowed to the form's single org.
			final MatOrgInfo mat = matInfo.findOrgInfo(org.orgID);
			if (mat == null)
				throw new TCException("零部件“"+rev+"”没有在“"+org+"”的组织记录！");
			mats.add(mat);
		}
	}

	public List<MatOrgInfo> getMatsToERP(TCDBC tcdb) throws Exception {
		final MatStateSaver erpSaver = new MatStateSaver(tcdb);
		final com.branoro.rac.integration.ocm.MatStateSaver ocmSaver
			= new com.branoro.rac.integration.ocm.MatStateSaver(tcdb);
		ArrayList<MatOrgInfo> mats = new ArrayList<MatOrgInfo>();
		for (MatOrgInfo mat: this.mats) {
			// The ERP saver takes 0 and null beside the ICO, while the OCM saver takes the ICO
			// alone.
			erpSaver.transferCleaned(0, mat.ico, null);
			ocmSaver.transferCleaned(mat.ico);
			mats.add(mat.withoutTransRecord());
		}
		return mats;
	}
	public List<MatOrgInfo> getMatsToOCM(TCDBC tcdb) throws Exception {
		final com.branoro.rac.integration.ocm.MatStateSaver ocmSaver
			= new com.branoro.rac.integration.ocm.MatStateSaver(tcdb);
		ArrayList<MatOrgInfo> mats = new ArrayList<MatOrgInfo>();
		for (MatOrgInfo mat: this.mats) {
			ocmSaver.transferCleaned(mat.ico);
			mats.add(mat);
		}
		return mats;
	}
}
