/*
 * Removes incidents older than a given number of days from ADSIncidents and the data kept with
 * them. deleteOldIncident turns the day count into a cutoff time and collects the ids created
 * before it with getOldIncidentIds. It then finds the earliest creation time among those ids with
 * getEarliestIncidentCreationTime. The ids, that time and the current time go to
 * IncidentTabDataHandler.deleteIncidents, and the ids then go to
 * IncidentBasicDataUpdater.deleteIncident. Any exception along the way is logged, and the
 * remaining steps are skipped.
 */
package com.calvodex.ela.server.incident.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.incident.data.updater.IncidentBasicDataUpdater;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.incident.data.IncidentTabDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IncidentUtil
{
    private static final Logger LOGGER = Logger.getLogger(IncidentUtil.class.getName());
    /**
     * Returns the smallest CREATED_TIME among the given ids, or null when none of them match a
     * row. A database failure is turned into the ILLEGALACCESS status code, so callers see a
     * status rather than a DataAccessException.
     */
    public static Long getEarliestIncidentCreationTime(Long[] incidentIds) throws BaseStatusCode {
        Long incidentCreatedTime = null;
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSIncidents"));
        selectQuery.addSelectColumn(Column.getColumn("ADSIncidents", "INCIDENT_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ADSIncidents", "CREATED_TIME"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSIncidents", "INCIDENT_ID"), incidentIds, QueryConstants.IN));
        // Sorting ascending on CREATED_TIME makes the first row the earliest one, so getFirstValue
        // below yields the minimum without scanning every row.
        selectQuery.addSortColumn(new SortColumn(Column.getColumn("ADSIncidents", "CREATED_TIME"), true));
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            // The table is absent from the result when no row matched; the time then stays null.
            if(dataObject.containsTable("ADSIncidents")) {
                incidentCreatedTime = (Long) dataObject.getFirstValue("ADSIncidents", "CREATED_TIME");
            }
            return incidentCreatedTime;
        } catch(DataAccessException e) {
            LOGGER.log(Level.INFO,"Exception while getting incident created time : ",e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ILLEGALACCESS);
        }
    }
    
    /**
     * Collects the ids of incidents created strictly before the cutoff. It returns an empty list
     * when none qualify, and it lets database errors propagate to the caller.
     */
    public static List<Long> getOldIncidentIds(long startTimeToCheck) throws DataAccessException
    {
        List<Long> incidentIdArr = new ArrayList<Long>();
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSIncidents"));
        selectQuery.addSelectColumn(Column.getColumn("ADSIncidents", "INCIDENT_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ADSIncidents", "CREATED_TIME"));
        // LESS_THAN keeps an incident whose creation time equals the cutoff exactly.
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSIncidents", "CREATED_TIME"), startTimeToCheck, QueryConstants.LESS_THAN));
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        
        if(dataObject != null && !dataObject.isEmpty())
        {
            Iterator<?> it = dataObject.getRows("ADSIncidents");
            while(it.hasNext())
            {
                Row row = (Row)it.next();
                Long incidentId = (Long) row.get("INCIDENT_ID");
                incidentIdArr.add(incidentId);
            }

        }
        return incidentIdArr;
    }
    
    public static void deleteOldIncident(int deleteDays)
    {
        // A day count of zero or less turns deletion off entirely.
        if (deleteDays < 1)
        {
            return;
        }

        long deleteDaysInMillis = TimeUnit.DAYS.toMillis(deleteDays);
        // For example, deleteDays = 30 gives 30 × 86,400,000 = 2,592,000,000 ms, so incidents
        // created more than 30 days before now are selected.
        long startTimeToCheck = System.currentTimeMillis() - deleteDaysInMillis;

        try
        {
            List<Long> incidentIdArr = getOldIncidentIds(startTimeToCheck);
            // When no incident is old enough, this array is empty and is still handed to the calls
            // below.
            Long incidentids[] = incidentIdArr.toArray(new Long[incidentIdArr.size()]);
            Long indexCreationTime = getEarliestIncidentCreationTime(incidentids);
            // Tab data is deleted before the basic incident data, and it gets the earliest
            // creation time of the batch and the current time along with the ids.
            IncidentTabDataHandler.deleteIncidents(incidentids, indexCreationTime, System.currentTimeMillis());
            IncidentBasicDataUpdater.deleteIncident(incidentids);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.INFO,  "Error occurred while deleting incidents", e);
        }
    }
}
