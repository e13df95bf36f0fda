package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.TransferStatus;
import com.branoro.rac.util.OrgDef;

import java.util.Date;

/**
 * Holds the PLM and ERP status of one BOM transfer for one org. All fields are final and set only
 * in the constructor.
 */
public class BOMStatus 
{
	public final TransferStatus transferStatus;
	
	public final String ecoID;
	public final OrgDef org;
	public final BOMInfo bom;
	
	// when did PLM issue this request?
	public final Date issueDate;
	// when did ERP accept this request?
	public final Date erpAckDate;
	/**
	 * Status text as reported by ERP.
	 */
	public final String erpProcessStatus;
	// when did ERP stop processing this request?
	public final Date erpProcessDate;
	// if ERP reports error, what is the reason?
	public final String erpComments;
	
	public BOMStatus(TransferStatus transferStatus, 
			String ecoID, OrgDef org, BOMInfo bom, 
			Date issueDate, 
			Date erpAckDate,
			Date erpProcessDate, String erpProcessStatus, String erpComments)
	{
		this.transferStatus = transferStatus;
		this.ecoID = ecoID;
		this.org = org;
		this.bom = bom;
		this.issueDate = issueDate;
		this.erpAckDate = erpAckDate;
		this.erpProcessStatus = erpProcessStatus;
		this.erpProcessDate = erpProcessDate;
		this.erpComments = erpComments;
	}
}
