// Stand-in for the Teamcenter server's DB connection service interface (release 2010_09).
package com.d8.services.rac.erp._2010_09;

public interface DBConnection {

	/** Outcome of a statement: "EC_OK" or the SQL error code, with its message. */
	public static class ResultResponse {
		public String errorCode;
		public String errorMsg;
	}

	/** Outcome of a query, with the values flattened row by row. */
	public static class QueryResponse {
		public String errorCode;
		public String errorMsg;
		public String[] queryValues;
	}

	ResultResponse openConnection(String dbId);

	ResultResponse closeConnection(String dbId);

	ResultResponse commit(String dbId);

	ResultResponse rollback(String dbId);

	QueryResponse executeQuery(String dbId, String sql);

	ResultResponse executeUpdate(String dbId, String sql);

	ResultResponse executeUpdateWithCommitment(String dbId, String sql);
}
