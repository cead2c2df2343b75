package com.calvodex.ela.server.incident;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What a change of an incident's status does on the product's side: closing the incident stamps
 * its CLOSED_TIME, reopening it clears that time, and the activity recorded for the change is named.
 */
public class IncidentStatusUpdaterActions {

    private static final Logger LOGGER = Logger.getLogger(IncidentStatusUpdaterActions.class.getName());
    private static final String CLOSED = "CLOSED";

    /**
     * Does nothing when the status is unchanged (compared ignoring case). Otherwise updates the
     * incident row in the incident's data object and replaces activityName with the activity of the
     * change: INCIDENT_CLOSED, INCIDENT_REOPENED or STATUS_CHANGED.
     */
    public static void updateStatusAction(DataObject incidentDO, Row incidentRow, String newStatusUpdateActionValue, String oldStatusUpdateActionValue, StringBuilder activityName) throws DataAccessException {
        if (newStatusUpdateActionValue == null || newStatusUpdateActionValue.equalsIgnoreCase(oldStatusUpdateActionValue)) {
            return;
        }
        String activity = "STATUS_CHANGED";
        if (CLOSED.equalsIgnoreCase(newStatusUpdateActionValue)) {
            incidentRow.set("CLOSED_TIME", System.currentTimeMillis());
            activity = "INCIDENT_CLOSED";
        } else if (CLOSED.equalsIgnoreCase(oldStatusUpdateActionValue)) {
            incidentRow.set("CLOSED_TIME", null);
            activity = "INCIDENT_REOPENED";
        }
        incidentDO.updateRow(incidentRow);
        activityName.setLength(0);
        activityName.append(activity);
        LOGGER.log(Level.INFO, "Incident {0} status changed from {1} to {2}", new Object[]{incidentRow.get("INCIDENT_ID"), oldStatusUpdateActionValue, newStatusUpdateActionValue});
    }
}
