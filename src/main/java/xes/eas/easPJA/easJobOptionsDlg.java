/*
 * A modal dialog edits the job options, saves them through easPJAPanel's static database calls and
 * then sends them to printers. showDialog loads a JobOptPK into easJobOptionsPanel and blocks
 * until a handler hides the dialog, then returns isOk. A save checks and clamps the panel values,
 * writes one record, and asks for the verified printers with this dialog as listener.
 * returnDBRecords handles each PRT_SNDCONFIG reply on the event thread: the first sends the
 * configuration to the returned printers, and the reply after that, while configSent is set, lists
 * the printers that failed.
 */
package xes.eas.easPJA;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;

import xes.eas.dbe.DBEvent;
import xes.javalib.error.AppException;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XesHocBar;

public class easJobOptionsDlg extends JDialog implements xes.eas.dbe.DBEventListener
{
    private static final long serialVersionUID = 7526472295622777712L;
    private static final String SOURCE_CODE_VERSION = "$Revision: 1.4 $";
    /**
     * Any value of the app.spew system property, even an empty one, turns on the progress messages
     * written to standard error.
     */
    private String spew = System.getProperty ("app.spew");
    protected static final String DIALOG_TITLE = UtilI18N.getText ("Title.SelectJBA");
    private XesHocBar hocbar = null;
    private easJobOptionsPanel jobOptionsPanel;
    private Frame parent;
    /**
     * saveChanges refills this one object on each save before it is written.
     */
    private xes.ejb.eas.dbe.JobOptPK jobOpt = new xes.ejb.eas.dbe.JobOptPK ();
    /**
     * Returned by showDialog; set true by a save whose input passes the check, and false by
     * invalid input or closeNoSave.
     */
    private boolean isOk;
    /**
     * The panel passed to the constructor; saveChanges and notifyPrinters call back into it.
     */
    private easPJAPanel listener;
    // Set when the options were pushed, so the next type 17 reply lists the printers that failed.
    private boolean configSent = false;
    
    public easJobOptionsDlg (Frame parent, Object oPanel)
    {
        super (parent);
        this.parent = parent;
        init (oPanel);
    }
    
    public void init (Object oPanel)
    {
        // Keeps the dialog at least its preferred size by raising only the side that fell short:
        // with a preferred size of 400x300, a resize to 350x320 ends in setSize(400, 320).
        java.awt.event.ComponentListener compListener = new java.awt.event.ComponentAdapter()
        {
            public void componentResized (java.awt.event.ComponentEvent e)
            {
                int width = getSize ().width;
                int height = getSize ().height;
                
                if (getSize ().width < getPreferredSize ().width)
                    width = getPreferredSize ().width;
                if (getSize ().height < getPreferredSize ().height)
                    height = getPreferredSize ().height;
                if ( (getSize ().width < getPreferredSize ().width) ||
                    (getSize ().height < getPreferredSize ().height))
                    setSize (width, height);
            }
        };
        addComponentListener (compListener);
        addWindowListener (new xes.javalib.com.donthy.javax.swing.event.JEventListener (this, "windowClosing", "windowClosing"));
        
        setTitle(DIALOG_TITLE);
        // Modal, so setVisible(true) in showDialog blocks until a handler hides the dialog, which
        // is what lets showDialog return isOk afterwards.
        setModal(true);
        javax.swing.JPanel mainPanel = new javax.swing.JPanel (new BorderLayout (), false);
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel (false);
        
        // oPanel must be an easPJAPanel, or this cast throws ClassCastException.
        listener = (easPJAPanel) oPanel;
        jobOptionsPanel = new easJobOptionsPanel (this);
        hocbar = new xes.javalib.window.XesHocBar(this, true, true, UtilI18N.getText ("Apply"));
        mainPanel.setBorder (javax.swing.BorderFactory.createEmptyBorder (5, 5, 5, 5));
        mainPanel.add (jobOptionsPanel, "Center");
        mainPanel.add (buttonPanel, "South");
        
        FlowLayout buttonLayout = new FlowLayout ();
        buttonLayout.setAlignment (FlowLayout.RIGHT);
        buttonPanel.setLayout (buttonLayout);
        buttonPanel.add(hocbar);
        
        getContentPane().add(mainPanel, "Center");
        
        setResizable (false);
        pack();
    }
    
    public void okHocBarAction (java.awt.event.ActionEvent e)
    {
        saveChanges ();
    }
    
    public void resetHocBarAction (java.awt.event.ActionEvent e)
    {
        // Puts the defaults into the panel only, the same 30 and 15000 that saveChanges falls back
        // to; nothing is written until saveChanges runs.
        xes.ejb.eas.dbe.JobOptPK jobOptions = new xes.ejb.eas.dbe.JobOptPK ();
        jobOptions.setPrinterId("forRawKeep");
        jobOptions.setRawKeepInt(30);
        jobOptions.setCompSt(true);
        jobOptions.setCompTime(true);
        jobOptions.setFinDat(true);
        jobOptions.setHalt(true);
        jobOptions.setImgDest(true);
        jobOptions.setJobSets(true);
        jobOptions.setMaxLog(15000);
        jobOptions.setScanImg(true);
        jobOptions.setMediaOvhd(true);
        
        jobOptionsPanel.updateValues (jobOptions);
        jobOptionsPanel.dirty();
    }
    
    public void cancelHocBarAction (java.awt.event.ActionEvent e)
    {
        boolean dirtyOpt = jobOptionsPanel.checkForChanges();
        if (dirtyOpt)
        {
            int saveChange = querySaveChange ();
            // Only an answer of 8 from the alert saves; any other answer closes without saving.
            if (saveChange == 8)
                saveChanges ();
            else
                closeNoSave();
        }
        else
            closeNoSave ();
    }
    
    public void helpHocBarAction (java.awt.event.ActionEvent e)
    {
        try
        {
            xes.javalib.help.HelpViewer.showHelp("joboptions.htm");
        }
        catch (Exception ex)
        {
            AppException appException = new AppException (4);
            appException.appendMsg (UtilI18N.getText ("Msg.HelpURL"));
            appException.logStackTrace (SOURCE_CODE_VERSION);
            SwingAlert.showAlert (UtilI18N.getText ("Msg.HelpURL"), easPJAPanel.DIALOG_TITLE, 1, 4);
        }
    }
    
    public void windowClosing (java.awt.event.WindowEvent e)
    {
        boolean dirtyOpt = jobOptionsPanel.checkForChanges();
        if (dirtyOpt)
        {
            int saveChange = querySaveChange ();
            if (saveChange == 8)
                saveChanges ();
            else
                closeNoSave ();
        }
    }
    
    private void saveChanges ()
    {
        // Invalid input keeps the dialog open and shows the panel's error, and nothing is written.
        if (jobOptionsPanel.isInputValid())
        {
            isOk = true;
            
            // The options record is always stored under the fixed printer id forRawKeep, as in
            // resetHocBarAction.
            jobOpt.setPrinterId("forRawKeep");
            // We have a class with all our options
            jobOpt.setFinDat(jobOptionsPanel.isFinisherChecked());
            jobOpt.setCompTime(jobOptionsPanel.isCompTimeChecked());
            jobOpt.setCompSt(jobOptionsPanel.isCompStChecked());
            jobOpt.setImgDest(jobOptionsPanel.isImgDestChecked());
            jobOpt.setJobSets(jobOptionsPanel.isJobSetsChecked());
            jobOpt.setHalt(jobOptionsPanel.isHaltChecked());
            jobOpt.setScanImg(jobOptionsPanel.isScanImgChecked());
            jobOpt.setMediaOvhd(jobOptionsPanel.isMetricChecked());
            
            /* This code forces the admins to get a good number
                 * even though they have erased the field
                 */
            int keepInterval = jobOptionsPanel.getKeepInterval();
            // Out-of-range values fall back to 30: 0 and 91 both become 30, while 45 is kept.
            if (keepInterval <= 0 || keepInterval > 90)
                keepInterval = 30;
            jobOpt.setRawKeepInt(keepInterval);
            
            // Default the max Log to 15,000
            int maxLog = jobOptionsPanel.getMaxLog();
            // 15000 is both the ceiling and the fallback: 20000 and 0 both become 15000, while 500
            // is kept.
            if (maxLog <= 0 || maxLog > 15000)
                maxLog = 15000;
            
            
            jobOpt.setMaxLog(maxLog);
            
            Vector vec = new java.util.Vector();
            vec.add (jobOpt);
            // Each database call here sits inside its own open and close pair.
            easPJAPanel.openTheDatabase ();
            easPJAPanel.updateJobOptions (vec);
            easPJAPanel.closeTheDatabase();
            
            // Asks the parent isDisplayUnitsMetric inside a separate open and close pair; the
            // boolean it returns is not used.
            easPJAPanel.openTheDatabase();
            this.listener.isDisplayUnitsMetric();
            easPJAPanel.closeTheDatabase();
            vec.removeAllElements();
            vec.clear();
            notifyPrinters ();
        }
        else
        {
            isOk = false;
            jobOptionsPanel.postErrorDialog ();
        }
    }
    
    private void notifyPrinters ()
    {
        if (spew != null)
            System.err.println ("OPTIONS SAVED TO DB NOW NOTIFY PRINTERS");
        
        easPJAPanel.openTheDatabase ();
        // The database is left open here; returnDBRecords closes it when the printer list arrives,
        // which is why this dialog is passed as the listener.
        easPJAPanel.retrieveVerifiedPrinters (this);
        // Hiding the modal dialog lets showDialog return true, while the printer replies are
        // handled later on the event thread.
        setVisible(false);
        listener.displayJobOptDlg = false;
    }
    
    private void sendConfigurationCommandToPrinters (Vector jvec)
    {
        // Set before the send, so the next PRT_SNDCONFIG reply is read as the failure list rather
        // than as a new printer list.
        configSent = true;
        easPJAPanel.setPrinterConfiguration (this, jvec);
        easPJAPanel.setPrinterChanged (true);
    }
    
    private int querySaveChange ()
    {
        int answer = SwingAlert.showAlert(UtilI18N.getText ("?.SaveOnExit"), DIALOG_TITLE, 12, 2);
        return (answer);
    }
    
    private void closeNoSave ()
    {
        isOk = false;
        setVisible(false);
    }
    
    /**
     * Fills the panel from the given options, centres the dialog on the parent frame and blocks
     * until it is hidden; the result reflects the last save or close.
     */
    public boolean showDialog (xes.ejb.eas.dbe.JobOptPK jobOptions)
    {
        jobOptionsPanel.updateValues (jobOptions);
        setLocationRelativeTo (parent);
        setVisible(true);
        return (isOk);
    }
    
    /**
     * Integer and long replies carry nothing this dialog uses.
     */
    public void returnDBIntVal (DBEvent e)
    {
    }
    
    public void returnDBLongVal (DBEvent e)
    {
    }
    
    /**
     * Acts only on PRT_SNDCONFIG records and ignores every other type. The work is queued on the
     * Swing event thread because it shows alerts and may start another send.
     */
    public void returnDBRecords (final DBEvent e)
    {
        final DBEvent dbEvent = e;
        if (e.getRecordType() == easPJAPanel.PRT_SNDCONFIG)
        {
            javax.swing.SwingUtilities.invokeLater (new Runnable()
            {
                public void run()
                {
                    if (configSent)
                    {
                        // The reply to the push holds the printers the options could not be sent to.
                        configSent = false;
                        Vector failed = dbEvent.getDBRecords ();
                        // An empty failure list shows no alert.
                        if (failed.size() > 0)
                        {
                            StringBuffer buff = new StringBuffer (UtilI18N.getText ("Msg.CompletionError"));
                            for (int i = 0; i < failed.size(); i++)
                            {
                                xes.ejb.eas.dbe.PrinterPK prt = (xes.ejb.eas.dbe.PrinterPK) failed.elementAt(i);
                                buff.append ("\r\n").append (prt.getPrinterName()).append (" ").append (prt.getPrinterIPAdd());
                            }
                            SwingAlert.showAlert (buff.toString(), DIALOG_TITLE, 1, 4);
                        }
                        // A failure reply never starts another send.
                        return;
                    }
                    // Closes the database that notifyPrinters left open.
                    xes.eas.easPJA.easPJAPanel.closeTheDatabase();
                    Vector jvec = dbEvent.getDBRecords ();
                    // With no verified printers nothing is sent and configSent stays false.
                    if (jvec.size() > 0)
                    {
                        if ( spew != null)
                            System.err.println ("ATTEMPTING TO SET PRINTERS CONFIG FOR: " + jvec.size ());
                        xes.eas.easPJA.easPJAPanel.openTheDatabase();
                        sendConfigurationCommandToPrinters (jvec);
                        xes.eas.easPJA.easPJAPanel.closeTheDatabase();
                    }
                }
            });
            // Runs at once on the calling thread, before the queued Runnable has run.
            xes.eas.easPJA.easPJAPanel.removeDBEventListener (this);
        }
    }
}
