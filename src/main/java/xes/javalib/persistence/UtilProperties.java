package xes.javalib.persistence;

/**
 * Default application system properties.
 */
public class UtilProperties
{
	private UtilProperties() { }

	/**
	 * Sets app.home to user.dir and app.version to "1.0" when they are unset.
	 */
	public static void init()
	{
		// A value already set, for example with -D on the command line, is kept.
		if (System.getProperty("app.home") == null) {
			System.setProperty("app.home", System.getProperty("user.dir"));
		}
		if (System.getProperty("app.version") == null) {
			System.setProperty("app.version", "1.0");
		}
	}
}
