// Stand-in for the Teamcenter rich client API: the values of a list of values.
package com.teamcenter.rac.kernel;

public class ListOfValuesInfo {
	private final String[][] values;

	ListOfValuesInfo(String[][] values) {
		this.values = values;
	}

	/** The real value shown as this display value, or null. */
	public Object getRealValue(String display) {
		for (String[] v : values)
			if (v[1].equals(display))
				return v[0];
		return null;
	}

	public String[] getStringListOfValues() {
		String[] real = new String[values.length];
		for (int i = 0; i < real.length; i++)
			real[i] = values[i][0];
		return real;
	}

	public String[] getLOVDisplayValues() {
		String[] display = new String[values.length];
		for (int i = 0; i < display.length; i++)
			display[i] = values[i][1];
		return display;
	}
}
