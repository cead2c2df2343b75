/*
 * Connects incident tab operations to IncidentTabDataHandler: saving activity entries, deleting
 * incidents, attaching evidence when a rule creates an incident, and building unsaved evidence for
 * display. Rule-created incidents may carry threshold alert ids. These are saved as evidence first
 * and then removed from the log data before the log data itself is saved.
 */
package com.calvodex.ela.server.incident;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ads.fw.common.incident.adapter.IncidentTabAdapter;
import com.calvodex.ads.fw.common.incident.data.formatter.IncidentTabParticipantDataFormatter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.incident.data.IncidentTabDataHandler;
import com.calvodex.ela.server.incident.util.IncidentUtil;

import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ELA Incident Tab Adapter
 */
public class ELAIncidentTabAdapter implements IncidentTabAdapter {
    private static final Logger LOGGER = Logger.getLogger(ELAIncidentTabAdapter.class.getName());

    /**
     * A JSONException from the handler is logged and reported as DUPLICATE_ENTRY.
     */
    @Override
    public JSONObject saveActivityData(Long incidentId, Long incidentCreationTime, String activityName, Long userId, String oldValue, String newValue) throws BaseStatusCode {
        try {
            return IncidentTabDataHandler.saveActivity(userId, incidentId, activityName, incidentCreationTime, oldValue, newValue);
        }catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "Exception while saving activity data : ",e);
            throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY);
        }
    }
    /**
     * Finds the earliest creation time among the ids first, then passes it with the ids to the
     * handler.
     */
    @Override
    public void deleteIncidents(Long incidentIds[]) throws BaseStatusCode {
        Long incidentCreationTime = IncidentUtil.getEarliestIncidentCreationTime(incidentIds);
        IncidentTabDataHandler.deleteIncidents(incidentIds, incidentCreationTime);
    }

    /**
     * The matched object must be a JSONObject, or the cast throws ClassCastException. JSON and
     * status errors are logged and swallowed, so the caller gets no signal when evidence is not
     * saved.
     */
    @Override
    public <T> void createIncidentFromRule(final Long incidentId, final Long ruleCreatedByUserId, long incidentCreationTime, final T objectToBeMatchedWithCriteria, Locale locale) {
        JSONObject logData=(JSONObject) objectToBeMatchedWithCriteria;

        Boolean isThresholdIncident = logData.optBoolean("IS_THRESHOLD_INCIDENT",false);

        try {
            if(isThresholdIncident) {
                // A threshold incident without THRESHOLD_ALERTS throws JSONException here, which
                // also skips the direct save below.
                JSONArray idArr = (JSONArray) logData.get("THRESHOLD_ALERTS");
                JSONObject requestObj = new JSONObject();
                requestObj.put("ID_LIST",idArr);
                IncidentTabDataHandler.saveEvidence(ruleCreatedByUserId,incidentId,incidentCreationTime,null, locale,requestObj,null,true);
                // The marker keys are removed so they are not passed on with the log data saved
                // next.
                logData.remove("IS_THRESHOLD_INCIDENT");
                logData.remove("THRESHOLD_ALERTS");
            }
            IncidentTabDataHandler.saveEvidenceDirectly(ruleCreatedByUserId, incidentId, incidentCreationTime, locale, logData);
        } catch (JSONException |BaseStatusCode e) {
            LOGGER.log(Level.SEVERE,"Exception while creating incident from rule : ", e);
        }
    }

    /**
     * On a JSONException the partly built response, possibly empty, is returned instead of an
     * error. The formatter then works on the EVIDENCE entry inside responseJson.
     */
    @Override
    public JSONObject getUnsavedIncidentTabData(final Long userId, JSONObject requestJson, TimeZone timeZone, Locale locale) throws DataAccessException, BaseStatusCode {
        JSONObject responseJson = new JSONObject();
        try {
            JSONArray getUnsavedEvidenceData = IncidentTabDataHandler.getUnsavedEvidenceData(requestJson);
            responseJson.put("EVIDENCE", getUnsavedEvidenceData);
            IncidentTabParticipantDataFormatter.getInstance().formatParticipantData(userId, locale, "EVIDENCE", responseJson);
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE,"Exception while getting unsaved data : ", e);
        }

        return responseJson;
    }
}
