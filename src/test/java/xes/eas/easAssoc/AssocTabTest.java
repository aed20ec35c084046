/*
 * Walks the Associations tab through one full cycle with a PrinterStub process on 127.0.0.38. It
 * seeds an account, a user and a printer, picks the first row of each of the three source tables,
 * and adds, applies and sends the association. It then removes the association and sends again,
 * checking the printer's reported pairs each time. A second round stores a row directly while an
 * unsaved row waits. It reloads the tables and removes the stored row, and the finally block
 * always stops the process.
 */
package xes.eas.easAssoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.easHttp.PrinterStub;
import xes.ejb.eas.dbe.AuthPK;
import xes.ejb.eas.dbe.PrinterPK;

/**
 * The Associations tab adds, applies, sends, removes and sends again, through its
 * toolbar, against a stand-in printer.
 */
public class AssocTabTest {

	@Test
	public void addApplySendRemove() throws Exception {
		PrinterStub stub = PrinterStub.start("127.0.0.38", null, true);
		try {
			AppHarness.start();
			// One Vector is reused, with its single element replaced for each record type.
			AppHarness.edt(new Runnable() { public void run() {
				Vector v = new Vector();
				v.add("ACC14");
				EASSystemPanel.openTheDatabase();
				EASSystemPanel.addAccountRecordsToDatabase(v);
				v.set(0, "USR14");
				EASSystemPanel.addUserRecordsToDatabase(v);
				PrinterPK p = new PrinterPK();
				p.setPrinterOID(1);
				p.setPrinterName("PRT14");
				p.setPrinterDesc("");
				p.setPrinterIPAddress("127.0.0.38");
				v.set(0, p);
				EASSystemPanel.addPrinterRecordsToDatabase(v);
				EASSystemPanel.closeTheDatabase();
			}});
			AppHarness.waitIdle();
			// Tab 3 is the associations tab; the table list below is taken once and reused for the
			// whole test.
			easEditAssocTab tab = (easEditAssocTab) AppHarness.selectTab(3);
			Vector<JTable> t = tables(tab, new Vector<JTable>());
			select(t.get(0));
			select(t.get(1));
			select(t.get(2));

			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 0);
			AppHarness.waitIdle();
			assertEquals(1, t.get(3).getRowCount());
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 2);
			AppHarness.waitIdle();
			// After Apply, one stored association must not reach the limit checked by
			// isMaxAssociationsReached.
			assertFalse(EASSystemPanel.isMaxAssociationsReached(1));
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 3);
			AppHarness.waitIdle();
			assertTrue(stub.hasAuth("ACC14", "USR14"));
			// Exactly one (account, user) pair proves the send carried only this association.
			assertEquals(1, stub.authCount());

			select(t.get(3));
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 1);
			AppHarness.answer("Yes");
			AppHarness.waitIdle();
			assertEquals(0, t.get(3).getRowCount());
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 3);
			AppHarness.waitIdle();
			// Sending after the removal must leave the printer with no pairs.
			assertEquals(0, stub.authCount());

			// A row stored while another waits unsaved (a new user added with all associations)
			// is shown after the tables reload, and can be removed.
			select(t.get(0));
			select(t.get(1));
			select(t.get(2));
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 0);
			AppHarness.waitIdle();
			AppHarness.edt(new Runnable() { public void run() {
				Vector v = new Vector();
				v.add("USR14B");
				EASSystemPanel.openTheDatabase();
				EASSystemPanel.addUserRecordsToDatabase(v);
				v.set(0, new AuthPK(7, "PRT14", "ACC14", "USR14B", false));
				EASSystemPanel.addAssocRecordsToDatabase(v);
				EASSystemPanel.commitDBTransaction();
				EASSystemPanel.closeTheDatabase();
			}});
			AppHarness.waitIdle();
			// Switching to tab 1 and back to tab 3 reloads the tab's tables, so the row stored
			// directly becomes visible.
			AppHarness.selectTab(1);
			AppHarness.selectTab(3);
			assertEquals("USR14B", t.get(3).getValueAt(0, 1));
			select(t.get(3));
			AppHarness.clickToolbar(tab, easEditAssocToolbar.class, 1);
			AppHarness.answer("Yes");
			AppHarness.waitIdle();
			AppHarness.answer("No");   // the unsaved row is dropped
			AppHarness.waitIdle();
			assertEquals(0, t.get(3).getRowCount());
		} finally {
			stub.stop();
		}
	}

	/** Selects the first row, as a click does. */
	private static void select(final JTable table) throws Exception {
		// Fails early on an empty table, since setRowSelectionInterval(0, 0) needs a row 0.
		assertTrue(table.getRowCount() > 0);
		AppHarness.edt(new Runnable() { public void run() {
			table.setRowSelectionInterval(0, 0);
		}});
		AppHarness.waitIdle();
	}

	/** The tab's tables: accounts, users, printers, associations. */
	private static Vector<JTable> tables(Container root, Vector<JTable> found) {
		// Depth first, so tables come back in component order and a JTable's own children are not
		// searched.
		for (Component c : root.getComponents()) {
			if (c instanceof JTable)
				found.add((JTable) c);
			else if (c instanceof Container)
				tables((Container) c, found);
		}
		return found;
	}
}
