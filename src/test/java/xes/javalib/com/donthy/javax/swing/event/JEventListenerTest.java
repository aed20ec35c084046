package xes.javalib.com.donthy.javax.swing.event;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.junit.Test;

public class JEventListenerTest
{
	public Object got = null;

	public void searchDb(ActionEvent e) { got = e; }

	@Test
	public void callsNamedPublicMethodForItsListenerMethodOnly()
	{
		JButton button = new JButton();
		JEventListener listener = new JEventListener(this, "searchDb", "actionPerformed");
		button.addActionListener(listener);
		listener.windowClosing(null);
		assertNull(got);
		button.doClick();
		assertTrue(got instanceof ActionEvent);
	}
}
