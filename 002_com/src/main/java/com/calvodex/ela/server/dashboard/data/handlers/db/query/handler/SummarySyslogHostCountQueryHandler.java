/*
 * Counts syslog hosts: the parent's host query filtered to syslog devices whose log collection is
 * not disabled, and to allowed devices when the user lacks full data access. Unlike the parent,
 * hosts of unknown category are not excluded.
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

public class SummarySyslogHostCountQueryHandler extends SummaryHostCountQueryHandler {

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {
        Criteria cr = null;
        if(!jsonObject.optBoolean("FULL_DATA_ACCESS",false)){
            Set<Long> allowedDevices = (HashSet<Long>)jsonObject.get("ALLOWED_DEVICES");
            cr=new Criteria(Column.getColumn("HostDetails", "HOST_ID"), allowedDevices.toArray(new Long[0]),QueryConstants.IN);
        }
        // cr is null here only under full data access, so the status filter then starts the chain
        // instead of being added to the device filter.
        cr = (cr == null) ? new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(),QueryConstants.NOT_EQUAL) : cr.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(),QueryConstants.NOT_EQUAL));
        cr=cr.and(DeviceUtil.getSyslogCriteria());
        ((SelectQuery) query).setCriteria(cr);
    }

}
