package xes.eas.easPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.easHttp.PrinterStub;
import xes.eas.easPJA.easPJAToolbar;
import xes.javalib.connection.IPAddress;
import xes.javalib.window.AlphaNumTextField;

/**
 * The Printers tab, driven through its toolbar and dialogs against stand-in
 * printers. The tests share one program and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrinterJobsTest {

	private static final String MAX_LOG = "accounting-maximum-log-entry";
	private static easPrinterPanel panel;
	private static JTable table;
	/**
	 * Every PrinterStub started is kept here so stop() shuts it down after the last test. A test
	 * that stops one early also removes it, so it is not stopped twice.
	 */
	private static Vector<PrinterStub> stubs = new Vector<PrinterStub>();

	@BeforeClass
	public static void start() throws Exception {
		AppHarness.start();
		panel = (easPrinterPanel) AppHarness.selectTab(2);
		table = AppHarness.find(panel, JTable.class);
	}

	@AfterClass
	public static void stop() {
		for (PrinterStub s : stubs)
			s.stop();
	}

	/** The typed name is looked up, accounting checked, the printer stored, options sent. */
	@Test
	public void aAddLooksUpNameAndSendsOptions() throws Exception {
		// The third argument true makes the printer validate: cValidate shows a printer added
		// while it is false staying flagged in column 7.
		PrinterStub stub = stub("127.0.0.30", null, true);
		final easAddPrinterPanel add = openAdd();
		AppHarness.edt(new Runnable() { public void run() {
			AlphaNumTextField name = AppHarness.find(add, AlphaNumTextField.class);
			// The typed name is the address itself. type() edits the field as the user would, so
			// posting the action starts a lookup.
			type(name, "127.0.0.30");
			name.postActionEvent();
		}});
		// The lookup runs off the event thread, so the address field is polled for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!AppHarness.find(add, IPAddress.class).extractIPAddress().equals("127.0.0.30")) {
			assertTrue("lookup filled no address", System.currentTimeMillis() < end);
			// Row 7 is the unvalidated flag, false here. The maximum log entry setting on the
			// printer shows the options arrived.
			Thread.sleep(100);
		}
		AppHarness.clickToolbar(add, easAddPrinterToolbar.class, 0);
		AppHarness.waitIdle();
		applyAndClose(add, false);
		assertTrue(row("127.0.0.30") >= 0);
		assertEquals(Boolean.FALSE, table.getValueAt(row("127.0.0.30"), 7));
		assertNotNull(stub.config(MAX_LOG));
	}

	/** Edit refuses a duplicate name and stores a new one; find selects; delete asks first. */
	@Test
	public void bEditFindDelete() throws Exception {
		stub("127.0.0.31", null, true);
		stub("127.0.0.32", null, true);
		// Both names must exist before the rename to PRTB can be refused as a duplicate.
		addPrinter("PRTA", "127.0.0.31", false, false, false);
		addPrinter("PRTB", "127.0.0.32", false, false, false);

		select(row("PRTA"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 3);
		final easEditPrinterDlg edit = AppHarness.window(easEditPrinterDlg.class);
		rename(edit, "PRTB");
		assertTrue(AppHarness.answer("OK").contains("already exists"));
		assertTrue(edit.isVisible());
		rename(edit, "PRTA2");
		AppHarness.waitIdle();
		assertFalse(edit.isVisible());
		assertTrue(row("PRTA2") >= 0);
		assertEquals(-1, row("PRTA"));

		find("127.0.0.32");
		assertEquals(row("PRTB"), table.getSelectedRow());
		// Find matches the address as well as the name, and "prta2" selects PRTA2, so name
		// matching ignores case.
		find("prta2");
		assertEquals(row("PRTA2"), table.getSelectedRow());
		// After a miss the message is answered, and the find dialog stays open until Cancel.
		find("NOSUCH");
		assertTrue(AppHarness.answer("OK").length() > 0);
		AppHarness.answer("Cancel");

		select(row("PRTB"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 2);
		AppHarness.answer("No");
		AppHarness.waitIdle();
		assertTrue(row("PRTB") >= 0);
		select(row("PRTB"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 2);
		AppHarness.answer("Yes");
		AppHarness.waitIdle();
		assertEquals(-1, row("PRTB"));

		// a new address saved with the name changed only in case stores the name as typed
		select(row("PRTA2"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 3);
		// The result is not kept; the rest of the test uses edit, so the dialog shown must be that
		// same object.
		AppHarness.window(easEditPrinterDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			type((JTextField) AppHarness.find(edit.getContentPane(), IPAddress.class).getComponent(6), "32");
		}});
		rename(edit, "prta2");
		AppHarness.waitIdle();
		assertTrue(row("prta2") >= 0);
	}

	/** A printer added with accounting off is unvalidated until validated again. */
	@Test
	public void cValidate() throws Exception {
		PrinterStub off = stub("127.0.0.33", null, false);
		addPrinter("PRTV", "127.0.0.33", false, true, false);
		assertEquals(Boolean.TRUE, table.getValueAt(row("PRTV"), 7));
		// Accounting is turned on at the same address by starting a new PrinterStub there; only
		// then can validation clear column 7.
		off.stop();
		stubs.remove(off);
		stub("127.0.0.33", null, true);
		// Columns stay in place, since the selected rows are read by column index.
		assertFalse(table.getTableHeader().getReorderingAllowed());
		select(row("PRTV"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 5);
		AppHarness.waitIdle();
		assertEquals(Boolean.FALSE, table.getValueAt(row("PRTV"), 7));
	}

	/** Options that could not be sent are listed and flagged; sent again, the printer holds them. */
	@Test
	public void dSendJobOptions() throws Exception {
		assertTrue(addPrinter("PRTJ", "127.0.0.34", false, true, true).contains("PRTJ 127.0.0.34"));
		// Column 8 flags options that were not sent.
		assertEquals(Boolean.TRUE, table.getValueAt(row("PRTJ"), 8));
		PrinterStub stub = stub("127.0.0.34", null, true);
		assertNull(stub.config(MAX_LOG));
		select(row("PRTJ"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 6);
		AppHarness.waitIdle();
		assertNotNull(stub.config(MAX_LOG));
		assertEquals(Boolean.FALSE, table.getValueAt(row("PRTJ"), 8));
		// With the printer gone again, resending fails, lists the printer and sets column 8 back
		// to true.
		stub.stop();
		stubs.remove(stub);
		select(row("PRTJ"));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 6);
		AppHarness.waitIdle();
		assertTrue(AppHarness.answer("OK").contains("PRTJ 127.0.0.34"));
		AppHarness.waitIdle();
		assertEquals(Boolean.TRUE, table.getValueAt(row("PRTJ"), 8));
		stub("127.0.0.34", null, true);
	}

	/** Each printer receives the accounts and users associated with it. */
	@Test
	public void eSendAuthorization() throws Exception {
		AppHarness.edt(new Runnable() { public void run() {
			Vector<String> ids = new Vector<String>();
			ids.add("ACC12");
			EASSystemPanel.openTheDatabase();
			EASSystemPanel.addAccountRecordsToDatabase(ids);
			ids.set(0, "USR12");
			EASSystemPanel.addUserRecordsToDatabase(ids);
			EASSystemPanel.closeTheDatabase();
		}});
		AppHarness.selectTab(0);
		AppHarness.selectTab(2);
		PrinterStub stub = stub("127.0.0.35", null, true);
		// Global is checked, so PRTG is associated with ACC12 and USR12. Adding it sends no
		// authorization, as the next line checks.
		addPrinter("PRTG", "127.0.0.35", true, false, false);
		assertEquals(0, stub.authCount());
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 7);
		AppHarness.waitIdle();
		assertTrue(stub.hasAuth("ACC12", "USR12"));
		// Exactly one account and user pair arrives, with column 9 then cleared.
		assertEquals(1, stub.authCount());
		assertEquals(Boolean.FALSE, table.getValueAt(row("PRTG"), 9));
	}

	/** After its log is collected, Purge empties the printer's job log and clears its flag. */
	@Test
	public void fPurge() throws Exception {
		PrinterStub stub = stub("127.0.0.36",
				"J\t7\tplan.pdf\tACC12\tUSR12\tPRINT\tCOMPLETED\t1\t2024-05-01 10:00:00\tNONE\n", true);
		addPrinter("PRTP", "127.0.0.36", false, false, false);
		// Toolbar button 3 on tab 4 collects job logs. Column 10 is set afterwards, and the log
		// still holds its one line until the purge.
		AppHarness.clickToolbar(AppHarness.selectTab(4), easPJAToolbar.class, 3);
		AppHarness.waitIdle();
		AppHarness.selectTab(2);
		assertEquals(1, stub.jobLogLines());
		assertEquals(Boolean.TRUE, table.getValueAt(row("PRTP"), 10));
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 8);
		AppHarness.waitIdle();
		assertEquals(0, stub.jobLogLines());
		assertEquals(Boolean.FALSE, table.getValueAt(row("PRTP"), 10));
	}

	/** Printer edit with a printer that never answers: the window stays live while the saved edit resends authorization. */
	@Test
	public void gEditWithSilentPrinter() throws Exception {
		ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.241"));
		try {
			AppHarness.storePrinter(241, "SILENT", "127.0.0.241");
			// PRTP was added by fPurge, so this test depends on the name order of the methods.
			select(row("PRTP"));
			AppHarness.clickToolbar(panel, easPrinterToolbar.class, 3);
			rename(AppHarness.window(easEditPrinterDlg.class), "PRTP2");
			// Bounds the wait for the program's request to 30 s instead of hanging.
			silent.setSoTimeout(30000);
			Socket asked = silent.accept();   // the program now waits for this printer's answer
			long start = System.currentTimeMillis();
			// An empty task on the event thread finishes only after earlier events. Under 2 s
			// shows the unanswered request is not blocking that thread.
			AppHarness.edt(new Runnable() { public void run() { } });
			assertTrue("the window answers meanwhile", System.currentTimeMillis() - start < 2000);
			// Closing the connection ends the wait, so the save can complete.
			asked.close();
			AppHarness.waitIdle();
			assertTrue(row("PRTP2") >= 0);
		} finally {
			silent.close();
		}
	}

	// ------------------------------------------------------------------ helpers

	private static PrinterStub stub(String address, String log, boolean on) throws Exception {
		PrinterStub s = PrinterStub.start(address, log, on);
		stubs.add(s);
		return s;
	}

	private static easAddPrinterPanel openAdd() throws Exception {
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 1);
		return AppHarness.window(addPrintersDlg.class).getAddPanel();
	}

	/**
	 * Adds one printer through the add dialog. unvalidated: answers "add anyway"; optionsFail:
	 * answers OK to the list of printers the options could not be sent to, and returns it.
	 */
	private static String addPrinter(final String name, final String ip, final boolean global, boolean unvalidated,
			boolean optionsFail) throws Exception {
		final easAddPrinterPanel add = openAdd();
		AppHarness.edt(new Runnable() { public void run() {
			type(AppHarness.find(add, AlphaNumTextField.class), name);
			IPAddress address = AppHarness.find(add, IPAddress.class);
			// split takes a regular expression, so the dot is escaped.
			String[] parts = ip.split("\\.");
			for (int i = 0; i < 4; i++)
				type((JTextField) address.getComponent(2 * i), parts[i]);
			AppHarness.find(add, JCheckBox.class).setSelected(global);
		}});
		AppHarness.clickToolbar(add, easAddPrinterToolbar.class, 0);
		if (unvalidated)
			AppHarness.answer("Yes");
		AppHarness.waitIdle();
		return applyAndClose(add, optionsFail);
	}

	private static String applyAndClose(easAddPrinterPanel add, boolean optionsFail) throws Exception {
		// Exactly one row, the printer just entered, before button 2 stores it and sends its
		// options.
		assertEquals(1, AppHarness.find(add, JTable.class).getRowCount());
		AppHarness.clickToolbar(add, easAddPrinterToolbar.class, 2);
		// The failure message appears only when sending failed. Its text is returned, or ""
		// otherwise.
		String failed = optionsFail ? AppHarness.answer("OK") : "";
		AppHarness.waitIdle();
		AppHarness.answer("Close");
		AppHarness.waitIdle();
		return failed;
	}

	/** Types into the edit dialog's name field and clicks Save. */
	private static void rename(final easEditPrinterDlg edit, final String name) throws Exception {
		AppHarness.edt(new Runnable() { public void run() {
			type(AppHarness.find(edit.getContentPane(), AlphaNumTextField.class), name);
		}});
		AppHarness.answer("Save");
	}

	private static void find(final String text) throws Exception {
		AppHarness.clickToolbar(panel, easPrinterToolbar.class, 4);
		final findPrinterDlg dlg = AppHarness.window(findPrinterDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			type(AppHarness.find(dlg.getContentPane(), AlphaNumTextField.class), text);
		}});
		AppHarness.answer("Search");
	}

	/** Replaces the field's text as typing does. */
	private static void type(JTextComponent field, String text) {
		// Replacing the selection goes through the document like typing. TextFieldsTest shows
		// setText is not treated as a user edit and is not looked up.
		field.selectAll();
		field.replaceSelection(text);
	}

	/** Selects a row of the printers table as a click does. */
	private static void select(final int row) throws Exception {
		assertTrue(row >= 0);
		AppHarness.edt(new Runnable() { public void run() {
			table.setRowSelectionInterval(row, row);
			// After the selection is set, a mouse release at (5,5) with one click is dispatched as
			// well, completing what a click delivers.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		}});
		AppHarness.waitIdle();
	}

	/** The row of the printers table with that name or address, -1 if none. */
	private static int row(String text) {
		// Exact, case-sensitive match on column 0 (name) or column 2 (address); the first matching
		// row wins.
		for (int i = 0; i < table.getRowCount(); i++)
			if (text.equals(table.getValueAt(i, 0)) || text.equals(table.getValueAt(i, 2)))
				return i;
		return -1;
	}
}
