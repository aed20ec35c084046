/*
 * Keeps three export settings, a file path and indexes into the delimiter and quote tables, shows
 * them in a modal form, and on OK writes the raw or tallied data through EASSystemPanel.
 * showDialog copies the settings into the fields, and only okAction copies the fields back, so
 * Cancel or the close box drop any edits. load and store move the settings by name to and from a
 * TaggedKeyword section. setRawView decides which data the next save writes.
 */
package xes.eas.easPJA;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xes.eas.EASSystem.EASSystemPanel;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.error.AppException;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.persistence.TaggedKeyword;
import xes.javalib.window.SwingAlert;

/**
 * Exports the raw or the tallied job accounting data to a delimited text file.  The file, the
 * delimiter and the quote character are kept between runs through load/store.
 */
@SuppressWarnings("serial")
public class easExportDlg extends JDialog {

	private static String spew = System.getProperty("app.spew");

	// Keys in the settings section selected by the caller
	private static final String EXPORT_FILE = "EXPORT_FILE";
	private static final String EXPORT_DELIM = "EXPORT_DELIM";
	private static final String EXPORT_QUOTE = "EXPORT_QUOTE";

	// Choices: the stored name, the text written to the file and the key of the shown text
	private static final String[] DELIM_NAMES = {"comma", "tab", "semicolon", "space"};
	/**
	 * The three delimiter arrays share indexes with each other and with delimBox, whose items are
	 * added in DELIM_KEYS order; index 1 is stored as tab and written as a tab character.
	 */
	private static final String[] DELIMS = {",", "\t", ";", " "};
	private static final String[] DELIM_KEYS = {"PJA.DelimComma", "PJA.DelimTab", "PJA.DelimSemicolon", "PJA.DelimSpace"};
	/**
	 * Quotes follow the same scheme, and index 2 (none) passes an empty quote string to the
	 * writer.
	 */
	private static final String[] QUOTE_NAMES = {"double", "single", "none"};
	private static final String[] QUOTES = {"\"", "'", ""};
	private static final String[] QUOTE_KEYS = {"PJA.QuoteDouble", "PJA.QuoteSingle", "PJA.QuoteNone"};

	private Frame frame;
	private easPJAPanel pjaPanel;
	/**
	 * Starts as raw; the constructor's setRawView(true) also sets the matching title.
	 */
	private boolean rawView = true;

	// The settings last used for a save
	private String file = "";
	/**
	 * Indexes into the arrays above; 0 is comma and double quote until load or OK changes them.
	 */
	private int delim = 0;
	private int quote = 0;

	private JTextField fileField = new JTextField(30);
	private JComboBox delimBox = new JComboBox();
	private JComboBox quoteBox = new JComboBox();

	public easExportDlg(final Frame frame, final easPJAPanel pjaPanel) {
		super(frame, true);
		this.frame = frame;
		this.pjaPanel = pjaPanel;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The close box is routed to windowClosing, which only hides the dialog, like Cancel.
		addWindowListener(new JEventListener(this, "windowClosing", "windowClosing"));
		for (int i = 0; i < DELIM_KEYS.length; ++i) delimBox.addItem(UtilI18N.getText(DELIM_KEYS[i]));
		for (int i = 0; i < QUOTE_KEYS.length; ++i) quoteBox.addItem(UtilI18N.getText(QUOTE_KEYS[i]));

		final JPanel fields = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; c.gridy = 0;
		fields.add(new JLabel(UtilI18N.getText("PJA.ExportFile")), c);
		c.gridx = 1; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
		fields.add(fileField, c);
		c.gridx = 2; c.fill = GridBagConstraints.NONE; c.weightx = 0;
		final JButton browse = new JButton(UtilI18N.getText("PJA.Browse"));
		browse.addActionListener(new JEventListener(this, "browseAction", "actionPerformed"));
		fields.add(browse, c);
		c.gridx = 0; c.gridy = 1;
		fields.add(new JLabel(UtilI18N.getText("PJA.Delimiter")), c);
		c.gridx = 1;
		fields.add(delimBox, c);
		c.gridx = 0; c.gridy = 2;
		fields.add(new JLabel(UtilI18N.getText("PJA.Quote")), c);
		c.gridx = 1;
		fields.add(quoteBox, c);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton(UtilI18N.getText("OK"));
		ok.addActionListener(new JEventListener(this, "okAction", "actionPerformed"));
		final JButton cancel = new JButton(UtilI18N.getText("Cancel"));
		cancel.addActionListener(new JEventListener(this, "cancelAction", "actionPerformed"));
		buttons.add(ok);
		buttons.add(cancel);

		final JPanel main = new JPanel(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		main.add(fields, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(main, BorderLayout.CENTER);
		// Enter in the form triggers OK.
		getRootPane().setDefaultButton(ok);
		setRawView(true);
		pack();
	}

	/** Chooses between exporting the raw (true) or the tallied (false) data. */
	public void setRawView(final boolean raw) {
		rawView = raw;
		setTitle(UtilI18N.getText(raw ? "WriteRawFile" : "WriteTallyFile"));
	}

	/** Shows the dialog with the settings last used. */
	public void showDialog() {
		fileField.setText(file);
		delimBox.setSelectedIndex(delim);
		quoteBox.setSelectedIndex(quote);
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public void okAction(final ActionEvent e) {
		// A blank path leaves the dialog open with the alert, and nothing is saved.
		if (fileField.getText().trim().length() == 0) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.NoFileSelected"), getTitle(), 1, 4);
			return;
		}
		file = fileField.getText().trim();
		delim = delimBox.getSelectedIndex();
		quote = quoteBox.getSelectedIndex();
		// The dialog is hidden before the export runs, and the chosen values are kept for the next
		// showDialog and store.
		setVisible(false);
		onSave();
	}

	public void cancelAction(final ActionEvent e) {
		setVisible(false);
	}

	public void windowClosing(final WindowEvent e) {
		setVisible(false);
	}

	public void browseAction(final ActionEvent e) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(getTitle());
		// The chooser opens on the path typed so far. The chosen path goes only into the field and
		// becomes the setting on OK.
		if (fileField.getText().trim().length() > 0) chooser.setSelectedFile(new File(fileField.getText().trim()));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			fileField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/** Writes the raw or tallied data with the settings last used; the panel reports the count. */
	public void onSave() {
		// Checked again here because a path loaded from settings can be empty.
		if (file.length() == 0) {
			SwingAlert.showAlert(UtilI18N.getText("Msg.NoFileSelected"), getTitle(), 1, 4);
			return;
		}
		if (spew != null) System.err.println("EXPORT " + (rawView ? "raw" : "tally") + " TO " + file);
		// The database is opened for the write and closed after it in both branches.
		EASSystemPanel.openTheDatabase();
		if (rawView) {
			EASSystemPanel.writeRawToFile(pjaPanel, new File(file), QUOTES[quote], DELIMS[delim]);
		} else {
			EASSystemPanel.writeTallyToFile(pjaPanel, new File(file), QUOTES[quote], DELIMS[delim]);
		}
		EASSystemPanel.closeTheDatabase();
	}

	/** Reads the export settings from the section the caller selected. */
	public void load(final TaggedKeyword tk, final int iteration) throws AppException {
		final String f = tk.getString(EXPORT_FILE);
		// A missing file key leaves the current path.
		if (f != null) file = f;
		// Unknown or missing names keep the current index, so a stored pipe leaves the delimiter
		// as it was, while tab selects index 1.
		delim = indexOf(DELIM_NAMES, tk.getString(EXPORT_DELIM), delim);
		quote = indexOf(QUOTE_NAMES, tk.getString(EXPORT_QUOTE), quote);
	}

	/** Writes the export settings into the section the caller selected. */
	public void store(final TaggedKeyword tk, final int iteration) throws AppException {
		tk.setString(EXPORT_FILE, file);
		// Names, not the characters, are stored, and load maps them back with indexOf.
		tk.setString(EXPORT_DELIM, DELIM_NAMES[delim]);
		tk.setString(EXPORT_QUOTE, QUOTE_NAMES[quote]);
	}

	private static int indexOf(final String[] names, final String name, final int dflt) {
		// Linear scan; equals with a null name is false, so null gives dflt.
		for (int i = 0; i < names.length; ++i) if (names[i].equals(name)) return i;
		return dflt;
	}
}
