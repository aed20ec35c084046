package xes.eas.easHttp;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JbaHttpTest {

	private static final String J = "J\t7\treport.pdf\tA1\tU1\tPRINT\tCOMPLETED\t1\t2024-05-02 10:11:12\tNONE";
	private static final String M = "M\t7\tBOND\t914\t1219\t1114166\t1";
	private static PrinterStub printer;

	@BeforeClass
	public static void startPrinter() throws Exception {
		printer = PrinterStub.start("127.0.0.10", J + "\n" + M + "\n", true);
	}

	@AfterClass
	public static void stopPrinter() {
		printer.stop();
	}

	@Test
	public void authListIsReplaced() throws Exception {
		JbaHttp h = new JbaHttp("127.0.0.10", 80);
		JbaHttpUsersAccounts ua = new JbaHttpUsersAccounts("P1", "127.0.0.10");
		ua.addAccountUser("A1", "U1");
		ua.addAccountUser("A2", "U3");
		ua.addAccountUser("A1", "U2");
		assertTrue(h.setAuthAddAccountAndUsers(ua));
		assertTrue(printer.hasAuth("A1", "U2"));
		assertTrue(printer.hasAuth("A2", "U3"));
		assertEquals(3, printer.authCount());
		assertTrue(h.setAuthPurge());
		assertEquals(0, printer.authCount());
	}

	@Test
	public void configurationIsStored() throws Exception {
		HttpResponse cfg = new HttpResponse();
		cfg.addData("accounting-maximum-log-entry=15000");
		cfg.addData("accounting-track-sets=off");
		assertTrue(new JbaHttp("127.0.0.10", 80).setConfiguration(cfg));
		assertEquals("15000", printer.config("accounting-maximum-log-entry"));
		assertEquals("off", printer.config("accounting-track-sets"));
	}

	@Test
	public void jobLogIsReadThenPurged() throws Exception {
		JbaHttp h = new JbaHttp("127.0.0.10", 80);
		assertTrue(h.isJbaAccounting());
		assertEquals(Arrays.asList(J, M), h.getJobLog().getData());
		assertTrue(h.purge());
		assertEquals(0, printer.jobLogLines());
		assertEquals(0, h.getJobLog().getData().size());
	}

	@Test
	public void accountingOffAnswersFalse() throws Exception {
		PrinterStub off = PrinterStub.start("127.0.0.11", null, false);
		try {
			assertFalse(new JbaHttp("127.0.0.11", 80).isJbaAccounting());
		} finally {
			off.stop();
		}
	}

	@Test(expected = HttpJbaConnectionException.class)
	public void nobodyListeningIsConnectionFailure() throws Exception {
		new JbaHttp("127.0.0.19", 80).isJbaAccounting();
	}
}
