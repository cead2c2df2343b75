package com.adventnet.la.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Date formats of the product. The display format is the one chosen in the settings
 * (ProductConfigurations DISPLAY_DATE_FORMAT, one of ELADateTimeFormats); the calendar
 * formats are those of the date pickers.
 */
public class DateFormatUtil {

	private static final Logger LOGGER = Logger.getLogger(DateFormatUtil.class.getName());

	private static final String DEFAULT_DISPLAY_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String CALENDAR_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String CALENDAR_DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String HD_ZIP_FILE_FORMAT = "yyyy-MM-dd_HH-mm-ss";

	private static String displayDateFormat;

	public static synchronized String getDisplayDateformat() {
		if (displayDateFormat == null) {
			displayDateFormat = readConfiguration("DISPLAY_DATE_FORMAT", DEFAULT_DISPLAY_FORMAT);
		}
		return displayDateFormat;
	}

	public static String getCalendarDateformat() {
		return CALENDAR_FORMAT;
	}

	public static String getCalendarDisplayDateformat() {
		return CALENDAR_DISPLAY_FORMAT;
	}

	/** The date part and the time part of the display format. */
	public static JSONObject getDateAndTimeFormats() {
		String format = getDisplayDateformat();
		JSONObject json = new JSONObject();
		int timeStart = indexOfTime(format);
		try {
			if (timeStart < 0) {
				json.put("date", format.trim());
				json.put("time", "HH:mm:ss");
			} else {
				json.put("date", format.substring(0, timeStart).trim());
				json.put("time", format.substring(timeStart).trim());
			}
		} catch (JSONException e) {
			LOGGER.log(Level.WARNING, "Unable to split " + format, e);
		}
		return json;
	}

	private static int indexOfTime(String format) {
		for (int i = 0; i < format.length(); i++) {
			char c = format.charAt(i);
			if (c == 'H' || c == 'h' || c == 'K' || c == 'k') {
				return i;
			}
		}
		return -1;
	}

	public static DataObject getAllDateFormats() throws DataAccessException {
		return DataAccess.get("ELADateTimeFormats", (Criteria) null);
	}

	/** STATUS_CODE 0 for a format SimpleDateFormat takes, 1 otherwise. */
	public static JSONObject isValidDate(String format) throws JSONException {
		JSONObject result = new JSONObject();
		try {
			new SimpleDateFormat(format).format(new Date());
			result.put("STATUS_CODE", format == null || format.trim().isEmpty() ? 1 : 0);
		} catch (RuntimeException e) {
			result.put("STATUS_CODE", 1);
		}
		return result;
	}

	/** Stores the chosen display format; the calendar formats are fixed. */
	public static synchronized void selectDateFormats(String displayFormat, String calendarFormat) {
		try {
			Criteria criteria = new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), "DISPLAY_DATE_FORMAT", QueryConstants.EQUAL);
			DataObject dobj = DataAccess.get("ProductConfigurations", criteria);
			if (dobj.isEmpty()) {
				Row row = new Row("ProductConfigurations");
				row.set("CONF_NAME", "DISPLAY_DATE_FORMAT");
				row.set("CONF_VALUE", displayFormat);
				dobj.addRow(row);
			} else {
				Row row = dobj.getFirstRow("ProductConfigurations");
				row.set("CONF_VALUE", displayFormat);
				dobj.updateRow(row);
			}
			DataAccess.update(dobj);
			displayDateFormat = displayFormat;
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to store the date format " + displayFormat, e);
		}
	}

	private static String readConfiguration(String name, String defaultValue) {
		try {
			Criteria criteria = new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), name, QueryConstants.EQUAL);
			DataObject dobj = DataAccess.get("ProductConfigurations", criteria);
			if (!dobj.isEmpty()) {
				Object value = dobj.getFirstRow("ProductConfigurations").get("CONF_VALUE");
				if (value != null && !value.toString().isEmpty()) {
					return value.toString();
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Using the default " + name, e);
		}
		return defaultValue;
	}

	public static String getDisplayDateString(Date date) {
		return new SimpleDateFormat(getDisplayDateformat()).format(date);
	}

	public static String getDisplayDateString(Date date, TimeZone timeZone) {
		return getDisplayDateString(date, timeZone, getDisplayDateformat());
	}

	public static String getDisplayDateString(Date date, TimeZone timeZone, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if (timeZone != null) {
			sdf.setTimeZone(timeZone);
		}
		return sdf.format(date);
	}

	public static String getCalendarDateString(Date date) {
		return new SimpleDateFormat(CALENDAR_FORMAT).format(date);
	}

	public static String getCalendarDateString(Date date, TimeZone timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_FORMAT);
		if (timeZone != null) {
			sdf.setTimeZone(timeZone);
		}
		return sdf.format(date);
	}

	public static Date getCalendarDate(String date) throws ParseException {
		return new SimpleDateFormat(CALENDAR_FORMAT).parse(date);
	}

	public static Date getCalendarDateSchedule(String date, TimeZone timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat(CALENDAR_FORMAT);
		if (timeZone != null) {
			sdf.setTimeZone(timeZone);
		}
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String getHdZipFileDateString(Date date) {
		return new SimpleDateFormat(HD_ZIP_FILE_FORMAT).format(date);
	}

	public static String convertTimeStampToDate(long timeInMillis, String format) {
		return new SimpleDateFormat(format).format(new Date(timeInMillis));
	}

	public static String convertToFormat(String date, String fromFormat, String toFormat) throws ParseException {
		return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
	}

	public static long getMillisFromDateFormat(String date, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(date).getTime();
	}

	/** 1 for Jan (or January) up to 12 for Dec; -1 when the name is no month. */
	public static int getMonthInteger(String month) {
		String[] names = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
		for (int i = 0; i < 12; i++) {
			if (month != null && month.trim().length() >= 3 && names[i].equalsIgnoreCase(month.trim().substring(0, 3))) {
				return i + 1;
			}
		}
		return -1;
	}

	/** A duration as days, hours, minutes and seconds, e.g. "2 days 3 hours 4 mins 5 secs". */
	public static String getTimeAsUnits(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append(" days ");
		}
		if (hours > 0) {
			sb.append(hours).append(" hours ");
		}
		if (minutes > 0) {
			sb.append(minutes).append(" mins ");
		}
		sb.append(secs).append(" secs");
		return sb.toString();
	}

	/** A SimpleDateFormat pattern in the client's (moment.js) notation. */
	public static String getDateInClientFormat(String format) {
		return format.replace("yyyy", "YYYY").replace("yy", "YY").replace("dd", "DD").replace("EEEE", "dddd").replace("EEE", "ddd")
				.replace("a", "A");
	}
}
