// Stand-in for the maker's shared framework: the domain name that selects sign-in against the
// program's own accounts (the AaaLogin domain of those accounts).
package com.calvodex.ads.fw.authentication;

import com.calvodex.ads.fw.util.CommonUtil;

public class ADSAuthenticator {

	public static final String ADS_AUTHENTICATION = CommonUtil.getApplicationDomainName();
}
