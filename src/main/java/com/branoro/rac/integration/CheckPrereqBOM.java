/*
 * Reports, on the given writer, which products and parts of a workflow task are not ready for
 * transfer to the organisation set on the task's root. The constructor does all the work: it finds
 * the organisation, checks each target's own transfer state, then walks the target's BOM through
 * checkTopBom and the recursive checkBomNode, which calls checkMat for each distinct child. The
 * organisation and the visited part numbers are shared by all targets of one instance.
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

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

/**
 * 检查BOM相关的协同传递规则
 */
public class CheckPrereqBOM
{

    /**
     * Target organisation; stays null when the lookup fails, and then no target is checked.
     */
    private OrgDef org = null;
    protected final PrintWriter report;

    /**
     * Item ids already visited by checkBomNode across every target BOM; a repeated id is skipped
     * together with its whole subtree.
     */
    private final Set<String> checkedPNs = new HashSet<String>();
    
    public CheckPrereqBOM(PrintWriter report, TCComponentTask task) throws Exception
    {
        this.report = report;
        // The organisation is read from the root task, while the targets come from the given task.
        TCComponentTask root = task.getRoot();
        try
        {
            String orgTag = root.getTCProperty("m6_current_org").getStringValue();
            org = OrgMapper.instance().getByOrgTag(orgTag);
        }
        catch (Exception e)
        {
            // A failed lookup is only printed, so it ends in the missing-organisation report
            // below.
            e.printStackTrace();
        }
        if (org == null)
        {
            report.println("流程未设置目标组织！");
            return;
        }
        TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
        for (TCComponent target : targets)
        {
            if (target.isTypeOf("M6_ProductRevision"))
            {
                TCComponentItemRevision rev = (TCComponentItemRevision) target;
                MatInfo mi = new MatInfo(rev);
                if (!mi.matTransferedOrgs.hasOrg(org))
                    report.println("产品“" + rev + "”尚未传递到组织： " + org);
                BOMInfo bom = BOMInfo.cast(rev);
                if(bom != null && bom.bvr != null) {
                	checkTopBom(bom);
                }
            }
            else if (target.isTypeOf("M6_PartRevision"))
            {
                TCComponentItemRevision rev = (TCComponentItemRevision) target;
                MatInfo mi = new MatInfo(rev);
                if (!mi.matTransferedOrgs.hasOrg(org))
                    report.println("部品“" + rev + "”尚未传递到组织： " + org);
                BOMInfo bom = BOMInfo.cast(rev);
                if(bom != null && bom.bvr != null) {
                	checkTopBom(bom);
                }
            }
            else if (target.isTypeOf("M6_DerivePartRevision"))
            {
                TCComponentItemRevision rev = (TCComponentItemRevision) target;
                BOMInfo bom = BOMInfo.cast(rev);
                // For derived parts the material data comes through BOMInfo, and the report names
                // the part number rather than the revision.
                MatInfo mi = bom.getMatInfo();
                if (!mi.matTransferedOrgs.hasOrg(org))
                    report.println("部品“" + mi.partnumber + "”尚未传递到组织： " + org);
                if(bom != null && bom.bvr != null) {
                	checkTopBom(bom);
                }
            }
        }
    }

    protected void checkTopBom(BOMInfo bom) throws Exception
    {
    	if(bom.bvr == null) return;
        // The window is closed in finally, so it is released even when a child check throws; only
        // the children of the top line reach checkBomNode.
        TCComponentBOMWindow win = BOMExt.createBOMWin(bom.bvr);
        try
        {
            TCComponentBOMLine topLine = win.getTopBOMLine();

            for (AIFComponentContext ctx : topLine.getChildren())
            {
                TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
                checkBomNode(cLine);
            }
        }
        finally
        {
            win.close();
        }
    }

    protected void checkBomNode(TCComponentBOMLine line) throws Exception
    {
        // Keyed by item id, so different revisions of one item are checked only once.
        String partnumber = line.getProperty("bl_item_item_id");
        if (checkedPNs.contains(partnumber))
            return;
        else
            checkedPNs.add(partnumber);
        
        
        TCComponentItemRevision rev = line.getItemRevision();
        // A line with no item revision is reported and not descended into.
        if (rev == null)
        {
            report.println("BOM中包含不可传递的零部件：" + line);
            return;
        }
        MatOrgInfo mat = checkMat(rev);
        // If the part's BOM is already transferred to the organisation, its subtree is not walked;
        // a missing classification record (null) never stops the descent.
        if (mat != null && mat.item.bomTransferedOrgs.hasOrg(org))
            return;
        AIFComponentContext[] children = line.getChildren();
        if (children == null || children.length < 1)
            return;
        for (AIFComponentContext ctx : children)
        {
            TCComponentBOMLine cLine = (TCComponentBOMLine) ctx.getComponent();
            checkBomNode(cLine);
        }
    }

    protected MatOrgInfo checkMat(TCComponentItemRevision rev) throws Exception
    {
        MatInfo mi = new MatInfo(rev);
        if (!mi.matTransferedOrgs.hasOrg(org))
        {
            report.println("零部件“" + rev + "”尚未传递到组织“" + org + "”！");
        }
        // Both reports can fire for one part; the returned record is null when the part has no
        // classification in the organisation.
        MatOrgInfo mat = mi.findOrgInfo(org.orgID);
        if (mat == null)
            report.println("零部件“" + rev + "”没有在组织“" + org + "”的分类记录！");
        return mat;
    }
}
