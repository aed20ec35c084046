/*
 * Builds the Printers tab toolbar. Each button comes from easAcctToolbar.button with a text key, a
 * tooltip key and the name of the public easPrinterPanel method it calls. No references to the
 * buttons are kept, so they are reached only by child index.
 */
package xes.eas.easPrinter;

import java.awt.Frame;

import javax.swing.JToolBar;

import xes.eas.easAcct.easAcctToolbar;

/**
 * Toolbar of the Printers tab. easPrinterPanel.ui() reads the buttons by position:
 * 0 View, 1 Add, 2 Delete, 3 Edit, 4 Find, 5 Validate, 6 Send job options,
 * 7 Send authorization, 8 Purge, 9 Help (last, never disabled).
 */
public class easPrinterToolbar extends JToolBar {

	private static final long serialVersionUID = 7526472295622777712L;

	public easPrinterToolbar(Frame frame, easPrinterPanel printerPanel) {
		setFloatable(false);
		add(easAcctToolbar.button("Btn.View", "Tip.ViewPrinters", printerPanel, "viewPrinters"));
		add(easAcctToolbar.button("Tb.Add", "Tip.AddPrinters", printerPanel, "addPrinters"));
		add(easAcctToolbar.button("Tb.Delete", "Tip.DelPrinters", printerPanel, "delPrinters"));
		add(easAcctToolbar.button("Btn.Edit", "Tip.EditPrinter", printerPanel, "editPrinters"));
		add(easAcctToolbar.button("Tb.Find", "Tip.FindPrinter", printerPanel, "findPrinters"));
		// easPrinterActionListener has no handler for validatePrinters, so this button is its only
		// trigger in the code shown.
		add(easAcctToolbar.button("Btn.Validate", "Tip.ValidatePrinters", printerPanel, "validatePrinters"));
		add(easAcctToolbar.button("Btn.JobOptions", "Tip.SendJobOptions", printerPanel, "setPrinterConfiguration"));
		add(easAcctToolbar.button("SetAuthorization", "Tip.SendAuth", printerPanel, "setPrinterAuthorization"));
		add(easAcctToolbar.button("Purge", "Tip.PurgePrinters", printerPanel, "sendPurge"));
		// Any new button goes before this one, and the index list in the class comment must be
		// updated with it.
		add(easAcctToolbar.button("Help", "Tip.Help", printerPanel, "OnHelp"));
	}
}
