/*
 * Checks that database work requested through EASSystemPanel's static wrappers reaches the
 * DBEventListener whose record type matches. On the event thread it opens the database, adds
 * account A7, queues three requests with a Listener each, and closes the database. Once the
 * harness is idle, the shared events list must hold one entry per request in request order. The
 * panel must also report STASIS with the bean closed.
 */
package xes.ejb.eas.dbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;

/** The bean as the program joins it: through EASSystemPanel's wrappers and its PoolListener. */
public class DbeBeanSymProgramTest {

	/**
	 * A static Vector, because callbacks may append from a thread other than the test thread.
	 */
	private static final List<String> events = new Vector<String>();

	/** Takes the first event of its record type, as "type:value", and unregisters, as the panels do. */
	static class Listener implements DBEventListener {
		final int type;

		Listener(int type) {
			this.type = type;
		}

		void take(DBEvent e, String value) {
			if (e.getRecordType() == type) {
				events.add(type + ":" + value);
				// Unregistering after the first matching event keeps later events from adding a
				// second entry for the same listener.
				EASSystemPanel.removeDBEventListener(this);
			}
		}

		public void returnDBRecords(DBEvent e) {
			// Only events of this listener's type are cast to AccountPK; the first record's
			// account id becomes the logged value.
			if (e.getRecordType() == type) take(e, ((AccountPK) e.getDBRecords().get(0)).getAccountId());
		}

		public void returnDBIntVal(DBEvent e) {
			take(e, "int " + e.getIntVal());
		}

		public void returnDBLongVal(DBEvent e) {
			take(e, "long " + e.getLongVal());
		}
	}

	@Test
	public void resultsReachListenersAsPoolListenerTypesAndTheRunEndsClosedInStasis() throws Exception {
		AppHarness.start();
		AppHarness.edt(new Runnable() {
			public void run() {
				EASSystemPanel.openTheDatabase();
				EASSystemPanel.addAccountRecordsToDatabase(new Vector(List.of("A7")));
				EASSystemPanel.retrieveAccountsDbRecords(new Listener(EASSystemPanel.ACCOUNTS));
				EASSystemPanel.getNumAssocs(new Listener(EASSystemPanel.NUMASSOC));
				EASSystemPanel.retrieveMaxPrtOID(new Listener(EASSystemPanel.PRINTERS));
				EASSystemPanel.closeTheDatabase();
			}
		});
		AppHarness.waitIdle();
		// Each entry is the listener's type constant, then the value, so the list shows both which
		// listener took each result and the order of the results.
		assertEquals(List.of("1:A7", "7:long 0", "3:long 0"), new ArrayList<String>(events));
		assertEquals(EASSystemPanel.STASIS, EASSystemPanel.getCurrentDBState());
		assertFalse(EASSystemPanel.getBeanSym().isOpened());
	}
}
