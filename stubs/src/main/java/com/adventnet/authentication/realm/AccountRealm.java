// Stand-in for the maker's authentication framework (com.adventnet.authentication): the web server's
// sign-in (a Tomcat realm) against the program's own account tables. A login name (lower-cased, as
// the program's authenticators do) is accepted when its account is neither disabled, deactivated
// nor locked and the password hashes to the stored one; its roles are the account's AaaRole names.
// The attribute domainName limits sign-in to the logins of that domain.
package com.adventnet.authentication.realm;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.security.Principal;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

public class AccountRealm extends RealmBase {

	private static final Logger LOGGER = Logger.getLogger(AccountRealm.class.getName());

	private String domainName;

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	@Override
	public Principal authenticate(String username, String password) {
		if (username == null || password == null) {
			return null;
		}
		String loginName = username.trim().toLowerCase();
		try {
			DataObject account = AuthDBUtil.getAccountDO(loginName, null, domainName);
			Row passwordRow = account.isEmpty() ? null : account.getFirstRow("AaaPassword");
			if (passwordRow == null || isBlocked(account)) {
				return null;
			}
			String given = AuthUtil.getEncryptedPassword(password, (String) passwordRow.get("SALT"), (String) passwordRow.get("ALGORITHM"));
			return given.equals(passwordRow.get("PASSWORD")) ? getPrincipal(loginName) : null;
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Sign-in of " + loginName + " could not be checked", e);
			return null;
		}
	}

	private static boolean isBlocked(DataObject account) throws Exception {
		Row user = account.getFirstRow("AaaUserStatus");
		Row status = account.getFirstRow("AaaAccountStatus");
		return (user != null && "DISABLED".equals(user.get("STATUS")))
				|| (status != null && ("DEACTIVATED".equals(status.get("STATUS")) || "LOCKED".equals(status.get("STATUS"))));
	}

	/** No password is handed out; authenticate checks it itself. */
	@Override
	protected String getPassword(String username) {
		return null;
	}

	@Override
	protected Principal getPrincipal(String username) {
		WritableCredential writable = new WritableCredential();
		writable.setLoginName(username);
		writable.setDomainName(domainName);
		Credential credential = AuthUtil.transform(writable);
		return new GenericPrincipal(username, null, credential.getRoles());
	}
}
