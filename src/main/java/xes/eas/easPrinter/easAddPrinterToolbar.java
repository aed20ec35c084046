/*
 * Builds the add-printers toolbar with easAcctToolbar.button, wiring each button to the named
 * public method of the add panel. The first three buttons are kept in fields so the panel can
 * switch them on and off one at a time.
 */
package xes.eas.easPrinter;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.eas.easAcct.easAcctToolbar;

/**
 * Toolbar of the add-printers dialog: 0 Add, 1 Delete, 2 Apply, 3 separator, 4 Help.
 * easAddPrinterPanel.ui() and enableUI() never touch the last child.
 */
public class easAddPrinterToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;

	private JButton btnAdd;
	private JButton btnDel;
	private JButton btnApply;

	/**
	 * The buttons are added in the order the class comment lists; inserting one shifts every later
	 * position.
	 */
	public easAddPrinterToolbar(easAddPrinterPanel addPanel) {
		setFloatable(false);
		btnAdd = easAcctToolbar.button("Tb.Add", "Tip.AddToList", addPanel, "addItemToList");
		add(btnAdd);
		btnDel = easAcctToolbar.button("Tb.Delete", "Tip.RemoveFromList", addPanel, "removeItemFromList");
		add(btnDel);
		btnApply = easAcctToolbar.button("Apply", "Tip.ApplyPrinters", addPanel, "addItemsToDatabase");
		add(btnApply);
		addSeparator();
		// Help is not kept in a field, so there is no enable method for it.
		add(easAcctToolbar.button("Help", "Tip.Help", addPanel, "OnHelp"));
	}

	/**
	 * Only the three stored buttons can be toggled, each by its own method.
	 */
	public void enableAddButton(boolean enable) {
		btnAdd.setEnabled(enable);
	}

	public void enableDelButton(boolean enable) {
		btnDel.setEnabled(enable);
	}

	public void enableApplyButton(boolean enable) {
		btnApply.setEnabled(enable);
	}
}
