package xes.javalib.thread;

/**
 * A daemon worker thread of a ThreadPool.
 */
public class ThreadPoolWorker extends Thread
{
	/** The thread name reported to the listener when a worker becomes idle (no task name has spaces). */
	public static final String newIdleWorker = "new idle worker";

	private final ThreadPool pool;

	ThreadPoolWorker(ThreadPool pool, int number)
	{
		super("ThreadPoolWorker-" + number);
		this.pool = pool;
		setDaemon(true);
	}

	public void run()
	{
		while (true) {
			// Blocks until a task is queued; an interrupt does not end the wait.
			Runnable task = pool.take();
			// a stale interrupt must not reach the next task
			Thread.interrupted();
			try {
				task.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// The worker is made idle before the notice, so the listener sees it as free.
			pool.idle();
			ThreadPoolListener listener = pool.getThreadPoolListener();
			if (listener != null) {
				try {
					listener.exit(newIdleWorker);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
}
