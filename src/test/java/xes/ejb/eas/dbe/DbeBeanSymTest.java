/*
 * Tests DbeBeanSym directly with a five-worker pool. Before each test it points app.home at a
 * fresh temporary directory, builds a new bean, installs Rec as its listener and creates every
 * table. Requests return at once; their results arrive later as Rec.exit callbacks, logged under
 * the request name and value kind. waitIdle blocks until the pool has drained before the log is
 * checked. A PrinterStub started once for the class serves one job log line at STUB_IP for the
 * collection test.
 */
package xes.ejb.eas.dbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xes.eas.easHttp.PrinterStub;
import xes.javalib.thread.ThreadPoolListener;
import xes.javalib.thread.ThreadPoolWorker;

/** Drives the bean directly, each test on a new database in a new app.home. */
public class DbeBeanSymTest {

	private static final String STUB_IP = "127.0.0.51";
	private static final String NO_PRINTER_IP = "127.0.1.51";
	private static PrinterStub stub;
	private DbeBeanSym dbe;
	private final Rec rec = new Rec();

	/** Records reports as {"name:kind", value}, in order. */
	class Rec implements ThreadPoolListener {
		final List<Object[]> log = new Vector<Object[]>();
		/**
		 * Written from worker threads and read by the test thread, hence volatile; allIdleSeen is
		 * touched only by the test thread.
		 */
		volatile int allIdle = 0; // reports of all five workers idle
		int allIdleSeen = 0;

		void add(String s, Object v) { log.add(new Object[] { s, v }); }
		public void exit(String n) {
			// Counts a newIdleWorker report only when all five workers are idle at that moment, so
			// waitIdle can tell a fully drained pool from a momentary gap.
			if (n.equals(ThreadPoolWorker.newIdleWorker) && dbe.getThreadPool().getIdleWorkers().getSize() == 5) allIdle++;
		}
		public void exit(String n, long v) { add(n + ":long", Long.valueOf(v)); }
		public void exit(String n, int v) { add(n + ":int", Integer.valueOf(v)); }
		public void exit(String n, String v) { add(n + ":string", v); }
		public void exit(String n, Collection v) { add(n + ":records", new ArrayList(v)); }
		public void exit(String n, Object v) { add(n + ":object", v); }
		public void exit(String n, Exception e, Vector v) { add(n + ":rejected", v); }
		/**
		 * The key carries the exception's simple class name, so tests can assert on the failure
		 * kind, as in getAllRawData:HttpJbaConnectionException.
		 */
		public void exit(String n, Exception e, boolean opened) { add(n + ":" + e.getClass().getSimpleName(), e); }

		List<String> names() {
			List<String> l = new ArrayList<String>();
			// Iterates over a copy because workers may append to the log while the test reads it.
			for (Object[] e : new ArrayList<Object[]>(log)) l.add((String) e[0]);
			return l;
		}

		/** The values reported under the key, in order. */
		List<Object> all(String key) {
			List<Object> l = new ArrayList<Object>();
			for (Object[] e : new ArrayList<Object[]>(log)) if (e[0].equals(key)) l.add(e[1]);
			return l;
		}

		Object value(String key) {
			List<Object> l = all(key);
			// Fails, listing every logged name, unless the key was reported exactly once.
			assertEquals(key + " in " + names(), 1, l.size());
			return l.get(0);
		}
	}

	@BeforeClass
	public static void startPrinter() throws Exception {
		stub = PrinterStub.start(STUB_IP, "J\tj1\tplan.dwg\tA1\tU1\tprint\tcompleted\t2\t2024-05-01 10:00:00\tfold\n", true);
	}

	@AfterClass
	public static void stopPrinter() {
		if (stub != null) stub.stop();
	}

	@Before
	public void newDatabase() throws Exception {
		// A fresh directory per test gives each test an empty database.
		System.setProperty("app.home", Files.createTempDirectory("dbhome").resolve("app").toString());
		DbeBeanSym.cancel(false);
		dbe = new DbeBeanSym(5);
		dbe.setThreadPoolListener(rec);
		dbe.createAccountsDBTable(0); dbe.createUsersDBTable(0); dbe.createPrintersDBTable(0); dbe.createAuthDBTable(0);
		dbe.createRawDBTable(0); dbe.createRawMediaDBTable(0); dbe.createRawScanDBTable(0); dbe.createRawNetDBTable(0);
		dbe.createTallyDBTable(0); dbe.createJobOptDBTable(0);
		dbe.createAccountsDBTable(0); // again: creation is idempotent
		waitIdle();
		// Table creation, including the repeated call, must report nothing to the listener.
		assertEquals(new ArrayList<String>(), rec.names());
	}

	/** Until every worker is idle and the pool has reported so since the last wait. */
	private void waitIdle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Both conditions are needed. The idle set alone can look full during a gap, so the loop
		// also waits for an all-idle report newer than the one consumed by the previous wait.
		while (!dbe.getThreadPool().getIdleWorkers().isFull() || rec.allIdle == rec.allIdleSeen) {
			assertTrue("still busy: " + rec.names(), System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Marks this report as used, so the next wait needs a new one.
		rec.allIdleSeen = rec.allIdle;
	}

	private static ArrayList list(Object... items) {
		return new ArrayList(Arrays.asList(items));
	}

	private static PrinterPK printer(long oid, String name, String ip) {
		PrinterPK p = new PrinterPK();
		p.setPrinterOID(oid);
		p.setPrinterName(name);
		p.setPrinterIPAddress(ip);
		return p;
	}

	@Test
	public void workRunsInSubmissionOrderDespiteDelaysOnAConnectionOfItsOwn() throws Exception {
		// Although the first call has the largest second argument, the reports come back in
		// submission order and getAllUsers already sees U1. addMultipleUsers itself logs no
		// report.
		dbe.addMultipleUsers(list("U1"), 400);
		dbe.getMaxPrtOID(300);
		dbe.getAllUsers(0);
		dbe.getMaxAssocOID(100);
		waitIdle();
		assertEquals(List.of("getMaxPrtOID:long", "getAllUsers:records", "getMaxAssocOID:long"), rec.names());
		assertEquals("U1", ((UserPK) ((List) rec.value("getAllUsers:records")).get(0)).getUserId());
		// The bean does not stay open once its work is done.
		assertFalse(dbe.isOpened());
	}

	@Test
	public void globalAssociationsPairEveryPrinterAccountAndUserOnce() throws Exception {
		dbe.addMultiplePrinters(list(printer(1, "P1", "127.0.1.1"), printer(2, "P2", "127.0.1.2")), 0);
		dbe.addMultipleAccounts(list("A1", "A2"), 0);
		dbe.addMultipleUsers(list("U1", "U2", "U3"), 0);
		dbe.addGlobalAccounts(list("A1", "A2"), 0);
		dbe.addGlobalUsers(list("U3", "U4"), 0); // U3 is already paired everywhere; U4 is not stored
		dbe.getNumAuths(0);
		dbe.getMaxAssocOID(0);
		dbe.getAccountAssoc(0, "P2", "A1");
		waitIdle();
		// Twelve matches two printers by two accounts by three users. Twelve plus four gives the
		// sixteen that getNumAuths and getMaxAssocOID report, so no pairing is stored twice.
		assertEquals(12L, rec.value("addGlobalAccounts:long"));
		assertEquals(4L, rec.value("addGlobalUsers:long"));
		assertEquals(16L, rec.value("getNumAuths:long"));
		assertEquals(16L, rec.value("getMaxAssocOID:long"));
		assertEquals(4, ((List) rec.value("getAccountAssoc:records")).size());
	}

	private static RawPJAPK raw(long oid, String account, String user) {
		RawPJAPK r = new RawPJAPK();
		r.setRecOID(oid);
		r.setPrinterName("P1");
		r.setAccountID(account);
		r.setUserID(user);
		return r;
	}

	private static RawMediaPJAPK media(long oid, String type, long area) {
		RawMediaPJAPK m = new RawMediaPJAPK();
		m.setRecOID(oid);
		m.setMediaType(type);
		m.setMediaSqArea(area);
		return m;
	}

	private static RawScanPJAPK scan(long oid, long time, long size, int count) {
		RawScanPJAPK s = new RawScanPJAPK();
		s.setRecOID(oid);
		s.setScanTime(time);
		s.setScanFileSize(size);
		s.setScanCount(count);
		return s;
	}

	@Test
	public void tallySumsEachPrinterAccountAndUserOnce() throws Exception {
		dbe.addImportedRawData(list(raw(1, "A", "U"), raw(2, "A", "U"), raw(3, "A", "V")), 0);
		// Media types match regardless of case: Bond adds to bond, giving 100 + 30 = 130 for A/U.
		// The no-such-media entry adds nothing to the checked columns.
		dbe.addImportedMediaData(list(media(1, "bond", 100), media(1, "FILM", 50), media(2, "Bond", 30),
				media(3, "vellum", 7), media(3, "no-such-media", 5)), 0);
		// Scans add up per account and user: time 10 + 5 = 15, size 1000 + 500 = 1500 and count 2
		// + 1 = 3 for A/U.
		dbe.addImportedScanData(list(scan(1, 10, 1000, 2), scan(2, 5, 500, 1)), 0);
		dbe.getTallyData(0);
		// A later import for the existing A/V pair adds to its row rather than creating a new one.
		// The second tally still has two rows, with vellum 7 + 3 = 10.
		dbe.addImportedRawData(list(raw(4, "A", "V")), 0);
		dbe.addImportedMediaData(list(media(4, "VELLUM", 3)), 0);
		dbe.getTallyData(0);
		waitIdle();
		List<Object> tallies = rec.all("getTallyData:records");
		List first = (List) tallies.get(0);
		List second = (List) tallies.get(1);
		assertEquals(2, first.size());
		TallyPJAPK au = (TallyPJAPK) second.get(0);
		assertEquals("U", au.getUserId());
		assertEquals(130, au.getBond());
		assertEquals(50, au.getFilm());
		assertEquals(15, au.getScanTime());
		assertEquals(1500, au.getScanFileSize());
		assertEquals(3, au.getScanCount());
		TallyPJAPK av = (TallyPJAPK) second.get(1);
		assertEquals(2, second.size());
		assertEquals(10, av.getVellum());
		assertEquals(0, av.getBond());
	}

	@Test
	public void anUnreachablePrinterFailsTheCollectionAndStoresNothing() throws Exception {
		// P1 points at the running stub, while nothing listens at P2's address.
		dbe.addMultiplePrinters(list(printer(1, "P1", STUB_IP), printer(2, "P2", NO_PRINTER_IP)), 0);
		dbe.getAllRawData(0);
		waitIdle();
		assertEquals(List.of("getAllRawData:HttpJbaConnectionException"), rec.names());
		// Zero raw records means that even P1's job log, which the stub does serve, is not stored
		// when another printer fails.
		assertEquals(0, dbe.getNumRawDirect(true));
	}
}
