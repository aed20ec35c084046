package xes.eas.dbe;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The embedded file database <app.home>/../AMTdatabase/AccXESjadb and its one connection.
 * Auto-commit is off; closing commits.
 */
public class JDBEngine
{
	/** Rows in one page of raw or tally data. */
	public static final long NAV_INCREMENT=100l;

	private static final String DRIVER="org.hsqldb.jdbc.JDBCDriver";
	private static final String USER="SA";
	private static final String PASSWORD="";
	private static String spew=System.getProperty("app.spew");

	private Connection conn=null;

	public JDBEngine() throws Exception
	{
		// Throws if the HSQLDB driver class is not on the class path.
		Class.forName(DRIVER);
	}

	/** The JDBC URL of the database beside app.home. */
	public static String getURL()
	{
		// app.home must be set, or Paths.get throws. Example: app.home /opt/amt/bin gives
		// jdbc:hsqldb:file:/opt/amt/AMTdatabase/AccXESjadb.
		String path=Paths.get(System.getProperty("app.home"),"..","AMTdatabase","AccXESjadb").toAbsolutePath().normalize().toString();
		return "jdbc:hsqldb:file:"+path;
	}

	/** Opens the connection unless it is open already. */
	public synchronized void open() throws SQLException
	{
		if (conn==null) {
			if (spew!=null) System.err.println("JDBEngine open "+getURL());
			conn=DriverManager.getConnection(getURL(),USER,PASSWORD);
			// With auto-commit off, changes last only after commit, closeDatabase or
			// shutdownDatabase.
			conn.setAutoCommit(false);
		}
	}

	public synchronized boolean isOpen()
	{
		return conn!=null;
	}

	/** The open connection, or null. */
	public synchronized Connection getConnection()
	{
		return conn;
	}

	public synchronized void commit() throws SQLException
	{
		if (conn!=null) conn.commit();
	}

	public synchronized void rollback() throws SQLException
	{
		if (conn!=null) conn.rollback();
	}

	/** Commits and closes the connection, if open. */
	public synchronized void closeDatabase() throws SQLException
	{
		if (conn!=null) {
			Connection c=conn;
			// The field is cleared first, so isOpen is false and the connection is closed even
			// when commit throws.
			conn=null;
			try {
				c.commit();
			} finally {
				c.close();
			}
		}
	}

	/** Writes everything to disk and shuts the database down, opening a connection for it if needed. */
	public synchronized void shutdownDatabase() throws SQLException
	{
		// Opens first so SHUTDOWN always has a connection; conn is null afterwards, even on
		// failure.
		open();
		Connection c=conn;
		conn=null;
		try {
			c.commit();
			Statement st=c.createStatement();
			st.execute("SHUTDOWN");
		} finally {
			c.close();
		}
	}
}
