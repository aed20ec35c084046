package xes.eas.easAcct;

import javax.swing.JToolBar;

/**
 * Toolbar of the add-accounts dialog. easAddPanel's focus policy reads the children by
 * position: 0 Add, 1 Delete, 2 Apply, 3 a separator, 4 Help.
 */
public class easAddToolbar extends JToolBar
{
	/** panel: the target of the buttons (an add-accounts or add-users panel). */
	public easAddToolbar(Object panel)
	{
		setFloatable(false);
		// Keep this order: the enable methods below and easAddPanel's focus policy find the
		// buttons by child index, so anything new goes after Apply.
		add(easAcctToolbar.button("Tb.Add", "Tip.AddToList", panel, "addItemToList"));
		add(easAcctToolbar.button("Tb.Delete", "Tip.RemoveFromList", panel, "removeItemFromList"));
		add(easAcctToolbar.button("Apply", "Tip.ApplyList", panel, "addItemsToDatabase"));
		addSeparator();
		add(easAcctToolbar.button("Help", "Tip.Help", panel, "OnHelp"));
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
