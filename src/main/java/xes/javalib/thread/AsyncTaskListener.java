package xes.javalib.thread;

/**
 * Told when an asynchronous task has ended: 0 = done and the database is idle,
 * 2 = done but the database is busy.
 */
public interface AsyncTaskListener
{
	/**
	 * Only the statuses 0 and 2 are defined; other values have no meaning here.
	 */
	public void asyncTaskExit(int status);
}
