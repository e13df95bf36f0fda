// Stand-in for the Teamcenter rich client API: the list-of-values type; LOVs come from the data set's "lovs".
package com.teamcenter.rac.kernel;

public class TCComponentListOfValuesType extends TCComponentType {
	TCComponentListOfValuesType(TCSession session) {
		super(session, "ListOfValues");
	}

	/** null when the data set has no LOV of that name. */
	public static TCComponentListOfValues findLOVByName(TCSession session, String name) {
		String[][] values = session.lov(name);
		return values == null ? null : new TCComponentListOfValues(session, name, values);
	}
}
