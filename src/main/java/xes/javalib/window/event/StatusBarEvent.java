package xes.javalib.window.event;

import java.util.EventObject;

/**
 * Event for a status bar: either a message to show or the enabled state of its cancel control.
 */
public class StatusBarEvent extends EventObject {
	private static final long serialVersionUID = 7526472295622777712L;
	private String message = null;
	/**
	 * Each constructor sets one of these fields and the other keeps its default. A message event
	 * therefore reads false from isEnabled, and an enable event reads null from getMessage.
	 */
	private boolean enabled = false;

	/** A status message from the source. */
	public StatusBarEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	/** Enables (true) or disables (false) the cancel control. */
	public StatusBarEvent(Object source, boolean enable) {
		super(source);
		this.enabled = enable;
	}

	/** The message text, null for an enable event. */
	public String getMessage() {
		return message;
	}

	/** The enabled state carried by an enable event. */
	public boolean isEnabled() {
		return enabled;
	}
}
