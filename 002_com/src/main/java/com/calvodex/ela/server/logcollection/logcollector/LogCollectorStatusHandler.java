/*
 * Writes collector state into the ELALogCollectors table, always selecting the row whose
 * COLLECTOR_ID equals the given id. The overloads funnel into two update shapes. One writes a
 * single STATUS column. The other writes a column-to-value map built from a status plus an
 * optional error code and install type. Status enums are stored through getStatus().
 * updateLCStatus takes a bare collector id, or a numeric status string, instead of a details
 * object.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogCollectorStatusHandler {

    /**
     * Updates one collector at a time; the first DataAccessException stops the loop and
     * propagates, so later entries in the list are not attempted.
     */
    public static void updateCollectorStatus(List<LogCollectorDetails> collectorDetails, LogCollectorStatus status) throws DataAccessException {
        for (LogCollectorDetails lcdetails : collectorDetails) {
            updateCollectorStatus(lcdetails,status);
        }

    }

    public static void updateCollectorStatus(LogCollectorDetails lcdetails, LogCollectorStatus status) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), lcdetails.getCollector_id(), QueryConstants.EQUAL);
        DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors", "STATUS", status.getStatus(), criteria);
    }

    public static void updateCollectorStatus(LogCollectorDetails lcdetails,LogCollectorStatus status,Long errorcode) throws DataAccessException {
        Map<String,Object> details = new HashMap<>();
        details.put("STATUS",status.getStatus());
        // Null optional values are left out of the map, so only STATUS and the supplied columns
        // appear in the update.
        if(errorcode != null)
            details.put("ERROR_CODE",errorcode);
        updateCollectorStatus(lcdetails,details);

    }

    public static void updateCollectorStatus(LogCollectorDetails lcdetails,LogCollectorStatus status, Long errorcode, Integer installType) throws DataAccessException {
        Map<String,Object> details = new HashMap<>();
        details.put("STATUS",status.getStatus());
        if(errorcode != null)
            details.put("ERROR_CODE",errorcode);
        if(installType != null)
            details.put("INSTALL_TYPE",installType);
        updateCollectorStatus(lcdetails,details);

    }

    public static void updateCollectorStatus(LogCollectorDetails lcdetails,Map<String,Object> details) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), lcdetails.getCollector_id(), QueryConstants.EQUAL);
        DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors", details, criteria);
    }


    public static void updateLCStatus(Long colID, String statusStr) throws DataAccessException {
        // The string must hold an integer status code; otherwise Integer.parseInt throws
        // NumberFormatException before any database access.
        LogCollectorStatus status = LogCollectorStatus.getLogCollectorStatus(Integer.parseInt(statusStr));
        updateLCStatus(colID,status);
    }

    public static void updateLCStatus(Long colID, LogCollectorStatus status) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colID, QueryConstants.EQUAL);
        DataBaseReqestProcessor.executeUpdateQuery("ELALogCollectors","STATUS",status.getStatus(),criteria);
    }
}
