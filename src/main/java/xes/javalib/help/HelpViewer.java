/*
 * Shows help pages stored as classpath resources under /help, through static methods only.
 * showHelp splits off an optional "#anchor", finds the resource, and then either opens it in the
 * desktop browser or shows it in a single, lazily built, non-modal viewer dialog. In browser mode,
 * pages inside a jar are first copied once to a temporary folder so relative links between pages
 * resolve. In viewer mode, all UI work runs on the event dispatch thread. Back and forward history
 * live in two static stacks plus the current URL. init must run before the first viewer page,
 * because the labels and title are read only when the dialog is built.
 */
package xes.javalib.help;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the help pages (classpath resources /help/<page>, optionally with "#anchor"), either in
 * a built-in viewer with Back, Forward and Done buttons or in the desktop's web browser.
 */
public class HelpViewer
{
	/**
	 * Read once when the class loads; when the app.spew property is set, each shown URL is logged
	 * to stderr.
	 */
	private static String spew = System.getProperty("app.spew");

	/**
	 * Stays null unless init is called; the dialog is then created without an owner and centered
	 * on the screen.
	 */
	private static Frame owner = null;
	private static String backLabel = "Back";
	private static String forwardLabel = "Forward";
	private static String doneLabel = "Done";
	private static String helpTitle = "Help";
	private static boolean webBrowser = false;

	/**
	 * Built on the first viewer page and reused afterwards, so its labels, title and owner never
	 * change once created.
	 */
	private static JDialog dialog = null;
	private static JEditorPane pane;
	private static JButton back;
	private static JButton forward;
	/**
	 * Both stacks keep the most recent page first; show and the Back and Forward buttons move URLs
	 * between them and current.
	 */
	private static final LinkedList backPages = new LinkedList();
	private static final LinkedList forwardPages = new LinkedList();
	private static URL current = null;

	/** Folder the help pages are copied to when they are inside a jar (browser mode). */
	private static File browserDir = null;

	private HelpViewer() { }

	/**
	 * Sets the owner frame of the viewer, its button labels and its title.
	 */
	public static void init(Frame frame, String backText, String forwardText, String doneText, String title)
	{
		owner = frame;
		backLabel = backText;
		forwardLabel = forwardText;
		doneLabel = doneText;
		helpTitle = title;
	}

	public static void enableWebBrowser(boolean useBrowser)
	{
		webBrowser = useBrowser;
	}

	public static boolean isWebBrowser()
	{
		return webBrowser;
	}

	/**
	 * Shows the page ("name.htm" or "name.htm#anchor").
	 * @throws Exception when the page is missing or cannot be shown (e.g. no browser)
	 */
	public static void showHelp(String page) throws Exception
	{
		// Only the first '#' splits the page; for example, "print.htm#setup" gives name
		// "print.htm" and anchor "setup".
		int hash = page.indexOf('#');
		String name = (hash == -1) ? page : page.substring(0, hash);
		String anchor = (hash == -1) ? null : page.substring(hash + 1);
		// The leading slash makes the path absolute from the classpath root, not relative to this
		// class's package.
		URL url = HelpViewer.class.getResource("/help/" + name);
		if (url == null) {
			throw new FileNotFoundException("No help page " + name);
		}
		if (spew != null) System.err.println("HelpViewer: " + url + (anchor == null ? "" : "#" + anchor));
		// Browser mode runs on the caller's thread, while the viewer path hands its UI work to the
		// event dispatch thread.
		if (webBrowser) {
			browse(url, name, anchor);
		} else {
			// Resolving "#anchor" against the page URL keeps the same document and only sets its
			// reference.
			final URL target = (anchor == null) ? url : new URL(url, "#" + anchor);
			onEDT(new Runnable() {
				public void run() {
					show(target);
				}
			});
		}
	}

	private static void browse(URL url, String name, String anchor) throws Exception
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new UnsupportedOperationException("No web browser available");
		}
		File file;
		// A jar: URL cannot be turned into a File, so the help folder is extracted and the page is
		// opened from the copy.
		if ("jar".equals(url.getProtocol())) {
			file = new File(copyHelpFromJar(url), name);
		} else {
			// Assumes a file: URL here; File(URI) throws IllegalArgumentException for other
			// schemes.
			file = new File(url.toURI());
		}
		// This URI constructor quotes characters that are illegal in a path or fragment, such as
		// spaces in the folder name.
		URI uri = new URI("file", null, file.getAbsolutePath(), anchor);
		Desktop.getDesktop().browse(uri);
	}

	/**
	 * Copies the jar's help folder to a temporary folder (once), so links between pages work.
	 */
	private static synchronized File copyHelpFromJar(URL url) throws IOException
	{
		// The method is synchronized and checks for null, so the jar is extracted at most once per
		// JVM and later pages reuse the same folder.
		if (browserDir == null) {
			File dir = Files.createTempDirectory("help").toFile();
			// deleteOnExit removes paths in the reverse order of registration, so the files
			// registered below are deleted before this folder.
			dir.deleteOnExit();
			JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
			for (Enumeration e = jar.entries(); e.hasMoreElements();) {
				JarEntry entry = (JarEntry) e.nextElement();
				if (entry.getName().startsWith("help/") && !entry.isDirectory()) {
					// Stripping "help/" keeps the folder layout under the jar's help folder, so
					// relative links between pages still match.
					File out = new File(dir, entry.getName().substring("help/".length()));
					out.getParentFile().mkdirs();
					try (InputStream in = jar.getInputStream(entry)) {
						Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					out.deleteOnExit();
				}
			}
			browserDir = dir;
		}
		return browserDir;
	}

	private static void onEDT(Runnable r) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				// Blocks until the page is shown, so failures can reach showHelp's caller.
				SwingUtilities.invokeAndWait(r);
			} catch (InvocationTargetException e) {
				// Rethrows the page's own exception rather than the reflective wrapper.
				throw (Exception) e.getCause();
			}
		}
	}

	/** Shows the page in the viewer as a new history entry. */
	private static void show(URL url)
	{
		if (dialog == null) {
			createDialog();
		}
		// The first page has no current URL, and reshowing the same URL adds nothing; otherwise,
		// like a browser, a new page drops the forward history.
		if (current != null && !current.equals(url)) {
			backPages.addFirst(current);
			forwardPages.clear();
		}
		display(url);
		dialog.setVisible(true);
		dialog.toFront();
	}

	private static void display(URL url)
	{
		// Set before loading, so the button handlers push the page that is actually shown.
		current = url;
		try {
			// setPage scrolls to the URL's reference
			pane.setPage(url);
		} catch (IOException e) {
			// Unchecked, so it can leave the Runnable; onEDT then rethrows it from showHelp.
			throw new RuntimeException(e);
		}
		// The buttons' enabled state is refreshed only here, so any stack change must happen
		// before display is called.
		back.setEnabled(!backPages.isEmpty());
		forward.setEnabled(!forwardPages.isEmpty());
	}

	private static void createDialog()
	{
		dialog = new JDialog(owner, helpTitle, false);
		pane = new JEditorPane();
		pane.setEditable(false);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activated links, meaning clicks rather than hovers, open a page, and each
				// one goes through show, so it becomes a history entry.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					show(e.getURL());
				}
			}
		});
		back = new JButton(backLabel);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is disabled when backPages is empty, which keeps removeFirst from
				// throwing NoSuchElementException.
				forwardPages.addFirst(current);
				display((URL) backPages.removeFirst());
			}
		});
		forward = new JButton(forwardLabel);
		forward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				backPages.addFirst(current);
				display((URL) forwardPages.removeFirst());
			}
		});
		JButton done = new JButton(doneLabel);
		done.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; the dialog, the current page and both stacks are kept for
				// the next showHelp.
				dialog.setVisible(false);
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(forward);
		buttons.add(done);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(600, 450);
		dialog.setLocationRelativeTo(owner);
	}
}
