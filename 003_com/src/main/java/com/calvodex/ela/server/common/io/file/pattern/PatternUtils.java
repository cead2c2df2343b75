package com.calvodex.ela.server.common.io.file.pattern;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.io.file.pattern.filter.DynamicFileNameFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.LogProperties;

/**
 * Resolves dynamic file name patterns ("${yyMMdd}" for a date, "${{NUMBER_3}}" for a zero padded
 * running number) and finds the rotated files that follow an imported one.
 */
public class PatternUtils {

	/** RESOLVER_ID of a pattern: what its placeholders are resolved from. */
	public static final long RESOLVER_NONE = 0;
	public static final long RESOLVER_DATE = 1;
	public static final long RESOLVER_NUMBER = 2;
	public static final long RESOLVER_DATE_AND_NUMBER = 3;

	private static final Pattern DATE_PLACEHOLDER = Pattern.compile("\\$\\{([^{}]+)\\}"); //No I18N
	private static final Pattern NUMBER_PLACEHOLDER = Pattern.compile("\\$\\{\\{NUMBER_(\\d+)\\}\\}", Pattern.CASE_INSENSITIVE); //No I18N
	private static final Pattern PLACEHOLDER = Pattern.compile(NUMBER_PLACEHOLDER.pattern() + "|" + DATE_PLACEHOLDER.pattern(), Pattern.CASE_INSENSITIVE); //No I18N
	private static final int MAX_PLACEHOLDERS = 100;

	public static long getDynamicPatternResolverId(String dynamicPattern) {
		if (dynamicPattern == null) {
			return RESOLVER_NONE;
		}
		boolean hasNumber = NUMBER_PLACEHOLDER.matcher(dynamicPattern).find();
		boolean hasDate = DATE_PLACEHOLDER.matcher(NUMBER_PLACEHOLDER.matcher(dynamicPattern).replaceAll("")).find();
		if (hasDate && hasNumber) {
			return RESOLVER_DATE_AND_NUMBER;
		}
		return hasDate ? RESOLVER_DATE : (hasNumber ? RESOLVER_NUMBER : RESOLVER_NONE);
	}

	/**
	 * The name the pattern gives now: the dates of today in the pattern's time zone, the running
	 * number one past the number in the old name (0 when the old name carries none).
	 */
	public static String generateNewFileName(DynamicPattern dynamicPattern, String oldName, Locale locale) throws BaseStatusCode {
		String pattern = dynamicPattern.getDynamicPattern();
		try {
			Matcher numberMatcher = NUMBER_PLACEHOLDER.matcher(pattern);
			StringBuffer withNumbers = new StringBuffer();
			int count = 0;
			while (numberMatcher.find()) {
				if (++count > MAX_PLACEHOLDERS) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
				}
				int digits = Integer.parseInt(numberMatcher.group(1));
				numberMatcher.appendReplacement(withNumbers, String.format("%0" + Math.max(1, digits) + "d", getNextNumber(pattern, oldName, numberMatcher.start())));
			}
			numberMatcher.appendTail(withNumbers);

			Matcher dateMatcher = DATE_PLACEHOLDER.matcher(withNumbers.toString());
			StringBuffer result = new StringBuffer();
			Date now = new Date();
			count = 0;
			while (dateMatcher.find()) {
				if (++count > MAX_PLACEHOLDERS) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
				}
				SimpleDateFormat format = new SimpleDateFormat(dateMatcher.group(1), locale == null ? Locale.getDefault() : locale);
				format.setTimeZone(dynamicPattern.getTimeZone());
				dateMatcher.appendReplacement(result, Matcher.quoteReplacement(format.format(now)));
			}
			dateMatcher.appendTail(result);
			return result.toString();
		} catch (BaseStatusCode e) {
			throw e;
		} catch (Exception e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
		}
	}

	/**
	 * One past the number found in the old name where the pattern's placeholder starting at
	 * placeholderStart stands, when the old name matches the pattern (its dates as any text, its
	 * other numbers as digits).
	 */
	private static int getNextNumber(String pattern, String oldName, int placeholderStart) {
		if (oldName == null) {
			return 0;
		}
		StringBuilder regex = new StringBuilder();
		Matcher placeholders = PLACEHOLDER.matcher(pattern);
		int last = 0;
		while (placeholders.find()) {
			regex.append(Pattern.quote(pattern.substring(last, placeholders.start())));
			regex.append(placeholders.start() == placeholderStart ? "(\\d+)" : (placeholders.group(1) != null ? "\\d+" : ".+?"));
			last = placeholders.end();
		}
		Matcher name = Pattern.compile(regex + Pattern.quote(pattern.substring(last)), Pattern.CASE_INSENSITIVE).matcher(oldName);
		return name.lookingAt() ? Integer.parseInt(name.group(1)) + 1 : 0;
	}

	/**
	 * The files of the imported file's folder that come after it by the patterns, oldest first.
	 * When the folder cannot be listed here, the names the patterns give now.
	 */
	public static List<String> getNewFileList(ArrayList<DynamicPattern> dynamicPatterns, LogProperties logProperties) throws Exception {
		Locale locale = ResourceBundleMgr.getInstance().getServerLocale();
		DynamicFileNameFilter filter = new DynamicFileNameFilter(logProperties.getFileName(), dynamicPatterns, locale);
		File folder = new File(logProperties.getFileDirectory());
		File[] files = folder.isDirectory() ? folder.listFiles(filter) : null;
		if (files == null) {
			return filter.getProjectedFileNameList();
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
		List<String> names = new ArrayList<>(files.length);
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	/**
	 * True when a pattern names the day of the week ("E" in its date format), so its files come
	 * round again each week.
	 */
	public static boolean isWeekDayPattern(ArrayList<DynamicPattern> dynamicPatterns) {
		for (DynamicPattern dynamicPattern : dynamicPatterns) {
			Matcher matcher = DATE_PLACEHOLDER.matcher(NUMBER_PLACEHOLDER.matcher(dynamicPattern.getDynamicPattern()).replaceAll(""));
			while (matcher.find()) {
				if (matcher.group(1).contains("E")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Orders files named by weekday from the oldest (tomorrow's weekday, a week ago) to today's.
	 * Names without a weekday keep their place before them.
	 */
	public static List<String> sortFileListForWeekDayPattern(List<String> fileList) {
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
		String[] longNames = symbols.getWeekdays();
		String[] shortNames = symbols.getShortWeekdays();
		int today = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_WEEK);
		List<String> sorted = new ArrayList<>(fileList);
		sorted.sort(Comparator.comparingInt(name -> {
			int day = weekDayOf(name, longNames, shortNames);
			return day < 0 ? -1 : (day - today + 6) % 7;
		}));
		return sorted;
	}

	private static int weekDayOf(String name, String[] longNames, String[] shortNames) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			if (lower.contains(longNames[day].toLowerCase(Locale.ENGLISH))) {
				return day;
			}
		}
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			if (lower.contains(shortNames[day].toLowerCase(Locale.ENGLISH))) {
				return day;
			}
		}
		return -1;
	}

	/**
	 * The patterns of the ELADynamicPatterns rows of the data object.
	 */
	public static List<DynamicPattern> getDynamicPatternList(DataObject dataObject) throws Exception {
		List<DynamicPattern> patterns = new ArrayList<>();
		Iterator<?> rows = dataObject.getRows("ELADynamicPatterns");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			String timeZone = (String) row.get("TIME_ZONE");
			patterns.add(new DynamicPattern((String) row.get("DYNAMIC_PATTERN"), timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone)));
		}
		return patterns;
	}
}
