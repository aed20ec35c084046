package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.SwingAlert;

/**
 * Modal dialog around easFindPrinterPanel: finds a printer of the Printers tab by name or IP
 * address and selects its row. Built once and reused.
 */
public class findPrinterDlg extends JDialog {

	private static final long serialVersionUID = 7526472295622777712L;

	private static final String DIALOG_TITLE = UtilI18N.getText("Title.FindPrinter");
	/**
	 * Matches the 48-character PRINTER_NAME column.
	 */
	private static final int MAX_PRINTER_ID_LEN = 48;

	private easFindPrinterPanel findPanel;
	private easPrinterPanel printerPanel;

	public findPrinterDlg(Frame frame, easPrinterPanel printerPanel) {
		super(frame, DIALOG_TITLE, true);
		this.printerPanel = printerPanel;
		findPanel = new easFindPrinterPanel(this, UtilI18N.getText("FindPrinterLabel"), MAX_PRINTER_ID_LEN);
		getContentPane().add(findPanel, BorderLayout.CENTER);
		// The window's close box takes the same path as the Cancel button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new JEventListener(this, "windowClosing", "windowClosing"));
		// The caller sets a fixed size before each show; it is never made smaller than the content.
		pack();
		// The caller's later size can grow the dialog but not shrink it below the packed content.
		setMinimumSize(getSize());
	}

	/** Shows the dialog at the size the caller set; blocks until it is hidden. */
	public void showDialog() {
		setLocationRelativeTo(getOwner());
		// The field is cleared on every show, since the dialog is reused.
		findPanel.resetDefaults();
		setVisible(true);
	}

	/**
	 * Search button: the table's names are compared upper-cased and addresses exactly, so one
	 * text finds a row by either. A found row is selected and the dialog closes.
	 */
	public void searchDb(ActionEvent e) {
		String text = findPanel.findField.getText();
		int row = printerPanel.dbItemSearch(text.toUpperCase(), text);
		// Only -1 means not found; any other row has already been selected by the panel.
		if (row == -1) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.PrinterNotFound"), DIALOG_TITLE, 1, 1);
			// The dialog stays open after the alert, with the focus back in the field for another
			// try.
			findPanel.findField.requestFocus();
		} else {
			// Leaving through cancelSearch clears the field as well, so the next show starts
			// empty.
			cancelSearch(e);
		}
	}

	/** Cancel button: clears the field and hides the dialog. */
	public void cancelSearch(ActionEvent e) {
		findPanel.resetDefaults();
		setVisible(false);
	}

	public void windowClosing(WindowEvent e) {
		// The close box cancels; cancelSearch does not read the event.
		cancelSearch(null);
	}
}
