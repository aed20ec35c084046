package xes.eas.easPJA;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JToolBar;

import xes.eas.easAcct.easAcctToolbar;

/**
 * Toolbar of the Printer Job Accounting tab.  easPJAPanel.ui() and grayArrows() address the
 * children by position, so the order below is fixed:
 * 0 view raw, 1 view tallied, 2 separator, 3 get job logs, 4 job options, 5 send authorization,
 * 6 tally, 7 delete records, 8 purge, 9 export, 10 delete all raw, 11 back, 12 forward, 13 help.
 * Help is last, so ui() never disables it.
 */
@SuppressWarnings("serial")
public class easPJAToolbar extends JToolBar {

	private easPJAPanel panel;

	public easPJAToolbar(final Frame frame, final easPJAPanel panel) {
		this.panel = panel;
		// Kept docked in the tab.
		setFloatable(false);
		addButton("ViewRawData", "Tip.PJA.ViewRaw", "viewRaw");
		addButton("ViewTalliedData", "Tip.PJA.ViewTallied", "viewTallied");
		// The separator is child 2; adding or removing a child here shifts every index ui() and
		// grayArrows() read.
		addSeparator();
		addButton("PJA.GetJobLogs", "Tip.PJA.GetJobLogs", "getRawJAData");
		addButton("JobAcctOptions", "Tip.PJA.JobOptions", "setJobAccountOptions");
		addButton("SetAuthorization", "Tip.PJA.SetAuth", "setPrinterAuthorization");
		addButton("PJA.Tally", "Tip.PJA.Tally", "tallyRawJAData");
		addButton("PJA.DeleteRecords", "Tip.PJA.DeleteRecords", "delRecords");
		addButton("Purge", "Tip.PJA.Purge", "sendPurge");
		addButton("PJA.Export", "Tip.PJA.Export", "exportFile");
		addButton("PJA.DeleteAllRaw", "Tip.PJA.DeleteAllRaw", "delRawTables");
		// Back and forward are children 11 and 12, where grayArrows() finds them.
		addButton("Back", "Tip.PJA.Back", "back");
		addButton("Forward", "Tip.PJA.Forward", "forward");
		addButton("Help", "Tip.PJA.Help", "OnHelp");
	}

	/** Adds a text button that calls the panel's public method of that name. */
	private void addButton(final String textKey, final String tipKey, final String method) {
		// The panel method is looked up by name, so renaming it in easPJAPanel is not caught by
		// the compiler.
		final JButton b = easAcctToolbar.button(textKey, tipKey, panel, method);
		// Not focusable, so a click leaves the focus where it was.
		b.setFocusable(false);
		add(b);
	}
}
