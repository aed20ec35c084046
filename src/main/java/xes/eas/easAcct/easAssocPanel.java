package xes.eas.easAcct;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.eas.easHttp.HttpJbaConnectionException;
import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.HttpJbaTimeoutException;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.AuthPK;
import xes.ejb.eas.dbe.PrinterPK;
import xes.ejb.eas.dbe.UserPK;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumTextField;
import xes.javalib.window.AlphaNumericTextField;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesPanel;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easAssocPanel extends JPanel implements DBEventListener,
		CancelListener, StatusBarListener {

	private static final String SOURCE_CODE_VERSION = "$Revision: 1.3 $";

	private static String spew = System.getProperty("app.spew");

	private static final String DIALOG_TITLE = UtilI18N
			.getText("Title.EditAssoc");

	private static final int INITIAL_ROW_COUNT = 10;
	private static final int SINGLE_COLUMN_COUNT = 1;
	private static final int ASSOC_COLUMN_COUNT = 3;

	private static final int ACCOUNT_COL = 1;

	private static final int MAX_ACCOUNT_ID_LEN = 32;

	private static final int MAX_PRINTER_ID_LEN = 20;

	public static final int UNKNOWN = 0;
	public static final int ACCOUNTS = 1;
	public static final int USERS = 2;
	public static final int PRINTERS = 3;
	public static final int RAW_DATA = 4;
	public static final int TALLIED_DATA = 5;
	public static final int ASSOC = 6;
	public static final int NUMASSOC = 7;
	public static final int PJA_PURGE = 8;
	public static final int PJA_AUTH = 9;
	public static final int PJA_TALLY = 10;
	public static final int PJA_RAW = 11;
	public static final int PJA_MEDIA = 12;
	public static final int PJA_SCAN = 13;
	public static final int PJA_NET = 14;
	public static final int ACCTG_VALIDATOR = 15;
	public static final int DB_ERROR = 99;

	// These column names and record sets are defined such that they can be used
	// with the GenericTableModel.

	private static final String[] acctgColumnNames = { UtilI18N
			.getText("Accounts") };

	private static final String[] userColumnNames = { UtilI18N.getText("Users") };

	private static final String[] printerColumnNames = { UtilI18N
			.getText("Printers") };

	private static final String[] assocColumnNames = {
			UtilI18N.getText("PrinterName"),
			UtilI18N.getText("AccountID"),
			UtilI18N.getText("UserID") };

	private AlphaNumericTextField accountIDField;
	private AlphaNumTextField printerIDField;

	private JTable acctsTable;
	private JTable usersTable;
	private JTable printersTable;
	private JTable assocTable;

	// The easAssocToolbar class pretty much handles the enable and disable
	// of the buttons according to the situation. It listens for button
	// clicks, so we have a reference to it so we can pass any desired
	// enable/disable parameters to it.

	private easAssocToolbar assocToolbar;
	private StatusBar2 statusBar;

	private genericTableModel acctsModel;
	private genericTableModel usersModel;
	private genericTableModel printersModel;
	private genericTableModel assocModel;

	private JScrollPane acctsScrollPane;
	private JScrollPane usersScrollPane;
	private JScrollPane printersScrollPane;
	private JScrollPane assocScrollPane;

	private JButton btnClose;

	private Vector addAssoc = null;
	private Vector delAssoc = null;
	private Vector currentAssoc = null;
	private Vector printAddAssoc = null;
	private Vector printerAuth = null;
	private Vector printers = null;
	private Vector accounts = null;
	private Vector users = null;
	private Vector userAssoc = null;
	private Vector printersSetAuthFailed = null;
	private JbaHttp printerLink = null;	// the printer being sent authorization; cancel ends it

	private easEditAssocDlg listener = null;

	private JLabel lblAccountID;
	private JLabel lblPrinterID;

	private ListSelectionModel acctsSM;
	private ListSelectionModel printSM;
	private ListSelectionModel userSM;
	private ListSelectionModel assocSM;

	private EASSystemPanel sys = null;

	private boolean dirtyAssocs = false;
	private boolean dirtyPrinters = false;
	private boolean wasDirty = false;
	private boolean prevAssoc = false;

	private int currentAssocSize = 0;

	private long authOID = 0;
	private long authNum = 0;

	// Set once a status or support message has been sent to the StatusBar,
	// so the record count does not overwrite it.
	// This is reset when a DB request is scheduled.
	private volatile boolean supportMsg = false;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            - component that listens for the CancelEvent
	 * @param accounts
	 *            - Vector containing all of the account names
	 */
	public easAssocPanel(Object listener, Vector accounts, EASSystemPanel sys) {
		this.sys = sys;
		init(listener, accounts);
	}

	/**
	 * Implements the CancelListener interface.
	 * 
	 * Passes the CancelEvent as event to the cancel(CancelEvent) method of sys, and ends the
	 * request to the printer being sent authorization.
	 */
	public void cancel(CancelEvent event) {
		sys.cancel(event);
		if (printerLink != null) printerLink.abort();
	}

	/**
	 * Initialize the AssocDlg
	 * 
	 * @param listener
	 *            - Reference to the component that listens for the CancelEvent
	 */
	private void init(Object listener, Vector accounts) {
		this.listener = (easEditAssocDlg) listener;

		assocToolbar = new easAssocToolbar(this);

		// Two JLabels to identify the account and printer associated with the
		// Assoc being processed

		lblAccountID = new JLabel(UtilI18N.getText("AccountID"));
		lblPrinterID = new JLabel(UtilI18N.getText("PrinterName"));

		accountIDField = new AlphaNumericTextField(MAX_ACCOUNT_ID_LEN);
		accountIDField.setEditable(false);

		printerIDField = new AlphaNumTextField(MAX_PRINTER_ID_LEN);
		printerIDField.setEditable(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.25;
		constraints.weighty = 0.25;

		constraints.gridx = 0;
		constraints.gridy = 0;

		XesPanel panel1 = new XesPanel(3, 3, 3, 3, new GridBagLayout());
		panel1.add(lblAccountID, constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		panel1.add(accountIDField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		panel1.add(lblPrinterID, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		panel1.add(printerIDField, constraints);

		JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(assocToolbar, BorderLayout.NORTH);
		toolBarPanel.add(panel1, BorderLayout.CENTER);

		JPanel statusPanel = new JPanel(new BorderLayout());
		this.statusBar = new StatusBar2(true, false);
		this.statusBar.setBorder(BorderFactory.createEmptyBorder());

		btnClose = new JButton(UtilI18N.getText("Close"));
		btnClose.addActionListener(new JEventListener(listener,
				"closeButtonAction", "actionPerformed"));

		statusPanel.add(this.statusBar, BorderLayout.CENTER);
		statusPanel.add(btnClose, BorderLayout.EAST);
		statusPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		// Create three tables (with titles)
		// one for the accounts, one for the users and one for the printers,
		// plus a table of the associations that exist between a printer,
		// an account and user
		JPanel singleTables = new JPanel(new GridLayout(1, 3));
		singleTables.setBorder(BorderFactory.createTitledBorder(UtilI18N
				.getText("CreateAssoc")));

		JPanel acctTablePanel = createAcctsTable();

		displayAccounts(accounts);

		acctsSM = acctsTable.getSelectionModel();
		acctsSM.addListSelectionListener(new JEventListener(this,
				"acctTableSelect", "valueChanged"));

		JPanel usersTablePanel = createUsersTable();

		userSM = usersTable.getSelectionModel();
		userSM.addListSelectionListener(new JEventListener(this,
				"userTableSelect", "valueChanged"));

		JPanel printersTablePanel = createPrintersTable();

		printSM = printersTable.getSelectionModel();
		printSM.addListSelectionListener(new JEventListener(this,
				"printerTableSelect", "valueChanged"));

		JPanel assocTablePanel = createAssocTable();

		assocSM = assocTable.getSelectionModel();
		assocSM.addListSelectionListener(new JEventListener(this,
				"assocTableSelect", "valueChanged"));

		singleTables.add(acctTablePanel);
		singleTables.add(usersTablePanel);
		singleTables.add(printersTablePanel);

		JPanel compTablePanel = new JPanel(new BorderLayout());
		compTablePanel.add(singleTables, BorderLayout.NORTH);
		compTablePanel.add(assocTablePanel, BorderLayout.CENTER);

		setLayout(new BorderLayout());

		add(toolBarPanel, BorderLayout.NORTH);
		add(compTablePanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
		assocToolbar.enableApplyButton(false);
		assocToolbar.enableDelButton(false);
		assocToolbar.enableAuthButton(false);

		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this, false));
	}

	private JPanel createAcctsTable() {
		JPanel panel = new JPanel();
		acctsModel = new genericTableModel(acctgColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		acctsTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		acctsTable.setModel(acctsModel);

		acctsScrollPane = new JScrollPane(acctsTable);
		acctsTable.setPreferredScrollableViewportSize(new Dimension(
				acctsTable.getColumnModel().getTotalColumnWidth(),
				INITIAL_ROW_COUNT
						* (acctsTable.getRowHeight() + acctsTable
								.getIntercellSpacing().height)));

		acctsTable.setRowSelectionAllowed(true);
		acctsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		panel.setLayout(new BorderLayout());
		panel.add(acctsScrollPane, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createUsersTable() {
		JPanel panel = new JPanel();
		usersModel = new genericTableModel(userColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		usersTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		usersTable.setModel(usersModel);

		usersScrollPane = new JScrollPane(usersTable);
		usersTable.setPreferredScrollableViewportSize(new Dimension(
				usersTable.getColumnModel().getTotalColumnWidth(),
				INITIAL_ROW_COUNT
						* (usersTable.getRowHeight() + usersTable
								.getIntercellSpacing().height)));

		usersTable.setRowSelectionAllowed(true);
		usersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		panel.setLayout(new BorderLayout());
		panel.add(usersScrollPane, BorderLayout.CENTER);
		if (users == null) {
			users = new Vector();
		}
		return panel;
	}

	private JPanel createPrintersTable() {
		JPanel panel = new JPanel();
		printersModel = new genericTableModel(printerColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		printersTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		printersTable.setModel(printersModel);

		printersScrollPane = new JScrollPane(printersTable);
		printersTable.setPreferredScrollableViewportSize(new Dimension(
				printersTable.getColumnModel().getTotalColumnWidth(),
				INITIAL_ROW_COUNT
						* (printersTable.getRowHeight() + printersTable
								.getIntercellSpacing().height)));

		printersTable.setRowSelectionAllowed(true);
		printersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		panel.setLayout(new BorderLayout());
		panel.add(printersScrollPane, BorderLayout.CENTER);

		// The printers query starts as soon as the printers table exists; when the reply arrives,
		// displayPrinters starts the users query. The users table must already be built, as init
		// ensures by creating it first.
		populateTables();
		return panel;
	}

	private JPanel createAssocTable() {
		JPanel panel = new JPanel();
		assocModel = new genericTableModel(assocColumnNames, new Object[0][ASSOC_COLUMN_COUNT]);
		assocTable = new JTable(INITIAL_ROW_COUNT, ASSOC_COLUMN_COUNT);
		assocTable.setModel(assocModel);

		assocScrollPane = new JScrollPane(assocTable);
		assocTable.setPreferredScrollableViewportSize(new Dimension(
				assocTable.getColumnModel().getTotalColumnWidth(),
				INITIAL_ROW_COUNT
						* (assocTable.getRowHeight() + assocTable
								.getIntercellSpacing().height)));

		assocTable.setRowSelectionAllowed(true);
		assocTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		assocTable.getTableHeader().setReorderingAllowed(false);

		panel.setLayout(new BorderLayout());

		panel.setBorder(BorderFactory.createTitledBorder(UtilI18N
				.getText("CurrentAssoc")));
		panel.add(assocScrollPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Retrieve the printers from the database; the users follow once the
	 * printers are shown.
	 */
	public void populateTables() {
		populatePrintersTable();
	}

	private void populateUserTable() {
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.retrieveUsersDbRecords(this);
	}

	private void populatePrintersTable() {
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.retrievePrintersDbRecords(this);
	}

	private void populateAssocTable(String printerName, String account) {
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.retrieveAssocDbRecords(this, printerName, account);
	}

	/**
	 * With no associations in the database, OIDs start at 1 and the max OID query is skipped;
	 * otherwise the reply comes back through returnDBLongVal(ASSOC).
	 */
	private void getNextAuthOID(long authNum) {
		// first get the authOID for the current account printer if num > 0
		if (authNum > 0) {
			EASSystemPanel.openTheDatabase();
			EASSystemPanel.retrieveMaxAssocOID(this);
		} else {
			authOID = 1;
			addAuthsToDB(authOID);
		}
	}

	private void addAuthsToDB(long authOID) {
		// set the primary Key values for each Assoc added
		convertAssoc();

		EASSystemPanel.openTheDatabase();
		if (spew != null) {
			System.err.println("EASASSOCPANEL: Adding Num associations to DB:"
					+ printAddAssoc.size());
		}
		// The records are committed before the local vectors are cleared; the table is then
		// reloaded from the database so it shows the stored OIDs.
		EASSystemPanel.addAssocRecordsToDatabase(printAddAssoc);

		// commit makes the transactions official.
		EASSystemPanel.commitDBTransaction();
		EASSystemPanel.closeTheDatabase();
		clearAssocTable();

		// clear all of the tables and save the new
		// state -- we are starting over !
		if (addAssoc != null) {
			addAssoc.removeAllElements();
			addAssoc.clear();
			addAssoc = null;
		}

		if (printAddAssoc != null) {
			printAddAssoc.removeAllElements();
			printAddAssoc.clear();
			printAddAssoc = null;
		}

		currentAssocSize = 0;

		if (currentAssoc != null) {
			currentAssoc.removeAllElements();
			currentAssoc = null;
		}

		updateAssocTable();

		dirtyAssocs = false;
		// New associations have not reached the printers yet, so Auth becomes relevant; wasDirty
		// keeps ui() state -5 from clearing that flag.
		dirtyPrinters = true;
		EASSystemPanel.setPrinterChanged(true);
		wasDirty = dirtyPrinters;
	}

	/**
	 * Turns the pending NewAssoc entries into AuthPK keys appended to printAddAssoc. It relies on
	 * authOID already holding the first free OID.
	 */
	private void convertAssoc() {
		NewAssoc newAssoc = null;

		AuthPK newAuth = null;
		if (printAddAssoc == null) {
			printAddAssoc = new Vector();
		}

		if ((printAddAssoc != null) && (addAssoc != null)) {
			for (int k = 0; k < addAssoc.size(); k++) {

				newAssoc = (NewAssoc) addAssoc.elementAt(k);

				String prntName = newAssoc.getPrinterName();
				String acctID = newAssoc.getAccount();
				String userID = newAssoc.getUser();

				// if there were authOID's found in the DB, they are all less
				// than the max so just increment authOID after use.
				long oid = authOID++;

				newAuth = new AuthPK(oid, prntName, acctID,
						userID, false);
				printAddAssoc.addElement(newAuth);
			}
		}

	}

	private void removeAuthsFromDB() {
		AuthPK auth;

		// This loop only reads fields from each entry and has no effect on what is deleted.
		for (int i = 0; i < delAssoc.size(); i++) {
			auth = (AuthPK) delAssoc.elementAt(i);
			String printer = auth.getPrinterName();
			String account = auth.getAccountId();
			String user = auth.getUserId();
			long assocOID = auth.getAuthOID();
		}

		EASSystemPanel.openTheDatabase();
		EASSystemPanel.deleteAssocDbRecords(delAssoc);
		EASSystemPanel.closeTheDatabase();

		// Reset the dirtyPrinters value to true - whoever is calling this
		// method has deleted the associations for this account which the
		// printer must be informed of.

		dirtyPrinters = true;
		assocToolbar.enableAuthButton(true);

		// We have committed the changes to the database. Memory can be freed
		// now.

		if (delAssoc != null) {
			delAssoc.removeAllElements();
			delAssoc.clear();
			delAssoc = null;
		}

		// Deleting stored associations does not discard pending additions; the Apply state follows
		// whatever is still in addAssoc.
		if ((addAssoc != null) && (addAssoc.size() > 0)) {
			dirtyAssocs = true;
		} else {
			dirtyAssocs = false;
		}
	}

	/**
	 * Apply is a chain of asynchronous steps: getNumAssocs, then returnDBLongVal(NUMASSOC), then
	 * getNextAuthOID, then an optional max OID lookup, then addAuthsToDB. Buttons are disabled
	 * first so a second click cannot start another chain.
	 */
	public void applyChangesToDatabase(ActionEvent e) {
		assocToolbar.enableApplyButton(false);
		assocToolbar.enableDelButton(false);
		if ((addAssoc != null) && (addAssoc.size() > 0)) {
			EASSystemPanel.openTheDatabase();
			EASSystemPanel.getNumAssocs(this);
		} else {
			dirtyAssocs = false;
			assocToolbar.enableApplyButton(false);
		}
	}

	/**
	 * add the selected users to the list of Assoc to be added to the DB
	 * 
	 */
	public void addAssocToList(ActionEvent e) {
		int j;
		int i;

		boolean validAssoc = true;

		String printerName = printerIDField.getText();
		String account = accountIDField.getText();
		// For a multiple-interval selection, the first selected row is read first; each pass then
		// toggles that row off with changeSelection so getSelectedRow() returns the next one. This
		// leaves the users table deselected afterwards.
		int position = usersTable.getSelectedRow();
		int userCount = usersTable.getSelectedRowCount();
		Vector addUsers = new Vector();

		int dupCount = 0;
		if (printerName.equals("")) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.PrntNameBlank"),
					DIALOG_TITLE, 1, 4);
			validAssoc = false;
		}

		if (account.equals("")) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.BlankAcctNameField"),
					DIALOG_TITLE, 1, 4);
			validAssoc = false;
		}
		if (!validAssoc) {
			return;
		}
		if (userCount > 0) {
			for (i = 0; i < userCount; i++) {
				String userId = (String) usersTable.getValueAt(position, 0);
				int assocCount = assocTable.getRowCount();
				if (assocCount > 0) {
					String printer;
					String accountID;
					String userAuth;
					for (j = 0; j < assocCount; j++) {
						printer = (String) assocModel.getValueAt(j, 0);
						accountID = (String) assocModel.getValueAt(j, 1);
						userAuth = (String) assocModel.getValueAt(j, 2);
						// A user counts as a duplicate only when printer, account and user all
						// match a row already shown, whether that row is stored or pending.
						if (userAuth.equals(userId)
								&& printer.equals(printerName)
								&& accountID.equals(account)) {
							validAssoc = false;
							if (spew != null)
								System.err.println("Invalid account association");
							break;
						}

						else {
							validAssoc = true;
						}
					}
					if (validAssoc) {
						addUsers.addElement(userId);
						// The flag is reset after each accepted user so the next user is judged by
						// its own scan.
						validAssoc = false;
						if (spew != null)
							System.err.println("Added assoc to list: " + userId);
					} else {
						dupCount = dupCount + 1;
					}
				} else {
					addUsers.addElement(userId);
				}
				usersTable.changeSelection(position, 0, true, false);
				position = usersTable.getSelectedRow();
			}
		} else {
			SwingAlert.showAlert(UtilI18N.getText("Msg.SelectUserToAssoc"),
					DIALOG_TITLE, 1, 4);
			validAssoc = false;
		}
		if (dupCount > 0) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.UserAssocDup"),
					DIALOG_TITLE, 1, 4);
		}

		if ((addUsers != null) && (addUsers.size() > 0)) {
			if (addAssoc == null) {
				addAssoc = new Vector();
			}
			for (int k = 0; k < addUsers.size(); k++) {
				String user = (String) addUsers.elementAt(k);
				NewAssoc newAuth = new NewAssoc(printerName, account, user);
				addAssoc.addElement(newAuth);
			}
			displayNewAssoc(addAssoc);
			addUsers.removeAllElements();
			addUsers = null;
			assocToolbar.enableApplyButton(true);
			dirtyAssocs = true;
		}
	}

	/**
	 * Delete the selected associations
	 * 
	 */
	public void removeAssocFromDB(ActionEvent e) {
		// delete only the rows selected

		// Get the number of selected rows so we know how many and at what
		// table positions to remove

		int delCount = assocTable.getSelectedRowCount();
		if (delCount > 0) {
			// send a confirmation message
			int answer = SwingAlert.showAlert(UtilI18N
					.getText("?.DeleteAssoc"), DIALOG_TITLE, 12, 2);

			// 8 is the answer code these SwingAlert confirmations return for acceptance, as also
			// assumed in isExitOk.
			if (answer == 8) {
				if (spew != null)
					System.err
							.println("Number of associations to delete: "
									+ delCount);

				// Rows are processed from the first selected position upward; this covers the
				// whole selection because the table allows only a single interval.
				int position = assocTable.getSelectedRow();
				for (int i = 0; i < delCount; i++) {
					boolean matchFound = false;
					if (spew != null)
						System.err
								.println("EASASSOCPANEL: selected position to delete is: "
										+ position);
					int addSize = 0;
					if (addAssoc != null) {
						addSize = addAssoc.size();
					}
					if (position >= 0) {
						String printerName = (String) assocTable.getValueAt(
								position, 0);
						String account = (String) assocTable.getValueAt(
								position, 1);
						String userId = (String) assocTable.getValueAt(
								position, 2);

						if (spew != null)
							System.err
									.println("Looking for association to delete "
											+ userId);
						if (addAssoc != null) {
							NewAssoc matchAssoc;
							// Pending additions are checked first, so removing an unsaved row
							// never deletes anything from the database.
							for (int j = 0; j < addSize; j++) {
								matchAssoc = (NewAssoc) addAssoc
										.elementAt(j);
								String printer = matchAssoc.getPrinterName();
								String accountID = matchAssoc.getAccount();
								String user = matchAssoc.getUser();

								// got it
								if (user.equals(userId)
										&& printer.equals(printerName)
										&& accountID.equals(account)) {
									matchFound = true;
									if (spew != null)
										System.err.println("FOUND IT !!!");
									addAssoc.removeElementAt(j);
									addSize = addAssoc.size();
									// Setting the loop index to the new size ends the search after
									// the first match, so identical pending rows are removed one
									// per selected row.
									j = addSize;
								}
							}
						}

						// protect against a null pointer exception
						if (!matchFound && (currentAssoc != null)) {
							// size may have changed
							AuthPK matchAssoc;
							// currentAssocSize, not the vector size, bounds this search; it is
							// decremented together with each removal so the two stay in step.
							for (int k = 0; k < currentAssocSize; k++) {
								if (spew != null)
									System.err
											.println(" The size of the current associations is: "
													+ currentAssocSize);
								matchAssoc = (AuthPK) currentAssoc
										.elementAt(k);

								String printer = matchAssoc.getPrinterName();
								String accountID = matchAssoc.getAccountId();
								String user = matchAssoc.getUserId();

								// got it
								if (user.equals(userId)
										&& printer.equals(printerName)
										&& accountID.equals(account)) {
									matchFound = true;
									if (spew != null)
										System.err
												.println("EASASSOCPANEL: found association to delete.");
									if (delAssoc == null) {
										delAssoc = new Vector();
									}

									AuthPK delAuth = (AuthPK) currentAssoc
											.elementAt(k);
									delAssoc.addElement(delAuth);
									dirtyAssocs = true;

									currentAssoc.removeElementAt(k);
									currentAssocSize = currentAssocSize - 1;
									// get out of the loop
									k = currentAssocSize;
								}
							}
						}
						if (spew != null)
							System.err
									.println("DELETED ASSOCIATION At table position "
											+ position);

						// get the next position
						position++;
					}
				}
			}
		}

		// delete the association records from the database and free up the
		// memory
		if ((delAssoc != null) && (delAssoc.size() > 0)) {
			removeAuthsFromDB();
			EASSystemPanel.setPrinterChanged(true);
			assocToolbar.enableDelButton(false);
		}

		// update the assocTable on the UI

		if (currentAssocSize > 0) {
			prevAssoc = true;
		} else {
			prevAssoc = false;
		}

		if ((addAssoc != null) && (addAssoc.size() > 0)) {
			assocToolbar.enableApplyButton(true);
			displayNewAssoc(addAssoc);
		} else if (currentAssocSize > 0) {
			displayAssoc(currentAssoc);
		} else {
			clearAssocTable();
		}
	}

	public void setPrinterAuthorization(ActionEvent e) {
		EASSystemPanel.setCancelOverride(true);
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.sendSetAuthToPrinters(this);
		EASSystemPanel.closeTheDatabase();
	}

	/**
	 * OnHelp method - opens the htm help file for associations.
	 * 
	 */
	public void OnHelp(ActionEvent e) {
		try {
			HelpViewer.showHelp("assoc.htm");
		} catch (Exception ex) {
			AppException appException = new AppException(4);
			appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
			appException.logStackTrace(SOURCE_CODE_VERSION);
			SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"),
					null, 1, 4);
		}
	}

	/*
	 * Clear the fields and tables and release the database value object
	 * vectors - we don't have to show the information any more.
	 */
	public void cleanUp() {
		if (spew != null)
			System.err
					.println("EASASSOCPANEL: cleaning up association dialog !!");

		// clears and sets the textfields to the empty string
		setAccountName("");
		setPrinterName("");

		clearPrintersTable();
		clearAccountsTable();
		clearUsersTable();
		clearAssocTable();

		dirtyAssocs = false;
		dirtyPrinters = false;
		wasDirty = false;

		if (spew != null) {
			if (addAssoc != null) {
				System.err.println("addAssoc = " + addAssoc.size());
			}
			if (delAssoc != null) {
				System.err.println("delAssoc = " + delAssoc.size());
			}
			if (currentAssoc != null) {
				System.err.println("currentAssoc = " + currentAssoc.size());
			}
			if (printAddAssoc != null) {
				System.err.println("printAddAssoc = " + printAddAssoc.size());
			}
			if (printerAuth != null) {
				System.err.println("printerAuth = " + printerAuth.size());
			}
			if (printers != null) {
				System.err.println("printers = " + printers.size());
			}
			if (accounts != null) {
				System.err.println("accounts = " + accounts.size());
			}
			if (users != null) {
				System.err.println("users = " + users.size());
			}
			if (userAssoc != null) {
				System.err.println("userAssoc = " + userAssoc.size());
			}
			if (printersSetAuthFailed != null) {
				System.err.println("printersSetAuthFailed = "
						+ printersSetAuthFailed.size());
			}
		}
		// Only currentAssoc is released here; the other vectors are freed by the clear methods
		// called above or are left as they are.
		if (currentAssoc != null) {
			currentAssoc.clear();
			currentAssoc = null;
		}
	}

	/**
	 * clearAssocTable
	 * 
	 * clear all of the table data
	 */
	public void clearAssocTable() {
		// if we have added any associations and created its vector we will
		// need to deal with it gracefully - get rid of it and set it to null.
		if (addAssoc != null) {
			if (spew != null)
				System.err
						.println("EASASSOCPANEL: clearing the association table");
			addAssoc.removeAllElements();
			addAssoc.clear();
			addAssoc = null;
		}
		assocModel.clearTableData();
		// These buttons should only be enabled when a new
		// association has been added to the table.
		if (!dirtyAssocs) {
			assocToolbar.enableApplyButton(false);
		}
		assocToolbar.enableDelButton(false);
	}

	/*
	 * Clear all of the accounts from the accountsTable
	 */
	public void clearAccountsTable() {
		if (accounts != null) {
			accounts.removeAllElements();
			accounts.clear();
			accounts = null;
			acctsModel.clearTableData();
		}
	}

	/*
	 * Clear all of the users from the usersTable
	 */
	public void clearUsersTable() {
		if ((spew != null) && (users != null)) {
			System.err
					.println("EASAssocPanel: clearing the user table of numusers: "
							+ users.size());
		}
		if (users != null) {
			users.removeAllElements();
			users.clear();
			users = null;
		}
		usersModel.clearTableData();
	}

	/*
	 * Clear all of the printers from the printersTable
	 */
	public void clearPrintersTable() {
		if (printers != null) {
			printers.removeAllElements();
			printers.clear();
			printers = null;
		}
		printersModel.clearTableData();
	}

	/**
	 * Method setAccountName This sets the alphanumeric field to the passed in
	 * account name
	 * 
	 * @param acctString
	 * @return void
	 */
	public void setAccountName(String acctString) {
		accountIDField.setText(acctString);
	}

	/**
	 * Method setPrinterName This sets the alphanumeric field to the name of the
	 * printer selected
	 * 
	 * @param printerName
	 * @return void
	 */
	public void setPrinterName(String printerName) {
		printerIDField.setText(printerName);
	}

	/**
	 * Show the accounts in the accounts table and put the first one in the
	 * account field
	 */
	public void displayAccounts(Vector accounts) {
		// The vector must be non-empty; the first account fills the field and is selected in the
		// table.
		this.accounts = accounts;
		accountIDField.setText((String) accounts.elementAt(0));

		// set up the data model
		Object tableData[][] = new Object[accounts.size()][SINGLE_COLUMN_COUNT];

		for (int j = 0; j < accounts.size(); j++) {
			String queueEntry = (String) accounts.elementAt(j);
			tableData[j][0] = queueEntry;
		}
		acctsModel.setData(tableData);
		// Selecting row 0 here runs before the selection listener is attached in init, so it does
		// not trigger an association query.
		acctsTable.changeSelection(0, 0, true, false);
	}

	/**
	 * Show the printers retrieved from the database, then retrieve the users
	 */
	private void displayPrinters(Vector printers) {
		// The users are fetched only when at least one printer exists; otherwise the user is told
		// to define printers, and the users table stays empty.
		if (printers.size() > 0) {
			Object tableData[][] = new Object[printers.size()][SINGLE_COLUMN_COUNT];

			for (int j = 0; j < printers.size(); j++) {
				PrinterPK queueEntry = (PrinterPK) printers.elementAt(j);
				tableData[j][0] = queueEntry.getPrinterName();
			}
			printersModel.setData(tableData);
			populateUserTable();
		} else {
			SwingAlert.showAlert(UtilI18N.getText("Msg.DefinePrinters"),
					DIALOG_TITLE, 1, 4);
		}
	}

	/**
	 * Show the users retrieved from the database
	 */
	private void displayUsers(Vector users) {
		Object queueData[][] = new Object[users.size()][SINGLE_COLUMN_COUNT];
		if (users.size() > 0) {
			for (int j = 0; j < users.size(); j++) {
				UserPK queueEntry = (UserPK) users.elementAt(j);
	
				queueData[j][0] = queueEntry.getUserId();
			}
			usersModel.setData(queueData);
		}
		else
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.DefineUsers"),
				DIALOG_TITLE, 1, 4);
	}
				
	}
	

	/**
	 * Show the associations retrieved from the database for the current
	 * account and printer
	 */
	private void displayAssoc(Vector assoc) {
		if (spew != null) {
			System.err
					.println("EASAsscoPanel:The number of defined associations for this account and printer is:  "
							+ assoc.size());
			System.err.println("The size of current associations is: "
					+ currentAssocSize);
		}

		// The size is taken from the reply only when no stored rows are counted yet; callers reset
		// currentAssocSize to 0 before requesting a fresh load.
		if ((currentAssocSize == 0) && (assoc != null)) {
			currentAssocSize = assoc.size();
		}
		if (spew != null)
			System.err.println("The size of current associations is: "
					+ currentAssocSize);

		if (currentAssocSize > 0) {
			prevAssoc = true;
			// set the tableData model up with the associations retrieved from
			// the
			// database
			Object queueData[][] = new Object[currentAssocSize][ASSOC_COLUMN_COUNT];

			// Each entry is appended to currentAssoc, so loading twice without clearing it first
			// would duplicate entries in the vector.
			for (int j = 0; j < currentAssocSize; j++) {

				AuthPK queueEntry = (AuthPK) assoc.elementAt(j);

				// set the array to be processed when we click on delete.
				if (currentAssoc == null) {
					currentAssoc = new Vector();
				}

				currentAssoc.addElement(queueEntry);
				queueData[j][0] = queueEntry.getPrinterName();
				queueData[j][1] = queueEntry.getAccountId();
				queueData[j][2] = queueEntry.getUserId();
			}
			assocModel.clearTableData();
			assocModel.setData(queueData);

		} else {
			// put up a message to the statusbar to let the user know that
			// no associations for this account and printer exist.
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
					.getText("Msg.NoCurrentAssoc")));
			clearAssocTable();
		}
	}

	/**
	 * Show the current associations followed by the newly added ones
	 */
	private void displayNewAssoc(Vector newAssoc) {
		String pN;
		String aN;
		String uN;
		int numRows = 0;

		if (newAssoc != null) {
			if (spew != null)
				System.err
						.println("EASAsscoPanel: The number of new associations added for this account is: "
								+ newAssoc.size());
		}
		int assocSize = (newAssoc != null) ? newAssoc.size() : 0;
		if (spew != null) {
			System.err.println("EASAsscoPanel: prevAssoc value: " + prevAssoc);
			System.err.println("EASAsscoPanel: CURRENT ASSOC SIZE: "
					+ currentAssocSize);
		}

		// Row layout: stored associations fill 0 to currentAssocSize-1 and pending ones follow.
		// For example, 2 stored and 3 new give 5 rows, with the new ones in rows 2 to 4.
		if (prevAssoc) {
			numRows = currentAssocSize + assocSize;
		} else {
			numRows = assocSize;
		}

		if (numRows > 0) {
			Object queueData[][] = new Object[numRows][ASSOC_COLUMN_COUNT];

			NewAssoc queueEntry;
			AuthPK existingQueueEntry;

			// copy in the current associations
			if (currentAssoc != null) {
				// If prevAssoc is false while currentAssocSize is positive, numRows counts only
				// new rows but this loop still writes stored rows into them.
				for (int i = 0; i < currentAssocSize; i++) {
					existingQueueEntry = (AuthPK) currentAssoc
							.elementAt(i);
					queueData[i][0] = existingQueueEntry.getPrinterName();
					queueData[i][1] = existingQueueEntry.getAccountId();
					queueData[i][2] = existingQueueEntry.getUserId();

					if (spew != null) {
						pN = existingQueueEntry.getPrinterName();
						aN = existingQueueEntry.getAccountId();
						uN = existingQueueEntry.getUserId();
						System.err.println("EASAsscoPanel: queueEntry No: "
								+ i);
						System.err.println("EASAsscoPanel: printer " + pN);
						System.err.println("EASAsscoPanel: account " + aN);
						System.err.println("EASAsscoPanel: user " + uN);
					}
				}
			}

			// rows currentAssocSize thru numRows are for new additions
			int j = 0;
			for (int i = currentAssocSize; i < numRows; i++) {
				if ((j < assocSize) && (newAssoc != null)) {
					queueEntry = (NewAssoc) newAssoc.elementAt(j);
					queueData[i][0] = queueEntry.getPrinterName();
					queueData[i][1] = queueEntry.getAccount();
					queueData[i][2] = queueEntry.getUser();
					j++;

					if (spew != null) {
						pN = queueEntry.getPrinterName();
						aN = queueEntry.getAccount();
						uN = queueEntry.getUser();
						System.err.println("EASAsscoPanel: queueEntry No: "
								+ i);
						System.err.println("EASAsscoPanel: printer " + pN);
						System.err.println("EASAsscoPanel: account " + aN);
						System.err.println("EASAsscoPanel: user " + uN);
					}
				}
			}

			assocModel.clearTableData();
			assocModel.setData(queueData);
			if (newAssoc != null) {
				assocToolbar.enableApplyButton(true);
			}
		} else {
			// let the user know that no associations for this account and
			// printer exist.
			SwingAlert.showAlert(UtilI18N.getText("Msg.NoCurrentAssoc"),
					DIALOG_TITLE, 1, 1);
		}
	}

	private void getAccountAssociations(String printerID, String accountID) {
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.retrieveAssocDbRecords(this, printerID, accountID);
	}

	private void updateAssocTable() {
		String printer = printerIDField.getText();
		String account = accountIDField.getText();
		if ((printer != null) && (account != null)) {
			getAccountAssociations(printer, account);
		}
	}

	public void acctTableSelect(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (lsm.isSelectionEmpty()) {
			// no row selected
		} else {
			int acctCount = acctsTable.getSelectedRowCount();
			boolean updateTable = true;
			if (acctCount > 0) {

				int position = acctsTable.getSelectedRow();
				String oldAcctId = accountIDField.getText();
				String accountId = (String) acctsTable.getValueAt(position,
						ACCOUNTS - 1);

				String printerID = printerIDField.getText();
				// Switching the account with unsaved additions asks whether to save them;
				// declining drops them and resets the stored-row state.
				if (dirtyAssocs) {
					int answer = SwingAlert
							.showAlert(UtilI18N.getText(
									"?.SaveAcctAssoc", new String[] { oldAcctId }),
									DIALOG_TITLE, 12, 1);
					if (answer == 8) {
						accountIDField.setText(accountId);
						// this will call applyChangesToDatabase and will
						// destroy the currentAssoc vector and the
						// addAssoc vector, so the table is not reloaded here
						updateTable = false;
						// Applying saves the pending rows for the old account, but the account
						// field already shows the new account when the save runs, so the new rows
						// and the table reload use the new account.
						assocToolbar.btnApply.doClick();
					} else {

						// The user declined to save: drop the pending
						// associations, set the vectors back to null and wait
						// for the new account to come on the screen.
						dirtyAssocs = false;
						accountIDField.setText(accountId);

						if (addAssoc != null) {
							addAssoc.removeAllElements();
							addAssoc.clear();
							addAssoc = null;
						}
						if (currentAssoc != null) {
							currentAssoc.removeAllElements();
							currentAssoc.clear();
							currentAssoc = null;
						}
						currentAssocSize = 0;
						prevAssoc = false;

						clearAssocTable();
					}
				} else {
					accountIDField.setText(accountId);

					// reset for the newly selected account
					if (currentAssoc != null) {
						currentAssoc.removeAllElements();
						currentAssoc.clear();
						currentAssoc = null;
					}
					currentAssocSize = 0;
					prevAssoc = false;

					clearAssocTable();
				}
				// The association query runs only once both an account and a printer are chosen,
				// and not when Apply will reload the table itself.
				if ((printerID.length() > 0) && (updateTable)) {
					getAccountAssociations(printerID, accountId);
				}
			}
		}

	}

	public void printerTableSelect(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (lsm.isSelectionEmpty()) {
			// no row selected
		} else {
			int printerCount = printersTable.getSelectedRowCount();
			boolean updateTable = true;
			if (printerCount > 0) {

				int position = printersTable.getSelectedRow();
				String printerId = (String) printersTable.getValueAt(position, 0);
				String oldPrinter = printerIDField.getText();
				// The printer field is set before the save prompt, so a confirmed save uses the
				// new printer name for the pending rows.
				printerIDField.setText(printerId);
				if (currentAssoc == null) {
					currentAssoc = new Vector();
				}

				if (dirtyAssocs) {
					int answer = SwingAlert
							.showAlert(UtilI18N.getText(
									"?.SaveAcctAssoc", new String[] { oldPrinter }),
									DIALOG_TITLE, 12, 1);
					if (answer == 8) {
						printerIDField.setText(printerId);
						// this will call applyChangesToDatabase and will
						// destroy the currentAssoc vector and the
						// addAssoc vector, so the table is not reloaded here
						updateTable = false;
						assocToolbar.btnApply.doClick();
					} else {
						dirtyAssocs = false;
						printerIDField.setText(printerId);

						if (addAssoc != null) {
							addAssoc.removeAllElements();
							addAssoc.clear();
							addAssoc = null;
						}
						if (currentAssoc != null) {
							currentAssoc.removeAllElements();
							currentAssoc.clear();
							currentAssoc = null;
						}
						currentAssocSize = 0;
						prevAssoc = false;

						clearAssocTable();
						assocToolbar.enableApplyButton(false);
						assocToolbar.enableAuthButton(false);
						assocToolbar.enableDelButton(false);
					}
				} else {
					printerIDField.setText(printerId);
					if (currentAssoc != null) {
						currentAssoc.removeAllElements();
						currentAssoc.clear();
						currentAssoc = null;
						currentAssocSize = 0;
						prevAssoc = false;
					}
					assocToolbar.enableApplyButton(false);
					assocToolbar.enableAuthButton(false);
					assocToolbar.enableDelButton(false);
					clearAssocTable();
				}
				String accountID = accountIDField.getText();
				if ((accountID.length() > 0) && (updateTable)) {
					getAccountAssociations(printerId, accountID);
				}
			}
		}
	}

	public void userTableSelect(ListSelectionEvent e) {
		// nothing to do here
		if (e.getValueIsAdjusting())
			return;
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (lsm.isSelectionEmpty()) {
			// no row selected
		} else {
			int userCount = usersTable.getSelectedRowCount();
			if (userCount > 0) {
				int position = usersTable.getSelectedRow();

				String valueAt = (String) usersTable.getValueAt(position, 0);
			}
		}

	}

	public void assocTableSelect(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (lsm.isSelectionEmpty()) {
			// no row selected
		} else {

			// enables the delete Assoc button if we select a row to delete
			assocToolbar.enableDelButton(true);
			if (spew != null) {
				System.err.println("Current association size: "
						+ currentAssocSize);
			}
		}
	}

	public void returnDBRecords(final DBEvent e) {
		final DBEvent dbEvent = e;
		// The authorizations are sent to each printer here, off the event thread, while the
		// display stays busy.
		if (e.getRecordType() == EASSystemPanel.PJA_AUTH) {
			userAssoc = dbEvent.getDBRecords();
			if (spew != null) {
				System.out.println("returnDBRecords() size of jbavector="
						+ userAssoc.size());
			}
			JbaHttpUsersAccounts p = null;
			Iterator iter = userAssoc.iterator();
			printerAuth = new Vector();
			printersSetAuthFailed = new Vector();
			while( iter.hasNext() ) {
				p = (JbaHttpUsersAccounts)iter.next();
				sendAuthCommandToPrinter(p);
			}
		}
		// DB callbacks may arrive off the event thread, so table and field updates are queued onto
		// the Swing thread; the listener is removed right away, before the queued work runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				EASSystemPanel.closeTheDatabase();

				int recType = dbEvent.getRecordType();
				switch (recType) {

				case USERS:
					displayUsers(dbEvent.getDBRecords());
					break;

				case PRINTERS:
					displayPrinters(dbEvent.getDBRecords());
					break;

				case ASSOC:
					displayAssoc(dbEvent.getDBRecords());
					break;

				// Coming back from the set authorization request, once the
				// authorizations were sent to each printer: show all of the printers
				// that could not be contacted and clear the printerAuth Vector
				// since we don't use it any more.
				case PJA_AUTH:
						// Printers are marked clean only when every printer in the reply accepted
						// the authorizations; a single failure keeps the Auth button available.
						if( userAssoc.size() == printerAuth.size() ) {
							dirtyPrinters = false;
							wasDirty = false;
						}
						if (spew != null) {
							System.out.println("==========>>--->> printersSetAuth size="
										+ printerAuth.size());
							}
						// If this was successful on one or more printers clear the state in the
						// DB so that the state will be up to date.
						if( printerAuth.size() > 0 ) {
							EASSystemPanel.openTheDatabase();
							EASSystemPanel.clearPrinterAuthState(printerAuth);
							EASSystemPanel.setPrinterLastAuthDate( printerAuth );
							EASSystemPanel.closeTheDatabase();
							EASSystemPanel.setPrinterChanged(true);
							}
									// We just sent the values where they belong, so just remove them
								printerAuth.removeAllElements();
								printerAuth.clear();
								printerAuth = null;
									
								userAssoc.removeAllElements();
								userAssoc.clear();
								userAssoc = null;
								
								// Each failed entry is "printerName ipAddress", one per line after
								// the heading text, shown in a single alert.
								if (printersSetAuthFailed.size() > 0) {
										Iterator iter2;
										StringBuffer buff = new StringBuffer();
										String errMsg = null;
										String failedPrinter = null;
											buff.append(UtilI18N.getText("Msg.SetAuthFailedPrt")).append("\r\n");
											iter2 = printersSetAuthFailed.iterator();
											while(iter2.hasNext()) {
												failedPrinter = (String)iter2.next();
												buff.append(failedPrinter).append( "\r\n");
											}
										errMsg = buff.toString();
										SwingAlert.showAlert(errMsg,
											UtilI18N.getText("SetAuthorization"),
											1, 4);
											printersSetAuthFailed.clear();
								  }
								else {
									statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
									.getText("Msg.SetAuthSuccessful")));
								}
								
								printersSetAuthFailed = null;

				// The PJA_AUTH case has no break and falls through into default, which only
				// breaks, so nothing else runs after it.
				default:
					break;
				}
			}
		});

		// Each database request registers this panel for one reply only; removing the listener
		// here means a later request must register again before its reply can reach this panel.
		EASSystemPanel.removeDBEventListener(this);
	}

	public void returnDBIntVal(final DBEvent e) {
		final DBEvent dbEvent = e;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				EASSystemPanel.closeTheDatabase();

				authNum = dbEvent.getIntVal();

				if (spew != null) {
					System.err
							.println("EASASSOCPANEL: number of Authorizations for this account and printer: "
									+ authNum);
				}
				getNextAuthOID(authNum);
			}
		});

		EASSystemPanel.removeDBEventListener(this);
	}

	public void returnDBLongVal(final DBEvent e) {
		final DBEvent dbEvent = e;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				EASSystemPanel.closeTheDatabase();

				int recType = dbEvent.getRecordType();

				switch (recType) {

				case ASSOC:
					authOID = dbEvent.getLongVal();

					if (spew != null) {
						System.err
								.println("EASASSOCPANEL: Got the authorization Object ID: "
										+ authOID);
					}

					// next available authOID to be given to the newly added
					// authorization records is 1 greater than the last one
					authOID = authOID + 1;

					addAuthsToDB(authOID);
					break;

				case NUMASSOC:
					authNum = dbEvent.getLongVal();
					if (spew != null) {
						System.err
								.println("EASASSOCPANEL: number of Authorizations currently defined in DB: "
										+ authNum);
					}
					getNextAuthOID(authNum);

					break;

				default:
					break;
				}
			}
		});

		EASSystemPanel.removeDBEventListener(this);
	}

	/**
	 * Successes are collected in printerAuth and failures in printersSetAuthFailed, so both
	 * vectors must exist before this is called, as the PJA_AUTH branch ensures.
	 */
	private void sendAuthCommandToPrinter(JbaHttpUsersAccounts jbaUA) {
		PrinterPK p = null;
		try {
			// Printers are always contacted on port 80.
			int port = 80; // default port
			JbaHttp jbaHttpConnection = printerLink = new JbaHttp(jbaUA.getIpAddress(), port);
			if (sys.isCancelled()) jbaHttpConnection.abort();	// cancelled: the printers left fail at once
			// A printer that answers but does not report JBA accounting counts as a failure and
			// keeps dirtyPrinters set; connection, timeout and other HTTP errors are also recorded
			// as failures.
			if (jbaHttpConnection.isJbaAccounting()) {
				// The printer's authorization list is purged before the account and users are
				// added, so it ends up holding only what this request sends.
				jbaHttpConnection.setAuthPurge();
				jbaHttpConnection.setAuthAddAccountAndUsers(jbaUA);
				/*
				 * Lets make note of this successful attempt, because it makes it
				 * easy to update the DB quickly.
				 */
				p = new PrinterPK();
				p.setPrinterName(jbaUA.getPrinterName());
				p.setNeedsAuth(false);
				p.setPrinterIPAddress(jbaUA.getIpAddress());
				printerAuth.add(p);
			} else {
				printersSetAuthFailed
						.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
				dirtyPrinters = true;
			}
		} catch (HttpJbaConnectionException e) {
			printersSetAuthFailed
					.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
			if (spew != null) {
				System.out
						.println("sendAuthCommandToPrinter - the Http connection failed with: "
								+ e.getMessage());
			}
		} catch (HttpJbaTimeoutException e) {
			printersSetAuthFailed
					.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
			if (spew != null) {
				System.out.println("sendAuthCommandToPrinter - timeout: "
						+ e.getMessage());
			}
		} catch (HttpJbaException e) {
			printersSetAuthFailed
					.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
			if (spew != null) {
				System.out.println("sendAuthCommandToPrinter - unknown exception: "
								+ e.getMessage());
			}
		}
	}

	/**
	 * Holds one pending association until Apply turns it into an AuthPK with an OID.
	 */
	protected class NewAssoc {

		// keep the data from the user table
		// until we write to the database
		public String printerName;
		public String accountID;
		public String userID;

		public NewAssoc() {
			// nothing to do here
		}

		public NewAssoc(String name, String account, String user) {
			printerName = name;
			accountID = account;
			userID = user;
		}

		public String getPrinterName() {
			return printerName;
		}

		public String getAccount() {
			return accountID;
		}

		public String getUser() {
			return userID;
		}

	}// end of newAssoc class

	public void enable(StatusBarEvent sbe) {
		this.statusBar.enable(sbe);
	}

	public void reportStatus(StatusBarEvent sbe) {
		supportMsg = true;

		statusBar.reportStatus(sbe);
	}

	public void reportSupportStatus(StatusBarEvent sbe) {
		supportMsg = true;
		this.statusBar.reportSupportStatus(sbe);
	}

	public void ui(int state, boolean opened, int openCount, int closeCount) {
		Component c[] = assocToolbar.getComponents();
		// The last toolbar component is left out of these general enable loops, and indexes 0 to 3
		// are assumed to exist; the inline comments name c[1] to c[3].
		int size = (c.length > 0) ? c.length - 1 : 0;

		// opened == messages pending or scheduled
		for (int i = 0; i < size; i++) {
			c[i].setEnabled(!opened);
		}

		btnClose.setEnabled(!opened);

		if (printersTable.getSelectedRowCount() == 0) {
			for (int i = 0; i < size; i++) {
				c[i].setEnabled(false);
			}
		} else {
			c[0].setEnabled(!opened);
		}

		// If no associations are selected, there are none to remove.
		if (assocTable.getSelectedRowCount() == 0) {
			c[1].setEnabled(false); // Remove
		} else {
			c[1].setEnabled(!opened); // Remove
		}

		if (assocTable.getRowCount() == 0) {
			c[2].setEnabled(false); // Apply
			c[3].setEnabled(false); // Auth
		}

		if (dirtyAssocs) {
			c[2].setEnabled(!opened); // Apply
		} else {
			c[2].setEnabled(false); // Apply
			c[3].setEnabled(false); // Auth
		}

		// Auth is only on when printers need updating and the dialog is
		// not busy.
		boolean idleDlg = btnClose.isEnabled();

		if (dirtyPrinters && idleDlg) {
			c[3].setEnabled(!opened); // Auth
		} else {
			c[3].setEnabled(false); // Auth
		}

		// State -2 marks a request in progress: the tables are locked and a query message is
		// shown. State -4 restores them and shows the record count unless a status message has
		// been posted since.
		if (state == EASSystemPanel.OPENED) {
			supportMsg = false;
			// turn off the panel
			acctsTable.setEnabled(false);
			usersTable.setEnabled(false);
			assocTable.setEnabled(false);
			printersTable.setEnabled(false);
			for (int i = 0; i < size; i++) {
				c[i].setEnabled(false);
			}
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
					.getText("Msg.QueryAssoc")));
		} else if (state == EASSystemPanel.CLOSED) {
			if (!supportMsg)
				sys.displayNumTypes(ASSOC, statusBar);
			acctsTable.setEnabled(true);
			usersTable.setEnabled(true);
			assocTable.setEnabled(true);
			printersTable.setEnabled(true);
		} else if (state == EASSystemPanel.CANCELLED) {
			// State -5 drops the dirty flags unless addAuthsToDB just set wasDirty, so new
			// associations still leave Auth available.
			if (!wasDirty) {
				dirtyPrinters = false;
				dirtyAssocs = false;
				c[2].setEnabled(false);
				c[3].setEnabled(false);
			}
			acctsTable.setEnabled(true);
			usersTable.setEnabled(true);
			assocTable.setEnabled(true);
			printersTable.setEnabled(true);
		}
	}

	public boolean editAssocBusy() {
		return !btnClose.isEnabled();
	}

	/**
	 * Returns 8 when exiting needs no prompt; otherwise it returns the user's answer to the
	 * unsaved-data or update-authorizations prompt.
	 */
	protected int isExitOk() {
		int answer = 8;
		if (dirtyAssocs) {
			if (spew != null) {
				System.err.println("Checking for dirty associations.");
			}
			answer = SwingAlert.showAlert(UtilI18N
					.getText("?.LossOfDataIgnore"), DIALOG_TITLE, 12, 2);
		} else if (dirtyPrinters) {
			answer = SwingAlert.showAlert(UtilI18N.getText("?.UpdateAuths"),
					DIALOG_TITLE, 12, 2);
		}
		return answer;
	}

	
	} // end of easAssocPanel
