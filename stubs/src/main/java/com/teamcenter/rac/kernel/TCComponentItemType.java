// Stand-in for the Teamcenter rich client API: an item type component; find looks among all items.
package com.teamcenter.rac.kernel;

public class TCComponentItemType extends TCComponentType {
	TCComponentItemType(TCSession session, String typeName) {
		super(session, typeName);
	}

	/** The item with this item_id (of any item type), or null. */
	public TCComponentItem find(String itemId) throws TCException {
		for (TCComponent c : session.allComponents())
			if (c instanceof TCComponentItem && itemId.equals(c.getProperty("item_id")))
				return (TCComponentItem) c;
		return null;
	}
}
