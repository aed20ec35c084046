/*
 * Tests ThreadPool with a single worker. Three tasks are queued, the first of them throwing, and
 * the listener records each newIdleWorker report together with the idle-set size at that moment.
 * The test shows that tasks run in submission order, that a throwing task does not stop the
 * worker, and that queued work counts as busy at once. It also shows that one idle report follows
 * each task.
 */
package xes.javalib.thread;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest
{
	@Test
	public void runsTasksInOrderSurvivesThrowAndReportsIdleAfterIdling() throws Exception
	{
		final ThreadPool pool = new ThreadPool(1);
		// A blocking queue lets the test thread wait, with a timeout, for reports made on the
		// worker thread.
		final LinkedBlockingQueue idleSizes = new LinkedBlockingQueue();
		// Tasks append on the worker thread while the test reads the list, hence a concurrent
		// list.
		final List ran = new CopyOnWriteArrayList();
		pool.setThreadPoolListener(new ThreadPoolListener() {
			public void exit(String name) { idleSizes.add(name + pool.getIdleWorkers().getSize()); }
			public void exit(String name, long v) { }
			public void exit(String name, int v) { }
			public void exit(String name, String v) { }
			public void exit(String name, Collection v) { }
			public void exit(String name, Object v) { }
			public void exit(String name, Exception e, Vector v) { }
			public void exit(String name, Exception e, boolean b) { }
		});
		assertTrue(pool.getIdleWorkers().isFull());
		for (int i = 0; i < 3; i++) {
			final int n = i;
			pool.execute(new Runnable() {
				public void run() {
					ran.add(n);
					// Task 0 throws, yet tasks 1 and 2 must still run on the same worker.
					if (n == 0) throw new IllegalStateException("task failure");
				}
			});
		}
		// queued work counts as busy at once
		assertFalse(pool.getIdleWorkers().isFull());
		String report = null;
		for (int i = 0; i < 3; i++) {
			report = (String) idleSizes.poll(10, TimeUnit.SECONDS);
			assertTrue(report.startsWith(ThreadPoolWorker.newIdleWorker));
		}
		// the last worker was already back in the idle set when it reported
		assertEquals(ThreadPoolWorker.newIdleWorker + "1", report);
		assertEquals("[0, 1, 2]", ran.toString());
		assertTrue(pool.getIdleWorkers().isFull());
	}
}
