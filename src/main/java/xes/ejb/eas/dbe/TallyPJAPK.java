/*
 * Holds running totals for one printer, account and user as a serializable bean. Printed area is
 * kept in an array with one slot per media type, sized from DbeBeanSym.MEDIA_TYPES when the object
 * is built, and can be read either by index or through one named getter per slot. Scan time, file
 * size and count are kept as separate longs. Callers store totals with the setters; nothing here
 * adds values up.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The totals of one printer, account and user: printed area in mm² per media type (in the order
 * of DbeBeanSym.MEDIA_TYPES) and the scan time, file size and count.
 */
public class TallyPJAPK implements Serializable
{
	private long recOID;
	private String printerId="";
	private String accountId="";
	private String userId="";
	/**
	 * Sized once, at construction, from the length of DbeBeanSym.MEDIA_TYPES; every slot starts at
	 * 0.
	 */
	private long media[]=new long[DbeBeanSym.MEDIA_TYPES.length];
	private long scanTime;
	private long scanFileSize;
	/**
	 * A long, unlike the int count in the raw scan records, so a sum of many records fits.
	 */
	private long scanCount;
	private Timestamp timeStamp;

	public TallyPJAPK()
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

	public String getPrinterId()
	{
		return printerId;
	}

	public void setPrinterId(String printerId)
	{
		this.printerId=printerId;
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

	/** Area in mm² of media type i of DbeBeanSym.MEDIA_TYPES. */
	public long getMedia(int i)
	{
		return media[i];
	}

	/**
	 * Replaces the slot's value rather than adding to it, so a caller that accumulates must read
	 * the old total first. An index outside 0 to MEDIA_TYPES.length - 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setMedia(int i, long area)
	{
		media[i]=area;
	}

	/**
	 * The named getters use fixed indexes 0 to 20, so their meaning depends on the order of
	 * DbeBeanSym.MEDIA_TYPES; if that array is reordered, these names point at the wrong media,
	 * and if it has fewer than 21 entries, the higher getters throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public long getBond()
	{
		return media[0];
	}

	public long getVellum()
	{
		return media[1];
	}

	public long getFilm()
	{
		return media[2];
	}

	public long getPres360()
	{
		return media[3];
	}

	public long getPres720()
	{
		return media[4];
	}

	public long getProd360()
	{
		return media[5];
	}

	public long getReinforcedPaper360()
	{
		return media[6];
	}

	public long getWhiteMatteFilm360()
	{
		return media[7];
	}

	public long getBacklitFilm()
	{
		return media[8];
	}

	public long getBacklitFilm360()
	{
		return media[9];
	}

	public long getBacklitFilm720()
	{
		return media[10];
	}

	public long getLineArt360()
	{
		return media[11];
	}

	public long getGm90HighWhite()
	{
		return media[12];
	}

	public long getGm160Pres360()
	{
		return media[13];
	}

	public long getPolyCloth360()
	{
		return media[14];
	}

	public long getPolyCanvas360()
	{
		return media[15];
	}

	public long getPressureSensitiveVinyl()
	{
		return media[16];
	}

	public long getPhotoGlossy360()
	{
		return media[17];
	}

	public long getGmGAPaper360()
	{
		return media[18];
	}

	public long getOutdoorPaper360()
	{
		return media[19];
	}

	public long getDisplayPaper720()
	{
		return media[20];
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

	public long getScanCount()
	{
		return scanCount;
	}

	public void setScanCount(long scanCount)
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
