package xes.eas.easAssoc;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Toolbar of the Associations tab. easEditAssocTab.ui() reads the buttons by position:
 * 0 Add, 1 Remove, 2 Apply, 3 Send authorization, 4 View, 5 Help (last, never disabled).
 */
public class easEditAssocToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;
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
		btnAdd = addButton(this, "Btn.Add", "Tip.AddAssoc", "addAssoc");
		btnDel = addButton(assocTab, "Btn.Remove", "Tip.RemoveAssoc", "removeAssocFromDB");
		btnApply = addButton(assocTab, "Apply", "Tip.ApplyAssoc", "applyChangesToDatabase");
		btnAuth = addButton(assocTab, "SetAuthorization", "Tip.SendAuth", "setPrinterAuthorization");
		addButton(assocTab, "Btn.View", "Tip.ViewAssoc", "viewAssoc");
		addButton(assocTab, "Help", "Tip.Help", "OnHelp");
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

	/** Adds a button that calls target.method(ActionEvent) by name. */
	private JButton addButton(Object target, String textKey, String tipKey, String method) {
		JButton b = new JButton(UtilI18N.getText(textKey));
		b.setToolTipText(UtilI18N.getText(tipKey));
		b.addActionListener(new JEventListener(target, method, "actionPerformed"));
		add(b);
		return b;
	}
}
