// Stand-in for the maker's shared framework: checks a domain user's password by an LDAP bind
// (JNDI) as user@domain against the domain's controllers, else the domain name itself.
package com.calvodex.ads.fw.jni;

import com.calvodex.ads.fw.domain.ADSDomainHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class ADSNativeHandler {

	private static final Logger LOGGER = Logger.getLogger(ADSNativeHandler.class.getName());

	/** Status "success", or "ads.login.common.error.invalid_login" when no controller accepts the password. */
	public static Properties DomainUserADAuth(String dcName, String domainName, String loginName, String password, String unused) {
		Properties status = new Properties();
		status.setProperty("Status", "ads.login.common.error.invalid_login");
		if (password == null || password.isEmpty()) {
			return status;
		}
		List<String> servers = new ArrayList<>();
		if (dcName != null) {
			servers.add(dcName);
		}
		servers.addAll(ADSDomainHandler.getDCList(domainName));
		if (servers.isEmpty()) {
			servers.add(domainName);
		}
		for (String server : servers) {
			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, "ldap://" + server + ":389");
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, loginName + "@" + domainName);
			env.put(Context.SECURITY_CREDENTIALS, password);
			env.put("com.sun.jndi.ldap.connect.timeout", "10000");
			try {
				new InitialDirContext(env).close();
				status.setProperty("Status", "success");
				return status;
			} catch (AuthenticationException e) {
				return status;
			} catch (NamingException e) {
				LOGGER.log(Level.INFO, "Domain controller " + server + " not reachable", e);
			}
		}
		return status;
	}
}
