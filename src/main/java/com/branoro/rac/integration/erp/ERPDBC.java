package com.branoro.rac.integration.erp;

import com.branoro.rac.integration.DBC;
import com.teamcenter.rac.kernel.TCSession;

/**
 * Connect to ERP data base.
 */
public class ERPDBC extends DBC 
{
	/**
	 * The second argument is fixed; callers supply only the session.
	 */
	public ERPDBC(TCSession session) {
		super(session, 1);
	}
}
