/*
 * Cleans up one batch, dbc.getBatchID(), for the MAT, BOM or VDQ interface. It reads the batch's
 * request rows, resolves each PLM_OBJ uid to a Teamcenter object, and tells every saver that the
 * object was cleaned. It then copies the rows to the matching _LOG table and deletes them. An
 * object that can't be resolved is reported on standard error and skipped for the savers, but its
 * row is still logged and deleted. The purge methods only notify savers for given collections and
 * don't touch the database.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.MatOrgInfo;
import com.branoro.rac.integration.OrgBOMChange;
import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;

import java.util.Collection;

/**
 * 清理传递PLM到ERP请求的操作者
 */
public class TransRequestCleaner {
    public final ERPDBC dbc;
    protected final TcStateSaver[] savers;

    /**
     * Savers receive each clean event in array order; with no savers, only the database rows are
     * moved.
     */
    public TransRequestCleaner(ERPDBC dbc, TcStateSaver ... savers) {
        this.dbc = dbc;
        this.savers = savers;
    }

    public void cleanMAT() throws Exception {
        TCSession session = RACUIUtil.getTCSession();

        // With one selected column, the loop treats each array element as one row's uid.
        String[] resultArray = dbc.executeQuery("select PLM_OBJ from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=" + dbc.getBatchID());
        for (int i = 0; i < resultArray.length; i++) {
            String icoUid = resultArray[i];

            TCComponentICO ico = null;
            try {
                ico = (TCComponentICO) session.getComponentManager().getTCComponent(icoUid);
            } catch (Exception e) {
                // A missing or wrongly typed object only prints a stack trace, leaving ico null so
                // that row is skipped for the savers.
                new Throwable("Can't find transfered ICO of uid: " + icoUid, e).printStackTrace();
            }
            if (ico != null) {
                for (TcStateSaver saver : savers) {
                    // Here the org comes from the ICO itself, not from the table as in cleanBOM
                    // and cleanVDQ.
                    saver.transferCleaned(dbc.getBatchID(), ico, OrgMapper.instance(ico.getSession()).getByICO(ico));
                }
            }
        }

        // Logging must run before deleting; in the reverse order the select would find no rows and
        // the batch would be removed without a log copy.
        dbc.executeUpdate("insert into PLM_ITEM_UPDATE_REQUEST_LOG select * from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=" + dbc.getBatchID());
        dbc.executeUpdate("delete from PLM_ITEM_UPDATE_REQUEST where  BATCH_ID=" + dbc.getBatchID());
    }

    public void cleanBOM() throws Exception {
        TCSession session = RACUIUtil.getTCSession();

        String[] resultArray = dbc.executeQuery("select ORGANIZATION_ID, PLM_OBJ from PLM_BOM_UPDATE_REQUEST " +
                "where BATCH_ID=" + dbc.getBatchID());
        // Two selected columns come back flattened, so the loop steps by two: element i is
        // ORGANIZATION_ID and i+1 is PLM_OBJ. For example, ["101","uidA","102","uidB"] gives two
        // rows.
        for (int i = 0; i < resultArray.length; i += 2) {
            // parseInt throws on a non-numeric org ID, which ends the whole clean before any rows
            // are logged or deleted.
            int orgID = Integer.parseInt(resultArray[i]);
            String bvrUid = resultArray[i + 1];

            // Rows whose PLM_OBJ equals this fixed string get no saver call, but they are still
            // logged and deleted below.
            if ("AAAAAAAAAAAAAA".equals(bvrUid)) {
                continue;
            }

            BOMInfo bom = null;
            try {
                TCComponent transObj = session.getComponentManager().getTCComponent(bvrUid);
                // PLM_OBJ may name a BOM view revision or an item revision; for an item revision,
                // BOMInfo.cast supplies the BOMInfo.
                if (transObj instanceof TCComponentBOMViewRevision) {
                    TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) transObj;
                    TCComponentItemRevision rev = BOMInfo.findRevForBVR(bvr);
                    bom = new BOMInfo(rev, bvr);
                } else {
                    TCComponentItemRevision rev = (TCComponentItemRevision) transObj;
                    bom = BOMInfo.cast(rev);
                }
            } catch (Exception e) {
                new Throwable("Can't find transfered BOM of uid: " + bvrUid, e).printStackTrace();
            }

            // The savers receive the BVR, so a BOMInfo without one gets no saver call.
            if (bom != null && bom.bvr != null) {
                OrgDef org = OrgMapper.instance(bom.rev.getSession()).getByOrgId(orgID);
                for (TcStateSaver saver : savers) {
                    saver.transferCleaned(dbc.getBatchID(), bom.bvr, org);
                }
            }
        }

        dbc.executeUpdate("insert into PLM_BOM_UPDATE_REQUEST_LOG select * from PLM_BOM_UPDATE_REQUEST where BATCH_ID=" + dbc.getBatchID());
        dbc.executeUpdate("delete from PLM_BOM_UPDATE_REQUEST where  BATCH_ID=" + dbc.getBatchID());
        
        // BOM lines have no log table here; they are deleted outright.
        dbc.executeUpdate("delete from PLM_BOM_UPDATE_LINES where  BATCH_ID=" + dbc.getBatchID());
    }

    public void cleanVDQ() throws Exception {
        TCSession session = RACUIUtil.getTCSession();

        String[] resultArray = dbc.executeQuery("select ORGANIZATION_ID, PLM_OBJ from PLM_VENDOR_QUALIFY_REQUEST where BATCH_ID=" + dbc.getBatchID());
        for (int i = 0; i < resultArray.length; i += 2) {
            int orgID = Integer.parseInt(resultArray[i]);
            String appUid = resultArray[i + 1];

            TCComponentFolder app = null;
            try {
                // The VDQ object must be a folder; any other type fails the cast and is skipped.
                app = (TCComponentFolder) session.getComponentManager().getTCComponent(appUid);
            } catch (Exception e) {
                new Throwable("Can't find transfered App of uid: " + appUid, e).printStackTrace();
            }
            if (app != null) {
                OrgDef org = OrgMapper.instance(app.getSession()).getByOrgId(orgID);
                for (TcStateSaver saver : savers) {
                    saver.transferCleaned(dbc.getBatchID(), app, org);
                }
            }
        }

        dbc.executeUpdate("insert into PLM_VENDOR_QUALIFY_REQUEST_LOG select * from PLM_VENDOR_QUALIFY_REQUEST where BATCH_ID=" + dbc.getBatchID());
        dbc.executeUpdate("delete from PLM_VENDOR_QUALIFY_REQUEST where  BATCH_ID=" + dbc.getBatchID());
    }

    /**
     * Unlike the clean methods, purge only resets saved state for the given entries under the
     * current batch ID and leaves the request tables untouched.
     */
    public void purgeMAT(Collection<MatOrgInfo> mats) throws Exception {
        for (MatOrgInfo mat : mats) {
            for (TcStateSaver saver : savers) {
                saver.transferCleaned(dbc.getBatchID(), mat.ico, mat.org);
            }
        }
    }

    /**
     * Savers receive each change's BVR together with its target org.
     */
    public void purgeBOM(Collection<OrgBOMChange> boms) throws Exception {
        for (OrgBOMChange orgBom : boms) {
            for (TcStateSaver saver : savers) {
                saver.transferCleaned(dbc.getBatchID(), orgBom.bom.bvr, orgBom.targetOrg);
            }
        }
    }
}
