/*
 * Counts monitored hosts for the dashboard: rows of Hosts joined to HostDetails, excluding hosts
 * of unknown category and hosts whose log collection is disabled. For users without full data
 * access it also limits the rows to the devices they may see. Subclasses reuse this query and
 * replace only the criteria.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryHostCountQueryHandler extends BaseQueryHandler {

    @Override
    public Query getDefaultQuery() {

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
        // The inner join drops hosts that have no HostDetails row.
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));

        return selectQuery;
    }

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {
        Criteria cr = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.UNKNOWN.getCategoryName(), QueryConstants.NOT_EQUAL);
        // An absent FULL_DATA_ACCESS counts as false, so the device restriction applies by
        // default.
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false)){
            // ALLOWED_DEVICES must be a HashSet object placed in the JSON, not a JSON array;
            // anything else fails the cast with ClassCastException.
            Set<Long> allowedDevices = (HashSet<Long>)jsonObject.get("ALLOWED_DEVICES");
            cr=cr.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]),QueryConstants.IN));
        }
        cr=cr.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(),QueryConstants.NOT_EQUAL));
        ((SelectQuery) query).setCriteria(cr);
    }

}
