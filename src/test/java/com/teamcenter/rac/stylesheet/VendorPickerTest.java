/*
 * Builds the sample-confirmation form frame through the launcher and then drives its vendor
 * picker, all within one invokeAndWait on the event thread. The test opens the popup, runs Find,
 * selects vendor V03 and presses 确定, then reads the three filled form editors. The values go into
 * a shared array, so the assertions run after the event-thread work has finished. The frame is
 * disposed even when an assertion fails.
 */
package com.teamcenter.rac.stylesheet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.branoro.rac.integration.LauncherTestBase;
import com.teamcenter.rac.util.AbstractPopupButton;

/** The vendor picker in the sample-confirmation form that the launcher's form step builds (needs a display). */
public class VendorPickerTest extends LauncherTestBase {

	@SuppressWarnings("unchecked")
	private static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add((T) c);
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The text of the editor that follows the property's label in the form panel. */
	private static String formValue(JPanel form, String property) {
		// Relies on each PropertyNameLabel being directly followed by its editor in the panel. The
		// loop stops one short of the end, so cc[i + 1] always exists.
		Component[] cc = form.getComponents();
		for (int i = 0; i < cc.length - 1; i++)
			if (cc[i] instanceof PropertyNameLabel && property.equals(((PropertyNameLabel) cc[i]).getProperty()))
				return String.valueOf(((InterfacePropertyComponent) cc[i + 1]).getEditableValue());
		throw new AssertionError("no editor for " + property);
	}

	@Test
	void findListsTheFormOrgsVendorsAndOkFillsNameNumberAndId() throws Exception {
		load("ocm");
		JFrame frame = launcher.form("FORM1");
		try {
			// Filled on the event thread and read after invokeAndWait returns: row 0 holds the org
			// field and the listed vendors, row 1 the three form values.
			String[][] result = new String[2][];
			SwingUtilities.invokeAndWait(() -> {
				PropertyVendorQuery picker = all(frame.getContentPane(), PropertyVendorQuery.class).get(0);
				JPanel form = (JPanel) picker.getParent();
				AbstractPopupButton dots = all(picker, AbstractPopupButton.class).get(0);
				dots.doClick();
				JPanel popup = dots.getPanel();
				JTextField orgField = all(popup, JTextField.class).get(0);
				List<JButton> buttons = all(popup, JButton.class);
				buttons.get(0).doClick(); // Find
				JTable table = all(popup, JTable.class).get(0);
				List<String> rows = new ArrayList<>();
				for (int r = 0; r < table.getRowCount(); r++)
					rows.add(table.getValueAt(r, 1) + "/" + table.getValueAt(r, 2));
				// Sorting makes the "V01/1,V03/3" assertion independent of the table's row order;
				// the selection loop below still uses the table's own order.
				rows.sort(null);
				for (int r = 0; r < table.getRowCount(); r++)
					if ("V03".equals(table.getValueAt(r, 1)))
						table.setRowSelectionInterval(r, r);
				result[0] = new String[] { orgField.getText(), String.join(",", rows) };
				// The OK button is found by its text 确定, not by position; if it is missing, get()
				// throws.
				buttons.stream().filter(b -> "确定".equals(b.getText())).findFirst().get().doClick();
				result[1] = new String[] { formValue(form, "m6_supplyprtname"), formValue(form, "m6_supplyprtnum"),
						formValue(form, "m6_supply_ID") };
			});
			assertEquals("1001", result[0][0]);
			assertEquals("V01/1,V03/3", result[0][1]);
			assertEquals("顺德电子|V03|3", String.join("|", result[1]));
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
