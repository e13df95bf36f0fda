// Stand-in for the Teamcenter rich client API: a change (ECO) revision; its solution items are CMHasSolutionItem.
package com.teamcenter.rac.kernel;

public class TCComponentChangeItemRevision extends TCComponentItemRevision {
	public TCComponentChangeItemRevision(TCSession session, String uid, String type) {
		super(session, uid, type);
	}
}
