package com.calvodex.ela.server.common.logforwarder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Values of log forwarding: the syslog severity codes, the message timestamps of RFC 5424 and
 * RFC 3164 (thread-safe formatters, shared by all forwarders), and how often an unreachable
 * forwarding host is checked again.
 */
public class LogForwarderConstants {

	/** Syslog severity code by name (RFC 5424, section 6.2.1). */
	public static final Map<String, Integer> SYSLOGSEVERITYMAP;

	static {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("emergency", 0);
		map.put("alert", 1);
		map.put("critical", 2);
		map.put("error", 3);
		map.put("warning", 4);
		map.put("notice", 5);
		map.put("information", 6);
		map.put("debug", 7);
		SYSLOGSEVERITYMAP = Collections.unmodifiableMap(map);
	}

	public static final FastDateFormat FORMATTER5424 = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	public static final FastDateFormat FORMATTER3164 = FastDateFormat.getInstance("MMM dd HH:mm:ss", Locale.ENGLISH);

	/** Seconds between two checks whether a host that could not be reached is back. */
	public static final long STATUS_SCHEDULE_RATE = 60L;
}
