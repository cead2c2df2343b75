package com.zoho.za.ela.security;

import java.util.regex.Pattern;

/**
 * Checks of user input against script injection.
 */
public class SecurityFilter {

	private static final Pattern XSS = Pattern.compile(
			"<\\s*(script|iframe|object|embed|img|svg|body|style|link|meta)\\b|javascript\\s*:|vbscript\\s*:|\\bon[a-z]+\\s*=|expression\\s*\\(|&#|%3c", Pattern.CASE_INSENSITIVE);

	/** True when the text holds markup or script that could run in a browser. */
	public static boolean checkXSS(String text) {
		return text != null && XSS.matcher(text).find();
	}
}
