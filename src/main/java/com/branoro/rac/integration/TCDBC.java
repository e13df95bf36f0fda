/*
 * Binds a TCSession to DBC with a fixed second argument of 0.
 */
package com.branoro.rac.integration;

import com.teamcenter.rac.kernel.TCSession;

/// TC 系统的数据库连接
public class TCDBC extends DBC {
	public TCDBC(TCSession session) {
		super(session, 0);
	}
}
