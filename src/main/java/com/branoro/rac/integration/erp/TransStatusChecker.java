/*
 * Reads the ERP batch id and dates stored as properties on a workflow task, and checks through
 * database queries for that batch whether a transfer has reached an expected status. The
 * constructor reloads the task first. checkTransferStatus then picks a collector by transfer type.
 * Each collector reads request-side accept statuses and then ERP feedback statuses into sets the
 * caller supplies. The collectors are static and share only the connection passed in.
 */
package com.branoro.rac.integration.erp;

import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TransStatusChecker
{
    /**
     * Task whose properties hold the batch id and dates; it is reloaded once in the constructor,
     * not on each read.
     */
    public final TCComponentTask task;

    /**
     * Key inserted into the property names and used to choose a collector; for example "mat" makes
     * getTransferBatchID read m6_erp_mat_batch_id.
     */
    public final String transType;

    public TransStatusChecker(TCComponentTask task, String transType) throws TCException
    {
        // Drops cached values and reloads the task before it is stored, so the property reads
        // below see the task's current state rather than what was cached.
        task.clearCache();
        task.refresh();
        this.task = task;
        this.transType = transType;

    }

    public int getTransferBatchID() throws TCException
    {
        return task.getIntProperty("m6_erp_" + this.transType + "_batch_id");
    }

    public Date getTransferAcceptDate() throws TCException
    {
        return task.getDateProperty("m6_erp_" + this.transType + "_accept_date");
    }

    public Date getTransferFinishDate() throws TCException
    {
        return task.getDateProperty("m6_erp_" + this.transType + "_finish_date");
    }

    /**
     * Fills plmSS with request-side accept statuses and erpSS with ERP feedback statuses, then
     * reports whether expectStatus was reached. The sets are only added to, so entries passed in
     * by the caller stay and take part in the check (for eco, in its material part only).
     */
    public boolean checkTransferStatus(Set<String> plmSS, Set<String> erpSS, String expectStatus)
            throws Exception
    {
        // A batch id below 1 ends the check as unfulfilled before any connection is opened, and
        // leaves both sets unchanged.
        int batchID = getTransferBatchID();
        if (batchID < 1)
        {
            return false;
        }

        boolean fulfill = false;
        ERPDBC dbc = new ERPDBC(task.getSession());
        // mat, ecm and oac all go to the material tables; any type not listed here throws.
        if ("mat".equals(transType))
        {
            fulfill = collectMatStatus(dbc, batchID, plmSS, erpSS, expectStatus);
        }
        else if ("bom".equals(transType))
        {
            fulfill = collectBomStatus(dbc, batchID, plmSS, erpSS, expectStatus);
        }
        else if ("ecm".equals(transType))
        {
            fulfill = collectMatStatus(dbc, batchID, plmSS, erpSS, expectStatus);
        }
        else if ("eco".equals(transType))
        {
            // The BOM statuses are collected apart, so the material statuses cannot fulfil the BOM check.
            Set<String> bomPlmSS = new HashSet<String>(), bomErpSS = new HashSet<String>();
            // The && short-circuits: if the material check fails, the BOM tables are not queried
            // and the BOM sets stay empty.
            fulfill = collectMatStatus(dbc, batchID, plmSS, erpSS, expectStatus)
                    && collectBomStatus(dbc, batchID, bomPlmSS, bomErpSS, expectStatus);
            plmSS.addAll(bomPlmSS);
            erpSS.addAll(bomErpSS);
        }
        else if ("oac".equals(transType))
        {
            fulfill = collectMatStatus(dbc, batchID, plmSS, erpSS, expectStatus);
        }
        else if ("vdq".equals(transType))
        {
            fulfill = collectVDQStatus(dbc, batchID, plmSS, erpSS, expectStatus);
        }
        else
        {
            throw new IllegalArgumentException("transType '" + transType + "' not supported!");
        }

        return fulfill;
    }

    /**
     * Returns true when the batch has no request rows. Otherwise it adds every accept status to
     * plmSS. If ERP has no feedback rows yet, the result is whether plmSS holds expectStatus; if
     * not, it is whether erpSS holds it after each feedback status except NEW is added. Example
     * with expect "ACCEPTED": accept {ACCEPTED} and feedback {NEW} gives false for empty caller
     * sets, while accept {ACCEPTED} with no feedback rows gives true.
     */
    protected static boolean collectMatStatus(ERPDBC dbc, int batchID, Set<String> plmSS,
            Set<String> erpSS, String expectStatus) throws TCException
    {
        String[] statuses = dbc
                .executeQuery("select distinct ERP_ACCEPT_STATUS from PLM_ITEM_UPDATE_REQUEST where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return true;
        }

        for (String st : statuses)
        {
            plmSS.add(st);
        }

        statuses = dbc
                .executeQuery("select distinct ERP_PROCESS_STATUS from ERP_ITEM_UPDATE_FEEDBACK@erpdb where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return plmSS.contains(expectStatus);
        }

        for (String st : statuses)
        {
            // NEW feedback is left out of erpSS, so a batch whose only feedback is NEW cannot
            // match through this loop.
            if (!"NEW".equals(st))
            {
                erpSS.add(st);
            }
        }

        return erpSS.contains(expectStatus);
    }

    /**
     * Same steps and results as collectMatStatus, run against the BOM request and feedback tables.
     */
    protected static boolean collectBomStatus(ERPDBC dbc, int batchID, Set<String> plmSS,
            Set<String> erpSS, String expectStatus) throws TCException
    {
        String[] statuses = dbc
                .executeQuery("select distinct ERP_ACCEPT_STATUS from PLM_BOM_UPDATE_REQUEST where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return true;
        }

        for (String st : statuses)
        {
            plmSS.add(st);
        }

        statuses = dbc
                .executeQuery("select distinct ERP_PROCESS_STATUS from ERP_BOM_UPDATE_FEEDBACK@erpdb where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return plmSS.contains(expectStatus);
        }

        for (String st : statuses)
        {
            if (!"NEW".equals(st))
            {
                erpSS.add(st);
            }
        }

        return erpSS.contains(expectStatus);
    }

    /**
     * Same steps as collectMatStatus against the vendor-qualification tables, except that the
     * request query returns two columns per row.
     */
    protected static boolean collectVDQStatus(ERPDBC dbc, int batchID, Set<String> plmSS,
            Set<String> erpSS, String expectStatus) throws TCException
    {
        String[] statuses = dbc
                .executeQuery("select distinct ERP_ACCEPT_STATUS, ERP_COMMENTS from PLM_VENDOR_QUALIFY_REQUEST where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return true;
        }

        // The result is read two values at a time, status then comments, so each pass advances i
        // by two.
        for (int i = 0; i < statuses.length;)
        {
            String st = statuses[i++];
            String cmts = statuses[i++];

            // A REJECTED row whose comments contain this phrase is recorded as ACCEPTED, so it can
            // satisfy an ACCEPTED expectation.
            if ("REJECTED".equals(st) && cmts.contains("已存在批准的供应商"))
            {
                st = "ACCEPTED";
            }

            plmSS.add(st);
        }

        statuses = dbc
                .executeQuery("select distinct ERP_PROCESS_STATUS from ERP_VENDOR_QUALIFY_FEEDBACK@erpdb where BATCH_ID="
                        + batchID);

        if (statuses == null || statuses.length < 1)
        {
            return plmSS.contains(expectStatus);
        }

        for (String st : statuses)
        {
            if (!"NEW".equals(st))
            {
                erpSS.add(st);
            }
        }

        return erpSS.contains(expectStatus);
    }
}
