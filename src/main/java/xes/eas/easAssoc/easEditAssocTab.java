package xes.eas.easAssoc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import xes.eas.EASSystem.EASSystemDBListener;
import xes.eas.EASSystem.EASSystemMenuBar;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.EASSystem.ImportLegacyDialog;
import xes.eas.EASSystem.ImportLegacyFile;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.eas.easHttp.HttpJbaConnectionException;
import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.HttpJbaTimeoutException;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.AccountPK;
import xes.ejb.eas.dbe.AuthPK;
import xes.ejb.eas.dbe.PrinterPK;
import xes.ejb.eas.dbe.UserPK;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumericTextField;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesPanel;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easEditAssocTab extends EASSystemPanel
	implements DBEventListener, StatusBarListener, EASSystemDBListener
{

	private static final long serialVersionUID = 7526472295622777712L;
	private static final String SOURCE_CODE_VERSION = "$Revision: 1.4 $";
	private static String defineMsg = null;
	private static int defineCnt = 0;
	private static String spew = System.getProperty("app.spew");
	private static final String ls = System.getProperty("line.separator");
	/** This string contains the dialog's title */
	private static final String DIALOG_TITLE = UtilI18N.getText("Title.EditAssoc");
	/**
	 * Number of rows to display in the tables of this tab.
	 */
	private static final int INITIAL_ROW_COUNT = 10;
	/** The number of columns in the accounts & users & printers tables */
	private static final int SINGLE_COLUMN_COUNT = 1;
	/** Number of columns in the association table */
	private static final int ASSOC_COLUMN_COUNT = 5;
	/** Maximum length of an account id */
	private static final int MAX_ACCOUNT_ID_LEN = 32;
	/** Don't know what table this column might be from */
	public static final int UNKNOWN = 0;
	/**
	 * account ids
	 */
	public static final int ACCOUNTS = 1;
	/**
	 * user ids
	 */
	public static final int USERS = 2;
	/**
	 * supported printer names
	 */
	public static final int PRINTERS = 3;
	/**
	 * job raw tracking data
	 */
	public static final int RAW_DATA = 4;
	/**
	 * tallied (processed) tracking data
	 */
	public static final int TALLIED_DATA = 5;
	/**
	 * associations between a user id and an account id
	 */
	public static final int ASSOC = 6;
	/**
	 * number of associations
	 */
	public static final int NUMASSOC = 7;
	/**
	 * purge the printer
	 */
	public static final int PJA_PURGE = 8;
	/**
	 * send the new users and accounts under the account and the auth commands
	 * to the printer
	 */
	public static final int PJA_AUTH = 9;
	/**
	 * tally all the raw jobs for this account
	 */
	public static final int PJA_TALLY = 10;
	/**
	 * collect the raw job information for this account
	 */
	public static final int PJA_RAW = 11;
	/**
	 * retrieve the media counts for the printer's specific account
	 */
	public static final int PJA_MEDIA = 12;
	/**
	 * retrieve the scan counts for the printer's specific account
	 */
	public static final int PJA_SCAN = 13;
	/**
	 * the network is down
	 */
	public static final int PJA_NET = 14;
	/**
	 * Turn on the popup accounting validator
	 */
	public static final int ACCTG_VALIDATOR = 15;
	/**
	 * general database error
	 */
	public static final int DB_ERROR = 99;
	/**
	 * Column names for the accounts, users and printers tables
	 */
	private final static String[] acctgColumnNames = { UtilI18N.getText("Accounts") };
	private final static String[] userColumnNames = { UtilI18N.getText("Users") };
	private final static String[] printerColumnNames = { UtilI18N.getText("Printers") };
	private AlphaNumericTextField accountIDField;
	private JTable acctsTable;
	private JTable usersTable;
	private JTable printersTable;
	private JTable assocTable;
	private easEditAssocToolbar assocToolbar;
	private StatusBar2 statusBar;
	private genericTableModel acctsModel;
	private genericTableModel usersModel;
	private genericTableModel printersModel;
	private easAssocTableModel assocModel;	
	private JScrollPane acctsScrollPane;
	private JScrollPane usersScrollPane;
	private JScrollPane printersScrollPane;
	private JScrollPane assocScrollPane;
	private Vector backup = null;
	private Vector addAssoc = null;
	private Vector delAssoc = null;
	private Vector currentAssoc = null;
	private Vector printAddAssoc = null;
	private Vector printerAuth = null;
	private Vector printers = null;
	private Vector accounts = null;
	private Vector users = null;
	private Vector userAssoc = null;
	private Vector failedPrinters = null;
	private Vector printersSetAuthFailed = null;
	private JbaHttp printerLink = null;	// the printer being sent authorization; cancel ends it
	private JLabel lblAccountID;
	private ListSelectionModel acctsSM;
	private ListSelectionModel printSM;
	private ListSelectionModel userSM;
	private ListSelectionModel assocSM;
	private EASSystemPanel sys = null;
	private boolean dirtyAssocs = false;
	private boolean dirtyPrinters = false;
	private boolean wasDirty = false;
	private boolean prevAssoc = false;
	private boolean tabChange = false;
	private boolean exitOnSave = false;
	private boolean printersOnly = false;
	private boolean authorizingPrinters = false;
	private boolean refreshAssoc = false;
	private boolean highliteFlag = false;
	private boolean importingFile = false;
	private int currentAssocSize = 0;
	private long authOID = 0;
	private long authNum = 0;
	private volatile boolean supportMsg = false;
	private Frame frame;
	private ImportLegacyDialog importDialog = null;

	public easEditAssocTab(Frame frame)
	{
		super();

		this.frame = frame;

		init(frame, null);
	}

	public easEditAssocTab(JFrame frame, EASSystemMenuBar menuBar)
	{
		super();

		this.frame = frame;

		init(frame, menuBar);
	}

	/**
	 * Build the components of this tab
	 * 
	 * @param menuBar
	 *            the menubar
	 */
	private void init(Frame frame, EASSystemMenuBar menuBar)
	{
		// The import dialog is shared through the base panel. One is created only if none exists,
		// and this tab registers as import tab 1.
		importDialog = getImportDialog();
		if (importDialog == null)
		{
			importDialog = new ImportLegacyDialog(frame);
			setImportDialog(importDialog);
		}
		importDialog.setImportLegacyTab(1, new ImportLegacyFile(this));
		addSystemDBListener(this);

		/* Create the toolbar with the association buttons */
		assocToolbar = new easEditAssocToolbar(this);

		/* create the account id */
		lblAccountID = new JLabel(UtilI18N.getText("AccountID") + "  ");
		/* read-only field showing the selected account id */
		accountIDField = new AlphaNumericTextField(MAX_ACCOUNT_ID_LEN);
		accountIDField.setEditable(false);

		GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.WEST;
		cons.weightx = 0.25;
		cons.weighty = 0.25;

		cons.gridx = 0;
		cons.gridy = 0;

		JPanel acctSpot = new XesPanel(3, 3, 3, 3, new GridBagLayout());
		acctSpot.add(lblAccountID);

		cons.gridx = 1;
		cons.gridy = 0;
		acctSpot.add(accountIDField, cons);

		cons.gridx = 0;
		cons.gridy = 1;

		JPanel accountID = new JPanel(new BorderLayout());
		accountID.add(assocToolbar, BorderLayout.NORTH);
		accountID.add(acctSpot, BorderLayout.CENTER);

		/* create an action listener for when a button is clicked */
		actionListener = new easAssocActionListener(this);

		JPanel panelStatus = new JPanel(new BorderLayout());

		statusBar = new StatusBar2(true, false);
		statusBar.setBorder(BorderFactory.createEmptyBorder());
		panelStatus.add(statusBar, BorderLayout.CENTER);

		/* create the accounts, users and printers table panel */
		JPanel middleTables = new JPanel(new GridLayout(1, 3));
		middleTables.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("CreateAssoc")));

		JPanel acctsSpot = createAcctsTable();
		acctsSM = acctsTable.getSelectionModel();
		acctsSM.addListSelectionListener(new JEventListener(this, "acctTableSelect", "valueChanged"));

		JPanel userSpot = createUsersTable();
		userSM = usersTable.getSelectionModel();
		userSM.addListSelectionListener(new JEventListener(this, "userTableSelect", "valueChanged"));

		JPanel printerSpot = createPrintersTable();
		printSM = printersTable.getSelectionModel();
		printSM.addListSelectionListener(new JEventListener(this, "printerTableSelect", "valueChanged"));

		JPanel assocSpot = createAssocTable();
		assocSM = assocTable.getSelectionModel();
		assocSM.addListSelectionListener(new JEventListener(this, "assocTableSelect", "valueChanged"));

		middleTables.add(acctsSpot);
		middleTables.add(userSpot);
		middleTables.add(printerSpot);

		JPanel centerSpot = new JPanel(new BorderLayout());
		centerSpot.add(middleTables, BorderLayout.NORTH);
		centerSpot.add(assocSpot, BorderLayout.CENTER);

		/* set the layout for the entire tab panel */
		setLayout(new BorderLayout());
		add(accountID, BorderLayout.NORTH);
		add(centerSpot, BorderLayout.CENTER);
		add(panelStatus, BorderLayout.SOUTH);
		assocToolbar.enableApplyButton(false);
		assocToolbar.enableDelButton(false);
		assocToolbar.enableAuthButton(false);

		statusSupport.addStatusBarListener(this);
		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this, false));
	}

	/**
	 * Show the file import dialog
	 */
	public void importAccXESFile(ActionEvent e)
	{
		importDialog.setImportLegacyFile(1);
		importDialog.showDialog();
	}

	/**
	 * Bring up the help screen
	 * 
	 * @param e
	 *            the Action Event
	 */
	public void OnHelp(ActionEvent e)
	{
		try
		{
			HelpViewer.showHelp("assoc.htm");
		}
		catch (Exception ex)
		{
			AppException appException = new AppException(4);
			appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
			appException.logStackTrace(SOURCE_CODE_VERSION);
			SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null, 1, 4);
		}
	}

	/**
	 * Placeholder for the change password dialog.
	 * 
	 * @param e
	 *            the Action Event
	 */
	public void OnChangePassword(ActionEvent e)
	{
		SwingAlert.showAlert("This should pop up the change password dialog", "AccXES EAS");
	}

	/**
	 * creates the table with the list of accounts
	 * 
	 * @return JPanel a panel with the scrollable table of all valid accounts
	 */
	private JPanel createAcctsTable()
	{
		JPanel returnPanel = new JPanel();
		acctsModel = new genericTableModel(acctgColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		acctsTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		acctsTable.setModel(acctsModel);
		acctsScrollPane = new JScrollPane(acctsTable);
		// The preferred height fits INITIAL_ROW_COUNT rows, each a row height plus the vertical
		// spacing. For example, a row height of 16 and spacing of 1 give 170 pixels.
		acctsTable.setPreferredScrollableViewportSize(new Dimension(acctsTable.getColumnModel()
				.getTotalColumnWidth(), INITIAL_ROW_COUNT
				* (acctsTable.getRowHeight() + acctsTable.getIntercellSpacing().height)));
		acctsTable.setRowSelectionAllowed(true);
		acctsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		returnPanel.setLayout(new BorderLayout());
		returnPanel.add(acctsScrollPane, BorderLayout.CENTER);

		return returnPanel;
	}

	/**
	 * creates the table with the list of users
	 * 
	 * @return JPanel a panel with the scrollable table of all valid users.
	 */
	private JPanel createUsersTable()
	{
		JPanel returnPanel = new JPanel();
		usersModel = new genericTableModel(userColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		usersTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		usersTable.setModel(usersModel);
		usersScrollPane = new JScrollPane(usersTable);
		usersTable.setPreferredScrollableViewportSize(new Dimension(usersTable.getColumnModel()
				.getTotalColumnWidth(), INITIAL_ROW_COUNT
				* (usersTable.getRowHeight() + usersTable.getIntercellSpacing().height)));
		usersTable.setRowSelectionAllowed(true);
		usersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		returnPanel.setLayout(new BorderLayout());
		returnPanel.add(usersScrollPane, BorderLayout.CENTER);

		if (users == null)
		{
			users = new Vector();
		}

		return returnPanel;
	}

	/**
	 * creates the table with the list of printers
	 * 
	 * @return JPanel a panel with the scrollable table of all valid printers.
	 */
	private JPanel createPrintersTable()
	{
		JPanel returnPanel = new JPanel();

		printersModel = new genericTableModel(printerColumnNames, new Object[0][SINGLE_COLUMN_COUNT]);
		printersTable = new JTable(INITIAL_ROW_COUNT, SINGLE_COLUMN_COUNT);
		printersTable.setModel(printersModel);
		printersScrollPane = new JScrollPane(printersTable);
		printersTable.setPreferredScrollableViewportSize(new Dimension(printersTable.getColumnModel()
				.getTotalColumnWidth(), INITIAL_ROW_COUNT
				* (printersTable.getRowHeight() + printersTable.getIntercellSpacing().height)));
		printersTable.setRowSelectionAllowed(true);
		printersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		returnPanel.setLayout(new BorderLayout());
		returnPanel.add(printersScrollPane, BorderLayout.CENTER);

		return returnPanel;
	}

	/**
	 * creates the bottom table list of associated accounts to users and print queues
	 * 
	 * @return JPanel a panel with the scrollable table of all valid account to user associations
	 */
	private JPanel createAssocTable()
	{
		JPanel returnPanel = new JPanel();

		assocModel = new easAssocTableModel();

		assocTable = new JTable(assocModel);
		assocScrollPane = new JScrollPane(assocTable);

		assocTable.setPreferredScrollableViewportSize(new Dimension(assocTable.getColumnModel()
				.getTotalColumnWidth(), INITIAL_ROW_COUNT
				* (assocTable.getRowHeight() + assocTable.getIntercellSpacing().height)));

		assocTable.setRowSelectionAllowed(true);
		assocTable
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		assocTable.getTableHeader().setReorderingAllowed(false);
		assocTable.addMouseListener(this);
		assocTable.addKeyListener(this);

		returnPanel.setLayout(new BorderLayout());

		returnPanel.setBorder(BorderFactory
				.createTitledBorder(UtilI18N.getText("CurrentAssoc")));
		returnPanel.add(assocScrollPane, BorderLayout.CENTER);
		return returnPanel;
	}

	/**
	 * Starts populating the tables; the printers are read first and each display step requests
	 * the next table
	 * 
	 */
	public void populateTables()
	{
		populatePrintersTable();
	}

	/**
	 * Populate the Users Table from the database
	 * 
	 */
	private void populateUserTable()
	{
		openTheDatabase();
		retrieveUsersDbRecords(this);
	}

	/**
	 * Populate the Accounts Table from the database
	 * 
	 */
	private void populateAccountsTable()
	{
		openTheDatabase();
		retrieveAccountsDbRecords(this);
	}

	/**
	 * Populate the printers table from the database
	 * 
	 */
	private void populatePrintersTable()
	{
		openTheDatabase();
		retrievePrintersDbRecords(this);
	}

	/**
	 * Populate the assoc table from the database
	 * 
	 */
	private void populateAssocTable(String printerName, String account)
	{
		openTheDatabase();
		retrieveAssocDbRecords(this, printerName, account);
	}

	/**
	 * Get the next OID for the assoc table
	 * 
	 */
	private void getNextAuthOID(long authNum)
	{
		/* if there are associations get the max oid, otherwise start at 1 */
		if (authNum > 0)
		{
			openTheDatabase();
			retrieveMaxAssocOID(this);
		}
		else
		{
			authOID = 1;
			addAuthsToDB(authOID);
		}
	}

	/**
	 * Add the records to the database
	 * 
	 */
	private void addAuthsToDB(long authOID)
	{
		try
		{
			/* create the printer auth objects */
			convertAssoc();

			// Under the limit the records are written. At the limit the limit message is shown
			// and the converted list discarded, while the pending rows stay.
			boolean okayToAdd = !isMaxAssociationsReached(printAddAssoc.size());
			if (okayToAdd == true)
			{
				openTheDatabase();
				addAssocRecordsToDatabase(printAddAssoc);
				commitDBTransaction();
				closeTheDatabase();
				clearAssocTable();

				if (addAssoc != null)
				{
					addAssoc.removeAllElements();
					addAssoc.clear();
					addAssoc = null;
				}
				if (printAddAssoc != null)
				{
					printAddAssoc.removeAllElements();
					printAddAssoc.clear();
					printAddAssoc = null;
				}
				currentAssocSize = 0;
				if (currentAssoc != null)
				{
					currentAssoc.removeAllElements();
					currentAssoc = null;
				}
				// Once the rows are written they are no longer pending. The printers now need the
				// new associations sent, so the auth state is marked dirty.
				dirtyAssocs = false;
				updateAssocTable();
				dirtyPrinters = true;
				setPrinterChanged(true);
				wasDirty = dirtyPrinters;
			}
			else
			{
				SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"), DIALOG_TITLE, 1, 4);
				if (printAddAssoc != null)
				{
					printAddAssoc.removeAllElements();
					printAddAssoc.clear();
					printAddAssoc = null;
				}
			}

		}
		catch (InterruptedException iex)
		{
			if (printAddAssoc != null)
			{
				printAddAssoc.removeAllElements();
				printAddAssoc.clear();
				printAddAssoc = null;
			}
		}
	}

	/**
	 * Convert the jtable values to their corresponding assoc table entry
	 * 
	 */
	private void convertAssoc() throws InterruptedException
	{
		NewAssoc newAssoc = null;
		AuthPK newAuth = null;

		if (printAddAssoc == null)
		{
			printAddAssoc = new Vector();

		}
		if ((printAddAssoc != null) && (addAssoc != null))
		{
			for (int k = 0; k < addAssoc.size(); k++)
			{
				operationInterruptedCheck("convertAssoc");
				newAssoc = (NewAssoc) addAssoc.elementAt(k);

				String prntName = newAssoc.getPrinterName();
				String acctID = newAssoc.getAccount();
				String userID = newAssoc.getUser();

				// Post-increment: this row takes the current value and the next row takes the
				// value after it.
				long oid = authOID++;
				newAuth = new AuthPK(oid, prntName, acctID, userID, false);
				printAddAssoc.addElement(newAuth);
			}
		}
	}

	/**
	 * Remove the deleted associations from the database
	 * 
	 */
	private void removeAuthsFromDB() throws InterruptedException
	{
		for (int i = 0; i < delAssoc.size(); i++)
		{
			operationInterruptedCheck("removeAuthsFromDB");
		}
		openTheDatabase();
		deleteAssocDbRecords(delAssoc);
		closeTheDatabase();
		// Stored associations changed, so the printers need new authorization and the auth button
		// is enabled.
		dirtyPrinters = true;
		assocToolbar.enableAuthButton(true);
		if (delAssoc != null)
		{
			delAssoc.removeAllElements();
			delAssoc.clear();
			delAssoc = null;
		}
		if (isDirtyAssocs())
			dirtyAssocs = true;
		else
			dirtyAssocs = false;
	}

	/**
	 * Starts writing the new associations to the database
	 * 
	 */
	public void applyChangesToDatabase(ActionEvent e)
	{
		assocToolbar.enableApplyButton(false);
		assocToolbar.enableDelButton(false);
		if (isDirtyAssocs())
		{
			/* Get the number of assocs in the database */
			openTheDatabase();
			getNumAssocs(this);
		}
		else
		{
			dirtyAssocs = false;
			assocToolbar.enableApplyButton(false);
			assocToolbar.enableAuthButton(true);
		}
	}

	/**
	 * The user creates the assocs they want to add
	 * 
	 */
	public void addAssocToList(ActionEvent e) throws InterruptedException
	{
		boolean validAssoc = true;

		int userCount = usersTable.getSelectedRowCount();
		int printerCount = printersTable.getSelectedRowCount();

		int selectedAccounts[] = acctsTable.getSelectedRows();
		int selectedUsers[] = usersTable.getSelectedRows();
		int selectedPtrs[] = printersTable.getSelectedRows();

		Vector addNewAuths = new Vector();
		int dupCount = 0;

		int acctPos = acctsTable.getSelectedRow();
		int acctCnt = acctsTable.getSelectedRowCount();

		/* process any accounts */
		for (int ac = 0; ac < acctCnt; ac++)
		{
			operationInterruptedCheck("addAssocToList");

			String account = (String) acctsTable.getValueAt(selectedAccounts[ac], 0);

			if (account.equals(""))
			{
				SwingAlert.showAlert(UtilI18N.getText("Msg.BlankAcctNameField"), DIALOG_TITLE, 1, 4);
				validAssoc = false;
			}
			else
				accountIDField.setText(account);

			// This check runs inside the account loop, so the message can appear once for each
			// selected account.
			if (printerCount <= 0)
			{
				SwingAlert.showAlert(UtilI18N.getText("Msg.SelectPrinters"), DIALOG_TITLE, 1, 4);
				validAssoc = false;
			}

			if (userCount > 0)
			{
				int firstDupRow = -1;
				int lastDupRow = -1;

				/*
				 * collect each selected user and printer pair that is not already in the
				 * association table; duplicates are highlighted and counted
				 */
				for (int i = 0; i < userCount; i++)
				{
					String userId = (String) usersTable.getValueAt(selectedUsers[i], 0);

					for (int k = 0; k < printerCount; k++)
					{
						String printerName = (String) printersTable
								.getValueAt(selectedPtrs[k], 0);
						int assocCount = assocTable.getRowCount();

						// An empty association table cannot hold duplicates, so every pair is
						// added directly.
						if (assocCount > 0)
						{
							for (int j = 0; j < assocCount; j++)
							{
								String printer = (String) assocModel.getValueAt(j, 2);
								String accountID = (String) assocModel.getValueAt(j, 0);
								String userAuth = (String) assocModel.getValueAt(j, 1);

								// A duplicate needs all three columns to match. The same user and
								// printer under a different account is a new association.
								if (userAuth.equals(userId) && printer.equals(printerName)
										&& accountID.equals(account))
								{
									validAssoc = false;
									if (firstDupRow < 0)
										firstDupRow = j;
									lastDupRow = j;

									scrollToRow(firstDupRow, lastDupRow, assocTable,
											assocModel);
									// Ends the scan at the first match. validAssoc stays false, so
									// the pair counts as a duplicate.
									j = assocCount;
								}
								else
									validAssoc = true;
							}
							if (validAssoc == true)
							{
								NewAssoc newAuth = new NewAssoc(printerName, account, userId, true);
								addNewAuths.addElement(newAuth);
								// This is reset so the next pair starts as not yet validated.
								validAssoc = false;
							}
							else
							{
								dupCount++;
							}
						}
						else
						{
							NewAssoc newAuth = new NewAssoc(printerName, account, userId, true);
							addNewAuths.addElement(newAuth);
						}
					}
				}
			}
			else
			{
				SwingAlert.showAlert(UtilI18N.getText("Msg.SelectUserToAssoc"), DIALOG_TITLE, 1, 4);
				validAssoc = false;
			}
			acctPos++;
		}

		// Duplicates share one alert after all accounts are processed, whatever their number.
		if (dupCount > 0)
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.UserAssocDup"), DIALOG_TITLE, 1, 4);
		}

		if ((addNewAuths != null) && (addNewAuths.size() > 0))
		{
			if (addAssoc == null)
				addAssoc = new Vector();

			for (int k = 0; k < addNewAuths.size(); k++)
			{
				operationInterruptedCheck("addAssocToList");
				addAssoc.addElement(addNewAuths.elementAt(k));
			}

			// The table is rebuilt from currentAssoc plus all pending rows, not only the rows just
			// added.
			displayNewAssoc(addAssoc);

			addNewAuths.removeAllElements();
			addNewAuths = null;
			assocToolbar.enableApplyButton(true);
			dirtyAssocs = true;
		}
	}

	/**
	 * Remove selected associations on the assoc table
	 * 
	 */
	public void removeAssocFromDB(ActionEvent e)
	{
		int delCount = assocTable.getSelectedRowCount();

		int selectedAssoc[] = assocTable.getSelectedRows();
		boolean newDeletes = false;
		boolean oldDeletes = false;

		if (delCount > 0)
		{
			int answer = SwingAlert.showAlert(UtilI18N.getText("?.DeleteAssoc"), DIALOG_TITLE, 12, 2);

			if (answer == 8)
			{
				try
				{
					if (spew != null)
					{
						System.err.println("Number of associations to delete: " + delCount);
					}
					int position = assocTable.getSelectedRow();

					for (int i = 0; i < delCount; i++)
					{
						operationInterruptedCheck("removeAssocFromDB");
						boolean matchFound = false;
						if (spew != null)
						{
							System.err.println("EASASSOCPANEL: selected position to delete is: "
									+ position);
						}

						int addSize = 0;

						if (addAssoc != null)
							addSize = addAssoc.size();

						if (position >= 0)
						{
							String account = (String) assocTable.getValueAt(selectedAssoc[i], 0);
							String userId = (String) assocTable.getValueAt(selectedAssoc[i], 1);
							String printerName = (String) assocTable.getValueAt(selectedAssoc[i], 2);

							/*
							 * look for the row among the new associations first, then among the
							 * ones already in the database
							 */
							if (spew != null)
							{
								System.err.println("Looking for association to delete " + userId);
							}

							// Pending rows are searched first, so a row that is both pending and
							// stored is removed only from the pending list on this pass.
							matchFound = searchNewAssociations(printerName, account, userId);

							if (matchFound)
								newDeletes = true;

							if (spew != null)
							{
								System.err.println("VALUE OF MATCH FOUND" + matchFound);
								if (currentAssoc != null)
									System.err.println("current association size is: "
											+ currentAssoc.size());
							}

							/* If no match in the new association continue */
							if ((matchFound == false) && (currentAssoc != null))
							{
								matchFound = searchOldAssociations(printerName, account, userId);
							}
						}
					}
				}
				catch (InterruptedException iex)
				{
					if (delAssoc != null)
					{
						delAssoc.removeAllElements();
						delAssoc.clear();
						delAssoc = null;
					}
				}
			}

			/* delete the selected associations that are already in the database */
			if ((delAssoc != null) && (delAssoc.size() > 0))
			{
				deleteTheAssoc();
				oldDeletes = true;

			}
			// After a database delete, the accounts are reselected so the table is reloaded from
			// the database.
			if (oldDeletes == true)
			{
				updateAfterSetAuth();
			}
			else
			{
				if ((oldDeletes == false) && (newDeletes == true))
				{
					try
					{
						displayNewAssoc(addAssoc);
						openTheDatabase();
						closeTheDatabase();
					}
					catch (InterruptedException e1)
					{

					}
				}
			}
		}
		else
		{
			clearAssocTable();
		}
	}

	/**
	 * Search the associations added to the table for this row that the user wants to delete.
	 * 
	 * @param printerName
	 *            Name of the printer in this row
	 * @param account
	 *            Name of the account in this row
	 * @param userId
	 *            Name of the user id in this row
	 * 
	 * @return boolean true if the value is found
	 */
	private boolean searchNewAssociations(String printerName, String account, String userId)
	{
		int j;
		boolean matchFound = false;

		if (addAssoc != null)
		{
			int addSize = addAssoc.size();

			for (j = 0; j < addSize; j++)
			{
				NewAssoc matchAssoc = (NewAssoc) addAssoc.elementAt(j);
				String printer = matchAssoc.getPrinterName();
				String accountID = matchAssoc.getAccount();
				String user = matchAssoc.getUser();

				if (user.equals(userId))
				{
					if (printer.equals(printerName))
					{
						if (accountID.equals(account))
						{
							matchFound = true;
							if (spew != null)
							{
								System.err.println("FOUND IT !!!");
								System.err.println("add association size is: " + addAssoc.size());
							}
							addAssoc.removeElementAt(j);
							if (spew != null)
							{
								System.err.println("REMOVED IT !!!");
								System.err.println("add association size is: " + addAssoc.size());
							}
							if (addAssoc != null)
								addSize = addAssoc.size();
							if (addSize == 0)
								dirtyAssocs = false;
							// Setting j to the new size ends the loop after the first removal.
							j = addSize;
						}
					}
				}
			}
		}
		return matchFound;
	}

	/**
	 * Search the associations already in the database for this row that the user wants to delete.
	 * 
	 * @param printerName
	 *            Name of the printer in this row
	 * @param account
	 *            Name of the account in this row
	 * @param userId
	 *            Name of the user id in this row
	 * 
	 * @return boolean true if the value is found
	 */
	private boolean searchOldAssociations(String printerName, String account, String userId)
	{
		int k;
		boolean matchFound = false;
		int currentAssocSize = 0;

		if (currentAssoc != null)
			currentAssocSize = currentAssoc.size();

		for (k = 0; k < currentAssocSize; k++)
		{
			if (spew != null)
			{
				System.err.println(" The size of the current associations is: "
						+ currentAssocSize);
			}
			AuthPK matchAuth = (AuthPK) currentAssoc.elementAt(k);
			String printer = matchAuth.getPrinterName();
			String accountID = matchAuth.getAccountId();
			String user = matchAuth.getUserId();
			if (user.equals(userId))
			{
				if (printer.equals(printerName))
				{
					if (accountID.equals(account))
					{
						matchFound = true;
						if (spew != null)
						{
							System.err.println("EASASSOCPANEL: found association to delete.");
						}
						if (delAssoc == null)
						{
							delAssoc = new Vector();
						}
						AuthPK delAuth = (AuthPK) currentAssoc.elementAt(k);
						delAssoc.addElement(delAuth);
						currentAssoc.removeElementAt(k);

						currentAssocSize--;
						// The loop stops after one match, so the shortened list is not walked
						// further.
						k = currentAssocSize;
					}
				}
			}
		}
		return matchFound;
	}

	/**
	 * Delete the collected associations from the database
	 * 
	 */
	private void deleteTheAssoc()
	{

		if (spew != null)
		{
			System.err.println("DELETING ASSOCIATIONS IN THE DATABASE");
		}
		try
		{
			removeAuthsFromDB();
			setPrinterChanged(true);
			assocToolbar.enableDelButton(false);
		}
		catch (InterruptedException iex)
		{
			if (delAssoc != null)
			{
				delAssoc.removeAllElements();
				delAssoc.clear();
				delAssoc = null;
			}
		}
	}

	/**
	 * The user can decide when they want to update all the printers with the current
	 * associations/accounts
	 * 
	 */
	public void setPrinterAuthorization(ActionEvent e)
	{
		setCancelOverride(true);
		openTheDatabase();
		sendSetAuthToPrinters(this);
		closeTheDatabase();
	}

	/**
	 * Reset value ready for a new file to be opened.
	 * 
	 */
	public void cleanUp()
	{
		setAccountName("");
		clearPrintersTable();
		clearAccountsTable();
		clearUsersTable();
		clearAssocTable();
		dirtyAssocs = false;
		dirtyPrinters = false;
		wasDirty = false;

		if (currentAssoc != null)
		{
			currentAssoc.clear();
			currentAssoc = null;
		}
	}

	/**
	 * Reset the Association table
	 * 
	 */
	public void clearAssocTable()
	{
		if (addAssoc != null)
		{
			addAssoc.removeAllElements();
			addAssoc.clear();
			addAssoc = null;
		}

		assocModel.clearTableData();
		assocTable.removeAll();

		if (!dirtyAssocs)
		{
			assocToolbar.enableApplyButton(false);
		}
		assocToolbar.enableDelButton(false);
	}

	/**
	 * Reset the Accounts table
	 * 
	 */
	public void clearAccountsTable()
	{
		if (accounts != null)
		{
			accounts.removeAllElements();
			accounts.clear();
			accounts = null;
		}
		acctsModel.clearTableData();

	}

	/**
	 * Reset the Users table
	 * 
	 */
	public void clearUsersTable()
	{
		if (users != null)
		{
			users.removeAllElements();
			users.clear();
			users = null;
		}
		usersModel.clearTableData();
	}

	/**
	 * Reset the Printer table
	 * 
	 */
	public void clearPrintersTable()
	{
		if (printers != null)
		{
			printers.removeAllElements();
			printers.clear();
			printers = null;
		}
		printersModel.clearTableData();
	}

	/**
	 * There was a change in the printer name so go through the assoc vectors and change them
	 * accordingly
	 * 
	 * @param oldName
	 *            old printer name
	 * @param newName
	 *            new printer name
	 */
	public void changePrinterName(String oldName, String newName) throws InterruptedException
	{
		int numAssocRows = assocTable.getRowCount();

		if (numAssocRows > 0)
		{
			// String is immutable, so these trim calls do not change the names. The comparison
			// uses the untrimmed uppercase text.
			oldName.trim();
			String oldUCName = oldName.toUpperCase();

			NewAssoc newAssoc = null;
			AuthPK currAssoc = null;

			if ((addAssoc != null) && (addAssoc.size() > 0))
			{
				for (int i = 0; i < addAssoc.size(); i++)
				{
					newAssoc = (NewAssoc) addAssoc.elementAt(i);
					String prntName = newAssoc.getPrinterName();
					prntName.trim();

					String upperCasePrinter = prntName.toUpperCase();

					if (upperCasePrinter.compareTo(oldUCName) == 0)
					{
						newName.trim();
						newAssoc.setPrinterName(newName);
						addAssoc.setElementAt(newAssoc, i);
					}
				}
			}

			if ((currentAssoc != null) && (currentAssoc.size() > 0))
			{
				for (int i = 0; i < currentAssoc.size(); i++)
				{
					currAssoc = (AuthPK) currentAssoc.elementAt(i);
					String prntName = currAssoc.getPrinterName();
					prntName.trim();

					String upperCasePrinter = prntName.toUpperCase();

					if (upperCasePrinter.compareTo(oldUCName) == 0)
					{
						newName.trim();
						currAssoc.setPrinterName(newName);
						currentAssoc.setElementAt(currAssoc, i);
					}
				}
			}

			updateAssocWindow(currentAssoc);
		}
	}

	/**
	 * Sets the text of the account id field
	 * 
	 * @param acctString
	 *            the account id to show
	 */
	public void setAccountName(String acctString)
	{
		accountIDField.setText(acctString);
	}

	/**
	 * Display the accounts read from the database
	 * 
	 * @param accounts
	 *            the account records
	 */
	public void displayAccounts(Vector accounts) throws InterruptedException
	{
		// defineCnt counts the three display steps of a load, which are printers, users and
		// accounts. Missing-definition notes collect in defineMsg and show as one alert once the
		// third step has run.
		defineCnt++;

		if (accounts.size() > 0)
		{
			Object queueData[][] = new Object[accounts.size()][SINGLE_COLUMN_COUNT];

			for (int j = 0; j < accounts.size(); j++)
			{
				operationInterruptedCheck("displayAccounts");
				AccountPK queueEntry = (AccountPK) accounts.elementAt(j);
				queueData[j][0] = queueEntry.getAccountId();
				// The full array is set again on every pass, so the table ends with all accounts
				// once the loop finishes.
				acctsModel.setData(queueData);
				accountIDField.setText("");
			}

			// Shown associations whose account, user or printer no longer exists are dropped from
			// the pending rows. The associations for the accounts still shown are then requested
			// again.
			if (assocTable.getRowCount() > 0)
			{
				validateDisplayedAssociations();
				Vector acctList = new Vector();
				if (acctList != null)
				{
					getAccountList(acctList);
				}

				if (spew != null)
				{
					System.err.println("EASASSOCTAB: accountList Size " + acctList.size());
				}

				if (currentAssoc != null)
				{
					currentAssoc.removeAllElements();
					currentAssoc.clear();
					currentAssoc = null;
				}

				updateDisplay();

				if (acctList.size() > 0)
				{
					System.err.println("CALLING GET ASSOC FROM DISPLAY ACCT");
					getAccountAssociations(acctList);
				}
				else
				{
					// This branch is reached only when the table has rows but yields no account
					// id.
					if (addAssoc.size() > 0)
					{
						displayNewAssoc(addAssoc);
					}
					else
					{
						clearAssocTable();
					}
				}
			}
			else
			{
				clearAssocTable();
			}
		}
		else
		{
			acctsModel.clearTableData();
			accountIDField.setText("");
			// clear the list of associations
			if (addAssoc != null)
			{
				addAssoc.removeAllElements();
				addAssoc.clear();
				addAssoc = null;
				dirtyAssocs = false;
			}
			clearAssocTable();
			if (defineMsg == null)
			{
				defineMsg = UtilI18N.getText("Msg.DefineAccounts") + ls;
			}
			else
			{
				defineMsg += UtilI18N.getText("Msg.DefineAccounts") + ls;
			}
		}
		if (defineCnt >= 3)
		{
			if (defineMsg != null)
				SwingAlert.showAlert(defineMsg, DIALOG_TITLE, 1, 4);
			defineCnt = 0;
			defineMsg = null;
		}
	}

	/**
	 * Place the printers read from the database into the printers table, then request the users
	 * 
	 * @param printers
	 *            the printer records
	 */
	private void displayPrinters(Vector printers) throws InterruptedException
	{
		defineCnt++;

		if (printers.size() > 0)
		{
			Object tableData[][] = new Object[printers.size()][SINGLE_COLUMN_COUNT];

			for (int j = 0; j < printers.size(); j++)
			{
				operationInterruptedCheck("displayPrinters");
				PrinterPK queueEntry = (PrinterPK) printers.elementAt(j);
				tableData[j][0] = queueEntry.getPrinterName();
			}
			printersModel.setData(tableData);
		}
		else
		{
			clearPrintersTable();
			clearAssocTable();
			if (addAssoc != null)
			{
				addAssoc.removeAllElements();
				addAssoc.clear();
				addAssoc = null;
				dirtyAssocs = false;
			}
			if (defineMsg == null)
			{
				defineMsg = UtilI18N.getText("Msg.DefinePrinters") + ls;
			}
			else
			{
				defineMsg += UtilI18N.getText("Msg.DefinePrinters") + ls;
			}
		}
		// Chains the load: the users are requested only after the printers are shown.
		populateUserTable();

		if (defineCnt >= 3)
		{
			if (defineMsg != null)
				SwingAlert.showAlert(defineMsg, DIALOG_TITLE, 1, 4);
			defineCnt = 0;
			defineMsg = null;
		}
	}

	/**
	 * Place the users read from the database into the users table, then request the accounts
	 * 
	 * @param users
	 *            the user records
	 */
	private void displayUsers(Vector users) throws InterruptedException
	{
		defineCnt++;

		Object queueData[][] = new Object[users.size()][SINGLE_COLUMN_COUNT];

		if (users.size() > 0)
		{
			for (int j = 0; j < users.size(); j++)
			{
				operationInterruptedCheck("displayUsers");
				UserPK queueEntry = (UserPK) users.elementAt(j);
				queueData[j][0] = queueEntry.getUserId();
			}
			usersModel.setData(queueData);
		}
		else
		{
			// clear the list of associations
			if (addAssoc != null)
			{
				addAssoc.removeAllElements();
				addAssoc.clear();
				addAssoc = null;
				dirtyAssocs = false;
			}
			clearAssocTable();
			clearUsersTable();

			if (defineMsg == null)
			{
				defineMsg = UtilI18N.getText("Msg.DefineUsers") + ls;
			}
			else
			{
				defineMsg += UtilI18N.getText("Msg.DefineUsers") + ls;
			}
		}
		// Chains the load: the accounts are requested only after the users are shown.
		populateAccountsTable();

		if (defineCnt >= 3)
		{
			if (defineMsg != null)
				SwingAlert.showAlert(defineMsg, DIALOG_TITLE, 1, 4);
			defineCnt = 0;
			defineMsg = null;
		}

	}

	/**
	 * Display the current associations
	 * 
	 * @param assoc
	 *            the current associations for the selected accounts
	 * @throws InterruptedException
	 */
	private void displayAssoc(Vector assoc) throws InterruptedException
	{
		int rc = assocTable.getRowCount();

		if (rc > 0)
		{
			assocModel.clearTableData();
			assocTable.removeAll();
		}

		// With a null argument, currentAssocSize keeps its earlier value.
		if (assoc != null)
			currentAssocSize = assoc.size();

		if (currentAssocSize > 0)
		{
			prevAssoc = true;
			Object queueData[][] = new Object[currentAssocSize][ASSOC_COLUMN_COUNT];

			for (int j = 0; j < currentAssocSize; j++)
			{
				operationInterruptedCheck("displayAssoc");

				boolean dbNote = false;

				AuthPK queueEntry = (AuthPK) assoc.elementAt(j);
				if (currentAssoc == null)
				{
					currentAssoc = new Vector();
				}
				currentAssoc.addElement(queueEntry);
				queueData[j][0] = queueEntry.getAccountId();
				queueData[j][2] = queueEntry.getPrinterName();
				queueData[j][1] = queueEntry.getUserId();
				queueData[j][3] = new Boolean(dbNote);
				queueData[j][4] = new Boolean(!queueEntry.getPrinterNote());

				if (dirtyPrinters == false)
				{
					boolean prtNote = !queueEntry.getPrinterNote();

					if (prtNote)
					{
						dirtyPrinters = true;
						assocToolbar.enableAuthButton(true);
					}
				}
			}
			assocModel.clearTableData();
			assocModel.setData(queueData);
			// A save started on exit resumes the exit once the saved rows are back on screen.
			if (exitOnSave)
			{
				exitAfterSave();
			}

			// With no account selected, the accounts in the table are reselected later on the
			// event thread.
			if (acctsTable.getSelectedRowCount() == 0)
				updateAfterSetAuth();
		}
		else
		{
			clearAssocTable();
		}
	}

	/**
	 * Display the new associations that weren't in the database also display the previous
	 * associations.
	 * 
	 * @throws InterruptedException
	 */
	private void displayNewAssoc(Vector newAssoc) throws InterruptedException
	{
		int rc = assocTable.getRowCount();

		if (rc > 0)
		{
			assocModel.clearTableData();
			assocTable.removeAll();
		}

		int assocSize;
		int numRows = 0;

		if (newAssoc != null)
			assocSize = newAssoc.size();
		else
			assocSize = 0;

		if (currentAssoc != null)
			currentAssocSize = currentAssoc.size();

		if (currentAssocSize > 0)
		{
			numRows = currentAssocSize + assocSize;
		}
		else
		{
			numRows = assocSize;
		}

		if (numRows > 0)
		{
			Object queueData[][] = new Object[numRows][ASSOC_COLUMN_COUNT];

			int i, j;

			if (currentAssoc != null)
			{
				boolean dbNote = false;

				for (i = 0; i < currentAssocSize; i++)
				{
					operationInterruptedCheck("displayNewAssoc");

					AuthPK queueEntry = (AuthPK) currentAssoc.elementAt(i);
					queueData[i][0] = queueEntry.getAccountId();
					queueData[i][2] = queueEntry.getPrinterName();
					queueData[i][1] = queueEntry.getUserId();
					queueData[i][3] = new Boolean(dbNote);
					queueData[i][4] = new Boolean(!queueEntry.getPrinterNote());
				}
			}

			j = 0;

			for (i = currentAssocSize; i < numRows; i++)
			{
				boolean dbNote = true;
				boolean prtNote = false;

				operationInterruptedCheck("displayNewAssoc");

				if ((j < assocSize) && (newAssoc != null))
				{
					NewAssoc queueEntry = (NewAssoc) newAssoc.elementAt(j);

					queueData[i][0] = queueEntry.getAccount();
					queueData[i][2] = queueEntry.getPrinterName();
					queueData[i][1] = queueEntry.getUser();
					queueData[i][3] = new Boolean(dbNote);
					queueData[i][4] = new Boolean(prtNote);

					j++;
				}
			}

			assocModel.clearTableData();
			assocModel.setData(queueData);

			if (newAssoc != null)
				assocToolbar.enableApplyButton(true);
		}
		else
		{
			SwingAlert.showAlert(UtilI18N.getText("Msg.NoCurrentAssoc"), DIALOG_TITLE, 1, 1);
		}
	}

	/**
	 * Place the current configuration into a table
	 */
	private void updateAssocWindow(Vector updatedAssoc) throws InterruptedException
	{

		int assocSize;
		int addSize = 0;
		int j = 0;
		int numRows = 0;

		if (addAssoc != null)
			addSize = addAssoc.size();

		if (updatedAssoc != null)
		{
			assocSize = updatedAssoc.size();
			currentAssocSize = assocSize;
			currentAssoc = updatedAssoc;
		}
		else
			assocSize = 0;

		if (addSize > 0)
			numRows = addSize + assocSize;
		else
			numRows = assocSize;

		if (numRows > 0)
		{
			Object queueData[][] = new Object[numRows][ASSOC_COLUMN_COUNT];
			int i;

			if (updatedAssoc != null)
			{
				boolean dbNote = false;

				for (i = 0; i < currentAssocSize; i++)
				{
					operationInterruptedCheck("updateAssocWindow");
					AuthPK queueEntry = (AuthPK) updatedAssoc.elementAt(i);
					queueData[i][0] = queueEntry.getAccountId();
					queueData[i][2] = queueEntry.getPrinterName();
					queueData[i][1] = queueEntry.getUserId();
					queueData[i][3] = new Boolean(dbNote);
					queueData[i][4] = new Boolean(!queueEntry.getPrinterNote());
				}
			}

			j = 0;

			for (i = assocSize; i < numRows; i++)
			{
				boolean dbNote = true;
				boolean prtNote = false;

				operationInterruptedCheck("updateAssocWindow");

				if ((j < addSize) && (addAssoc != null))
				{

					NewAssoc queueEntry = (NewAssoc) addAssoc.elementAt(j);
					queueData[i][0] = queueEntry.getAccount();
					queueData[i][2] = queueEntry.getPrinterName();
					queueData[i][1] = queueEntry.getUser();
					queueData[i][3] = new Boolean(dbNote);
					queueData[i][4] = new Boolean(prtNote);

					j++;
				}
			}

			assocModel.clearTableData();
			assocModel.setData(queueData);

			if (addAssoc != null)
			{
				assocToolbar.enableApplyButton(true);
				if (acctsTable.getSelectedRowCount() == 0)
					updateAfterSetAuth();
			}
		}
	}

	/**
	 * Retrieve the current association or associations in the database
	 * 
	 * @param accountID
	 */
	private void getAccountAssociations(String printerID, String accountID)
	{
		openTheDatabase();
		retrieveAssocDbRecords(this, printerID, accountID);
	}

	/**
	 * @param accounts
	 */
	private void getAccountAssociations(Vector accounts)
	{
		openTheDatabase();
		retrieveAssocDbRecords(this, accounts);
	}

	/**
	 * @param accountID
	 */
	private void getThisAccountsAssociations(String accountID)
	{
		openTheDatabase();
		retrieveAssocDbRecords(this, accountID);
	}

	/**
	 * Collect the names of all the highlighted accounts
	 * 
	 * @param accountNames
	 *            List of account names
	 */
	private void getHighlightedAccounts(Vector accountNames)
	{
		int acctCount = acctsTable.getSelectedRowCount();

		if (acctCount > 0)
		{
			int position = acctsTable.getSelectedRow();
			int selections[] = acctsTable.getSelectedRows();

			String accountId = (String) acctsTable.getValueAt(position, 0);
			accountIDField.setText(accountId);

			for (int i = 0; i < acctCount; i++)
			{
				String account = (String) acctsTable.getValueAt(selections[i], 0);
				accountNames.addElement(account);
			}
		}
		else
		{
			clearAssocTable();
		}
	}

	/**
	 * Later on the event thread, select the accounts shown in the association table so the
	 * associations get refreshed
	 */
	private void updateAfterSetAuth()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Vector acctList = new Vector();
				if (acctList != null)
				{
					getAccountList(acctList);

					if (acctList.size() > 0)
					{
						int numAccts = acctsTable.getRowCount();
						if (numAccts > 0)
						{
							for (int i = 0; i < acctList.size(); i++)
							{
								String acct = (String) acctList.elementAt(i);
								acct.trim();
								// Only the first matching row is selected for each account, and j
								// is moved to the end to stop the inner loop.
								for (int j = 0; j < numAccts; j++)
								{
									String accountId = (String) acctsTable.getValueAt(j, 0);
									accountId.trim();
									if (acct.equals(accountId))
									{
										if (spew != null)
										{
											System.err.println("ADDING THIS STRING TO LIST AND NO "
													+ accountId + " " + j);
										}
										// While highliteFlag is true, acctTableSelect ignores
										// these programmatic selections. Without it, each row
										// added would start its own reload.
										highliteFlag = true;
										acctsTable.addRowSelectionInterval(j, j);
										j = numAccts;
									}
								}
							}
						}
						highliteFlag = false;
						refreshAssoc = true;
					}
					else
					{
						clearAssocTable();
					}
				}
			}
		});
	}

	/**
	 * Request the associations of the selected accounts
	 */
	private void updateAssocTable() throws InterruptedException
	{
		String account;

		int acctCount = acctsTable.getSelectedRowCount();
		int[] selectedAccounts = acctsTable.getSelectedRows();

		Vector accountNames = new Vector();

		if (acctCount > 0)
		{
			int position = acctsTable.getSelectedRow();
			String accountId = (String) acctsTable.getValueAt(position, 0);
			accountIDField.setText(accountId);

			for (int i = 0; i < acctCount; i++)
			{
				operationInterruptedCheck("updateAssocTable");

				account = (String) acctsTable.getValueAt(selectedAccounts[i], 0);
				accountNames.addElement(account);
			}
		}
		if ((accountNames != null) && (accountNames.size() > 0))
		{
			System.err.println("CALLING GET ASSOC FROM UPDATE ASSOC TABLE");
			getAccountAssociations(accountNames);
		}
	}

	private void updatePrintersTable()
	{
		printersOnly = true;
		openTheDatabase();
		retrievePrintersDbRecords(this);
	}

	/**
	 * An account has been selected, so we need to display the current configuration
	 * 
	 * @param e
	 *            List select event.
	 */
	public void acctTableSelect(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
		{
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		if (lsm.isSelectionEmpty())
		{
			return;
		}
		else if (highliteFlag)
		{
			// selection made by updateAfterSetAuth, ignore it
		}
		else
		{
			viewTheAssoc();
		}
	}

	/**
	 * Enable the appropriate buttons whenever a printer is highlighted (selected)
	 * 
	 * @param e
	 *            List select event.
	 */
	public void printerTableSelect(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
		{
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		if (lsm.isSelectionEmpty())
		{
			return;
		}
		int printerCount = printersTable.getSelectedRowCount();

		if (printerCount > 0)
		{
			if ((acctsTable.getSelectedRowCount() > 0) && (usersTable.getSelectedRowCount() > 0))
				assocToolbar.enableAddButton(true);

			int position = printersTable.getSelectedRow();
			String printerId = (String) printersTable.getValueAt(position, 0);
			if (currentAssoc == null)
			{
				currentAssoc = new Vector();
			}
		}
		updateDisplay();
	}

	/**
	 * Enable the appropriate buttons whenever a user is highlighted (selected)
	 * 
	 * @param e
	 *            List select event.
	 */
	public void userTableSelect(ListSelectionEvent e)
	{

		if (e.getValueIsAdjusting())
		{
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		if (lsm.isSelectionEmpty())
		{
			return;
		}

		int userCount = usersTable.getSelectedRowCount();

		if (userCount > 0)
		{
			usersTable.getSelectedRow();

			if ((acctsTable.getSelectedRowCount() > 0)
					&& (printersTable.getSelectedRowCount() > 0))
			{
				assocToolbar.enableAddButton(true);
			}
		}
	}

	/**
	 * Enable the appropriate buttons whenever an association is highlighted (selected)
	 * 
	 * @param e
	 *            List select event.
	 */
	public void assocTableSelect(ListSelectionEvent e)
	{

		if (e.getValueIsAdjusting())
		{
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		if (lsm.isSelectionEmpty())
		{
			return;
		}
		assocToolbar.enableDelButton(true);
	}

	/**
	 * A method that handles return of the DB records read in from the database
	 * 
	 * 
	 */
	public void returnDBRecords(DBEvent e)
	{
		final DBEvent dbEvent = e;
		// Each printer is sent its users and accounts here, off the event thread, while the
		// display stays busy.
		if (e.getRecordType() == PJA_AUTH)
		{
			userAssoc = dbEvent.getDBRecords();

			if (spew != null)
			{
				System.out.println("returnDBRecords() size of jbavector=" + userAssoc.size());
			}

			Iterator iter = userAssoc.iterator();

			/*
			 * send the vector information to each printer involved with it
			 */
			printerAuth = new Vector();
			printersSetAuthFailed = new Vector();
			failedPrinters = new Vector();
			while (iter.hasNext())
			{
				JbaHttpUsersAccounts p = (JbaHttpUsersAccounts) iter.next();

				sendAuthCommandToPrinter(p);
			}
		}
		// Database callbacks can arrive off the event thread, so each result is handled later on
		// the Swing event thread, where the tables may be touched safely. This listener is removed
		// once the handoff is queued, so every database request must register the tab again
		// through its retrieve or get call.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				closeTheDatabase();
				int recType = dbEvent.getRecordType();

				// The record type decides the next step. The PRINTERS result requests the users,
				// and the USERS result requests the accounts, so the three tables always load in
				// that order.
				switch (recType)
				{
				case ACCOUNTS:
					try
					{
						displayAccounts(dbEvent.getDBRecords());
					}
					catch (InterruptedException iex)
					{
						if (spew != null)
							System.err.println("Interrupted displaying accounts");
					}
					break;

				case USERS:
					try
					{
						displayUsers(dbEvent.getDBRecords());
					}
					catch (InterruptedException iex)
					{
						if (spew != null)
							System.err.println("Interrupted displaying users");
					}
					break;

				case PRINTERS:
					try
					{
						displayPrinters(dbEvent.getDBRecords());
					}
					catch (InterruptedException iex)
					{
						if (spew != null)
							System.err.println("Interrupted displaying printers");
					}
					break;

				case ASSOC:
					// With unsaved rows pending, the database rows are merged with addAssoc so the
					// pending rows stay visible. Otherwise the table shows only what the database
					// returned.
					if (dirtyAssocs)
					{
						if (spew != null)
							System.out.println("CALLING UPDATE ASSOC WINDOW");
						try
						{
							updateAssocWindow(dbEvent.getDBRecords());
						}
						catch (InterruptedException iex)
						{
							if (spew != null)
								System.err.println("Interrupted updating associations");
						}
					}
					else
					{
						System.err.println("CALLING DISPLAY ASSOC FROM DB RECORD RETURN");
						try
						{
							displayAssoc(dbEvent.getDBRecords());
						}
						catch (InterruptedException iex)
						{
							if (spew != null)
								System.err.println("Interrupted displaying associations");
						}
					}
					break;

				// Each printer was sent its users and accounts one at a time. Printers that took
				// the commands are collected in printerAuth. Printers that refused them or failed
				// are collected in printersSetAuthFailed.
				case PJA_AUTH:
					String errMsg;
					StringBuffer buff;

					try
					{
						operationInterruptedCheck("returnDBRecords");

						// The printers count as clean only when every printer in the result
						// accepted the commands. A single failure leaves the auth button live.
						if (userAssoc.size() == printerAuth.size())
						{
							dirtyPrinters = false;
							wasDirty = false;
						}

						// Only printers that accepted the commands get their auth state cleared
						// and a last authorization date stored.
						if (printerAuth.size() > 0)
						{
							openTheDatabase();
							clearPrinterAuthState(printerAuth);
							setPrinterLastAuthDate(printerAuth);
							setPrinterChanged(true);
							closeTheDatabase();
						}
						printerAuth.removeAllElements();
						printerAuth.clear();
						printerAuth = null;
						userAssoc.removeAllElements();
						userAssoc.clear();
						userAssoc = null;
					}
					catch (InterruptedException iex)
					{
						printerAuth.removeAllElements();
						printerAuth.clear();
						printerAuth = null;
						userAssoc.removeAllElements();
						userAssoc.clear();
						userAssoc = null;
					}

					/*
					 * if setting the authorization failed on any printer, list those printers in
					 * an error message
					 */
					if (printersSetAuthFailed.size() > 0)
					{
						buff = new StringBuffer();
						buff.append(UtilI18N.getText("Msg.SetAuthFailedPrt")).append("\r\n");
						Iterator iter2 = printersSetAuthFailed.iterator();
						while (iter2.hasNext())
						{
							String str = (String) iter2.next();
							buff.append(str).append("\r\n");
						}
						errMsg = buff.toString();
						SwingAlert.showAlert(errMsg, UtilI18N.getText("SetAuthorization"), 1, 4);
						// Only printers that answered but lack accounting support are in
						// failedPrinters. Printers with connection or timeout errors appear in the
						// message but are not flagged in the database.
						if (failedPrinters.size() > 0)
						{
							openTheDatabase();
							setPrinterAuthState(failedPrinters);
							closeTheDatabase();
						}
						printersSetAuthFailed.clear();
						failedPrinters.clear();
						setPrinterChanged(true);
					}
					else
					{
						// This flag makes the next idle (-4) status update report success instead
						// of the type counts.
						authorizingPrinters = true;
					}
					printersSetAuthFailed = null;
					setPrinterChanged(true);
					updateAfterSetAuth();
					break;

				default:
				}
			}
		});
		removeDBEventListener(this);
	}

	public void returnDBIntVal(DBEvent e)
	{
		final DBEvent dbEvent = e;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				closeTheDatabase();
				// The count of stored associations decides where new object ids start. See
				// getNextAuthOID.
				authNum = dbEvent.getIntVal();
				getNextAuthOID(authNum);
			}
		});
		removeDBEventListener(this);
	}

	public void returnDBLongVal(DBEvent e)
	{
		final DBEvent dbEvent = e;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				closeTheDatabase();
				switch (dbEvent.getRecordType())
				{
				// The first answer is the association count. With rows present, a second request
				// returns the highest stored id.
				case NUMASSOC:
					authNum = dbEvent.getLongVal();
					getNextAuthOID(authNum);
					break;

				case ASSOC:
					// New ids start one past the highest stored id. For example, a maximum of 41
					// gives the next three new rows the ids 42, 43 and 44.
					authOID = dbEvent.getLongVal();
					authOID++;
					addAuthsToDB(authOID);
					break;

				default:
				}
			}
		});
		removeDBEventListener(this);
	}

	/**
	 * This connects to the printer using the IP address and then sends the auth commands.
	 * Printers that do not support the auth commands or cannot be reached are considered
	 * failures.
	 * 
	 * @param jbaUA
	 *            JBA value containing printer information.
	 */
	private void sendAuthCommandToPrinter(JbaHttpUsersAccounts jbaUA)
	{
		JbaHttp jbaHttpConnection;
		int port = 80;
		try
		{
			jbaHttpConnection = printerLink = new JbaHttp(jbaUA.getIpAddress(), port);
			if (isCancelled())
				jbaHttpConnection.abort();	// cancelled: the printers left fail at once

			if (jbaHttpConnection.isJbaAccounting())
			{
				jbaHttpConnection.setAuthPurge();
				jbaHttpConnection.setAuthAddAccountAndUsers(jbaUA);
				PrinterPK p = new PrinterPK();
				p.setPrinterName(jbaUA.getPrinterName());
				p.setNeedsAuth(false);
				p.setPrinterIPAddress(jbaUA.getIpAddress());
				printerAuth.add(p);
			}
			else
			{
				PrinterPK p = new PrinterPK();
				p.setPrinterName(jbaUA.getPrinterName());
				p.setNeedsAuth(true);
				p.setPrinterIPAddress(jbaUA.getIpAddress());

				failedPrinters.add(p);
				printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
				dirtyPrinters = true;
			}

			if (currentAssoc != null)
			{
				currentAssoc.clear();
			}
		}
		catch (HttpJbaConnectionException e)
		{
			printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());

			if (spew != null)
			{
				System.out
						.println("sendAuthCommandToPrinter - the Http connection failed with: "
								+ e.getMessage());
			}
		}
		catch (HttpJbaTimeoutException e)
		{
			printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());

			if (spew != null)
			{
				System.out.println("sendAuthCommandToPrinter - timeout: " + e.getMessage());
			}
		}
		catch (HttpJbaException e)
		{
			printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());

			if (spew != null)
			{
				System.out.println("sendAuthCommandToPrinter - unknown exception: " + e.getMessage());
			}
		}
	}

	/**
	 * The status-bar cancel also ends the request to the printer being sent authorization.
	 */
	public void cancel(CancelEvent ce)
	{
		super.cancel(ce);
		if (printerLink != null)
			printerLink.abort();
	}

	/**
	 * A pending association held in memory until applied. dbUpdated is stored but never read here.
	 */
	protected class NewAssoc
	{
		public String printerName;
		public String accountID;
		public String userID;
		public boolean dbUpdated;

		public NewAssoc()
		{
		}

		public NewAssoc(String name, String account, String user, boolean dbUp)
		{
			printerName = name;
			accountID = account;
			userID = user;
			dbUpdated = dbUp;
		}

		public String getPrinterName()
		{
			return (printerName);
		}

		public String getAccount()
		{
			return (accountID);
		}

		public String getUser()
		{
			return (userID);
		}

		public void setPrinterName(String name)
		{
			printerName = name;
		}
	}

	/**
	 * Revalidate updates the display.
	 */
	protected void updateDisplay()
	{
		revalidate();
		repaint();
	}

	/**
	 * Selects rows firstRow through lastRow and scrolls the first into view. A first row outside
	 * the model does nothing.
	 */
	public void scrollToRow(int firstRow, int lastRow, JTable table, easAssocTableModel model)
	{

		int tablesize = model.getRowCount();
		if (firstRow >= tablesize || firstRow < 0)
		{
			return;
		}
		Rectangle cellRect = table.getCellRect(firstRow, 0, true);
		table.scrollRectToVisible(cellRect);
		table.setRowSelectionInterval(firstRow, lastRow);
	}

	/**
	 * Get the associations of the selected accounts from the database
	 * 
	 * @param e
	 *            the Action Event
	 */
	public void viewAssoc(ActionEvent e)
	{

		viewTheAssoc();
	}

	/**
	 * Get the associations of the selected accounts from the database
	 */
	public void viewTheAssoc()
	{
		/* Do not ask to save if a tab change occurred, ie doTabChange got executed */
		if (tabChange == false)
		{
			boolean skipMsg = saveAssociationsToDB(false);
			if (skipMsg)
			{
				return;
			}
		}
		int acctCount = acctsTable.getSelectedRowCount();

		if (acctCount > 0)
		{
			EASSystemMenuBar.enableEASMenuItem(ACCTG_VALIDATOR, true);
			int position = acctsTable.getSelectedRow();
			int selections[] = acctsTable.getSelectedRows();
			String accountId = (String) acctsTable.getValueAt(position, 0);
			accountIDField.setText(accountId);

			Vector accountNames = new Vector();

			for (int i = 0; i < acctCount; i++)
			{
				String account = (String) acctsTable.getValueAt(selections[i], 0);
				accountNames.addElement(account);
			}
			if (tabChange == false)
			{
				System.err.println("CALLING GET ASSOC FROM VIEW THE ASSOC TAB CHANGE FALSE");
				getAccountAssociations(accountNames);
				updateDisplay();
			}
			else
			{
				// After a tab change, the database is read again only when nothing is pending.
				// Pending rows stay shown as they are.
				tabChange = false;
				if (dirtyAssocs == false)
				{
					if (currentAssoc != null)
					{
						currentAssoc.removeAllElements();
						currentAssoc.clear();
						currentAssoc = null;
					}
					System.err.println("CALLING GET ASSOC FROM VIEW THE ASSOC TAB CHANGE TRUE");
					getAccountAssociations(accountNames);
				}
			}
		}
	}

	/**
	 * Drops every pending row for the account. The bound is updated after each removal, but the
	 * index still moves on, so a row that slides into the removed slot is not checked.
	 */
	private void deleteDisplayedAssoc(String acctId)
	{
		int j;
		if (addAssoc != null)
		{
			int addSize = addAssoc.size();
			for (j = 0; j < addSize; j++)
			{
				NewAssoc matchAssoc = (NewAssoc) addAssoc.elementAt(j);
				String accountID = matchAssoc.getAccount();
				if (accountID.equals(acctId))
				{
					addAssoc.removeElementAt(j);
					addSize = addAssoc.size();
				}
			}
		}
	}

	private void deleteDisplayedUserAssoc(String userId)
	{
		int j;
		if (addAssoc != null)
		{
			int addSize = addAssoc.size();
			for (j = 0; j < addSize; j++)
			{
				NewAssoc matchAssoc = (NewAssoc) addAssoc.elementAt(j);
				String uID = matchAssoc.getUser();
				if (userId.equals(uID))
				{
					addAssoc.removeElementAt(j);
					addSize = addAssoc.size();
				}
			}
		}
	}

	private void deleteDisplayedPrinterAssoc(String printerId)
	{
		int j;
		if (addAssoc != null)
		{
			int addSize = addAssoc.size();
			for (j = 0; j < addSize; j++)
			{
				NewAssoc matchAssoc = (NewAssoc) addAssoc.elementAt(j);
				String pID = matchAssoc.getPrinterName();
				if (printerId.equals(pID))
				{
					addAssoc.removeElementAt(j);
					addSize = addAssoc.size();
				}
			}
		}
	}

	/**
	 * Apply any printer renames to the displayed associations. The changed names come in pairs
	 * of new name followed by old name.
	 */
	private void checkForPrinterNameChange() throws InterruptedException
	{
		Vector changedNames = null;

		if (printerNameChanged)
		{
			changedNames = getPrinterNames();
			if (changedNames != null)
			{
				for (int i = 0; i < changedNames.size(); i++)
				{
					String newPtrName = (String) changedNames.elementAt(i);
					i++;
					String oldPtrName = (String) changedNames.elementAt(i);
					changePrinterName(oldPtrName, newPtrName);
				}
				changedNames.removeAllElements();
				changedNames.clear();
			}
			printerNameChanged = false;
			clearPrinterNameVector();
		}
	}

	/**
	 * Collect the distinct account ids shown in the association table
	 * 
	 * @param accountNames
	 *            receives the account ids
	 */
	private void getAccountList(Vector accountNames)
	{
		int numRows = assocModel.getRowCount();
		if (numRows == 0)
		{
			return;
		}

		String account = (String) assocModel.getValueAt(0, 0);
		accountNames.add(account);

		for (int k = 0; k < numRows - 1; k++)
		{
			String nextAccount = (String) assocModel.getValueAt(k + 1, 0);
			if (!account.equals(nextAccount) && !accountNames.contains(nextAccount))
			{
				accountNames.add(nextAccount);
			}
		}
	}

	/**
	 * For each shown row, pending rows are dropped when the account, user or printer is no longer
	 * in its table. Rows read from the database are not changed here.
	 */
	private void validateDisplayedAssociations() throws InterruptedException
	{
		int assocCnt = assocTable.getRowCount();
		int acctCount = acctsTable.getRowCount();
		int userCount = usersTable.getRowCount();
		int prtCount = printersTable.getRowCount();

		if (assocCnt > 0)
		{
			for (int i = 0; i < assocCnt; i++)
			{
				operationInterruptedCheck("validateDisplayedAssociations");
				boolean foundAcct = false;
				String accountId = (String) assocModel.getValueAt(i, 0);

				if (spew != null)
				{
					System.err.println("Checking the validity of this assoc account" + accountId);
				}

				for (int j = 0; j < acctCount; j++)
				{
					String acctId = (String) acctsModel.getValueAt(j, 0);
					if (spew != null)
					{
						System.err.println("Checking the validity of this account " + acctId);
					}

					if (accountId == null)
					{
						assocTable.setRowSelectionInterval(j, j);
						assocTable.removeRowSelectionInterval(j, j);
						assocCnt = assocTable.getRowCount();
					}
					else
					{
						if (acctId.equals(accountId))
						{
							foundAcct = true;
							j = acctCount;
						}
					}
				}

				if (foundAcct == false)
				{
					deleteDisplayedAssoc(accountId);
				}

				boolean foundUser = false;
				String userId = (String) assocModel.getValueAt(i, 1);

				for (int j = 0; j < userCount; j++)
				{
					String uId = (String) usersModel.getValueAt(j, 0);

					if (userId == null)
					{
						assocTable.setRowSelectionInterval(j, j);
						assocTable.removeRowSelectionInterval(j, j);
						assocCnt = assocTable.getRowCount();
					}
					else
					{
						if (userId.equals(uId))
						{
							foundUser = true;
							j = userCount;
						}
					}
				}

				if (foundUser == false)
				{
					deleteDisplayedUserAssoc(userId);
				}

				boolean foundPrinter = false;
				String printerId = (String) assocModel.getValueAt(i, 2);

				for (int j = 0; j < prtCount; j++)
				{
					String pId = (String) printersModel.getValueAt(j, 0);

					if (printerId == null)
					{
						assocTable.setRowSelectionInterval(j, j);
						assocTable.removeRowSelectionInterval(j, j);
						assocCnt = assocTable.getRowCount();
					}
					else
					{
						if (pId.equals(printerId))
						{
							foundPrinter = true;
							j = prtCount;
						}
					}
				}

				if (foundPrinter == false)
				{
					deleteDisplayedPrinterAssoc(printerId);
				}
			}
		}
	}

	/**
	 * Check the status of any unsaved associations and ask the user whether to save them.
	 * 
	 * @param onExit
	 *            true when checking on exit
	 * 
	 * @return boolean if skip the exit message then true, false otherwise
	 */
	public boolean saveAssociationsToDB(boolean onExit)
	{
		boolean skipMsg = false;
		if (spew != null)
		{
			System.err.println("SAVE ASSOCIATIONS");
		}
		if (isDirtyAssocs())
		{
			int answer;

			if (onExit)
			{
				answer = SwingAlert.showAlert(UtilI18N.getText("?.SaveAcctAssocToDB"), DIALOG_TITLE, 14, 1);
			}
			else
			{
				answer = SwingAlert.showAlert(UtilI18N.getText("?.SaveAssoc"), DIALOG_TITLE, 14, 1);
			}

			System.err.println("THE VALUE OF THE DIALOG's ANSWER IS: " + answer);

			if (answer == 8)
			{
				skipMsg = true;
				if (onExit)
				{
					exitOnSave = true;
				}
				// Triggers the normal apply path, so the save runs through the database callbacks
				// rather than in this method.
				assocToolbar.btnApply.doClick();
			}
			else if (answer == 4)
			{
				dirtyAssocs = false;

				if (addAssoc != null)
				{
					addAssoc.removeAllElements();
					addAssoc.clear();
					addAssoc = null;
				}
				if (currentAssoc != null)
				{
					currentAssoc.removeAllElements();
					currentAssoc.clear();
					currentAssoc = null;
				}
				currentAssocSize = 0;
				prevAssoc = false;
				clearAssocTable();
			}
			else if (answer == 2)
			{
				skipMsg = true;
				acctsTable.clearSelection();
				updateAfterSetAuth();
			}
		}
		else
		{
			if (currentAssoc != null)
			{
				currentAssoc.removeAllElements();
				currentAssoc.clear();
				currentAssoc = null;
			}
			currentAssocSize = 0;
			prevAssoc = false;
			clearAssocTable();
		}
		return skipMsg;
	}

	/**
	 * Offer to save unsaved associations, then notify the exit listener
	 */
	protected void exit()
	{
		boolean skipMsg = saveAssociationsToDB(true);
		if (skipMsg)
		{
			skipMsg = false;
			return;
		}

		// Exit code 2 is reported while the database is still busy, and 0 otherwise.
		if (asyncTaskListener != null)
		{
			if (dbBusy(getCurrentDBState()))
				asyncTaskListener.asyncTaskExit(2);
			else
				asyncTaskListener.asyncTaskExit(0);
		}
	}

	/**
	 * Spins without sleeping until the database is no longer busy, then runs the exit path again.
	 * The flag is cleared first so displayAssoc does not re-enter it.
	 */
	protected void exitAfterSave()
	{
		boolean busyDB = true;

		exitOnSave = false;

		while (busyDB)
		{
			if (dbBusy(getCurrentDBState()))
				busyDB = true;
			else
				busyDB = false;
		}

		exit();
	}

	public void db(int state, boolean opened, int openedCount, int closedCount)
	{

		if (dbBusy(state))
		{
			return;
		}

	}

	/**
	 * Updates the toolbar, menus, tables and status bar for a database state change.
	 */
	public void ui(int state, boolean opened, int openCount, int closeCount)
	{
		if (getFileImport())
		{
			importingFile = true;
		}

		if (dbUIBusy(state))
		{
			displayBusyMessage(statusBar);
			return;
		}

		Component c[] = assocToolbar.getComponents();
		// One less than the component count, and 0 for an empty toolbar. The loops never touch the
		// last component.
		int size = (c.length > 0) ? (c.length - 1) : 0;

		for (int i = 0; i < size; i++)
		{
			c[i].setEnabled(!opened);
		}

		EASSystemMenuBar.enableEASMenu(0, !opened);
		EASSystemMenuBar.enableEASMenu(1, false);
		EASSystemMenuBar.enableEASMenu(2, false);
		EASSystemMenuBar.enableEASMenu(3, false);
		enableTabs(!opened);

		if (acctsTable.getSelectedRowCount() == 0)
		{
			for (int i = 0; i < size; i++)
				c[i].setEnabled(false);

			EASSystemMenuBar.enableEASMenu(1, false);
			EASSystemMenuBar.enableEASMenuItem(ACCTG_VALIDATOR, false);
		}
		else
		{
			EASSystemMenuBar.enableEASMenu(1, !opened);
			EASSystemMenuBar.enableEASMenuItem(ACCTG_VALIDATOR, !opened);

			if ((usersTable.getSelectedRowCount() > 0) && (printersTable.getSelectedRowCount() > 0))
				c[0].setEnabled(!opened);
			else
				c[0].setEnabled(false);
		}
		if (assocTable.getSelectedRowCount() == 0)
			c[1].setEnabled(false);
		else
		{
			c[1].setEnabled(!opened);
		}
		if (assocTable.getRowCount() == 0)
		{
			c[2].setEnabled(false);
			c[3].setEnabled(false);
			EASSystemMenuBar.enableEASMenu(3, false);
			EASSystemMenuBar.enableEASMenuItem(13, false);
		}
		else
		{
			c[2].setEnabled(true);
			c[3].setEnabled(true);
		}

		if (isDirtyAssocs())
		{
			c[2].setEnabled(!opened);
			c[3].setEnabled(false);
			EASSystemMenuBar.enableEASMenu(3, false);
			EASSystemMenuBar.enableEASMenuItem(13, false);
		}
		else
		{
			c[2].setEnabled(false);
			c[3].setEnabled(false);
			EASSystemMenuBar.enableEASMenu(3, false);
			EASSystemMenuBar.enableEASMenuItem(13, false);
		}

		if (dirtyPrinters)
		{
			c[3].setEnabled(!opened);
			EASSystemMenuBar.enableEASMenu(3, !opened);
			EASSystemMenuBar.enableEASMenuItem(13, !opened);
		}
		else
		{
			c[3].setEnabled(false);
			EASSystemMenuBar.enableEASMenu(3, false);
			EASSystemMenuBar.enableEASMenuItem(13, false);
		}

		// State -2 disables all tables and buttons while the spinner runs.
		if (state == OPENED)
		{
			supportMsg = false;
			displayBusyMessage(statusBar);
			statusBar.startSpinning();

			acctsTable.setEnabled(false);
			usersTable.setEnabled(false);
			assocTable.setEnabled(false);
			printersTable.setEnabled(false);

			for (int i = 0; i < size; i++)
				c[i].setEnabled(false);
		}
		else
		{
			// Status text from reportStatus sets supportMsg, which keeps the type counts from
			// overwriting it.
			if ((state == CLOSING) && !supportMsg)
			{
				displayNumTypes(ASSOC, statusBar);
			}
			else if ((state == CLOSED) && !supportMsg)
			{
				String accountName = accountIDField.getText();
				if ((currentAssocSize == 0) && !accountName.equals(""))
				{
					reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.NoCurrentAssoc")));
				}
				else
				{
					if (authorizingPrinters)
					{
						authorizingPrinters = false;
						reportStatus(new StatusBarEvent(this, UtilI18N
								.getText("Msg.SetAuthSuccessful")));
					}
					else
					{
						displayNumTypes(ASSOC, statusBar);
					}
				}
				acctsTable.setEnabled(true);
				usersTable.setEnabled(true);
				assocTable.setEnabled(true);
				printersTable.setEnabled(true);
			}
			else if (state == CANCELLED)
			{
				// On a cancel the dirty flags are cleared only if nothing was marked dirty before.
				// wasDirty is set after a successful add and cleared after a full authorization.
				if (!wasDirty)
				{
					dirtyPrinters = false;
					dirtyAssocs = false;
					c[2].setEnabled(false);
					c[3].setEnabled(false);
				}
				acctsTable.setEnabled(true);
				usersTable.setEnabled(true);
				assocTable.setEnabled(true);
				printersTable.setEnabled(true);
				statusBar.enable(new StatusBarEvent(this, false));
				statusBar.stopSpinning();
				statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N
						.getText("Cancelled...Ready")));
			}
			else if (state == STASIS)
			{
				// After a tab change, the stored associations saved in backup are restored if
				// nothing reloaded them, and a refresh is queued.
				if ((backup != null) && (currentAssoc == null))
					currentAssoc = new Vector(backup);
				if (backup != null)
				{
					backup.clear();
					backup = null;
					refreshAssoc = true;
				}
				statusSupport.fireEnable(new StatusBarEvent(dbe, false));
				statusBar.stopSpinning();
				// A finished import reloads all tables, with printers first, instead of refreshing
				// the associations.
				if (importingFile)
				{
					importingFile = false;
					populateTables();
				}
				else
				{
					displayNumTypes(ASSOC, statusBar);
					acctsTable.setEnabled(true);
					usersTable.setEnabled(true);
					assocTable.setEnabled(true);
					printersTable.setEnabled(true);
					if (refreshAssoc)
					{
						refreshAssoc = false;

						if (acctsTable.getSelectedRowCount() > 0)
						{
							viewTheAssoc();
						}
						else
						{
							// With no account selected, selecting all accounts lets the refresh
							// show every association.
							acctsTable.selectAll();
							viewTheAssoc();
						}
					}
				}
				System.err.println("Associations Tab: state = STASIS");
			}
		}
	}

	/**
	 * Saves the stored associations so the idle state can restore them, applies printer renames
	 * made on another tab, and reloads the tables. The tabChange flag keeps viewTheAssoc from
	 * asking to save.
	 */
	public void doTabChange()
	{
		if (currentAssoc != null)
		{
			backup = new Vector(currentAssoc);
		}
		else
			backup = null;

		tabChange = true;
		displayNumTypes(ASSOC, statusBar);
		try
		{
			checkForPrinterNameChange();

		}
		catch (InterruptedException iex)
		{
			if (spew != null)
				System.err.println("Interrupted checking for printer name changes");
		}
		populateTables();
		ui(CLOSED, false, 0, 0);
	}

	public void validateDisplay(boolean alwaysUpdate)
	{
		if (dbBusy(getCurrentDBState()))
		{
			return;
		}

		// Reloads when forced, or when any row count differs from the counts held by the base
		// panel.
		if (alwaysUpdate || (usersTable.getRowCount() != numUsers)
				|| (acctsTable.getRowCount() != numAccounts)
				|| (assocTable.getRowCount() != numAssocs)
				|| (printersTable.getRowCount() != numPrinters))
		{
			populateTables();
		}
	}

	public void enable(StatusBarEvent sbe)
	{
		statusBar.enable(sbe);
	}

	public void reportStatus(StatusBarEvent sbe)
	{
		supportMsg = true;
		statusBar.reportStatus(sbe);
	}

	public void reportSupportStatus(StatusBarEvent sbe)
	{
		supportMsg = true;
		statusBar.reportSupportStatus(sbe);

	}

	/**
	 * Table model for the association table: account id, user id, printer name, database status
	 * and printer status
	 */
	protected class easAssocTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 7526472295622777712L;
		private final String[] columnNames = { UtilI18N.getText("AccountID"),
				UtilI18N.getText("UserID"), UtilI18N.getText("PrinterName"),
				UtilI18N.getText("DBStatus"), UtilI18N.getText("PrinterStatus") };
		private Object[][] data = new Object[0][ASSOC_COLUMN_COUNT];

		/**
		 * Gets the number of columns from the number of column names
		 * 
		 * @return int the number of Columns
		 */
		public int getColumnCount()
		{
			return columnNames.length;
		}

		/**
		 * Gets the number of rows from the number of data rows
		 * 
		 * @return int the number of Rows
		 */
		public int getRowCount()
		{
			return data.length;
		}

		/**
		 * @param col
		 *            the Column number you wish to get the name of
		 * @return String the Column name returned
		 */
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		/**
		 * @param row
		 *            the row number you wish to retrieve data from
		 * @param col
		 *            the column number you wish to retrieve data from
		 * @return Object the data element located by these coordinates
		 */
		public Object getValueAt(int row, int col)
		{
			return data[row][col];
		}

		/**
		 * Returns the class of the column's value in the first row, String when that value is
		 * null
		 * 
		 * @param c
		 *            the column
		 * @return Class the class associated with this column
		 */
		public Class getColumnClass(int c)
		{
			// The column class comes from the value in row 0, and a null value there is treated as
			// String. The model must hold at least one row when this is called.
			Object ob;
			ob = getValueAt(0, c);
			if (ob == null)
			{
				ob = new String("  ");
				return ob.getClass();
			}
			else
				return getValueAt(0, c).getClass();
		}

		public void clearTableData()
		{
			// An empty array. Its column width does not matter, because getColumnCount uses the
			// column names.
			data = new Object[0][0];
			fireTableChanged(new TableModelEvent(this));
		}

		/**
		 * set the data for the table
		 * 
		 * @param data
		 */
		public void setData(Object[][] data)
		{
			this.data = data;
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Throws only when the system panel is set and a cancel is pending or the thread was
	 * interrupted. Thread.interrupted clears the interrupt flag, so a caught interrupt is not seen
	 * again.
	 */
	private void operationInterruptedCheck(String name) throws InterruptedException
	{
		if (sys != null)
		{
			if (sys.isCancelled() || Thread.interrupted())
			{
				System.out.println("editAssociationTab: " + name + " interrupted");
				throw new InterruptedException(name);
			}
		}
	}

	public void displayMessage(String msg)
	{
		statusBar.reportStatus(new StatusBarEvent(this, msg));
	}

	/**
	 * Return if there are any addAssocs in the vector
	 * 
	 * @return boolean true if there are any addAssocs false otherwise
	 */
	public boolean isDirtyAssocs()
	{
		// Pending work means a non-empty addAssoc. Deletions are written at once and never count
		// as pending.
		if ((addAssoc != null) && (addAssoc.size() > 0))
			return true;
		return false;
	}
}
