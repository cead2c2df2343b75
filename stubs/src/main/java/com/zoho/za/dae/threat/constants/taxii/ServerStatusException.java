// Stand-in for the maker's analytics engine TAXII constants (com.zoho.za.dae.threat.constants.taxii):
// a TAXII server answered with a failure status (FAILURE, BAD_MESSAGE, UNAUTHORIZED, UNSUPPORTED_MESSAGE).
package com.zoho.za.dae.threat.constants.taxii;

public class ServerStatusException extends Exception {
	private static final long serialVersionUID = 1L;
	public final String statusType;

	public ServerStatusException(String statusType, String message) {
		super(message);
		this.statusType = statusType;
	}
}
