/*
 * Checks IPAddress validation. A part of 256 makes an IPv4 address invalid. IPv6 text entered in
 * the first part, with the other parts blank, is extracted without the spaces and rejected when it
 * holds G.
 */
package xes.javalib.connection;

import static org.junit.Assert.*;

import org.junit.Test;

public class IPAddressTest
{
	@Test
	public void validatesV4PartsAndV6Text()
	{
		IPAddress ip = new IPAddress();
		ip.updateIPAddress("10.0.0.255");
		assertTrue(ip.isValidAddress());
		assertEquals("10.0.0.255", ip.getIPv6Addr());
		ip.updateIPAddress("10.0.0.256");
		assertFalse(ip.isValidAddress());
		ip.updateIPAddress("FE80::1. . . ");
		assertEquals("FE80::1...", ip.extractIPAddress());
		assertTrue(ip.isValidAddress());
		ip.updateIPAddress("FE80::G. . . ");
		assertFalse(ip.isValidAddress());
	}
}
