package xes.eas.easUser;

import xes.eas.easAcct.easAddToolbar;

/**
 * Toolbar of the add-users dialog. easAddUserPanel's focus policy reads the children by
 * position: 0 Add, 1 Delete, 2 Apply, 3 a separator, 4 Help.
 */
public class easAddUserToolbar extends easAddToolbar
{
	public easAddUserToolbar(easAddUserPanel panel)
	{
		// The buttons and their order come from easAddToolbar.
		super(panel);
	}
}
