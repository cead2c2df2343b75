/*
 * Narrows the host count to hosts whose STATUS is 0, on top of the parent's rules: log collection
 * not disabled, category not unknown, and allowed devices only when full data access is not
 * granted. The query itself comes unchanged from SummaryHostCountQueryHandler.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SummarySuccessHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {
        Criteria cr = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(),QueryConstants.NOT_EQUAL);
        cr=cr.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.UNKNOWN.getCategoryName(), QueryConstants.NOT_EQUAL));
        cr = cr.and(new Criteria(Column.getColumn("HostDetails", "STATUS"), 0, QueryConstants.EQUAL));
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false)){
            // As in the parent, the allowed devices must be a HashSet placed in the request, and
            // this filter is skipped when FULL_DATA_ACCESS is true.
            Set<Long> allowedDevices = (HashSet<Long>)jsonObject.get("ALLOWED_DEVICES");
            cr=cr.and(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]),QueryConstants.IN));
        }
        ((SelectQuery) query).setCriteria(cr);
    }

}
