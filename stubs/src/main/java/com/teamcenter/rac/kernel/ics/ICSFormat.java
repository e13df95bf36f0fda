// Stand-in for the Teamcenter rich client API: the format of a classification attribute; only its key-LOV (DI_TC table PKEYLOV).
package com.teamcenter.rac.kernel.ics;

import java.util.List;

public class ICSFormat {
	private final ICSKeyLov keyLov;

	/** keyLov: rows of key and display value, or null when the attribute has none. */
	public ICSFormat(List<String[]> keyLov) {
		this.keyLov = keyLov == null ? null : new ICSKeyLov(keyLov);
	}

	public ICSKeyLov getKeyLov() {
		return keyLov;
	}
}
