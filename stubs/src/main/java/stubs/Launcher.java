// Stand-in for the host (the rich client, its workflow engine and its users): loads a data set and runs steps.
package stubs;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IExecutableExtension;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.d8.services.rac.erp.DBConnectionService;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentICO;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.ics.ICSProperty;
import com.teamcenter.rac.stylesheet.PropertyNameLabel;
import com.teamcenter.rac.stylesheet.PropertyTextField;
import com.teamcenter.rac.util.PropertyLayout;
import stubs.erp.ErpStandIn;
import stubs.ocm.OcmServer;
import tc.wfcf.auto.AutoProcessDecision;
import tc.wfcf.auto.AutoProcessor;

/**
 * Usage: Launcher &lt;data-dir&gt; step... with the steps
 * select &lt;uid&gt;[,&lt;uid&gt;...] | command &lt;commandId&gt; | erp accept|finish | auto &lt;class&gt;:&lt;type&gt; [polls]
 * | call &lt;class&gt;#&lt;method&gt; | form &lt;uid&gt; | show &lt;uid&gt; | sql &lt;dbId&gt; &lt;select&gt;.
 * The data dir holds plm.json (the PLM), and optionally di_tc.sql and erp.sql (rows of DI_TC and DI_DB_2).
 */
public class Launcher {
	/** Packages tried for a class named without one. */
	private static final String[] PACKAGES = { "", "com.branoro.rac.integration.erp.", "com.branoro.rac.integration.ocm." };

	public final TCSession session;
	private TCComponent[] selected = new TCComponent[0];

	public Launcher(Path dataDir) throws Exception {
		DBConnectionService.reset();
		for (String[] script : new String[][] { { "DI_TC", "di_tc.sql" }, { "DI_DB_2", "erp.sql" } }) {
			Path p = dataDir.resolve(script[1]);
			if (Files.exists(p))
				DBConnectionService.runScript(script[0], Files.readString(p, StandardCharsets.UTF_8));
		}
		session = TCSession.load(dataDir.resolve("plm.json"));
	}

	public static void main(String[] args) throws Exception {
		Launcher launcher = new Launcher(Paths.get(args[0]));
		OcmServer ocm = launcher.startOcm();
		int exit = 0;
		try {
			launcher.run(Arrays.asList(args).subList(1, args.length).iterator());
		} catch (Exception e) {
			e.printStackTrace();
			exit = 1;
		}
		// A window left open (viewer, form) keeps the launcher running until it is closed; windows that the
		// operations handed to the event thread are shown first.
		if (!java.awt.GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> { });
		while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing))
			Thread.sleep(500);
		ocm.stop();
		System.exit(exit);
	}

	/** Starts the OCM stand-in on the port of the preference OCM_WS_BaseUrl. */
	public OcmServer startOcm() throws Exception {
		return OcmServer.start(new URL(session.getPreferenceService()
				.getString(4, "OCM_WS_BaseUrl", "http://127.0.0.1:0/services")).getPort());
	}

	/** Runs the steps in order, printing what each did. */
	public void run(Iterator<String> steps) throws Exception {
		String next = null; // a step read ahead by "auto" while looking for its optional polls
		while (next != null || steps.hasNext()) {
			String step = next != null ? next : steps.next();
			next = null;
			System.out.println("== " + step);
			switch (step) {
			case "select":
				select(steps.next());
				break;
			case "command":
				command(steps.next());
				break;
			case "erp":
				String what = steps.next();
				System.out.println("erp " + what + ": " + ("accept".equals(what) ? ErpStandIn.accept() : ErpStandIn.finish()) + " request(s)");
				break;
			case "auto":
				String spec = steps.next(), polls = steps.hasNext() ? steps.next() : "1";
				if (!polls.matches("\\d+")) {
					next = polls;
					polls = "1";
				}
				auto(spec, polls);
				break;
			case "call":
				call(steps.next());
				break;
			case "form":
				form(steps.next());
				break;
			case "show":
				show(steps.next());
				break;
			case "sql":
				sql(steps.next(), steps.next());
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
		}
	}

	public void select(String uids) throws Exception {
		selected = session.stringToComponent(uids.split(","));
		session.getSelectionService().setSelection(selected);
		System.out.println("selected " + Arrays.toString(selected));
	}

	/** Builds the handler that plugin.xml registers for the command, passes its type, and executes it. */
	public void command(String commandId) throws Exception {
		NodeList handlers = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getClassLoader().getResourceAsStream("plugin.xml")).getElementsByTagName("handler");
		for (int i = 0; i < handlers.getLength(); i++) {
			Element h = (Element) handlers.item(i);
			if (!commandId.equals(h.getAttribute("commandId")))
				continue;
			String[] spec = h.getAttribute("class").split(":", 2);
			AbstractHandler handler = (AbstractHandler) Class.forName(spec[0]).getDeclaredConstructor().newInstance();
			if (handler instanceof IExecutableExtension)
				((IExecutableExtension) handler).setInitializationData(null, "class", spec.length > 1 ? spec[1] : null);
			handler.execute(new ExecutionEvent());
			session.runQueuedOperations();
			return;
		}
		throw new IllegalArgumentException("no handler for command " + commandId);
	}

	/** The workflow engine's part: processTask, then finishProcess until it is done or the polls are used. */
	public boolean auto(String spec, String polls) throws Exception {
		String[] cs = spec.split(":", 2);
		AutoProcessor processor = (AutoProcessor) load(cs[0]).getConstructor(String.class).newInstance(cs[1]);
		TCComponentTask task = selectedTask();
		AutoProcessDecision decision = processor.processTask(task, System.out);
		for (int i = 0; i < Integer.parseInt(polls); i++) {
			if (decision.finishProcess(task, System.out)) {
				System.out.println("auto: task done");
				return true;
			}
			AutoProcessDecision.advanceClock(3 * 60 * 1000L);
		}
		System.out.println("auto: task not done after " + polls + " poll(s)");
		return false;
	}

	/** A helper method on the selected task; its returned text is printed. */
	public String call(String spec) throws Exception {
		String[] cm = spec.split("#", 2);
		Class<?> c = load(cm[0]);
		Method m = c.getMethod(cm[1], TCComponentTask.class);
		String result = (String) m.invoke(c.getDeclaredConstructor().newInstance(), selectedTask());
		System.out.println(cm[1] + " returned: " + result);
		return result;
	}

	/** The sample-confirmation form's properties in a window, the supplier name with the vendor picker. */
	public JFrame form(String uid) throws Exception {
		TCComponentForm form = (TCComponentForm) session.getComponentManager().getTCComponent(uid);
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				JPanel panel = new JPanel(new PropertyLayout());
				int row = 1;
				for (String name : form.getPropertyNames()) {
					PropertyNameLabel label = new PropertyNameLabel();
					label.load(form, name);
					panel.add(row + ".1.left.center", label);
					Component editor;
					if ("m6_supplyprtname".equals(name)) {
						// The plug-in's stylesheet editor, which the host builds by name.
						editor = (Component) Class.forName("com.teamcenter.rac.stylesheet.PropertyVendorQuery").getConstructor().newInstance();
						editor.getClass().getMethod("load", TCProperty.class).invoke(editor, form.getTCProperty(name));
					} else {
						PropertyTextField field = new PropertyTextField();
						field.load(form.getTCProperty(name));
						editor = field;
					}
					panel.add(row++ + ".2.left.center", editor);
				}
				frame[0] = new JFrame(form.toString());
				frame[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame[0].getContentPane().add(panel);
				frame[0].pack();
				frame[0].setVisible(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		System.out.println("form " + form + " opened");
		return frame[0];
	}

	/** An object's properties; for a revision also the ICS values of its classification objects. */
	public void show(String uid) throws Exception {
		TCComponent c = session.getComponentManager().getTCComponent(uid);
		System.out.println(c + " [" + c.getType() + "]");
		for (String name : c.getPropertyNames())
			System.out.println("  " + name + " = " + c.getProperty(name));
		if (c instanceof TCComponentItemRevision) {
			for (TCComponentICO ico : ((TCComponentItemRevision) c).getClassificationObjects()) {
				System.out.println("  ICO " + ico);
				for (ICSProperty p : ico.getICSProperties(true))
					System.out.println("    " + p.getName() + " = " + p.getValue());
			}
		}
	}

	public void sql(String dbId, String select) throws Exception {
		try (Statement st = DBConnectionService.connection(dbId).createStatement(); ResultSet rs = st.executeQuery(select)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= n; i++)
					row.append(i > 1 ? " | " : "").append(rs.getString(i));
				System.out.println(row);
			}
		}
	}

	private TCComponentTask selectedTask() {
		for (TCComponent c : selected)
			if (c instanceof TCComponentTask)
				return (TCComponentTask) c;
		throw new IllegalStateException("no workflow task selected");
	}

	private static Class<?> load(String name) throws ClassNotFoundException {
		for (String p : PACKAGES) {
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(name);
	}
}
