/*
 * Adapts one AWT or Swing listener callback onto a named public method of any target object, using
 * reflection. Each listener method passes its own name and the event to dispatch. When that name
 * matches the configured listenerMethod, dispatch looks up target.targetMethod with one parameter
 * that accepts the event and invokes it. The method is looked up again on every matching event;
 * nothing is cached. Unchecked exceptions thrown by the target method propagate to the caller of
 * the listener method, and checked ones are printed.
 */
package xes.javalib.com.donthy.javax.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Routes one listener method to a public method of the target, called by name with the event:
 * when the listener method named listenerMethod fires, target.targetMethod(event) is called.
 * All other listener methods do nothing. A missing target method is reported on stderr.
 */
public class JEventListener implements ActionListener, ListSelectionListener, WindowListener, ComponentListener
{
	private final Object target;
	private final String targetMethod;
	private final String listenerMethod;

	public JEventListener(Object target, String targetMethod, String listenerMethod)
	{
		this.target = target;
		this.targetMethod = targetMethod;
		this.listenerMethod = listenerMethod;
	}

	private void dispatch(String fired, EventObject event)
	{
		// Every other callback of the four interfaces ends here, so one instance reacts to exactly
		// one callback name; for example, with listenerMethod "windowClosing", windowClosed events
		// are ignored.
		if (!fired.equals(listenerMethod)) {
			return;
		}
		Method method = find(event);
		if (method == null) {
			System.err.println("JEventListener: no public method " + target.getClass().getName() + "."
					+ targetMethod + "(" + event.getClass().getName() + ")");
			return;
		}
		try {
			// Needed when the public method is declared in a non-public class, such as an
			// anonymous or package-private one; otherwise invoke throws IllegalAccessException.
			method.setAccessible(true);
			method.invoke(target, new Object[] { event });
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so a RuntimeException or Error from the target method
			// reaches the event source unchanged. Checked causes cannot be rethrown from a
			// listener method, so they are printed instead.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			cause.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** The target's public method of that name taking one parameter the event fits. */
	private Method find(EventObject event)
	{
		// getMethods includes inherited public methods, and the first match in its unspecified
		// order wins. With overloads such as handle(ActionEvent) and handle(EventObject), either
		// may be chosen for an ActionEvent.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] params = methods[i].getParameterTypes();
			if (methods[i].getName().equals(targetMethod) && params.length == 1 && params[0].isInstance(event)) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * For example, new JEventListener(frame, "onSave", "actionPerformed") added to a button calls
	 * frame.onSave(ActionEvent) on each click.
	 */
	public void actionPerformed(ActionEvent e) { dispatch("actionPerformed", e); }

	public void valueChanged(ListSelectionEvent e) { dispatch("valueChanged", e); }

	public void windowOpened(WindowEvent e) { dispatch("windowOpened", e); }
	public void windowClosing(WindowEvent e) { dispatch("windowClosing", e); }
	public void windowClosed(WindowEvent e) { dispatch("windowClosed", e); }
	public void windowIconified(WindowEvent e) { dispatch("windowIconified", e); }
	public void windowDeiconified(WindowEvent e) { dispatch("windowDeiconified", e); }
	public void windowActivated(WindowEvent e) { dispatch("windowActivated", e); }
	public void windowDeactivated(WindowEvent e) { dispatch("windowDeactivated", e); }

	public void componentResized(ComponentEvent e) { dispatch("componentResized", e); }
	public void componentMoved(ComponentEvent e) { dispatch("componentMoved", e); }
	public void componentShown(ComponentEvent e) { dispatch("componentShown", e); }
	public void componentHidden(ComponentEvent e) { dispatch("componentHidden", e); }
}
