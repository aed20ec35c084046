package xes.eas.easHttp;

/**
   A printer exchange failed: the printer's state is unknown.
 */
public class HttpJbaException extends Exception {

	/**
	 * For failures with no underlying exception, such as an abort or an unexpected answer.
	 */
	public HttpJbaException(String message) {
		super(message);
	}

	public HttpJbaException(String message, Throwable cause) {
		super(message, cause);
	}
}
