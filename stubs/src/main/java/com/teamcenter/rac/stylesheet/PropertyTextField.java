// Stand-in for the Teamcenter rich client API: a stylesheet text field for one property.
package com.teamcenter.rac.stylesheet;

import com.teamcenter.rac.kernel.TCProperty;

import javax.swing.JTextField;

public class PropertyTextField extends JTextField implements InterfacePropertyComponent {
	private static final long serialVersionUID = 1L;

	public PropertyTextField() {
		super(20);
	}

	public void load(TCProperty property) {
		setText(property.toString());
	}

	@Override
	public Object getEditableValue() {
		return getText();
	}

	@Override
	public void setUIFValue(Object value) {
		setText(value == null ? "" : value.toString());
	}
}
