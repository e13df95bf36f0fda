// Stand-in for the Teamcenter rich client API: a revision rule (kept, not evaluated).
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentRevisionRule extends TCComponent {
	private final List<Object> entries = new ArrayList<Object>();

	TCComponentRevisionRule(TCSession session) {
		super(session, null, "RevisionRule");
	}

	public void addEntry(Object entry) {
		entries.add(entry);
	}
}
