/*
 * Builds the logon panel, which has a logon-name field, a password field and OK, Cancel and Help
 * buttons, and reports the outcome to the owning EASPasswordDlg. OK accepts only a non-empty logon
 * name together with a password that matches the stored preference password; it then reports true
 * and clears both fields. Cancel always reports false and clears both fields. A failed check shows
 * an alert and leaves what was typed in place.
 */
package xes.eas.EASSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.AlphaNumericTextField;
import xes.javalib.window.StatusBar;
import xes.javalib.window.SwingAlert;

/**
 *  Login panel.
 */
public class EASPasswordPanel extends JPanel
{
    private final int MIN_PW_LEN = 5;
    private final int MAX_PW_LEN = 12;
    private final int STARTUP_PW = 11111;
    private final int MAX_ADMIN_NAME_LEN = 32;

    private AlphaNumericTextField adminIDField;
    private JPasswordField passwordField;
    private StatusBar statusBar;
    private EASPasswordDlg listener = null;
    private JButton btnOK;
    private JButton btnCancel;
    private JButton btnHelp;
    private JLabel lblAdminID;
    private JLabel lblPassword;


    /**
     * The listener must be an EASPasswordDlg, because init casts it; any other type throws
     * ClassCastException.
     */
    public EASPasswordPanel (Object listener)
    {
        init(listener);
    }

    private void init (Object listener)
    {
        // Stored here because verifyPassword and invalidPassword use this dialog to report the
        // result.
        this.listener = (EASPasswordDlg)listener;

        btnOK = new JButton(UtilI18N.getText("OK"));
        btnCancel = new JButton(UtilI18N.getText("Cancel"));
        btnHelp = new JButton(UtilI18N.getText("Help"));

        // These handlers are named by strings, so renaming verifyPassword, invalidPassword or
        // showHelp means changing these strings as well.
        btnOK.addActionListener(new JEventListener(this, "verifyPassword", "actionPerformed"));
        btnCancel.addActionListener(new JEventListener(this, "invalidPassword", "actionPerformed"));
        btnHelp.addActionListener(new JEventListener(this, "showHelp", "actionPerformed"));

        JPanel buttonPanel = new JPanel(false);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.NORTH);
        FlowLayout buttonLayout = new FlowLayout();
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        buttonPanel.setLayout(buttonLayout);

        buttonPanel.add(btnOK);
        buttonPanel.add(btnCancel);
        buttonPanel.add(btnHelp);

        // In a four-row, one-column grid the order of the add calls below sets the rows: name
        // label, name field, password label, password field.
        JPanel passWordPanel = new JPanel(new GridLayout(4,1));
        lblAdminID = new JLabel(UtilI18N.getText("Logon Name"));
        adminIDField = new AlphaNumericTextField(MAX_ADMIN_NAME_LEN);
        lblPassword = new JLabel(UtilI18N.getText("Password"));
        // The argument sets the visible width in columns; it does not cap how many characters can
        // be typed.
        passwordField = new JPasswordField(MAX_PW_LEN);

        AddDocumentListener adminIDListener = new AddDocumentListener();
        adminIDField.getDocument().addDocumentListener(adminIDListener);

        passWordPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("User Information")));
        passWordPanel.add(lblAdminID);
        passWordPanel.add(adminIDField);
        passWordPanel.add(lblPassword);
        passWordPanel.add(passwordField);

        setLayout(new BorderLayout());
        add(passWordPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    public void verifyPassword(ActionEvent e){
        String user = adminIDField.getText();
        char password[] = passwordField.getPassword();

        boolean status = false;

        // The logon name only has to be non-empty and is not compared with anything; only the
        // password is checked against UserPreferences.
        if (user.length() > 0 && new String(password).equals(UserPreferences.getPassword())) {
            listener.passWordValidate(true);
            // Clearing happens only on success, so after a rejected attempt both fields still hold
            // what was typed.
            clearPasswordFields(e);
        } else {
            SwingAlert.showAlert(UtilI18N.getText("Msg.InvalidPassword"), "Logon", 1, 4);
        }
    }

    public void invalidPassword(ActionEvent e){
        listener.passWordValidate(false);
        clearPasswordFields(e);
    }

    public void clearPasswordFields(ActionEvent e) {
        adminIDField.setText("");
        passwordField.setText("");
    }

    public void showHelp(ActionEvent e){
        System.err.println("Bring up context sensitive help");
    }

    protected class AddDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
		}

		public void removeUpdate(DocumentEvent e) {
		}

		/*
		 * Plain text components don't fire these events.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}
}
