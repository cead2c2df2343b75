/*
 * Shared constants for the alert code: table and column names, negative ids for the fixed entries
 * of the alerts navigation tree, alert state codes and numeric profile type codes.
 */
package com.calvodex.ela.server.common.alerts;

public class AlertsConstants {

	public static final String LAALERTAUDIT="LAAlertAudit";
	public static final String CRITICALITY = "CRITICALITY"; 
	public static final String NOTIFIEDTIME = "NOTIFIEDTIME";
	public static final String COUNT = "COUNT";	
    public static final String NOTIFID = "NF_ID";
    public static final String CHARACTERENCODING = "UTF-8";
     
    
    /**
     * EMPTY_ID and PROFILE_ALL both equal -1. getGraph uses PROFILE_ALL as the default profile
     * when a request names none, and getProfiles uses it as the tree's selected id.
     */
    public static final Long EMPTY_ID= -1L;
    public static final Long PROFILE_ALL=-1l;
    public static final Long PROFILE_MYALERT=-2l;
    public static final Long PROFILE_ASSIGNED=-3l;
    public static final Long PROFILE_UNSSIGNED=-4l;
    public static final Long PROFILE_CRITICAL=-5l;
    public static final Long PROFILE_STATUS=-6l;
    public static final Long PROFILE_THREAT=-7l;
        
    /**
     * These are the values of an alert document's STATE field. updateAlert writes OPEN when the
     * request has no STATUS, and getAlert reports OPEN when the selection is not exactly one
     * alert.
     */
    public static final int OPEN = 1 ; 
    public static final int IN_PROGRESS = 2 ; 
    public static final int CLOSE = 0 ;
       
    public static final int ALL_ALERT = 1 ; 
    public static final int GENERAL_ALERT = 2 ; 
    public static final int CORRELATION_ALERT = 3 ;
        
    public static final int DATA_FOR_GRAPH = 1 ; 
    public static final int DATA_FOR_REPORT = 2 ; 
    
    /**
     * CORRELATION_TYPE is -0x03EA, which is -1002. getAlertProfiles does not exclude -1002 when it
     * filters out -1001 and -1003, and it compares each row's TYPE with this value to split the
     * two profile lists.
     */
    public static final long PREDEFINED_TYPE = 0x0101 ;
    public static final long COMPLIANCE_TYPE = 0x0001 ;
    public static final long CUSTOM_TYPE = -0x0001 ;
    public static final long CORRELATION_TYPE = -0x03EA ;
    public static final long DEFAULT_ALERT_PROFILE = -0x03EC ;
    public static final long FIM_TYPE = 0x0100 ;
    
    public static final int NOTIFICATION_NONE = 0;
    public static final int NOTIFICATION_DAY = 1;
    public static final int NOTIFICATION_WEEK = 2;
    public static final int NOTIFICATION_MONTH = 3;
    public static final int NOTIFICATION_CUSTOM = 4;
    
    
    public static final int TRIGGER_TIME_NONE = 0;
    public static final int TRIGGER_TIME_WORKING = 1;
    public static final int TRIGGER_TIME_NONWORKING = 2;
    public static final int TRIGGER_TIME_CUSTOM = 3;

}
