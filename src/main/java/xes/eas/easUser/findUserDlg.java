package xes.eas.easUser;

import java.awt.Frame;

import xes.eas.easAcct.findAcctDlg;

/**
 * Modal find dialog of the Users tab: the accounts' find dialog searching the users' table.
 */
public class findUserDlg extends findAcctDlg
{
	private easUserPanel userPanel;

	public findUserDlg(Frame frame, easUserPanel userPanel)
	{
		// These are resource keys passed to findAcctDlg.
		super(frame, "Title.FindUser", "UserID", "Msg.UserNotFound.1");
		this.userPanel = userPanel;
	}

	/**
	 * Replaces the accounts' search with the Users panel's.
	 */
	protected int dbItemSearch(String id)
	{
		return userPanel.dbItemSearch(id);
	}
}
