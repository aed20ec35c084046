package xes.eas.easUser;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Toolbar of the Users tab. easUserPanel.ui() reads the children by position:
 * 0 Refresh, 1 Add, 2 Delete, 3 Find; Help is last and never touched.
 */
public class EasUserToolbar extends JToolBar
{
	public EasUserToolbar(Frame frame, easUserPanel panel)
	{
		setFloatable(false);
		add(button("Tb.Refresh", "Tip.RefreshUsers", panel, "viewUsers"));
		add(button("Tb.Add", "Tip.AddUsers", panel, "addUsers"));
		add(button("Tb.Delete", "Tip.DeleteUsers", panel, "delUsers"));
		add(button("Tb.Find", "Tip.FindUser", panel, "findUsers"));
		add(button("Help", "Tip.Help", panel, "OnHelp"));
	}

	/** A text button that calls target.method(ActionEvent) when pressed. */
	static JButton button(String textKey, String tipKey, Object target, String method)
	{
		JButton b = new JButton(UtilI18N.getText(textKey));
		b.setToolTipText(UtilI18N.getText(tipKey));
		b.addActionListener(new JEventListener(target, method, "actionPerformed"));
		return b;
	}
}
