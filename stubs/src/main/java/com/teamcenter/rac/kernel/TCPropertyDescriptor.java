// Stand-in for the Teamcenter rich client API: a property's description; every property is optional and shown.
package com.teamcenter.rac.kernel;

public class TCPropertyDescriptor {
	public boolean isRequired() {
		return false;
	}

	public boolean isDisplayable() {
		return true;
	}
}
