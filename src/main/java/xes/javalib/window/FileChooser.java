package xes.javalib.window;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File chooser with a title, a start folder and an optional extension filter. */
public class FileChooser extends JFileChooser {
	private static final long serialVersionUID = 7526472295622777712L;

	/**
	 * @param startDir folder to start in (a file's folder if it names a file), null for the default
	 * @param extensions file extensions to show, null for all files
	 * @param description text of the extension filter
	 * @param selectionMode FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
	 * @param multiSelection allows several files to be chosen
	 */
	public FileChooser(String title, String startDir, String[] extensions, String description, int selectionMode, boolean multiSelection) {
		super(startDir == null ? null : new File(startDir));
		setDialogTitle(title);
		if (extensions != null)
			setFileFilter(new FileNameExtensionFilter(description, extensions));
		setFileSelectionMode(selectionMode);
		setMultiSelectionEnabled(multiSelection);
	}

	/** Absolute path of the selected file, null if none. */
	public String getFullPath() {
		// With multi-selection this is a single file; the rest come from getSelectedFiles.
		File f = getSelectedFile();
		return (f == null) ? null : f.getAbsolutePath();
	}
}
