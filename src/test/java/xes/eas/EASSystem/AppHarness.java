package xes.eas.EASSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import xes.ejb.eas.dbe.PrinterPK;

/**
 * Test helper: builds the program as EASClient.main does, in a new temporary app.home, and
 * drives its window as a user would (tabs, toolbars, menus, alert buttons).
 */
public final class AppHarness
{
	private static EASClient client = null;

	private AppHarness() {
	}

	/** New temporary app.home, the program built as main() builds it, start-up work finished. */
	public static EASClient start() throws Exception
	{
		// The home is a subfolder of a new temporary directory, so the database found at
		// ../AMTdatabase from app.home also lands inside that directory, and each run starts
		// empty.
		File home = new File(Files.createTempDirectory("amt").toFile(), "amt");
		home.mkdirs();
		// This is set before EASClient is created so the new program uses this home.
		System.setProperty("app.home", home.getPath());
		// Kept so that selectTab and menu act on the last program started.
		client = new EASClient();
		waitIdle();
		return client;
	}

	/** Waits until no database task runs, the state is idle and the event queue is drained. */
	public static void waitIdle() throws Exception
	{
		long end = System.currentTimeMillis() + 120000;
		// Five idle checks in a row, 200 ms apart, are needed, which takes about one second. One
		// busy check resets the count, so a task that starts between checks is not missed.
		int quiet = 0;
		while (quiet < 5)
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the program stayed busy, state " + EASSystemPanel.getCurrentDBState());
			// An empty run on the event thread returns only after the events queued before it have
			// been handled.
			edt(new Runnable() { public void run() { } });
			int idle = EASSystemPanel.getBeanSym().getThreadPool().getIdleWorkers().getSize();
			// All workers idle and a state that dbBusy does not report means no database task is
			// running.
			if (idle == EASSystemPanel.MAX_THREADS && !EASSystemPanel.dbBusy(EASSystemPanel.getCurrentDBState()))
				quiet++;
			else
				quiet = 0;
			Thread.sleep(200);
		}
	}

	/** Selects tab i as a user click does and returns its panel. */
	public static EASSystemPanel selectTab(final int i) throws Exception
	{
		final JTabbedPane tabs = find(client.getContentPane(), JTabbedPane.class);
		// Waiting first makes the enabled check see the state left after earlier work.
		waitIdle();
		if (!tabs.isEnabledAt(i))
			throw new AssertionError("tab " + i + " is disabled");
		// setSelectedIndex fires the same change listeners that a user's click does.
		edt(new Runnable() { public void run() { tabs.setSelectedIndex(i); } });
		waitIdle();
		// Every tab is assumed to be an EASSystemPanel; any other tab fails the cast.
		return (EASSystemPanel) tabs.getComponentAt(i);
	}

	/** The first component of that class below root, depth first, or null. */
	public static <T> T find(Container root, Class<T> cls)
	{
		// The search is depth first in component order. The root itself is never matched.
		for (Component c : root.getComponents())
		{
			if (cls.isInstance(c))
				return cls.cast(c);
			if (c instanceof Container)
			{
				T t = find((Container) c, cls);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Clicks child i of the toolbar of that class later on the event thread; does not wait. */
	public static void clickToolbar(Container root, Class<? extends JToolBar> cls, int child)
	{
		// child counts every toolbar component, separators too; a component there that is not a
		// button fails the cast.
		final AbstractButton b = (AbstractButton) find(root, cls).getComponent(child);
		if (!b.isEnabled())
			throw new AssertionError("toolbar button " + child + " is disabled");
		// invokeLater keeps a modal dialog opened by the click from blocking the test thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
	}

	/** Clicks a menu item of the frame's menu bar later on the event thread; does not wait. */
	public static void menu(String menuText, String itemText)
	{
		JMenuBar bar = client.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			// getMenu gives null for a bar component that is not a JMenu, and getItem gives null
			// for a separator; both are skipped.
			if (menu == null || !menuText.equals(menu.getText()))
				continue;
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				final JMenuItem item = menu.getItem(i);
				// Hidden items are skipped, so only a visible item with the same text matches. The
				// first such item wins.
				if (item != null && itemText.equals(item.getText()) && item.isVisible())
				{
					if (!item.isEnabled() || !menu.isEnabled())
						throw new AssertionError("menu item " + itemText + " is disabled");
					SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemText);
	}

	/** Waits for a showing dialog with a button of that text, clicks it, returns the dialog's text. */
	public static String answer(String buttonText) throws Exception
	{
		// The wait for a dialog is capped at 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				if (!(w instanceof Dialog) || !w.isShowing())
					continue;
				final AbstractButton b = button(w, buttonText);
				if (b != null && b.isEnabled())
				{
					// The dialog's text is read while it still shows, before the click can close
					// it.
					String text = text(w, new StringBuilder()).toString();
					SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
					// This gives the queued click a short time to run before the caller goes on.
					Thread.sleep(300);
					return text;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with a button " + buttonText);
	}

	/** Waits for a showing window of that class. */
	public static <T extends Window> T window(Class<T> cls) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					return cls.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no showing " + cls.getSimpleName());
	}

	/** Runs r on the event thread and waits for it. */
	public static void edt(Runnable r) throws Exception
	{
		// invokeAndWait cannot be called from the event thread itself, so r runs directly there.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	/** Stores a printer record as an added printer, without the printer being contacted. */
	public static void storePrinter(int oid, String name, String ip) throws Exception
	{
		final PrinterPK p = new PrinterPK();
		p.setPrinterOID(oid);
		p.setPrinterName(name);
		p.setPrinterDesc("");
		p.setPrinterIPAddress(ip);
		final Vector<PrinterPK> v = new Vector<PrinterPK>();
		v.add(p);
		// The database is opened, written and closed in one event-thread run, the same order the
		// program uses.
		edt(new Runnable() { public void run() {
			EASSystemPanel.openTheDatabase();
			EASSystemPanel.addPrinterRecordsToDatabase(v);
			EASSystemPanel.closeTheDatabase();
		}});
		waitIdle();
	}

	private static AbstractButton button(Container root, String text)
	{
		for (Component c : root.getComponents())
		{
			// Only showing buttons count, so a hidden button with the same text is passed over.
			if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static StringBuilder text(Container root, StringBuilder sb)
	{
		for (Component c : root.getComponents())
		{
			// Labels and read-only text components are collected, one per line in component order.
			// Editable fields are left out.
			if (c instanceof JLabel && ((JLabel) c).getText() != null)
				sb.append(((JLabel) c).getText()).append('\n');
			else if (c instanceof JTextComponent && !((JTextComponent) c).isEditable())
				sb.append(((JTextComponent) c).getText()).append('\n');
			if (c instanceof Container)
				text((Container) c, sb);
		}
		return sb;
	}
}
