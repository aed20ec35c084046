/*
 * Builds the six buttons of the Associations tab in the order that fixes their positions, and lets
 * the tab switch Add, Remove, Apply and Send authorization on or off. Remove, Apply, Send
 * authorization, View and Help call easEditAssocTab directly. Add calls addAssoc on this toolbar,
 * which forwards to the tab and catches the InterruptedException that addAssocToList declares.
 */
package xes.eas.easAssoc;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.eas.easAcct.easAcctToolbar;

/**
 * Toolbar of the Associations tab. easEditAssocTab.ui() reads the buttons by position:
 * 0 Add, 1 Remove, 2 Apply, 3 Send authorization, 4 View, 5 Help (last, never disabled).
 */
public class easEditAssocToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;
	/**
	 * Set only when the app.spew system property is present, and then it turns on the
	 * interrupted-add message.
	 */
	private static String spew = System.getProperty("app.spew");

	/** Clicked by easEditAssocTab to save pending associations. */
	public JButton btnApply;
	private JButton btnAdd;
	private JButton btnDel;
	private JButton btnAuth;
	private easEditAssocTab assocTab;

	public easEditAssocToolbar(easEditAssocTab assocTab) {
		this.assocTab = assocTab;
		setFloatable(false);
		// The target is this toolbar, so the click reaches the tab only through addAssoc below.
		btnAdd = easAcctToolbar.button("Tb.Add", "Tip.AddAssoc", this, "addAssoc");
		add(btnAdd);
		btnDel = easAcctToolbar.button("Tb.Remove", "Tip.RemoveAssoc", assocTab, "removeAssocFromDB");
		add(btnDel);
		btnApply = easAcctToolbar.button("Apply", "Tip.ApplyAssoc", assocTab, "applyChangesToDatabase");
		add(btnApply);
		btnAuth = easAcctToolbar.button("SetAuthorization", "Tip.SendAuth", assocTab, "setPrinterAuthorization");
		add(btnAuth);
		add(easAcctToolbar.button("Btn.View", "Tip.ViewAssoc", assocTab, "viewAssoc"));
		add(easAcctToolbar.button("Help", "Tip.Help", assocTab, "OnHelp"));
	}

	/** Add button: addAssocToList declares InterruptedException (a cancelled add). */
	public void addAssoc(ActionEvent e) {
		try {
			assocTab.addAssocToList(e);
		} catch (InterruptedException ex) {
			if (spew != null) System.err.println("addAssocToList interrupted: " + ex.getMessage());
		}
	}

	public void enableAddButton(boolean enable) {
		btnAdd.setEnabled(enable);
	}

	public void enableDelButton(boolean enable) {
		btnDel.setEnabled(enable);
	}

	public void enableApplyButton(boolean enable) {
		btnApply.setEnabled(enable);
	}

	public void enableAuthButton(boolean enable) {
		btnAuth.setEnabled(enable);
	}
}
