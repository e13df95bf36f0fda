// Stand-in for the Teamcenter rich client API: a row of buttons, centred.
package com.teamcenter.rac.util;

import java.awt.FlowLayout;

public class ButtonLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public ButtonLayout() {
		super(FlowLayout.CENTER, 8, 4);
	}
}
