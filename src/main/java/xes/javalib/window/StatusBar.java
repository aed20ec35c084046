package xes.javalib.window;

import javax.swing.JPanel;

/** Plain status bar panel. */
public class StatusBar extends JPanel {
	/**
	 * No content of its own; callers add components through JPanel methods.
	 */
	private static final long serialVersionUID = 7526472295622777712L;
}
