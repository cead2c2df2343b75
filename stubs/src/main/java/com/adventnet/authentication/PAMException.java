// Stand-in for the maker's authentication framework (com.adventnet.authentication): a sign-in
// refused because the account could not be read or is incomplete.
package com.adventnet.authentication;

import javax.security.auth.login.LoginException;

public class PAMException extends LoginException {

	private static final long serialVersionUID = 1L;

	public PAMException(String message) {
		super(message);
	}

	public PAMException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
