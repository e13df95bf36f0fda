/*
 * Polls an ERP exchange for the state of the current batch's material, BOM and
 * vendor-qualification transfers, and turns each PLM request row into a status object. Each public
 * load method reads the PLM request table for dbc's batch, resolves the stored Teamcenter object
 * and maps ERP_ACCEPT_STATUS. Only accepted or processing rows go on to the matching
 * processFeedback method, and only after every saver has been told of the acceptance.
 * processFeedback reads the ERP feedback row, copies it into a log table and maps
 * ERP_PROCESS_STATUS; on success it deletes the request data, stamps PLM_ACK_DATE and tells every
 * saver the transfer finished. The connection and the saver list are shared by all calls.
 */
package com.branoro.rac.integration.erp;

import static com.branoro.rac.integration.DBC.df;
import static com.branoro.rac.integration.DBC.dv;
import static com.branoro.rac.integration.DBC.sm;

import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.MatOrgInfo;
import com.branoro.rac.integration.TransferStatus;
import com.branoro.rac.integration.VDQInfo;
import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * load and process import feedback to PLM
 */
public class TransFeedbackAcker {

	/**
	 * Connection used for every query and update; its getBatchID selects which request rows the
	 * load methods read, and the BOM feedback path also keys its ERP statements on it.
	 */
	public final ERPDBC dbc;

	/**
	 * Listeners notified of acceptance and completion in array order; an empty array is allowed
	 * and simply skips notification.
	 */
	protected final TcStateSaver[] savers;

	/**
	 * The varargs array is stored as given, so callers may pass no savers at all.
	 */
	public TransFeedbackAcker(ERPDBC dbc, TcStateSaver... savers) {
		this.dbc = dbc;
		this.savers = savers;
	}

	/**
	 * Refines an accepted material status with ERP's processing result. When ERP has no feedback
	 * row yet it returns the argument itself, so the caller keeps the ACCEPTED status it built.
	 */
	protected MatStatus processFeedbackMAT(MatStatus plmStatus) throws Exception {
	  	// Selects the two dates through df plus the process status and comments for one batch,
	  	// organization and part number; the text from sm follows the column name directly, so it
	  	// carries the comparison itself.
	  	StringBuilder sql = new StringBuilder(1500);
		sql.append("select ");
		sql.append(df("ERP_ACK_DATE")).append(", ");
		sql.append(df("ERP_PROCESS_DATE")).append(", ");
		sql.append("ERP_PROCESS_STATUS, ERP_COMMENTS ");
		sql.append("from ERP_ITEM_UPDATE_FEEDBACK@erpdb where ");
	    sql.append("BATCH_ID=").append(plmStatus.info.getBatchID());
	    sql.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID);
	    sql.append(" and PARTNUMBER ").append(sm(plmStatus.info.item.partnumber));
	    // Results come back as one flat array of column values; an empty array means ERP has not
	    // written feedback.
	    String[] resultArray = dbc.executeQuery(sql.toString());
		if(resultArray.length < 1) // not get feedback
            return plmStatus;
        // One row of four columns is expected, read by position below: ack date, process date,
        // status, comments.
        assert resultArray.length == 4;
        
        // Copies every matching feedback row into the log table before the status is interpreted,
        // so the row is logged even when the status later proves unrecognized and an exception is
        // thrown.
        sql = new StringBuilder(1500);
        sql.append("declare\n");
        sql.append(" rec ERP_ITEM_UPDATE_FEEDBACK_LOG%rowtype;\n");
        sql.append("begin\n");
        sql.append("  for rec in (\n");
        sql.append("    select * from ERP_ITEM_UPDATE_FEEDBACK@erpdb \n");
        sql.append("      where BATCH_ID=").append(plmStatus.info.getBatchID()).append("\n");
	    sql.append("      and ORGANIZATION_ID=").append(plmStatus.info.org.orgID).append("\n");
	    sql.append("      and PARTNUMBER ").append(sm(plmStatus.info.item.partnumber)).append("\n");
	    sql.append("  ) loop\n");
        sql.append("    insert into ERP_ITEM_UPDATE_FEEDBACK_LOG values");
        sql.append("      rec;\n");
        sql.append("  end loop;\n");
        sql.append("end;\n");
	    dbc.executeUpdate(sql.toString());
	    
	    // dv turns the df-formatted strings back into Date values.
	    Date erpAckDate = dv(resultArray[0]);
	    Date erpProcessDate = dv(resultArray[1]);
	    String erpProcessStatus = resultArray[2];
	    String erpComments = resultArray[3];
		// FAIL stays FAIL, ACCEPTED and PROCESSING both mean ERP is still working, SUCCESS
		// completes the transfer, and any other value aborts.
		if("FAIL".equals(erpProcessStatus)) {
			return new MatStatus(TransferStatus.FAIL, plmStatus.fromOrg, plmStatus.ecoID, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("ACCEPTED".equals(erpProcessStatus) || "PROCESSING".equals(erpProcessStatus)) {
			return new MatStatus(TransferStatus.ACCEPTED, plmStatus.fromOrg, plmStatus.ecoID, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("SUCCESS".equals(erpProcessStatus)) {
			// remove request & acknowledge feedback
			dbc.executeUpdate(
					new StringBuilder("delete from PLM_ITEM_UPDATE_REQUEST where ")
							.append(" BATCH_ID=").append(plmStatus.info.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID)
							.append(" and PARTNUMBER ").append(sm(plmStatus.info.item.partnumber)).toString());
			// Stamping PLM_ACK_DATE on the ERP row records that PLM has consumed this feedback;
			// because the request row was deleted just before, a later loadMAT for the batch no
			// longer returns this item.
			dbc.executeUpdate(
					new StringBuilder("update ERP_ITEM_UPDATE_FEEDBACK@erpdb set PLM_ACK_DATE=sysdate where ")
							.append(" BATCH_ID=").append(plmStatus.info.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID)
							.append(" and PARTNUMBER ").append(sm(plmStatus.info.item.partnumber)).toString());
			// update TC states
			for(TcStateSaver saver : savers) {
				// Each saver receives the batch, the organization, the ICO and ERP's process date.
				saver.transferFinished(dbc.getBatchID(), plmStatus.info.org, plmStatus.info.ico, erpProcessDate);
			}
			return new MatStatus(TransferStatus.SUCCESS, plmStatus.fromOrg, plmStatus.ecoID, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else {
			// The throw comes after the log copy, so the feedback stays logged while the request
			// row remains in place.
			throw new TCException("Unrecognized ERP_PROCESS_STATUS=" + erpProcessStatus + " for BATCH_ID=" + plmStatus.info.getBatchID() + 
					", ORGID=" + plmStatus.info.org.orgID + ", PARTNUMBER=" + plmStatus.info.item.partnumber + 
					", ECO_ID=" + plmStatus.ecoID + ", issued " + plmStatus.issueDate);
		}
	}

	/**
	 * Builds one MatStatus per request row of the current batch. The first deleted ICO or unknown
	 * status throws, and the whole list built so far is discarded.
	 */
	public List<MatStatus> loadMAT() throws Exception {
        List<MatStatus> statuses = new ArrayList<MatStatus>();
        TCSession session = RACUIUtil.getTCSession();
        StringBuilder sql = new StringBuilder(1500);
        // Six columns per row, in this order; the loop below reads them by offset.
        sql.append("select PLM_OBJ, ECO_ID, ");
        sql.append(df("PLM_ISSUE_DATE")).append(", ");
        sql.append(df("ERP_ACK_DATE")).append(", ");
        sql.append("ERP_ACCEPT_STATUS, ");
        sql.append("ERP_COMMENTS ");
        sql.append("from PLM_ITEM_UPDATE_REQUEST where ");
        sql.append(" BATCH_ID=").append(dbc.getBatchID());
        String[] resultArray = dbc.executeQuery(sql.toString());
        // A stride of six walks the rows of the flat array: two rows give twelve entries, read at
        // i = 0 and i = 6.
        for(int i = 0; i < resultArray.length; i += 6) {
            String icoUid = resultArray[i];
            String ecoID = resultArray[i + 1];
            Date issueDate = dv(resultArray[i + 2]);
            Date erpAckDate = dv(resultArray[i + 3]);
            String erpStatus = resultArray[i + 4];
            String erpComments = resultArray[i + 5];
            
            // PLM_OBJ holds the ICO's uid, resolved through the session's component manager.
            TCComponentICO ico = (TCComponentICO) session.getComponentManager()
            		.getTCComponent(icoUid);
            if(ico == null)
            	throw new TCException("Transfered ICO “" + icoUid + "”" + " deleted!");
            MatOrgInfo info = new MatOrgInfo(ico);
            MatStatus status;
    		if("NEW".equals(erpStatus)) {
        		// fromOrg is 0 in every branch here, and process date and status stay null until
        		// feedback is read; NEW and REJECTED rows never consult ERP feedback.
        		status = new MatStatus(TransferStatus.NEW, 0, ecoID, info, 
        				issueDate, erpAckDate, null, null, erpComments);
    		} else if("REJECTED".equals(erpStatus)) {
        		status = new MatStatus(TransferStatus.REJECTED, 0, ecoID, info, 
        				issueDate, erpAckDate, null, null, erpComments);
    		} else if("ACCEPTED".equals(erpStatus) || "PROCESSING".equals(erpStatus)) {
        		status = new MatStatus(TransferStatus.ACCEPTED, 0, ecoID, info, 
        				issueDate, erpAckDate, null, null, erpComments);
        		// update TC states: set ACCEPTED mark
        		for(TcStateSaver saver : savers) {
	        		// Savers hear of the acceptance on every load of an accepted row, before
	        		// feedback is checked, so the call repeats on each poll until success deletes
	        		// the request.
	        		saver.transferAccepted(dbc.getBatchID(), info.org, ico, erpAckDate);
	    		}
        		// May turn the status into FAIL or SUCCESS, or return the same object when no
        		// feedback exists.
        		status = processFeedbackMAT(status);
    		} else {
    			throw new TCException("Unrecognized ERP_ACCEPT_STATUS=" + erpStatus + " for BATCH_ID=" + dbc.getBatchID() + 
    					", ORGID=" + info.org.orgID + ", PARTNUMBER=" + info.item.partnumber + ", issued " + issueDate);
    		}
    		statuses.add(status);
        }
        return statuses;
    }
	
	/**
	 * Same flow as the material version, but keyed on dbc's batch, the organization, the parent
	 * part number and a fixed ALT_BOM_DESIGNATOR of "/".
	 */
	protected BOMStatus processFeedbackBOM(BOMStatus plmStatus) throws Exception {
		StringBuilder sql = new StringBuilder(1500);
	    sql.append("select ");
	    sql.append(df("ERP_ACK_DATE")).append(", ");
	    sql.append(df("ERP_PROCESS_DATE")).append(", ");
	    sql.append("ERP_PROCESS_STATUS, ERP_COMMENTS ");	
	    sql.append("from ERP_BOM_UPDATE_FEEDBACK@erpdb where ");
	    sql.append("BATCH_ID=").append(dbc.getBatchID());
	    sql.append(" and ORGANIZATION_ID=").append(plmStatus.org.orgID);
	    sql.append(" and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber()));
	    sql.append(" and ALT_BOM_DESIGNATOR ").append(sm("/"));
	    String[] resultArray = dbc.executeQuery(sql.toString());
	    if (resultArray.length < 1) // not get feedback
            return plmStatus;
        // Four columns of a single row are expected, in the same order as the material feedback.
        assert resultArray.length == 4;
        
        // Logs the matching BOM feedback rows before interpretation, as in the material path.
        sql = new StringBuilder(1500);
        sql.append("declare\n");
        sql.append(" rec ERP_BOM_UPDATE_FEEDBACK_LOG%rowtype;\n");
        sql.append("begin\n");
        sql.append("  for rec in (\n");
        sql.append("    select * from ERP_BOM_UPDATE_FEEDBACK@erpdb \n");
        sql.append("      where BATCH_ID=").append(dbc.getBatchID()).append("\n");
	    sql.append("      and ORGANIZATION_ID=").append(plmStatus.org.orgID).append("\n");
	    sql.append("      and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber())).append("\n");
	    sql.append("      and ALT_BOM_DESIGNATOR ").append(sm("/")).append("\n");
	    sql.append("  ) loop\n");
        sql.append("    insert into ERP_BOM_UPDATE_FEEDBACK_LOG values");
        sql.append("      rec;\n");
        sql.append("  end loop;\n");
        sql.append("end;\n");
	    dbc.executeUpdate(sql.toString());
		
		Date erpAckDate = dv(resultArray[0]);
        Date erpProcessDate = dv(resultArray[1]);
        String erpProcessStatus = resultArray[2];
        String erpComments = resultArray[3];
        // Same status mapping as for materials.
        if("FAIL".equals(erpProcessStatus)) {
			return new BOMStatus(TransferStatus.FAIL, plmStatus.ecoID, plmStatus.org, plmStatus.bom, 
					plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("ACCEPTED".equals(erpProcessStatus) || "PROCESSING".equals(erpProcessStatus)) {
			return new BOMStatus(TransferStatus.ACCEPTED, plmStatus.ecoID, plmStatus.org, plmStatus.bom, 
					plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("SUCCESS".equals(erpProcessStatus)) {
			// remove request & acknowledge feedback
			dbc.executeUpdate(
					new StringBuilder("delete from PLM_BOM_UPDATE_REQUEST where ")
							.append(" BATCH_ID=").append(dbc.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.org.orgID)
							.append(" and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber()))
							.append(" and ALT_BOM_DESIGNATOR ").append(sm("/"))
							.toString());
			// On success the BOM lines and result lines for the same key are removed along with
			// the request header, and only then is the ERP row stamped.
			dbc.executeUpdate(
					new StringBuilder("delete from PLM_BOM_UPDATE_LINES where ")
							.append(" BATCH_ID=").append(dbc.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.org.orgID)
							.append(" and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber()))
							.append(" and ALT_BOM_DESIGNATOR ").append(sm("/"))
							.toString());
			dbc.executeUpdate(
					new StringBuilder("delete from PLM_BOM_UPDATE_RESULT_LINES where ")
							.append(" BATCH_ID=").append(dbc.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.org.orgID)
							.append(" and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber()))
							.append(" and ALT_BOM_DESIGNATOR ").append(sm("/"))
							.toString());
			dbc.executeUpdate(
					new StringBuilder("update ERP_BOM_UPDATE_FEEDBACK@erpdb set PLM_ACK_DATE=sysdate where ")
							.append(" BATCH_ID=").append(dbc.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.org.orgID)
							.append(" and PARENT_PARTNUMBER ").append(sm(plmStatus.bom.getPartnumber()))
							.append(" and ALT_BOM_DESIGNATOR ").append(sm("/"))
							.toString());
			// update TC states
			for(TcStateSaver saver : savers) {
				// Savers receive the view revision held by the BOMInfo.
				saver.transferFinished(dbc.getBatchID(), plmStatus.org, plmStatus.bom.bvr, erpProcessDate);
			}
			return new BOMStatus(TransferStatus.SUCCESS, plmStatus.ecoID, plmStatus.org, plmStatus.bom, 
					plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else {
			// Thrown after the log copy, so the request and its lines stay in place.
			throw new TCException("Unrecognized ERP_PROCESS_STATUS=" + erpProcessStatus + " for BATCH_ID=" + dbc.getBatchID() + 
					", ORGID=" + plmStatus.org.orgID + ", PARENT_PARTNUMBER=" + plmStatus.bom.getPartnumber() + 
					", ALT_BOM_DESIGNATOR=" + "/" + ", issued " + plmStatus.issueDate);
		}
	}
	
	/**
	 * Builds one BOMStatus per request row. Unlike loadMAT, an object that cannot be resolved does
	 * not abort the load, because the BOM falls back to one built from the part number.
	 */
	public List<BOMStatus> loadBOM() throws Exception {
        List<BOMStatus> statuses = new ArrayList<BOMStatus>();
        TCSession session = RACUIUtil.getTCSession();
        StringBuilder sql = new StringBuilder(1500);
        // Eight columns per row; the organization id and parent part number are read so that a
        // status can still be built when the stored object cannot be resolved.
        sql.append("select PLM_OBJ, ECO_ID, ");
        sql.append(df("PLM_ISSUE_DATE")).append(", ");
        sql.append(df("ERP_ACCEPT_DATE")).append(", ");
        sql.append("ERP_ACCEPT_STATUS, ");
        sql.append("ERP_COMMENTS, ORGANIZATION_ID, PARENT_PARTNUMBER ");
        sql.append("from PLM_BOM_UPDATE_REQUEST where ");
        sql.append("BATCH_ID=").append(dbc.getBatchID());
        String[] resultArray = dbc.executeQuery(sql.toString());
        // A stride of eight: three rows give 24 entries, read at i = 0, 8 and 16.
        for(int i = 0; i < resultArray.length; i += 8) {
            String bvrUid = resultArray[i];
            String ecoID = resultArray[i + 1];
            Date issueDate = dv(resultArray[i + 2]);
            Date erpAckDate = dv(resultArray[i + 3]);
            String erpStatus = resultArray[i + 4];
            String erpComments = resultArray[i + 5];
            // Integer.parseInt throws NumberFormatException for a non-numeric ORGANIZATION_ID,
            // which aborts the whole load.
            int orgID = Integer.parseInt(resultArray[i + 6]);
            String partnumber = resultArray[i + 7];
            
            // The organization definition is looked up from its numeric id through the session's
            // OrgMapper.
            OrgDef org = OrgMapper.instance(session).getByOrgId(orgID);
            BOMInfo bom = null;
            TCComponent transObj = null;
            try {
            	// The lookup is skipped for an empty uid and for that one fixed uid; any lookup
            	// exception is printed and swallowed, leaving transObj null.
            	if(bvrUid.length() > 0 && ! "AAAAAAAAAAAAAA".equals(bvrUid))
            		transObj = session.getComponentManager().getTCComponent(bvrUid);
            } catch (Exception e) {
				e.printStackTrace();
            }
            // instanceof is false for null, so a skipped or failed lookup falls through to the
            // last branch.
            if(transObj instanceof TCComponentBOMViewRevision) {
            	TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) transObj;
            	// A view revision is paired with the item revision found for it.
            	TCComponentItemRevision rev = BOMInfo.findRevForBVR(bvr);
            	bom = new BOMInfo(rev, bvr);
                bom.getMatInfo(); // 确保BOM对应的Item能找到
            } else if(transObj instanceof TCComponentItemRevision) {
            	TCComponentItemRevision rev = (TCComponentItemRevision) transObj;
                // An item revision is turned into a BOMInfo by BOMInfo.cast.
                bom = BOMInfo.cast(rev);
            } else {
            	// A trace is printed without throwing for any uid except the fixed one, so an
            	// empty uid still prints one; the BOM is then built from the part number alone.
            	if(! "AAAAAAAAAAAAAA".equals(bvrUid))
            		new TCException("Transfered BOM obj [" + bvrUid + "] Not recognized!").printStackTrace();
            	bom = new BOMInfo(partnumber);
            }
            
        	BOMStatus status = null;
    		if("NEW".equals(erpStatus)) {
        		status = new BOMStatus(TransferStatus.NEW, ecoID, org, bom, 
        				issueDate, erpAckDate, null, null, erpComments);
    		} else if("REJECTED".equals(erpStatus)) {
        		status = new BOMStatus(TransferStatus.REJECTED, ecoID, org, bom, 
        				issueDate, erpAckDate, null, null, erpComments);
    		} else if("ACCEPTED".equals(erpStatus) || "PROCESSING".equals(erpStatus)) {
        		status = new BOMStatus(TransferStatus.ACCEPTED, ecoID, org, bom, 
        				issueDate, erpAckDate, null, null, erpComments);
        		// update TC states: set ACCEPTED mark
        		for(TcStateSaver saver : savers) {
	        		// Savers are told of the acceptance with the BOM's view revision before
	        		// feedback is read.
	        		saver.transferAccepted(dbc.getBatchID(), org, bom.bvr, erpAckDate);
	    		}
        		status = processFeedbackBOM(status);
    		} else {
    			throw new TCException("Unrecognized ERP_ACCEPT_STATUS=" + erpStatus + " for BATCH_ID=" + dbc.getBatchID() + 
    					", ORGID=" + org.orgID + ", PARENT_PARTNUMBER=" + bom.getPartnumber() + 
    					", issued " + issueDate);
    		}
    		if(status != null)
    			statuses.add(status);
        }
        return statuses;
	}

	
	/**
	 * Vendor-qualification version of the feedback step, keyed on the info's batch, organization
	 * and part number.
	 */
	protected VDQStatus processFeedbackVDQ(VDQStatus plmStatus) throws Exception {
		StringBuilder sql = new StringBuilder(1500);
		sql.append("select ");
		sql.append(df("ERP_ACK_DATE")).append(", ");
		sql.append(df("ERP_PROCESS_DATE")).append(", ");
		sql.append("ERP_PROCESS_STATUS, ERP_COMMENTS ");
		sql.append("from ERP_VENDOR_QUALIFY_FEEDBACK@erpdb where ");
	    sql.append("BATCH_ID=").append(plmStatus.info.getBatchID());
	    sql.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID);
	    sql.append(" and PARTNUMBER ").append(sm(plmStatus.info.partnumber));
	    String[] resultArray = dbc.executeQuery(sql.toString());
        if(resultArray.length < 1) // not get feedback
            return plmStatus;
        // One row of four columns is expected, in the same order as the other feedback tables.
        assert resultArray.length == 4;
        
        // Logs the matching feedback rows into the vendor-qualification log table before
        // interpreting them.
        sql = new StringBuilder(1500);
        sql.append("declare\n");
        sql.append(" rec ERP_VENDOR_QUALIFY_FDBK_LOG%rowtype;\n");
        sql.append("begin\n");
        sql.append("  for rec in (\n");
        sql.append("    select * from ERP_VENDOR_QUALIFY_FEEDBACK@erpdb \n");
        sql.append("      where BATCH_ID=").append(plmStatus.info.getBatchID()).append("\n");
	    sql.append("      and ORGANIZATION_ID=").append(plmStatus.info.org.orgID).append("\n");
	    sql.append("      and PARTNUMBER ").append(sm(plmStatus.info.partnumber)).append("\n");
	    sql.append("  ) loop\n");
        sql.append("    insert into ERP_VENDOR_QUALIFY_FDBK_LOG values");
        sql.append("      rec;\n");
        sql.append("  end loop;\n");
        sql.append("end;\n");
	    dbc.executeUpdate(sql.toString());
	    
	    Date erpAckDate = dv(resultArray[0]);
	    Date erpProcessDate = dv(resultArray[1]);
	    String erpProcessStatus = resultArray[2];
	    String erpComments = resultArray[3];
		// Same status mapping as for materials.
		if("FAIL".equals(erpProcessStatus)) {
			return new VDQStatus(TransferStatus.FAIL, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("ACCEPTED".equals(erpProcessStatus) || "PROCESSING".equals(erpProcessStatus)) {
			return new VDQStatus(TransferStatus.ACCEPTED, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else if("SUCCESS".equals(erpProcessStatus)) {
			// remove request & acknowledge feedback
			dbc.executeUpdate(
					new StringBuilder("delete from PLM_VENDOR_QUALIFY_REQUEST where ")
							.append(" BATCH_ID=").append(plmStatus.info.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID)
							.append(" and PARTNUMBER ").append(sm(plmStatus.info.partnumber)).toString());
			// The request row is deleted before the ERP row is stamped, so later loads of the
			// batch skip this application.
			dbc.executeUpdate(
					new StringBuilder("update ERP_VENDOR_QUALIFY_FEEDBACK@erpdb set PLM_ACK_DATE=sysdate where ")
							.append(" BATCH_ID=").append(plmStatus.info.getBatchID())
							.append(" and ORGANIZATION_ID=").append(plmStatus.info.org.orgID)
							.append(" and PARTNUMBER ").append(sm(plmStatus.info.partnumber)).toString());
			// update TC states
			for(TcStateSaver saver : savers) {
				// Savers receive the application folder.
				saver.transferFinished(dbc.getBatchID(), plmStatus.info.org, plmStatus.info.app, erpProcessDate);
			}
			return new VDQStatus(TransferStatus.SUCCESS, plmStatus.info,
		    		plmStatus.issueDate, erpAckDate, erpProcessDate, erpProcessStatus, erpComments);
		} else {
			// The message includes the qualify document to identify the request.
			throw new TCException("Unrecognized ERP_PROCESS_STATUS=" + erpProcessStatus + " for BATCH_ID=" + plmStatus.info.getBatchID() + 
					", ORGID=" + plmStatus.info.org.orgID + ", PARTNUMBER=" + plmStatus.info.partnumber + 
					", QUALIFY_DOCUMENT=" + plmStatus.info.qualifyDoc + ", issued " + plmStatus.issueDate);
		}
	}
	
	/**
	 * Builds one VDQStatus per request row of the current batch; a deleted application folder or
	 * an unknown status throws and discards the list.
	 */
	public List<VDQStatus> loadVDQ() throws Exception {
        List<VDQStatus> statuses = new ArrayList<VDQStatus>();
        TCSession session = RACUIUtil.getTCSession();
        StringBuilder sql = new StringBuilder(1500);
        // Five columns per row and no ECO_ID, so the loop below steps by five.
        sql.append("select PLM_OBJ, ");
        sql.append(df("PLM_ISSUE_DATE")).append(", ");
        sql.append(df("ERP_ACCEPT_DATE")).append(", ");
        sql.append("ERP_ACCEPT_STATUS, ");
        sql.append("ERP_COMMENTS ");
        sql.append("from PLM_VENDOR_QUALIFY_REQUEST where ");
        sql.append("BATCH_ID=").append(dbc.getBatchID());
        String[] resultArray = dbc.executeQuery(sql.toString());
        for(int i = 0; i < resultArray.length; i += 5) {
            String appUid = resultArray[i];
            Date issueDate = dv(resultArray[i + 1]);
            Date erpAckDate = dv(resultArray[i + 2]);
            String erpStatus = resultArray[i + 3];
            String erpComments = resultArray[i + 4];
            
            // PLM_OBJ holds the uid of the application folder.
            TCComponentFolder app = (TCComponentFolder) session.getComponentManager()
            		.getTCComponent(appUid);
            if(app == null)
            	throw new TCException("Transfered App “" + appUid + "”" + " deleted!");
            // A rejection whose comments contain this phrase is rewritten before mapping, so it
            // takes the accepted branch: savers are notified and ERP feedback is read.
            if("REJECTED".equals(erpStatus) && erpComments.contains("已存在批准的供应商")) {
            	erpStatus = "ACCEPTED"; // an already approved vendor counts as accepted
            }
            VDQInfo info = new VDQInfo(app);
            VDQStatus status;
    		if("NEW".equals(erpStatus)) {
    			// These statuses carry no process date or process status until feedback supplies
    			// them.
    			status = new VDQStatus(TransferStatus.NEW, info, 
        				issueDate, erpAckDate, erpComments);
    		} else if("REJECTED".equals(erpStatus)) {
    			status = new VDQStatus(TransferStatus.REJECTED, info, 
        				issueDate, erpAckDate, erpComments);
    		} else if("ACCEPTED".equals(erpStatus) || "PROCESSING".equals(erpStatus)) {
    			status = new VDQStatus(TransferStatus.ACCEPTED, info, 
        				issueDate, erpAckDate, erpComments);
        		// update TC states: set ACCEPTED mark
        		for(TcStateSaver saver : savers) {
	        		// Savers are told of the acceptance with the application folder.
	        		saver.transferAccepted(dbc.getBatchID(), info.org, app, erpAckDate);
	    		}
        		// May become FAIL or SUCCESS, or stay as built when ERP has written no feedback.
        		status = processFeedbackVDQ(status);
    		} else {
    			throw new TCException("Unrecognized ERP_ACCEPT_STATUS=" + erpStatus + " for BATCH_ID=" + dbc.getBatchID() + 
    					", ORGID=" + info.org.orgID + ", PARTNUMBER=" + info.partnumber + ", QUALIFY_DOCUMENT=" + info.qualifyDoc + 
    					", issued " + issueDate);
    		}
    		statuses.add(status);
        }
        return statuses;
	}
}
