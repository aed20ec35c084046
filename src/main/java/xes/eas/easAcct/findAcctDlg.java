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
 * tab's table and the dialog closes; otherwise the user is told and may search again.
 */
public class findAcctDlg extends JDialog
{
	private static final String DIALOG_TITLE = UtilI18N.getText("Title.FindAccount");
	private static final int MAX_ACCOUNT_ID_LEN = 32;

	private easFindPanel findPanel;
	private easAcctPanel acctPanel;

	public findAcctDlg(Frame frame, easAcctPanel acctPanel)
	{
		super(frame, DIALOG_TITLE, true);
		this.acctPanel = acctPanel;
		findPanel = new easFindPanel(this, UtilI18N.getText("AccountID"), MAX_ACCOUNT_ID_LEN);
		getContentPane().add(findPanel, BorderLayout.CENTER);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				cancelSearch(null);
			}
		});
	}

	public void showDialog()
	{
		setLocationRelativeTo(getOwner());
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
		String accountID = findPanel.findField.getText();
		if (acctPanel.dbItemSearch(accountID) == -1) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.AccountNotFound.1", new String[] {accountID}),
				DIALOG_TITLE, 1, 1);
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
