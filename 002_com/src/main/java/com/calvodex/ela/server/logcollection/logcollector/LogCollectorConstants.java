/*
 * Integer codes for log collector configuration types, numbered 100 to 102.
 */
package com.calvodex.ela.server.logcollection.logcollector;

public final class LogCollectorConstants {

	
	/*
	 * Log Collector configuration type constants
	 */
	public static final  int MANUAL_REMCOMINSTALL=100;
	public static final  int MANUAL_WMIINSTALL=101;
	public static final  int AUTO_AGENTREQUESTINSTALL=102;
}
