/*
 * Reads and writes the OCM transfer state stored in a material's classification object. The batch
 * number goes in the "传递OCM批号" attribute and the accept time in "传递OCM接受时间". Both are accessed
 * through ICSHelper over the TCDBC connection passed in.
 */
package com.branoro.rac.integration.ocm;

import com.branoro.rac.integration.ICSHelper;
import com.branoro.rac.integration.TCDBC;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCException;

import java.util.Date;
import java.util.HashMap;

public class MatStateSaver {
    protected final TCDBC dbc;

    public static void copyState(TCDBC dbc, TCComponentICO ico, TCComponentICO oldICO) throws Exception {
        // Carries both transfer attributes over from the old classification object to the new one.
        ICSHelper.copyICSProperties(dbc, oldICO, ico, "传递OCM批号", "传递OCM接受时间");
    }

    public MatStateSaver(TCDBC dbc) {
        this.dbc = dbc;
    }

    public Date getTransferAcceptDate(TCComponentICO ico) throws Exception {
        String values[] = ICSHelper.getICSProperties(dbc, ico, "传递OCM接受时间");
        // An empty result means the attribute is missing from the classification, which is treated
        // as a configuration error rather than as "no date".
        if (values.length < 1) {
            throw new TCException("未配置组织分类属性 “传递OCM接受时间”！");
        }
        String ds = values[0];
        if (ds == null || ds.length() < 1) {
            return null;
        }
        // Dates use ICSHelper.icsDate0Fromat both when they are parsed here and when
        // transferAccepted formats them.
        return ICSHelper.icsDate0Fromat.parse(ds);
    }

    public void transferAccepted(TCComponentICO ico, int batchID, Date acceptDate) throws Exception {
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("传递OCM批号", String.valueOf(batchID));
        props.put("传递OCM接受时间", ICSHelper.icsDate0Fromat.format(acceptDate));
        ICSHelper.updateICSProperties(dbc, ico, props);
    }

    public void transferCleaned(TCComponentICO ico) throws Exception {
        HashMap<String, String> props = new HashMap<String, String>();
        // The reset values are batch "0" and an empty time, which getTransferAcceptDate reads back
        // as null.
        props.put("传递OCM批号", "0");
        props.put("传递OCM接受时间", "");
        ICSHelper.updateICSProperties(dbc, ico, props);
    }
}
