/*
 * Carries one scan-to-net record of a job as a serializable bean. The destination starts as "",
 * the count at 0 and the timestamp at null.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One scan-to-net block of a job; shares the job's recOID.
 */
public class RawNetPJAPK implements Serializable
{
	private long recOID;
	private String netDest="";
	/**
	 * Stays 0 until set; nothing here checks it against the destination.
	 */
	private int netCount;
	private Timestamp timeStamp;

	public RawNetPJAPK()
	{
	}

	public long getRecOID()
	{
		return recOID;
	}

	public void setRecOID(long recOID)
	{
		this.recOID=recOID;
	}

	public String getNetDest()
	{
		return netDest;
	}

	public void setNetDest(String netDest)
	{
		this.netDest=netDest;
	}

	public int getNetCount()
	{
		return netCount;
	}

	public void setNetCount(int netCount)
	{
		this.netCount=netCount;
	}

	public Timestamp getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(Timestamp timeStamp)
	{
		this.timeStamp=timeStamp;
	}
}
