package xes.ejb.eas.dbe;

import java.io.Serializable;

/**
 * The job-accounting options: what the printers record, the raw keep interval and the display units (mediaOvhd true = metric).
 */
public class JobOptPK implements Serializable
{
	/**
	 * Record identifier; it stays zero until setRecOID is called, since the no-argument
	 * constructor assigns nothing.
	 */
	private long recOID;
	/**
	 * Starts as an empty string, so a fresh instance returns non-null from getPrinterId, but the
	 * setter stores whatever it is given, null included.
	 */
	private String printerId="";
	/**
	 * Stored as given with no range check; a fresh instance holds zero here, as it does in maxLog.
	 */
	private int rawKeepInt;
	private int maxLog;
	/**
	 * Every flag starts false and has a plain getter and setter with no side effects or
	 * cross-field checks.
	 */
	private boolean compSt;
	private boolean compTime;
	private boolean finDat;
	private boolean halt;
	private boolean imgDest;
	private boolean jobSets;
	private boolean scanImg;
	private boolean mediaOvhd;

	/**
	 * Creates an empty instance that callers fill through the setters, in any order.
	 */
	public JobOptPK()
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

	public int getRawKeepInt()
	{
		return rawKeepInt;
	}

	public void setRawKeepInt(int rawKeepInt)
	{
		this.rawKeepInt=rawKeepInt;
	}

	public int getMaxLog()
	{
		return maxLog;
	}

	public void setMaxLog(int maxLog)
	{
		this.maxLog=maxLog;
	}

	public boolean getCompSt()
	{
		return compSt;
	}

	public void setCompSt(boolean compSt)
	{
		this.compSt=compSt;
	}

	public boolean getCompTime()
	{
		return compTime;
	}

	public void setCompTime(boolean compTime)
	{
		this.compTime=compTime;
	}

	public boolean getFinDat()
	{
		return finDat;
	}

	public void setFinDat(boolean finDat)
	{
		this.finDat=finDat;
	}

	public boolean getHalt()
	{
		return halt;
	}

	public void setHalt(boolean halt)
	{
		this.halt=halt;
	}

	public boolean getImgDest()
	{
		return imgDest;
	}

	public void setImgDest(boolean imgDest)
	{
		this.imgDest=imgDest;
	}

	public boolean getJobSets()
	{
		return jobSets;
	}

	public void setJobSets(boolean jobSets)
	{
		this.jobSets=jobSets;
	}

	public boolean getScanImg()
	{
		return scanImg;
	}

	public void setScanImg(boolean scanImg)
	{
		this.scanImg=scanImg;
	}

	public boolean getMediaOvhd()
	{
		return mediaOvhd;
	}

	/**
	 * Only stores the flag; no stored value is converted when it changes.
	 */
	public void setMediaOvhd(boolean mediaOvhd)
	{
		this.mediaOvhd=mediaOvhd;
	}
}
