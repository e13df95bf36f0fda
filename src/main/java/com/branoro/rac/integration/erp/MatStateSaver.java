/*
 * Keeps the transfer progress of material master data as four ICS attributes on the material's
 * classification object (ICO): batch, start, accept and finish time. Every callback ignores an obj
 * that is not a TCComponentICO. Started sets the batch and start time and blanks the accept and
 * finish times, accepted and finished set their own time, and cleaned blanks all four. On finish,
 * the org is also appended to the item's m6_mat_trans_orgs list under an item lock.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.ICSHelper;
import com.branoro.rac.integration.MatInfo;
import com.branoro.rac.integration.TCDBC;
import com.branoro.rac.util.OrgDef;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.Date;
import java.util.HashMap;

/**
 * 当传递PLM物料主数据时，将物料的传递状态保存到ICS内。
 * 传递完成时，还把物料已经成功传递到的事业组织记录保存到物料的Item上。
 */
public class MatStateSaver implements TcStateSaver {
    /**
     * Connection passed to every ICSHelper call; it is set once in the constructor.
     */
    protected final TCDBC dbc;

    /**
     * Passes both ICOs to ICSHelper.copyICSProperties together with the same four attribute names
     * that the callbacks below write.
     */
    public static void copyState(TCDBC dbc, TCComponentICO ico, TCComponentICO oldICO) throws Exception {
        ICSHelper.copyICSProperties(dbc, oldICO, ico,
            "传递ERP批号", 
            "传递ERP开始时间", 
            "传递ERP接受时间",
            "传递ERP结束时间"
        );
    }
    
    public MatStateSaver(TCDBC dbc) {
        this.dbc = dbc;
    }

    @Override
    public void transferStarted(int batchID, OrgDef org, TCComponent obj, Date startDate) throws Exception {
        if (!(obj instanceof TCComponentICO)) {
            return;
        }
        
        TCComponentICO ico = (TCComponentICO)obj;
        HashMap<String, String> props = new HashMap<>();
        // The batch ID is stored as decimal text, e.g. 42 becomes "42".
        props.put("传递ERP批号",          String.valueOf(batchID));
        props.put("传递ERP开始时间",    ICSHelper.icsDate0Fromat.format(startDate));
        // Accept and finish times are blanked at start so that values from an earlier batch don't
        // stay next to the new start time.
        props.put("传递ERP接受时间",    "");
        props.put("传递ERP结束时间",    "");
        ICSHelper.updateICSProperties(dbc, ico, props);
    }

    @Override
    public void transferAccepted(int batchID, OrgDef org, TCComponent obj, Date acceptDate) throws Exception {
        if (!(obj instanceof TCComponentICO)) {
            return;
        }
        
        TCComponentICO ico = (TCComponentICO)obj;
        HashMap<String, String> props = new HashMap<>();
        props.put("传递ERP批号",          String.valueOf(batchID));
        // Only the batch and accept time are passed here; the start and finish keys are not in the
        // map.
        props.put("传递ERP接受时间",    ICSHelper.icsDate0Fromat.format(acceptDate));
        ICSHelper.updateICSProperties(dbc, ico, props);
    }


    @Override
    public void transferFinished(int batchID, OrgDef org, TCComponent obj, Date finishDate) throws Exception {
        if (!(obj instanceof TCComponentICO)) {
            return;
        }

        TCComponentICO ico = (TCComponentICO)obj;
        HashMap<String, String> props = new HashMap<>();
        props.put("传递ERP批号",          String.valueOf(batchID));
        props.put("传递ERP结束时间",    ICSHelper.icsDate0Fromat.format(finishDate));
        ICSHelper.updateICSProperties(dbc, ico, props);
        
        // The cast requires the ICO's classified object to be an item revision; anything else
        // throws ClassCastException out of this method.
        TCComponentItemRevision rev = (TCComponentItemRevision)ICSHelper.getClassifiedObject(ico);
        MatInfo mat = new MatInfo(rev);
        // The org is appended only when it is not already recorded, so repeated finish events for
        // one org add no duplicate entry.
        if (!mat.matTransferedOrgs.hasOrg(org)) {
            // 新加入了传递成功的组织
            // 加锁Item，并强制刷新缓存后再追加该组织
            try {
                TCComponentItem item = mat.rev.getItem();
                
                item.lock();
                try {
                    // Without clearing, the read below could return a cached array, and the save
                    // would overwrite entries stored since that array was cached.
                    item.clearCache();
                    
                    TCProperty matTransOrgsProp = item.getTCProperty("m6_mat_trans_orgs");
                    String[] oldOrgs = matTransOrgsProp.getStringValueArray();
                    // Example: ["A","B"] becomes ["A","B", org.toICSClassId()], a new array one
                    // element longer.
                    String[] newOrgs = new String[oldOrgs.length + 1];
                    System.arraycopy(oldOrgs, 0, newOrgs, 0, oldOrgs.length);
                    newOrgs[oldOrgs.length] = org.toICSClassId();
                    matTransOrgsProp.setStringValueArrayData(newOrgs);

                    item.setTCProperties(new TCProperty[] {matTransOrgsProp});
                    item.save();
                } finally {
                    // Unlocking in finally means a failed read or save doesn't leave the item
                    // locked.
                    item.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while locking, updating or saving is reported as a new TCException
                // naming the item; the original exception is only printed.
                throw new TCException("无法保存Item“" + mat.rev.getItem() + "”的传递ERP记录！");
            }
        }
    }

    /**
     * Here obj comes before org, the reverse of the other three callbacks' parameter order.
     */
    @Override
    public void transferCleaned(int batchID, TCComponent obj, OrgDef org) throws Exception {
        if (!(obj instanceof TCComponentICO)) {
            return;
        }

        TCComponentICO ico = (TCComponentICO)obj;
        HashMap<String, String> props = new HashMap<>();
        props.put("传递ERP批号",          "");
        props.put("传递ERP开始时间",    "");
        props.put("传递ERP接受时间",    "");
        props.put("传递ERP结束时间",    "");
        ICSHelper.updateICSProperties(dbc, ico, props);
    }
}
