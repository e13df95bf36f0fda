package com.branoro.rac.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.branoro.rac.util.OrgSet;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentChangeItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

/**
 * BOM differences between revisions (G700/0 -> G700/1 of data set ocm) as TransInfoECO takes them, and the
 * sync tool's changes as SyncChange reads them.
 */
public class BomEditRulesTest extends LauncherTestBase {
	private BOMInfo bom;

	@BeforeEach
	void setUp() throws Exception {
		load("ocm");
		bom = BOMInfo.cast((TCComponentItemRevision) component("G700_1"));
		bom.setOldRev((TCComponentItemRevision) component("G700_0"));
	}

	private static Set<String> text(List<BOMEdit> edits) {
		Set<String> s = new TreeSet<>();
		for (BOMEdit e : edits)
			s.add((e.oldLine == null ? "" : e.oldLine.toString()) + ">" + (e.newLine == null ? "" : e.newLine.toString()));
		return s;
	}

	@Test
	void editsPairByPartNumberThenBySequence() throws Exception {
		assertEquals(new TreeSet<>(List.of(
				"C300@20*1.0>C300@20*-5.0",   // quantity change, negative flag Y
				"D400@30*1.0>E500@30*1.0",    // new part at the sequence of a removed one: replacement
				"A100@40*1.0>A100@40*1.0",    // location changed
				">F600@50*-2.0",              // created, negative flag 是
				">H800@60*3.0",               // two H800-01 lines merged, id cut at the last '-'
				"J900@90*1.0>")),             // deleted (empty quantity = 1); B200 only moved 10 -> 15: no edit
				text(bom.getEdits()));
	}

	/** The first call fails while the old BOM window cannot be opened; the next one reads the whole difference. */
	@Test
	void editsOfAFailedCallAreNotKept() throws Exception {
		TCComponent oldRev = component("G700_0");
		TCProperty bvrs = oldRev.getTCProperty("structure_revisions");
		launcher.session.setBypass(true);
		oldRev.getTCProperty("structure_revisions").setStringValue("");
		assertThrows(TCException.class, bom::getEdits);
		oldRev.setTCProperty(bvrs);
		assertEquals(6, bom.getEdits().size());
	}

	@Test
	void creationAndDeletionTakeEveryMergedLine() throws Exception {
		assertEquals(Set.of(">B200@15*2.0", ">C300@20*-5.0", ">E500@30*1.0", ">A100@40*1.0", ">F600@50*-2.0", ">H800@60*3.0"),
				text(bom.getCreation()));
		assertEquals(Set.of("B200@10*2.0>", "C300@20*1.0>", "D400@30*1.0>", "A100@40*1.0>", "J900@90*1.0>"),
				text(bom.getDeletion()));
	}

	/** G700/0 went to SD; its derived item G700-D has two released revisions that both derive G700-E. */
	@Test
	void effectiveOrgsWalkADerivedItemReachedTwice() throws Exception {
		OrgSet orgs = bom.getOldInfo().getEffectiveOrgs();
		assertEquals(1, orgs.numOfOrgs());
		assertEquals("SD", orgs.get(0).orgTag);
	}

	@Test
	void syncChangesOfAnEcoGroupProcessedRowsByParent() throws Exception {
		List<SyncChange> changes = SyncChange.collectChangeResult((TCComponentChangeItemRevision) component("S01_0"));
		assertEquals(1, changes.size());
		assertSame(component("G700_0"), changes.get(0).bom.rev); // the parent before the change
		Set<String> edits = new TreeSet<>();
		for (SyncEdit e : changes.get(0).edits)
			edits.add(e.seq + ":" + e.oldChild + "*" + e.oldQty + ">" + e.newChild + "*" + e.newQty + " " + e.newNote + "/"
					+ e.newLocation + (e.newChild == null ? "" : " pn " + e.getNewChildPartnumber()));
		assertEquals(Set.of("60:null*0.0>K100-02*2.0 n1/L6 pn K100", "10:B200*2.0>null*0.0 /", "20:C300*1.0>C300*3.0 / pn C300"),
				edits);
	}
}
