/*
 * Sends material, BOM and ECO confirmation data from Teamcenter to the OCM web services, using
 * stubs taken from the shared WSC instance. The material and BOM methods first build every request
 * object, splitting them into a change (ECN) list and a create list, then call the ECN service
 * before the create service. Only after every call returns "S" do they record acceptance through
 * the given saver, so a failure leaves the whole batch unrecorded. TCException passes through
 * unchanged, while any other exception is printed and replaced by a TCException carrying a
 * registry message. sendSyncChange uses the same send order but records nothing.
 */
package com.branoro.rac.integration.ocm;

import com.branoro.rac.integration.BOMEdit;
import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.BOMLineInfo;
import com.branoro.rac.integration.MatInfo;
import com.branoro.rac.integration.MatOrgInfo;
import com.branoro.rac.integration.OrgBOMChange;
import com.branoro.rac.integration.SyncChange;
import com.branoro.rac.integration.SyncEdit;
import com.branoro.rac.util.OrgDef;
import com.elvatix.tcservice.createBom.TC_Create_Bom;
import com.elvatix.tcservice.createBom.TC_Create_BomResponse;
import com.elvatix.tcservice.creatematerial.TC_Create_Material;
import com.elvatix.tcservice.creatematerial.TC_Create_MaterialResponse;
import com.elvatix.tcservice.ecnBom.TC_ECN_Bom;
import com.elvatix.tcservice.ecnBom.TC_ECN_BomResponse;
import com.elvatix.tcservice.ecnmaterial.TC_ECN_Material;
import com.elvatix.tcservice.ecnmaterial.TC_ECN_MaterialResponse;
import com.elvatix.tcservice.orderbom.TC_OrderBomResponse;
import com.elvatix.tcservice.orderbom.TC_OrderBomServiceHttpBindingStub;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own beyond the WSC, so one instance can run several sends in turn against
 * the same services.
 */
public class TransSender {
	
	/**
	 * Every send method asks this WSC for its service stub at call time rather than caching it
	 * here.
	 */
	public TransSender(WSC wsc) {
		this.wsc = wsc;
	}
	
	//物料
	public void sendMAT(int batchID, String ecoID, Collection<MatOrgInfo> mats, MatStateSaver matSaver) throws Exception {
		// Builds one request per material that OCM has not yet accepted. It uses the ECN path only
		// when the material has old info and that old info was itself accepted, and the create
		// path otherwise; for example, a revised material whose previous revision never reached
		// OCM goes out as a create.
		Registry reg = Registry.getRegistry(this);
		// Holds only the materials that got a request, which are the ones marked accepted once
		// both service calls succeed.
		ArrayList<MatOrgInfo> transferedMats = new ArrayList<MatOrgInfo>(mats.size());
		ArrayList<TC_ECN_Material> ems = new ArrayList<TC_ECN_Material>();
		ArrayList<TC_Create_Material> cms = new ArrayList<TC_Create_Material>();
		for (MatOrgInfo mat : mats) {
			// A non-null accept date means an earlier batch already delivered this material, so it
			// is logged and skipped; re-running a batch therefore does not resend it.
			Date acceptDate = matSaver.getTransferAcceptDate(mat.ico);
			if (acceptDate != null) {
				System.err.println("物料“"+mat+"”已于“"+acceptDate+"”传递到OCM，不再重复传递。");
				continue;
			}
			transferedMats.add(mat);
			MatInfo item = mat.item;
			MatOrgInfo oldMat = mat.getOldInfo();
			if (oldMat != null) {
				// Old info counts only if OCM accepted it; clearing oldMat here routes the
				// material to the create request instead of a change.
				acceptDate = matSaver.getTransferAcceptDate(oldMat.ico);
				if (acceptDate == null)
					oldMat = null;
			}
			if (oldMat != null) {
				TC_ECN_Material em = new TC_ECN_Material();
				em.setBATCH_ID(batchID);
				// A null or empty ecoID is sent as "NOECO"; the create request carries no ECO code
				// at all.
				em.setECO_CODE(ecoID != null && ecoID.length() >= 1 ? ecoID : "NOECO");
				em.setOrganization_ID(mat.org.orgID);
				em.setMaterial_Code(item.partnumber);
				em.setMaterial_Name(item.desc);
				em.setMaterial_EName(item.ename);
				em.setMaterial_Desc(item.desc);
				em.setMaterial_Unit(item.uom);
				em.setMaterial_TssType(item.type.OCM_TYPE);
				em.setMaterial_DrawId(item.partnumber);
				em.setCommodity_Code(item.designNum);
				em.setSale_Code(item.saleModel);
				em.setPurch_Flag(mat.purchaseFlag);
				em.setMaterial_Weight(new BigDecimal(item.weight));
				// Any gentype not matched below maps to standard type 3. The change and create paths
				// match the same codes and labels.
				int ocmStdType = 3;
				if ("m6standard".equals(item.gentype) || "标准件".equals(item.gentype))
					ocmStdType = 1;
				else if ("m6general".equals(item.gentype) || "通用件".equals(item.gentype))
					ocmStdType = 2;
				else if ("m6material".equals(item.gentype))
					ocmStdType = 2;
				em.setMaterial_StdType(ocmStdType);
				// Only an active flag of 'Y' gives status 2; any other value, including blank,
				// gives 1.
				em.setMaterial_Status(mat.active == 'Y' ? 2 : 1);
				// When WSC reports a null field, the whole call aborts inside this loop, before
				// any request is sent and before anything is recorded.
				if (WSC.pojoHasNullFields(em)) {
					throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
				}
				ems.add(em);
			}
			else {
				TC_Create_Material cm = new TC_Create_Material();
				cm.setBATCH_ID(batchID);
				cm.setOrganization_ID(mat.org.orgID);
				cm.setMaterial_Code(item.partnumber);
				cm.setMaterial_Name(item.desc);
				cm.setMaterial_EName(item.ename);
				cm.setMaterial_Desc(item.desc);
				cm.setMaterial_Unit(item.uom);
				cm.setMaterial_TssType(item.type.OCM_TYPE);
				cm.setMaterial_Drawid(item.partnumber);
				cm.setCommodity_Code(item.designNum);
				cm.setSale_Code(item.saleModel);
				cm.setPurch_Flag(mat.purchaseFlag);
				cm.setMaterial_Weight(new BigDecimal(item.weight));
				int ocmStdType = 3;
				// Same mapping as the change path: both standard codes give 1, the general codes
				// and m6material give 2, anything else 3.
				if ("标准件".equals(item.gentype) || "m6standard".equals(item.gentype))
					ocmStdType = 1;
				else if ("通用件".equals(item.gentype) || "m6general".equals(item.gentype) || "m6material".equals(item.gentype))
					ocmStdType = 2;
				cm.setMaterial_StdType(ocmStdType);
				cm.setMaterial_Status(mat.active == 'Y' ? 2 : 1);
				if (WSC.pojoHasNullFields(cm)) {
					throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
				}
				cms.add(cm);
			}
		}
		try {
			// Taken once before the calls, so every material in this batch is recorded with the
			// same accept time.
			Date acceptDate = new Date();
			if (!ems.isEmpty()) {
				for (TC_ECN_Material em : ems) {
					WSC.dumpPojo(em, "ecn material: ");
				}
				TC_ECN_MaterialResponse resp = wsc.getEcnMaterialStub().ecnMaterial(ems.toArray(new TC_ECN_Material[ems.size()]));
				// Any flag other than "S", including null, is a failure; the returned log is
				// appended so the user sees OCM's reason, and the create call below is then not
				// made.
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_ECN_MAT_FAILED", "OCM物料更改失败: \n")+resp.getRET_LOG());
				}
			}
			if (!cms.isEmpty()) {
				for (TC_Create_Material cm : cms) {
					WSC.dumpPojo(cm, "create material: ");
				}
				TC_Create_MaterialResponse resp = wsc.getCreateMaterialStub().create_Material(cms.toArray(new TC_Create_Material[cms.size()]));
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_CREATE_MAT_FAILED", "OCM物料创建失败: \n")+resp.getRET_LOG());
				}
			}
			// Reached only when both calls succeeded, so a later failure leaves every material
			// unrecorded and a later call builds them all again.
			for (MatOrgInfo mat : transferedMats) {
				matSaver.transferAccepted(mat.ico, batchID, acceptDate);
			}
		}
		catch (TCException e) {
			throw e;
		}
		catch (Exception e) {
			// The original exception is only printed; the TCException thrown here does not carry
			// it as a cause.
			e.printStackTrace();
			throw new TCException(reg.getString("OCM_MAT_FAILED", "向OCM发送物料数据失败"));
		}
	}
	
	/**
	 * Appends this BOM's requests to the caller's lists instead of sending them. Lines for a BOM
	 * with no old info become create lines; otherwise each edit is turned into ECN lines whose
	 * FUNCTION code is 1 to add, 3 to remove and 2 when the child part stays the same.
	 */
	protected void processOneBOM(int batchID, String ecoID, OrgBOMChange orgBom
			, List<TC_ECN_Bom> ebs
			, List<TC_Create_Bom> cbs) throws Exception {
		BOMInfo bom = orgBom.bom;
		int targetOrgID = orgBom.targetOrg.orgID;
		// The create path walks the BOM's own edits, while the change path below walks the edits
		// held in orgBom.
		if (bom.getOldInfo() == null) {
			for (BOMEdit edit : bom.getEdits()) {
				BOMLineInfo newLine = edit.newLine;
				TC_Create_Bom cb = new TC_Create_Bom();
				cb.setBATCH_ID(batchID);
				cb.setBOM_Code(bom.getMatInfo().partnumber);
				cb.setComp_Code(newLine.child_partnumber);
				cb.setOrganization_ID(targetOrgID);
				cb.setQty(new BigDecimal(newLine.getQty()));
				cb.setLocation(newLine.location);
				cb.setNote(newLine.note);
				cb.setRationflag(1);
				cb.setSearch_no(newLine.seq);
				WSC.dumpPojo(cb, "create bom line: ");
				if (WSC.pojoHasNullFields(cb)) {
					throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
				}
				cbs.add(cb);
			}
		}
		else {
			// Only null is rejected here; an empty ecoID passes and is sent as is, unlike the
			// "NOECO" default used for materials.
			if (ecoID == null)
				throw new TCException("必须通过ECO更改BOM！");
			for (BOMEdit edit : orgBom.edits) {
				// No old line means a new component, described entirely by the new line's values.
				if (edit.oldLine == null) {	// add component
					TC_ECN_Bom eb = new TC_ECN_Bom();
					eb.setBATCH_ID(batchID);
					eb.setBOM_Code(bom.getMatInfo().partnumber);
					eb.setComp_Code(edit.newLine.child_partnumber);
					eb.setOrganization_ID(targetOrgID);
					eb.setQTY(new BigDecimal(edit.newLine.getQty()));
					eb.setFUNCTION(1);
					eb.setECO_CODE(ecoID);
					eb.setLOCATION(edit.newLine.location);
					eb.setNote(edit.newLine.note);
					eb.setRationflag(1);
					eb.setSearch_No(edit.newLine.seq);
					eb.setReplace_Code("");	// 被替代料号
					WSC.dumpPojo(eb, "ecn bom line: ");
					if (WSC.pojoHasNullFields(eb)) {
						throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
					}
					ebs.add(eb);
				}
				else if (edit.newLine == null) {	// remove component
					TC_ECN_Bom eb = new TC_ECN_Bom();
					eb.setBATCH_ID(batchID);
					eb.setBOM_Code(bom.getMatInfo().partnumber);
					eb.setComp_Code(edit.oldLine.child_partnumber);
					eb.setOrganization_ID(targetOrgID);
					eb.setQTY(new BigDecimal(edit.oldLine.getQty()));
					eb.setFUNCTION(3);
					eb.setECO_CODE(ecoID);
					eb.setLOCATION(edit.oldLine.location);
					eb.setNote(edit.oldLine.note);
					eb.setRationflag(1);
					eb.setSearch_No(edit.oldLine.seq);
					eb.setReplace_Code("");	// 被替代料号
					WSC.dumpPojo(eb, "ecn bom line: ");
					if (WSC.pojoHasNullFields(eb)) {
						throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
					}
					ebs.add(eb);
				}
				else if (edit.oldLine.child_partnumber.equals(edit.newLine.child_partnumber)) {	// modify qty
					TC_ECN_Bom eb = new TC_ECN_Bom();
					eb.setBATCH_ID(batchID);
					eb.setBOM_Code(bom.getMatInfo().partnumber);
					eb.setComp_Code(edit.newLine.child_partnumber);
					eb.setOrganization_ID(targetOrgID);
					eb.setQTY(new BigDecimal(edit.newLine.getQty()));
					eb.setFUNCTION(2);
					eb.setECO_CODE(ecoID);
					eb.setLOCATION(edit.newLine.location);
					eb.setNote(edit.newLine.note);
					eb.setRationflag(1);
					eb.setSearch_No(edit.newLine.seq);
					eb.setReplace_Code("");	// 被替代料号
					WSC.dumpPojo(eb, "ecn bom line: ");
					if (WSC.pojoHasNullFields(eb)) {
						throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
					}
					ebs.add(eb);
				}
				else {	// replace
					// A different child becomes two lines that both name the old child in
					// Replace_Code; for example, old A replaced by B gives function 3 for A and
					// then function 1 for B. This removal line takes the new quantity but the old
					// location, note and sequence.
					TC_ECN_Bom eb = new TC_ECN_Bom();
					eb.setBATCH_ID(batchID);
					eb.setBOM_Code(bom.getMatInfo().partnumber);
					eb.setComp_Code(edit.oldLine.child_partnumber);
					eb.setOrganization_ID(targetOrgID);
					eb.setQTY(new BigDecimal(edit.newLine.getQty()));
					eb.setFUNCTION(3);
					eb.setECO_CODE(ecoID);
					eb.setLOCATION(edit.oldLine.location);
					eb.setNote(edit.oldLine.note);
					eb.setRationflag(1);
					eb.setSearch_No(edit.oldLine.seq);
					eb.setReplace_Code(edit.oldLine.child_partnumber);	// 被替代料号
					WSC.dumpPojo(eb, "ecn bom line: ");
					if (WSC.pojoHasNullFields(eb)) {
						throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
					}
					ebs.add(eb);

					// Second line of the pair adds the new child with all of the new line's
					// values.
					eb = new TC_ECN_Bom();
					eb.setBATCH_ID(batchID);
					eb.setBOM_Code(bom.getMatInfo().partnumber);
					eb.setComp_Code(edit.newLine.child_partnumber);
					eb.setOrganization_ID(targetOrgID);
					eb.setQTY(new BigDecimal(edit.newLine.getQty()));
					eb.setFUNCTION(1);
					eb.setECO_CODE(ecoID);
					eb.setLOCATION(edit.newLine.location);
					eb.setNote(edit.newLine.note);
					eb.setRationflag(1);
					eb.setSearch_No(edit.newLine.seq);
					eb.setReplace_Code(edit.oldLine.child_partnumber);	// 被替代料号
					WSC.dumpPojo(eb, "ecn bom line: ");
					if (WSC.pojoHasNullFields(eb)) {
						throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
					}
					ebs.add(eb);
				}
			}
		}
	}
	
	//物料清单
	public void sendBOM(int batchID, String ecoID, Collection<OrgBOMChange> boms, BomStateSaver bomSaver) throws Exception {
		// Unlike sendMAT, no BOM is skipped for an earlier acceptance; each one is queued and
		// recorded. A throw from processOneBOM stops the loop before any service call.
		Registry reg = Registry.getRegistry(this);
		ArrayList<OrgBOMChange> transferedBOMs = new ArrayList<OrgBOMChange>(boms.size());
		ArrayList<TC_ECN_Bom> ebs = new ArrayList<TC_ECN_Bom>();
		ArrayList<TC_Create_Bom> cbs = new ArrayList<TC_Create_Bom>();
		for (OrgBOMChange orgBom : boms) {
			transferedBOMs.add(orgBom);
			processOneBOM(batchID, ecoID, orgBom, ebs, cbs);
		}
		try {
			Date acceptDate = new Date();
			if (!ebs.isEmpty()) {
				// Lines are not dumped here because processOneBOM already dumped each one while
				// building it.
				TC_ECN_BomResponse resp = wsc.getEcnBOMStub().ecn_Bom(ebs.toArray(new TC_ECN_Bom[ebs.size()]));
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_ECN_BOM_FAILED", "OCM BOM更改失败: \n")+resp.getRET_LOG());
				}
			}
			if (!cbs.isEmpty()) {
				TC_Create_BomResponse resp = wsc.getCreateBOMStub().create_Bom(cbs.toArray(new TC_Create_Bom[cbs.size()]));
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_CREATE_BOM_FAILED", "OCM BOM创建失败: \n")+resp.getRET_LOG());
				}
			}
			for (OrgBOMChange orgBom : transferedBOMs) {
				// Acceptance is keyed by the BOM's bvr and the target org, so the same BOM sent to
				// two orgs gets two records.
				bomSaver.transferAccepted(orgBom.bom.bvr, orgBom.targetOrg.orgID, batchID, acceptDate);
			}
		}
		catch (TCException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new TCException(reg.getString("OCM_BOM_FAILED", "向OCM发送BOM数据失败"));
		}
	}
	
	//通知
	public void confirmEC(ECInfo info) throws Exception {
		// Confirms each ECO revision in info.ecos with its own call, in list order. The first
		// rejection throws, so ECOs earlier in the list stay confirmed and later ones are never
		// sent.
		Registry reg = Registry.getRegistry(this);
		try {
			TC_OrderBomServiceHttpBindingStub obs = wsc.getOrderBOMStub();
			for (TCComponentChangeItemRevision eco : info.ecos) {
				// A TCException from reading item_id passes straight through the catch below,
				// unchanged.
				String ecoID = eco.getItem().getProperty("item_id");
				System.err.println("Confirming ECO '"+ecoID+"' ...");// 确认OCM接收修改通知单
				TC_OrderBomResponse resp = obs.ecn_OrderBom(ecoID);
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_CONFIRM_EC_FAILED", 
							"OCM拒绝实施ECO '"+ecoID+"': \n")+resp.getRET_LOG());
				}
			}
		}
		catch (TCException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new TCException(reg.getString("OCM_CONFIRM_EC_FAILED", "OCM确认ECO失败"));
		}
	}
	
	//同步更改
	public void sendSyncChange(int batchID, String ecoID, List<SyncChange> syncChgs) throws Exception {
		// Builds ECN lines from SyncChange edits with the same FUNCTION rules as processOneBOM,
		// but repeats them for each effective org of the BOM. For example, a BOM effective in two
		// orgs where only one has its material active yields lines for that one org only.
		Registry reg = Registry.getRegistry(this);
		ArrayList<TC_ECN_Bom> ebs = new ArrayList<TC_ECN_Bom>();
		ArrayList<TC_Create_Bom> cbs = new ArrayList<TC_Create_Bom>();
		for (SyncChange sc : syncChgs) {
			BOMInfo bom = sc.bom;
			// A BOM whose material has no org with a transferred BOM is skipped entirely, so sync
			// only updates BOMs OCM already holds.
			if (bom.getMatInfo().bomTransferedOrgs.numOfOrgs() < 1)
				continue;
			for (OrgDef targetOrg : bom.getEffectiveOrgs()) {
				int targetOrgID = targetOrg.orgID;
				// Orgs where the material is not active ('Y') get no lines, even if the BOM is
				// effective there.
				if (bom.getMatInfo().getOrgInfo(targetOrgID).active != 'Y')
					continue;
				for (SyncEdit edit : sc.edits) {
					if (edit.oldChild == null) {	// add component
						TC_ECN_Bom eb = new TC_ECN_Bom();
						eb.setBATCH_ID(batchID);
						eb.setBOM_Code(bom.getMatInfo().partnumber);
						eb.setComp_Code(edit.getNewChildPartnumber());
						eb.setOrganization_ID(targetOrgID);
						eb.setQTY(new BigDecimal(edit.newQty));
						eb.setFUNCTION(1);
						// ecoID is passed through unchecked here; processOneBOM by contrast
						// rejects null.
						eb.setECO_CODE(ecoID);
						eb.setLOCATION(edit.newLocation);
						eb.setNote(edit.newNote);
						eb.setRationflag(1);
						eb.setSearch_No(edit.seq);
						eb.setReplace_Code("");	// 被替代料号
						WSC.dumpPojo(eb, "ecn bom line: ");
						if (WSC.pojoHasNullFields(eb)) {
							throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
						}
						ebs.add(eb);
					}
					else if (edit.newChild == null) {	// remove component
						TC_ECN_Bom eb = new TC_ECN_Bom();
						eb.setBATCH_ID(batchID);
						eb.setBOM_Code(bom.getMatInfo().partnumber);
						eb.setComp_Code(edit.getOldChildPartnumber());
						eb.setOrganization_ID(targetOrgID);
						eb.setQTY(new BigDecimal(edit.oldQty));
						eb.setFUNCTION(3);
						eb.setECO_CODE(ecoID);
						eb.setLOCATION(edit.oldLocation);
						eb.setNote(edit.oldNote);
						eb.setRationflag(1);
						eb.setSearch_No(edit.seq);
						eb.setReplace_Code("");	// 被替代料号
						WSC.dumpPojo(eb, "ecn bom line: ");
						if (WSC.pojoHasNullFields(eb)) {
							throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
						}
						ebs.add(eb);
					}
					else if (edit.getOldChildPartnumber().equals(edit.getNewChildPartnumber())) {	// modify qty
						TC_ECN_Bom eb = new TC_ECN_Bom();
						eb.setBATCH_ID(batchID);
						eb.setBOM_Code(bom.getMatInfo().partnumber);
						eb.setComp_Code(edit.getNewChildPartnumber());
						eb.setOrganization_ID(targetOrgID);
						eb.setQTY(new BigDecimal(edit.newQty));
						eb.setFUNCTION(2);
						eb.setECO_CODE(ecoID);
						eb.setLOCATION(edit.newLocation);
						eb.setNote(edit.newNote);
						eb.setRationflag(1);
						eb.setSearch_No(edit.seq);
						eb.setReplace_Code("");	// 被替代料号
						WSC.dumpPojo(eb, "ecn bom line: ");
						if (WSC.pojoHasNullFields(eb)) {
							throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
						}
						ebs.add(eb);
					}
					else {	// replace
						// The removal half of a replace uses the new quantity with the old
						// location and note; both halves share edit.seq.
						TC_ECN_Bom eb = new TC_ECN_Bom();
						eb.setBATCH_ID(batchID);
						eb.setBOM_Code(bom.getMatInfo().partnumber);
						eb.setComp_Code(edit.getOldChildPartnumber());
						eb.setOrganization_ID(targetOrgID);
						eb.setQTY(new BigDecimal(edit.newQty));
						eb.setFUNCTION(3);
						eb.setECO_CODE(ecoID);
						eb.setLOCATION(edit.oldLocation);
						eb.setNote(edit.oldNote);
						eb.setRationflag(1);
						eb.setSearch_No(edit.seq);
						eb.setReplace_Code(edit.getOldChildPartnumber());	// 被替代料号
						WSC.dumpPojo(eb, "ecn bom line: ");
						if (WSC.pojoHasNullFields(eb)) {
							throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
						}
						ebs.add(eb);

						eb = new TC_ECN_Bom();
						eb.setBATCH_ID(batchID);
						eb.setBOM_Code(bom.getMatInfo().partnumber);
						eb.setComp_Code(edit.getNewChildPartnumber());
						eb.setOrganization_ID(targetOrgID);
						eb.setQTY(new BigDecimal(edit.newQty));
						eb.setFUNCTION(1);
						eb.setECO_CODE(ecoID);
						eb.setLOCATION(edit.newLocation);
						eb.setNote(edit.newNote);
						eb.setRationflag(1);
						eb.setSearch_No(edit.seq);
						eb.setReplace_Code(edit.getOldChildPartnumber());	// 被替代料号
						WSC.dumpPojo(eb, "ecn bom line: ");
						if (WSC.pojoHasNullFields(eb)) {
							throw new TCException("OCM接口服务已经更新，需要调整PLM接口程序！");
						}
						ebs.add(eb);
					}
				}
			}
		}
		// Same ECN-then-create order and "S" check as sendBOM, but no saver is involved, so
		// nothing is recorded as accepted.
		try {
			if (!ebs.isEmpty()) {
				TC_ECN_BomResponse resp = wsc.getEcnBOMStub().ecn_Bom(ebs.toArray(new TC_ECN_Bom[ebs.size()]));
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_ECN_BOM_FAILED", "OCM BOM更改失败: \n")+resp.getRET_LOG());
				}
			}
			if (!cbs.isEmpty()) {
				TC_Create_BomResponse resp = wsc.getCreateBOMStub().create_Bom(cbs.toArray(new TC_Create_Bom[cbs.size()]));
				if (!"S".equals(resp.getRET_FLAG())) {
					throw new TCException(reg.getString("OCM_CREATE_BOM_FAILED", "OCM BOM创建失败: \n")+resp.getRET_LOG());
				}
			}
		}
		catch (TCException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new TCException(reg.getString("OCM_BOM_FAILED", "向OCM发送BOM数据失败"));
		}
	}

	
	/**
	 * Set once by the constructor and shared by every send method; public so callers can reach the
	 * same service stubs.
	 */
	public final WSC wsc;


}
