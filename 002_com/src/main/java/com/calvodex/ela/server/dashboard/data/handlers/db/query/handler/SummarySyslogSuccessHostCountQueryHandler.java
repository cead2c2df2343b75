/*
 * Counts syslog hosts with STATUS 0 whose log collection is not disabled, using the parent's host
 * query. The device restriction is added only without full data access, and the parent's
 * unknown-category filter is not applied.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SummarySyslogSuccessHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {
        Criteria cr = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(),QueryConstants.NOT_EQUAL);
        cr = cr.and(new Criteria(Column.getColumn("HostDetails", "STATUS"), 0, QueryConstants.EQUAL));
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false)){
            Set<Long> allowedDevices = (HashSet<Long>)jsonObject.get("ALLOWED_DEVICES");
            cr=cr.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]),QueryConstants.IN));
        }
        // The syslog condition from DeviceUtil is added last, so it applies in both access cases.
        cr=cr.and(DeviceUtil.getSyslogCriteria());
        ((SelectQuery) query).setCriteria(cr);
    }
}
