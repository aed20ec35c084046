/*
 * Carries one scan record of a job as a serializable bean: scan time, file size, width, length and
 * count, plus a timestamp. Numbers start at 0 and the timestamp at null. Only plain accessors
 * exist.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One scan block of a job; shares the job's recOID. Sizes in mm.
 */
public class RawScanPJAPK implements Serializable
{
	private long recOID;
	/**
	 * Stored as given; no unit conversion is done here.
	 */
	private long scanTime;
	private long scanFileSize;
	/**
	 * Width and length are longs here as in RawPJAPK, so values copy across without a cast.
	 */
	private long scanWidth;
	private long scanLength;
	/**
	 * An int, while TallyPJAPK keeps its scan count as a long, so totals can grow past what a
	 * single block holds.
	 */
	private int scanCount;
	private Timestamp timeStamp;

	public RawScanPJAPK()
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

	public long getScanTime()
	{
		return scanTime;
	}

	public void setScanTime(long scanTime)
	{
		this.scanTime=scanTime;
	}

	public long getScanFileSize()
	{
		return scanFileSize;
	}

	public void setScanFileSize(long scanFileSize)
	{
		this.scanFileSize=scanFileSize;
	}

	public long getScanWidth()
	{
		return scanWidth;
	}

	public void setScanWidth(long scanWidth)
	{
		this.scanWidth=scanWidth;
	}

	public long getScanLength()
	{
		return scanLength;
	}

	public void setScanLength(long scanLength)
	{
		this.scanLength=scanLength;
	}

	public int getScanCount()
	{
		return scanCount;
	}

	public void setScanCount(int scanCount)
	{
		this.scanCount=scanCount;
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
