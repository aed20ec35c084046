/*
 * Swing panel for editing a set of job accounting options: seven check boxes, a metric/English
 * unit choice and two numeric fields. updateValues loads a JobOptPK, keeps it as the baseline and
 * clears the change bits. The check box and radio listeners then keep boolean copies of each
 * control and set or clear one bit of configChange whenever a control differs from that baseline.
 * checkForChanges validates the two numeric fields through isInputValid, compares them to the
 * baseline and reports whether any bit is set, while postErrorDialog shows whichever range check
 * failed last. updateValues has to run before any control changes, because the listeners read the
 * baseline.
 */
package xes.eas.easPJA;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import xes.ejb.eas.dbe.JobOptPK;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.XESNumericField;
import xes.javalib.window.XesPanel;

public class easJobOptionsPanel extends JPanel {
  private static final String version = "$Revision: 1.3 $";
  
  /**
   * Values of errorCode, written by isInputValid and read by postErrorDialog; NO_ERROR means the
   * last validation passed.
   */
  public static final int NO_ERROR                = 0;
  public static final int KEEP_INTERVAL_RANGE_ERROR = 1;
  public static final int MAX_JOB_LOG_RANGE_ERROR   = 2;

  private JLabel lblFinish;
  private JLabel lblCompTime;
  private JLabel lblCompState;
  private JLabel lblNumSets;
  private JLabel lblTrkScan;
  private JLabel lblScanDest;
  private JLabel lblHaltPrint;
  private JLabel lblSetMaxLog;
  private JLabel lblRawKeep;
  private JLabel lblTrkOverhead;

  /**
   * The first seven boxes feed CheckBoxListener; trkOverhead and its label are laid out but hidden
   * in init.
   */
  private JCheckBox finisher;
  private JCheckBox compTime;
  private JCheckBox compState;
  private JCheckBox numSets;
  private JCheckBox trkScan;
  private JCheckBox trkScanDest;
  private JCheckBox haltPrint;
  private JCheckBox trkOverhead;

  /**
   * Metric starts selected, matching the initial metricChecked = true, so the two agree before
   * updateValues runs.
   */
  private JRadioButton radMetric = new JRadioButton(UtilI18N.getText("RepAcctMM"), true);
  private JRadioButton radEnglish = new JRadioButton(UtilI18N.getText("RepAcctFT"), false);

  /**
   * One listener instance serves all seven check boxes and tells them apart by event source.
   */
  private CheckBoxListener checkBoxListener = new CheckBoxListener();
  private RadioListener radioButtonListener = new RadioListener();

  /**
   * Copies of the control states, written by updateValues and by the listeners and returned by the
   * is...Checked accessors.
   */
  private boolean finisherChecked;
  private boolean compTimeChecked;
  private boolean compStChecked;
  private boolean haltChecked;
  private boolean imgDestChecked;
  private boolean jobSetsChecked;
  private boolean scanImgChecked;
  private boolean metricChecked = true;

  /**
   * Last parsed field values, written by updateValues, by isInputValid on success and by the two
   * getters.
   */
  private int keepInterval;
  private int maxLog;

  /**
   * Baseline from the last updateValues; every change bit is computed by comparing a control
   * against it.
   */
  private JobOptPK oldConfig;
  /**
   * Each bit flags one option that differs from oldConfig. Bit 0 is the keep interval and bit 1
   * the max job log length, both set in checkForChanges. Bits 2 to 8 are the check boxes, in the
   * order handled by CheckBoxListener, bit 9 is the display units and bit 10 is set by dirty().
   */
  private BitSet configChange = new BitSet(11);

  private XESNumericField setMaxLogField, rawKeepField;
  private JComboBox pollInt;
  
  private int errorCode = NO_ERROR;
  
  public easJobOptionsPanel(Object listener) {
    init(listener);
  }//CONSTRUCTOR

  private void init(Object listener) {
    setLayout(new BorderLayout());        
    
    lblFinish = new JLabel(UtilI18N.getText("FinData"));
    lblCompTime = new JLabel(UtilI18N.getText("CompTime"));
    lblCompState = new JLabel(UtilI18N.getText("CompState"));
    lblNumSets = new JLabel(UtilI18N.getText("CompSets"));
    lblTrkScan = new JLabel(UtilI18N.getText("TrkScanIC"));
    lblScanDest = new JLabel(UtilI18N.getText("TrkSTNDest"));
    lblHaltPrint = new JLabel(UtilI18N.getText("HaltPrt"));
    lblSetMaxLog = new JLabel(UtilI18N.getText("MaxJobLogLen"));
    lblRawKeep = new JLabel(UtilI18N.getText("RawTableKeepInterval"));
    lblTrkOverhead = new JLabel(UtilI18N.getText("TrkMedOHd"));

    finisher = new JCheckBox();
    finisher.addItemListener(checkBoxListener);
    compTime = new JCheckBox();
    compTime.addItemListener(checkBoxListener);
    compState = new JCheckBox();
    compState.addItemListener(checkBoxListener);
    numSets =new JCheckBox();
    numSets.addItemListener(checkBoxListener);
    trkScan = new JCheckBox();
    trkScan.addItemListener(checkBoxListener);
    trkScanDest = new JCheckBox();
    trkScanDest.addItemListener(checkBoxListener);
    haltPrint = new JCheckBox();
    haltPrint.addItemListener(checkBoxListener);
  
    // Radio buttons use ActionListener, which fires on user clicks but not on setSelected, so
    // updateValues sets metricChecked itself.
    radMetric.addActionListener(radioButtonListener);
    radEnglish.addActionListener(radioButtonListener);
    
    trkOverhead = new JCheckBox();

    setMaxLogField = new XESNumericField(6);
    rawKeepField = new XESNumericField(3);
    
    JPanel radButPanel = new JPanel( new GridLayout( 2, 1 ) );
    // The ButtonGroup keeps exactly one unit button selected, so RadioListener always finds one of
    // the two selected.
    ButtonGroup btnGroup = new ButtonGroup();
    btnGroup.add( radMetric );
    btnGroup.add( radEnglish );
    radButPanel.add( radMetric );
    radButPanel.add( radEnglish );
    
    
    JPanel buttonPanel = new JPanel( new BorderLayout() );
    buttonPanel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(UtilI18N.getText("DisplayUnits")),
               BorderFactory.createEmptyBorder(5,5,5,5)));

    buttonPanel.add(radButPanel, BorderLayout.CENTER );

    // layout of grid
    JPanel panel1 = new JPanel( new GridBagLayout() );
    JPanel basePanel = new JPanel( new BorderLayout() );

    JPanel textPanel = new XesPanel(10, 3, 3, 3,
                 new GridBagLayout());

    // One constraints object is reused for every add; GridBagLayout copies it on each add, so
    // changing gridx and gridy afterwards does not move components already placed.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = .25;
    constraints.weighty = .25;

    // panel1 is a four-column grid of label/box pairs, two pairs per row over rows 0 to 3.
    constraints.gridx = 0;
    constraints.gridy = 0;
    panel1.add(lblFinish, constraints);

    constraints.gridx = 1;
    constraints.gridy = 0;
    panel1.add(finisher, constraints);

    constraints.gridx = 2;
    constraints.gridy = 0;
    panel1.add(lblCompTime, constraints);

    constraints.gridx = 3;
    constraints.gridy = 0;
    panel1.add(compTime, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    panel1.add(lblCompState, constraints);

    constraints.gridx = 1;
    constraints.gridy = 1;
    panel1.add(compState, constraints);

    constraints.gridx = 2;
    constraints.gridy = 1;
    panel1.add(lblNumSets, constraints);

    constraints.gridx = 3;
    constraints.gridy = 1;
    panel1.add(numSets, constraints);

    constraints.gridx = 0;
    constraints.gridy = 2;
    panel1.add(lblTrkScan, constraints);

    constraints.gridx = 1;
    constraints.gridy = 2;
    panel1.add(trkScan, constraints);

    constraints.gridx = 2;
    constraints.gridy = 2;
    panel1.add(lblScanDest, constraints);

    constraints.gridx = 3;
    constraints.gridy = 2;
    panel1.add(trkScanDest, constraints);

    constraints.gridx = 0;
    constraints.gridy = 3;
    panel1.add(lblHaltPrint, constraints);

    constraints.gridx = 1;
    constraints.gridy = 3;
    panel1.add(haltPrint, constraints);

    // we have to hide the following on their invocation
    constraints.gridx = 2;
    constraints.gridy = 3;
    panel1.add(lblTrkOverhead, constraints);

    constraints.gridx = 3;
    constraints.gridy = 3;
    panel1.add(trkOverhead, constraints);

    // we will hide these two objects now.
    trkOverhead.setVisible(false);
    lblTrkOverhead.setVisible(false);
    // end hiding

    constraints.gridx = 0;
    constraints.gridy = 0;
    textPanel.add(lblSetMaxLog, constraints);

    constraints.gridx = 1;
    constraints.gridy = 0;
    textPanel.add(setMaxLogField, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    textPanel.add(lblRawKeep, constraints);

    constraints.gridx = 1;
    constraints.gridy = 1;
    textPanel.add(rawKeepField, constraints);

    constraints.gridx = 3;
    constraints.gridy = 0;
    
    basePanel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(UtilI18N.getText("JobAcctOptions")),
               BorderFactory.createEmptyBorder(5,5,5,5)));
    basePanel.add( panel1, BorderLayout.CENTER );

    setLayout( new BorderLayout() );
    // Check boxes span the top, the two numeric fields sit at the left and the unit choice at the
    // right.
    add( basePanel, BorderLayout.NORTH );
    add( textPanel, BorderLayout.WEST );
    add( buttonPanel, BorderLayout.EAST );
  } // init

  // isInputValid - this method returns whether all fields in the
  // dialog are valid
  public boolean isInputValid() {
	// Confirm if keep interval is valid.
    try {
    	// The keep interval is checked first, so if both fields are bad, errorCode names the keep
    	// interval and the max log field is not examined.
    	int val = Integer.parseInt(rawKeepField.getText()); 
    	// Accepted range is 1 to 90 inclusive: "90" passes, while "0" or "91" fails, and so does
    	// empty or non-numeric text via the catch below.
    	if (val > 90 || val < 1) {
    		errorCode = KEEP_INTERVAL_RANGE_ERROR;
    		return false;
    	}
    	keepInterval = val;
    } catch (NumberFormatException e){
    	errorCode = KEEP_INTERVAL_RANGE_ERROR;
    	return false;
    }
    try {
    	// Accepted range is 1 to 15000 inclusive; for example "15000" passes and "15001" fails.
    	int val = Integer.parseInt(setMaxLogField.getText()); 
    	if (val > 15000 || val < 1) {
        	errorCode = MAX_JOB_LOG_RANGE_ERROR;
        	return false;
        }
        maxLog = val;  
    } catch (NumberFormatException e){
    	errorCode = MAX_JOB_LOG_RANGE_ERROR;
    	return false;
    }
    // Reached only when both fields parse and are in range, so an earlier error code is cleared.
    errorCode = NO_ERROR;
    return true;
  }  
  
  /**
   * Shows the alert for the last errorCode set by isInputValid and moves focus to the offending field.
   * With NO_ERROR nothing is shown.
   */
  protected void postErrorDialog() {
	  Vector message = new Vector();
	  switch ( errorCode ) {
	  case MAX_JOB_LOG_RANGE_ERROR:
		  // Focus is requested enabled before requestFocus so the offending field receives the
		  // cursor along with the alert.
		  setMaxLogField.setRequestFocusEnabled(true);
		  setMaxLogField.requestFocus();
	      message.addElement(UtilI18N.getText("InvalidValue",
	    		  new String[] { lblSetMaxLog.getText() }));
          // These bounds repeat the limits in isInputValid; changing one range means changing both
          // places.
          message.addElement( UtilI18N.getText("Msg.Range",
              new Integer[] { new Integer(1), new Integer(15000) }) );
          SwingAlert.showAlert( message, easJobOptionsDlg.DIALOG_TITLE,
                1, 4 );
	      break;
	  case KEEP_INTERVAL_RANGE_ERROR:
		  rawKeepField.setRequestFocusEnabled(true);
		  rawKeepField.requestFocus();
          message.addElement(UtilI18N.getText("InvalidValue",
	    		  new String[] { lblRawKeep.getText() }));
	      message.addElement( UtilI18N.getText("Msg.Range",
	          new Integer[] { new Integer(1), new Integer(90) }) );
	      SwingAlert.showAlert( message, easJobOptionsDlg.DIALOG_TITLE,
       		1, 4 );
	      break;
	  default:
	  }
  }

  // jcomboBoxLockedPopUpWorkAround()
  //
  // hides the poll interval combo box popup if there is one and it is
  // showing, so the user does not get locked into the dropdown.
  protected void jcomboBoxLockedPopUpWorkAround() {
      if ( pollInt != null && pollInt.isPopupVisible() )
         pollInt.hidePopup();
  }
  
  //convenience method
  public void dirty() {
      // Sets bit 10, which no box uses, so checkForChanges reports a change until the next
      // updateValues.
      configChange.set(10);
  }  
  
//updateValues method
  // this method loads the given job options into the fields
  // and resets the change flags
  public void updateValues(JobOptPK jobOptions) {
    // The baseline is stored before the setSelected calls below, because those can fire
    // CheckBoxListener, which compares against oldConfig.
    oldConfig = jobOptions;
    // size() is the bit capacity, at least 11, so this loop clears every flag, including one set
    // by dirty().
    for (int i = 0; i < configChange.size(); i++)
      configChange.clear(i);

    // setSelected fires an ItemEvent only when the state actually changes; the listener then
    // compares with the new baseline and clears the same bit again.
    finisherChecked= jobOptions.getFinDat();
    finisher.setSelected(finisherChecked);

    compTimeChecked= jobOptions.getCompTime();
    compTime.setSelected(compTimeChecked);

    compStChecked= jobOptions.getCompSt();
    compState.setSelected(compStChecked);

    haltChecked= jobOptions.getHalt();
    haltPrint.setSelected(haltChecked);

    imgDestChecked= jobOptions.getImgDest();
    trkScanDest.setSelected(imgDestChecked);

    jobSetsChecked= jobOptions.getJobSets();
    numSets.setSelected(jobSetsChecked);

    scanImgChecked= jobOptions.getScanImg();
    trkScan.setSelected(scanImgChecked);

    // A true getMediaOvhd selects metric; since no ActionEvent fires here, metricChecked is set
    // directly and bit 9 stays clear.
    metricChecked = jobOptions.getMediaOvhd();
    if(metricChecked)
      radMetric.setSelected(true);
    else
      radEnglish.setSelected(true);
    
    // Fields are filled from the baseline, so checkForChanges right after this finds no difference
    // in bits 0 and 1.
    keepInterval = jobOptions.getRawKeepInt();
    rawKeepField.setText(String.valueOf(keepInterval));
    
    maxLog = jobOptions.getMaxLog();
    setMaxLogField.setText(String.valueOf(maxLog));
    
  }//updateValues method

  // accessor methods
  public boolean isFinisherChecked() { return finisherChecked; }
  public boolean isCompTimeChecked() { return compTimeChecked; }
  public boolean isCompStChecked() { return compStChecked; }
  public boolean isImgDestChecked() { return imgDestChecked; }
  public boolean isJobSetsChecked() { return jobSetsChecked; }
  public boolean isScanImgChecked() { return scanImgChecked; }
  public boolean isHaltChecked() { return haltChecked; }
  public boolean isMetricChecked() { return metricChecked; }
  /**
   * Re-reads the field on each call, so the result follows the current text even if isInputValid has
   * not run. It throws NumberFormatException on non-numeric text.
   */
  public int getKeepInterval() {
	  keepInterval = Integer.parseInt(rawKeepField.getText());
	  return keepInterval; 
  }
  /**
   * Same re-read as getKeepInterval but for setMaxLogField; there is no range check, so text such
   * as "0" or "20000" is returned unchanged.
   */
  public int getMaxLog() { 
	  maxLog = Integer.parseInt(setMaxLogField.getText());
	  return maxLog; 
  }
  
  public boolean checkForChanges() {
    boolean isDirty = false;
    
    // A field that fails isInputValid, such as an erased one, is a change. Past this both fields
    // parse.
    if (!isInputValid())
      return true;
    // isInputValid has just succeeded, so both parses succeed and the values lie within their
    // ranges.
    int keep = Integer.parseInt(rawKeepField.getText());
    int log = Integer.parseInt(setMaxLogField.getText());
    // interval
    if (keep != oldConfig.getRawKeepInt() )
      configChange.set(0);
    else
      configChange.clear(0);
    
    //max log
    if (log != oldConfig.getMaxLog() )
        configChange.set(1);
      else
        configChange.clear(1);
  
    // length() is the index of the highest set bit plus one, so it is non-zero when any bit is
    // set; for example, only bit 9 set gives length 10 and the panel counts as changed.
    if (configChange.length() != 0)
      isDirty = true;
    
    return isDirty;
  }
  
  class CheckBoxListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // getItemSelectable returns the box that fired, which selects the branch below; events from
      // any other source change nothing.
      Object source = e.getItemSelectable();
      if (source == finisher) { 
        // Only SELECTED and DESELECTED update the copy; any other state-change value leaves it as
        // it was before the comparison.
        if(e.getStateChange() == ItemEvent.SELECTED) 
          finisherChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          finisherChecked = false; 
        // Example: baseline finisher false, user checks the box and bit 2 is set; unchecking it
        // again clears bit 2, so toggling back counts as no change.
        if(finisherChecked != oldConfig.getFinDat())
          configChange.set(2);
        else
          configChange.clear(2);        
      }//if condition
      else if (source == compTime) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          compTimeChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          compTimeChecked = false; 
        // Same pattern for each remaining box, each owning one bit: compTime 3, compState 4,
        // numSets 5, trkScan 6, trkScanDest 7, haltPrint 8.
        if(compTimeChecked != oldConfig.getCompTime())
          configChange.set(3);
        else
          configChange.clear(3);        
      }//else if condition
      else if (source == compState) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          compStChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          compStChecked = false; 
        if(compStChecked != oldConfig.getCompSt())
          configChange.set(4);
        else
          configChange.clear(4);        
      }//else if condition
      else if (source == numSets) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          jobSetsChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          jobSetsChecked = false; 
        if(jobSetsChecked != oldConfig.getJobSets())
          configChange.set(5);
        else
          configChange.clear(5);        
      }//else if condition      
      else if (source == trkScan) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          scanImgChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          scanImgChecked = false; 
        if(scanImgChecked != oldConfig.getScanImg())
          configChange.set(6);
        else
          configChange.clear(6);        
      }//else if condition      
      else if (source == trkScanDest) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          imgDestChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          imgDestChecked = false; 
        if(imgDestChecked != oldConfig.getImgDest())
          configChange.set(7);
        else
          configChange.clear(7);           
      }//else if condition      
      else if (source == haltPrint) { 
        if(e.getStateChange() == ItemEvent.SELECTED) 
          haltChecked = true; 
        else if(e.getStateChange() == ItemEvent.DESELECTED) 
          haltChecked = false; 
        if(haltChecked != oldConfig.getHalt())
          configChange.set(8);
        else
          configChange.clear(8);           
      }//else if condition
    }//itemStateChanged
  }//CheckBoxListener

  class RadioListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
    	// Reads the group state rather than the event source, so both buttons share one code path.
    	if(radMetric.isSelected()) {
    		metricChecked = true;
    	}
    	else if(radEnglish.isSelected()) {
    		metricChecked = false;
    	}
    	// Example: baseline getMediaOvhd true and the user picks English, so metricChecked becomes
    	// false and bit 9 is set; picking metric again clears it.
    	if(metricChecked != oldConfig.getMediaOvhd())
    		configChange.set(9);
    	else
    		configChange.clear(9);           
    } //actionPerformed(ActionEvent e)
  }//RadioListener

}//easJobOptionsPanel
