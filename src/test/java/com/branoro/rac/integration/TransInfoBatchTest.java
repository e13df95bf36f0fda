package com.branoro.rac.integration;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.branoro.rac.integration.erp.ErpTestBase;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCException;

/**
 * Batch matching and skipping of TransInfoMAT, TransInfoBOM and TransInfoECO: a first send (batch 0) skips what
 * was already sent, a re-read with the task's batch takes exactly what that batch carried (data/erp).
 */
class TransInfoBatchTest extends ErpTestBase {

	@BeforeEach
	void loadData() throws Exception {
		load("erp");
	}

	private TCComponentTask task(String uid) throws Exception {
		return (TCComponentTask) component(uid);
	}

	private Set<String> mats(int batch) throws Exception {
		Set<String> pns = new TreeSet<>();
		for (MatOrgInfo m : new TransInfoMAT(batch, task("T1")).getMats())
			pns.add(m.item.partnumber);
		return pns;
	}

	private Set<String> boms(int batch) throws Exception {
		Set<String> pns = new TreeSet<>();
		for (OrgBOMChange c : new TransInfoBOM(batch, task("T1")).getBOMs())
			pns.add(c.bom.getPartnumber());
		return pns;
	}

	/** A100 is in ERP already, V500 is virtual, E500 lies below the purchased D400. */
	@Test
	void matSkipsWhatWasSentAndMatchesTheTasksBatch() throws Exception {
		assertEquals(Set.of("C300", "D400", "X100"), mats(0));
		run("select", "T1", "command", cmd("DoTrans.mat"));
		int b = batch("T1", "mat");
		assertEquals(Set.of(), mats(0));
		assertEquals(Set.of("C300", "D400", "X100"), mats(b));
		assertEquals(Set.of(), mats(b + 1));
	}

	/** A100's BOM is in ERP (batch 5), D400 is purchased: only X100's BOM is sent, and only its batch matches it. */
	@Test
	void bomSkipsWhatWasSentAndMatchesTheTasksBatch() throws Exception {
		assertEquals(Set.of("X100"), boms(0));
		run("select", "T1", "command", cmd("DoTrans.mat"), "erp", "accept", "erp", "finish", "command", cmd("CheckTrans.mat"),
				"command", cmd("DoTrans.bom"));
		int b = batch("T1", "bom");
		assertEquals(Set.of(), boms(0));
		assertThrows(TCException.class, () -> boms(b)); // the BOM is not finished in ERP yet
		run("erp", "accept", "erp", "finish", "command", cmd("CheckTrans.bom"));
		assertNotNull(component("T1").getDateProperty("m6_erp_bom_finish_date"));
		assertEquals(Set.of(), boms(0));
		assertEquals(Set.of("X100"), boms(b));
		assertEquals(Set.of(), boms(b + 1));
	}

	@Test
	void ecoRefusesASecondSendAndMatchesTheTasksBatch() throws Exception {
		TransInfoECO.TransECO first = new TransInfoECO(0, task("T_ECO")).getECOs().get(0);
		assertEquals(1, first.mats.size());
		assertEquals(1, first.boms.size());
		run("select", "T_ECO", "command", cmd("DoTrans.eco"));
		int b = batch("T_ECO", "eco");
		Exception e = assertThrows(TCException.class, () -> new TransInfoECO(0, task("T_ECO")));
		assertEquals("更改的零部件“A100@1001”已在批次“" + b + "”中传递！", e.getMessage());
		TransInfoECO.TransECO again = new TransInfoECO(b, task("T_ECO")).getECOs().get(0);
		assertEquals(first.mats.keySet(), again.mats.keySet());
		assertEquals(2, again.boms.get(0).edits.size());
		e = assertThrows(TCException.class, () -> new TransInfoECO(b + 1, task("T_ECO")));
		assertEquals("更改后BOM“A100”在另外批次“" + b + "”中被传递到组织 顺德工厂 ！", e.getMessage());
	}
}
