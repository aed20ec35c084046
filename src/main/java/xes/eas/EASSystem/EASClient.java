package xes.eas.EASSystem;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import xes.eas.easAcct.easAcctPanel;
import xes.eas.easAssoc.easEditAssocTab;
import xes.eas.easPJA.easPJAPanel;
import xes.eas.easPrinter.easPrinterPanel;
import xes.eas.easUser.easUserPanel;
import xes.javalib.com.donthy.javax.swing.event.JEventListener;
import xes.javalib.error.AppException;
import xes.javalib.help.HelpViewer;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.persistence.PersistentData;
import xes.javalib.persistence.TaggedKeyword;
import xes.javalib.persistence.UtilProperties;
import xes.javalib.thread.AsyncTaskListener;
import xes.javalib.util.AppInit;
import xes.javalib.window.SplashWindow;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesPanel;
import xes.javalib.window.event.CancelEvent;

/**
 * AccXES AMT Main Class
 * This application manages the AMT database through a set of tabbed panels
 * (accounts, users, printers, associations and PJA).
 */
public class EASClient extends EASDroppableFrame implements EASSystemViewListener, AsyncTaskListener
{
   static private final long     serialVersionUID        = 7526472295622777712L;
   
   private static final String   sep                     = File.separator;
   
   //Program name to be used in main about box, title bar, etc.
   public static final String    APP_NAME                = "AccXES AMT";
   
   private static final String   SOURCE_CODE_VERSION     = "$Revision: 1.24 $";
   
   /**
    * Application entry point - set the Mac OS X properties and create the
    * main window.
    */
   public static void main(String[] args) throws Exception
   {
      //Set the MacOS property to force use of the OS X menubar
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("apple.awt.showGrowBox", "true");

      new EASClient();
   }
   private int             exitCount        = 0;
   private int             asyncCount       = 0;
   private EASSystemMenuBar       menuBar          = null;
   private JFrame          frame            = null;
   private JTabbedPane     tabPane          = null;
   private easAcctPanel    acctPanel        = null;
   private easUserPanel    userPanel        = null;
   private easPrinterPanel printerPanel     = null;
   private XesPanel        grow             = null;
   private easEditAssocTab assocTab         = null;
   private easPJAPanel     pjaPanel         = null;
   private String          currentView      = null;
   private EASSystemActionListener al      = null;
   private Component        comp            = null;
   private Document         name            = null;
   private JPanel           glassPane       = null;

   private int              minWidth;
   private int              minHeight;
   private int              maxWidth;
   private int              maxHeight;

   private SplashWindow     splash          = null;

   private boolean          validPassword   = true;

   private Persistence persistence       = null;
   /**
    * Read once at class load; any non-null value enables the extra stderr messages during save.
    */
   private static String spew = System.getProperty("app.spew");


   //Mac OS X specific: allows the about and quit menu items to work
   class MacOSAppHandler extends Application
   {
      public MacOSAppHandler()
      {
         addApplicationListener( new AppHandlerAdapter());
      }

      class AppHandlerAdapter extends ApplicationAdapter
      {
         public void handleAbout(ApplicationEvent ae)
         {
            ae.setHandled(true);
            systemAbout(new ActionEvent(ae, 0, ae.toString()));
         }

         public void handleQuit(ApplicationEvent ae)
         {
            systemExit(new ActionEvent(ae, 0, ae.toString()));
         }
      }// end class AppHandlerAdapter
   }// MacOSAppHandler()


   /**
    * Build tabPane and grow box
    */
   public JPanel createTabs()
   {
      //Create the menu bar here; its contents are updated depending on the
      //currently selected tab
      acctPanel = new easAcctPanel(this,
            menuBar = new EASSystemMenuBar(this));
      userPanel = new easUserPanel(this, menuBar);
      printerPanel = new easPrinterPanel(this, menuBar);
      assocTab = new easEditAssocTab(this, menuBar);
      pjaPanel = new easPJAPanel(this);

      //Automagically load the EAS System View
      systemViewEAS(new ActionEvent(this, 0, EASSystemMenuBar.DO_VIEW_EAS));

      // Added after systemViewEAS has inserted the tabs, so the initial tab additions do not fire
      // stateChanged.
      tabPane.addChangeListener(this);

      if (System.getProperty("os.name").startsWith("Windows") &&
          System.getProperty("os.name").indexOf("XP") != -1)
      {
         tabPane.setFont(new Font("Palatino Linotype", Font.PLAIN, 12));
      }

      Component[] c = tabPane.getComponents();

      //Disabling/enabling the tabs in this fashion will 'gray' the labels too,
      //which is good in this case (shows they're disabled)
      for (int i=0; i<c.length; i++)
         tabPane.setEnabledAt(i, false);

      //Disable the EAS menu items until we get things started
      EASSystemMenuBar.enableEASMenu(0, false);
      EASSystemMenuBar.enableEASMenu(1, false);
      EASSystemMenuBar.enableEASMenu(2, false);
      EASSystemMenuBar.enableEASMenu(3,false);

      //Add grow/resize box to the panel if we're on a Mac
      //Note: this is Mac OS X specific
      if (System.getProperty("mrj.version") != null)
      {
         // The 14-pixel inset leaves room for the OS X grow box; other platforms use no inset.
         grow = new XesPanel(0, 0, 14, 0, new BorderLayout());
         grow.add(tabPane);
      }
      else
      {
         grow = new XesPanel(0, 0, 0, 0, new BorderLayout());
         grow.add(tabPane);
      }

      return grow;
   }

   /**
    * Display window
    */
   public void showFrame()
   {
      setVisible(true);
   }

   /**
    * EASClient Constructor - get Swing LAF, initialize objects for managing
    * the application, construct the TabPane for tab management, set window
    * listener (app exit function), set window listener (resize), add listeners
    * for all tasks that are operating asynchronously from this tab, and update
    * tabs and menu bars.
    */
   public EASClient()
   {
      // select appropriate Swing LAF for Windows or other
      try
      {
         // On Windows and OS X the platform look and feel is used; on Linux the first installed
         // one; any failure leaves the default and only prints a message.
         if (System.getProperty("os.name").startsWith("Windows") ||
                System.getProperty("mrj.version") != null)
         {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
         else if (System.getProperty("os.name").startsWith("Linux"))
         {
            //Use the first installed look and feel
            UIManager.LookAndFeelInfo[] lafi =
                  UIManager.getInstalledLookAndFeels();
            // Assumes at least one installed look and feel; an empty array throws, which the catch
            // below absorbs.
            UIManager.setLookAndFeel(lafi[0].getClassName());
         }
      } catch (Exception e) { System.err.println("Failed to set look and feel"); }

      tabPane = new JTabbedPane();
      name = new PlainDocument();
      glassPane = new JPanel();

      if (System.getProperty("mrj.version") != null)
      {
         //Set up the OS X menu bar
         new MacOSAppHandler();
      }

      // Kept so anonymous listeners can pass the frame as the event source.
      frame = this;

      //Initialize the default properties for the application
      UtilProperties.init();


      //Initialize utility i18n resources for translations
      UtilI18N.init();

      // validPassword is initialised to true and setValidPassword cannot run before this point, so
      // the startup branch is always taken here.
      if (validPassword)
      {
         //Show the splash screen
         splash = new SplashWindow("AccXESS.gif", UtilI18N.getText("LoadingAMT"));
         splash.start();

         //Set the AMT limits and initialize the application
         getAMTLimits();
         AppInit.init(APP_NAME);

         //Initialize user specified preferences (if any)
         UserPreferences.init();

         splash.addMessage(UtilI18N.getText("LoadingAMT"));

         //Create the tabbed pane
         getContentPane().setLayout(new BorderLayout());
         // createTabs also creates menuBar, so setJMenuBar below must follow this call.
         getContentPane().add(createTabs(), BorderLayout.CENTER);

         this.pack();
         setJMenuBar(menuBar);

         //Init alert msg handler
         SwingAlert.init(this);

         //Initialize the help viewer with its button labels
         HelpViewer.init(this,
               UtilI18N.getText("Back"),
               UtilI18N.getText("Forward"),
               UtilI18N.getText("Done"),
               UtilI18N.getText("Help"));

         //set the system to ignore the window event handler (don't want the
         //app to close when the X button is hit)
         setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

         // Load the existing Persistence file, if any.
         persistence = new Persistence();
         boolean settingsLoaded = false;

         try
         {
            String persistenceFile =
                  AppInit.getPersistenceFilePath(AppInit.AMT_FILE);
  
            // load is called for each stored GENERIC_SECTION iteration and reaches pjaPanel and
            // the menu bar, so it must run after createTabs.
            persistence.load(persistenceFile);
            settingsLoaded = true;
         }
         catch (AppException e)
         {
            //a missing or unreadable persistence file is ignored
         }


         //Initialize the size limits and the default window size
         determineOptimalSize();
         // The initial 800x600 is not clamped here; the resize listener added below enforces the
         // limits on later resizes.
         setSize(800, 600);

         //removes mouse events from the main window
         glassPane.addMouseListener(
            new MouseAdapter() {});

         //removes key events from the main window
         glassPane.addKeyListener(
            new KeyAdapter()
            {
               public void keyPressed(KeyEvent e)
               {
                  e.consume();
               }
            });

         glassPane.setOpaque(false);

         setGlassPane(glassPane);

         getContentPane().addMouseListener(
            new MouseAdapter() {});

         this.addWindowListener(
            new WindowAdapter()
            {
               // override inherited method so we run our exit code
               public void windowClosing(WindowEvent e)
               {
                  systemExit(new ActionEvent(frame, 0,
                     EASSystemMenuBar.DO_EXIT));
               }
            });

         this.addKeyListener(
            new KeyAdapter()
            {
               // override inherited method so we run our on-line help code
               public void keyPressed(KeyEvent e)
               {   
                  // check that help was requested
                  if (e.getKeyCode() == KeyEvent.VK_HELP
                      || e.getKeyCode() == KeyEvent.VK_F1)
                  {
                     // show on-line help for current tab of main window
                     comp = tabPane.getSelectedComponent();
                     if (comp instanceof EASSystemPanel)
                     {
                        // call help function indirectly, by telling current
                        // tab to do help
                        al = ((EASSystemPanel)comp).getSystemActionListener();
                        if (al != null)
                        {
                           al.doHelp(new ActionEvent(frame, 0, EASSystemMenuBar.DO_HELP));
                        }
                     }
                  }
               }
            });
          

            // Routes resize events by reflection to componentResized on this object.
            this.addComponentListener(new
                  JEventListener(this, "componentResized", "componentResized"));
            this.addAsyncTaskListeners();

          splash.cancel(new CancelEvent(this));
          this.showFrame();
          // Refreshes the menus again now that the frame is visible and tab 0 is selected.
          menuBar.updateTabMenus(tabPane);

            //Select the web browser as the default help viewer on Linux and
            //Windows, along with the viewer menubar check mark, unless a
            //choice was loaded from the settings
            if (!settingsLoaded &&
                (System.getProperty("os.name").startsWith("Linux") ||
                System.getProperty("os.name").startsWith("Windows")))
            {
               selectHelpViewer(true);
            }

      }else System.exit(0);
   }

   /**
    * When the user resize the window, we are interested in the size so that
    * we can enforce the minimum and maximum window sizes
    */
   public void componentResized(ComponentEvent e)
   {
      boolean changed = false;
      int width, height;

      /*If running under Mac OS X, live resize is very slow so this feature
        is disabled under OS X. */
      if (System.getProperty("mrj.version") != null)
         return;

      width = getSize().width;
      height = getSize().height;

      // Width and height are clamped independently; a window narrower than minWidth and shorter
      // than minHeight is grown in both directions in one setSize call.
      if (width < minWidth)
      {
         width = minWidth;
         changed = true;
      }
      else if (width > maxWidth)
      {
         width = maxWidth;
         changed = true;
      }

      if (height < minHeight)
      {
         height = minHeight;
         changed = true;
      }
      else if (height > maxHeight)
      {
         height = maxHeight;
         changed = true;
      }

      // setSize only runs on a change, so the resize event it triggers finds the size in range and
      // does not loop.
      if (changed)
         setSize(width, height);
   }

   /**
    * The tabbed pane control listener, this is called whenever the user clicks
    * on a tab to select a new panel, causing a state change - override default
    * method
    */
   public void stateChanged(ChangeEvent event)
   {
      //If the source of the event is the tab panel, remember the selected
      //component so the menubar and panel can be updated
      if (event.getSource() instanceof JTabbedPane)
         comp = tabPane.getSelectedComponent();

      // Every source is cast to JTabbedPane; a change event from any other source would throw
      // here.
      menuBar.updateTabMenus((JTabbedPane) event.getSource());

      // comp is also written by the help key handler, so it may hold that component rather than
      // one from this event.
      if (comp != null)
      {
         tabPane.doLayout();
         ((EASSystemPanel)comp).showPanel();

         if (comp instanceof easAcctPanel)
            ((easAcctPanel) comp).doTabChange();
         else if (comp instanceof easUserPanel)
            ((easUserPanel) comp).doTabChange();
         else if (comp instanceof easPrinterPanel)
            ((easPrinterPanel) comp).doTabChange();
         else if (comp instanceof easEditAssocTab)
            ((easEditAssocTab) comp).doTabChange();
         else if (comp instanceof easPJAPanel)
            ((easPJAPanel) comp).doTabChange();
      }
   }

   /**
    * Update the tab manager User Interface, repaint it, select the first tab
    * and update the menubar for the given view.
    */
   private void updateTabUI(String view)
   {
      tabPane.updateUI();
      tabPane.repaint(); // force repaint of tabbed pane
      tabPane.doLayout();
      
      // Always returns the selection to the first tab, Accounts, whenever the view is refreshed.
      tabPane.setSelectedIndex(0);

      menuBar.updateTabMenus(tabPane);
      menuBar.updateViewMenu(view);

      currentView = view;
   }

   /**
    * Show the EAS system view, adding the tabs the first time through.
    */
   public void systemViewEAS(ActionEvent event)
   {
      // currentView is null only before the first view update, so the five tabs are added exactly
      // once; calling this again only reselects tab 0 and refreshes menus.
      if (currentView == null)
      {
         //We want this to add each tab only once
         tabPane.addTab(UtilI18N.getText("Accounts"), null, acctPanel, UtilI18N.getText("Tip.AccountTab"));
         tabPane.addTab(UtilI18N.getText("Users"), null, userPanel, UtilI18N.getText("Tip.UserTab"));
         tabPane.addTab(UtilI18N.getText("Printers"), null, printerPanel, UtilI18N.getText("Tip.PrinterTab"));
         tabPane.addTab(UtilI18N.getText("Title.EditAssoc"), null, assocTab, UtilI18N.getText("Tip.EditAcct"));
         tabPane.addTab(UtilI18N.getText("Title.PJA"), null, pjaPanel, UtilI18N.getText("Tip.PJATab"));
      }

      updateTabUI(EASSystemMenuBar.DO_VIEW_EAS);

      setTitle(UtilI18N.getText("Title.AMT"));

      // add Async Listeners so we can "catch" window closings
      this.addAsyncTaskListeners();
   }

   public void systemSelectViewer(ActionEvent event)
   {
      selectHelpViewer(false);
   }

   public void systemSelectBrowser(ActionEvent event)
   {
      selectHelpViewer(true);
   }

   //-- helper function to select the help viewer and notify every tab
   private void selectHelpViewer(boolean webBrowser)
   {
      // The loop skips tabs that are not EASSystemPanel or have no action listener.
      int count = tabPane.getTabCount();

      HelpViewer.enableWebBrowser(webBrowser);
      menuBar.updateBrowseMenu(webBrowser);

      for (int i=0; i<count; i++)
      {
         Component c;
         EASSystemActionListener al;
         if ((c = tabPane.getComponentAt(i)) instanceof EASSystemPanel &&
             (al = ((EASSystemPanel) c).getSystemActionListener()) != null)
         {
            al.doBrowser(new ActionEvent(this, 0, EASSystemMenuBar.DO_BROWSER));
         }
      }
   }

   /**
    * Set whether a valid password has been received.
    */
   public void setValidPassword(boolean valid)
   {
      validPassword = valid;
   }

   /**
    * System exit code - saves the user preferences and persistence settings,
    * then asks each tab to handle the exit; a tab may abort the exit.
    */
   public void systemExit(ActionEvent event)
   {

      int count = tabPane.getTabCount();
      // Reset on each exit request so counts from an earlier cancelled attempt do not carry over
      // into asyncTaskExit.
      exitCount = 0;

      try
      {
         UserPreferences.save();
      }
      catch (AppException e)
      {
         SwingAlert.showAlert(
            UtilI18N.getText("Msg.FileSaveError",
             new String[] { AppInit.getUserPropertyPath() }),
            APP_NAME,
            1,
            e.getSeverity());
      }

      // save persistence before exit

      String filename = AppInit.getPersistenceFilePath(AppInit.AMT_FILE);
      try
      {
         if (spew != null) {
            StringBuffer sb = new StringBuffer("Storing AMT settings to: ");
            sb.append(filename);
            System.err.println(sb.toString());
         }
         persistence.store(filename);
      } catch (AppException appExp)
      {
         if (spew !=null)
            System.err.println("Error storing AMT setings to file:");
         appExp.logStackTrace(SOURCE_CODE_VERSION);
         SwingAlert.showAlert(
           UtilI18N.getText("Msg.FileSaveError", new String[] {filename}),
           UtilI18N.getText("Title.AMT"),
           1,
           4);
      }

      // Tabs are asked in reverse order, and the first one returning -1 stops the loop, so tabs to
      // its left are never asked. Preferences and persistence are saved before this loop, even
      // when the exit is then cancelled.
      for (int i=count-1; i>=0; i--)
      {
         Component c;
         EASSystemActionListener al;
         if ((c = tabPane.getComponentAt(i)) instanceof EASSystemPanel &&
             (al = ((EASSystemPanel) c).getSystemActionListener()) != null)
         {
            //a result of -1 means the exit was cancelled
            int exitResults =
               al.doFileExit(new ActionEvent(this, 0, EASSystemMenuBar.DO_EXIT));

            if (exitResults == EASSystemActionListener.INCOMPLETE) return;
         }
      }
   }

   public void systemChangePassword( ActionEvent event )
   {
     EASChangePWDlg.doModal(this);
   }

   public void addAsyncTaskListeners()
   {
      int count = tabPane.getTabCount();
      asyncCount = 0;
      for (int i=0; i<count; i++)
      {
         Component c;
         if ((c = tabPane.getComponentAt(i)) instanceof EASSystemPanel)
         {
            ((EASSystemPanel) c).addAsyncTaskListener(this);
            asyncCount++;
         }
      }
   }

   public void asyncTaskExit(int status)
   {
      //Only exit once every listening tab has reported its exit
      if ((status != 1) && (++exitCount >= asyncCount))
      {
         if (status == 2)
         {
            int btn = SwingAlert.showAlert(
                  UtilI18N.getText("?.DbExit"), null, 3,
                  2);
            // Button 2 from this prompt leaves the application running; exitCount has already been
            // incremented, so a later report will pass the threshold again.
            if (btn == 2) return;

            //Cancel the current task of the first tab before exiting
            ((EASSystemPanel) tabPane.getComponentAt(0)).cancel(new CancelEvent(this));
            SwingAlert.setAutoDrop(true);

            SwingAlert.showAlert(UtilI18N.getText("ExitingAMT"), null, 32,
               1);


            // Busy-waits on the database state with no sleep, so this thread spins until the state
            // goes idle; the shutdown below must not start while the database is busy.
            while (EASSystemPanel.dbBusy(EASSystemPanel.getCurrentDBState()))
            {
               //Block until DB is free
            }
         }

         try
         {
            //Close the database
            //(flush memory out to disk and shutdown database properly)
            EASSystemPanel.getBeanSym().getEngine().shutdownDatabase();
            // The one-second pause runs only when app.spew is set, checked afresh here rather than
            // through spew.
            if (System.getProperty("app.spew") != null)
            {
               System.out.println("Closing database prior to exiting");
               Thread.sleep(1000);
            }

         } catch (Exception e) {} //really don't need to catch the exception because we're closing

         // dispose and exit run even if the shutdown threw, since the exception is discarded.
         dispose();
         System.exit(0);
      }
   }

   /**
    * Call HelpViewer showHelp method to show the help index page
    */
   public void systemHelp(ActionEvent event)
   {
      try
      {
         HelpViewer.showHelp("index.htm");
      }
      catch (Exception ex)
      {
         AppException appException =
            new AppException(4);
            
         appException.appendMsg(UtilI18N.getText("Msg.HelpURL"));
         appException.logStackTrace(SOURCE_CODE_VERSION);
         SwingAlert.showAlert(UtilI18N.getText("Msg.HelpURL"), null,
               1,
               4);
      }
   }

   /**
    * Display the about box for the application
    */
   public void systemAbout(ActionEvent event)
   {
      EASAboutDlg.doModal(this);
   }

   /**
    * Calculate the minimum and maximum window sizes.  The minimum is the
    * size that avoids scrollbars on all the tabs, the maximum is the screen
    * size less a margin; the minimum never exceeds the maximum.
    */
   private void determineOptimalSize()
   {
      Toolkit toolkit = Toolkit.getDefaultToolkit();

      // A 50-pixel margin is kept from the screen edge; on a 1280x1024 screen the maximum is
      // 1230x974.
      maxWidth = toolkit.getScreenSize().width - 50;
      maxHeight = toolkit.getScreenSize().height - 50;

      // Fallback for when no tab pane exists: the frame's own preferred size is used, capped at
      // the maximum.
      if (tabPane == null)
      {
         if (getPreferredSize().width > maxWidth)
            minWidth = maxWidth;
         else
            minWidth = getPreferredSize().width;

         if (getPreferredSize().height > maxHeight)
            minHeight = maxHeight;
         else
            minHeight = getPreferredSize().height;

         return;
      }

      int count = tabPane.getTabCount();

      minWidth = 0;
      minHeight = 0;

      // The minimum is the largest preferred width and largest preferred height over all tabs,
      // possibly from different tabs; null tab components are skipped.
      for (int j=0; j<count; j++)
      {
         Component comp = tabPane.getComponentAt(j);

         if (comp != null)
         {
            int compWidth = comp.getPreferredSize().width;
            int compHeight = comp.getPreferredSize().height;

            if (minWidth < compWidth)
               minWidth = compWidth;

            if (minHeight < compHeight)
               minHeight = compHeight;
         }
      }

      // Caps the minimum so it never exceeds the maximum, keeping componentResized from choosing
      // between conflicting limits.
      if (minWidth > maxWidth)
         minWidth = maxWidth;

      if (minHeight > maxHeight)
         minHeight = maxHeight;

   }

   private void getAMTLimits()
   {
         EASSystemPanel.MAX_PRINTERS = 999;
         EASSystemPanel.MAX_ACCOUNTS = 9999;
         EASSystemPanel.MAX_USERS    = 9999;
         EASSystemPanel.MAX_ASSOCIATIONS = 12001;
   }

   /**
    * If a new database script exists, back up the old database files and
    * put the new script in place of the old one.
    */
   private void updateAMTDatabase()
   {
      String home = System.getProperty("app.home");
      String dbdir = "AMTdatabase";

      // All paths are relative to app.home and go one directory up into AMTdatabase.
      String newScript = sep + ".." + sep + dbdir + sep + "newdb.script";
      String oldScript = sep + ".." + sep + dbdir + sep + "AccXESjadb.script";
      String oldData   = sep + ".." + sep + dbdir + sep + "AccXESjadb.data";
      String oldProp   = sep + ".." + sep + dbdir + sep + "AccXESjadb.properties";
      String oldBack   = sep + ".." + sep + dbdir + sep + "AccXESjadb.backup";

      File newdbScript = new File(home + newScript);

      if (newdbScript.exists())
      {
         splash.addMessage(UtilI18N.getText("BackDB"));

         File olddbScript = new File(home + oldScript);
         File olddbData   = new File(home + oldData);
         File olddbProp   = new File(home + oldProp);
         File olddbBack   = new File(home + oldBack);

         // Each old file is kept under the same name plus ".backup"; renameTo results are not
         // checked, so a failed rename is silent.
         if (olddbScript.exists())
            olddbScript.renameTo(new File(home + oldScript + ".backup"));

         if (olddbData.exists())
            olddbData.renameTo(new File(home + oldData + ".backup"));

         if (olddbProp.exists())
            olddbProp.renameTo(new File(home + oldProp + ".backup"));

         if (olddbBack.exists())
            olddbBack.renameTo(new File(home + oldBack + ".backup"));

         splash.addMessage(UtilI18N.getText("LoadDB"));
         // The new script takes the old script's name, so the next database open loads it.
         newdbScript.renameTo(new File(home + oldScript));
      }
      else
      {
         splash.addMessage(UtilI18N.getText("LoadingAMT"));
      }
   }

   private class Persistence extends PersistentData
   {
      public Persistence() { }

      public void load(TaggedKeyword tk, int iteration) throws AppException
      {
         // Reads and writes use the same section name per iteration, so load and store must stay
         // in step.
         tk.selectSection(sectionIteration("GENERIC_SECTION", iteration));
         // Loading applies the stored help viewer choice to every tab and the menu bar
         // immediately.
         selectHelpViewer(tk.getBoolean("BROWSER_USED"));

         // give the PJA panel a chance to do its loading too
         pjaPanel.load(tk, iteration);
      }

      public void store(TaggedKeyword tk, int iteration) throws AppException
      {
         String sectionName = sectionIteration("GENERIC_SECTION", iteration);

         // create AMT GENERIC_SECTION section
         tk.createSection(sectionName);
         tk.selectSection(sectionName);

         // VERSION is written here but not read back in load.
         tk.setInteger("VERSION", 1);
         tk.setBoolean("BROWSER_USED", HelpViewer.isWebBrowser());

         // give the PJA panel a chance to do its storing too
         pjaPanel.store(tk, iteration);
      }
   }
}
