/*
 * Constant strings for SNMP trap handling: the label used as both source and log type, the key
 * names for trap record fields, the seven generic trap types written as name plus numeric code,
 * and the OIDs of six standard traps.
 */
package com.calvodex.ela.server.snmp.util;

public class SNMPConstants {

	/**
	 * The source and the trap log type share the same text.
	 */
	public static final String SNMPTRAP_SOURCE = "SNMP Trap";
	public static final String SNMPTRAP_LOGTYPE = "SNMP Trap";
	/**
	 * Unlike the two trap labels above, this log type is "SysLog".
	 */
	public static final String SERIALIZE_LOGTYPE = "SysLog";

	/**
	 * Each field key's value is identical to its constant name, so a key can be written literally
	 * or through the constant.
	 */
	public static final String TIME				=	"TIME";
	public static final String HOSTID			=	"HOSTID";
	public static final String HOSTNAME			=	"HOSTNAME";
	public static final String HOSTTYPE			=	"HOSTTYPE";
	public static final String MESSAGE  		=	"MESSAGE";
	public static final String SEVERITY			=	"SEVERITY";
	public static final String TRAPTYPE			=	"TRAPTYPE";
	public static final String SPECIFICTYPE 	=	"SPECIFICTYPE";
	public static final String SNMPVERSION		=	"SNMPVERSION";
	public static final String ERROR 			=	"ERROR";
	public static final String SNMPTIMESTAMP	=	"SNMPTIMESTAMP";
	public static final String APPID			=	"APPID";
	public static final String FORMATID 		=	"FORMATID";
	public static final String TRAPNAME			=	"TRAPNAME";
	public static final String SOURCE			=	"SOURCE";

	/**
	 * Each label pairs a generic trap name with its numeric code in parentheses, running from 0 to
	 * 6.
	 */
	public static final String COLD_START                   =   "coldStart(0)";
	public static final String WARM_START                   =   "warmStart(1)";
	public static final String LINK_DOWN                    =   "linkDown(2)";
	public static final String LINK_UP                      =   "linkUp(3)";
	public static final String AUTHENTICATION_FAILURE       =   "authenticationFailure(4)";
	public static final String EGP_NEIGHBOR_LOSS            =   "egpNeighborLoss(5)";
	public static final String ENTERPRISE_SPECIFIC          =   "enterpriseSpecific(6)";

	/**
	 * Each OID shares the prefix .1.3.6.1.6.3.1.1.5, and its last arc is one higher than the
	 * generic code, so coldStart(0) maps to .5.1; enterpriseSpecific(6) has no OID here.
	 */
	public static final String COLD_START_OID               =   ".1.3.6.1.6.3.1.1.5.1";
	public static final String WARM_START_OID               =   ".1.3.6.1.6.3.1.1.5.2";
	public static final String LINK_DOWN_OID                =   ".1.3.6.1.6.3.1.1.5.3";
	public static final String LINK_UP_OID                  =   ".1.3.6.1.6.3.1.1.5.4";
	public static final String AUTHENTICATION_FAILURE_OID   =   ".1.3.6.1.6.3.1.1.5.5";
	public static final String EGP_NEIGHBOR_LOSS_OID        =   ".1.3.6.1.6.3.1.1.5.6";
}
