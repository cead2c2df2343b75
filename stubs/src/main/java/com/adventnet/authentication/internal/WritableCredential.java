// Stand-in for the maker's authentication framework (com.adventnet.authentication): a Credential
// under construction; AuthUtil.transform completes it from the account tables.
package com.adventnet.authentication.internal;

import com.adventnet.authentication.Credential;

public class WritableCredential extends Credential {

	private static final long serialVersionUID = 1L;

	public WritableCredential() {
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
