/*
 * Each do method forwards its event to the matching easPrinterPanel method and returns FINISHED
 * when that call returns. Only doFileExit calls its panel method without the event.
 */
package xes.eas.easPrinter;

import java.awt.event.ActionEvent;

import xes.eas.EASSystem.EASSystemActionListener;

/**
 * Menu, F1 and exit commands of the Printers tab, passed on to easPrinterPanel.
 */
public class easPrinterActionListener extends EASSystemActionListener {

	/**
	 * Set once by the constructor and used by every handler.
	 */
	private easPrinterPanel printerPanel;

	public easPrinterActionListener(easPrinterPanel printerPanel) {
		this.printerPanel = printerPanel;
	}

	public void init() {
	}

	protected int doFileExit(ActionEvent e) {
		printerPanel.exit();
		return FINISHED;
	}

	protected int doAddPrinters(ActionEvent e) {
		printerPanel.addPrinters(e);
		return FINISHED;
	}

	protected int doDelPrinters(ActionEvent e) {
		printerPanel.delPrinters(e);
		return FINISHED;
	}

	protected int doFindPrinters(ActionEvent e) {
		printerPanel.findPrinters(e);
		return FINISHED;
	}

	protected int doConfigEditPrinter(ActionEvent e) {
		printerPanel.editPrinters(e);
		return FINISHED;
	}

	protected int doViewPrinters(ActionEvent e) {
		printerPanel.viewPrinters(e);
		return FINISHED;
	}

	protected int doTransImport(ActionEvent e) {
		printerPanel.importAccXESFile(e);
		return FINISHED;
	}

	/** Send authorization. */
	protected int doTransUpdateAccXES(ActionEvent e) {
		// This targets setPrinterAuthorization, the same panel method the toolbar's authorization
		// button names.
		printerPanel.setPrinterAuthorization(e);
		return FINISHED;
	}

	/** Send job options. */
	protected int doTransUpdateJBA(ActionEvent e) {
		// The Send job options toolbar button also calls setPrinterConfiguration, so the menu and
		// the toolbar share one path.
		printerPanel.setPrinterConfiguration(e);
		return FINISHED;
	}

	/**
	 * sendPurge is also the target of the toolbar's Purge button.
	 */
	protected int doTransPurgeJBA(ActionEvent e) {
		printerPanel.sendPurge(e);
		return FINISHED;
	}

	protected int doHelp(ActionEvent e) {
		printerPanel.OnHelp(e);
		return FINISHED;
	}
}
