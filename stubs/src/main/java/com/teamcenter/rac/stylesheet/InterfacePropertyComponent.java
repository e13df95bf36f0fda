// Stand-in for the Teamcenter rich client API: a stylesheet editor of one property.
package com.teamcenter.rac.stylesheet;

public interface InterfacePropertyComponent {
	Object getEditableValue();

	void setUIFValue(Object value);
}
