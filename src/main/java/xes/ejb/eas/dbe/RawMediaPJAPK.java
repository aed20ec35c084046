/*
 * Carries one media record of a print job as a serializable bean with plain accessors. Its string
 * fields start as "" rather than null, so they can be read without a null check until a caller
 * passes null in. The numeric fields start at 0 and the timestamp at null.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One media block of a job; shares the job's recOID. Area in mm², sizes in mm.
 */
public class RawMediaPJAPK implements Serializable
{
	/**
	 * Several blocks of one job carry the same value, so it does not identify a single block.
	 */
	private long recOID;
	private String printerName="";
	private String accountId="";
	private String userId="";
	private String mediaType="";
	private int mediaWidth;
	private int mediaLength;
	/**
	 * Held as a long because the product of two int sizes can exceed the int range. Nothing here
	 * computes it from width and length, so whoever sets the sizes also sets the area; for
	 * example, 914 mm by 1000 mm gives 914000 mm².
	 */
	private long mediaSqArea;
	private int mediaSheets;
	private Timestamp timeStamp;

	public RawMediaPJAPK()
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

	public String getPrinterName()
	{
		return printerName;
	}

	public void setPrinterName(String printerName)
	{
		this.printerName=printerName;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId=accountId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId=userId;
	}

	public String getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(String mediaType)
	{
		this.mediaType=mediaType;
	}

	public int getMediaWidth()
	{
		return mediaWidth;
	}

	public void setMediaWidth(int mediaWidth)
	{
		this.mediaWidth=mediaWidth;
	}

	public int getMediaLength()
	{
		return mediaLength;
	}

	public void setMediaLength(int mediaLength)
	{
		this.mediaLength=mediaLength;
	}

	public long getMediaSqArea()
	{
		return mediaSqArea;
	}

	public void setMediaSqArea(long mediaSqArea)
	{
		this.mediaSqArea=mediaSqArea;
	}

	public int getMediaSheets()
	{
		return mediaSheets;
	}

	public void setMediaSheets(int mediaSheets)
	{
		this.mediaSheets=mediaSheets;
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
