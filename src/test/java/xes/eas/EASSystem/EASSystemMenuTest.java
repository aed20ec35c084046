/*
 * Drives the running program's window to check the menu bar, the import dialog, the
 * change-password dialog and the logon dialog. Each test uses AppHarness to select tabs, click
 * menu items and wait until the program is idle. It then reads back table contents, menu item
 * states or alert text. One program, started once, serves every test, so the stored password and
 * database records carry over from test to test. Helpers find buttons and menu items by translated
 * label, press OK and capture the alert that answers, and read table columns on the event thread.
 */
package xes.eas.EASSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import xes.javalib.util.genericTableModel;

/**
 * The menu bar, the import dialog and the change-password dialog, driven
 * through the program's window.
 */
public class EASSystemMenuTest
{
	/**
	 * Set once in start() and shared by all tests; item() reaches the menu bar through it.
	 */
	private static EASClient client;

	/**
	 * Runs once before any test, so a single program and one temporary app.home serve the whole
	 * class.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		client = AppHarness.start();
	}

	/** View > View Accounts on the Accounts tab reloads the accounts table. */
	@Test
	public void viewMenuShowsAccounts() throws Exception
	{
		final EASSystemPanel accounts = AppHarness.selectTab(0);
		// The record is written straight to the database on the event thread, so the menu action
		// has a known id to load.
		AppHarness.edt(new Runnable() { public void run() {
			Vector<String> ids = new Vector<String>();
			ids.add("VIEWACC");
			EASSystemPanel.openTheDatabase();
			EASSystemPanel.addAccountRecordsToDatabase(ids);
			EASSystemPanel.closeTheDatabase();
		}});
		AppHarness.waitIdle();
		final JTable table = AppHarness.find(accounts, JTable.class);
		// After the table is cleared, VIEWACC can only come back if View Accounts reloads the
		// table from the database.
		AppHarness.edt(new Runnable() { public void run() {
			((genericTableModel) table.getModel()).clearTableData();
		}});

		// menu() only schedules the click, so waitIdle must run before the table is read.
		AppHarness.menu(text("Menu.View"), text("Menu.ViewAccounts"));
		AppHarness.waitIdle();
		assertTrue(column(table).contains("VIEWACC"));
	}

	/** enableEASMenuItem(n) greys item n (0 = Delete Accounts, 4 = Find Account) and no other. */
	@Test
	public void enableEASMenuItemGreysTheNamedItem() throws Exception
	{
		AppHarness.selectTab(0);
		AppHarness.waitIdle();
		// The states are stored inside the event-thread runnable and asserted afterwards on the
		// test thread.
		final boolean[] on = new boolean[3];
		AppHarness.edt(new Runnable() { public void run() {
			EASSystemMenuBar.enableEASMenu(0, true);
			EASSystemMenuBar.enableEASMenuItem(0, false);
			on[0] = item("Menu.Configure", "Menu.DeleteAccounts").isEnabled();
			on[1] = item("Menu.Configure", "Menu.FindAccount").isEnabled();
			// on[1] was read before this call, so it still shows Find Account enabled. Only on[2]
			// reflects item 4 being greyed.
			EASSystemMenuBar.enableEASMenuItem(4, false);
			on[2] = item("Menu.Configure", "Menu.FindAccount").isEnabled();
		}});
		assertFalse(on[0]);
		assertTrue(on[1]);
		assertFalse(on[2]);
	}

	/** A third-party list imported from the Accounts tab's Import menu ends in the Accounts table. */
	@Test
	public void importDialogImportsThirdPartyAccounts() throws Exception
	{
		final EASSystemPanel accounts = AppHarness.selectTab(0);
		AppHarness.waitIdle();
		final File list = File.createTempFile("accounts", ".txt");
		FileWriter w = new FileWriter(list);
		// One line holding two comma-separated ids. The assertion expects them stored upper-cased,
		// as IMP1 and IMP2.
		w.write("imp1, imp2\n");
		w.close();

		AppHarness.menu(text("Menu.ImportExport"), text("Menu.Import"));
		final ImportLegacyDialog dlg = AppHarness.window(ImportLegacyDialog.class);
		// invokeLater does not wait, so the test thread is free to wait for idle while the dialog
		// is filled and confirmed.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			AppHarness.find(dlg.getContentPane(), JTextField.class).setText(list.getPath());
			button(dlg, "Import.ThirdParty").doClick();
			button(dlg, "OK").doClick();
		}});
		AppHarness.waitIdle();

		Vector<Object> ids = column(AppHarness.find(accounts, JTable.class));
		// ids.toString() puts the whole column into the failure message.
		assertTrue(ids.toString(), ids.contains("IMP1") && ids.contains("IMP2"));
		assertFalse(dlg.isVisible());
	}

	/** Too short, too long, typed twice unlike, wrong current password: each refused, nothing kept. */
	@Test
	public void passwordRulesRefuseBadEntries() throws Exception
	{
		// The starting password is kept so the last assertion can show that no refused attempt
		// changed it.
		String pw = UserPreferences.getPassword();
		// The length message takes its bounds, 5 and 12, as arguments. "abcd" (4 characters) is
		// below the range and "abcdefghijklm" (13) is above it.
		String length = xes.javalib.i18n.UtilI18N.getText("Msg.PasswordLength", new Integer[] { 5, 12 });
		assertEquals(length, changePassword(pw, "abcd", "abcd"));
		assertEquals(length, changePassword(pw, "abcdefghijklm", "abcdefghijklm"));
		assertEquals(text("Msg.PasswordMismatch"), changePassword(pw, "abcdef", "abcdeg"));
		// Adding "x" makes the current password wrong while both new entries are valid and equal,
		// so only the current-password check can refuse it.
		assertEquals(text("Msg.WrongPassword"), changePassword(pw + "x", "abcdef", "abcdef"));
		// Refused attempts leave the dialog open, so it is cancelled here before the stored
		// password is compared.
		closePasswordDialog();
		assertEquals(pw, UserPreferences.getPassword());
	}

	/** A valid change is saved with the user preferences and read back at the next start. */
	@Test
	public void newPasswordIsKept() throws Exception
	{
		String pw = UserPreferences.getPassword();
		// The new password always differs from the current one, so the change can be seen.
		String next = pw.equals("secret12") ? "secret34" : "secret12";
		// null means the dialog closed with no alert, so the change was accepted.
		assertEquals(null, changePassword(pw, next, next));
		// The value in memory is set back to the old password, so the assertion passes only if
		// init() reads the new one from the saved preferences.
		UserPreferences.setPassword(pw);
		UserPreferences.init();
		assertEquals(next, UserPreferences.getPassword());
	}

	/** The logon dialog refuses a wrong password and an empty logon name, and takes the kept password. */
	@Test
	public void logonChecksThePassword() throws Exception
	{
		final EASPasswordDlg[] dlg = new EASPasswordDlg[1];
		AppHarness.edt(new Runnable() { public void run() { dlg[0] = new EASPasswordDlg(client); } });
		String pw = UserPreferences.getPassword();
		assertEquals(text("Msg.InvalidPassword"), logon(dlg[0], "ADMIN", pw + "x"));
		// The correct password with an empty logon name must still be refused.
		assertEquals(text("Msg.InvalidPassword"), logon(dlg[0], "", pw));
		assertEquals(null, logon(dlg[0], "ADMIN", pw));
	}

	/** Shows the logon dialog if hidden, fills it and presses OK; returns the alert's text, or null when the dialog closed. */
	private static String logon(final EASPasswordDlg dlg, final String name, final String pw) throws Exception
	{
		// A refused logon leaves the dialog showing, so it is made visible only when hidden.
		// window() then waits until it shows.
		if (!dlg.isShowing())
			SwingUtilities.invokeLater(new Runnable() { public void run() { dlg.setVisible(true); } });
		AppHarness.window(EASPasswordDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			AppHarness.find(dlg.getContentPane(), JTextField.class).setText(name);
			AppHarness.find(dlg.getContentPane(), JPasswordField.class).setText(pw);
		}});
		return pressOK(dlg);
	}

	/** Fills the change-password dialog and presses OK; returns the alert's text, or null when the dialog closed. */
	private static String changePassword(final String current, final String newPW, final String confirm) throws Exception
	{
		// The dialog stays open after a refused change, so the menu is used only when none is
		// showing. This lets several attempts reuse one dialog.
		if (findShowing(EASChangePWDlg.class) == null)
			AppHarness.menu(text("Menu.File"), text("Menu.ChangePassword"));
		final EASChangePWDlg dlg = AppHarness.window(EASChangePWDlg.class);
		final Vector<JPasswordField> f = new Vector<JPasswordField>();
		AppHarness.edt(new Runnable() { public void run() {
			// Relies on depth-first order giving the current, new and confirm fields, in that
			// order.
			collect(dlg.getContentPane(), f);
			f.get(0).setText(current);
			f.get(1).setText(newPW);
			f.get(2).setText(confirm);
		}});
		return pressOK(dlg);
	}

	/** Presses the dialog's OK; returns the alert's text, or null when the dialog closed. */
	private static String pressOK(final JDialog dlg) throws Exception
	{
		// The click runs later on the event thread, so the test thread is not held if it opens a
		// modal alert. The loop below polls for the outcome.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			button(dlg, "OK").doClick();
		}});
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
			// the alert comes in front of the dialog, which also has an OK button
			for (Window w : Window.getWindows())
			{
				// Any showing dialog that holds a JOptionPane counts as the alert. The form's own
				// dialog holds none, so its OK button is never mistaken for the alert's.
				final JOptionPane pane = (w.isShowing() && w instanceof JDialog) ? AppHarness.find((JDialog) w, JOptionPane.class) : null;
				if (pane == null) continue;
				StringBuilder sb = new StringBuilder();
				// Relies on the message being an array; its elements are joined by newlines, so
				// {"a","b"} gives "a\nb".
				for (Object line : (Object[]) pane.getMessage()) sb.append(sb.length() > 0 ? "\n" : "").append(line);
				// Setting the value to the first option answers the alert as a button press would.
				AppHarness.edt(new Runnable() { public void run() { pane.setValue(pane.getOptions()[0]); } });
				return sb.toString();
			}
			// This is checked after the alert scan, so null is returned only when the dialog
			// closed with no alert showing.
			if (!dlg.isShowing()) return null;
		}
		throw new AssertionError("no answer to OK in " + dlg.getTitle());
	}

	private static void closePasswordDialog() throws Exception
	{
		// Does nothing if no change-password dialog is showing.
		final EASChangePWDlg dlg = findShowing(EASChangePWDlg.class);
		if (dlg != null) AppHarness.edt(new Runnable() { public void run() {
			button(dlg, "Cancel").doClick();
		}});
	}

	/**
	 * Unlike AppHarness.window, this does not wait: it returns null at once when no such window is
	 * showing.
	 */
	private static <T> T findShowing(Class<T> cls)
	{
		for (java.awt.Window win : java.awt.Window.getWindows())
			if (cls.isInstance(win) && win.isShowing()) return cls.cast(win);
		return null;
	}

	/**
	 * Labels are matched through the translation table, so the tests follow the current locale's
	 * texts.
	 */
	private static String text(String key)
	{
		return xes.javalib.i18n.UtilI18N.getText(key);
	}

	private static JMenuItem item(String menuKey, String itemKey)
	{
		for (int i = 0; i < client.getJMenuBar().getMenuCount(); i++)
		{
			JMenu m = client.getJMenuBar().getMenu(i);
			// Compares translated texts. No match ends in an AssertionError rather than null.
			if (!m.getText().equals(text(menuKey))) continue;
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j) != null && m.getItem(j).getText().equals(text(itemKey))) return m.getItem(j);
		}
		throw new AssertionError("no menu item " + itemKey);
	}

	/**
	 * The key is translated before comparing, so "OK" is itself a key here. The search is
	 * depth-first, returns the first match and, unlike AppHarness's button search, does not
	 * require the button to be showing.
	 */
	private static AbstractButton button(Container root, String key)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text(key)))
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton b = button((Container) c, key);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static void collect(Container root, Vector<JPasswordField> fields)
	{
		for (Component c : root.getComponents())
		{
			// Nothing below a password field is searched; every other container is searched
			// recursively.
			if (c instanceof JPasswordField) fields.add((JPasswordField) c);
			else if (c instanceof Container) collect((Container) c, fields);
		}
	}

	/**
	 * Reads column 0 of every row on the event thread, after any updates already queued there.
	 */
	private static Vector<Object> column(final JTable table) throws Exception
	{
		final Vector<Object> v = new Vector<Object>();
		AppHarness.edt(new Runnable() { public void run() {
			for (int i = 0; i < table.getRowCount(); i++) v.add(table.getValueAt(i, 0));
		}});
		return v;
	}
}
