package xes.eas.easAcct;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Toolbar of the Accounts tab. easAcctPanel.ui() reads the children by position:
 * 0 Refresh, 1 Add, 2 Delete, 3 Find, 4 Associations; Help is last and never touched.
 */
public class easAcctToolbar extends JToolBar
{
	public easAcctToolbar(Frame frame, easAcctPanel panel)
	{
		setFloatable(false);
		// Insert new buttons only after Associations; any placed earlier shift the positions ui()
		// reads.
		add(button("Tb.Refresh", "Tip.RefreshAccounts", panel, "viewAccounts"));
		add(button("Tb.Add", "Tip.AddAccounts", panel, "addAccounts"));
		add(button("Tb.Delete", "Tip.DeleteAccounts", panel, "delAccounts"));
		add(button("Tb.Find", "Tip.FindAccount", panel, "findAccounts"));
		add(button("Tb.Assoc", "Tip.EditAcctAssoc", panel, "editAcctAssoc"));
		add(button("Help", "Tip.Help", panel, "OnHelp"));
	}

	/** A text button that calls target.method(ActionEvent) when pressed. */
	public static JButton button(String textKey, String tipKey, Object target, String method)
	{
		JButton b = new JButton(UtilI18N.getText(textKey));
		b.setToolTipText(UtilI18N.getText(tipKey));
		// The method is named by a string, so a renamed panel method is not caught by the
		// compiler.
		b.addActionListener(new JEventListener(target, method, "actionPerformed"));
		return b;
	}
}
