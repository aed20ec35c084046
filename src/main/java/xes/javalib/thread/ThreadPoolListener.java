package xes.javalib.thread;

import java.util.Collection;
import java.util.Vector;

/**
 * Receives the results of pool tasks, keyed by thread (task) name, and the
 * ThreadPoolWorker.newIdleWorker notice after each task.
 */
public interface ThreadPoolListener
{
	/**
	 * The newIdleWorker notice arrives on the worker thread; anything it throws is printed and the
	 * worker carries on.
	 */
	public void exit(String threadName);

	public void exit(String threadName, long value);

	public void exit(String threadName, int value);

	public void exit(String threadName, String value);

	public void exit(String threadName, Collection value);

	public void exit(String threadName, Object value);

	public void exit(String threadName, Exception e, Vector rejected);

	public void exit(String threadName, Exception e, boolean opened);
}
