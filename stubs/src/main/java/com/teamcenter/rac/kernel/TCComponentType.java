// Stand-in for the Teamcenter rich client API: a type component (TCSession.getTypeComponent).
package com.teamcenter.rac.kernel;

public class TCComponentType extends TCComponent {
	TCComponentType(TCSession session, String typeName) {
		super(session, null, typeName);
	}

	public TCPropertyDescriptor getPropertyDescriptor(String name) {
		return new TCPropertyDescriptor();
	}

	/** Loads the named properties of many components at once; the store needs no loading, so it just reads them. */
	public static String[][] getPropertiesSet(TCComponent[] comps, String[] names) throws TCException {
		String[][] vals = new String[comps.length][];
		for (int i = 0; i < comps.length; i++)
			vals[i] = comps[i].getProperties(names);
		return vals;
	}

	@Override
	public String toString() {
		return type;
	}
}
