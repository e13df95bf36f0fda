package com.branoro.rac.integration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;

import com.d8.services.rac.erp.DBConnectionService;
import com.teamcenter.rac.kernel.TCComponent;

import stubs.Launcher;
import stubs.ocm.OcmServer;

/**
 * Joins the plug-in as the launcher does: a data set of src/test/resources/data/&lt;name&gt; (plm.json, di_tc.sql,
 * erp.sql), then launcher steps, with what they print (System.out, where MessageBox prints) captured.
 */
public abstract class LauncherTestBase {
	protected Launcher launcher;
	private OcmServer ocm;

	protected Launcher load(String dataSet) throws Exception {
		launcher = new Launcher(Paths.get(getClass().getResource("/data/" + dataSet).toURI()));
		return launcher;
	}

	/** Starts the OCM stand-in on the port that the data set's preferences name. */
	protected void startOcm() throws Exception {
		ocm = launcher.startOcm();
	}

	@AfterEach
	public void stopOcm() {
		if (ocm != null)
			ocm.stop();
		ocm = null;
	}

	/** Runs launcher steps and gives what they printed. */
	protected String run(String... steps) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buf, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		try {
			launcher.run(Arrays.asList(steps).iterator());
		} finally {
			System.setOut(old);
		}
		String printed = buf.toString(StandardCharsets.UTF_8);
		old.print(printed);
		return printed;
	}

	protected TCComponent component(String uid) throws Exception {
		return launcher.session.getComponentManager().getTCComponent(uid);
	}

	/** The rows of a select, each row's values as strings (null for SQL NULL). */
	protected List<String[]> rows(String dbId, String select) throws Exception {
		List<String[]> rows = new ArrayList<>();
		try (Statement st = DBConnectionService.connection(dbId).createStatement(); ResultSet rs = st.executeQuery(select)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
		}
		return rows;
	}
}
