package xes.eas.easPJA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import xes.eas.EASSystem.EASSystemDBListener;
import xes.eas.EASSystem.EASSystemMenuBar;
import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.EASSystem.ImportLegacyDialog;
import xes.eas.EASSystem.ImportLegacyFile;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.eas.dbe.JDBEngine;
import xes.eas.easHttp.HttpJbaConnectionException;
import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.HttpJbaTimeoutException;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.JobOptPK;
import xes.ejb.eas.dbe.PrinterPK;
import xes.ejb.eas.dbe.RawMediaPJAPK;
import xes.ejb.eas.dbe.RawNetPJAPK;
import xes.ejb.eas.dbe.RawPJAPK;
import xes.ejb.eas.dbe.RawScanPJAPK;
import xes.ejb.eas.dbe.TallyPJAPK;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.persistence.TaggedKeyword;
import xes.javalib.util.Format;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

/**
 * Contains the Printer Job Accounting tab of the System Dialog.  Creates and
 * contains two tables, Raw and Tally.  Reformats data from the AccXES
 * database to be in a human readable format.
 */
@SuppressWarnings("serial")

public class easPJAPanel extends EASSystemPanel implements DBEventListener, StatusBarListener, EASSystemDBListener {

	private static final String SOURCE_CODE_VERSION = "$Revision: 1.4 $";
	
	// Title of the PJA dialog
	
    public static final String          DIALOG_TITLE = "PRINTER JOB ACCOUNTING";
	
	// Dialog fields will have this initial number of rows
	
    private static final int INITIAL_ROW_COUNT = 10;
    
    // The number of columns in the table for the Raw Job Accounting
    
    private static final int RAW_COLUMN_COUNT = 22;
    
    // The number of columns in the table for the Tally Job Accounting
    
    private static final int TALLY_COLUMN_COUNT = 29;
    
    // The number of columns in the table for the Import Legacy
    
    private static final int IMPORT_COLUMN_COUNT = 6;
    
    // These used to minimize confusion about which table is active
    
    private static final int NO_TABLE = 0;
    private static final int RAW_TABLE = 1;
    private static final int TALLY_TABLE = 2;
    private static final int IMPORT_TABLE = 3;
    
    // Raw table columns that carry tool tips
    
    public static final int MEDIA_FLAG = 10;
    public static final int SCAN_FLAG = 14;
    public static final int NET_FLAG = 18;
    
    private int[] rawToolTipColumnNumbers = {MEDIA_FLAG,SCAN_FLAG,NET_FLAG};
    
    private String rawToolTips[] = {
	    						 UtilI18N.getText("Tip.RawMediaTypeColumn"),
	    						 UtilI18N.getText("Tip.RawScanTimeColumn"),
	    						 UtilI18N.getText("Tip.RawNetScanCtColumn")
								};
    
    private boolean processedPrinters = false;
    
    protected boolean displayJobOptDlg = false;
    
    // Headings of the raw table columns read on a double click
    private String printerColHdg = UtilI18N.getText("Printer_Name");
    private String accountIdColHdg = UtilI18N.getText("AccountIDNoColon");
    private String userIdColHdg = UtilI18N.getText("UserIDNoColon");
    private String recIdColHdg = UtilI18N.getText("RecordID");
    
    // Column names for the dialog fields, final Strings
    
	private final String rawColumnNames[] = {
											  UtilI18N.getText("RecordID"),
                                              UtilI18N.getText("Printer_Name"),
                                              UtilI18N.getText("AccountIDNoColon"),
                                              UtilI18N.getText("UserIDNoColon"),
                                              UtilI18N.getText("JobName"),
                                              UtilI18N.getText("JobID"),
                                              UtilI18N.getText("JobType"),
                                              UtilI18N.getText("JobState"),
                                              UtilI18N.getText("JobSets"),
                                              UtilI18N.getText("JobCompletionTime"),
                                              UtilI18N.getText("MediaTypeNoColon"),
                                              UtilI18N.getText("MediaSizeNoColon"),
                                              UtilI18N.getText("MediaArea"),
                                              UtilI18N.getText("MediaSheets"),
                                              UtilI18N.getText("ScanTime"),
                                              UtilI18N.getText("ScanFileSize"),
                                              UtilI18N.getText("ScanMediaWidth"),
                                              UtilI18N.getText("ScanMediaLength"),
                                              UtilI18N.getText("ScanToNetDestination"),
                                              UtilI18N.getText("ScanToNetCount"),
                                              UtilI18N.getText("Finishing"),
                                              UtilI18N.getText("TimeStamp")
                                            };
	
	private final String tallyColumnNames[] = {
											UtilI18N.getText("TallyID"),
                                            UtilI18N.getText("Printer_Name"),
                                            UtilI18N.getText("AccountIDNoColon"),
                                            UtilI18N.getText("UserIDNoColon"),
                                            UtilI18N.getText("PJL.MediaType.\"BOND\""),
                                            UtilI18N.getText("PJL.MediaType.\"VELLUM\""),
                                            UtilI18N.getText("PJL.MediaType.\"FILM\""),
                                            UtilI18N.getText("PJL.MediaType.\"PRESENTATION_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"PRESENTATION_720\""),
                                            UtilI18N.getText("PJL.MediaType.\"PRODUCTION_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"REINFORCED_PAPER_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"WHITE_MATTE_FILM_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"BACKLIT_FILM_360/720\""),
                                            UtilI18N.getText("PJL.MediaType.\"BACKLIT_FILM_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"BACKLIT_FILM_720\""),
                                            UtilI18N.getText("PJL.MediaType.\"LINE_ART_PAPER_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"90_GM_HIGH_WHITE_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"160_GM_PRESENTATION_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"POLY_CLOTH_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"POLY_CANVAS_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"PSV_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"PHOTOGLOSSY_PAPER_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"90_GM_GA_PAPER_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"OUTDOOR_PAPER_360\""),
                                            UtilI18N.getText("PJL.MediaType.\"DISPLAY_PAPER_720\""),
                                            UtilI18N.getText("ScanTime"),
                                            UtilI18N.getText("ScanFileSize"),
                                            UtilI18N.getText("TotalScanCount"),
                                            UtilI18N.getText("TimeStamp")
                                        };
	
	private final String importColumnNames[] = {
                UtilI18N.getText("Account"),
                UtilI18N.getText("Sub-Account"),
                UtilI18N.getText("Bond"),
                UtilI18N.getText("Vellum"),
                UtilI18N.getText("Film"),
                UtilI18N.getText("Scan")
            };
	
	// Records handed back from the database
	private Vector jbaUserAcctVector;
	private Vector printersVector;	
	private Vector rawDataVector=null;	
	private Vector tallyDataVector=null;
	private Vector mediaRawDataVector=null;
	private Vector printersSetAuth=null;
	private Vector printersSetAuthFailed=null;
	private Vector printersPurge=null;
	private Vector printersPurgeFailed=null;
	private JbaHttp printerLink=null;	// the printer being sent authorization or purge; cancel ends it
	
	// number of records retrieved from the JobOpt table of the database
	
	private long numJobOptionRecs = 0;  
	
	// This is the import dialog that will read in the user specified XES file.
	
	private ImportLegacyDialog importDialog = null;
	
	// to turn on console messages
	private String spew = System.getProperty("app.spew");

  // The status bar and PJA's toolbar, used to update status information
	
	private StatusBar2 statusBar;
	private easPJAToolbar pjaToolbar;
	
	// The panel that is currently displayed in the dialog field, with the raw or tally table
	
	private JPanel currentTablePanel;
	
	// The tables of PJA information
	
	private JTable rawPJATable;
	private JTable tallyPJATable;
	private JTable importTable;
	
	// The table model and data for the PJA Table
	
	private genericTableModel rawModel;
	private genericTableModel tallyModel;
	private genericTableModel importModel;
	
	// The scroll pane that will hold the the PJA Tables
	
	private JScrollPane rawScrollPane;
	private JScrollPane tallyScrollPane;
	private JScrollPane importScrollPane;
	
	private int currentView;  // What table is active if any?  Use flags to determine
	
  // Dialogs used to export, import, and view PJA job options 

	private easExportDlg exportDlg;
	private easImportDlg importDlg;
	private easJobOptionsDlg jobOpDlg;
    
	// The parent Frame used by most dialogs in the EAS
	
	private Frame frame;
	
	// Set by validateDisplay so the next idle database state redraws the raw table
	
	private ActionEvent viewEvent = null;
	
	// Dialog showing the media, scan or net details of a raw record
	
	private easBlockDlg blockDlg = null;
	
	// the current PJA Job Options Record loaded from the database
	
	private JobOptPK jobOptions = null;
	
	//to determine if status message is for support
	
	private volatile boolean supportMsg = false;
	
  // Record increments for backward and forward navigation
	
	private long forwardInc = 0;
    private long backwardInc = 0;
    
    // Flag that tells whether data shall be displayed inches or metric
    
    private boolean metric = true;
    
    /**
     * Creates the Printer Job Accounting Panel of the System Dialog.
     *
     * @param frame the parent Frame
     */
	
	public easPJAPanel(final Frame frame) {
        this.frame = frame;
        init(frame);
	}
	
	public easPJAPanel(final JFrame frame) {
        this.frame = frame;
        init(frame);
	}
	
	/**
	 * Shared initialization for both constructors.
	 */
	
	private void init(final Frame frame) {
		importDialog = this.getImportDialog();
		if (importDialog == null) {
    		importDialog = new ImportLegacyDialog(frame);
    		this.setImportDialog(importDialog);
    	}
		// The import dialog is shared through the base panel. Slot 4 is the PJA tab, and
		// importAccXESFile selects the same slot.
		importDialog.setImportLegacyTab(4, new ImportLegacyFile(this));
		this.addSystemDBListener(this);
		exportDlg = new easExportDlg(frame, this);
		// These defaults stand in for the job options record until the database supplies one. They
		// are also inserted as the first record when the JobOpt table is empty. MediaOvhd true
		// selects metric display.
		jobOptions = new JobOptPK();
		jobOptions.setRecOID(1L);
		jobOptions.setPrinterId("forRawKeep");
		jobOptions.setRawKeepInt(30);
		jobOptions.setCompSt(true);
		jobOptions.setCompTime(true);
		jobOptions.setFinDat(true);
		jobOptions.setHalt(true);
		jobOptions.setImgDest(true);
		jobOptions.setJobSets(true);
		jobOptions.setMaxLog(15000);
		jobOptions.setScanImg(true);
		jobOptions.setMediaOvhd(true);  //default metric units
		// All PJA tables are created before the JobOpt count query, so that query never runs
		// against a missing table.
		openTheDatabase();
		createRawPJADbTable();      //creates the RawPJA table
		createRawMediaPJADbTable();  //creates the RawMediaPJA  table
		createRawScanPJADbTable();   //creates the RawScanPJA  table
		createRawNetPJADbTable();  //creates the RawNetPJA  table
		createTallyPJADbTable();   //creates the TallyPJA  table
		createJobOptDbTable();     //creates the JobOpt table
		// The count comes back as type 16 in returnDBLongVal, which closes the database this call
		// left open.
		retrieveMaxJobOptOID(this);  //doesn't close the db
		pjaToolbar = new easPJAToolbar(frame, this);
		final JPanel toolBarPanel = new JPanel(new BorderLayout());
		toolBarPanel.add(pjaToolbar, BorderLayout.NORTH);
		this.statusBar = new StatusBar2(true, false);
		this.currentView = NO_TABLE;
		actionListener = new easPJAActionListener(this);
		this.setLayout(new BorderLayout());
		this.add(toolBarPanel, BorderLayout.NORTH);
		this.add(statusBar, BorderLayout.SOUTH);
		this.statusSupport.addStatusBarListener(this);
        this.statusBar.addCancelListener(this); // Add the status bar cancel to this class
        // The status bar's cancel control starts disabled and is enabled only while a database
        // operation runs.
        this.statusBar.enable(new StatusBarEvent(this, false));
        this.getBeanSym().setStatusBar(this.statusBar);
	}
	
	/**
	 * Creates a panel holding an empty raw table and returns it.
	 * @return panel
	 */
	
	private JPanel createRawPJATable() {
		final JPanel panel = new JPanel();
		// The model starts with zero rows. The JTable constructed with a row count on the next
		// line is used only to size the viewport before the model replaces its data.
		rawModel = new genericTableModel(rawColumnNames, new Object[0][RAW_COLUMN_COUNT]);
		rawPJATable = new JTable(INITIAL_ROW_COUNT, RAW_COLUMN_COUNT);
		// The viewport is sized for 10 rows: 10 × (row height + vertical intercell spacing). For
		// example, a 16 pixel row with 1 pixel spacing gives 170 pixels.
		rawPJATable.setPreferredScrollableViewportSize(new Dimension(rawPJATable.getColumnModel().
				getTotalColumnWidth(),
				INITIAL_ROW_COUNT * (rawPJATable.getRowHeight() + 
                                     rawPJATable.getIntercellSpacing().height)));
		rawPJATable.setRowSelectionAllowed(true);
		rawPJATable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  //no auto resize when column
														    // updates are made
		rawPJATable.getTableHeader().setReorderingAllowed(false); //no column reordering
		// The RawTableMouseListener opens the detail dialog on a double click. The panel itself also listens
		// so it can track selection for the toolbar.
		rawPJATable.addMouseListener(new RawTableMouseListener());
        rawPJATable.addMouseListener(this);
		rawPJATable.addKeyListener(this);  // Listen for key events
		rawPJATable.setModel(rawModel);
		rawScrollPane = new JScrollPane(rawPJATable);
		panel.setLayout(new BorderLayout());
		panel.add(rawScrollPane, BorderLayout.CENTER);
		
		// Set color and headers text
		
		setColumnHeader(MEDIA_FLAG, UtilI18N.getText("MediaTypeNoColon"));
		setColumnHeader(SCAN_FLAG, UtilI18N.getText("ScanTime"));
		setColumnHeader(NET_FLAG, UtilI18N.getText("ScanToNetDestination"));
		return panel;
	}
	
	/**
	 * Creates a panel holding an empty tally table and returns it.
	 * @return panel
	 */
	
	private JPanel createTallyPJATable() {
		final JPanel panel = new JPanel();
		tallyModel = new genericTableModel(tallyColumnNames, new Object[0][TALLY_COLUMN_COUNT]);
		tallyPJATable = new JTable(INITIAL_ROW_COUNT, TALLY_COLUMN_COUNT);
		tallyPJATable.setPreferredScrollableViewportSize(new Dimension(tallyPJATable.getColumnModel().
				getTotalColumnWidth(),
				INITIAL_ROW_COUNT * (tallyPJATable.getRowHeight() + 
                                     tallyPJATable.getIntercellSpacing().height)));
		tallyPJATable.setRowSelectionAllowed(true);
		tallyPJATable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //no auto resize when column
		// updates are made
		tallyPJATable.addMouseListener(this);
		tallyPJATable.addKeyListener(this);  // Listen for key events
		tallyPJATable.getTableHeader().setReorderingAllowed(false); //no col reordering
		tallyPJATable.setModel(tallyModel);
		tallyScrollPane = new JScrollPane(tallyPJATable);
		panel.setLayout(new BorderLayout());
		panel.add(tallyScrollPane, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * The user selects the import legacy menu item of the system, this method shows
	 * the import legacy dialog for the PJA tab.
	 * @param e
	 */
	public void importAccXESFile(ActionEvent e) {
		importDialog.setImportLegacyFile(4);
		importDialog.showDialog();
	}
	
	/**
	 * The user selects the Raw menu item of the system, this method will retrieve all 
	 * the raw job accounting data stored in the underlying system's database.
	 * @param e
	 */
	
	public void viewRaw(final ActionEvent e) {
		// The old panel is removed only when switching away from the tally or import view. A raw
		// view already on screen is kept, and only its data is reloaded.
		if ((currentView != NO_TABLE) && (currentView != RAW_TABLE)) {
			remove(currentTablePanel);
		}
		if ((currentView == NO_TABLE) || (currentView != RAW_TABLE)) {
			currentTablePanel = createRawPJATable();
			setToolTips();
			add(currentTablePanel, BorderLayout.CENTER);
			currentView = RAW_TABLE;
		}
		openTheDatabase();
		// The data arrives later as type 11 in returnDBRecords, which draws it and closes the
		// database again.
		retrieveRawFromDB(this);
		closeTheDatabase();
	}
	
	/**
	 * The user selects the Tally menu item of the system, this method will retrieve all
	 * the tallied raw job accounting data stored in the underlying system's database.
	 * @param e
	 */
	
	public void viewTallied(final ActionEvent e) {
		if ((currentView != NO_TABLE) && (currentView != TALLY_TABLE)) {
			remove(currentTablePanel);
		}
		if ((currentView == NO_TABLE) || (currentView != TALLY_TABLE)) {
			currentTablePanel = createTallyPJATable();
			add(currentTablePanel, BorderLayout.CENTER);
			currentView = TALLY_TABLE;
		}
		openTheDatabase();
		retrieveTallyFromDB(this);
		closeTheDatabase();
	}
	
	/**
	 * Creates a job options dialog to let the user view or modify the job accounting options
	 * @param e
	 */
	public void setJobAccountOptions(final ActionEvent e) {
		if (spew != null) System.err.println("OPEN UP JOB OPTIONS DIALOG");
		if (jobOpDlg == null) {
			jobOpDlg = new easJobOptionsDlg(frame, this);
		}
		displayJobOptDlg = true;
		retrieveJobOptions(this);  //does not close db
	}
	
	/**
	 * Shows the job options dialog and, when it is confirmed, stores the
	 * keep interval of the current job options in the database.
	 * @param e
	 */
	public void setPrinterConfiguration(final ActionEvent e) {
		if (jobOpDlg == null) {
			jobOpDlg = new easJobOptionsDlg(frame, this);
		}
		// The keep interval is written only when the dialog is confirmed.
		if (jobOpDlg.showDialog(jobOptions)) {
			final Vector v = new Vector();
			v.add(jobOptions);
			openTheDatabase();
			updateJobOptionsKeepInterval(v);
			closeTheDatabase();
		}
	}
	
	/**
	 * Sends the account and user authorization lists to the printers.  The results
	 * are handled asynchronously in returnDBRecords.
	 * @param e
	 */
	public void setPrinterAuthorization(final ActionEvent e) {
		// Cancel is overridden for these long printer and database operations before the request
		// starts, so the operation can be cancelled from the status bar.
		setCancelOverride(true);
		openTheDatabase();
		
		sendSetAuthToPrinters(this);  //doesn't close the db
		
		setPrinterChanged(true);
	}
	
	/**
	 * Purges a printer of Raw Job Accounting data.
	 * @param e
	 */
	public void sendPurge(final ActionEvent e) {
		setCancelOverride(true);
		openTheDatabase();
		retrievePrintersForPurge(this);  //doesn't close the db
		
		setPrinterChanged(true);
	}
	
	/**
	 * Gets Raw Job Accounting Data from the EAS.
	 * @param e
	 */
	public void getRawJAData(final ActionEvent e) {
		setCancelOverride(true);
		openTheDatabase();
		retrieveAllRawData(this);  //doesn't close the db
		closeTheDatabase();
		setPrinterChanged(true);
	}
	
	/**
	 * Stores Tally Job Accounting Data from the Raw Tally Job Data tables.
	 * @param e
	 */
	public void tallyRawJAData(final ActionEvent e) {
		openTheDatabase();
		retrieveTallyData(this);  //doesn't close the db
		closeTheDatabase();
	}
	
	/**
	 * An object of the export dialog displays the File Dialog Box so the user may name and
	 * decide where to save the exported file.
	 * @param e
	 */
	public void exportFile(final ActionEvent e) {
		// The export follows the visible table. With no table shown, the raw data is exported.
		if (currentView == TALLY_TABLE) {
			exportDlg.setRawView(false);
		} else {
			exportDlg.setRawView(true);
		}
		exportDlg.showDialog();
	}
	
	/**
	 * Navigates the active table backwards and redraws it.
	 * @param e
	 */
	public void back(final ActionEvent e) {
		grayArrows();
		if (currentView == RAW_TABLE) {
			// The navigation query returns new increments through returnDBLongVal. The increment
			// for the opposite direction is reset to the standard step, since moving back always
			// leaves room to move forward again.
			navigateRawBackwards(this);
			viewRaw(e);
		} else {
			navigateTallyBackwards(this);
			viewTallied(e);
		}
		forwardInc = JDBEngine.NAV_INCREMENT;
	}
	
	/**
	 * Navigates the active table forwards and redraws it.
	 * @param e
	 */
	public void forward(final ActionEvent e) {
		grayArrows();
		if (currentView == RAW_TABLE) {
			navigateRawForwards(this);
			viewRaw(e);
		} else {
			navigateTallyForwards(this);
			viewTallied(e);
		}
		backwardInc = JDBEngine.NAV_INCREMENT;
	}
	
	/**
	 * Deletes the selected records of the active table from the system database.
	 * @param e
	 */
	public void delRecords(final ActionEvent e) {
		if ((rawPJATable != null) && (currentView == RAW_TABLE)) {
			deleteRawRecords(e);
		} else if ((tallyPJATable != null) && (currentView == TALLY_TABLE)) {
			deleteTallyRecords(e);
		}
	}
  
	/**
	 * Deletes all Raw Job Accounting data stored in the system database.
	 * @param e
	 */
	public void delRawTables(final ActionEvent e) {
		// Deleting everything requires the raw view to be active and at least one raw record to
		// exist. The raw view is then reloaded whether or not anything was deleted.
		if ((rawPJATable != null) && (currentView == RAW_TABLE) && (numRaw > 0)) {
            final Vector msg = new Vector();
            msg.addElement(UtilI18N.getText("DeleteAllRawDataDB"));
            msg.addElement("");
            msg.addElement(UtilI18N.getText("?.ConfirmDeleteRaw"));
            final int answer =
                SwingAlert.showAlert(msg, DIALOG_TITLE, 12, 2);
            // An answer of 4 from the alert means the user declined. This is the same value the
            // other delete prompts test.
            if (answer == 4)  // declined
                return;
			deleteAllRawTables();  // No DB close
		}
		viewRaw(e);
	}
	/**
	 * For the Raw Job Accounting table, deletes currently selected Job Accounting records from the system's
	 * database. 
	 * @param e
	 */
	private void deleteRawRecords(final ActionEvent e) {
		if ((rawPJATable != null) && (currentView == RAW_TABLE)) {
			final int rawCount = rawPJATable.getSelectedRowCount();
			final int rows[] = rawPJATable.getSelectedRows();
			if (rawCount <= 0)
				return;
            final Vector msg = new Vector();
            msg.addElement(UtilI18N.getText("?.ConfirmRawDelete"));
            msg.addElement("");
            msg.addElement(UtilI18N.getText("Msg.DelRawWarning"));
            final int answer =
                SwingAlert.showAlert(msg, DIALOG_TITLE, 12, 2);
            if (answer == 4)  // declined
                return;
			openTheDatabase();
			final Vector rawIDs = new Vector();
			final Vector rawMediaIDs = new Vector();
			final Vector rawScanIDs = new Vector();
			final Vector rawNetIDs = new Vector();
            for (int i = 0; i < rawCount; ++i) {
            	final int position = rows[i];
            	// Column 0 holds the record ID as a decimal string, written by displayRawData, so
            	// it parses directly to a Long.
            	final String recoidStr = (String) rawPJATable.getValueAt(position, 0);
            	final Long recoid = new Long(recoidStr);
            	final RawPJAPK p = new RawPJAPK();
            	final RawMediaPJAPK pm = new RawMediaPJAPK();
            	final RawScanPJAPK ps = new RawScanPJAPK();
            	final RawNetPJAPK pn = new RawNetPJAPK();
            	p.setRecOID(recoid.longValue());
            	pm.setRecOID(recoid.longValue());
            	ps.setRecOID(recoid.longValue());
            	pn.setRecOID(recoid.longValue());
            	// One raw job spans four tables that share its record ID, so the same ID is
            	// deleted from each of them.
            	rawIDs.addElement(p);
            	rawMediaIDs.addElement(pm);
            	rawScanIDs.addElement(ps);
            	rawNetIDs.addElement(pn);
            }
            deleteRawDbRecords(rawIDs);
            deleteRawMediaDbRecords(rawMediaIDs);
            deleteRawScanDbRecords(rawScanIDs);
            // Only the last delete passes the panel as listener, so a single completion event
            // follows the four deletes.
            deleteRawNetDbRecords(this, rawNetIDs);
		}
	}
    
	/**
	 * For the Tally table, deletes currently selected Job Accounting records from the system's
	 * database. 
	 * @param e
	 */
	private void deleteTallyRecords(final ActionEvent e) {
		if ((tallyPJATable != null) && (currentView == TALLY_TABLE)) {
			final int tallyCount = tallyPJATable.getSelectedRowCount();
			final int rows[] = tallyPJATable.getSelectedRows();
			if (tallyCount <= 0)
				return;
            final Vector msg = new Vector();
            msg.addElement(UtilI18N.getText("?.ConfirmTallyDelete"));
            msg.addElement("");
            msg.addElement(UtilI18N.getText("Msg.DelTallyWarning"));
            final int answer =
                SwingAlert.showAlert(msg, DIALOG_TITLE, 12, 2);
            if (answer == 4)  // declined
                return;
			openTheDatabase();
			final Vector tallyIDs = new Vector();
            for (int i = 0; i < tallyCount; ++i) {
            	final int position = rows[i];
            	final String recoidStr = (String)tallyPJATable.getValueAt(position, 0);
            	final Long recoid = new Long(recoidStr);
            	final TallyPJAPK p = new TallyPJAPK();
            	p.setRecOID(recoid.longValue());
            	tallyIDs.addElement(p);
            }
			// The listener passed here receives the completion of the delete.
			deleteTallyDbRecords(this, tallyIDs);
		}
	}
  
	/**
	 * For the Raw Job Accounting table, collects the IDs of the selected records
	 * and redraws the raw table.  Nothing is deleted.
	 * @param e
	 */
	public void delRawAccounts(final ActionEvent e) {
		// The IDs are read from the first selected row onward, so this assumes the selection is
		// contiguous. The vector is built locally and nothing is done with it before the raw view
		// is reloaded.
		int recordCount = rawPJATable.getSelectedRowCount();
		if (recordCount >= 0) {
			final Vector recordIDs = new Vector();
			int position = rawPJATable.getSelectedRow();
			while (recordCount > 0) {
				final String recordId = (String)rawPJATable.getValueAt(position, 0);
				recordIDs.addElement(recordId);
				--recordCount;
				++position;
			}
		}
		viewRaw(e);
	}
	
	/**
	 * Retrieves the PJA tutorials used to help the user.
	 * @param e
	 */
	public void OnHelp(final ActionEvent e) {
        try {
            HelpViewer.showHelp("prtjobacct.htm");
        } catch (Exception ex) {
            // A failure to show help is logged and reported to the user. It never propagates out
            // of the menu action.
            final AppException appException = new AppException(4);
            appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
            appException.logStackTrace(SOURCE_CODE_VERSION);
            SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null, 1, 4);
        }
	}
	
	/**
	 * Placeholder for changing the Login File password; only shows a message.
	 * @param e
	 */
	public void OnChangePassword(final ActionEvent e) {
        SwingAlert.showAlert("This should pop up the change password dialog", "AccXES EAS");
	}
	
	/**
	 * Displays Raw Job Accounting data for the EAS by iterating through the
	 * columns in a given dialog field.
	 * @param dbEntries - The Vector of Job Accounting data
	 */
	
	private void displayRawData(final Vector dbEntries) {
		if ((dbEntries != null) && (dbEntries.size() > 0)) {
			final Object queueData[][] = new Object[dbEntries.size()][RAW_COLUMN_COUNT];

			for (int j = 0; j < dbEntries.size(); ++j) {
				final RawPJAPK queueEntry = (RawPJAPK) dbEntries.elementAt(j);
            	queueData[j][0] = String.valueOf(queueEntry.getRecOID());
            	queueData[j][1] = queueEntry.getPrinterName();
            	queueData[j][2] = queueEntry.getAccountId();
            	queueData[j][3] = queueEntry.getUserId();
            	queueData[j][4] = queueEntry.getJobName();
            	queueData[j][5] = queueEntry.getJobID();
	            queueData[j][6] = translateComspec(queueEntry.getJobType());
                queueData[j][7] = translateComspec(queueEntry.getJobState());
            	queueData[j][8] = String.valueOf(queueEntry.getJobSets()); 
            	final String compString = queueEntry.getCompTime();
            	// A new formatter is created for each row. SimpleDateFormat is not thread-safe,
            	// and this one is never shared.
            	final SimpleDateFormat df = new SimpleDateFormat();
            	df.applyPattern("yyyy-MM-dd HH:mm:ss");
            	final ParsePosition pp = new ParsePosition(0);
            	// When parsing fails, parse with a ParsePosition returns null instead of throwing.
            	// The unparsed completion text is then shown as it was stored.
            	final Date compDate = df.parse(compString,pp);
            	if (compDate != null) {
            		// data successfully parsed
            		queueData[j][9] = formatCompDate(compDate);
            	} else {
            		// failed to parse the date!
            		queueData[j][9] = queueEntry.getCompTime();
            	}
            	// translate media
            	queueData[j][10] = translateComspec(queueEntry.getMediaType());
            	// The cell renderer is set on the whole column for every row. The value passed in
            	// is not used by the renderer that gets installed.
            	setCellTextColor(MEDIA_FLAG, (String)queueData[j][10]);
            	final int mediaWidth = queueEntry.getMediaWidth();
            	final int mediaLength = queueEntry.getMediaLength();
            	// Media sizes are stored in millimetres. For example, 914 mm / 25.4 = 35.98, shown
            	// as "36.0" when inches are selected. The exact output format depends on
            	// Format.toString.
            	if (!metric) {
            		// convert mediaWidth and length from mm to inches for display to user	
            		final double mediaWidthD = convertToInchesDouble(mediaWidth);
            		final double mediaLengthD = convertToInchesDouble(mediaLength);
            		queueData[j][11] = Format.toString(mediaWidthD,1) + " x " + Format.toString(mediaLengthD,1);
            	} else {
            		// display metric units of mm
            		queueData[j][11] = mediaWidth + " x " + mediaLength;
            	}
            	
            	final long mediaSqArea = queueEntry.getMediaSqArea();
            	if (!metric) {
            		// convert mm^2 to square inches
            		final double msqa = convertSqMMToSqInDouble(mediaSqArea);
            		queueData[j][12] = Format.toString(msqa,1);
            	} else {
            		// display metric sq mm
            		queueData[j][12] = String.valueOf(mediaSqArea);
            	}
            	
            	queueData[j][13] = String.valueOf(queueEntry.getMediaSheets());
            	queueData[j][14] = String.valueOf(queueEntry.getScanTime());
            	queueData[j][15] = String.valueOf(queueEntry.getScanFileSize());
            	setCellTextColor(SCAN_FLAG, (String)queueData[j][14]);
            	final long scanWidth = queueEntry.getScanWidth();
            	final long scanLength = queueEntry.getScanLength();
            	if (!metric) {
            		// convert to inches from mm for display
            		final double scanWidthD = convertToInchesDouble(scanWidth);
            		final double scanLengthD = convertToInchesDouble(scanLength);
            		queueData[j][16] = Format.toString(scanWidthD,1);
            		queueData[j][17] = Format.toString(scanLengthD,1);
            	} else {
            		// display the metric
            		queueData[j][16] = (String.valueOf(scanWidth));
            		queueData[j][17] = (String.valueOf(scanLength));
            	}
            	
            	queueData[j][18] = String.valueOf(queueEntry.getNetDest());
            	setCellTextColor(NET_FLAG, (String)queueData[j][18]);
            	queueData[j][19] = String.valueOf(queueEntry.getScanCount());
            	// translate finishing
            	queueData[j][20] = translateComspec(queueEntry.getFinisher());
            	// translate to local date
            	queueData[j][21] = String.valueOf(formatLocalDate(queueEntry.getTimeStamp()));
			}
			
			rawModel.clearTableData();
			rawModel.setData(queueData); // This will display the data to the GUI.
		} else {
			rawModel.clearTableData();
		}
	}
	
	/**
	 * displays the Tally Job Accounting data by iterating through the columns in a
	 * data field passed in as a Vector.
	 * @param dbEntries - Vector
	 */
	
	private void displayTallyData(final Vector dbEntries) {
		if ((dbEntries != null) && (dbEntries.size() > 0)) {
			final Object queueData[][] = new Object[dbEntries.size()][TALLY_COLUMN_COUNT];
			for (int j = 0; j < dbEntries.size(); ++j) {
				final TallyPJAPK queueEntry = (TallyPJAPK) dbEntries.elementAt(j);
            	queueData[j][0] = String.valueOf(queueEntry.getRecOID());
            	queueData[j][1] = queueEntry.getPrinterId(); // Attribute - Printer_ID
            	queueData[j][2] = queueEntry.getAccountId(); // Attribute - Account_ID
            	queueData[j][3] = queueEntry.getUserId(); //Attribute -User_ID
            	long bond = queueEntry.getBond();
            	long vellum = queueEntry.getVellum();
            	long film = queueEntry.getFilm();
            	long pres360 = queueEntry.getPres360();
            	long pres720 = queueEntry.getPres720();
            	long prod360 = queueEntry.getProd360();
            	long paper360 = queueEntry.getReinforcedPaper360();
            	long matteFilm = queueEntry.getWhiteMatteFilm360();
            	long backlitFilm = queueEntry.getBacklitFilm();
            	long backlit360 = queueEntry.getBacklitFilm360();
            	long backlit720 = queueEntry.getBacklitFilm720();
            	long lineArt = queueEntry.getLineArt360();
            	long gm90 = queueEntry.getGm90HighWhite();
            	long gm160 = queueEntry.getGm160Pres360();
            	long cloth360 = queueEntry.getPolyCloth360();
            	long canvas360 = queueEntry.getPolyCanvas360();
            	long vinyl = queueEntry.getPressureSensitiveVinyl();
            	long glossy360 = queueEntry.getPhotoGlossy360();
            	long gmGaPaper = queueEntry.getGmGAPaper360();
            	long outdoor = queueEntry.getOutdoorPaper360();
            	long display = queueEntry.getDisplayPaper720();
            	// Tally areas are stored in square millimetres. In imperial mode they are rounded
            	// to whole square inches and then rounded again to whole square feet. For example,
            	// 1,000,000 mm² → 1550 in² → 10.76 → 11 ft². Any area under about 46,450 mm² shows
            	// as 0.
            	if (!metric) {
            		// Convert square millimeters to square feet
            		bond = convertSqInchesToSqFeet(convertSqMMToSqIn(bond));
            		vellum = convertSqInchesToSqFeet(convertSqMMToSqIn(vellum));
            		film = convertSqInchesToSqFeet(convertSqMMToSqIn(film));
            		pres360 = convertSqInchesToSqFeet(convertSqMMToSqIn(pres360));
            		pres720 = convertSqInchesToSqFeet(convertSqMMToSqIn(pres720));
            		prod360 = convertSqInchesToSqFeet(convertSqMMToSqIn(prod360));
            		paper360 = convertSqInchesToSqFeet(convertSqMMToSqIn(paper360));
            		matteFilm = convertSqInchesToSqFeet(convertSqMMToSqIn(matteFilm));
            		backlitFilm = convertSqInchesToSqFeet(convertSqMMToSqIn(backlitFilm));
            		backlit360 = convertSqInchesToSqFeet(convertSqMMToSqIn(backlit360));
            		backlit720 = convertSqInchesToSqFeet(convertSqMMToSqIn(backlit720));
            		lineArt = convertSqInchesToSqFeet(convertSqMMToSqIn(lineArt));
            		gm90 = convertSqInchesToSqFeet(convertSqMMToSqIn(gm90));
            		gm160 = convertSqInchesToSqFeet(convertSqMMToSqIn(gm160));
            		cloth360 = convertSqInchesToSqFeet(convertSqMMToSqIn(cloth360));
            		canvas360 = convertSqInchesToSqFeet(convertSqMMToSqIn(canvas360));
            		vinyl = convertSqInchesToSqFeet(convertSqMMToSqIn(vinyl));
            		glossy360 = convertSqInchesToSqFeet(convertSqMMToSqIn(glossy360));
            		gmGaPaper = convertSqInchesToSqFeet(convertSqMMToSqIn(gmGaPaper));
            		outdoor = convertSqInchesToSqFeet(convertSqMMToSqIn(outdoor));
            		display = convertSqInchesToSqFeet(convertSqMMToSqIn(display));
            	} else {  // stay metric
            		// convert to dm^2 for display to the GUI
             		bond = convertSqMMToSqDM(bond);
            		vellum = convertSqMMToSqDM(vellum);
            		film = convertSqMMToSqDM(film);
            		pres360 = convertSqMMToSqDM(pres360);
            		pres720 = convertSqMMToSqDM(pres720);
            		prod360 = convertSqMMToSqDM(prod360);
            		paper360 = convertSqMMToSqDM(paper360);
            		matteFilm = convertSqMMToSqDM(matteFilm);
            		backlitFilm = convertSqMMToSqDM(backlitFilm);
            		backlit360 = convertSqMMToSqDM(backlit360);
            		backlit720 = convertSqMMToSqDM(backlit720);
            		lineArt = convertSqMMToSqDM(lineArt);
            		gm90 = convertSqMMToSqDM(gm90);
            		gm160 = convertSqMMToSqDM(gm160);
            		cloth360 = convertSqMMToSqDM(cloth360);
            		canvas360 = convertSqMMToSqDM(canvas360);
            		vinyl = convertSqMMToSqDM(vinyl);
            		glossy360 = convertSqMMToSqDM(glossy360);
            		gmGaPaper = convertSqMMToSqDM(gmGaPaper);
            		outdoor = convertSqMMToSqDM(outdoor);
            		display = convertSqMMToSqDM(display);
            	}
            	
            	queueData[j][4] = String.valueOf(bond);
            	queueData[j][5] = String.valueOf(vellum);
            	queueData[j][6] = String.valueOf(film);
            	queueData[j][7] = String.valueOf(pres360);
            	queueData[j][8] = String.valueOf(pres720);
            	queueData[j][9] = String.valueOf(prod360);
            	queueData[j][10] = String.valueOf(paper360);
            	queueData[j][11] = String.valueOf(matteFilm);
            	queueData[j][12] = String.valueOf(backlitFilm);
            	queueData[j][13] = String.valueOf(backlit360);
            	queueData[j][14] = String.valueOf(backlit720);
            	queueData[j][15] = String.valueOf(lineArt);
            	queueData[j][16] = String.valueOf(gm90);
            	queueData[j][17] = String.valueOf(gm160);
            	queueData[j][18] = String.valueOf(cloth360);
            	queueData[j][19] = String.valueOf(canvas360);
            	queueData[j][20] = String.valueOf(vinyl);
            	queueData[j][21] = String.valueOf(glossy360);
            	queueData[j][22] = String.valueOf(gmGaPaper);
            	queueData[j][23] = String.valueOf(outdoor);
            	queueData[j][24] = String.valueOf(display);
            	queueData[j][25] = String.valueOf(queueEntry.getScanTime());
            	queueData[j][26] = String.valueOf(queueEntry.getScanFileSize());
            	queueData[j][27] = String.valueOf(queueEntry.getScanCount());
            	// translate to local date
            	queueData[j][28] = String.valueOf(formatLocalDate(queueEntry.getTimeStamp()));
			}
			tallyModel.clearTableData();
			tallyModel.setData(queueData); // This will display the data to the GUI.
		} else {
			tallyModel.clearTableData();
		}
	}
	
	/**
	 * locates the local date for intl purposes
	 * @param storedDate java.sql.Timestamp
	 */
	
	private String formatLocalDate(final Timestamp storedDate) {
		// The locale comes from the app.language, app.country and app.variant system properties,
		// defaulting to English with no country. Dates use the long date style and the medium time
		// style.
		String language = System.getProperty("app.language");
		String country = System.getProperty("app.country");
		String variant = System.getProperty("app.variant");
		if (language == null) {
			language = "en";
		}
		if (country == null) {
			country = "";
		}
		if (variant == null) {
			variant = "";
		}
		final java.util.Locale locale = new java.util.Locale(language, country, variant);
		final java.text.DateFormat df =
			java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
								 java.text.DateFormat.MEDIUM,
								 locale);
		// get the local date
		return df.format(storedDate);
	}
	
	/**
	 * locates the local completion date for intl purposes
	 * @param storedDate java.util.Date
	 */
	
	private String formatCompDate(final Date storedDate) {
		String language = System.getProperty("app.language");
		String country = System.getProperty("app.country");
		String variant = System.getProperty("app.variant");
		if (language == null) {
			language = "en";
		}
		if (country == null) {
			country = "";
		}
		if (variant == null) {
			variant = "";
		}
		final java.util.Locale locale = new java.util.Locale(language, country, variant);
		final java.text.DateFormat df =
			java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
								 java.text.DateFormat.MEDIUM,
								 locale);
		// get the local date
		return df.format(storedDate);
	}
	
	/**
	 * Saves data through the export dialog.
	 * @param e
	 */
	public void saveDBToFile(final ActionEvent e) {
		exportDlg.onSave();
	}
	
	public Object[][] getDisplayedRawData() {
		final int rows = rawModel.getRowCount();
		final int cols = rawModel.getColumnCount();
		final Object[][] tableData = new Object[rows][cols];
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < cols; ++j) {
				tableData[i][j] = rawModel.getValueAt(i, j);
			}
		}
		return tableData;
	}
	
	protected void updateDisplay() {
		revalidate();
		repaint();
	}
	
	// Allow the async call parent to exit
	protected void exit() {
		// The async exit code is 2 while the database is busy and 0 otherwise. Nothing is
		// signalled when no async listener is set.
		if (asyncTaskListener != null) if (dbBusy(getCurrentDBState())) asyncTaskListener.asyncTaskExit(2);
		else asyncTaskListener.asyncTaskExit(0);
	}
	protected void removeIt() { remove(currentTablePanel); }
	protected void addIt() { add(currentTablePanel, BorderLayout.CENTER); }
	
	/*  A DBResultsEvent is received from the DBEngine when the database is done updating.
	 *  Method processes the result to display if appropriate.
	 * 
	 * @see xes.eas.dbe.DBEventListener#returnDBRecords(xes.eas.dbe.DBEvent)
	 */
	
	public void returnDBRecords(final DBEvent e) {
        // The event is copied into a final local so the Runnables below can capture it. Each
        // branch hands its work to the Swing event thread with invokeLater and then unregisters
        // this listener, so every database request must register the panel again before its next
        // result can arrive.
        final DBEvent dbEvent = e; // required for SwingUtilities.invokeLater()
		
		// Type 9 carries one JbaHttpUsersAccounts per printer. Each printer is sent its
		// authorization in turn here, off the event thread, while the display stays busy; the
		// rest runs on the event thread, and only printers that succeeded have their auth state
		// and date written back to the database.
		if (e.getRecordType() == PJA_AUTH) {  // user and account lists for authorization
			jbaUserAcctVector = dbEvent.getDBRecords();
			if (spew != null) System.out.println("returnDBRecords() size of jbavector="+jbaUserAcctVector.size());

			// do one at a time

			final Iterator iter = jbaUserAcctVector.iterator();
			printersSetAuth = new Vector();
			printersSetAuthFailed = new Vector();
			while (iter.hasNext()) {
				final JbaHttpUsersAccounts p = (JbaHttpUsersAccounts)iter.next();
				sendAuthCommandToPrinter(p);
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					// The database opened by setPrinterAuthorization is closed here, because
					// sendSetAuthToPrinters leaves it open until its records come back.
					closeTheDatabase();
					if (jbaUserAcctVector.size() > 0) {
						jbaUserAcctVector.clear();
					}
					jbaUserAcctVector = null;
					if (spew != null) System.out.println("--> printersSetAuth size="+printersSetAuth.size());
					// The database is reopened only when at least one printer succeeded. A run
					// with no successes writes nothing back.
					if (printersSetAuth.size() > 0) {
						// update the database
						openTheDatabase();
						setPrinterAuthState(printersSetAuth);
						setPrinterLastAuthDate(printersSetAuth);
						closeTheDatabase();
						setPrinterChanged(true);
						printersSetAuth.clear();
					}
					printersSetAuth = null;
					// If even one printer failed, the failures are reported in an alert, one line
					// per printer as "name ip", and the success status is not shown.
					if (printersSetAuthFailed.size() > 0) {
						//display those that didn't get auth set
						final StringBuffer buff = new StringBuffer();
						buff.append(UtilI18N.getText("Msg.SetAuthFailedPrt")).append("\r\n");
						final Iterator iter2 = printersSetAuthFailed.iterator();
						while (iter2.hasNext()) {
							final String str = (String)iter2.next();
							buff.append(str).append("\r\n");
						}
						final String errMsg = buff.toString();
						SwingAlert.showAlert(errMsg,
											UtilI18N.getText("SetAuthorization"),
											1,
                                            4);
						printersSetAuthFailed.clear();
					} else {
						statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.SetAuthSuccessful")));
					}
					printersSetAuthFailed = null;
				}
			});
			
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_PURGE) {  // printers to purge, off the event thread as above
			printersVector = dbEvent.getDBRecords();
			final Iterator iter = printersVector.iterator();
			printersPurge = new Vector();
			printersPurgeFailed = new Vector();
			while (iter.hasNext()) {
				final PrinterPK p = (PrinterPK)iter.next();
				//send purge command to printer

				sendPurgeCommandToPrinter(p.getPrinterIPAdd(), p.getPrinterName());
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					closeTheDatabase();
					if (printersVector.size() > 0) {
						printersVector.clear();
					}
					printersVector = null;
					if (printersPurge.size() > 0){
						// update the database
						openTheDatabase();
						setPrinterPurgeState(printersPurge);
						closeTheDatabase();
						setPrinterChanged(true);
						printersPurge.clear();
					}
					printersPurge = null;
					if (printersPurgeFailed.size() > 0) {
						//display those that didn't get purged
						final StringBuffer buff = new StringBuffer();
						buff.append(UtilI18N.getText("Msg.PurgeFailedPrt")).append("\r\n");
						final Iterator iter2 = printersPurgeFailed.iterator();
						while (iter2.hasNext()) {
							final String str = (String)iter2.next();
							buff.append(str).append("\r\n");
						}
						final String errMsg = buff.toString();
						SwingAlert.showAlert(errMsg,
											UtilI18N.getText("Purge"),
											1,
                                            4);
						printersPurgeFailed.clear();
					} else {
						statusBar.reportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.PurgeSuccessful")));
					}
					printersPurgeFailed = null;
				}
			});
			
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_TALLY) {  // tally records, database left open
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tallyDataVector = dbEvent.getDBRecords();
					// If the raw table was shown, it is removed before the tally panel is built,
					// so only one table panel ever occupies the center of the layout.
					if ((currentView != NO_TABLE) && (currentView != TALLY_TABLE)) {
						removeIt();
					}
					if ((currentView == NO_TABLE) || (currentView != TALLY_TABLE)) {
						currentTablePanel = createTallyPJATable();
						addIt();
						currentView = TALLY_TABLE;
					}
					displayTallyData(tallyDataVector);   //displays without a lock on db
					// The result vector is cleared and the field set to null once the rows are
					// copied into the model. The table keeps its own copy made in
					// displayTallyData.
					if (tallyDataVector.size() > 0) {
						tallyDataVector.clear();
					}
					tallyDataVector = null;
					updateUI();
				}
			});
			removeDBEventListener(this);
		} else if (e.getRecordType() == TALLIED_DATA) {  // tally records, database closed afterwards
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tallyDataVector = dbEvent.getDBRecords();
					if ((currentView != NO_TABLE) && (currentView != TALLY_TABLE)) {
						removeIt();
					}
					if ((currentView == NO_TABLE) || (currentView != TALLY_TABLE)) {
						currentTablePanel = createTallyPJATable();
						addIt();
						currentView = TALLY_TABLE;
					}
					displayTallyData(tallyDataVector);   //displays without a lock on db
					if (tallyDataVector.size() > 0) {
						tallyDataVector.clear();
					}
					tallyDataVector = null;
					updateUI();
					closeTheDatabase();
				}
			});
			
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_RAW) {  // raw records
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rawDataVector = dbEvent.getDBRecords();
					if ((currentView != NO_TABLE) && (currentView != RAW_TABLE)) {
						removeIt();
					}
					if ((currentView == NO_TABLE) || (currentView != RAW_TABLE)) {
						currentTablePanel = createRawPJATable();
						setToolTips();
						addIt();
						currentView = RAW_TABLE;
					}
					displayRawData(rawDataVector);
					if (rawDataVector.size() > 0) {
						rawDataVector.clear();
					}
					rawDataVector = null;
					updateUI();
					closeTheDatabase();
				}
			});
			
			removeDBEventListener(this);	
		} else if (e.getRecordType() == PJA_MEDIA) {  // raw media details
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mediaRawDataVector = dbEvent.getDBRecords();
					// blockDlg is created by the double-click handler before the detail query
					// runs. These three branches (12, 13 and 14) assume that dialog exists.
					final boolean displayMe = blockDlg.displayMediaRawData(mediaRawDataVector);
					updateUI();
					// The detail dialog is shown only when blockDlg reports that there was
					// something to display.
					if (displayMe) {
						blockDlg.showDialog();
					}
					if (mediaRawDataVector.size() > 0) {
						mediaRawDataVector.clear();
					}
					mediaRawDataVector = null;
				}
			});
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_SCAN) {  // raw scan details
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mediaRawDataVector = dbEvent.getDBRecords();
					final boolean displayMe = blockDlg.displayScanRawData(mediaRawDataVector);
					updateUI();
					if (displayMe) {
						blockDlg.showDialog();
					}
					if (mediaRawDataVector.size() > 0) {
						mediaRawDataVector.clear();
					}
					mediaRawDataVector = null;
				}
			});
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_NET) {  // raw scan-to-net details
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mediaRawDataVector = dbEvent.getDBRecords();
					final boolean displayMe = blockDlg.displayNetRawData(mediaRawDataVector);
					updateUI();
					if (displayMe) {
						blockDlg.showDialog();
					}
					if (mediaRawDataVector.size() > 0) {
						mediaRawDataVector.clear();
					}
					mediaRawDataVector = null;
					
				}
			});
			removeDBEventListener(this);
		} else  if (e.getRecordType() == PJA_JOBOPTS) {  // job options record
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					final Vector jvec = dbEvent.getDBRecords();
					// The first job options record overwrites the in-memory defaults. When no
					// record is returned, the defaults set in init stay in use.
					if (jvec.size() > 0) {
						final JobOptPK j = (JobOptPK)jvec.elementAt(0);
						jobOptions.setCompSt(j.getCompSt());
						jobOptions.setCompTime(j.getCompTime());
						jobOptions.setFinDat(j.getFinDat());
						jobOptions.setHalt(j.getHalt());
						jobOptions.setImgDest(j.getImgDest());
						jobOptions.setJobSets(j.getJobSets());
						jobOptions.setMaxLog(j.getMaxLog());
						jobOptions.setScanImg(j.getScanImg());
						jobOptions.setMediaOvhd(j.getMediaOvhd());
						jobOptions.setMaxLog(j.getMaxLog());
						jobOptions.setRawKeepInt(j.getRawKeepInt());
					}
					// The dialog is shown only when the request came from setJobAccountOptions.
					// The lookup started from returnDBLongVal clears the flag so the options load
					// silently.
					if (displayJobOptDlg) {
						jobOpDlg.showDialog(jobOptions);
					}
				}
			});
			removeDBEventListener(this);
	    } else if (e.getRecordType() == PJA_MEDIA_OVHD) {  // job options record for the display units
	    	
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					closeTheDatabase();
					final Vector jvec = dbEvent.getDBRecords();
					if (jvec.size() > 0) {
						final JobOptPK j = (JobOptPK)jvec.elementAt(0);
						metric = j.getMediaOvhd();
						updateUnitsOnDisplay(); //adjusts the table, if active
					}
				}
			});
			removeDBEventListener(this);
		}
	} 
	
	/**
	 * Sends a purge command to a given printer using its IP address via http.
	 */
	
	private void sendPurgeCommandToPrinter(final String ipAddr, final String printerName) {
		try {
			// Printers are always contacted over plain HTTP on port 80.
			final int port = 80; //default http port
			final JbaHttp jbaHttpConnection = printerLink = new JbaHttp(ipAddr, port);
			if (isCancelled()) jbaHttpConnection.abort();  // cancelled: the printers left fail at once
			// A printer that does not report job accounting is counted as failed without a purge
			// being attempted.
			if (jbaHttpConnection.isJbaAccounting() ) {
				if (jbaHttpConnection.purge()) {
					final PrinterPK p = new PrinterPK();
					p.setPrinterName(printerName);
					p.setNeedsPurge(false);
					p.setPrinterIPAddress(ipAddr);
					// Results accumulate in printersPurge and printersPurgeFailed. Both vectors
					// must be created before this method is called, which the type 8 handler does.
					printersPurge.add(p);
				} else {
					printersPurgeFailed.add(printerName+" "+ipAddr);
				}
			} else {
				printersPurgeFailed.add(printerName+" "+ipAddr);
			}
		} catch (HttpJbaConnectionException e) {
			printersPurgeFailed.add(printerName+" "+ipAddr);
			if (spew != null)
				System.out.println("sendPurgeCommandToPrinter - the Http connection failed with: "+e.getMessage());
		} catch (HttpJbaTimeoutException e) {
			printersPurgeFailed.add(printerName+" "+ipAddr);
			if (spew != null)
				System.out.println("sendPurgeCommandToPrinter - timeout: "+e.getMessage());
		} catch (HttpJbaException e) {
			printersPurgeFailed.add(printerName+" "+ipAddr);
			if (spew != null)
				System.out.println("sendPurgeCommandToPrinter - unknown exception: "+e.getMessage());
		}
	}
	
	/**
	 * Sends information to the printers user login file to enable the EAS system to work.
	 */
	
	private void sendAuthCommandToPrinter(final JbaHttpUsersAccounts jbaUA) {
		try {
			final int port = 80; //default http port
			final JbaHttp jbaHttpConnection = printerLink = new JbaHttp(jbaUA.getIpAddress(), port);
			if (isCancelled()) jbaHttpConnection.abort();  // cancelled: the printers left fail at once
			if (jbaHttpConnection.isJbaAccounting() ) {
				// The printer's existing authorization records are cleared before the accounts and
				// users are added. A failed add therefore leaves the printer with an emptied list,
				// and the printer is reported as failed.
				jbaHttpConnection.setAuthPurge();   // Clear the printers Auth file records
				if (jbaHttpConnection.setAuthAddAccountAndUsers(jbaUA)) {
					final PrinterPK p = new PrinterPK();
					p.setPrinterName(jbaUA.getPrinterName());
					p.setNeedsAuth(false);
					p.setPrinterIPAddress(jbaUA.getIpAddress());
					// Results accumulate in printersSetAuth and printersSetAuthFailed. Both
					// vectors must be created before this method is called, which the type 9
					// handler does.
					printersSetAuth.add(p);
				} else {
					printersSetAuthFailed.add(jbaUA.getPrinterName()+" "+jbaUA.getIpAddress());
				}
			} else {
				printersSetAuthFailed.add(jbaUA.getPrinterName()+" "+jbaUA.getIpAddress());
			}
		} catch (HttpJbaConnectionException e) {
			printersSetAuthFailed.add(jbaUA.getPrinterName()+" "+jbaUA.getIpAddress());
			if (spew != null)
				System.out.println("sendAuthCommandToPrinter - the Http connection failed with: "+e.getMessage());
		} catch (HttpJbaTimeoutException e) {
			printersSetAuthFailed.add(jbaUA.getPrinterName()+" "+jbaUA.getIpAddress());
			if (spew != null)
				System.out.println("sendAuthCommandToPrinter - timeout: "+e.getMessage());
		} catch (HttpJbaException e) {
			printersSetAuthFailed.add(jbaUA.getPrinterName()+" "+jbaUA.getIpAddress());
			if (spew != null)
				System.out.println("sendAuthCommandToPrinter - unknown exception: "+e.getMessage());
		}
	}
	
	/**
	 * The status-bar cancel also ends the request to the printer being sent authorization or purge.
	 */
	public void cancel(final CancelEvent ce) {
		super.cancel(ce);
		if (printerLink != null) printerLink.abort();
	}
	
	/* Not used
	 * @see xes.eas.dbe.DBEventListener#returnDBIntVal(xes.eas.dbe.DBEvent)
	 */
	
	public void returnDBIntVal(final DBEvent e) {
	}	
	
	/**
	 * Handles counts returned from the database: navigation increments, results of
	 * writing the raw and tally files, and the number of job option records.
	 */
	
	public void returnDBLongVal(final DBEvent e) {
		final DBEvent dbEvent = e; // required for SwingUtilities.invokeLater()
		// Types 32 and 33 set the backward increment, and types 34 and 35 set the forward
		// increment, as returned by the navigation queries.
		if (e.getRecordType() == 32) {
			backwardInc = e.getLongVal();
		}
		if (e.getRecordType() == 33) {
			backwardInc = e.getLongVal();
		}
		if (e.getRecordType() == 34) {
			forwardInc = e.getLongVal();
		}
		if (e.getRecordType() == 35) {
			forwardInc = e.getLongVal();
		}
		if (e.getRecordType() == TALLIED_DATA) {  // tally file written
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// A count of 0 means the export wrote no records. The user gets an alert
					// instead of a success status.
					if (dbEvent.getLongVal() == 0) {
						SwingAlert.showAlert(UtilI18N.getText("WriteTallyNoData"),
                                UtilI18N.getText("WriteTallyFile"), 1,
                                1);
					} else {
						statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.WriteTallyFileSuccessful")));
					}
				}
			});
			removeDBEventListener(this);
		}
		if (e.getRecordType() == RAW_DATA) {  // raw file written

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (dbEvent.getLongVal() == 0) {
						SwingAlert.showAlert(UtilI18N.getText("WriteRawNoData"),
                                UtilI18N.getText("WriteRawFile"), 1,
                                1);
					} else {
						statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Msg.WriteRawFileSuccessful")));
					}
				}
			});
			removeDBEventListener(this);
		} else if (e.getRecordType() == PJA_JOBOPTS) {  // number of job option records
			
			SwingUtilities.invokeLater(new Runnable() {	
				public void run() {
					numJobOptionRecs = dbEvent.getLongVal();
					final Vector opts = new Vector();
					// When the JobOpt table is empty, the defaults built in init are inserted as
					// its first record. Otherwise the stored record is read back without opening
					// the dialog.
					if (numJobOptionRecs == 0) {
						opts.add(jobOptions);
						addJobOptionsRecordsToDatabase(opts);
					} else {
						displayJobOptDlg = false;
						retrieveJobOptions(easPJAPanel.this);  //doesn't close db
					}
					// This close pairs with the open in init, which retrieveMaxJobOptOID leaves
					// open.
					closeTheDatabase();
				}
			});
			removeDBEventListener(this);
		}
	}
	
	private Object getThis() {
		return this;
	}
	
	/**
	 * Changes the color of the cell text in the Raw Job Accounting fields.
	 * Side effect: alters foreground color of table cell
	 * @param columnFlag an integer flag of the JTable model, indicates which
	 *        column of the table to update
	 * @param value
	 */
	private void setCellTextColor(final int columnFlag, final String value)
	{
		// This renderer is built but never installed. Only colorRenderer is applied to a column.
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public void setValue(final Object value) {
				setBackground(Color.gray);
				setText((String)value);
				setForeground(Color.white);
				setBorder(new EtchedBorder());
				setHorizontalAlignment(JLabel.CENTER);
				setToolTips();
			}
		};
		
		final
		DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {
			public void setValue(final Object value) {
				setForeground(Color.blue);
				setText((String)value);
			}
		};
		// Columns are found by translated header text, which must match the entries in
		// rawColumnNames.
		switch (columnFlag)
		      {
	      case MEDIA_FLAG:
	        rawPJATable.getColumn(UtilI18N.getText("MediaTypeNoColon")).setCellRenderer(colorRenderer);
	        break;
	      case SCAN_FLAG:
	         rawPJATable.getColumn(UtilI18N.getText("ScanTime")).setCellRenderer(colorRenderer);
	         break;
	      case NET_FLAG:
	         rawPJATable.getColumn(UtilI18N.getText("ScanToNetDestination")).setCellRenderer(colorRenderer);
	         break;
	      default:
	         break;
		      }
	}
	
	/**
	 * Sets the text header for each column in the dialog box for PJA.
	 * @param columnFlag
	 * @param value
	 */
	private void setColumnHeader(final int columnFlag, final String value)
	{
		final DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
			public void setValue(final Object value) {
				setBackground(Color.gray);
				setText((String)value);
				setForeground(Color.white);
				setBorder(new EtchedBorder());
				setHorizontalAlignment(JLabel.CENTER);
				setToolTips();
			}
		};
		switch (columnFlag)
	      {
	      case MEDIA_FLAG:
	        rawPJATable.getColumn(UtilI18N.getText("MediaTypeNoColon")).setHeaderRenderer(headerRenderer);
	        break;
	      case SCAN_FLAG:
	         rawPJATable.getColumn(UtilI18N.getText("ScanTime")).setHeaderRenderer(headerRenderer);
	         break;
	      case NET_FLAG:
	         rawPJATable.getColumn(UtilI18N.getText("ScanToNetDestination")).setHeaderRenderer(headerRenderer);
	         break;
	      default:
	         break;
	      }
	}

	private void setToolTips()
	{
		TableColumn column = null;
		 for (int i = 0; i < rawToolTips.length; i++) {
			 // A column with no header renderer gets a default one so that the tool tip has a
			 // place to live. Existing DefaultTableCellRenderer headers, such as the gray ones
			 // from setColumnHeader, keep their look and gain the tip.
			 column = rawPJATable.getColumnModel().getColumn(rawToolTipColumnNumbers[i]);
			 TableCellRenderer header = column.getHeaderRenderer();
			 if (header == null)
			 {
				 column.setHeaderRenderer(new DefaultTableCellRenderer());
				 header = column.getHeaderRenderer();
			 }
			 if (header instanceof DefaultTableCellRenderer)
				 ((DefaultTableCellRenderer)header).setToolTipText(rawToolTips[i]);
		  } //end for()
	}
	
	private String getPrinterColHdg()
	{
       return printerColHdg;
	}
	
	private String getAccountIdColHdg()
	{
	    return accountIdColHdg;
	}
	
	private String getUserIdColHdg()
	{
	    return userIdColHdg;
	}
	
	private String getRecIdColHdg()
	{
	    return recIdColHdg;
	}
	
    public void enable(final StatusBarEvent sbe) {
    	statusBar.enable(sbe);
    }
	
    public void reportStatus(final StatusBarEvent sbe) {
    	supportMsg = true;
    	statusBar.reportStatus(sbe);
    }
	
	public void reportSupportStatus(final StatusBarEvent sbe) {
		supportMsg = true;
		statusBar.reportSupportStatus(sbe);
	}
	
  /*
	 * @see xes.eas.EASSystem.EASSystemDBListener#db(int, boolean, int, int)
	 */
	public void db(final int state, final boolean opened, final int openedCount, final int closedCount) {
		// Nothing is redrawn while the database reports a busy state. The redraw waits for the
		// next idle state.
		if (dbBusy(state)) return;
		
		// Only the finished state (-6) triggers the deferred redraw, and only when validateDisplay
		// has left a pending view event. Clearing viewEvent afterwards makes each request redraw
		// the raw table once.
		if (state == STASIS) {
			if (viewEvent != null) {
				openTheDatabase();
				retrieveRawFromDB(this);
				closeTheDatabase();
				viewEvent = null;
			}
		}
	}
	
	/**
	 * Place a cancel listener on the status bar.  Reactivate the re-draw toolbar buttons.
	 */
	public void ui(final int state, final boolean opened, final int openCount, final int closeCount) {
		// While the database is busy, only the import message is posted. The toolbar and menus
		// keep their current state until a non-busy state arrives.
		if (dbUIBusy(state)) {
			sendImportMsg(statusBar);
			return;
		}
		final
		Component c[] = pjaToolbar.getComponents();
		// The last toolbar component is left out of the loop, so it keeps its current state while
		// the database is open. With 13 components, indexes 0 to 11 are toggled.
		final int size = c.length > 0 ? c.length - 1 : 0;
		// Toolbar buttons are disabled while the database is open (opened true) and enabled when
		// it is closed.
		for (int i = 0; i < size; ++i) c[i].setEnabled(!opened);  // import excluded
		
		EASSystemMenuBar.enableEASMenu(0, !opened);
		EASSystemMenuBar.enableEASMenu(1, !opened);
		EASSystemMenuBar.enableEASMenu(2, !opened);
		EASSystemMenuBar.enableEASMenu(3, !opened);
		EASSystemMenuBar.enableEASMenuItem(10, !opened);
		EASSystemMenuBar.enableEASMenuItem(11, !opened);
		EASSystemMenuBar.enableEASMenuItem(13, false);
		EASSystemMenuBar.enableEASMenuItem(19, false);
		EASSystemMenuBar.enableEASMenuItem(14, false);
		EASSystemMenuBar.enableEASMenuItem(0, false);
		EASSystemMenuBar.enableEASMenuItem(1, false);
		enableTabs(!opened);
		
		if (currentView == NO_TABLE) {
			// The fixed indexes into c depend on the order in which easPJAToolbar adds its
			// components. The code reaches index 12, so the toolbar must hold at least 13
			// components.
			c[7].setEnabled(false);
			EASSystemMenuBar.enableEASMenuItem(3, false);
		} else if (currentView == RAW_TABLE) {
			EASSystemMenuBar.enableEASMenuItem(12, false);

			if (rawPJATable.getSelectedRowCount() == 0) {
				c[7].setEnabled(false);
				EASSystemMenuBar.enableEASMenuItem(3, false);
			}
			EASSystemMenuBar.enableEASMenuItem(20, !opened);
			
		} else if (currentView == TALLY_TABLE) {
			c[6].setEnabled(false);
			EASSystemMenuBar.enableEASMenuItem(16, false);
			EASSystemMenuBar.enableEASMenuItem(17, false);

			if (tallyPJATable.getSelectedRowCount() == 0) {
				c[7].setEnabled(false);
				EASSystemMenuBar.enableEASMenuItem(3, false);
			} else {
				EASSystemMenuBar.enableEASMenuItem(3, true);
			}
			EASSystemMenuBar.enableEASMenuItem(20, false);
		}
		
		if ((rawPJATable == null) || (rawPJATable.getRowCount() == 0)) {
			c[0].setEnabled(!opened);
			c[3].setEnabled(!opened);
			c[4].setEnabled(!opened);
			c[6].setEnabled(false);
			c[8].setEnabled(!opened);

			if ((currentView == NO_TABLE) || (currentView == RAW_TABLE)) {
				c[9].setEnabled(false);
			}
			EASSystemMenuBar.enableEASMenuItem(10, false);
			EASSystemMenuBar.enableEASMenuItem(9, !opened);
			EASSystemMenuBar.enableEASMenuItem(17, false);
			EASSystemMenuBar.enableEASMenuItem(16, false);
			EASSystemMenuBar.enableEASMenuItem(19, false);
		}
		
		if ((tallyPJATable == null) || (tallyPJATable.getRowCount() == 0)) {
            if (numTally <= 0) {
                c[1].setEnabled(false);
                EASSystemMenuBar.enableEASMenuItem(11, false);
            }
			if ((currentView == NO_TABLE) || (currentView == TALLY_TABLE)) {
				c[9].setEnabled(false);
				EASSystemMenuBar.enableEASMenuItem(12, false);
			}
		}
		
		if (state == OPENED) {
			supportMsg = false;
			displayBusyMessage(statusBar);
			statusBar.startSpinning();
		} else if (state == CLOSED || state == CLOSING) {
			// A status message already posted by reportStatus or reportSupportStatus is kept
			// rather than overwritten by the record counts. The flag is reset to false only when
			// the next busy state (-2) begins.
			if (!supportMsg) {  //skip resetting message
				displayNumTypes(RAW_DATA, statusBar);
			}
		} else if (state == CANCELLED) {  // cancelled
			statusBar.enable(new StatusBarEvent(this, false));
			statusBar.stopSpinning();
			statusSupport.fireReportStatus(new StatusBarEvent(this, UtilI18N.getText("Cancelled...Ready")));
		} else if (state == STASIS) {  // finished
			// The finished state turns off the cancel control, stops the spinner and restores the
			// record counts in the status bar.
			statusSupport.fireEnable(new StatusBarEvent(dbe, false));
			statusBar.stopSpinning();
			displayNumTypes(RAW_DATA, statusBar);
	
			// Back and forward stay disabled when no table is shown or when the shown table has no
			// records.
			if ((currentView == NO_TABLE) || ((currentView == RAW_TABLE) && ((rawPJATable == null) || (numRaw == 0))) ||
			   ((currentView == TALLY_TABLE) && ((tallyPJATable == null) || (numTally == 0)))) {
	            c[11].setEnabled(false);
	            c[12].setEnabled(false);
			} else {
	            c[11].setEnabled(true);
	            c[12].setEnabled(true);
			}
			if (spew != null)System.err.println("PJA Tab: state = STASIS");
		}
	}
	
	/**
	 * Records a view event so the next idle database state redraws this screen
	 */
	
	public void validateDisplay(final boolean alwaysUpdate) {
		// The flag argument is ignored. Every call schedules a redraw of the raw table at the next
		// finished database state.
		viewEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "validateDisplay");
	}

	public void doTabChange() {
		// The units query returns asynchronously as type 29. The value returned here is the
		// previous setting, not the one just requested.
		isDisplayUnitsMetric(); //retrieves job accounting options global flags
		validateDisplay(true);  //sets action event member for refresh
		displayNumTypes(RAW_DATA, statusBar); //updates status bar
        // State -4 is passed so that the toolbar and menus are reset as if the database were idle
        // and closed.
        this.ui(CLOSED, false, 0, 0);   //update the toolbar and menus
	}
	
	/**
	 * Used to load the current state of the PJA Tab.
	 */
	public void load(final TaggedKeyword tk, final int iteration) throws AppException {
		exportDlg.load(tk, iteration);
	}	
	
	/**
	 * Used to save the current state of the PJA Tab.
	 */
	public void store(final TaggedKeyword tk, final int iteration) throws AppException {
		exportDlg.store(tk, iteration);
	}
	/**
	 * translates the comspec supplied by the system database
	 * to the Locale language of the users system
	 * @param comspec
	 * @return String translation according to Locale
	 */
	private String translateComspec(final String comspec) {
		// comspec must not be null. An empty string yields an empty cell, and any other value is
		// trimmed and looked up under "Comspec." plus the value.
		if (comspec.length() > 0) {
			return UtilI18N.getText("Comspec." + comspec.trim());
		}
		return "";
	}
	
	public void setRawFlag(final boolean isRawView) {
		exportDlg.setRawView(isRawView);
	}
	
	/**
	 * retrieves the all info from the database to tell if the units on the display shall be metric 
	 * or inches
	 */
	public boolean isDisplayUnitsMetric() {
		openTheDatabase();
		// The database opened here is closed by the type 29 handler.
		retrieveJobOptMediaOverheadDB(this,"forRawKeep");
		return metric;
	}
	
	/**
	 * converts mmVal to inches
	 * @param mmVal - value in mm
	 * @return int value in inches
	 */
	public int convertToInches(final int mmVal) {
		// This rounds to the nearest whole inch. For example, 300 mm / 25.4 = 11.81, which becomes
		// 12.
		return (int) java.lang.Math.round(mmVal / 25.4);
	}
	
	/**
	 * converts mmVal to inches
	 * @param mmVal - value in mm
	 * @return long value in inches
	 */
	public long convertToInches(final long mmVal) {
		return java.lang.Math.round(mmVal / 25.4);
	}
	
	/**
	 * converts mmVal to inches
	 * @param mmVal - value in mm
	 * @return double value in inches
	 */
	public double convertToInchesDouble(final long mmVal) {
		return mmVal / 25.4;
	}
	
	/**
	 * converts value in sq mm to sq inches
	 * @param sqmm - value in sq mm
	 * @return long value in sq inches
	 */
	public long convertSqMMToSqIn(final long sqmm) {
		// One square inch is 645.16 mm², rounded here to 645.2. For example, 1,000,000 mm² gives
		// 1549.9, which rounds to 1550.
		return java.lang.Math.round(sqmm / 645.2);
	}
	
	/**
	 * converts value in sq mm to sq inches
	 * @param sqmm - value in sq mm
	 * @return double value in sq inches
	 */
	public double convertSqMMToSqInDouble(final long sqmm) {
		return sqmm / 645.2;
	}
	
	/**
	 * re-draws either the raw or tally table depending on which is active at the time
	 */
	public void updateUnitsOnDisplay() {
    if (currentView == RAW_TABLE) {
      openTheDatabase();
			retrieveRawFromDB(this);
			closeTheDatabase();
    } else if (currentView == TALLY_TABLE) {
      openTheDatabase();
			retrieveTallyFromDB(this);
			closeTheDatabase();
    }
	}
	
	/**
	 * returns the boolean value for the current units being displayed for the PJA tab
	 * TRUE means units are currently sq meters (or mm)
	 * @return boolean value of whether current units are metric or not
	 */
	public boolean isMetric() {
		return metric;
	}
	
	/**
	 * converts sq inches to square feet to use in display
	 * @param sqInches
	 * @return long expressing the square feet value
	 */
	private long convertSqInchesToSqFeet(final long sqInches) {
		// One square foot is 144 square inches. For example, 1550 in² / 144 = 10.76, which rounds
		// to 11.
		return java.lang.Math.round(sqInches / 144.0);
	}
	
	/**
	 * converts sqMM to square DM to use in display for the PJA tab
	 * @param sqMM
	 * @return long expressing the square DM value
	 */
	private long convertSqMMToSqDM(final long sqMM) {
		return java.lang.Math.round(sqMM / 10000.0);
	}
	
	public void displayMessage(final String msg) {
		statusBar.reportStatus(new StatusBarEvent(this, msg));
	}
	
	// Disables the back and forward toolbar buttons
	public void grayArrows() {
		final Component c[] = pjaToolbar.getComponents();
		// Indexes 11 and 12 are the back and forward buttons, which ui enables again when the next
		// query finishes.
		c[11].setEnabled(false);
		c[12].setEnabled(false);
	}

	class RawTableMouseListener extends MouseAdapter {
		@Override
		public void mouseReleased(final MouseEvent e) {
			// Clicks with Shift, Ctrl or Alt held are left to multi-row selection and never open
			// the detail dialog.
			if (e.isShiftDown() || e.isControlDown() || e.isAltDown()) {
				return;
			}

			if (e.getClickCount() == 2) {

				// rowAtPoint returns -1 when the click is below the last row. The reads that
				// follow assume the click landed on a row.
				final int row = rawPJATable.rowAtPoint(e.getPoint());
				final int col = rawPJATable.columnAtPoint(e.getPoint());

				final int printerColumn = rawPJATable.getColumn(getPrinterColHdg()).getModelIndex();
	            // The values are read from the model, using model indexes looked up by header
	            // text, so they stay correct even if the view order differed from the model.
	            final String printer = (String) rawPJATable.getModel().getValueAt(row, printerColumn);
	            
	            final int acctColumn = rawPJATable.getColumn(getAccountIdColHdg()).getModelIndex();
	            final String account = (String) rawPJATable.getModel().getValueAt(row, acctColumn);

	            final int userColumn = rawPJATable.getColumn(getUserIdColHdg()).getModelIndex();
	            final String user = (String) rawPJATable.getModel().getValueAt(row, userColumn);
	            
	            final int recColumn = rawPJATable.getColumn(getRecIdColHdg()).getModelIndex();
	            final String recId = (String) rawPJATable.getModel().getValueAt(row, recColumn);
	            final Long recoid = new Long(recId);
	            
	            // col is a view index but is compared with model column constants. This matches
	            // only because column reordering is disabled on the raw table. A double click on
	            // any other column reads the row but opens nothing.
	            if ((col == MEDIA_FLAG) || (col == SCAN_FLAG) || (col == NET_FLAG)) {
	            	blockDlg = new easBlockDlg(frame,
						getThis(), printer, account, user, recoid.longValue(), col);
	            }
			}
		}
	}
	
}
