/*
 * Carries one printer edit as a serializable bean: the old name and address that find the printer,
 * the new name, address and description, and flags for which parts changed. All strings start as
 * null and all flags as false.
 */
package xes.ejb.eas.dbe;

import java.io.Serializable;

/**
 * One printer edit: the old name and address that find the printer, and its new values.
 */
public class editPrntPK implements Serializable
{
	private boolean ipaChange;
	private boolean nameChange;
	private boolean descChange;
	/**
	 * The new values start as null, unlike the "" defaults of the raw job beans, so readers must
	 * handle null when a value was not set.
	 */
	private String newName;
	private String newIPAdd;
	/**
	 * The old address and name find the printer to edit, so they are read even when the matching
	 * change flag is false.
	 */
	private String oldIPAdd;
	private String oldName;
	private String printerDesc;

	public editPrntPK()
	{
	}

	public void setIPAChange(boolean ipaChange)
	{
		this.ipaChange=ipaChange;
	}

	public boolean getNameChange()
	{
		return nameChange;
	}

	public void setNameChange(boolean nameChange)
	{
		this.nameChange=nameChange;
	}

	public void setDescChange(boolean descChange)
	{
		this.descChange=descChange;
	}

	public String getNewName()
	{
		return newName;
	}

	public void setNewName(String newName)
	{
		this.newName=newName;
	}

	public String getNewIPAdd()
	{
		return newIPAdd;
	}

	public void setNewIPAdd(String newIPAdd)
	{
		this.newIPAdd=newIPAdd;
	}

	public String getOldIPAdd()
	{
		return oldIPAdd;
	}

	public void setOldIPAdd(String oldIPAdd)
	{
		this.oldIPAdd=oldIPAdd;
	}

	public String getOldName()
	{
		return oldName;
	}

	public void setOldName(String oldName)
	{
		this.oldName=oldName;
	}

	public String getPrinterDesc()
	{
		return printerDesc;
	}

	public void setPrinterDesc(String printerDesc)
	{
		this.printerDesc=printerDesc;
	}
}
