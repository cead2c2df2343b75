package com.calvodex.ela.server.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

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

	@Test
	public void signedInAccountComesBackFromItsCookieUntilSignOut() throws Exception {
		Map<String, String> form = Map.of("username", "admin", "password", "s3cret pass", "domain", "EventLog Authentication", "authRuleName", "Local");
		List<Cookie> set = new ArrayList<>();
		LoginCrdCacheHandler.handleKeepMesignedINFlag(Requests.request(Collections.emptyMap(), form), Requests.response(set, new StringWriter()));
		Cookie loginHash = named(set, "LOGIN_HASH");
		Cookie identity = named(set, "KEEPMESIGNEDINCOOKIE");
		assertFalse(loginHash.getValue().contains("s3cret")); // the password travels encrypted

		// Until the sign-in succeeds, the cookie's key is not stored and the cookie brings nothing back.
		assertNull(LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash)));

		LoginCrdCacheHandler.addKeepMeSignedIn(Requests.request(Collections.emptyMap(), Collections.emptyMap(), identity));
		JSONObject back = LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash));
		assertEquals("admin", back.getString("USERNAME"));
		assertEquals("s3cret pass", back.getString("PASSWORD"));
		assertEquals("EventLog Authentication", back.getString("DOMAIN"));
		assertEquals("Local", back.getString("AUTHRULE_NAME"));

		LoginCrdCacheHandler.removeKeepMeSignedIn(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash));
		assertNull(LoginCrdCacheHandler.getLoginCookieFromRequest(Requests.request(Collections.emptyMap(), Collections.emptyMap(), loginHash)));
	}
}
