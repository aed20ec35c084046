/*
 * Builds a Swing panel where user IDs are typed into a field, queued in a one-column table, and
 * then written to the database as one batch. The newUsers vector holds the queue, and the table is
 * rebuilt from it after each change, so table row indexes match vector indexes. isValidEntry
 * records its outcome in the error field, which postErrorDialog reads afterwards, so the two must
 * be called in that order. The toolbar buttons are enabled or disabled according to the field
 * text, the table selection and the row count. A custom focus policy fixes the tab order among
 * those buttons, the field, the global checkbox and Close.
 */
package xes.eas.easUser;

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

public class easAddUserPanel extends JPanel implements CancelListener,
		StatusBarListener
	{
	private static final long serialVersionUID = 7526472295622777712L;
	private static final String SOURCE_CODE_VERSION = "$Revision: 1.6 $";

	/**
	 * Outcome codes stored in error by isValidEntry; NO_ERROR makes postErrorDialog return without
	 * showing anything.
	 */
	private static final int NO_ERROR = 0;
	private static final int DUPLICATE_ID_ERROR = -1;
	private static final int LIST_FULL_ERROR = -2;
	private static final int MISSING_ID_ERROR = -3;

	private final int INITIAL_ROW_COUNT = 10;
	private final int COLUMN_COUNT = 1;
	/**
	 * Passed to AlphaNumericTextField as its length limit for a typed user ID.
	 */
	private final int MAX_USER_ID_LEN = 32;

	private final String[] userColumnNames =
		{UtilI18N.getText("UserToAdd")};

	private AlphaNumericTextField userIDField;
	private XesJTable addUsersTable;
	private easAddUserToolbar addToolbar;
	private StatusBar2 statusBar;
	private genericTableModel usersModel;
	private JScrollPane usersScrollPane;
	private JButton btnClose;
	private JCheckBox addGlobal;
	private JLabel lblAddGlobal;

	/**
	 * Queue of IDs waiting to be written. Each element is shown as one table row in the same
	 * order, and addItemsToDatabase passes the whole vector to the database calls.
	 */
	private Vector<String> newUsers = new Vector<String>();
	private AddUsersDlg listener = null;
	private easUserPanel userPanel = null;
	/**
	 * Result of the most recent isValidEntry call; it only means something right after that call.
	 */
	private int error = NO_ERROR;

	public easAddUserPanel(Object listener, easUserPanel userPanel)
		{
		super();
		this.userPanel = userPanel;
		init(listener);
		}

	private void init(Object listener)
		{
		// The cast throws ClassCastException for any non-null object that is not an AddUsersDlg;
		// null is accepted and only reported on standard output.
		this.listener = (AddUsersDlg) listener;
		if (this.listener == null)
			System.out.println("easAddUserPanel: listener is null!");

		//
		// Create Toolbar
		//
		addToolbar = new easAddUserToolbar(this);

		//
		// Create text field for user IDs
		//
		JPanel userIDPanel = new JPanel();
        userIDField = new AlphaNumericTextField(MAX_USER_ID_LEN);
		userIDField.requestFocus();
		
		userIDField.getDocument().addDocumentListener(new AddDocumentListener());
		// A text field fires actionPerformed when Enter is pressed, so Enter in the field queues
		// the typed ID through addItemToList.
		userIDField.addActionListener(new JEventListener(this, "addItemToList",
			"actionPerformed"));

		// Layout GUI components
		userIDPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N
			.getText("UserID")));
		userIDPanel.add(userIDField);
		JPanel userIDWrapperPanel = new JPanel(new BorderLayout());
		userIDWrapperPanel.add(userIDPanel, BorderLayout.CENTER);

		// Combine Toolbar and UserIDPanel
		JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(addToolbar, BorderLayout.NORTH);
		toolBarPanel.add(userIDWrapperPanel, BorderLayout.SOUTH);

		//
		// Create status panel with Close button
		//
		JPanel statusPanel = new JPanel(new BorderLayout());
		statusBar = new StatusBar2(true, false);
		statusBar.setBorder(BorderFactory.createEmptyBorder());
		btnClose = new JButton(UtilI18N.getText("Close"));
		// Close is handled by the owning dialog through its closeButtonAction, not by this panel.
		btnClose.addActionListener(new JEventListener(listener,
			"closeButtonAction", "actionPerformed"));
		statusPanel.add(statusBar, BorderLayout.CENTER);
		statusPanel.add(btnClose, BorderLayout.EAST);
		statusPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		//
		// Create table panel
		//
		JPanel userTablePanel = createUsersTable();

		//
		// Layout all panels
		//
		setLayout(new BorderLayout());
		add(toolBarPanel, BorderLayout.NORTH);
		add(userTablePanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);

		//
		// Initialize components
		//
		enableComponents();

		//
		// Configure status bar
		//
		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this, false));

		//
		// set up the focus traversal policy to implement the proper "tab order"
		//
		this.setFocusTraversalPolicyProvider(true);
		// The provider flag makes this panel use AddUserTravPolicy for Tab and Shift+Tab among its
		// descendants. The table is made unfocusable on the next line, so the policy never has to
		// place it.
		this.setFocusTraversalPolicy(new AddUserTravPolicy());
		addUsersTable.setFocusable(false);
		}

	//
	// Implements CancelListener interface
	//
	public void cancel(CancelEvent event)
		{
		// Cancel requests from this panel's status bar are handed on to the user panel unchanged.
		userPanel.cancel(event);
		}

	//
	// Create the list of users to add
	//
	private JPanel createUsersTable()
		{
		// Layout Add User List GUI components
		JPanel panel = new JPanel();
		// Create JTable data model
		usersModel = new genericTableModel(userColumnNames, new Object[0][COLUMN_COUNT]);
		// Create JTable
		addUsersTable = new XesJTable(this, INITIAL_ROW_COUNT, COLUMN_COUNT);
		addUsersTable.setModel(usersModel);
		usersScrollPane = new JScrollPane(addUsersTable);
		// Sizes the visible area to INITIAL_ROW_COUNT rows and to the table's total column width.
		// For example, a row height of 16 and an intercell height of 1 give 10 * 17 = 170 pixels.
		addUsersTable.setPreferredScrollableViewportSize(new Dimension(
			addUsersTable.getColumnModel().getTotalColumnWidth(),
			INITIAL_ROW_COUNT
				* (addUsersTable.getRowHeight() + addUsersTable
					.getIntercellSpacing().height)));
		addUsersTable.setRowSelectionAllowed(true);
		// Don't allow column reordering
		addUsersTable.getTableHeader().setReorderingAllowed(false);

		// Create 'Add User Global' component
		lblAddGlobal = new JLabel(UtilI18N
			.getText("AddUsersGlobal"));
		addGlobal = new JCheckBox();
		JPanel addGlobalPanel = new JPanel();
		addGlobalPanel.setLayout(new BorderLayout());
		addGlobalPanel.add(lblAddGlobal, BorderLayout.CENTER);
		// Checkbox on the left, with its label filling the rest of the row.
		addGlobalPanel.add(addGlobal, BorderLayout.WEST);

		panel.setLayout(new BorderLayout());
		panel.add(addGlobalPanel, BorderLayout.NORTH);
		panel.add(usersScrollPane, BorderLayout.CENTER);

		return panel;
		}

	public void tableKeyReleased(KeyEvent e)
		{
		int keycode = e.getKeyCode(); // get keyCode
		// The arrow keys move the row selection, so the button states are refreshed; other keys
		// leave the buttons untouched.
		if ((keycode == KeyEvent.VK_UP)) // up pressed - enable buttons
			{
			enableComponents();
			return;
			}
		if ((keycode == KeyEvent.VK_DOWN)) // down pressed - enable buttons
			{
			enableComponents();
			return;
			}
		}

	public void tableMouseReleased(MouseEvent e)
		{
		// A click can select or clear rows, and only the delete button depends on the selection,
		// so only it is updated here.
		addToolbar.enableDelButton(addUsersTable.getSelectedRow() != -1);
		}

	private void enableComponents()
		{
		// Delete needs a selected row, add needs non-empty text, and apply needs at least one
		// queued row; getSelectedRow returns -1 when nothing is selected.
		addToolbar.enableDelButton(addUsersTable.getSelectedRow() != -1);
		addToolbar.enableAddButton(userIDField.getText().length() > 0);
		addToolbar.enableApplyButton(isTableNotEmpty());
		}

	private boolean isTableNotEmpty()
		{
		if (addUsersTable.getRowCount() > 0) return true;
		else
			return false;
		}

	public void addItemsToDatabase(ActionEvent e)
		{
		// If the list is empty, display an alert dialog and return.

		//
		// If there's a valid entry pending that was not added to the list,
		// ask the user whether to go on without it
		//
		String entry = userIDField.getText();
		// isValidEntry is false for empty text, so the prompt appears only when the field holds a
		// new, unqueued ID that still fits the user limit. An answer of 4 returns and leaves
		// everything as it was.
		if (isValidEntry(entry))
			{
			int answer = SwingAlert.showAlert(UtilI18N
				.getText("?.EntryNotAdded",new String[]{entry}),
				AddUsersDlg.DIALOG_TITLE,
				12, 2);

			if (answer == 4)
				{
				return;
				}
			}
		if (isTableNotEmpty())
			{
			boolean maxExceeded;

			// Write the listed users to the database:
			ui(EASSystemPanel.OPENED, true, 0, 0);
			// The database is opened, all queued IDs are added, and the transaction is committed
			// before the database is closed. The preceding ui call has already disabled the field,
			// the checkbox and the Close button, and addUserBusy reads that state as busy.
			easUserPanel.openTheDatabase();
			easUserPanel.addUserRecordsToDatabase(newUsers);
			// Update Globals, if necessary
			if (this.addGlobal.isSelected())
				{
				// Checks whether adding newUsers.size() associations would pass the limit. If it
				// would, only an alert is shown and no globals are added, but the user records
				// added above are still committed.
				maxExceeded = EASSystemPanel.isMaxAssociationsReached(0,
					newUsers.size());
				if (maxExceeded)
					{
					SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"),
						AddUsersDlg.DIALOG_TITLE,
						1, 4);
					}
				else
					easUserPanel.addUserGlobal(newUsers, this.userPanel);
				}
			easUserPanel.commitDBTransaction();
			easUserPanel.closeTheDatabase();
			// The user panel refreshes its display, and then the queue, table and field are
			// cleared for the next batch.
			userPanel.validateDisplay(true);
			resetDefaults();
			} else
			{
			// Reached when the queue is empty, including after the pending-entry prompt returns an
			// answer other than 4.
			SwingAlert.showAlert(UtilI18N.getText("Msg.BlankUserNameList"),
				AddUsersDlg.DIALOG_TITLE,
				1, 4);
			}
		return;
		}

	/**
	 * Returns true when closing may go ahead. A valid pending ID in the field triggers a data-loss
	 * prompt whose answer alone decides the result: 8 allows closing, and 4 also moves focus back
	 * to the field. Otherwise a non-empty queue triggers the same prompt. With no valid pending
	 * entry and an empty queue, closing is allowed without asking.
	 */
	protected boolean isExitOk()
		{
		// Called when the dialog is about to close; asks before
		// discarding unsaved entries

		if (this.userIDField.getText().length() > 0)
			{
			String newUser = this.userIDField.getText();
			if (isValidEntry(newUser))
				{
				int answer = SwingAlert.showAlert(
					UtilI18N.getText("?.LossOfDataIgnore"),
					AddUsersDlg.DIALOG_TITLE,
					12, 2);

				if (answer == 4)
					userIDField.requestFocus();
				if (answer == 8) return true;
				return false;
				}
			}
		if (this.isTableNotEmpty())
			{
			int answer = SwingAlert.showAlert(
				UtilI18N.getText("?.LossOfDataIgnore"),
				AddUsersDlg.DIALOG_TITLE,
				12, 2);

			if (answer == 8) return true;
			return false;
			}
		return true;
		}

	/**
	 * Checks run in order, and the first failure sets error: empty text, already queued, already
	 * in the database (dbItemSearch returns -1 when absent), then the user limit, tested with the
	 * current queue size. For example, with 3 queued IDs, isMaxUsersReached(3) decides whether a
	 * fourth may be added.
	 */
	private boolean isValidEntry(String newUser)
		{
		if ((newUser == null) || (newUser.length() == 0))
			{
			error = MISSING_ID_ERROR;
			return false;
			}
		if (newUsers.contains(newUser))
			{ // check if it's already on the list
			error = DUPLICATE_ID_ERROR;
			return false;
			}
		// verify that it's not already one of the DB's existing users
		if (userPanel.dbItemSearch(newUser) != -1)
			{
			error = DUPLICATE_ID_ERROR;
			return false;
			}

		// verify that we won't exceed the license limit for users
		if (EASSystemPanel.isMaxUsersReached(newUsers.size()))
			{
			error = LIST_FULL_ERROR;
			return false;
			}
		error = NO_ERROR;
		return true;
		}

	protected void postErrorDialog()
		{
		if (error == NO_ERROR) return;
		//
		// possible errors are:
		// 1. current entry is null or zero string length
		// 2. max user slots have been filled in the database
		// 3. user entry already in user database
		// 4. current entry already in user list area
		//
		this.userIDField.requestFocus();
		statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
			.getText("Msg.EntryInvalid")));
		if (error == MISSING_ID_ERROR)
			SwingAlert.showAlert(UtilI18N
				.getText("Msg.BlankUserNameField"),
				AddUsersDlg.DIALOG_TITLE,
				1, 4);
		else if (error == LIST_FULL_ERROR)
			{
			Vector<String> msg = new Vector<String>();
			msg.addElement(UtilI18N
				.getText("Msg.ErrorAddingUsers"));
			// Shows the count the queue would reach and the space left; with 5 queued IDs the
			// first value is 6.
			msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1",
				new Integer[]{new Integer(newUsers.size() + 1),
				new Integer(EASSystemPanel.getAvailableUserSpace())}));
			SwingAlert.showAlert(msg, AddUsersDlg.DIALOG_TITLE,
				1, 4);
			} else if (error == DUPLICATE_ID_ERROR)
			SwingAlert.showAlert(UtilI18N.getText("Msg.UniqueUser"),
				AddUsersDlg.DIALOG_TITLE,
				1, 4);
		}

	public void addItemToList(ActionEvent e)
		{
		//
		// we only add the user name to the vector if the name is valid
		//
		if (newUsers == null) newUsers = new Vector<String>();
		String newUser = this.userIDField.getText();
		// On success the ID is queued, the table is rebuilt, and the field is cleared for the next
		// ID. On failure the error set by isValidEntry is reported.
		if (isValidEntry(newUser))
			{
			newUsers.addElement(newUser);
			displayUsers(newUsers);
			statusBar.reportStatus(new StatusBarEvent(this,
				UtilI18N.getText("Msg.EntryAddedToList")));
			userIDField.setText("");
			userIDField.requestFocus();
			} else
			{
			postErrorDialog();
			}
		return;
		}

	public void removeItemFromList(ActionEvent e)
		{
		int userCount = addUsersTable.getSelectedRowCount();
		if (userCount > 0)
			{
			int[] positions = addUsersTable.getSelectedRows();
			// Rows are removed from the highest selected index down, so earlier removals don't
			// shift later ones. With rows 1 and 3 selected, index 3 goes first and then 1. This
			// relies on getSelectedRows returning ascending indexes and on table rows matching
			// vector positions.
			for (int i = 1; i <= userCount; i++)
				{
				newUsers.removeElementAt(positions[userCount - i]);
				}
			displayUsers(newUsers);
			statusBar.reportStatus(new StatusBarEvent(this,
				UtilI18N.getText("Msg.EntriesRemovedFromList")));
			} else
			return;
		}

	public void OnHelp(ActionEvent e)
		{
		try
			{
			// A failure to show the help page is logged with the source version and reported in an
			// alert instead of being thrown.
			HelpViewer.showHelp("users.htm#adduser");
			} catch (Exception ex)
			{
			AppException appException = new AppException(4);
			appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
			appException.logStackTrace(SOURCE_CODE_VERSION);
			SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null,
				1, 4);
			}
		}

	protected void resetDefaults()
		{
		this.userIDField.setText("");
		this.userIDField.requestFocus();

		if (newUsers != null) newUsers.removeAllElements();

		// The vector and the table model are both emptied so they stay aligned, and
		// enableComponents then turns apply off.
		usersModel.clearTableData();
		enableComponents();
		statusBar.reportStatus(new StatusBarEvent(this, ""));
		}

	private void displayUsers(Vector<String> newUsers)
		{
		// The whole model is replaced from the vector each time, one row per ID in queue order, so
		// the table never holds rows the vector lacks.
		Object[][] queueData = new Object[newUsers.size()][COLUMN_COUNT];

		for (int j = 0; j < newUsers.size(); j++)
			{
			queueData[j][0] = newUsers.elementAt(j);
			}
		this.usersModel.setData(queueData);
		enableComponents();
		}

	/**
	 * Keeps the add button in step with the field while the user types. enableComponents alone
	 * would not do this, because it runs only on table, list and reset events.
	 */
	protected class AddDocumentListener implements DocumentListener
		{
		public void insertUpdate(DocumentEvent e)
			{
			addToolbar.enableAddButton(e.getDocument().getLength() > 0);
			}

		public void removeUpdate(DocumentEvent e)
			{
			addToolbar.enableAddButton(e.getDocument().getLength() > 0);
			}

		public void changedUpdate(DocumentEvent e)
			{
			// Plain text components don't fire these events.
			}

		}

	//
	// Provide status bar interface
	//
	public void enable(StatusBarEvent sbe)
		{
		statusBar.enable(sbe);
		}

	public void reportStatus(StatusBarEvent sbe)
		{
		statusBar.reportStatus(sbe);
		}

	public void reportSupportStatus(StatusBarEvent sbe)
		{
		statusBar.reportSupportStatus(sbe);
		}

	//
	// Control state of dialog's controls
	//
	public void ui(int state, boolean opened, int openCount, int closeCount)
		{
		// opened true locks the field, the Close button and the checkbox during database work;
		// false unlocks them and returns focus to the field.
		userIDField.setEditable(!opened);
		userIDField.setEnabled(!opened);
		btnClose.setEnabled(!opened);
		addGlobal.setEnabled(!opened);
		if (!opened) userIDField.requestFocus();

		// Spinner
		if (state == EASSystemPanel.OPENED)
			{
			// OPENED shows the adding message and starts the spinner; STASIS is the only branch
			// that stops it.
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
				.getText("Msg.AddingUsers")));
			statusBar.startSpinning();
			}
		else if (state == EASSystemPanel.CLOSING)
			userPanel.displayNumTypes(EASSystemPanel.USERS, statusBar);
		else if (state == EASSystemPanel.CANCELLED)
			{
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N
				.getText("Cancelled...Ready")));
			userIDField.requestFocus();
			}
		else if (state == EASSystemPanel.STASIS)
			{
			userPanel.displayNumTypes(EASSystemPanel.USERS, statusBar);
			statusBar.stopSpinning();
			System.err.println("Add Users Dialog: state = STASIS");
			}
		}

	public boolean addUserBusy()
		{
		// A disabled Close button serves as the busy flag, so this is true between ui calls with
		// opened true and opened false.
		return !((this.btnClose.isEnabled()));
		}

	/**
	 * Tab order runs through the enabled toolbar buttons at indexes 0, 1, 2 and 4, then the ID
	 * field, the global checkbox and Close, and wraps back to the first enabled toolbar button.
	 * Disabled buttons are skipped, and the field is the fallback when none is enabled. Toolbar
	 * index 3 is never returned.
	 */
	public class AddUserTravPolicy extends FocusTraversalPolicy
		{
		public AddUserTravPolicy()
			{
			}

		public Component getDefaultComponent(Container focusCycleRoot)
			{
			return userIDField;
			}

		public Component getFirstComponent(Container focusCycleRoot)
			{
			return userIDField;
			}

		public Component getLastComponent(Container focusCycleRoot)
			{
			return btnClose;
			}

		public Component getComponentAfter(Container focusCycleRoot,
			Component aComponent)
			{
			// Each toolbar case returns the next enabled button to its right and falls back to the
			// ID field.
			if (aComponent == addToolbar.getComponent(0)) // add entry
				{ // move to the next enabled toolbar button
				if (addToolbar.getComponent(1).isEnabled())
					{
					return addToolbar.getComponent(1);
					} // if
				if (addToolbar.getComponent(2).isEnabled())
					{
					return addToolbar.getComponent(2);
					} // if
				if (addToolbar.getComponent(4).isEnabled())
					{
					return addToolbar.getComponent(4);
					} // if
				return userIDField;
				} // if
			if (aComponent == addToolbar.getComponent(1)) // delete selected
				{ // move to apply button
				if (addToolbar.getComponent(2).isEnabled())
					{
					return addToolbar.getComponent(2);
					} // if
				if (addToolbar.getComponent(4).isEnabled())
					{
					return addToolbar.getComponent(4);
					} // if
				return userIDField;
				} // if
			if (aComponent == addToolbar.getComponent(2)) // apply
				{
				if (addToolbar.getComponent(4).isEnabled())
					{
					return addToolbar.getComponent(4);
					} // if
				return userIDField;
				} // if
			if (aComponent == addToolbar.getComponent(4)) // help
				{ // move to user entry
				return userIDField;
				} // if
			if (aComponent == userIDField) // user entry
				{ // move to global checkbox
				return addGlobal;
				} // if
			if (aComponent == addGlobal) // add global
				{ // move to Close button
				return btnClose;
				} // if
			// From Close the search starts at index 0, so the first enabled toolbar button gets
			// focus.
			if (aComponent == btnClose)
				{ // on to add entry
				if (addToolbar.getComponent(0).isEnabled())
					{
					return addToolbar.getComponent(0);
					} // if
				if (addToolbar.getComponent(1).isEnabled())
					{
					return addToolbar.getComponent(1);
					} // if
				if (addToolbar.getComponent(2).isEnabled())
					{
					return addToolbar.getComponent(2);
					} // if
				if (addToolbar.getComponent(4).isEnabled())
					{
					return addToolbar.getComponent(4);
					} // if
				return userIDField;
				} // if
            else return addGlobal;
			}

		public Component getComponentBefore(Container focusCycleRoot,
			Component aComponent)
			{
			// Reverse of getComponentAfter: from the field the search runs from index 4 down to 0.
			// The toolbar cases fall back to Close when no earlier button is enabled.
			if (aComponent == btnClose) return addGlobal;
			if (aComponent == addGlobal) return userIDField;
			if (aComponent == userIDField)
				{
				if (addToolbar.getComponent(4).isEnabled())
					{
					return addToolbar.getComponent(4);
					} // if
				if (addToolbar.getComponent(2).isEnabled())
					{
					return addToolbar.getComponent(2);
					} // if
				if (addToolbar.getComponent(1).isEnabled())
					{
					return addToolbar.getComponent(1);
					} // if
				if (addToolbar.getComponent(0).isEnabled())
					{
					return addToolbar.getComponent(0);
					} // if
				return btnClose;
				} // if user entry
			if (aComponent == addToolbar.getComponent(4))
				{ // help icon
				if (addToolbar.getComponent(2).isEnabled())
					{
					return addToolbar.getComponent(2);
					} // if
				if (addToolbar.getComponent(1).isEnabled())
					{
					return addToolbar.getComponent(1);
					} // if
				if (addToolbar.getComponent(0).isEnabled())
					{
					return addToolbar.getComponent(0);
					} // if
				return btnClose;
				} // if help icon
			if (aComponent == addToolbar.getComponent(2))
				{ // apply button
				if (addToolbar.getComponent(1).isEnabled())
					{
					return addToolbar.getComponent(1);
					} // if
				if (addToolbar.getComponent(0).isEnabled())
					{
					return addToolbar.getComponent(0);
					} // if
				return btnClose;
				} // if apply button
			if (aComponent == addToolbar.getComponent(1))
				{ // delete selected button
				if (addToolbar.getComponent(0).isEnabled())
					{
					return addToolbar.getComponent(0);
					} // if
				return btnClose;
				} // if delete selected button
			if (aComponent == addToolbar.getComponent(0)) return btnClose;
			// Any component not listed, including the table, steps back to the ID field.
			return userIDField;
			}
		}// class
	}// easAddUserPanel
