package xes.eas.easAcct;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar of the account associations dialog. easAssocPanel.ui() reads the children by
 * position: 0 Add, 1 Remove, 2 Apply, 3 Send authorization; Help is last and never touched.
 */
public class easAssocToolbar extends JToolBar
{
	/** Child 2; the panel clicks it to save pending associations. */
	public JButton btnApply;
	private JButton btnRemove;
	private JButton btnAuth;

	public easAssocToolbar(easAssocPanel panel)
	{
		setFloatable(false);
		// The buttons are created first so the fields hold them; the add order below, not the
		// creation order, sets the child positions easAssocPanel.ui() reads.
		btnApply = easAcctToolbar.button("Apply", "Tip.ApplyAssoc", panel, "applyChangesToDatabase");
		btnRemove = easAcctToolbar.button("Tb.Remove", "Tip.RemoveAssoc", panel, "removeAssocFromDB");
		btnAuth = easAcctToolbar.button("SetAuthorization", "Tip.SendAuth", panel, "setPrinterAuthorization");
		add(easAcctToolbar.button("Tb.Add", "Tip.AddAssoc", panel, "addAssocToList"));
		add(btnRemove);
		add(btnApply);
		add(btnAuth);
		add(easAcctToolbar.button("Help", "Tip.Help", panel, "OnHelp"));
	}

	public void enableApplyButton(boolean on)
	{
		btnApply.setEnabled(on);
	}

	public void enableDelButton(boolean on)
	{
		btnRemove.setEnabled(on);
	}

	public void enableAuthButton(boolean on)
	{
		btnAuth.setEnabled(on);
	}
}
