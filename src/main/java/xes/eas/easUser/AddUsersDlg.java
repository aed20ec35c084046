package xes.eas.easUser;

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
 * Modal dialog around easAddUserPanel. Built once by the Users tab and hidden, not disposed, on
 * close, so it can be shown again.
 */
public class AddUsersDlg extends JDialog
{
	public static final String DIALOG_TITLE = UtilI18N.getText("Title.AddUsers");

	private easAddUserPanel addPanel;

	public AddUsersDlg(Frame frame, easUserPanel userPanel)
	{
		super(frame, DIALOG_TITLE, true);
		// Not packed here; the dialog has only the size the caller sets before showDialog.
		addPanel = new easAddUserPanel(this, userPanel);
		getContentPane().add(addPanel, BorderLayout.CENTER);

		// The window's close box takes the same path as the Close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				// The close box goes through the same busy and unsaved-entries checks as Close.
				closeButtonAction(null);
			}
		});
	}

	public easAddUserPanel getAddPanel()
	{
		return addPanel;
	}

	/** Shows the dialog at the size the caller set, with the focus in the user ID field. */
	public void showDialog()
	{
		// Centered before setVisible, because setVisible blocks until the modal dialog is hidden.
		setLocationRelativeTo(getOwner());
		// resetDefaults puts the focus in the field; it takes only once the dialog shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				addPanel.resetDefaults();
			}
		});
		// Blocks here until closeButtonAction hides the dialog.
		setVisible(true);
	}

	/**
	 * Close: refused while users are being added; otherwise the panel asks about entries not yet
	 * applied, and on consent is emptied and the dialog hidden.
	 */
	public void closeButtonAction(ActionEvent e)
	{
		// Returns without asking while an add runs; the dialog stays up.
		if (addPanel.addUserBusy())
			return;
		if (addPanel.isExitOk()) {
			addPanel.resetDefaults();
			setVisible(false);
		}
	}
}
