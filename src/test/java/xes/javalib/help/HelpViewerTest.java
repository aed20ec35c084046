package xes.javalib.help;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HelpViewerTest
{
	@Test
	public void showsPageWithAnchorInViewerAndThrowsForMissingPage() throws Exception
	{
		HelpViewer.init(null, "Back", "Forward", "Done", "Help");
		HelpViewer.showHelp("users.htm#adduser");
		final JDialog[] dialog = new JDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) dialog[0] = (JDialog) w;
				}
			}
		});
		assertNotNull(dialog[0]);
		assertFalse(dialog[0].isModal());
		JEditorPane pane = find(dialog[0]);
		assertTrue(pane.getPage().toString().endsWith("/help/users.htm#adduser"));
		try {
			HelpViewer.showHelp("nosuchpage.htm");
			fail("no exception");
		} catch (Exception expected) {
		}
	}

	private static JEditorPane find(java.awt.Container c)
	{
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JEditorPane) return (JEditorPane) child;
			if (child instanceof java.awt.Container) {
				JEditorPane p = find((java.awt.Container) child);
				if (p != null) return p;
			}
		}
		return null;
	}
}
