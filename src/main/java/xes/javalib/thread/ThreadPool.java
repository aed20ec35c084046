package xes.javalib.thread;

import java.util.LinkedList;

/**
 * A fixed number of daemon worker threads taking tasks from an unbounded FIFO queue.
 * After each task the worker returns to the idle set and then reports
 * ThreadPoolWorker.newIdleWorker to the listener.
 */
public class ThreadPool
{
	/**
	 * The queue is also the lock for IdleWorkers.free; every change of free or of the queue
	 * happens under it.
	 */
	private final LinkedList queue = new LinkedList();
	private final IdleWorkers idleWorkers;
	private volatile ThreadPoolListener listener = null;

	/**
	 * Starts the given number of worker threads, all idle.
	 */
	public ThreadPool(int workers)
	{
		idleWorkers = new IdleWorkers(workers);
		for (int i = 0; i < workers; i++) {
			new ThreadPoolWorker(this, i).start();
		}
	}

	/**
	 * Queues the task; never blocks.
	 */
	public void execute(Runnable task) throws InterruptedException
	{
		synchronized (queue) {
			queue.addLast(task);
			// One task was added, so waking one waiting worker is enough.
			queue.notify();
		}
	}

	public void setThreadPoolListener(ThreadPoolListener listener)
	{
		this.listener = listener;
	}

	ThreadPoolListener getThreadPoolListener()
	{
		return listener;
	}

	public IdleWorkers getIdleWorkers()
	{
		return idleWorkers;
	}

	/**
	 * Waits for the next task and takes the worker out of the idle set.
	 */
	Runnable take()
	{
		synchronized (queue) {
			while (queue.isEmpty()) {
				try {
					queue.wait();
				} catch (InterruptedException e) {
					// an idle worker keeps waiting
				}
			}
			// free drops as the queue shrinks by one, so getSize is unchanged: a queued task was
			// already counted against the idle set.
			idleWorkers.free--;
			return (Runnable) queue.removeFirst();
		}
	}

	/**
	 * Puts a worker back in the idle set.
	 */
	void idle()
	{
		synchronized (queue) {
			idleWorkers.free++;
		}
	}

	/**
	 * The idle set. A queued task already claims an idle worker, so the size is the number of
	 * workers neither running nor about to run a task.
	 */
	public class IdleWorkers
	{
		private final int workers;
		private int free;

		IdleWorkers(int workers)
		{
			this.workers = workers;
			this.free = workers;
		}

		public int getSize()
		{
			synchronized (queue) {
				// For example, with 4 workers, 1 running and 5 queued, 3 - 5 is clipped to 0.
				return Math.max(0, free - queue.size());
			}
		}

		/** True when every worker is idle. */
		public boolean isFull()
		{
			// Holds only with an empty queue and no running task. With 0 workers it is always
			// true.
			return getSize() == workers;
		}
	}
}
