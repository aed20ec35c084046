package xes.eas.easPrinter;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Toolbar of the Printers tab. easPrinterPanel.ui() reads the buttons by position:
 * 0 View, 1 Add, 2 Delete, 3 Edit, 4 Find, 5 Validate, 6 Send job options,
 * 7 Send authorization, 8 Purge, 9 Help (last, never disabled).
 */
public class easPrinterToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;

	public easPrinterToolbar(Frame frame, easPrinterPanel printerPanel) {
		setFloatable(false);
		addButton(printerPanel, "Btn.View", "Tip.ViewPrinters", "viewPrinters");
		addButton(printerPanel, "Btn.Add", "Tip.AddPrinters", "addPrinters");
		addButton(printerPanel, "Btn.Delete", "Tip.DelPrinters", "delPrinters");
		addButton(printerPanel, "Btn.Edit", "Tip.EditPrinter", "editPrinters");
		addButton(printerPanel, "Btn.Find", "Tip.FindPrinter", "findPrinters");
		addButton(printerPanel, "Btn.Validate", "Tip.ValidatePrinters", "validatePrinters");
		addButton(printerPanel, "Btn.JobOptions", "Tip.SendJobOptions", "setPrinterConfiguration");
		addButton(printerPanel, "SetAuthorization", "Tip.SendAuth", "setPrinterAuthorization");
		addButton(printerPanel, "Purge", "Tip.PurgePrinters", "sendPurge");
		addButton(printerPanel, "Help", "Tip.Help", "OnHelp");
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
