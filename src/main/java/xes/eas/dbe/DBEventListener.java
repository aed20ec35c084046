package xes.eas.dbe;

import java.util.EventListener;

/**
 * Receives the results of database requests.
 */
public interface DBEventListener extends EventListener
{
	/**
	 * One method per kind of DBEvent: records, int or long.
	 */
	public void returnDBRecords(DBEvent e);

	public void returnDBIntVal(DBEvent e);

	public void returnDBLongVal(DBEvent e);
}
