// Stand-in for the Teamcenter server's DB connection service: JDBC on in-memory H2 databases in Oracle mode.
package com.d8.services.rac.erp;

import com.d8.services.rac.erp._2010_09.DBConnection;
import com.teamcenter.rac.kernel.TCSession;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One in-memory database and one shared connection (autocommit off) per database id. A new
 * database runs its init scripts from the class path.
 */
public class DBConnectionService implements DBConnection {

	public static final String EC_OK = "EC_OK";

	private static final DBConnectionService SERVICE = new DBConnectionService();
	private static final Map<String, Connection> CONNECTIONS = new HashMap<String, Connection>();
	private static final Set<String> CREATED = new HashSet<String>();
	private static final Map<String, String[]> INIT_SCRIPTS = Map.of(
			"DI_TC", new String[] { "db/di_tc.sql" },
			"DI_DB_2", new String[] { "erp_interface.sql", "db/erpdb.sql" });

	/** Oracle's log-copy block: declare rec L%rowtype; begin for rec in (select ...) loop insert into L values rec; end loop; end; */
	private static final Pattern LOG_COPY = Pattern.compile("(?is)^\\s*declare\\s+(\\w+)\\s+(\\w+)%rowtype\\s*;\\s*begin\\s+"
			+ "for\\s+\\1\\s+in\\s*\\((.*)\\)\\s*loop\\s+insert\\s+into\\s+\\2\\s+values\\s+\\1\\s*;\\s*end\\s+loop\\s*;\\s*end\\s*;\\s*$");
	/** Oracle's database link to the ERP: X@erpdb is the table X of schema ERPDB. */
	private static final Pattern ERPDB_LINK = Pattern.compile("(?i)\\b(\\w+)@erpdb\\b");

	public static DBConnectionService getService(TCSession session) {
		return SERVICE;
	}

	/** The shared connection of a database, opened (and the database created) when needed. */
	public static synchronized Connection connection(String dbId) {
		try {
			Connection c = CONNECTIONS.get(dbId);
			if (c == null || c.isClosed()) {
				c = DriverManager.getConnection("jdbc:h2:mem:" + dbId + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
				c.setAutoCommit(false);
				CONNECTIONS.put(dbId, c);
				if (CREATED.add(dbId)) {
					for (String script : INIT_SCRIPTS.getOrDefault(dbId, new String[0])) {
						runScript(dbId, readResource(script));
					}
				}
			}
			return c;
		} catch (SQLException e) {
			throw new IllegalStateException("Database " + dbId + ": " + e.getMessage(), e);
		}
	}

	/** Runs a script of ;-separated statements (quotes and -- comments respected), then commits. */
	public static synchronized void runScript(String dbId, String sqlText) {
		Connection c = connection(dbId);
		String stmt = null;
		try (Statement st = c.createStatement()) {
			for (String s : splitScript(sqlText)) {
				stmt = s;
				st.execute(s);
			}
			c.commit();
		} catch (SQLException e) {
			throw new IllegalStateException("Database " + dbId + ": " + e.getMessage() + " [SQL: " + stmt + "]", e);
		}
	}

	/** Drops every database and creates DI_TC and DI_DB_2 afresh. */
	public static synchronized void reset() {
		for (String dbId : new ArrayList<String>(CREATED)) {
			try (Statement st = connection(dbId).createStatement()) {
				st.execute("SHUTDOWN");
			} catch (SQLException e) {
				throw new IllegalStateException("Database " + dbId + ": " + e.getMessage(), e);
			}
		}
		CONNECTIONS.clear();
		CREATED.clear();
		connection("DI_TC");
		connection("DI_DB_2");
	}

	private static String readResource(String name) {
		try (InputStream in = DBConnectionService.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				throw new IllegalStateException("Missing class path resource " + name);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + name, e);
		}
	}

	private static List<String> splitScript(String text) {
		List<String> stmts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			if (!quoted && ch == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
				int eol = text.indexOf('\n', i);
				i = eol < 0 ? text.length() : eol;
				sb.append('\n');
			} else if (!quoted && ch == ';') {
				if (sb.toString().trim().length() > 0)
					stmts.add(sb.toString().trim());
				sb.setLength(0);
			} else {
				if (ch == '\'')
					quoted = !quoted;
				sb.append(ch);
			}
		}
		if (sb.toString().trim().length() > 0)
			stmts.add(sb.toString().trim());
		return stmts;
	}

	/** What Oracle has and H2 lacks: the ERP database link and the log-copy block. */
	static String adapt(String sql) {
		Matcher m = LOG_COPY.matcher(sql);
		if (m.matches())
			sql = "insert into " + m.group(2) + " " + m.group(3).trim();
		return ERPDB_LINK.matcher(sql).replaceAll("ERPDB.$1");
	}

	private static ResultResponse result(SQLException e) {
		ResultResponse rr = new ResultResponse();
		rr.errorCode = e == null ? EC_OK : String.valueOf(e.getErrorCode());
		rr.errorMsg = e == null ? "" : e.getMessage();
		return rr;
	}

	public ResultResponse openConnection(String dbId) {
		connection(dbId);
		return result(null);
	}

	public synchronized ResultResponse closeConnection(String dbId) {
		Connection c = CONNECTIONS.remove(dbId);
		try {
			if (c != null)
				c.close();
			return result(null);
		} catch (SQLException e) {
			return result(e);
		}
	}

	public synchronized ResultResponse commit(String dbId) {
		try {
			connection(dbId).commit();
			return result(null);
		} catch (SQLException e) {
			return result(e);
		}
	}

	public synchronized ResultResponse rollback(String dbId) {
		try {
			connection(dbId).rollback();
			return result(null);
		} catch (SQLException e) {
			return result(e);
		}
	}

	public synchronized QueryResponse executeQuery(String dbId, String sql) {
		QueryResponse qr = new QueryResponse();
		try (Statement st = connection(dbId).createStatement(); ResultSet rs = st.executeQuery(adapt(sql))) {
			int cols = rs.getMetaData().getColumnCount();
			List<String> values = new ArrayList<String>();
			while (rs.next()) {
				for (int i = 1; i <= cols; ++i) {
					String v = rs.getString(i);
					values.add(v == null ? "" : v);
				}
			}
			qr.queryValues = values.toArray(new String[0]);
			qr.errorCode = EC_OK;
			qr.errorMsg = "";
		} catch (SQLException e) {
			qr.errorCode = String.valueOf(e.getErrorCode());
			qr.errorMsg = e.getMessage();
		}
		return qr;
	}

	public synchronized ResultResponse executeUpdate(String dbId, String sql) {
		try (Statement st = connection(dbId).createStatement()) {
			st.execute(adapt(sql));
			return result(null);
		} catch (SQLException e) {
			return result(e);
		}
	}

	public synchronized ResultResponse executeUpdateWithCommitment(String dbId, String sql) {
		ResultResponse rr = executeUpdate(dbId, sql);
		return EC_OK.equals(rr.errorCode) ? commit(dbId) : rr;
	}
}
