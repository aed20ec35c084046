package xes.javalib.window;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.*;
import java.util.concurrent.*;

import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SwingAlertTest {
	@BeforeClass
	public static void owner() {
		SwingAlert.init(new JFrame("Owner title"));
	}

	/** Shows an alert from a pool thread and clicks the button with that text (null = closes the window). */
	private static int answer(Object msg, int buttons, String click, java.util.List<String> texts) throws Exception {
		Future<Integer> f = Executors.newSingleThreadExecutor().submit(() -> msg instanceof Vector
				? SwingAlert.showAlert((Vector) msg, null, buttons, 2) : SwingAlert.showAlert((String) msg, null, buttons, 2));
		Dialog d = showing(30);
		assertEquals("Owner title", d.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : all(d)) {
				if (c instanceof JLabel && texts != null && ((JLabel) c).getText() != null) texts.add(((JLabel) c).getText());
				if (c instanceof JButton && ((JButton) c).getText().equals(click)) ((JButton) c).doClick();
			}
			if (click == null) d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		return f.get(30, TimeUnit.SECONDS);
	}

	static Dialog showing(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) return (Dialog) w;
		return null;
	}

	static java.util.List<Component> all(Container c) {
		java.util.List<Component> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof Container) l.addAll(all((Container) k));
		}
		return l;
	}

	@Test
	public void returnsTheFlagOfThePressedButton() throws Exception {
		assertEquals(8, answer("Save?", 12, "Yes", null));
		assertEquals(4, answer("Save?", 12, "No", null));
		assertEquals(2, answer("Save?", 14, "Cancel", null));
		assertEquals(1, answer("Done", 1, "OK", null));
	}

	@Test
	public void closingGivesTheNegativeFlag() throws Exception {
		assertEquals(2, answer("Exit?", 3, null, null));
		assertEquals(4, answer("Save?", 12, null, null));
		assertEquals(1, answer("Done", 1, null, null));
	}

	@Test
	public void showsEachLine() throws Exception {
		java.util.List<String> texts = new ArrayList<>();
		answer(new Vector<>(Arrays.asList("Failed:", "", "p1 1.2.3.4\r\np2 1.2.3.5")), 1, "OK", texts);
		assertEquals(Arrays.asList("Failed:", " ", "p1 1.2.3.4", "p2 1.2.3.5"), texts);
	}

	@Test
	public void autoDropClosesTheButtonlessAlert() throws Exception {
		SwingAlert.setAutoDrop(true);
		SwingAlert.showAlert("Exiting", null, 32, 1);
		Dialog d = showing(5);
		assertNotNull(d);
		assertFalse(d.isModal());
		SwingAlert.autoDrop(new ActionEvent(this, 2, "CANCEL"));
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(d.isShowing());
	}
}
