/*
 * Drives the Accounts tab through its toolbar and dialogs against a running application. A
 * one-time setup caches the tab's panel and table in static fields that every test shares. Each
 * test seeds records with store, which calls a named static EASSystemPanel method inside an open,
 * commit and close sequence. It then clicks toolbar children by index, answers dialogs by their
 * button text, and checks the first column of a table. Each test seeds its own distinct IDs, so
 * the tests do not depend on the order they run in.
 */
package xes.eas.easAcct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.easHttp.PrinterStub;
import xes.ejb.eas.dbe.PrinterPK;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumericTextField;

/**
 * The Accounts tab driven through its toolbar and dialogs. The helpers are shared
 * with the users test.
 */
public class AccountsTest
{
	private static easAcctPanel panel;
	private static JTable table;

	/**
	 * Runs once before any test: the first JTable found under tab 0 becomes the table every test
	 * reads.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		AppHarness.start();
		panel = (easAcctPanel) AppHarness.selectTab(0);
		table = AppHarness.find(panel, JTable.class);
	}

	/** Refresh reloads the account IDs with their creation dates. */
	@Test
	public void refreshShowsAccounts() throws Exception
	{
		store("addAccountRecordsToDatabase", "VIEW1");
		// Emptying the model first means VIEW1 can only come back through the refresh click, not
		// from an earlier showing.
		AppHarness.edt(() -> ((genericTableModel) table.getModel()).clearTableData());
		click(panel, easAcctToolbar.class, 0);
		AppHarness.waitIdle();
		int row = column(table).indexOf("VIEW1");
		assertTrue(row >= 0);
		assertNotNull(table.getValueAt(row, 1));
	}

	/** An ID is queued and applied; a stored ID and an empty ID are refused. */
	@Test
	public void addAccounts() throws Exception
	{
		click(panel, easAcctToolbar.class, 1);
		addAcctsDlg dlg = AppHarness.window(addAcctsDlg.class);
		JTextComponent field = AppHarness.find(dlg, AlphaNumericTextField.class);
		type(field, "ADD1");
		// Clicking child 0 and then child 2 must leave ADD1 in the panel's table exactly once.
		click(dlg, easAddToolbar.class, 0);
		click(dlg, easAddToolbar.class, 2);
		AppHarness.waitIdle();
		assertEquals(1, count(column(table), "ADD1"));

		type(field, "ADD1");
		click(dlg, easAddToolbar.class, 0);
		// The same ID queued again must bring an alert whose text holds the UniqueAcct message;
		// answer presses OK and returns that text.
		assertTrue(AppHarness.answer(text("OK")).contains(text("Msg.UniqueAcct")));
		type(field, "");
		// Posted with invokeLater so this thread is not held while the modal alert is open, and
		// answer can then press its OK.
		SwingUtilities.invokeLater(((AlphaNumericTextField) field)::postActionEvent);
		assertTrue(AppHarness.answer(text("OK")).contains(text("Msg.BlankAcctNameField")));
		AppHarness.answer(text("Close"));
		assertFalse(dlg.isVisible());
		// Still one ADD1 after Close, so neither refused entry reached the table.
		assertEquals(1, count(column(table), "ADD1"));
	}

	/** The selected account is deleted once the user says Yes. */
	@Test
	public void deleteAccount() throws Exception
	{
		// DEL2 is a control row that must survive the deletion of DEL1.
		store("addAccountRecordsToDatabase", "DEL1", "DEL2");
		refresh(panel, easAcctToolbar.class);
		clickRow(table, "DEL1");
		click(panel, easAcctToolbar.class, 2);
		AppHarness.answer(text("Yes"));
		AppHarness.waitIdle();
		assertFalse(column(table).contains("DEL1"));
		assertTrue(column(table).contains("DEL2"));
	}

	/** A found account is selected; a missing one is reported. */
	@Test
	public void findAccount() throws Exception
	{
		store("addAccountRecordsToDatabase", "FIND1", "FIND2");
		refresh(panel, easAcctToolbar.class);
		String missing = find(panel, easAcctToolbar.class, 3, findAcctDlg.class, "NOSUCH");
		assertTrue(missing.contains(text("Msg.AccountNotFound.1", "NOSUCH")));
		// An empty result means the dialog closed on success, and the matching row is then the
		// table's selection.
		assertEquals("", find(panel, easAcctToolbar.class, 3, findAcctDlg.class, "FIND2"));
		assertEquals("FIND2", table.getValueAt(table.getSelectedRow(), 0));
	}

	/** An association is added, applied and sent to the printer; a deleted printer is not shown again. */
	@Test
	public void editAssociations() throws Exception
	{
		// The process listens at the same address as the PRT20 record, so sending to PRT20 reaches
		// it; finally stops it even when an assertion fails.
		PrinterStub stub = PrinterStub.start("127.0.0.20", null, true);
		try {
			store("addAccountRecordsToDatabase", "ASSOC1");
			store("addUserRecordsToDatabase", "USER1");
			PrinterPK p = new PrinterPK();
			p.setPrinterOID(1);
			p.setPrinterName("PRT20");
			p.setPrinterIPAddress("127.0.0.20");
			store("addPrinterRecordsToDatabase", p);
			refresh(panel, easAcctToolbar.class);
			clickRow(table, "ASSOC1");
			click(panel, easAcctToolbar.class, 4);
			easEditAssocDlg dlg = AppHarness.window(easEditAssocDlg.class);
			AppHarness.waitIdle();
			// Collected in component order; the test relies on index 1 listing users, 2 printers
			// and 3 associations, as the row check below shows.
			List<JTable> tables = tables(dlg, new ArrayList<JTable>());
			// The printer is picked first, and the event thread settles before the user is picked.
			clickRow(tables.get(2), "PRT20");
			AppHarness.waitIdle();
			clickRow(tables.get(1), "USER1");
			click(dlg, easAssocToolbar.class, 0);
			click(dlg, easAssocToolbar.class, 2);
			AppHarness.waitIdle();
			// Row 0 of the associations table reads printer, account and user, in that order.
			assertEquals(Arrays.asList("PRT20", "ASSOC1", "USER1"), row(tables.get(3), 0));
			click(dlg, easAssocToolbar.class, 3);
			AppHarness.waitIdle();
			assertTrue(stub.hasAuth("ASSOC1", "USER1"));
			AppHarness.answer(text("Close"));
			assertFalse(dlg.isVisible());

			// With the printer gone, reopening shows no printer left from the last showing.
			store("deletePrintersDbRecords", "PRT20");
			click(panel, easAcctToolbar.class, 4);
			AppHarness.answer(text("OK"));
			AppHarness.waitIdle();
			// The table list was taken from the first showing, so this check only passes when the
			// reopened dialog reuses the same tables.
			assertEquals(0, tables.get(2).getRowCount());
			AppHarness.answer(text("Close"));
		} finally {
			stub.stop();
		}
	}

	// ---------------------------------------------------------------- shared helpers

	public static String text(String key, String... args)
	{
		// With no arguments the plain lookup is used; with arguments they fill the message, as in
		// text("Msg.AccountNotFound.1", "NOSUCH").
		return args.length == 0 ? UtilI18N.getText(key) : UtilI18N.getText(key, args);
	}

	/** Stores records through EASSystemPanel.<method>(Vector) in one transaction. */
	public static void store(final String method, Object... records) throws Exception
	{
		final Vector v = new Vector(Arrays.asList(records));
		AppHarness.edt(() -> {
			try {
				EASSystemPanel.openTheDatabase();
				// The method must be a public static one taking exactly a Vector; invoke wraps its
				// failures, which are rethrown unchecked because the lambda cannot throw checked
				// exceptions.
				EASSystemPanel.class.getMethod(method, Vector.class).invoke(null, v);
				// Committing before closing lets later refreshes read the new rows.
				EASSystemPanel.commitDBTransaction();
				EASSystemPanel.closeTheDatabase();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		AppHarness.waitIdle();
	}

	/** Clicks toolbar child 0 (Refresh) and waits. */
	public static void refresh(Container root, Class tb) throws Exception
	{
		click(root, tb, 0);
		AppHarness.waitIdle();
	}

	/** Searches for id in the find dialog opened by toolbar child i; returns the alert's text, or "" when found. */
	public static String find(Container root, Class tb, int i, Class<? extends JDialog> dlgClass, String id)
		throws Exception
	{
		click(root, tb, i);
		JDialog dlg = AppHarness.window(dlgClass);
		type(AppHarness.find(dlg, AlphaNumericTextField.class), id);
		AppHarness.answer(text("Search"));
		AppHarness.waitIdle();
		// A dialog closed by Search means the ID was found; otherwise an alert is open and is
		// answered with OK, and then Cancel closes the dialog.
		if (!dlg.isVisible())
			return "";
		String alert = AppHarness.answer(text("OK"));
		AppHarness.answer(text("Cancel"));
		assertFalse(dlg.isVisible());
		return alert;
	}

	/** Clicks toolbar child i and lets the event thread handle the click. */
	public static void click(Container root, Class tb, int i) throws Exception
	{
		AppHarness.clickToolbar(root, tb, i);
		// The empty task is a barrier queued behind the click's events on the event thread.
		AppHarness.edt(() -> { });
	}

	public static void type(final JTextComponent f, final String s) throws Exception
	{
		AppHarness.edt(() -> f.setText(s));
	}

	/** Presses and releases the mouse on the row holding value, as a user selects it. */
	public static void clickRow(final JTable t, Object value) throws Exception
	{
		// indexOf compares with equals on column 0 and takes the first match; -1 fails the
		// assertion with the value in its message.
		final int row = column(t).indexOf(value);
		assertTrue(value + " not shown", row >= 0);
		AppHarness.edt(() -> {
			Rectangle r = t.getCellRect(row, 0, true);
			// A press followed by a release at two pixels inside the cell lets the table's own
			// mouse handling select the row, as real input does.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		AppHarness.edt(() -> { });
	}

	public static List<Object> column(final JTable t) throws Exception
	{
		final List<Object> l = new ArrayList<Object>();
		// The rows are read on the event thread, and the list is complete once edt returns.
		AppHarness.edt(() -> {
			for (int i = 0; i < t.getRowCount(); i++)
				l.add(t.getValueAt(i, 0));
		});
		return l;
	}

	/**
	 * Reads every column of row r, unlike column, which reads only column 0 of every row.
	 */
	private static List<Object> row(JTable t, int r)
	{
		List<Object> l = new ArrayList<Object>();
		for (int c = 0; c < t.getColumnCount(); c++)
			l.add(t.getValueAt(r, c));
		return l;
	}

	private static int count(List<Object> l, Object o)
	{
		int n = 0;
		// Calls o.equals, so o must not be null; for ["ADD1", "X", "ADD1"] and "ADD1" the result
		// is 2.
		for (Object x : l)
			if (o.equals(x))
				n++;
		return n;
	}

	/**
	 * Searches depth first and does not look inside a JTable's own children; found is filled in
	 * place and returned.
	 */
	private static List<JTable> tables(Container root, List<JTable> found)
	{
		for (java.awt.Component c : root.getComponents()) {
			if (c instanceof JTable)
				found.add((JTable) c);
			else if (c instanceof Container)
				tables((Container) c, found);
		}
		return found;
	}
}
