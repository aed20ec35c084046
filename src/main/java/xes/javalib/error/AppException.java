package xes.javalib.error;

/**
 * Checked application exception with a severity (the alert type scale: 1 information,
 * 2 question, 4 error) and a message built up with appendMsg.
 */
public class AppException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int severity;
	private final StringBuffer msg = new StringBuffer();

	public AppException(int severity)
	{
		super();
		this.severity = severity;
	}

	/**
	 * Appends text to the message; parts are separated by a space.
	 */
	public void appendMsg(String text)
	{
		// "disk" then "full" gives "disk full"; null text appends "null".
		if (msg.length() > 0) {
			msg.append(' ');
		}
		msg.append(text);
	}

	public String getMessage()
	{
		// Replaces Exception's own message, which is always empty here. It stays "" until
		// appendMsg is called.
		return msg.toString();
	}

	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Writes the message and the stack trace to stderr, tagged with the caller's source revision.
	 */
	public void logStackTrace(String sourceRevision)
	{
		System.err.println(sourceRevision + " AppException (severity " + severity + "): " + getMessage());
		printStackTrace();
	}
}
