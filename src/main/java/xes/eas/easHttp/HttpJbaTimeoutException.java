package xes.eas.easHttp;

/**
   The printer did not connect or answer in time.
 */
public class HttpJbaTimeoutException extends HttpJbaException {

	/**
	 * The cause is the SocketTimeoutException from connecting or reading.
	 */
	public HttpJbaTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
