package xes.ejb.eas.dbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.eas.easHttp.PrinterStub;
import xes.javalib.thread.ThreadPoolListener;
import xes.javalib.thread.ThreadPoolWorker;
import xes.javalib.window.event.CancelEvent;

/** Drives the bean directly, each test on a new database in a new app.home. */
public class DbeBeanSymTest {

	private static final String STUB_IP = "127.0.0.51";
	private static final String NO_PRINTER_IP = "127.0.1.51";
	private static PrinterStub stub;
	private DbeBeanSym dbe;
	private final Rec rec = new Rec();

	/** Records reports as {"name:kind", value} and the database events, in order. */
	class Rec implements ThreadPoolListener, CloseDBListener {
		final List<Object[]> log = new Vector<Object[]>();
		volatile int allIdle = 0; // reports of all five workers idle
		int allIdleSeen = 0;
		volatile int countWhileClosing = -1;

		void add(String s, Object v) { log.add(new Object[] { s, v }); }
		public void exit(String n) {
			if (n.equals(ThreadPoolWorker.newIdleWorker) && dbe.getThreadPool().getIdleWorkers().getSize() == 5) allIdle++;
		}
		public void exit(String n, long v) { add(n + ":long", Long.valueOf(v)); }
		public void exit(String n, int v) { add(n + ":int", Integer.valueOf(v)); }
		public void exit(String n, String v) { add(n + ":string", v); }
		public void exit(String n, Collection v) { add(n + ":records", new ArrayList(v)); }
		public void exit(String n, Object v) { add(n + ":object", v); }
		public void exit(String n, Exception e, Vector v) { add(n + ":rejected", v); }
		public void exit(String n, Exception e, boolean opened) { add(n + ":" + e.getClass().getSimpleName(), e); }
		public void dbOpening() { add("dbOpening", null); }
		public void dbOpened() { add("dbOpened", null); }
		public void dbClosing() {
			add("dbClosing", null);
			try { countWhileClosing = dbe.getNumAccountsDirect(false); } catch (Exception e) { throw new RuntimeException(e); }
		}
		public void dbClosed() { add("dbClosed", null); }

		List<String> names() {
			List<String> l = new ArrayList<String>();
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
			assertEquals(key + " in " + names(), 1, l.size());
			return l.get(0);
		}
	}

	@BeforeClass
	public static void startPrinter() throws Exception {
		stub = PrinterStub.start(STUB_IP, "J\tj1\tplan.dwg\tA1\tU1\tprint\tcompleted\t2\t2024-05-01 10:00:00\tfold\n"
				+ "M\tj1\tbond\t914\t1219\t1114166\t2\n" + "M\tj1\tfilm\t914\t500\t457000\t1\n"
				+ "S\tj1\t30\t2048\t914\t1219\t1\n" + "N\tj1\tsrv01\t1\n"
				+ "J\tj2\tmemo\tA2\tU2\tcopy\tcompleted\t1\t2024-05-01 11:00:00\tnone\n"
				+ "X\tgarbage\n" + "M\tj9\tbond\t1\t1\t1\t1\n" + "M\tj2\tbond\tabc\t1\t1\t1\n", true);
	}

	@AfterClass
	public static void stopPrinter() {
		if (stub != null) stub.stop();
	}

	@Before
	public void newDatabase() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("dbhome").resolve("app").toString());
		DbeBeanSym.cancel(false);
		dbe = new DbeBeanSym(5);
		dbe.setThreadPoolListenter(rec);
		dbe.createAccountsDBTable(0); dbe.createUsersDBTable(0); dbe.createPrintersDBTable(0); dbe.createAuthDBTable(0);
		dbe.createRawDBTable(0); dbe.createRawMediaDBTable(0); dbe.createRawScanDBTable(0); dbe.createRawNetDBTable(0);
		dbe.createTallyDBTable(0); dbe.createJobOptDBTable(0);
		dbe.createAccountsDBTable(0); // again: creation is idempotent
		waitIdle();
		assertEquals(new ArrayList<String>(), rec.names());
	}

	/** Until every worker is idle and the pool has reported so since the last wait. */
	private void waitIdle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!dbe.getThreadPool().getIdleWorkers().isFull() || rec.allIdle == rec.allIdleSeen) {
			assertTrue("still busy: " + rec.names(), System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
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
	public void openRequestCloseFiresEventsInOrderAndEndsIdleAndClosed() throws Exception {
		Vector closeListeners = new Vector(List.of(rec));
		dbe.openEASDatabse(closeListeners, 0);
		dbe.addMultipleAccounts(list("A1", "A2"), 0);
		dbe.getAllAccounts(0);
		dbe.closeEASDatabase(closeListeners, 0);
		waitIdle();
		assertEquals(List.of("dbOpening", "dbOpened", "getAllAccounts:records", "dbClosing", "dbClosed"), rec.names());
		List accounts = (List) rec.value("getAllAccounts:records");
		assertEquals("A2", ((AccountPK) accounts.get(1)).getAccountId());
		assertEquals(2, rec.countWhileClosing);
		assertFalse(dbe.isOpened());
		dbe.getEngine().shutdownDatabase(); // as at exit, with no connection open
		assertEquals(2, dbe.getNumAccountsDirect(true));
	}

	@Test
	public void workRunsInSubmissionOrderDespiteDelaysOnAConnectionOfItsOwn() throws Exception {
		dbe.addMultipleUsers(list("U1"), 400);
		dbe.getMaxPrtOID(300);
		dbe.getAllUsers(0);
		dbe.getMaxAssocOID(100);
		waitIdle();
		assertEquals(List.of("getMaxPrtOID:long", "getAllUsers:records", "getMaxAssocOID:long"), rec.names());
		assertEquals("U1", ((UserPK) ((List) rec.value("getAllUsers:records")).get(0)).getUserId());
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
		dbe.addImportedMediaData(list(media(1, "bond", 100), media(1, "FILM", 50), media(2, "Bond", 30),
				media(3, "vellum", 7), media(3, "no-such-media", 5)), 0);
		dbe.addImportedScanData(list(scan(1, 10, 1000, 2), scan(2, 5, 500, 1)), 0);
		dbe.getTallyData(0);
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
	public void rawPagesMoveBackAndForwardByNavIncrement() throws Exception {
		ArrayList raws = new ArrayList();
		for (int i = 1; i <= 250; i++) raws.add(raw(i, "A", "U"));
		dbe.addImportedRawData(raws, 0);
		dbe.getRawFromDB(0);
		dbe.navRawForwards(0);
		dbe.getRawFromDB(0);
		dbe.navRawForwards(0);
		dbe.navRawForwards(0); // no page after the last
		dbe.getRawFromDB(0);
		dbe.navRawBackwards(0);
		dbe.getRawFromDB(0);
		waitIdle();
		List<Object> pages = rec.all("getRawFromDB:records");
		long firsts[] = new long[4];
		for (int i = 0; i < 4; i++) firsts[i] = ((RawPJAPK) ((List) pages.get(i)).get(0)).getRecOID();
		assertEquals("[1, 101, 201, 101]", Arrays.toString(firsts));
		assertEquals(50, ((List) pages.get(2)).size());
		assertEquals(List.of(50L, 0L, 0L), rec.all("navRawForwards:long"));
	}

	@Test
	public void cancelInterruptsSleepingTasksAndSkipsQueuedOnesUntilCleared() throws Exception {
		long start = System.currentTimeMillis();
		dbe.getAllUsers(20000);
		dbe.getAllAccounts(0);
		Thread.sleep(300);
		dbe.cancel(new CancelEvent(this));
		dbe.getNumAuths(0);
		waitIdle();
		assertEquals(Set.of("getAllUsers:InterruptedException", "getAllAccounts:InterruptedException",
				"getNumAuths:InterruptedException"), new HashSet<String>(rec.names()));
		assertEquals(3, rec.names().size());
		assertTrue(System.currentTimeMillis() - start < 10000);
		DbeBeanSym.cancel(false);
		dbe.getNumAuths(0);
		waitIdle();
		assertEquals(0L, rec.value("getNumAuths:long"));
	}

	@Test
	public void rawDataFromAPrinterIsStoredAndBadLinesListed() throws Exception {
		dbe.addMultiplePrinters(list(printer(1, "P1", STUB_IP)), 0);
		dbe.getAllRawData(0);
		dbe.getMediaRawFromDB(new Vector(List.of("P1", "A1", "U1", 1L)), 0);
		dbe.getPrintersThatNeedPurge(0);
		waitIdle();
		assertEquals(List.of("getAllRawData:rejected", "getAllRawData:records", "getMediaRawFromDB:records",
				"getPrintersThatNeedPurge:records"), rec.names());
		assertEquals(List.of("P1: X\tgarbage", "P1: M\tj9\tbond\t1\t1\t1\t1", "P1: M\tj2\tbond\tabc\t1\t1\t1"),
				rec.value("getAllRawData:rejected"));
		List jobs = (List) rec.value("getAllRawData:records");
		assertEquals(2, jobs.size());
		RawPJAPK j1 = (RawPJAPK) jobs.get(0);
		assertEquals(1, j1.getRecOID());
		assertEquals("A1", j1.getAccountId());
		assertEquals("bond", j1.getMediaType());
		assertEquals(1114166, j1.getMediaSqArea());
		assertEquals(2048, j1.getScanFileSize());
		assertEquals("srv01", j1.getNetDest());
		assertEquals("fold", j1.getFinisher());
		assertEquals("", ((RawPJAPK) jobs.get(1)).getMediaType());
		assertEquals(2, ((List) rec.value("getMediaRawFromDB:records")).size());
		assertNotNull(((PrinterPK) ((List) rec.value("getPrintersThatNeedPurge:records")).get(0)).getLastDataDate());
	}

	@Test
	public void anUnreachablePrinterFailsTheCollectionAndStoresNothing() throws Exception {
		dbe.addMultiplePrinters(list(printer(1, "P1", STUB_IP), printer(2, "P2", NO_PRINTER_IP)), 0);
		dbe.getAllRawData(0);
		waitIdle();
		assertEquals(List.of("getAllRawData:HttpJbaConnectionException"), rec.names());
		assertEquals(0, dbe.getNumRawDirect(true));
	}

	@Test
	public void rawDataIsWrittenAsDelimitedTextWithAHeader() throws Exception {
		RawPJAPK r = raw(1, "A\"1", "U");
		r.setJobSets(3);
		dbe.addImportedRawData(list(r), 0);
		File file = File.createTempFile("raw", ".txt");
		dbe.writeRaw(file, 0, "\"", ";");
		waitIdle();
		assertEquals(1L, rec.value("writeRaw:long"));
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("\"REC_OID\";\"PRINTER_NAME\";\"ACCOUNT_ID\";"));
		assertTrue(lines.get(1).startsWith("1;\"P1\";\"A\"\"1\";\"U\";\"\";\"\";\"\";\"\";3;"));
	}

	@Test
	public void printerTasksValidateConfigureAndListAuthorizations() throws Exception {
		JobOptPK opts = new JobOptPK();
		opts.setRecOID(1);
		opts.setPrinterId("forRawKeep");
		opts.setMaxLog(500);
		opts.setHalt(true);
		dbe.addJobOptions(list(opts), 0);
		dbe.addMultiplePrinters(list(printer(1, "P1", STUB_IP), printer(2, "P2", NO_PRINTER_IP)), 0);
		dbe.addPrinterAssoc(list(new AuthPK(1, "P1", "A1", "U1", false), new AuthPK(2, "P1", "A1", "U2", false)), 0);
		dbe.validateJbaAccounting(list(printer(1, "P1", STUB_IP), printer(2, "P2", NO_PRINTER_IP)), 0);
		dbe.setPrinterConfiguration(list(printer(1, "P1", STUB_IP), printer(2, "P2", NO_PRINTER_IP)), 0);
		dbe.setAuthToPrinters(0);
		waitIdle();
		List valid = (List) rec.value("validateJbaAccounting:records");
		assertFalse(((PrinterPK) valid.get(0)).getNeedsConfig());
		assertTrue(((PrinterPK) valid.get(1)).getNeedsConfig());
		List failed = (List) rec.value("setPrinterConfiguration:records");
		assertEquals(1, failed.size());
		assertEquals("P2", ((PrinterPK) failed.get(0)).getPrinterName());
		assertEquals("500", stub.config("accounting-maximum-log-entry"));
		assertEquals("on", stub.config("accounting-halt-when-full"));
		assertEquals("off", stub.config("accounting-track-finishing"));
		List lists = (List) rec.value("setAuthToPrinters:records");
		assertEquals(2, lists.size());
		JbaHttpUsersAccounts p1 = (JbaHttpUsersAccounts) lists.get(0);
		assertEquals(List.of("U1", "U2"), p1.getUsers("A1"));
		assertEquals(0, ((JbaHttpUsersAccounts) lists.get(1)).getAccounts().size());
	}
}
