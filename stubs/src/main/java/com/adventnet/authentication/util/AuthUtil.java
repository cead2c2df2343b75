// Stand-in for the maker's authentication framework (com.adventnet.authentication): the
// credential of the request being served, password hashing and checks against the program's own
// account tables (hashing hands on to Bouncy Castle's bcrypt), and the user look-ups that callers
// make by login name.
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.internal.WritableCredential;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

public class AuthUtil {

	private static final Logger LOGGER = Logger.getLogger(AuthUtil.class.getName());

	/** Work factor of the bcrypt hashes that changePasswordForUser writes. */
	private static final int BCRYPT_COST = 10;

	private static final ThreadLocal<Credential> CREDENTIAL = new ThreadLocal<>();
	private static final AtomicLong SESSION_IDS = new AtomicLong(System.currentTimeMillis());

	private AuthUtil() {
	}

	/** The credential of the request this thread serves, or null outside a signed-in request. */
	public static Credential getUserCredential() {
		return CREDENTIAL.get();
	}

	/** Sets (or, with null, clears) the credential of the request this thread serves. */
	public static void setUserCredential(Credential credential) {
		if (credential == null) {
			CREDENTIAL.remove();
		} else {
			CREDENTIAL.set(credential);
		}
	}

	/**
	 * The finished credential of a user named by login name and domain (any domain when none):
	 * the login id, account id and role names come from AaaLogin, AaaAccount, AaaAuthorizedRole and
	 * AaaRole, and it gets a new session number.
	 */
	public static Credential transform(WritableCredential credential) {
		Long userId = credential.getUserId();
		Long loginId = null;
		Long accountId = null;
		List<String> roles = new ArrayList<>();
		Row loginRow = null;
		try {
			Criteria byName = AuthDBUtil.equal("AaaLogin", "NAME", credential.getLoginName());
			if (credential.getDomainName() != null) {
				byName = byName.and(AuthDBUtil.equal("AaaLogin", "DOMAINNAME", credential.getDomainName()));
			}
			DataObject login = DataAccess.get("AaaLogin", byName);
			loginRow = login.getFirstRow("AaaLogin");
			if (loginRow != null) {
				loginId = (Long) loginRow.get("LOGIN_ID");
				userId = userId == null ? (Long) loginRow.get("USER_ID") : userId;
				Row account = DataAccess.get("AaaAccount", AuthDBUtil.equal("AaaAccount", "LOGIN_ID", loginId)).getFirstRow("AaaAccount");
				if (account != null) {
					accountId = (Long) account.get("ACCOUNT_ID");
					roles = getRoleNames(accountId);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Account of " + credential.getLoginName() + " could not be read", e);
		}
		String domainName = credential.getDomainName();
		if (domainName == null && loginRow != null) {
			domainName = (String) loginRow.get("DOMAINNAME");
		}
		return new Credential(userId, loginId, accountId, SESSION_IDS.incrementAndGet(), credential.getLoginName(), domainName, null, roles);
	}

	private static List<String> getRoleNames(Long accountId) throws DataAccessException {
		List<String> roles = new ArrayList<>();
		Iterator<?> granted = DataAccess.get("AaaAuthorizedRole", AuthDBUtil.equal("AaaAuthorizedRole", "ACCOUNT_ID", accountId)).getRows("AaaAuthorizedRole");
		while (granted.hasNext()) {
			Object roleId = ((Row) granted.next()).get("ROLE_ID");
			Row role = DataAccess.get("AaaRole", AuthDBUtil.equal("AaaRole", "ROLE_ID", roleId)).getFirstRow("AaaRole");
			if (role != null) {
				roles.add((String) role.get("NAME"));
			}
		}
		return roles;
	}

	/** AaaLogin.USER_ID of this login name in this domain, or null when there is no such login. */
	public static Long getUserId(String loginName, String domainName) throws DataAccessException {
		Row login = DataAccess.get("AaaLogin", AuthDBUtil.equal("AaaLogin", "NAME", loginName)
				.and(AuthDBUtil.equal("AaaLogin", "DOMAINNAME", domainName))).getFirstRow("AaaLogin");
		return login == null ? null : (Long) login.get("USER_ID");
	}

	/**
	 * The stored form of a password. "bcrypt": the bcrypt string ("$2y$10$...") of the password with
	 * the salt (16 bytes, hex) at cost 10. "MD5": the hex MD5 digest of the password followed by the salt.
	 * Any other algorithm is refused.
	 */
	public static String getEncryptedPassword(String password, String salt, String algorithm) {
		if ("bcrypt".equalsIgnoreCase(algorithm)) {
			// Older Bouncy Castle versions tag the same hash "$2a$", newer ones "$2y$": one tag is kept.
			return "$2y$" + OpenBSDBCrypt.generate(password.toCharArray(), HexFormat.of().parseHex(salt), BCRYPT_COST).substring(4);
		}
		if ("MD5".equalsIgnoreCase(algorithm)) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest((password + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
				return HexFormat.of().formatHex(digest);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("Unsupported password algorithm: " + algorithm);
	}

	/**
	 * Sets a new password on the login's account: a new salt, hashed with bcrypt. When an old
	 * password is given it must match the stored one.
	 */
	public static void changePasswordForUser(String loginName, String serviceName, String oldPassword, String newPassword, String domainName) throws Exception {
		DataObject account = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
		Row passwordRow = account.isEmpty() ? null : account.getFirstRow("AaaPassword");
		if (passwordRow == null) {
			throw new DataAccessException("No password stored for " + loginName + " in " + domainName);
		}
		if (oldPassword != null && !getEncryptedPassword(oldPassword, (String) passwordRow.get("SALT"), (String) passwordRow.get("ALGORITHM")).equals(passwordRow.get("PASSWORD"))) {
			throw new SecurityException("The old password of " + loginName + " does not match");
		}
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		String saltHex = HexFormat.of().formatHex(salt);
		DataObject stored = DataAccess.get("AaaPassword", AuthDBUtil.equal("AaaPassword", "PASSWORD_ID", passwordRow.get("PASSWORD_ID")));
		Row row = stored.getFirstRow("AaaPassword");
		row.set("SALT", saltHex);
		row.set("ALGORITHM", "bcrypt");
		row.set("PASSWORD", getEncryptedPassword(newPassword, saltHex, "bcrypt"));
		stored.updateRow(row);
		DataAccess.update(stored);
	}

	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
}
