package xes.eas.easPrinter;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Toolbar of the add-printers dialog: 0 Add, 1 Delete, 2 Apply, 3 separator, 4 Help.
 * easAddPrinterPanel.ui() and enableUI() never touch the last child.
 */
public class easAddPrinterToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;

	private JButton btnAdd;
	private JButton btnDel;
	private JButton btnApply;

	public easAddPrinterToolbar(easAddPrinterPanel addPanel) {
		setFloatable(false);
		btnAdd = addButton(addPanel, "Btn.Add", "Tip.AddToList", "addItemToList");
		btnDel = addButton(addPanel, "Btn.Delete", "Tip.RemoveFromList", "removeItemFromList");
		btnApply = addButton(addPanel, "Apply", "Tip.ApplyPrinters", "addItemsToDatabase");
		addSeparator();
		addButton(addPanel, "Help", "Tip.Help", "OnHelp");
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

	/** Adds a button that calls target.method(ActionEvent) by name. */
	private JButton addButton(Object target, String textKey, String tipKey, String method) {
		JButton b = new JButton(UtilI18N.getText(textKey));
		b.setToolTipText(UtilI18N.getText(tipKey));
		b.addActionListener(new JEventListener(target, method, "actionPerformed"));
		add(b);
		return b;
	}
}
