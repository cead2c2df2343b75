package com.calvodex.ela.server.settings.admin.logcollectionfilter.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Names shared by the log collection filter classes.
 */
public final class LogCollectionFilterConstants {

	/** Log type group values stored in LogFilter.LOG_TYPE. */
	public static final String WINDOWS = "Windows"; //No I18N
	public static final String SYSLOG = "Syslog"; //No I18N
	public static final String AS400 = "ibm_as400"; //No I18N

	/** The criteria types stored in LogFilter.TYPE. */
	public static final String EXCLUDE = "exclude"; //No I18N
	public static final String COLLECT_ONLY = "collect_only"; //No I18N

	/**
	 * Upper-cased element names of an old (v0) filter file that mark it as an AS400 profile.
	 * AS400SEVERITY is stored as SEVERITY and MESSAGEID as MSGID.
	 */
	public static final List<String> AS400_FIELDS = Collections.unmodifiableList(Arrays.asList("AS400SEVERITY", "MESSAGEID", "JOBNAME")); //No I18N

	private LogCollectionFilterConstants() {
	}
}
