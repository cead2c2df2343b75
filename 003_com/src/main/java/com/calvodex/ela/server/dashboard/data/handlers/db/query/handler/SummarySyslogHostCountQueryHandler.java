/*
 * Counts syslog hosts using the inherited join. It keeps hosts whose log collection is not
 * disabled and that match the criteria DeviceUtil.getSyslogCriteria returns. It also applies the
 * allowed-device list when full data access is absent.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummarySyslogHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject criteriaObject) throws JSONException {
        // Starts null because the device restriction is optional; the status condition below
        // either starts the chain or is ANDed onto it.
        Criteria criteria = null;
        if (!criteriaObject.optBoolean("FULL_DATA_ACCESS", false)) {
            Set<Long> allowedDevices = JSONUtil.jsonArrayToSet((JSONArray) criteriaObject.get("ALLOWED_DEVICES"));
            criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]), QueryConstants.IN);
        }

        // Example: with FULL_DATA_ACCESS true, criteria is null here, so the final filter is just
        // status not disabled AND the syslog criteria.
        criteria = criteria == null ? new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL) : criteria.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.NOT_EQUAL));
        criteria = criteria.and(DeviceUtil.getSyslogCriteria());

        ((SelectQuery) query).setCriteria(criteria);
    }
}
