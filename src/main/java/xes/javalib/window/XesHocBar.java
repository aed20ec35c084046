package xes.javalib.window;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JPanel;

import xes.javalib.i18n.UtilI18N;

/**
 * Button row OK, Reset, Cancel, Help. Each button calls the owner's public
 * okHocBarAction, resetHocBarAction, cancelHocBarAction or helpHocBarAction(ActionEvent).
 */
public class XesHocBar extends JPanel {
	private static final long serialVersionUID = 7526472295622777712L;
	private Object owner;

	/**
	 * @param showReset adds the Reset button
	 * @param showHelp adds the Help button
	 * @param okLabel text of the OK button
	 */
	public XesHocBar(Object owner, boolean showReset, boolean showHelp, String okLabel) {
		// Buttons sit right-aligned with 5 pixels between them and no vertical gap.
		super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		this.owner = owner;
		add(button(okLabel, "okHocBarAction"));
		if (showReset) add(button(UtilI18N.getText("Reset"), "resetHocBarAction"));
		add(button(UtilI18N.getText("Cancel"), "cancelHocBarAction"));
		if (showHelp) add(button(UtilI18N.getText("Help"), "helpHocBarAction"));
	}

	private JButton button(String text, final String method) {
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The handler is looked up on every click. getMethod finds only a public
					// method taking exactly ActionEvent, so a missing or differently typed handler
					// fails only when its button is pressed.
					owner.getClass().getMethod(method, ActionEvent.class).invoke(owner, e);
				} catch (InvocationTargetException ex) {
					// An exception from the handler is rethrown unchecked with the handler's own
					// exception as cause, not the reflection wrapper.
					throw new RuntimeException(ex.getCause());
				} catch (Exception ex) {
					// Any other failure, such as a missing method, carries the method name.
					throw new RuntimeException("XesHocBar: " + method, ex);
				}
			}
		});
		return b;
	}
}
