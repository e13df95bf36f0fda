// Stand-in for the Teamcenter rich client API: a button that pops up a panel built by initPopupWindow.
package com.teamcenter.rac.util;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class AbstractPopupButton extends JButton {
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private final JPopupMenu popup = new JPopupMenu();

	public AbstractPopupButton(String text) {
		super(text);
		addActionListener(e -> {
			getPanel();
			popup.show(this, 0, getHeight());
		});
	}

	/** Fills getPanel(). */
	public abstract void initPopupWindow();

	/** The popup's panel, built on first use. */
	public JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			popup.removeAll();
			popup.add(panel);
			initPopupWindow();
		}
		return panel;
	}

	public void postDown() {
		popup.setVisible(false);
	}

	/** The panel is built afresh on the next popup. */
	public void resetPopupWindow() {
		panel = null;
	}
}
