package xes.javalib.window.event;

/**
 * Receives status bar events. Every status bar listener is also a cancel listener.
 */
public interface StatusBarListener extends CancelListener {
	/** Enables or disables the cancel control according to the event's state. */
	public void enable(StatusBarEvent e);

	/** Shows the event's message. */
	public void reportStatus(StatusBarEvent e);

	/** Shows the event's message in the secondary (support) area. */
	public void reportSupportStatus(StatusBarEvent e);
}
