/*
 * Defines the numeric status codes that server responses carry, as public static final int and
 * long fields with no methods and no other state. Callers read a field by name and compare or
 * store its value; nothing in this class ties a value to one meaning or checks it against the
 * others. Related codes mostly share a hex prefix, such as 0x1Axx for file access or 0x30xx for
 * correlation and agent codes. Some blocks instead use round decimal numbers written in hex, and
 * one block uses plain decimal literals. Each field is a compile-time constant, so code that uses
 * it holds its own copy of the value, and a changed number here reaches that code only once it is
 * rebuilt.
 */
package com.calvodex.ela.server.common.response;

/**
 * Declared final so it cannot be subclassed, and every member is static, so values are read as
 * PredefinedStatusCodes.NAME without an instance. The fields mix int and long: a long field cannot
 * be a case label in a switch on an int and needs a cast to go into an int variable, while ==
 * between the two types widens the int and compares the numbers correctly.
 */
public final class PredefinedStatusCodes {

	/**
	 * 0x1001 is 4097 in decimal and no other field here has that value; it lies below the 0x1Axx
	 * to 0x1Fxx runs used by the grouped error codes.
	 */
	public static final int                     CUSTOM_STATUS                                         = 0x1001;
	/**
	 * 0xFFFF is 65535, the largest value a 16-bit unsigned field can hold, and it is above every
	 * other code here; the next highest is 0xEA67, which is 60007.
	 */
	public static final int                     UNDEFINED                                             = 0xFFFF;
	
	/**
	 * ********* Success *********
	 */
	public static final int                     SUCCESS                                               = 0x0000;
	public static final int                     FAILED                                                = 0x0001;
	/**
	 * SUCCESS is zero, and FAILED and WARNING follow as 1 and 2, so a test for success must
	 * compare with SUCCESS exactly; WARNING, like every other non-zero code, does not equal it.
	 */
	public static final int                     WARNING                                               = 0x0002;
	/**
	 * ********* File Access Error *********
	 */
	public static final int                     FILE_NOT_FOUND                                        = 0x1A01;
	/**
	 * The file access codes share the 0x1Axx prefix: FILE_NOT_FOUND takes 0x1A01, and the run
	 * continues here from 0x1A07 to 0x1A0A.
	 */
	public static final int                     IO_OPERATION_FAILED                                   = 0x1A07;
	public static final int                     FILE_SIZE_HIGH                                        = 0x1A08;
	public static final int                     FILE_INVALID                                          = 0x1A09;
	public static final int                     NO_DRIVE_SPACE                                        = 0x1A0A;

	/**
	 * ************ Domain not Found Error *********
	 */
	public static final int                     INVALID_DOMAIN                                        = 0x1B01;
	/**
	 * UNAVAILABLE_RPCSERVER is declared before UNKNOWN_HOST yet has the higher value, 0x1B0A
	 * against 0x1B02; declaration order carries no meaning here, only the number does.
	 */
	public static final int                     UNAVAILABLE_RPCSERVER                                 = 0x1B0A;
	public static final int                     UNKNOWN_HOST                                          = 0x1B02;
	public static final int                     UNABLE_TO_GET_DOMAIN_CONROLLER                        = 0x1B03;
	/**
	 * ********* WMIService Error *********
	 */
	public static final int                     INVALID_CREDENTIALS                                   = 0x1C07;
	/**
	 * INVALID_CREDENTIALS (0x1C07) and INVALID_PASSWORD (0x1C08) are separate codes, and both
	 * differ from INVALID_CREDENTIAL (0x3F04, a long) and INVALID_USER_CREDENTIALS (0xDD03), so a
	 * caller must test for the exact field that the code producing the status uses.
	 */
	public static final int                     INVALID_PASSWORD                                      = 0x1C08;

	/** Generic Error *************/
	public static final int                     INCOMPATIBLE_VERSION                                  = 0x1D01;
	public static final int                     ACCESS_DENIED                                         = 0x1D02;
	public static final int                     NULL_REFERENCE                                        = 0x1D03;
	public static final int                     INVALID_PARAMETERS                                    = 0x1D04;
	/**
	 * INVALID_DATE_FORMAT sits in the generic 0x1Dxx block but its value, 0xC739, is 51001 in
	 * decimal, so a range check on the 0x1D prefix will not match it.
	 */
	public static final int                     INVALID_DATE_FORMAT                                   = 0xC739;
	
	/**
	 * The sequence resumes at 0x1D05 after the date code and runs on to DUPLICATE_ENTRY at 0x1D08.
	 */
	public static final int                     ILLEGALACCESS                                         = 0x1D05;
	public static final int                     SQL_PROBLEM                                           = 0x1D06;
	public static final int                     SQL_NO_ROWS                                           = 0x1D07;
	/**
	 * Record is already added with the given input => duplicate entry
	 */
	public static final int                     DUPLICATE_ENTRY                                       = 0x1D08;

	/**
	 * **************** WMIServiceError *****************
	 */

	
	public static final int                     DUPLICATE_DOMAIN                                       = 0x1E01;
	/**
	 * These codes take 0x1E01 to 0x1E03. Other modules keep their own progress values, such as
	 * IIS_DISCOVERY_INPROGRESS 0x3F00, SQL_DISCOVERY_IN_PROGRESS 0x01d6 and
	 * MYSQL_DISCOVERY_INPROGRESS 0x1411, so each module's in-progress state is a different number.
	 */
	public static final int                     DISCOVERY_INPROGRESS                                  = 0x1E02;
	/**
	 * Hex digits in Java literals are case-insensitive, so 0x1e03 is the same value as 0x1E03.
	 */
	public static final int                     DISCOVERY_FAILED                                      = 0x1e03;
	/** WMIServiceError API Code ends *******/

	public static final int                     UNABLE_TO_ADD                                         = 0x1F01;
	/**
	 * This 0x1Fxx block runs without a break from 0x1F01 to 0x1F1C and continues at 0x1F1D with
	 * DUPLICATE_RULE_CONDITION in the correlation block, so the next value after the run is
	 * 0x1F1E.
	 */
	public static final int                     UNABLE_TO_UPDATE                                      = 0x1F02;
	public static final int                     UNABLE_TO_DELETE                                      = 0x1F03;
	/**
	 * DEVICE_NOT_FOUND (0x1F04) is distinct from INVALID_DEVICE (0x2999) and NO_DEVICE (0x299A)
	 * declared near the end of the class.
	 */
	public static final int                     DEVICE_NOT_FOUND                                      = 0x1F04;
	public static final int                     CANNOT_DELETE_DOMAIN                                  = 0x1F05;
	public static final int                     DUPLICATE_HOST                                        = 0x1F06;
	public static final int                     DUPLICATE_GROUP                                       = 0x1F07;
	public static final int                     INVALID_GROUP                                         = 0x1F08;
	/**
	 * NOT_REACHABLE (0x1F09) differs from UNREACHABLE_SERVER (0xEA64), SERVER_UNREACHABLE (0x1B5B)
	 * and MANAGED_SERVER_NOT_REACHABLE (0xDD01); none of these four share a value.
	 */
	public static final int                     NOT_REACHABLE                                         = 0x1F09;
	public static final int                     DEVICE_DNS_ERROR                                      = 0x1F0A;
	public static final int                     CANNOT_DELETE_USER_RESOURCEVIEW                       = 0x1F0B;
	public static final int                     MULTIPLE_DEVICE_ACTION_NOTSUPPORTED                   = 0x1F0C;
	public static final int                     SDP_SERVER_DOWN                                       = 0x1F0D;
	public static final int                     SDP_SSL_ERROR                                         = 0x1F0E;
	public static final int                     CANNOT_DELETE_DOMAIN_USER_CONFIGURED                  = 0x1F0F;
	public static final int                     TECHNICIAN_ACTIVE_SESSION                             = 0x1F10;
	public static final int                     TECHNICIAN_CLOSED_SESSION                             = 0x1F11;
	/**
	 * PORT_ALREADY_INUSE (0x1F12) and the archive block's PORT_ALREADY_IN_USE (0x2B18) are
	 * different codes with nearly the same name, so a check written against one will not match the
	 * other.
	 */
	public static final int                     PORT_ALREADY_INUSE                                    = 0x1F12;
	public static final int                     INVALID_PORT                                          = 0x1F13;
	public static final int                     TOOMANY_PORTS                                         = 0x1F14;
	public static final int                     DUPLICATE_PORT                                        = 0x1F15;
	public static final int                     TLSNOT_CONFIGURED                                     = 0x1F16;
	public static final int                     PFXNOT_CONFIGURED                                     = 0x1F17;
	public static final int                     EXTERNAL_ERROR                                        = 0x1F18;
	public static final int                     PORTNO_OPERATION                                      = 0x1F19;
	public static final int                     PORTPARTIAL_OPERATION                                 = 0x1F1A;
	public static final int                     WORKFLOW_NOT_CONFIGURED                               = 0x1F1B;
	public static final int                     WORKFLOW_EXECUTING                                    = 0x1F1C;
	
	/**  Managed Server Exception API Code starts ************/
	public static final int                     MANAGED_SERVER_DOWN                                   = 0xEA61;
	/**
	 * The managed server exception codes are round decimals written in hex: 0xEA61 to 0xEA67 are
	 * 60001 to 60007.
	 */
	public static final int                     DOMAIN_NOT_CONFIG_IN_MS                               = 0xEA62;
	public static final int                     WKG_NOT_CONFIG_IN_MS                                  = 0xEA63;
	public static final int                     UNREACHABLE_SERVER                                    = 0xEA64;
	public static final int                     MANAGED_SERVER_NOT_FOUND                              = 0xEA65;
	public static final int  					NO_MANAGED_SERVER_FOUND                               = 0xEA66;
	public static final int                     UNABLE_TO_ADD_DEVICE_IN_MS                            = 0xEA67;

	/********** License related code starts **********/
	public static final int                     INVALID_LICENSE                                       = 0x1F41;
	/**
	 * 0x1F41 is 8001 in decimal, so INVALID_LICENSE through DS_LICENSE_PRODUCT_CATEGORY_MISMATCH
	 * cover 8001 to 8004.
	 */
	public static final int                     LICENSE_PERMISSION                                    = 0x1F42;
	public static final int                     SS_LICENSE_PRODUCT_CATEGORY_MISMATCH                  = 0x1F43;
	public static final int                     DS_LICENSE_PRODUCT_CATEGORY_MISMATCH                  = 0x1F44;
	/**
	 * PORT_NOTACCESSIBLE and UNABLETO_FETCHFROMAS400 are declared in the license block but take
	 * 0x2329 and 0x232A, which are 9001 and 9002, not values in the 0x1F4x license run.
	 */
	public static final int                     PORT_NOTACCESSIBLE                                    = 0x2329;
	public static final int                     UNABLETO_FETCHFROMAS400                               = 0x232A;

	/** End of License related code ***/

	/******** Discovery Codes Start ********/
	public static final int                     APPLICATION_DEVICE_STATUS                             = 0x251C;
	/******** Discovery Codes End ********/

	/** Encryption related code starts ** */
	public static final int                     ENDECRYPTION_FAILED                                   = 0x3006;

	/** Encryption related code ends ** */

	/**** Agent Related Codes *****/
	public static final int                     SESSION_NOT_REGISTERED                                = 0x3007;
	/**
	 * The 0x30xx values are shared by three blocks: correlation takes 0x3000 to 0x3005, encryption
	 * takes 0x3006, and the agent codes run from 0x3007 to 0x301D without a break, so the next
	 * free value after them is 0x301E.
	 */
	public static final int                     AGENT_INSTALL_REMOTE_DISALLOWED                       = 0x3008;
	public static final int                     AGENT_INSTALL_PLATFORM_UNSUPPORTED                    = 0x3009;
 	public static final int                     AGENT_INSTALL_ALREADY_RUNNING                         = 0x300A;
	public static final int                     AGENT_ALREADY_INSTALLED                               = 0x300B;
	public static final int                     UNABLE_TO_ZIP_LOGFORMATS                              = 0x300C;
	public static final int                     INVALID_COLLECTOR                                     = 0x300D;
	public static final int                     COLLECTOR_APPROVAL_PENDING                            = 0x300E;
	public static final int                     COLLECTOR_REGISTRATION_REJECTED                       = 0x300F;
	public static final int                     OPERATION_UNSUPPORTED_LINUX                           = 0x3010;
	public static final int                     AGENT_INSTALLATION_NOT_ALLOWED_LOCAL_HOST             = 0x3011;
	public static final int                     AGENT_REMOTE_ACTION_TIME_EXCEEDED                     = 0x3012;
	public static final int                     AGENT_FORCE_RESTART_NOT_ALLOWED                       = 0x3013;
	public static final int                     LOCALHOST_CANNOT_BE_ASSOCIATED                        = 0x3014;
	public static final int                     UNABLE_TO_REMOVE_COL_ASSOCIATION                      = 0x3015;
	public static final int                     DEVICE_ASSOCIATED_WITH_AGENT                          = 0x3016;
	public static final int                     AGENT_NOT_INSTALLED                                   = 0x3017;
	public static final int                     OPERATION_CANNOT_BE_PERFORMED_DURING_UNINSTALL        = 0x3018;
 	public static final int                     AGENT_DOWN                                            = 0x3019;
	public static final int                     LINUX_DEVICE_ALREADY_CONFIGURED                       = 0x301A;
	public static final int                     WINDOWS_DEVICE_ALREADY_CONFIGURED                     = 0x301B;
	/*** Agent Related Codes *****/
	public static final int                     PARTIAL_AGENT_INSTALLATION                            = 0x301C;
	/**
	 * PARTIAL_AGENT_INSTALLATION and PARTIAL_AGENT_RESTART continue the agent run at 0x301C and
	 * 0x301D, directly after WINDOWS_DEVICE_ALREADY_CONFIGURED.
	 */
	public static final int                     PARTIAL_AGENT_RESTART                                 = 0x301D;
 	
 	/******* Correlation Engine Related Codes *******/
	public static final int                     CORR_RULE_CHAIN_BROKEN                                = 0x3001;
	public static final int                     SCHEDULE_TIME_LESSER_THAN_SERVER                      = 0x3002;
	public static final int                     THRESHOLD_COUNT_HIGHER_THAN_LIMIT                     = 0x3003;
	public static final int                     CORR_OPERATION_FAILED                                 = 0x3004;
	public static final int                     CORR_NONUNIQUE_SHARED_CONSTRAIN                       = 0x3005;
	/**
	 * SCHEDULE_NAME_ALREADY_EXISTS takes 0x3000, one below the correlation rule codes, and
	 * DUPLICATE_RULE_CONDITION after it uses 0x1F1D from the general operation block, so the
	 * correlation codes do not form one numeric range.
	 */
	public static final int                     SCHEDULE_NAME_ALREADY_EXISTS                          = 0x3000;
	public static final int                     DUPLICATE_RULE_CONDITION                              = 0x1F1D;
	
	/**** Activity Related Codes *****/
	public static final int                     INVALID_ACTIVITY                                      = 0x4001;
	/**
	 * The activity codes count up by one from 0x4001 to 0x4009, which is 16385 to 16393 in
	 * decimal.
	 */
	public static final int                     ACTIVITY_OP_FAILED                                    = 0x4002;
	public static final int                     INVALID_STATUS                                        = 0x4003;
	public static final int                     DEFAULT_ACTIVITY_EDIT                                 = 0x4004;
	public static final int                     MALFORMED_ACTIVITY                                    = 0x4005;
	public static final int                     INVALID_STATE                                         = 0x4006;
	public static final int                     CANT_RESOLVE_LOG                                      = 0x4007;
	public static final int                     EMPTY_SHARED_FIELDS                                   = 0x4008;
	public static final int                     DESCRIPTION_TOO_LONG                                  = 0x4009;
	/**** End of Activity Related Codes *****/

	/**** User Alert Related Codes *****/
	public static final int                     UNABLE_TO_PROCESS                                     = 0x5001;
	public static final int                     INCORRECT_KEYSOTRE_PASSWORD                           = 0x5002;
	/**
	 * MESSAGE_SUCCEESSFULLY_MODIFIED is 0x5003, so a caller that checks only for SUCCESS (0) will
	 * not treat it as equal to SUCCESS.
	 */
	public static final int                     MESSAGE_SUCCEESSFULLY_MODIFIED                        = 0x5003;
	/**** End of User Alert Related Codes *****/

	/**** RPC Remote Server Related Codes ****/
	public static final int                     FAILED_TO_CONNECT_REGISTRY                            = 0x2601;
	public static final int                     FAILED_TO_START_REMOTE_REGISTRY_SERVICE               = 0x2602;
	public static final int                     NETWORK_CONNECTION_FAILURE                            = 0x2603;
	public static final int                     PARTIALLY_FAILED                                      = 0x2604;
	/**
	 * TIME_OUT (0x2605) is a separate value from DISCOVERY_TIMED_OUT (0x3F13) in the IIS discovery
	 * block.
	 */
	public static final int                     TIME_OUT                                              = 0x2605;
	public static final int                     NOT_YET_DISCOVERED                                    = 0x2606;
	
	public static final int                     EVTX_FILES_NOT_FOUND                                  = 0x2607;
	/**
	 * CORR_RULE_IMPORT_ERROR is 0x520A, 21002 in decimal, which places it between
	 * CUSTOM_ACTION_IMPORT_ERROR (0x5209, 21001) and DUPLICATE_ALERT_NAME (0x520B, 21003) rather
	 * than in the 0x26xx run around it.
	 */
	public static final int                     CORR_RULE_IMPORT_ERROR                                = 0x520A;
	/**** End of RPC Remote Server Related Codes ****/

	/**** ActionProfile Import Export Related Codes ****/
	public static final int                     DUPLICATE_ALERT_NAME                                  = 0x520B;
	/**
	 * INVALID_ALERT_NAME begins a separate run at 0x4E21, 20001 in decimal, ending with
	 * INVALID_XML_FILE at 20005, while DUPLICATE_ALERT_NAME just above it is 0x520B.
	 */
	public static final int                     INVALID_ALERT_NAME                                    = 0x4E21;
	public static final int                     DUPLICATE_CORRELATION_NAME                            = 0x4E22;
	public static final int                     DUPLICATE_PROFILES                                    = 0x4E23;
	public static final int                     SKIPPED_INCIDENT_WF                                   = 0x4E24;
	public static final int                     INVALID_XML_FILE                                      = 0x4E25;
	/**** End of ActionProfile Import Export Related Codes ****/

	/**** User Alert Import Export Related Codes ****/
	public static final int                     CUSTOM_ACTION_IMPORT_ERROR                            = 0x5209;
	/**** End of User Alert Related Codes *****/

	/**** Log Import Related Codes ****/
	public static final int                     FORMAT_MISMATCH                                       = 0x2F01;
	/**
	 * The log import codes are 0x2F01 to 0x2F05. The history codes below use the same 0x2Fxx
	 * prefix at 0x2F71 and from 0x2F80 upward, so the prefix alone does not tell an import fault
	 * from a history state.
	 */
	public static final int                     PROTOCOL_NOT_FOUND                                    = 0x2F02;
	public static final int                     INVALID_DYNAMIC_PATTERN                               = 0x2F03;
	public static final int                     IMPORT_SUSPENDED                                      = 0x2F04;
	public static final int						INVALID_EVTX_FILE									  = 0x2F05;
	/** End of Log Import Related Codes ****/
	
	/**** Log Import History Related Codes ******/
	public static final long SCHEDULE_REMOVED								= 0x2FA0;
	/**
	 * From this block on, the Log Import History, IIS, Log Directory Monitor and MySQL codes are
	 * long fields. Their values still fit in an int, so the type changes only how callers can use
	 * them, not the number.
	 */
	public static final long IMPORT_DISABLE									= 0x2FA1;
	public static final long IMPORT_NOT_STARTED								= 0x2FA2;
	public static final long IMPORT_IN_PROGRESS								= 0x2FA3;
	public static final long IMPORT_SUCCESS 								= 0x2FA4;
	public static final long IMPORT_FAILED 									= 0x2FA5;
	public static final long IMPORT_PAUSED 									= 0x2FA6;
	/**
	 * IMPORT_INITIAL_PROCESSING is 0x2F71, outside the 0x2FA0 to 0x2FA8 run of the import states
	 * around it.
	 */
	public static final long IMPORT_INITIAL_PROCESSING 						= 0x2F71;
	public static final long IMPORT_CANCELLED 								= 0x2FA7;
	public static final long IMPORT_NOT_SUPPORTED 							= 0x2FA8;
	public static final long INVALID_LOCATION 								= 0x2F81;
	/**
	 * NO_PASSWORD_DEFINED_FOR_CURRENT_CONFIG is 0x2F80, one below INVALID_LOCATION declared above
	 * it, so these location codes do not follow declaration order.
	 */
	public static final long NO_PASSWORD_DEFINED_FOR_CURRENT_CONFIG 		= 0x2F80;
	public static final long IMPORT_TXT 									= 0x2F82;
	public static final long LOCATION_NOT_REACHABLE 						= 0x2F83;
	/**** End of Log Import History Related Codes ******/
	
	/**** IIS Module Fault Codes ******/
	public static final long IIS_DISCOVERY_INPROGRESS 						= 0x3F00;
	public static final long UNABLE_TO_OPEN_CONFIG_FILE 					= 0x3F01;
	/**
	 * USER_CANCELLED (0x3F02) differs from IMPORT_CANCELLED (0x2FA7) in the history block; the two
	 * values do not overlap.
	 */
	public static final long USER_CANCELLED 								= 0x3F02;
	public static final long IIS_ALREADY_DISCOVERED 						= 0x3F03;
	public static final long INVALID_CREDENTIAL 							= 0x3F04;
	public static final long UNABLE_TO_DISCOVER 							= 0x3F05;
	public static final long UNABLE_TO_QUERY_REGISTRY 						= 0x3F06;
	public static final long UNABLE_TO_LOAD_CONFIGURATION 				    = 0x3F07;
	/**
	 * EXCEPTION_WHILE_ADDING_DB is an int while the other fields in this IIS block are long; its
	 * value 0x3F08 continues the same run from 0x3F00 to 0x3F09.
	 */
	public static final int  EXCEPTION_WHILE_ADDING_DB 			    		= 0x3F08;
	public static final long UNABLE_TO_CONNECT_REGISTRY 					= 0x3F09;
	/**** End of IIS Related Codes *******/
	
	/**** IIS Discovery Fault Codes ******/
	public static final long ZERO_SITES_IN_SERVER 							= 0x3F10;
	/**
	 * The IIS discovery codes start again at 0x3F10, 16144 in decimal, so 0x3F0A to 0x3F0F lie
	 * between them and the IIS module codes.
	 */
	public static final long IIS_NOT_DISCOVERED 							= 0x3F11;
	public static final long PARTIAL_SUCCESS				 				= 0x3F12;
	public static final long DISCOVERY_TIMED_OUT							= 0x3F13;
	/**** End of IIS Discovery Codes **/
	

	/******** SQL Server Fault Codes *******/
	
	/** Credential related errors **/
	public static final int                     SQL_CREDENTIAL_ERROR                    	    = 0x01cc;
	/**
	 * The SQL Server codes are small: 0x01cc to 0x01d9 is 460 to 473 in decimal, lower than every
	 * other code here except SUCCESS, FAILED and WARNING.
	 */
	public static final int                     SQL_CANNOT_FIND_DEVICE                    	  	    = 0x01cd;
	public static final int                     SQL_CANNOT_ADD_DEVICE                    	        = 0x01ce;
	/** Trigger Related errors **/
	public static final int                     SQL_NO_PRIMARY_KEY                    	   	        = 0x01cf;
	public static final int                     SQL_NO_PRIMARYKEY_POS                    	   	    = 0x01d0;
	public static final int                     SQL_CANNOT_CREATE_TRIGGER                    	   	= 0x01d1;
	public static final int                     SQL_COLUMN_NOT_ADDED                    	   	    = 0x01d2;
	/** Database Related errors **/
	public static final int                     SQL_CANNOT_DELETE_TRIGGER                    	   	= 0x01d3;
	/** CONNECTION related errors **/
	public static final int                     SQL_CONN_VERIFY_FAILED                    	   	    = 0x01d4;
	/** Discovery related errors **/
	public static final int                     SQL_DISCOVERY_NILL                    	   	        = 0x01d5;
	public static final int                     SQL_DISCOVERY_IN_PROGRESS                    	   	= 0x01d6;
	public static final int                     SQL_DISCOVERY_COMPLETED                    	   	    = 0x01d7;
	public static final int                     SQL_DELETE_FIRST                    	   	            = 0x01d8;
	/**
	 * DELETE_APPS_FIRST has no SQL_ prefix but continues the SQL Server run at 0x01d9, right after
	 * SQL_DELETE_FIRST.
	 */
	public static final int                     DELETE_APPS_FIRST                                   = 0x01d9;
	
	/** Discovery / Reports Error Code ****/
	public static final int						FEEDS_DISCOVERY_FAILED 								= 0x2701;
	public static final int						SCHEDULE_CREATION_FAILED							= 0x2704;
	public static final int						INVALID_SCHEDULE_PARAMETERS							= 0x2705;
	public static final int						MALFORMED_DISCOVERY_URL								= 0x2708;
	public static final int						POLLING_FAILED										= 0x2709;
	/**
	 * DISCOVERY_FAILED_FAILURE and DISCOVERY_FAILED_BAD_MESSAGE take 0x2702 and 0x2703, the values
	 * passed over above between FEEDS_DISCOVERY_FAILED and SCHEDULE_CREATION_FAILED; the value,
	 * not the position in the list, shows where a new code fits.
	 */
	public static final int						DISCOVERY_FAILED_FAILURE							= 0x2702;
	public static final int						DISCOVERY_FAILED_BAD_MESSAGE						= 0x2703;
	public static final int						DISCOVERY_FAILED_UNAUTHORIZED						= 0x270A;
	public static final int						DISCOVERY_FAILED_UNSUPPORTED_MESSAGE				= 0x270B;
	/**
	 * PLUGIN_UNAVAILABLE is 0x2711; the values 0x270C to 0x2710 below it belong to the polling
	 * codes and to DISABLED further down, so three blocks share the 0x27xx space.
	 */
	public static final int						PLUGIN_UNAVAILABLE									= 0x2711;
	public static final int						REFRESH_TOKEN_UNAVAILABLE							= 0x2712;
	public static final int						FEEDS_SERVER_UNAVAILABLE							= 0x2713;
	public static final int						INVALID_RESPONSE									= 0x2714;
	public static final int						THREAT_ANALYTICS_DISABLED							= 0x2715;
	public static final int						CIDR_OVERLAP_RANGE							        = 0x2716;
	/** End of Discovery / Reports Error Code ****/
	
	/**** Log Directory Monitor Fault Codes ******/
	public static final long EMPTY_FOLDER									= 0x4F01;
	/**
	 * The Log Directory Monitor run begins with EMPTY_FOLDER at 0x4F01, 20225 in decimal, and ends
	 * at 0x4F0B with SSH_CONNECTION_FAILURE.
	 */
	public static final long INVALID_FILE									= 0x4F02;
	public static final long DEFAULT_TEMPLATE_DELETE_PARTIAL				= 0x4F03;
	public static final long DEFAULT_TEMPLATE_DELETE						= 0x4F04;
	public static final long DEFAULT_TEMPLATE_UPDATE						= 0x4F05;
	public static final long DUPLICATE_LOCATION								= 0x4F06;
	public static final long DUPLICATE_FIMDEVICE							= 0x4F07;
	public static final long INVALID_FIMDEVICE								= 0x4F08;
	public static final long DUPLICATE_INVALID_FIMDEVICE					= 0x4F09;
	public static final long DUPLICATE_TEMPLATE								= 0x4F0A;
	public static final long SSH_CONNECTION_FAILURE							= 0x4F0B;
	/*** End of Log Directory Monitor Fault Codes*****/
	
	/*** Agent Call Records Fault Codes ***/
	public static final int 					POLLING_FAILED_FAILURE								= 0x270C;
	/**
	 * These four polling codes mirror the DISCOVERY_FAILED names but have their own values, 0x270C
	 * to 0x270F, so a discovery failure and a polling failure of the same kind carry different
	 * numbers.
	 */
	public static final int 					POLLING_FAILED_BAD_MESSAGE							= 0x270D;
	public static final int 					POLLING_FAILED_UNAUTHORIZED							= 0x270E;
	public static final int 					POLLING_FAILED_UNSUPPORTED_MESSAGE					= 0x270F;
	/*** End Agent Call Record Fault Codes***/
	
	/**** Log Rotation Error Code Starts ***********/
	public static final int						DISABLED											= 0x2710; //10000 in decimal
	/**** Log Rotation Error Code Ends ***********/

	/**** LogSource Error Code Starts ***********/
	public static final int					DEVICE_CATEGORY_ALREADY_CONFIGURED						= 0x4000;
	public static final int					DEVICE_CATEGORY_UPDATE_NOT_ALLOWED						= 0x4001;
	/**** LogSource Error Code Ends ***********/
	
	/**** Report Error Code Starts ***********/
	public static final int						REPORT_DUPLICATE_NAME								= 0xFA1;
	/**
	 * REPORT_DUPLICATE_NAME through REPORT_VIEW_LIMIT are 0xFA1 to 0xFA3, or 4001 to 4003 in
	 * decimal, while REPORT_FAV_LIMIT_EXCEEDED at 0xB3B0 is 46000.
	 */
	public static final int						REPORT_FORMAT_ALTEASTONE							= 0xFA2;
	public static final int                     REPORT_VIEW_LIMIT                                   = 0xFA3;
    public static final int						REPORT_FAV_LIMIT_EXCEEDED							= 0xB3B0;
	/**** Report Error Code Ends ***********/
	
	/**** Archive Logs Code Starts ***/
	public static final int						ARCHIVE_LOCATION_VALID_EXIST					    = 0x2AF9;
	/**
	 * The archive codes are round decimals written in hex: 0x2AF9 is 11001, and later groups start
	 * at 11011 (0x2B03), 11020 (0x2B0C), 11031 (0x2B17), 11041 (0x2B21), 11051 (0x2B2B) and 11060
	 * (0x2B34).
	 */
	public static final int						ARCHIVE_LOCATION_VALID_CREATED					    = 0x2AFA;
	public static final int						ARCHIVE_LOCATION_INVALID					        = 0x2AFB;
	/**
	 * ARCHIVE_LOCATION_NO_READ_WRITE_PERMISSIONS is 0x2B19, 11033, which by value follows the port
	 * codes at 11031 and 11032 even though it is declared with the location codes at 11001 to
	 * 11003.
	 */
	public static final int						ARCHIVE_LOCATION_NO_READ_WRITE_PERMISSIONS		    = 0x2B19;
	public static final int						ARCHIVE_ZIP_CREATION_INITIATED						= 0x2B03;
	public static final int						ARCHIVE_ZIP_CREATION_INPROGRESS						= 0x2B04;
	public static final int						NOT_A_VALID_ADMIN_SERVER							= 0x2B0C;
	public static final int						CENTRALIZED_ARCHIVE_ENABLED							= 0x2B0D;
	public static final int						CENTRALIZED_ARCHIVE_DISABLED						= 0x2B0E;
	public static final int						PORT_AVAILABLE										= 0x2B17;
	public static final int						PORT_ALREADY_IN_USE									= 0x2B18;
	public static final int						ARCHIVE_LOAD_SUSPENDED_DISKSPACE					= 0x2B21;
	public static final int						ARCHIVE_LOAD_SUSPENDED_EXPIRED_LICENSE				= 0x2B22;
	public static final int						ARCHIVE_LOAD_INITIATED								= 0x2B2B;
	public static final int						ARCHIVE_UNLOAD_INITIATED							= 0x2B2C;
	public static final int						ARCHIVE_DELETE_INITIATED							= 0x2B2D;
	public static final int						VIEWLOGS_NOT_SUPPORTED_ARCHIVE						= 0x2B34;
	/**
	 * ARCHIVE_LOAD_DISABLED is 0xB798, 47000 in decimal, outside the 0x2Axx to 0x2Bxx range of the
	 * rest of this block.
	 */
	public static final int						ARCHIVE_LOAD_DISABLED								= 0xB798; 	
	/**** Archive Logs Code Ends *****/
	
	/**** Cloudtrail Error Code Starts ***********/
	public static final int						CLOUD_UNIQUE_NAME										= 0x1B59;
	/**** Cloudtrail Error Code Ends ***********/

	/**** Mysql Server Fault Codes ******/
	public static final long INVALID_LOG_FILE 								= 0x1401;
	/**
	 * INVALID_LOG_FILE (0x1401) is separate from FILE_INVALID (0x1A09) and INVALID_FILE (0x4F02);
	 * each of the three names has its own value.
	 */
	public static final long MYSQL_CONFIGURATION_SUCCESS 					= 0x1402;
	public static final long MYSQL_UPGRADE_SUCCESS 							= 0x1403;
	public static final long MYSQL_DISCOVERY_COMPLETED 						= 0x1404;	
	public static final long MYSQL_ENABLE_SUCCESS 							= 0x1405;
	public static final long MYSQL_DISABLE_SUCCESS 							= 0x1406;
	public static final long MON_INT_UPDATE_SUCCESS 						= 0x1407;
	public static final long MYSQL_DELETE_SUCCESS 							= 0x1408;
	public static final long MYSQL_DISCOVERY_CANCEL_SUCCESS 				= 0x1409;
	/**
	 * The MySQL codes count in hex from 0x1401 to 0x1409 and resume at 0x1410, so the step after
	 * MYSQL_DISCOVERY_CANCEL_SUCCESS (5129) lands on 5136, not 5130.
	 */
	public static final long MYSQL_DISCOVERY_IDLE 							= 0x1410;
	public static final long MYSQL_DISCOVERY_INPROGRESS 					= 0x1411;
	public static final long MYSQL_DISCOVERY_RESTARTED 						= 0x1412;
	public static final long DUPLICATE_MYSQL_SERVER 						= 0x1413;
	public static final long MYSQL_NO_LOG_SELECTED 							= 0x1414;
	/**** End of MYSQL related Error Codes *******/
	
	/**** AWS Account Fault Codes ******/
	public static final int						DUPLICATE_AWS_ACCOUNT									= 0x1B5A;
	/**
	 * DUPLICATE_AWS_ACCOUNT and SERVER_UNREACHABLE continue after CLOUD_UNIQUE_NAME: 0x1B59,
	 * 0x1B5A and 0x1B5B are 7001, 7002 and 7003.
	 */
	public static final int						SERVER_UNREACHABLE										= 0x1B5B;
	/**** End of AWS Account Error Codes *******/

	/**** Password Policy Configuration Response Code Starts ***********/
	public static final int						PASSWORD_POLICY_ERROR_SMALL_LENGTH									= 0x6001;
	/**
	 * The password policy codes count up by one from 0x6001 to 0x6007, which is 24577 to 24583 in
	 * decimal.
	 */
	public static final int						PASSWORD_POLICY_ERROR_LARGE_LENGTH									= 0x6002;
	public static final int						PASSWORD_POLICY_ERROR_LOGIN_NAME									= 0x6003;
	public static final int						PASSWORD_POLICY_ERROR_BEGIN_ALPHABET								= 0x6004;
	public static final int						PASSWORD_POLICY_ERROR_SPL_CHARACTER									= 0x6005;
	public static final int						PASSWORD_POLICY_ERROR_BOTH_UPPER_LOWER								= 0x6006;
	public static final int						PASSWORD_POLICY_PASSWORD_MATCHES_OLD_PASSWORD						= 0x6007;
	/**** Password Policy Configuration Response Code Ends ***********/
	
	/**** Application Notification Code Starts ***********/
	public static final int						SESSION_ID_NOT_FOUND												= 0xA029;
	/**
	 * SESSION_ID_NOT_FOUND and CANNOT_FETCH_ACTIVITY_HISTORY_DATA are 0xA029 and 0xA02A, which is
	 * 41001 and 41002 in decimal.
	 */
	public static final int						CANNOT_FETCH_ACTIVITY_HISTORY_DATA									= 0xA02A;
	/**** Application Notification Code Ends ***********/
	
	public static final int						INVALID_DEVICE														= 0x2999;
	public static final int						NO_DEVICE														    = 0x299A;
	
	
	/**
	 * LOGSOURCE_TO_BE_CONFIGURED is 0x1388, 5000 in decimal, while INVALID_PATTERN and
	 * FIELD_USED_IN_CORRELATION below are 5201 and 5202; INVALID_PATTERN is also a different value
	 * from INVALID_DYNAMIC_PATTERN (0x2F03).
	 */
	public static final int						LOGSOURCE_TO_BE_CONFIGURED							= 0x1388;
	public static final int						INVALID_PATTERN										= 0x1451;
	public static final int						FIELD_USED_IN_CORRELATION									= 0x1452;
	
	/**** Managed Server Events ***********/
	public static final int						MANAGED_SERVER_NOT_REACHABLE									= 0xDD01;
	/**
	 * The managed server event codes start at 0xDD01, 56577 in decimal, well apart from the
	 * managed server exception codes at 60001 to 60007.
	 */
	public static final int						UNKNOWN_MANAGED_SERVER											= 0xDD02;
	public static final int						INVALID_USER_CREDENTIALS										= 0xDD03;	
	/**** End of Managed Server Events ***********/
	
	/**** Log Collection Filter Profile Events ***********/
	public static final int						INVALID_LOG_COLLECTION_FILTER_NAME							 = 500;
	/**
	 * The log collection filter codes are plain decimal literals from 500 to 509; 500 is 0x1F4 in
	 * hex, so they sit just above the SQL Server range that ends at 473.
	 */
	public static final int						INVALID_LOG_COLLECTION_FILTER_CRITERIA_TYPE				 = 501;
	public static final int						DUPLICATE_LOG_COLLECTION_FILTER_PROFILE						 = 502;
	public static final int						EMPTY_LOG_COLLECTION_FILTER_CRITERIA					 	 = 503;
	public static final int						INVALID_LOG_COLLECTION_FILTER_LOG_TYPE_GROUP				 = 504;
	/**
	 * PREDEFINED_FILTER_PROFILE_CHANGE_FAILED (505) and PREDEFINED_FILTER_PROFILE_DELETE_FAILED
	 * (509) are separate codes, so a caller that handles both refusals must test each value.
	 */
	public static final int						PREDEFINED_FILTER_PROFILE_CHANGE_FAILED						 = 505;
	public static final int						INVALID_LOG_COLLECTION_FILTER_EVENTID_VALUE					 = 506;
	public static final int						INVALID_LOG_COLLECTION_FILTER_CRITERIA				 = 507;
	public static final int						EMPTY_LOG_COLLECTION_FILTER_DEVICE_LIST				 = 508;
	public static final int						PREDEFINED_FILTER_PROFILE_DELETE_FAILED				 = 509;
	/**** End of Log Collection Filter Profile Events ***********/
}
