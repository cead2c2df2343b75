// Stand-in for the maker's shared framework: hands out one ADSResourceBundle a locale.
package com.calvodex.ads.fw.common.i18n;

import com.adventnet.la.i18n.ResourceBundleMgr;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class I18N {

	private static final I18N INSTANCE = new I18N();
	private final Map<Locale, ADSResourceBundle> bundles = new ConcurrentHashMap<>();

	public static I18N getInstance() {
		return INSTANCE;
	}

	/** The bundle of the current user's locale, else the server's. */
	public ADSResourceBundle getBundle() {
		return getBundle(ResourceBundleMgr.getInstance().getLocale());
	}

	public ADSResourceBundle getBundle(Locale locale) {
		if (locale == null) {
			locale = ResourceBundleMgr.getInstance().getServerLocale();
		}
		return bundles.computeIfAbsent(locale, ADSResourceBundle::new);
	}

	public ADSResourceBundle getBundle(HttpServletRequest request) {
		return getBundle(I18NUtil.getLocale(request));
	}
}
