package xes.javalib.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xes.javalib.window.event.DnsEvent;
import xes.javalib.window.event.DnsListener;

/**
 * Name field (the rules of AlphaNumericTextField) that can look up the typed host name.
 * With lookup on, a name the user has edited is resolved when the field loses focus or Enter is
 * pressed; the resolution runs off the event thread and the DnsEvent is sent on it.
 * setEnabledLookup(false) stops lookups until the user edits the text again.
 */
public class AlphaNumTextField extends AlphaNumericTextField {
	private static final long serialVersionUID = 7526472295622777712L;
	/**
	 * Read once when the class loads; any value turns on the lookup error output.
	 */
	private static String spew = System.getProperty("app.spew");
	private Vector dnsListeners = new Vector();
	/** Lookups are allowed (only ever true for a lookup field). */
	private volatile boolean lookupEnabled;
	/** The user has edited the text since the last lookup. */
	private boolean edited = false;
	/** True while setText runs, so text set by the program is not taken as a user edit. */
	private boolean settingText = false;

	public AlphaNumTextField(int maxLength) {
		this(maxLength, false);
	}

	public AlphaNumTextField(int maxLength, boolean dnsLookup) {
		super(maxLength);
		// Without dnsLookup no listeners are installed, so setEnabledLookup(true) alone never
		// starts a lookup on this field.
		lookupEnabled = dnsLookup;
		if (!dnsLookup)
			return;
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				userEdit();
			}

			public void removeUpdate(DocumentEvent e) {
				userEdit();
			}

			// Attribute changes are not edits of the text.
			public void changedUpdate(DocumentEvent e) {
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				lookup();
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lookup();
			}
		});
	}

	public void addDnsListener(DnsListener l) {
		dnsListeners.addElement(l);
	}

	/** false stops lookups (and drops a running one) until the user edits the text again. */
	public void setEnabledLookup(boolean enable) {
		lookupEnabled = enable;
	}

	public void setText(String t) {
		// setText replaces the text with a remove and an insert; both events must be ignored.
		settingText = true;
		try {
			super.setText(t);
		} finally {
			settingText = false;
		}
	}

	private void userEdit() {
		if (settingText)
			return;
		edited = true;
		lookupEnabled = true;
	}

	private void lookup() {
		final String name = getText().trim();
		// Runs on the event thread, from focus loss or Enter.
		if (!lookupEnabled || !edited || name.length() == 0)
			return;
		// Cleared before starting, so a second Enter or focus loss on the same text starts no
		// second lookup.
		edited = false;
		Thread t = new Thread("dnsLookup") {
			public void run() {
				try {
					// getByName may block on the network, which is why the lookup has its own
					// thread.
					final String address = InetAddress.getByName(name).getHostAddress();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// A result for text that has changed since, or that came after
							// lookups were stopped, is dropped.
							if (lookupEnabled && name.equals(getText().trim()))
								fireDnsUpdate(address);
						}
					});
				} catch (Exception e) {
					// A failed lookup sends no DnsEvent.
					if (spew != null) System.err.println("dnsLookup " + name + ": " + e);
				}
			}
		};
		// A daemon thread, so a hanging lookup does not keep the application running.
		t.setDaemon(true);
		t.start();
	}

	private void fireDnsUpdate(String address) {
		DnsEvent e = new DnsEvent(this);
		e.setAddress(address);
		// The copy lets a listener add or remove listeners during dispatch.
		Vector copy = (Vector) dnsListeners.clone();
		for (int i = 0; i < copy.size(); i++)
			((DnsListener) copy.elementAt(i)).dnsUpdate(e);
	}
}
