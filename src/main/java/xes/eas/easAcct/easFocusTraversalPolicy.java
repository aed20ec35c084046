package xes.eas.easAcct;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Base of the find panels' focus policies. A subclass gives the forward order through
 * getComponentAfter; the other directions are worked out here from the components below the
 * focus cycle root that can take the focus.
 */
public abstract class easFocusTraversalPolicy extends FocusTraversalPolicy
{
	/**
	 * The candidate whose successor is aComponent, else the one before it in container order.
	 */
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
	{
		// Walking the subclass's forward order makes the backward step its exact reverse. The list
		// is rebuilt on every call, so enabling, disabling or hiding a control counts at once.
		Vector all = candidates(focusCycleRoot, new Vector());
		for (int i = 0; i < all.size(); i++) {
			Component c = (Component) all.elementAt(i);
			// The c != aComponent test stops a control that leads to itself, such as a lone
			// candidate, from being its own predecessor.
			if (c != aComponent && getComponentAfter(focusCycleRoot, c) == aComponent)
				return c;
		}
		// Used when no candidate leads to aComponent: the previous one in container order,
		// wrapping from the first to the last. An index of -1, for a component that is not a
		// candidate, also gives the last.
		int i = all.indexOf(aComponent);
		if (all.size() == 0)
			return null;
		return (Component) all.elementAt(i > 0 ? i - 1 : all.size() - 1);
	}

	public Component getFirstComponent(Container focusCycleRoot)
	{
		Vector all = candidates(focusCycleRoot, new Vector());
		return all.size() > 0 ? (Component) all.firstElement() : null;
	}

	public Component getLastComponent(Container focusCycleRoot)
	{
		Vector all = candidates(focusCycleRoot, new Vector());
		return all.size() > 0 ? (Component) all.lastElement() : null;
	}

	public Component getDefaultComponent(Container focusCycleRoot)
	{
		return getFirstComponent(focusCycleRoot);
	}

	/** Enabled, visible controls (buttons, text, lists, tables), depth first in container order. */
	private Vector candidates(Container root, Vector found)
	{
		Component c[] = root.getComponents();
		for (int i = 0; i < c.length; i++) {
			// A control is never descended into, so the inner parts of a combo box or table are
			// never candidates. A hidden container hides all its controls.
			boolean control = c[i] instanceof AbstractButton || c[i] instanceof JTextComponent
					|| c[i] instanceof JComboBox || c[i] instanceof JList || c[i] instanceof JTable;
			if (control && c[i].isVisible() && c[i].isEnabled() && c[i].isFocusable())
				found.addElement(c[i]);
			else if (!control && c[i] instanceof Container && c[i].isVisible())
				candidates((Container) c[i], found);
		}
		return found;
	}
}
