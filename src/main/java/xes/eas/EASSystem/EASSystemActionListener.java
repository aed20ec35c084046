/*
 * Provides a base class for the system action listeners: it defines result codes and a hook method
 * for each menu or toolbar command. Each hook returns UNIMPLEMENTED here, so a subclass replaces
 * only the commands it supports. Callers can then tell a command that has no handler from one that
 * ran.
 */
package xes.eas.EASSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class EASSystemActionListener implements ActionListener
{
	/**
	 * Result codes returned by the do* hooks: FINISHED for a completed command, INCOMPLETE for one
	 * that did not finish, and UNIMPLEMENTED for a hook that has not been overridden.
	 */
	protected static final int FINISHED = 0;
	protected static final int INCOMPLETE = -1;
	protected static final int UNIMPLEMENTED = -999;

	/**
	 * Protected and on an abstract class, so an instance can only exist through a subclass.
	 */
	protected EASSystemActionListener() {
	}

    /**
     * Empty here; any routing from an event to a do* hook must come from a subclass that overrides
     * this method.
     */
    public void actionPerformed(ActionEvent event) {
    }

	/**
	 * Every concrete subclass must supply its own setup.
	 */
	public abstract void init();
	/**
	 * Every hook below has the same default: it does nothing and returns UNIMPLEMENTED.
	 */
	protected int doFileExit(ActionEvent event){return UNIMPLEMENTED;}
	protected int doChangePassword(ActionEvent event){return UNIMPLEMENTED;}

	protected int doConfigAdd(ActionEvent event){return UNIMPLEMENTED;}
	protected int doAddAccounts(ActionEvent event){return UNIMPLEMENTED;}
	protected int doAddUsers(ActionEvent event){return UNIMPLEMENTED;}
	protected int doAddPrinters(ActionEvent event){return UNIMPLEMENTED;}

	protected int doDelAccounts(ActionEvent event){return UNIMPLEMENTED;}
	protected int doDelUsers(ActionEvent event){return UNIMPLEMENTED;}
	protected int doDelPrinters(ActionEvent event){return UNIMPLEMENTED;}

	protected int doFindPrinters(ActionEvent event){return UNIMPLEMENTED;}
	protected int doFindUsers(ActionEvent event){return UNIMPLEMENTED;}
	protected int doFindAccounts(ActionEvent event){return UNIMPLEMENTED;}

	protected int doConfigFind(ActionEvent event){return UNIMPLEMENTED;}
	protected int doConfigDel(ActionEvent event){return UNIMPLEMENTED;}
	protected int doConfigEditPrinter(ActionEvent event){return UNIMPLEMENTED;}
	protected int doConfigJobOptions(ActionEvent event){return UNIMPLEMENTED;}

	protected int doTransUpdateAccXES(ActionEvent event) {return UNIMPLEMENTED;}
	protected int doTransGetJBA(ActionEvent event) {return UNIMPLEMENTED;}
	protected int doTransTallyJBA( ActionEvent e){return UNIMPLEMENTED;}
	protected int doDeleteRecords( ActionEvent e){return UNIMPLEMENTED;}
    protected int doDeleteAllRaw( ActionEvent e){return UNIMPLEMENTED;}
    protected int doTransImport(ActionEvent e){return UNIMPLEMENTED;}
    protected int doTransExport(ActionEvent e){return UNIMPLEMENTED;}
	protected int doTransPurgeJBA(ActionEvent e){return UNIMPLEMENTED;}
	protected int doTransUpdateJBA(ActionEvent e){return UNIMPLEMENTED;}

	protected int doViewAccounts(ActionEvent e){return UNIMPLEMENTED;}
	protected int doViewUsers(ActionEvent e){return UNIMPLEMENTED;}
	protected int doViewPrinters(ActionEvent e){return UNIMPLEMENTED;}
	protected int doViewAssoc(ActionEvent e){return UNIMPLEMENTED;}
	protected int doViewRawJBA(ActionEvent e){return UNIMPLEMENTED;}
	protected int doViewTallyJBA(ActionEvent e){return UNIMPLEMENTED;}

	protected int doHelp(ActionEvent event){return UNIMPLEMENTED;}
	protected int doAbout(ActionEvent event){return UNIMPLEMENTED;}

	protected int doViewer(ActionEvent event){return UNIMPLEMENTED;}
	protected int doBrowser(ActionEvent event){return UNIMPLEMENTED;}

	protected int doConfigEditAssoc(ActionEvent event){return UNIMPLEMENTED;}
}
