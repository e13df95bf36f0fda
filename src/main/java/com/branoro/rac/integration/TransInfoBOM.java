/*
 * Builds, for a workflow task, the set of BOM changes to send to one target organization. The
 * constructor reads the organization from the root task, then takes each product, part or
 * derived-part revision attached as a target and passes its BOM to checkAddTopBom. checkAddTopBom
 * opens a BOM window and walks the structure depth-first through checkAddBoms, and every line with
 * children goes through checkAddBom. checkAddBom decides whether a BOM is recorded in the map
 * keyed by part number, and a false result stops the walk into that subtree. A matchBatchID above
 * zero switches from skipping already-transferred BOMs to requiring that they were transferred in
 * that batch.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 从选定对象中系统化取出多种类型的BOM信息，放入集合备用。
 * 
 * 支持按指定批次执行BOM匹配。
 * 
 */
public class TransInfoBOM {
    // 指定要匹配的批次ID（如果没有指定，则传0入）
    //  因此0值是无效ID
    public final int matchBatchID;

    // 目标组织
    private OrgDef org = null;

    // 集合需要执行变更的BOM，以物料编码为键
    private Map<String, OrgBOMChange> boms = new HashMap<String, OrgBOMChange>();

    public TransInfoBOM(TCComponentTask task) throws Exception {
        // Batch ID 0 means no batch matching, so BOMs already transferred to the organization are
        // skipped instead of required.
        this(0, task);
    }

    public TransInfoBOM(int batchID, TCComponentTask task) throws Exception {
        matchBatchID = batchID;

        // The organization comes from the root task, so a subtask uses the process-level setting.
        TCComponentTask root = task.getRoot();

        // 获得流程指定的目标组织，未设置时报错
        // 注：即使属性不存在也不在此处出错，统一在下面判断
        try {
            // A missing property or an unknown tag is caught and printed, so the single null check
            // below reports every such case the same way.
            String orgTag = root.getTCProperty("m6_current_org").getStringValue();
            org = OrgMapper.instance().getByOrgTag(orgTag);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Every later check needs the organization, so construction stops here with a TCException.
        if (org == null)
            throw new TCException("\u6d41\u7a0b\u672a\u8bbe\u7f6e\u76ee\u6807\u7ec4\u7ec7\uff01");

        // 遍历所有目标对象，查找所有物料版本，递归其下可以传递的BOM
        TCComponent[] targets = task.getRelatedComponents("root_target_attachments");
        // Attachments of any other type are ignored, and the three branches below apply the same
        // logic.
        for (TCComponent target : targets) {
            if (target.isTypeOf("M6_ProductRevision")) {
                TCComponentItemRevision rev = (TCComponentItemRevision)target;

                // 如果已经标注了本次传递组织，则跳过不取（批次匹配时除外）
                MatInfo mi = new MatInfo(rev);
                // In batch mode a revision already marked as transferred is still examined,
                // because checkAddBom then requires that mark; otherwise marked revisions are
                // dropped before any BOM window is opened.
                if (matchBatchID > 0 || !mi.bomTransferedOrgs.hasOrg(org)) {
                    BOMInfo bom = BOMInfo.cast(rev);
                    // A revision without a BOM view revision has no structure to send.
                    if (bom != null && bom.bvr != null)
                        checkAddTopBom(bom);
                }
            }
            else if (target.isTypeOf("M6_PartRevision")) {
                TCComponentItemRevision rev = (TCComponentItemRevision)target;

                // 如果已经标注了本次传递组织，则跳过不取（批次匹配时除外）
                MatInfo mi = new MatInfo(rev);
                if (matchBatchID > 0 || !mi.bomTransferedOrgs.hasOrg(org)) {
                    BOMInfo bom = BOMInfo.cast(rev);
                    if (bom != null && bom.bvr != null)
                        checkAddTopBom(bom);
                }
            }
            else if (target.isTypeOf("M6_DerivePartRevision")) {
                TCComponentItemRevision rev = (TCComponentItemRevision)target;

                // 如果已经标注了本次传递组织，则跳过不取（批次匹配时除外）
                MatInfo mi = new MatInfo(rev);
                if (matchBatchID > 0 || !mi.bomTransferedOrgs.hasOrg(org)) {
                    BOMInfo bom = BOMInfo.cast(rev);
                    if (bom != null && bom.bvr != null)
                        checkAddTopBom(bom);
                }
            }
        }
    }

    // 将需要处理的顶层BOM，及下级BOM添加到列表
    protected void checkAddTopBom(BOMInfo bom) throws Exception {
        if (bom.bvr == null)
            return;

        // 打开BOM窗口，只有存在下级行时才处理
        TCComponentBOMWindow win = BOMExt.createBOMWin(bom.bvr);
        // The finally block closes the window even when a check throws partway through the walk.
        try {
            TCComponentBOMLine topLine = win.getTopBOMLine();
            
            AIFComponentContext[] children = topLine.getChildren();
            // A top BOM with no child lines is not recorded at all.
            if (children == null || children.length < 1)
                return;

            // 先检查顶层BOM自身
            if (!checkAddBom(topLine.getItemRevision(), bom.bvr))
                return;

            // Children are visited only after the top BOM was accepted, each through the recursive
            // check.
            for (AIFComponentContext ctx : children) {
                TCComponentBOMLine cLine = (TCComponentBOMLine)(ctx.getComponent());
                checkAddBoms(cLine);
            }
        }
        finally {
            win.close();
        }
    }

    // 检查其下级行，找出所有可以递归传送的BOM
    protected void checkAddBoms(TCComponentBOMLine line) throws Exception {
        // 每一行必须能取得零部件版本
        TCComponentItemRevision rev = line.getItemRevision();
        // A line without a revision aborts the whole collection instead of being skipped.
        if (rev == null)
            throw new TCException("BOM\u201c" + line.parent() + "\u201d\u4e2d\u5305\u542b\u4e0d\u53ef\u4f20\u9012\u7684\u96f6\u90e8\u4ef6\uff1a" + line);

        // 已经没有任何子级，则对下面的检查没有意义
        AIFComponentContext[] children = line.getChildren();
        // Leaf lines carry no BOM of their own, so only lines that have children can become BOM
        // changes.
        if (children == null || children.length < 1)
            return;

        // 同样必须能找到BOM对象，不能存在匿名BOM
        TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision)line.getReferenceProperty("bl_bomview_rev");
        // A line with children but no BOM view revision aborts the collection.
        if (bvr == null)
            throw new TCException("\u65e0\u6cd5\u83b7\u5f97BOM\u89c6\u56fe\u7248\u672c\uff1a" + line);

        // 检查需要添加的自身BOM行
        // 如果确实没有添加，则没有继续向下检查的意义
        if (!checkAddBom(rev, bvr))
            return;

        // 递归逐层查找下级BOM
        for (AIFComponentContext ctx : children) {
            // Recursion depth follows the BOM depth, one call per line with children.
            TCComponentBOMLine cLine = (TCComponentBOMLine)(ctx.getComponent());

            // 递归向下检查
            checkAddBoms(cLine);
        }
    }

    // 通过检查单个BOM是否可以传送，并添加到列表来决定是否接着下级查找
    //  如果该层BOM没有添加，不执行递归检查
    protected boolean checkAddBom(TCComponentItemRevision rev, TCComponentBOMViewRevision bvr) throws Exception {
        // The part number is checked before the duplicate test, so a temporary number throws even
        // for a part met again.
        MatInfo mi = new MatInfo(rev);

        // 必须已生成正式编码（以P开头的视为未生成）
        if (mi.partnumber.startsWith("P"))
            throw new TCException("BOM\u201c" + rev + "\u201d\u5c1a\u672a\u751f\u6210\u6b63\u5f0f\u7f16\u7801\uff01");

        // 如果该零件已经分析过，就没有必要再重复分析
        if (boms.containsKey(mi.partnumber))
            return false;

        // Flags are read for the target organization's ID, so the same part may be ignored for one
        // organization and not another.
        MatOrgInfo mat = mi.getOrgInfo(org.orgID);

        // 忽略相关研发BOM
        if (mat.ignoreBOM())
            return false;

        // 是虚拟件，也不传递BOM
        if (mat.isVP())
            return false;

        // 批次匹配时，BOM必须已经传递到目标组织
        if (matchBatchID > 0) {
            // In batch mode a BOM missing the transfer mark throws and ends construction, while
            // the batch-record checks below only log and skip.
            if (!mi.bomTransferedOrgs.hasOrg(org))
                throw new TCException("BOM\u201c" + bvr + "\u201d\u5c1a\u672a\u4f20\u9012\u5230ERP\uff01");
        }
        // 非批次匹配时，已传递到目标组织的BOM不再传递
        else if (mi.bomTransferedOrgs.hasOrg(org))
            return false;

        // 构造BOM信息，检查BOM转入批次
        BOMInfo bom = new BOMInfo(rev, bvr);
        // A null record means this BOM has no transfer record for the organization.
        BOMOrgTrans ot = bom.findTransRecord(org);

        // 批次匹配时，BOM必须在指定批次中传递；否则不能已有传递记录
        // 每个条件都有详细提示信息输出
        if (matchBatchID > 0) {
            // Example: with matchBatchID 5, a record in batch 3 is logged and skipped, and because
            // false is returned its children are not visited.
            if (ot == null) {
                System.err.println("BOM\u201c" + bom + "\u201d\u672a\u4f20\u9012ERP\uff0c\u4e0d\u5217\u5165\u6279\u6b21\u201c" + matchBatchID + "\u201d\u3002");
                return false;
            }
            else if (ot.batchID != matchBatchID) {
                System.err.println("BOM\u201c" + bom + "\u201d\u5728\u53e6\u5916\u6279\u6b21\u201c" + ot.batchID + "\u201d\u4e2d\u4f20\u9012\uff0c\u4e0d\u5217\u5165\u6279\u6b21\u201c" + matchBatchID + "\u201d\u3002");
                return false;
            }
        }
        else if (ot != null) {
            // Outside batch mode any existing record, in whatever batch, blocks a repeat transfer.
            System.err.println("BOM\u201c" + bom + "\u201d\u5df2\u7ecf\u5728\u6279\u6b21\u201c" + ot.batchID + "\u201d\u4e2d\u88ab\u4f20\u9012\u5230\uff0c\u4e0d\u518d\u91cd\u590d\u4f20\u9012\u3002");
            return false;
        }

        // 记录该BOM为待传递的变更
        // This is the only place a BOM is added. Returning true lets the caller descend into its
        // child lines.
        boms.put(mi.partnumber, new OrgBOMChange(bom, org, bom.getCreation()));

        // True tells the caller to continue into this BOM's child lines; a part met again later
        // returns false above, so each subtree is walked once.
        return true;
    }

    // 返回所有符合传递要求的BOM
    public Collection<OrgBOMChange> getBOMs() {
        // The values view of a HashMap follows no BOM order and reflects the map directly.
        return boms.values();
    }
}
