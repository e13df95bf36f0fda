package com.branoro.rac.integration.erp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The status rules of TransStatusChecker, CheckTransStatusOp, CleanTransOp and AutoCheckStatus, and the rollback
 * of a send that fails part-way, on data/erp (task T1 sends X100, C300 and D400 as material).
 */
class ErpStatusRulesTest extends ErpTestBase {

	/**
	 * statuses: '-' nothing sent; else the mat batch of T1 is sent and its request rows get these ERP statuses
	 * (part=status;..., '*' for all rows); feedback: an ERP feedback status written for X100; taskDate: a date
	 * already on the task.
	 */
	@ParameterizedTest(name = "{0} {1} feedback={2} task={3}")
	@CsvSource(delimiter = '|', nullValues = "", value = {
			"CheckTrans | -                                         |         |        | 尚未提交ERP传递！",
			"CheckTrans | X100=REJECTED                             |         |        | ERP尚未处理传递请求，请等待10分钟后重新批准。",
			"CheckTrans | X100=REJECTED;C300=ACCEPTED;D400=ACCEPTED |         |        | ERP拒绝接受传递，请在传输查看器中查看原因。",
			"CheckTrans | *=ACCEPTED                                | FAIL    |        | ERP拒绝接受传递，请在传输查看器中查看原因。",
			"CheckTrans | *=ACCEPTED                                |         |        | ERP尚未成功处理传递，请等待10分钟后重新批准。",
			"CheckTrans | *=ODD                                     |         |        | has invalid status set: plm=[ODD]",
			"CheckTrans | *=ACCEPTED                                | SUCCESS | finish | [MessageBox] 传递已完成: ERP传递已经成功，完成日期：",
			"CleanTrans | -                                         |         |        | 尚未提交ERP传递！",
			"CleanTrans | *=NEW                                     |         |        | ERP并未拒绝本批次传递，不允许清除！",
			"CleanTrans | X100=REJECTED                             |         |        | ERP尚未检查本批次传递，不允许清除！",
			"CleanTrans | X100=REJECTED;C300=ACCEPTED;D400=REJECTED |         |        | ERP已接受本批次传递，不允许清除！",
			"CleanTrans | X100=REJECTED;C300=ODD;D400=REJECTED      |         |        | has invalid status set: plm=",
			"CleanTrans | *=REJECTED                                |         | accept | ERP已接受传递，接受日期：",
			"CleanTrans | *=REJECTED                                |         | finish | ERP传递已经成功，完成日期：" })
	void checkAndCleanRefuseByStatus(String handler, String statuses, String feedback, String taskDate, String expected) throws Exception {
		load("erp");
		run("select", "T1");
		if (!"-".equals(statuses)) {
			run("command", cmd("DoTrans.mat"));
			int b = batch("T1", "mat");
			for (String ps : statuses.split(";")) {
				String[] p = ps.split("=");
				exec(ERP, "update PLM_ITEM_UPDATE_REQUEST set ERP_ACCEPT_STATUS=?, ERP_ACK_DATE=sysdate where BATCH_ID=? and (PARTNUMBER=? or ?='*')",
						p[1], b, p[0], p[0]);
			}
			if (feedback != null)
				exec(ERP, "insert into ERPDB.ERP_ITEM_UPDATE_FEEDBACK (BATCH_ID, ORGANIZATION_ID, PARTNUMBER, ERP_ACK_DATE, ERP_PROCESS_DATE, "
						+ "ERP_PROCESS_STATUS) values (?, 1001, 'X100', sysdate, sysdate, ?)", b, feedback);
			if (taskDate != null)
				component("T1").setDateProperty("m6_erp_mat_" + taskDate + "_date", new Date());
		}
		String out = run("command", cmd(handler + ".mat"));
		assertTrue(out.contains(expected), out);
		assertFalse(out.contains("ERP已取消传递"), out);
	}

	/** ERP finished the materials of the eco batch, not yet its BOM: the check waits and records no date. */
	@org.junit.jupiter.api.Test
	void ecoCheckWaitsForTheBomFeedback() throws Exception {
		load("erp");
		run("select", "T_ECO", "command", cmd("DoTrans.eco"), "erp", "accept", "erp", "finish");
		exec(ERP, "update ERPDB.ERP_BOM_UPDATE_FEEDBACK set ERP_PROCESS_STATUS='PROCESSING' where BATCH_ID=?", batch("T_ECO", "eco"));
		String out = run("command", cmd("CheckTrans.eco"));
		assertTrue(out.contains("ERP尚未成功处理传递，请等待10分钟后重新批准。"), out);
		assertNull(component("T_ECO").getDateProperty("m6_erp_eco_finish_date"));
	}

	@org.junit.jupiter.api.Test
	void vdqOfAnAlreadyApprovedVendorCountsAsAccepted() throws Exception {
		load("erp");
		exec(ERP, "insert into ERPDB.APPROVED_VENDORS (ORGANIZATION_ID, PARTNUMBER, VENDOR_ID) values (1001, 'C300', 2001)");
		String out = run("select", "T1", "command", cmd("DoTrans.vdq"), "erp", "accept", "erp", "finish", "command", cmd("CheckTrans.vdq"));
		assertTrue(out.contains("[MessageBox] 传递已被接受"), out);
		assertNotNull(component("T1").getDateProperty("m6_erp_vdq_finish_date"));
		assertNotNull(component("VDQ1").getDateProperty("m6_erp_finish_date"));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"T1    | false | 尚未执行ERP传递就进行检查，转给传输解决人处理。",
			"T_REJ | true  | ERP拒绝接受传递，转给传输解决人处理。" })
	void autoCheckHandsUnsentOrRejectedBatchesToTheResolver(String task, boolean send, String expected) throws Exception {
		load("erp");
		run("select", task);
		if (send)
			run("command", cmd("DoTrans.mat"), "erp", "accept");
		String out = run("auto", "AutoCheckStatus:mat", "1");
		assertTrue(out.contains(expected) && out.contains("已转给 resolver 处理。"), out);
		assertEquals("resolver", component(task).getProperty("responsible_party"));
	}

	/** Loading the feedback fails (ERP wrote no process date): everything is rolled back and the task is not done. */
	@org.junit.jupiter.api.Test
	void autoCheckIsNotDoneWhenLoadingTheFeedbackFails() throws Exception {
		load("erp");
		run("select", "T1", "command", cmd("DoTrans.mat"), "erp", "accept", "erp", "finish");
		exec(ERP, "update ERPDB.ERP_ITEM_UPDATE_FEEDBACK set ERP_PROCESS_DATE=null where BATCH_ID=?", batch("T1", "mat"));
		String out = run("auto", "AutoCheckStatus:mat", "1");
		assertTrue(out.contains("auto: task not done"), out);
		assertNull(component("T1").getDateProperty("m6_erp_mat_finish_date"));
	}

	/** C300's description is too long for the request table: rows written before it, ICS changes and the batch id are rolled back. */
	@ParameterizedTest
	@CsvSource({ "mat", "oac" })
	void sendFailingPartWayLeavesNothingBehind(String type) throws Exception {
		load("erp");
		exec(TC, "update PICM0 set PSM08='7' where PUID='I_B200R0'");
		component("C300R0").getTCProperty("object_desc").setStringValue("面板".repeat(150));
		String out = run("select", "T1", "command", cmd("DoTrans." + type));
		assertFalse(out.contains("已提交ERP传递"), out);
		assertEquals(0, col(ERP, "select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST union all select PARTNUMBER from PLM_ITEM_UPDATE_REQUEST_LOG").size());
		assertEquals(0, batch("T1", type));
		assertNull(ics("I_X100-01R0", 4));
		assertNull(ics("I_B200R0", 4));
		assertEquals("7", ics("I_B200R0", 8));
	}
}
