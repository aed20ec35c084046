/*
 * Forwards the Accounts tab's menu, F1 and exit commands to its easAcctPanel, with one panel
 * method per command.
 */
package xes.eas.easAcct;

import java.awt.event.ActionEvent;

import xes.eas.EASSystem.EASSystemActionListener;

/**
 * Menu, F1 and exit commands of the Accounts tab, handed to its panel.
 */
public class easAcctActionListener extends EASSystemActionListener
{
	private easAcctPanel panel;

	public easAcctActionListener(easAcctPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Nothing to set up; the panel is given in the constructor.
	 */
	public void init()
	{
	}

	protected int doFileExit(ActionEvent e)
	{
		panel.exit();
		return FINISHED;
	}

	protected int doAddAccounts(ActionEvent e)
	{
		panel.addAccounts(e);
		return FINISHED;
	}

	protected int doDelAccounts(ActionEvent e)
	{
		panel.delAccounts(e);
		return FINISHED;
	}

	protected int doFindAccounts(ActionEvent e)
	{
		panel.findAccounts(e);
		return FINISHED;
	}

	protected int doConfigEditAssoc(ActionEvent e)
	{
		panel.editAcctAssoc(e);
		return FINISHED;
	}

	protected int doViewAccounts(ActionEvent e)
	{
		panel.viewAccounts(e);
		return FINISHED;
	}

	protected int doTransImport(ActionEvent e)
	{
		panel.importAccXESFile(e);
		return FINISHED;
	}

	/**
	 * Returning FINISHED tells the menu bar's TabAction that the tab handled the command; for
	 * doHelp it keeps the system help from opening as well.
	 */
	protected int doHelp(ActionEvent e)
	{
		panel.OnHelp(e);
		return FINISHED;
	}
}
