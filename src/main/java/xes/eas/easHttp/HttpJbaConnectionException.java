package xes.eas.easHttp;

/**
   The printer could not be reached (refused, no route, unknown host).
 */
public class HttpJbaConnectionException extends HttpJbaException {

	/**
	 * JbaHttp passes the socket exception as cause and names the method and URL.
	 */
	public HttpJbaConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
