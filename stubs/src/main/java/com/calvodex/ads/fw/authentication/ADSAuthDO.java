// Stand-in for the maker's shared framework: one authenticator of an authentication factor (its id,
// rule name, and the pages that sign in with it).
package com.calvodex.ads.fw.authentication;

import java.io.Serializable;

public class ADSAuthDO implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Long id;
	private final String name;
	private final String redirectURL;
	private final String configURL;

	public ADSAuthDO(Long id, String name, String redirectURL, String configURL) {
		this.id = id;
		this.name = name;
		this.redirectURL = redirectURL;
		this.configURL = configURL;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public String getConfigURL() {
		return configURL;
	}
}
