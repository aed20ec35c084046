package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import xes.javalib.i18n.UtilI18N;

/**
 * Modal dialog around easAssocPanel for the accounts selected on the Accounts tab. Built once;
 * each later showing loads the new accounts and reloads printers and users.
 */
public class easEditAssocDlg extends JDialog
{
	private easAssocPanel assocPanel;

	public easEditAssocDlg(Frame frame, easAcctPanel acctPanel, Vector accountIDs)
	{
		super(frame, UtilI18N.getText("Title.EditAssoc"), true);
		assocPanel = new easAssocPanel(this, accountIDs, acctPanel);
		getContentPane().add(assocPanel, BorderLayout.CENTER);
		// The caller sets a fixed size before the first show; it is never made smaller than the content.
		pack();
		setMinimumSize(getSize());

		// Closing by the window frame goes through closeButtonAction, so the busy check and the
		// unsaved-changes question apply there too.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				closeButtonAction(null);
			}
		});
	}

	public easAssocPanel getAssocPanel()
	{
		return assocPanel;
	}

	public void showDialog()
	{
		// Centred on the owner at every showing, since the same dialog is shown again for other
		// accounts.
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Shows the dialog again for other accounts; cleanUp emptied the tables at the last close. */
	public void showDialog(Vector accountIDs)
	{
		// The accounts are loaded before the printer and user tables are refilled.
		assocPanel.displayAccounts(accountIDs);
		assocPanel.populateTables();
		showDialog();
	}

	/**
	 * Close: refused while a request runs; the panel asks about unsaved associations or
	 * authorizations not yet sent, and only a yes (8) empties the panel and hides the dialog.
	 */
	public void closeButtonAction(ActionEvent e)
	{
		if (assocPanel.editAssocBusy())
			return;
		// Any answer other than yes keeps the dialog open with its pending changes.
		if (assocPanel.isExitOk() == 8) {
			assocPanel.cleanUp();
			setVisible(false);
		}
	}
}
