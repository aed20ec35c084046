package xes.ejb.eas.dbe;

import java.io.Serializable;

/**
 * One account: its ID and when it was created.
 */
public class AccountPK implements Serializable
{
	/**
	 * Both default to empty strings, so the no-argument constructor leaves no nulls.
	 */
	private String accountId="";
	private String creationDate="";

	public AccountPK()
	{
	}

	public AccountPK(String accountId, String creationDate)
	{
		this.accountId=accountId;
		// The date is held as text, not as a timestamp.
		this.creationDate=creationDate;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public String getCreationDate()
	{
		return creationDate;
	}
}
