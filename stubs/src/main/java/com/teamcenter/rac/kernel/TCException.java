// Stand-in for the Teamcenter rich client API: the error a PLM call reports.
package com.teamcenter.rac.kernel;

public class TCException extends Exception {
	private static final long serialVersionUID = 1L;

	public TCException(String message) {
		super(message);
	}
}
