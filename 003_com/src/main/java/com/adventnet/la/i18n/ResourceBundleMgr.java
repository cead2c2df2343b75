package com.adventnet.la.i18n;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the server locale, the locale of each user (EventlogUserLocale -> EventlogLocaleDetails)
 * and resolves the locale of a request.
 */
public class ResourceBundleMgr {

	private static final Logger LOGGER = Logger.getLogger(ResourceBundleMgr.class.getName());
	private static ResourceBundleMgr instance;

	/** Languages the product ships strings for. */
	private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("en", "fr", "de", "ja", "zh", "es");

	private Locale serverLocale = Locale.getDefault();
	private Locale adminLocale;
	private final Map<Long, Locale> userLocales = new ConcurrentHashMap<Long, Locale>();

	public static synchronized ResourceBundleMgr getInstance() {
		if (instance == null) {
			instance = new ResourceBundleMgr();
		}
		return instance;
	}

	public Locale getServerLocale() {
		return serverLocale;
	}

	public void setServerLocale(Locale locale) {
		if (locale != null) {
			serverLocale = locale;
		}
	}

	public void updateAdminLocaleCache(Locale locale) {
		adminLocale = locale;
	}

	/** Locale of the current thread's user, else the server locale. */
	public Locale getLocale() {
		Locale locale = LocaleThreadLocal.get();
		return locale != null ? locale : serverLocale;
	}

	/** Locale kept in the session, else the one the request asks for. */
	public Locale getLocale(HttpServletRequest request) {
		if (request != null && request.getSession(false) != null) {
			Object locale = request.getSession(false).getAttribute("USER_LOCALE");
			if (locale instanceof Locale) {
				return (Locale) locale;
			}
		}
		return resolveLocaleFromRequest(request);
	}

	public Locale resolveLocaleFromRequest(HttpServletRequest request) {
		if (request == null || request.getLocale() == null) {
			return serverLocale;
		}
		return resolveWithSupportedLocale(request.getLocale());
	}

	public Locale getDefaultLocale(HttpServletRequest request) {
		return adminLocale != null ? adminLocale : resolveLocaleFromRequest(request);
	}

	/** The locale if its language is supported, else the server locale. */
	public Locale resolveWithSupportedLocale(Locale locale) {
		if (locale != null && SUPPORTED_LANGUAGES.contains(locale.getLanguage())) {
			return locale;
		}
		return serverLocale;
	}

	public Locale getUserLocale(Long userID) {
		if (userID == null) {
			return serverLocale;
		}
		Locale locale = userLocales.get(userID);
		if (locale == null) {
			locale = loadUserLocale(userID);
			userLocales.put(userID, locale);
		}
		return locale;
	}

	/** A locale id of -1 (or none) means the user follows the server locale. */
	public void updateUserlocale(Long userID, Long localeID) {
		try {
			DataObject dobj = DataAccess.get("EventlogUserLocale", new Criteria(Column.getColumn("EventlogUserLocale", "USER_ID"), userID, QueryConstants.EQUAL));
			if (dobj.isEmpty()) {
				Row row = new Row("EventlogUserLocale");
				row.set("USER_ID", userID);
				row.set("LOCALE_ID", localeID);
				dobj.addRow(row);
			} else {
				Row row = dobj.getFirstRow("EventlogUserLocale");
				row.set("LOCALE_ID", localeID);
				dobj.updateRow(row);
			}
			DataAccess.update(dobj);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the locale of user " + userID, e);
		}
		userLocales.remove(userID);
	}

	private Locale loadUserLocale(Long userID) {
		try {
			DataObject dobj = DataAccess.get("EventlogUserLocale", new Criteria(Column.getColumn("EventlogUserLocale", "USER_ID"), userID, QueryConstants.EQUAL));
			if (!dobj.isEmpty()) {
				Object localeID = dobj.getFirstRow("EventlogUserLocale").get("LOCALE_ID");
				if (localeID != null && ((Number) localeID).longValue() != -1) {
					DataObject details = DataAccess.get("EventlogLocaleDetails", new Criteria(Column.getColumn("EventlogLocaleDetails", "LOCALE_ID"), localeID, QueryConstants.EQUAL));
					if (!details.isEmpty()) {
						Row row = details.getFirstRow("EventlogLocaleDetails");
						return new Locale((String) row.get("LOCALE_LANGUAGE"), (String) row.get("LOCALE_COUNTRY"));
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the locale of user " + userID, e);
		}
		return serverLocale;
	}
}
