/*
 * Abstract Swing panel base whose instances share one static database engine, thread pool,
 * listener lists and record counts, all set up by the first panel constructed. The static request
 * methods copy a caller's Vector into a new ArrayList, usually register a DBEventListener with the
 * shared PoolListener, and queue one engine task with a staggered delay from nextDelay. The engine
 * reports back through PoolListener's exit overloads, keyed by task name. These wrap results in
 * DBEvents tagged with a record-type code and hand them to a snapshot of every registered
 * listener. Lifecycle callbacks update the shared state and counters and push them to the system
 * listener that is the selected tab. When every worker is idle again, the delay resets and the UI
 * is finalized; a cancel holds the state at CANCELLED until the next open.
 */
package xes.eas.EASSystem;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.eas.dbe.DBEventProducer;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.AccountPK;
import xes.ejb.eas.dbe.AuthPK;
import xes.ejb.eas.dbe.CloseDBListener;
import xes.ejb.eas.dbe.DbeBeanSym;
import xes.ejb.eas.dbe.JobOptPK;
import xes.ejb.eas.dbe.PrinterPK;
import xes.ejb.eas.dbe.RawMediaPJAPK;
import xes.ejb.eas.dbe.RawNetPJAPK;
import xes.ejb.eas.dbe.RawPJAPK;
import xes.ejb.eas.dbe.RawScanPJAPK;
import xes.ejb.eas.dbe.TallyPJAPK;
import xes.ejb.eas.dbe.UserPK;
import xes.javalib.debug.Memory;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.thread.AsyncTaskListener;
import xes.javalib.thread.ThreadPool;
import xes.javalib.thread.ThreadPoolListener;
import xes.javalib.thread.ThreadPoolWorker;
import xes.javalib.util.genericTableModel;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.CancelProducer;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;
import xes.javalib.window.event.StatusBarProducerSupport;

/**
 * Base class from which all EAS panels inherit.
 */

public abstract class EASSystemPanel extends JPanel implements MouseListener,KeyListener,CancelListener
{
	/**
	 * Pool size given to the engine. The idle-worker exit treats an idle count equal to this value
	 * as all queued tasks finished, and dbUIBusy compares idle counts against one less than it.
	 */
	public static final int MAX_THREADS=5;
	// Database specific configuration delays
	public static final long OPEN_DELAY=0l;			//milliseconds
	public static final long TASK_DELAY=1000l;		//milliseconds
	public static final long COMMIT_DELAY=2000l;	//milliseconds
	public static final long ROLLBACK_DELAY=2000l;	//milliseconds
	public static final long CLOSE_DELAY=3000l;		//milliseconds
	public static final long INI_DELAY=0l;  //milliseconds initial delay
	/**
	 * Added to the shared delay each time a task is queued, so tasks queued in one burst start 300
	 * ms apart rather than all at once.
	 */
	public static final long INC_DELAY=300l; //small delay for each new task
	// Constants for record types to retrieve
	public static final int INSERT_RECORDS=0;
	public static final int RETRIEVE_RECORDS=1;
	public static final int CREATE_TABLE=2;
	public static final int DELETE_RECORDS=3;
	public static final int DELETE_TABLE=4;
	// Database State Constants
	public static final int OPENING=-1;
	/**
	 * These states, starting with OPENING just above, are all negative. They stay distinct from
	 * the UNKNOWN value (0) that mouse and key releases pass in the same state slot of safeUI.
	 */
	public static final int OPENED=-2;
	public static final int CLOSING=-3;
	public static final int CLOSED=-4;
	public static final int CANCELLED=-5;
	public static final int STASIS=-6;
	// Data Record Constants
  	public static final int UNKNOWN=0;
	/**
	 * These codes, UNKNOWN above included, tag the DBEvents fired by PoolListener so a listener
	 * can tell which query produced a result. Several exit branches tag events with bare numbers
	 * outside this list instead.
	 */
	public static final int ACCOUNTS=1;
	public static final int USERS=2;
	public static final int PRINTERS=3;
	public static final int RAW_DATA=4;
	public static final int TALLIED_DATA=5;
	public static final int ASSOC=6;
	public static final int NUMASSOC=7;
    public static final int PJA_PURGE = 8;
    public static final int PJA_AUTH = 9;
    public static final int PJA_TALLY = 10;
	public static final int PJA_RAW = 11;
	public static final int PJA_MEDIA = 12;
	public static final int PJA_SCAN = 13;
	public static final int PJA_NET = 14;
	public static final int PJA_JOBOPTS = 16;  //query to get job option settings from the DB
	public static final int PRT_SNDCONFIG = 17;
	public static final int PRT_GETCONFIG = 18;
	public static final int PJA_MEDIA_OVHD = 29;
	//Errors
	public static final int DB_ERROR= 99;
	/**
	 * Shared engine, created once by the first panel constructor. A panel must be constructed
	 * before any static request method runs, since they all dereference it.
	 */
	protected static DbeBeanSym dbe=null;
	/**
	 * Status-bar event support, created with the first panel as its source and shared by all
	 * panels.
	 */
	protected static StatusBarProducerSupport statusSupport=null;
	/**
	 * Replaced by a fresh Vector at the start of every Collection exit, so each fired event keeps
	 * its own list.
	 */
	private static Vector dataRecords=null;  //records handed to the DB event listeners
	/**
	 * Every DBEventListener registered by any request. Each one receives every fired event, not
	 * only the result of its own request; cancelling clears it.
	 */
	private static Vector dbListeners=null;  //collection of all listeners enapsulated
	/**
	 * Holds only the PoolListener. It is passed to the open, close, enable and disable calls so
	 * the engine can report lifecycle changes to it.
	 */
	private static Vector closeDBVect=null;  //one PoolListener to rule them all
	/**
	 * Flat list of printer renames, each stored as a new name followed by its old name; null when
	 * no renames are pending.
	 */
	private static Vector changedNames=null;
	/**
	 * The single PoolListener, bound to the first panel constructed. That panel's container is
	 * used for the tab lookup, and its queryTypeDirect refreshes the counts.
	 */
	private static PoolListener tpl=null;
	/**
	 * Tabbed pane found lazily from the first panel's parent on the first successful
	 * listenerToFront call, then cached.
	 */
	private static JTabbedPane tp=null;
	/**
	 * Pool obtained from the engine. Its idle-worker count drives the drain handling in exit and
	 * the busy checks.
	 */
	private static ThreadPool pool=null;
	//Open/Close -- The system level
	private static boolean dbOpened=false;
	/**
	 * Panel-level lifecycle listeners. Each notification loop delivers only to the one that is
	 * currently the selected tab.
	 */
	private static Vector sysDBListeners=new Vector();
	
	/**
	 * Incremented by each dbOpened callback and reset to zero by cancelOut; passed to listeners
	 * along with the closed count.
	 */
	private static int dbOpenedCount=0;
	private static int dbClosedCount=0;
	/**
	 * Counts pool drains; memory usage is shown every tenth drain.
	 */
	private static int memoryCount=0;
	/**
	 * Number of dots in the import progress text. It grows by five per sendImportMsg call and
	 * resets to zero when the pool drains.
	 */
	private static int importCount=0;	//displays to the status bar
	
	/**
	 * Written from engine callbacks and cancel handling and read by the busy checks. Volatile, so
	 * writes from one thread are seen by others.
	 */
	private static volatile int state=OPENING;

	/**
	 * Starts at CLOSE_DELAY, not zero. For example, the first three tasks queued after startup
	 * wait 3000, 3300 and 3600 ms. It returns to zero when the pool drains or a cancel completes.
	 */
	protected static long delay=CLOSE_DELAY;

	/**
	 * Record counts, with -1 meaning not yet known or the last query failed. dbClosing refreshes
	 * all six, and the capacity checks treat a negative count as zero.
	 */
	protected static int numUsers=-1;
	protected static int numAccounts=-1;
	protected static int numPrinters=-1;
	protected static int numAssocs=-1;
	protected static int numRaw=-1;
	protected static int numTally=-1;

	protected static Memory memory=new Memory();
	private static boolean printerChanged=false;
	/**
	 * Set by updatePrinterNameInAssocTab; nothing in this class clears it.
	 */
	public static boolean printerNameChanged=false;
	/**
	 * True while a file import is running. It changes the status text in sendImportMsg, is passed
	 * to fireEnable in dbClosed, and is cleared when the pool drains without the database left
	 * open.
	 */
	protected static boolean importingFile=false;
	/**
	 * Passed as the enable flag of the status-bar events fired by openTheDatabase and
	 * disableNonDbUI; reset to false when the pool drains.
	 */
	private static boolean cancelOverride=false;
	//Grab this once
	private static String spew=System.getProperty("app.spew");
	
	private static ImportLegacyDialog importDialog=null;
	
	/**
	 * Capacity limits; public and not final, so other code may change them at run time.
	 */
	public static int MAX_PRINTERS=999;
	public static int MAX_ACCOUNTS=9999;
	public static int MAX_USERS=9999;
	public static int MAX_ASSOCIATIONS=12001;
	
	
	public static boolean isPrinterChanged() {
		return printerChanged;
	}

	public static boolean getFileImport() {
		return importingFile;
	}
	
	public static void setFileImport(boolean state) {
		importingFile = state;
	}
	
	public static void setCancelOverride(boolean state) {
		cancelOverride=state;
	}
	
	public static boolean getCancelOverride() {
		return cancelOverride;
	}

	public static void setPrinterChanged(boolean state) {
		printerChanged = state;
	}

	/**
	 * An unknown count (-1) reports the full limit. For example, numUsers 9000 gives 9999 - 9000 =
	 * 999 free.
	 */
	public static int getAvailableUserSpace()
	{
		if (numUsers < 0)
		{
			return MAX_USERS;
		}
		else
		{
			return (MAX_USERS - numUsers);
		}
	}
		
	/**
	 * Same rule as the user space: -1 means unknown and reports the full account limit.
	 */
	public static int getAvailableAccountSpace()
	{
		if (numAccounts < 0)
		{
			return MAX_ACCOUNTS;
		}
		else
		{
			return (MAX_ACCOUNTS - numAccounts);
		}
	}
	
	/**
	 * Same rule for printers: -1 reports all 999 slots free.
	 */
	public static int getAvailablePrinterSpace()
	{
		if (numPrinters < 0)
		{
			return MAX_PRINTERS;
		}
		else
		{
			return (MAX_PRINTERS - numPrinters);
		}
	}
	
	/**
	 * An unknown count counts as zero, and only a total above the limit is rejected, so filling to
	 * exactly MAX_USERS is allowed. Example: 9990 users plus 9 gives 9999, false; plus 10 gives
	 * 10000, true.
	 */
	public static boolean isMaxUsersReached(int numToAdd)
	{
		int currentCount;
		if (numUsers < 0) {
			currentCount = 0;
		}
		else {
			currentCount = numUsers;
		}
	    if ((currentCount + numToAdd) > MAX_USERS) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Same rule as isMaxUsersReached: unknown counts as zero, and only a total above MAX_ACCOUNTS
	 * returns true.
	 */
	public static boolean isMaxAccountsReached(int numToAdd)
	{
		int currentCount;
		if (numAccounts < 0) {
			currentCount = 0;
		}
		else {
			currentCount = numAccounts;
		}

		if ((currentCount + numToAdd) > MAX_ACCOUNTS) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Same rule for printers against MAX_PRINTERS.
	 */
	public static boolean isMaxPrintersReached(int numToAdd)
	{
		int currentCount;
		if (numPrinters < 0) {
			currentCount = 0;
		}
		else {
			currentCount = numPrinters;
		}
		
	    if ((currentCount + numToAdd) > MAX_PRINTERS) {
	        return true;
	    }
	    return false;
	}	
	
	/**
	 * Each new printer is counted as associating with every account and user pair, added to the
	 * existing associations. The limit test uses >=, unlike the user and account checks. Example:
	 * 10 accounts, 20 users and 5 new printers give 1000, plus 500 existing gives 1500, below
	 * 12001, so false.
	 */
	public static boolean isMaxPrinterAssociationsReached(int numToAdd)
	{
	    if (numToAdd <= 0) {
	        return false;
	    }
		int currentAccounts =0;
		int currentUsers =0;

		if (numAccounts >0) {
			currentAccounts=numAccounts;
		}
		if (numUsers >0) {
			currentUsers=numUsers;
		}
		
		// Multiplied in long so a large product of three counts cannot overflow int before the
		// comparison.
		long numNewAssoc = ((long)currentAccounts * (long)currentUsers * (long)numToAdd);
		
		if (numAssocs >0) {
			numNewAssoc=numNewAssoc + numAssocs;
		}
		
		if (spew != null) System.err.println("NUMBER OF ASSOCIATIONS CALCULATED = " + numNewAssoc);
	    if (numNewAssoc >= MAX_ASSOCIATIONS) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Only evaluated when at least one printer is known; otherwise it returns false. New accounts
	 * pair with all users, old and new, and existing accounts pair with the new users, each
	 * pairing on every printer. Example: 2 printers, 10 users, 5 accounts, 100 associations,
	 * adding 3 accounts and 4 users: 3*(4+10)*2 = 84, plus 5*4*2 = 40, plus 100 gives 224.
	 */
	public static boolean isMaxAssociationsReached(int numNewAccts, int numNewUsers)
	{
		long numNewAssoc =0;
		
		// check to see if we've reached the max number of associations
		if (numPrinters > 0) {
			int newAccts = 0;
			int newUsers = 0;
			if (numNewAccts > 0) {
				newAccts = numNewAccts;
			}
			if (numNewUsers > 0) {
				newUsers = numNewUsers;
			}
			
			if (numUsers > 0) {
				numNewAssoc = ((long)newAccts * (newUsers + numUsers)) * numPrinters;
			}
			else {
				// Users unknown or zero, so only the new users pair with the new accounts.
				numNewAssoc = ((long)newAccts * (long)newUsers * (long)numPrinters);
			}
			// Existing accounts contribute only when users are being added; with no new users,
			// their pairings are already in numAssocs.
			if (numAccounts > 0) {
				if (newUsers > 0) {
					numNewAssoc = numNewAssoc + ((long)numAccounts * (long)newUsers) * numPrinters;
				}
			}			
			if (numAssocs > 0) {
				numNewAssoc= numNewAssoc + numAssocs;
			}
			if (spew != null) System.err.println("NUMBER OF ASSOCIATIONS CALCULATED = " + numNewAssoc);
			if (numNewAssoc >= MAX_ASSOCIATIONS) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Plain int sum with no unknown handling. If numAssocs is still -1, the total is one less than
	 * numToAdd.
	 */
	public static boolean isMaxAssociationsReached(int numToAdd)
	{
		int numNewAssoc = (numAssocs + numToAdd);
		if (numNewAssoc >= MAX_ASSOCIATIONS) {
			return true;
		}
		return false;
	}
	
	
	protected EASSystemActionListener actionListener=null;
	protected AsyncTaskListener asyncTaskListener = null;
    /**
     * Set on the first panel through its PoolListener's addCancelListener. Only one listener is
     * kept.
     */
    protected CancelListener cancelListener=null;
	
	/**
	 * Only the first panel constructed creates the shared engine, listener, pool and vectors;
	 * later panels reuse them. Failures are printed only when debug output is on. If the engine
	 * constructor throws, dbe stays null and the next panel constructed tries again.
	 */
	protected EASSystemPanel()
	{
		actionListener=null;
  		try {
  			if ( dbe == null) {
  				dbe=new DbeBeanSym(MAX_THREADS);
  				// The PoolListener keeps this first panel as its parent for the tab lookup and
  				// record-count refresh, and as the enclosing instance whose fire methods it calls.
  				tpl  = new PoolListener(this);
  				dbe.setThreadPoolListener(tpl);
  				pool=dbe.getThreadPool(); //check the idle worker count
  				closeDBVect=new Vector();
				closeDBVect.add(tpl);
				statusSupport=new StatusBarProducerSupport(this);
    			dbListeners = new Vector();
  		   }
		} catch (Exception e) {
			if (spew!=null) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Same shared setup as the no-argument constructor, also storing the given action listener on
	 * this instance.
	 */
	protected EASSystemPanel(EASSystemActionListener sal)
	{
		actionListener = sal;
  		try {
  			if ( dbe == null) {
  				dbe=new DbeBeanSym(MAX_THREADS);
  				tpl  = new PoolListener(this);
  				dbe.setThreadPoolListener(tpl);
  				pool=dbe.getThreadPool(); //check the idle worker count
  				closeDBVect=new Vector();
				closeDBVect.add(tpl);
				statusSupport=new StatusBarProducerSupport(this);
    			dbListeners = new Vector();
  		   }
		} catch (Exception e) {
			if (spew!=null) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
	}
	
	public StatusBarProducerSupport getStatusSupport() {
		return statusSupport;
	}
	
	public EASSystemActionListener getSystemActionListener()
	{
		return actionListener;
	}

	public void setSystemActionListener(EASSystemActionListener sal)
	{
		actionListener = sal;
	}
	
	public void addAsyncTaskListener(AsyncTaskListener taskListener)
	{
		asyncTaskListener = taskListener;
	}
    
	public void showPanel()
	{
		// Does nothing here.
	}

    /**
     * Swing returns null from getTopLevelAncestor until the panel sits in a window, so call this
     * only after the panel is shown.
     */
    public void repaintTopLevelAncestor()
    {
        getTopLevelAncestor().doLayout();
        getTopLevelAncestor().repaint();
    }
	
	/**
	 * Rows outside the model's range are ignored. Otherwise the first-column cell is scrolled into
	 * view and selected as a single cell.
	 */
	public void scrollToRow(int row, JTable table, genericTableModel model)
	{
		int tablesize = model.getRowCount();
		final int USER_ID_COLUMN = 0;
		
		if ((row >= tablesize )||(row<0) ) {
			// Do nothing		
		}
		else {
			Rectangle cellRect = table.getCellRect(row, USER_ID_COLUMN, true);
			table.scrollRectToVisible(cellRect);    
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(USER_ID_COLUMN,USER_ID_COLUMN);
		}		
	}

	private static boolean listenerToFront(EASSystemDBListener listener)
	{
		return tpl.listenerToFront(listener);		
	}

	/**
	 * Only the system listener on the selected tab shows the message; the others are skipped.
	 */
	public static void msgToListener(String msg)
	{
		for (int i=0;i<sysDBListeners.size();i++)
		{
			EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
			if (listener != null)
			{
				if (listenerToFront(listener))
				{
					listener.displayMessage(msg);
				}
			}
		}
	}

	/**
	 * Returns the current delay and then raises it by INC_DELAY, so each call staggers the next
	 * task further out.
	 */
	private static long nextDelay() {
		long currentDelay=delay;
		delay+=INC_DELAY;//short increment
		return currentDelay;
	}

	/**
	 * Fires the enable event first. The busy branch is empty, so the open request is queued in
	 * every case. The cancel branch only prepares a restart.
	 */
	public static void openTheDatabase()
	{
		statusSupport.fireEnable(new StatusBarEvent(dbe,getCancelOverride()));
		if (dbBusy(state) && (state != EASSystemPanel.CANCELLED))
		{
			// Do nothing.  Finish all the tasks in the ThreadPool
		} 
		else {
			if (state == EASSystemPanel.CANCELLED)
			{
				// Clears the engine's cancel flag. Moving state off CANCELLED lets the lifecycle
				// callbacks, which ignore everything while cancelled, run again.
				DbeBeanSym.cancel(false);
				state=EASSystemPanel.OPENED;
				// Drops listeners from the cancelled run so they do not receive results from the
				// new run.
				dbListeners.removeAllElements();
				if (spew!=null) System.out.println("!!!!!!! POST CANCEL RUN STARTED !!!!!!!");
			}
		}
		if (spew != null) System.err.println("SYSTEM LEVEL OPEN CALL");
		
		dbe.openEASDatabase(closeDBVect,nextDelay());
	}
    
    /**
     * Same cancel cleanup as openTheDatabase, but the state stays CANCELLED, so lifecycle
     * callbacks are still ignored until an open runs.
     */
    public static void disableNonDbUI() {
		statusSupport.fireEnable(new StatusBarEvent(dbe,getCancelOverride()));
		if (dbBusy(state) && (state != EASSystemPanel.CANCELLED))
		{
			// Do nothing.  Finish all the tasks in the ThreadPool
		} 
		else {
			if (state == EASSystemPanel.CANCELLED)
			{
				DbeBeanSym.cancel(false);
				dbListeners.removeAllElements();
			}
		}
		
		dbe.disableNonDbUI(closeDBVect,nextDelay());
    }
    
    /**
     * The reset enable event fires right away, before the queued enable task has run.
     */
    public static void enableNonDbUI() {

		
		dbe.enableNonDbUI(closeDBVect,nextDelay());
		statusSupport.fireEnable(new StatusBarEvent(dbe,false));//reset
    }

	public static void closeTheDatabase()
	{
		if (spew!=null) System.err.println("SYSTEM LEVEL CLOSE CALL");
		dbe.closeEASDatabase(closeDBVect,nextDelay());
	}

	public static void commitDBTransaction()
	{
		dbe.commitTransaction(nextDelay());
	}

	public static void rollbackDBTransaction()
	{
		dbe.rollbackTransaction(nextDelay());
	}

	/**
	 * The listener is registered before queueing. The engine's long result arrives through the
	 * writeTally exit as a TALLIED_DATA event, and a failure shows the exception message in an
	 * alert.
	 */
	public static void writeTallyToFile(DBEventListener listener,
					 						File file,
											String quote,
											String delim) {
		tpl.addDBEventListener(listener);
		dbe.writeTally(file,nextDelay(),quote,delim);
	}
	
	/**
	 * Same pattern as writeTallyToFile: the result comes back as a RAW_DATA event, and failures
	 * show an alert.
	 */
	public static void writeRawToFile(DBEventListener listener,
					 						File file,
											String quote,
											String delim) {
		tpl.addDBEventListener(listener);
		dbe.writeRaw(file,nextDelay(),quote,delim);
	}

	/**
	 * The engine takes ArrayLists, so the Vector's elements are copied in order into a new list.
	 * The engine never receives the caller's Vector.
	 */
	public static void addAccountRecordsToDatabase(Vector newAccounts)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newAccounts.size(); i++)
		{
			al.add(newAccounts.elementAt(i));
		}
		dbe.addMultipleAccounts(al,nextDelay());
	}

	public static void addAcctGlobal(Vector newAccounts)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newAccounts.size(); i++)
		{
			al.add(newAccounts.elementAt(i));
		}
		dbe.addGlobalAccounts(al,nextDelay());		
	}
	
	/**
	 * The result comes back through the long exit for addGlobalUsers, tagged 31.
	 */
	public static void addUserGlobal(Vector newUsers, DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		ArrayList al= new ArrayList();
		for (int i=0; i<newUsers.size(); i++) {
			al.add(newUsers.elementAt(i));
		}
		dbe.addGlobalUsers(al,nextDelay());
	}
	
	/**
	 * Without a listener this queues the imported-users engine call instead of addGlobalUsers.
	 */
	public static void addUserGlobal(Vector newUsers) {
		ArrayList al= new ArrayList();
		for (int i=0; i<newUsers.size(); i++) {
			al.add(newUsers.elementAt(i));
		}
		dbe.addImportedGlobalUsers(al,nextDelay());
	}	
	
	/**
	 * Users are queued only when the account count is known and above zero; accounts are always
	 * queued. When both run, the users task gets the earlier delay. Example: with numAccounts
	 * still -1, only the accounts task is queued.
	 */
	public static void addAcctAndUserGlobal(Vector newAccounts, Vector newUsers, DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		ArrayList al= new ArrayList();
		for (int i=0; i<newUsers.size(); i++) {
			al.add(newUsers.elementAt(i));
		}
		// Add users first - only if accounts exist first.
		if (numAccounts > 0) {
			dbe.addGlobalUsers(al,nextDelay());
		}
		al.clear();
		
		for (int i=0; i<newAccounts.size(); i++) {
			al.add(newAccounts.elementAt(i));
		}
		// Add accounts finally 
		dbe.addGlobalAccounts(al,nextDelay());	
	}
	
	public static void addPrinterGlobal(Vector newPrinters) {
		ArrayList al= new ArrayList();
		for (int i=0; i<newPrinters.size(); i++) {
			al.add(newPrinters.elementAt(i));
		}
		dbe.addGlobalPrinters(al,nextDelay());
	}
	
	/**
	 * Queues the event-reporting printer insert, whose long result is fired tagged 0.
	 */
	public static void addPrinterGlobal(DBEventListener listener, Vector newPrinters) {
		tpl.addDBEventListener(listener);
		ArrayList al= new ArrayList();
		for (int i=0; i<newPrinters.size(); i++) {
			al.add(newPrinters.elementAt(i));
		}
		dbe.addGlobalPrintersEvent(al,nextDelay());
	}
	
	/**
	 * The listener receives the long result of addImportedRawData, tagged 21.
	 */
	public static void addImportedRawRecordsToDatabase(Vector mediaRecs, DBEventListener listener) {
		ArrayList al = new ArrayList();
		for (int i=0; i<mediaRecs.size(); i++)
		{
			al.add(mediaRecs.elementAt(i));
		}
		tpl.addDBEventListener(listener);
		dbe.addImportedRawData(al,nextDelay());
		
	}
	
	public static void addMediaRecordsToDatabase(Vector mediaRecs)
	{
		ArrayList al = new ArrayList();
		for (int i=0; i<mediaRecs.size(); i++) {
			al.add(mediaRecs.elementAt(i));
		}
		dbe.addImportedMediaData(al,nextDelay());
	}
	
	public static void addImportedScanRecordsToDatabase(Vector mediaRecs)
	{
		ArrayList al = new ArrayList();
		for (int i=0; i<mediaRecs.size(); i++) {
			al.add(mediaRecs.elementAt(i));
		}
		dbe.addImportedScanData(al,nextDelay());		
	}
	
	/**
	 * The result arrives through the Collection exit for getAllAccounts as an ACCOUNTS event of
	 * AccountPK records. Every other registered listener receives it as well.
	 */
	public static void retrieveAccountsDbRecords(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getAllAccounts(nextDelay());
	}
	
	/**
	 * Each table-creation call queues one engine task with no listener and no result event.
	 */
	public static void createJobOptDbTable()
	{
		dbe.createJobOptDBTable(nextDelay());		
	}
	
	public static void createRawPJADbTable()
	{
		dbe.createRawDBTable(nextDelay());		
	}
	
	public static void createRawMediaPJADbTable()
	{
		dbe.createRawMediaDBTable(nextDelay());		
	}

	public static void createRawScanPJADbTable()
	{
		dbe.createRawScanDBTable(nextDelay());		
	}

	public static void createRawNetPJADbTable()
	{
		dbe.createRawNetDBTable(nextDelay());		
	}

	public static void createTallyPJADbTable()
	{
		dbe.createTallyDBTable(nextDelay());		
	}

	public static void createAccountsDbTable()
	{
		dbe.createAccountsDBTable(nextDelay());		
	}

	public static void createAccountsAuthDbTable()
	{
		dbe.createAuthDBTable(nextDelay());		
	}

	public static void deleteAccountsDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteAccounts(al,nextDelay());
	}

	private static void deleteDbTable()	{}

	public static void createUsersDbTable()	{
		dbe.createUsersDBTable(nextDelay());
	}

	public static void createPrintersDbTable()
	{
		dbe.createPrintersDBTable(nextDelay());
	}

	public static void addUserRecordsToDatabase(Vector newUsers)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newUsers.size(); i++)
		{
			al.add(newUsers.elementAt(i));
		}
		dbe.addMultipleUsers(al,nextDelay());
	}
	
	/**
	 * Both the int and long exits for addImportedUsers fire events tagged 20, so the listener may
	 * see either.
	 */
	public static void addImportedUsers(Vector newUsers, DBEventListener listener)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newUsers.size(); i++)
		{
			al.add(newUsers.elementAt(i));
		}
		tpl.addDBEventListener(listener);
		dbe.addImportedUsers(al, nextDelay());
	}
	
	/**
	 * The Collection result is fired as a PJA_AUTH event of PrinterPK records.
	 */
	public static void retrievePrintersForAuth(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getPrintersThatNeedAuth(nextDelay());
	}
	
	/**
	 * The result is fired as a PJA_JOBOPTS event of JobOptPK records.
	 */
	public static void retrieveJobOptions(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getJobOptions(nextDelay());
	}
	
	/**
	 * The result also uses the PJA_AUTH tag but holds JbaHttpUsersAccounts elements, so listeners
	 * must check the element type to tell it from retrievePrintersForAuth.
	 */
	public static void sendSetAuthToPrinters(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.setAuthToPrinters(nextDelay());
	}
	
	/**
	 * The result is fired as a PJA_PURGE event of PrinterPK records.
	 */
	public static void retrievePrintersForPurge(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getPrintersThatNeedPurge(nextDelay());
	}
	
	/**
	 * Matches are fired as a PRT_GETCONFIG event of PrinterPK records.
	 */
	public static void findPrinterByName(DBEventListener listener, String pName)
	{
		tpl.addDBEventListener(listener);
		dbe.searchForPrinterByName(nextDelay(),pName);		
	}
	
	/**
	 * Matches are fired tagged 19.
	 */
	public static void findPrinterByIPAdd(DBEventListener listener, String ipAdd)
	{
		tpl.addDBEventListener(listener);
		dbe.searchForPrinterByIPAdd(nextDelay(),ipAdd);		
	}
		
	/**
	 * Results are a PJA_RAW event. Rejected lines come back through the Vector exit and are shown
	 * in an alert.
	 */
	public static void retrieveAllRawData(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getAllRawData(nextDelay());
	}
	
	/**
	 * Also fired as PJA_RAW, the same tag as retrieveAllRawData.
	 */
	public static void retrieveRawFromDB(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getRawFromDB(nextDelay());		
	}
	
	/**
	 * The engine gets the caller's params Vector directly, and the result is a PJA_MEDIA event.
	 */
	public static void retrieveMediaRawFromDB(DBEventListener listener, Vector params)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<params.size(); i++)
		{
			al.add(params.elementAt(i));
		}
		tpl.addDBEventListener(listener);
		dbe.getMediaRawFromDB(params, nextDelay());		
		
	}

	/**
	 * The result is a PJA_SCAN event of RawScanPJAPK records.
	 */
	public static void retrieveScanRawFromDB(DBEventListener listener, Vector params)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<params.size(); i++)
		{
			al.add(params.elementAt(i));
		}
		tpl.addDBEventListener(listener);
		dbe.getScanRawFromDB(params, nextDelay());		
	}
	
	/**
	 * The result is a PJA_NET event of RawNetPJAPK records.
	 */
	public static void retrieveNetRawFromDB(DBEventListener listener, Vector params)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<params.size(); i++)
		{
			al.add(params.elementAt(i));
		}
		tpl.addDBEventListener(listener);
		dbe.getNetRawFromDB(params, nextDelay());		
	}
	
	/**
	 * The result is a PJA_MEDIA_OVHD event of JobOptPK records.
	 */
	public static void retrieveJobOptMediaOverheadDB(DBEventListener listener, String printer)
	{
		tpl.addDBEventListener(listener);
		dbe.getJobOptMediaOvhdFromDB(nextDelay(), printer);		
	}

	/**
	 * Fired as PJA_TALLY, the same tag retrieveTallyData uses.
	 */
	public static void retrieveTallyFromDB(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getTallyFromDB(nextDelay());		
	}
	
	public static void retrieveTallyData(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getTallyData(nextDelay());		
	}
	
	
	/**
	 * Fired with the ACCOUNTS tag but holds AuthPK elements, unlike the AccountPK records from
	 * retrieveAccountsDbRecords.
	 */
	public static void retrieveAccountsFromAuth(DBEventListener listener,  String printerName)
	{
		tpl.addDBEventListener(listener);
		dbe.getAccountsFromAuth(nextDelay(), printerName);
	}
		
	/**
	 * The result is a USERS event of UserPK records.
	 */
	public static void retrieveUsersDbRecords(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getAllUsers(nextDelay());
	}

	public static void deleteUsersDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteUsers(al,nextDelay());
	}
	
	/**
	 * The listener argument is not registered. The long result, tagged 33 here, goes only to
	 * listeners already registered, and the other three navigation calls work the same way with
	 * tags 32, 34 and 35.
	 */
	public static void navigateTallyBackwards(DBEventListener listener) {
		dbe.navTallyBackwards(nextDelay());
	}

	public static void navigateTallyForwards(DBEventListener listener) {
		dbe.navTallyForwards(nextDelay());
	}
	
	public static void navigateRawBackwards(DBEventListener listener) {
		dbe.navRawBackwards(nextDelay());
	}
	
	public static void navigateRawForwards(DBEventListener listener) {
		dbe.navRawForwards(nextDelay());
	}

	/**
	 * The result is a PRINTERS event of PrinterPK records.
	 */
	public static void retrievePrintersDbRecords(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getAllPrinters(nextDelay());
	}
	
	/**
	 * Fired as PRT_SNDCONFIG, the same tag setPrinterConfiguration's result uses.
	 */
	public static void retrieveVerifiedPrinters(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getAllVerifiedPrinters(nextDelay());	
	}
	
	public static void setPrinterLastAuthDate(Vector printers)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterAuthDate(al,nextDelay());
	}

	/**
	 * printerChanged is set as soon as the task is queued, not when it completes. The echoed
	 * PrinterPK records come back as a PRT_SNDCONFIG event.
	 */
	public static void setPrinterConfiguration(DBEventListener listener, Vector printers)
	{
		tpl.addDBEventListener(listener);
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterConfiguration(al,nextDelay());
		printerChanged = true;
	}
	
	public static void setPrinterConfigState(Vector printers)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterConfig(al,nextDelay());
	}

	public static void setPrinterJobOptState(Vector printers)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterJobOptState(al,nextDelay());
	}
	
	public static void setPrinterAuthState(Vector printers)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterAuth(al,nextDelay());
	}
	
	public static void setPrinterPurgeState(Vector printers)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<printers.size();i++)
		{
			al.add(printers.elementAt(i));
		}

		dbe.setPrinterPurge(al,nextDelay());
	}
	
	public static void addPrinterRecordsToDatabase(Vector newPrinters)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newPrinters.size(); i++)
		{
			al.add(newPrinters.elementAt(i));
		}
		dbe.addMultiplePrinters(al,nextDelay());
	}
	
	public static void editPrinterRecords(Vector printers)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<printers.size(); i++)
		{
			al.add(printers.elementAt(i));
		}
		dbe.editPrinters(al,nextDelay());
	}
	
	/**
	 * Appends the new name and then the old one. Example: renaming A to B and then C to D leaves
	 * the list as B, A, D, C.
	 */
	public static void updatePrinterNameInAssocTab(String newPrinterName, String oldName)
	{
		printerNameChanged = true;
		if (changedNames == null) {
			changedNames = new Vector();
		}
		changedNames.addElement(newPrinterName);
		changedNames.addElement(oldName);
	}
	
	/**
	 * Returns the live shared Vector, not a copy, or null when no rename is pending.
	 */
	public static Vector getPrinterNames() 	{
		if (changedNames != null) {
			return changedNames;	
		}
		else {
			return null;
		}
	}
	
	/**
	 * Sets the list to null, so getPrinterNames returns null until the next rename.
	 * printerNameChanged is left as it is.
	 */
	public static void clearPrinterNameVector()	{
		
		if (changedNames != null) {
			changedNames.removeAllElements();
			changedNames.clear();
			changedNames = null;		
		}
	}
	
	public static void addJobOptionsRecordsToDatabase(Vector opts)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<opts.size(); i++)
		{
			al.add(opts.elementAt(i));
		}	
		dbe.addJobOptions(al,nextDelay());
		
	}

	public static void clearPrinterAuthState(Vector printers)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<printers.size(); i++)
		{
			al.add(printers.elementAt(i));
		}
		dbe.clearPrinterAuth(al, nextDelay());

	}
	
	public static void updateJobOptionsKeepInterval(Vector opts)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<opts.size();i++)
		{
			al.add(opts.elementAt(i));
		}
		
		dbe.updateJobOptionsKeepInterval(al,nextDelay());
		
	}

	public static void updateJobOptions(Vector opts)
	{
		ArrayList al = new ArrayList();
		for (int i=0;i<opts.size();i++)
		{
			al.add(opts.elementAt(i));
		}
		
		dbe.updateJobOptions(al,nextDelay());
	}
	
	public static void addAssociationRecordsToDatabase(Vector assoc)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<assoc.size(); i++)
		{
			al.add(assoc.elementAt(i));
		}
		dbe.addPrinterAssoc(al,nextDelay());
	}

	public static void deletePrintersDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deletePrinters(al,nextDelay());
	}
	
	public static void deleteAllRawTables()
	{
		dbe.deleteAllRaw(nextDelay());		
	}
	
	public static void deleteRawDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteRaw(al,nextDelay());
	}
	
	/**
	 * The engine's Collection result is fired as a TALLIED_DATA event of TallyPJAPK records.
	 */
	public static void deleteTallyDbRecords(DBEventListener listener, Vector dbRecords)
	{
		tpl.addDBEventListener(listener);

		ArrayList al = new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteTally(al,nextDelay());
	}
	
	public static void deleteRawMediaDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteRawMedia(al,nextDelay());		
	}
	
	public static void deleteRawScanDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteRawScan(al,nextDelay());		
	}	

	/**
	 * The Collection result is fired as a PJA_RAW event whose elements are cast to RawPJAPK.
	 */
	public static void deleteRawNetDbRecords(DBEventListener listener, Vector dbRecords)
	{
		tpl.addDBEventListener(listener);
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteRawNet(al,nextDelay());		
	}	
	
	/**
	 * The long result is fired tagged PJA_RAW.
	 */
	public static void retrieveMaxRawRecordOID(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getMaxRawRecordID(nextDelay());		
	}
	
	/**
	 * The long result is fired tagged PRINTERS.
	 */
	public static void retrieveMaxPrtOID(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getMaxPrtOID(nextDelay());		
	}

	/**
	 * Instance accessor for the shared count, which stays -1 until the first dbClosing refresh.
	 */
	public int getNumPrinters() {
	    return numPrinters;	
	}
		
	/**
	 * The long exit fires this result as NUMASSOC, while the int exit fires it as ASSOC. Which one
	 * arrives depends on which overload the engine calls.
	 */
	public static void getNumAssocs(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getNumAuths(nextDelay());
	}
	
	
	/**
	 * Queues the same engine call as addAssociationRecordsToDatabase and
	 * addAssocRecordsToDatabase, but also registers the listener.
	 */
	public static void setAssocDbRecords(DBEventListener listener, Vector assoc)
	{
		tpl.addDBEventListener(listener);
		ArrayList al = new ArrayList();
		for (int i=0;i<assoc.size();i++)
		{
			al.add(assoc.elementAt(i));
		}
		dbe.addPrinterAssoc(al, nextDelay());	
	}
	
	/**
	 * This and the two overloads below all return ASSOC events of AuthPK records.
	 */
	public static void retrieveAssocDbRecords(DBEventListener listener,String printerName, String account)
	{
		tpl.addDBEventListener(listener);
		dbe.getAccountAssoc(nextDelay(), printerName, account );
	}
	
	public static void retrieveAssocDbRecords(DBEventListener listener,String account)
	{
		tpl.addDBEventListener(listener);
		dbe.getThisAccountsAssoc(nextDelay(), account);
	}

	public static void retrieveAssocDbRecords(DBEventListener listener, Vector accounts)
	{
		tpl.addDBEventListener(listener);
		ArrayList al = new ArrayList();
		for (int i=0;i<accounts.size();i++)
		{
			al.add(accounts.elementAt(i));
		}
		dbe.getMultAccountsFromAuth(nextDelay(), al);		
	}
		
	public static void addAssocRecordsToDatabase(Vector newAssoc)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<newAssoc.size(); i++)
		{
			al.add(newAssoc.elementAt(i));
		}
		dbe.addPrinterAssoc(al,nextDelay());
	}
	
	public static void deleteAssocDbRecords(Vector dbRecords)
	{
		ArrayList al= new ArrayList();
		for (int i=0; i<dbRecords.size(); i++)
		{
			al.add(dbRecords.elementAt(i));
		}
		dbe.deleteAssoc(al,nextDelay());
	}
	
	public static void retrieveMaxAssocOID(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
		dbe.getMaxAssocOID(nextDelay());
	}
	
	public static void retrieveMaxJobOptOID(DBEventListener listener) {
		tpl.addDBEventListener(listener);
		dbe.getMaxJobOptOID(nextDelay());
	}
		
	/**
	 * Shows a status message right away. The PrinterPK result is fired tagged 15.
	 */
	public static void validateJbaAccounting(DBEventListener listener, Vector printers)
	{
		statusSupport.fireReportStatus(new StatusBarEvent(dbe,UtilI18N.getText("Msg.ValidatingAcctg")));
		tpl.addDBEventListener(listener);
		ArrayList al= new ArrayList();
		for (int i=0; i<printers.size(); i++)
		{
			al.add(printers.elementAt(i));
		}		
		dbe.validateJbaAccounting(al, nextDelay());
	}
	
	public void terminate()
	{
	
	}

	public void removeStatusBarListener(StatusBarListener listener)
	{}

	public void cancel()
	{
	}

	public void addStatusBarListener(StatusBarListener listener)
	{
	
	}

	/**
	 * Receives every engine callback. Task results become DBEvents fired through the enclosing
	 * panel, and lifecycle changes update the shared state and counters before being pushed to the
	 * front tab's listener. As a non-static inner class it is tied to the first panel constructed.
	 */
	class PoolListener implements ThreadPoolListener,DBEventProducer,CloseDBListener,CancelProducer
	{
	
		EASSystemPanel parent=null;
		
		PoolListener(EASSystemPanel parent) {
			this.parent=parent;
		}
		
		/**
		 * The lookup succeeds only once the parent panel sits in a JTabbedPane; until then it
		 * returns false and retries on the next call. A listener counts as front only if it is the
		 * selected tab component itself.
		 */
		public boolean listenerToFront(EASSystemDBListener listener)
		{
			if (tp == null) {
				if (parent.getParent() instanceof JTabbedPane ) {
					tp=(JTabbedPane)parent.getParent();
				}
				if (tp==null) {
					return false;
				}
			}
			if (tp.getSelectedComponent() == listener) {
				return true;
			}
			return false;
		}
		
	    /**
	     * Resets the delay, counters and open flag and sets CANCELLED before closing, so lifecycle
	     * callbacks that arrive afterwards are ignored. It then closes the engine if open (errors
	     * ignored), clears the engine cancel flag and registered listeners, dismisses alerts,
	     * re-enables the status bar and pushes CANCELLED to the front listener.
	     */
	    public void cancelOut() {
			delay=0l;
			dbClosedCount=0;
			dbOpenedCount=0;
			dbOpened=false;
			state=CANCELLED;
			try {
						if (dbe.isOpened()) {
							dbe.getEngine().closeDatabase();
						}
			} catch (Exception exc) {
						//Do nothing this was a hard cancel
					}
					DbeBeanSym.cancel(false);
					dbListeners.removeAllElements();
					if (spew!=null) System.err.println("---CANCELLED---");
					SwingAlert.autoDrop(new ActionEvent(this,2,"CANCEL"));					
					statusSupport.fireEnable(new StatusBarEvent(dbe,false));
					for (int i=0; i<sysDBListeners.size(); i++)
					{
						EASSystemDBListener listener = (EASSystemDBListener)sysDBListeners.elementAt(i);
						if (listener != null)
						{
							if (listenerToFront(listener))
							{
								tpl.safeUI(listener,CANCELLED,false,0,0);
							}
						}
					}			
		}

		/**
		 * Only the new-idle-worker notice matters here, and only when every worker is idle. If the
		 * database is still open it returns early, so the import flags and delay keep their
		 * values. Otherwise STASIS is pushed to the front listener, or cancelOut runs if a cancel
		 * was pending.
		 */
		public void exit(String threadName) {
			if ( threadName.equals(ThreadPoolWorker.newIdleWorker) ) {
				// Check out the number of idle workers
				int idle = pool.getIdleWorkers().getSize();
				if (spew!=null) {
					System.err.println(System.getProperty("line.separator"));
					System.err.println("*** New Idle Worker Ready ***");
					System.err.println("*** Idle Workers Count: "+idle+" ***");
				}
				if (idle == MAX_THREADS ) {
					if (state!=CANCELLED) {
						// Good place to check if the database is actually open or not
						boolean opened=dbe.isOpened();
						if (spew!=null) {
							System.err.println("***DB Opened State: "+opened+"***");
						}
						if (opened) {
							return;
						}
						state=STASIS; //special transitional state
						setCancelOverride(false);
						// Memory usage is shown on every tenth drain.
						if (++memoryCount>=10) {
							memory.showMem();	//get memory usage
							memoryCount=0;
						}
						if (spew!=null) {
							System.err.println("***Resetting thread delay***");
						}
						// The next batch of tasks starts without the accumulated wait.
						delay=0l;//reset
						if (spew!=null) {
							System.err.println("*** Finalizing UI Buttons ***");
						}
						for (int i=0; i<sysDBListeners.size(); i++)
						{
							EASSystemDBListener listener = (EASSystemDBListener)sysDBListeners.elementAt(i);
							if (listener != null)
							{
								if (listenerToFront(listener))
								{
									tpl.safeUI(listener,state,dbOpened,0,0);
								}
							}
						}			
					} else {
						 cancelOut();
					}
					importingFile=false;
					importCount=0;
				}
			}
		}
		
		/**
		 * Task names are matched case-insensitively; names not listed are dropped without an
		 * event.
		 */
		public void exit(String threadName, long returnVal) {
			if (spew!=null) {System.err.println("LONG Exit return from this thread: "+threadName);}
			if (threadName.equalsIgnoreCase("getMaxPrtOID")) {
				fireRetrieveLong(new DBEvent(this,returnVal,PRINTERS));
			} else if (threadName.equalsIgnoreCase("getMaxAssocOID")) {
				if (spew!=null)System.err.println("retrieved the authorizations object ID");
				fireRetrieveLong(new DBEvent(this,returnVal,ASSOC));
			} else if (threadName.equalsIgnoreCase("getMaxJobOptOID")) {
				fireRetrieveLong(new DBEvent(this,returnVal,PJA_JOBOPTS));
			} else if (threadName.equalsIgnoreCase("getMaxRawRecordID")) {
				fireRetrieveLong(new DBEvent(this,returnVal,PJA_RAW));
			} else if (threadName.equalsIgnoreCase("writeTally")) {
				fireRetrieveLong(new DBEvent(this,returnVal,TALLIED_DATA));
			} else if (threadName.equalsIgnoreCase("writeRaw")) {
				fireRetrieveLong(new DBEvent(this,returnVal,RAW_DATA));
			} else if (threadName.equalsIgnoreCase("getNumAuths")) {
				fireRetrieveLong(new DBEvent(this,returnVal,NUMASSOC));
			} else if (threadName.equalsIgnoreCase("addImportedUsers")) {
				fireRetrieveLong(new DBEvent(this,returnVal,20));
			} else if (threadName.equalsIgnoreCase("addImportedRawData")) {
				fireRetrieveLong(new DBEvent(this,returnVal,21));
			} else if (threadName.equalsIgnoreCase("addGlobalAccounts")) {
				fireRetrieveLong(new DBEvent(this,returnVal,30));
			} else if (threadName.equalsIgnoreCase("addGlobalUsers")) {
				fireRetrieveLong(new DBEvent(this,returnVal,31));
			} else if (threadName.equalsIgnoreCase("addGlobalPrintersEvent")) {
				fireRetrieveLong(new DBEvent(this,returnVal,0));
			} else if (threadName.equalsIgnoreCase("navRawBackwards")) {
				fireRetrieveLong(new DBEvent(this,returnVal,32));
			} else if (threadName.equalsIgnoreCase("navTallyBackwards")) {
				fireRetrieveLong(new DBEvent(this,returnVal,33));
			} else if (threadName.equalsIgnoreCase("navRawForwards")) {
				fireRetrieveLong(new DBEvent(this,returnVal,34));
			} else if (threadName.equalsIgnoreCase("navTallyForwards")) {
				fireRetrieveLong(new DBEvent(this,returnVal,35));
			}
		}
		
		/**
		 * Only getNumAuths and addImportedUsers produce an event here. getNumAuths is tagged ASSOC
		 * in this overload but NUMASSOC in the long one.
		 */
		public void exit(String threadName, int returnVal)	{
			if (spew!=null) {System.err.println("INT Exit return from this thread: "+threadName);}
			if (threadName.equalsIgnoreCase("getNumAuths")) {
				fireRetrieveInt(new DBEvent(this,returnVal,ASSOC));
			} else if (threadName.equalsIgnoreCase("addImportedUsers")) {
				fireRetrieveInt(new DBEvent(this,returnVal,20));
			}	
		}

		public void exit(String threadName, String returnVal)
		{
			
		}

		/**
		 * Each branch casts every element to the type expected for that task and fires a single
		 * event. Events go out directly on the calling thread, without invokeLater, unlike the
		 * lifecycle updates. Unknown task names fire nothing.
		 */
		public void exit(String threadName, Collection returnVal)
		{
			Collection dbEntries = returnVal;
			dataRecords= new Vector();
			if (threadName.equalsIgnoreCase("getAllAccounts"))
			{
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext())
				{
					AccountPK acct = (AccountPK)iter.next();
					dataRecords.addElement(acct);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords, ACCOUNTS ));

			} else if (threadName.equalsIgnoreCase("getAllUsers")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					UserPK user = (UserPK)iter.next();
					dataRecords.addElement(user);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,USERS));

			} else if ( threadName.equalsIgnoreCase("getPrintersThatNeedAuth") ) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK printer = (PrinterPK)iter.next();
					dataRecords.addElement(printer);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_AUTH));

			} else if ( threadName.equalsIgnoreCase("getJobOptions") ) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					JobOptPK opts = (JobOptPK)iter.next();
					dataRecords.addElement(opts);
				}	
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_JOBOPTS));

			} else if ( threadName.equalsIgnoreCase("getPrintersThatNeedPurge") ) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK printer = (PrinterPK)iter.next();
					dataRecords.addElement(printer);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_PURGE));

			} else if (threadName.equalsIgnoreCase("getMediaRawFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawMediaPJAPK media= (RawMediaPJAPK)iter.next();
					dataRecords.addElement(media);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_MEDIA));

			} else if (threadName.equalsIgnoreCase("getScanRawFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawScanPJAPK scan= (RawScanPJAPK)iter.next();
					dataRecords.addElement(scan);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_SCAN));

			} else if (threadName.equalsIgnoreCase("getNetRawFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawNetPJAPK net = (RawNetPJAPK)iter.next();
					dataRecords.addElement(net);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_NET));

			} else if (threadName.equalsIgnoreCase("getJobOptMediaOvhdFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					JobOptPK pk = (JobOptPK)iter.next();
					dataRecords.addElement(pk);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_MEDIA_OVHD));

			} else if (threadName.equalsIgnoreCase("getAllRawData")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawPJAPK raw= (RawPJAPK)iter.next();
					dataRecords.addElement(raw);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_RAW));

			} else if (threadName.equalsIgnoreCase("getRawFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawPJAPK raw= (RawPJAPK)iter.next();
					dataRecords.addElement(raw);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_RAW));

			} else if (threadName.equalsIgnoreCase("deleteRawNet")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					RawPJAPK raw= (RawPJAPK)iter.next();
					dataRecords.addElement(raw);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_RAW));

			} else if (threadName.equalsIgnoreCase("deleteTally")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					TallyPJAPK tally = (TallyPJAPK)iter.next();
					dataRecords.addElement(tally);
				}			
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,TALLIED_DATA));		
		
			} else if (threadName.equalsIgnoreCase("getTallyData")) {

				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					TallyPJAPK tally = (TallyPJAPK)iter.next();
					dataRecords.addElement(tally);
				}			
				
				//tally entries -- check tally type and account names
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_TALLY));

			} else if (threadName.equalsIgnoreCase("getTallyFromDB")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					TallyPJAPK tally = (TallyPJAPK)iter.next();
					dataRecords.addElement(tally);
				}			
				
				//tally entries -- check tally type and account names
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_TALLY));

			} else if (threadName.equalsIgnoreCase("setAuthToPrinters")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					JbaHttpUsersAccounts jba = (JbaHttpUsersAccounts)iter.next();
					dataRecords.addElement(jba);
				}			
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PJA_AUTH));

			} else if (threadName.equalsIgnoreCase("getAccountsFromAuth")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					AuthPK accounts = (AuthPK)iter.next();
					dataRecords.addElement(accounts);
				}			
				
				fireRetrieveRecords(new DBEvent(this,dataRecords, ACCOUNTS));

			} else if (threadName.equalsIgnoreCase("getAllPrinters")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK printer = (PrinterPK)iter.next();
					dataRecords.addElement(printer);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,PRINTERS));
				
			} else if (threadName.equalsIgnoreCase("getAllVerifiedPrinters")) {
			
				Iterator iter = dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK printer = (PrinterPK)iter.next();
					dataRecords.addElement(printer);	
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,PRT_SNDCONFIG));
			} else if (threadName.equalsIgnoreCase("getAccountAssoc")) {	
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext())
				{
					AuthPK auth = (AuthPK)iter.next();
					dataRecords.addElement(auth);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,ASSOC));
				
			} else if (threadName.equalsIgnoreCase("getThisAccountsAssoc")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					AuthPK auth=(AuthPK)iter.next();	
					dataRecords.addElement(auth);
				}
				fireRetrieveRecords(new DBEvent(this,dataRecords,ASSOC));

			} else if (threadName.equalsIgnoreCase("getMultAccountsFromAuth")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					AuthPK auth=(AuthPK)iter.next();
					dataRecords.addElement(auth);
				}				
				fireRetrieveRecords(new DBEvent(this,dataRecords,ASSOC));
				
			} else if (threadName.equalsIgnoreCase("validateJbaAccounting")) {				
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK pk = (PrinterPK) iter.next();
					dataRecords.addElement(pk);
				}
				fireRetrieveRecords(new DBEvent(this, dataRecords,15));

			} else if (threadName.equalsIgnoreCase("searchForPrinterByName")) {
				
				Iterator iter=dbEntries.iterator();
				while (iter.hasNext())
				{
					PrinterPK pk=(PrinterPK)iter.next();
					dataRecords.addElement(pk);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PRT_GETCONFIG));

			} else if (threadName.equalsIgnoreCase("searchForPrinterByIPAdd")) {

				Iterator iter=dbEntries.iterator();
				while (iter.hasNext()) {
					PrinterPK pk=(PrinterPK)iter.next();
					dataRecords.addElement(pk);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,19));
			} else if (threadName.equalsIgnoreCase("setPrinterConfiguration")) {
				
				Iterator iter = dbEntries.iterator();
				
				while (iter.hasNext()) {
					PrinterPK pk=(PrinterPK) iter.next();
					dataRecords.addElement(pk);
				}
				
				fireRetrieveRecords(new DBEvent(this,dataRecords,PRT_SNDCONFIG));
			}	
		}

		public void exit(String threadName, Object returnVal) {

		}	

		/**
		 * Only getAllRawData is handled: the returned strings are listed in an alert built on the
		 * Swing thread, and nothing is shown when the Vector is empty. The exception itself is not
		 * used.
		 */
		public void exit(String threadName, Exception returnVal,Vector vector)
		{
			final Vector v=vector;

			if (threadName.equalsIgnoreCase("getAllRawData")) {
			
				SwingUtilities.invokeLater(new Runnable() 
				{
					public void run() {

						StringBuffer buff = new StringBuffer();
						if (v.size()>0)
						{							
							buff.append(UtilI18N.getText("Msg.InvalidJobLogData")).append("\r\n");
							
							Iterator iter = v.iterator();
							while (iter.hasNext())
							{
									String str=(String)iter.next();
									buff.append(str).append("\r\n");
							}
							String errMsg = buff.toString();

							SwingAlert.showAlert
							(errMsg ,
								UtilI18N.getText("JobLogDataFile"),
								1,
								4);
							
						}	
									
					}
				});

			}
		}
		
		/**
		 * An interrupt marks the run CANCELLED and re-enables the status bar without running
		 * cancelOut. Other failures show a task-specific alert, or print a stack trace for tasks
		 * not listed.
		 */
		public void exit(String threadName,Exception returnVal,boolean opened)
		{
			if (returnVal instanceof InterruptedException)
			{
				if (spew!=null) System.err.println("---"+threadName+": got interrupted!---");
				state=CANCELLED;
				statusSupport.fireEnable(new StatusBarEvent(dbe,false));
			}
			else
			{
				if (spew!=null) System.err.println(threadName+": threw exception!");
				final Exception exFinal=returnVal;
				
				if (threadName.equalsIgnoreCase("getAllRawData"))
				{
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run()
						{
							SwingAlert.showAlert
							(UtilI18N.getText("Msg.RawDataJobFailure"),
								UtilI18N.getText("ViewRawData"),
								1,
								4);
						}
					});
				} else if (threadName.equalsIgnoreCase("getTallyData")) {
					
					
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run()
						{
							SwingAlert.showAlert
							(UtilI18N.getText("Msg.TallyViewFailed"),
								UtilI18N.getText("ViewTalliedData"),
								1,
								4);
						}
					});
					
				}  else if (threadName.equalsIgnoreCase("writeTally")) {
					
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							SwingAlert.showAlert(
								exFinal.getMessage(),
								UtilI18N.getText("WriteTallyFile"),
								1,
								4);
						}										
					});
				} else if (threadName.equalsIgnoreCase("writeRaw")) {
					
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							SwingAlert.showAlert(
								exFinal.getMessage(),
								UtilI18N.getText("WriteRawFile"),
								1,
								4);
						}										
					});
				}
				else
				{
					returnVal.printStackTrace();
				}					
			}
		}
	
		/**
		 * Vector allows duplicates, so registering a listener twice makes it receive each event
		 * twice; removal drops only the first occurrence.
		 */
		public synchronized void addDBEventListener(DBEventListener listener){
	  		dbListeners.addElement(listener);
	    }
	
		public synchronized void removeDBEventListener(DBEventListener listener){
	  	    dbListeners.removeElement(listener);
	    }
		
		/**
		 * Ignored while cancelled. The front listener's db runs twice: once directly on this
		 * thread, and again on the Swing thread together with ui through safeUI.
		 */
		public void dbClosed() {
			if (state==CANCELLED) return;
			dbClosedCount++;
			dbOpened=false;
			state=CLOSED;
			statusSupport.fireEnable(new StatusBarEvent(dbe,importingFile));
			for (int i=0; i<sysDBListeners.size(); i++) {
				EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
				if (listener!=null) {
					if (listenerToFront(listener)) {
						listener.db(CLOSED,dbOpened,dbOpenedCount,dbClosedCount);
						safeUI(listener,CLOSED,dbOpened,dbOpenedCount,dbClosedCount);
					}
				}
			}
		}

		/**
		 * Refreshes all six record counts before notifying. dbOpened is still true here, so each
		 * direct query is passed false. A failed query leaves its count at -1.
		 */
		public void dbClosing() {
			if (state==CANCELLED) return;
			state=CLOSING;
			//Get the current record counts
			if (parent!=null) {
				numUsers=parent.queryTypeDirect(USERS,null);
				numAccounts=parent.queryTypeDirect(ACCOUNTS,null);
				numPrinters=parent.queryTypeDirect(PRINTERS,null);
				numRaw=parent.queryTypeDirect(RAW_DATA,null);
				numTally=parent.queryTypeDirect(TALLIED_DATA,null);
				numAssocs=parent.queryTypeDirect(ASSOC,null);				
			}
			for (int i=0; i<sysDBListeners.size(); i++)
			{
				EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
				if (listener!=null)
				{
					if (listenerToFront(listener))
					{
						listener.db(CLOSING,dbOpened,dbOpenedCount,dbClosedCount);
						safeUI(listener,CLOSING,dbOpened,dbOpenedCount,dbClosedCount);
					}
				}
			}
		}

		/**
		 * Ignored while cancelled; otherwise it marks the database open, counts the open and
		 * notifies the front listener directly and through safeUI.
		 */
		public void dbOpened() {
			if (state==CANCELLED) return;
			dbOpened=true;
			dbOpenedCount++;
			state=OPENED;
			for (int i=0; i<sysDBListeners.size(); i++)
			{
				EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
				if (listener!=null)
				{
					if (listenerToFront(listener))
					{
						listener.db(OPENED,dbOpened,dbOpenedCount,dbClosedCount);
						safeUI(listener,OPENED,dbOpened,dbOpenedCount,dbClosedCount);
					}
				}
			}
			
		}

		/**
		 * Ignored while cancelled; it records OPENING and notifies the front listener directly and
		 * through safeUI.
		 */
		public void dbOpening() {
			if (state==CANCELLED) return;
			state=OPENING;
			for (int i=0; i<sysDBListeners.size(); i++)
			{
				EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
				if (listener!=null)
				{
					if (listenerToFront(listener))
					{
						listener.db(OPENING,dbOpened,dbOpenedCount,dbClosedCount);
						safeUI(listener,OPENING,dbOpened,dbOpenedCount,dbClosedCount);
					}
				}
			}
		}
		
		/**
		 * Captures the values at call time and later runs db and then ui on the Swing event
		 * thread, so the listener sees the state as it was when the callback fired.
		 */
		public void safeUI(final EASSystemDBListener l,final int dbState, final boolean opened,final int oCnt,final int cCnt) {
			final EASSystemDBListener listener=l;
			final boolean isOpened=opened;
			final int currentState=dbState;
			final int openedCount=oCnt;
			final int closedCount=cCnt;
			SwingUtilities.invokeLater(new Runnable()
			{
				public synchronized void run()
				{
					listener.db(currentState,isOpened,openedCount,closedCount);
					listener.ui(currentState,isOpened,openedCount,closedCount);
				}
			});
		}
		

		/**
		 * Stores the listener in the enclosing panel's single cancelListener field, replacing any
		 * earlier one. Removal clears it whatever listener is passed.
		 */
		public void addCancelListener(CancelListener listener)
		{
		    cancelListener = listener;
		}
		    
		public void removeCancelListener(CancelListener listener)
		{
		    cancelListener = null;
		}
	}
	
	/**
	 * Firing loops iterate this copy, so listeners added or removed during delivery do not disturb
	 * the loop.
	 */
	public synchronized Vector getDBListeners()	{
	
		return (Vector)dbListeners.clone();
	}

	public void removeThreadPoolListener()
	{
	}

	/**
	 * Every registered listener gets every record event and must filter by the event's type; null
	 * entries are skipped.
	 */
	private void fireRetrieveRecords(DBEvent event)
	{
		Vector listeners = null;
		synchronized(this)	{
			listeners = getDBListeners();
		}
		for (int x=0;x<listeners.size();x++)	{
			DBEventListener l = (DBEventListener)listeners.elementAt(x);
			if (l != null)
				l.returnDBRecords(event);
		}
	}
	
	/**
	 * Same delivery rule as fireRetrieveRecords, through returnDBIntVal.
	 */
	private void fireRetrieveInt(DBEvent event) {
		Vector listeners=null;
		synchronized (this) {
			listeners=getDBListeners();
		}
		for (int x=0; x<listeners.size(); x++) {
			DBEventListener l=(DBEventListener)listeners.elementAt(x);
			if (l!=null) {
				l.returnDBIntVal(event);
			}
			
		}	
	}
	
	/**
	 * Same delivery rule, through returnDBLongVal.
	 */
	private void fireRetrieveLong(DBEvent event) {
		Vector listeners=null;
		synchronized (this) {
			listeners=getDBListeners();
		}
		for (int x=0;x<listeners.size();x++) {
			DBEventListener l=(DBEventListener)listeners.elementAt(x);
			if (l != null) { 
				l.returnDBLongVal(event);
			}
		}
	}
	
	public static DbeBeanSym getBeanSym()
	{
		return dbe;
	}

	public static void removeDBEventListener(DBEventListener listener)
	{
		tpl.removeDBEventListener(listener);
	}

	public static void addDBEventListener(DBEventListener listener)
	{
		tpl.addDBEventListener(listener);
	}

	/**
	 * Appended without a duplicate check; only the entry that is the selected tab gets notified.
	 */
	public static void addSystemDBListener(EASSystemDBListener listener)
	{
		sysDBListeners.add(listener);
	}
	
	/**
	 * Import progress text takes precedence; the generic busy message shows only when no import is
	 * running.
	 */
	public void displayBusyMessage(StatusBar2 bar) {
		if (!sendImportMsg(bar)) //do not overwrite the display!!!
			bar.reportStatus(new StatusBarEvent(this,UtilI18N.getText("Msg.AccessingDatabase")));
	}
	
	/**
	 * Builds the status line from the shared counts. For PRINTERS with 12 printers, the line is
	 * the total label, 12, then the available-space label and 987 with the printer label. Raw and
	 * tally types show both counts and no space figure, and ASSOC shows only its count followed by
	 * a trailing space.
	 */
	public void displayNumTypes(int type, StatusBar2 bar) { //special utility method
		int num=-1;
		int num2=-1;
		int max=MAX_ACCOUNTS;
		String s1=null;
		String s2=null;		
		
		if ( type == USERS ) {
			num = numUsers;
			s1 = UtilI18N.getText("TotUser"); // "Total number of users: ";
			s2 = UtilI18N.getText("LCUsers");
			max = MAX_USERS;
		} else if (type == ACCOUNTS ) {
			num = numAccounts;
			s1 = UtilI18N.getText("TotAccounts");//"Total number of accounts: ";
			s2 = UtilI18N.getText("LCAcct");
			max = MAX_ACCOUNTS;
		} else if ( type == PRINTERS ) {
			num = numPrinters;
			s1 = UtilI18N.getText("TotPrinter"); //"Total number of printers: ";
			s2 = UtilI18N.getText("LCPrinter");
			max = MAX_PRINTERS;
		} else if ((type == RAW_DATA) || (type == TALLIED_DATA)) {
			num = numRaw;
			num2 = numTally;
			s1 = UtilI18N.getText("TotRaw");
			s2 = UtilI18N.getText("TotTally");
			max = -1;
		} else if ( type == ASSOC) {
			num = numAssocs;
			num2 = -1;
			s1 = UtilI18N.getText("TotAssoc"); //"Total number of associations: ";
			s2 = UtilI18N.getText("DBDefined");
		}
		if (bar!=null) {
			StringBuffer sb=new StringBuffer(s1).append(" ").append(num);
			if (num2!=-1) {
				sb.append("; ").append(s2).append(" ").append(num2);
			}
			if ( ((type != RAW_DATA)&&(type!=TALLIED_DATA)) && (type != ASSOC) ) {
				sb.append("; ").append(UtilI18N.getText("AvailSpace")); //"Available space: ";
				sb.append(" ").append(max - num).append(" ").append(s2);
			}
			if (type==ASSOC) {
				sb.append(" ");
			}
			bar.reportStatus(new StatusBarEvent(bar,sb.toString()));
		}
	}

	public static synchronized int getCurrentDBState()
	{
		return state;
	}
	
	/**
	 * Busy when the pool checks say so for the given state, or whenever the shared state is
	 * OPENED, whatever state was passed in.
	 */
	public static synchronized boolean dbBusy(int dbState) 
	{
		if (dbUIBusy(dbState)) {
			return true;
		}
		if (state == OPENED) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * CANCELLED is never busy, and no idle workers means busy. OPENING is always busy, and CLOSING
	 * or CLOSED are busy while fewer than MAX_THREADS - 1 workers are idle. Example: CLOSED with 3
	 * idle is busy; with 4 idle it is not.
	 */
	public static synchronized boolean dbUIBusy(int dbState) 
	{
		int idle=pool.getIdleWorkers().getSize();
	
		if (dbState == CANCELLED) {
			return false;
		} 			
		if (idle == 0) {
			return true;	
		} else	if ( (dbState==OPENING) ||
             	((dbState==CLOSING)&&(idle<(MAX_THREADS - 1))) ||
             	((dbState==CLOSED)&&(idle<(MAX_THREADS - 1))) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each call while importing shows five more dots than the last: none, then 5, then 10. It
	 * returns true so callers leave that message in place.
	 */
	public boolean sendImportMsg(StatusBar2 bar) {
		if (getFileImport()) {
			StringBuffer msg=new StringBuffer(UtilI18N.getText("Title.ImportFile")).append(" ");
			for (int i=0; i<importCount; i++) {
				msg.append(".");
			}
			bar.reportStatus(new StatusBarEvent(this,msg.toString()));
			importCount+=5;
			return true;
		}	
		return false;
	}
		
	/**
	 * Does nothing until listenerToFront has found and cached the tabbed pane.
	 */
	public static void enableTabs(boolean enable)
	{
		if (tp!=null) {
			Component c[] = tp.getComponents();
			for (int i = 0; i < c.length; i++) {
				tp.setEnabledAt(i, enable);
			}
		}
	}
		
	/** Queries the record count of the given type directly; returns -1 on failure. */
	public int queryTypeDirect(int type, StatusBar2 bar) {
		// The engine is passed the negation of dbOpened. An unrecognized type returns -1 without a
		// query. The optional bar display reads the shared counts, which this method does not
		// update, so it may not show the value just fetched.
		int num=-1;
		try	{
			if ( type == USERS ) {
				num = getBeanSym().getNumUsersDirect(!dbOpened);
			} else if ( type == ACCOUNTS ) {
				num = getBeanSym().getNumAccountsDirect(!dbOpened);
			} else if ( type == PRINTERS ) {
				num = getBeanSym().getNumPrintersDirect(!dbOpened);
			} else if ( type == RAW_DATA ) {
				num = getBeanSym().getNumRawDirect(!dbOpened);
			} else if ( type == TALLIED_DATA ) {
				num = getBeanSym().getNumTallyDBDirect(!dbOpened);
			} else if ( type == ASSOC ) {
				num = getBeanSym().getNumAuthsDirect(!dbOpened);
			}
			if (bar!=null) {
				displayNumTypes(type,bar);
			}
		} catch (Exception e)	{ 
			num=-1;
		}
		return num;
	}


	/**
	 * After any mouse release, the front listener gets a UI refresh with state UNKNOWN and the
	 * current open flag and counts.
	 */
	public void mouseReleased(MouseEvent me)
	{
		for (int i=0; i<sysDBListeners.size(); i++)
		{
			EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
			if (listener!=null) {
				if (listenerToFront(listener)) {
					tpl.safeUI(listener,UNKNOWN, dbOpened, dbOpenedCount, dbClosedCount);
				}
			}
		}		
	}
	
	public void mousePressed(MouseEvent me) {
	    //Do nothing.   
	}
	
	public void	mouseClicked(MouseEvent me) { 
	    //Do nothing.   
	}
	
	public void	mouseExited(MouseEvent me) { 
	    //Do nothing.   
	}
	
	public void	mouseEntered(MouseEvent me) 	{ 
	    //Do nothing.   
	}
	
	/**
	 * Same refresh as mouseReleased, after any key release.
	 */
	public void keyReleased(KeyEvent ke) {
		for (int i=0; i<sysDBListeners.size(); i++)
		{
			EASSystemDBListener listener=(EASSystemDBListener)sysDBListeners.elementAt(i);
			if (listener!=null) {
				if (listenerToFront(listener)) {
					tpl.safeUI(listener,UNKNOWN, dbOpened, dbOpenedCount, dbClosedCount);
				}
			}
		}		
	}
	
	public void	keyPressed(KeyEvent ke) {
		//Do nothing.
	}
	
	public void	keyTyped(KeyEvent ke) {
		//Do nothing.
	}
	
    // CancelListener implementation
    public boolean			isCancelled()
    {
		if (state==CANCELLED) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Reports the cancel, disables the status bar and passes the event to the engine before
     * marking the state CANCELLED. From then on lifecycle callbacks are ignored, and cancelOut
     * runs once the pool drains.
     */
    public synchronized void		cancel(CancelEvent ce)
    {
		if (spew != null) {System.out.println("!!! GOT CANCEL EVENT !!!");}
		statusSupport.fireReportStatus(new StatusBarEvent(dbe,UtilI18N.getText("Cancelling...")));
		statusSupport.fireEnable(new StatusBarEvent(dbe,false));
		dbe.cancel(ce);
		state=CANCELLED;
    }

    /** 
     * Returns the shared status bar producer support.
     */
    public StatusBarProducerSupport getSupport()
    {
    	return statusSupport;
    }
    
    /**
     * Each concrete panel shows or hides its own content here.
     */
    public abstract void validateDisplay(boolean visible);
	    
    /**
     * The import dialog is held in a static field, so every panel reads and replaces the same one.
     */
    public ImportLegacyDialog getImportDialog() {
    	return importDialog;
    }
    
    public void setImportDialog(ImportLegacyDialog dialog) {
    	importDialog=dialog;
    }
    
}
