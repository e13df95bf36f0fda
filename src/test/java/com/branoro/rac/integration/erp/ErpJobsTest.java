package com.branoro.rac.integration.erp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponent;

/**
 * One test per ERP job, through the handlers and auto processors as the host starts them, on data/erp:
 * task T1 (product X100-01/0 with BOM A100 in ERP, C300 new, D400 purchased with E500 below, V500 virtual;
 * OAC1 with B200 and C300; VDQ1 for C300 with vendor 2001; EV1 costs), T_ECO (E001 changes A100/1), T_ECO2 (E002 changes
 * the derived part A100-D1/0 whose BOM holds C300), T_REJ (R700/0 without description).
 */
class ErpJobsTest extends ErpTestBase {

	@BeforeEach
	void loadData() throws Exception {
		// Reloading before every test keeps the batches and rows written by one test out of the
		// next.
		load("erp");
	}

	private static Set<String> set(List<String> values) {
		// A sorted set makes comparisons ignore the order of rows and repeated values.
		return new TreeSet<>(values);
	}

	@Test
	void prereqBomReportsPartsNotInTheOrg() throws Exception {
		String out = run("select", "T1", "command", cmd("CheckPrereq.bom"));
		// Cuts the output at the first message box. If none was printed, `indexOf` gives -1,
		// `substring` throws, and the test fails.
		out = out.substring(out.indexOf("[MessageBox]"));
		assertTrue(out.contains("[MessageBox] 传递先决条件: 产品“X100-01/0”尚未传递到组织： 顺德工厂"), out);
		assertTrue(out.contains("零部件“C300/0”尚未传递到组织“顺德工厂”！"), out);
		assertTrue(out.contains("零部件“E500/0”没有在组织“顺德工厂”的分类记录！"), out);
		// A100 is already in ERP, so no report may name it.
		assertFalse(out.contains("A100"), out);
	}

	@Test
	void prereqEcoPassesAndReportsTheDerivedPartsBom() throws Exception {
		// T_ECO passes the check. T_ECO2 changes a derived part whose BOM holds C300, which has
		// not been sent to the organization.
		assertTrue(run("select", "T_ECO", "command", cmd("CheckPrereq.eco")).contains("[MessageBox] 传递先决条件: 先决条件检查通过"));
		String out = run("select", "T_ECO2", "command", cmd("CheckPrereq.eco"));
		assertTrue(out.contains("[MessageBox] 传递先决条件: ECO“E002”更改的子零部件“C300”未传递到组织 顺德工厂"), out);
	}

	@Test
	void sendMat() throws Exception {
		// `DoTrans.mat` alone only submits the transfer, so the finish date checked at the end
		// must still be null.
		assertTrue(run("select", "T1", "command", cmd("DoTrans.mat")).contains("[MessageBox] 传递已被提交: 已提交ERP传递"));
		int b = batch("T1", "mat");
		assertTrue(b > 0);
		Set<String> sent = Set.of("C300", "D400", "X100");
		// Each of the three parts must appear as a NEW request and in the log under the same
		// batch.
		assertEquals(sent, set(col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=? and ERP_ACCEPT_STATUS='NEW'", b)));
		assertEquals(sent, set(col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST_LOG where BATCH_ID=?", b)));
		assertEquals(List.of("整机X100"), col(ERP, "select DESCRIPTION from PLM_ITEM_UPDATE_REQUEST where PLM_OBJ='I_X100-01R0'"));
		for (String ico : List.of("I_X100-01R0", "I_C300R0", "I_D400R0")) {
			// ICS value 4 holds the batch number as text, and value 5 must be filled.
			assertEquals(String.valueOf(b), ics(ico, 4));
			assertNotNull(ics(ico, 5));
		}
		assertNull(component("T1").getDateProperty("m6_erp_mat_finish_date"));
	}

	@Test
	void sendBom() throws Exception {
		run("select", "T1", "command", cmd("DoTrans.bom"));
		int b = batch("T1", "bom");
		// Only X100's BOM is requested for this batch.
		assertEquals(List.of("X100-01R0"), col(ERP, "select PLM_OBJ from PLM_BOM_UPDATE_REQUEST where BATCH_ID=? and PARENT_PARTNUMBER='X100'", b));
		assertEquals(1, col(ERP, "select PLM_OBJ from PLM_BOM_UPDATE_REQUEST_LOG where BATCH_ID=?", b).size());
		// Each line reads child:ACD_TYPE:quantity. All four children are type A, and C300 has
		// quantity 2.
		assertEquals(Set.of("A100:A:1", "C300:A:2", "D400:A:1", "V500:A:1"), set(col(ERP,
				"select CHILD_PARTNUMBER||':'||ACD_TYPE||':'||QTY from PLM_BOM_UPDATE_LINES where BATCH_ID=? and PARENT_PARTNUMBER='X100'", b)));
		assertEquals(4, col(ERP, "select SEQ_NO from PLM_BOM_UPDATE_LINES_LOG where BATCH_ID=?", b).size());
		TCComponent bvr = component("X100-01R0B");
		// The BVR records one entry per transfer: the batch number, the organization tag and a
		// start time.
		assertArrayEquals(new int[] { b }, bvr.getTCProperty("m6_ERP_num_array").getIntValueArray());
		assertArrayEquals(new String[] { "SD" }, bvr.getTCProperty("m6_transorg_array").getStringValueArray());
		assertNotNull(bvr.getTCProperty("m6_ERP_start_time_array").getDateValueArray()[0]);
	}

	@Test
	void sendEco() throws Exception {
		run("select", "T_ECO", "command", cmd("DoTrans.eco"));
		int b = batch("T_ECO", "eco");
		// An ECO item row carries the ECO id and both the new and the old description.
		assertEquals(List.of("A100|E001|支架改|支架"), col(ERP,
				"select PARTNUMBER||'|'||ECO_ID||'|'||DESCRIPTION||'|'||OLD_DESCRIPTION from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", b));
		assertEquals(List.of("A100R1|E001"), col(ERP, "select PLM_OBJ||'|'||ECO_ID from PLM_BOM_UPDATE_REQUEST where BATCH_ID=?", b));
		// Two lines are expected: a C line changing B200 from quantity 3 to 4, and an A line
		// adding F600 with empty old fields.
		assertEquals(Set.of("C:B200:4:B200:3", "A:F600:1::"), set(col(ERP, "select ACD_TYPE||':'||CHILD_PARTNUMBER||':'||QTY||':'"
				+ "||OLD_CHILD_PARTNUMBER||':'||OLD_QTY from PLM_BOM_UPDATE_LINES where BATCH_ID=?", b)));
		// `union all` keeps one row per log table, so 2 means one item log and one BOM log.
		assertEquals(2, col(ERP, "select BATCH_ID from PLM_ITEM_UPDATE_REQUEST_LOG where BATCH_ID=? union all "
				+ "select BATCH_ID from PLM_BOM_UPDATE_REQUEST_LOG where BATCH_ID=?", b, b).size());
		assertEquals(String.valueOf(b), ics("I_A100R1", 4));
		assertArrayEquals(new int[] { b }, component("A100R1B").getTCProperty("m6_ERP_num_array").getIntValueArray());
	}

	@Test
	void sendOac() throws Exception {
		run("select", "T1", "command", cmd("DoTrans.oac"));
		int b = batch("T1", "oac");
		assertEquals(Set.of("B200", "C300"), set(col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", b)));
		assertEquals(Set.of("B200", "C300"), set(col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST_LOG where BATCH_ID=?", b)));
		assertEquals(String.valueOf(b), ics("I_B200R0", 4));
		// Besides the batch in value 4, the OAC send writes `"0"` into ICS value 8.
		assertEquals("0", ics("I_B200R0", 8));
	}

	@Test
	void sendVdq() throws Exception {
		run("select", "T1", "command", cmd("DoTrans.vdq"));
		int b = batch("T1", "vdq");
		// The expected row joins the object, part, qualification document, vendor, organization
		// and status with `|`. The same row must appear in both the request table and its log.
		String row = "VDQ1|C300|VDQ001|2001|1001|NEW";
		String sel = "select PLM_OBJ||'|'||PARTNUMBER||'|'||QUALIFY_DOCUMENT||'|'||VENDOR_ID||'|'||ORGANIZATION_ID||'|'||ERP_ACCEPT_STATUS from ";
		assertEquals(List.of(row), col(ERP, sel + "PLM_VENDOR_QUALIFY_REQUEST where BATCH_ID=?", b));
		assertEquals(List.of(row), col(ERP, sel + "PLM_VENDOR_QUALIFY_REQUEST_LOG where BATCH_ID=?", b));
		TCComponent folder = component("VDQ1");
		// The VDQ folder itself records the batch and a start date.
		assertEquals(b, folder.getIntProperty("m6_erp_batch_id"));
		assertNotNull(folder.getDateProperty("m6_erp_start_date"));
	}

	@Test
	void sendCostFinishesAtOnce() throws Exception {
		String out = run("select", "T1", "command", cmd("DoTrans.cost"));
		// Although the message says nothing was sent, one cost row is still written, and both the
		// accept and finish dates are set at once.
		assertTrue(out.contains("cost“T1”未传递任何内容到ERP，直接完成。"), out);
		int b = batch("T1", "cost");
		assertEquals(List.of("B200:12.5:1001"), col(ERP, "select PARTNUMBER||':'||COST||':'||ORGANIZATION_ID from PLM_COST_UPDATE_REQUEST where BATCH_ID=?", b));
		assertEquals(1, col(ERP, "select PARTNUMBER from PLM_COST_UPDATE_REQUEST_LOG where BATCH_ID=?", b).size());
		assertNotNull(component("T1").getDateProperty("m6_erp_cost_accept_date"));
		assertNotNull(component("T1").getDateProperty("m6_erp_cost_finish_date"));
	}

	@Test
	void checkFinishedAcknowledgesTheFeedback() throws Exception {
		// A full cycle: send, ERP accepts, ERP finishes, then the check.
		String out = run("select", "T1", "command", cmd("DoTrans.mat"), "erp", "accept", "erp", "finish", "command", cmd("CheckTrans.mat"));
		assertTrue(out.contains("[MessageBox] 传递已被接受: ERP已接受传递，接受日期："), out);
		int b = batch("T1", "mat");
		// After the check, the request rows are gone and every feedback row of the batch has an
		// acknowledge date.
		assertEquals(0, col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", b).size());
		assertEquals(0, col(ERP, "select PARTNUMBER from ERPDB.ERP_ITEM_UPDATE_FEEDBACK where BATCH_ID=? and PLM_ACK_DATE is null", b).size());
		assertEquals(3, col(ERP, "select PARTNUMBER from ERP_ITEM_UPDATE_FEEDBACK_LOG where BATCH_ID=?", b).size());
		assertNotNull(component("T1").getDateProperty("m6_erp_mat_accept_date"));
		assertNotNull(component("T1").getDateProperty("m6_erp_mat_finish_date"));
		// C300 now lists the organization it was transferred to, and ICS value 7 is set.
		assertArrayEquals(new String[] { "ORG1001" }, component("C300").getTCProperty("m6_mat_trans_orgs").getStringValueArray());
		assertNotNull(ics("I_C300R0", 7));
	}

	/** The oac check loads the material feedback as mat does (fixed in 072f360). */
	@Test
	void checkOacFinishedRecordsTheDates() throws Exception {
		// OAC follows the same send, accept, finish and check cycle as mat, and must record its
		// finish date and ICS value 7.
		String out = run("select", "T1", "command", cmd("DoTrans.oac"), "erp", "accept", "erp", "finish", "command", cmd("CheckTrans.oac"));
		assertTrue(out.contains("[MessageBox] 传递已被接受"), out);
		assertNotNull(component("T1").getDateProperty("m6_erp_oac_finish_date"));
		assertNotNull(ics("I_B200R0", 7));
	}

	@Test
	void checkEcoFinishedRecordsMatAndBomState() throws Exception {
		String out = run("select", "T_ECO", "command", cmd("DoTrans.eco"), "erp", "accept", "erp", "finish", "command", cmd("CheckTrans.eco"));
		assertTrue(out.contains("[MessageBox] 传递已被接受"), out);
		int b = batch("T_ECO", "eco");
		// Both the item and the BOM request rows of the ECO batch are removed by the check.
		assertEquals(0, col(ERP, "select BATCH_ID from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=? union all "
				+ "select BATCH_ID from PLM_BOM_UPDATE_REQUEST where BATCH_ID=?", b, b).size());
		assertNotNull(component("A100R1B").getTCProperty("m6_ERP_time_array").getDateValueArray()[0]);
		assertNotNull(ics("I_A100R1", 7));
		assertNotNull(component("T_ECO").getDateProperty("m6_erp_eco_finish_date"));
	}

	@Test
	void checkRejectedOpensTheViewer() throws Exception {
		// R700 has no description, so ERP only accepts and never finishes. The check must report
		// the rejection, leave the finish date null and open the viewer.
		String out = run("select", "T_REJ", "command", cmd("DoTrans.mat"), "erp", "accept", "command", cmd("CheckTrans.mat"));
		assertTrue(out.contains("ERP拒绝接受传递，请在传输查看器中查看原因。"), out);
		assertNull(component("T_REJ").getDateProperty("m6_erp_mat_finish_date"));
		assertNotNull(viewer());
	}

	@Test
	void cleanRejectedBatch() throws Exception {
		run("select", "T_REJ", "command", cmd("DoTrans.mat"), "erp", "accept");
		int b = batch("T_REJ", "mat");
		// Cleaning removes the pending requests, leaves one REJECTED log row, clears ICS values 4
		// and 5, and resets the task's batch to 0.
		assertTrue(run("command", cmd("CleanTrans.mat")).contains("[MessageBox] 传递已被取消: ERP已取消传递"));
		assertEquals(0, col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", b).size());
		assertEquals(List.of("REJECTED"), col(ERP, "select ERP_ACCEPT_STATUS from PLM_ITEM_UPDATE_REQUEST_LOG where BATCH_ID=? and ERP_ACCEPT_STATUS<>'NEW'", b));
		assertNull(ics("I_R700R0", 4));
		assertNull(ics("I_R700R0", 5));
		assertEquals(0, batch("T_REJ", "mat"));
	}

	@Test
	void viewerShowsTheBatchRows() throws Exception {
		run("select", "T_REJ", "command", cmd("DoTrans.mat"), "erp", "accept", "command", cmd("ViewTrans.mat"));
		JTable table = viewer();
		List<String> row = new ArrayList<>();
		for (int c = 0; c < table.getColumnCount(); c++)
			row.add(String.valueOf(table.getValueAt(0, c)));
		// The rejected batch shows one row: columns 0 and 1 are organization and part number, and
		// column 8 is the reason.
		assertEquals(1, table.getRowCount());
		assertEquals(Arrays.asList("1001", "R700"), row.subList(0, 2));
		assertEquals("物料描述或单位为空", row.get(8));
	}

	/** The table of the open TransViewerDialog (the viewer is built on the event thread). */
	private static JTable viewer() throws Exception {
		// A one-element array lets the lambda hand its result out.
		JTable[] found = new JTable[1];
		// `invokeAndWait` runs the scan on the event thread and returns only after it ends, so
		// `found[0]` is set when read.
		SwingUtilities.invokeAndWait(() -> {
			// If several viewers are showing, the last one found wins.
			for (Window w : Window.getWindows())
				if (w instanceof TransViewerDialog && w.isShowing())
					found[0] = find(w);
		});
		assertNotNull(found[0], "no viewer window");
		return found[0];
	}

	/**
	 * Depth-first search in component order that returns the first `JTable`, or null if there is
	 * none.
	 */
	private static JTable find(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTable)
				return (JTable) k;
			if (k instanceof java.awt.Container) {
				JTable t = find((java.awt.Container) k);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	void autoTransErpSendsAndFinishesTheTask() throws Exception {
		// The auto processor sends the mat transfer and reports the task as done. Three request
		// rows confirm the send.
		String out = run("select", "T1", "auto", "AutoTransERP:mat");
		assertTrue(out.contains("auto: task done"), out);
		int b = batch("T1", "mat");
		assertEquals(3, col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", b).size());
	}

	@Test
	void autoCheckStatusWaitsThenRecordsTheDates() throws Exception {
		// While ERP has not acted, the check prints its wait message and leaves the task not done.
		String out = run("select", "T1", "command", cmd("DoTrans.mat"), "auto", "AutoCheckStatus:mat", "1");
		assertTrue(out.contains("ERP尚未处理传递请求，等待3分钟后重新检查。") && out.contains("auto: task not done"), out);
		// After ERP accepts and finishes, the same processor marks the task done, records the
		// finish date and clears the batch's request rows.
		out = run("erp", "accept", "erp", "finish", "auto", "AutoCheckStatus:mat", "1");
		assertTrue(out.contains("记录显示“T1”已经被ERP处理。") && out.contains("auto: task done"), out);
		assertNotNull(component("T1").getDateProperty("m6_erp_mat_finish_date"));
		assertEquals(0, col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST where BATCH_ID=?", batch("T1", "mat")).size());
	}
}
