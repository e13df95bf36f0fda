/*
 * Gathers master data for a part or product revision into final fields, read once at construction
 * from the item, the revision master form, classification objects and two database tables. A
 * derive-part revision is first swapped for the released revision of its source item. setOldRev
 * attaches a MatInfo for an older revision. isChanged compares the two, and the per-organization
 * MatOrgInfo objects from listAllOrgInfos and findOrgInfo receive that older revision too.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tc8.common.TCUtil;

public class MatInfo {

	/**
	 * The revision actually read, which for a derive part is the source item's released revision,
	 * not the one passed in.
	 */
	public final TCComponentItemRevision rev;
	public final TCComponentForm revMF;
	public final MideaItemType type;

	public final String partnumber;
	public final String uom;
	public final String name;
	public final String ename;
	public final String desc;
	public final String designNum;
	public final String saleCode;
	public final String saleModel;
	public final OrgSet matTransferedOrgs;
	public final OrgSet bomTransferedOrgs;
	/**
	 * Count of classification objects on the revision whose class id starts with ORG.
	 */
	public final int orgCount;
	/**
	 * Newest evaluated cost from PM6_HISTORYCOST, or 0 when none is recorded.
	 */
	public final double cost;

	public final double weight;
	public final String gentype;
	
	/**
	 * Follows the item's M6_DeriveFrom relation to the active sequence of the related revision.
	 * With directAncestor it returns that first step. Otherwise it keeps walking while the result
	 * is still an M6_DerivePartRevision and returns the first ancestor of another type, or null. A
	 * uid seen twice throws instead of looping forever.
	 */
	public static TCComponentItemRevision derivedFromRev(TCComponentItemRevision rev, boolean directAncestor) throws TCException {
		TCComponentItemRevision sRev = TCUtil.activeSeqOf((TCComponentItemRevision) rev.getItem().getRelatedComponent("M6_DeriveFrom"));

		if (directAncestor) {
			return sRev;
		}

		HashSet<String> visitedUids = new HashSet<String>();
		while (sRev != null && sRev.isTypeOf("M6_DerivePartRevision")) {
			if (!visitedUids.add(sRev.getUid())) {
				throw new TCException("发现“" + sRev + "”的派生自关系有循环引用！");
			}
			sRev = TCUtil.activeSeqOf((TCComponentItemRevision) sRev.getItem().getRelatedComponent("M6_DeriveFrom"));
		}
		return sRev;
	}

	public MatInfo(TCComponentItemRevision rev) throws TCException {
		// A derive part with id A100-02 resolves to item A100 of the same item type, and the first
		// released revision replaces rev. A missing hyphen, missing item or missing released
		// revision each throw.
		if (rev.isTypeOf("M6_DerivePartRevision")) {
			String partnumber = rev.getItem().getProperty("item_id");
			int sepPos = partnumber.lastIndexOf('-');
			if (sepPos < 0) {
				throw new TCException("派生件“" + rev + "”编号中应该包含“-”！");
			}
			partnumber = partnumber.substring(0, sepPos);
			TCComponentItem itm = rev.getItem().getTypeComponent().find(partnumber);
			if (itm == null) {
				throw new TCException("找不到派生件“" + rev + "”的源件！");
			}
			TCComponentItemRevision[] revs = itm.getReleasedItemRevisions();
			if (revs == null || revs.length < 1) {
				throw new TCException("零部件“" + itm + "”尚未发布！");
			}
			rev = revs[0];
		}

		TCComponentItem item = rev.getItem();
		String partnumber = item.getProperty("item_id");
		// This check applies to the resolved item, so for a derive part it tests the source item's
		// id.
		if (partnumber.startsWith("P")) {
			throw new TCException("禁止传递P开头的临时零部件编码[" + partnumber + "]！");
		}

		// 产品编号去掉最后一个“-”及其后的部分。
		if (item.isTypeOf("M6_Product")) {
			int sepPos = partnumber.lastIndexOf('-');
			// sepPos > 0 leaves an id unchanged when its only hyphen is the first character.
			if (sepPos > 0) {
				partnumber = partnumber.substring(0, sepPos);
			}
		}

		desc = rev.getProperty("object_desc");

		this.rev = rev;

		OrgMapper om = OrgMapper.instance(rev.getSession());

		// Re-reads both org properties so the arrays below reflect current values.
		item.updateProperties(new String[] { "m6_mat_trans_orgs", "m6_bom_trans_orgs" });

		String[] matOrgArray = item.getTCProperty("m6_mat_trans_orgs").getStringValueArray();
		OrgDef[] matOrgs = new OrgDef[matOrgArray.length];
		for (int i = 0; i < matOrgs.length; ++i) {
			matOrgs[i] = om.getByClassId(matOrgArray[i]);
		}
		matTransferedOrgs = new OrgSet(matOrgs);

		String[] bomOrgArray = item.getTCProperty("m6_bom_trans_orgs").getStringValueArray();
		OrgDef[] bomOrgs = new OrgDef[bomOrgArray.length];
		for (int i = 0; i < bomOrgs.length; ++i) {
			bomOrgs[i] = om.getByClassId(bomOrgArray[i]);
		}
		bomTransferedOrgs = new OrgSet(bomOrgs);

		int orgCount = 0;
		for (TCComponentICO ico : rev.getClassificationObjects()) {
			String icoClassId = ico.getProperty("object_type_id");
			if (icoClassId.startsWith("ORG")) {
				++orgCount;
			}
		}
		this.orgCount = orgCount;

		TCDBC dbc = new TCDBC(rev.getSession());
		String[] costs = dbc.executeQuery("select PM6_EVALUATE_COST from PM6_HISTORYCOST where PM6_PART_NUMBER " + DBC.sm(partnumber) + " order by PM6_EVALUATE_DATE desc");
		// Only the first row of the date-descending result is used; a non-numeric cost makes
		// parseDouble throw.
		cost = costs != null && costs.length > 0 ? Double.parseDouble(costs[0]) : 0;

		revMF = TCUtil.getRevMasterFormOf(rev);

		name = revMF.getProperty("m6_object_name");
		ename = revMF.getProperty("m6_engish_name");

		// Each branch assigns every type-dependent final field once. Products take their sale
		// model from pM6_ProductModel through the product model, falling back to an empty string.
		// Parts get weight 0 when the property is absent.
		if (item.isTypeOf("M6_Product")) {
			this.type = MideaItemType.PRODUCT;
			this.designNum = revMF.getProperty("m6_design_code");
			this.saleCode = revMF.getProperty("m6_sale_code");

			String product_model = revMF.getProperty("m6_product_model");
			if (product_model != null && product_model.length() >= 1) {
				String[] result = dbc.executeQuery("select pM6_sale_model from pM6_ProductModel where pM6_item_id " + DBC.sm(product_model));
				if (result != null && result.length > 0) {
					saleModel = result[0];
				} else {
					saleModel = "";
				}
			} else {
				saleModel = "";
			}

			weight = 0;
			this.gentype = null;

		} else if (item.isTypeOf("M6_Part")) {
			this.type = MideaItemType.ASSEMBLY;
			this.designNum = "";
			this.saleCode = "";
			this.saleModel = "";

			TCProperty weightP = revMF.getTCProperty("m6_weight");
			weight = weightP == null ? 0 : weightP.getDoubleValue();
			gentype = revMF.getTCProperty("m6_gentype").getStringValue();

		} else {
			this.type = MideaItemType.UNKNOWN;
			this.designNum = "";
			this.saleCode = "";
			this.saleModel = "";
			weight = 0;
			gentype = null;
		}

		// Assigned late because the local may have been trimmed for products above.
		this.partnumber = partnumber;

		// Defaults to 件. M^2 and M^3 are replaced by their written names, and 张 folds into 件.
		String uom = "件";
		TCComponent uomObj = item.getReferenceProperty("uom_tag");
		if (uomObj != null) {
			uom = uomObj.getProperty("symbol");
			if ("M^2".equals(uom)) {
				uom = "平方米";
			} else if ("M^3".equals(uom)) {
				uom = "立方米";
			}
			if ("张".equals(uom)) {
				uom = "件";
			}
		}
		this.uom = uom;
	}

	/**
	 * Builds a MatOrgInfo for every classification object whose OrgMapper org id is non-zero.
	 */
	public List<MatOrgInfo> listAllOrgInfos() throws Exception {
		List<MatOrgInfo> infos = new ArrayList<MatOrgInfo>();
		for (TCComponentICO ico : rev.getClassificationObjects()) {
			if (OrgMapper.getOrgId(ico) != 0) {
				MatOrgInfo info = new MatOrgInfo(this, ico);
				if (this.oldInfo != null) {
					info.setOldRev(this.oldInfo.rev);
				}
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * 找不到时返回空值。
	 *
	 * @param orgId
	 *            组织Id
	 * @return null代表找不到。
	 * @throws Exception
	 */
	public MatOrgInfo findOrgInfo(int orgId) throws Exception {

		// Returns on the first classification object with the requested org id, building a new
		// MatOrgInfo on each call.
		for (TCComponentICO ico : rev.getClassificationObjects()) {
			if (OrgMapper.getOrgId(ico) == orgId) {
				MatOrgInfo mat = new MatOrgInfo(this, ico);
				if (this.oldInfo != null) {
					mat.setOldRev(this.oldInfo.rev);
				}
				return mat;
			}
		}

		return null;
	}

	public MatOrgInfo getOrgInfo(int orgId) throws Exception {
		MatOrgInfo mat = findOrgInfo(orgId);
		if (mat == null) {
			throw new TCException("物料“" + partnumber + "”没有在组织“" + orgId + "”中的分类记录！");
		}
		return mat;
	}

	/**
	 * Set only by setOldRev; while null, isChanged reports true.
	 */
	private MatInfo oldInfo = null;

	/**
	 * Passing the same revision object again, compared by reference, skips rebuilding and its
	 * repeated lookups.
	 */
	public void setOldRev(TCComponentItemRevision oldRev) throws TCException {
		if (oldInfo != null && oldInfo.rev == oldRev) {
			return;
		}
		oldInfo = new MatInfo(oldRev);
	}

	public MatInfo getOldInfo() {
		return oldInfo;
	}

	/**
	 * Compares type, unit, names, description, design number, sale code, sale model, cost and
	 * weight; org sets, orgCount and gentype are not compared.
	 */
	public boolean isChanged() {
		if (oldInfo == null) {
			return true;
		}
		if (type != oldInfo.type) {
			return true;
		}
		if (isDiff(uom, oldInfo.uom)) {
			return true;
		}
		if (isDiff(name, oldInfo.name)) {
			return true;
		}
		if (isDiff(ename, oldInfo.ename)) {
			return true;
		}
		if (isDiff(desc, oldInfo.desc)) {
			return true;
		}
		if (isDiff(designNum, oldInfo.designNum)) {
			return true;
		}
		if (isDiff(saleCode, oldInfo.saleCode)) {
			return true;
		}
		if (isDiff(saleModel, oldInfo.saleModel)) {
			return true;
		}
		if (isDiff(cost, oldInfo.cost)) {
			return true;
		}
		if (isDiff(weight, oldInfo.weight)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return partnumber;
	}

	public static boolean isDiff(String s1, String s2) {
		if (s1 == null) {
			if (s2 == null) {
				return false;
			} else {
				return true;
			}
		} else {
			if (s2 == null) {
				return true;
			} else {
				return !s1.equals(s2);
			}
		}
	}

	/**
	 * Two NaNs count as equal, unlike ==, while 0.0 and -0.0 also count as equal because ==
	 * decides.
	 */
	public static boolean isDiff(double n1, double n2) {
		if (Double.isNaN(n1)) {
			return !Double.isNaN(n2);
		}
		if (n1 == n2) {
			return false;
		}
		return true;
	}

}
