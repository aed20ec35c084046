package xes.javalib.window;

import static org.junit.Assert.*;

import java.util.*;

import javax.swing.*;

import org.junit.Test;

import xes.javalib.window.event.*;

public class StatusBar2Test {
	@Test
	public void cancelButtonReachesTheListenerOnceEnabled() throws Exception {
		StatusBar2 bar = new StatusBar2(true, false);
		java.util.List<Object> sources = new ArrayList<>();
		bar.addCancelListener(e -> sources.add(e.getSource()));
		JButton cancel = (JButton) SwingAlertTest.all(bar).stream().filter(c -> c instanceof JButton).findFirst().get();
		bar.enable(new StatusBarEvent(this, false));
		SwingUtilities.invokeAndWait(() -> { });
		cancel.doClick();
		assertTrue(sources.isEmpty());
		// sent from a non-event thread, as the database pool does
		new StatusBarProducerSupport(this) {{ addStatusBarListener(bar); fireEnable(new StatusBarEvent(this, true)); }};
		SwingUtilities.invokeAndWait(() -> cancel.doClick());
		assertEquals(Arrays.asList(bar), sources);
	}
}
