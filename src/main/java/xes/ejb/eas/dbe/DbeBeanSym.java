package xes.ejb.eas.dbe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import xes.eas.dbe.JDBEngine;
import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.HttpResponse;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.thread.ThreadPool;
import xes.javalib.thread.ThreadPoolListener;
import xes.javalib.window.StatusBar2;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.StatusBarEvent;

/**
 * The database bean. Every request is queued as a task on its ThreadPool. A task sleeps until its
 * delay has passed since it was queued, waits until every request submitted before it has
 * finished, does its work (opening a connection for itself, without events, when the database is
 * not open), commits it, and reports the result to the ThreadPoolListener under its method name,
 * on the worker thread.
 */
public class DbeBeanSym implements CancelListener
{
	/** The tallied media types, in the order of TallyPJAPK's media and TallyPJA's area columns. */
	public static final String MEDIA_TYPES[]={"BOND","VELLUM","FILM","PRESENTATION_360","PRESENTATION_720",
		"PRODUCTION_360","REINFORCED_PAPER_360","WHITE_MATTE_FILM_360","BACKLIT_FILM_360/720","BACKLIT_FILM_360",
		"BACKLIT_FILM_720","LINE_ART_PAPER_360","90_GM_HIGH_WHITE_360","160_GM_PRESENTATION_360","POLY_CLOTH_360",
		"POLY_CANVAS_360","PSV_360","PHOTOGLOSSY_PAPER_360","90_GM_GA_PAPER_360","OUTDOOR_PAPER_360","DISPLAY_PAPER_720"};
	private static final String MEDIA_COLUMNS[]={"BOND","VELLUM","FILM","PRES_360","PRES_720",
		"PROD_360","REINFORCED_PAPER_360","WHITE_MATTE_FILM_360","BACKLIT_FILM","BACKLIT_FILM_360",
		"BACKLIT_FILM_720","LINE_ART_360","GM90_HIGH_WHITE","GM160_PRES_360","POLY_CLOTH_360",
		"POLY_CANVAS_360","PSV_360","PHOTO_GLOSSY_360","GM_GA_PAPER_360","OUTDOOR_PAPER_360","DISPLAY_PAPER_720"};

	private static final String ACCOUNTS_DDL="ACCOUNT_ID VARCHAR(32) PRIMARY KEY, CREATION_DATE TIMESTAMP";
	private static final String USERS_DDL="USER_ID VARCHAR(32) PRIMARY KEY, ADDITION_DATE TIMESTAMP";
	private static final String PRINTER_COLUMNS="PRINTER_OID,PRINTER_NAME,PRINTER_DESC,PRINTER_IP,EDIT_DATE,CONFIG_DATE,"
		+"AUTH_DATE,LAST_DATA_DATE,NEEDS_CONFIG,NEEDS_JOBOPTS,NEEDS_AUTH,NEEDS_PURGE";
	private static final String PRINTERS_DDL="PRINTER_OID BIGINT PRIMARY KEY, PRINTER_NAME VARCHAR(48), PRINTER_DESC VARCHAR(80), "
		+"PRINTER_IP VARCHAR(64), EDIT_DATE TIMESTAMP, CONFIG_DATE TIMESTAMP, AUTH_DATE TIMESTAMP, LAST_DATA_DATE TIMESTAMP, "
		+"NEEDS_CONFIG BOOLEAN, NEEDS_JOBOPTS BOOLEAN, NEEDS_AUTH BOOLEAN, NEEDS_PURGE BOOLEAN";
	private static final String AUTH_DDL="AUTH_OID BIGINT PRIMARY KEY, PRINTER_NAME VARCHAR(48), ACCOUNT_ID VARCHAR(32), "
		+"USER_ID VARCHAR(32), PRINTER_NOTE BOOLEAN";
	private static final String JOBOPT_COLUMNS="REC_OID,PRINTER_ID,RAW_KEEP_INT,MAX_LOG,COMP_ST,COMP_TIME,FIN_DAT,HALT,"
		+"IMG_DEST,JOB_SETS,SCAN_IMG,MEDIA_OVHD";
	private static final String JOBOPT_DDL="REC_OID BIGINT PRIMARY KEY, PRINTER_ID VARCHAR(48), RAW_KEEP_INT INT, MAX_LOG INT, "
		+"COMP_ST BOOLEAN, COMP_TIME BOOLEAN, FIN_DAT BOOLEAN, HALT BOOLEAN, IMG_DEST BOOLEAN, JOB_SETS BOOLEAN, "
		+"SCAN_IMG BOOLEAN, MEDIA_OVHD BOOLEAN";
	private static final String RAW_COLUMNS="REC_OID,PRINTER_NAME,ACCOUNT_ID,USER_ID,JOB_NAME,JOB_ID,JOB_TYPE,JOB_STATE,"
		+"JOB_SETS,COMP_TIME,MEDIA_TYPE,MEDIA_WIDTH,MEDIA_LENGTH,MEDIA_SQ_AREA,MEDIA_SHEETS,SCAN_TIME,SCAN_FILE_SIZE,"
		+"SCAN_WIDTH,SCAN_LENGTH,NET_DEST,SCAN_COUNT,FINISHER,TIME_STAMP";
	/** TALLIED is set once the job is counted in TallyPJA, so tallying again does not count it twice. */
	private static final String RAW_DDL="REC_OID BIGINT PRIMARY KEY, PRINTER_NAME VARCHAR(48), ACCOUNT_ID VARCHAR(80), "
		+"USER_ID VARCHAR(80), JOB_NAME VARCHAR(1024), JOB_ID VARCHAR(1024), JOB_TYPE VARCHAR(1024), JOB_STATE VARCHAR(1024), "
		+"JOB_SETS INT, COMP_TIME VARCHAR(32), MEDIA_TYPE VARCHAR(1024), MEDIA_WIDTH INT, MEDIA_LENGTH INT, "
		+"MEDIA_SQ_AREA BIGINT, MEDIA_SHEETS INT, SCAN_TIME BIGINT, SCAN_FILE_SIZE BIGINT, SCAN_WIDTH BIGINT, "
		+"SCAN_LENGTH BIGINT, NET_DEST VARCHAR(1024), SCAN_COUNT INT, FINISHER VARCHAR(1024), TIME_STAMP TIMESTAMP, "
		+"TALLIED BOOLEAN DEFAULT FALSE NOT NULL";
	private static final String MEDIA_COLUMNS_RAW="REC_OID,PRINTER_NAME,ACCOUNT_ID,USER_ID,MEDIA_TYPE,MEDIA_WIDTH,"
		+"MEDIA_LENGTH,MEDIA_SQ_AREA,MEDIA_SHEETS,TIME_STAMP";
	private static final String MEDIA_DDL="REC_OID BIGINT, PRINTER_NAME VARCHAR(48), ACCOUNT_ID VARCHAR(80), USER_ID VARCHAR(80), "
		+"MEDIA_TYPE VARCHAR(1024), MEDIA_WIDTH INT, MEDIA_LENGTH INT, MEDIA_SQ_AREA BIGINT, MEDIA_SHEETS INT, TIME_STAMP TIMESTAMP";
	private static final String SCAN_COLUMNS="REC_OID,SCAN_TIME,SCAN_FILE_SIZE,SCAN_WIDTH,SCAN_LENGTH,SCAN_COUNT,TIME_STAMP";
	private static final String SCAN_DDL="REC_OID BIGINT, SCAN_TIME BIGINT, SCAN_FILE_SIZE BIGINT, SCAN_WIDTH BIGINT, "
		+"SCAN_LENGTH BIGINT, SCAN_COUNT INT, TIME_STAMP TIMESTAMP";
	private static final String NET_COLUMNS="REC_OID,NET_DEST,NET_COUNT,TIME_STAMP";
	private static final String NET_DDL="REC_OID BIGINT, NET_DEST VARCHAR(1024), NET_COUNT INT, TIME_STAMP TIMESTAMP";
	private static final String TALLY_COLUMNS="REC_OID,PRINTER_ID,ACCOUNT_ID,USER_ID,"+String.join(",",MEDIA_COLUMNS)
		+",SCAN_TIME,SCAN_FILE_SIZE,SCAN_COUNT,TIME_STAMP";
	private static final String TALLY_DDL="REC_OID BIGINT PRIMARY KEY, PRINTER_ID VARCHAR(48), ACCOUNT_ID VARCHAR(80), "
		+"USER_ID VARCHAR(80), "+String.join(" BIGINT, ",MEDIA_COLUMNS)+" BIGINT, SCAN_TIME BIGINT, SCAN_FILE_SIZE BIGINT, "
		+"SCAN_COUNT BIGINT, TIME_STAMP TIMESTAMP";
	private static final String RAW_TABLES[]={"RAWPJA","RAWMEDIAPJA","RAWSCANPJA","RAWNETPJA"};

	private static final int PORT=80;
	private static final String JOB_OPTS_ID="forRawKeep";
	private static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";
	private static final long NAV=JDBEngine.NAV_INCREMENT;
	private static String spew=System.getProperty("app.spew");

	// Cancel state of all tasks; guarded by active.
	private static final HashSet active=new HashSet();
	private static boolean cancelled=false;

	private ThreadPool pool;
	private ThreadPoolListener listener=null;
	private JDBEngine engine;
	private StatusBar2 statusBar=null;
	private final ReentrantLock dbLock=new ReentrantLock();
	// Submission order: tickets are handed out at submit time and served in turn.
	private final Object turnLock=new Object();
	private long nextTicket=0l;
	private long serving=0l;
	private final HashSet finishedTickets=new HashSet();
	private long rawPos=0l;
	private long tallyPos=0l;

	public DbeBeanSym(int maxThreads) throws Exception
	{
		engine=new JDBEngine();
		pool=new ThreadPool(maxThreads);
	}

	public void setThreadPoolListener(ThreadPoolListener l)
	{
		listener=l;
		pool.setThreadPoolListener(l);
	}

	public ThreadPool getThreadPool()
	{
		return pool;
	}

	public JDBEngine getEngine()
	{
		return engine;
	}

	public boolean isOpened()
	{
		return engine.isOpen();
	}

	public void setStatusBar(StatusBar2 bar)
	{
		statusBar=bar;
	}

	/** Sets or clears the cancel flag; while set, tasks report InterruptedException instead of working. */
	public static void cancel(boolean state)
	{
		synchronized (active) {
			cancelled=state;
		}
	}

	/** Cancels: running tasks stop waiting, printer requests end, queued tasks skip, until cancel(false). */
	public void cancel(CancelEvent ce)
	{
		synchronized (active) {
			cancelled=true;
			for (Iterator i=active.iterator(); i.hasNext();) {
				Task t=(Task)i.next();
				if (!t.working) t.thread.interrupt();
				else if (t.http!=null) t.http.abort();
			}
		}
	}

	// ---------------------------------------------------------------- tasks

	/** One queued request; toString() is its method name. */
	private abstract class Task implements Runnable
	{
		final String name;
		final long delay;
		final boolean needsDb;
		long ticket;
		long submitted;
		Thread thread=null;
		boolean working=false;	// in work(): not interrupted, the database must not see an interrupt
		JbaHttp http=null;	// the printer link in use; cancel() ends its request

		Task(String name, long delay)
		{
			this(name,delay,true);
		}

		Task(String name, long delay, boolean needsDb)
		{
			this.name=name;
			this.delay=delay;
			this.needsDb=needsDb;
		}

		/** A link to the printer for the work; once cancel was pressed the printer is not reached. */
		JbaHttp http(PrinterPK p) throws Exception
		{
			synchronized (active) {
				if (cancelled) throw new InterruptedException();
				return http=new JbaHttp(p.getPrinterIPAdd(),PORT);
			}
		}

		/** Does the work; the result is reported by report(). */
		abstract Object work() throws Exception;

		/** Collections and Longs are reported; null is not. */
		void report(Object result)
		{
			if (result instanceof Collection) {
				listener.exit(name,(Collection)result);
			} else if (result instanceof Long) {
				listener.exit(name,((Long)result).longValue());
			}
		}

		public void run()
		{
			try {
				synchronized (active) {
					thread=Thread.currentThread();
					active.add(this);
					if (cancelled) throw new InterruptedException();
				}
				long wait=submitted+delay-System.currentTimeMillis();
				if (wait>0) Thread.sleep(wait);
				awaitTurn(ticket);
				synchronized (active) {
					if (cancelled || Thread.interrupted()) throw new InterruptedException();
					working=true;
				}
				Object result=doWork(this);
				synchronized (active) {
					working=false;
					if (cancelled) throw new InterruptedException();
				}
				report(result);
			} catch (InterruptedException e) {
				if (spew!=null) System.err.println("DbeBeanSym "+name+" cancelled");
				listener.exit(name,new InterruptedException(),isOpened());
			} catch (Exception e) {
				if (spew!=null) System.err.println("DbeBeanSym "+name+" failed: "+e);
				// a task that fails once cancel was pressed reports the cancel
				listener.exit(name,cancelled ? new InterruptedException() : e,isOpened());
			} finally {
				synchronized (active) {
					active.remove(this);
				}
				Thread.interrupted();
				finishTurn(ticket);
			}
		}

		public String toString()
		{
			return name;
		}
	}

	private void submit(Task t)
	{
		synchronized (turnLock) {
			t.ticket=nextTicket++;
			t.submitted=System.currentTimeMillis();
			try {
				pool.execute(t);
			} catch (InterruptedException e) {
				finishTurn(t.ticket);
				listener.exit(t.name,e,isOpened());
			}
		}
	}

	private void awaitTurn(long ticket) throws InterruptedException
	{
		synchronized (turnLock) {
			while (serving!=ticket) {
				turnLock.wait();
			}
		}
	}

	private void finishTurn(long ticket)
	{
		synchronized (turnLock) {
			finishedTickets.add(Long.valueOf(ticket));
			while (finishedTickets.remove(Long.valueOf(serving))) {
				serving++;
			}
			turnLock.notifyAll();
		}
	}

	/**
	 * Runs the task's work under the database lock. A database task gets a connection of its own
	 * when none is open, and its changes are committed, or rolled back when it fails.
	 */
	private Object doWork(Task t) throws Exception
	{
		dbLock.lock();
		try {
			if (!t.needsDb) return t.work();
			boolean lazy=!engine.isOpen();
			if (lazy) engine.open();
			try {
				Object result=t.work();
				engine.commit();
				return result;
			} catch (Exception e) {
				engine.rollback();
				throw e;
			} finally {
				if (lazy) engine.closeDatabase();
			}
		} finally {
			dbLock.unlock();
		}
	}

	// ---------------------------------------------------------------- open, close, transactions

	private static void fire(Vector listeners, boolean opening, boolean done)
	{
		for (int i=0; i<listeners.size(); i++) {
			CloseDBListener l=(CloseDBListener)listeners.elementAt(i);
			if (opening) {
				if (done) l.dbOpened(); else l.dbOpening();
			} else {
				if (done) l.dbClosed(); else l.dbClosing();
			}
		}
	}

	/** dbOpening, open the connection, dbOpened. */
	public void openEASDatabase(Vector closeDBListeners, long delay)
	{
		final Vector v=new Vector(closeDBListeners);
		submit(new Task("openEASDatabase",delay,false) {
			Object work() throws Exception {
				fire(v,true,false);
				engine.open();
				fire(v,true,true);
				return null;
			}
		});
	}

	/** dbClosing while still open, commit and close, dbClosed. */
	public void closeEASDatabase(Vector closeDBListeners, long delay)
	{
		final Vector v=new Vector(closeDBListeners);
		submit(new Task("closeEASDatabase",delay,false) {
			Object work() throws Exception {
				fire(v,false,false);
				engine.closeDatabase();
				fire(v,false,true);
				return null;
			}
		});
	}

	/** The open events without opening: the UI is busy with other work. */
	public void disableNonDbUI(Vector closeDBListeners, long delay)
	{
		final Vector v=new Vector(closeDBListeners);
		submit(new Task("disableNonDbUI",delay,false) {
			Object work() throws Exception {
				fire(v,true,false);
				fire(v,true,true);
				return null;
			}
		});
	}

	/** The close events without closing. */
	public void enableNonDbUI(Vector closeDBListeners, long delay)
	{
		final Vector v=new Vector(closeDBListeners);
		submit(new Task("enableNonDbUI",delay,false) {
			Object work() throws Exception {
				fire(v,false,false);
				fire(v,false,true);
				return null;
			}
		});
	}

	public void commitTransaction(long delay)
	{
		submit(new Task("commitTransaction",delay) {
			Object work() throws Exception {
				engine.commit();
				return null;
			}
		});
	}

	public void rollbackTransaction(long delay)
	{
		submit(new Task("rollbackTransaction",delay) {
			Object work() throws Exception {
				engine.rollback();
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- counts, run on the caller's thread

	private int countDirect(String table) throws Exception
	{
		dbLock.lock();
		try {
			boolean lazy=!engine.isOpen();
			if (lazy) engine.open();
			try {
				return (int)queryLong("SELECT COUNT(*) FROM "+table);
			} finally {
				if (lazy) engine.closeDatabase();
			}
		} finally {
			dbLock.unlock();
		}
	}

	/** Counts on the open connection, or on one opened for the query. */
	public int getNumUsersDirect(boolean openIt) throws Exception
	{
		return countDirect("USERS");
	}

	public int getNumAccountsDirect(boolean openIt) throws Exception
	{
		return countDirect("ACCOUNTS");
	}

	public int getNumPrintersDirect(boolean openIt) throws Exception
	{
		return countDirect("PRINTERS");
	}

	public int getNumRawDirect(boolean openIt) throws Exception
	{
		return countDirect("RAWPJA");
	}

	public int getNumTallyDBDirect(boolean openIt) throws Exception
	{
		return countDirect("TALLYPJA");
	}

	public int getNumAuthsDirect(boolean openIt) throws Exception
	{
		return countDirect("AUTH");
	}

	// ---------------------------------------------------------------- SQL helpers

	private PreparedStatement prepare(String sql, Object params[]) throws SQLException
	{
		PreparedStatement ps=engine.getConnection().prepareStatement(sql);
		for (int i=0; i<params.length; i++) {
			ps.setObject(i+1,params[i]);
		}
		return ps;
	}

	private int update(String sql, Object... params) throws SQLException
	{
		PreparedStatement ps=prepare(sql,params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** The first column of the first row as a long; 0 when there is none or it is NULL. */
	private long queryLong(String sql, Object... params) throws SQLException
	{
		PreparedStatement ps=prepare(sql,params);
		try {
			ResultSet rs=ps.executeQuery();
			return rs.next() ? rs.getLong(1) : 0l;
		} finally {
			ps.close();
		}
	}

	/** The first column of every row. */
	private ArrayList queryStrings(String sql, Object... params) throws SQLException
	{
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare(sql,params);
		try {
			ResultSet rs=ps.executeQuery();
			while (rs.next()) list.add(rs.getString(1));
		} finally {
			ps.close();
		}
		return list;
	}

	private static Timestamp now()
	{
		return new Timestamp(System.currentTimeMillis());
	}

	private static String format(Timestamp ts)
	{
		return (ts==null) ? "" : new SimpleDateFormat(DATE_FORMAT).format(ts);
	}

	private void createTable(String table, String ddl, String indexColumn) throws SQLException
	{
		Connection c=engine.getConnection();
		ResultSet rs=c.getMetaData().getTables(null,null,table,null);
		boolean exists=rs.next();
		rs.close();
		if (!exists) {
			Statement st=c.createStatement();
			try {
				st.execute("CREATE CACHED TABLE "+table+" ("+ddl+")");
				if (indexColumn!=null) st.execute("CREATE INDEX "+table+"_IDX ON "+table+" ("+indexColumn+")");
			} finally {
				st.close();
			}
		}
	}

	/** A task creating a table unless it exists. */
	private void createTableTask(String name, final String table, final String ddl, final String indexColumn, long delay)
	{
		submit(new Task(name,delay) {
			Object work() throws Exception {
				createTable(table,ddl,indexColumn);
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- tables

	public void createAccountsDBTable(long delay)
	{
		createTableTask("createAccountsDBTable","ACCOUNTS",ACCOUNTS_DDL,null,delay);
	}

	public void createAuthDBTable(long delay)
	{
		createTableTask("createAuthDBTable","AUTH",AUTH_DDL,"ACCOUNT_ID",delay);
	}

	public void createUsersDBTable(long delay)
	{
		createTableTask("createUsersDBTable","USERS",USERS_DDL,null,delay);
	}

	public void createPrintersDBTable(long delay)
	{
		createTableTask("createPrintersDBTable","PRINTERS",PRINTERS_DDL,null,delay);
	}

	public void createRawDBTable(long delay)
	{
		createTableTask("createRawDBTable","RAWPJA",RAW_DDL,null,delay);
	}

	public void createRawMediaDBTable(long delay)
	{
		createTableTask("createRawMediaDBTable","RAWMEDIAPJA",MEDIA_DDL,"REC_OID",delay);
	}

	public void createRawScanDBTable(long delay)
	{
		createTableTask("createRawScanDBTable","RAWSCANPJA",SCAN_DDL,"REC_OID",delay);
	}

	public void createRawNetDBTable(long delay)
	{
		createTableTask("createRawNetDBTable","RAWNETPJA",NET_DDL,"REC_OID",delay);
	}

	public void createTallyDBTable(long delay)
	{
		createTableTask("createTallyDBTable","TALLYPJA",TALLY_DDL,null,delay);
	}

	public void createJobOptDBTable(long delay)
	{
		createTableTask("createJobOptDBTable","JOBOPT",JOBOPT_DDL,null,delay);
	}

	// ---------------------------------------------------------------- accounts and users

	public void getAllAccounts(long delay)
	{
		submit(new Task("getAllAccounts",delay) {
			Object work() throws Exception {
				ArrayList list=new ArrayList();
				PreparedStatement ps=prepare("SELECT ACCOUNT_ID,CREATION_DATE FROM ACCOUNTS ORDER BY ACCOUNT_ID",new Object[0]);
				ResultSet rs=ps.executeQuery();
				while (rs.next()) list.add(new AccountPK(rs.getString(1),format(rs.getTimestamp(2))));
				ps.close();
				return list;
			}
		});
	}

	public void getAllUsers(long delay)
	{
		submit(new Task("getAllUsers",delay) {
			Object work() throws Exception {
				ArrayList list=new ArrayList();
				PreparedStatement ps=prepare("SELECT USER_ID,ADDITION_DATE FROM USERS ORDER BY USER_ID",new Object[0]);
				ResultSet rs=ps.executeQuery();
				while (rs.next()) list.add(new UserPK(rs.getString(1),format(rs.getTimestamp(2))));
				ps.close();
				return list;
			}
		});
	}

	/** Inserts each id with the date now; returns the number inserted. */
	private long insertIds(String sql, List ids) throws SQLException
	{
		Timestamp now=now();
		for (int i=0; i<ids.size(); i++) {
			update(sql,ids.get(i),now);
		}
		return ids.size();
	}

	public void addMultipleAccounts(ArrayList ids, long delay)
	{
		final ArrayList l=new ArrayList(ids);
		submit(new Task("addMultipleAccounts",delay) {
			Object work() throws Exception {
				insertIds("INSERT INTO ACCOUNTS (ACCOUNT_ID,CREATION_DATE) VALUES (?,?)",l);
				return null;
			}
		});
	}

	public void addMultipleUsers(ArrayList ids, long delay)
	{
		final ArrayList l=new ArrayList(ids);
		submit(new Task("addMultipleUsers",delay) {
			Object work() throws Exception {
				insertIds("INSERT INTO USERS (USER_ID,ADDITION_DATE) VALUES (?,?)",l);
				return null;
			}
		});
	}

	/** As addMultipleUsers; reports the number inserted. */
	public void addImportedUsers(ArrayList ids, long delay)
	{
		final ArrayList l=new ArrayList(ids);
		submit(new Task("addImportedUsers",delay) {
			Object work() throws Exception {
				return Long.valueOf(insertIds("INSERT INTO USERS (USER_ID,ADDITION_DATE) VALUES (?,?)",l));
			}
		});
	}

	/** Deletes the accounts and their associations; their printers then need authorization. */
	public void deleteAccounts(ArrayList ids, long delay)
	{
		final ArrayList l=new ArrayList(ids);
		submit(new Task("deleteAccounts",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("DELETE FROM ACCOUNTS WHERE ACCOUNT_ID=?",l.get(i));
					update("UPDATE PRINTERS SET NEEDS_AUTH=TRUE WHERE PRINTER_NAME IN (SELECT PRINTER_NAME FROM AUTH WHERE ACCOUNT_ID=?)",l.get(i));
					update("DELETE FROM AUTH WHERE ACCOUNT_ID=?",l.get(i));
				}
				return null;
			}
		});
	}

	/** Deletes the users and their associations; their printers then need authorization. */
	public void deleteUsers(ArrayList ids, long delay)
	{
		final ArrayList l=new ArrayList(ids);
		submit(new Task("deleteUsers",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("DELETE FROM USERS WHERE USER_ID=?",l.get(i));
					update("UPDATE PRINTERS SET NEEDS_AUTH=TRUE WHERE PRINTER_NAME IN (SELECT PRINTER_NAME FROM AUTH WHERE USER_ID=?)",l.get(i));
					update("DELETE FROM AUTH WHERE USER_ID=?",l.get(i));
				}
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- associations

	private ArrayList auths(String where, Object... params) throws SQLException
	{
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare("SELECT AUTH_OID,PRINTER_NAME,ACCOUNT_ID,USER_ID,PRINTER_NOTE FROM AUTH"+where
			+" ORDER BY AUTH_OID",params);
		ResultSet rs=ps.executeQuery();
		while (rs.next()) {
			list.add(new AuthPK(rs.getLong(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getBoolean(5)));
		}
		ps.close();
		return list;
	}

	private static String key(String printer, String account, String user)
	{
		return printer+"\u0000"+account+"\u0000"+user;
	}

	/**
	 * Associates every printer with every account and user given, except where already associated.
	 * New AUTH_OIDs follow the largest one. Returns the number of associations added.
	 */
	private long addGlobal(List printers, List accounts, List users) throws SQLException
	{
		HashSet existing=new HashSet();
		PreparedStatement ps=prepare("SELECT PRINTER_NAME,ACCOUNT_ID,USER_ID FROM AUTH",new Object[0]);
		ResultSet rs=ps.executeQuery();
		while (rs.next()) existing.add(key(rs.getString(1),rs.getString(2),rs.getString(3)));
		ps.close();
		long oid=queryLong("SELECT MAX(AUTH_OID) FROM AUTH");
		long added=0;
		ps=prepare("INSERT INTO AUTH (AUTH_OID,PRINTER_NAME,ACCOUNT_ID,USER_ID,PRINTER_NOTE) VALUES (?,?,?,?,FALSE)",new Object[0]);
		for (int p=0; p<printers.size(); p++) {
			for (int a=0; a<accounts.size(); a++) {
				for (int u=0; u<users.size(); u++) {
					String printer=(String)printers.get(p);
					String account=(String)accounts.get(a);
					String user=(String)users.get(u);
					if (existing.add(key(printer,account,user))) {
						ps.setLong(1,++oid);
						ps.setString(2,printer);
						ps.setString(3,account);
						ps.setString(4,user);
						ps.addBatch();
						added++;
					}
				}
			}
		}
		if (added>0) ps.executeBatch();
		ps.close();
		return added;
	}

	private ArrayList allPrinterNames() throws SQLException
	{
		return queryStrings("SELECT PRINTER_NAME FROM PRINTERS ORDER BY PRINTER_OID");
	}

	private ArrayList allAccountIds() throws SQLException
	{
		return queryStrings("SELECT ACCOUNT_ID FROM ACCOUNTS ORDER BY ACCOUNT_ID");
	}

	private ArrayList allUserIds() throws SQLException
	{
		return queryStrings("SELECT USER_ID FROM USERS ORDER BY USER_ID");
	}

	/** Every printer x the given accounts x every user; reports the number added. */
	public void addGlobalAccounts(ArrayList accounts, long delay)
	{
		final ArrayList l=new ArrayList(accounts);
		submit(new Task("addGlobalAccounts",delay) {
			Object work() throws Exception {
				return Long.valueOf(addGlobal(allPrinterNames(),l,allUserIds()));
			}
		});
	}

	/** Every printer x every account x the given users; reports the number added. */
	public void addGlobalUsers(ArrayList users, long delay)
	{
		final ArrayList l=new ArrayList(users);
		submit(new Task("addGlobalUsers",delay) {
			Object work() throws Exception {
				return Long.valueOf(addGlobal(allPrinterNames(),allAccountIds(),l));
			}
		});
	}

	/** As addGlobalUsers, without a report; the users need not be stored yet. */
	public void addImportedGlobalUsers(ArrayList users, long delay)
	{
		final ArrayList l=new ArrayList(users);
		submit(new Task("addImportedGlobalUsers",delay) {
			Object work() throws Exception {
				addGlobal(allPrinterNames(),allAccountIds(),l);
				return null;
			}
		});
	}

	private static ArrayList names(List printers)
	{
		ArrayList l=new ArrayList();
		for (int i=0; i<printers.size(); i++) {
			l.add(((PrinterPK)printers.get(i)).getPrinterName());
		}
		return l;
	}

	/** The given printers x every account x every user. */
	public void addGlobalPrinters(ArrayList printers, long delay)
	{
		final ArrayList l=names(printers);
		submit(new Task("addGlobalPrinters",delay) {
			Object work() throws Exception {
				addGlobal(l,allAccountIds(),allUserIds());
				return null;
			}
		});
	}

	/** As addGlobalPrinters; reports the number added. */
	public void addGlobalPrintersEvent(ArrayList printers, long delay)
	{
		final ArrayList l=names(printers);
		submit(new Task("addGlobalPrintersEvent",delay) {
			Object work() throws Exception {
				return Long.valueOf(addGlobal(l,allAccountIds(),allUserIds()));
			}
		});
	}

	/** Inserts the associations with the OIDs they carry. */
	public void addPrinterAssoc(ArrayList auths, long delay)
	{
		final ArrayList l=new ArrayList(auths);
		submit(new Task("addPrinterAssoc",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					AuthPK a=(AuthPK)l.get(i);
					update("INSERT INTO AUTH (AUTH_OID,PRINTER_NAME,ACCOUNT_ID,USER_ID,PRINTER_NOTE) VALUES (?,?,?,?,?)",
						Long.valueOf(a.getAuthOID()),a.getPrinterName(),a.getAccountId(),a.getUserId(),
						Boolean.valueOf(a.getPrinterNote()));
				}
				return null;
			}
		});
	}

	public void deleteAssoc(ArrayList auths, long delay)
	{
		final ArrayList l=new ArrayList(auths);
		submit(new Task("deleteAssoc",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("DELETE FROM AUTH WHERE AUTH_OID=?",Long.valueOf(((AuthPK)l.get(i)).getAuthOID()));
				}
				return null;
			}
		});
	}

	public void getAccountAssoc(long delay, final String printer, final String account)
	{
		submit(new Task("getAccountAssoc",delay) {
			Object work() throws Exception {
				return auths(" WHERE PRINTER_NAME=? AND ACCOUNT_ID=?",printer,account);
			}
		});
	}

	public void getThisAccountsAssoc(long delay, final String account)
	{
		submit(new Task("getThisAccountsAssoc",delay) {
			Object work() throws Exception {
				return auths(" WHERE ACCOUNT_ID=?",account);
			}
		});
	}

	public void getMultAccountsFromAuth(long delay, ArrayList accounts)
	{
		final ArrayList l=new ArrayList(accounts);
		submit(new Task("getMultAccountsFromAuth",delay) {
			Object work() throws Exception {
				ArrayList list=new ArrayList();
				for (int i=0; i<l.size(); i++) {
					list.addAll(auths(" WHERE ACCOUNT_ID=?",l.get(i)));
				}
				return list;
			}
		});
	}

	public void getAccountsFromAuth(long delay, final String printer)
	{
		submit(new Task("getAccountsFromAuth",delay) {
			Object work() throws Exception {
				return auths(" WHERE PRINTER_NAME=?",printer);
			}
		});
	}

	public void getNumAuths(long delay)
	{
		submit(new Task("getNumAuths",delay) {
			Object work() throws Exception {
				return Long.valueOf(queryLong("SELECT COUNT(*) FROM AUTH"));
			}
		});
	}

	public void getMaxAssocOID(long delay)
	{
		submit(new Task("getMaxAssocOID",delay) {
			Object work() throws Exception {
				return Long.valueOf(queryLong("SELECT MAX(AUTH_OID) FROM AUTH"));
			}
		});
	}

	// ---------------------------------------------------------------- printers

	private ArrayList printers(String where, Object... params) throws SQLException
	{
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare("SELECT "+PRINTER_COLUMNS+" FROM PRINTERS"+where+" ORDER BY PRINTER_OID",params);
		ResultSet rs=ps.executeQuery();
		while (rs.next()) {
			PrinterPK p=new PrinterPK();
			p.setPrinterOID(rs.getLong(1));
			p.setPrinterName(rs.getString(2));
			p.setPrinterDesc(rs.getString(3));
			p.setPrinterIPAddress(rs.getString(4));
			p.setEditDate(format(rs.getTimestamp(5)));
			p.setConfigDate(rs.getTimestamp(6));
			p.setAuthDate(rs.getTimestamp(7));
			p.setLastDataDate(rs.getTimestamp(8));
			p.setNeedsConfig(rs.getBoolean(9));
			p.setNeedsJobOpts(rs.getBoolean(10));
			p.setNeedsAuth(rs.getBoolean(11));
			p.setNeedsPurge(rs.getBoolean(12));
			list.add(p);
		}
		ps.close();
		return list;
	}

	/** A task reporting the printers selected by where. */
	private void printersTask(String name, long delay, final String where, final Object... params)
	{
		submit(new Task(name,delay) {
			Object work() throws Exception {
				return printers(where,params);
			}
		});
	}

	public void getAllPrinters(long delay)
	{
		printersTask("getAllPrinters",delay,"");
	}

	/** The printers validated as doing job accounting. */
	public void getAllVerifiedPrinters(long delay)
	{
		printersTask("getAllVerifiedPrinters",delay," WHERE NEEDS_CONFIG=FALSE");
	}

	public void getPrintersThatNeedPurge(long delay)
	{
		printersTask("getPrintersThatNeedPurge",delay," WHERE NEEDS_PURGE=TRUE");
	}

	public void getPrintersThatNeedAuth(long delay)
	{
		printersTask("getPrintersThatNeedAuth",delay," WHERE NEEDS_AUTH=TRUE");
	}

	/** Printers of that name, in any case; none means the name is free. */
	public void searchForPrinterByName(long delay, String name)
	{
		printersTask("searchForPrinterByName",delay," WHERE UPPER(PRINTER_NAME)=UPPER(?)",name);
	}

	public void searchForPrinterByIPAdd(long delay, String ip)
	{
		printersTask("searchForPrinterByIPAdd",delay," WHERE UPPER(PRINTER_IP)=UPPER(?)",ip);
	}

	public void getMaxPrtOID(long delay)
	{
		submit(new Task("getMaxPrtOID",delay) {
			Object work() throws Exception {
				return Long.valueOf(queryLong("SELECT MAX(PRINTER_OID) FROM PRINTERS"));
			}
		});
	}

	/** Inserts the printers, edited now. */
	public void addMultiplePrinters(ArrayList printers, long delay)
	{
		final ArrayList l=new ArrayList(printers);
		submit(new Task("addMultiplePrinters",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					PrinterPK p=(PrinterPK)l.get(i);
					update("INSERT INTO PRINTERS ("+PRINTER_COLUMNS+") VALUES (?,?,?,?,?,NULL,NULL,NULL,?,?,?,?)",
						Long.valueOf(p.getPrinterOID()),p.getPrinterName(),p.getPrinterDesc(),p.getPrinterIPAdd(),now(),
						Boolean.valueOf(p.getNeedsConfig()),Boolean.valueOf(p.getNeedsJobOpts()),
						Boolean.valueOf(p.getNeedsAuth()),Boolean.valueOf(p.getNeedsPurge()));
				}
				return null;
			}
		});
	}

	/** Stores name, address and description of the printer found by its old address; a new name is also given to its associations. */
	public void editPrinters(ArrayList edits, long delay)
	{
		final ArrayList l=new ArrayList(edits);
		submit(new Task("editPrinters",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					editPrntPK e=(editPrntPK)l.get(i);
					update("UPDATE PRINTERS SET PRINTER_NAME=?,PRINTER_IP=?,PRINTER_DESC=?,EDIT_DATE=? WHERE PRINTER_IP=?",
						e.getNewName(),e.getNewIPAdd(),e.getPrinterDesc(),now(),e.getOldIPAdd());
					if (e.getNameChange()) {
						update("UPDATE AUTH SET PRINTER_NAME=? WHERE PRINTER_NAME=?",e.getNewName(),e.getOldName());
					}
				}
				return null;
			}
		});
	}

	/** Deletes the printers (by name) and their associations. */
	public void deletePrinters(ArrayList names, long delay)
	{
		final ArrayList l=new ArrayList(names);
		submit(new Task("deletePrinters",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("DELETE FROM PRINTERS WHERE PRINTER_NAME=?",l.get(i));
					update("DELETE FROM AUTH WHERE PRINTER_NAME=?",l.get(i));
				}
				return null;
			}
		});
	}

	/** A task setting one flag column of each printer from its PK. */
	private void printerFlagTask(String name, long delay, ArrayList printers, final String column)
	{
		final ArrayList l=new ArrayList(printers);
		submit(new Task(name,delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					PrinterPK p=(PrinterPK)l.get(i);
					boolean value;
					if (column.equals("NEEDS_CONFIG")) value=p.getNeedsConfig();
					else if (column.equals("NEEDS_JOBOPTS")) value=p.getNeedsJobOpts();
					else if (column.equals("NEEDS_AUTH")) value=p.getNeedsAuth();
					else value=p.getNeedsPurge();
					update("UPDATE PRINTERS SET "+column+"=? WHERE PRINTER_NAME=?",Boolean.valueOf(value),p.getPrinterName());
					if (column.equals("NEEDS_AUTH")) {
						update("UPDATE AUTH SET PRINTER_NOTE=? WHERE PRINTER_NAME=?",Boolean.valueOf(!value),p.getPrinterName());
					}
				}
				return null;
			}
		});
	}

	public void setPrinterConfig(ArrayList printers, long delay)
	{
		printerFlagTask("setPrinterConfig",delay,printers,"NEEDS_CONFIG");
	}

	public void setPrinterJobOptState(ArrayList printers, long delay)
	{
		printerFlagTask("setPrinterJobOptState",delay,printers,"NEEDS_JOBOPTS");
	}

	/** NEEDS_AUTH from the PKs; the printer's associations are marked sent when it is false. */
	public void setPrinterAuth(ArrayList printers, long delay)
	{
		printerFlagTask("setPrinterAuth",delay,printers,"NEEDS_AUTH");
	}

	public void setPrinterPurge(ArrayList printers, long delay)
	{
		printerFlagTask("setPrinterPurge",delay,printers,"NEEDS_PURGE");
	}

	/** After a successful push: NEEDS_AUTH false and the printer's associations marked sent. */
	public void clearPrinterAuth(ArrayList printers, long delay)
	{
		final ArrayList l=names(printers);
		submit(new Task("clearPrinterAuth",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("UPDATE PRINTERS SET NEEDS_AUTH=FALSE WHERE PRINTER_NAME=?",l.get(i));
					update("UPDATE AUTH SET PRINTER_NOTE=TRUE WHERE PRINTER_NAME=?",l.get(i));
				}
				return null;
			}
		});
	}

	public void setPrinterAuthDate(ArrayList printers, long delay)
	{
		final ArrayList l=names(printers);
		submit(new Task("setPrinterAuthDate",delay) {
			Object work() throws Exception {
				Timestamp now=now();
				for (int i=0; i<l.size(); i++) {
					update("UPDATE PRINTERS SET AUTH_DATE=? WHERE PRINTER_NAME=?",now,l.get(i));
				}
				return null;
			}
		});
	}

	/** Asks each printer whether it does job accounting; needsConfig is set when it does not or cannot be asked. */
	public void validateJbaAccounting(ArrayList printers, long delay)
	{
		final ArrayList l=new ArrayList(printers);
		submit(new Task("validateJbaAccounting",delay,false) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					PrinterPK p=(PrinterPK)l.get(i);
					boolean accounting=false;
					try {
						accounting=http(p).isJbaAccounting();
					} catch (HttpJbaException e) {
						if (spew!=null) System.err.println("validateJbaAccounting "+p.getPrinterName()+": "+e.getMessage());
					}
					p.setNeedsConfig(!accounting);
				}
				return l;
			}
		});
	}

	private static String onOff(boolean b)
	{
		return b ? "on" : "off";
	}

	/**
	 * Sends the stored job options to each printer. Reports the printers that refused them or could
	 * not be reached, with needsJobOpts set; the others get CONFIG_DATE now and NEEDS_JOBOPTS false.
	 */
	public void setPrinterConfiguration(ArrayList printers, long delay)
	{
		final ArrayList l=new ArrayList(printers);
		submit(new Task("setPrinterConfiguration",delay) {
			Object work() throws Exception {
				ArrayList opts=jobOptions(" WHERE PRINTER_ID=?",JOB_OPTS_ID);
				HttpResponse config=null;
				if (opts.size()>0) {
					JobOptPK o=(JobOptPK)opts.get(0);
					config=new HttpResponse();
					config.addData("accounting-maximum-log-entry="+o.getMaxLog());
					config.addData("accounting-track-finishing="+onOff(o.getFinDat()));
					config.addData("accounting-track-completion-time="+onOff(o.getCompTime()));
					config.addData("accounting-track-completion-state="+onOff(o.getCompSt()));
					config.addData("accounting-track-sets="+onOff(o.getJobSets()));
					config.addData("accounting-track-scan-count="+onOff(o.getScanImg()));
					config.addData("accounting-track-scan-destination="+onOff(o.getImgDest()));
					config.addData("accounting-halt-when-full="+onOff(o.getHalt()));
				}
				ArrayList failed=new ArrayList();
				Timestamp now=now();
				for (int i=0; i<l.size(); i++) {
					PrinterPK p=(PrinterPK)l.get(i);
					boolean sent=false;
					if (config!=null) {
						try {
							sent=http(p).setConfiguration(config);
						} catch (HttpJbaException e) {
							if (spew!=null) System.err.println("setPrinterConfiguration "+p.getPrinterName()+": "+e.getMessage());
						}
					}
					if (sent) {
						update("UPDATE PRINTERS SET CONFIG_DATE=?,NEEDS_JOBOPTS=FALSE WHERE PRINTER_NAME=?",now,p.getPrinterName());
					} else {
						p.setNeedsJobOpts(true);
						update("UPDATE PRINTERS SET NEEDS_JOBOPTS=TRUE WHERE PRINTER_NAME=?",p.getPrinterName());
						failed.add(p);
					}
				}
				return failed;
			}
		});
	}

	/** One authorization list per printer, every printer, from the associations; no printer is contacted. */
	public void setAuthToPrinters(long delay)
	{
		submit(new Task("setAuthToPrinters",delay) {
			Object work() throws Exception {
				LinkedHashMap lists=new LinkedHashMap();
				ArrayList all=printers("");
				for (int i=0; i<all.size(); i++) {
					PrinterPK p=(PrinterPK)all.get(i);
					lists.put(p.getPrinterName(),new JbaHttpUsersAccounts(p.getPrinterName(),p.getPrinterIPAdd()));
				}
				PreparedStatement ps=prepare("SELECT PRINTER_NAME,ACCOUNT_ID,USER_ID FROM AUTH ORDER BY ACCOUNT_ID,USER_ID",
					new Object[0]);
				ResultSet rs=ps.executeQuery();
				while (rs.next()) {
					JbaHttpUsersAccounts ua=(JbaHttpUsersAccounts)lists.get(rs.getString(1));
					if (ua!=null) ua.addAccountUser(rs.getString(2),rs.getString(3));
				}
				ps.close();
				return new ArrayList(lists.values());
			}
		});
	}

	// ---------------------------------------------------------------- job options

	private ArrayList jobOptions(String where, Object... params) throws SQLException
	{
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare("SELECT "+JOBOPT_COLUMNS+" FROM JOBOPT"+where+" ORDER BY REC_OID",params);
		ResultSet rs=ps.executeQuery();
		while (rs.next()) {
			JobOptPK o=new JobOptPK();
			o.setRecOID(rs.getLong(1));
			o.setPrinterId(rs.getString(2));
			o.setRawKeepInt(rs.getInt(3));
			o.setMaxLog(rs.getInt(4));
			o.setCompSt(rs.getBoolean(5));
			o.setCompTime(rs.getBoolean(6));
			o.setFinDat(rs.getBoolean(7));
			o.setHalt(rs.getBoolean(8));
			o.setImgDest(rs.getBoolean(9));
			o.setJobSets(rs.getBoolean(10));
			o.setScanImg(rs.getBoolean(11));
			o.setMediaOvhd(rs.getBoolean(12));
			list.add(o);
		}
		ps.close();
		return list;
	}

	public void getJobOptions(long delay)
	{
		submit(new Task("getJobOptions",delay) {
			Object work() throws Exception {
				return jobOptions("");
			}
		});
	}

	public void getJobOptMediaOvhdFromDB(long delay, final String printerId)
	{
		submit(new Task("getJobOptMediaOvhdFromDB",delay) {
			Object work() throws Exception {
				return jobOptions(" WHERE PRINTER_ID=?",printerId);
			}
		});
	}

	public void getMaxJobOptOID(long delay)
	{
		submit(new Task("getMaxJobOptOID",delay) {
			Object work() throws Exception {
				return Long.valueOf(queryLong("SELECT MAX(REC_OID) FROM JOBOPT"));
			}
		});
	}

	private static Object[] optionValues(JobOptPK o)
	{
		return new Object[] {Integer.valueOf(o.getRawKeepInt()),Integer.valueOf(o.getMaxLog()),Boolean.valueOf(o.getCompSt()),
			Boolean.valueOf(o.getCompTime()),Boolean.valueOf(o.getFinDat()),Boolean.valueOf(o.getHalt()),
			Boolean.valueOf(o.getImgDest()),Boolean.valueOf(o.getJobSets()),Boolean.valueOf(o.getScanImg()),
			Boolean.valueOf(o.getMediaOvhd()),o.getPrinterId()};
	}

	public void addJobOptions(ArrayList options, long delay)
	{
		final ArrayList l=new ArrayList(options);
		submit(new Task("addJobOptions",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					JobOptPK o=(JobOptPK)l.get(i);
					update("INSERT INTO JOBOPT (RAW_KEEP_INT,MAX_LOG,COMP_ST,COMP_TIME,FIN_DAT,HALT,IMG_DEST,JOB_SETS,SCAN_IMG,"
						+"MEDIA_OVHD,PRINTER_ID,REC_OID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
						append(optionValues(o),Long.valueOf(o.getRecOID())));
				}
				return null;
			}
		});
	}

	private static Object[] append(Object values[], Object last)
	{
		Object all[]=new Object[values.length+1];
		System.arraycopy(values,0,all,0,values.length);
		all[values.length]=last;
		return all;
	}

	/** Stores all options of the row with the PK's printer ID. */
	public void updateJobOptions(ArrayList options, long delay)
	{
		final ArrayList l=new ArrayList(options);
		submit(new Task("updateJobOptions",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					update("UPDATE JOBOPT SET RAW_KEEP_INT=?,MAX_LOG=?,COMP_ST=?,COMP_TIME=?,FIN_DAT=?,HALT=?,IMG_DEST=?,"
						+"JOB_SETS=?,SCAN_IMG=?,MEDIA_OVHD=? WHERE PRINTER_ID=?",optionValues((JobOptPK)l.get(i)));
				}
				return null;
			}
		});
	}

	public void updateJobOptionsKeepInterval(ArrayList options, long delay)
	{
		final ArrayList l=new ArrayList(options);
		submit(new Task("updateJobOptionsKeepInterval",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) {
					JobOptPK o=(JobOptPK)l.get(i);
					update("UPDATE JOBOPT SET RAW_KEEP_INT=? WHERE PRINTER_ID=?",Integer.valueOf(o.getRawKeepInt()),o.getPrinterId());
				}
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- raw data

	private static RawPJAPK readRaw(ResultSet rs) throws SQLException
	{
		RawPJAPK r=new RawPJAPK();
		r.setRecOID(rs.getLong(1));
		r.setPrinterName(rs.getString(2));
		r.setAccountID(rs.getString(3));
		r.setUserID(rs.getString(4));
		r.setJobName(rs.getString(5));
		r.setJobID(rs.getString(6));
		r.setJobType(rs.getString(7));
		r.setJobState(rs.getString(8));
		r.setJobSets(rs.getInt(9));
		r.setCompTime(rs.getString(10));
		r.setMediaType(rs.getString(11));
		r.setMediaWidth(rs.getInt(12));
		r.setMediaLength(rs.getInt(13));
		r.setMediaSqArea(rs.getLong(14));
		r.setMediaSheets(rs.getInt(15));
		r.setScanTime(rs.getLong(16));
		r.setScanFileSize(rs.getLong(17));
		r.setScanWidth(rs.getLong(18));
		r.setScanLength(rs.getLong(19));
		r.setNetDest(rs.getString(20));
		r.setScanCount(rs.getInt(21));
		r.setFinisher(rs.getString(22));
		r.setTimeStamp(rs.getTimestamp(23));
		return r;
	}

	private void insertRaw(RawPJAPK r) throws SQLException
	{
		update("INSERT INTO RAWPJA ("+RAW_COLUMNS+") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
			Long.valueOf(r.getRecOID()),r.getPrinterName(),r.getAccountId(),r.getUserId(),r.getJobName(),r.getJobID(),
			r.getJobType(),r.getJobState(),Integer.valueOf(r.getJobSets()),r.getCompTime(),r.getMediaType(),
			Integer.valueOf(r.getMediaWidth()),Integer.valueOf(r.getMediaLength()),Long.valueOf(r.getMediaSqArea()),
			Integer.valueOf(r.getMediaSheets()),Long.valueOf(r.getScanTime()),Long.valueOf(r.getScanFileSize()),
			Long.valueOf(r.getScanWidth()),Long.valueOf(r.getScanLength()),r.getNetDest(),Integer.valueOf(r.getScanCount()),
			r.getFinisher(),r.getTimeStamp());
	}

	private void insertMedia(RawMediaPJAPK m) throws SQLException
	{
		update("INSERT INTO RAWMEDIAPJA ("+MEDIA_COLUMNS_RAW+") VALUES (?,?,?,?,?,?,?,?,?,?)",
			Long.valueOf(m.getRecOID()),m.getPrinterName(),m.getAccountId(),m.getUserId(),m.getMediaType(),
			Integer.valueOf(m.getMediaWidth()),Integer.valueOf(m.getMediaLength()),Long.valueOf(m.getMediaSqArea()),
			Integer.valueOf(m.getMediaSheets()),m.getTimeStamp());
	}

	private void insertScan(RawScanPJAPK s) throws SQLException
	{
		update("INSERT INTO RAWSCANPJA ("+SCAN_COLUMNS+") VALUES (?,?,?,?,?,?,?)",
			Long.valueOf(s.getRecOID()),Long.valueOf(s.getScanTime()),Long.valueOf(s.getScanFileSize()),Long.valueOf(s.getScanWidth()),
			Long.valueOf(s.getScanLength()),Integer.valueOf(s.getScanCount()),s.getTimeStamp());
	}

	private void insertNet(RawNetPJAPK n) throws SQLException
	{
		update("INSERT INTO RAWNETPJA ("+NET_COLUMNS+") VALUES (?,?,?,?)",
			Long.valueOf(n.getRecOID()),n.getNetDest(),Integer.valueOf(n.getNetCount()),n.getTimeStamp());
	}

	/** The first row of the page holding pos, for count rows. */
	private static long pageStart(long pos, long count)
	{
		if (pos>=count) {
			pos=(count>0) ? ((count-1)/NAV)*NAV : 0l;
		}
		return pos;
	}

	/** The raw page at the raw cursor. */
	private ArrayList rawPage() throws SQLException
	{
		rawPos=pageStart(rawPos,queryLong("SELECT COUNT(*) FROM RAWPJA"));
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare("SELECT "+RAW_COLUMNS+" FROM RAWPJA ORDER BY REC_OID LIMIT ? OFFSET ?",
			new Object[] {Long.valueOf(NAV),Long.valueOf(rawPos)});
		ResultSet rs=ps.executeQuery();
		while (rs.next()) list.add(readRaw(rs));
		ps.close();
		return list;
	}

	private long maxRawOID() throws SQLException
	{
		long max=0l;
		for (int i=0; i<RAW_TABLES.length; i++) {
			max=Math.max(max,queryLong("SELECT MAX(REC_OID) FROM "+RAW_TABLES[i]));
		}
		return max;
	}

	public void getRawFromDB(long delay)
	{
		submit(new Task("getRawFromDB",delay) {
			Object work() throws Exception {
				return rawPage();
			}
		});
	}

	/** The largest REC_OID of the raw tables, 0 if empty. */
	public void getMaxRawRecordID(long delay)
	{
		submit(new Task("getMaxRawRecordID",delay) {
			Object work() throws Exception {
				return Long.valueOf(maxRawOID());
			}
		});
	}

	/** The REC_OID of the raw record in the detail parameters: the Number among them. */
	private static Long recOID(Vector params)
	{
		for (int i=0; i<params.size(); i++) {
			if (params.elementAt(i) instanceof Number) return Long.valueOf(((Number)params.elementAt(i)).longValue());
		}
		throw new IllegalArgumentException("no record ID in "+params);
	}

	/** The media blocks of one raw record; params hold its REC_OID as a Number. */
	public void getMediaRawFromDB(Vector params, long delay)
	{
		final Vector v=new Vector(params);
		submit(new Task("getMediaRawFromDB",delay) {
			Object work() throws Exception {
				Long oid=recOID(v);
				ArrayList list=new ArrayList();
				PreparedStatement ps=prepare("SELECT "+MEDIA_COLUMNS_RAW+" FROM RAWMEDIAPJA WHERE REC_OID=?",new Object[] {oid});
				ResultSet rs=ps.executeQuery();
				while (rs.next()) {
					RawMediaPJAPK m=new RawMediaPJAPK();
					m.setRecOID(rs.getLong(1));
					m.setPrinterName(rs.getString(2));
					m.setAccountId(rs.getString(3));
					m.setUserId(rs.getString(4));
					m.setMediaType(rs.getString(5));
					m.setMediaWidth(rs.getInt(6));
					m.setMediaLength(rs.getInt(7));
					m.setMediaSqArea(rs.getLong(8));
					m.setMediaSheets(rs.getInt(9));
					m.setTimeStamp(rs.getTimestamp(10));
					list.add(m);
				}
				ps.close();
				return list;
			}
		});
	}

	/** The scan blocks of one raw record; params hold its REC_OID as a Number. */
	public void getScanRawFromDB(Vector params, long delay)
	{
		final Vector v=new Vector(params);
		submit(new Task("getScanRawFromDB",delay) {
			Object work() throws Exception {
				Long oid=recOID(v);
				ArrayList list=new ArrayList();
				PreparedStatement ps=prepare("SELECT "+SCAN_COLUMNS+" FROM RAWSCANPJA WHERE REC_OID=?",new Object[] {oid});
				ResultSet rs=ps.executeQuery();
				while (rs.next()) {
					RawScanPJAPK s=new RawScanPJAPK();
					s.setRecOID(rs.getLong(1));
					s.setScanTime(rs.getLong(2));
					s.setScanFileSize(rs.getLong(3));
					s.setScanWidth(rs.getLong(4));
					s.setScanLength(rs.getLong(5));
					s.setScanCount(rs.getInt(6));
					s.setTimeStamp(rs.getTimestamp(7));
					list.add(s);
				}
				ps.close();
				return list;
			}
		});
	}

	/** The scan-to-net blocks of one raw record; params hold its REC_OID as a Number. */
	public void getNetRawFromDB(Vector params, long delay)
	{
		final Vector v=new Vector(params);
		submit(new Task("getNetRawFromDB",delay) {
			Object work() throws Exception {
				Long oid=recOID(v);
				ArrayList list=new ArrayList();
				PreparedStatement ps=prepare("SELECT "+NET_COLUMNS+" FROM RAWNETPJA WHERE REC_OID=?",new Object[] {oid});
				ResultSet rs=ps.executeQuery();
				while (rs.next()) {
					RawNetPJAPK n=new RawNetPJAPK();
					n.setRecOID(rs.getLong(1));
					n.setNetDest(rs.getString(2));
					n.setNetCount(rs.getInt(3));
					n.setTimeStamp(rs.getTimestamp(4));
					list.add(n);
				}
				ps.close();
				return list;
			}
		});
	}

	/** Reports the number of rows inserted. */
	public void addImportedRawData(ArrayList raws, long delay)
	{
		final ArrayList l=new ArrayList(raws);
		submit(new Task("addImportedRawData",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) insertRaw((RawPJAPK)l.get(i));
				return Long.valueOf(l.size());
			}
		});
	}

	public void addImportedMediaData(ArrayList medias, long delay)
	{
		final ArrayList l=new ArrayList(medias);
		submit(new Task("addImportedMediaData",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) insertMedia((RawMediaPJAPK)l.get(i));
				return null;
			}
		});
	}

	public void addImportedScanData(ArrayList scans, long delay)
	{
		final ArrayList l=new ArrayList(scans);
		submit(new Task("addImportedScanData",delay) {
			Object work() throws Exception {
				for (int i=0; i<l.size(); i++) insertScan((RawScanPJAPK)l.get(i));
				return null;
			}
		});
	}

	/** Deletes from the table the rows with the REC_OIDs of the records. */
	private void deleteRecOIDs(String table, List records) throws SQLException
	{
		for (int i=0; i<records.size(); i++) {
			Object r=records.get(i);
			long oid;
			if (r instanceof RawPJAPK) oid=((RawPJAPK)r).getRecOID();
			else if (r instanceof RawMediaPJAPK) oid=((RawMediaPJAPK)r).getRecOID();
			else if (r instanceof RawScanPJAPK) oid=((RawScanPJAPK)r).getRecOID();
			else if (r instanceof RawNetPJAPK) oid=((RawNetPJAPK)r).getRecOID();
			else oid=((TallyPJAPK)r).getRecOID();
			update("DELETE FROM "+table+" WHERE REC_OID=?",Long.valueOf(oid));
		}
	}

	/** A task deleting records by REC_OID, reporting the raw or tally page when page says so. */
	private void deleteTask(String name, long delay, final String table, ArrayList records, final int page)
	{
		final ArrayList l=new ArrayList(records);
		submit(new Task(name,delay) {
			Object work() throws Exception {
				deleteRecOIDs(table,l);
				if (page==1) return rawPage();
				if (page==2) return tallyPage();
				return null;
			}
		});
	}

	public void deleteRaw(ArrayList records, long delay)
	{
		deleteTask("deleteRaw",delay,"RAWPJA",records,0);
	}

	public void deleteRawMedia(ArrayList records, long delay)
	{
		deleteTask("deleteRawMedia",delay,"RAWMEDIAPJA",records,0);
	}

	public void deleteRawScan(ArrayList records, long delay)
	{
		deleteTask("deleteRawScan",delay,"RAWSCANPJA",records,0);
	}

	/** Deletes the net blocks and reports the current raw page. */
	public void deleteRawNet(ArrayList records, long delay)
	{
		deleteTask("deleteRawNet",delay,"RAWNETPJA",records,1);
	}

	/** Deletes the tally records and reports the current tally page. */
	public void deleteTally(ArrayList records, long delay)
	{
		deleteTask("deleteTally",delay,"TALLYPJA",records,2);
	}

	/** Empties the four raw tables. */
	public void deleteAllRaw(long delay)
	{
		submit(new Task("deleteAllRaw",delay) {
			Object work() throws Exception {
				for (int i=0; i<RAW_TABLES.length; i++) update("DELETE FROM "+RAW_TABLES[i]);
				rawPos=0l;
				return null;
			}
		});
	}

	/** Moves the raw cursor a page back; reports how far the next step back can go. */
	public void navRawBackwards(long delay)
	{
		submit(new Task("navRawBackwards",delay) {
			Object work() throws Exception {
				rawPos=Math.max(0l,rawPos-NAV);
				return Long.valueOf(Math.min(rawPos,NAV));
			}
		});
	}

	/** Moves the raw cursor a page forward if there is one; reports how far the next step forward can go. */
	public void navRawForwards(long delay)
	{
		submit(new Task("navRawForwards",delay) {
			Object work() throws Exception {
				long count=queryLong("SELECT COUNT(*) FROM RAWPJA");
				if (rawPos+NAV<count) rawPos+=NAV;
				return Long.valueOf(Math.max(0l,Math.min(NAV,count-rawPos-NAV)));
			}
		});
	}

	public void navTallyBackwards(long delay)
	{
		submit(new Task("navTallyBackwards",delay) {
			Object work() throws Exception {
				tallyPos=Math.max(0l,tallyPos-NAV);
				return Long.valueOf(Math.min(tallyPos,NAV));
			}
		});
	}

	public void navTallyForwards(long delay)
	{
		submit(new Task("navTallyForwards",delay) {
			Object work() throws Exception {
				long count=queryLong("SELECT COUNT(*) FROM TALLYPJA");
				if (tallyPos+NAV<count) tallyPos+=NAV;
				return Long.valueOf(Math.max(0l,Math.min(NAV,count-tallyPos-NAV)));
			}
		});
	}

	// ---------------------------------------------------------------- job logs

	/** A whole non-negative number; anything else throws NumberFormatException. */
	private static long number(String s)
	{
		long n=Long.parseLong(s);
		if (n<0 || s.startsWith("+")) throw new NumberFormatException(s);
		return n;
	}

	private static int intNumber(String s)
	{
		long n=number(s);
		if (n>Integer.MAX_VALUE) throw new NumberFormatException(s);
		return (int)n;
	}

	/**
	 * Parses one printer's job log (TAB-separated J, M, S and N lines) into raw records, numbered
	 * from oid, and their media, scan and net blocks. Lines that do not parse go to rejected.
	 * Returns the next free REC_OID.
	 */
	private static long parseJobLog(String printer, Vector lines, long oid, Timestamp now, List raws, List medias,
		List scans, List nets, Vector rejected)
	{
		HashMap jobs=new HashMap();
		HashSet firsts=new HashSet();	// tag+REC_OID of blocks already copied into their job
		for (int i=0; i<lines.size(); i++) {
			String line=(String)lines.elementAt(i);
			String f[]=line.split("\t",-1);
			try {
				if (f[0].equals("J") && f.length==10) {
					int sets=intNumber(f[7]);
					SimpleDateFormat df=new SimpleDateFormat(DATE_FORMAT);
					df.setLenient(false);
					ParsePosition pp=new ParsePosition(0);
					Date d=df.parse(f[8],pp);
					if (d==null || pp.getIndex()!=f[8].length()) throw new IllegalArgumentException(f[8]);
					RawPJAPK r=new RawPJAPK();
					r.setRecOID(oid++);
					r.setPrinterName(printer);
					r.setJobID(f[1]);
					r.setJobName(f[2]);
					r.setAccountID(f[3]);
					r.setUserID(f[4]);
					r.setJobType(f[5]);
					r.setJobState(f[6]);
					r.setJobSets(sets);
					r.setCompTime(f[8]);
					r.setFinisher(f[9]);
					r.setTimeStamp(now);
					jobs.put(f[1],r);
					raws.add(r);
					continue;
				}
				RawPJAPK job=(f.length>1) ? (RawPJAPK)jobs.get(f[1]) : null;
				if (job!=null && f[0].equals("M") && f.length==7) {
					RawMediaPJAPK m=new RawMediaPJAPK();
					m.setRecOID(job.getRecOID());
					m.setPrinterName(printer);
					m.setAccountId(job.getAccountId());
					m.setUserId(job.getUserId());
					m.setMediaType(f[2]);
					m.setMediaWidth(intNumber(f[3]));
					m.setMediaLength(intNumber(f[4]));
					m.setMediaSqArea(number(f[5]));
					m.setMediaSheets(intNumber(f[6]));
					m.setTimeStamp(now);
					medias.add(m);
					if (firsts.add("M"+job.getRecOID())) {
						job.setMediaType(m.getMediaType());
						job.setMediaWidth(m.getMediaWidth());
						job.setMediaLength(m.getMediaLength());
						job.setMediaSqArea(m.getMediaSqArea());
						job.setMediaSheets(m.getMediaSheets());
					}
				} else if (job!=null && f[0].equals("S") && f.length==7) {
					RawScanPJAPK s=new RawScanPJAPK();
					s.setRecOID(job.getRecOID());
					s.setScanTime(number(f[2]));
					s.setScanFileSize(number(f[3]));
					s.setScanWidth(number(f[4]));
					s.setScanLength(number(f[5]));
					s.setScanCount(intNumber(f[6]));
					s.setTimeStamp(now);
					scans.add(s);
					if (firsts.add("S"+job.getRecOID())) {
						job.setScanTime(s.getScanTime());
						job.setScanFileSize(s.getScanFileSize());
						job.setScanWidth(s.getScanWidth());
						job.setScanLength(s.getScanLength());
					}
				} else if (job!=null && f[0].equals("N") && f.length==4) {
					RawNetPJAPK n=new RawNetPJAPK();
					n.setRecOID(job.getRecOID());
					n.setNetDest(f[2]);
					n.setNetCount(intNumber(f[3]));
					n.setTimeStamp(now);
					nets.add(n);
					if (firsts.add("N"+job.getRecOID())) {
						job.setNetDest(n.getNetDest());
						job.setScanCount(n.getNetCount());
					}
				} else {
					rejected.addElement(printer+": "+line);
				}
			} catch (IllegalArgumentException e) {
				rejected.addElement(printer+": "+line);
			}
		}
		return oid;
	}

	/**
	 * Reads every printer's job log, stores the jobs and their blocks under new REC_OIDs, marks each
	 * printer collected now and in need of a purge, and reports the lines that did not parse and
	 * then the current raw page. A printer that cannot be read fails the whole task.
	 */
	public void getAllRawData(long delay)
	{
		submit(new Task("getAllRawData",delay) {
			final Vector rejected=new Vector();

			Object work() throws Exception {
				ArrayList all=printers("");
				Timestamp now=now();
				long oid=maxRawOID()+1;
				ArrayList raws=new ArrayList();
				ArrayList medias=new ArrayList();
				ArrayList scans=new ArrayList();
				ArrayList nets=new ArrayList();
				for (int i=0; i<all.size(); i++) {
					PrinterPK p=(PrinterPK)all.get(i);
					if (statusBar!=null) {
						statusBar.reportStatus(new StatusBarEvent(this,UtilI18N.getText("Msg.ReadingJobLog")+" "+p.getPrinterName()));
					}
					Vector lines=http(p).getJobLog().getData();
					oid=parseJobLog(p.getPrinterName(),lines,oid,now,raws,medias,scans,nets,rejected);
				}
				for (int i=0; i<raws.size(); i++) insertRaw((RawPJAPK)raws.get(i));
				for (int i=0; i<medias.size(); i++) insertMedia((RawMediaPJAPK)medias.get(i));
				for (int i=0; i<scans.size(); i++) insertScan((RawScanPJAPK)scans.get(i));
				for (int i=0; i<nets.size(); i++) insertNet((RawNetPJAPK)nets.get(i));
				for (int i=0; i<all.size(); i++) {
					update("UPDATE PRINTERS SET LAST_DATA_DATE=?,NEEDS_PURGE=TRUE WHERE PRINTER_OID=?",now,
						Long.valueOf(((PrinterPK)all.get(i)).getPrinterOID()));
				}
				return rawPage();
			}

			void report(Object result) {
				if (rejected.size()>0) {
					listener.exit(name,new Exception("rejected job-log lines"),rejected);
				}
				super.report(result);
			}
		});
	}

	/** Writes the rows of the query as delimited text with a header line; returns the rows written. */
	private long writeFile(File file, String sql, String quote, String delim) throws Exception
	{
		PreparedStatement ps=prepare(sql,new Object[0]);
		PrintWriter out=null;
		try {
			ResultSet rs=ps.executeQuery();
			ResultSetMetaData md=rs.getMetaData();
			out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
			for (int i=1; i<=md.getColumnCount(); i++) {
				if (i>1) out.print(delim);
				out.print(quoted(md.getColumnLabel(i),quote));
			}
			out.println();
			long rows=0l;
			while (rs.next()) {
				for (int i=1; i<=md.getColumnCount(); i++) {
					if (i>1) out.print(delim);
					Object v=rs.getObject(i);
					if (v instanceof Number) out.print(v);
					else out.print(quoted((v==null) ? "" : v.toString(),quote));
				}
				out.println();
				rows++;
			}
			if (out.checkError()) throw new IOException("Could not write "+file);
			return rows;
		} finally {
			if (out!=null) out.close();
			ps.close();
		}
	}

	/** The text in quotes, quotes inside it doubled; as it is when there is no quote character. */
	private static String quoted(String s, String quote)
	{
		if (quote==null || quote.length()==0) return s;
		return quote+s.replace(quote,quote+quote)+quote;
	}

	/** Writes all tally rows to the file; reports the number written. */
	public void writeTally(final File file, long delay, final String quote, final String delim)
	{
		submit(new Task("writeTally",delay) {
			Object work() throws Exception {
				return Long.valueOf(writeFile(file,"SELECT "+TALLY_COLUMNS+" FROM TALLYPJA ORDER BY REC_OID",quote,delim));
			}
		});
	}

	/** Writes all raw job rows to the file; reports the number written. */
	public void writeRaw(final File file, long delay, final String quote, final String delim)
	{
		submit(new Task("writeRaw",delay) {
			Object work() throws Exception {
				return Long.valueOf(writeFile(file,"SELECT "+RAW_COLUMNS+" FROM RAWPJA ORDER BY REC_OID",quote,delim));
			}
		});
	}

	// ---------------------------------------------------------------- tally

	private TallyPJAPK readTally(ResultSet rs) throws SQLException
	{
		TallyPJAPK t=new TallyPJAPK();
		t.setRecOID(rs.getLong(1));
		t.setPrinterId(rs.getString(2));
		t.setAccountId(rs.getString(3));
		t.setUserId(rs.getString(4));
		for (int i=0; i<MEDIA_COLUMNS.length; i++) {
			t.setMedia(i,rs.getLong(5+i));
		}
		int c=5+MEDIA_COLUMNS.length;
		t.setScanTime(rs.getLong(c));
		t.setScanFileSize(rs.getLong(c+1));
		t.setScanCount(rs.getLong(c+2));
		t.setTimeStamp(rs.getTimestamp(c+3));
		return t;
	}

	/** The tally page at the tally cursor. */
	private ArrayList tallyPage() throws SQLException
	{
		tallyPos=pageStart(tallyPos,queryLong("SELECT COUNT(*) FROM TALLYPJA"));
		ArrayList list=new ArrayList();
		PreparedStatement ps=prepare("SELECT "+TALLY_COLUMNS+" FROM TALLYPJA ORDER BY REC_OID LIMIT ? OFFSET ?",
			new Object[] {Long.valueOf(NAV),Long.valueOf(tallyPos)});
		ResultSet rs=ps.executeQuery();
		while (rs.next()) list.add(readTally(rs));
		ps.close();
		return list;
	}

	public void getTallyFromDB(long delay)
	{
		submit(new Task("getTallyFromDB",delay) {
			Object work() throws Exception {
				return tallyPage();
			}
		});
	}

	/** The tally column of the media type, in any case; -1 if it is not tallied. */
	private static int mediaIndex(String type)
	{
		for (int i=0; i<MEDIA_TYPES.length; i++) {
			if (MEDIA_TYPES[i].equalsIgnoreCase(type.trim())) return i;
		}
		return -1;
	}

	/** The sums of the untallied jobs per printer, account and user, from the join of RawPJA with the block table. */
	private void addUp(LinkedHashMap sums, String sql, boolean media) throws SQLException
	{
		PreparedStatement ps=prepare(sql,new Object[0]);
		ResultSet rs=ps.executeQuery();
		while (rs.next()) {
			TallyPJAPK t=(TallyPJAPK)sums.get(key(rs.getString(1),rs.getString(2),rs.getString(3)));
			if (media) {
				int i=mediaIndex(rs.getString(4));
				if (i>=0) t.setMedia(i,t.getMedia(i)+rs.getLong(5));
			} else {
				t.setScanTime(t.getScanTime()+rs.getLong(4));
				t.setScanFileSize(t.getScanFileSize()+rs.getLong(5));
				t.setScanCount(t.getScanCount()+rs.getLong(6));
			}
		}
		ps.close();
	}

	/**
	 * Adds the jobs not yet tallied to the totals of their printer, account and user (a new tally
	 * row where there is none), marks them tallied and reports the current tally page.
	 */
	public void getTallyData(long delay)
	{
		submit(new Task("getTallyData",delay) {
			Object work() throws Exception {
				LinkedHashMap sums=new LinkedHashMap();
				PreparedStatement ps=prepare("SELECT DISTINCT PRINTER_NAME,ACCOUNT_ID,USER_ID FROM RAWPJA WHERE TALLIED=FALSE "
					+"ORDER BY PRINTER_NAME,ACCOUNT_ID,USER_ID",new Object[0]);
				ResultSet rs=ps.executeQuery();
				while (rs.next()) {
					TallyPJAPK t=new TallyPJAPK();
					t.setPrinterId(rs.getString(1));
					t.setAccountId(rs.getString(2));
					t.setUserId(rs.getString(3));
					sums.put(key(t.getPrinterId(),t.getAccountId(),t.getUserId()),t);
				}
				ps.close();
				addUp(sums,"SELECT R.PRINTER_NAME,R.ACCOUNT_ID,R.USER_ID,M.MEDIA_TYPE,M.MEDIA_SQ_AREA FROM RAWMEDIAPJA M "
					+"JOIN RAWPJA R ON M.REC_OID=R.REC_OID WHERE R.TALLIED=FALSE",true);
				addUp(sums,"SELECT R.PRINTER_NAME,R.ACCOUNT_ID,R.USER_ID,S.SCAN_TIME,S.SCAN_FILE_SIZE,S.SCAN_COUNT FROM RAWSCANPJA S "
					+"JOIN RAWPJA R ON S.REC_OID=R.REC_OID WHERE R.TALLIED=FALSE",false);
				long oid=queryLong("SELECT MAX(REC_OID) FROM TALLYPJA");
				Timestamp now=now();
				for (Iterator i=sums.values().iterator(); i.hasNext();) {
					TallyPJAPK t=(TallyPJAPK)i.next();
					ps=prepare("SELECT "+TALLY_COLUMNS+" FROM TALLYPJA WHERE PRINTER_ID=? AND ACCOUNT_ID=? AND USER_ID=?",
						new Object[] {t.getPrinterId(),t.getAccountId(),t.getUserId()});
					rs=ps.executeQuery();
					TallyPJAPK old=rs.next() ? readTally(rs) : null;
					ps.close();
					Object values[]=new Object[MEDIA_COLUMNS.length+8];
					for (int m=0; m<MEDIA_COLUMNS.length; m++) {
						values[m]=Long.valueOf(t.getMedia(m)+((old==null) ? 0l : old.getMedia(m)));
					}
					int c=MEDIA_COLUMNS.length;
					values[c]=Long.valueOf(t.getScanTime()+((old==null) ? 0l : old.getScanTime()));
					values[c+1]=Long.valueOf(t.getScanFileSize()+((old==null) ? 0l : old.getScanFileSize()));
					values[c+2]=Long.valueOf(t.getScanCount()+((old==null) ? 0l : old.getScanCount()));
					values[c+3]=now;
					values[c+4]=t.getPrinterId();
					values[c+5]=t.getAccountId();
					values[c+6]=t.getUserId();
					values[c+7]=Long.valueOf((old==null) ? ++oid : old.getRecOID());
					if (old==null) {
						update("INSERT INTO TALLYPJA ("+String.join(",",MEDIA_COLUMNS)+",SCAN_TIME,SCAN_FILE_SIZE,SCAN_COUNT,"
							+"TIME_STAMP,PRINTER_ID,ACCOUNT_ID,USER_ID,REC_OID) VALUES ("+"?,".repeat(values.length-1)+"?)",values);
					} else {
						update("UPDATE TALLYPJA SET "+String.join("=?,",MEDIA_COLUMNS)+"=?,SCAN_TIME=?,SCAN_FILE_SIZE=?,"
							+"SCAN_COUNT=?,TIME_STAMP=? WHERE PRINTER_ID=? AND ACCOUNT_ID=? AND USER_ID=? AND REC_OID=?",values);
					}
				}
				update("UPDATE RAWPJA SET TALLIED=TRUE WHERE TALLIED=FALSE");
				return tallyPage();
			}
		});
	}
}
