package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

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
import xes.eas.easHttp.HttpResponse;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.JobOptPK;
import xes.ejb.eas.dbe.PrinterPK;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

public class easPrinterPanel

    /** The main AccXES Printers panel. */
    extends EASSystemPanel
    implements
            DBEventListener,
            StatusBarListener,
            EASSystemDBListener {

    private static final String SOURCE_CODE_VERSION = "$Revision: 1.3 $";
    private static String spew = System.getProperty("app.spew");

    private static final String DIALOG_TITLE;
    static {
        DIALOG_TITLE = UtilI18N.getText("Title.Printers");
    }
    
    // The following are used for the JTable columns.
    private final int NAME_COL = 0;
    private final int DESCRIPTION_COL = 1;
    private final int IPADDRESS_COL = 2;
    private final int INITIAL_ROW_COUNT = 10;
    private final int COLUMN_COUNT = 11;
    private final int MAX_PRINTERS = 999;
    private final int PORT_NO = 80;

    //======================================
    // GUI fields
    //======================================
    private StatusBar2 statusBar;
    private easPrinterToolbar printersToolbar;
    private JTable printersTable;
    private easTableModel printersModel;
    private JScrollPane printersScrollPane;
    private addPrintersDlg addPrintersDlg;
    private findPrinterDlg findDlg;
    private Frame frame;
    private easEditPrinterDlg editPrtDlg;

    //======================================
    //
    //  Other helper fields.
    //
    //======================================
    private ActionEvent viewEvent = null;
    private int foundRow = -1;
    private volatile boolean supportMsg = false;
    private ImportLegacyDialog importDialog = null;
    private Vector userAssoc = null;
    private Vector printerAuth = null;
    private Vector printersSetAuthFailed = null;    
    private Vector printersVector;
    private Vector printersPurge = null;
    private Vector printersPurgeFailed = null;
    private JbaHttp printerLink = null;    // the printer being sent authorization or purge; cancel ends it
    private JobOptPK currentJobOptions = null;
    private Vector printersConfig = null;
    private Vector printersConfigFailed = null;
    private Vector thePrinters = null;

    /**
       GUI for printers.
       @param frame The application's main frame.
       @param menuBar The main frame's menu bar.
    */    
    public easPrinterPanel(final Frame frame, EASSystemMenuBar menuBar) {
	this.frame = frame;
    
	init(frame, menuBar);
    }

    /**
     GUI for printers
     @param frame The application's main frame.
     @param menuBar The main frame's menu bar.
     */
    public easPrinterPanel(final JFrame frame, EASSystemMenuBar menuBar) {
	this.frame = frame;
	init(frame, menuBar);
    }

    /**
     GUI for printers.
     @param frame The application's main frame.
     @param menuBar The main frame's menu bar.
     */
    private void init(final Frame frame, EASSystemMenuBar menuBar) {

        // Initialize the import Legacy dialog
	importDialog = this.getImportDialog();
	if(importDialog==null) {
            importDialog = new ImportLegacyDialog(frame);
            this.setImportDialog(importDialog);
	}
        // The import dialog is shared; tab 2 is pointed at this panel so a legacy printers import
        // feeds back into it.
        importDialog.setImportLegacyTab(2, new ImportLegacyFile(this));

	// Add ourself as a SystemDBListener.
	addSystemDBListener(this);
		
	// Make sure the database table gets fully constructed if it's not so that it can be queried.
	openTheDatabase();
	createPrintersDbTable();
	closeTheDatabase();

        // Initialize the toolbar.
	printersToolbar = new easPrinterToolbar(frame, this);
        JPanel toolBarPanel = new JPanel(new BorderLayout());
	toolBarPanel.add(printersToolbar, BorderLayout.NORTH);

        // Initialize the status bar.
	statusBar = new StatusBar2(true, false);
	    
	// Create the table to display printers.
	JPanel tablePanel = createPrintersTable();
	setTableTips();

	// Register the easPrinterActionListener so that the printerToolbar can receive events.
        actionListener = new easPrinterActionListener(this);
        
	// Add the toolbar and the table, plus the status bar.
	setLayout(new BorderLayout());
	add(toolBarPanel, BorderLayout.NORTH);
	add(tablePanel, BorderLayout.CENTER);
	add(statusBar, BorderLayout.SOUTH);

        // Instantiate the dialog for adding printers and add it to the status dispatch.
        if (addPrintersDlg == null) {
            addPrintersDlg = new addPrintersDlg(frame, this);
            statusSupport.addStatusBarListener(addPrintersDlg.getAddPanel());
        }

        // Create a new instance of JobOptPK
        currentJobOptions = new JobOptPK();

	// Listen to status events from self, and start with the status bar disabled.
	statusSupport.addStatusBarListener(this);
	statusBar.addCancelListener(this);
	// The status bar starts disabled and is enabled by status events sent through statusSupport.
	statusBar.enable(new StatusBarEvent(this, false));
    }
    
    /**
     * Return the GUI for printers, and prepare it for display.
     *
     */
    private JPanel createPrintersTable() {

	// Create the scroll pane and add the table to it. 
	JPanel panel = new JPanel();
	//Create the JTable and set a preferred
	// size for the viewport(port through which a large output is viewed)
	printersModel = this.new easTableModel();
	printersTable = new JTable(printersModel);
	printersScrollPane = new JScrollPane(printersTable);
		    
	// The viewport is sized to show ten rows: 10 * (row height + vertical spacing), for example 10
	// * (16 + 1) = 170 pixels.
	printersTable.setPreferredScrollableViewportSize(new Dimension(printersTable.getColumnModel().getTotalColumnWidth(), INITIAL_ROW_COUNT * (printersTable.getRowHeight() + printersTable.getIntercellSpacing().height)));
	printersTable.setRowSelectionAllowed(true);
	printersTable.getTableHeader().setReorderingAllowed(false);
	printersTable.addMouseListener(this);
	printersTable.addKeyListener(this);
	    
	// Now add the table to the panel
	panel.setLayout(new BorderLayout());
	panel.add(printersScrollPane, BorderLayout.CENTER);
	return panel;
    }
	
    /**
       Import a legacy AccXES printers file by showing the modal import dialog.
     */
    public void importAccXESFile(ActionEvent e) {
        // Set this command as the current command, then show the modal import dialog
        importDialog.setImportLegacyFile(2);
        importDialog.showDialog();
    }

    public void viewPrinters(ActionEvent e) {
        printersModel.clearTableData();
        retrievePrintersFromDb();
    }

    /**
     Call the database driver to retrieve any records that are stored, and wait for callbacks.
     */
    private void retrievePrintersFromDb() {
	// Open the database and retrieve records; results arrive via callbacks.
	openTheDatabase();
	retrievePrintersDbRecords(this);
    }
	
    /**
       Add printers 
     */
    public void addPrinters(ActionEvent e) {
	// numPrinters of -1 means the count is not known yet, so adding is refused until a count has
	// been loaded; the limit is 999 printers.
	if((numPrinters != -1) && (numPrinters < MAX_PRINTERS)) {	
            addPrintersDlg.setSize(350, 300);
            addPrintersDlg.showDialog();
        } else if(numPrinters == -1) {
            SwingAlert.showAlert(UtilI18N.getText("Msg.UnknownPrinters"), DIALOG_TITLE, 1, 4);
        } else {
            SwingAlert.showAlert(UtilI18N.getText("Msg.MaxPrinters"), DIALOG_TITLE, 1, 4);
        }         
    }

    /**
       Add the new printers to the database, then either add them globally or send their configuration.
     */
    protected void addAndUpdateDisplay(Object source, Vector newPrinters) {
	// Set the view event so that the display is refreshed once the database is idle.
	viewEvent = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "btnAdd");

	// The records are written first, so they are stored whether or not the global add or the
	// configuration step that follows succeeds.
	addPrinterRecordsToDatabase(newPrinters);

	if (easAddPrinterPanel.getAddGlobal()) {
	    thePrinters = new Vector();
	    Iterator iter = newPrinters.iterator();
	    while (iter.hasNext()) {
                PrinterPK p = (PrinterPK)iter.next();
                thePrinters.add(p);
            }

	    // When the association limit would be exceeded, the global add is abandoned after the
	    // records are already written, and the database is closed from the alert runnable.
	    boolean maxExceeded = isMaxPrinterAssociationsReached(newPrinters.size());
	    if (maxExceeded) {
		// Show the alert from the EDT
		SwingUtilities.invokeLater(
                    new Runnable() {
			public void run() {
			    SwingAlert.showAlert(UtilI18N.getText("Msg.MaxAssocExceeded"), DIALOG_TITLE, 1, 4);
			    closeTheDatabase();
			}
                    });
                return;
	    }
	    addPrinterGlobal(this, newPrinters);

        } else {
            
            // Set Printer Configurations
            setPrinterConfiguration(this, newPrinters);
            
        }
    }

    /**
       Let the user edit the selected printer record.
     */
    public void  editPrinters(ActionEvent e) {
	// Get the number of rows selected by the user.  Only one printer is edited at a time.
	int printerCount = printersTable.getSelectedRowCount();
		
	// Get the selected index in the table.
	if (printerCount > 0) {
	    int position = printersTable.getSelectedRow();
    
	    String printerName = (String)printersTable.getValueAt(position, NAME_COL);
	    String printerDesc = (String)printersTable.getValueAt(position, DESCRIPTION_COL);
	    String ipAdd = (String)printersTable.getValueAt(position, IPADDRESS_COL);
    
	    if(editPrtDlg == null){
                editPrtDlg = new easEditPrinterDlg(frame, this, printerName, printerDesc, ipAdd, this);
            } else {
                editPrtDlg.setPrinterName(printerName);
                editPrtDlg.setPrinterDesc(printerDesc);
                editPrtDlg.setIPAddress(ipAdd);
            }
        
	    editPrtDlg.showDialog();
	}
    }

    /**
       Find a printer in the table.
       This method just shows the dialog shared by this tab panel.
     */
    public void findPrinters(ActionEvent e) {
	if(findDlg == null)
	    findDlg = new findPrinterDlg(frame, this);
	findDlg.setSize(200, 200);
	findDlg.showDialog();
    }
	
    /**
       Validate the selected printers.
     */
    public void validatePrinters(ActionEvent e) {
	int printerCount = printersTable.getSelectedRowCount();
	int[] rows = printersTable.getSelectedRows();
	if(printerCount <= 0){
	    return;
        }
        
	// Populate a vector of objects that'll be passed to the database driver.
        Vector printers = new Vector();
        for(int i = 0; i < printerCount; i++) {
            int position = rows[i];
            PrinterPK pk = new PrinterPK();
            pk.setPrinterName((String)printersTable.getValueAt(position, NAME_COL));
            pk.setPrinterIPAddress((String)printersTable.getValueAt(position, IPADDRESS_COL));
            printers.addElement(pk);
        }

	openTheDatabase();
	validateJbaAccounting(this, printers);
    }


    /**
       Delete the selected printer/s.
     */
    public void delPrinters(ActionEvent e) {
	int printerCount = printersTable.getSelectedRowCount();
	int[] rows = printersTable.getSelectedRows();
	if(printerCount <= 0) {
	    return;
	}

	Vector msg = new Vector();
	msg.addElement(UtilI18N.getText("?.ConfirmPrinterDelete"));
	msg.addElement("");
	msg.addElement(UtilI18N.getText("Msg.DelPtrCollectWarning"));
	int answer = SwingAlert.showAlert(msg, DIALOG_TITLE, 12, 2);
	// An answer of 4 from the confirmation alert cancels the deletion.
	if(answer == 4){
		return;
	}

        // Populate a vector of printers that'll be deleted from the database.
	Vector printerIDs = new Vector();
	for(int i = 0; i < printerCount; i++) {
	    int position = rows[i];
	    String printerId = (String)printersTable.getValueAt(position, NAME_COL);
            printerIDs.addElement(printerId);
	}

	// Delete the printer records, then commit the changes.
	openTheDatabase();
	deletePrintersDbRecords(printerIDs);
	commitDBTransaction();
	closeTheDatabase();
	
	// Now that we've contacted the DB, set the view event.
	viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "btnDel");
    }


    /**
       Send the job options for selected printers to the printer/s.
     */
    public void setPrinterConfiguration(ActionEvent e) {
        sendPrintersJobOptions();
    }

    private void sendPrintersJobOptions() {

        // The cancel override is turned on before the database opens for the long-running printer
        // operation.
        setCancelOverride(true);
            
	// Open the database for the selected printers' job options
	openTheDatabase();

	// Get the number of rows selected by the user.  
	int printerCount = printersTable.getSelectedRowCount();
	int[] rows = printersTable.getSelectedRows();
	// The database is opened before the selection is checked, so an empty selection must close it
	// again before returning.
	if (printerCount <= 0) {
	    closeTheDatabase();
	    return;
	}

        // Populate a vector of objects that'll be passed to the database driver.
        Vector printers = new Vector();
	for(int i = 0; i < printerCount; i++) {
            int position = rows[i];
            PrinterPK pk = new PrinterPK();
            pk.setPrinterName((String)printersTable.getValueAt(position, NAME_COL));
            pk.setPrinterIPAddress((String)printersTable.getValueAt(position, IPADDRESS_COL));
            printers.addElement(pk);
        }
	setPrinterConfiguration(this, printers);
        
    }

	

    /**
       Set Authorization for the printers.
       The user/account associations are retrieved from the database and sent to each JBA printer.
    */
    public void setPrinterAuthorization(ActionEvent e) {

        setCancelOverride(true);
            
	// Open the database, and request the AUTH data.
	openTheDatabase();
	sendSetAuthToPrinters(this);
    }

    /**
       Send PURGE command to the printers.
    */
    public void sendPurge(ActionEvent e) {

        setCancelOverride(true);
            
	// Open the database, and retrieve the printers to purge.
	openTheDatabase();
	retrievePrintersForPurge(this);
    }


    /**
       Show the help window.
    */
    public void OnHelp(ActionEvent e) {
        try {
            HelpViewer.showHelp("printers.htm");
        } catch (Exception ex) {
            AppException appException = new AppException(4);
            appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
            appException.logStackTrace(SOURCE_CODE_VERSION);
            SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null, 1, 4);
        }
            
    }

    /**
       Placeholder for the change password dialog.
    */
    public void OnChangePassword(ActionEvent e) {
        SwingAlert.showAlert("This should pop up the change password dialog", "AccXES EAS");
    }

    /**
       Search through the table entries for a printer name or IP address, and select the row found.
     */
    public int dbItemSearch(String printerID, String ipAddress) {
	int foundRow = -1;
	for(int j = 0; j < printersModel.getRowCount(); j++) {
	    // Every table name is upper-cased before the comparison, so printerID matches only when it
	    // is passed in upper case; the IP address is compared exactly.
	    String printer = (String)printersTable.getValueAt(j, NAME_COL);
	    // The table's name is upper-cased; printerID is compared as given.
	    String printerName = printer.toUpperCase();
	    if(printerID != null && printerName.equals(printerID)){
		foundRow = j;
		break;
	    }
		
	    String ip = (String)printersTable.getValueAt(j, IPADDRESS_COL);
	    if(ipAddress != null && ip.equals(ipAddress)){
		foundRow = j;
		break;
	    }	
        }
        
	if(foundRow != -1) {
	    // The row index is also passed as the column index; the rectangle's vertical position
	    // still brings the found row into view.
	    printersTable.scrollRectToVisible(printersTable.getCellRect(foundRow, foundRow, true));
	    printersTable.setRowSelectionInterval(foundRow, foundRow);
                
	    // Update the UI for the new selection.
	    ui(0, false, 0, 0);
	}
        
	return(foundRow);
    }

    public void doTabChange(){
	validateDisplay(isPrinterChanged());
	displayNumTypes(PRINTERS, statusBar);
	ui(CLOSED, false, 0, 0);
    }

    /**
       Refresh the printers table, or defer the refresh until the database is no longer busy.
    */
    public void validateDisplay(boolean alwaysUpdate){
        if(dbBusy(getCurrentDBState())){
                    // While the database is busy, the refresh is only recorded in viewEvent; the
                    // db() callback replays it once the state returns to idle.
                    viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "validateDisplay");
                    return;
                    }
        
                // When the caller does not force an update and the row count already equals
                // numPrinters, the table is cleared before it is reloaded; otherwise the rows are
                // fetched without clearing first.
                if((alwaysUpdate == false) && (printersTable.getRowCount() == numPrinters)){
                    viewPrinters(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "validateDisplay"));
                    }
                else {
                    retrievePrintersFromDb();
                }
        
    }

    private void sendConfigToPrinters() {
        // Set Printer Configurations
        openTheDatabase();
        retrieveVerifiedPrinters(this);
        return;
    }


    /**
       Refresh the display of entries in the table using the records returned by the database driver.
    */
    private void displayPrinters(Vector dbEntries) {
	if(dbEntries.size() > 0) {
	    // Column order: 0 name, 1 description, 2 IP, 3 edit date, 4 to 6 formatted config, auth
	    // and last-data dates, then 7 to 10 the Boolean flags for validation, job options, auth
	    // and purge.
	    Object queueData[][] = new Object[dbEntries.size()][COLUMN_COUNT];
	    for(int j = 0; j < dbEntries.size(); j++) {
                PrinterPK queueEntry = (PrinterPK)dbEntries.elementAt(j);
                queueData[j][0] = queueEntry.getPrinterName();
                queueData[j][1] = queueEntry.getPrinterDesc();
                queueData[j][2] = queueEntry.getPrinterIPAdd();

		String editDate = queueEntry.getEditDate();
		if(editDate != null){
                    queueData[j][3] = editDate;
		} else {
                    // A missing edit date becomes an empty string, and a missing timestamp becomes
                    // a single space, so no cell is null; getColumnClass reads row 0.
                    queueData[j][3] = "";
		}

		// Convert the stored date to local time for display.
		Timestamp timestamp = queueEntry.getConfigDate();
                
		if(timestamp != null){
                    queueData[j][4] = formatLocalTime(timestamp);
		} else {
                    queueData[j][4] = " ";
		}


                timestamp = queueEntry.getAuthDate();
                if(timestamp != null){
                    queueData[j][5] = formatLocalTime(timestamp);
		} else {
                    queueData[j][5] = " ";
		}

                timestamp = queueEntry.getLastDataDate();
                if(timestamp != null){
                    queueData[j][6] = formatLocalTime(timestamp);
		} else {
                    queueData[j][6] = " ";
		}
                
		boolean needsValidationFlag = queueEntry.getNeedsConfig();
		boolean authFlag = queueEntry.getNeedsAuth();
		boolean purgeFlag = queueEntry.getNeedsPurge();
		boolean configFlag = queueEntry.getNeedsJobOpts();
                
                if (spew != null) {
                    System.err.println("VALUE OF SET JOBOPTS FLAG: " + configFlag);
                }
                
		queueData[j][7] = new Boolean(needsValidationFlag);
		queueData[j][8] = new Boolean(configFlag);
                queueData[j][9] = new Boolean(authFlag);
                queueData[j][10] = new Boolean(purgeFlag);
                
            }
            printersModel.setData(queueData);

	} else {
	    // An empty result replaces the data with a 0x0 array instead of leaving the old rows in
	    // place.
	    printersModel.clearTableData();
	}
    }


    /**
       Format a date using the locale given by the app.language, app.country and app.variant system properties, defaulting to English.
       
       @return Convenient string rep of the date.
    */
    private String formatLocalTime(Timestamp storedDate) {

	// Check for any locale properties.
	String language = System.getProperty("app.language");
	String country = System.getProperty("app.country");
	String variant = System.getProperty("app.variant");

        // Missing locale properties fall back to English with no country or variant, for example
        // language "en" and country "", so the date is formatted in the generic English style.
        if (language == null) {
            language = "en";
        }
            
        if (country == null) {
            country = "";
        }
            
        if (variant == null) {
            variant = "";
        }
            
	//Use overloaded Locale() constructor
        Locale locale = new Locale(language, country, variant); 

        //Use the preferred (or default) locale to display the date.
	DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale);

	return df.format(storedDate);
    }


    /**
       Add tooltips to the header of the JTable that's used to display printer records.
    */
    private void setTableTips() {
	ToolTipHeader myHeader = new ToolTipHeader (printersTable.getColumnModel());
	myHeader.setReorderingAllowed(false);
    
	printersTable.setTableHeader(myHeader);
    }

	
    /**
       Allow the JTableHeader to display tooltips when the pointer pauses over certain columns.
    */
    class ToolTipHeader extends JTableHeader {
	/**
	 * The tip order must match the model's column order; tips are looked up by model index, not by
	 * view position.
	 */
	String[] printerTips = {UtilI18N.getText("Printer_Name"), UtilI18N.getText("PrinterDesc"), UtilI18N.getText("IPaddress"), UtilI18N.getText("LastEdit"), UtilI18N.getText("Tip.LastConfig"), UtilI18N.getText("LastAuth"), UtilI18N.getText("LastJADC"), UtilI18N.getText("Tip.Unvalidated"), UtilI18N.getText("Col.NeedsConfig"), UtilI18N.getText("Col.NeedsAuth"), UtilI18N.getText("Col.NeedsPurge")};

	public ToolTipHeader(TableColumnModel model) {
            super(model);
	}
    
	//Because the tool tips vary according to which column the
	//mouse is hovering over, you need to override the
	//getToolTipText() method.
	public String getToolTipText(MouseEvent e) {
            int col = columnAtPoint(e.getPoint());
            // The view column is converted to a model index so each tip stays with its column even
            // if the view order changes.
            int modelCol = this.getTable().convertColumnIndexToModel(col);
            String displayTip;
            // A pointer outside every column, or past the last tip, yields an empty tip and falls
            // back to the header's default tooltip.
            try {
                displayTip = printerTips[modelCol];
            } catch (NullPointerException ex) {
		displayTip = "";
            } catch (ArrayIndexOutOfBoundsException ex) {
		displayTip = "";
            }

            if (displayTip.length() < 1) {
		// No column tip, so fall back to the default.
		displayTip = super.getToolTipText(e);
            }
            
            return displayTip;
	}
    }

    /**
       Send the PURGE command to one printer and record whether it succeeded.
     */
    private void sendPurgeCommandToPrinter(String ipAddr, String printerName) {

	try {
            // Call isJbaAccounting() to check if we are speaking to a JBA printer
            JbaHttp jbaHttpConnection = printerLink = new JbaHttp(ipAddr, PORT_NO);
            if (isCancelled()) jbaHttpConnection.abort();  // cancelled: the printers left fail at once

            // A printer that does not answer as JBA accounting is counted as failed without any
            // purge attempt.
            if(jbaHttpConnection.isJbaAccounting()) {
                if (jbaHttpConnection.purge() == true) {
                    // Success
                    PrinterPK p = new PrinterPK();
                    p.setPrinterName(printerName);
                    p.setNeedsPurge(false);
                    p.setPrinterIPAddress(ipAddr);
                    printersPurge.add(p);
                } else {
                    // Fail
                    printersPurgeFailed.add(printerName + " " + ipAddr);
                    
                }
            } else {
                printersPurgeFailed.add(printerName + " " + ipAddr);
            }

        } catch (HttpJbaConnectionException e) {
            printersPurgeFailed.add(printerName + " " + ipAddr);
            if (spew != null) {
                System.out.println("sendPurgeCommandToPrinter - the Http connection failed with: " + e.getMessage());
            }
        } catch (HttpJbaTimeoutException e) {
            printersPurgeFailed.add(printerName + " " + ipAddr);
            if (spew != null) {
                System.out.println("sendPurgeCommandToPrinter - timeout: " + e.getMessage());
            }
        } catch (HttpJbaException e) {
            printersPurgeFailed.add(printerName + " " + ipAddr);
            if (spew != null) {
                System.out.println("sendPurgeCommandToPrinter - unknown exception: " + e.getMessage());
            }
        }
    }

    /**
       Send the JobOptions using the "set config" call via Http.
     */
    private void sendConfigCommandToPrinter(String ipAddr, String printerName) {

        PrinterPK p = new PrinterPK();
        p.setPrinterName(printerName);
        p.setPrinterIPAddress(ipAddr);

        HttpResponse request = new HttpResponse();

        // Hard-coded job option
        request.addData("accounting-maximum-log-entry=12345");

	try {
            // Call isJbaAccounting() to check if we are speaking to a JBA printer
            JbaHttp jbaHttpConnection = new JbaHttp(ipAddr, PORT_NO);

            if(jbaHttpConnection.isJbaAccounting()) {
                if (jbaHttpConnection.setConfiguration(request) == true) {
                    // Success
                    p.setNeedsJobOpts(false);
                    printersConfig.add(p);
                } else {
                    // Fail
                    p.setNeedsJobOpts(true);
                    printersConfigFailed.add(printerName + " " + ipAddr);
                    
                }
            } else {
                printersConfigFailed.add(printerName + " " + ipAddr);
                p.setNeedsJobOpts(true);
            }
        } catch (HttpJbaConnectionException e) {
            printersConfigFailed.add(printerName + " " + ipAddr);
            p.setNeedsJobOpts(true);
            if (spew != null) {
                System.out.println("sendConfigCommandToPrinter - the Http connection failed with: " + e.getMessage());
            }
        } catch (HttpJbaTimeoutException e) {
            printersConfigFailed.add(printerName + " " + ipAddr);
            p.setNeedsJobOpts(true);
            if (spew != null) {
                System.out.println("sendConfigCommandToPrinter - timeout: " + e.getMessage());
            }
        } catch (HttpJbaException e) {
            p.setNeedsJobOpts(true);
            printersConfigFailed.add(printerName + " " + ipAddr);
            if (spew != null) {
                System.out.println("sendConfigCommandToPrinter - unknown exception: " + e.getMessage());
            }
        }
    }

    /**
       Revalidate and repaint the panel.
    */
    protected void updateDisplay() {

	revalidate();
	repaint();
    }

    /**
       Reports to the async task listener whether the database is still busy.
    */
    protected void exit(){
        if (asyncTaskListener != null){
            if(dbBusy(getCurrentDBState())){
                asyncTaskListener.asyncTaskExit(2);
            } else {
                asyncTaskListener.asyncTaskExit(0);
            }
        }
    }
    
    /**
       The JTable model for printers.
     */	
    protected class easTableModel extends AbstractTableModel {
	private final String[] printerColumnNames = {UtilI18N.getText("Printer_Name"), UtilI18N.getText("Col.Description"), UtilI18N.getText("IPaddress"), UtilI18N.getText("LastEdit"), UtilI18N.getText("LastConfig"), UtilI18N.getText("Col.LastAuth"), UtilI18N.getText("Col.LastCollection"), UtilI18N.getText("Unvalidated"), UtilI18N.getText("Col.NeedsConfig"),  UtilI18N.getText("Col.NeedsAuth"), UtilI18N.getText("Col.NeedsPurge")};
	private Object[][] data = new Object[0][COLUMN_COUNT];

	public int getColumnCount() {
	    return printerColumnNames.length;
	}

	public int getRowCount() {
	    return data.length;
	}

	public String getColumnName(int col) {
	    return printerColumnNames[col];
	}

	public Object getValueAt(int row, int col) {
	    return data[row][col];
	}

	public Class getColumnClass(int c) {
            
            // getValueAt may return null, so fall back to String.
            
            Object obj = getValueAt(0, c);
            if(obj == null){
                obj = new String("  ");
                return obj.getClass();
            } else {
                return getValueAt(0, c).getClass();
            }
	}

	public void clearTableData(){
	    // Clearing sets the data to 0x0; the column count still comes from the name array, and no
	    // cell is read while there are no rows.
	    data = new Object[0][0];
	    fireTableChanged(new TableModelEvent(this));
	}		
	
	public void setData(Object[][] data) {
	    this.data = data;
	    fireTableChanged(new TableModelEvent(this));
	}
    }

    /**
       Database records callback; each record type is handled on the EDT.
     */
    public void returnDBRecords(DBEvent e) {
	final DBEvent dbEvent = e;
	// Each branch handles one record type and then unregisters this listener, so every database
	// request must register the panel again before its reply can arrive here.
	if(e.getRecordType() == 15) {
	    // Store the configuration state, then send the job options.
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        setPrinterConfigState(dbEvent.getDBRecords());
                        commitDBTransaction();
                        closeTheDatabase();
                        // The job options are sent only after the configuration state is committed
                        // and the database is closed, because sendPrintersJobOptions opens the
                        // database again itself.
                        sendPrintersJobOptions();
                    }});
            removeDBEventListener(this);
        } else if(e.getRecordType() == PRINTERS) {
	    // Display the retrieved printers.
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        setPrinterChanged(false);
                        displayPrinters(dbEvent.getDBRecords());
                        closeTheDatabase();
                    }});
            removeDBEventListener(this);
        } else if(e.getRecordType() == PJA_AUTH) {
	    // Send the user/account associations to each printer, here off the event thread while
	    // the display stays busy; the rest runs on the event thread.
	    userAssoc = dbEvent.getDBRecords();
	    if (spew != null) {
	        System.out.println("returnDBRecords() size of jbavector=" + userAssoc.size());
	    }
	    Iterator iter = userAssoc.iterator();
	    // Both result vectors must exist before the loop, because
	    // sendAuthCommandToPrinter adds into them directly.
	    printerAuth = new Vector();
	    printersSetAuthFailed = new Vector();
	    while (iter.hasNext()) {
	        JbaHttpUsersAccounts p = (JbaHttpUsersAccounts)iter.next();
	        sendAuthCommandToPrinter(p);
	    }
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        // The database is closed once the printers were contacted; it is
                        // reopened only if at least one printer accepted the settings.
                        closeTheDatabase();
                        if (spew != null) {
                            System.out.println("==========>>--->> printersSetAuth size=" + printerAuth.size());
                        }
                        // The auth state and last-auth date are written only for the printers that
                        // succeeded; failures are reported to the user and leave their state
                        // unchanged.
                        if (printerAuth.size() > 0) {
                            openTheDatabase();
                            clearPrinterAuthState(printerAuth);
                            setPrinterLastAuthDate(printerAuth);
                            closeTheDatabase();
                        }
                        printerAuth.removeAllElements();
                        printerAuth.clear();
                        printerAuth = null;
                        userAssoc.removeAllElements();
                        userAssoc.clear();
                        userAssoc = null;
                        if (printersSetAuthFailed.size() > 0) {
                            StringBuffer buff = new StringBuffer();
                            buff.append(UtilI18N.getText("Msg.SetAuthFailedPrt")).append("\r\n");
                            Iterator iter2 = printersSetAuthFailed.iterator();
                            while (iter2.hasNext()) {
                                String str = (String)iter2.next();
                                buff.append(str).append("\r\n");
                            }
                            String errMsg = buff.toString();
                            SwingAlert.showAlert(errMsg, UtilI18N.getText("SetAuthorization"), 1, 4);
                            printersSetAuthFailed.clear();
                        } else {
                            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.SetAuthSuccessful")));
                        }
                        printersSetAuthFailed = null;
                        // The refresh is forced so the table picks up the new auth dates, even
                        // when the row count is unchanged.
                        validateDisplay(true);
                    }});
            removeDBEventListener(this);
        } else if(e.getRecordType() == PJA_PURGE) {
	    // Send the PURGE command to each printer, off the event thread as above.
	    printersVector = dbEvent.getDBRecords();
	    Iterator iter = printersVector.iterator();
	    // The purge result vectors are created before sendPurgeCommandToPrinter
	    // runs, because that method appends into them without checking for null.
	    printersPurge = new Vector();
	    printersPurgeFailed = new Vector();
	    while (iter.hasNext()) {
	        PrinterPK p = (PrinterPK)iter.next();
	        sendPurgeCommandToPrinter(p.getPrinterIPAdd(), p.getPrinterName());
	    }
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        closeTheDatabase();
                        if (printersVector.size() > 0) {
                            printersVector.clear();
                        }
                        printersVector = null;
                        if (spew != null) {
                            System.out.println("==========>>--->> printersPurge size=" + printersPurge.size());
                        }
                        if (printersPurge.size() > 0) {
                            openTheDatabase();
                            setPrinterPurgeState(printersPurge);
                            closeTheDatabase();
                            // The changed flag is set only when some printer was purged, which
                            // makes the next tab change fetch the rows again; the view event
                            // refreshes this table once the database is idle.
                            setPrinterChanged(true);
                            viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "sendPurge");
                            printersPurge.clear();
                        }
                        printersPurge = null;
                        if (printersPurgeFailed.size() > 0) {
                            StringBuffer buff = new StringBuffer();
                            buff.append(UtilI18N.getText("Msg.PurgeFailedPrt")).append("\r\n");
                            Iterator iter2 = printersPurgeFailed.iterator();
                            while (iter2.hasNext()) {
                                String str = (String)iter2.next();
                                buff.append(str).append("\r\n");
                            }
                            String errMsg = buff.toString();
                            SwingAlert.showAlert(errMsg, UtilI18N.getText("Purge"), 1, 4);
                            printersPurgeFailed.clear();
                        } else {
                            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.PurgeSuccessful")));
                        }
                        printersPurgeFailed = null;
                    }});
            removeDBEventListener(this);
        } else if(e.getRecordType() == PJA_JOBOPTS) {
	    // Copy the stored job options.
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        Vector jvec = dbEvent.getDBRecords();
                        if (jvec.size() > 0) {
                            JobOptPK j = (JobOptPK)jvec.elementAt(0);
                            currentJobOptions.setCompSt(j.getCompSt());
                            currentJobOptions.setCompTime(j.getCompTime());
                            currentJobOptions.setFinDat(j.getFinDat());
                            currentJobOptions.setHalt(j.getHalt());
                            currentJobOptions.setImgDest(j.getImgDest());
                            currentJobOptions.setJobSets(j.getJobSets());
                            currentJobOptions.setMaxLog(j.getMaxLog());
                            currentJobOptions.setMediaOvhd(j.getMediaOvhd());
                            currentJobOptions.setPrinterId(j.getPrinterId());
                            currentJobOptions.setScanImg(j.getScanImg());
                        }
                    }});
            removeDBEventListener(this);
        } else if(e.getRecordType() == PRT_SNDCONFIG) {
	    // Report the printers whose configuration failed.
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        closeTheDatabase();
                        // Setting viewEvent makes the table refresh at the next idle database
                        // callback, after the job-option state has been written; it is set before
                        // the failure alert, whose wait lets that callback run.
                        viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "validateJbaAccounting");
                        printersVector = dbEvent.getDBRecords();
                        Iterator iter = printersVector.iterator();
                        // printersVector is checked for null here, but the iterator created just
                        // above has already dereferenced it.
                        if (spew != null && printersVector != null) {
                            System.out.println("==========>>--->> printers Failed size=" + printersVector.size());
                        }
                        if (printersVector.size() > 0) {
                            openTheDatabase();
                            setPrinterJobOptState(printersVector);
                            closeTheDatabase();
                            Vector failedToConfigPrinters = new Vector();
                            while (iter.hasNext()) {
                                PrinterPK p = (PrinterPK)iter.next();
                                failedToConfigPrinters.add(p.getPrinterName() + " " + p.getPrinterIPAdd());
                            }
                            printersVector.clear();
                            printersVector = null;
                            StringBuffer buff = new StringBuffer();
                            buff.append(UtilI18N.getText("Msg.CompletionError")).append("\r\n");
                            Iterator iter2 = failedToConfigPrinters.iterator();
                            while (iter2.hasNext()) {
                                String str = (String)iter2.next();
                                buff.append(str).append("\r\n");
                            }
                            String errMsg = buff.toString();
                            SwingAlert.showAlert(errMsg, UtilI18N.getText("Tip.SetJBA"), 1, 4);
                            failedToConfigPrinters.clear();
                            failedToConfigPrinters = null;
                        } else {
                            statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Tip.SetJBA")));
                        }
                    }});
            removeDBEventListener(this);
        }
    }

    public void returnDBIntVal(DBEvent e) {
    }

    /**
       Once the printers have been added globally, send their configuration.
     */
    public void returnDBLongVal(DBEvent e) {
	final DBEvent dbEvent = e;
	if(e.getRecordType() == 0) {
	    SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        
                        // thePrinters is filled by addAndUpdateDisplay before the global add; its
                        // configuration is sent here only after the global add reports back.
                        setPrinterConfiguration(easPrinterPanel.this, thePrinters);
                        // thePrinters is set to null only when it is not empty, so an empty vector
                        // stays in place and is reused.
                        if (thePrinters.size() > 0) {
                            thePrinters.removeAllElements();
                            thePrinters.clear();
                            thePrinters = null;
                        }
                        
                    }});
            removeDBEventListener( this );                
        } 
    }

    /**
       Send the user/account settings using the "Set Authorization" call via Http.
     */
    private void sendAuthCommandToPrinter(JbaHttpUsersAccounts jbaUA) {

	try {
            // Call isJbaAccounting() to check if we are speaking to a JBA printer
            JbaHttp jbaHttpConnection = printerLink = new JbaHttp(jbaUA.getIpAddress(), PORT_NO);
            if (isCancelled()) jbaHttpConnection.abort();  // cancelled: the printers left fail at once

            if(jbaHttpConnection.isJbaAccounting()) {
                // The printer's existing auth settings are purged before the users and accounts
                // are added, so the printer ends up holding only this association set.
                jbaHttpConnection.setAuthPurge();
                jbaHttpConnection.setAuthAddAccountAndUsers(jbaUA);

                
                // Report success to database
                PrinterPK p = new PrinterPK();
                p.setPrinterName(jbaUA.getPrinterName());
                p.setNeedsAuth(false);
                p.setPrinterIPAddress(jbaUA.getIpAddress());
                printerAuth.add(p);      
            } else {
                // Fail
                printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
                
            }
        } catch (HttpJbaConnectionException e) {
            printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
            if (spew != null) {
                System.out.println("sendAuthCommandToPrinter - the Http connection failed with: " + e.getMessage());
            }
        } catch (HttpJbaTimeoutException e) {
            printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
            if (spew != null) {
                System.out.println("sendAuthCommandToPrinter - timeout: " + e.getMessage());
            }
        } catch (HttpJbaException e) {
            printersSetAuthFailed.add(jbaUA.getPrinterName() + " " + jbaUA.getIpAddress());
            if (spew != null) {
                System.out.println("sendAuthCommandToPrinter - unknown exception: " + e.getMessage());
            }
        }
    }


    /**
       The status-bar cancel also ends the request to the printer being sent authorization or purge.
     */
    public void cancel(CancelEvent ce) {
        super.cancel(ce);
        if (printerLink != null) printerLink.abort();
    }
	
    /**
       Database open / closed callback.
       
     */    
    public void db(int state, boolean opened, int openedCount, int closedCount) {
	// Busy states are ignored here, so a refresh requested while an operation runs waits for the
	// later idle callback.
	if(dbBusy(state)) {
            return;
        }
	// -6 is the idle (stasis) state
	if((state == STASIS) && (viewEvent != null)) {
	    viewPrinters(viewEvent);
	    viewEvent = null;
	}
    }

    /**
       UI callback.
       All GUI actions in this class are enabled / disabled according to the current state.
       
     */    
    public void ui(int state, boolean opened, int openCount, int closeCount) {
	// While the database UI is busy only the import message is shown, and the controls keep their
	// current enabled state.
	if(dbUIBusy(state)) {
            sendImportMsg(statusBar);
            return;
        }

	Component[] c = printersToolbar.getComponents();
	// The last toolbar component is skipped, so it stays enabled even while the database is open;
	// the fixed indexes c[2] to c[8] below assume the toolbar holds at least nine components.
	int size = c.length > 0 ? c.length - 1 : 0; // The last toolbar item is not checked.
	for(int i = 0; i < size; i++) {
	    c[i].setEnabled(!opened);
        }

        // Menu bar update
        EASSystemMenuBar.enableEASMenu(0, !opened);
        EASSystemMenuBar.enableEASMenu(1, !opened);
        EASSystemMenuBar.enableEASMenu(2, !opened);
        EASSystemMenuBar.enableEASMenu(3, !opened);

	EASSystemMenuBar.enableEASMenuItem(2, !opened);
	EASSystemMenuBar.enableEASMenuItem(6, !opened);
	EASSystemMenuBar.enableEASMenuItem(8, !opened);
	EASSystemMenuBar.enableEASMenuItem(18, false);
	EASSystemMenuBar.enableEASMenuItem(13, !opened);
	EASSystemMenuBar.enableEASMenuItem(14, !opened);
	EASSystemMenuBar.enableEASMenuItem(19, !opened);
	EASSystemMenuBar.enableEASMenuItem(12, false);
	EASSystemMenuBar.enableEASMenuItem(3, false);
	EASSystemMenuBar.enableEASMenuItem(9, false);

        // Enable or disable the tabs
        enableTabs(!opened);

        // Selection-dependent actions are disabled when nothing is selected; single-item actions
        // (c[3], menu item 8) also when more than one row is selected.
        if(printersTable.getSelectedRowCount() == 0) {
            c[2].setEnabled(false);
            c[3].setEnabled(false);
            c[5].setEnabled(false);
            c[6].setEnabled(false);
		
            EASSystemMenuBar.enableEASMenuItem(2, false);
            EASSystemMenuBar.enableEASMenuItem(8, false);
            EASSystemMenuBar.enableEASMenuItem(18, false);
            EASSystemMenuBar.enableEASMenuItem(19, false);
        }

        if(printersTable.getSelectedRowCount() > 1) {
            c[3].setEnabled(false);
		
            EASSystemMenuBar.enableEASMenuItem(8, false);
        }

        // If no printers, disable all printer options
        if (printersTable.getRowCount() == 0) {
            c[2].setEnabled(false);
	    c[3].setEnabled(false);
	    c[4].setEnabled(false);
	    c[5].setEnabled(false);
	    c[6].setEnabled(false);
	    c[7].setEnabled(false);
	    c[8].setEnabled(false);
	
	    EASSystemMenuBar.enableEASMenuItem(6, false);
	    EASSystemMenuBar.enableEASMenuItem(2, false);
	    EASSystemMenuBar.enableEASMenuItem(13, false);
	    EASSystemMenuBar.enableEASMenuItem(8, false);
	    EASSystemMenuBar.enableEASMenuItem(18, false);
        }
            

	// With state -2 (busy) supportMsg is reset, so the -4 (display) state can show the type counts
	// again until a status report sets it.
	if(state == OPENED) {
	    // Busy
	    supportMsg = false;
	    displayBusyMessage(statusBar);
	    statusBar.startSpinning();
	} else if(state == CLOSED && !supportMsg) {
            // Display
	    displayNumTypes(PRINTERS, statusBar);
	} else if(state == CANCELLED) {
	    // Cancelled: disable the status bar and report the cancellation.
	    statusBar.enable(new StatusBarEvent(this, false));
	    statusBar.stopSpinning();
	    statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
	} else if(state == STASIS) {
            // Stasis
            statusSupport.fireEnable(new StatusBarEvent(dbe, false));
            statusBar.stopSpinning();
            displayNumTypes(PRINTERS, statusBar);
            System.err.println("Printers Tab: state = STASIS");
	}

	// UI state changes are forwarded to the add dialog only while it is visible.
	if((addPrintersDlg != null) && addPrintersDlg.isVisible()) {
	    addPrintersDlg.getAddPanel().ui(state, opened, openCount, closeCount);                    
        }
    }

    /**
       StatusBarListener implementation: Reporting an enable event.
    */
    public void enable(StatusBarEvent sbe) {
        statusBar.enable(sbe);
    }

    /**
       StatusBarListener implementation: Reporting status events.
     */
    public void reportStatus(StatusBarEvent sbe) {
        // The status event immediately gets forwarded to the status bar.
	    supportMsg = true;
	    statusBar.reportStatus(sbe);
    }
    
    /**
       StatusBarListener implementation: Reporting status.
     */
    public void reportSupportStatus(final StatusBarEvent sbe) {
	supportMsg = true;
	statusBar.reportSupportStatus(sbe);
    }

    /**
       Show a message on the status bar.
     */
    public void displayMessage(String msg) {
	statusBar.reportStatus(new StatusBarEvent(this, msg));
    }

}
