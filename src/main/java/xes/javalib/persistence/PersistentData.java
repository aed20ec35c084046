package xes.javalib.persistence;

import xes.javalib.error.AppException;

/**
 * Stores a subclass's settings in a TaggedKeyword file. store(path) writes iteration 0 and
 * records the number of iterations; load(path) calls load(tk, i) once per stored iteration.
 */
public abstract class PersistentData
{
	private static final String INFO_SECTION = "PersistentData";
	private static final String ITERATIONS = "ITERATIONS";

	protected PersistentData() { }

	public abstract void load(TaggedKeyword tk, int iteration) throws AppException;

	public abstract void store(TaggedKeyword tk, int iteration) throws AppException;

	/**
	 * Reads the file and hands each stored iteration to load(tk, i).
	 * @throws AppException when the file is missing or unreadable, or a load fails
	 */
	public void load(String path) throws AppException
	{
		TaggedKeyword tk = new TaggedKeyword();
		tk.read(path);
		// Throws when the file has no PersistentData section.
		tk.selectSection(INFO_SECTION);
		// A missing ITERATIONS key reads as 0, so no iteration is loaded.
		int count = tk.getInteger(ITERATIONS);
		for (int i = 0; i < count; i++) {
			load(tk, i);
		}
	}

	/**
	 * Collects iteration 0 through store(tk, 0) and writes the file.
	 */
	public void store(String path) throws AppException
	{
		TaggedKeyword tk = new TaggedKeyword();
		// The section must exist before selectSection, which throws otherwise. ITERATIONS is set
		// before store(tk, 0), so it is written first.
		tk.createSection(INFO_SECTION);
		tk.selectSection(INFO_SECTION);
		tk.setInteger(ITERATIONS, 1);
		store(tk, 0);
		tk.write(path);
	}

	/**
	 * The section name of one iteration: base + iteration.
	 */
	protected String sectionIteration(String base, int iteration)
	{
		// For example, "Scan" and 2 give "Scan2".
		return base + iteration;
	}
}
