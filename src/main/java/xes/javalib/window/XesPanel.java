/*
 * Panel whose getInsets reports the four margins set at construction, so its layout keeps that
 * space free.
 */
package xes.javalib.window;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** Panel with fixed insets, in the order of java.awt.Insets. */
public class XesPanel extends JPanel {
	private static final long serialVersionUID = 7526472295622777712L;
	private int top, left, bottom, right;

	public XesPanel(int top, int left, int bottom, int right, LayoutManager layout) {
		super(layout);
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * Each call builds a new Insets, so a caller that changes the result leaves the panel
	 * unchanged.
	 */
	public Insets getInsets() {
		return new Insets(top, left, bottom, right);
	}
}
