// Stand-in for the maker's shared framework: the product's single-sign-on check (single sign-on
// itself is not rebuilt).
package com.calvodex.ads.fw.sso;

import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.sso.cookie.Ticket;

import java.util.Properties;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

public interface CustomSSOAuthenticator {

	void init(Ticket ticket);

	void init(Properties ntlmProperties);

	boolean isValidAccount() throws LoginException;

	boolean authenticate() throws LoginException;

	boolean ntlmAuthenticate() throws LoginException;

	DataObject getDataObject();

	void setSessionAttributes(HttpServletRequest request) throws LoginException;
}
