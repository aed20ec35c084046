package xes.eas.EASSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import xes.javalib.i18n.UtilI18N;
import xes.javalib.window.ImageFactory;

public class EASAboutDlg extends JDialog implements ActionListener  {
	private static final long serialVersionUID = 7526472295622777712L;
	private static EASAboutDlg aboutEASDlg=null;
	/** layouts for the about dialog */
	JPanel mainPanel = new JPanel ();
    BorderLayout mainLayout = new BorderLayout ();
    JPanel aboutPanel = new JPanel ();
    BorderLayout aboutLayout = new BorderLayout ();
    AboutEASPanel aboutTextPanel = new AboutEASPanel ();
    GridLayout aboutTextLayout = new GridLayout (5, 1);
    AboutEASLabel productLabel = new AboutEASLabel ();
    AboutEASLabel httpLabel = new AboutEASLabel ();
    AboutEASLabel versionLabel = new AboutEASLabel ();
    AboutEASLabel copyrightLabel = new AboutEASLabel ();
    AboutEASLabel xesLabel = new AboutEASLabel ();

    AboutEASPanel aboutIconPanel = new AboutEASPanel ();
    BorderLayout aboutIconLayout = new BorderLayout ();
    JLabel aboutIconLabelL = new JLabel ();
    JLabel aboutIconLabelR = new JLabel ();

    JPanel buttonPanel = new JPanel ();
    FlowLayout buttonLayout = new FlowLayout ();
    JButton okButton = new JButton ();
	
	/**
	 * Only one dialog is ever built; later calls reuse it, so its title, parent and texts stay as
	 * set by the first call. Not synchronized, so calls are expected on the event thread only.
	 */
	public static void doModal( JFrame parent ) {
		if( aboutEASDlg == null ) {
			aboutEASDlg = new EASAboutDlg( parent );
		}
		
		// Re-centred on every call because the parent passed now may differ from the one the
		// dialog was built with.
		aboutEASDlg.setLocationRelativeTo(parent);
		aboutEASDlg.setVisible( true );
	}
	
	/**
	 * Constructs a new about box, modal
	 * 
	 * @param frame The parent frame for this dialog
	 */
    public EASAboutDlg( Frame frame ) {
        // The true argument makes the dialog modal, so setVisible(true) in doModal blocks the
        // caller until the dialog is hidden again.
        super( frame, UtilI18N.getText("About.AMT.Title"), true );
		
        // initialize the part of this object
        jbInit();

        // resize the dialog to its preferred size
        pack();
    }

    /**
     * Creates the about box
     * 
     */
    void jbInit() {
        // initialize the button panel items
        okButton.setText( UtilI18N.getText("OK") );
        buttonPanel.add( okButton, null );

        buttonPanel.setLayout( buttonLayout );

        // if clicked, hide the dialog
        okButton.addActionListener( this );

        // initialize the text panel items
        StringBuffer sb = new StringBuffer( UtilI18N.getText( "About.Version" ) );
        // If the app.version system property is unset, the label reads the translated prefix
        // followed by " null".
        sb.append( " ").append( System.getProperty("app.version") );
        String version = sb.toString();
        xesLabel.setText( UtilI18N.getText("CompanyName") );
        productLabel.setText( UtilI18N.getText("Title.AMT") );
        versionLabel.setText( version );
        copyrightLabel.setText( UtilI18N.getText("About.CopyRight") );
        httpLabel.setText( "http://www.vendor.example" );

        // Five rows in one column; the order of the add calls below sets the visible order, and a
        // sixth label would need the grid size raised.
        aboutTextPanel.setLayout( aboutTextLayout );
        aboutTextPanel.add( productLabel );
        aboutTextPanel.add( copyrightLabel );
        aboutTextPanel.add( xesLabel );
        aboutTextPanel.add( httpLabel );
        aboutTextPanel.add( versionLabel );

        // initialize the graphic items
        aboutIconLabelL.setIcon( ImageFactory.createImageIcon("Xerox_red_xM.gif") );

        aboutIconPanel.setForeground( Color.white );
        aboutIconPanel.setBackground( Color.white );
        aboutIconPanel.setLayout( aboutIconLayout );
        aboutIconPanel.add( aboutIconLabelL, BorderLayout.WEST );
        aboutIconPanel.setPreferredSize( new Dimension( 325, 164 ) );
        aboutIconPanel.setBorder( BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder()) );

        // add the graphic label and the text panel to the main panel
        aboutPanel.setLayout( aboutLayout );
		
        // The icon panel takes CENTER and so absorbs any extra width, while the text panel on EAST
        // keeps its preferred width.
        aboutPanel.add( aboutTextPanel, BorderLayout.EAST );
        aboutPanel.add( aboutIconPanel, BorderLayout.CENTER );

        // add the two panels to the main panel
        mainPanel.setLayout( mainLayout );
        mainPanel.add( aboutPanel, BorderLayout.CENTER );
        mainPanel.add( buttonPanel, BorderLayout.SOUTH );

        // add the main panel to the dialog
        getContentPane().add( mainPanel );

        // make the window non-resizable
        setResizable( false );

        // handle the default close operation (we handle it ourself)
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

        // process when the user tries to close the window
        addWindowListener( new WindowAdapter () {
                    // Closing from the title bar is routed through onOk so it hides the dialog
                    // exactly as the OK button does, keeping the shared instance reusable.
                    public void windowClosing( WindowEvent event )
                    {
                        onOk();
                    }
                }
        );
    }

    /**
     * OK button pressed
     * 
     * @param event the event that came in
     */
    public void actionPerformed( ActionEvent event ) {
        if ( event.getSource() == okButton ) {
            onOk();
        }
    }

    /**
     * Handle a onClick okay (close) event
     * 
     */
    private void onOk() {
        // Hides rather than disposes, so the shared instance in aboutEASDlg can be shown again by
        // doModal.
        setVisible( false );
    }

    /**
     * Add a little extra slack in the width for the preferred size
     * 
     * @return the preferred size of the dialog
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Adds 50 pixels to whatever pack computes, e.g. a 400 pixel layout becomes 450.
        d.width += 50;
        return d;
    }

    /** Panel to hold the about box text */
    private class AboutEASPanel extends JPanel {
		private static final long serialVersionUID = 7526472295622777712L;
        public Insets getInsets() {
            // Fixed 10 pixel padding on every side, replacing any insets the border would supply,
            // so the titled bevel border on the icon panel is drawn inside this padding.
            return new Insets( 10, 10, 10, 10 );
        }
    };

    /** Label for one line of the about box */
    private class AboutEASLabel extends JLabel {
		private static final long serialVersionUID = 7526472295622777712L;
        /**
         * Add a little more room to the preferred size
         * 
         * @return the preferred size of the label
         */
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            // Extra 20 pixels per line of text; the text column in the grid is as wide as its
            // widest label plus this.
            d.width += 20;
            return d;
        }
    }
}
