/*
 * Builds option lists for the alert filter UI as JSON arrays of entries with key, title, name,
 * selected and display. Profile options come from notification types linked to users, narrowed by
 * type and by the caller's access, localized and sorted by name. Other filters come from a parent
 * row in ADSUITableFilters and its child rows. getAlertToolData combines the severity and state
 * filters into one response object.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertFilterOptions {

    /**
     * Reads userId from the request; the inner join keeps only notification types that have a user
     * mapping.
     */
    public static JSONArray getProfileFilterOptions(JSONObject requestObj) throws JSONException, DataAccessException {

        List<JSONObject> profileValues = new ArrayList<>();
        Long userId = requestObj.getLong("userId");
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("NotificationType"));
        selectQuery.addSelectColumn(Column.getColumn("NotificationType", "NOTIFNAME"));
        selectQuery.addSelectColumn(Column.getColumn("NotificationType", "NOTIFID"));
        selectQuery.addSelectColumn(Column.getColumn("NotificationType", "ISRESOLVENEEDED"));
        selectQuery.addJoin(new Join("NotificationType", "UserToNotificationType", new String[] {"NOTIFID"}, new String[] { "NOTIFID" }, Join.INNER_JOIN));
        // Types -1001 and -1003 are always excluded, and -1004 as well unless NotificationManager
        // reports the integrated setup.
        Criteria crit = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[]{-1001, -1003}, QueryConstants.NOT_IN);
        if(!NotificationManager.isIntegratedWithIntegratedSolutions){
            crit =crit.and(new Criteria(Column.getColumn("NotificationType","TYPE"),Integer.valueOf(-1004),QueryConstants.NOT_EQUAL));
        }
        // Users without all-alerts view access see only profiles mapped to their own user id.
        if( ! (AlertUtil.hasAllAlertsViewAccess(userId))){
            crit = crit.and(new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),userId, QueryConstants.EQUAL));
        }
        selectQuery.setCriteria(crit);
             DataObject doo = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (doo != null && !doo.isEmpty()) {
                Iterator it = doo.getRows("NotificationType");
                while (it.hasNext()) {
                    Row row = (Row) it.next();
                    JSONObject tempObj = new JSONObject();
                    String key = (String) row.get("NOTIFNAME");
                    Boolean isResolveNeeded = (Boolean) row.get("ISRESOLVENEEDED");
                    String name = "";
                    // Only profiles flagged ISRESOLVENEEDED get their name looked up in the
                    // server-locale bundle; others show NOTIFNAME as is, and title always keeps
                    // the raw NOTIFNAME.
                    if (isResolveNeeded != null && isResolveNeeded) {
                        name = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(),key);
                    } else {
                        name = key;
                    }
                    tempObj.put("key", (Long) row.get("NOTIFID"));
                    tempObj.put("title", key);
                    tempObj.put("name", name);
                    tempObj.put("selected", false);
                    tempObj.put("display", true);
                    profileValues.add(tempObj);
                }
            }

        // Sorts case-insensitively by name with empty names after non-empty ones; for example
        // "beta", "" and "Alpha" sort to Alpha, beta, then the empty one.
        profileValues.sort(new Comparator<JSONObject>(){
            private static final String PROFNAME = "name";
            @Override
            public int compare (JSONObject a, JSONObject b){
                String profNameA = a.optString(PROFNAME);
                String profNameB = b.optString(PROFNAME);
                if (profNameA.isEmpty()){
                    return profNameB.isEmpty() ? 0 : Integer.MAX_VALUE;
                }else if(profNameB.isEmpty()){
                    return Integer.MIN_VALUE;
                }else return profNameA.compareToIgnoreCase(profNameB);
            }
        });
        return new JSONArray(profileValues);
    }

    /**
     * Two lookups: the row whose FILTER_NAME equals key gives TABLE_FILTER_ID, then every row with
     * that PARENT_ID becomes an option. Each option's key is the child's FILTER_NAME, title its
     * raw DISPLAY_NAME, name the localized text and display the DISPLAY column.
     */
    public static JSONArray getFilterOptionFromDB(String key) throws JSONException, DataAccessException {
        SelectQuery selectQuery= new SelectQueryImpl(Table.getTable("ADSUITableFilters"));
        selectQuery.addSelectColumn(Column.getColumn("ADSUITableFilters", "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ADSUITableFilters", "FILTER_NAME"), key, QueryConstants.EQUAL));
        // The id is converted through its string form, so parsing works whatever numeric type the
        // column returns.
        Long filterId = Long.parseLong(PersistenceDBUtil.getPersistence().get(selectQuery).getFirstRow("ADSUITableFilters").get("TABLE_FILTER_ID").toString());
        SelectQuery filterQuery = new SelectQueryImpl(Table.getTable("ADSUITableFilters"));
        filterQuery.addSelectColumn(Column.getColumn("ADSUITableFilters", "*"));
        filterQuery.setCriteria(new Criteria(Column.getColumn("ADSUITableFilters", "PARENT_ID"), filterId, QueryConstants.EQUAL));
        JSONArray resultArr = new JSONArray();
        DataObject doo = PersistenceDBUtil.getPersistence().get(filterQuery);
        Iterator it = doo.getRows("ADSUITableFilters");
        while(it.hasNext()) {
            Row row = (Row)it.next();
            JSONObject job = new JSONObject();
            job.put("key", row.get("FILTER_NAME"));
            job.put("title", row.get("DISPLAY_NAME"));
            job.put("name",ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(),row.get("DISPLAY_NAME").toString()));
            job.put("selected", false);
            job.put("display", row.get("DISPLAY"));
            resultArr.put(job);
        }
        return resultArr;
    }

    /**
     * Only the ALERTSEVERITY and STATE option lists reach the response, under SEVERITY and STATUS;
     * database and JSON errors propagate to the caller.
     */
    public static void getAlertToolData(boolean isAdmin, Long userId,ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
        JSONObject req = new JSONObject();
        req.put("userId",userId);
        req.put("isAdmin",isAdmin);
        JSONArray severityList = getFilterOptionFromDB("ALERTSEVERITY");
        JSONArray statusList = getFilterOptionFromDB("STATE");
        JSONObject response = new JSONObject();
        response.put("SEVERITY",severityList);
        response.put("STATUS",statusList);
        responseBuilder.setResponse(response);
    }
}
