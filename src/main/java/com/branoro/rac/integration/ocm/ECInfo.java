/*
 * Gathers the change revisions attached as root targets of a workflow task and opens the OCM page
 * for each one. The constructor also creates an OCMWebSession, which contacts the OCM server to
 * derive a session id, so building an ECInfo needs that server to be reachable.
 */
package com.branoro.rac.integration.ocm;

import com.branoro.rac.integration.TransInfoECO;
import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装工程更改传递给OCM的信息
 * 
 */
public class ECInfo {
    protected final OCMWebSession session;
    protected final List<TCComponentChangeItemRevision> ecos;

    public ECInfo(TCComponentTask task) throws Exception {
        this.session = new OCMWebSession(task.getSession());

        ecos = new ArrayList<TCComponentChangeItemRevision>();
        for (TCComponent target : task.getRelatedComponents("root_target_attachments")) {
            if (target instanceof TCComponentChangeItemRevision) {
                ecos.add((TCComponentChangeItemRevision) target);
            }
        }
    }

    /**
     * @throws Exception
     */
    public void launchOCM() throws Exception {
        for (TCComponentChangeItemRevision eco : ecos) {
            String ecoID = eco.getItem().getProperty("item_id");
            OrgSet orgs = TransInfoECO.getChangeOrgs(eco);
            // For each change revision, only the first organisation returned by getChangeOrgs is
            // used.
            session.launchForOrderBom(ecoID, orgs.get(0));
        }
    }
}
