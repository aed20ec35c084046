package xes.javalib.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translated user interface texts from the resource bundle "i18n.EAS".
 * The bundle is loaded on first use, so static fields may call getText before init.
 */
public class UtilI18N
{
	private static final String BUNDLE = "i18n.EAS";
	private static final String COMSPEC = "Comspec.";

	private static ResourceBundle bundle = null;

	private UtilI18N() { }

	/**
	 * Loads the translation bundle (once).
	 */
	public static synchronized void init()
	{
		if (bundle == null) {
			// When the bundle cannot be found, getBundle throws MissingResourceException; bundle
			// stays null and the next call tries again.
			bundle = ResourceBundle.getBundle(BUNDLE);
		}
	}

	/**
	 * Returns the text of the key. A missing key returns the key itself, or for
	 * "Comspec.X" keys the part X.
	 */
	public static String getText(String key)
	{
		init();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			if (key.startsWith(COMSPEC)) {
				// For example, a missing "Comspec.Save" shows "Save".
				return key.substring(COMSPEC.length());
			}
			return key;
		}
	}

	/**
	 * Returns the text of the key with {0}, {1}, ... replaced by the arguments (MessageFormat).
	 */
	public static String getText(String key, Object[] args)
	{
		// MessageFormat takes a single quote as an escape, so texts used here need two quotes for
		// an apostrophe.
		return MessageFormat.format(getText(key), args);
	}
}
