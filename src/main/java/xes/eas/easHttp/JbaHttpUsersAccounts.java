package xes.eas.easHttp;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
   The complete authorization list of one printer: its accounts, each with its users.
 */
public class JbaHttpUsersAccounts implements Serializable {

	private String printerName;
	private String ipAddress;
	/**
	 * LinkedHashMap keeps the accounts in the order first added, which is the order JbaHttp sends
	 * them in.
	 */
	private LinkedHashMap<String, Vector> accounts = new LinkedHashMap<String, Vector>();

	public JbaHttpUsersAccounts(String printerName, String ipAddress) {
		this.printerName = printerName;
		this.ipAddress = ipAddress;
	}

	/** Allows the user on the account. */
	public void addAccountUser(String accountId, String userId) {
		Vector users = accounts.computeIfAbsent(accountId, k -> new Vector());
		// A repeated user on the same account is kept once.
		if (!users.contains(userId)) {
			users.addElement(userId);
		}
	}

	/** The account IDs, in the order added. */
	public Vector getAccounts() {
		// This is a copy: changing it does not change the accounts.
		return new Vector(accounts.keySet());
	}

	/** The user IDs allowed on the account (empty if none). */
	public Vector getUsers(String accountId) {
		Vector users = accounts.get(accountId);
		// For a known account the stored vector itself is returned, so adding to it changes this
		// object.
		return users == null ? new Vector() : users;
	}

	public String getPrinterName() {
		return printerName;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
