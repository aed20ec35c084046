package xes.javalib.connection;

import java.awt.FlowLayout;
import java.net.InetAddress;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of a dotted address in four parts. An IPv6 address is shown whole in the first part
 * (callers pass it as addr + ". . ."), and the full address text is held apart (setIPv6Addr).
 */
public class IPAddress extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JTextField[] parts = new JTextField[4];
	/** The full address of the last lookup; "" when not set or when the user has edited the parts. */
	private String fullAddress = "";
	/**
	 * Set while updateIPAddress writes the parts, so its setText calls do not clear fullAddress.
	 */
	private boolean updating = false;

	public IPAddress()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		DocumentListener edits = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { edited(); }
			public void removeUpdate(DocumentEvent e) { edited(); }
			// Attribute changes only; the text stays the same.
			public void changedUpdate(DocumentEvent e) { }
		};
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) add(new JLabel("."));
			parts[i] = new JTextField(3);
			parts[i].getDocument().addDocumentListener(edits);
			add(parts[i]);
		}
	}

	private void edited()
	{
		if (!updating) fullAddress = "";
	}

	/**
	 * Splits the dotted text into the four parts; "" clears them.
	 */
	public void updateIPAddress(String dotted)
	{
		// The limit of 4 keeps anything after the third dot in the last part, so "1.2.3.4.5" puts
		// "4.5" there and fails validation. "10.0.1" leaves the last part empty.
		String[] values = dotted.split("\\.", 4);
		updating = true;
		for (int i = 0; i < parts.length; i++) {
			// Trimming turns the ". . ." padding after an IPv6 address into empty parts.
			parts[i].setText(i < values.length ? values[i].trim() : "");
		}
		updating = false;
	}

	/**
	 * The parts joined with ".". A ":" in the result means an IPv6 address (see getIPv6Addr).
	 */
	public String extractIPAddress()
	{
		StringBuffer sb = new StringBuffer(parts[0].getText().trim());
		for (int i = 1; i < parts.length; i++) {
			sb.append('.').append(parts[i].getText().trim());
		}
		return sb.toString();
	}

	public void setIPv6Addr(String address)
	{
		fullAddress = address;
	}

	/**
	 * The full address: the one last set, or else the text shown (the first part for IPv6,
	 * the dotted parts for IPv4).
	 */
	public String getIPv6Addr()
	{
		if (fullAddress.length() > 0) return fullAddress;
		String shown = extractIPAddress();
		return (shown.indexOf(':') != -1) ? parts[0].getText().trim() : shown;
	}

	/**
	 * True for four parts of 0-255, or valid IPv6 text.
	 */
	public boolean isValidAddress()
	{
		if (extractIPAddress().indexOf(':') != -1) {
			String v6 = getIPv6Addr();
			try {
				// a bracketed literal is parsed, never looked up
				return v6.indexOf(':') != -1 && InetAddress.getByName("[" + v6 + "]") != null;
			} catch (Exception e) {
				return false;
			}
		}
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].getText().trim();
			// The regex admits leading zeros, so "007" counts as 7.
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) return false;
		}
		return true;
	}

	public void setFocus()
	{
		parts[0].requestFocus();
	}

	/**
	 * Overridden so that focus goes to the first part rather than the panel.
	 */
	public void requestFocus()
	{
		setFocus();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < parts.length; i++) {
			parts[i].setEnabled(enabled);
		}
	}
}
