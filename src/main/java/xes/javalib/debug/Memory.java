package xes.javalib.debug;

/**
 * Reports the memory use of the JVM (debug output, shown when app.spew is set).
 */
public class Memory
{
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	private static String spew = System.getProperty("app.spew");

	/**
	 * Prints used, free and total memory in KB.
	 */
	public void showMem()
	{
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		// Integer division: 1535 bytes prints as 1 KB.
		if (spew != null) System.err.println("Memory used: " + (total - free) / 1024 + " KB, free: "
				+ free / 1024 + " KB, total: " + total / 1024 + " KB");
	}
}
