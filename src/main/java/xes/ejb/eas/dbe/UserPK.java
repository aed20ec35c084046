/*
 * Holds one user's ID and addition date as a serializable value, with equality and hashing based
 * on the ID alone.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;

/**
 * One user: its ID and when it was added.
 */
public class UserPK implements Serializable
{
	private String userId="";
	private String additionDate="";

	public UserPK()
	{
	}

	public UserPK(String userId, String additionDate)
	{
		this.userId=userId;
		this.additionDate=additionDate;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getAdditionDate()
	{
		return additionDate;
	}

	/**
	 * Two users with the same ID but different addition dates are equal, and hashCode agrees with
	 * that. A null ID passed to the constructor makes equals and hashCode throw
	 * NullPointerException.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof UserPK) && userId.equals(((UserPK)o).userId);
	}

	public int hashCode()
	{
		return userId.hashCode();
	}
}
