package xes.javalib.window;

import java.net.URL;

import javax.swing.ImageIcon;

/** Loads images from the classpath folder /images. */
public class ImageFactory {
	/** The image /images/fileName, or null when there is none. */
	public static ImageIcon createImageIcon(String fileName) {
		// The leading slash makes the path start at the classpath root, not at this class's
		// package.
		URL url = ImageFactory.class.getResource("/images/" + fileName);
		return (url == null) ? null : new ImageIcon(url);
	}
}
