package xes.eas.easHttp;

import java.util.Vector;

/**
   Text lines exchanged with a printer: configuration lines sent, job-log lines received.
 */
public class HttpResponse {

	private Vector data = new Vector();

	public HttpResponse() {
	}

	/** Appends one line. */
	public void addData(String line) {
		data.addElement(line);
	}

	/** The lines, in order. */
	public Vector getData() {
		// This is the live list, not a copy: adding to it changes this object.
		return data;
	}
}
