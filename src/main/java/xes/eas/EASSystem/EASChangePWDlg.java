/*
 * Shows a modal dialog that checks the current password against the one UserPreferences holds,
 * requires the new one to be 5 to 12 characters and typed the same twice, then stores and saves
 * it. One instance is kept in a static field and reused by doModal. Closing by any route runs
 * close(), which empties the three fields and hides the window rather than disposing of it, so the
 * next showing starts blank.
 */
package xes.eas.EASSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import xes.javalib.error.AppException;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.AppInit;
import xes.javalib.window.SwingAlert;

/**
 * Change password dialog: the current password, then the new one typed twice.
 * The new password is kept with the user preferences.
 */
public class EASChangePWDlg extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 7526472295622777712L;

	/** Password length limits, as in EASPasswordPanel. */
	private static final int MIN_PW_LEN = 5;
	private static final int MAX_PW_LEN = 12;

	/**
	 * Created on the first doModal call; its owner stays that first parent, and later parents only
	 * set its position.
	 */
	private static EASChangePWDlg changePWDlg = null;

	/**
	 * The argument sets the visible width in columns, not a limit on what can be typed; the length
	 * is checked in onOk.
	 */
	private JPasswordField currentField = new JPasswordField(MAX_PW_LEN);
	private JPasswordField newField = new JPasswordField(MAX_PW_LEN);
	private JPasswordField confirmField = new JPasswordField(MAX_PW_LEN);
	private JButton okButton = new JButton(UtilI18N.getText("OK"));
	private JButton cancelButton = new JButton(UtilI18N.getText("Cancel"));

	/** Shows the one dialog (modal); it is hidden, not disposed, when closed. */
	public static void doModal(JFrame parent)
	{
		if (changePWDlg == null)
		{
			changePWDlg = new EASChangePWDlg(parent);
		}
		changePWDlg.setLocationRelativeTo(parent);
		changePWDlg.setVisible(true);
	}

	public EASChangePWDlg(Frame frame)
	{
		super(frame, UtilI18N.getText("Title.ChangePassword"), true);

		JPanel fieldPanel = new JPanel(new GridLayout(3, 2, 5, 5));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPanel.add(new JLabel(UtilI18N.getText("CurrentPassword")));
		fieldPanel.add(currentField);
		fieldPanel.add(new JLabel(UtilI18N.getText("NewPassword")));
		fieldPanel.add(newField);
		fieldPanel.add(new JLabel(UtilI18N.getText("ConfirmPassword")));
		fieldPanel.add(confirmField);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setResizable(false);
		// The close box is routed to close() so the fields are cleared just as with Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				close();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent event)
	{
		// Only OK and Cancel have this listener, so any other source is Cancel.
		if (event.getSource() == okButton) onOk();
		else close();
	}

	/** Checks the entries; on success keeps the new password and closes. */
	private void onOk()
	{
		String current = new String(currentField.getPassword());
		String newPW = new String(newField.getPassword());
		String confirm = new String(confirmField.getPassword());
		String title = UtilI18N.getText("Title.ChangePassword");

		// Each failed check shows an alert and returns with the dialog still open; only the field
		// that was wrong is cleared, so the user can try again.
		if (!current.equals(UserPreferences.getPassword()))
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.WrongPassword"), title, 1, 4);
			currentField.setText("");
			return;
		}
		// Both bounds are inclusive: 4 characters fail, 5 and 12 pass, 13 fail.
		if (newPW.length() < MIN_PW_LEN || newPW.length() > MAX_PW_LEN)
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.PasswordLength",
				new Integer[] { Integer.valueOf(MIN_PW_LEN), Integer.valueOf(MAX_PW_LEN) }), title, 1, 4);
			return;
		}
		if (!newPW.equals(confirm))
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.PasswordMismatch"), title, 1, 4);
			confirmField.setText("");
			return;
		}

		// The password is changed in memory before the save, so if writing the file fails it still
		// applies for this run, and the dialog closes after the alert.
		UserPreferences.setPassword(newPW);
		try
		{
			UserPreferences.save();
		}
		catch (AppException e)
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.FileSaveError",
				new String[] { AppInit.getUserPropertyPath() }), title, 1, 4);
		}
		close();
	}

	/** Clears the fields and hides the dialog. */
	private void close()
	{
		currentField.setText("");
		newField.setText("");
		confirmField.setText("");
		setVisible(false);
	}
}
