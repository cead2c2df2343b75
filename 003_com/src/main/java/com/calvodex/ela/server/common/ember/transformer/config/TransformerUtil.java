package com.calvodex.ela.server.common.ember.transformer.config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.adventnet.la.util.DateFormatUtil;

/**
 * Date helpers of the value transformers: a time is shown in the client's time zone
 * ("clienttimezone", a TimeZone or its id) and locale ("conversionLocale") of the transform's
 * extra arguments, in the client's date format ("clientdateformat") or the product's display
 * format.
 */
public class TransformerUtil {

	static final String TIME_ZONE = "clienttimezone"; //No I18N
	static final String LOCALE = "conversionLocale"; //No I18N
	static final String DATE_FORMAT = "clientdateformat"; //No I18N

	public static String getDateFromMilliSec(long millis, Map<Object, Object> additionalArgs) {
		return getDateFormat(additionalArgs).format(new Date(millis));
	}

	public static String getDateFromMilliSec(Long millis, Map<Object, Object> additionalArgs) {
		return millis == null ? null : getDateFromMilliSec(millis.longValue(), additionalArgs);
	}

	public static String getDateFromMilliSec(long millis, Map<Object, Object> additionalArgs, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, getLocale(additionalArgs));
		dateFormat.setTimeZone(getTimeZone(additionalArgs));
		return dateFormat.format(new Date(millis));
	}

	/**
	 * A calendar of now in the client's time zone.
	 */
	public static Calendar getCalender(Map<Object, Object> additionalArgs) {
		return Calendar.getInstance(getTimeZone(additionalArgs), getLocale(additionalArgs));
	}

	public static SimpleDateFormat getDateFormat(Map<Object, Object> additionalArgs) {
		Object format = additionalArgs == null ? null : additionalArgs.get(DATE_FORMAT);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format != null ? format.toString() : DateFormatUtil.getDisplayDateformat(), getLocale(additionalArgs));
		dateFormat.setTimeZone(getTimeZone(additionalArgs));
		return dateFormat;
	}

	private static TimeZone getTimeZone(Map<Object, Object> additionalArgs) {
		Object timeZone = additionalArgs == null ? null : additionalArgs.get(TIME_ZONE);
		if (timeZone instanceof TimeZone) {
			return (TimeZone) timeZone;
		}
		return timeZone != null ? TimeZone.getTimeZone(timeZone.toString()) : TimeZone.getDefault();
	}

	private static Locale getLocale(Map<Object, Object> additionalArgs) {
		Object locale = additionalArgs == null ? null : additionalArgs.get(LOCALE);
		return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
	}
}
