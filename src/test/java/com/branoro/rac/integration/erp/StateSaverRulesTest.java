/*
 * Each test calls the ERP or OCM state saver methods in a fixed order on one BOM view revision or
 * one classification object of the ocm data set, then reads the stored values back. For BOM views,
 * entries() turns six parallel array properties into "batch/org/start/accept/finish/OCM accept"
 * strings of hours, built with at() and h(). One string assertion therefore checks both the
 * contents and the equal lengths of the arrays. The material test reads the four ICS transfer
 * fields through ICSHelper and the item's m6_mat_trans_orgs list.
 */
package com.branoro.rac.integration.erp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.branoro.rac.integration.ICSHelper;
import com.branoro.rac.integration.LauncherTestBase;
import com.branoro.rac.integration.TCDBC;
import com.branoro.rac.util.OrgDef;
import com.branoro.rac.util.OrgMapper;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

/** The ERP (and OCM) state savers' bookkeeping: BVR parallel arrays, ICS transfer fields, the item's org list. */
public class StateSaverRulesTest extends LauncherTestBase {
	/**
	 * The SD and HF org definitions, looked up by tag after the ocm data set is loaded; the savers
	 * take them as the org of a transfer.
	 */
	private OrgDef sd, hf;

	@BeforeEach
	void setUp() throws Exception {
		load("ocm");
		sd = OrgMapper.instance(launcher.session).getByOrgTag("SD");
		hf = OrgMapper.instance(launcher.session).getByOrgTag("HF");
	}

	/**
	 * The day is fixed and only the hour varies, so h() gives the hour back: at(13) parses
	 * "2024/03/01 13" and h() of that date yields "13".
	 */
	private static Date at(int hour) throws Exception {
		return new SimpleDateFormat("yyyy/MM/dd HH").parse("2024/03/01 " + hour);
	}

	private static String h(Date d) {
		// "-" marks a null (cleared) date, so "10/SD/3/-/-/-" reads as: accept, finish and OCM
		// accept all empty.
		return d == null ? "-" : new SimpleDateFormat("H").format(d);
	}

	/** The six arrays, entry by entry: batch/org/start/accept/finish/OCM accept (hours); all must be equally long. */
	private static String entries(TCComponentBOMViewRevision bvr) throws Exception {
		int[] batch = bvr.getTCProperty("m6_ERP_num_array").getIntValueArray();
		String[] org = bvr.getTCProperty("m6_transorg_array").getStringValueArray();
		Date[][] dates = { bvr.getTCProperty("m6_ERP_start_time_array").getDateValueArray(),
				bvr.getTCProperty("m6_ERP_accept_time_array").getDateValueArray(),
				bvr.getTCProperty("m6_ERP_time_array").getDateValueArray(),
				bvr.getTCProperty("m6_OCM_accept_time_array").getDateValueArray() };
		// Lengths are checked before the loop indexes the arrays, so arrays that are out of step
		// fail with "array lengths" instead of an index exception.
		for (Date[] d : dates)
			assertEquals(batch.length, d.length, "array lengths");
		assertEquals(batch.length, org.length, "array lengths");
		List<String> s = new ArrayList<>();
		for (int i = 0; i < batch.length; i++)
			s.add(batch[i] + "/" + org[i] + "/" + h(dates[0][i]) + "/" + h(dates[1][i]) + "/" + h(dates[2][i]) + "/" + h(dates[3][i]));
		return String.join(" | ", s);
	}

	private String[] bomOrgs(String itemUid) throws Exception {
		return component(itemUid).getTCProperty("m6_bom_trans_orgs").getStringValueArray();
	}

	@Test
	void bomSaverKeepsOneEntryPerOrgInAllSixArrays() throws Exception {
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) component("BVR_A100_0");
		BomStateSaver saver = new BomStateSaver();
		// The ocm saver takes org id 1001 and batch 5. The assertion shows the SD entry with that
		// batch gaining OCM accept hour 13, while its other hours stay as loaded.
		new com.branoro.rac.integration.ocm.BomStateSaver().transferAccepted(bvr, 1001, 5, at(13));
		assertEquals("5/SD/10/11/12/13", entries(bvr));

		saver.transferStarted(9, hf, bvr, at(1));                 // new org: appended
		saver.transferAccepted(9, hf, bvr, at(2));                // same org: updated in place
		saver.transferStarted(10, sd, bvr, at(3));                // existing org: accept, finish, OCM accept cleared
		// The SD entry keeps its first position while its batch becomes 10; the HF entry is
		// appended after it.
		assertEquals("10/SD/3/-/-/- | 9/HF/1/2/-/-", entries(bvr));

		saver.transferFinished(9, hf, bvr, at(4));
		saver.transferFinished(9, hf, bvr, at(4));                // the item lists the org once
		assertEquals("10/SD/3/-/-/- | 9/HF/1/2/4/-", entries(bvr));
		// Two identical finishes for HF still leave each org only once in the item's list.
		assertEquals(Arrays.asList("ORG1001", "ORG1002"), Arrays.asList(bomOrgs("A100")));

		saver.transferCleaned(77, bvr, sd);                       // unknown batch: nothing removed
		saver.transferCleaned(10, bvr, sd);
		// Cleaning batch 10 for SD removes that entry from all six arrays, leaving only the HF
		// entry.
		assertEquals("9/HF/1/2/4/-", entries(bvr));

		// Batch 10 no longer exists after the clean, so an OCM accept for it throws, and the
		// message names the batch.
		TCException e = assertThrows(TCException.class,
				() -> new com.branoro.rac.integration.ocm.BomStateSaver().transferAccepted(bvr, 1001, 10, at(5)));
		assertTrue(e.getMessage().contains("未发现ERP传递批号：10"), e.getMessage());
	}

	@Test
	void bomSaverRealignsAnOcmArrayOutOfStep() throws Exception {
		TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) component("BVR_G700_0"); // OCM array empty
		// The OCM array starts out empty while the others hold one entry. After the start, the OCM
		// array also has two entries, shown as "-".
		new BomStateSaver().transferStarted(9, hf, bvr, at(1));
		assertEquals("3/SD/10/11/12/- | 9/HF/1/-/-/-", entries(bvr));
		bvr.getTCProperty("m6_OCM_accept_time_array").setDateValueArray(new Date[0]); // saved before the OCM array
		// The saver is handed an OCM array shorter than the others. The assertion passes only if
		// the array comes back at full length, with the HF entry's accept hour set.
		new BomStateSaver().transferAccepted(9, hf, bvr, at(2));  // an org that has an entry
		assertEquals("3/SD/10/11/12/- | 9/HF/1/2/-/-", entries(bvr));
	}

	@Test
	void matSaverWritesIcsTransferFieldsAndRecordsTheOrgOnce() throws Exception {
		TCDBC dbc = new TCDBC(launcher.session);
		TCComponentICO ico = null;
		// Picks the classification object whose org id is 1001; if there is none, ico stays null.
		for (TCComponentICO i : ((TCComponentItemRevision) component("C300_0")).getClassificationObjects())
			if (OrgMapper.getOrgId(i) == 1001)
				ico = i;
		String[] names = { "传递ERP批号", "传递ERP开始时间", "传递ERP接受时间", "传递ERP结束时间" };
		MatStateSaver saver = new MatStateSaver(dbc);

		saver.transferStarted(11, sd, ico, at(1));
		saver.transferAccepted(11, sd, ico, at(2));
		saver.transferFinished(11, sd, ico, at(3));
		saver.transferFinished(11, sd, ico, at(3));
		// The dates are stored as yyyyMMddHHmmss text: at(2) becomes 20240301020000. The repeated
		// finish changes nothing, and the org list stays single.
		assertEquals("11 20240301010000 20240301020000 20240301030000", String.join(" ", ICSHelper.getICSProperties(dbc, ico, names)));
		assertEquals(List.of("ORG1001"), Arrays.asList(component("C300").getTCProperty("m6_mat_trans_orgs").getStringValueArray()));

		saver.transferStarted(12, sd, ico, at(4));                // a new start blanks accept and finish
		// Accept and finish are now empty strings, hence the two trailing spaces after the joined
		// batch and start.
		assertEquals("12 20240301040000  ", String.join(" ", ICSHelper.getICSProperties(dbc, ico, names)));
		saver.transferCleaned(12, ico, sd);
		// All four fields are empty, so the joined text is just the three separating spaces.
		assertEquals("   ", String.join(" ", ICSHelper.getICSProperties(dbc, ico, names)));
	}
}
