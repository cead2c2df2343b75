// Stand-in for the maker's shared framework: reads a domain's directory objects over LDAP (JNDI)
// and hands each to the sync receiver. The domain details give DOMAIN_NAME (its DNS name) and the
// USER_NAME / PASSWORD to bind with (else those of its CREDENTIAL_ID); its controllers come from
// ADSDomainHandler, else the domain name is used.
package com.calvodex.ads.fw.adsync;

import com.calvodex.ads.fw.domain.ADSDomainHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

import org.json.JSONObject;

public class ADSyncHandler {

	private static final Logger LOGGER = Logger.getLogger(ADSyncHandler.class.getName());

	/** Reads the objects of each class named in objectClasses (e.g. computer) and passes them on. */
	public static void synchronizeData(Properties domainDetails, String[] objectClasses, boolean isFullSync, boolean isDeletedObjects, ADSyncInterface receiver) throws NamingException {
		String domainName = domainDetails.getProperty("DOMAIN_DNS_NAME", domainDetails.getProperty("DOMAIN_NAME"));
		String user = domainDetails.getProperty("USER_NAME");
		String password = domainDetails.getProperty("PASSWORD");
		if (user == null && domainDetails.getProperty("CREDENTIAL_ID") != null) {
			JSONObject credential = ADSDomainHandler.getCredential(Long.valueOf(domainDetails.getProperty("CREDENTIAL_ID")));
			user = credential.optString("USER_NAME", null);
			password = credential.optString("PASSWORD", null);
		}
		List<String> servers = new ArrayList<>(ADSDomainHandler.getDCList(domainName));
		if (servers.isEmpty()) {
			servers.add(domainName);
		}
		StringBuilder baseDN = new StringBuilder();
		for (String part : domainName.split("\\.")) {
			baseDN.append(baseDN.length() == 0 ? "" : ",").append("DC=").append(part);
		}
		NamingException lastError = null;
		for (String server : servers) {
			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, "ldap://" + server + ":389");
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, user != null && !user.contains("@") && !user.contains("\\") ? user + "@" + domainName : String.valueOf(user));
			env.put(Context.SECURITY_CREDENTIALS, String.valueOf(password));
			env.put("java.naming.ldap.attributes.binary", "objectGUID");
			env.put("com.sun.jndi.ldap.connect.timeout", "10000");
			try {
				InitialLdapContext context = new InitialLdapContext(env, null);
				try {
					for (String objectClass : objectClasses) {
						if (objectClass != null) {
							read(context, baseDN.toString(), objectClass, isFullSync, receiver);
						}
					}
				} finally {
					context.close();
				}
				receiver.waitForCompletion();
				return;
			} catch (NamingException e) {
				LOGGER.log(Level.INFO, "Directory sync through " + server + " failed", e);
				lastError = e;
			}
		}
		throw lastError;
	}

	private static void read(InitialLdapContext context, String baseDN, String objectClass, boolean isFullSync, ADSyncInterface receiver) throws NamingException {
		String filter = receiver.initialize(objectClass, isFullSync, "(objectClass=" + objectClass + ")", new ArrayList<>());
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration<SearchResult> results = context.search(baseDN, filter, controls);
		while (results.hasMore()) {
			SearchResult result = results.next();
			Properties object = new Properties();
			NamingEnumeration<? extends Attribute> attributes = result.getAttributes().getAll();
			while (attributes.hasMore()) {
				Attribute attribute = attributes.next();
				ArrayList<Object> values = new ArrayList<>();
				for (int i = 0; i < attribute.size(); i++) {
					Object value = attribute.get(i);
					values.add(value instanceof byte[] && "objectGUID".equalsIgnoreCase(attribute.getID()) ? guid((byte[]) value)
							: attribute.getID().startsWith("when") ? millis(String.valueOf(value)) : value);
				}
				object.put(attribute.getID(), values);
			}
			object.put("distinguishedName", new ArrayList<Object>(List.of(result.getNameInNamespace())));
			receiver.addRow(object);
		}
	}

	/** A directory time (whenCreated, whenChanged: yyyyMMddHHmmss.0Z) in milliseconds, as the receivers read it. */
	private static Object millis(String generalizedTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(generalizedTime.substring(0, 14)).getTime();
		} catch (ParseException | IndexOutOfBoundsException e) {
			return generalizedTime;
		}
	}

	/** The objectGUID bytes as {xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}. */
	private static String guid(byte[] b) {
		return String.format("{%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x}",
				b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
	}
}
