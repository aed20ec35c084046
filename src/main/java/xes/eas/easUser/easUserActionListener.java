/*
 * Maps each Users-tab command to one easUserPanel method and returns FINISHED after that method
 * returns. exit() is the only call made without the event.
 */
package xes.eas.easUser;

import java.awt.event.ActionEvent;

import xes.eas.EASSystem.EASSystemActionListener;

/**
 * Menu, F1 and exit commands of the Users tab, handed to its panel.
 */
public class easUserActionListener extends EASSystemActionListener
{
	/**
	 * Set once by the constructor; every handler dereferences it.
	 */
	private easUserPanel panel;

	public easUserActionListener(easUserPanel panel)
	{
		this.panel = panel;
	}

	public void init()
	{
	}

	protected int doFileExit(ActionEvent e)
	{
		panel.exit();
		return FINISHED;
	}

	protected int doAddUsers(ActionEvent e)
	{
		panel.addUsers(e);
		return FINISHED;
	}

	protected int doDelUsers(ActionEvent e)
	{
		panel.delUsers(e);
		return FINISHED;
	}

	protected int doFindUsers(ActionEvent e)
	{
		panel.findUsers(e);
		return FINISHED;
	}

	protected int doViewUsers(ActionEvent e)
	{
		panel.viewUsers(e);
		return FINISHED;
	}

	/**
	 * Import calls importAccXESFile, the same method name the printer and job accounting listeners
	 * call on their panels.
	 */
	protected int doTransImport(ActionEvent e)
	{
		panel.importAccXESFile(e);
		return FINISHED;
	}

	protected int doHelp(ActionEvent e)
	{
		panel.OnHelp(e);
		return FINISHED;
	}
}
