/*
 * Checks a host's accounting status on a background worker and reports the outcome to a shared
 * listener as a status code or an exception. Callers set the listener, then call getJbaAccounting,
 * which queues a delayed task on a one-thread pool that runs execute. The cancel flag is read only
 * after the HTTP query returns.
 */
package xes.eas.easPrinter;

import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.JbaHttp;
import xes.javalib.thread.ThreadPool;
import xes.javalib.thread.ThreadPoolListener;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;

public class AccountingValidator implements CancelListener {

	public static final long ACCTG_UNKNOWN = 1l;
	public static final long ACCTG_VALID = 2l;
	public static final long ACCTG_INVALID = 3l;
	public static final long ACTION_CANCELLED = 4l;

	protected static ThreadPool pool = null;
	protected static ThreadPoolListener poolListener = null;
	private static volatile boolean cancelled = false;

	public AccountingValidator() {
		super();
		// The pool is static, so each new instance replaces it for all instances.
		pool = new ThreadPool(1);
	}

	protected boolean isActive() {
		return !pool.getIdleWorkers().isFull();
	}

	public void cancel(CancelEvent e) {
		cancelled = true;
	}

	protected void setThreadPoolListener(ThreadPoolListener poolListener) {
		AccountingValidator.poolListener = poolListener;
	}

	protected void getJbaAccounting(String name, String ipAddress, int port, long delay) throws Exception {
		// Reset first so a cancel from an earlier check does not mark this one cancelled.
		cancelled = false;
		Runnable runnable = makeRunnable(name, ipAddress, port, delay);
		pool.execute(runnable);
	}

	private Runnable makeRunnable(String name, String ipAddress, int port, long firstDelay) {
		return new Runnable() {

			public void run() {
				// A failed or interrupted sleep is ignored, and the query still runs.
				try {
					if (firstDelay > 0) {
						Thread.sleep(firstDelay);
					}
				} catch (Exception x) {
				}
				execute(name, ipAddress, port);
			}

			public String toString() {
				return name;
			}

		};

	}

	/**
	 * Synchronized on the class, so checks run one at a time; with no listener, the result is
	 * dropped.
	 */
	public static synchronized void execute(String name, String ipAddress, int port) {
		try {
			JbaHttp jbaHttp = new JbaHttp(ipAddress, port);
			boolean jbaAcctg = jbaHttp.isJbaAccounting();
			if (poolListener != null) {
				if (cancelled) {
					poolListener.exit(name, ACTION_CANCELLED);
				} else {
					if (jbaAcctg == true) {
						poolListener.exit(name, ACCTG_VALID);
					} else {
						poolListener.exit(name, ACCTG_INVALID);
					}
				}
			}
		} catch (Exception x) {
			if (poolListener != null) {
				try {
					if (cancelled) {
						poolListener.exit(name, ACTION_CANCELLED);
					} else if (x instanceof HttpJbaException) {
						poolListener.exit(name, ACCTG_UNKNOWN);
					} else {
						poolListener.exit(name, x);
					}
				} catch (Exception e) {
					// If the listener throws, that exception is reported through exit once more.
					poolListener.exit(name, e);
				}
			}
		}
	}

}
