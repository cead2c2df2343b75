// Stand-in for the maker's shared framework: locale helpers over the product's ResourceBundleMgr.
package com.calvodex.ads.fw.common.i18n;

import com.adventnet.la.i18n.ResourceBundleMgr;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class I18NUtil {

	/** A locale written as language[_COUNTRY] (or language-COUNTRY); the default locale when empty. */
	public static Locale getLocale(String localeString) {
		if (localeString == null || localeString.trim().isEmpty()) {
			return getDefaultLocale();
		}
		String[] parts = localeString.trim().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public static Locale getLocale(HttpServletRequest request) {
		return ResourceBundleMgr.getInstance().getLocale(request);
	}

	public static Locale getDefaultLocale() {
		return ResourceBundleMgr.getInstance().getServerLocale();
	}

	public static void setUserLocale(Long userId, Long localeId) {
		ResourceBundleMgr.getInstance().updateUserlocale(userId, localeId);
	}
}
