package xes.eas.easUser;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import xes.eas.easAcct.easFindPanel;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.SwingAlert;

/**
 * Modal find dialog of the Users tab around easFindPanel. A found user is selected in the tab's
 * table and the dialog closes; otherwise the user is told and may search again.
 */
public class findUserDlg extends JDialog
{
	private static final String DIALOG_TITLE = UtilI18N.getText("Title.FindUser");
	private static final int MAX_USER_ID_LEN = 32;

	private easFindPanel findPanel;
	private easUserPanel userPanel;

	public findUserDlg(Frame frame, easUserPanel userPanel)
	{
		super(frame, DIALOG_TITLE, true);
		this.userPanel = userPanel;
		findPanel = new easFindPanel(this, UtilI18N.getText("UserID"), MAX_USER_ID_LEN);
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
		String userID = findPanel.findField.getText();
		if (userPanel.dbItemSearch(userID) == -1) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.UserNotFound.1", new String[] {userID}),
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
