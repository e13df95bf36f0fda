/*
 * Reports, on the given writer, the conditions that block transfer of the parts changed by each
 * change revision attached to a workflow task. For each change revision, checkECO reads the
 * related organisations from its master form and runs checkTopPart on each part and product
 * solution item. It then walks the BOM of each part, product and derived-part solution item
 * through checkTopBom and the recursive checkBomNode, which calls checkMat per distinct child.
 * checkTopPart fills a set of material ids that checkMat consults, so the top parts must be
 * checked before any BOM walk.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCProperty;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tc8.common.TCUtil;

/**
 * 检查ECO相关的协同传递规则
 */
public class CheckPrereqECO
{

    protected final PrintWriter report;

    /**
     * Item ids already visited across every change revision of this task; a repeated id skips its
     * check and subtree, so a part under two changes is reported only against the first.
     */
    private final Set<String> checkedPNs = new HashSet<String>();

    public CheckPrereqECO(PrintWriter report, TCComponentTask task) throws Exception
    {
        this.report = report;
        TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
        for (TCComponent target : targets)
        {
            if (target instanceof TCComponentChangeItemRevision)
                checkECO((TCComponentChangeItemRevision) target);
        }
    }

    protected void checkECO(TCComponentChangeItemRevision eco) throws Exception
    {
        String ecoID = eco.getItem().getProperty("item_id");
        TCComponentForm mf = TCUtil.getRevMasterFormOf(eco);
        TCProperty orgsProp = mf.getTCProperty("m6_relate_org");
        List<OrgDef> orgs = new ArrayList<OrgDef>();
        OrgMapper om = OrgMapper.instance(eco.getSession());
        // One organisation per class id stored in the form's multi-valued property.
        for (String classId : orgsProp.getStringValueArray())
        {
            orgs.add(om.getByClassId(classId));
        }
        OrgSet changeOrgs = new OrgSet(orgs);

        List<TCComponentItemRevision> bomsToCheck = new ArrayList<TCComponentItemRevision>();

        // Material ids (MatOrgInfo.gid) of the top parts in each change organisation; checkMat
        // returns early for a BOM child whose id is in here.
        HashSet<String> mats = new HashSet<String>();

        for (TCComponent c : eco.getRelatedComponents("CMHasSolutionItem"))
        {
            // Only item revisions of the three M6 types are used; derived parts get no top-part
            // check, only a BOM walk.
            if (c instanceof TCComponentItemRevision)
            {
                TCComponentItemRevision rev = (TCComponentItemRevision) c;

                if (rev.isTypeOf("M6_PartRevision"))
                {
                    checkTopPart(ecoID, changeOrgs, rev, mats);
                    bomsToCheck.add(rev);
                }
                else if (rev.isTypeOf("M6_ProductRevision"))
                {
                    checkTopPart(ecoID, changeOrgs, rev, mats);
                    bomsToCheck.add(rev);
                }
                else if (rev.isTypeOf("M6_DerivePartRevision"))
                {
                    bomsToCheck.add(rev);
                }
            }
        }
        // BOMs are walked only after every top part is checked, so mats already holds all top-part
        // ids when checkMat runs.
        for (TCComponentItemRevision rev : bomsToCheck)
        {
            BOMInfo bom = BOMInfo.cast(rev);
            // Revisions with no BOM view are skipped without a report.
            if (bom != null && bom.bvr != null)
                checkTopBom(ecoID, changeOrgs, mats, bom);
        }
    }

    protected void checkTopPart(String ecoID, OrgSet changeOrgs, TCComponentItemRevision rev, Set<String> mats)
            throws Exception
    {

        MatInfo mi = new MatInfo(rev);
        for (OrgDef org : changeOrgs)
        {
            // A part with no record in an organisation is reported and adds nothing to mats for
            // that organisation.
            MatOrgInfo mat = mi.findOrgInfo(org.orgID);
            if (mat == null)
            {
                report.println("ECO“" + ecoID + "”更改的零部件“" + mi + "”没有在组织“" + org + "”中的分类记录！");
                continue;
            }
            // A positive batch id means the record is already in a transfer batch; it is reported
            // but still added to mats.
            if (mat.getBatchID() > 0)
            {
                report.println("ECO“" + ecoID + "”更改的零部件“" + mat + "”已在批次“" + mat.getBatchID() + "”中传递！");
            }
            mats.add(mat.gid);
        }
    }

    protected void checkTopBom(String ecoID, OrgSet changeOrgs, Set<String> mats, BOMInfo bom) throws Exception
    {
        // Only the children of the top line reach checkBomNode, and finally closes the window even
        // when a check throws.
        TCComponentBOMWindow win = BOMExt.createBOMWin(bom.bvr);
        try
        {
            TCComponentBOMLine topLine = win.getTopBOMLine();

            for (AIFComponentContext ctx : topLine.getChildren())
            {
                TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
                checkBomNode(cLine, ecoID, changeOrgs, mats);
            }

        }
        finally
        {
            win.close();
        }
    }

    protected void checkBomNode(TCComponentBOMLine line, String ecoID, OrgSet changeOrgs, Set<String> mats)
            throws Exception
    {
        // Keyed by item id, so different revisions of one item share one check.
        String partnumber = line.getProperty("bl_item_item_id");
        if (checkedPNs.contains(partnumber))
            return;
        else
            checkedPNs.add(partnumber);
        
        TCComponentItemRevision rev = line.getItemRevision();
        if (rev == null)
        {
            report.println("ECO“" + ecoID + "”更改的BOM中包含不可传递的子零部件：" + line);
            return;
        }
        // Runs for leaves as well; the checks below only apply to lines that have children.
        MatInfo mi = checkMat(rev, ecoID, changeOrgs, mats);
        AIFComponentContext[] children = line.getChildren();
        if (children == null || children.length < 1)
        { // 没有子零部件，不需要检查
            return;
        }
        // A child with sub-lines but no BOM view revision is reported, and its subtree is left
        // unchecked.
        TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) line.getReferenceProperty("bl_bomview_rev");
        if (bvr == null)
        {
            report.println("ECO“" + ecoID + "”更改的BOM中包含不可传递的子BOM视图：" + line);
            return;
        }
        // Built only to name the sub-BOM in the report.
        BOMInfo cBom = new BOMInfo(rev, bvr);
        for (OrgDef org : changeOrgs)
        {
            // One report for each change organisation that lacks the BOM transfer; unlike the
            // plain BOM check, a sub-BOM that is already transferred is still descended into.
            if (!mi.bomTransferedOrgs.hasOrg(org))
            {
                report.println("ECO“" + ecoID + "”更改的子BOM“" + cBom + "”尚未传递到组织 " + org);
            }
        }
        for (AIFComponentContext ctx : children)
        {
            TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
            checkBomNode(cLine, ecoID, changeOrgs, mats);
        }
    }

    protected MatInfo checkMat(TCComponentItemRevision rev, String ecoID, OrgSet changeOrgs, Set<String> mats)
            throws Exception
    {

        MatInfo mi = new MatInfo(rev);
        for (OrgDef org : changeOrgs)
        {
            // Built like MatOrgInfo.gid: orgID + '/' adds the char code, e.g. org 10 and part "A100"
            // give "57A100"; a match returns at once and skips the remaining orgs.
            String gid = (org.orgID + '/') + mi.partnumber;
            if (mats.contains(gid))
                return mi;

            // A part not transferred to an organisation is reported, and its record lookup for
            // that organisation is skipped.
            if (!mi.matTransferedOrgs.hasOrg(org))
            {
                report.println("ECO“" + ecoID + "”更改的子零部件“" + mi + "”未传递到组织 " + org);
                continue;
            }
            MatOrgInfo mat = mi.findOrgInfo(org.orgID);
            if (mat == null)
                report.println("ECO“" + ecoID + "”更改的子零部件“" + rev + "”没有在组织“" + org.orgID + "”中的记录！");
        }
        // The material info is returned whether or not anything was reported.
        return mi;
    }
}
