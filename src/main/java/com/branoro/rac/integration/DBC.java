package com.branoro.rac.integration;

import com.d8.services.rac.erp.DBConnectionService;
import com.d8.services.rac.erp._2010_09.DBConnection;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.ui.common.RACUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PLM接口传递数据库操作类。 封装 {@link DBConnectionService} 进行记录的更新和查询。
 */
public class DBC {

	/**
	 * 辅助Oracle查询拼写，将字符串添加单引号
	 * 
	 * @param s
	 *            原始字符
	 * @return 加上单引号并转义内部引号的字符串
	 */
	public static String es(String s) {
		// Null maps to the SQL literal null, not to a quoted string.
		if (s == null)
			return "null";
		int sqPos = s.indexOf('\''); // search quote
		if (sqPos < 0)
			return '\'' + s + '\'';

		StringBuilder sb = new StringBuilder(s.length() + 20);

		sb.append('\'');
		int stPos = 0; // search start
		// Each quote is written once here and again at the start of the next substring, so quotes
		// are doubled: a'b becomes 'a''b'.
		while (sqPos >= 0) { // search quote
			sb.append(s.substring(stPos, sqPos));
			sb.append('\'');
			stPos = sqPos;
			sqPos = s.indexOf('\'', stPos + 1); // search quote
		}
		sb.append(s.substring(stPos));
		sb.append('\'');
		
		return sb.toString();
	}

	/**
	 * 辅助Oracle查询拼写， "等于"处理
	 * 
	 * @param s
	 *            原始字符
	 * @return "等于"的表达式
	 */
	public static String sm(String s) {
		// Null or blank input yields " is null " so the condition still matches a missing value;
		// anything else yields " = " with the quoted text.
		if (s == null || s.trim().length() < 1)
			return " is null ";
		else
			return " = " + es(s);
	}

	public static String dn(double n) {
		if (Double.isNaN(n))
			return "null";
		return String.valueOf(n);
	}

	/**
	 * Zero and negatives are written as SQL null.
	 */
	public static String pn(int n) {
		if (n <= 0)
			return "null";
		return String.valueOf(n);
	}

	public static String JAVA_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/**
	 * The same layout as JAVA_DATE_FORMAT, so text from ds and df can be parsed back by dv.
	 */
	public static String ORACLE_DATE_FORMAT = "YYYY/MM/DD HH24:MI:SS";

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(JAVA_DATE_FORMAT);

	

	public static String formatDate(Date date) {
        if(date == null)
        	return "";
        else
        	return dateFormat.format(date);
	}	
	
	/**
	 * 将Java的日期对象转成Oracle中的日期文本
	 * 
	 * @param date
	 *            Java的日期对象
	 * @return Oracle中的日期文本
	 */
	public static String ds(Date date) {
		if (date == null)
			return "null";
		return new StringBuilder("to_date('").append(dateFormat.format(date)).append("', '").append(ORACLE_DATE_FORMAT)
				.append("')").toString();
	}

	/**
	 * 将Oracle中日期字段查询转成可直接显示的文本
	 * 
	 * @param field
	 *            日期字段名
	 * @return 特定格式的字符串
	 */
	public static String df(String field) {
		return new StringBuilder("to_char(").append(field).append(", '").append(ORACLE_DATE_FORMAT).append("')")
				.toString();
	}

	/**
	 * 将数据库中的日期值（文本格式）转为Java日期对象
	 * 
	 * @param date
	 *            数据库日期文本
	 * @return Java日期对象
	 */
	public static Date dv(String date) {
		if (date == null || date.length() < 1)
			return null;
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Null or empty text reads as 0; other non-numeric text throws NumberFormatException.
	 */
	public static int pv(String numStr) {
		if(numStr == null || numStr.length() < 1)
			return 0;
		return Integer.parseInt(numStr);
	}

	/**
	 * Indexed by dbIdx; DBUPDATE and DBLASTUSE hold state for the same slots.
	 */
	protected static final String[] DBIDS = { "DI_TC", "DI_DB_2" };
	protected static final boolean[] DBUPDATE = new boolean[2];
	/**
	 * 0 means closed; otherwise the time ensureConnected last used the connection.
	 */
	protected static final long[] DBLASTUSE = new long[2];
	/**
	 * 600000 ms is 10 minutes.
	 */
	public static final long DBC_IDLE_INTERVAL = 600000;

	/**
	 * Every 5 minutes closes connections unused for more than 10 minutes, so a close comes 10 to
	 * 15 minutes after the last use, but never while updates are uncommitted.
	 */
	protected static class Closer extends Thread { // idle connection closer

		public void run() {
			while (true) {
				synchronized (DBLASTUSE) {
					for (int i = 0; i < DBLASTUSE.length; ++i) {
						if (DBLASTUSE[i] > 0L // last use time
								&& System.currentTimeMillis() - DBLASTUSE[i] > DBC_IDLE_INTERVAL && !DBUPDATE[i]) {
							try {
								// Reset before closing, so the next use reopens even if closing
								// throws.
								DBLASTUSE[i] = 0L;
								TCSession session = RACUIUtil.getTCSession();
								DBConnectionService dbcs = DBConnectionService.getService(session);
								dbcs.closeConnection(DBIDS[i]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				try {
					Thread.sleep(300000L);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

	}

	static {
		new Closer().start();
	}

	/**
	 * Opens the connection for dbIdx once; later calls only refresh its last use time.
	 */
	public static void ensureConnected(DBConnectionService dbcs, int dbIdx, boolean forUpdate) {
		synchronized (DBLASTUSE) {
			// Marks uncommitted updates so the closer keeps this connection open.
			if (forUpdate)
				DBUPDATE[dbIdx] = true;
			
			if (DBLASTUSE[dbIdx] > 0L) { // last use time
				DBLASTUSE[dbIdx] = System.currentTimeMillis();
				return; // already connected
			}
			DBConnection.ResultResponse rr = dbcs.openConnection(DBIDS[dbIdx]);
			if (!"EC_OK".equals(rr.errorCode))
				throw new DBCException(rr, null);
			DBLASTUSE[dbIdx] = System.currentTimeMillis();
		}
	}

	protected final DBConnectionService dbcs;
	protected final int dbIdx;
	protected int batchID;

	/**
	 * 构造函数
	 * 
	 * @param session
	 *            TC 客户端后台会话
	 */
	public DBC(TCSession session, int dbIdx) {
		dbcs = DBConnectionService.getService(session);
		this.dbIdx = dbIdx;
	}

	/**
	 * 调用Oracle序列，生成执行批次号
	 */
	public void newBatchID() {
		// Takes the next value of the batch sequence; an empty result throws.
		String[] values = executeQuery("select plm2erp_batch_seq.nextval from dual");
		this.batchID = Integer.parseInt(values[0]);
	}

	/**
	 * 获取当前的执行批次号
	 * 
	 * @return 当前的执行批次号
	 */
	public int getBatchID() {
		return batchID;
	}

	public void setBatchID(int batchID) {
		this.batchID = batchID;
	}

	/**
	 * 提交在这个连接中对DB的更新
	 */
	public void commit() {
		// Cleared after the commit call, also when it failed, so the connection stays closable.
		DBConnection.ResultResponse rr = dbcs.commit(DBIDS[dbIdx]);
		synchronized (DBLASTUSE) { // last use time
			DBUPDATE[dbIdx] = false;
		}
		if (!"EC_OK".equals(rr.errorCode))
			throw new DBCException(rr, null);
	}

	/**
	 * 执行数据库查询
	 * 
	 * @param sql
	 *            查询SQL文本
	 * @return 查询结果值
	 */
	public String[] executeQuery(String sql) {
		System.out.println(" DBC query SQL[" + sql + "]");

		ensureConnected(dbcs, dbIdx, false);

		DBConnection.QueryResponse qr = dbcs.executeQuery(DBIDS[dbIdx], sql);
		if (!"EC_OK".equals(qr.errorCode))
			throw new DBCException(qr, sql);
		return qr.queryValues;

	}

	/**
	 * 执行数据库更新
	 * 
	 * @param sql
	 *            更新SQL文本
	 */
	public void executeUpdate(String sql) {
		System.out.println(" DBC update SQL[" + sql + "]");
		ensureConnected(dbcs, dbIdx, true);

		DBConnection.ResultResponse rr = dbcs.executeUpdate(DBIDS[dbIdx], sql);
		if (!"EC_OK".equals(rr.errorCode))
			throw new DBCException(rr, sql);

	}

	/**
	 * 执行并提交数据库更新
	 * 
	 * @param sql
	 *            更新SQL文本
	 */
	public void executeUpdateWithCommitment(String sql) {
		System.out.println(" DBC commit SQL[" + sql + "]");
		ensureConnected(dbcs, dbIdx, false); // committed at once: nothing left uncommitted
		DBConnection.ResultResponse rr = dbcs.executeUpdateWithCommitment(DBIDS[dbIdx], sql);
		if (!"EC_OK".equals(rr.errorCode))
			throw new DBCException(rr, sql);
	}

	/**
	 * 回滚本连接中的更新
	 */
	public void rollback() {
		DBConnection.ResultResponse rr = dbcs.rollback(DBIDS[dbIdx]);
		synchronized (DBLASTUSE) {
			DBUPDATE[dbIdx] = false;
		}
		if (!"EC_OK".equals(rr.errorCode))
			throw new DBCException(rr, null);
	}

}
