package xes.eas.EASSystem;

import javax.swing.JFrame;

/**
 * Base frame of the application window.
 */
public class EASDroppableFrame extends JFrame
{
	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * Adds nothing to JFrame beyond the no-argument constructor.
	 */
	public EASDroppableFrame()
	{
		super();
	}
}
