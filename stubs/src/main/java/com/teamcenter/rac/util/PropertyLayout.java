// Stand-in for the Teamcenter rich client API: a grid layout taking "row.column.alignment" constraints, e.g. "2.1.left".
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class PropertyLayout extends GridBagLayout {
	private static final long serialVersionUID = 1L;

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof String) {
			String[] parts = ((String) constraints).split("\\.");
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = Integer.parseInt(parts[0]) - 1;
			c.gridx = Integer.parseInt(parts[1]) - 1;
			String align = parts.length > 2 ? parts[2] : "left";
			c.anchor = align.equals("right") ? GridBagConstraints.EAST
					: align.equals("center") ? GridBagConstraints.CENTER : GridBagConstraints.WEST;
			c.insets = new Insets(2, 2, 2, 2);
			constraints = c;
		}
		super.addLayoutComponent(comp, constraints);
	}
}
