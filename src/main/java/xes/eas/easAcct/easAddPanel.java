/*
 * Queues typed account IDs, checks each one, and then writes the whole queue to the account
 * database with a single commit. Each entry is checked against the queue, the existing accounts
 * and the account limit. The newAccounts vector holds the queue, and displayAccounts mirrors it
 * into a one-column table. isValidEntry stores its verdict in the shared error field, and
 * postErrorDialog reads it, so the two must be called in that order. While a write runs, ui()
 * locks the inputs and the Close button, which is also what addAccountsBusy reports. A custom
 * focus policy cycles through the enabled toolbar components, the ID field, the global checkbox
 * and Close.
 */
package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xes.eas.EASSystem.EASSystemPanel;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumericTextField;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesJTable;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

/**
 * Add Accounts panel.
 */

public class easAddPanel extends JPanel implements CancelListener, StatusBarListener {
    private static final long serialVersionUID = 7526472295622777712L;
    private static final String SOURCE_CODE_VERSION = "$Revision: 1.6 $";

    /**
     * Result codes kept in the error field: zero means the last entry checked was valid, and each
     * negative value selects a different alert in postErrorDialog.
     */
    private static final int NO_ERROR        =  0;
    private static final int DUPLICATE_ID_ERROR    = -1;
    private static final int LIST_FULL_ERROR = -2;
    private static final int MISSING_ID_ERROR    = -3;

    /**
     * Sets the table's initial visible height in rows, not a cap on how many accounts can be
     * queued.
     */
    private final int INITIAL_ROW_COUNT = 10;
    private final int    COLUMN_COUNT   = 1;

    /**
     * Passed to AlphaNumericTextField as the field's length limit for one account ID.
     */
    private final int  MAX_ACCOUNT_ID_LEN  = 32;
    private final String acctgColumnNames[]= {UtilI18N.getText("AccountToAdd")};

    private AlphaNumericTextField accountIDField;
    private XesJTable             addAcctsTable;
    private easAddToolbar         addToolbar;
    private StatusBar2            statusBar;
    private genericTableModel     acctsModel;
    private JScrollPane           acctsScrollPane;
    private JButton               btnClose;
    private JCheckBox             addGlobal;
    private JLabel                lblAddGlobal;

    /**
     * The queue of IDs not yet written to the database; the table is rebuilt from this vector, so
     * table row i shows element i.
     */
    private Vector<String> newAccounts = new Vector<String>();

    // Window that instantiated this class is the listener
    private addAcctsDlg     listener     = null;
    private easAcctPanel    accountPanel = null;
    /**
     * Holds the outcome of the most recent isValidEntry call until the next one overwrites it.
     */
    private int error = NO_ERROR;

    /**
     * The listener object is cast to addAcctsDlg in init, so an object of any other non-null type
     * fails with ClassCastException.
     */
    public easAddPanel(Object listener, easAcctPanel accountPanel) {
        this.accountPanel = accountPanel;
        init(listener);
    }

    private void init(Object listener) {
        this.listener = (addAcctsDlg)listener;
        if (this.listener == null) {
            System.out.println("easAddPanel: listener is null!");
        }

        addToolbar = new easAddToolbar(this);

        JPanel accountIDPanel = new JPanel();
        accountIDField = new AlphaNumericTextField(MAX_ACCOUNT_ID_LEN);
        accountIDField.requestFocus();
        accountIDField.getDocument().addDocumentListener(new AddDocumentListener());
        // Pressing Enter in the ID field is routed to addItemToList on this panel, with the method
        // named as a string, so renaming that method breaks the binding.
        accountIDField.addActionListener(new JEventListener(this, "addItemToList", "actionPerformed"));
        accountIDPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("AccountID")));
        accountIDPanel.add(accountIDField);

        JPanel accountIDWrapperPanel = new JPanel(new BorderLayout());
        accountIDWrapperPanel.add(accountIDPanel, "Center");

        JPanel toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.add(addToolbar, "North");
        toolBarPanel.add(accountIDWrapperPanel, "South");

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusBar = new StatusBar2(true, false);
        statusBar.setBorder(BorderFactory.createEmptyBorder());
        btnClose = new JButton(UtilI18N.getText("Close"));
        // The Close button is bound by name to closeButtonAction on the owning dialog rather than
        // to this panel.
        btnClose.addActionListener(new JEventListener(listener, "closeButtonAction", "actionPerformed"));
        statusPanel.add(statusBar, BorderLayout.CENTER);
        statusPanel.add(btnClose, BorderLayout.EAST);
        statusPanel.setBorder(BorderFactory.createRaisedBevelBorder());

        JPanel acctTablePanel = createAcctsTable();

        setLayout(new BorderLayout());
        add(toolBarPanel, BorderLayout.NORTH);
        add(acctTablePanel, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);

        // Needs both the toolbar and the table to exist, so it must stay after createAcctsTable.
        enableComponents();

        // Cancel requests from the status bar arrive in cancel() below and are passed on to the
        // account panel.
        statusBar.addCancelListener(this);
        statusBar.enable(new StatusBarEvent(this, false));
        resetDefaults();

        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(new AddAccountTravPolicy());

        // The focus policy below never lists the table, so keeping it unfocusable stops Tab from
        // getting stuck there.
        addAcctsTable.setFocusable(false);
    }

    public void cancel(CancelEvent event) {
        accountPanel.cancel(event);
    }

    private JPanel createAcctsTable() {
        JPanel panel = new JPanel();

        // The model starts with zero rows and one column; displayAccounts later replaces its data
        // wholesale.
        acctsModel = new genericTableModel(acctgColumnNames, new Object[0][COLUMN_COUNT]);
        addAcctsTable = new XesJTable(this, INITIAL_ROW_COUNT, COLUMN_COUNT);
        addAcctsTable.setModel(acctsModel);

        acctsScrollPane = new JScrollPane(addAcctsTable);
        // The viewport height is rows times (row height plus vertical spacing); for example, a
        // 16-pixel row with 1 pixel of spacing gives 10 × 17 = 170 pixels.
        addAcctsTable.setPreferredScrollableViewportSize(
            new Dimension(addAcctsTable.getColumnModel().getTotalColumnWidth(),
                          INITIAL_ROW_COUNT *
                          (addAcctsTable.getRowHeight() + addAcctsTable.getIntercellSpacing().height)));
        addAcctsTable.setRowSelectionAllowed(true);
        addAcctsTable.getTableHeader().setReorderingAllowed(false);

        lblAddGlobal= new JLabel(UtilI18N.getText("AddAcctsGlobal"));
        // When this is selected, addItemsToDatabase also passes the queued accounts to
        // addAcctGlobal.
        addGlobal = new JCheckBox();
        JPanel addGlobalPanel = new JPanel();
        addGlobalPanel.setLayout(new BorderLayout());
        addGlobalPanel.add(lblAddGlobal, BorderLayout.CENTER);
        addGlobalPanel.add(addGlobal, BorderLayout.WEST);

        panel.setLayout(new BorderLayout());
        panel.add(addGlobalPanel, BorderLayout.NORTH);
        panel.add(acctsScrollPane, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Up and Down move the table selection, so the button states are recomputed; other keys leave
     * them alone.
     */
    public void tableKeyReleased(KeyEvent e) {
        int keycode = e.getKeyCode();

        if (keycode == KeyEvent.VK_UP) {
            enableComponents();
        } else if (keycode == KeyEvent.VK_DOWN) {
            enableComponents();
        }
    }

    /**
     * A click can change only the selection, so only the Delete button needs refreshing.
     */
    public void tableMouseReleased(MouseEvent e) {
        addToolbar.enableDelButton(addAcctsTable.getSelectedRow() != -1);
    }

    /**
     * Delete needs a selected row, Add needs text in the ID field, and Apply needs at least one
     * queued account.
     */
    private void enableComponents() {
        addToolbar.enableDelButton(addAcctsTable.getSelectedRow() != -1);
        addToolbar.enableAddButton(accountIDField.getText().length() > 0);
        addToolbar.enableApplyButton(isTableNotEmpty());
    }

    private boolean isTableNotEmpty() {

        if (addAcctsTable.getRowCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Even if accounts are in the queue, the accounts have not been added to the database.
     */
    protected boolean isExitOk() {
        // Returns true without prompting when the field holds no valid new ID and the queue is
        // empty; otherwise it shows the loss-of-data prompt and returns true only when the answer
        // is 8.
        int answer;

        // Text that fails validation, such as a duplicate, does not cause a prompt here and falls
        // through to the queue check.
        if (accountIDField.getText().length() > 0) {
            String newAccount = accountIDField.getText();
            if (isValidEntry(newAccount)) {
                // prompt for exit
                answer = SwingAlert.showAlert(UtilI18N.getText("?.LossOfDataIgnore"), addAcctsDlg.DIALOG_TITLE,
                                   12,
                                   2);
                // For answer 4, focus goes back to the ID field before false is returned.
                if (answer == 4) {
                    accountIDField.requestFocus();
                }
                if (answer == 8) return true;
                return false;
            }
        }
        if (isTableNotEmpty()) { // if there are accounts in the queue, prompt before exiting
            answer = SwingAlert.showAlert(UtilI18N.getText("?.LossOfDataIgnore"), addAcctsDlg.DIALOG_TITLE,
                               12,
                               2);
            if (answer == 8) return true;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty, already queued, already in
     * the database, then the limit. A blank ID therefore reports MISSING_ID_ERROR even when the
     * list is full. Every path sets error, which postErrorDialog relies on.
     */
    public boolean isValidEntry(String newAccount) {
        if (newAccount == null || newAccount.length() == 0) {
            error = MISSING_ID_ERROR;
            return false;
        }
        // Vector.contains compares with String.equals, so IDs differing only in letter case both
        // pass this check.
        if ( newAccounts.contains(newAccount) ) {
            error = DUPLICATE_ID_ERROR;
            return false;
        }
        if (accountPanel.dbItemSearch(newAccount) != -1) {
            error = DUPLICATE_ID_ERROR;
            return false;
        }
        // The limit is tested with the queue size before this entry is added; for example, with 5
        // accounts queued the question asked is whether 5 already reaches the maximum.
        if (EASSystemPanel.isMaxAccountsReached(newAccounts.size()))  {
            error = LIST_FULL_ERROR;
            return false;
        }

        error = NO_ERROR;
        return true;
    }

    /**
     * Must be invoked after isValidEntry()
     */
    protected void postErrorDialog() {
        // Reads the error left by the latest isValidEntry call, so calling this without a fresh
        // check reports a stale result.
        if (error == NO_ERROR) return;

        accountIDField.requestFocus();
        statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntryInvalid")));

        if (error == MISSING_ID_ERROR) {
            SwingAlert.showAlert(UtilI18N.getText("Msg.BlankAcctNameField"), addAcctsDlg.DIALOG_TITLE,
                                 1, 4);
        } else if (error == LIST_FULL_ERROR) {
            Vector<String> msg = new Vector<String>();
            msg.addElement(UtilI18N.getText("Msg.ErrorAddingAccounts"));
            // Reports the count including the rejected entry; for example, 5 queued accounts make
            // the message show 6, next to the space still available.
            msg.addElement(
                UtilI18N.getText("Msg.ExceedsMax.1", new Integer[] {
                    new Integer(newAccounts.size() + 1),
                     new Integer(EASSystemPanel.getAvailableUserSpace())}));
            SwingAlert.showAlert(msg, addAcctsDlg.DIALOG_TITLE,
                                 1, 4);
        } else if (error == DUPLICATE_ID_ERROR) {
            SwingAlert.showAlert(UtilI18N.getText("Msg.UniqueAcct"), addAcctsDlg.DIALOG_TITLE,
                               1, 4);
        }
    }

    /**
     * If the field holds a valid ID that was never queued, the user is warned that it will not be
     * added, and answer 4 aborts. Otherwise only the queued accounts are written, the owning panel
     * refreshes, and the queue is cleared; an empty queue gets an alert instead.
     */
    public void addItemsToDatabase(ActionEvent e) {
        boolean maxExceeded;
        int    answer;

        String entry = accountIDField.getText();
        if (isValidEntry(entry)) {
            answer = SwingAlert.showAlert(UtilI18N.getText("?.EntryNotAdded", new String[] {entry}), addAcctsDlg.DIALOG_TITLE,
                               12,
                               2);
            if (answer == 4)  return;
        }

        if (isTableNotEmpty()) {
            // Disables the ID field, the checkbox and Close, and starts the spinner, so
            // addAccountsBusy returns true from here; this method never calls ui with opened set
            // to false.
            ui(EASSystemPanel.OPENED, true, 0, 0);      // update the UI
            easAcctPanel.openTheDatabase();
            easAcctPanel.addAccountRecordsToDatabase(newAccounts);   // add current accounts
            if (addGlobal.isSelected()) {
                // When the association limit would be exceeded, the accounts are still added and
                // committed, just without the global association.
                maxExceeded = EASSystemPanel.isMaxAssociationsReached(newAccounts.size(), 0);
                if (maxExceeded)  {
                    SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"), addAcctsDlg.DIALOG_TITLE,
                                         1, 4);
                } else {
                    easAcctPanel.addAcctGlobal(newAccounts);
                }
            }
            // The commit runs whether or not the global association step was skipped, so the
            // account records are always kept.
            easAcctPanel.commitDBTransaction();
            easAcctPanel.closeTheDatabase();
            accountPanel.validateDisplay(true);
            // Clearing the queue only after the write keeps the table showing what was sent until
            // the database has been closed.
            resetDefaults();
        } else {
            SwingAlert.showAlert(UtilI18N.getText("Msg.BlankAcctNameList"), addAcctsDlg.DIALOG_TITLE,
                               1, 4);
        }
    }

    /**
     * On success the ID is appended, the table is rebuilt, and the field is cleared for the next
     * entry; on failure the text stays in the field and the error is shown.
     */
    public void addItemToList(ActionEvent e) {

        if (newAccounts == null) newAccounts = new Vector<String>();

        String newAccount = accountIDField.getText();

        if (isValidEntry(newAccount)) {
            newAccounts.addElement(newAccount);
            displayAccounts(newAccounts);
            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntryAddedToList")));
            accountIDField.setText("");
            accountIDField.requestFocus();
        } else {
            postErrorDialog();
        }

    }


    /**
     * Table selection indices are used directly as vector indices, which holds because
     * displayAccounts writes element i into row i.
     */
    public void removeItemFromList(ActionEvent e) {
        int acctCount = addAcctsTable.getSelectedRowCount();
        if (acctCount > 0) {
            // remove from the last selected row backwards so earlier indices stay valid
            int[] positions = addAcctsTable.getSelectedRows();
            // With 3 selected rows, i runs 1..3 and reads positions[2], positions[1], then
            // positions[0], so the highest index is removed first.
            for (int i = 1; i<= acctCount; ++i) {
                newAccounts.removeElementAt(positions[acctCount - i]);
            }

            // Rebuilding the model also refreshes all toolbar button states through
            // enableComponents.
            displayAccounts(newAccounts);
            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntriesRemovedFromList")));
        }
    }

    public void OnHelp(ActionEvent e) {
        try {
            // If help cannot be shown, the failure is logged with the source revision string and
            // reported in an alert.
            HelpViewer.showHelp("accounts.htm");
        } catch (Exception ex) {
            AppException appException = new AppException(4);
            appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
            appException.logStackTrace(SOURCE_CODE_VERSION);
            SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null,
                                 1, 4);
            }
    }

    /**
     * Used both during setup and after a successful database write to return the panel to an empty
     * queue, an empty field and a blank status.
     */
    protected void resetDefaults() {
        accountIDField.setText("");
        accountIDField.requestFocus();
        if (newAccounts != null) {
            newAccounts.removeAllElements();
            newAccounts.clear();
        }
        acctsModel.clearTableData();
        enableComponents();
        statusBar.reportStatus(new StatusBarEvent(this, ""));
    }


    /**
     * Copies the queue into a fresh n×1 array and replaces the model's data, so an empty vector
     * leaves a table with zero rows. The parameter shadows the field of the same name.
     */
    private void displayAccounts(Vector<String> newAccounts) {

        Object[][] queueData = new Object[newAccounts.size()][COLUMN_COUNT];

        for (int j = 0; j < newAccounts.size(); j++) {
            queueData[j][0] = newAccounts.elementAt(j);
        }
        acctsModel.setData(queueData);
        enableComponents();
    }

    /**
     * Keeps the Add button in step with each edit, without recomputing the Delete and Apply
     * states.
     */
    protected class AddDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            addToolbar.enableAddButton(e.getDocument().getLength() > 0);
        }

        public void removeUpdate(DocumentEvent e) {
            addToolbar.enableAddButton(e.getDocument().getLength() > 0);
        }
        public void changedUpdate(DocumentEvent e) {
            //Plain text components do not fire these events.
        }
    }

    /**
     * These three methods satisfy StatusBarListener by passing each event straight to this panel's
     * own status bar.
     */
    public void enable(StatusBarEvent sbe) {
        statusBar.enable(sbe);
    }

    public void reportStatus(StatusBarEvent sbe) {
        statusBar.reportStatus(sbe);
    }

    public void reportSupportStatus(StatusBarEvent sbe) {
        statusBar.reportSupportStatus(sbe);
    }


    /**
     * The opened flag controls whether input is locked, and state chooses the status text. Only
     * the STASIS state stops the spinner that OPENED starts.
     */
    public void ui(int state, boolean opened, int openCount, int closeCount) {

        accountIDField.setEditable(!opened);
        accountIDField.setEnabled(!opened);
        btnClose.setEnabled(!opened);
        addGlobal.setEnabled(!opened);
        if (!opened) accountIDField.requestFocus();

        if (state == EASSystemPanel.OPENED) {
            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.AddingAccounts")));
            statusBar.startSpinning();

        } else if (state == EASSystemPanel.CLOSING) {
            accountPanel.displayNumTypes(EASSystemPanel.ACCOUNTS, statusBar);

        } else if (state == EASSystemPanel.CANCELLED) {
            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
            accountIDField.requestFocus();
        } else if (state == EASSystemPanel.STASIS) {
            accountPanel.displayNumTypes(EASSystemPanel.ACCOUNTS, statusBar);
            statusBar.stopSpinning();
            System.err.println("Add Accounts Dialog: state = STASIS");
        }
    }

    public void setFocus() {
        accountIDField.requestFocus();
    }

    /**
     * Busy means Close is disabled, which in this class happens only when ui is called with opened
     * set to true.
     */
    public boolean addAccountsBusy() {
        return !btnClose.isEnabled();
    }

    /**
     * Tab order is toolbar components 0, 1, 2 and 4 (each skipped when disabled), then the ID
     * field, the checkbox and Close, and then back to the toolbar.
     */
    public class AddAccountTravPolicy extends FocusTraversalPolicy {

        public Component getDefaultComponent(Container focusCycleRoot) {
            return accountIDField;
        }

        public Component getFirstComponent(Container focusCycleRoot) {
            return accountIDField;
        }

        public Component getLastComponent(Container focusCycleRoot) {
            return btnClose;
        }

        // toolbar component 3 is never a traversal target
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            // For example, from component 0 with 1 disabled and 2 enabled, focus moves to 2; if
            // none of the later buttons is enabled, it moves to the ID field.
            if (aComponent == addToolbar.getComponent(0)) {
                if (addToolbar.getComponent(1).isEnabled()) return addToolbar.getComponent(1);
                if (addToolbar.getComponent(2).isEnabled()) return addToolbar.getComponent(2);
                if (addToolbar.getComponent(4).isEnabled()) return addToolbar.getComponent(4);
                return accountIDField;
            } else if (aComponent == addToolbar.getComponent(1)) {
                if (addToolbar.getComponent(2).isEnabled()) return addToolbar.getComponent(2);
                if (addToolbar.getComponent(4).isEnabled()) return addToolbar.getComponent(4);
                return accountIDField;
            } else if (aComponent == addToolbar.getComponent(2)) {
                if (addToolbar.getComponent(4).isEnabled()) return addToolbar.getComponent(4);
                return accountIDField;
            } else if (aComponent == addToolbar.getComponent(4)) {
                return accountIDField;
            } else if (aComponent == accountIDField) {
                return addGlobal;
            } else if (aComponent == addGlobal) {
                return btnClose;
            } else if (aComponent == btnClose) {
                if (addToolbar.getComponent(0).isEnabled()) return addToolbar.getComponent(0);
                if (addToolbar.getComponent(1).isEnabled()) return addToolbar.getComponent(1);
                if (addToolbar.getComponent(2).isEnabled()) return addToolbar.getComponent(2);
                if (addToolbar.getComponent(4).isEnabled()) return addToolbar.getComponent(4);
                return accountIDField;
            } else {
                // Any component not listed above, such as the table, hands focus to the checkbox.
                return addGlobal;
            }
        }

        /**
         * Mirrors getComponentAfter in reverse, skipping disabled toolbar components and wrapping
         * from the first toolbar component back to Close.
         */
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            if (aComponent == btnClose) {
                return addGlobal;
            } else if (aComponent == addGlobal) {
                return accountIDField;
            } else if (aComponent == accountIDField) {
                if (addToolbar.getComponent(4).isEnabled()) return addToolbar.getComponent(4);
                if (addToolbar.getComponent(2).isEnabled()) return addToolbar.getComponent(2);
                if (addToolbar.getComponent(1).isEnabled()) return addToolbar.getComponent(1);
                if (addToolbar.getComponent(0).isEnabled()) return addToolbar.getComponent(0);
                return btnClose;    // no more buttons enabled; move to Close button
            }  else if (aComponent == addToolbar.getComponent(4)) {
                if (addToolbar.getComponent(2).isEnabled()) return addToolbar.getComponent(2);
                if (addToolbar.getComponent(1).isEnabled()) return addToolbar.getComponent(1);
                if (addToolbar.getComponent(0).isEnabled()) return addToolbar.getComponent(0);
                return btnClose;    // no more buttons enabled; move to Close button
            }  else if (aComponent == addToolbar.getComponent(2)) {
                if (addToolbar.getComponent(1).isEnabled()) return addToolbar.getComponent(1);
                if (addToolbar.getComponent(0).isEnabled()) return addToolbar.getComponent(0);
                return btnClose;
            } else if (aComponent == addToolbar.getComponent(1)) {
                if (addToolbar.getComponent(0).isEnabled()) return addToolbar.getComponent(0);
                return btnClose;
            } else if (aComponent == addToolbar.getComponent(0)) {
                return btnClose;
            } else {
                // Any component not listed above sends focus backward to the ID field.
                return accountIDField;
            }
        }

    }
}
