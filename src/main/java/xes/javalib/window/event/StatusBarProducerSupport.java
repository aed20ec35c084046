package xes.javalib.window.event;

import java.util.Vector;

/**
 * Keeps a list of status bar listeners and sends events to them. The fire methods may be called
 * from any thread; each one works on a copy of the list.
 */
public class StatusBarProducerSupport {
	private Vector listeners = new Vector();

	/** The events carry their own source, so the producer is not kept. */
	public StatusBarProducerSupport(Object source) {
	}

	public void addStatusBarListener(StatusBarListener l) {
		// Duplicates are kept: a listener added twice gets every event twice.
		listeners.addElement(l);
	}

	/** Calls enable(e) on every listener. */
	public void fireEnable(StatusBarEvent e) {
		// Looping over a clone lets a listener add listeners during the call without disturbing
		// this loop. Listeners added that way get only later events.
		Vector copy = (Vector) listeners.clone();
		for (int i = 0; i < copy.size(); i++)
			((StatusBarListener) copy.elementAt(i)).enable(e);
	}

	/** Calls reportStatus(e) on every listener. */
	public void fireReportStatus(StatusBarEvent e) {
		Vector copy = (Vector) listeners.clone();
		for (int i = 0; i < copy.size(); i++)
			((StatusBarListener) copy.elementAt(i)).reportStatus(e);
	}
}
