/*
 * Narrows the parent's host count to hosts that are reporting successfully. It keeps hosts whose
 * log collection is not disabled, whose type is not unknown, whose HostDetails.STATUS equals 0 and
 * whose linked collector's status is in the SUCCESS group. It also applies the allowed-device
 * restriction when full data access is not granted. It reuses the inherited three-table query and
 * replaces, rather than extends, the parent's criteria.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummarySuccessHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject criteriaObject) throws JSONException {

        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.UNKNOWN.getCategoryName(), QueryConstants.NOT_EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "STATUS"), 0, QueryConstants.EQUAL));
        // Possible only because the inherited query joins ELALogCollectors; the IN list comes from
        // the SUCCESS status group.
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "STATUS"), LogCollectorStatus.getStatusArray(LogCollectorStatus.StatusGroup.SUCCESS), QueryConstants.IN));

        // Without FULL_DATA_ACCESS, ALLOWED_DEVICES must be present as a JSON array, otherwise get
        // throws JSONException or the cast fails.
        if (!criteriaObject.optBoolean("FULL_DATA_ACCESS", false)) {
            Set<Long> allowedDevices = JSONUtil.jsonArrayToSet((JSONArray) criteriaObject.get("ALLOWED_DEVICES"));
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]), QueryConstants.IN));
        }

        ((SelectQuery) query).setCriteria(criteria);
    }
}
