/*
 * Adapts incident detail handling for the incident framework: it decides whether a request
 * involves notes, rewrites epoch-millisecond time fields in detail and table-row JSON as display
 * date strings, lists users who hold incident actions, resolves user names and hands status
 * updates to IncidentStatusUpdaterActions. The methods share no state beyond the logger, so the
 * framework may call them in any order. The user listing maps each kind of failure to its own
 * status code, while the date rewriting only logs JSON errors.
 */
package com.calvodex.ela.server.incident;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.incident.adapter.IncidentDetailsAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.alerts.AlertEditAndUpdateHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ELA Incident Details Adapter
 */
public class ELAIncidentDetailsAdapter implements IncidentDetailsAdapter {
    private static final Logger LOGGER = Logger.getLogger(ELAIncidentDetailsAdapter.class.getName());
    /**
     * Returns true when INCIDENT_TAB_DATA has a NOTES key; only otherwise does it scan TAB_NAME
     * for an entry equal to NOTES after trimming, so ["EVIDENCE", " NOTES "] gives true and
     * missing keys give false.
     */
    @Override
    public boolean isNotesAvailable(JSONObject requestJson) {
        boolean isNotesAvailable = false;
        JSONObject incidentTabData = requestJson.optJSONObject("INCIDENT_TAB_DATA");
        JSONArray tabNames = requestJson.optJSONArray("TAB_NAME");

        if(incidentTabData != null && incidentTabData.has("NOTES")) {
            isNotesAvailable = true;
        }
        else if(tabNames != null) {
            for(int i=0; i< tabNames.length(); i++) {
                String operation = tabNames.optString(i);
                if(operation.trim().equals("NOTES")) {
                    isNotesAvailable = true;
                    break;
                }
            }
        }
        return isNotesAvailable;
    }

    @Override
    public void customizeData(JSONObject incidentDetails, Long userId, JSONObject request, ADSResourceBundle resourceBundle, TimeZone timeZone) {
       // A missing or non-positive time reads as -1 and is left untouched, so a zero timestamp is
       // never rendered.
       Long closedTime = incidentDetails.optLong("CLOSED_TIME",-1);
       // Both conversions share one try, so a JSONException while writing CLOSED_TIME also skips
       // CREATED_TIME.
       try {
           if(closedTime >0){
               // The millisecond long is replaced under the same key by a String in the display
               // date format.
               incidentDetails.put("CLOSED_TIME", DateFormatUtil.convertTimeStampToDate(closedTime,DateFormatUtil.getDisplayDateformat()));
           }
           Long createdTime = incidentDetails.optLong("CREATED_TIME", -1);
           if(createdTime >0){
               incidentDetails.put("CREATED_TIME",DateFormatUtil.convertTimeStampToDate(createdTime,DateFormatUtil.getDisplayDateformat()));
           }
       }catch (JSONException jsonEx){
           LOGGER.log(Level.SEVERE, "Exception while customizing data : ", jsonEx);
       }
    }

    /**
     * Returns null when the list is not for rule creators and the caller lacks VIEW_ALL_INCIDENTS;
     * otherwise it returns the users who hold the chosen actions.
     */
    @Override
    public JSONArray getUsersList(final Long userId, final boolean isCreatedByUsersList) throws BaseStatusCode{
        try {
            JSONArray usersArray = null;
            if (isCreatedByUsersList || UserAccessResource.getUserAccessResource(userId).isValidAction("VIEW_ALL_INCIDENTS")) {
                String[] actionNames = null;
                // Creator lists take users with MANAGE_INCIDENT_RULES, while other lists take
                // users with either view action.
                if (isCreatedByUsersList) {
                    actionNames = new String[]{"MANAGE_INCIDENT_RULES"};
                } else {
                    actionNames = new String[]{"VIEW_ALL_INCIDENTS", "VIEW_MY_INCIDENTS"};
                }
                Criteria viewAccessCriteria = new Criteria(Column.getColumn("ADSActions", "ACTION_NAME"), actionNames, QueryConstants.IN);
                usersArray = AlertEditAndUpdateHandler.getUsersJSON("SERVER_VALUE", "CLIENT_VALUE", viewAccessCriteria);
            }
            return usersArray;
        }catch (JSONException e){
            // Each failure kind maps to its own status: JSON errors to UNDEFINED, access lookup
            // failures to ACCESS_DENIED and data access errors to ILLEGALACCESS.
            LOGGER.log(Level.INFO, "Exception while getting user list : ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
        }catch (com.calvodex.ela.server.common.response.BaseStatusCode e){
            LOGGER.log(Level.INFO, "Exception while getting user access resource in fetching user list : ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        catch (DataAccessException e){
            LOGGER.log(Level.INFO, "Exception while getting user list : ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ILLEGALACCESS);
        }
    }

    /**
     * Unboxes userId, so a null id throws NullPointerException before any lookup.
     */
    @Override
    public String getUserName(Long userId) throws BaseStatusCode {
        String userName = TechnicianUtil.getUserName(userId.longValue());
        return userName;
    }

    /**
     * Passes the new and old status action values straight to IncidentStatusUpdaterActions.
     */
    @Override
    public void updateStatusAction(DataObject incidentDO, Row incidentRow, String newStatusUpdateActionValue, String oldStatusUpdateActionValue, StringBuilder activityName) throws DataAccessException {
        IncidentStatusUpdaterActions.updateStatusAction(incidentDO, incidentRow, newStatusUpdateActionValue, oldStatusUpdateActionValue, activityName);
    }

    /**
     * Does the same rewrite as customizeData, but for table rows, whose keys carry the
     * ADSIncidents_ prefix. Each column has its own try, so one failing put does not stop the
     * other.
     */
    @Override
    public void customizeTableData(JSONObject tableRow, ADSResourceBundle adsResourceBundle, TimeZone timeZone) throws BaseStatusCode {
        String timeColumn = "ADSIncidents_CREATED_TIME";
        String dueDateColumn = "ADSIncidents_DUE_DATE";

        Long timeInMillis = tableRow.optLong(timeColumn, -1);
        Long dueDate = tableRow.optLong(dueDateColumn, -1);

        if(timeInMillis > 0) {
            try {
                tableRow.put(timeColumn, DateFormatUtil.convertTimeStampToDate(timeInMillis, DateFormatUtil.getDisplayDateformat()));
            } catch (JSONException e) {
                LOGGER.log(Level.INFO, "Exception while adding date in json : ",e);
            }
        }
        if(dueDate > 0) {
            try {
                tableRow.put(dueDateColumn, DateFormatUtil.convertTimeStampToDate(dueDate, DateFormatUtil.getDisplayDateformat()));
            } catch (JSONException e) {
                LOGGER.log(Level.INFO, "Exception while adding date in json : ",e);
            }
        }
    }
}
