package xes.eas.easAssoc;

import java.awt.event.ActionEvent;

import xes.eas.EASSystem.EASSystemActionListener;

/**
 * Menu, F1 and exit commands of the Associations tab, passed on to easEditAssocTab.
 */
public class easAssocActionListener extends EASSystemActionListener {

	/**
	 * Any value of app.spew turns on diagnostic output to standard error.
	 */
	private static String spew = System.getProperty("app.spew");

	private easEditAssocTab assocTab;

	public easAssocActionListener(easEditAssocTab assocTab) {
		this.assocTab = assocTab;
	}

	public void init() {
	}

	/** The tab may first ask to save; it then reports to the exit listener itself. */
	protected int doFileExit(ActionEvent e) {
		assocTab.exit();
		return FINISHED;
	}

	protected int doConfigAdd(ActionEvent e) {
		// An interrupted add is only logged; the command still returns FINISHED.
		try {
			assocTab.addAssocToList(e);
		} catch (InterruptedException ex) {
			if (spew != null) System.err.println("addAssocToList interrupted: " + ex.getMessage());
		}
		return FINISHED;
	}

	protected int doConfigDel(ActionEvent e) {
		assocTab.removeAssocFromDB(e);
		return FINISHED;
	}

	protected int doViewAssoc(ActionEvent e) {
		assocTab.viewAssoc(e);
		return FINISHED;
	}

	protected int doTransImport(ActionEvent e) {
		assocTab.importAccXESFile(e);
		return FINISHED;
	}

	/** Send authorization. */
	protected int doTransUpdateAccXES(ActionEvent e) {
		assocTab.setPrinterAuthorization(e);
		return FINISHED;
	}

	protected int doHelp(ActionEvent e) {
		assocTab.OnHelp(e);
		return FINISHED;
	}
}
