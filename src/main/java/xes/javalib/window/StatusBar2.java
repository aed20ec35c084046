package xes.javalib.window;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;
import xes.javalib.window.event.CancelProducer;
import xes.javalib.window.event.StatusBarEvent;
import xes.javalib.window.event.StatusBarListener;

/**
 * Status bar: a message area, a support message area, a busy indicator and a cancel button.
 * Every update may come from any thread and is carried out on the event thread.
 */
public class StatusBar2 extends JPanel implements StatusBarListener, CancelProducer {
	private static final long serialVersionUID = 7526472295622777712L;
	private JLabel message = new JLabel(" ");
	private JLabel support = new JLabel(" ");
	private JProgressBar spinner = new JProgressBar();
	/**
	 * Runs before any explicit init; UtilI18N loads the bundle on first use.
	 */
	private JButton cancelButton = new JButton(UtilI18N.getText("Cancel"));
	private Vector cancelListeners = new Vector();

	/**
	 * @param showCancel shows the cancel button
	 * @param showSupport shows the support message area from the start
	 */
	public StatusBar2(boolean showCancel, boolean showSupport) {
		super(new BorderLayout());
		message.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(1, 4, 1, 4)));
		// Both labels share the one border object.
		support.setBorder(message.getBorder());
		support.setVisible(showSupport);
		spinner.setIndeterminate(true);
		spinner.setVisible(false);
		// Stays disabled until an enable event turns it on.
		cancelButton.setEnabled(false);
		cancelButton.setVisible(showCancel);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread, while cancel(e) below calls the listeners on the
				// caller's thread.
				fireCancel(new CancelEvent(StatusBar2.this));
			}
		});

		JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		east.add(support);
		east.add(spinner);
		east.add(cancelButton);
		add(message, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	/** Enables or disables the cancel button according to the event. */
	public void enable(final StatusBarEvent e) {
		onEdt(new Runnable() {
			public void run() {
				cancelButton.setEnabled(e.isEnabled());
			}
		});
	}

	/** Shows the event's message. */
	public void reportStatus(final StatusBarEvent e) {
		onEdt(new Runnable() {
			public void run() {
				message.setText(text(e));
			}
		});
	}

	/** Shows the event's message in the support area, which appears when it has text. */
	public void reportSupportStatus(final StatusBarEvent e) {
		onEdt(new Runnable() {
			public void run() {
				String s = text(e);
				support.setText(s);
				// An empty message keeps the area shown; only text makes it appear.
				if (s.trim().length() > 0) support.setVisible(true);
				// revalidate lets the layout make room for the changed area.
				revalidate();
			}
		});
	}

	/** Passes a cancel request on to this bar's cancel listeners, as the cancel button does. */
	public void cancel(CancelEvent e) {
		fireCancel(e);
	}

	public void addCancelListener(CancelListener l) {
		cancelListeners.addElement(l);
	}

	public void removeCancelListener(CancelListener l) {
		cancelListeners.removeElement(l);
	}

	/** Shows the busy indicator. */
	public void startSpinning() {
		setSpinning(true);
	}

	/** Hides the busy indicator. */
	public void stopSpinning() {
		setSpinning(false);
	}

	private void setSpinning(final boolean on) {
		onEdt(new Runnable() {
			public void run() {
				spinner.setVisible(on);
				revalidate();
			}
		});
	}

	private void fireCancel(CancelEvent e) {
		// Copied so a listener may remove itself while being called.
		Vector copy = (Vector) cancelListeners.clone();
		for (int i = 0; i < copy.size(); i++)
			((CancelListener) copy.elementAt(i)).cancel(e);
	}

	/** A message never empties the label, so the bar keeps its height. */
	private static String text(StatusBarEvent e) {
		String s = e.getMessage();
		// For example, null or "" becomes " ".
		return (s == null || s.length() == 0) ? " " : s;
	}

	private static void onEdt(Runnable r) {
		// On the event thread the update runs at once. From other threads updates are queued and
		// run in call order.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
