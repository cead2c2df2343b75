/*
 * Counts syslog hosts that are reporting successfully. It keeps hosts whose log collection is not
 * disabled, whose HostDetails.STATUS equals 0 and whose collector status is in the SUCCESS group.
 * It also applies the allowed-device list without full data access, and DeviceUtil's syslog
 * criteria. Like its siblings it keeps the inherited join and replaces the parent's criteria
 * wholesale.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummarySyslogSuccessHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject criteriaObject) throws JSONException {
        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "STATUS"), 0, QueryConstants.EQUAL));
        // Relies on the inherited join to ELALogCollectors for this column.
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "STATUS"), LogCollectorStatus.getStatusArray(LogCollectorStatus.StatusGroup.SUCCESS), QueryConstants.IN));


        // Missing FULL_DATA_ACCESS means restricted; ALLOWED_DEVICES must then be a JSON array, or
        // a JSONException or cast failure follows.
        if (!criteriaObject.optBoolean("FULL_DATA_ACCESS", false)) {
            Set<Long> allowedDevices = JSONUtil.jsonArrayToSet((JSONArray) criteriaObject.get("ALLOWED_DEVICES"));
            criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]), QueryConstants.IN));
        }

        // Added last; since every term is ANDed, placement does not change which hosts match.
        criteria = criteria.and(DeviceUtil.getSyslogCriteria());
        ((SelectQuery) query).setCriteria(criteria);
    }
}
