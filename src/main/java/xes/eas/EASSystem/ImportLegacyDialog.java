package xes.eas.EASSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import xes.javalib.i18n.UtilI18N;

/**
 * The modal import dialog, shared by the tabs: each tab puts its
 * ImportLegacyFile in a slot (0 accounts, 1 associations, 2 printers,
 * 3 users, 4 PJA) and selects its slot before showing the dialog.
 * The user picks the file and the options; OK hands them to the slot's
 * ImportLegacyFile.importFile.
 */
public class ImportLegacyDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * A tab must fill its slot before selecting it; an empty selected slot throws on Browse or OK.
	 */
	private ImportLegacyFile importers[] = new ImportLegacyFile[5];
	/**
	 * Slot 0 is used until setImportLegacyFile picks another.
	 */
	private int slot = 0;

	private JTextField fileField = new JTextField(32);
	private JButton browseButton = new JButton(UtilI18N.getText("Import.Browse"));
	private JRadioButton legacyButton = new JRadioButton(UtilI18N.getText("Import.LegacyFile"), true);
	private JRadioButton thirdPartyButton = new JRadioButton(UtilI18N.getText("Import.ThirdParty"));
	private JCheckBox asAccountBox = new JCheckBox(UtilI18N.getText("Import.AsAccount"), true);
	private JCheckBox dataBox = new JCheckBox(UtilI18N.getText("Import.JobData"));
	private JCheckBox unitsFtBox = new JCheckBox(UtilI18N.getText("Import.UnitsFt"));
	private JCheckBox usersBox = new JCheckBox(UtilI18N.getText("Import.Users"));
	private JCheckBox globalBox = new JCheckBox(UtilI18N.getText("Import.AddGlobal"));
	private JButton okButton = new JButton(UtilI18N.getText("OK"));
	private JButton cancelButton = new JButton(UtilI18N.getText("Cancel"));

	public ImportLegacyDialog(Frame frame)
	{
		super(frame, UtilI18N.getText("Title.ImportFile"), true);

		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		filePanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("Import.File")));
		filePanel.add(fileField, BorderLayout.CENTER);
		filePanel.add(browseButton, BorderLayout.EAST);

		ButtonGroup group = new ButtonGroup();
		group.add(legacyButton);
		group.add(thirdPartyButton);

		JPanel optionPanel = new JPanel(new GridLayout(7, 1));
		optionPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("Import.Options")));
		optionPanel.add(legacyButton);
		optionPanel.add(thirdPartyButton);
		optionPanel.add(asAccountBox);
		optionPanel.add(dataBox);
		optionPanel.add(unitsFtBox);
		optionPanel.add(usersBox);
		optionPanel.add(globalBox);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(filePanel, BorderLayout.NORTH);
		mainPanel.add(optionPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(mainPanel);

		browseButton.addActionListener(this);
		// The radio buttons and dataBox fall through to updateOptions in actionPerformed.
		legacyButton.addActionListener(this);
		thirdPartyButton.addActionListener(this);
		dataBox.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				setVisible(false);
			}
		});

		// Sets the first enabled states before pack, so the layout is measured with them.
		updateOptions();
		pack();
	}

	/** Puts a tab's importer in its slot. */
	public void setImportLegacyTab(int slot, ImportLegacyFile file)
	{
		importers[slot] = file;
	}

	/** Selects the slot whose importer the next showDialog uses. */
	public void setImportLegacyFile(int slot)
	{
		this.slot = slot;
	}

	/** Shows the dialog (modal) with an empty file name and the last options. */
	public void showDialog()
	{
		// Only the file name is reset; the radio choice and check boxes keep the last choice.
		fileField.setText("");
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == browseButton)
		{
			// A null answer leaves the field's text unchanged.
			String file = importers[slot].selectImportFile();
			if (file != null) fileField.setText(file);
		}
		else if (source == okButton)
		{
			onOk();
		}
		else if (source == cancelButton)
		{
			setVisible(false);
		}
		else updateOptions();
	}

	/** Job data and units in feet go with a legacy file only, importing users with a third-party list only. */
	private void updateOptions()
	{
		boolean legacy = legacyButton.isSelected();
		dataBox.setEnabled(legacy);
		// Disabled boxes keep their check marks, so onOk derives the flags from the legacy choice
		// rather than from isEnabled.
		unitsFtBox.setEnabled(legacy && dataBox.isSelected());
		usersBox.setEnabled(!legacy);
	}

	private void onOk()
	{
		ImportLegacyFile importer = importers[slot];
		String file = fileField.getText().trim();
		// An entry rejected here leaves the dialog open. Surrounding spaces are trimmed first.
		if (!importer.isValidImportFile(file)) return;

		boolean legacy = legacyButton.isSelected();
		boolean importData = legacy && dataBox.isSelected();
		// The last flag means "units in feet" for a data import and "import users" for a third-party list.
		boolean usersOrUnitsFt = legacy ? (importData && unitsFtBox.isSelected()) : usersBox.isSelected();

		// Hidden before the import, so the import runs with the dialog closed.
		setVisible(false);
		importer.importFile(file, asAccountBox.isSelected(), legacy, importData,
				globalBox.isSelected(), usersOrUnitsFt);
	}
}
