/*
 * Shows the accounts tab, made of a toolbar, a two-column table of account IDs and creation dates,
 * and a status bar, and drives the database calls behind it. Setup creates the account tables,
 * builds the UI and queues an initial load. Loading clears the table and starts an asynchronous
 * retrieval. The records come back through returnDBRecords, which fills the table on the event
 * thread and closes the database. The db and ui callbacks follow the database state: ui enables or
 * disables the controls and updates the status text, while db replays a queued refresh (viewEvent)
 * once the state reaches STASIS.
 */
package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import xes.eas.EASSystem.EASSystemDBListener;
import xes.eas.EASSystem.EASSystemMenuBar;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.EASSystem.ImportLegacyDialog;
import xes.eas.EASSystem.ImportLegacyFile;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.ejb.eas.dbe.AccountPK;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easAcctPanel extends EASSystemPanel implements DBEventListener,
StatusBarListener, EASSystemDBListener
{
	private final static String SOURCE_CODE_VERSION = "$Revision: 1.3 $";
	/**
	 * Used only to size the scroll viewport; the table itself starts with zero rows.
	 */
	private final int INITIAL_ROW_COUNT = 10;
	private final int COLUMN_COUNT = 2;
	/**
	 * One-based column number; dbItemSearch subtracts 1 to get the model index 0.
	 */
	private final int ACCOUNT_COL = 1;
	private final int DATE_COL = 2;
    private final String DIALOG_TITLE = UtilI18N.getText("Title.Accounts");

	private final String[] acctgColumnNames = {
		UtilI18N.getText("AccountID"),
		UtilI18N.getText("CreationDate")
	};

	private StatusBar2 statusBar;
	private easAcctToolbar acctsToolbar;
	private JTable acctsTable;
	private genericTableModel acctsModel;
	private JScrollPane acctsScrollPane;
	private addAcctsDlg addAccountsDlg;
	private findAcctDlg findDlg;
	private easEditAssocDlg editAssocDlg;
	private Frame frame;
	private boolean initDisplay = true;
	private EASSystemMenuBar menuBar = null;
	/**
	 * Refresh request waiting for the database to settle. db replays it through viewAccounts at
	 * STASIS and then clears it.
	 */
	private ActionEvent viewEvent = null;
	/**
	 * Set when a status or support message is reported and cleared on OPENED, so the CLOSING state
	 * does not overwrite that message with the account count. Volatile because status reports may
	 * arrive off the event thread.
	 */
	private volatile boolean supportMsg = false;

	private ImportLegacyDialog importDialog = null;



	/**
	 *	Account constructor.
	 *
	 *	@param frame the Frame where we launch our dialogs from
	 */
	public easAcctPanel(Frame frame)
	{
    	this.frame = frame;
        init(frame);
	}

	/**
	 *	Account constructor with menubar.
	 *
	 *	@param frame the Frame where we launch our dialogs from
	 *	@param systemMenuBar the EAS Menu bar.
	 */
	public easAcctPanel(JFrame frame, EASSystemMenuBar systemMenuBar)
	{
    	this.frame = frame;
        init(frame);
	}

	private void init(Frame frame)
	{
    	// The import dialog is shared through the superclass: the first panel creates it and later
    	// panels reuse it, each putting its own ImportLegacyFile in tab 0.
    	importDialog = getImportDialog();

    	if ( importDialog == null )
    	{
    		importDialog = new ImportLegacyDialog(frame);
    		setImportDialog(importDialog);
    	}

    	importDialog.setImportLegacyTab
    		(0,
    		 new ImportLegacyFile(this) );

    	// The tables are created with the database opened and closed around them, before any UI
    	// exists.
    	addSystemDBListener(this);
    	openTheDatabase();
    	createAccountsDbTable();
    	createAccountsAuthDbTable();
    	closeTheDatabase();

		acctsToolbar = new easAcctToolbar(frame, this);

		JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(acctsToolbar, BorderLayout.NORTH);

		statusBar = new StatusBar2(true, false);

		// The toolbar and the table must exist before the ui call below, because ui reads the
		// toolbar's components and the table's selection.
		JPanel tablePanel = createAcctsTable();

		actionListener = new easAcctActionListener(this);

		setLayout(new BorderLayout());
		add(toolBarPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		displayBusyMessage(statusBar);

		// At this point initDisplay is true, so this first call queues viewEvent and the accounts
		// load when db next sees STASIS.
		ui(0, true, 0, 0);

        // The add dialog is created once and registered for status reports from the start; the
        // find and association dialogs are created lazily on first use.
        if (addAccountsDlg == null) {
		    addAccountsDlg = new addAcctsDlg(frame, this);
		    statusSupport.addStatusBarListener(addAccountsDlg.getAddPanel());
        }
        statusSupport.addStatusBarListener(this);
		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this, false));
		statusBar.startSpinning();

	}

	private JPanel createAcctsTable()
	{
		JPanel panel = new JPanel();

		acctsModel = new genericTableModel(acctgColumnNames, new Object[0][COLUMN_COUNT]);

		acctsTable = new JTable(INITIAL_ROW_COUNT, COLUMN_COUNT);
		acctsTable.setModel(acctsModel);
		acctsScrollPane = new JScrollPane(acctsTable);
		// Height is ten rows of row height plus vertical spacing; with a row height of 16 and
		// spacing of 1 that gives 10 * 17 = 170 pixels.
		acctsTable.setPreferredScrollableViewportSize(new Dimension(
			acctsTable.getColumnModel().getTotalColumnWidth(),
			INITIAL_ROW_COUNT * (acctsTable.getRowHeight() +
					acctsTable.getIntercellSpacing().height)));
		acctsTable.setRowSelectionAllowed(true);
		acctsTable.getTableHeader().setReorderingAllowed(false);

        acctsTable.addMouseListener(this);
        acctsTable.addKeyListener(this);

		panel.setLayout(new BorderLayout());
		panel.add(acctsScrollPane, BorderLayout.CENTER);

		return panel;
	}

	public void importAccXESFile(ActionEvent e)
	{
		importDialog.setImportLegacyFile(0);
		importDialog.showDialog();
	}

	public void viewAccounts(ActionEvent e)
	{
		acctsModel.clearTableData();	//Delete current data

		// The table stays empty until the asynchronous results reach returnDBRecords.
		retrieveAccountsFromDb();
	}

	private void retrieveAccountsFromDb()
	{
        // Left open here; the runnable in returnDBRecords closes the database after the records
        // are shown.
        openTheDatabase();
		retrieveAccountsDbRecords(this);
	}

	public void addAccounts(ActionEvent e)
	{
	    //First check to see if we are maxed out or the count is unknown
	    if ((numAccounts != -1) && (numAccounts < MAX_ACCOUNTS)) {
	        addAccountsDlg.setSize(575, 250);
	        addAccountsDlg.showDialog();
	    } else if (numAccounts == -1) {
            SwingAlert.showAlert(UtilI18N.getText("Msg.UnknownAccounts"), DIALOG_TITLE,
                1, 4);
	    } else {
            SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAccounts"), DIALOG_TITLE,
                1, 4);
	    }
	}

	public void findAccounts(ActionEvent e)
	{
	    if (findDlg == null) {
	        findDlg = new findAcctDlg(frame, this);
	    }
	    findDlg.setSize(600, 300);
	    findDlg.showDialog();
	}

	public void editAcctAssoc(ActionEvent e)
	{
		// Selected row indexes come from the view, and the account ID is read from column 0 of
		// each selected row.
		int acctCount = acctsTable.getSelectedRowCount();
		String accountId;
		int[] positions;

		if (acctCount <= 0)
			return;	//Nothing selected....

		positions = acctsTable.getSelectedRows();
		Vector accountIDs = new Vector();
		for (int i=0; i < acctCount; i++) {
			accountId = (String) acctsTable.getValueAt(positions[i], 0); //Get accountId
			accountIDs.addElement(accountId);
		}

        // The first call builds the dialog with the IDs, registers it for status and sizes it;
        // later calls only pass the new IDs to the existing dialog.
        if (editAssocDlg == null) {
            editAssocDlg = new easEditAssocDlg(frame, this, accountIDs);
    		statusSupport.addStatusBarListener(editAssocDlg.getAssocPanel());
    		editAssocDlg.setSize(600, 250);
    		editAssocDlg.showDialog();
        } else {
            editAssocDlg.showDialog(accountIDs);
        }

	}

	public void delAccounts(ActionEvent e)
	{
		String accountId;
		int[] positions;
		Vector accountIDs;

		// The confirmation comes before the selection check, and deletion goes ahead only when the
		// alert returns 8.
		if (SwingAlert.showAlert(UtilI18N.getText("?.ConfirmAccountDelete"),
			DIALOG_TITLE, 12,
			2) != 8)
			return;

		int acctCount = acctsTable.getSelectedRowCount();
		if (acctCount <= 0)
			return;	//Nothing selected....

		else {
			accountIDs = new Vector();
			positions = acctsTable.getSelectedRows();
			for (int i=0; i < acctCount; i++) {
				accountId = (String) acctsTable.getValueAt(positions[i], 0); //Get accountId
				accountIDs.addElement(accountId);
			}

            openTheDatabase();
            deleteAccountsDbRecords(accountIDs);
            closeTheDatabase();
            // Queues a refresh: db replays viewAccounts when the database returns to STASIS, so
            // the table shows the rows that remain.
            viewEvent = e;
		}

	}

    /**
     *	The database retrieve accounts method fires a DBEvent with the
     *  table data as a Vector of AccountPK objects. The table model
     *  is updated on the AWT event thread.
     *
     *	@param e DBEvent
     */

	public void returnDBRecords(DBEvent e)
	{
	    final DBEvent dbEvent = e;

        // Swing components must be updated on the event thread, and closing the database waits
        // until the rows are displayed.
        SwingUtilities.invokeLater(new Runnable(){

            public void run()
            {
                displayAccounts(dbEvent.getDBRecords());
                closeTheDatabase();
            }
        });

        // Runs right after scheduling, possibly before the runnable; later record batches reach
        // this panel only if it is registered again.
        removeDBEventListener(this);
	}

	public void returnDBIntVal(DBEvent e) {}
	public void returnDBLongVal(DBEvent e) {}

	public void db(int state, boolean opened, int openedCount, int closedCount)
	{
	    // Nothing is replayed while the database is busy; the queued viewEvent waits for a later
	    // STASIS.
	    if (dbBusy(state))
	        return;

	    if (state == STASIS && viewEvent != null) {
	        viewAccounts(viewEvent);
	        viewEvent = null;
	    }
    }

	public void ui(int state, boolean opened, int openCount, int closeCount)
	{
		// While busy, only the import message is shown, and no control is enabled or disabled.
		if (dbUIBusy(state)) {
		    sendImportMsg(statusBar);
			return;
		}

		Component c[] = acctsToolbar.getComponents();
		// The last toolbar component is never toggled here; for example, with six components
		// indexes 0 to 4 are toggled and index 5 is left as it is. The fixed indexes used below
		// require at least five components.
		int size = (c.length > 0) ? c.length - 1 : 0;

		for (int i=0; i < size; i++)
			c[i].setEnabled(!opened);

	    EASSystemMenuBar.enableEASMenu(0, !opened);
	    EASSystemMenuBar.enableEASMenu(1, !opened);
	    EASSystemMenuBar.enableEASMenu(2, !opened);
	    EASSystemMenuBar.enableEASMenuItem(0, !opened);
	    EASSystemMenuBar.enableEASMenuItem(7, !opened);
	    EASSystemMenuBar.enableEASMenuItem(4, !opened);

	    enableTabs(!opened);

		// Toolbar buttons 2 and 4 and menu items 0 and 7 need a selected row; button 3 and menu
		// item 4 need at least one row.
		if (acctsTable.getSelectedRowCount() == 0) {
			//Nothing selected: disable selection-dependent actions
			c[2].setEnabled(false);
			c[4].setEnabled(false);
    	    EASSystemMenuBar.enableEASMenuItem(0, false);
    	    EASSystemMenuBar.enableEASMenuItem(7, false);
		}

		if (acctsTable.getRowCount() == 0) {
			c[3].setEnabled(false);
    	    EASSystemMenuBar.enableEASMenuItem(4, false);
		}

		if (state == OPENED) {
	    	supportMsg = false;
		    displayBusyMessage(statusBar);
		    statusBar.startSpinning();
		} else if (state == CLOSING && !supportMsg) {
			displayNumTypes(ACCOUNTS, statusBar);
		} else if (state == CANCELLED) {
		    statusBar.enable(new StatusBarEvent(this, false));
		    statusBar.stopSpinning();
		    statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
		} else if (state == STASIS)  {
			statusSupport.fireEnable(new StatusBarEvent(dbe, false));
			statusBar.stopSpinning();
			displayNumTypes(ACCOUNTS, statusBar);
			System.err.println("Accounts Tab: state = STASIS");
		}

		//If the dialogs are visible, update their fields as well.
		if (addAccountsDlg != null && addAccountsDlg.isVisible()) {
			addAccountsDlg.getAddPanel().ui(state, opened, openCount, closeCount);
		}
		if (editAssocDlg != null && editAssocDlg.isVisible()) {
			editAssocDlg.getAssocPanel().ui(state, opened, openCount, closeCount);
		}

		// Only the first call queues the initial load.
		if (initDisplay) {
	        viewEvent = new ActionEvent (this, 0, "Initialize Accounts");
		    initDisplay = false;
		}
	}

	public void OnHelp(ActionEvent e) {
	    try {
	        HelpViewer.showHelp("accounts.htm");
	    } catch (Exception ex) {
	        // The failure is logged with the revision string and also reported to the user.
	        AppException appException = new AppException(4);
	        appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
            appException.logStackTrace(SOURCE_CODE_VERSION);
		    SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null,
            1, 4);
	    }
	}

	public void OnChangePassword(ActionEvent e) {
	    SwingAlert.showAlert("This should pop up the change password dialog", "AccXES EAS");
	}

	/**
	 *	Check if the passed in Account ID already exists in the
	 *  Accounts Table.  If it does, return its table index.
	 * 	If no match, return -1.
	 *
	 *	@param accountID the Account ID
	 *	@return The table index where we found the account
	 */
	public int dbItemSearch(String accountID) {
	    int foundRow = -1;
	    String account;

        // The scan stops by moving j to the row count. For example, with IDs A1, B2, C3 a search
        // for B2 gives 1.
        for (int j=0; j<acctsModel.getRowCount(); j++) {
            account = (String) acctsTable.getValueAt(j, ACCOUNT_COL - 1);
            if (account.equals(accountID)) {
                foundRow = j;
                j = acctsModel.getRowCount();
            }
        }

        if (foundRow != -1) {
    	    scrollToRow(foundRow, acctsTable, acctsModel);
		    // After a match the panel scrolls to the row and refreshes its controls with opened
		    // set to false, which enables them.
		    ui(0, false, 0, 0);
        }

	    return foundRow;
	}

	private void displayAccounts(Vector dbEntries)
	{
		if (dbEntries.size() > 0) {
			// Each AccountPK becomes one row of ID and creation date; three entries give a 3 x 2
			// array, and an empty vector clears the table.
			Object data[][] = new Object[dbEntries.size()][COLUMN_COUNT];

			for (int j = 0; j < dbEntries.size(); j++) {
				AccountPK queueEntry = (AccountPK)dbEntries.elementAt(j);
				data[j][0] = queueEntry.getAccountId();
				data[j][1] = queueEntry.getCreationDate();
			}
			acctsModel.setData(data);
		} else {
			acctsModel.clearTableData();
		}
	}

	/**
	 *	Update our display in case of dialog size change.
	 */
	protected void updateDisplay()
	{
		revalidate();
		repaint();
	}
	
	/**
	 *	Notifies the async task listener on exit, reporting whether
	 *	the database was still busy.
	 */
	protected void exit()
	{
		// With no listener nothing is reported; otherwise it passes 2 if the database is busy and
		// 0 if not.
		if (asyncTaskListener != null) {
			if (dbBusy(getCurrentDBState()))
				asyncTaskListener.asyncTaskExit(2);
			else
				asyncTaskListener.asyncTaskExit(0);
		}
	}

    /**
     *	Called from the parent when we were made visible.
     */
	public void doTabChange()
	{
	    // Reloads only if the row count differs from numAccounts; the ui call with CLOSED then
	    // re-enables the controls.
	    validateDisplay(false);
		displayNumTypes(ACCOUNTS, statusBar);
		ui(CLOSED, false, 0, 0);
	}

    public void validateDisplay (boolean alwaysUpdate)
    {
        // While the database is busy the refresh is queued, and db performs it at STASIS.
        if (dbBusy(getCurrentDBState())){
            viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "validateDisplay");
            return;
        }

        //If an update is forced, or if count is different, refresh table display.
        if (alwaysUpdate || acctsTable.getRowCount() != numAccounts) {
            retrieveAccountsFromDb();
        }
	}

	/**
	 *	Enable or disable the status bar handle.
	 *
	 *	@param e StatusBarEvent
	 */
	public void enable(StatusBarEvent e)
	{
		statusBar.enable(e);
	}

	/**
	 *	Report status subscription
	 *
	 *	@param e StatusBarEvent
	 */
	public void reportStatus(StatusBarEvent e)
	{
	    supportMsg = true;
		statusBar.reportStatus(e);
	}
	
	/**
	 *	Report status support subscription
	 *
	 *	@param e StatusBarEvent
	 */
	public void reportSupportStatus(StatusBarEvent e)
	{
	    supportMsg = true;
		statusBar.reportSupportStatus(e);
	}
	
	public void displayMessage (String message)
	{
	    // Unlike reportStatus, this does not set supportMsg, so a later CLOSING can replace the
	    // message with the account count.
	    statusBar.reportStatus(new StatusBarEvent(this, message));
	}
}
