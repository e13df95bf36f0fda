// Stand-in for the Teamcenter rich client API: the description of a classification attribute.
package com.teamcenter.rac.kernel.ics;

public class ICSPropertyDescription {
	private final String name;
	private final ICSFormat format;

	public ICSPropertyDescription(String name, ICSFormat format) {
		this.name = name;
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public ICSFormat getFormat() {
		return format;
	}
}
