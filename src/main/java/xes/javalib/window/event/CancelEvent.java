package xes.javalib.window.event;

import java.util.EventObject;

/** Asks a cancel listener to stop what it is doing. */
public class CancelEvent extends EventObject {
	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * The source is the object asking for the cancel. EventObject rejects a null source.
	 */
	public CancelEvent(Object source) {
		super(source);
	}
}
