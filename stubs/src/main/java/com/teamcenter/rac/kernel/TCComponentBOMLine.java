// Stand-in for the Teamcenter rich client API: a BOM line: an occurrence of a BOM view revision, resolved to its item's newest released revision, else its newest revision.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.Map;

public class TCComponentBOMLine extends TCComponent {
	private final TCComponentBOMLine parent;
	private final TCComponentItemRevision rev;
	private final TCComponentBOMViewRevision bvr;
	private final Map<String, Object> occurrence;
	private final TCComponentBOMWindow window;
	private AIFComponentContext[] children;

	TCComponentBOMLine(TCComponentBOMWindow window, TCComponentBOMLine parent, TCComponentItemRevision rev,
			TCComponentBOMViewRevision bvr, Map<String, Object> occurrence) {
		super(window.getSession(), null, "BOMLine");
		this.parent = parent;
		this.rev = rev;
		this.bvr = bvr;
		this.occurrence = occurrence;
		this.window = window;
	}

	public TCComponentItemRevision getItemRevision() {
		return rev;
	}

	public TCComponentBOMLine parent() {
		return parent;
	}

	/**
	 * bl_sequence_no, bl_quantity and M6_* come from the occurrence (the top line has none),
	 * bl_bomview_rev is the revision's first BOM view revision, bl_item_X and bl_rev_X read X of
	 * the item and the revision.
	 */
	@Override
	Object value(String name) throws TCException {
		if (name.equals("bl_bomview_rev"))
			return bvr;
		if (rev == null && (name.startsWith("bl_item_") || name.startsWith("bl_rev_")))
			return null;
		if (name.startsWith("bl_item_"))
			return rev.getItem().value(name.substring(8));
		if (name.startsWith("bl_rev_"))
			return rev.value(name.substring(7));
		if (occurrence == null)
			return null;
		if (name.equals("bl_sequence_no"))
			return occurrence.get("seq");
		if (name.equals("bl_quantity"))
			return occurrence.get("qty");
		return occurrence.get(name);
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		if (children == null) {
			int n = bvr == null ? 0 : bvr.occurrences.size();
			children = new AIFComponentContext[n];
			for (int i = 0; i < n; i++) {
				Map<String, Object> occ = bvr.occurrences.get(i);
				TCComponentItemRevision childRev = ((TCComponentItem) occ.get("item")).activeRevision();
				TCComponentBOMViewRevision childBvr = null;
				if (childRev != null)
					for (TCComponent c : childRev.getRelatedComponents("structure_revisions"))
						if (c instanceof TCComponentBOMViewRevision && childBvr == null)
							childBvr = (TCComponentBOMViewRevision) c;
				children[i] = new AIFComponentContext(new TCComponentBOMLine(window, this, childRev, childBvr, occ));
			}
		}
		return children;
	}

	@Override
	public String toString() {
		return String.valueOf(rev);
	}
}
