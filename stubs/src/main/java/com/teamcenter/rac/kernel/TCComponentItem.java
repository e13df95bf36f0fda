// Stand-in for the Teamcenter rich client API: an item; its revisions are the references in revision_list.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentItem extends TCComponent {
	public TCComponentItem(TCSession session, String uid, String type) {
		super(session, uid, type);
	}

	@Override
	public TCComponentItemType getTypeComponent() throws TCException {
		return (TCComponentItemType) session.getTypeComponent(type);
	}

	/** Released revisions, newest first. */
	public TCComponentItemRevision[] getReleasedItemRevisions() throws TCException {
		List<TCComponentItemRevision> revs = new ArrayList<TCComponentItemRevision>();
		TCComponent[] all = getRelatedComponents("revision_list");
		for (int i = all.length - 1; i >= 0; i--)
			if (all[i].isReleased())
				revs.add((TCComponentItemRevision) all[i]);
		return revs.toArray(new TCComponentItemRevision[0]);
	}

	/** The newest released revision, else the newest one (null without revisions). */
	TCComponentItemRevision activeRevision() throws TCException {
		TCComponentItemRevision[] released = getReleasedItemRevisions();
		if (released.length > 0)
			return released[0];
		TCComponent[] all = getRelatedComponents("revision_list");
		return all.length > 0 ? (TCComponentItemRevision) all[all.length - 1] : null;
	}

	@Override
	public String toString() {
		return props.containsKey("object_string") ? super.toString() : TCProperty.display(props.get("item_id"));
	}
}
