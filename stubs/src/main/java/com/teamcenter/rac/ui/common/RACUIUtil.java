// Stand-in for the Teamcenter rich client API: gives the current session.
package com.teamcenter.rac.ui.common;

import com.teamcenter.rac.kernel.TCSession;

public class RACUIUtil {
	public static TCSession getTCSession() {
		return TCSession.current();
	}
}
