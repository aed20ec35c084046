package xes.eas.easHttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
   Talks to one printer's job-accounting HTTP interface (http://ip:port/jba/...).
   Each call is one request: 200 means success, any other status false.
 */
public class JbaHttp {

	private static String spew = System.getProperty("app.spew");

	/**
	 * Both values are in milliseconds. The read timeout applies to each blocking read, not to the
	 * whole reply.
	 */
	private static final int CONNECT_TIMEOUT = 4000;
	private static final int READ_TIMEOUT = 15000;

	private String base;
	private HttpURLConnection open = null;	// the request in progress, ended by abort()
	/**
	 * Once set, it stays set: after abort this object refuses every request.
	 */
	private boolean aborted = false;

	/** Binds the printer's address; no I/O. An IPv6 literal goes in brackets. */
	public JbaHttp(String ipAddress, int port) throws HttpJbaException {
		String host = ipAddress.indexOf(':') >= 0 && !ipAddress.startsWith("[") ? "[" + ipAddress + "]" : ipAddress;
		base = "http://" + host + ":" + port + "/jba/";
		try {
			// Built only to check the syntax, so a bad address fails here rather than in the first
			// request.
			new URL(base);
		} catch (MalformedURLException e) {
			throw new HttpJbaException("bad printer address " + ipAddress, e);
		}
	}

	/** Ends the request in progress, and any later one, as a failed request. */
	public synchronized void abort() {
		aborted = true;
		if (open != null) {
			// Closing the open connection from another thread makes its exchange fail with an I/O
			// error instead of waiting for the timeouts.
			open.disconnect();
		}
	}

	/** True if the printer answers with accounting on, false if off or not a job-accounting device. */
	public boolean isJbaAccounting() throws HttpJbaException {
		HttpResponse reply = new HttpResponse();
		int status = exchange("GET", "accounting", null, reply);
		// A 404 means the device has no job-accounting interface, so it counts as off, not as an
		// error.
		if (status == HttpURLConnection.HTTP_NOT_FOUND) {
			return false;
		}
		// Exactly one non-empty line is expected. Anything else, including a 200 with no lines,
		// throws.
		if (status == HttpURLConnection.HTTP_OK && reply.getData().size() == 1) {
			String line = ((String) reply.getData().elementAt(0)).trim();
			if (line.equals("accounting=on")) {
				return true;
			}
			if (line.equals("accounting=off")) {
				return false;
			}
		}
		throw new HttpJbaException("unexpected accounting answer, status " + status + " " + reply.getData());
	}

	/** Empties the printer's job log. */
	public boolean purge() throws HttpJbaException {
		// These boolean calls give false on any status but 200; a failed connection or timeout
		// throws instead.
		return exchange("POST", "joblog/purge", null, null) == HttpURLConnection.HTTP_OK;
	}

	/** Empties the printer's authorization list. */
	public boolean setAuthPurge() throws HttpJbaException {
		return exchange("POST", "auth/purge", null, null) == HttpURLConnection.HTTP_OK;
	}

	/** Adds the printer's accounts and their users to its authorization list. */
	public boolean setAuthAddAccountAndUsers(JbaHttpUsersAccounts ua) throws HttpJbaException {
		// Each account line is followed by its users. For example: account=A, user=u1, user=u2,
		// account=B.
		Vector body = new Vector();
		for (Enumeration a = ua.getAccounts().elements(); a.hasMoreElements();) {
			String account = (String) a.nextElement();
			body.addElement("account=" + account);
			for (Enumeration u = ua.getUsers(account).elements(); u.hasMoreElements();) {
				body.addElement("user=" + u.nextElement());
			}
		}
		return exchange("POST", "auth/add", body, null) == HttpURLConnection.HTTP_OK;
	}

	/** Sends the configuration lines (key=value). */
	public boolean setConfiguration(HttpResponse config) throws HttpJbaException {
		return exchange("POST", "config", config.getData(), null) == HttpURLConnection.HTTP_OK;
	}

	/** The printer's job-log lines (none if no jobs). */
	public HttpResponse getJobLog() throws HttpJbaException {
		HttpResponse reply = new HttpResponse();
		int status = exchange("GET", "joblog", null, reply);
		if (status != HttpURLConnection.HTTP_OK) {
			throw new HttpJbaException("job log not read, status " + status);
		}
		return reply;
	}

	/**
	   One request. Sends the lines as a text/plain body if given; on 200 puts the non-empty
	   reply lines into reply if given. Returns the status.
	 */
	private int exchange(String method, String path, Vector body, HttpResponse reply) throws HttpJbaException {
		String url = base + path;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// The abort check and the assignment run under the same lock as abort(). An abort
			// either sees this connection and closes it, or stops the request before it starts.
			synchronized (this) {
				if (aborted) {
					throw new HttpJbaException(method + " " + url + ": aborted");
				}
				open = c;
			}
			c.setConnectTimeout(CONNECT_TIMEOUT);
			c.setReadTimeout(READ_TIMEOUT);
			c.setUseCaches(false);
			c.setRequestMethod(method);
			// A POST always sends a body, empty if none is given, with a fixed length. For
			// example, the lines a=1 and b=2 send 8 bytes.
			if (method.equals("POST")) {
				StringBuilder sb = new StringBuilder();
				if (body != null) {
					for (Enumeration e = body.elements(); e.hasMoreElements();) {
						// Every line ends in a newline, the last one too.
						sb.append(e.nextElement()).append('\n');
					}
				}
				byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = c.getOutputStream();
				out.write(bytes);
				out.close();
			}
			// Statuses other than 200 are returned, not thrown; the reply body is read only on
			// 200.
			int status = c.getResponseCode();
			if (spew != null) {
				System.err.println("JbaHttp " + method + " " + url + " -> " + status);
			}
			if (status == HttpURLConnection.HTTP_OK && reply != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					// Empty lines are dropped, so an empty job log gives no lines.
					if (line.length() > 0) {
						reply.addData(line);
					}
				}
				in.close();
			}
			return status;
		} catch (ConnectException | NoRouteToHostException | UnknownHostException e) {
			throw new HttpJbaConnectionException(method + " " + url + ": " + e, e);
		} catch (SocketTimeoutException e) {
			throw new HttpJbaTimeoutException(method + " " + url + ": " + e, e);
		} catch (IOException e) {
			throw new HttpJbaException(method + " " + url + ": " + e, e);
		} finally {
			// Every request gets its own connection and closes it, whatever the outcome.
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
