package com.branoro.rac.integration.erp;

import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

import com.branoro.rac.integration.LauncherTestBase;
import com.d8.services.rac.erp.DBConnectionService;

/** The ERP tests' data set (data/erp) and their small SQL helpers; windows left open are closed after each test. */
public abstract class ErpTestBase extends LauncherTestBase {
	protected static final String ERP = "DI_DB_2", TC = "DI_TC";

	/** The command id of an ERP handler, e.g. cmd("DoTrans.mat"). */
	protected static String cmd(String handlerAndType) {
		return "com.branoro.rac.integration.erp." + handlerAndType;
	}

	/** The first column of a parameterised select. */
	protected static List<String> col(String dbId, String select, Object... params) throws Exception {
		List<String> values = new ArrayList<>();
		try (PreparedStatement ps = prepare(DBConnectionService.connection(dbId), select, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/** A parameterised update, committed. */
	protected static void exec(String dbId, String sql, Object... params) throws Exception {
		Connection c = DBConnectionService.connection(dbId);
		try (PreparedStatement ps = prepare(c, sql, params)) {
			ps.executeUpdate();
		}
		c.commit();
	}

	/** An ICS attribute of an ICO (column PSMnn of data/erp/di_tc.sql: 4 ERP batch, 5 start, 6 accept, 7 finish, 8 OCM batch). */
	protected static String ics(String ico, int psm) throws Exception {
		return col(TC, String.format("select PSM%02d from PICM0 where PUID=?", psm), ico).get(0);
	}

	protected int batch(String task, String type) throws Exception {
		return component(task).getIntProperty("m6_erp_" + type + "_batch_id");
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	@AfterEach
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
