// Stand-in for the maker's shared framework: checks a password against the program's own accounts
// (AaaLogin / AaaPassword, hashed with the account's salt and algorithm).
package com.calvodex.ads.fw.authentication;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

public class ADSProductAuthenticator {

	public boolean isValidProductUser(String loginName, String password) throws Exception {
		if (loginName == null || password == null) {
			return false;
		}
		DataObject account = AuthDBUtil.getAccountDO(loginName, null, CommonUtil.getApplicationDomainName());
		if (!account.containsTable("AaaPassword")) {
			return false;
		}
		Row pwdRow = account.getFirstRow("AaaPassword");
		String stored = (String) pwdRow.get("PASSWORD");
		return stored != null && stored.equals(AuthUtil.getEncryptedPassword(password, (String) pwdRow.get("SALT"), (String) pwdRow.get("ALGORITHM")));
	}
}
