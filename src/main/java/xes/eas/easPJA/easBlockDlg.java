/*
 * Builds a modal dialog that lists the detail rows of one raw job record, and picks media, scan or
 * scan-to-net details by the column code passed in. The constructor lays out a header label, an
 * empty table and a Close button. It then queries EASSystemPanel with the panel as listener. The
 * matching display method turns the records into rows and replaces the table model through fill.
 * Sizes follow the panel's metric or inch setting, and timestamps use the locale built from the
 * app.* system properties.
 */
package xes.eas.easPJA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.DBEventListener;
import xes.ejb.eas.dbe.RawMediaPJAPK;
import xes.ejb.eas.dbe.RawNetPJAPK;
import xes.ejb.eas.dbe.RawScanPJAPK;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.util.Format;
import xes.javalib.util.genericTableModel;

/**
 * Shows the media, scan or scan-to-net details of one raw job record.  The constructor queues
 * the detail query; the panel hands the records to display*RawData and then calls showDialog.
 */
@SuppressWarnings("serial")
public class easBlockDlg extends JDialog {

	/**
	 * Read once when the class loads; when it is set, the constructor logs the record and column
	 * it queries.
	 */
	private static String spew = System.getProperty("app.spew");

	private Frame frame;
	private easPJAPanel pjaPanel;
	private JTable table;
	private genericTableModel model;

	public easBlockDlg(final Frame frame, final Object pjaPanel, final String printer, final String account,
					   final String user, final long recOID, final int column) {
		super(frame, true);
		this.frame = frame;
		// The parameter is typed Object but must be an easPJAPanel, and below it is also cast to
		// DBEventListener to receive the query results.
		this.pjaPanel = (easPJAPanel) pjaPanel;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel main = new JPanel(new BorderLayout(5, 5));
		main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		main.add(new JLabel(UtilI18N.getText("RecordID") + " " + recOID + "    "
							+ UtilI18N.getText("Printer_Name") + " " + printer + "    "
							+ UtilI18N.getText("AccountIDNoColon") + " " + account + "    "
							+ UtilI18N.getText("UserIDNoColon") + " " + user), BorderLayout.NORTH);
		table = new JTable();
		// Column order stays as built, so each header stays over the cells the display methods put
		// in that position.
		table.getTableHeader().setReorderingAllowed(false);
		// The viewport asks for 560 pixels by eight rows, and pack in showDialog sizes the dialog
		// from it.
		table.setPreferredScrollableViewportSize(new Dimension(560, 8 * table.getRowHeight()));
		main.add(new JScrollPane(table), BorderLayout.CENTER);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton close = new JButton(UtilI18N.getText("Close"));
		close.addActionListener(new JEventListener(this, "closeAction", "actionPerformed"));
		buttons.add(close);
		main.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(main, BorderLayout.CENTER);

		// The query keys, in this order: printer, account, user and the record ID boxed as a Long.
		final Vector params = new Vector();
		params.add(printer);
		params.add(account);
		params.add(user);
		params.add(Long.valueOf(recOID));
		if (spew != null) System.err.println("easBlockDlg: details of record " + recOID + " column " + column);
		// The detail handlers of the panel do not close the database, so the request is wrapped here.
		EASSystemPanel.openTheDatabase();
		// MEDIA_FLAG picks the media query and SCAN_FLAG the scan query; any other column value
		// falls through to the scan-to-net query, and the title names the detail shown.
		if (column == easPJAPanel.MEDIA_FLAG) {
			setTitle(UtilI18N.getText("MediaTypeNoColon"));
			EASSystemPanel.retrieveMediaRawFromDB((DBEventListener) pjaPanel, params);
		} else if (column == easPJAPanel.SCAN_FLAG) {
			setTitle(UtilI18N.getText("ScanTime"));
			EASSystemPanel.retrieveScanRawFromDB((DBEventListener) pjaPanel, params);
		} else {
			setTitle(UtilI18N.getText("ScanToNetDestination"));
			EASSystemPanel.retrieveNetRawFromDB((DBEventListener) pjaPanel, params);
		}
		// The database is closed again before the constructor returns, whichever branch ran.
		EASSystemPanel.closeTheDatabase();
	}

	/** Fills the table with the media rows of the record; true when there is a row to show. */
	public boolean displayMediaRawData(final Vector records) {
		final String[] cols = {UtilI18N.getText("MediaTypeNoColon"), UtilI18N.getText("MediaSizeNoColon"),
							   UtilI18N.getText("MediaArea"), UtilI18N.getText("MediaSheets"),
							   UtilI18N.getText("TimeStamp")};
		// Read once per call. In metric the stored numbers are shown as they are; otherwise
		// widths, lengths and areas go through the panel's inch conversions and are rounded to one
		// decimal.
		final boolean metric = pjaPanel.isMetric();
		final Object[][] data = new Object[records.size()][cols.length];
		for (int i = 0; i < records.size(); ++i) {
			final RawMediaPJAPK m = (RawMediaPJAPK) records.elementAt(i);
			data[i][0] = translate(m.getMediaType());
			if (metric) {
				// Width and length share one cell, so a width of 210 and a length of 297 show as
				// 210 x 297.
				data[i][1] = m.getMediaWidth() + " x " + m.getMediaLength();
				data[i][2] = String.valueOf(m.getMediaSqArea());
			} else {
				data[i][1] = Format.toString(pjaPanel.convertToInchesDouble(m.getMediaWidth()), 1) + " x "
							 + Format.toString(pjaPanel.convertToInchesDouble(m.getMediaLength()), 1);
				data[i][2] = Format.toString(pjaPanel.convertSqMMToSqInDouble(m.getMediaSqArea()), 1);
			}
			data[i][3] = String.valueOf(m.getMediaSheets());
			data[i][4] = localDate(m.getTimeStamp());
		}
		return fill(cols, data);
	}

	/** Fills the table with the scan rows of the record; true when there is a row to show. */
	public boolean displayScanRawData(final Vector records) {
		final String[] cols = {UtilI18N.getText("ScanTime"), UtilI18N.getText("ScanFileSize"),
							   UtilI18N.getText("ScanMediaWidth"), UtilI18N.getText("ScanMediaLength"),
							   UtilI18N.getText("PJA.ScanCount"), UtilI18N.getText("TimeStamp")};
		final boolean metric = pjaPanel.isMetric();
		final Object[][] data = new Object[records.size()][cols.length];
		for (int i = 0; i < records.size(); ++i) {
			final RawScanPJAPK s = (RawScanPJAPK) records.elementAt(i);
			data[i][0] = String.valueOf(s.getScanTime());
			data[i][1] = String.valueOf(s.getScanFileSize());
			if (metric) {
				data[i][2] = String.valueOf(s.getScanWidth());
				data[i][3] = String.valueOf(s.getScanLength());
			} else {
				data[i][2] = Format.toString(pjaPanel.convertToInchesDouble(s.getScanWidth()), 1);
				data[i][3] = Format.toString(pjaPanel.convertToInchesDouble(s.getScanLength()), 1);
			}
			data[i][4] = String.valueOf(s.getScanCount());
			data[i][5] = localDate(s.getTimeStamp());
		}
		return fill(cols, data);
	}

	/** Fills the table with the scan-to-net rows of the record; true when there is a row to show. */
	public boolean displayNetRawData(final Vector records) {
		final String[] cols = {UtilI18N.getText("ScanToNetDestination"), UtilI18N.getText("ScanToNetCount"),
							   UtilI18N.getText("TimeStamp")};
		final Object[][] data = new Object[records.size()][cols.length];
		for (int i = 0; i < records.size(); ++i) {
			final RawNetPJAPK n = (RawNetPJAPK) records.elementAt(i);
			data[i][0] = n.getNetDest();
			data[i][1] = String.valueOf(n.getNetCount());
			data[i][2] = localDate(n.getTimeStamp());
		}
		return fill(cols, data);
	}

	/**
	 * pack runs here, after a display method has set the model, so the size fits the columns
	 * filled.
	 */
	public void showDialog() {
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public void closeAction(final ActionEvent e) {
		// Same effect as closing the window, which is set to DISPOSE_ON_CLOSE.
		dispose();
	}

	private boolean fill(final String[] cols, final Object[][] data) {
		// Each call replaces the model, so earlier rows are dropped. With no records the table
		// keeps only its headers and the method returns false.
		model = new genericTableModel(cols, data);
		table.setModel(model);
		return data.length > 0;
	}

	/** Media names are shown through the same Comspec keys as the raw table. */
	private String translate(final String comspec) {
		// Only an empty string skips the lookup. Otherwise the trimmed value is appended to
		// Comspec., so a type X is looked up under the key Comspec.X.
		if (comspec.length() > 0) return UtilI18N.getText("Comspec." + comspec.trim());
		return "";
	}

	/** Date and time in the program's locale, as the raw table shows them. */
	private String localDate(final Timestamp ts) {
		// Each unset property falls back: language to en, country and variant to empty. So with
		// only app.country=DE set, the locale is en_DE.
		String language = System.getProperty("app.language");
		String country = System.getProperty("app.country");
		String variant = System.getProperty("app.variant");
		final Locale locale = new Locale(language == null ? "en" : language, country == null ? "" : country,
										 variant == null ? "" : variant);
		// LONG date and MEDIUM time styles; a new formatter is made for each timestamp.
		return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG, java.text.DateFormat.MEDIUM,
														locale).format(ts);
	}
}
