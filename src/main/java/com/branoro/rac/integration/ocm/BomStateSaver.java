/*
 * Keeps the OCM accept times of a BOM view revision in an array property that runs parallel to its
 * ERP batch-number array, with one accept date per batch.
 */
package com.branoro.rac.integration.ocm;

import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.Date;

public class BomStateSaver {
    public static void copyState(TCComponentBOMViewRevision bvrTo, TCComponentBOMViewRevision bvrFrom) throws Exception {
        TCProperty ocmAcceptDates = bvrFrom.getTCProperty("m6_OCM_accept_time_array");
        // Only the accept-time array is carried over; the batch-number array on bvrTo is left
        // untouched.
        bvrTo.setTCProperties(new TCProperty[] { ocmAcceptDates });
    }

    public void transferAccepted(TCComponentBOMViewRevision bvr, int targetOrg, int batchID, Date acceptDate)
            throws Exception {
        TCProperty pBatchID = bvr.getTCProperty("m6_ERP_num_array");
        TCProperty pAcceptDate = bvr.getTCProperty("m6_OCM_accept_time_array");
        int[] batchIDs = pBatchID.getIntValueArray();
        Date[] ocmAcceptDates = pAcceptDate.getDateValueArray();
        if (ocmAcceptDates.length != batchIDs.length) {
            // When the two arrays differ in length, the stored dates are dropped and replaced by
            // an all-null array sized to the batch list, so matching indexes below stay valid.
            // Example: batch numbers [12, 15], batchID 15 and no stored dates give a two-slot
            // array whose slot 1 gets acceptDate while slot 0 stays null.
            ocmAcceptDates = new Date[batchIDs.length];
        }
        for (int i = 0; i < batchIDs.length; i++) {
            if (batchIDs[i] == batchID) {
                ocmAcceptDates[i] = acceptDate;
                pAcceptDate.setDateValueArray(ocmAcceptDates);
                return;
            }
        }
        // Reached when batchID is not in the batch-number array, including when that array is
        // empty.
        throw new TCException("BOM视图“" + bvr + "”的传递记录中未发现ERP传递批号：" + batchID);
    }
}
