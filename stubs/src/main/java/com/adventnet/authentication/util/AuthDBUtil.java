// Stand-in for the maker's authentication framework (com.adventnet.authentication): reads a
// login's account rows from the program's account tables through the persistence stand-in.
package com.adventnet.authentication.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

public class AuthDBUtil {

	private AuthDBUtil() {
	}

	/**
	 * The rows of one account: AaaLogin (by NAME and DOMAINNAME), AaaUser, AaaUserStatus,
	 * AaaAccount (of the service named in AaaService, or the login's first account when no
	 * service of that name exists), AaaAccountStatus, AaaAccPassword and AaaPassword. A table
	 * without a row is left out, so containsTable tells what the account lacks; an unknown login
	 * gives an empty DataObject.
	 */
	public static DataObject getAccountDO(String loginName, String serviceName, String domainName) throws DataAccessException {
		DataObject account = DataAccess.constructDataObject();
		Criteria loginCriteria = equal("AaaLogin", "NAME", loginName);
		if (domainName != null) {
			loginCriteria = loginCriteria.and(equal("AaaLogin", "DOMAINNAME", domainName));
		}
		DataObject login = DataAccess.get("AaaLogin", loginCriteria);
		Row loginRow = login.getFirstRow("AaaLogin");
		if (loginRow == null) {
			return account;
		}
		account.merge(login);
		Object userId = loginRow.get("USER_ID");
		addRows(account, "AaaUser", equal("AaaUser", "USER_ID", userId));
		addRows(account, "AaaUserStatus", equal("AaaUserStatus", "USER_ID", userId));

		Criteria accountCriteria = equal("AaaAccount", "LOGIN_ID", loginRow.get("LOGIN_ID"));
		Row service = serviceName == null ? null : DataAccess.get("AaaService", equal("AaaService", "NAME", serviceName)).getFirstRow("AaaService");
		if (service != null) {
			accountCriteria = accountCriteria.and(equal("AaaAccount", "SERVICE_ID", service.get("SERVICE_ID")));
		}
		Row accountRow = DataAccess.get("AaaAccount", accountCriteria).getFirstRow("AaaAccount");
		if (accountRow == null) {
			return account;
		}
		Object accountId = accountRow.get("ACCOUNT_ID");
		addRows(account, "AaaAccount", equal("AaaAccount", "ACCOUNT_ID", accountId));
		addRows(account, "AaaAccountStatus", equal("AaaAccountStatus", "ACCOUNT_ID", accountId));
		Row accPassword = addRows(account, "AaaAccPassword", equal("AaaAccPassword", "ACCOUNT_ID", accountId));
		if (accPassword != null) {
			addRows(account, "AaaPassword", equal("AaaPassword", "PASSWORD_ID", accPassword.get("PASSWORD_ID")));
		}
		return account;
	}

	/** Merges the matching rows into the account and returns the first of them, or null. */
	private static Row addRows(DataObject account, String table, Criteria criteria) throws DataAccessException {
		DataObject rows = DataAccess.get(table, criteria);
		Row first = rows.getFirstRow(table);
		if (first != null) {
			account.merge(rows);
		}
		return first;
	}

	static Criteria equal(String table, String column, Object value) {
		return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
	}
}
