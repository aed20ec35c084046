package xes.javalib.window;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import xes.javalib.window.event.CancelEvent;
import xes.javalib.window.event.CancelListener;

/** Start-up window: an image and a progress message line. Cancelling it closes it. */
public class SplashWindow extends JWindow implements CancelListener {
	private static final long serialVersionUID = 7526472295622777712L;
	/**
	 * A blank, not empty, text gives the label its height before the first message.
	 */
	private JLabel message = new JLabel(" ", SwingConstants.CENTER);

	/** @param imageName image under /images, see ImageFactory */
	public SplashWindow(String imageName, String msg) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		// A missing image gives a null icon and an empty label, not an error.
		panel.add(new JLabel(ImageFactory.createImageIcon(imageName)), BorderLayout.CENTER);
		panel.add(message, BorderLayout.SOUTH);
		getContentPane().add(panel);
		addMessage(msg);
	}

	/** Shows the window centred on the screen and returns at once. */
	public void start() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** Replaces the message line. */
	public void addMessage(String msg) {
		message.setText(msg);
		// Packing again fits the window to the new text. It is centred only in start, so later
		// resizing keeps the top-left corner in place.
		pack();
	}

	/** Hides and disposes the window. */
	public void cancel(CancelEvent e) {
		setVisible(false);
		dispose();
	}
}
