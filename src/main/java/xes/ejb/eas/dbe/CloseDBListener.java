package xes.ejb.eas.dbe;

import java.util.EventListener;

/**
 * Told when the database is being opened and closed, on the thread doing it.
 */
public interface CloseDBListener extends EventListener
{
	/**
	 * Calls come in pairs, the -ing call then the -ed one; a pair may also fire without a real
	 * open or close, to mark the UI busy.
	 */
	public void dbOpening();

	public void dbOpened();

	public void dbClosing();

	public void dbClosed();
}
