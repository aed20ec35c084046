package xes.eas.EASSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.ejb.eas.dbe.AccountPK;
import xes.ejb.eas.dbe.RawMediaPJAPK;
import xes.ejb.eas.dbe.RawPJAPK;
import xes.ejb.eas.dbe.UserPK;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.FileChooser;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.StatusBarEvent;

public class ImportLegacyFile implements DBEventListener {
	private boolean gotUsers = false;
	private boolean gotAccounts = false;
	private String spew = System.getProperty("app.spew");
	private EASSystemPanel sys = null;
	private String accountID = null;
	private String bond, film, vellum;
	private String userID = null;
	private String dialogTitle = UtilI18N.getText("Title.AMT");
	private String importFileName = null;
	private Vector<AccountPK> existingAccounts;
	private Vector<UserPK> existingUsers;
	private Vector<String> newUsers;
	private Vector<String> newAccounts;
	private Vector<RawPJAPK> rawData;
	private Vector parsedAccounts;
	private Vector   parsedUsers;
	private Vector<RawMediaPJAPK> dataRecords;
	private Vector  scanData;
	private long currentOID = 0;
	private boolean importAsAccount = true;
	private boolean accXESFile = true;
	private boolean importData = false;
	private boolean unitsInFt = false;
	private boolean userImport = false;
	private boolean addGlobal = false;
	private Vector<String> failures = null;
	private int MAX_DISPLAYED_FAILURES = 100;

	public ImportLegacyFile(EASSystemPanel sys) { initialize(sys); }

	private void initialize(EASSystemPanel sys) {
		gotUsers = false; gotAccounts = false; this.sys = sys;
		newUsers = new Vector<String>();
		newAccounts = new Vector<String>();
		dataRecords = new Vector<RawMediaPJAPK>();
		rawData = new Vector<RawPJAPK>(); 
		scanData = new Vector();
	}

	/**
	 * sets up the import of the given file; the actual work is done
	 * once the database records have been returned
	 * @param filename
	 * @param importAsAccount
	 * @param AccXESFile
	 * @param impData
	 * @param addGlob
	 * @param usersOrunitFt
	 */

	public void importFile(String filename, boolean importAsAccount, boolean AccXESFile, 
			boolean impData, boolean addGlob, boolean usersOrunitFt) {

		importFileName = filename;
		this.importAsAccount = importAsAccount;
		this.accXESFile = AccXESFile;
		this.importData = impData;
		this.addGlobal = addGlob;
		this.unitsInFt = usersOrunitFt;
		// The same flag means "units in feet" for the data import and "import users" for the
		// third-party import.
		this.userImport = usersOrunitFt;
		EASSystemPanel.setFileImport(true);
		gotUsers = false;
		gotAccounts = false;
		newUsers.clear(); newAccounts.clear();
		dataRecords.clear(); rawData.clear(); scanData.clear();

		if (importFileName == null) return;

		EASSystemPanel.openTheDatabase();
		// For a data import the OID maximum must come back first. The type 11 handler in
		// returnDBLongVal then asks for accounts and users, so the OIDs are known before any line
		// is read.
		if (importData && accXESFile) {
			//get the max raw record OID first, accounts and users are retrieved afterwards
			EASSystemPanel.retrieveMaxRawRecordOID(this);
		} else {
			EASSystemPanel.retrieveAccountsDbRecords(this);
			EASSystemPanel.retrieveUsersDbRecords(this);
		}

	}
	
	/**
	 *  method from EASSystemPanel - see data records type
	 *  @param e the event use used to return the specified type of db records
	 */
	
	@Override
	public void returnDBRecords(DBEvent e) {
		// Type 1 carries the accounts and type 2 the users. Each flag is taken only once, and the
		// file is parsed only after both lists are in, because the parsing checks new ids against
		// existingAccounts and existingUsers.
		if (e.getRecordType() == EASSystemPanel.ACCOUNTS && !gotAccounts) {
			synchronized(this) {
				gotAccounts = true; 
				existingAccounts = e.getDBRecords();
				EASSystemPanel.removeDBEventListener(this);
			}
		} else if (e.getRecordType() == EASSystemPanel.USERS && !gotUsers) {
			synchronized(this) {
				gotUsers = true; 
				existingUsers = e.getDBRecords();
				EASSystemPanel.removeDBEventListener(this);
			}
		}
		//now finish the importFile process
		if (gotUsers && gotAccounts) {
			synchronized(this) {
				// The flags are reset before the parse starts so that a later event cannot run
				// finishImportingFile a second time.
				gotUsers = false; gotAccounts = false; 
			}
			sys.validateDisplay(false);
			try {finishImportingFile(); } catch(InterruptedException iex) {
				System.err.println("CANCELLED: importLegacyFile"); }
		}
	}

	/**
	 *  method from EASSystemPanel - see data records type
	 *  here get notified from EASSystemPanel that this is done
	 *  @param e the event
	 */

	@Override
	public void returnDBIntVal(DBEvent e) {
		if (e.getRecordType() == 20) {
			EASSystemPanel.removeDBEventListener(this);
			boolean isDataListFilled = dataRecords != null && dataRecords.size() > 0;
			boolean isRawListFilled = rawData != null && rawData.size() > 0;
			boolean isScanListFilled = scanData != null && scanData.size() > 0;
			//if the raw data list contains data, add it to the database
			if (isRawListFilled) {
				EASSystemPanel.openTheDatabase();
				EASSystemPanel.addImportedRawRecordsToDatabase(rawData,this);
			}
			//if the data list contains entries, insert the data into the database
			if (isDataListFilled) {
				EASSystemPanel.addMediaRecordsToDatabase(dataRecords);
			}
			//if added scan data, add scan data list contains data to scan table
			if (isScanListFilled) {
				EASSystemPanel.addImportedScanRecordsToDatabase(scanData);
			}
			//if the raw data list contains data, make sure access is closed
			if (isRawListFilled) {
				EASSystemPanel.closeTheDatabase();
				sys.validateDisplay(true);
			}
		}
	}

	/**
	 *  method from EASSystemPanel - to import third party
	 *  @param e the event that requests data records only - third party
	 */

	@Override
	public void returnDBLongVal(DBEvent e) {
		boolean isAccountListFilled = newAccounts != null && newAccounts.size() > 0;
		boolean isUserListFilled = newUsers != null && newUsers.size() > 0;

		if ( e.getRecordType() == EASSystemPanel.PJA_RAW &&
				importData) {
			//this is the raw exx file import case with data.
			//here generate the new record oid to use and set for the raw data and media.
			currentOID = e.getLongVal();

			// The next free OID is one past the current maximum, and a maximum of zero or less
			// starts the numbering at 1. For example, a maximum of 41 makes the first row 42, and
			// one data line then takes 42, 43 and 44 for bond, vellum and film.
			if (currentOID <= 0) currentOID = 1;
			else currentOID = currentOID + 1;
			EASSystemPanel.removeDBEventListener(this);
			EASSystemPanel.retrieveAccountsDbRecords(this);
			EASSystemPanel.retrieveUsersDbRecords(this);

		} else if (e.getRecordType() == 20) {
			EASSystemPanel.removeDBEventListener(this);
			boolean isRawListFilled = rawData != null && rawData.size() > 0;
			System.err.println("Received the imported users event !");
			//lots of possibilities being worked here ...
			if (isRawListFilled) {
				EASSystemPanel.openTheDatabase();
				EASSystemPanel.addImportedRawRecordsToDatabase(rawData,this);
				//below is case where ONLY users are added
			} else if (addGlobal) {
				EASSystemPanel.openTheDatabase();
				if (!isAccountListFilled && isUserListFilled) {
					//case where only users are in the mix to import as accounts !
					if (spew!= null) System.out.println("-----------> prb 424");
					// The users already in the database are added to the new ones, so the global
					// association covers every user.
					if (existingUsers.size() > 0) {
						Iterator<UserPK> iter = existingUsers.iterator();
						while (iter.hasNext()) {
							String existingValue = iter.next().getUserId();
							newUsers.add(existingValue);
						}
					}
					createGlobalAssocUsersOnly(newUsers);
					//case where w/ accounts exists 
				} else createGlobalAssocAcctsOnly(newAccounts); 
			}
		} else if (e.getRecordType() == 21) {
			//this part adds the media and scan tables
			EASSystemPanel.removeDBEventListener(this);
			boolean isDataListFilled = dataRecords != null && dataRecords.size() > 0;
			boolean isScanListFilled = scanData != null && scanData.size() > 0;
			// The listener is removed twice in this branch. The second removal comes after the
			// same call has already been made.
			EASSystemPanel.removeDBEventListener(this);
			if (isDataListFilled) EASSystemPanel.addMediaRecordsToDatabase(dataRecords);
			if (isScanListFilled) EASSystemPanel.addImportedScanRecordsToDatabase(scanData);
			if (addGlobal) {
				if (isAccountListFilled && !isUserListFilled) createGlobalAssocAcctsOnly(newAccounts);
				else if (!isAccountListFilled && isUserListFilled) { //case where only users are in the mix
					if (spew!= null) System.out.println("-----------> prb 424  DEUX!!!!!!");
					if (existingUsers.size() > 0) {
						Iterator<UserPK> iter = existingUsers.iterator();
						while (iter.hasNext()) {
							String existingValue = iter.next().getUserId();
							newUsers.add(existingValue);
						}
					}
					createGlobalAssocUsersOnly(newUsers);
				} else if (isAccountListFilled && isUserListFilled)//all is already in place
					createGlobalAssocAcctsOnly(newAccounts);
				else if (isUserListFilled && userImport && !accXESFile) {
					createGlobalAssocUsersOnly(newUsers);
				} else {
					EASSystemPanel.closeTheDatabase(); EASSystemPanel.setFileImport(false);
					sys.validateDisplay(true);
				}
			} else {
				EASSystemPanel.closeTheDatabase(); EASSystemPanel.setFileImport(false);
				sys.validateDisplay(true);
			}
		} else if (e.getRecordType() == 31) {
			//Third party file: add globals for the parsed accounts if requested
			if (parsedAccounts != null && !accXESFile && addGlobal) {
				if (parsedAccounts.size() > 0)
					createGlobalAssocAcctsOnly(parsedAccounts);
			} else {
				EASSystemPanel.closeTheDatabase();
				sys.validateDisplay(true);
			}
		} else if (e.getRecordType() == 30) {
			//import finished, close the database
			EASSystemPanel.closeTheDatabase(); sys.validateDisplay(true);
		}
	}

	private void finishImportingFile() throws InterruptedException {
		BufferedReader reader = null;
		File importFile = new File(importFileName);

		try { reader = new BufferedReader (new FileReader(importFile)); } 
		catch(java.io.FileNotFoundException fnfe) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.FileNotFound.1", new String[]{importFileName}), dialogTitle, 1, 4);
			sys.getStatusSupport().fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.CompletionError")));
			EASSystemPanel.closeTheDatabase();
			return;
		}
		try {
			if (this.accXESFile) importAccXESFile(reader);
			else importForFile(reader);
		} finally {
			try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	private void importAccXESFile(BufferedReader reader) throws InterruptedException {
		if (failures != null) failures = null;
		failures = new Vector<String>();
		while (readNextAccountAndUser(reader)) {
			importInterruptedCheck("importAccXESFile");
			//check to make sure account is still new ...
			addIfNew(accountID, newAccounts, existingAccounts, true);
			//users are only kept when not importing as accounts
			if (!importAsAccount) addIfNew(userID, newUsers, existingUsers, false);
		}
		//check for new accounts and new users ...
		//add accounts and users records to database
		addAccountsAndUsersToDatabase(newAccounts, newUsers);
	}

	private void importForFile(BufferedReader reader) throws InterruptedException {
		parsedAccounts = new Vector(); 
		parsedUsers = new Vector();
		int acctsSize = 0;
		int userSize = 0;
		// Both vectors were created just above, so this test always passes.
		if (parsedAccounts != null && parsedUsers != null) {
			readThirdPartyAccountsAndUsers(reader,parsedAccounts,parsedUsers);
			acctsSize = parsedAccounts.size(); userSize = parsedUsers.size();
			// If nothing was parsed, the database is closed on the Swing thread together with the
			// alert.
			if (acctsSize <= 0 && userSize <= 0) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						SwingAlert.showAlert(UtilI18N.getText("Msg.EmptyImport"), dialogTitle, 1, 4);
						EASSystemPanel.closeTheDatabase();
					}
				});
				return; // nothing to do
			}

			// If the association limit is reached, addGlobal is turned off for the rest of the
			// import, and only the alert is shown.
			if (addGlobal && EASSystemPanel.isMaxAssociationsReached(acctsSize, userSize)) {
				addGlobal = false;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"), dialogTitle, 1, 4);
					}
				});
			}

			boolean postError = false;
			if (acctsSize > 0 && importAsAccount) {
				postError = EASSystemPanel.isMaxAccountsReached(acctsSize);
				if (postError) {
					final Integer size = new Integer(acctsSize);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Vector<String> msg = new Vector<String>();
							msg.addElement(UtilI18N.getText("Msg.ErrorAddingAccounts"));
							msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1", new Integer[]{ size, new Integer(EASSystemPanel.getAvailableAccountSpace())}));
							SwingAlert.showAlert(msg, dialogTitle, 1, 4);
						}
					});
				} else {
					if (userSize > 0) {
						postError = EASSystemPanel.isMaxUsersReached(userSize);
						// If there is not room for the users, user globals are not added for this
						// file.
						if (postError) 	addGlobal = false;
						//CASE for acct>0,  userID.txt file import with users>0 and process "import as account" checked
						//and adding globals for third party
						if (acctsSize > 0 && userSize > 0 && importAsAccount && userImport && addGlobal) { 
							EASSystemPanel.addUserGlobal(parsedUsers,this);
						} 
					}
					EASSystemPanel.addAccountRecordsToDatabase(parsedAccounts);
				}
			}

			if (userSize > 0 && userImport) {
				if (EASSystemPanel.isMaxUsersReached(userSize)) {
					final Integer size = new Integer(userSize);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Vector<String> msg = new Vector<String>();
							msg.addElement(UtilI18N.getText("Msg.ErrorAddingUsers"));
							msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1", new Integer[]{ size, new Integer(EASSystemPanel.getAvailableUserSpace())}));
							SwingAlert.showAlert(msg, dialogTitle, 1, 4);
						}
					});
				} else EASSystemPanel.addUserRecordsToDatabase(parsedUsers);
			}

			//add global now AFTER acct and users created ..
			if (addGlobal) {
				// Globals are created only after the account and user records have been added, so
				// the associations can point at them.
				if (acctsSize > 0 && importAsAccount && !userImport) createGlobalAssocAcctsOnly(parsedAccounts);
				else if (userSize > 0 && userImport && !importAsAccount) createGlobalAssocUsersOnly(parsedUsers);
				else if (importAsAccount && userImport) { //here are the cases where either no accounts or no users ...
					if (userSize <= 0 && acctsSize > 0) createGlobalAssocAcctsOnly(parsedAccounts);
					if (userSize > 0 && acctsSize <= 0) createGlobalAssocUsersOnly(parsedUsers);
				}
			} else { //not adding globals, close db and clear the parsed vectors
				EASSystemPanel.closeTheDatabase();
				if (parsedUsers.size() > 0) {parsedUsers.clear();parsedUsers.removeAllElements();}
				if (parsedAccounts.size() > 0) { parsedAccounts.clear(); parsedAccounts.removeAllElements(); }
				sys.validateDisplay(true);
			}
		}
	}

	/**
	 * The check against newList drops repeats within the file, and the scan of alreadyInDBList
	 * drops ids already in the database. Entries in alreadyInDBList must be AccountPK when
	 * isAccount is true and UserPK when it is false.
	 */
	private void addIfNew(String idToAdd, Vector<String> newList, Vector alreadyInDBList, boolean isAccount) throws InterruptedException {
		//make sure new is not on newAccounts
		if (newList.contains(idToAdd)) {
			if (spew != null) System.err.println("skipping, already added = " + idToAdd);
		} else {
			//make sure new is not on Vector total from database alreadyInDBList ...
			boolean found = false;
			int j = 0;
			int listSize = alreadyInDBList.size();
			while (!found && j < listSize) {
				importInterruptedCheck("addIfNew");
				String existingValue;
				if (isAccount) existingValue = ((AccountPK)alreadyInDBList.elementAt(j)).getAccountId();
				else existingValue = ((UserPK)alreadyInDBList.elementAt(j)).getUserId();
				if (idToAdd.equals(existingValue)) { found = true; }
				else j++;
			}
			if (!found) newList.addElement(idToAdd);
		}
	}

	private void addAccountsAndUsersToDatabase(final Vector<String> newAccounts, final Vector<String> newUsers) {
		//see if any accounts and users to add
		boolean isAccountListFilled = newAccounts != null && newAccounts.size() > 0;
		boolean isUserListFilled = newUsers != null && newUsers.size() > 0;
		//next lines are for conditions .. next
		boolean isDataListFilled = dataRecords != null && dataRecords.size() > 0;
		boolean isRawListFilled = rawData != null && rawData.size() > 0;
		//nothing to import
		if (!isAccountListFilled && !isUserListFilled && !isDataListFilled && !isRawListFilled) {
			EASSystemPanel.closeTheDatabase();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {	SwingAlert.showAlert(UtilI18N.getText("Msg.EmptyImport"), dialogTitle, 1, 4);	}
			});
			return;
		}
		//solve the issue of NO new accounts, import data records and user records without new accounts
		if (!isAccountListFilled && !isUserListFilled && isRawListFilled && importData) {
			importData = false;
			SwingUtilities.invokeLater(new Runnable() { 
				public void run() {			
					int answer = 8;
					answer = SwingAlert.showAlert(UtilI18N.getText("?.NoNewAcct"), dialogTitle, 12, 2);
					// Answer 8 means the data should be added anyway, and it is also the default
					// set before the dialog.
					if (answer == 8) { //case where only ADD Data
						if (rawData != null && rawData.size() > 0) { 
							EASSystemPanel.openTheDatabase(); //new listener after removal
							addJustData();
						}
						//make sure we spew error msgs
						testForFailures();
					} else {
						EASSystemPanel.msgToListener(UtilI18N.getText("Msg.AccessingDatabase"));
						EASSystemPanel.closeTheDatabase();
					}
				}} );
				//nothing else to do ...
		} 
		else	testForFailures(); 	//make sure we spew error msgs		

		// If the association limit would be passed, addGlobal is turned off before any records are
		// added, so no global associations are made for this import.
		if (addGlobal) { //check for addGlobal too ...
			int newASize = newAccounts.size();
			int newUSize = newUsers.size();
			if (newASize > 0 || newUSize > 0) {
				boolean maxExceeded = EASSystemPanel.isMaxAssociationsReached(newASize, newUSize);
				if (maxExceeded) {//do not continue w / addGlobal
					addGlobal = false;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"), dialogTitle, 1, 4);
						}
					});
				}
			}
		}

		if (isAccountListFilled) { // add account records to database
			if (EASSystemPanel.isMaxAccountsReached(newAccounts.size())) {
				final Integer size = new Integer(newAccounts.size());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Vector<String> msg = new Vector<String>();
						msg.addElement(UtilI18N.getText("Msg.ErrorAddingAccounts"));
						msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1", new Integer[]{ size, 
								new Integer(EASSystemPanel.getAvailableAccountSpace())}));
						SwingAlert.showAlert(msg, dialogTitle, 1, 4);
					}
				});
			} else {
				//this only if user records can be added
				if (isUserListFilled) {	//add new users to database
					if (addGlobal) { //check for addGlobal too ...
						if (!EASSystemPanel.isMaxUsersReached(newUsers.size())) {
							EASSystemPanel.addUserGlobal(newUsers);
						}
					}
				}
				EASSystemPanel.addAccountRecordsToDatabase(newAccounts);
			}
			//no user records, no data and not adding global
			if (!isUserListFilled && !importData && !addGlobal) {
				EASSystemPanel.closeTheDatabase(); sys.validateDisplay(true);
			}
		}
		
				
		// Users get records of their own only when the import is not done as accounts. In the
		// other case they are already part of the "account.user" ids.
		if (isUserListFilled && !importAsAccount) {
			if (EASSystemPanel.isMaxUsersReached(newUsers.size())) {
				final Integer size = new Integer(newUsers.size());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Vector<String> msg = new Vector<String>();
						msg.addElement(UtilI18N.getText("Msg.ErrorAddingUsers"));
						msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1", new Integer[]{ size, new Integer(EASSystemPanel.getAvailableUserSpace())}));
						SwingAlert.showAlert(msg, dialogTitle, 1, 4);
					}
				});
				//no users added, still deal w/ data add
				if (isRawListFilled && importData) {
					EASSystemPanel.addImportedRawRecordsToDatabase(rawData,this);
				} else EASSystemPanel.closeTheDatabase();
			} else {// add new users to database
				EASSystemPanel.addImportedUsers(newUsers, this);
				EASSystemPanel.closeTheDatabase();
				sys.validateDisplay(true);
			}
		} //still have data to add
		else if (isRawListFilled && importData) EASSystemPanel.addImportedRawRecordsToDatabase(rawData,this); 
		//in this case import account with selected job name and RawPJ file
		else if (isAccountListFilled && addGlobal) {
			if (EASSystemPanel.isMaxAccountsReached(newAccounts.size()))
				EASSystemPanel.closeTheDatabase();
			else createGlobalAssocAcctsOnly(newAccounts);
		}
	}

	/**
	 * invoke a file dialog to allow the user to import a file
	 */

	public String selectImportFile() {
		String title = UtilI18N.getText("Title.ImportFile");
		String dir = UserPreferences.getLastReferencedDir();
		FileChooser ch = new FileChooser(title, dir, null, null, 1, false);
		ch.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ch.setMultiSelectionEnabled(false);
		int returnVal = ch.showDialog(sys, UtilI18N.getText("OK"));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String importFile = ch.getFullPath();
			//make sure remembers where we were
			UserPreferences.setLastReferencedDir(ch.getFullPath());
			if (isValidImportFile(importFile)) {
				return importFile;
			}
			else {
				sys.getStatusSupport().fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.CompletionError")));	
				return null;
			}
		}
		sys.getStatusSupport().fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
		return null;
	}

	public boolean isValidImportFile(String fileName) {
		// Names that are null, empty or only whitespace are rejected with an alert.
		if (fileName == null || fileName.length() == 0 || fileName.trim().equals("")) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.NoFileSelected"), dialogTitle, 1, 4);
		} else {
			File f = new File(fileName);
			//try to get a handle to it.
			if (!f.isFile() || !f.canRead()) {
				SwingAlert.showAlert(UtilI18N.getText("Msg.FileNotFound.1", new String[]{fileName}), dialogTitle, 1, 4);
			} else return true;
		}
		return false;
	}

	/**	 
	 * import file with no new accounts and/or users but media added ...
	 */

	public void addJustData() {
		EASSystemPanel.addImportedRawRecordsToDatabase(rawData, this);
	}

	private boolean readNextAccountAndUser(BufferedReader reader) throws InterruptedException {
		String line;

		String delimiters = "\t, '\"";
		boolean found = false;
		int skip1st2 = 0;
		int remainingTokens = 0;

		accountID = null; userID = null;

		try {
			// The loop stops at the first valid line, and each call returns one account/user pair
			// through accountID and userID. A result of false means the end of the file or a read
			// error.
			while (!found && (line = reader.readLine()) != null) {
				importInterruptedCheck("readNextAccountAndUser");
				if (line.trim().length() == 0) continue;
				// This counts only non-blank lines. Lines with fewer than two tokens are not
				// logged as failures until the count is past 2, so the first two such lines, which
				// may be headers, pass without a message.
				skip1st2++;
				StringTokenizer st = new StringTokenizer(line, delimiters);
				if (st.countTokens() < 2) {
					// The size check is done before the add, so the list can hold one more entry
					// than MAX_DISPLAYED_FAILURES.
					if (skip1st2 > 2 && failures.size() <= MAX_DISPLAYED_FAILURES) {	
						failures.add(line.trim().replace('\t', ' '));
					}
					continue;
				}
				accountID = st.nextToken(); userID = st.nextToken();
				//tokens left after account and user, taken before any data is read
				remainingTokens = st.countTokens();

				// Data rows are only built when the account is a whole number from 1 to 999999, the
				// user one from 0 to 9999, and at least four tokens follow account and user. The
				// fourth token is read and thrown away, since every record is stamped with the
				// import time instead.
				if (importData && isValidValue(accountID,1,999999) && isValidValue(userID,0,9999) && remainingTokens >= 4) {
					bond = st.nextToken(); vellum = st.nextToken();  film = st.nextToken(); 
					st.nextToken(); //this should be the time but over ride w / import time

					Long sqArea;
					try { sqArea = new Long(bond.trim());}
					catch (NumberFormatException nfe) { sqArea = new Long(0); }
					long sqA = sqArea.longValue();
					sqA = convertSqArea(sqA); //in uM 2 already

					//make sure time stamp is the time of import !!!
					Timestamp ts = createTimeStamp();

					RawPJAPK bondRaw = new RawPJAPK(); 
					RawPJAPK vellumRaw = new RawPJAPK();
					RawPJAPK filmRaw = new RawPJAPK();
					RawMediaPJAPK bondMedia = new RawMediaPJAPK();
					RawMediaPJAPK filmMedia = new RawMediaPJAPK();
					RawMediaPJAPK vellumMedia = new RawMediaPJAPK();

					if (importAsAccount) {
						// The same "account.user" id that readNextAccountAndUser hands back is
						// given to every data row, each with an empty user id, so the data rows
						// point at the combined account.
						StringBuffer sb = new StringBuffer(accountID); sb.append(".");
						sb.append(userID); String dataAcct = sb.toString();
						bondRaw.setAccountID(dataAcct);  vellumRaw.setAccountID(dataAcct); 
						filmRaw.setAccountID(dataAcct);
						bondMedia.setAccountId(dataAcct); vellumMedia.setAccountId(dataAcct);filmMedia.setAccountId(dataAcct); 
						bondRaw.setUserID(""); bondMedia.setUserId(""); vellumMedia.setUserId("");filmMedia.setUserId("");
					} else {
						bondRaw.setUserID(userID); vellumRaw.setUserID(userID); filmRaw.setUserID(userID); 
						bondMedia.setUserId(userID); vellumMedia.setUserId(userID);filmMedia.setUserId(userID);
						bondRaw.setAccountID(accountID); vellumRaw.setAccountID(accountID); filmRaw.setAccountID(accountID); 
						bondMedia.setAccountId(accountID); vellumMedia.setAccountId(accountID); filmMedia.setAccountId(accountID);
					}
					bondRaw.setRecOID(currentOID); bondRaw.setPrinterName("unknown");
					bondRaw.setMediaType("bond");
					bondRaw.setMediaSqArea(sqA); bondRaw.setTimeStamp(ts);
					rawData.add(bondRaw);

					bondMedia.setRecOID(currentOID); bondMedia.setPrinterName("unknown");
					bondMedia.setTimeStamp(ts);
					bondMedia.setMediaSqArea(sqA); bondMedia.setMediaType("bond"); 
					dataRecords.add(bondMedia);
					// currentOID goes up once per media row, so the raw record and the media
					// record for a row share one OID, and each data line uses three OIDs in a row.
					currentOID++;

					try { sqArea = new Long(vellum.trim());}
					catch (NumberFormatException nfe) { sqArea = new Long(0); }
					sqA = sqArea.longValue();
					sqA = convertSqArea(sqA); //in uM 2 already

					vellumRaw.setRecOID(currentOID); vellumRaw.setPrinterName("unknown");
					vellumRaw.setMediaType("vellum");
					vellumRaw.setMediaSqArea(sqA); vellumRaw.setTimeStamp(ts);
					rawData.add(vellumRaw);

					vellumMedia.setMediaType("vellum");	vellumMedia.setMediaSqArea(sqA);
					vellumMedia.setRecOID(currentOID); vellumMedia.setPrinterName("unknown");
					vellumMedia.setTimeStamp(ts);
					dataRecords.add(vellumMedia);
					currentOID++;

					try { sqArea = new Long(film.trim());}
					catch (NumberFormatException nfe) { sqArea = new Long(0); }
					sqA = sqArea.longValue();
					sqA = convertSqArea(sqA); //in uM 2 already

					filmRaw.setRecOID(currentOID); filmRaw.setPrinterName("unknown");
					filmRaw.setMediaType("film");
					filmRaw.setMediaSqArea(sqA); filmRaw.setTimeStamp(ts);
					rawData.add(filmRaw);

					filmMedia.setMediaType("film");	filmMedia.setMediaSqArea(sqA);
					filmMedia.setRecOID(currentOID); filmMedia.setPrinterName("unknown");
					filmMedia.setTimeStamp(ts);
					dataRecords.add(filmMedia);
					currentOID++;
				}

				// A line without exactly four tokens after account and user is logged as a failure
				// even when its ids are valid and the line is still imported.
				if (remainingTokens != 4 && failures.size() <= MAX_DISPLAYED_FAILURES) {
					String badTokens = line.trim().replace('\t',' '); failures.add(badTokens); }

				// A line is accepted only when the account is 1 to 999999 and the user is 0 to
				// 9999. Failures are logged with account bound 0, so an account of 0 is rejected
				// without being listed.
				if  (!isValidValue(accountID,1,999999) || !isValidValue(userID,0,9999)) {
					if  (failures.size() <= MAX_DISPLAYED_FAILURES) {
						if (!isValidValue(accountID,0,999999)) failures.add(accountID);
						if (!isValidValue(userID,0,9999)) failures.add(userID);} 
				} else found = true;
			}
			//when importing as accounts, the account id becomes accountID.userID
			if (found && importAsAccount) {
				StringBuffer sb = new StringBuffer(accountID); sb.append(".");
				sb.append(userID); accountID = sb.toString(); userID = null;
			}
		} catch (IOException e) { return false; }
		return found;
	}

	private void readThirdPartyAccountsAndUsers(BufferedReader reader, Vector<String> parsedAcct, Vector<String> parsedUser) throws InterruptedException {
		String line; 
		try {
			if (failures != null) failures = null;
			failures = new Vector<String>();
			while ((line = reader.readLine()) != null) {
				importInterruptedCheck("readThirdPartyAccountsAndUsers");
				if (line.trim().length() == 0) continue;
				// The importAsAccount and userImport flags choose the parser. If both are false,
				// every line is skipped.
				if (importAsAccount && userImport)
					importThirdPartyAcctsAndUsers(line,parsedAcct,parsedUser);   //none will be added if invalid etc. Note, delimiter check
				else if (importAsAccount && !userImport)
					importThirdPartyAccts(line,parsedAcct); //import account only no user
				else if (!importAsAccount && userImport)
					importThirdPartyUsers(line,parsedUser); //import user only no account
			}
			//failures noted e.g. bad account #, then test to gen msg here ...
			if (failures.size() > 0) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						StringBuffer buff = new StringBuffer();
						buff.append(UtilI18N.getText("Msg.InvalidNonAccXESdata")).append("\r\n");
						Iterator<String> iter = failures.iterator();
						while (iter.hasNext()) {
							buff.append(iter.next()).append("\r\n");
						}
						String errMsg = buff.toString();
						SwingAlert.showAlert(errMsg, dialogTitle, 1, 4);
						// The failures field is set to null after it is shown, and
						// importAccXESFile and readThirdPartyAccountsAndUsers create a new list
						// before each parse.
						failures.removeAllElements(); failures.clear(); failures = null;
					}
				});
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private boolean isValidThirdPartyValue(String acctOrUser) throws InterruptedException {
		int len;
		// Only letters, digits, '.' and '-' are allowed, and null or empty values are rejected.
		if (acctOrUser == null || (len = acctOrUser.length()) <= 0) return false;
		for (int j = 0; j < len; j++) {
			importInterruptedCheck("isValidThirdPartyValue");
			char c = acctOrUser.charAt(j);
			if (c == '.' || c == '-' || Character.isLetterOrDigit(c)) continue;
			else return false;
		}
		return true;
	}

	/**
	 * A value that does not parse as an int is invalid, and both bounds are inclusive.
	 */
	private boolean isValidValue(String valueToValid, int min, int max) {
		int value;
		try { value = Integer.parseInt(valueToValid); 
		} catch (NumberFormatException e) { return false; }
		if (value < min || value > max) return false;
		return true;
	}

	/**
	 * 
	 * @return the timestamp 
	 */

	private Timestamp createTimeStamp() {
		Calendar cal = Calendar.getInstance();
		long millis = cal.getTime().getTime();
		return new Timestamp(millis);
	}

	/**
	 * make sure units show up the same - the exx data is in mm sq
	 */

	protected long convertSqArea(long item) { 
		if (unitsInFt)  {
			// One square foot is 92903.04 square millimetres, and the product is cast to long,
			// which drops the fraction. For example, 2 ft² gives 185806.
			double conval = (double)item * 92903.04;
			item = (long)conval; //in uM
		} else item = item * 10000; // in uM = mm 2
		return item;
	}

	private void importThirdPartyAcctsAndUsers(String line, Vector<String> accts, Vector<String> users) throws InterruptedException {
		//note, use space, tab, comma, apostrophe and quote delimiters
		//possibly put in with & w/o quotes so liked ability to strip off quotes
		String delimiters = "\t, '\"";
		int tokenCount = 0;
		accountID = null;
		userID = null;
		StringTokenizer st = new StringTokenizer(line, delimiters);
		tokenCount = st.countTokens();
		for (int i = 0; i < tokenCount; i++) {
			importInterruptedCheck("importThirdPartyAcctsAndUsers");
			accountID = st.nextToken();
			if (accountID != null) {
				// String.trim returns a new string, so this line does not change accountID. The
				// tokenizer has already removed the delimiters.
				accountID.trim();
				//best to make uppercase as the alphanumeric gets all messed up
				//during sort stage : MUST CLEAN THIS WHEN IMPORT !!!
				accountID = accountID.toUpperCase();
				// Ids longer than 32 characters or with characters that are not allowed are logged
				// as failures. "0" is never added as an account.
				if (accountID.length() > 32 || !isValidThirdPartyValue(accountID)) {
					if (failures.size() <= MAX_DISPLAYED_FAILURES) failures.add(accountID); 
				} else if (!accts.contains(accountID) && !accountID.equals("0")) {
					accts.add(accountID);
				}
			}
			// Tokens are taken in account/user pairs, so this extra step of i moves past the user
			// token. With an odd count, the last user is the one from the pair before.
			i++;
			if (st.hasMoreTokens()) userID = st.nextToken();
			if (userID != null) {
				if (spew != null) System.err.println("USER ID READ IN: " + userID);
				userID.trim();
				//must do this to get things right in 3rd party bond data
				userID = userID.toUpperCase();
				if  (userID.length() > 32 || !isValidThirdPartyValue(userID)) {
					if (failures.size() <= MAX_DISPLAYED_FAILURES) failures.add(userID); 
				} else if (!users.contains(userID)) users.add(userID);
			}
		}
		// Ids already in the database are removed from the parsed lists before anything is added.
		checkForDups(accts, true); checkForDups(users, false);
	}

	private void importThirdPartyAccts(String line, Vector<String> accts) throws InterruptedException {
		//note, use space, tab, comma, apostrophe and quote delimiters
		//possibly put in with & w/o quotes so liked ability to strip off quotes
		String delimiters = "\t, '\"";
		accountID = null;
		StringTokenizer st = new StringTokenizer(line, delimiters);
		int tokenCount = st.countTokens();
		//let it begin
		for (int i = 0; i < tokenCount; i++) {
			importInterruptedCheck("importThirdPartyAccts");
			accountID = st.nextToken();
			if (accountID != null) {
				accountID.trim();
				//best to make uppercase as the alphanumeric gets all messed up
				// during sort stage : MUST CLEAN THIS WHEN IMPORT !!!
				accountID = accountID.toUpperCase();
				if (accountID.length() > 32 || !isValidThirdPartyValue(accountID)) {
					if (failures.size() <= MAX_DISPLAYED_FAILURES) failures.add(accountID); 
				} else if (!accts.contains(accountID) && !accountID.equals("0")) {
					accts.add(accountID);
				}
			}
		}
		checkForDups(accts, true);
	}
	
	/**
	 * method for user parsed adding
	 * @param line the data to parse
	 * @param users the vector for user data
	 */

	private void importThirdPartyUsers(String line, Vector<String> users) throws InterruptedException {
		//note, use space, tab, comma, apostrophe and quote delimiters
		//possibly put in with & w/o quotes so liked ability to strip off quotes
		String delimiters = "\t, '\"";
		userID = null;
		StringTokenizer st = new StringTokenizer(line, delimiters);
		int tokenCount = st.countTokens();
		//let 'er begin
		for (int i = 0; i < tokenCount; i++) {
			importInterruptedCheck("importThirdPartyUsers");
			userID = st.nextToken();
			if (userID != null) {
				userID.trim();
				//best to make uppercase as the alphanumeric gets all
				//messed up once done with sort : MUST CLEAN THIS Here !!!
				userID = userID.toUpperCase();
				if  (userID.length() > 32 || !isValidThirdPartyValue(userID)) {
					if  (failures.size() <= MAX_DISPLAYED_FAILURES) 
						failures.add(userID); 
				} else if (!users.contains(userID)) users.add(userID);
			}
		}
		checkForDups(users, false);
	}
	
	/**
	 *  eliminate users and/or accounts being added if already in database
	 * @param stringsToAdd the data to add
	 * @param acctStrs the boolean for users compare
	 * @throws InterruptedException
	 */

	@SuppressWarnings("unused")
	private void checkForDups(Vector<String> stringsToAdd, boolean acctStrs) throws InterruptedException {
		int listSize = 0;
		if (acctStrs) listSize = existingAccounts.size();
		else listSize = existingUsers.size();
		for (int j = 0; j < listSize; j++) {
			importInterruptedCheck("checkForDups");
			String existingValue;
			if (acctStrs) {
				existingValue = existingAccounts.elementAt(j).getAccountId();
			} else {
				existingValue = existingUsers.elementAt(j).getUserId();
			}

			// Removing at index i shifts the next element into slot i, and the following i++ skips
			// it, so back-to-back matches with the same existing value are not both removed.
			// Because the import lists are kept free of repeats before this call, each existing
			// value matches at most one entry here.
			for (int i = 0; i < stringsToAdd.size(); i++) {
				importInterruptedCheck("checkForDups");
				String value = stringsToAdd.elementAt(i);
				if (value.equals(existingValue)) 
					stringsToAdd.removeElementAt(i);
			}
		}
	}

	/**
	 * one or more accounts are added
	 * @param globAccts the accounts to do
	 */

	private void createGlobalAssocAcctsOnly(Vector<String> globAccts) {
		// Global associations need at least one printer. Without one, an alert is shown and the
		// database is closed either way.
		if (sys.getNumPrinters() > 0 ) {
			//check if have any printers, will alert if none ...
			EASSystemPanel.addAcctGlobal(globAccts); 
			EASSystemPanel.closeTheDatabase();
			sys.validateDisplay(true);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SwingAlert.showAlert(UtilI18N.getText("Msg.DefinePrinters"), UtilI18N.getText("Title.ImportFile"), 1, 4);
				}
			});
			EASSystemPanel.closeTheDatabase();
			sys.validateDisplay(true);
		}
	}

	/**
	 * one or more users are added
	 * @param globUser the vector of users to do
	 */

	private void createGlobalAssocUsersOnly(Vector<String> globUser) {
		if (sys.getNumPrinters() > 0 ) {
			//check if have any printers, will alert if none ...
			EASSystemPanel.addUserGlobal(globUser,this);
			EASSystemPanel.closeTheDatabase();
			sys.validateDisplay(true);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SwingAlert.showAlert(UtilI18N.getText("Msg.DefinePrinters"), UtilI18N.getText("Title.ImportFile"), 1, 4);
				}
			});
			EASSystemPanel.closeTheDatabase();
		}
	}

	/**
	 * for both users and accounts use to add global
	 * @param globAccts the vector of accounts to do
	 * @param globUser the vector of users to do
	 */

	public void createGlobalAssocBoth(Vector<String> globAccts, Vector<String> globUser) { 
		if (sys.getNumPrinters() > 0 ) { 
			//check if have any printers, will alert if none ...
			EASSystemPanel.addAcctGlobal(globAccts);
			EASSystemPanel.addUserGlobal(globUser,this); } 
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SwingAlert.showAlert(UtilI18N.getText("Msg.DefinePrinters"), UtilI18N.getText("Title.ImportFile"), 1, 4);
				}
			});
			EASSystemPanel.closeTheDatabase();
		}
	}

	/** 
	 * stops the import when the thread is interrupted or the import is cancelled
  	 * @param name  the name of the step being checked
	 */

	private void importInterruptedCheck(String name) throws InterruptedException {
		// Thread.interrupted clears the interrupt flag, so the cancel only happens once, through
		// the exception.
		if (Thread.interrupted() || sys.isCancelled()) {
			System.out.println("importLegacyFile: " + name + " interrupted");
			throw new InterruptedException(name);
		}
	}
	
	/**
	 * when add global, if finds duplicates fixes up control
	 * so no errors in add	 
	 * @param from the vector id to eliminate duplicates for
	 * @param to the vector of userPK to add
	 */

	public void addToUserVector(Vector<UserPK> from, Vector<UserPK> to) {
		Iterator<UserPK> fromIter  = from.iterator();
		boolean found = false;
		while (fromIter.hasNext()) {
			found = false;
			UserPK userPKfrom = fromIter.next();	
			//eliminate any duplicates - before add
			Iterator <UserPK> toIter = to.iterator();
			while (!found && toIter.hasNext()) {
				UserPK userPKto = toIter.next();
				// The check uses UserPK.equals, and when a value is found the inner search stops
				// early.
				if (userPKfrom.equals(userPKto)) found = true;
			}
			if (!found) to.add(userPKfrom);
		}
	}

	/**
	 * check to see if already in vector
	 * @param vec the vector to be added to
	 * @param str the item on the vector
	 * @return whether found or not
	 */
	
	public boolean alreadyInTheVector(Vector<String> vec, String str) {
		boolean found = false;
		Iterator<String> iter =vec.iterator();
		while (!found && iter.hasNext()) {
			if (iter.next().equals(str)) found = true;
		}
		return found;
	}
		
	/**
	 *  shows the validation failures, if any
	 */

	private void testForFailures() {
		//make sure we spew error msgs		
		if (failures.size() > 0) {	
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					StringBuffer buff = new StringBuffer();
					buff.append(UtilI18N.getText("Msg.ImportValidationError")).append("\r\n");
					Iterator<String> iter = failures.iterator();
					while (iter.hasNext()) {
						buff.append(iter.next()).append("\r\n");
					}
					String errMsg = buff.toString();
					SwingAlert.showAlert(errMsg, dialogTitle, 1, 4);
					failures.removeAllElements(); failures.clear(); failures = null;
				}
			});
		}		
	}
}
