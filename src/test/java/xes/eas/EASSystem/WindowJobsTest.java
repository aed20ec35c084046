package xes.eas.EASSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xes.eas.easPJA.easPJAToolbar;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.StatusBar2;

/**
 * Start, legacy import, help, about, cancel and exit through the program's window. The tests
 * run in name order on one program; the exit test runs the program in two child processes, as
 * exit ends the process.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WindowJobsTest
{
	/**
	 * Tests a to e share this program, so order matters: the a test relies on an empty database.
	 */
	private static EASClient client;

	@BeforeClass
	public static void start() throws Exception
	{
		client = AppHarness.start();
	}

	/** The tables are created on first start and each tab's status bar shows its counts. */
	@Test
	public void aStartCreatesTablesAndShowsCounts() throws Exception
	{
		// The database sits at ../AMTdatabase beside app.home. ifexists=true makes the connection
		// fail rather than create an empty database.
		String db = new File(System.getProperty("app.home"), "../AMTdatabase/AccXESjadb").getCanonicalPath();
		Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + db + ";ifexists=true", "SA", "");
		Vector<String> tables = new Vector<String>();
		ResultSet rs = c.getMetaData().getTables(null, "PUBLIC", null, new String[] { "TABLE" });
		while (rs.next()) tables.add(rs.getString("TABLE_NAME"));
		c.close();
		// HSQLDB stores unquoted table names in upper case.
		for (String t : new String[] { "ACCOUNTS", "USERS", "PRINTERS", "AUTH", "RAWPJA", "TALLYPJA", "JOBOPT" })
			assertTrue(tables.toString(), tables.contains(t));

		// The keys follow tab order, 0 to 4.
		String[] keys = { "TotAccounts", "TotUser", "TotPrinter", "TotAssoc", "TotRaw" };
		for (int i = 0; i < keys.length; i++)
		{
			EASSystemPanel tab = AppHarness.selectTab(i);
			if (i == 3) AppHarness.answer(text("OK"));   // no printers, users, accounts yet
			AppHarness.waitIdle();
			String status = status(tab);
			// Each status starts with the tab's label followed by a space and 0.
			assertTrue(status, status.startsWith(text(keys[i]) + " 0"));
		}
	}

	/** The tab's page and the index in the built-in viewer, from the Help menu and from F1. */
	@Test
	public void bHelpShowsTabPageInViewer() throws Exception
	{
		// This switches help to the built-in viewer so the pages can be read from its JEditorPane.
		AppHarness.menu(text("Help"), text("Menu.HelpViewer"));
		AppHarness.waitIdle();
		AppHarness.selectTab(2);
		AppHarness.menu(text("Help"), text("Menu.HelpTab"));
		// helpPage returns the last page seen, so a mismatch shows which page opened.
		assertEquals("printers.htm", helpPage("printers.htm"));
		AppHarness.menu(text("Help"), text("Menu.HelpContents"));
		assertEquals("index.htm", helpPage("index.htm"));
		// Done closes the viewer before F1 opens it again.
		AppHarness.answer(text("Done"));

		// F1 pressed in the Users tab's table
		final JTable table = AppHarness.find(AppHarness.selectTab(1), JTable.class);
		AppHarness.edt(new Runnable() { public void run() {
			// redispatchEvent hands the key straight to the table, so the table needs no keyboard
			// focus.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(table, new KeyEvent(table,
					KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
		}});
		assertEquals("users.htm", helpPage("users.htm"));
		AppHarness.answer(text("Done"));
	}

	/** Help > About shows the about box. */
	@Test
	public void cAboutBox() throws Exception
	{
		AppHarness.menu(text("Help"), text("Menu.About"));
		AppHarness.window(EASAboutDlg.class);
		assertTrue(AppHarness.answer(text("OK")).contains(text("Title.AMT")));
	}

	/**
	 * A legacy file with job data imported from the PJA tab; the bad account and user are
	 * listed and get no job data, and areas not in feet, which the file gives in dm², are stored
	 * in mm².
	 */
	@Test
	public void dImportLegacyFileWithJobData() throws Exception
	{
		final EASSystemPanel pja = AppHarness.selectTab(4);
		final File file = File.createTempFile("legacy", ".txt");
		FileWriter w = new FileWriter(file);
		// A header line and four data lines, using tab, comma and space as separators. The row
		// count below expects only the 101 and 102 lines to import.
		w.write("export\n101\t7\t12\t3\t0\t1200\n102,8,5,0,1,1300\nabc 9 1 1 1 1400\n103 10000 4 0 0 1500\n");
		w.close();

		AppHarness.menu(text("Menu.ImportExport"), text("Menu.Import"));
		final ImportLegacyDialog dlg = AppHarness.window(ImportLegacyDialog.class);
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			AppHarness.find(dlg.getContentPane(), JTextField.class).setText(file.getPath());
			button(dlg, "Import.LegacyFile").doClick();
			// Job Data toggles, so it is clicked only when it is not already selected.
			if (!button(dlg, "Import.JobData").isSelected()) button(dlg, "Import.JobData").doClick();
			button(dlg, "OK").doClick();
		}});
		AppHarness.edt(new Runnable() { public void run() { } });   // the dialog has closed
		String failures = AppHarness.answer(text("OK"));
		assertTrue(failures, failures.contains(text("Msg.ImportValidationError")) && failures.contains("abc"));
		AppHarness.waitIdle();
		// 1 dm² is 100 mm × 100 mm = 10000 mm², so the file's 12 dm² becomes 120000, stored as
		// text in column 12.
		JTable raw = AppHarness.find(pja, JTable.class);
		assertEquals(6, raw.getRowCount());   // bond, vellum, film per valid line
		assertEquals("120000", raw.getModel().getValueAt(0, 12));   // 101's bond area, the file's 12 dm² in mm²
	}

	/** Get Job Logs from a printer that never answers, cancelled from the status bar. */
	@Test
	public void eCancelLongTask() throws Exception
	{
		// Connections to this loopback address complete into the backlog but are never accepted or
		// answered, so the request hangs until cancelled.
		ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.52"));
		try
		{
			// Stored straight into the database so that adding the printer contacts nothing.
			AppHarness.storePrinter(52, "SILENT", "127.0.0.52");

			EASSystemPanel pja = AppHarness.selectTab(4);
			// Not waited for, since the task runs until it is cancelled.
			AppHarness.clickToolbar(pja, easPJAToolbar.class, 3);
			final AbstractButton cancel = button(AppHarness.find(pja, StatusBar2.class), "Cancel");
			long end = System.currentTimeMillis() + 20000;
			while (!status(pja).endsWith("SILENT") && System.currentTimeMillis() < end) Thread.sleep(100);
			assertTrue("cancel button enabled while the printer is read", cancel.isEnabled());
			AppHarness.edt(new Runnable() { public void run() { cancel.doClick(); } });

			long cancelled = System.currentTimeMillis();
			AppHarness.waitIdle();
			// waitIdle alone takes about one second of quiet checks, well inside the 6 s allowed.
			assertTrue("the printer request ended at once", System.currentTimeMillis() - cancelled < 6000);
			// Any alert left by the cancel is answered so that the status and tabs can be reached.
			dismissAlerts();
			assertEquals(text("Cancelled...Ready"), status(pja));
			// selectTab throws if the tab is still disabled.
			AppHarness.selectTab(0);   // tabs usable again
		}
		finally
		{
			// Closing the socket frees the address and port for later runs.
			silent.close();
		}
	}

	/**
	 * The help choice is kept between runs, and File > Exit and the window close each save
	 * the settings, shut the database down and end the process.
	 */
	@Test
	public void fExitSavesSettingsAndEnds() throws Exception
	{
		// A separate home keeps the child runs away from the shared program's database.
		File home = new File(Files.createTempDirectory("amtexit").toFile(), "amt");
		home.mkdirs();
		assertEquals("browser=true", runChild(home, "menu"));   // no settings yet: web browser on Linux
		assertTrue(new File(home, "amt.settings").isFile());
		// No .lck file means the HSQLDB database was shut down.
		assertFalse(new File(home, "../AMTdatabase/AccXESjadb.lck").exists());
		assertEquals("browser=false", runChild(home, "close"));   // the viewer chosen before the exit
		assertFalse(new File(home, "../AMTdatabase/AccXESjadb.lck").exists());
	}

	/**
	 * Child process of f26: starts the program in app.home args[0], prints the help choice, then
	 * ("menu") chooses the viewer and exits from the File menu, or ("close") closes the window.
	 */
	public static void main(String[] args) throws Exception
	{
		System.setProperty("app.home", args[0]);
		final EASClient c = new EASClient();
		AppHarness.waitIdle();
		// Printed before any menu choice, so the line shows the setting read at start.
		System.out.println("browser=" + HelpViewer.isWebBrowser());
		// Flushed so the parent gets the line before the program ends the process.
		System.out.flush();
		if (args[1].equals("menu"))
		{
			childMenu(c, "Help", "Menu.HelpViewer");
			AppHarness.waitIdle();
			childMenu(c, "Menu.File", "Menu.Exit");
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				// WINDOW_CLOSING is dispatched the way a click on the window's close control
				// delivers it.
				c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING));
			}});
		}
		// A program that ends the process itself does so before this. Otherwise exit status 3
		// fails the parent's check for 0.
		Thread.sleep(60000);
		System.exit(3);
	}

	private static void childMenu(EASClient c, String menuKey, String itemKey) throws Exception
	{
		JMenuBar bar = c.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			// A menu whose text does not match runs no iterations.
			for (int i = 0; menu.getText().equals(text(menuKey)) && i < menu.getItemCount(); i++)
			{
				final AbstractButton item = menu.getItem(i);
				if (item != null && item.getText().equals(text(itemKey)))
					AppHarness.edt(new Runnable() { public void run() { item.doClick(); } });
			}
		}
	}

	/** Runs main() in a new process; returns its "browser=" line after checking it ended with 0. */
	private static String runChild(File home, String mode) throws Exception
	{
		// The child uses the same java binary and class path and runs this class's main.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), WindowJobsTest.class.getName(), home.getPath(), mode);
		// stderr is discarded so an unread pipe cannot block the child. stdout is read to its end
		// below.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		try
		{
			String result = null;
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Reading stops when the child closes stdout. The last browser= line is kept.
			for (String line; (line = r.readLine()) != null;)
				if (line.startsWith("browser=")) result = line;
			// The child is given 120 s to end.
			assertTrue("the program ended", p.waitFor(120, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			return result;
		}
		finally
		{
			// In finally, destroyForcibly kills a child still running after a failed assert and
			// has no effect on one that has ended.
			p.destroyForcibly();
		}
	}

	/** Waits for the help viewer to show a page of that name; returns the page's file name. */
	private static String helpPage(String name) throws Exception
	{
		// Polls for up to 10 s. The last page seen is returned even when it does not match, so the
		// caller's assertEquals shows it.
		long end = System.currentTimeMillis() + 10000;
		String page = null;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				JEditorPane pane = (w.isShowing() && w instanceof JDialog) ? AppHarness.find((JDialog) w, JEditorPane.class) : null;
				if (pane != null && pane.getPage() != null)
					page = new File(pane.getPage().getPath()).getName();
			}
			if (name.equals(page)) break;
			Thread.sleep(100);
		}
		return page;
	}

	/** Answers any showing alert with its first button. */
	private static void dismissAlerts() throws Exception
	{
		for (Window w : Window.getWindows())
		{
			final JOptionPane pane = (w.isShowing() && w instanceof JDialog) ? AppHarness.find((JDialog) w, JOptionPane.class) : null;
			// Only panes with explicit options are answered.
			if (pane != null && pane.getOptions().length > 0)
				AppHarness.edt(new Runnable() { public void run() { pane.setValue(pane.getOptions()[0]); } });
		}
	}

	private static String status(EASSystemPanel tab) throws Exception
	{
		final String[] s = new String[1];
		final StatusBar2 bar = AppHarness.find(tab, StatusBar2.class);
		// The first JLabel in the status bar holds the message.
		AppHarness.edt(new Runnable() { public void run() { s[0] = AppHarness.find(bar, JLabel.class).getText(); } });
		return s[0];
	}

	private static String text(String key)
	{
		return UtilI18N.getText(key);
	}

	private static AbstractButton button(Container root, String key)
	{
		for (Component c : root.getComponents())
		{
			// Calling equals on the translated text handles buttons with no text.
			if (c instanceof AbstractButton && text(key).equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			AbstractButton b = (c instanceof Container) ? button((Container) c, key) : null;
			if (b != null) return b;
		}
		return null;
	}
}
