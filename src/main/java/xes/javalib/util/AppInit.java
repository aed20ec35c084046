package xes.javalib.util;

import java.io.File;

/**
 * Per-application files, kept in the app.home folder.
 */
public class AppInit
{
	/** The AMT settings (persistence) file. */
	public static final String AMT_FILE = "amt.settings";

	private static final String USER_PROPERTIES = "user.properties";

	private AppInit() { }

	/**
	 * Sets up the application's folder (app.home, or user.dir when unset): creates it if missing.
	 */
	public static void init(String appName)
	{
		// mkdirs reports failure only by returning false, which is ignored here. A folder that
		// cannot be made shows up when a file is written.
		new File(getHome()).mkdirs();
	}

	/** Full path of the given persistence file: app.home/fileName. */
	public static String getPersistenceFilePath(String fileName)
	{
		return new File(getHome(), fileName).getPath();
	}

	/** Full path of the user property file: app.home/user.properties. */
	public static String getUserPropertyPath()
	{
		return new File(getHome(), USER_PROPERTIES).getPath();
	}

	private static String getHome()
	{
		String home = System.getProperty("app.home");
		// Same fallback as UtilProperties.init, so paths agree whether or not that ran first.
		return (home == null) ? System.getProperty("user.dir") : home;
	}
}
