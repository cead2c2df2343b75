// Stand-in for the maker's web security framework (com.adventnet.iam.security): the name of the
// anti-CSRF parameter and the value of the anti-CSRF cookie of the same name that pages echo back.
package com.adventnet.iam.security;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class SecurityUtil {

	public static final String CSRF_NAME = "elacsrf";

	private SecurityUtil() {
	}

	public static String getCSRFParamName(HttpServletRequest request) {
		return CSRF_NAME;
	}

	/** The value of the request's anti-CSRF cookie, or "" when it has none. */
	public static String getCSRFCookie(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (CSRF_NAME.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}
}
