package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.SwingAlert;

/**
 * Modal find dialog of the Accounts tab around easFindPanel. A found account is selected in the
 * tab's table and the dialog closes; otherwise the user is told and may search again. findUserDlg
 * is the same dialog searching the Users tab.
 */
public class findAcctDlg extends JDialog
{
	/**
	 * Length limit handed to easFindPanel for the find field.
	 */
	private static final int MAX_ID_LEN = 32;

	private easFindPanel findPanel;
	private easAcctPanel acctPanel;
	private String notFoundKey;

	public findAcctDlg(Frame frame, easAcctPanel acctPanel)
	{
		this(frame, "Title.FindAccount", "AccountID", "Msg.AccountNotFound.1");
		// Assigned after this(...) because the delegating call must come first. A subclass built
		// through the protected constructor leaves it null, so it must override dbItemSearch.
		this.acctPanel = acctPanel;
	}

	/** The dialog with the i18n keys of its title, field label and not-found message. */
	protected findAcctDlg(Frame frame, String titleKey, String labelKey, String notFoundKey)
	{
		super(frame, UtilI18N.getText(titleKey), true);
		this.notFoundKey = notFoundKey;
		findPanel = new easFindPanel(this, UtilI18N.getText(labelKey), MAX_ID_LEN);
		getContentPane().add(findPanel, BorderLayout.CENTER);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				cancelSearch(null);
			}
		});
	}

	/** The row of the ID in the tab's table, selected, or -1. */
	protected int dbItemSearch(String id)
	{
		return acctPanel.dbItemSearch(id);
	}

	public void showDialog()
	{
		setLocationRelativeTo(getOwner());
		// Queued before the modal setVisible blocks; it runs from the dialog's own event loop once
		// the window shows, when the field can take the focus.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				findPanel.findField.requestFocus();
			}
		});
		setVisible(true);
	}

	public void searchDb(ActionEvent e)
	{
		String id = findPanel.findField.getText();
		// A miss keeps the dialog open with the typed ID for another try. A hit closes it through
		// cancelSearch, which also calls resetDefaults.
		if (dbItemSearch(id) == -1) {
			SwingAlert.showAlert(UtilI18N.getText(notFoundKey, new String[] {id}), getTitle(), 1, 1);
			findPanel.findField.requestFocus();
		} else {
			cancelSearch(e);
		}
	}

	public void cancelSearch(ActionEvent e)
	{
		findPanel.resetDefaults();
		setVisible(false);
	}
}
