package xes.eas.easPJA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.JDBEngine;
import xes.eas.easHttp.PrinterStub;
import xes.eas.easPrinter.addPrintersDlg;
import xes.eas.easPrinter.easAddPrinterToolbar;
import xes.eas.easPrinter.easPrinterToolbar;
import xes.javalib.connection.IPAddress;
import xes.javalib.persistence.TaggedKeyword;
import xes.javalib.window.AlphaNumTextField;
import xes.javalib.window.XESNumericField;

/**
 * The PJA tab through its toolbar, with one stand-in printer holding a job log of
 * NAV_INCREMENT + 2 jobs and one bad line. The tests run in name order and build on each other.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PJAJobsTest {

	// toolbar children
	private static final int VIEW_RAW = 0, VIEW_TALLY = 1, GET_LOGS = 3, JOB_OPTS = 4, SET_AUTH = 5, TALLY = 6, DELETE = 7,
			EXPORT = 9, DELETE_ALL = 10, BACK = 11, FORWARD = 12;
	/**
	 * One full page plus a second page of 2 rows; with a NAV_INCREMENT of 50 there would be 52
	 * jobs, paged as 50 and 2.
	 */
	private static final int JOBS = (int) JDBEngine.NAV_INCREMENT + 2;

	private static PrinterStub printer;
	private static easPJAPanel pja;

	@BeforeClass
	public static void start() throws Exception {
		// Tab-separated records, each with its type, then its job number. Job 1 has media, scan
		// and scan-to-net lines, job 2 media only, and the rest are FILL/F jobs with none.
		StringBuilder log = new StringBuilder();
		log.append("J\t1\tplan.plt\tACC1\tU1\tPRINT\tCOMPLETED\t1\t2024-03-01 10:00:00\tNONE\n");
		log.append("M\t1\tBOND\t914\t1000\t914000\t1\n");
		log.append("S\t1\t12\t3456\t210\t297\t2\n");
		log.append("N\t1\tftp://srv/scans\t5\n");
		log.append("J\t2\tmap.plt\tACC1\tU1\tPRINT\tCOMPLETED\t1\t2024-03-01 10:05:00\tNONE\n");
		log.append("M\t2\tBOND\t1086\t1000\t1086000\t1\n");
		for (int i = 3; i <= JOBS; i++) {
			log.append("J\t" + i + "\tf" + i + "\tFILL\tF\tPRINT\tCOMPLETED\t1\t2024-03-02 09:00:00\tNONE\n");
		}
		log.append("X\tgarbage line\n");
		// Accounting is on.
		printer = PrinterStub.start("127.0.0.40", log.toString(), true);
		AppHarness.start();

		// add the printer through the Printers tab's add dialog
		EASSystemPanel printers = AppHarness.selectTab(2);
		AppHarness.clickToolbar(printers, easPrinterToolbar.class, 1);
		final addPrintersDlg dlg = AppHarness.window(addPrintersDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			AppHarness.find(dlg.getContentPane(), AlphaNumTextField.class).setText("P40");
			AppHarness.find(dlg.getContentPane(), IPAddress.class).updateIPAddress("127.0.0.40");
		}});
		// Child 0 and then child 2 of the add dialog store the printer; each waits for the program
		// to go idle before the next step.
		AppHarness.clickToolbar(dlg.getContentPane(), easAddPrinterToolbar.class, 0);
		AppHarness.waitIdle();
		AppHarness.clickToolbar(dlg.getContentPane(), easAddPrinterToolbar.class, 2);
		AppHarness.waitIdle();
		AppHarness.answer("Close");
		// Tab 4 is the PJA tab.
		pja = (easPJAPanel) AppHarness.selectTab(4);
	}

	@AfterClass
	public static void stop() {
		if (printer != null) printer.stop();
	}

	/** The job logs are stored and the first page shown; the bad line is listed. */
	@Test
	public void aGetJobLogs() throws Exception {
		click(GET_LOGS);
		String alert = AppHarness.answer("OK");
		assertTrue(alert, alert.contains("garbage line"));
		AppHarness.waitIdle();
		// Only the first page is shown.
		assertEquals((int) JDBEngine.NAV_INCREMENT, table().getRowCount());
	}

	/** Raw view, next and previous page, and the media details of a record. */
	@Test
	public void bViewRawPagesAndDetails() throws Exception {
		click(VIEW_RAW);
		assertEquals((int) JDBEngine.NAV_INCREMENT, table().getRowCount());
		click(FORWARD);
		// The second page holds the 2 jobs left, starting at record NAV_INCREMENT + 1.
		assertEquals(2, table().getRowCount());
		assertEquals(String.valueOf(JDBEngine.NAV_INCREMENT + 1), table().getValueAt(0, 0));
		click(BACK);
		assertEquals("1", table().getValueAt(0, 0));
		assertEquals("5", table().getValueAt(0, 19));   // Scan-to-Net Count: the N line's, not the S line's

		// A double click on the media flag cell opens the details of job 1's single media line.
		mouse(table(), 0, easPJAPanel.MEDIA_FLAG, 2);
		final easBlockDlg block = AppHarness.window(easBlockDlg.class);
		final JTable details = AppHarness.find(block.getContentPane(), JTable.class);
		assertEquals(1, details.getRowCount());
		assertEquals("914 x 1000", details.getValueAt(0, 1));
		assertEquals("914000", details.getValueAt(0, 2));
		AppHarness.answer("Close");
	}

	/** Tally, then the tallied view holds the sums per account and user. */
	@Test
	public void cTallyAndViewTallied() throws Exception {
		click(VIEW_RAW);
		click(TALLY);
		click(VIEW_RAW);
		click(VIEW_TALLY);
		JTable t = table();
		// One row for ACC1/U1 and one for FILL/F. ACC1's bond is 914000 + 1086000 = 2,000,000 mm²,
		// or 200 dm².
		assertEquals(2, t.getRowCount());
		// The row order is not fixed, so the ACC1 row is looked up.
		int acc1 = "ACC1".equals(t.getValueAt(0, 2)) ? 0 : 1;
		assertEquals("U1", t.getValueAt(acc1, 3));
		assertEquals("200", t.getValueAt(acc1, 4));   // 2,000,000 mm² bond in dm²
		assertEquals("12", t.getValueAt(acc1, 25));   // scan time
		assertEquals("2", t.getValueAt(acc1, 27));    // scan count
		// The FILL jobs have no media lines.
		assertEquals("0", t.getValueAt(1 - acc1, 4));
	}

	/** The tallied and the raw data exported as delimited text; the settings kept. */
	@Test
	public void dExport() throws Exception {
		File dir = Files.createTempDirectory("pjaexp").toFile();
		File tally = new File(dir, "tally.txt");
		click(VIEW_TALLY);
		export(tally, 1);
		List<String> lines = Files.readAllLines(tally.toPath());
		// A header plus the two tallied rows.
		assertEquals(3, lines.size());
		// The export carries mm² (2000000) where the view shows dm²; either row may hold ACC1.
		assertTrue(lines.get(1) + lines.get(2), (lines.get(1) + lines.get(2)).contains("\"ACC1\"\t\"U1\"\t2000000\t"));

		File raw = new File(dir, "raw.txt");
		click(VIEW_RAW);
		export(raw, 1);
		lines = Files.readAllLines(raw.toPath());
		// A header plus every job, not only the page shown.
		assertEquals(JOBS + 1, lines.size());
		assertTrue(lines.get(1), lines.get(1).startsWith("1\t\"P40\"\t\"ACC1\"\t\"U1\"\t\"plan.plt\""));

		TaggedKeyword tk = new TaggedKeyword();
		tk.createSection("S");
		tk.selectSection("S");
		// The export settings are kept; delimiter index 1 is stored as "tab".
		pja.store(tk, 0);
		assertEquals(raw.getPath(), tk.getString("EXPORT_FILE"));
		assertEquals("tab", tk.getString("EXPORT_DELIM"));
	}

	/** The options reach the printer; the shown raw page is redrawn in inches. */
	@Test
	public void eJobOptions() throws Exception {
		// Runs before eJobOptionsCancelErased, since a name sorts before a longer name it begins.
		click(JOB_OPTS);
		final easJobOptionsDlg dlg = AppHarness.window(easJobOptionsDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			// Every numeric field 6 columns wide gets 500; the printer is expected to receive it
			// as accounting-maximum-log-entry.
			for (XESNumericField f : all(dlg.getContentPane(), XESNumericField.class, new java.util.ArrayList<XESNumericField>()))
				if (f.getColumns() == 6) f.setText("500");
			for (JRadioButton b : all(dlg.getContentPane(), JRadioButton.class, new java.util.ArrayList<JRadioButton>()))
				if (b.getText().equals(xes.javalib.i18n.UtilI18N.getText("RepAcctFT"))) b.doClick();
		}});
		AppHarness.answer(xes.javalib.i18n.UtilI18N.getText("Apply"));
		AppHarness.waitIdle();
		assertEquals("500", printer.config("accounting-maximum-log-entry"));
		assertEquals((int) JDBEngine.NAV_INCREMENT, table().getRowCount());
		// 914 mm / 25.4 = 35.98, shown as 36.0; 1000 mm / 25.4 = 39.37, shown as 39.4.
		assertEquals("36.0 x 39.4", table().getValueAt(0, 11));
	}

	/** Cancel with the max job log length erased asks to save; No closes the dialog. */
	@Test
	public void eJobOptionsCancelErased() throws Exception {
		click(JOB_OPTS);
		final easJobOptionsDlg dlg = AppHarness.window(easJobOptionsDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			// The first numeric field found is the max job log length.
			AppHarness.find(dlg.getContentPane(), XESNumericField.class).setText("");
		}});
		AppHarness.answer("Cancel");
		AppHarness.answer("No");
		AppHarness.waitIdle();
		assertTrue(!dlg.isShowing());
	}

	/** The selected record is deleted, then all raw data. */
	@Test
	public void fDeleteRecordsAndAllRaw() throws Exception {
		click(VIEW_RAW);
		mouse(table(), 0, 0, 1);
		click(DELETE);
		AppHarness.answer("Yes");
		AppHarness.waitIdle();
		// Record 1 is gone; JOBS - 1 = NAV_INCREMENT + 1 records remain, so the first page is
		// still full.
		assertEquals("2", table().getValueAt(0, 0));
		assertEquals((int) JDBEngine.NAV_INCREMENT, table().getRowCount());
		click(DELETE_ALL);
		AppHarness.answer("Yes");
		AppHarness.waitIdle();
		assertEquals(0, table().getRowCount());
	}

	/** Set authorization with a printer that never answers: the window stays live and the printer is listed. */
	@Test
	public void gSetAuthorizationSilentPrinter() throws Exception {
		// Accepts connections at that address's port 80 but never replies.
		ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.240"));
		try {
			AppHarness.storePrinter(240, "SILENT", "127.0.0.240");
			AppHarness.clickToolbar(pja, easPJAToolbar.class, SET_AUTH);
			// accept fails with a timeout after 20 seconds if no request comes.
			silent.setSoTimeout(20000);
			Socket asked = silent.accept();   // the program now waits for this printer's answer
			long start = System.currentTimeMillis();
			// An empty event-thread task must finish within 2 seconds while the request waits, so
			// the request is not made on the event thread.
			AppHarness.edt(new Runnable() { public void run() { } });
			assertTrue("the window answers meanwhile", System.currentTimeMillis() - start < 2000);
			String alert = AppHarness.answer("OK");
			// Only the silent printer is listed, by name and address; P40 answered.
			assertTrue(alert, alert.contains("SILENT 127.0.0.240") && !alert.contains("P40"));
			// Closing the connection ends the waiting request.
			asked.close();
			AppHarness.waitIdle();
		} finally {
			silent.close();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks a PJA toolbar button and waits until the program is idle again. */
	private static void click(int child) throws Exception {
		// Waits before the click too, so the previous step's work cannot overlap this one.
		AppHarness.waitIdle();
		AppHarness.clickToolbar(pja, easPJAToolbar.class, child);
		// Gives the work the click starts time to begin before idleness is checked.
		Thread.sleep(300);
		AppHarness.waitIdle();
	}

	/** The table the PJA tab shows now. */
	private static JTable table() {
		// Looked up on every call, since the tab may show a different table after a view change.
		return AppHarness.find(pja, JTable.class);
	}

	/** Selects the row and releases the mouse on the cell as a user's click does. */
	private static void mouse(final JTable t, final int row, final int col, final int count) throws Exception {
		// The selection is set directly, then only a release is dispatched, with count 2 for a
		// double click.
		AppHarness.edt(new Runnable() { public void run() {
			t.setRowSelectionInterval(row, row);
			Rectangle r = t.getCellRect(row, col, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
		}});
	}

	/** Export through the dialog to the file with the delimiter at that index (1 = tab). */
	private static void export(final File f, final int delim) throws Exception {
		AppHarness.clickToolbar(pja, easPJAToolbar.class, EXPORT);
		final easExportDlg dlg = AppHarness.window(easExportDlg.class);
		AppHarness.edt(new Runnable() { public void run() {
			AppHarness.find(dlg.getContentPane(), JTextField.class).setText(f.getPath());
			AppHarness.find(dlg.getContentPane(), JComboBox.class).setSelectedIndex(delim);
		}});
		AppHarness.answer("OK");
		AppHarness.waitIdle();
	}

	/**
	 * Unlike tables(), this also descends into components that match.
	 */
	private static <T> List<T> all(Container root, Class<T> cls, List<T> out) {
		for (Component c : root.getComponents()) {
			if (cls.isInstance(c)) out.add(cls.cast(c));
			if (c instanceof Container) all((Container) c, cls, out);
		}
		return out;
	}
}
