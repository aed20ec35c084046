/*
 * Builds the main window's menu bar and routes its commands to two kinds of receivers. Tab items
 * carry a bit mask of the tabs they belong to, stored as a client property. updateTabMenus hides
 * every item whose mask lacks the selected tab's bit, and it remembers the tabbed pane, which
 * TabAction needs in order to find the selected EASSystemPanel's action listener. The four EAS
 * menus and the 21 indexed items live in static arrays, so the static enable methods can reach
 * them without a reference to the bar. System items go through SystemAction to the view listener.
 */
package xes.eas.EASSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import xes.javalib.i18n.UtilI18N;

/**
 * The main window's menu bar: File, the four EAS menus the tabs enable
 * (0 Configure, 1 View, 2 Import/Export, 3 Transactions) and Help.
 * Tab items show only for the tabs they belong to and call the selected
 * tab's EASSystemActionListener; system items call the EASSystemViewListener.
 */
public class EASSystemMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 7526472295622777712L;

	/** Command of the EAS system view. */
	public static final String DO_VIEW_EAS = "DO_VIEW_EAS";
	/**
	 * These commands go to SystemAction, except DO_HELP, which is the action command of the
	 * per-tab Help item and reaches the selected tab first.
	 */
	public static final String DO_EXIT = "DO_EXIT";
	public static final String DO_HELP = "DO_HELP";
	public static final String DO_BROWSER = "DO_BROWSER";
	public static final String DO_VIEWER = "DO_VIEWER";
	public static final String DO_ABOUT = "DO_ABOUT";
	public static final String DO_HELP_INDEX = "DO_HELP_INDEX";
	public static final String DO_CHANGE_PASSWORD = "DO_CHANGE_PASSWORD";

	/** Tab bits, by the tab order EASClient adds the tabs in. */
	private static final int ACCT = 1, USER = 2, PRT = 4, ASSOC = 8, PJA = 16;
	/**
	 * Mask 31; an item with it shows on every tab.
	 */
	private static final int ALL = ACCT | USER | PRT | ASSOC | PJA;
	/**
	 * Client property key under which each tab item keeps its mask.
	 */
	private static final String TABS = "EAS.tabs";

	/**
	 * Static, and replaced by each new bar; until the first bar is built both stay null and the
	 * static enable methods return without doing anything.
	 */
	private static JMenu easMenus[] = null;
	private static JMenuItem easMenuItems[] = null;

	private EASSystemViewListener viewListener = null;
	private JTabbedPane tabs = null;
	/**
	 * Every tab item in creation order; the F1 accelerator below relies on the Help item being the
	 * last one added.
	 */
	private Vector<JMenuItem> tabItems = new Vector<JMenuItem>();
	private JRadioButtonMenuItem viewEASItem;
	private JRadioButtonMenuItem viewerItem;
	private JRadioButtonMenuItem browserItem;
	private ActionListener tabAction = new TabAction();
	private ActionListener systemAction = new SystemAction();

	public EASSystemMenuBar(EASSystemViewListener listener)
	{
		viewListener = listener;
		easMenus = new JMenu[4];
		// Indices 0 to 20; each is filled by exactly one tabItem call below, so the loop in
		// enableEASMenu finds no empty slot.
		easMenuItems = new JMenuItem[21];

		JMenu file = new JMenu(UtilI18N.getText("Menu.File"));
		file.add(systemItem("Menu.ChangePassword", DO_CHANGE_PASSWORD));
		file.addSeparator();
		file.add(systemItem("Menu.Exit", DO_EXIT));
		add(file);

		JMenu m = easMenu(0, "Menu.Configure");
		// Index -1 keeps an item out of easMenuItems, so neither enableEASMenuItem nor
		// enableEASMenu touches it; it follows only its menu's own enabled state.
		tabItem(m, "Menu.AddAccounts", "doAddAccounts", -1, ACCT);
		tabItem(m, "Menu.AddUsers", "doAddUsers", -1, USER);
		tabItem(m, "Menu.AddPrinters", "doAddPrinters", -1, PRT);
		tabItem(m, "Menu.AddAssoc", "doConfigAdd", -1, ASSOC);
		tabItem(m, "Menu.DeleteAccounts", "doDelAccounts", 0, ACCT);
		tabItem(m, "Menu.DeleteUsers", "doDelUsers", 1, USER);
		tabItem(m, "Menu.DeletePrinters", "doDelPrinters", 2, PRT);
		tabItem(m, "Menu.RemoveAssoc", "doConfigDel", -1, ASSOC);
		tabItem(m, "Menu.DeleteRecords", "doDeleteRecords", 3, PJA);
		tabItem(m, "Menu.DeleteAllRaw", "doDeleteAllRaw", 20, PJA);
		tabItem(m, "Menu.FindAccount", "doFindAccounts", 4, ACCT);
		tabItem(m, "Menu.FindUser", "doFindUsers", 5, USER);
		tabItem(m, "Menu.FindPrinter", "doFindPrinters", 6, PRT);
		tabItem(m, "Menu.EditAssoc", "doConfigEditAssoc", 7, ACCT);
		tabItem(m, "Menu.EditPrinter", "doConfigEditPrinter", 8, PRT);
		tabItem(m, "Menu.JobOptions", "doConfigJobOptions", 18, PJA);

		m = easMenu(1, "Menu.View");
		tabItem(m, "Menu.ViewAccounts", "doViewAccounts", -1, ACCT);
		tabItem(m, "Menu.ViewUsers", "doViewUsers", -1, USER);
		tabItem(m, "Menu.ViewPrinters", "doViewPrinters", -1, PRT);
		tabItem(m, "Menu.ViewAssoc", "doViewAssoc", 15, ASSOC);
		tabItem(m, "Menu.ViewRaw", "doViewRawJBA", 10, PJA);
		tabItem(m, "Menu.ViewTallied", "doViewTallyJBA", 11, PJA);
		m.addSeparator();
		viewEASItem = new JRadioButtonMenuItem(UtilI18N.getText("Menu.ViewEAS"));
		viewEASItem.setActionCommand(DO_VIEW_EAS);
		viewEASItem.addActionListener(systemAction);
		m.add(viewEASItem);

		m = easMenu(2, "Menu.ImportExport");
		tabItem(m, "Menu.Import", "doTransImport", -1, ALL);
		// Both export items send doTransExport; only their indices 12 and 17 let them be enabled
		// separately.
		tabItem(m, "Menu.ExportTallied", "doTransExport", 12, PJA);
		tabItem(m, "Menu.ExportRaw", "doTransExport", 17, PJA);

		m = easMenu(3, "Menu.Transactions");
		tabItem(m, "Menu.GetJobLogs", "doTransGetJBA", 9, PJA);
		tabItem(m, "Menu.Tally", "doTransTallyJBA", 16, PJA);
		// Mask PRT | ASSOC shows this item on both the PRT and the ASSOC tab.
		tabItem(m, "Menu.SendAuth", "doTransUpdateAccXES", 13, PRT | ASSOC);
		tabItem(m, "Menu.SendJobOptions", "doTransUpdateJBA", 19, PRT);
		tabItem(m, "Menu.Purge", "doTransPurgeJBA", 14, PRT);

		JMenu help = new JMenu(UtilI18N.getText("Help"));
		help.add(systemItem("Menu.HelpContents", DO_HELP_INDEX));
		// A tab item with mask ALL, so every tab shows Help; TabAction falls back to the system
		// help when the tab reports it unimplemented.
		tabItem(help, "Menu.HelpTab", DO_HELP, -1, ALL);
		//F1 reaches the frame's key listener only when the frame itself has the focus
		tabItems.lastElement().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		help.addSeparator();
		// The group keeps exactly one of viewer and browser selected.
		ButtonGroup group = new ButtonGroup();
		viewerItem = new JRadioButtonMenuItem(UtilI18N.getText("Menu.HelpViewer"), true);
		browserItem = new JRadioButtonMenuItem(UtilI18N.getText("Menu.WebBrowser"));
		viewerItem.setActionCommand(DO_VIEWER);
		browserItem.setActionCommand(DO_BROWSER);
		viewerItem.addActionListener(systemAction);
		browserItem.addActionListener(systemAction);
		group.add(viewerItem);
		group.add(browserItem);
		help.add(viewerItem);
		help.add(browserItem);
		help.addSeparator();
		help.add(systemItem("Menu.About", DO_ABOUT));
		add(help);
	}

	private JMenu easMenu(int index, String key)
	{
		JMenu m = new JMenu(UtilI18N.getText(key));
		easMenus[index] = m;
		add(m);
		return m;
	}

	private JMenuItem systemItem(String key, String command)
	{
		JMenuItem mi = new JMenuItem(UtilI18N.getText(key));
		mi.setActionCommand(command);
		mi.addActionListener(systemAction);
		return mi;
	}

	/** An item of the tabs in the tabMask, calling the doXxx named by command; index -1 = not an EAS item. */
	private void tabItem(JMenu menu, String key, String command, int index, int tabMask)
	{
		JMenuItem mi = new JMenuItem(UtilI18N.getText(key));
		mi.setActionCommand(command);
		mi.addActionListener(tabAction);
		mi.putClientProperty(TABS, Integer.valueOf(tabMask));
		menu.add(mi);
		tabItems.add(mi);
		if (index >= 0) easMenuItems[index] = mi;
	}

	/**
	 * Enables or disables one of the four EAS menus, and with it all of its
	 * items; the tabs then switch off the items that do not apply.
	 */
	public static void enableEASMenu(int menu, boolean on)
	{
		if (easMenus == null) return;
		easMenus[menu].setEnabled(on);
		for (int i = 0; i < easMenuItems.length; i++)
		{
			// An item belongs to the menu when its parent is that menu's popup; for example
			// enableEASMenu(3, false) disables items 9, 13, 14, 16 and 19, the Transactions items.
			if (easMenuItems[i].getParent() == easMenus[menu].getPopupMenu())
				easMenuItems[i].setEnabled(on);
		}
	}

	/** Enables or disables EAS menu item 0-20. */
	public static void enableEASMenuItem(int item, boolean on)
	{
		if (easMenuItems == null) return;
		// An index outside 0 to 20 throws ArrayIndexOutOfBoundsException.
		easMenuItems[item].setEnabled(on);
	}

	/** Keeps the tabbed pane and shows only the items of its selected tab. */
	public void updateTabMenus(JTabbedPane pane)
	{
		tabs = pane;
		int selected = pane.getSelectedIndex();
		// Tab index i maps to bit 1 << i, matching the masks. For example, the tab at index 2
		// gives bit 4 (PRT), which shows the printer add, delete, find and edit items, Send Auth,
		// Send Job Options and Purge, plus Import and Help. No selection (-1) gives 0 and hides
		// every tab item.
		int bit = (selected < 0) ? 0 : (1 << selected);

		for (int i = 0; i < tabItems.size(); i++)
		{
			JMenuItem mi = tabItems.elementAt(i);
			// Only visibility changes here; the enabled state stays as the enable methods left it.
			mi.setVisible((((Integer) mi.getClientProperty(TABS)).intValue() & bit) != 0);
		}

		//Accounts and Users have no printer transactions
		if ((bit & (ACCT | USER)) != 0)
			easMenus[3].setEnabled(false);
	}

	/** Marks the current view. */
	public void updateViewMenu(String view)
	{
		// Any view other than DO_VIEW_EAS, including null, clears the mark.
		viewEASItem.setSelected(DO_VIEW_EAS.equals(view));
	}

	/** Marks the help viewer or the web browser. */
	public void updateBrowseMenu(boolean webBrowser)
	{
		browserItem.setSelected(webBrowser);
		viewerItem.setSelected(!webBrowser);
	}

	/** Calls the selected tab's doXxx named by the action command. */
	private class TabAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// tabs stays null until the first updateTabMenus call, and until then nothing happens.
			Component c = (tabs == null) ? null : tabs.getSelectedComponent();
			// Only EASSystemPanel tabs receive commands; any other component, or a panel without
			// an action listener, ignores the item.
			if (!(c instanceof EASSystemPanel)) return;
			EASSystemActionListener al = ((EASSystemPanel) c).getSystemActionListener();
			if (al == null) return;

			int result = doTabCommand(al, e.getActionCommand(), e);
			// Help falls back to the system help only when the tab's doHelp returns UNIMPLEMENTED;
			// the results of other commands are dropped.
			if (result == EASSystemActionListener.UNIMPLEMENTED && DO_HELP.equals(e.getActionCommand()))
				viewListener.systemHelp(e);
		}
	}

	/**
	 * Maps an action command to the listener method of the same name; a command not listed returns
	 * UNIMPLEMENTED.
	 */
	private int doTabCommand(EASSystemActionListener al, String command, ActionEvent e)
	{
		switch (command)
		{
			case "doAddAccounts": return al.doAddAccounts(e);
			case "doAddUsers": return al.doAddUsers(e);
			case "doAddPrinters": return al.doAddPrinters(e);
			case "doConfigAdd": return al.doConfigAdd(e);
			case "doDelAccounts": return al.doDelAccounts(e);
			case "doDelUsers": return al.doDelUsers(e);
			case "doDelPrinters": return al.doDelPrinters(e);
			case "doConfigDel": return al.doConfigDel(e);
			case "doDeleteRecords": return al.doDeleteRecords(e);
			case "doDeleteAllRaw": return al.doDeleteAllRaw(e);
			case "doFindAccounts": return al.doFindAccounts(e);
			case "doFindUsers": return al.doFindUsers(e);
			case "doFindPrinters": return al.doFindPrinters(e);
			case "doConfigEditAssoc": return al.doConfigEditAssoc(e);
			case "doConfigEditPrinter": return al.doConfigEditPrinter(e);
			case "doConfigJobOptions": return al.doConfigJobOptions(e);
			case "doViewAccounts": return al.doViewAccounts(e);
			case "doViewUsers": return al.doViewUsers(e);
			case "doViewPrinters": return al.doViewPrinters(e);
			case "doViewAssoc": return al.doViewAssoc(e);
			case "doViewRawJBA": return al.doViewRawJBA(e);
			case "doViewTallyJBA": return al.doViewTallyJBA(e);
			case "doTransImport": return al.doTransImport(e);
			case "doTransExport": return al.doTransExport(e);
			case "doTransGetJBA": return al.doTransGetJBA(e);
			case "doTransTallyJBA": return al.doTransTallyJBA(e);
			case "doTransUpdateAccXES": return al.doTransUpdateAccXES(e);
			case "doTransUpdateJBA": return al.doTransUpdateJBA(e);
			case "doTransPurgeJBA": return al.doTransPurgeJBA(e);
			case DO_HELP: return al.doHelp(e);
		}
		return EASSystemActionListener.UNIMPLEMENTED;
	}

	/** Calls the view listener's systemXxx for the action command. */
	private class SystemAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			// Commands not listed here do nothing.
			if (DO_CHANGE_PASSWORD.equals(command)) viewListener.systemChangePassword(e);
			else if (DO_EXIT.equals(command)) viewListener.systemExit(e);
			else if (DO_VIEW_EAS.equals(command)) viewListener.systemViewEAS(e);
			else if (DO_HELP_INDEX.equals(command)) viewListener.systemHelp(e);
			else if (DO_VIEWER.equals(command)) viewListener.systemSelectViewer(e);
			else if (DO_BROWSER.equals(command)) viewListener.systemSelectBrowser(e);
			else if (DO_ABOUT.equals(command)) viewListener.systemAbout(e);
		}
	}
}
