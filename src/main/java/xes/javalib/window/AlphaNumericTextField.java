/*
 * Attaches a document filter so each typed or pasted edit is checked before it reaches the
 * document; insertions go through replace, so one length-and-character test covers both paths, and
 * a rejected edit beeps and changes nothing.
 */
package xes.javalib.window;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for IDs: at most maxLength characters, only letters, digits, '.' and '-'.
 * An edit that would break either rule is refused as a whole.
 */
public class AlphaNumericTextField extends JTextField {
	private static final long serialVersionUID = 7526472295622777712L;

	public AlphaNumericTextField(int maxLength) {
		super(maxLength);
		((AbstractDocument) getDocument()).setDocumentFilter(new IdFilter(maxLength));
	}

	private static class IdFilter extends DocumentFilter {
		private int maxLength;

		IdFilter(int maxLength) {
			this.maxLength = maxLength;
		}

		public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
			// An insert is a replace of zero characters.
			replace(fb, offset, 0, s, a);
		}

		public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
			if (s == null) s = "";
			// Resulting length is current minus removed plus inserted: with length 8 and maxLength
			// 10, replacing 2 characters with "abcd" gives 10, which passes.
			if (!isValid(s) || fb.getDocument().getLength() - length + s.length() > maxLength) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			fb.replace(offset, length, s, a);
		}

		private static boolean isValid(String s) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// isLetterOrDigit also accepts non-ASCII letters and digits.
				if (c != '.' && c != '-' && !Character.isLetterOrDigit(c)) return false;
			}
			return true;
		}
	}
}
