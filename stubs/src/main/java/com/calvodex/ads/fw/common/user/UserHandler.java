// Stand-in for the maker's shared framework: the user the current request runs for.
package com.calvodex.ads.fw.common.user;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;

public class UserHandler {

	/** The signed-in user's id; null outside a signed-in request. */
	public static Long getUserId() {
		Credential credential = AuthUtil.getUserCredential();
		return credential == null ? null : credential.getUserId();
	}
}
