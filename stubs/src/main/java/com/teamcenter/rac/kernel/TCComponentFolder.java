// Stand-in for the Teamcenter rich client API: a folder; its children are the references in contents.
package com.teamcenter.rac.kernel;

public class TCComponentFolder extends TCComponent {
	public TCComponentFolder(TCSession session, String uid, String type) {
		super(session, uid, type);
	}
}
