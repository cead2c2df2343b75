package com.adventnet.la;

import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.util.Hashtable;

/**
 * Names of stored log values: severities by their number, and event descriptions.
 */
public class LuceneFormatter {

	/** Windows severity name by number (0 error to 4 failure), in lower case as alert profiles keep them. */
	public static final Hashtable<Integer, String> winSeverity = new Hashtable<Integer, String>();
	/** Syslog severity name by number (0 emergency to 7 debug), in lower case as alert profiles keep them. */
	public static final Hashtable<Integer, String> sysSeverity = new Hashtable<Integer, String>();
	private static final Hashtable<String, String> EVENT_DESC = new Hashtable<String, String>();

	static {
		for (int i = 0; i < WindowsSeverityConverter.SEVERITY_LIST.size(); i++) {
			winSeverity.put(i, WindowsSeverityConverter.SEVERITY_LIST.get(i).toLowerCase());
		}
		for (int i = 0; i < SyslogSeverityConverter.SEVERITY_LIST.size(); i++) {
			sysSeverity.put(i, SyslogSeverityConverter.SEVERITY_LIST.get(i).toLowerCase());
		}
	}

	/** Event id to description; filled by whoever knows descriptions, empty otherwise. */
	public static Hashtable<String, String> getEventDesc() {
		return EVENT_DESC;
	}
}
