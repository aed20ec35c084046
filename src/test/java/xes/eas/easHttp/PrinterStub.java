package xes.eas.easHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
   Runs stubs/StandInPrinter.java as a process on address:80 and reads the state it prints.
   The stand-in prints its state before it answers, so after a reply the readers drain the
   process output and see the new state.
 */
public class PrinterStub {

	private Process process;
	private InputStream in;
	/**
	 * Holds the bytes of a line not yet ended by a newline, across drains.
	 */
	private ByteArrayOutputStream line = new ByteArrayOutputStream();
	/**
	 * Only lines before the first STATE line are kept, for the start failure message.
	 */
	private StringBuilder output = new StringBuilder();
	private String state;

	public static PrinterStub start(String address, String jobLogText, boolean accountingOn) throws Exception {
		File log = File.createTempFile("joblog", ".txt");
		log.deleteOnExit();
		Files.write(log.toPath(), (jobLogText == null ? "" : jobLogText).getBytes(StandardCharsets.UTF_8));
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"stubs/StandInPrinter.java", address, log.getPath()));
		if (!accountingOn) {
			cmd.add("off");
		}
		PrinterStub p = new PrinterStub();
		p.process = new ProcessBuilder(cmd).directory(root()).redirectErrorStream(true).start();
		p.in = p.process.getInputStream();
		// Kills the process at JVM exit if stop is never called.
		Runtime.getRuntime().addShutdownHook(new Thread(p.process::destroy));
		// Drains every 20 ms so the process never blocks on a full output pipe.
		Thread reader = new Thread(() -> {
			while (p.process.isAlive()) {
				p.drain();
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Waits up to 30 seconds for the first STATE line, and fails at once if the process exits
		// first.
		long end = System.currentTimeMillis() + 30000;
		while (p.state() == null) {
			if (!p.process.isAlive() || System.currentTimeMillis() > end) {
				p.stop();
				throw new IllegalStateException("stand-in printer " + address + " did not start: " + p.output);
			}
			Thread.sleep(50);
		}
		return p;
	}

	/** The folder holding stubs/, from the working folder or the class location upwards. */
	private static File root() throws Exception {
		// The working folder first, then the class location, each searched upward to the
		// filesystem root.
		for (File f : new File[] { new File(System.getProperty("user.dir")).getAbsoluteFile(),
				new File(PrinterStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()) }) {
			for (; f != null; f = f.getParentFile()) {
				if (new File(f, "stubs/StandInPrinter.java").isFile()) {
					return f;
				}
			}
		}
		throw new IllegalStateException("stubs/StandInPrinter.java not found");
	}

	/** Reads what the process has written so far; keeps the latest STATE line. */
	private synchronized void drain() {
		try {
			while (in.available() > 0) {
				int c = in.read();
				if (c != '\n') {
					line.write(c);
					continue;
				}
				String s = line.toString(StandardCharsets.UTF_8);
				line.reset();
				if (state == null) {
					output.append(s).append('\n');
				}
				if (s.startsWith("STATE ")) {
					state = s;
				}
			}
		} catch (Exception e) {
		}
	}

	private synchronized String state() {
		drain();
		return state;
	}

	/** The value of the STATE field name=..., "" if empty. */
	private String field(String name) {
		for (String t : state().split(" ")) {
			if (t.startsWith(name + "=")) {
				return t.substring(name.length() + 1);
			}
		}
		return "";
	}

	public boolean accounting() {
		return field("accounting").equals("on");
	}

	/**
	 * The auth field reads like ACC1:U1,U2;ACC2:U3, so hasAuth("ACC1", "U2") is true.
	 */
	public boolean hasAuth(String account, String user) {
		for (String a : field("auth").split(";")) {
			if (a.startsWith(account + ":") && List.of(a.substring(account.length() + 1).split(",")).contains(user)) {
				return true;
			}
		}
		return false;
	}

	/** The number of (account, user) pairs. */
	public int authCount() {
		int n = 0;
		for (String a : field("auth").split(";")) {
			String users = a.substring(a.indexOf(':') + 1);
			n += users.isEmpty() ? 0 : users.split(",").length;
		}
		return n;
	}

	/** The value last sent for the key, null if never sent. */
	public String config(String key) {
		for (String kv : field("config").split(",")) {
			if (kv.startsWith(key + "=")) {
				return kv.substring(key.length() + 1);
			}
		}
		return null;
	}

	public int jobLogLines() {
		// Throws NumberFormatException when the field is absent.
		return Integer.parseInt(field("joblog"));
	}

	public void stop() {
		process.destroy();
		try { process.waitFor(); } catch (InterruptedException e) { }
	}
}
