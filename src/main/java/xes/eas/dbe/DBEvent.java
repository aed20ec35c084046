package xes.eas.dbe;

import java.util.EventObject;
import java.util.Vector;

/**
 * A database result handed to the DBEventListeners: records, a long or an int, tagged with its
 * record type.
 */
public class DBEvent extends EventObject
{
	/**
	 * Null unless built with the Vector constructor.
	 */
	private Vector records=null;
	private long longVal=0l;
	private int intVal=0;
	private int recordType;

	public DBEvent(Object source, Vector records, int recordType)
	{
		super(source);
		this.records=records;
		this.recordType=recordType;
	}

	public DBEvent(Object source, long longVal, int recordType)
	{
		super(source);
		this.longVal=longVal;
		this.recordType=recordType;
	}

	public DBEvent(Object source, int intVal, int recordType)
	{
		super(source);
		this.intVal=intVal;
		// Both values are set, so getLongVal also serves int results. The long constructor leaves
		// intVal at 0.
		this.longVal=intVal;
		this.recordType=recordType;
	}

	public int getRecordType()
	{
		return recordType;
	}

	public Vector getDBRecords()
	{
		return records;
	}

	public long getLongVal()
	{
		return longVal;
	}

	public int getIntVal()
	{
		return intVal;
	}
}
