/*
 * Routes log-source configuration requests to the handler that owns them. Device additions and
 * updates go to the handler the DeviceCategory supplies, while application-format additions and
 * updates go to a singleton picked by a switch on ELALogFormats. The addNewDevice overloads differ
 * mainly in how they get the acting user: an explicit UserAccessResource, one built from a user
 * ID, or one built for the default admin user. The name-based overloads wrap a single name into
 * request JSON and go through configureSingleSource, returning the resulting LogSourceInfo instead
 * of writing into a ResponseBuilder.
 */
package com.calvodex.ela.server.logsource;

import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.addon.config.VCenterConfigHandler;
import com.calvodex.ela.server.logsource.application.config.ADAPAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.MSSQLAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.MySqlAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.OPMAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.OracleAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.PMPAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.PrinterAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.SyslogAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.TerminalAppConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LSConfigActions;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.logsource.fim.config.FIMConfigHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSourceConfigHandler
{
	
	/**
	 * Results and messages are written into response; the boolean is whatever the category
	 * handler's configure returns.
	 */
	public static boolean addNewDevice(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category, UserAccessResource accessResource) throws BaseStatusCode
	{
		return category.getDeviceConfigHandler().configure(deviceINfo, response, category, accessResource);
	}

	public static boolean addNewDevice(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category, Long userID) throws BaseStatusCode
	{
		return category.getDeviceConfigHandler().configure(deviceINfo, response, category, UserAccessResource.getUserAccessResource(userID));
	}
	
	/**
	 * Without a caller identity, the request runs with the access resource of the default admin
	 * user.
	 */
	public static boolean addNewDevice(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category) throws BaseStatusCode
	{
		return category.getDeviceConfigHandler().configure(deviceINfo, response, category, UserAccessResource.getUserAccessResource(TechnicianUtil.getDefaultAdminUserID()));
	}
	
	public static LogSourceInfo addNewDevice(String name, int identity, DeviceCategory category) throws BaseStatusCode, JSONException
	{
		return addNewDevice(name, identity, category, TechnicianUtil.getDefaultAdminUserID());
	}

	/**
	 * Convenience form: passes a fixed identity of 6 and the UNKNOWN category, and runs as the
	 * default admin user through the overloads below.
	 */
	public static LogSourceInfo addNewDevice(String name) throws BaseStatusCode, JSONException
	{
		return addNewDevice(name,6,DeviceCategory.UNKNOWN);
	}
	
	public static LogSourceInfo addNewDevice(String name, int identity, DeviceCategory category, Long userID) throws BaseStatusCode, JSONException
	{
		JSONArray array = new JSONArray();
		// Builds the shape configureSingleSource reads: {DEVICE_SOURCE_ID: identity,
		// LOGSOURCE_INFO: [{NAME: name, ...domain info}]}. The array holds one element, so exactly
		// one source is configured.
		JSONObject json = new JSONObject().put("NAME", name);
		// Adds discovered domain details to the entry before it is wrapped in the array.
		DeviceUtil.fillDiscoveredDomainInfo(json);
		array.put(json);
		JSONObject deviceInfo = new JSONObject();
		deviceInfo.put("DEVICE_SOURCE_ID", identity);
		deviceInfo.put("LOGSOURCE_INFO", array);
		return addNewDevice(deviceInfo,category, userID);
	}
	
	public static LogSourceInfo addNewDevice(JSONObject deviceInfo, DeviceCategory category, Long userID) throws BaseStatusCode, JSONException
	{
		UserAccessResource access = UserAccessResource.getUserAccessResource(userID);
		return category.getDeviceConfigHandler().configureSingleSource(deviceInfo, category, access);
	}
	
	/**
	 * Updates take no user: the category handler's updateSingleSource receives only the request,
	 * the response and the category.
	 */
	public static boolean updateDevice(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category) throws BaseStatusCode
	{
		return category.getDeviceConfigHandler().updateSingleSource(deviceINfo, response, category);
	}
	
	public static boolean addNewFormatConfig(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category, String format, Long userID) throws BaseStatusCode, JSONException
	{
		// Writes the raw format string into the caller's JSON as LOG_FORMAT, so the handler and
		// anything that reuses deviceINfo afterwards see it. The same string is resolved to an
		// ELALogFormats to pick the handler.
		deviceINfo.put("LOG_FORMAT", format);
		return getFormatConfigHandler(category, ELALogFormats.getFormat(format)).configure(deviceINfo, response, category, UserAccessResource.getUserAccessResource(userID));
	}
	
	public static boolean updateFormatConfig(JSONObject deviceINfo, ResponseBuilder response, DeviceCategory category, String format) throws BaseStatusCode
	{
		return getFormatConfigHandler(category, ELALogFormats.getFormat(format)).updateSingleSource(deviceINfo, response, category);
	}

	/**
	 * Maps a log format to its application config handler; category is not consulted. Any format
	 * without one of the eleven cases falls out of the switch and ends in INVALID_PARAMETERS.
	 * Switching on a null format throws NullPointerException instead of reaching that fallback.
	 */
	public static LSConfigActions getFormatConfigHandler(DeviceCategory category, ELALogFormats format) throws BaseStatusCode
	{
		switch(format)
		{
	  		case MSSQL:
															return MSSQLAppConfigHandler.getInstance();

        	case ORACLE:
															return OracleAppConfigHandler.getInstance();
		
			case TERMINAL:
															return TerminalAppConfigHandler.getInstance();

        	case PRINTER:
															return PrinterAppConfigHandler.getInstance();
				
			case PMP:
															return PMPAppConfigHandler.getInstance();
			
			case OPM:
															return OPMAppConfigHandler.getInstance();
				
			case SYSLOGAPP:
															return SyslogAppConfigHandler.getInstance();
				
			case ADAP:
															return ADAPAppConfigHandler.getInstance();
				
			case MYSQL:
															return MySqlAppConfigHandler.getInstance();
				
			case FIM:
															return FIMConfigHandler.getInstance();
				
			case VCENTER:
															return VCenterConfigHandler.getInstance();
			
  		}
		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
	}
}
