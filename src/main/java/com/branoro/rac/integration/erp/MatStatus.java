/*
 * Immutable value object that gathers one material's transfer state, its org and ECO context, and
 * the ERP acknowledgement and processing results.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.MatOrgInfo;
import com.branoro.rac.integration.TransferStatus;

import java.util.Date;

/**
 * 汇总了PLM物料的发送状态信息。
 */
public class MatStatus {
    public final TransferStatus transferStatus;
    public final int fromOrg;
    public final String ecoID;
    public final MatOrgInfo info;
    public final Date issueDate;
    public final Date erpAckDate;

    public final String erpProcessStatus;
    public final Date erpProcessDate;
    public final String erpComments;

    public MatStatus(TransferStatus transferStatus,
                        int fromOrg, 
                        String ecoID, 
                        MatOrgInfo info, 
                        Date issueDate,
                        Date erpAckDate,
                        Date erpProcessDate,
                        String erpProcessStatus,
                        String erpComments) {
        this.transferStatus = transferStatus;
        this.fromOrg = fromOrg;
        this.ecoID = ecoID;
        this.info = info;
        this.issueDate = issueDate;
        this.erpAckDate = erpAckDate;
        // The constructor takes erpProcessDate before erpProcessStatus, the reverse of the field
        // order, so callers must pass the date first.
        this.erpProcessStatus = erpProcessStatus;
        this.erpProcessDate = erpProcessDate;
        this.erpComments = erpComments;
    }
}
