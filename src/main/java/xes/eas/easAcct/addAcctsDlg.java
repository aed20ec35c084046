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

/**
 * Modal dialog around easAddPanel. Built once by the Accounts tab and hidden, not disposed, on
 * close, so it can be shown again.
 */
public class addAcctsDlg extends JDialog
{
	/**
	 * Static, so the text is read once when the class loads.
	 */
	public static final String DIALOG_TITLE = UtilI18N.getText("Title.AddAccounts");

	private easAddPanel addPanel;

	public addAcctsDlg(Frame frame, easAcctPanel acctPanel)
	{
		super(frame, DIALOG_TITLE, true);
		addPanel = new easAddPanel(this, acctPanel);
		getContentPane().add(addPanel, BorderLayout.CENTER);

		// The window's close box takes the same path as the Close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				// Null, since no button event exists here.
				closeButtonAction(null);
			}
		});
	}

	public easAddPanel getAddPanel()
	{
		return addPanel;
	}

	/** Shows the dialog at the size the caller set, with the focus in the account ID field. */
	public void showDialog()
	{
		setLocationRelativeTo(getOwner());
		// Queued because setVisible blocks on a modal dialog; the focus request runs once it is
		// showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				addPanel.setFocus();
			}
		});
		setVisible(true);
	}

	/**
	 * Close: refused while accounts are being added; otherwise the panel asks about entries not
	 * yet applied, and on consent is emptied and the dialog hidden.
	 */
	public void closeButtonAction(ActionEvent e)
	{
		// While adding, the close request is ignored and the dialog stays up.
		if (addPanel.addAccountsBusy())
			return;
		if (addPanel.isExitOk()) {
			addPanel.resetDefaults();
			setVisible(false);
		}
	}
}
