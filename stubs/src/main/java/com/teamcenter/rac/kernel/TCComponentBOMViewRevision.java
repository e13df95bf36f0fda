// Stand-in for the Teamcenter rich client API: a BOM view revision; it holds its occurrences (the BOM lines' source).
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCComponentBOMViewRevision extends TCComponent {
	/** Each occurrence: seq, item (a component), qty and the M6_* line values. */
	final List<Map<String, Object>> occurrences = new ArrayList<Map<String, Object>>();

	public TCComponentBOMViewRevision(TCSession session, String uid, String type) {
		super(session, uid, type);
	}
}
