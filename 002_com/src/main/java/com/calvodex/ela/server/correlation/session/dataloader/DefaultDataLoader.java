/*
 * Reads ActivityHistory rows by history ID and turns them into JSON status replies. Both public
 * methods build their query through getActivityStatusDO, which selects every column of the rows
 * whose HISTORY_ID is in the given array. Any failure is logged and rethrown as a BaseStatusCode,
 * with a different code for each method. A single shared instance is reached through get().
 */
package com.calvodex.ela.server.correlation.session.dataloader;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.session.constants.ActivityStatus;
import com.calvodex.ela.server.correlation.session.util.ActivityDataTransformUtil;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DefaultDataLoader extends DataLoaderImpl {

    private static final Logger LOGGER = Logger.getLogger(DefaultDataLoader.class.getName());

    /**
     * Created eagerly at class load; subclasses such as the session loader keep their own
     * instances.
     */
    private static final DefaultDataLoader INSTANCE = new DefaultDataLoader();

    public static DefaultDataLoader get() {
        return INSTANCE;
    }

    @Override
    public Map<Long,JSONObject> getCurrentActivityStatus(List<Long> histIDArray,TimePack timePack) throws BaseStatusCode {
        Map<Long,JSONObject> response = new HashMap<>();
        try {
            DataObject dataObject = getActivityStatusDO(histIDArray.toArray(new Long[histIDArray.size()]));
            Iterator historyIterator = dataObject.getRows("ActivityHistory");
            while (historyIterator.hasNext()) {
                Row activityHistory = (Row) historyIterator.next();
                Long historyID = (Long) activityHistory.get("HISTORY_ID");
                JSONObject data = new JSONObject();
                // Only the raw STATUS value is returned here, unlike getDynamicStatusInfo which
                // converts it to a status object.
                data.put("STATUS",activityHistory.get("STATUS"));
                response.put(historyID,data);
            }
            return response;
        }catch (Exception exp){
            LOGGER.log(Level.FINE,"Error occurred during activity status fetch {0}",exp.getMessage());
            // Every failure, including database errors, becomes code 16385, and the cause is
            // logged only at FINE.
            throw BaseStatusCode.getBaseStatusCode(16385);
        }
    }

    @Override
    public JSONObject getDynamicStatusInfo(Long historyID, TimePack timePack) throws BaseStatusCode {
        JSONObject response = new JSONObject();
        try{
            DataObject dataObject = getActivityStatusDO(new Long[]{historyID});
            Row activityHistory = dataObject.getFirstRow("ActivityHistory");
            ActivityStatus status = ActivityStatus.getStatus((Long)activityHistory.get("STATUS"));
            response.put("STATUS", ActivityDataTransformUtil.prepareStatusObject(status));
            // An INITIATED activity gets only STATUS; any other status adds END_TIME, shown in the
            // caller's time zone, and a START_TIME to END_TIME duration, but only when END_TIME is
            // set.
            if(status != ActivityStatus.INITIATED){
                Long endTime = (Long) activityHistory.get("END_TIME");
                if(endTime != null){
                    response.put("END_TIME", DateFormatUtil.getDisplayDateString(new Date(endTime), timePack.getTimeZone()));
                    response.put("DURATION",ActivityUtil.getDefaultDurationString((Long) activityHistory.get("START_TIME"),endTime));
                }
            }
            return response;
        }catch (Exception exp){
            LOGGER.log(Level.WARNING,"Error occurred during status info fetch for history id {0} exception = {1}",new Object[]{historyID,exp.getMessage()});
            // Any exception in lookup, status mapping or formatting is reported as
            // INVALID_PARAMETERS.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    private DataObject getActivityStatusDO(Long[] histIDs) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ActivityHistory"));
        // IN criteria lets one query serve both a single ID and a list of IDs.
        selectQuery.setCriteria(new Criteria(Column.getColumn("ActivityHistory","HISTORY_ID"),histIDs, QueryConstants.IN));
        selectQuery.addSelectColumn(Column.getColumn("ActivityHistory","*"));
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }
}
