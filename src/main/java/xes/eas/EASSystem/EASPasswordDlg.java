package xes.eas.EASSystem;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import xes.javalib.i18n.UtilI18N;

/**
 * Logon dialog wrapping EASPasswordPanel; reports the result to the
 * application window's setValidPassword. Nothing starts it (see EASClient).
 */
public class EASPasswordDlg extends JDialog
{
	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * The frame told of the logon result.
	 */
	private EASClient owner;

	public EASPasswordDlg(EASClient owner)
	{
		super(owner, UtilI18N.getText("Title.AMT"), true);
		this.owner = owner;

		getContentPane().add(new EASPasswordPanel(this), BorderLayout.CENTER);
		// The close box counts as Cancel: the owner is told false and the dialog hides.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				passWordValidate(false);
			}
		});
		pack();
	}

	/** Called by EASPasswordPanel: true from OK, false from Cancel. */
	public void passWordValidate(boolean ok)
	{
		// The owner hears the result before the modal dialog hides and its caller resumes.
		owner.setValidPassword(ok);
		setVisible(false);
	}
}
