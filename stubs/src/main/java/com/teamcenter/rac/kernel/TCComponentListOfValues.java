// Stand-in for the Teamcenter rich client API: a list of values: pairs of real and display value.
package com.teamcenter.rac.kernel;

public class TCComponentListOfValues extends TCComponent {
	private final String[][] values;

	TCComponentListOfValues(TCSession session, String name, String[][] values) {
		super(session, null, "ListOfValues");
		props.put("lov_name", name);
		this.values = values;
	}

	public ListOfValuesInfo getListOfValues() {
		return new ListOfValuesInfo(values);
	}
}
