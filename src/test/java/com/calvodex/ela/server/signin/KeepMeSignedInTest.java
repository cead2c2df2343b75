package com.calvodex.ela.server.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adventnet.authentication.callback.DomainCallback;
import com.adventnet.authentication.callback.ServiceCallback;
import com.adventnet.authentication.callback.ServletCallback;
import com.calvodex.ela.server.common.authentication.ELALoginAuthenticator;
import com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** "Keep me signed in": the sign-in's cookies bring the account back until the user signs out. */
public class KeepMeSignedInTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("keepmesignedin");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static Cookie named(List<Cookie> cookies, String name) {
		for (Cookie cookie : cookies) {
			if (name.equals(cookie.getName())) {
				return cookie;
			}
		}
		throw new AssertionError("No cookie " + name);
	}

	/** The sign-in form's j_security_check through the program's login module for its AUTHRULE_NAME. */
	private static boolean signIn(String password, HttpServletRequest request) throws LoginException {
		ELALoginAuthenticator module = new ELALoginAuthenticator();
		module.initialize(new Subject(), callbacks -> {
			for (Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					((NameCallback) callback).setName("admin");
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword(password.toCharArray());
				} else if (callback instanceof ServiceCallback) {
					((ServiceCallback) callback).setServiceName("System");
				} else if (callback instanceof ServletCallback) {
					((ServletCallback) callback).setHttpServletRequest(request);
				} else {
					((DomainCallback) callback).setDomainName("EventLog Authentication");
				}
			}
		}, Collections.emptyMap(), Collections.emptyMap());
		return module.login();
	}

	@Test
	public void signedInAccountComesBackFromItsCookieUntilSignOut() throws Exception {
		Map<String, String> form = Map.of("username", "admin", "password", "admin", "domain", "EventLog Authentication", "authRuleName", "Authenticator");
		List<Cookie> set = new ArrayList<>();
		LoginCrdCacheHandler.handleKeepMesignedINFlag(Requests.request(Collections.emptyMap(), form), Requests.response(set, new StringWriter()));
		Cookie loginHash = named(set, "LOGIN_HASH");
		Cookie identity = named(set, "KEEPMESIGNEDINCOOKIE");
		assertFalse(loginHash.getValue().contains("admin")); // name and password travel encrypted

		// Until the sign-in succeeds, the cookie's key is not stored and the cookie brings nothing back.
		assertNull(LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash)));

		Map<String, String> signInForm = Map.of("AUTHRULE_NAME", "Authenticator", "domainName", "EventLog Authentication");
		assertTrue(signIn("admin", Requests.request(Collections.emptyMap(), signInForm, identity)));
		JSONObject back = LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash));
		assertEquals("admin", back.getString("USERNAME"));
		assertEquals("admin", back.getString("PASSWORD"));
		assertEquals("EventLog Authentication", back.getString("DOMAIN"));
		assertEquals("Authenticator", back.getString("AUTHRULE_NAME"));

		// The sign-in page posts the cookie's account with a placeholder password: the cookie's password
		// signs in, in the session the page marked, and only there.
		assertTrue(signIn("*************", Requests.request(Map.of("fromKeepMeSignedIn", "true"), signInForm, loginHash)));
		assertThrows(LoginException.class, () -> signIn("*************", Requests.request(Collections.emptyMap(), signInForm, loginHash)));

		LoginCrdCacheHandler.removeKeepMeSignedIn(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash));
		assertNull(LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash)));
	}
}
