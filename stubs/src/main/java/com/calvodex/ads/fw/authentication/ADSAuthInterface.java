// Stand-in for the maker's shared framework: the product's hooks into sign-in.
package com.calvodex.ads.fw.authentication;

import com.adventnet.persistence.DataObject;

import java.util.List;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

public interface ADSAuthInterface {

	boolean isValidUser(String loginName, String domainName) throws LoginException;

	List<ADSAuthDO> getAuthenticatorsList(Long authFactorLevel, List<ADSAuthDO> authDOs, String loginName, String domainName);

	DataObject createUserPrincipal(HttpServletRequest request, String loginName, String serviceName, String domainName) throws LoginException;
}
