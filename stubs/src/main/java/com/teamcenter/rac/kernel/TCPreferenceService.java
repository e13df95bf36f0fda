// Stand-in for the Teamcenter rich client API: preferences from the data set's "preferences" (the scope is ignored).
package com.teamcenter.rac.kernel;

import java.util.List;
import java.util.Map;

public class TCPreferenceService {
	private final Map<String, Object> prefs;

	TCPreferenceService(Map<String, Object> prefs) {
		this.prefs = prefs;
	}

	/** The value, the first one of a list; the default when unset or empty. */
	public String getString(int scope, String name, String dflt) {
		String[] vals = getStringArray(scope, name);
		return vals.length > 0 ? vals[0] : dflt;
	}

	private String[] getStringArray(int scope, String name) {
		Object v = prefs.get(name);
		if (v == null)
			return new String[0];
		if (v instanceof List)
			return ((List<?>) v).stream().map(String::valueOf).toArray(String[]::new);
		return new String[] { String.valueOf(v) };
	}

	public int getInt(int scope, String name, int dflt) {
		String v = getString(scope, name, null);
		return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
	}
}
