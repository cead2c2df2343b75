/*
 * Helpers for log sources that read through the persistence query API or drive
 * LogSourceConfigHandler. getConfiguredDeviceIDs and getAppFormatId each run one lookup and turn
 * the rows into plain values. addApplicationServer handles an application-server request in two
 * steps. First it registers the host as a device, then it adds the application format to that
 * device. It reports the outcome as a status inside the returned response JSON instead of
 * throwing.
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

public class LogSourceUtil {

    /**
     * Collects HOST_IDs of hosts on one node that have the given format configured. The inner join
     * on HOST_ID = DEVICE_ID drops hosts without a matching ELAConfiguredLogFormats row, and the
     * method returns an empty list when nothing matches.
     */
    public static List<Long> getConfiguredDeviceIDs(Long nodeId, ELALogFormats format) throws DataAccessException
    {
        List<Long> deviceIds = new ArrayList<>();
        SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
        sq.addSelectColumn(Column.getColumn("Hosts", "NODE_INFO_ID"));
        sq.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
        sq.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
        sq.addJoin(new Join("Hosts", "ELAConfiguredLogFormats", new String[]{"HOST_ID"}, new String[]{"DEVICE_ID"}, Join.INNER_JOIN));
        Criteria crt  = new Criteria(Column.getColumn("Hosts","NODE_INFO_ID"),nodeId,QueryConstants.EQUAL);
        crt = crt.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats","FORMAT_ID"),format.getFormatID(),QueryConstants.EQUAL));
        sq.setCriteria(crt);

        DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
        Iterator<?> itr = dObj.getRows("Hosts");
        while (itr.hasNext()){
            Row row = (Row) itr.next();
            deviceIds.add((Long) row.get("HOST_ID"));
        }
        return deviceIds;
    }


    public static Long getAppFormatId(final ELALogFormats format )throws DataAccessException {
        final String formatName = format.getFormatName();
        // Stays -1 when no FormatDetails row carries the format's name, or when FORMATID cannot be
        // parsed as a long.
        long formatId = -1L;
        final Criteria formatNameCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), formatName, QueryConstants.EQUAL);
        final DataObject formatDetailsDataObject = PersistenceDBUtil.getPersistence().get("FormatDetails", formatNameCriteria);
        if (!formatDetailsDataObject.isEmpty()) {
            final Iterator formatDetailsIterator = formatDetailsDataObject.getRows("FormatDetails");
            // If several rows share the name, only the first one returned is used.
            if (formatDetailsIterator.hasNext()) {
                final Row formatDetailsRow = (Row) formatDetailsIterator.next();
                // A null FORMATID becomes the string "null", which toLong maps to the -1 fallback.
                formatId = NumberUtils.toLong(String.valueOf(formatDetailsRow.get("FORMATID")),-1L);
            }
        }
        return formatId;
    }

    /**
     * Turns JSON errors into INVALID_PARAMETERS and records any BaseStatusCode as the response
     * status, so callers always get a response JSON back rather than an exception.
     */
    public static JSONObject addApplicationServer(JSONObject reqJsonObject)
    {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try
        {
            try
            {
                String formatname = null;
                // APPTYPE carries the format name, and it is null when absent; that null is later
                // passed to ELALogFormats.getFormat.
                formatname = reqJsonObject.optString("APPTYPE", null);
                final JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(reqJsonObject);
                reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
                // Both keys are written into the request before the device add, so the device
                // handler sees them.
                reqJsonObject.put("PRE_DNS_VERIFICATION",false);
                // Defaults to SYSLOG. A DEVICE_CATEGORY equal to the UNIX category name switches
                // to EXTENDED_APPL_SYSLOG, and a missing or other value keeps SYSLOG.
                DeviceCategory deviceCategory = DeviceCategory.SYSLOG;

                if(DeviceCategory.UNIX.getCategoryName().equals(reqJsonObject.optString("DEVICE_CATEGORY",null)))
                    deviceCategory = DeviceCategory.EXTENDED_APPL_SYSLOG;

                boolean adddevicestsatus = LogSourceConfigHandler.addNewDevice(reqJsonObject, responseBuilder,deviceCategory);

                // A failed device add stops here only when the host is reported as already
                // configured for the other category. For the UNIX case, PMP, OPM, SYSLOGAPP and
                // ADAP are let through. Every other failed add still falls through to the format
                // step.
                if(!adddevicestsatus && deviceCategory == DeviceCategory.EXTENDED_APPL_WINDOWS && responseBuilder.hasKey("ALREADY_CONFIGURED_SYSLOG"))
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));

                else if(!adddevicestsatus && deviceCategory == DeviceCategory.EXTENDED_APPL_SYSLOG && responseBuilder.hasKey("ALREADY_CONFIGURED_WINDOWS") && !(ELALogFormats.getFormat(formatname)==ELALogFormats.PMP || ELALogFormats.getFormat(formatname)==ELALogFormats.OPM  || ELALogFormats.getFormat(formatname)==ELALogFormats.SYSLOGAPP || ELALogFormats.getFormat(formatname)==ELALogFormats.ADAP ))
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));

                else {
                    // Runs as the default admin user, and this call also writes LOG_FORMAT into
                    // reqJsonObject.
                    boolean status = LogSourceConfigHandler.addNewFormatConfig(reqJsonObject, responseBuilder,deviceCategory,formatname,TechnicianUtil.getDefaultAdminUserID());

                    // An UNKNOW_DEVICE key set by the handler takes precedence over the returned
                    // flag, giving DEVICE_NOT_FOUND even when status is true.
                    if(responseBuilder.hasKey("UNKNOW_DEVICE"))
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND));

                    else if (!status)
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                    else {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                        // PMP triggers the activity post only after a successful add.
                        if(ELALogFormats.getFormat(formatname)==ELALogFormats.PMP)
                                ActivityUtil.postPMPApplicationAddCall();
                    }
                }
            } catch(JSONException je){
                // JSON errors are rethrown as a status code so the outer catch records them like
                // any other failure.
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }

        }catch(BaseStatusCode bse){
            responseBuilder.setStatus(bse);
        }

        // The response JSON is returned whatever the outcome, carrying the status set on any of
        // the paths above.
        return responseBuilder.getResponseJson();
    }
}
