/*
 * Drives the OCM handlers through the launcher's command sequences on the ocm data set, with the
 * OCM service started before each test. The checks read the launcher's output text, the OCM accept
 * time in the ICS data, and the task date properties. Where a test needs an ERP send first, that
 * send runs in the same sequence, just before the matching OCM send.
 */
package com.branoro.rac.integration.ocm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.branoro.rac.integration.ICSHelper;
import com.branoro.rac.integration.LauncherTestBase;
import com.branoro.rac.integration.TCDBC;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;

/** The OCM jobs as the host starts them: send, launch, confirm. */
public class OcmJobsTest extends LauncherTestBase {
	private static final String CMD = "com.branoro.rac.integration.";

	@BeforeEach
	void setUp() throws Exception {
		load("ocm");
		startOcm();
	}

	/**
	 * Reads "传递OCM接受时间" of the revision's first classification object; an empty string means no
	 * OCM acceptance was recorded.
	 */
	private String ocmAccept(String revUid) throws Exception {
		TCComponentICO ico = ((TCComponentItemRevision) component(revUid)).getClassificationObjects()[0];
		return ICSHelper.getICSProperties(new TCDBC(launcher.session), ico, "传递OCM接受时间")[0];
	}

	@Test
	void matSendAfterErpSendCreatesTheMaterial() throws Exception {
		String out = run("select", "T_MAT", "command", CMD + "erp.DoTrans.mat", "command", CMD + "ocm.DoTrans.mat");
		assertTrue(out.contains("TC_Create_MaterialService.create_Material user=plm rows=1: S"), out);
		assertTrue(out.contains("[MessageBox] 成功: 成功传递到OCM！"), out);
		assertFalse(ocmAccept("C300_0").isEmpty());
		assertNotNull(component("T_MAT").getDateProperty("m6_ocm_mat_accept_date"));
	}

	@Test
	void matSendOfAMaterialOcmHoldsIsRefusedWithOcmsReason() throws Exception {
		// T_OMAT0's material goes to OCM first, so OCM already holds A100 in org 1001. T_MAT2's
		// send is then refused with OCM's own reason, and no accept time or task date is written.
		run("select", "T_OMAT0", "command", CMD + "ocm.DoTrans.mat");
		String out = run("select", "T_MAT2", "command", CMD + "erp.DoTrans.mat", "command", CMD + "ocm.DoTrans.mat");
		assertTrue(out.contains("OCM物料创建失败: \nMaterial A100 already exists in organization 1001"), out);
		assertEquals("", ocmAccept("A100_1"));
		assertNull(component("T_MAT2").getDateProperty("m6_ocm_mat_accept_date"));
	}

	@Test
	void launchOpensTheOrderBomPageWithAValidSid() throws Exception {
		String out = run("select", "T_ECO", "command", CMD + "ocm.DoLaunch.oec");
		// The expected nc and gid are Base64 of the ECO number and the org id, then URL-encoded,
		// because Base64 can contain "+", "/" and "=". For example, "1001" gives "MTAwMQ==", which
		// appears as "MTAwMQ%3D%3D".
		String nc = Base64.getEncoder().encodeToString("E001".getBytes(StandardCharsets.UTF_8));
		String gid = Base64.getEncoder().encodeToString("1001".getBytes(StandardCharsets.UTF_8));
		assertTrue(out.contains("/web/tc/index.jsp?sid="), out);
		assertTrue(out.contains("&nc=" + URLEncoder.encode(nc, StandardCharsets.UTF_8) + "&gid=" + URLEncoder.encode(gid, StandardCharsets.UTF_8)), out);
		assertTrue(out.contains("[AIFShell] HTTP 200"), out);
		out = run("select", "T_ECO2", "command", CMD + "ocm.DoLaunch.oec"); // 变更001 is 5Y+Y5pu0MDAx in Base64
		assertTrue(out.contains("index.jsp: nc=变更001 gid=1001"), out);
	}

	@Test
	void confirmIsRefusedWithoutEcnRowsAndAcceptedAfterTheEcoWasSent() throws Exception {
		// Confirming before any ECO send must fail, because OCM has no ECN BOM rows for E001.
		String refused = run("select", "T_ECO", "command", CMD + "ocm.DoConfirm.oec");
		assertTrue(refused.contains("OCM拒绝实施ECO 'E001': \nNo ECN BOM rows were recorded for ECO E001"), refused);

		// T_OMAT0's material and T_OBOM0's BOM are sent to OCM before the ECO is sent.
		run("select", "T_OMAT0", "command", CMD + "ocm.DoTrans.mat", "select", "T_OBOM0", "command", CMD + "ocm.DoTrans.bom");
		// System.err is captured only around the ECO send and restored in finally, so a failing
		// send doesn't leave the stream redirected for later tests.
		PrintStream err = System.err;
		ByteArrayOutputStream dump = new ByteArrayOutputStream(); // the change rows, as TransSender dumps them
		System.setErr(new PrintStream(dump, true, StandardCharsets.UTF_8));
		String sent;
		try {
			sent = run("select", "T_ECO", "command", CMD + "erp.DoTrans.eco", "command", CMD + "ocm.DoTrans.eco");
		} finally {
			System.setErr(err);
		}
		assertTrue(sent.contains("ecnMaterial user=plm rows=1: S"), sent);
		assertTrue(dump.toString(StandardCharsets.UTF_8).contains("material_StdType=[2]"), "A100 (通用件) changes as general type 2");
		assertTrue(sent.contains("ecn_Bom user=plm rows=1: S"), sent);
		String out = run("command", CMD + "ocm.DoConfirm.oec");
		assertTrue(out.contains("ecn_OrderBom user=plm eco=E001: S"), out);
		// A successful confirm shows no message box, so any "[MessageBox]" in the output means a
		// refusal or an error.
		assertFalse(out.contains("[MessageBox]"), out);
	}
}
