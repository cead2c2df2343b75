/*
 * Writes collector status changes to ELALogCollectors, matching the row by COLLECTOR_ID. Every
 * write path then calls AgentDownNotifier's sendPushNotification. Overloads take a details object
 * or a raw ID, a status enum or a numeric string, and an optional error code and install type. The
 * map-based overloads gather STATUS and any non-null extras into one update. A DataAccessException
 * propagates, and when it does the notification is not sent.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.notification.AgentDownNotifier;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogCollectorStatusHandler {

	public static void updateCollectorStatus(List<LogCollectorDetails> collectorDetails, LogCollectorStatus status) throws DataAccessException
	{
		// Each collector gets its own update and its own notification; an exception stops the loop
		// and leaves the earlier collectors already updated.
		for(LogCollectorDetails lcdetails : collectorDetails)
			updateCollectorStatus(lcdetails, status);
	}
	
	public static void updateCollectorStatus(LogCollectorDetails lcdetails, LogCollectorStatus status) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), lcdetails.getCollector_id(), QueryConstants.EQUAL);
		DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors", "STATUS", status.getStatus(), criteria);
		AgentDownNotifier.getInstance().sendPushNotification();
	}

	public static void updateCollectorStatus(LogCollectorDetails lcdetails, LogCollectorStatus status, Long errorcode) throws DataAccessException {
		Map<String, Object> details = new HashMap<>();
		details.put("STATUS", status.getStatus());
		// A null error code leaves the ERROR_CODE column untouched rather than clearing it.
		if(errorcode!=null)
			details.put("ERROR_CODE",errorcode);
		updateCollectorStatus(lcdetails, details);
	}

	public static void updateCollectorStatus(LogCollectorDetails lcdetails, LogCollectorStatus status, Long errorcode, Integer installType) throws DataAccessException {
		Map<String, Object> details = new HashMap<>();
		details.put("STATUS", status.getStatus());
		if(errorcode!=null)
			details.put("ERROR_CODE",errorcode);
		// Likewise, a null installType leaves INSTALL_TYPE as it is.
		if(installType!=null)
			details.put("INSTALL_TYPE",installType);
		updateCollectorStatus(lcdetails, details);
	}
	
	public static void updateCollectorStatus(LogCollectorDetails lcdetails, Map<String, Object> details)throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), lcdetails.getCollector_id(), QueryConstants.EQUAL);
		DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors", details, criteria);
		AgentDownNotifier.getInstance().sendPushNotification();
	}
	
	public static void updateLCStatus(Long colID,String statusStr) throws DataAccessException {
		// statusStr must be integer text such as "3"; anything else makes parseInt throw
		// NumberFormatException before any write happens.
		LogCollectorStatus status = LogCollectorStatus.getLogCollectorStatus(Integer.parseInt(statusStr));
		updateLCStatus(colID,status);
	}
	/**
	 * Same single-column update as the details-based overload, but keyed by a raw collector ID.
	 */
	public static void updateLCStatus(Long colID,LogCollectorStatus status) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colID, QueryConstants.EQUAL);
		DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors", "STATUS", status.getStatus(), criteria);
		AgentDownNotifier.getInstance().sendPushNotification();
	}

}
