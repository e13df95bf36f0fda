// Stand-in for the Teamcenter rich client API: the stylesheet label of a property, placed just before its editor.
package com.teamcenter.rac.stylesheet;

import com.teamcenter.rac.kernel.TCComponent;

import javax.swing.JLabel;

public class PropertyNameLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	private String property;

	/** Labels the component's property with its name. */
	public void load(TCComponent component, String name) {
		property = name;
		setText(name);
	}

	public String getProperty() {
		return property;
	}
}
