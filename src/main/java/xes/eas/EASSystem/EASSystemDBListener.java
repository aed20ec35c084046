package xes.eas.EASSystem;

/**
 * Implemented by the tabs; receives the database state changes and messages
 * while the tab is the selected one.
 */
public interface EASSystemDBListener
{
	/** Database state change (state codes as in EASSystemPanel). */
	public void db(int state, boolean opened, int openedCount, int closedCount);

	/** User interface update after a database state change, on the event thread. */
	public void ui(int state, boolean opened, int openCount, int closeCount);

	/** A message for the tab's status bar. */
	public void displayMessage(String msg);
}
