package xes.javalib.window;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import xes.javalib.i18n.UtilI18N;

/**
 * Message boxes for the whole application.
 * Button flags: 1 OK, 2 Cancel, 4 No, 8 Yes; 32 shows a button-less, non-modal message that
 * autoDrop closes. showAlert returns the flag of the pressed button; closing the window returns
 * Cancel if offered, else No, else OK.
 * Message types: 1 information, 2 question, 4 error.
 */
public class SwingAlert {
	private static final int OK = 1;
	private static final int CANCEL = 2;
	private static final int NO = 4;
	private static final int YES = 8;
	private static final int NO_BUTTONS = 32;

	private static String spew = System.getProperty("app.spew");
	/**
	 * Null shows alerts without a parent frame, and the default title is then empty.
	 */
	private static Frame owner = null;
	/** True when the next button-less alert may be closed by autoDrop. */
	private static volatile boolean autoDropArmed = false;
	/** The button-less alert autoDrop closes; only touched on the event thread. */
	private static JDialog dropDialog = null;

	/** Sets the parent frame; its title is the default title of every alert. */
	public static void init(Frame frame) {
		owner = frame;
	}

	/** Plain information box with an OK button. */
	public static void showAlert(String msg, String title) {
		showAlert(msg, title, OK, 1);
	}

	/** Shows the message (one line per element) and returns the pressed button's flag. */
	public static int showAlert(Vector msg, String title, int buttons, int type) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < msg.size(); i++) {
			if (i > 0) sb.append('\n');
			sb.append(msg.elementAt(i));
		}
		return showAlert(sb.toString(), title, buttons, type);
	}

	/**
	 * Shows the message and returns the pressed button's flag. Off the event thread the alert
	 * is shown on the event thread and this call waits for it. With buttons 32 it returns 0 at once.
	 */
	public static int showAlert(final String msg, final String title, final int buttons, final int type) {
		if (SwingUtilities.isEventDispatchThread())
			return doShow(msg, title, buttons, type);
		// Preset to the close answer, which is returned if invokeAndWait fails or is interrupted.
		final int[] result = new int[] { closeValue(buttons) };
		try {
			// invokeAndWait throws when called on the event thread, hence the check above.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					result[0] = doShow(msg, title, buttons, type);
				}
			});
		} catch (Exception e) {
			if (spew != null) System.err.println("SwingAlert: " + e);
		}
		return result[0];
	}

	/** Arms (or disarms) autoDrop for the next button-less alert. */
	public static void setAutoDrop(boolean drop) {
		autoDropArmed = drop;
	}

	/** Closes the button-less alert shown in auto-drop mode. May be called from any thread. */
	public static void autoDrop(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// With no armed alert open, this does nothing.
				if (dropDialog != null) {
					dropDialog.dispose();
					dropDialog = null;
				}
			}
		});
	}

	private static int doShow(String msg, String title, int buttons, int type) {
		if (title == null)
			title = (owner != null) ? owner.getTitle() : "";
		// Each line is its own element so the option pane gives it its own label; an empty line
		// is kept as a blank one.
		String[] lines = (msg == null ? "" : msg).split("\r\n|\r|\n", -1);
		for (int i = 0; i < lines.length; i++)
			if (lines[i].length() == 0) lines[i] = " ";

		Vector labels = new Vector();
		Vector flags = new Vector();
		// Only exactly 32 is button-less; 33 shows an OK button in a modal dialog.
		if (buttons != NO_BUTTONS) {
			// Buttons show in the order OK, Yes, No, Cancel, whatever the flag values.
			addButton(buttons, OK, "OK", labels, flags);
			addButton(buttons, YES, "Yes", labels, flags);
			addButton(buttons, NO, "No", labels, flags);
			addButton(buttons, CANCEL, "Cancel", labels, flags);
		}
		Object[] options = labels.toArray();
		JOptionPane pane = new JOptionPane(lines, messageType(type), JOptionPane.DEFAULT_OPTION, null,
				options, options.length > 0 ? options[0] : null);
		JDialog dialog = pane.createDialog(owner, title);

		if (buttons == NO_BUTTONS) {
			// createDialog makes the dialog modal; made non-modal, setVisible returns at once.
			dialog.setModal(false);
			if (autoDropArmed) {
				// Arming lasts for one button-less alert only.
				autoDropArmed = false;
				// This replaces an earlier armed alert, which autoDrop can then no longer close.
				dropDialog = dialog;
			}
			dialog.setVisible(true);
			return 0;
		}
		dialog.setVisible(true);
		dialog.dispose();
		// The value is the pressed label. Closing leaves no label, so indexOf gives -1 and the
		// close answer is used.
		int i = labels.indexOf(pane.getValue());
		return (i >= 0) ? ((Integer) flags.elementAt(i)).intValue() : closeValue(buttons);
	}

	private static void addButton(int buttons, int flag, String key, Vector labels, Vector flags) {
		if ((buttons & flag) != 0) {
			labels.addElement(UtilI18N.getText(key));
			flags.addElement(Integer.valueOf(flag));
		}
	}

	/** The answer when the window is closed: Cancel if offered, else No, else OK. */
	private static int closeValue(int buttons) {
		// For example, with buttons 12 (Yes and No), closing gives 4.
		if ((buttons & CANCEL) != 0) return CANCEL;
		if ((buttons & NO) != 0) return NO;
		return OK;
	}

	private static int messageType(int type) {
		switch (type) {
		case 2:
			return JOptionPane.QUESTION_MESSAGE;
		case 4:
			return JOptionPane.ERROR_MESSAGE;
		default:
			// Any other type, including 0, shows an information message.
			return JOptionPane.INFORMATION_MESSAGE;
		}
	}
}
