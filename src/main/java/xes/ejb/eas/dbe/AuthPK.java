package xes.ejb.eas.dbe;

import java.io.Serializable;

/**
 * One association: the user may print under the account on the printer. printerNote is true
 * once the association has been sent to the printer.
 */
public class AuthPK implements Serializable
{
	/**
	 * The row key; an association is deleted by this alone.
	 */
	private long authOID;
	private String printerName;
	private String accountId;
	private String userId;
	private boolean printerNote;

	public AuthPK(long authOID, String printerName, String accountId, String userId, boolean printerNote)
	{
		this.authOID=authOID;
		this.printerName=printerName;
		this.accountId=accountId;
		this.userId=userId;
		this.printerNote=printerNote;
	}

	public long getAuthOID()
	{
		return authOID;
	}

	public String getPrinterName()
	{
		return printerName;
	}

	/**
	 * The only setter: of all the fields, only the printer name can change once built.
	 */
	public void setPrinterName(String printerName)
	{
		this.printerName=printerName;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public String getUserId()
	{
		return userId;
	}

	/**
	 * False until the association has been sent; clearing a printer's authorization sets it true
	 * for all of that printer's associations.
	 */
	public boolean getPrinterNote()
	{
		return printerNote;
	}
}
