/*
 * Database and request helpers for log sources. Two lookups query persistence: one lists the host
 * IDs on a network node that have a given log format configured, and the other resolves a format's
 * ID from the FormatDetails table. addApplicationServer drives an application-server registration
 * from request JSON. It first adds the device through LogSourceConfigHandler, then adds the
 * application format config, and reports the outcome as a response JSON carrying a status code.
 */
package com.calvodex.ela.server.logsource;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSourceUtil
{
	
	/**
	 * Returns HOST_ID for each Hosts row on nodeId that the inner join pairs with an
	 * ELAConfiguredLogFormats row of the format's ID (HOST_ID = DEVICE_ID). Hosts without that
	 * format are excluded, and no match gives an empty list, never null.
	 */
	public static List<Long> getConfiguredDeviceIDs(Long nodeId, ELALogFormats format)  throws DataAccessException
	{
		List<Long> deviceIds = new ArrayList();

		SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
		sq.addSelectColumn(Column.getColumn("Hosts", "NODE_INFO_ID"));
		sq.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
		sq.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		sq.addJoin(new Join("Hosts", "ELAConfiguredLogFormats",	new String[] { "HOST_ID" }, new String[] { "DEVICE_ID" }, Join.INNER_JOIN));

		Criteria crt = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), nodeId,	QueryConstants.EQUAL);
		crt = crt.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), format.getFormatID(), QueryConstants.EQUAL));
		sq.setCriteria(crt);

		DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
		Iterator<?> itr = dObj.getRows("Hosts");

		while (itr.hasNext())
		{
			Row row = (Row) itr.next();
			deviceIds.add((Long) row.get("HOST_ID"));
		}
		return deviceIds;
	}
	
	
	/*To get Application Format Id*/
	public static Long getAppFormatId(ELALogFormats format)  throws DataAccessException
	{
		// Only the first FormatDetails row with a matching FORMATNAME is used. The result is -1
		// when no row matches or when FORMATID does not parse as a long; a null FORMATID becomes
		// the string "null" and also yields -1.
		String formatName	= format.getFormatName();
		long formatId = -1;
		Criteria formatNameCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), formatName , QueryConstants.EQUAL);
		DataObject formatDetailsDataObject = PersistenceDBUtil.getPersistence().get("FormatDetails", formatNameCriteria);
		if (!formatDetailsDataObject.isEmpty())
		{
			Iterator formatDetailsIterator	= formatDetailsDataObject.getRows("FormatDetails");
			if(formatDetailsIterator.hasNext()) {
				Row formatDetailsRow			= (Row) formatDetailsIterator.next();
				formatId = NumberUtils.toLong(String.valueOf(formatDetailsRow.get("FORMATID")), -1L);
			}
		}
		return formatId;
	}
	
	/**
	 * APPTYPE and DEVICE_CATEGORY are required; if either is missing, getString raises
	 * JSONException, which is reported as INVALID_PARAMETERS. Every BaseStatusCode thrown inside
	 * ends up as the response status, so those failures return a response JSON instead of
	 * propagating.
	 */
	public static JSONObject addApplicationServer(JSONObject reqJsonObject)
	{
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			try {
				String formatname = reqJsonObject.getString("APPTYPE");
				JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(reqJsonObject);
				// Replaces LOGSOURCE_INFO with the device details parsed from the request. It also
				// turns off pre-DNS verification for both add calls that follow, since they share
				// this object.
				reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
				reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
				
				// The category defaults to SYSLOG; only a DEVICE_CATEGORY equal to the Unix
				// category name switches it to EXTENDED_APPL_SYSLOG.
				DeviceCategory deviceCategory = DeviceCategory.SYSLOG;
				
				if(reqJsonObject.getString("DEVICE_CATEGORY").equals(DeviceCategory.UNIX.getCategoryName())) {
					deviceCategory = DeviceCategory.EXTENDED_APPL_SYSLOG;
				}
				
				
				boolean adddevicestsatus = LogSourceConfigHandler.addNewDevice(reqJsonObject, responseBuilder, deviceCategory);
				// A failed device add does not by itself stop the flow. Only the conflict checks
				// below return early; otherwise the format config is still attempted.
				if (!adddevicestsatus) {
					if(deviceCategory == DeviceCategory.EXTENDED_APPL_WINDOWS) {
						if(responseBuilder.hasKey("ALREADY_CONFIGURED_SYSLOG")) {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
							return responseBuilder.getResponseJson();
						}
					}
					// A Unix source already configured as Windows may still take PMP, OPM,
					// SYSLOGAPP or ADAP. Any other format, such as MSSQL, returns UNABLE_TO_ADD
					// here without adding the format config.
					if(deviceCategory == DeviceCategory.EXTENDED_APPL_SYSLOG){
						if(responseBuilder.hasKey("ALREADY_CONFIGURED_WINDOWS")) {
							if (ELALogFormats.getFormat(formatname) != ELALogFormats.PMP &&
									ELALogFormats.getFormat(formatname) != ELALogFormats.OPM &&
									ELALogFormats.getFormat(formatname) != ELALogFormats.SYSLOGAPP &&
									ELALogFormats.getFormat(formatname) != ELALogFormats.ADAP) {
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
								return responseBuilder.getResponseJson();
							}
						}
					}
				}
				boolean status = LogSourceConfigHandler.addNewFormatConfig(reqJsonObject, responseBuilder, deviceCategory,
						formatname, TechnicianUtil.getDefaultAdminUserID());
				// UNKNOW_DEVICE in the response takes precedence over the boolean: it yields
				// DEVICE_NOT_FOUND even when status is true.
				if (responseBuilder.hasKey("UNKNOW_DEVICE")) {
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND));
				} else if (!status) {
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
				} else {
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
					// After a successful PMP format config, the PMP rules are enabled as well.
					if (ELALogFormats.getFormat(formatname) == ELALogFormats.PMP)
						ActivityUtil.enablePMPRules();
				}
			}
			catch(JSONException je) 
			{
				// The outer catch below catches this rethrown code and makes it the response
				// status.
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
		}
		catch(BaseStatusCode bse) 
		{
			responseBuilder.setStatus(bse);
		}
		return responseBuilder.getResponseJson();
	}
}
