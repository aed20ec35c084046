/*
 * Drives the Users tab end to end. It starts the program, selects tab 1 and adds USER1 and USER2
 * through the add dialog. It then empties the table model so that only a refresh can bring the
 * rows back. The shared AccountsTest helpers click toolbars, type text and answer dialogs; find
 * returns the text of the message it answered, which is empty when the user was found and
 * selected.
 */
package xes.eas.easUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static xes.eas.easAcct.AccountsTest.click;
import static xes.eas.easAcct.AccountsTest.clickRow;
import static xes.eas.easAcct.AccountsTest.column;
import static xes.eas.easAcct.AccountsTest.find;
import static xes.eas.easAcct.AccountsTest.refresh;
import static xes.eas.easAcct.AccountsTest.text;
import static xes.eas.easAcct.AccountsTest.type;

import javax.swing.JTable;

import org.junit.Test;

import xes.eas.EASSystem.AppHarness;
import xes.eas.EASSystem.EASSystemPanel;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumericTextField;

/**
 * The Users tab driven through its toolbar and dialogs (helpers from AccountsTest).
 */
public class UsersTest
{
	/** Add two users, refresh the view, find one, fail to find another, delete one. */
	@Test
	public void viewAddDeleteFindUsers() throws Exception
	{
		AppHarness.start();
		final EASSystemPanel panel = AppHarness.selectTab(1);
		final JTable table = AppHarness.find(panel, JTable.class);

		click(panel, EasUserToolbar.class, 1);
		AddUsersDlg dlg = AppHarness.window(AddUsersDlg.class);
		AlphaNumericTextField field = AppHarness.find(dlg, AlphaNumericTextField.class);
		for (String id : new String[] {"USER1", "USER2"}) {
			type(field, id);
			click(dlg, easAddUserToolbar.class, 0);
		}
		click(dlg, easAddUserToolbar.class, 2);
		AppHarness.waitIdle();
		AppHarness.answer(text("Close"));
		assertFalse(dlg.isVisible());

		// Emptying the model first means the containsAll check below proves that the refresh
		// reloaded the users, rather than seeing rows left over from the add.
		AppHarness.edt(() -> ((genericTableModel) table.getModel()).clearTableData());
		refresh(panel, EasUserToolbar.class);
		assertTrue(column(table).containsAll(java.util.Arrays.asList("USER1", "USER2")));

		assertEquals("", find(panel, EasUserToolbar.class, 3, findUserDlg.class, "USER2"));
		assertEquals("USER2", table.getValueAt(table.getSelectedRow(), 0));
		assertTrue(find(panel, EasUserToolbar.class, 3, findUserDlg.class, "NOSUCH")
			.contains(text("Msg.UserNotFound.1", "NOSUCH")));

		// Delete asks for confirmation; answering Yes must leave USER2 as the only id in the first
		// column.
		clickRow(table, "USER1");
		click(panel, EasUserToolbar.class, 2);
		AppHarness.answer(text("Yes"));
		AppHarness.waitIdle();
		assertEquals(java.util.Arrays.asList("USER2"), column(table));
	}
}
