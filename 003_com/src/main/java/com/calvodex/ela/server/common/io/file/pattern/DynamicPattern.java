package com.calvodex.ela.server.common.io.file.pattern;

import java.util.Objects;
import java.util.TimeZone;

/**
 * A file name pattern of a rotated log: "${<date format>}" stands for the date in the pattern's
 * time zone and "${{NUMBER_<digits>}}" for a running number, e.g. "u_ex${yyMMdd}.log".
 */
public class DynamicPattern {

	private final String dynamicPattern;
	private final TimeZone timeZone;

	public DynamicPattern(String dynamicPattern) {
		this(dynamicPattern, TimeZone.getDefault());
	}

	public DynamicPattern(String dynamicPattern, TimeZone timeZone) {
		this.dynamicPattern = dynamicPattern;
		this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public String getDynamicPattern() {
		return dynamicPattern;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DynamicPattern)) {
			return false;
		}
		DynamicPattern other = (DynamicPattern) obj;
		return Objects.equals(dynamicPattern, other.dynamicPattern) && Objects.equals(timeZone.getID(), other.timeZone.getID());
	}

	@Override
	public int hashCode() {
		return Objects.hash(dynamicPattern, timeZone.getID());
	}

	@Override
	public String toString() {
		return dynamicPattern + " (" + timeZone.getID() + ")"; //No I18N
	}
}
