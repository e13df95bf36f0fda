// Stand-in for the Teamcenter rich client API: finds components by uid.
package com.teamcenter.rac.kernel;

public class TCComponentManager {
	private final TCSession session;

	TCComponentManager(TCSession session) {
		this.session = session;
	}

	public TCComponent getTCComponent(String uid) throws TCException {
		TCComponent c = session.component(uid);
		if (c == null)
			throw new TCException("No object with uid " + uid);
		return c;
	}
}
