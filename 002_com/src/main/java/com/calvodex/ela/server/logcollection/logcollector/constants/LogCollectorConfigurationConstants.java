/*
 * Holds the setting key for the syslog server's bind IP.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

public class LogCollectorConfigurationConstants {
	
	public static final String SYSLOGSERVER_BINDIP="SYSLOGSERVER_BINDIP";
}
