// Stand-in for the Teamcenter rich client API: an item revision; its item is items_tag, its ICOs are its PICM0 rows in DI_TC.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

import java.util.ArrayList;
import java.util.List;

public class TCComponentItemRevision extends TCComponent {
	public TCComponentItemRevision(TCSession session, String uid, String type) {
		super(session, uid, type);
	}

	public TCComponentItem getItem() throws TCException {
		return (TCComponentItem) getReferenceProperty("items_tag");
	}

	/** One ICO per PICM0 row classifying this revision, oldest first. */
	public TCComponentICO[] getClassificationObjects() throws TCException {
		List<TCComponentICO> icos = new ArrayList<TCComponentICO>();
		for (String[] row : DITC.query("select PUID, PCID from PICM0 where REREFU = ? order by PCR_DATE, PUID", uid))
			icos.add(session.ico(row[0], row[1]));
		return icos.toArray(new TCComponentICO[0]);
	}

	/** The revisions whose BOM view revisions have a line resolving to this revision (the rule is not evaluated). */
	public TCComponent[] whereUsed(short level, TCComponentRevisionRule rule) throws TCException {
		List<TCComponent> parents = new ArrayList<TCComponent>();
		for (TCComponent c : session.allComponents())
			if (c instanceof TCComponentBOMViewRevision)
				for (java.util.Map<String, Object> occ : ((TCComponentBOMViewRevision) c).occurrences)
					if (occ.get("item") == getItem() && getItem().activeRevision() == this) {
						for (AIFComponentContext ctx : c.whereReferenced())
							if (ctx.getComponent() instanceof TCComponentItemRevision && !parents.contains(ctx.getComponent()))
								parents.add((TCComponent) ctx.getComponent());
						break;
					}
		return parents.toArray(new TCComponent[0]);
	}

	@Override
	public String toString() {
		if (props.containsKey("object_string"))
			return super.toString();
		TCComponent item = props.get("items_tag") instanceof TCComponent ? (TCComponent) props.get("items_tag") : null;
		return (item != null ? item.toString() : uid) + "/" + TCProperty.display(props.get("item_revision_id"));
	}
}
