/*
 * Immutable record of one VDQ's transfer state and ERP feedback, read field by field by the VDQ
 * table model. The short constructor fills the ERP processing date and result with defaults.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.TransferStatus;
import com.branoro.rac.integration.VDQInfo;

import java.util.Date;

public class VDQStatus {
	public final TransferStatus transferStatus;
	public final VDQInfo info;
	public final Date issueDate;	//传递请求日期
	/**
	 * Kept on the record but not shown by any column of the VDQ table model.
	 */
	public final Date erpAckDate;	//ERP反馈日期
	public final String erpProcessStatus;	//ERP处理结果
	public final Date erpProcessDate;	//ERP处理日期
	public final String erpComments;	//ERP日志

	/**
	 * Parameter order puts erpProcessDate before erpProcessStatus, the reverse of the field order;
	 * the Date and String types keep swapped arguments from compiling.
	 */
	public VDQStatus(TransferStatus transferStatus, VDQInfo info, Date issueDate, Date erpAckDate, Date erpProcessDate, String erpProcessStatus, String erpComments) {
		super();
		this.transferStatus = transferStatus;
		this.info = info;
		this.issueDate = issueDate;
		this.erpAckDate = erpAckDate;
		this.erpProcessStatus = erpProcessStatus;
		this.erpProcessDate = erpProcessDate;
		this.erpComments = erpComments;
	}
	
	//没有ERP处理日期和处理结果时，使用默认值
	public VDQStatus(TransferStatus transferStatus, VDQInfo info, Date issueDate, Date erpAckDate, String erpComments) {
		// The processing-date column then shows null and the result column shows "NONE".
		this(transferStatus, info, issueDate, erpAckDate, null, "NONE", erpComments);
	}
}
