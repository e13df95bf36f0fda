// Stand-in for the Teamcenter rich client API: an editor of a value from a list of values (plain text field).
package com.teamcenter.rac.common.lov;

import javax.swing.JTextField;

public class LOVUIComponent extends JTextField {
	private static final long serialVersionUID = 1L;
}
