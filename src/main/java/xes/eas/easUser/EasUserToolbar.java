package xes.eas.easUser;

import java.awt.Frame;

import javax.swing.JToolBar;

import xes.eas.easAcct.easAcctToolbar;

/**
 * Toolbar of the Users tab. easUserPanel.ui() reads the children by position:
 * 0 Refresh, 1 Add, 2 Delete, 3 Find; Help is last and never touched.
 */
public class EasUserToolbar extends JToolBar
{
	public EasUserToolbar(Frame frame, easUserPanel panel)
	{
		setFloatable(false);
		// Order matters: ui() reads Refresh, Add, Delete and Find as children 0 to 3.
		add(easAcctToolbar.button("Tb.Refresh", "Tip.RefreshUsers", panel, "viewUsers"));
		add(easAcctToolbar.button("Tb.Add", "Tip.AddUsers", panel, "addUsers"));
		add(easAcctToolbar.button("Tb.Delete", "Tip.DeleteUsers", panel, "delUsers"));
		add(easAcctToolbar.button("Tb.Find", "Tip.FindUser", panel, "findUsers"));
		// Help is added last, so ui() never disables it.
		add(easAcctToolbar.button("Help", "Tip.Help", panel, "OnHelp"));
	}
}
