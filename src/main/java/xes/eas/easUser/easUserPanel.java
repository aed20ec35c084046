/*
 * Shows the users stored in the database in a two-column table (ID and addition date) and lets the
 * operator view, add, find, delete and import users. Reading is asynchronous: retrieveUsersFromDb
 * opens the database and passes this panel as the record receiver, and returnDBRecords later fills
 * the table on the Swing thread and closes the database. Database state arrives through db and ui.
 * db replays a deferred refresh once the state reaches STASIS, while ui enables toolbar buttons,
 * menus and tabs and drives the status bar. The viewEvent field links a delete or a refresh made
 * while the database is busy to that later replay.
 */
package xes.eas.easUser;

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
import xes.ejb.eas.dbe.UserPK;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easUserPanel extends EASSystemPanel
	implements DBEventListener,
		StatusBarListener, EASSystemDBListener
{
	/**
	 * Passed to logStackTrace when opening help fails.
	 */
	private static final String SOURCE_CODE_VERSION = "$Revision: 1.3 $";
	private static final String DIALOG_TITLE = UtilI18N.getText("Title.UCUSERS");
	private final int INITIAL_ROW_COUNT	= 10;
	private final int COLUMN_COUNT	= 2;
	private final int DATE_COL		= 2;
	private final String userColumnNames[]	= {
		UtilI18N.getText("UserID"),
		UtilI18N.getText("UserAddDate")
	};
	private StatusBar2 statusBar;
	private EasUserToolbar usersToolbar;
	private JTable usersTable;
	private genericTableModel usersModel;
	private JScrollPane usersScrollPane;
	private AddUsersDlg addUsersDlg;
	private findUserDlg findDlg;
	private Frame frame;
	/**
	 * Set when a forwarded status or support message is on the status bar; while true, the CLOSING
	 * state leaves that message in place instead of replacing it with the user count.
	 */
	private volatile boolean supportMsg = false;
	/**
	 * A pending refresh; when not null, db() calls viewUsers with it at the next STASIS state and
	 * then clears it.
	 */
	private ActionEvent viewEvent = null;
	
	private ImportLegacyDialog importDialog = null;
	
	public easUserPanel(Frame frame) {
		super();
		this.frame = frame;
		init(frame,null);
	}
	public easUserPanel(JFrame frame, EASSystemMenuBar menuBar) {
		super();
		this.frame = frame;
		init(frame,menuBar);
	}
	private void init(Frame frame, EASSystemMenuBar menuBar) {
		
		// The import dialog is shared through the base panel, so it is created only when no panel
		// has set one yet; tab 3 is this panel's import page.
		importDialog = getImportDialog();
		if(importDialog == null) {
			importDialog = new ImportLegacyDialog(frame);
			setImportDialog(importDialog);
		}
		importDialog.setImportLegacyTab(3,new ImportLegacyFile(this));
		addSystemDBListener(this);
		// The users table is created between its own open and close, before any UI is built.
		openTheDatabase();
		createUsersDbTable();
		closeTheDatabase();
		
		usersToolbar = new EasUserToolbar( frame, this);
		JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(usersToolbar, BorderLayout.NORTH);
		statusBar = new StatusBar2( true, false);
		JPanel tablePanel = createUsersTable();
		
		actionListener = new easUserActionListener( this);
		setLayout( new BorderLayout());
		add( toolBarPanel, BorderLayout.NORTH);
		add( tablePanel, BorderLayout.CENTER);
		add( statusBar, BorderLayout.SOUTH);
		
		statusSupport.addStatusBarListener(this);
		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this,false));
	}
	private JPanel createUsersTable() {
		JPanel panel = new JPanel();
		// Starts with zero rows; the 10-row JTable shape only sizes the viewport, e.g. a row
		// height of 16 plus spacing 1 gives 10 × 17 = 170 pixels.
		usersModel = new genericTableModel( userColumnNames, new Object[0][COLUMN_COUNT]);
		usersTable = new JTable( INITIAL_ROW_COUNT, COLUMN_COUNT);
		usersTable.setModel( usersModel);
		usersScrollPane = new JScrollPane( usersTable);
		usersTable.setPreferredScrollableViewportSize(
			new Dimension( 
				usersTable.getColumnModel().getTotalColumnWidth(),
				INITIAL_ROW_COUNT * (usersTable.getRowHeight() + usersTable.getIntercellSpacing().height)
			)
		);
		usersTable.setRowSelectionAllowed(true);
		usersTable.getTableHeader().setReorderingAllowed(false);
		// The panel itself receives table mouse and key events.
		usersTable.addMouseListener(this);
		usersTable.addKeyListener(this);
	
		panel.setLayout( new BorderLayout());
		panel.add(usersScrollPane, BorderLayout.CENTER);
		return panel;
	}
	public void importAccXESFile(ActionEvent e) {
		// Selects the same tab 3 that init registered.
		importDialog.setImportLegacyFile(3);
		importDialog.showDialog();
	}
	public void viewUsers(ActionEvent e) {
		// Old rows are cleared first, because the new rows only arrive later through
		// returnDBRecords.
		usersModel.clearTableData();
		retrieveUsersFromDb();
	}
	private void retrieveUsersFromDb() {
		openTheDatabase();
		// The database is left open here and is closed in returnDBRecords after the rows are
		// shown.
		retrieveUsersDbRecords(this);
	}
	public void addUsers(ActionEvent e) {
		// A numUsers of -1 means the count is unknown. The dialog is built once, and its add panel
		// joins status support only on that first build.
		if ( numUsers!=-1 && numUsers < MAX_USERS ) {
			if (addUsersDlg == null) {
				addUsersDlg = new AddUsersDlg(frame, this);
				statusSupport.addStatusBarListener(addUsersDlg.getAddPanel());
			}
			addUsersDlg.setSize(675,300);
			addUsersDlg.showDialog();
		} else if ( numUsers == -1) {
			SwingAlert.showAlert( UtilI18N.getText("Msg.UnknownUsers"), DIALOG_TITLE, 1, 1);
		} else {
			SwingAlert.showAlert( UtilI18N.getText("Msg.MaxUsers"), DIALOG_TITLE, 1, 1);
		}
	}
	public void findUsers(ActionEvent e) {
		if (findDlg == null)
			findDlg = new findUserDlg(frame, this);
		findDlg.setSize(600,300);
		findDlg.showDialog();
	}
	public void delUsers(ActionEvent e) {
		
		// Only a return value of 8 continues; any other answer cancels the delete.
		if ( SwingAlert.showAlert(
			UtilI18N.getText("?.ConfirmUserDelete"),
			DIALOG_TITLE, 
			12, 
			2) != 8) {
				return;
		}
		int userCount = usersTable.getSelectedRowCount();
		if( userCount > 0) {							// make sure there is at least one user selected
			Vector userIDs = new Vector();	// storage for user ID list
			// Selected view rows are read through the table, and column 0 holds the user ID.
			int positions[] = usersTable.getSelectedRows();
			for( int i = 0; i < userCount; i++) {
				String userId = (String)usersTable.getValueAt( positions[i], 0);				
				userIDs.addElement(userId);
			}
			openTheDatabase();
			deleteUsersDbRecords( userIDs);
			closeTheDatabase();
			// The list is not reloaded here; storing the event makes db() reload it once the
			// delete's open and close cycle reaches STASIS.
			viewEvent = e;
		}
	}
	public void OnHelp( ActionEvent e) {
		try {
			HelpViewer.showHelp("users.htm");
		} catch( Exception ex) {
			AppException appException = new AppException( 4);
			appException.appendMsg( UtilI18N.getText("Msg.HelpURL"));
			appException.logStackTrace( SOURCE_CODE_VERSION);
			SwingAlert.showAlert( UtilI18N.getText("Msg.HelpURL"), null, 1, 4);
		}
	}
	public void OnChangePassword(ActionEvent e) {
		SwingAlert.showAlert("This should pop up the change password dialog", "AccXES EAS");
	}
	/**
	 * Finds the row holding the given user ID, scrolls to it and returns its index, or -1.
	 */
	public int dbItemSearch(String userID) {
		int foundRow =	 -1;
		// Setting j to the row count ends the loop, so the first matching row wins.
		for(int j = 0 ; j < usersModel.getRowCount() ; ++j) {
			String user = (String)usersTable.getValueAt(j,0);
			if(user.equals(userID)) {
				foundRow = j;
				j = usersModel.getRowCount();
			}
		}
		if(foundRow != -1) {
			scrollToRow(foundRow,usersTable,usersModel);
			// Re-runs the control update with opened false once a row is found.
			ui(0,false,0,0);
		}
		return foundRow;
	}
	@Override
	public void returnDBRecords(DBEvent e) {
		final DBEvent dbEvent = e;
		// Table updates and the close are posted to the Swing event thread, while this listener is
		// removed at once on the calling thread, before the Runnable runs.
		SwingUtilities.invokeLater(
			new Runnable() {
				@Override
				public void run() {
					displayUsers(dbEvent.getDBRecords());
					closeTheDatabase();
				}
			}
		);
		removeDBEventListener(this);
	}
	@Override
	public void returnDBIntVal(DBEvent e) {
	}
	@Override
	public void returnDBLongVal(DBEvent e) {
	}
	private void displayUsers(Vector dbEntries) {
		Object queueData[][];
		// An empty result clears the table; every element is cast to UserPK.
		if (dbEntries.size() > 0) {
			queueData = new Object[dbEntries.size()][COLUMN_COUNT];
			UserPK queueEntry = null;
			for(int j = 0 ; j < dbEntries.size() ; ++j) {
				queueEntry = (UserPK)dbEntries.elementAt(j);
				queueData[j][0] = queueEntry.getUserId();
				queueData[j][1] = queueEntry.getAdditionDate();
			}
			usersModel.setData( queueData);
		} else {
			usersModel.clearTableData();
		}
	}
	protected void updateDisplay() {
		revalidate();
		repaint();
	}
	protected void exit() {
		// Reports 2 to the task listener when the database is busy and 0 otherwise; nothing is
		// reported without a listener.
		if ( asyncTaskListener != null) {
			if ( dbBusy(getCurrentDBState())) {
				asyncTaskListener.asyncTaskExit(2);
			} else {
				asyncTaskListener.asyncTaskExit(0);
			}
		}
	}
	/**
	 * Inform each tab panel as to what state the database is in -- busy or available.
	 */
	@Override
	public void db(int state, boolean opened,int openedCount,int closedCount) {
		// Busy opening or closing states are ignored until the database settles.
		if ( dbBusy(state)) {
			// busy opening/closing database
			return;
		} else {
			// database has been opened/closed; refresh if a view is pending
			if( state == STASIS) {
				if( viewEvent != null) {
					viewUsers(viewEvent);
					viewEvent = null;
				}
			}
		}
	}
	/**
	 * Status change for this tab
	 */
	@Override
	public void ui(int state, boolean opened, int openCount, int closeCount) {
		if ( dbUIBusy(state)) {
			sendImportMsg(statusBar);
		} else {
			Component c[] = usersToolbar.getComponents();
			// All toolbar components except the last follow !opened; with 5 components, indices 0
			// to 3 are toggled.
			int size = c.length > 0 ? c.length-1 : 0;	// skip the last toolbar component
			for( int i = 0; i < size; i++) {
				c[i].setEnabled(!opened);
			}
			EASSystemMenuBar.enableEASMenu( 0, !opened);
			EASSystemMenuBar.enableEASMenu( 1, !opened);
			EASSystemMenuBar.enableEASMenu( 2, !opened);
			EASSystemMenuBar.enableEASMenuItem( 1, !opened);
			EASSystemMenuBar.enableEASMenuItem( 5, !opened);
			// enable tabs when tab panels are ready
			enableTabs( !opened);
			// With no selection, button 2 and menu item 1 stay disabled after the loop above. With
			// an empty table, button 3 and menu item 5 stay disabled.
			if( usersTable.getSelectedRowCount() == 0) {
				c[2].setEnabled(false);
				EASSystemMenuBar.enableEASMenuItem( 1, false);
			}
			if( usersTable.getRowCount() == 0) {
				c[3].setEnabled(false);
				EASSystemMenuBar.enableEASMenuItem( 5, false);
			}
			// enable/disable status bar
			if( state == OPENED) {
				// Each new operation clears supportMsg, so CLOSING shows the user count unless a
				// support message arrives in between.
				supportMsg = false;
				displayBusyMessage(statusBar);
				statusBar.startSpinning();
			} else if( state == CLOSING) {
				if( !supportMsg) {
					displayNumTypes(USERS,statusBar);
				}
			} else if( state == CANCELLED) {
				statusBar.enable(new StatusBarEvent(this,false));
				statusBar.stopSpinning();
				statusSupport.fireReportStatus(new StatusBarEvent(this,UtilI18N.getText("Cancelled...Ready")));
			} else if( state == STASIS) {
				statusSupport.fireEnable(new StatusBarEvent(dbe,false));
				statusBar.stopSpinning();
				displayNumTypes(USERS,statusBar);
				System.err.println("Users Tab: state = " + "STASIS" );
			}
			// A visible add dialog gets the same state, so its panel tracks the database too.
			if( addUsersDlg!= null && addUsersDlg.isVisible()) {
				addUsersDlg.getAddPanel().ui(state,opened,openCount,closeCount);
			}
		}
	}
	/**
	 * doTabChange method comment.
	 */
	public void doTabChange() {
		// update info when returning to a tab
		// refresh user list from db if changed, always on refresh button press
		validateDisplay(false);
		displayNumTypes(USERS,statusBar);
		// CLOSED with opened false re-enables the controls after a tab switch.
		ui(CLOSED,false,0,0);
	}
	/**
	 * 
	 * @param alwaysUpdate boolean
	 */
	@Override
	public void validateDisplay(boolean alwaysUpdate) {
		// if db busy, queue up don't refresh
		if ( dbBusy(getCurrentDBState())) {
			// While busy, a synthetic event is queued for db() to replay at STASIS. The replay
			// always reloads, whatever alwaysUpdate was.
			viewEvent = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "validateDisplay");
		} else {
			// Otherwise the list reloads only when forced or when the row count differs from
			// numUsers, e.g. 12 rows with numUsers 13.
			if ( alwaysUpdate || usersTable.getRowCount() != numUsers) {
				retrieveUsersFromDb();
			}
		}
	}
	/**
	 * StatusBarListener interface methods
	 * Forwarding method for status bar -- used when 
	 *     StatusSupport passes an event
	 */
	public void enable(StatusBarEvent sbe) {
		statusBar.enable(sbe);
	}
	/**
	 * Forwarding method for status bar -- used when 
	 *     StatusSupport passes an event
	 * @param sbe StatusBarEvent
	 */
	public void reportStatus(StatusBarEvent sbe) {
		// Marks the bar as holding an outside message so CLOSING does not overwrite it.
		supportMsg = true;
		statusBar.reportStatus(sbe);
	}
	/**
	 * Forwarding method for status bar -- used when 
	 *     StatusSupport passes an event
	 * @param sbe StatusBarEvent
	 */
	public void reportSupportStatus(StatusBarEvent sbe) {
		supportMsg = true;
		statusBar.reportSupportStatus(sbe);
	}
	@Override
	public void displayMessage(String msg) {
		// Unlike reportStatus, this leaves supportMsg unchanged, so a later CLOSING state may
		// replace the message.
		statusBar.reportStatus(new StatusBarEvent(this,msg));
	}
}
