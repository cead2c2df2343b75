package com.adventnet.la;

import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.util.Hashtable;

/**
 * Names of stored log values: severities by their number, and event descriptions.
 */
public class LuceneFormatter {

	/** Windows severity name by number (0 Error to 4 Failure). */
	public static final Hashtable<Integer, String> winSeverity = new Hashtable<Integer, String>();
	/** Syslog severity name by number (0 Emergency to 7 Debug). */
	public static final Hashtable<Integer, String> sysSeverity = new Hashtable<Integer, String>();
	private static final Hashtable<String, String> EVENT_DESC = new Hashtable<String, String>();

	static {
		for (int i = 0; i < WindowsSeverityConverter.SEVERITY_LIST.size(); i++) {
			winSeverity.put(i, WindowsSeverityConverter.SEVERITY_LIST.get(i));
		}
		for (int i = 0; i < SyslogSeverityConverter.SEVERITY_LIST.size(); i++) {
			sysSeverity.put(i, SyslogSeverityConverter.SEVERITY_LIST.get(i));
		}
	}

	/** Event id to description; filled by whoever knows descriptions, empty otherwise. */
	public static Hashtable<String, String> getEventDesc() {
		return EVENT_DESC;
	}
}
