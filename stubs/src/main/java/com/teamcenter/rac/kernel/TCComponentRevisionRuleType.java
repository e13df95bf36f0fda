// Stand-in for the Teamcenter rich client API: the revision rule type; rules are not evaluated (BOM lines always take the newest released revision, else the newest).
package com.teamcenter.rac.kernel;

public class TCComponentRevisionRuleType extends TCComponentType {
	TCComponentRevisionRuleType(TCSession session) {
		super(session, "RevisionRule");
	}

	public TCComponentRevisionRule create(String name, String description) {
		TCComponentRevisionRule rule = new TCComponentRevisionRule(session);
		rule.props.put("object_name", name);
		rule.props.put("object_desc", description);
		return rule;
	}

	public Object createEntry(int entryType) {
		return entryType;
	}
}
