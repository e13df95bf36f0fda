// Stand-in for the Teamcenter rich client API: the value of a classification attribute.
package com.teamcenter.rac.kernel.ics;

public class ICSProperty {
	private final String name;
	private final String value;

	public ICSProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
