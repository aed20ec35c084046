package xes.javalib.debug;

import static org.junit.Assert.*;

import javax.swing.JPanel;

import org.junit.Test;

public class ConditionalTest
{
	@Test
	public void callsNamedMethodAndIgnoresMissingOne()
	{
		JPanel panel = new JPanel();
		Conditional.run(panel, new Object[] { Boolean.TRUE }, "setFocusCycleRoot", null, false);
		assertTrue(panel.isFocusCycleRoot());
		assertNull(Conditional.run(panel, new Object[] { Boolean.TRUE }, "noSuchMethod", null, false));
	}
}
