/*
 * Carries one print job as a serializable bean: who printed it and where, the job's identity and
 * state, and the values of its first media, scan and scan-to-net blocks, flattened into the same
 * object. Further blocks of the job travel in RawMediaPJAPK, RawScanPJAPK and RawNetPJAPK
 * instances that share this recOID. String fields start as "" so they can be read without a null
 * check; numbers start at 0 and the timestamp at null. Only plain accessors are provided, with no
 * validation or derived values.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One job read from a printer's job log (or imported), with its first media, scan and scan-to-net block. Areas in mm², sizes in mm.
 */
public class RawPJAPK implements Serializable
{
	/**
	 * Shared with every extra media, scan and net block of the same job, so it links them back to
	 * this record.
	 */
	private long recOID;
	private String printerName="";
	private String accountId="";
	private String userId="";
	private String jobName="";
	private String jobID="";
	private String jobType="";
	private String jobState="";
	private int jobSets;
	/**
	 * Kept as text, so its format is whatever the caller supplies; no time parsing happens here.
	 */
	private String compTime="";
	private String mediaType="";
	private int mediaWidth;
	private int mediaLength;
	/**
	 * Held as a long because width times length in mm can exceed the int range. The class does not
	 * derive it from the sizes; for example, 610 mm by 2000 mm is 1220000 mm² and must be set
	 * separately.
	 */
	private long mediaSqArea;
	private int mediaSheets;
	private long scanTime;
	private long scanFileSize;
	/**
	 * Scan sizes are longs while media sizes are ints, so copying between the two needs a
	 * narrowing cast on one side.
	 */
	private long scanWidth;
	private long scanLength;
	private String netDest="";
	private int scanCount;
	private String finisher="";
	private Timestamp timeStamp;

	public RawPJAPK()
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

	/**
	 * The setter is named setAccountID with a capital D while the getter is getAccountId; callers
	 * must use these exact names, and name-based accessor pairing sees two properties.
	 */
	public void setAccountID(String accountId)
	{
		this.accountId=accountId;
	}

	public String getUserId()
	{
		return userId;
	}

	/**
	 * Same naming split as the account setter: setUserID writes what getUserId reads.
	 */
	public void setUserID(String userId)
	{
		this.userId=userId;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName=jobName;
	}

	public String getJobID()
	{
		return jobID;
	}

	public void setJobID(String jobID)
	{
		this.jobID=jobID;
	}

	public String getJobType()
	{
		return jobType;
	}

	public void setJobType(String jobType)
	{
		this.jobType=jobType;
	}

	public String getJobState()
	{
		return jobState;
	}

	public void setJobState(String jobState)
	{
		this.jobState=jobState;
	}

	public int getJobSets()
	{
		return jobSets;
	}

	public void setJobSets(int jobSets)
	{
		this.jobSets=jobSets;
	}

	public String getCompTime()
	{
		return compTime;
	}

	public void setCompTime(String compTime)
	{
		this.compTime=compTime;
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

	public String getNetDest()
	{
		return netDest;
	}

	public void setNetDest(String netDest)
	{
		this.netDest=netDest;
	}

	public int getScanCount()
	{
		return scanCount;
	}

	public void setScanCount(int scanCount)
	{
		this.scanCount=scanCount;
	}

	public String getFinisher()
	{
		return finisher;
	}

	public void setFinisher(String finisher)
	{
		this.finisher=finisher;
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
