package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import xes.eas.EASSystem.EASSystemPanel;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;

/**
 * Modal dialog around easEditPrinterPanel, with Save and Close buttons. Built once by
 * easPrinterPanel and refilled through the setters before each showDialog().
 */
public class easEditPrinterDlg extends JDialog {

	private static final long serialVersionUID = 7526472295622777712L;

	private static final String DIALOG_TITLE = UtilI18N.getText("Title.EditPrinter");

	private easEditPrinterPanel editPanel;
	private easPrinterPanel printerPanel;
	private JButton btnSave;
	private JButton btnClose;

	/**
	 * name, desc and ip fill the fields before pack(), so the first layout is sized for them.
	 */
	public easEditPrinterDlg(Frame frame, easPrinterPanel printerPanel, String name, String desc, String ip, EASSystemPanel sys) {
		super(frame, DIALOG_TITLE, true);
		this.printerPanel = printerPanel;
		editPanel = new easEditPrinterPanel(this, sys);

		btnSave = new JButton(UtilI18N.getText("Save"));
		// JEventListener calls saveButtonAction by name when the button fires.
		btnSave.addActionListener(new JEventListener(this, "saveButtonAction", "actionPerformed"));
		btnClose = new JButton(UtilI18N.getText("Close"));
		btnClose.addActionListener(new JEventListener(this, "closeButtonAction", "actionPerformed"));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnSave);
		buttonPanel.add(btnClose);

		getContentPane().add(editPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// The window's close box takes the same path as the Close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new JEventListener(this, "windowClosing", "windowClosing"));

		setPrinterName(name);
		setPrinterDesc(desc);
		setIPAddress(ip);
		// Sized once here; later refills through the setters do not pack again.
		pack();
	}

	public void setPrinterName(String name) {
		editPanel.setPrinterName(name);
	}

	public void setPrinterDesc(String desc) {
		editPanel.setPrinterDesc(desc);
	}

	public void setIPAddress(String ip) {
		editPanel.setIPAddress(ip);
	}

	/** Shows the dialog with its fields and buttons usable; blocks until it is hidden. */
	public void showDialog() {
		// Panel and buttons are both enabled before each show, whatever state the last save left
		// them in.
		editPanel.ui(EASSystemPanel.CLOSED, false, 0, 0);
		ui(EASSystemPanel.CLOSED, false, 0, 0);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Buttons off while a save runs (opened), on again when it ends. */
	public void ui(int state, boolean opened, int openCount, int closeCount) {
		// Only opened is read; state and the counts are not used.
		btnSave.setEnabled(!opened);
		btnClose.setEnabled(!opened);
	}

	public void closeDialog() {
		setVisible(false);
	}

	/** The save and authorization chain has ended: refresh the Printers tab and close. */
	public void invokeViewEvent() {
		ui(EASSystemPanel.CLOSED, false, 0, 0);
		// The Printers tab is refreshed before the dialog hides, so it is current when the modal
		// show returns.
		printerPanel.validateDisplay(true);
		closeDialog();
	}

	/** Save button: checks and stores the edits; the panel closes the dialog when done. */
	public void saveButtonAction(ActionEvent e) {
		// Buttons go off first, so Save and Close cannot be pressed again while the panel saves.
		ui(EASSystemPanel.OPENED, true, 0, 0);
		editPanel.ui(EASSystemPanel.OPENED, true, 0, 0);
		// The dialog stays open here; the panel closes it when the save has ended.
		editPanel.savePrinterEdits();
	}

	/** Close button: offers to save changes; stays open while that save runs. */
	public void closeButtonAction(ActionEvent e) {
		// Close is off while a save runs, and the close box comes through here too, so this blocks
		// both.
		if (!btnClose.isEnabled()) {
			return;
		}
		// closeEditDialog decides; false keeps the dialog open.
		if (editPanel.closeEditDialog()) {
			closeDialog();
		}
	}

	public void windowClosing(WindowEvent e) {
		closeButtonAction(null);
	}
}
