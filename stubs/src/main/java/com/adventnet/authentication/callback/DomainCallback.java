// Stand-in for the maker's authentication framework (com.adventnet.authentication): a JAAS
// callback through which a login module asks the sign-in for the domainName.
package com.adventnet.authentication.callback;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

public class DomainCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;

	private String domainName;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
