// Stand-in for the maker's shared framework: the sign-in captcha. When it is on, a session that
// has had BAD_LOGIN_COUNT failed sign-ins must send the text kept in its CAPTCHA_TEXT attribute (the
// image of /static/hip) as the sign-in page's DIGEST field.
package com.calvodex.ads.fw.captcha;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CaptchaUtil {

	/** A captcha setting as text. */
	public static String getCaptchaParam(String name) {
		return String.valueOf(CaptchaHandler.getLogonCaptchaSettings().opt(name));
	}

	public static boolean isCaptchaEnabled(HttpSession session) {
		if (!CaptchaHandler.getLogonCaptchaSettings().optBoolean("IS_ENABLED")) {
			return false;
		}
		Object failures = session.getAttribute("LOGIN_FAILURE_COUNT");
		return failures instanceof Integer && (Integer) failures >= CaptchaHandler.getLogonCaptchaSettings().optInt("BAD_LOGIN_COUNT", 3);
	}

	/** Counts the attempt and refuses it when the captcha is due and the text does not match. */
	public static void verifyCaptchaOnLogin(String loginName, String domainName, HttpServletRequest request) throws LoginException {
		HttpSession session = request.getSession();
		boolean required = isCaptchaEnabled(session);
		Object failures = session.getAttribute("LOGIN_FAILURE_COUNT");
		session.setAttribute("LOGIN_FAILURE_COUNT", failures instanceof Integer ? (Integer) failures + 1 : 1);
		if (required) {
			Object expected = session.getAttribute("CAPTCHA_TEXT");
			String given = request.getParameter("DIGEST");
			if (expected == null || given == null || !expected.toString().equalsIgnoreCase(given.trim())) {
				throw new LoginException("ads.login.common.error.invalid_captcha");
			}
		}
	}
}
