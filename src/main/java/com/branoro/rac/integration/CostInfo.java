/*
 * Holds a part's organisation, part number and cost, either looked up from the part's first
 * organisation classification and the newest history cost, or given directly.
 */
package com.branoro.rac.integration;

import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

public class CostInfo
{

    public final OrgDef org;
    public final String partnumber;
    public final double cost;

    public CostInfo(TCComponentItemRevision rev) throws Exception
    {
        // A part with no organisation classification cannot be costed and throws.
        String icsClassId = ICSHelper.getFirstOrgClassId(rev);
        if (icsClassId == null)
            throw new TCException("零部件“" + rev + "”没有组织分类！");
        OrgMapper om = OrgMapper.instance(rev.getSession());

        this.org = om.getByClassId(icsClassId);

        MatInfo mat = new MatInfo(rev);
        this.partnumber = mat.partnumber;

        TCDBC dbc = new TCDBC(rev.getSession());
        String[] costs = dbc
                .executeQuery("select PM6_EVALUATE_COST from PM6_HISTORYCOST where PM6_PART_NUMBER " + DBC.sm(this.partnumber) + " order by PM6_EVALUATE_DATE desc");
        // Rows come newest evaluate date first, so the first value is the latest cost; no rows
        // give 0.
        this.cost = (costs != null && costs.length > 0) ? Double.parseDouble(costs[0]) : 0;
    }
    
    public CostInfo(OrgDef org, TCComponentItemRevision rev, double cost) throws Exception
    {
    	String pn = rev.getItem().getProperty("item_id");
    	// Keeps the text before the first '-': item id A100-02 gives A100, and an id without '-'
    	// is kept whole.
    	int sepPos = pn.indexOf('-');
    	if(sepPos >= 0) {
    		pn = pn.substring(0, sepPos);
    	}
    	
    	this.org = org;
    	this.partnumber = pn;
    	this.cost = cost;
    }
}
