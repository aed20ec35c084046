/*
 * Listener interface with one callback, used for cancel requests.
 */
package xes.javalib.window.event;

import java.util.EventListener;

/** Receives cancel requests. */
public interface CancelListener extends EventListener {
	public void cancel(CancelEvent e);
}
