// Stand-in for the Teamcenter rich client API: a BOM window over one BOM view revision.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.Arrays;

public class TCComponentBOMWindow extends TCComponent {
	private TCComponentBOMLine topLine;

	TCComponentBOMWindow(TCSession session) {
		super(session, null, "BOMWindow");
	}

	/** Only the BOM view revision is used; the top line's revision is the one listing it in structure_revisions. */
	public TCComponentBOMLine setWindowTopLine(TCComponentItem item, TCComponentItemRevision rev, TCComponent bv,
			TCComponentBOMViewRevision bvr) throws TCException {
		if (rev == null)
			for (AIFComponentContext ctx : bvr.whereReferenced())
				if (ctx.getComponent() instanceof TCComponentItemRevision && Arrays.asList(
						((TCComponent) ctx.getComponent()).getRelatedComponents("structure_revisions")).contains(bvr))
					rev = (TCComponentItemRevision) ctx.getComponent();
		if (rev == null)
			throw new TCException("No ItemRevision found for BVR: " + bvr);
		topLine = new TCComponentBOMLine(this, null, rev, bvr, null);
		return topLine;
	}

	public TCComponentBOMLine getTopBOMLine() {
		return topLine;
	}

	public void close() {
		topLine = null;
	}
}
