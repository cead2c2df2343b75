/*
 * Builds the host-count query: Hosts inner-joined to HostDetails on HOST_ID and to
 * ELALogCollectors on SLID = COLLECTOR_ID. The criteria keep hosts whose type is not unknown and
 * whose log collection is not disabled. Without full data access, they also keep only hosts whose
 * HOST_ID is among the allowed devices. The other Summary handlers inherit this join and override
 * only the criteria.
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
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryHostCountQueryHandler extends BaseQueryHandler {

    @Override
    public Query getDefaultQuery() {

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
        // Inner join, so a host lacking a HostDetails row is not counted.
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        // Hosts whose SLID matches no COLLECTOR_ID are dropped too; subclasses filter on
        // ELALogCollectors.STATUS through this join.
        selectQuery.addJoin(new Join("HostDetails", "ELALogCollectors", new String[]{"SLID"}, new String[]{"COLLECTOR_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));

        return selectQuery;
    }

    @Override
    public void appendAllCriteria(Query query, JSONObject criteriaObject) throws JSONException {
        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.UNKNOWN.getCategoryName(), QueryConstants.NOT_EQUAL);

        // An absent flag counts as false, so callers must then supply ALLOWED_DEVICES; org.json's
        // get throws JSONException when it is missing.
        if (!criteriaObject.optBoolean("FULL_DATA_ACCESS", false)) {
            Set<Long> allowedDevices = JSONUtil.jsonArrayToSet((JSONArray) criteriaObject.get("ALLOWED_DEVICES"));
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]), QueryConstants.IN));
        }

        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL));

        ((SelectQuery) query).setCriteria(criteria);
    }
}
