package xes.javalib.window.event;

/** A source of cancel requests. */
public interface CancelProducer {
	/**
	 * Listeners registered here receive the producer's cancel events until removed.
	 */
	public void addCancelListener(CancelListener l);

	public void removeCancelListener(CancelListener l);
}
