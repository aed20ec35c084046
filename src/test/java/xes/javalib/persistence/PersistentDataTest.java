/*
 * Round-trips settings through PersistentData. Settings.store writes one section per iteration,
 * holding an integer, a boolean and a path with spaces and an equals sign. Settings.load reads
 * that section back and also asks for a key that was never written. The expected string shows a
 * single iteration, 0, and shows that the absent key reads as null as a string and 0 as an
 * integer. A missing file or missing section raises AppException.
 */
package xes.javalib.persistence;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import xes.javalib.error.AppException;

public class PersistentDataTest
{
	/** Stores like EASClient.Persistence, and records what load reads back. */
	static class Settings extends PersistentData
	{
		List loaded = new ArrayList();

		public void load(TaggedKeyword tk, int i) throws AppException
		{
			tk.selectSection(sectionIteration("GENERIC_SECTION", i));
			loaded.add(i + ":" + tk.getInteger("VERSION") + ":" + tk.getBoolean("BROWSER_USED")
					+ ":" + tk.getString("PATH") + ":" + tk.getString("NONE") + ":" + tk.getInteger("NONE"));
		}

		public void store(TaggedKeyword tk, int i) throws AppException
		{
			String name = sectionIteration("GENERIC_SECTION", i);
			tk.createSection(name);
			tk.selectSection(name);
			tk.setInteger("VERSION", 1);
			tk.setBoolean("BROWSER_USED", true);
			// The space and equals sign check that values containing separator characters survive
			// a store and load unchanged.
			tk.setString("PATH", "/a b/c=d.csv");
		}
	}

	@Test
	public void storesAndLoadsBackEachIteration() throws Exception
	{
		File f = File.createTempFile("amt", ".settings");
		f.deleteOnExit();
		new Settings().store(f.getPath());
		Settings s = new Settings();
		s.load(f.getPath());
		assertEquals("[0:1:true:/a b/c=d.csv:null:0]", s.loaded.toString());
	}

	@Test(expected = AppException.class)
	public void missingFileThrows() throws Exception
	{
		new Settings().load(new File("/nonexistent/amt.settings").getPath());
	}

	@Test(expected = AppException.class)
	public void missingSectionThrows() throws Exception
	{
		// A new TaggedKeyword has no sections, so selecting one must throw.
		new TaggedKeyword().selectSection("GENERIC_SECTION0");
	}
}
