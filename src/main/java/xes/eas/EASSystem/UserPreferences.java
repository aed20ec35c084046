package xes.eas.EASSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import xes.javalib.error.AppException;
import xes.javalib.util.AppInit;

/**
 * User preferences kept between runs in the user property file
 * (AppInit.getUserPropertyPath()).
 */
public class UserPreferences
{
	private static final String LAST_DIR = "LastReferencedDir";
	private static final String PASSWORD = "Password";
	/** The password until it is first changed (EASPasswordPanel's STARTUP_PW). */
	private static final String STARTUP_PW = "11111";

	private static String spew = System.getProperty("app.spew");
	/**
	 * Shared by the whole program. init replaces it, dropping values set but not saved.
	 */
	private static Properties props = new Properties();

	private UserPreferences() {}

	/** Loads the user property file, if there is one. */
	public static void init()
	{
		props = new Properties();
		File f = new File(AppInit.getUserPropertyPath());
		// With no file the set stays empty and the getters' defaults apply.
		if (!f.isFile()) return;
		try
		{
			InputStream in = new FileInputStream(f);
			try { props.load(in); } finally { in.close(); }
		}
		catch (IOException e)
		{
			// A read error leaves whatever was loaded before it. It is reported only when app.spew
			// is set.
			if (spew != null) System.err.println("UserPreferences: cannot read " + f + ": " + e);
		}
	}

	/** Writes the preferences to the user property file. */
	public static void save() throws AppException
	{
		String path = AppInit.getUserPropertyPath();
		try
		{
			OutputStream out = new FileOutputStream(path);
			try { props.store(out, "User preferences"); } finally { out.close(); }
		}
		catch (IOException e)
		{
			// The path and the I/O message are added to the exception for the caller's alert.
			AppException ae = new AppException(4);
			ae.appendMsg(path + ": " + e.getMessage());
			throw ae;
		}
	}

	/** The directory of the file chosen last, or null. */
	public static String getLastReferencedDir()
	{
		return props.getProperty(LAST_DIR);
	}

	/** Keeps the directory of the given path (a chosen file's path keeps its folder). */
	public static void setLastReferencedDir(String path)
	{
		File f = new File(path);
		// A directory or a path that does not exist is kept as given.
		if (f.isFile() && f.getParent() != null) path = f.getParent();
		props.setProperty(LAST_DIR, path);
	}

	/** The administrator password; "11111" until first changed. */
	public static String getPassword()
	{
		// The default applies only while no Password key is stored.
		return props.getProperty(PASSWORD, STARTUP_PW);
	}

	public static void setPassword(String password)
	{
		props.setProperty(PASSWORD, password);
	}
}
