// Stand-in for the server's bypass service: while on, the session may write released objects.
package com.tc8.services.rac.midea;

import com.teamcenter.rac.kernel.TCSession;

public class BypassService {
	private final TCSession session;

	private BypassService(TCSession session) {
		this.session = session;
	}

	public static BypassService getService(TCSession session) {
		return new BypassService(session);
	}

	public void setBypass(boolean on) {
		session.setBypass(on);
	}
}
