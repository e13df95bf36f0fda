// Stand-in for the Teamcenter rich client API: a classification key-LOV: keys and their display values.
package com.teamcenter.rac.kernel.ics;

import java.util.List;

public class ICSKeyLov {
	private final List<String[]> entries;

	ICSKeyLov(List<String[]> entries) {
		this.entries = entries;
	}

	/** The display value of a key, or null. */
	public String getDisplayValue(String key) {
		for (String[] e : entries)
			if (e[0].equals(key))
				return e[1];
		return null;
	}
}
