/*
 * Keeps a text field to digits by putting a document filter on its document, which checks every
 * insert or replace before it reaches the text.
 */
package xes.javalib.window;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Text field that accepts digits only; an edit with any other character is refused. */
public class XESNumericField extends JTextField {
	private static final long serialVersionUID = 7526472295622777712L;

	public XESNumericField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				// An insert is a replace of zero characters, so both kinds of edit go through the
				// same digit check.
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				// A null replacement counts as empty text, so a plain deletion (length above 0, no
				// text) passes the loop and still goes through.
				if (s == null) s = "";
				for (int i = 0; i < s.length(); i++) {
					// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9. The
					// first non-digit refuses the whole edit, so pasting "12a" beeps and inserts
					// nothing.
					if (!Character.isDigit(s.charAt(i))) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				fb.replace(offset, length, s, a);
			}
		});
	}
}
