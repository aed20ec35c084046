package xes.eas.dbe;

/**
 * Delivers database results to its DBEventListeners.
 */
public interface DBEventProducer
{
	/**
	 * Registers a listener to receive the returnDBxxx calls for results.
	 */
	public void addDBEventListener(DBEventListener listener);

	public void removeDBEventListener(DBEventListener listener);
}
