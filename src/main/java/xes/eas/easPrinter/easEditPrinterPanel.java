package xes.eas.easPrinter;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import xes.eas.EASSystem.EASSystemPanel;
import xes.eas.dbe.DBEvent;
import xes.eas.dbe.DBEventListener;
import xes.eas.easHttp.HttpJbaConnectionException;
import xes.eas.easHttp.HttpJbaException;
import xes.eas.easHttp.HttpJbaTimeoutException;
import xes.eas.easHttp.JbaHttp;
import xes.eas.easHttp.JbaHttpUsersAccounts;
import xes.ejb.eas.dbe.PrinterPK;
import xes.ejb.eas.dbe.editPrntPK;
import xes.javalib.connection.IPAddress;
import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.AlphaNumTextField;
import xes.javalib.window.SwingAlert;
import xes.javalib.window.event.DnsEvent;
import xes.javalib.window.event.DnsListener;

/**
 * <p>Title: easEditPrinterPanel</p>
 *
 * <p>Description: Panel for editing a printer's name,
 * description and IP address.  On save, a changed IP
 * address or name is checked for duplicates in the
 * database before the printer record is updated.
 *  </p>
 */

	public class easEditPrinterPanel extends JPanel
	implements DBEventListener, DnsListener, FocusListener {

		  private static final long serialVersionUID = 7526472295622777712L;

		  private static final String DIALOG_TITLE = UtilI18N.getText("Title.EditPrinter");
		  private static String spew = System.getProperty("app.spew"); // enables debug output when set

	//Variable declarations and graphic objects


		private final int MAX_PRINTER_ID_LEN = 48;

		private final int MAX_PRT_DESC_LEN = 80;

		private Vector printerAuth = null;

		private EASSystemPanel sys = null;

	    private AlphaNumTextField printerNameField;

	    private PrinterDescField printerDesc;

	    private IPAddress ipAddress;

	    //the following variables are used to determine if the user
	    //has added, deleted, or edited any fields

	    private String oldName;

	    private String oldAddress;

	  	private String currentDesc;

	    private String newPrinterName;

	    private String newIPAddress;

	    private easEditPrinterDlg editDlg;


	//These flags are used to determine if a change was made

	boolean changeName, changeAddress, changeDesc;


	//This constructor creates and displays the main panel and its listeners

	public easEditPrinterPanel(Object listener, EASSystemPanel easSys)
	{
		super();
		sys = easSys;
		init(listener);
	}

	private void init(Object listener)
	{
		setLayout(new BorderLayout());

        //create the panel which will allow the user
		//to enter and edit the printer name


		printerNameField = new AlphaNumTextField(MAX_PRINTER_ID_LEN,true);

		printerNameField.addDnsListener(this);
		printerNameField.addFocusListener(this);

	    //create the panel which will allow the user
		//to enter and edit the printer description

		printerDesc = new PrinterDescField(MAX_PRT_DESC_LEN);
	    printerDesc.setEditable(true);
	    printerDesc.setLineWrap(true);
	    printerDesc.setWrapStyleWord(true);

	    JScrollPane scrollPanePrinterDesc = new JScrollPane(printerDesc);

	    //Create the Printer Name Panel.  Once the
	    //panel is created, display the border title and add the objects
	    //inside the panel

		JPanel printerIDPanel = new JPanel();
		printerIDPanel.setBorder(
				BorderFactory.createTitledBorder(UtilI18N.getText("Printer_Name")));
		printerIDPanel.add(printerNameField);

	    //Create the Description Panel.  Once the
	    //panel is created, display the border title and add the objects
	    //inside the panel

		JPanel printerDescPanel = new JPanel();
		printerDescPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("PrinterDesc")));
		printerDescPanel.add(scrollPanePrinterDesc);

		//Create the IP Address Panel.  Once the
	    //panel is created, place the panel inside of a
		//titled border and add the IP address object

		 JPanel printerIPPanel = new JPanel();
		 ipAddress = new IPAddress();
	     ipAddress.setEnabled(true);
		 printerIPPanel.setBorder(BorderFactory.createTitledBorder(UtilI18N.getText("IPaddress")));
		 printerIPPanel.add(ipAddress);
		 setLayout(new BorderLayout());

		 add(printerIDPanel,BorderLayout.NORTH);
	     add(printerDescPanel,BorderLayout.CENTER);
	     add(printerIPPanel,BorderLayout.SOUTH);

	     //use this pointer to access dialog buttons for
		 //enabling and disabling

		 editDlg = (easEditPrinterDlg)listener;

	}

	public void dnsUpdate(DnsEvent event) {

		//show the looked-up address in the IP address field;
		//an IPv6 address is marked by a colon

		if(event.getAddress().indexOf(':')!=-1) {
		    this.ipAddress.setIPv6Addr(event.getAddress().toUpperCase());
		    this.ipAddress.updateIPAddress((event.getAddress() + ". . . ").toUpperCase());
		}
		else {
	        this.ipAddress.updateIPAddress(event.getAddress().toUpperCase());
	        this.ipAddress.setIPv6Addr(event.getAddress().toUpperCase());
	    }
		this.ipAddress.setEnabled(true);

	}

	/**
	 * This method places the printer name into the Printer name field
	 *
	 * @param printerName String
	 */

	public void setPrinterName(String printerName)
	{
		//The printer name is kept for comparison when the
		//edits are saved.

		oldName = printerName;

		printerNameField.setText(printerName);

	}

	/**
	 *
	 * This method places a printer description into the
	 * description field
	 *
	 * @param printerDescription String
	 */

	public void setPrinterDesc(String printerDescription) {

		//The printer description is kept for comparison when the
		//edits are saved.

		currentDesc = printerDescription;
		//
		// Always clear the current content
		this.printerDesc.setText("");
		this.printerDesc.insert(printerDescription, 0);

	}

	/**
	 * This method places the IP address into the address field
	 *
	 * @param ipAdd String
	 */

	public void setIPAddress(String ipAdd)
	{
		//The IP address is kept for comparison when the
		//edits are saved.

		oldAddress = ipAdd;

	        this.ipAddress.updateIPAddress(ipAdd);
	        this.ipAddress.setIPv6Addr(ipAdd);

	        this.ipAddress.setEnabled(true);

	}

	/**
	 * Send the database query that sets the authentication
	 * data on the printers
	 *
	 *
	 */

	public void sendAssociations(){
        //open the database
		EASSystemPanel.openTheDatabase();

        //send the query
		EASSystemPanel.sendSetAuthToPrinters(this);

	  }

	/**
	 *
	 * This method is used to save the edits made to
	 * the printer name, description and IP address
	 *
	 *
	 */

	public void savePrinterEdits()
	{

		//The following series of if-else-if statements
		//are used to determine whether any edits have
		//been made to the printer name and IP address.  If they
		//have, check for duplicates in the database first.

		newPrinterName = printerNameField.getText();
		changeName = false;
		changeAddress = false;
		changeDesc = !printerDesc.getText().equals(currentDesc);

		// A blank name is rejected before any lookup; the fields are re-enabled through ui(-4,
		// false, ...) so the user can correct it.
		if(newPrinterName.equals("")) {
			editDlg.ui(EASSystemPanel.CLOSED, false, 0, 0);
			ui(EASSystemPanel.CLOSED, false, 0, 0);
		    SwingAlert.showAlert(UtilI18N.getText("Msg.PrntNameBlank"), DIALOG_TITLE,
				1, 4);
			return;
		}
		// Save proceeds in stages. A changed address is checked first, then a changed name, each
		// by an asynchronous database query whose reply arrives in returnDBRecords. Only a
		// description-only change, or no change at all, is finished here.
		if(ipAddress.isValidAddress())
		{
		  printerNameField.setEnabledLookup(false);
		  newIPAddress = ipAddress.extractIPAddress();
		  //
		  // If IPv6, overwrite the newIPAddress with the v6Address
		  if (newIPAddress.indexOf(':') != -1)
			newIPAddress = ipAddress.getIPv6Addr();

	       //if the IP Address has been changed,
			 //look for a printer with the same address
			 if(newIPAddress.compareTo(oldAddress) != 0)
			 {
	            //open the database
				EASSystemPanel.openTheDatabase();
			    // Returning here leaves changeAddress false; it is set only when the reply shows
			    // no other printer has this address.
			    EASSystemPanel.findPrinterByIPAdd(this, newIPAddress);
			    return;
			 }
	        //if the name was changed, look for
			 //a printer with the same name
		    else if(newPrinterName.compareTo(oldName) != 0)
			   {

		        //open the database
		     	EASSystemPanel.openTheDatabase();
		        EASSystemPanel.findPrinterByName(this, newPrinterName);
		        return;

			   }

	       //check for changes in the description box


			String editDesc = printerDesc.getText();
			if(!editDesc.equals(currentDesc))
			{
			   changeDesc = true;
			   // Name and address flags stay false on this path, so the update record carries the
			   // old name and address as the new ones.
			   editPrinterDatabaseEntry();

			}
			else
			{
				editDlg.closeDialog();
			}

		   return;
	   }
		editDlg.ui(EASSystemPanel.CLOSED, false, 0, 0);
		ui(EASSystemPanel.CLOSED, false, 0, 0);
		SwingAlert.showAlert(UtilI18N.getText("Msg.InvalidIPAdd"),DIALOG_TITLE,
					                1, 4);

	  return;

	}

	  public boolean closeEditDialog()
	  {
		  boolean closeDialog = true;

		  newPrinterName = printerNameField.getText();
		  String trimString = newPrinterName.trim();
		    String upperCasePrinter = trimString.toUpperCase();

		    // String.trim returns a new string, so this call leaves oldName untouched; the old
		    // name is upper-cased with any surrounding spaces still in place.
		    oldName.trim();
		    String oldUpper = oldName.toUpperCase();

		    newIPAddress = ipAddress.extractIPAddress();
		    if (newIPAddress.indexOf(':') != -1)
			    newIPAddress = ipAddress.getIPv6Addr();
		    String editDesc = printerDesc.getText();
		    trimString = editDesc.trim();
		    String upperCaseDesc = trimString.toUpperCase();

		    String oldDesc = currentDesc.trim();
		    String upperOldDesc = oldDesc.toUpperCase();


		    if((upperCasePrinter.compareTo(oldUpper) != 0) || (newIPAddress.compareTo(oldAddress) != 0) || (upperCaseDesc.compareTo(upperOldDesc) != 0)) {



		    	      	int answer = SwingAlert.showAlert(UtilI18N.getText("?.SaveOnExit"), DIALOG_TITLE, 12,
		                    2);

		    	      	// Only an answer of 8 saves. Returning false keeps the dialog open while
		    	      	// the asynchronous duplicate checks and database update run; any other
		    	      	// answer closes without saving.
		    	      	if(answer == 8) {


					editDlg.ui(EASSystemPanel.OPENED, true, 0, 0);
					ui(EASSystemPanel.OPENED, true, 0, 0);
					closeDialog = false;
				    savePrinterEdits();
		    }
			}


		  return closeDialog;

	  }

	//returns true if the printer name differs from the original, ignoring case

	  private boolean compareNames()
	  {
		  boolean changed = false;

		  String newPrinterName= printerNameField.getText();
          // String.trim returns a new string, so surrounding spaces on both names still count as a
          // difference.
          newPrinterName.trim();

          String upperCasePrinter = newPrinterName.toUpperCase();

          oldName.trim();

          String oldUpper = oldName.toUpperCase();

          if(upperCasePrinter.compareTo(oldUpper) != 0)
          {
            changed = true;
          }

          return changed;

	  }

	  private void checkNameUnique()
	  {
		 String newPrinterName= printerNameField.getText();
	     // String.trim returns a new string, so this call has no effect and surrounding spaces are
	     // kept.
	     newPrinterName.trim();
	     String upperCasePrinter = newPrinterName.toUpperCase();

	     //open the database
	      EASSystemPanel.openTheDatabase();
	     // The name is sent upper-cased here, unlike the as-typed name sent by savePrinterEdits.
	     // trim's result is discarded, so surrounding spaces remain.
	     EASSystemPanel.findPrinterByName(this, upperCasePrinter);
	  }

/**
 *
 * This method is used to send the updated editPrinter table entry
 * to the database.
 *
 *
 */

	private void editPrinterDatabaseEntry()
	{
		 //Build a new printer PK and send it to the back-end

		 editPrntPK prntEdits = new editPrntPK();

		 prntEdits.setIPAChange(changeAddress);
		 prntEdits.setNameChange(changeName);
		 prntEdits.setDescChange(changeDesc);

		 //
		 //define the new printer name and address and
		 //old IP address so that it can be used as
		 //a key in the editPrinter table.
		 //
		 //if there is a change, declare the following,
		 //otherwise, use the existing determinant.

		 if(changeName) prntEdits.setNewName(newPrinterName);
		 else prntEdits.setNewName(oldName);

		 if(changeAddress) prntEdits.setNewIPAdd(newIPAddress);
		 else prntEdits.setNewIPAdd(oldAddress);

		 prntEdits.setOldIPAdd(oldAddress);
		 prntEdits.setOldName(oldName);

		 //set the printer description

		 prntEdits.setPrinterDesc(printerDesc.getText());

		 //Encapsulate the entry into a Vector

		 Vector edits = new Vector();
		 if (edits != null) edits.addElement(prntEdits);

		//send the entry to the back-end
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.editPrinterRecords(edits);

        PrinterPK pk = new PrinterPK();

		// These fields are written without regard to the change flags, so they must already hold
		// the current text. savePrinterEdits sets both before any path reaches this method.
		pk.setPrinterName(newPrinterName);
		pk.setPrinterIPAddress(newIPAddress);

		//mark the printer as needing authentication data
		pk.setNeedsAuth(true);
		//mark the printer as needing job options
		pk.setNeedsJobOpts(true);

		Vector printers = new Vector();
		if (printers != null) printers.addElement(pk);
		EASSystemPanel.closeTheDatabase();

		if(spew != null)System.err.println("Saving name changes for associations vector " + changeName);
		//change name in the association panel if the name of the
		//printer was changed
		if (changeName) EASSystemPanel.updatePrinterNameInAssocTab(newPrinterName,
													   oldName);

		//clear the edit name vector
		edits.removeAllElements();
		edits.clear();

		//open the database to set the job options
		EASSystemPanel.openTheDatabase();
		//send the list of printers and job option status
	    EASSystemPanel.setPrinterJobOptState(printers);
	    //send the list of printers and auth status
	    EASSystemPanel.setPrinterAuthState(printers);
		EASSystemPanel.closeTheDatabase();

	    //time to send the authentication information to the printers
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.setPrinterConfiguration(this, printers);

		//clear the vector
		printers.removeAllElements();
		printers.clear();

	}


	public void returnDBIntVal(DBEvent dbEvent)
	{
	}

	public void returnDBLongVal(DBEvent dbEvent)
	{
	}

	/**
	 * Called off the event thread with query results. The listener is removed at once so a single
	 * query is answered once, and the handling is moved onto the Swing thread because it updates
	 * components.
	 */
	public void returnDBRecords(DBEvent e) {

		final DBEvent dbEvent = e;

		// Record type 9: the authentication records are sent to each printer here, off the
		// event thread; processAuths then stores the result on the event thread.
		if (e.getRecordType() == EASSystemPanel.PJA_AUTH) {
			printerAuth = new Vector();
			Iterator iter = e.getDBRecords().iterator();

			while(iter.hasNext()){
				JbaHttpUsersAccounts p = (JbaHttpUsersAccounts) iter.next();
				sendAuthCommandToPrinter(p);
			}
		}

		EASSystemPanel.removeDBEventListener(this);
		SwingUtilities.invokeLater ( new Runnable() {
                             public void run() {
								EASSystemPanel.closeTheDatabase();

                                 int recType = dbEvent.getRecordType();
                                 Vector vDBRecords = dbEvent.getDBRecords();

                               //The records are used differently
                         		//depending upon the record type

                           switch(recType)
                    		{


                           //send the authentication data to the printers

                    		   case EASSystemPanel.PRT_SNDCONFIG:
                    		 	{
                                easEditPrinterPanel.this.sendAssociations();
                                break;
                    			}


                    		   // Record type 9 carries user accounts pushed to printers.
                    		   // printerAuth was filled before this runs, and processAuths
                    		   // sets it to null.
                    		   case EASSystemPanel.PJA_AUTH:

                    		   {

                     			  //store which printers took the authentication
                   			   //records, then clear the fields and
                    			    //return to view mode

									processAuths(vDBRecords);

									easEditPrinterPanel.this.printerNameField.setText("");
									// Clearing through setIPAddress and setPrinterDesc also resets
									// the stored originals to empty, so a later comparison starts
									// from blank values.
									easEditPrinterPanel.this.setIPAddress("");
									easEditPrinterPanel.this.setPrinterDesc("");

									easEditPrinterPanel.this.editDlg.invokeViewEvent();
                                    break;

                    		   }

                    		   //Find Duplicate Printer Name

                    		   case EASSystemPanel.PRT_GETCONFIG:
                    			 {
                    				//if there is a record, the printer name
                    				//is already in use; return with an error

                    				if(vDBRecords.size() <= 0)
                    				{
                    				  changeName = true;
                    				  editPrinterDatabaseEntry();
                    				}
                    				else
                    				{
                    				  easEditPrinterPanel.this.printerNameField.requestFocus();
                    				  easEditPrinterPanel.this.editDlg.ui(EASSystemPanel.CLOSED, false, 0, 0);
                    				  easEditPrinterPanel.this.ui(EASSystemPanel.CLOSED, false, 0, 0);
                    				  SwingAlert.showAlert(UtilI18N.getText("Msg.PrntNameDup"), DIALOG_TITLE,
                                                      1,4);

                    				}
                                  break;
                    			}

                    			//Find Duplicate printer Address

                    			case 19:
                    			{
                    				//if there is a record, the printer IP address
                    				//is already in use; return with an error

                    				if(vDBRecords.size() <= 0)
                    				{
                    			       // The address is free; if the name also changed (ignoring
                    			       // case), a name lookup must still succeed before the record
                    			       // is written, and its reply arrives as type 18. A change of
                    			       // case alone is written at once as a name change.
                    			       changeAddress = true;
								       boolean nameChanged = false;
							           nameChanged = compareNames();

									   if(nameChanged) checkNameUnique();
									   else
							 		      {
										   changeName = newPrinterName.compareTo(oldName) != 0;
										   editPrinterDatabaseEntry();
									   }

                    				 }
                    				else
                    				{
                                      easEditPrinterPanel.this.ipAddress.requestFocus();
                    				  easEditPrinterPanel.this.editDlg.ui(EASSystemPanel.CLOSED, false, 0, 0);
                    				  easEditPrinterPanel.this.ui(EASSystemPanel.CLOSED, false, 0, 0);
                    				  SwingAlert.showAlert(UtilI18N.getText("Msg.IPAddDup"), DIALOG_TITLE,
                                                      1, 4);

                    				}

									break;
                    			} //end of find printer address case

                       }


                          }});


	}



	/**
	 * This method enables or disables the input fields
	 *
	 *
	 */

	public void ui(int state, boolean opened, int openCount, int closeCount) {

	  // While opened is true the fields are disabled; the address is redrawn from the stored IPv6
	  // text so the display matches what will be saved.
	  this.printerNameField.setEnabled(!opened);
	  this.printerDesc.setEnabled(!opened);

	  //refresh the address field from the stored address

	  if(opened)
	  {
		 DnsEvent dnse = new DnsEvent(this);
		 dnse.setAddress(this.ipAddress.getIPv6Addr());

         dnsUpdate(dnse);

	  }
	  ipAddress.setEnabled(!opened);
	  ipAddress.doLayout();

	}

	//listeners for selecting all inside a field when it gets focus

	public void focusGained(FocusEvent e) {

		printerNameField.selectAll();
	}

	public void focusLost(FocusEvent e) {

		printerNameField.select(0,0);
	}

/**
 *
 * THis class is used to set the amount of text
 * that can be entered in the description field
 */

		protected class PrinterDescField extends JTextArea {
			private static final long serialVersionUID = 7526472295622777712L;
			  public int cols;

			  public PrinterDescField(int cols) {
			    super(2, 20);
			    this.cols = cols;
			  }

			  protected Document createDefaultModel() {
			    return new PrinterDescDocument();
			  }

			  public class PrinterDescDocument extends PlainDocument {

					private static final long serialVersionUID = 7526472295622777712L;

				/**
				 * Text that would push the total length past cols is dropped whole, not truncated;
				 * e.g. with 78 characters present and cols 80, a 3-character paste inserts
				 * nothing.
				 */
				public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException
			    {
				    if (text == null) {
				      return;
				    }
				    char[] chars = text.toCharArray();
				    if ((getLength() + text.length()) <= cols) {
				      super.insertString(offs, new String(chars), attributes);
				    }
				  }
			   }
			}


/**
 * Once each account was pushed to its printer, printers that accepted are marked as no longer
 * needing auth. printerAuth is set to null at the end, so it must be recreated before each call.
 */
private void processAuths(Vector auths){
	Vector userAssoc = auths;

	if(printerAuth.size() > 0) {
		//open the database
		EASSystemPanel.openTheDatabase();
		EASSystemPanel.clearPrinterAuthState(printerAuth);
		EASSystemPanel.setPrinterLastAuthDate(printerAuth);
		EASSystemPanel.closeTheDatabase();
	}

	printerAuth.removeAllElements();
	printerAuth.clear();
	printerAuth = null;
	userAssoc.removeAllElements();
	userAssoc.clear();
	userAssoc = null;
}

private void sendAuthCommandToPrinter(JbaHttpUsersAccounts jbaUA){
	try{
		int port = 80;
	    JbaHttp jbaHttpConnection = new JbaHttp(jbaUA.getIpAddress(), port);
	    //send the auth admin and users over
	    if(jbaHttpConnection.isJbaAccounting()) {
	    	jbaHttpConnection.setAuthPurge();
	    	jbaHttpConnection.setAuthAddAccountAndUsers(jbaUA);
	    	//make a printer primary key and
			//add it to the printer vector
			PrinterPK p = new PrinterPK();
			p.setPrinterName(jbaUA.getPrinterName());
			p.setNeedsAuth(false);
			p.setPrinterIPAddress(jbaUA.getIpAddress());
			printerAuth.add(p);
	    }
	}
	catch(HttpJbaConnectionException e){
		if (spew != null) System.out.println("sendAuthCommandToPrinter - Http connection failed with: " + e.getMessage());
	}
	catch(HttpJbaTimeoutException e){
		if (spew != null) System.out.println("sendAuthCommandToPrinter - timeout: " + e.getMessage());
	}
	catch(HttpJbaException e){
		if (spew != null) System.out.println("sendAuthCommandToPrinter - unknown exception: " + e.getMessage());
	}

}

}
