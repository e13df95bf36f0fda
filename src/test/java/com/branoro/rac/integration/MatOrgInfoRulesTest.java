/*
 * Tests what `MatInfo.getOrgInfo` derives for a part in one organization of the `ocm` data set. It
 * checks the purchase flag, VP and ignore-BOM rules, template and parent template ids,
 * description, source organization and gid. It also checks the error for a non-numeric template,
 * and the change test against an older revision once `setOldRev` is given.
 */
package com.branoro.rac.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

/** A part's record in an org's ICS class: purchase flag from the key-LOV display, templates, state. */
public class MatOrgInfoRulesTest extends LauncherTestBase {

	@BeforeEach
	void setUp() throws Exception {
		// Each test reloads the data set, so changes made by one test do not reach the next.
		load("ocm");
	}

	/**
	 * Looks up a revision by uid in the loaded data set and wraps it in a `MatInfo`.
	 */
	private MatInfo mat(String revUid) throws Exception {
		return new MatInfo((TCComponentItemRevision) component(revUid));
	}

	/**
	 * In `CsvSource`, a quoted `''` is an empty string, not null, so those rows expect an empty
	 * purchase flag.
	 */
	@ParameterizedTest
	@CsvSource({
			// rev, org, flag, VP, ignoreBOM, template, parent template, description, from org, gid
			"D400_0, 1001, VP, true, false, 12, 3, 虚拟组件, 0, 1048D400",       // 12/3 VP 虚拟件
			"D400_0, 1002, P, false, true, 20, 0, 虚拟组件, 0, 1049D400",        // 20 P 采购件
			"C300_0, 1002, '', false, false, 0, 0, (废弃)垫片, 1001, 1049C300",  // no flag, 活动状态 2, 源组织 ORG1001
			"F600_0, 1001, '', false, false, 30, 0, 弹簧, 0, 1048F600" })         // shown as 30 alone
	void purchaseFlagTemplatesAndStateComeFromTheIco(String rev, int org, String flag, boolean vp, boolean ignoreBOM,
			int template, int parent, String desc, int fromOrg, String gid) throws Exception {
		// Each assertion checks one derived value of the same record.
		MatOrgInfo info = mat(rev).getOrgInfo(org);
		assertEquals(flag, info.purchaseFlag);
		assertEquals(vp, info.isVP());
		assertEquals(ignoreBOM, info.ignoreBOM());
		assertEquals(template, info.getTemplateID());
		assertEquals(parent, info.getParentTemplateID());
		assertEquals(desc, info.getDescription());
		assertEquals(fromOrg, info.getFromOrgID());
		assertEquals(gid, info.gid);
	}

	@Test
	void aNonNumericTemplateIsRefused() throws Exception {
		MatInfo e500 = mat("E500_0");
		// E500 carries a template value that is not a number, so reading its record for
		// organization 1001 must throw rather than return a record.
		TCException e = assertThrows(TCException.class, () -> e500.getOrgInfo(1001));
		// The message is passed as the failure text, so a mismatch shows the actual wording.
		assertTrue(e.getMessage().contains("采购标识“X/1”异常"), e.getMessage());
	}

	@ParameterizedTest
	@CsvSource({ "A100_1, A100_0, true", "G700_1, G700_0, false" })
	void changedAgainstTheOldRevisionWhenTheDescriptionDiffers(String rev, String oldRev, boolean changed) throws Exception {
		MatOrgInfo info = mat(rev).getOrgInfo(1001);
		// `isChanged` compares against the revision set here, so this call must come first. A100
		// changed its description between revisions 0 and 1; G700 did not.
		info.setOldRev((TCComponentItemRevision) component(oldRev));
		assertEquals(changed, info.isChanged());
	}
}
