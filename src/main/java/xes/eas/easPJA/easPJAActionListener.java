/*
 * Each do method passes its ActionEvent to one easPJAPanel method and returns FINISHED once that
 * call returns. The listener keeps no state beyond the panel reference, and init() does nothing.
 */
package xes.eas.easPJA;

import java.awt.event.ActionEvent;

import xes.eas.EASSystem.EASSystemActionListener;

/**
 * Routes the menu and system commands of the Printer Job Accounting tab to its panel.
 */
public class easPJAActionListener extends EASSystemActionListener {

	/**
	 * Set once by the constructor; every handler dereferences it, so a null panel fails on the
	 * first command.
	 */
	private easPJAPanel panel;

	public easPJAActionListener(final easPJAPanel panel) {
		this.panel = panel;
	}

	public void init() {
	}

	/**
	 * This is the only handler that does not pass the event on, since exit() takes none.
	 */
	protected int doFileExit(final ActionEvent e) {
		panel.exit();
		return FINISHED;
	}

	protected int doDeleteRecords(final ActionEvent e) {
		panel.delRecords(e);
		return FINISHED;
	}

	protected int doDeleteAllRaw(final ActionEvent e) {
		panel.delRawTables(e);
		return FINISHED;
	}

	protected int doConfigJobOptions(final ActionEvent e) {
		panel.setJobAccountOptions(e);
		return FINISHED;
	}

	protected int doViewRawJBA(final ActionEvent e) {
		panel.viewRaw(e);
		return FINISHED;
	}

	protected int doViewTallyJBA(final ActionEvent e) {
		panel.viewTallied(e);
		return FINISHED;
	}

	protected int doTransImport(final ActionEvent e) {
		panel.importAccXESFile(e);
		return FINISHED;
	}

	protected int doTransExport(final ActionEvent e) {
		panel.exportFile(e);
		return FINISHED;
	}

	/**
	 * Fetching job logs and tallying them are separate commands, each with its own panel method.
	 */
	protected int doTransGetJBA(final ActionEvent e) {
		panel.getRawJAData(e);
		return FINISHED;
	}

	protected int doTransTallyJBA(final ActionEvent e) {
		panel.tallyRawJAData(e);
		return FINISHED;
	}

	protected int doHelp(final ActionEvent e) {
		panel.OnHelp(e);
		return FINISHED;
	}
}
