/*
 * Checks that querying an address with nothing listening on port 80 throws
 * HttpJbaConnectionException.
 */
package xes.eas.easHttp;

import org.junit.Test;

public class JbaHttpTest {

	@Test(expected = HttpJbaConnectionException.class)
	public void nobodyListeningIsConnectionFailure() throws Exception {
		new JbaHttp("127.0.0.19", 80).isJbaAccounting();
	}
}
