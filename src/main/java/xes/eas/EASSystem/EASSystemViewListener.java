package xes.eas.EASSystem;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *	Receives system-level view actions such as exit, help,
 *      password change, about and viewer/browser selection.
 */
public interface EASSystemViewListener extends ChangeListener 
{
    /**
     * This repeats ChangeListener.stateChanged, so implementers write one method for both
     * interfaces.
     */
    void stateChanged(ChangeEvent e);
	public void systemViewEAS(ActionEvent ae);
    public void systemExit(ActionEvent ae);

    public void systemHelp(ActionEvent ae);

    public void systemChangePassword(ActionEvent ae);

	public void systemAbout(ActionEvent ae);
	
	public void systemSelectViewer(ActionEvent ae);
	public void systemSelectBrowser(ActionEvent ae);
}
