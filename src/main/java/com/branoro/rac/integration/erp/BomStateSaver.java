/*
 * Records the ERP transfer state of a BOM view revision in six parallel array properties: batch
 * ID, org tag, and the start, accept, finish and OCM accept dates. Each org has one entry, at the
 * same index in every array. transferStarted, transferAccepted and transferFinished each pass one
 * date to updateState, which locks the revision, finds or appends the org's entry, writes it back
 * and saves. transferFinished also records the org on the owning item, and transferCleaned drops
 * an entry by batch ID. All four skip objects that are not BOM view revisions.
 */
package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.BOMInfo;
import com.branoro.rac.integration.MatInfo;
import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCProperty;

import java.lang.reflect.Array;
import java.util.Date;

public class BomStateSaver 
	implements TcStateSaver
{
	public BomStateSaver()
	{
		
	}
	
	/**
	 * Copies all six array properties from bvrFrom to bvrTo in one setTCProperties call, so the
	 * entries keep their index alignment. Unlike updateState, it does not lock, clear the cache or
	 * save bvrTo.
	 */
	public static void copyState(TCComponentBOMViewRevision bvrTo, TCComponentBOMViewRevision bvrFrom)
		throws Exception
	{
		TCProperty batchIDs    = bvrFrom.getTCProperty("m6_ERP_num_array");
		TCProperty transOrgs   = bvrFrom.getTCProperty("m6_transorg_array");
		TCProperty startDates  = bvrFrom.getTCProperty("m6_ERP_start_time_array");
		TCProperty acceptDates = bvrFrom.getTCProperty("m6_ERP_accept_time_array");
		TCProperty finishDates = bvrFrom.getTCProperty("m6_ERP_time_array");
		TCProperty ocmAcceptDates = bvrFrom.getTCProperty("m6_OCM_accept_time_array");
		
		bvrTo.setTCProperties(new TCProperty[]{
				batchIDs, 
				transOrgs, 
				startDates, 
				acceptDates, 
				finishDates,
				ocmAcceptDates
		});
	}
	
	/**
	 * Passing finishDate as the start, accept and finish date leaves the org's entry with all
	 * three equal. Like every updateState call, it also clears that entry's OCM accept date.
	 */
	public void emptyTransferFinished(TCComponentBOMViewRevision bvr, int batchID, OrgDef org, Date finishDate)
			throws Exception 
	{
		// empty transfer means transfer started, is accepted and finished at ERP at the same time
		updateState(bvr, batchID, org, finishDate, finishDate, finishDate);
	}
	
	/**
	 * Uses reflection so one helper serves int[], String[] and Date[]. Old elements keep their
	 * indexes and the added slots hold 0 or null. Example: a length-3 array with sizeInc 1 becomes
	 * length 4, with index 3 empty.
	 */
	protected static Object extendArray(Object array, int sizeInc)
	{
		int oldLen = Array.getLength(array);
		Object newArray = Array.newInstance(array.getClass().getComponentType(), oldLen + sizeInc);
		System.arraycopy(array, 0, newArray, 0, oldLen);
		return newArray;
	}
	
	/**
	 * Removes sizeDec elements starting at pos by copying the parts before and after them.
	 * Example: [a, b, c, d] with pos 1 and sizeDec 1 copies a, then moves c and d down to index 1,
	 * giving [a, c, d]. pos + sizeDec must not exceed the length, or arraycopy throws.
	 */
	protected static Object shrinkArray(Object array, int pos, int sizeDec)
	{
		int oldLen = Array.getLength(array);
		Object newArray = Array.newInstance(array.getClass().getComponentType(), oldLen - sizeDec);
		// copy first half
		System.arraycopy(array, 0, newArray, 0, pos);
		// copy second half
		System.arraycopy(array, pos + sizeDec, newArray, pos, oldLen - pos - sizeDec);
		return newArray;
	}
	
	/**
	 * A null startDate keeps the stored start. acceptDate is kept when it is null but finishDate
	 * is set, and cleared when both are null. finishDate is always written, even when null, and
	 * the OCM accept date is always cleared. The lock is released in finally even when a read or
	 * save throws.
	 */
	protected void updateState(TCComponentBOMViewRevision bvr, int batchID, OrgDef org, Date startDate, Date acceptDate, Date finishDate)
			throws Exception
	{
		bvr.lock();
		try
		{
			// The cache is cleared after the lock is taken, so the arrays below are read from the
			// stored object that this save will replace.
			bvr.clearCache();

			TCProperty batchIDs    = bvr.getTCProperty("m6_ERP_num_array");
			TCProperty transOrgs   = bvr.getTCProperty("m6_transorg_array");
			TCProperty startDates  = bvr.getTCProperty("m6_ERP_start_time_array");
			TCProperty acceptDates = bvr.getTCProperty("m6_ERP_accept_time_array");
			TCProperty finishDates = bvr.getTCProperty("m6_ERP_time_array");
			TCProperty ocmAcceptDates = bvr.getTCProperty("m6_OCM_accept_time_array");

			int[] batchIDValues = batchIDs.getIntValueArray();
			String[] transOrgValues = transOrgs.getStringValueArray();
			Date[] startDateValues = startDates.getDateValueArray();
			Date[] acceptDateValues = acceptDates.getDateValueArray();
			Date[] finishDateValues = finishDates.getDateValueArray();
			Date[] ocmAcceptDateValues = ocmAcceptDates.getDateValueArray();
			
			int idx = -1;
			OrgMapper om = OrgMapper.instance(bvr.getSession());
			// Matches entries by org ID, resolving each stored tag through OrgMapper, and the
			// first match wins. The batch ID plays no part, so a later batch for the same org
			// overwrites that org's entry.
			for(int i = 0; i < batchIDValues.length; ++i)
			{
				// find the entry belonging to this org
				if(org.orgID == om.getOrgIdByOrgTag(transOrgValues[i]))
				{
					idx = i;
					break;
				}
			}
			
			if(idx < 0)
			{
				// this org has no entry yet, extend length of each array
				idx = batchIDValues.length;
				batchIDValues = (int[])extendArray(batchIDValues, 1);
				transOrgValues = (String[])extendArray(transOrgValues, 1);
				startDateValues = (Date[])extendArray(startDateValues, 1);
				acceptDateValues = (Date[])extendArray(acceptDateValues, 1);
				finishDateValues = (Date[])extendArray(finishDateValues, 1);
				// The OCM array is extended only if it matched the other arrays before. Otherwise
				// it becomes an all-null array of the new length, dropping any OCM dates. Example:
				// with 3 entries and 3 OCM dates it grows to 4; with 3 entries and no OCM dates it
				// becomes a new 4-slot array.
				if(ocmAcceptDateValues.length == batchIDValues.length - 1)
					ocmAcceptDateValues = (Date[])extendArray(ocmAcceptDateValues, 1);
				else
					ocmAcceptDateValues = new Date[batchIDValues.length];
			}
			// An existing entry gets the same rule: an OCM array out of step is replaced.
			else if(ocmAcceptDateValues.length != batchIDValues.length)
				ocmAcceptDateValues = new Date[batchIDValues.length];
			batchIDValues[idx] = batchID;
			transOrgValues[idx] = org.orgTag;
			// preserve old value, if new one is unavailable
			if(startDate != null)
				startDateValues[idx] = startDate;
			// avoid losing useful information when we try to set null acceptDate/finishDate
			if(acceptDate == null && finishDate == null)
				acceptDateValues[idx] = null;
			else if(acceptDate != null)
				acceptDateValues[idx] = acceptDate;
			finishDateValues[idx] = finishDate;
			// clear OCM accept time
			ocmAcceptDateValues[idx] = null;
			
			// These calls only change the property objects. setTCProperties then writes all six
			// arrays back in a single call before the save.
			batchIDs.setIntValueArrayData(batchIDValues);
			transOrgs.setStringValueArrayData(transOrgValues);
			startDates.setDateValueArrayData(startDateValues);
			acceptDates.setDateValueArrayData(acceptDateValues);
			finishDates.setDateValueArrayData(finishDateValues);
			ocmAcceptDates.setDateValueArrayData(ocmAcceptDateValues);
			
			bvr.setTCProperties(new TCProperty[]{
					batchIDs,
					transOrgs,
					startDates,
					acceptDates,
					finishDates,
					ocmAcceptDates
			});
			bvr.save();
		}
		finally
		{
			bvr.unlock();
		}
	}
	
	/**
	 * With accept and finish both null, updateState clears both, so a restarted transfer drops the
	 * org's earlier accept and finish dates.
	 */
	@Override
	public void transferStarted(int batchID, OrgDef org, TCComponent obj, Date startDate)
			throws Exception 
	{
		if(!(obj instanceof TCComponentBOMViewRevision))
			return;
		
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision)obj;
		updateState(bvr, batchID, org, startDate, null, null);
	}

	/**
	 * The null finish date here clears any stored finish date for this org.
	 */
	@Override
	public void transferAccepted(int batchID, OrgDef org, TCComponent obj, Date acceptDate)
			throws Exception 
	{
		if(!(obj instanceof TCComponentBOMViewRevision))
			return;
		
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision)obj;
		updateState(bvr, batchID, org, null, acceptDate, null);
	}

	@Override
	public void transferFinished(int batchID, OrgDef org, TCComponent obj, Date finishDate)
			throws Exception 
	{
		if(!(obj instanceof TCComponentBOMViewRevision))
			return;
		
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision)obj;
		updateState(bvr, batchID, org, null, null, finishDate);
		
		// collect BOM transferred orgs into item
		TCComponentItemRevision rev = BOMInfo.findRevForBVR(bvr);
		MatInfo mat = new MatInfo(rev);
		if(!mat.bomTransferedOrgs.hasOrg(org))
		{
			TCComponentItem item = mat.rev.getItem();
			item.lock();
			try
			{
				item.clearCache();
				TCProperty bomTransOrgsProp = item.getTCProperty("m6_bom_trans_orgs");
				String[] oldOrgs = bomTransOrgsProp.getStringValueArray();
				String[] newOrgs = new String[oldOrgs.length + 1];
				System.arraycopy(oldOrgs, 0, newOrgs, 0, oldOrgs.length);
				newOrgs[oldOrgs.length] = org.toICSClassId();
				bomTransOrgsProp.setStringValueArrayData(newOrgs);
				item.setTCProperties(new TCProperty[]{bomTransOrgsProp});
				item.save();
			}
			finally
			{
				item.unlock();
			}
		}
	}

	/**
	 * Finds the entry by batch ID rather than by org. The loop does not stop at a match, so the
	 * last entry with that batch ID is the one removed. When none matches, it returns without
	 * saving, and finally still unlocks the revision.
	 */
	@Override
	public void transferCleaned(int batchID, TCComponent obj, OrgDef org)
			throws Exception 
	{
		if(!(obj instanceof TCComponentBOMViewRevision))
			return;
		
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision)obj;
		
		bvr.lock();
		try
		{
			bvr.clearCache();

			TCProperty batchIDs    = bvr.getTCProperty("m6_ERP_num_array");
			TCProperty transOrgs   = bvr.getTCProperty("m6_transorg_array");
			TCProperty startDates  = bvr.getTCProperty("m6_ERP_start_time_array");
			TCProperty acceptDates = bvr.getTCProperty("m6_ERP_accept_time_array");
			TCProperty finishDates = bvr.getTCProperty("m6_ERP_time_array");
			TCProperty ocmAcceptDates = bvr.getTCProperty("m6_OCM_accept_time_array");

			int[] batchIDValues = batchIDs.getIntValueArray();
			String[] transOrgValues = transOrgs.getStringValueArray();
			Date[] startDateValues = startDates.getDateValueArray();
			Date[] acceptDateValues = acceptDates.getDateValueArray();
			Date[] finishDateValues = finishDates.getDateValueArray();
			Date[] ocmAcceptDateValues = ocmAcceptDates.getDateValueArray();
			
			int idx = -1;
			for(int i = 0; i < batchIDValues.length; ++i)
			{
				if(batchIDValues[i] == batchID)
					idx = i;
			}
			if(idx < 0)
				return;
			
			// remove the entry of this batch from each array
			batchIDValues = (int[])shrinkArray(batchIDValues, idx, 1);
			transOrgValues = (String[])shrinkArray(transOrgValues, idx, 1);
			startDateValues = (Date[])shrinkArray(startDateValues, idx, 1);
			acceptDateValues = (Date[])shrinkArray(acceptDateValues, idx, 1);
			finishDateValues = (Date[])shrinkArray(finishDateValues, idx, 1);
			// As in updateState, the OCM array is shrunk at the same index only if it was in step
			// with the others; otherwise it is replaced by an all-null array.
			if(ocmAcceptDateValues.length == batchIDValues.length + 1)
				ocmAcceptDateValues = (Date[])shrinkArray(ocmAcceptDateValues, idx, 1);
			else
				ocmAcceptDateValues = new Date[batchIDValues.length];
			
			batchIDs.setIntValueArrayData(batchIDValues);
			transOrgs.setStringValueArrayData(transOrgValues);
			startDates.setDateValueArrayData(startDateValues);
			acceptDates.setDateValueArrayData(acceptDateValues);
			finishDates.setDateValueArrayData(finishDateValues);
			ocmAcceptDates.setDateValueArrayData(ocmAcceptDateValues);
			
			bvr.setTCProperties(new TCProperty[]{
					batchIDs,
					transOrgs,
					startDates,
					acceptDates,
					finishDates,
					ocmAcceptDates
			});
			bvr.save();
		}
		finally
		{
			bvr.unlock();
		}
	}

}
