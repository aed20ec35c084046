package xes.eas.easUser;

import javax.swing.JToolBar;

/**
 * Toolbar of the add-users dialog. easAddUserPanel's focus policy reads the children by
 * position: 0 Add, 1 Delete, 2 Apply, 3 a separator, 4 Help.
 */
public class easAddUserToolbar extends JToolBar
{
	public easAddUserToolbar(easAddUserPanel panel)
	{
		setFloatable(false);
		add(EasUserToolbar.button("Tb.Add", "Tip.AddToList", panel, "addItemToList"));
		add(EasUserToolbar.button("Tb.Delete", "Tip.RemoveFromList", panel, "removeItemFromList"));
		add(EasUserToolbar.button("Apply", "Tip.ApplyList", panel, "addItemsToDatabase"));
		addSeparator();
		add(EasUserToolbar.button("Help", "Tip.Help", panel, "OnHelp"));
	}

	public void enableAddButton(boolean on)
	{
		getComponent(0).setEnabled(on);
	}

	public void enableDelButton(boolean on)
	{
		getComponent(1).setEnabled(on);
	}

	public void enableApplyButton(boolean on)
	{
		getComponent(2).setEnabled(on);
	}
}
