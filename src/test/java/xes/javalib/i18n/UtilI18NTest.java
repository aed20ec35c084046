/*
 * Tests UtilI18N.getText against the i18n.EAS bundle: a missing key comes back as itself, and
 * arguments fill placeholders. A scan of every .java file under src/main/java/xes/eas collects
 * each string-literal key passed to getText and reports any key the bundle lacks.
 */
package xes.javalib.i18n;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class UtilI18NTest
{
	@Test
	public void fallsBackOnMissingKeyAndFillsArguments()
	{
		assertEquals("No.Such.Key", UtilI18N.getText("No.Such.Key"));
		assertEquals("JOB_SCAN", UtilI18N.getText("Comspec.JOB_SCAN"));
		assertEquals("Enter a value from 1 to 90.", UtilI18N.getText("Msg.Range", new Integer[] { 1, 90 }));
		assertEquals("Logon Name", UtilI18N.getText("Logon Name"));
	}

	/** Every literal key the program asks for is in the bundle. */
	@Test
	public void bundleHasEveryKeyTheCodeUses() throws Exception
	{
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.EAS");
		// Captures a literal first argument of getText, allowing backslash escapes inside it;
		// calls whose first argument is not a literal are not matched.
		Pattern call = Pattern.compile("getText\\s*\\(\\s*\"((?:\\\\.|[^\"\\\\])*)\"\\s*[,)]");
		StringBuilder missing = new StringBuilder();
		for (Object o : Files.walk(new File("src/main/java/xes/eas").toPath()).toArray()) {
			if (!o.toString().endsWith(".java")) continue;
			Matcher m = call.matcher(new String(Files.readAllBytes((java.nio.file.Path) o), "UTF-8"));
			while (m.find()) {
				// Escaped quotes are turned back into plain quotes, so the key matches the
				// bundle's form.
				String key = m.group(1).replace("\\\"", "\"");
				if (!bundle.containsKey(key)) missing.append(key).append(' ');
			}
		}
		// All missing keys are gathered first, so one failure lists every one of them.
		assertEquals("", missing.toString());
	}
}
