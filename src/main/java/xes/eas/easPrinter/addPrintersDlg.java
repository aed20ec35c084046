package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Modal dialog around easAddPrinterPanel. Built once by easPrinterPanel and shown again on
 * every Add; closing hides it and resets the panel.
 */
public class addPrintersDlg extends JDialog {

	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * Read from the resources once, when the class loads.
	 */
	public static String DIALOG_TITLE = UtilI18N.getText("Title.AddPrinters");

	private easAddPrinterPanel addPanel;

	public addPrintersDlg(Frame frame, easPrinterPanel printerPanel) {
		super(frame, DIALOG_TITLE, true);
		addPanel = new easAddPrinterPanel(this, printerPanel);
		getContentPane().add(addPanel, BorderLayout.CENTER);
		// The window's close box takes the same path as the Close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// JEventListener calls windowClosing below by its name.
		addWindowListener(new JEventListener(this, "windowClosing", "windowClosing"));
		// The caller sets a fixed size before each show; it is never made smaller than the content.
		pack();
		setMinimumSize(getSize());
	}

	public easAddPrinterPanel getAddPanel() {
		return addPanel;
	}

	/** Shows the dialog at the size the caller set; blocks until it is hidden. */
	public void showDialog() {
		// The panel was built while the database was busy; resetting enables its fields for now.
		addPanel.resetDefaults();
		// Centered on the owner on every show, since the same dialog is reused.
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Close button: refused while an add runs; asks before unsaved entries are dropped. */
	public void closeButtonAction(ActionEvent e) {
		// Returns without hiding while an add runs, so the close box does nothing then as well.
		if (addPanel.addPrinterBusy()) {
			return;
		}
		if (addPanel.isExitOk()) {
			// Emptied before hiding, so entries the user dropped do not come back on the next Add.
			addPanel.resetDefaults();
			setVisible(false);
		}
	}

	public void windowClosing(WindowEvent e) {
		// No event to pass; closeButtonAction does not read it.
		closeButtonAction(null);
	}
}
