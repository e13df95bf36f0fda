/*
 * Runtime exception for failed database calls: its message joins an error code and description,
 * the response constructors copy both from a DBConnection response, and toString appends the SQL
 * when one was given.
 */
package com.branoro.rac.integration;

import com.d8.services.rac.erp._2010_09.DBConnection;

public class DBCException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final String sql;

	public DBCException(String dbCode, String desc, String sql) {
		super(dbCode + ": " + desc);
		this.sql = sql;
	}

	public DBCException(DBConnection.ResultResponse rr, String sql) {
		this(rr.errorCode, rr.errorMsg, sql);
	}

	public DBCException(DBConnection.QueryResponse qr, String sql) {
		this(qr.errorCode, qr.errorMsg, sql);
	}

	@Override
	public String toString() {
		String s = super.toString();
		if (sql != null) {
			s = s + " [SQL: " + sql + "]";
		}
		return s;
	}

}
