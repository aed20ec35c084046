/*
 * Tests the input filters and lookup of the window text fields. AlphaNumericTextField refuses an
 * insert with a disallowed character or one that would exceed its length, and XESNumericField
 * refuses non-digits. AlphaNumTextField passes a resolved address to its DNS listener on an action
 * event only after a user edit, and not while lookup is disabled.
 */
package xes.javalib.window;

import static org.junit.Assert.*;

import java.util.concurrent.*;

import javax.swing.*;

import org.junit.Test;

public class TextFieldsTest {
	@Test
	public void idFieldRefusesBadCharactersAndOverlongText() throws Exception {
		AlphaNumericTextField f = new AlphaNumericTextField(6);
		f.setText("a.B-1");
		f.getDocument().insertString(5, "_", null);
		f.getDocument().insertString(5, "x y", null);
		// Starting from five characters, "23" would make seven, more than the six allowed, so the
		// whole insert is refused; the single "2" below reaches exactly six.
		f.getDocument().insertString(5, "23", null);
		assertEquals("a.B-1", f.getText());
		f.getDocument().insertString(5, "2", null);
		assertEquals("a.B-12", f.getText());
	}

	@Test
	public void numericFieldTakesDigitsOnly() throws Exception {
		XESNumericField f = new XESNumericField(3);
		f.setText("90");
		f.getDocument().insertString(2, "-1", null);
		assertEquals("90", f.getText());
	}

	@Test
	public void lookupFollowsUserEditsOnlyAndStopsWhenDisabled() throws Exception {
		AlphaNumTextField f = new AlphaNumTextField(48, true);
		BlockingQueue<String> got = new LinkedBlockingQueue<>();
		f.addDnsListener(e -> got.add(e.getAddress()));
		// setText counts as a program change, so the action event triggers no lookup.
		SwingUtilities.invokeAndWait(() -> { f.setText("localhost"); f.postActionEvent(); });
		assertNull("text set by the program is not looked up", got.poll(1, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> { retype(f); f.postActionEvent(); });
		// localhost must resolve to a loopback IPv4 address or to an address containing a colon.
		assertTrue(got.poll(10, TimeUnit.SECONDS).matches("127\\..*|.*:.*"));
		SwingUtilities.invokeAndWait(() -> { retype(f); f.setEnabledLookup(false); f.postActionEvent(); });
		assertNull(got.poll(2, TimeUnit.SECONDS));
		// A user edit after disabling brings lookup back, so the next action yields an address
		// again.
		SwingUtilities.invokeAndWait(() -> { retype(f); f.postActionEvent(); });
		assertNotNull(got.poll(10, TimeUnit.SECONDS));
	}

	/** The user deletes the last character and types it again. */
	private static void retype(JTextField f) {
		try {
			// Editing through the document rather than setText counts as a user edit; the field
			// needs at least one character, or getText throws and the error is rethrown unchecked.
			int n = f.getDocument().getLength();
			String last = f.getDocument().getText(n - 1, 1);
			f.getDocument().remove(n - 1, 1);
			f.getDocument().insertString(n - 1, last, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
