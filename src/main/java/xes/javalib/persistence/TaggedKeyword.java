package xes.javalib.persistence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import xes.javalib.error.AppException;

/**
 * A sectioned key/value store. The file form is plain text: "[section]" lines, each followed by
 * its "key=value" lines. Values are read from and written to the selected section.
 */
public class TaggedKeyword
{
	/**
	 * Insertion order is kept, so write puts sections and keys in the order they were created or
	 * read.
	 */
	private final LinkedHashMap sections = new LinkedHashMap();
	/**
	 * Null until selectSection, and again after read. The get and set methods throw
	 * NullPointerException while it is null.
	 */
	private LinkedHashMap current = null;

	/**
	 * Adds a section; an existing section keeps its keys.
	 */
	public void createSection(String name)
	{
		if (!sections.containsKey(name)) {
			sections.put(name, new LinkedHashMap());
		}
	}

	/**
	 * Makes the section current.
	 * @throws AppException when there is no such section
	 */
	public void selectSection(String name) throws AppException
	{
		LinkedHashMap section = (LinkedHashMap) sections.get(name);
		if (section == null) {
			AppException e = new AppException(4);
			e.appendMsg("Missing section: " + name);
			throw e;
		}
		current = section;
	}

	/** Returns the value of the key in the current section, null if missing. */
	public String getString(String key)
	{
		return (String) current.get(key);
	}

	/** Sets the value of the key in the current section; null removes the key. */
	public void setString(String key, String value)
	{
		if (value == null) {
			current.remove(key);
		} else {
			current.put(key, value);
		}
	}

	/** Returns the integer value of the key, 0 if missing. */
	public int getInteger(String key)
	{
		String value = getString(key);
		// The value is trimmed; text that is not a number throws NumberFormatException.
		return (value == null) ? 0 : Integer.parseInt(value.trim());
	}

	public void setInteger(String key, int value)
	{
		setString(key, String.valueOf(value));
	}

	/** Returns the boolean value of the key, false if missing. */
	public boolean getBoolean(String key)
	{
		// Only "true" in any case gives true. Values are not trimmed, so " true" is false.
		return Boolean.valueOf(getString(key)).booleanValue();
	}

	public void setBoolean(String key, boolean value)
	{
		setString(key, String.valueOf(value));
	}

	/**
	 * Replaces the contents with the sections read from the file.
	 * @throws AppException when the file is missing or cannot be read
	 */
	public void read(String path) throws AppException
	{
		// The old contents are dropped first. A read that fails midway leaves the sections read so
		// far, with none selected.
		sections.clear();
		current = null;
		LinkedHashMap section = null;
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int eq;
				// Only a line that starts with '[' and ends with ']' is a header; spaces around it
				// make it an ordinary line.
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1);
					// A repeated header adds to the earlier section, and a repeated key keeps the
					// last value.
					createSection(name);
					section = (LinkedHashMap) sections.get(name);
				} else if (section != null && (eq = line.indexOf('=')) > 0) {
					section.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		} catch (IOException e) {
			throw failure("Cannot read " + path, e);
		}
	}

	/**
	 * Writes all sections to the file.
	 * @throws AppException when the file cannot be written
	 */
	public void write(String path) throws AppException
	{
		try (PrintWriter out = new PrintWriter(
				new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))) {
			for (Iterator s = sections.entrySet().iterator(); s.hasNext();) {
				Map.Entry section = (Map.Entry) s.next();
				// Nothing is escaped: a key with '=', or a key or value with a line break, does
				// not read back the same.
				out.println("[" + section.getKey() + "]");
				for (Iterator k = ((Map) section.getValue()).entrySet().iterator(); k.hasNext();) {
					Map.Entry entry = (Map.Entry) k.next();
					out.println(entry.getKey() + "=" + entry.getValue());
				}
			}
			// PrintWriter hides its IOExceptions; checkError flushes and reports whether any write
			// failed.
			if (out.checkError()) {
				throw new IOException("write error");
			}
		} catch (IOException e) {
			throw failure("Cannot write " + path, e);
		}
	}

	private static AppException failure(String text, Exception cause)
	{
		AppException e = new AppException(4);
		e.appendMsg(text);
		e.initCause(cause);
		return e;
	}
}
