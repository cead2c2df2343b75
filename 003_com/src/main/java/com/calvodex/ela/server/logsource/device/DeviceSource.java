package com.calvodex.ela.server.logsource.device;

/**
 * Integer codes for how a device source was added. Codes 1 to 12 run consecutively, and OTHERS
 * sits apart at 100, leaving room below it for further codes.
 */
public class DeviceSource {
	
	public static final int AUTOCONFIG_SYSEVTCOL = 1;
	public static final int AUTOCONFIG_DISCOVERY = 2;
	
	public static final int USER_SELECTION_DISCOVERD = 3;
	
	public static final int USER_SELECTION_NOTDISCOVERED = 4;
	
	public static final int USER_SELECTION_CUSTOMDEVICE = 5;
	
	public static final int USER_SELECTION_BACKENDCONFIG = 6;
	
	public static final int ADAUDITPLUS_SYNCED_DEVICE = 7;		
	
	public static final int USER_SELECTION_CLIENT_ADDCALL = 8;
	
	public static final int DISCOVER_AND_ADD_SYSLOG = 9;
	
	public static final int ADD_DISCOVERED_SYSLOG = 10;

	public static final int LOG360_USER_SELECTION_DISCOVERED = 11;  // used to identify the source as user selection and work flow as discovery method by Log360
	
	public static final int LOG360_AUTO_ALLOCATION = 12;  // used to identify the source as auto allocation by Log360
	
	
	public static final int OTHERS = 100;
	
	
	

}
