package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.ejb.eas.dbe.PrinterPK;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.connection.IPAddress;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.AlphaNumTextField;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesJTable;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.DnsEvent;
import xes.javalib.window.event.DnsListener;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easAddPrinterPanel extends JPanel implements DBEventListener, CancelListener, StatusBarListener, DnsListener, FocusListener {
	private static final String SOURCE_CODE_VERSION = "$Revision: 1.9 $";
	
	private static final long serialVersionUID = 7526472295622777712L;

	private static final int NO_ERROR = 0; // no errors detected

	private static final int DUPLICATE_NAME_ERROR = -1; // duplicate printer id error
	private static final int DUPLICATE_IP_ERROR = -2; // duplicate ip address error
	private static final int LIST_FULL_ERROR = -3; // list is full error
	private static final int MISSING_NAME_ERROR = -4; // no printer id error
	private static final int INVALID_IP_ERROR = -5; // invalid IP address error

	private static final int INITIAL_ROW_COUNT = 10; // number of rows that will be shown in the table
	private static final int COLUMN_COUNT = 3; // number of columns in the table
	private static final int MAX_PRINTER_ID_LEN = 48; // maximum length allowed for printer id field
	private static final int MAX_PRT_DESC_LEN = 80; // maximum length allowed for printer desc field

	// labels for table columns
	// Note: these are constants
	private static final String[] printerColumnNames = { UtilI18N.getText("Printer_Name"), UtilI18N.getText("PrinterDesc"), UtilI18N.getText("IPaddress") };

	private AlphaNumTextField printerNameField; // text box for printer id
	private PrinterDescField printerDesc; // text box for printer desc
	private IPAddress ipAddress; // text box for IP address
	private XesJTable addPrintersTable; // table for displaying list of printers
	private easAddPrinterToolbar addToolbar;
	private StatusBar2 statusBar; // status bar
	private genericTableModel printersModel; // table model for printers table
	private JScrollPane printersScrollPane; // scroll pane for printers table
	private JButton btnClose; // close button
	private Vector newPrinters = new Vector(); // list of printers
	private easPrinterPanel printerPanel = null;
	private JCheckBox addGlobal;
	/**
	 * Static, so the last selection is shared by all instances and read through getAddGlobal after
	 * an apply.
	 */
	private static boolean globalSelect = false;
	private JLabel lblAddGlobal;

	private int error = NO_ERROR; // holds the error code

	/****************************************************************************************************/
	// Constructor
	/****************************************************************************************************/
	public easAddPrinterPanel(Object listener, easPrinterPanel printerPanel) {
		this.printerPanel = printerPanel;
		init(listener);

	}

	/****************************************************************************************************/
	// Function Name: init
	//
	// Description: builds the input fields, the printers table and the status bar
	/****************************************************************************************************/
	private void init(Object listener) {
		addToolbar = new easAddPrinterToolbar(this);

		// panel for Add Printer ID under the toolbar
		// panel is using a flow layout manager as default
		JPanel printerIDPanel = new JPanel();
		// create an Add Printer field
		printerNameField = new AlphaNumTextField(MAX_PRINTER_ID_LEN, true);
		// add the dns lookup event listener
		printerNameField.addDnsListener(this);
		printerNameField.addFocusListener(this);
		
		AddDocumentListener adl = new AddDocumentListener();
		printerNameField.getDocument().addDocumentListener(adl);
		// titled border for printerIDPanel
		printerIDPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("Printer_Name")));

		printerIDPanel.add(printerNameField); // Add name field

		// panel for Add Printer Description under the toolbar
		JPanel printerDescPanel = new JPanel();
		// create an Add Printer Description
		printerDesc = new PrinterDescField(MAX_PRT_DESC_LEN);
		printerDesc.setEditable(true);
		printerDesc.setLineWrap(true);
		printerDesc.setWrapStyleWord(true);
		// add textarea to scrollpane
		JScrollPane scrollPanePrinterDesc = new JScrollPane(printerDesc);
		// titled border for printerDescPanel
		printerDescPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("PrinterDesc")));
		printerDescPanel.add(scrollPanePrinterDesc); // Add desc field
		// panel for Add Printer IP address under the toolbar
		JPanel printerIPPanel = new JPanel();
		// create an Add Printer IP address
		ipAddress = new IPAddress();
		ipAddress.setEnabled(true);
		// titled border for printerIPPanel
		printerIPPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("IPaddress")));
		printerIPPanel.add(ipAddress);
		// container for fields
		JPanel printerInputPanel = new JPanel(new BorderLayout());
		printerInputPanel.add(printerIDPanel, BorderLayout.NORTH); // printer id
		printerInputPanel.add(printerDescPanel, BorderLayout.CENTER); // printer desc fills center border
		printerInputPanel.add(printerIPPanel, BorderLayout.SOUTH); // IP address
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(printerInputPanel, BorderLayout.CENTER);

		JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(addToolbar, BorderLayout.NORTH);
		toolBarPanel.add(panel1, BorderLayout.SOUTH);

		// add a status bar

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusBar = new StatusBar2(true, false);
		statusBar.setBorder(BorderFactory.createEmptyBorder());

		btnClose = new JButton(UtilI18N.getText("Close")); // create the close button
		btnClose.addActionListener(new JEventListener(listener, "closeButtonAction", "actionPerformed")); // add button listener
		statusPanel.add(statusBar, BorderLayout.CENTER);
		statusPanel.add(btnClose, BorderLayout.EAST);
		// make a little space around the status bar
		statusPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		// create and install the printers table
		JPanel printerTablePanel = createPrintersTable();
		// container for Add Printers Dialog components
		setLayout(new BorderLayout());
		add(toolBarPanel, BorderLayout.NORTH);
		add(printerTablePanel, BorderLayout.CENTER);

		add(statusPanel, BorderLayout.SOUTH);
		enableComponents();
		statusBar.addCancelListener(this);
		statusBar.enable(new StatusBarEvent(this, false));

	}

	public void cancel(CancelEvent event) {
		statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelling...")));
		statusBar.enable(new StatusBarEvent(this, false));
		printerPanel.cancel(event);

	}

	public void dnsUpdate(DnsEvent event) {

		// an address containing ':' is an IPv6 address
		if (event.getAddress().indexOf(':') != -1) {
			ipAddress.setIPv6Addr(event.getAddress().toUpperCase());
			ipAddress.updateIPAddress((event.getAddress() + ". . . ").toUpperCase());
		} else {

			ipAddress.updateIPAddress(event.getAddress().toUpperCase());
			ipAddress.setIPv6Addr(event.getAddress().toUpperCase());
		}

		ipAddress.setEnabled(true);
		ipAddress.repaint();
		ipAddress.doLayout();

	}

	/**
	 * Returns the component which displays the list of printers. This component provides scrollbars, as well as label for the component, and row selection
	 * capabilities.
	 * 
	 * @returns component that makes up the printers table
	 */
	private JPanel createPrintersTable() {
		JPanel panel = new JPanel();
		// instance of printers table model for storing data
		printersModel = new genericTableModel(printerColumnNames, new Object[][] {});
		// instance of XesJTable
		addPrintersTable = new XesJTable(this, INITIAL_ROW_COUNT, COLUMN_COUNT);
		addPrintersTable.setModel(printersModel); // install table model
		printersScrollPane = new JScrollPane(addPrintersTable); // create scrollpane for table

		// set size of table
		addPrintersTable.setPreferredScrollableViewportSize(new Dimension(addPrintersTable.getColumnModel().getTotalColumnWidth(), INITIAL_ROW_COUNT
				* (addPrintersTable.getRowHeight() + addPrintersTable.getIntercellSpacing().height)));
		// table operational properties
		addPrintersTable.setRowSelectionAllowed(true); // row selection allowed
		addPrintersTable.getTableHeader().setReorderingAllowed(false); // column reordering not allowable

		lblAddGlobal = new JLabel(UtilI18N.getText("AddPrinterGlobal"));
		addGlobal = new JCheckBox();

		JPanel addGlobalPanel = new JPanel();
		addGlobalPanel.setLayout(new BorderLayout());
		addGlobalPanel.add(lblAddGlobal, BorderLayout.CENTER);
		addGlobalPanel.add(addGlobal, BorderLayout.WEST);

		panel.setLayout(new BorderLayout());
		panel.add(addGlobalPanel, BorderLayout.NORTH);
		panel.add(printersScrollPane, BorderLayout.CENTER);

		return panel;
	}// end createPrintersTable

	public void tableKeyReleased(KeyEvent e) {
		int keycode = e.getKeyCode();
		if (keycode == KeyEvent.VK_UP) // up key pressed
		{
			enableComponents(); // enable delete button
		} else if (keycode == KeyEvent.VK_DOWN) // down key pressed
		{
			enableComponents(); // enable delete button
		}
	}

	public void tableMouseReleased(MouseEvent e) {
		// left mouse button click was released - update
		enableComponents();
	}

	private void enableComponents() {
		// state -2: printers are being added
		if (!EASSystemPanel.dbBusy(easPrinterPanel.getCurrentDBState()) && easPrinterPanel.getCurrentDBState() != EASSystemPanel.OPENED) {
			addToolbar.enableDelButton(addPrintersTable.getSelectedRow() != -1);
			addToolbar.enableApplyButton(isTableNotEmpty());
			addToolbar.enableAddButton(((printerNameField.getText()).length() > 0));
			ipAddress.setEnabled(true);

			// The cached IPv6 value is cleared only when there is no error or only the name was
			// missing, so an address error stays in place for the error dialog and correction.
			if (error == NO_ERROR || error == MISSING_NAME_ERROR)
				ipAddress.setIPv6Addr("");

		} else { // database busy or add is active - disable all buttons
			addToolbar.enableDelButton(false);
			addToolbar.enableApplyButton(false);
			addToolbar.enableAddButton(false);
			ipAddress.setEnabled(false);

		} // end if add or delete is active
	} // end enableComponents

	/**
	 * Determines whether or not the printer list is empty.
	 * 
	 * @return true if table has values
	 */
	private boolean isTableNotEmpty() {
		if (addPrintersTable.getRowCount() > 0) {
			return true;
		} else {
			return false;
		}
	} // end isTableNotEmpty

	public void addItemsToDatabase(ActionEvent e) {
		// A valid pending entry that was never added to the list triggers a confirmation; answer 4
		// from the alert aborts the whole apply so the typed entry is not silently dropped.
		if (isValidEntry()) {
			int answer = SwingAlert.showAlert(UtilI18N.getText("?.EntryNotAdded", new String[] { printerNameField.getText() }), addPrintersDlg.DIALOG_TITLE,
					12, 2);
			if (answer == 4) {
				return;
			}
		}

		if (isTableNotEmpty()) {
			// The UI is switched to the adding state (-2) before any database work so that input
			// fields and toolbar buttons are locked while printers are written.
			ui(EASSystemPanel.OPENED, true, 0, 0);
			easPrinterPanel.openTheDatabase();
			// The checkbox value is captured at apply time into the static flag that getAddGlobal
			// exposes.
			globalSelect = addGlobal.isSelected();
			int numPrinters = printerPanel.getNumPrinters();
			// With no printers stored, numbering starts from 1 here; otherwise the largest stored
			// OID arrives asynchronously through returnDBLongVal, which then calls
			// addPrintersToDB.
			if (numPrinters <= 0) {
				// No need to retrieve max ID
				long oid = 1L;
				addPrintersToDB(oid);
			} else {
				easPrinterPanel.retrieveMaxPrtOID(this);
			} // else invoke easPrinterPanel for largest OID in printer table

		} // end if
	} // end addItemsToDatabase

	/**
	 * Printer OIDs are assigned consecutively after prtOID; for example prtOID 7 with three new
	 * printers gives OIDs 8, 9 and 10.
	 */
	public void addPrintersToDB(long prtOID) {

		if (newPrinters != null && newPrinters.size() > 0) // some printers in list
		{
			printerNameField.setEnabledLookup(false);
			for (int j = 0; j < newPrinters.size(); j++) {

				// Incrementing before assignment keeps the first new OID one above the largest
				// existing one, so it never reuses prtOID itself.
				prtOID++;
				PrinterPK printer = (PrinterPK) newPrinters.elementAt(j);
				printer.setPrinterOID(prtOID);
				printer.setNeedsAuth(false); // set default values
				printer.setNeedsPurge(false);
				printer.setNeedsJobOpts(false);

			} // next j
			printerPanel.addAndUpdateDisplay(this, newPrinters);

		} // if
		// The reset is queued on the event thread, so the list and table are cleared after
		// addAndUpdateDisplay has been handed the same Vector; the clear empties that Vector as
		// well.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				resetDefaults();
			}// run
		}); // runnable
	} // addPrintersToDB()

	public void addItemToList(ActionEvent e) {
		if (newPrinters == null) {
			newPrinters = new Vector();
		}
		// On success the entry is not added here: it is sent for accounting validation, and
		// returnDBRecords adds it to the list when the result comes back.
		if (isValidEntry()) { // instance of PrinterPK
			printerNameField.setEnabledLookup(false);
			PrinterPK printer = new PrinterPK();
			printer.setPrinterName(printerNameField.getText());
			printer.setPrinterDesc(printerDesc.getText());

			String addr = ipAddress.extractIPAddress();
			// A ':' in the extracted text marks an IPv6 address, in which case the separately held
			// IPv6 string is stored instead of the dotted form.
			if (addr.indexOf(':') != -1) {

				printer.setPrinterIPAddress(ipAddress.getIPv6Addr());

			} else
				printer.setPrinterIPAddress(addr);
			Vector printers = new Vector();
			printers.addElement(printer);

			// validation for JBA-based accounting
			easPrinterPanel.openTheDatabase();

			easPrinterPanel.validateJbaAccounting(this, printers);

			easPrinterPanel.closeTheDatabase();

		} else {
			postErrorDialog();
		} // end if

	} // end addItemToList


	/**
	 * Reset fields to blank after an item has been added to list.
	 */
	private void resetFieldsForNewPrinterAdd() {
			printerNameField.setText(""); // reset printer id field
			printerNameField.requestFocus();
			printerDesc.setText(""); // reset printer desc field
			ipAddress.updateIPAddress(""); // reset IP address field
			ipAddress.setIPv6Addr(""); // reset IP address field
	}; // end resetFieldsForNewPrinterAdd

	/**
	 * Checks to see whether or not the exit event that got this dialog to close can occur. If there is no pending entry and no printers in the list to be
	 * added, the exit code is true - may exit.
	 * 
	 * @return true if exit may occur
	 */
	protected boolean isExitOk() {
		// Leaving is allowed without a prompt only when there is no valid pending entry and the
		// list is empty; answer 8 from the alert confirms discarding the data.
		if (isValidEntry()) {
			int answer = SwingAlert.showAlert(UtilI18N.getText("?.LossOfDataIgnore"), addPrintersDlg.DIALOG_TITLE, 12,
					2);
			if (answer == 8) {
				return true;
			} // end if
			else {
				return false;
			} // end else
		} else if (isTableNotEmpty()) { // contents of table will be lost
			int answer = SwingAlert.showAlert(UtilI18N.getText("?.LossOfDataIgnore"), addPrintersDlg.DIALOG_TITLE, 12,
					2);
			if (answer == 8) {
				return true;
			} // end if
			else {
				return false;
			} // end else
		} // end if
		return true;
	} // end isExitOk

	/**
	 * Checks to see whether or not the current entry can be added to the list.
	 * 
	 * 1. The Printer id cannot be zero length. 2. The IP address must be valid. 3. Check field entries versus printers already in the list and in the
	 * database and ensure that they do not overlap. 4. A list size setting governs the number of elements in the list.
	 * 
	 * @return true - valid entry
	 */

	private boolean isValidEntry() {

		String newPrinterName = printerNameField.getText();
		// The duplicate address check compares the IPv6 holder value, which dnsUpdate fills for
		// IPv4 lookups as well, against column 2 of the table.
		String newAddress = ipAddress.getIPv6Addr();
		String upperCasePrinter = null;

		if (newPrinterName == null || newPrinterName.length() == 0) {
			error = MISSING_NAME_ERROR;
			return false;
		} else {
			// Java strings are immutable, so this trim result is discarded; the name is compared
			// and stored untrimmed, so leading or trailing blanks make it differ from an otherwise
			// equal name.
			newPrinterName.trim();
			// Names are compared case-insensitively against the list, and the upper-cased form is
			// what is passed to dbItemSearch for the stored printers.
			upperCasePrinter = newPrinterName.toUpperCase();
		} // end if printer name

		if (!ipAddress.isValidAddress()) {
			error = INVALID_IP_ERROR;
			return false;
		} // end if

		int rows = printersModel.getRowCount(); // number of rows in the listed printers

		// Each listed row is checked for both name and address, so the first clash found decides
		// which error code is reported.
		for (int i = 0; i < rows; i++) { // compare input parameters to listed printers
			String printerEntry = (String) printersModel.getValueAt(i, 0);
			String upperEntry = printerEntry.toUpperCase();

			if (upperEntry.equals(upperCasePrinter)) { // equal printer id
				error = DUPLICATE_NAME_ERROR;
				return false;
			} // end if - duplicate printer

			String ipEntry = (String) printersModel.getValueAt(i, 2); // address is in column 2

			if (ipEntry.equals(newAddress)) { // equal ip address
				error = DUPLICATE_IP_ERROR;
				return false;
			} // end if - duplicate IP address
		} // next i - compare each printers set to input parameters

		// duplicate printer id crosses easPrinterPanel and addPrintersDlg domains
		if (printerPanel.dbItemSearch(upperCasePrinter, null) != -1) {
			error = DUPLICATE_NAME_ERROR;
			printerNameField.requestFocus();
			return false;
		} // end if

		if (printerPanel.dbItemSearch(null, newAddress) != -1) {
			error = DUPLICATE_IP_ERROR;
			return false;
		} // end if

		// The list-full check runs last, so a duplicate or missing name is reported before the
		// size limit even when the list is full.
		if (EASSystemPanel.isMaxPrintersReached(newPrinters.size())) {
			error = LIST_FULL_ERROR;
			return false;
		} else { // okay
			// Only this branch resets the error code, so the code left by a failed check stays in
			// place until the next successful validation.
			error = NO_ERROR;
			return true;
		} // end if and else
	} // end isValidEntry

	/**
	 * Creates an error dialog whenever an error code is found in an operation.
	 */
	protected void postErrorDialog() {
		if (error == NO_ERROR) { // no error - simply leave the state. the user can then do what he wants.
			return;
		} // end if no errors
		statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntryInvalid")));
		if (error == MISSING_NAME_ERROR) {
			printerNameField.requestFocus();
			SwingAlert.showAlert(UtilI18N.getText("Msg.PrntNameBlank"), addPrintersDlg.DIALOG_TITLE, 1, 4);
		} else if (error == LIST_FULL_ERROR) {
			Vector msg = new Vector();
			msg.addElement(UtilI18N.getText("Msg.ErrorAddingPrinters"));
			// i18n
			msg.addElement(UtilI18N.getText("Msg.ExceedsMax.1", new Integer[] { new Integer((newPrinters.size() + 1)), new Integer(EASSystemPanel.getAvailablePrinterSpace()) }));
			SwingAlert.showAlert(msg, addPrintersDlg.DIALOG_TITLE, 1, 4);
		} else if (error == DUPLICATE_NAME_ERROR) {
			printerNameField.requestFocus();
			SwingAlert.showAlert(UtilI18N.getText("Msg.PrntNameDup"), addPrintersDlg.DIALOG_TITLE, 1, 4);
		}
		else if (error == INVALID_IP_ERROR) {
			ipAddress.setFocus();
			SwingAlert.showAlert(UtilI18N.getText("Msg.InvalidIPAdd"), addPrintersDlg.DIALOG_TITLE, 1, 4);
		}
		else if (error == DUPLICATE_IP_ERROR) {
			ipAddress.setFocus();
			SwingAlert.showAlert(UtilI18N.getText("Msg.IPAddDup"), addPrintersDlg.DIALOG_TITLE, 1, 4);
		}
	} // end postErrorDialog

	public void removeItemFromList(ActionEvent e) {
		// delete all selected printers
		int count = addPrintersTable.getSelectedRowCount(); // number of rows selected
		if (count > 0) { // something to delete
			int[] positions = addPrintersTable.getSelectedRows(); // positions of the things to be deleted

			// Rows are removed from the highest selected index down so that earlier removals do
			// not shift the indices still to be removed; this relies on getSelectedRows returning
			// indices in ascending order.
			for (int i = 1; i <= count; i++) {
				// Table rows map one-to-one onto newPrinters because displayPrinters rebuilds the
				// table from this Vector in order.
				newPrinters.removeElementAt(positions[count - i]); // remove the desired things
			} // next i

			displayPrinters(newPrinters); // display resulting list of printers
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntriesRemovedFromList")));
		} // end if
	} // end removeItemFromList

	public static boolean getAddGlobal() {
		return globalSelect;
	}

	public void OnHelp(ActionEvent e) {
		try {
			HelpViewer.showHelp("printers.htm");
		} catch (Exception ex) {
			AppException appException = new AppException(4);
			appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
			appException.logStackTrace(SOURCE_CODE_VERSION);
			SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null, 1, 4);
		} // catch
	} // end on Help

	protected class AddDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			addToolbar.enableAddButton(((printerNameField.getText()).length() > 0));
		} // end insertUpdate

		public void removeUpdate(DocumentEvent e) {
			addToolbar.enableAddButton(((printerNameField.getText()).length() > 0));
		} // end removeUpdate

		public void changedUpdate(DocumentEvent e) {
		} // end changedUpdate
	} // end AddDocListener class

	/**
	 * Resets the various fields for a current entry.
	 */
	protected void resetDefaults() {
		resetFieldsForNewPrinterAdd();
		if (newPrinters != null)
			newPrinters.removeAllElements();
		printersModel.clearTableData();
		enableComponents();
		statusBar.reportStatus(new StatusBarEvent(this,""));
	} // end of resetDefaults()

	/**
	 * Displays the current printers.
	 * 
	 * @param newPrinters -
	 *            vector of printers to be displayed
	 */
	private void displayPrinters(Vector newPrinters) {
		// create array for standard JTable data
		Object[][] queueData = new Object[newPrinters.size()][3];
		for (int j = 0; j < newPrinters.size(); j++) { // place each printer into the array
			PrinterPK queueEntry = (PrinterPK) newPrinters.elementAt(j);
			queueData[j][0] = queueEntry.getPrinterName();
			queueData[j][1] = queueEntry.getPrinterDesc();
			queueData[j][2] = queueEntry.getPrinterIPAdd();

		} // for j
		printersModel.setData(queueData); // assign the new data to the table model
		enableComponents(); // enable delete button according to array state
	} // end displayPrinters

	public void returnDBRecords(DBEvent e) {
		// Record type 15 is the reply to validateJbaAccounting; the listener is removed first so
		// that later database events are not handled here.
		if (e.getRecordType() == 15) { // easPrinter information assigned to p
			easPrinterPanel.removeDBEventListener(this);
			// An empty reply still clears the fields and reports the entry as added, although
			// nothing is appended to the list.
			if (e.getDBRecords().size() <= 0) {
				SwingUtilities.invokeLater(new Runnable() {
					public synchronized void run() {
						resetFieldsForNewPrinterAdd();
						statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntryAddedToList")));
					}
				}); // runnable
				return;
			}
			final PrinterPK p = (PrinterPK) e.getDBRecords().elementAt(0);
			SwingUtilities.invokeLater(new Runnable() {
				public synchronized void run() {
					// A printer flagged as needing configuration is added only after confirmation;
					// answer 4 discards the entry.
					if (p.getNeedsConfig()) {
						int answer = SwingAlert.showAlert(UtilI18N.getText("?.UnvalidatedAddAnyway"), addPrintersDlg.DIALOG_TITLE,
								12, 2);
						if (answer == 4) {
							resetFieldsForNewPrinterAdd();
							statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Ready")));
							return;
						} // end if
					}
					newPrinters.addElement(p);
					displayPrinters(newPrinters);

					resetFieldsForNewPrinterAdd(); // prepare for the next entry
					statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.EntryAddedToList")));
				}// run
			}); // event
		} // end if
	}

	public void returnDBIntVal(DBEvent e) {
	} // end returnDBIntVal

	/**
	 * This is the reply to retrieveMaxPrtOID; its value seeds the OID numbering of the new
	 * printers.
	 */
	public void returnDBLongVal(DBEvent e) {
		long prtOID = e.getLongVal();
		easPrinterPanel.removeDBEventListener(this);
		addPrintersToDB(prtOID);
	} // end returnDBLongVal

	protected class PrinterDescField extends JTextArea {

		private static final long serialVersionUID = 7526472295622777712L;
		public int cols;

		public PrinterDescField(int cols) {
			super(2, 60);
			this.cols = cols;
		}

		@Override
		protected Document createDefaultModel() {
			return new PrinterDescDocument();
		}

		// restricted input field class: no tabs or newlines, at most cols characters
		public class PrinterDescDocument extends PlainDocument {

			private static final long serialVersionUID = 7526472295622777712L;

			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
				if (text == null || text.length() <= 0)
					return;
				// Pasted text containing a tab or a newline is rejected as a whole rather than
				// being filtered.
				if (text.indexOf('\t') >= 0 || text.indexOf('\n') >= 0) {
					return;
				}
				char[] chars = text.toCharArray();
				// An insert that would push the length past cols is dropped entirely, not
				// truncated; with cols 80 and 78 characters present, a 3-character paste is
				// ignored.
				if (getLength() + text.length() <= cols)
					super.insertString(offset, new String(chars), attributes);
			} // insertString()
		} // PrinterDescDocument
	} // PrinterDescField

	public void enable(StatusBarEvent sbe) {
		statusBar.enable(sbe);
	} // end enable

	public void reportStatus(StatusBarEvent sbe) {
		statusBar.reportStatus(sbe);
	}

	public void reportSupportStatus(StatusBarEvent sbe) {
		statusBar.reportSupportStatus(sbe);
	}

	public void ui(int state, boolean opened, int openCount, int closeCount) {
		printerNameField.setEditable(!opened); // editing enabled if the database reports that it is closed
		printerNameField.setEnabled(!opened); // editing enabled if the database reports that it is closed
		btnClose.setEnabled(!opened);
		addGlobal.setEnabled(!opened);
		Component[] c = addToolbar.getComponents();
		// The last toolbar component is left out, so its enabled state is not changed here.
		int size = (c.length > 0) ? c.length - 1 : 0;
		for (int i = 0; i < size; i++) {
			c[i].setEnabled(!opened);
		} // for
		// this takes care of buttons with different conditions under which they become disabled
		enableComponents();

		// Negative states are status codes: -2 adding, -3 refresh counts, -5 cancelled, -6 idle.
		if (state == EASSystemPanel.OPENED) { // adding printers
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.AddingPrinters")));
			statusBar.startSpinning();
		} // end if
		else if (state == EASSystemPanel.CLOSING) {
			printerPanel.displayNumTypes(EASSystemPanel.PRINTERS, statusBar);
		} // end else if

		else if (state == EASSystemPanel.CANCELLED) { // adding cancelled
			statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
			printerNameField.requestFocus();
		} else if (state == EASSystemPanel.STASIS) {
			printerPanel.displayNumTypes(EASSystemPanel.PRINTERS, statusBar);
			statusBar.stopSpinning();
			printerDesc.requestFocus();
			printerNameField.requestFocus();
			System.err.println("Add Printers Dialog: state = STASIS");

		} // end if
	} // end ui

	/**
	 * Enables or disables the UI based on whether or not an add is in progress.
	 * 
	 * @param enable -
	 *            this is the input parameter
	 */
	private void enableUI(boolean enable) {
		// enable UI elements of this panel on condition
		printerNameField.setEditable(enable); // editing enabled based on parameter
		printerNameField.setEnabled(enable); // editing enabled based on parameter
		btnClose.setEnabled(enable); // button enables/disables with parameter value

		Component[] c = addToolbar.getComponents(); // reference to component array
		int size = (c.length > 0) ? c.length - 1 : 0; // length of snapshot of component array

		for (int i = 0; i < size; i++) { // cycle through components
			c[i].setEnabled(enable); // all but the last component
		} // for

		// this takes care of buttons with different conditions under which they become disabled
		enableComponents();

		if (enable)
		{
			printerNameField.requestFocus(); // give focus to printer id
		}
	} // end enableUI

	/** used to determine if add printer is busy */
	public boolean addPrinterBusy() {
		// The close button doubles as the busy flag, since ui and enableUI disable it for the
		// whole duration of an add.
		return !btnClose.isEnabled();
	}

	public void focusGained(FocusEvent e) {
		
		printerNameField.selectAll();
	}

	public void focusLost(FocusEvent e) {
		printerNameField.select(0,0);		
	}

} // end easAddPrinterPanel class
