/*
 * Passes key-release and mouse-release events from a table to public methods of the same name on
 * an owner object, looked up by reflection on each event. An owner without such a method simply
 * gets no call.
 */
package xes.javalib.window;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTable;

/**
 * JTable that passes key-released and mouse-released events to the owner's public
 * tableKeyReleased(KeyEvent) and tableMouseReleased(MouseEvent), when the owner has them.
 */
public class XesJTable extends JTable {
	private static final long serialVersionUID = 7526472295622777712L;
	private Object owner;

	public XesJTable(Object owner, int rows, int cols) {
		super(rows, cols);
		this.owner = owner;
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				forward("tableKeyReleased", KeyEvent.class, e);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				forward("tableMouseReleased", MouseEvent.class, e);
			}
		});
	}

	/**
	 * The method is looked up by exact name and parameter type on every event. A missing method
	 * returns quietly. An exception thrown inside the owner's method is unwrapped and rethrown on
	 * the event thread as a RuntimeException.
	 */
	private void forward(String name, Class type, Object event) {
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included.
			m = owner.getClass().getMethod(name, type);
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			m.invoke(owner, event);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
