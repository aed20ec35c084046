/*
 * Holds one printer's record as a serializable bean: its numeric OID, name, description and
 * address, an edit date kept as text, three timestamps, and four flags saying what the printer
 * still needs. There is only a no-argument constructor and plain accessors, so every field keeps
 * its Java default (null, 0 or false) until a setter is called, and nothing here checks or derives
 * one field from another.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One printer and its state. needsConfig is true while the printer is not validated as doing job
 * accounting; needsJobOpts, needsAuth and needsPurge say what it still has to be sent.
 */
public class PrinterPK implements Serializable
{
	/**
	 * Numeric key of the printer; it stays 0 until setPrinterOID is called, because nothing else
	 * in the class assigns it.
	 */
	private long printerOID;
	private String printerName;
	private String printerDesc;
	private String printerIPAdd;
	/**
	 * Kept as a String, unlike the three Timestamp dates below, so no date parsing or format
	 * checking happens here.
	 */
	private String editDate;
	private Timestamp configDate;
	private Timestamp authDate;
	private Timestamp lastDataDate;
	/**
	 * Starts false like the other three flags, so a new instance reports nothing needed until a
	 * caller sets them.
	 */
	private boolean needsConfig;
	private boolean needsJobOpts;
	private boolean needsAuth;
	private boolean needsPurge;

	public PrinterPK()
	{
	}

	public long getPrinterOID()
	{
		return printerOID;
	}

	public void setPrinterOID(long printerOID)
	{
		this.printerOID=printerOID;
	}

	public String getPrinterName()
	{
		return printerName;
	}

	public void setPrinterName(String printerName)
	{
		this.printerName=printerName;
	}

	public String getPrinterDesc()
	{
		return printerDesc;
	}

	public void setPrinterDesc(String printerDesc)
	{
		this.printerDesc=printerDesc;
	}

	public String getPrinterIPAdd()
	{
		return printerIPAdd;
	}

	/**
	 * The value is written through setPrinterIPAddress, whose name differs from the getter
	 * getPrinterIPAdd; tools that pair accessors by name treat them as separate properties.
	 */
	public void setPrinterIPAddress(String printerIPAdd)
	{
		this.printerIPAdd=printerIPAdd;
	}

	public String getEditDate()
	{
		return editDate;
	}

	public void setEditDate(String editDate)
	{
		this.editDate=editDate;
	}

	public Timestamp getConfigDate()
	{
		return configDate;
	}

	public void setConfigDate(Timestamp configDate)
	{
		this.configDate=configDate;
	}

	public Timestamp getAuthDate()
	{
		return authDate;
	}

	public void setAuthDate(Timestamp authDate)
	{
		this.authDate=authDate;
	}

	public Timestamp getLastDataDate()
	{
		return lastDataDate;
	}

	public void setLastDataDate(Timestamp lastDataDate)
	{
		this.lastDataDate=lastDataDate;
	}

	public boolean getNeedsConfig()
	{
		return needsConfig;
	}

	public void setNeedsConfig(boolean needsConfig)
	{
		this.needsConfig=needsConfig;
	}

	public boolean getNeedsJobOpts()
	{
		return needsJobOpts;
	}

	public void setNeedsJobOpts(boolean needsJobOpts)
	{
		this.needsJobOpts=needsJobOpts;
	}

	public boolean getNeedsAuth()
	{
		return needsAuth;
	}

	public void setNeedsAuth(boolean needsAuth)
	{
		this.needsAuth=needsAuth;
	}

	public boolean getNeedsPurge()
	{
		return needsPurge;
	}

	public void setNeedsPurge(boolean needsPurge)
	{
		this.needsPurge=needsPurge;
	}
}
