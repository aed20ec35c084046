package xes.javalib.window.event;

import java.util.EventListener;

/** Receives the result of a host name lookup. */
public interface DnsListener extends EventListener {
	/**
	 * Called with the lookup's event; the result is read through getAddress.
	 */
	public void dnsUpdate(DnsEvent e);
}
