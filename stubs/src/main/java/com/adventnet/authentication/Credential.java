// Stand-in for the maker's authentication framework (com.adventnet.authentication): the signed-in
// user as the program sees it (ids from the account tables, names, roles, locale), kept in the
// session and, for the current request, in AuthUtil.
package com.adventnet.authentication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Credential implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long userId;
	protected Long loginId;
	protected Long accountId;
	protected Long sessionId;
	protected String loginName;
	protected String domainName;
	protected Locale userLocale;
	protected List<String> roles = new ArrayList<>();

	protected Credential() {
	}

	public Credential(Long userId, Long loginId, Long accountId, Long sessionId, String loginName, String domainName, Locale userLocale, List<String> roles) {
		this.userId = userId;
		this.loginId = loginId;
		this.accountId = accountId;
		this.sessionId = sessionId;
		this.loginName = loginName;
		this.domainName = domainName;
		this.userLocale = userLocale;
		this.roles = new ArrayList<>(roles);
	}

	public Long getUserId() {
		return userId;
	}

	public Long getLoginId() {
		return loginId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getDomainName() {
		return domainName;
	}

	public Locale getUserLocale() {
		return userLocale == null ? Locale.getDefault() : userLocale;
	}

	/** Names of the roles (AaaRole.NAME) granted to the user's account. */
	public List<String> getRoles() {
		return Collections.unmodifiableList(roles);
	}

	@Override
	public String toString() {
		return "Credential[" + loginName + "@" + domainName + ", user " + userId + ", roles " + roles + "]";
	}
}
