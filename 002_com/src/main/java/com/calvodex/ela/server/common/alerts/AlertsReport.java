/*
 * Builds JSON for the alerts screens from relational tables (profiles in NotificationType joined
 * to UserToNotificationType, users in AaaLogin and its role tables) and from alert documents in
 * Elasticsearch reached through Node.getClient(). getProfiles builds the left navigation tree and
 * calls getAlertProfiles for the profile groups, while getAlertProfile returns a flat id/value
 * profile list. getUsers picks between getUsersJSON, backed by getNonGuestUsersDO, and
 * getCurrentUserJSON. getAlert and updateAlert address each alert by an index###docId string.
 * getGraph restores archived alert indices before passing a time window to AlertsReportHandler.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Contains method to get Report data and graph data
 */
public class AlertsReport {

    public static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static void getReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws Exception {
        String reportType = reqJsonObject.getString("REPORT_TYPE");
    }
    
    public static void getGraph(HttpServletRequest request, Long userId, boolean isAdmin, boolean isAdminServer, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws Exception {

        // The profile defaults to PROFILE_ALL (-1), so a request without PROFILEID asks for graph
        // data across all profiles.
        Long profile = AlertsConstants.PROFILE_ALL;
        if (reqJsonObject.has("PROFILEID")) {
            profile = reqJsonObject.getLong("PROFILEID");
        }
        // startTime and endTime are required; getLong throws JSONException if either is missing,
        // before any index is touched.
        Long startDate = reqJsonObject.getLong("startTime");
        Long endDate = reqJsonObject.getLong("endTime");
        // Indices prefixed alerts_ within the window are restored from archive before the handler
        // is configured. The window is passed divided by 1000, so 1700000000000 becomes
        // 1700000000, while the handler receives the undivided values.
        ArchiveManager.unArchiveIndices(Node.getClient(), startDate/1000, endDate/1000, true, "alerts_");
        AlertsReportHandler alertH = new AlertsReportHandler();
        alertH.setProfile(profile);
        alertH.setUserId(userId);
        alertH.setIsAdmin(isAdmin);
        alertH.setStartDate(startDate);
        alertH.setEndDate(endDate);
        // The visual-access flag is looked up for the user here rather than taken from the caller.
        alertH.setVisualAccess(AlertUtil.hasVisualAccess(userId));
        Locale locale = (Locale) request.getSession().getAttribute("USER_LOCALE");
        alertH.getAlertGraphData(responseBuilder);
    }
    
    public static void getProfiles(Long userId, boolean isAdmin, boolean hasVisualAccess,boolean isAdminServer, boolean isTechnician, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
        JSONObject result = new JSONObject();
        JSONArray fullgroup = new JSONArray();
        JSONObject tempJSON = null;
        ProductBundle i18n = ProductBundle.getInstance();
        // A caller that is not a technician gets a tree with one My Alerts entry, which is also
        // the selected id, and the method returns before any profile query runs.
        if (!isTechnician) {
            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", false);
            tempJSON.put("routeName", "alerts.alert");
            tempJSON.put("modelId", AlertsConstants.PROFILE_MYALERT);
            tempJSON.put("name", i18n.getString("alert.default.myalerts"));
            fullgroup.put(tempJSON);
            result.put("LEFTTREEDATA", fullgroup);
            result.put("SELECTEDID", AlertsConstants.PROFILE_MYALERT);
            responseBuilder.setResponse(result);
            return;
        }
        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("routeName", "alerts.alert");
        tempJSON.put("modelId", AlertsConstants.PROFILE_ALL);
        tempJSON.put("name", i18n.getString("alert.default.allalerts"));
        fullgroup.put(tempJSON);
        // My, Assigned and Unassigned entries are added only outside an admin server. For example,
        // an admin technician on an admin server sees All Alerts, Threat and Critical before the
        // first separator.
        if (!isAdminServer) {

            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", false);
            tempJSON.put("routeName", "alerts.alert");
            tempJSON.put("modelId", AlertsConstants.PROFILE_MYALERT);
            tempJSON.put("name", i18n.getString("alert.default.myalerts"));
            fullgroup.put(tempJSON);

            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", false);
            tempJSON.put("routeName", "alerts.alert");
            tempJSON.put("modelId", AlertsConstants.PROFILE_ASSIGNED);
            tempJSON.put("name", i18n.getString("alert.default.allassigned"));
            fullgroup.put(tempJSON);

            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", false);
            tempJSON.put("routeName", "alerts.alert");
            tempJSON.put("modelId", AlertsConstants.PROFILE_UNSSIGNED);
            tempJSON.put("name", i18n.getString("alert.default.allunassigned"));
            fullgroup.put(tempJSON);

        }
        if (isAdmin) {
            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", false);
            tempJSON.put("routeName", "alerts.alert");
            tempJSON.put("modelId", AlertsConstants.PROFILE_THREAT);
            tempJSON.put("name", i18n.getString("alert.default.threat"));
            fullgroup.put(tempJSON);
        }

        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("routeName", "alerts.alert");
        tempJSON.put("modelId", AlertsConstants.PROFILE_CRITICAL);
        tempJSON.put("name", i18n.getString("alert.default.critical"));
        fullgroup.put(tempJSON);
        
        

        // An entry holding only hasDropdown=false and breaker=true, with no route or model id,
        // marks a boundary between groups. It is added three times below.
        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("breaker", true);
        fullgroup.put(tempJSON);
        
        // Both profile lists come from one query, so the tree's profile groups follow the same
        // user and type filters as getAlertProfiles.
        JSONObject alertJSON = getAlertProfiles(userId, isAdmin, hasVisualAccess, isAdminServer);

        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", true);
        tempJSON.put("needScroll", false);
        tempJSON.put("name", i18n.getString("alert.group.alertprofiles"));
        tempJSON.put("list", alertJSON.getJSONArray("alertList"));
        fullgroup.put(tempJSON);

        // The correlation group is added only when at least one correlation profile passed the
        // query. The ordinary profile group is added even when its list is empty.
        if (alertJSON.getJSONArray("correlationAlertList").length() != 0) {
            tempJSON = new JSONObject();
            tempJSON.put("hasDropdown", true);
            tempJSON.put("needScroll", false);
            tempJSON.put("name", i18n.getString("alert.group.correlationalertprofiles"));
            tempJSON.put("list", alertJSON.getJSONArray("correlationAlertList"));
            fullgroup.put(tempJSON);
        }
        
        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("breaker", true);
        fullgroup.put(tempJSON);

        JSONArray confList = new JSONArray();
        JSONObject confJSON = null;
        confJSON = new JSONObject();
        confJSON.put("hasDropdown", false);
        confJSON.put("routeName", "alerts.managealert");
        confJSON.put("modelId", "managealert");
        confJSON.put("name", i18n.getString("alert.config.managealert"));
        confJSON.put("status", true);
        confList.put(confJSON);

        // Ticket and assignment-rule entries require an admin outside an admin server, while the
        // manage-alert entry is always present.
        if (isAdmin && !isAdminServer) {
            confJSON = new JSONObject();
            confJSON.put("hasDropdown", false);
            confJSON.put("routeName", "alerts.ticket");
            confJSON.put("modelId", "ticket");
            confJSON.put("name", i18n.getString("alert.config.ticket"));
            confJSON.put("status", true);
            confList.put(confJSON);

            confJSON = new JSONObject();
            confJSON.put("hasDropdown", false);
            confJSON.put("routeName", "alerts.assign");
            confJSON.put("modelId", "assign");
            confJSON.put("name", i18n.getString("alert.config.assignrules"));
            confJSON.put("status", true);
            confList.put(confJSON);
        }

        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", true);
        tempJSON.put("needScroll", false);
        tempJSON.put("name", i18n.getString("alert.group.configurations"));
        tempJSON.put("imageClass", "ui-inline-icon icn-alert-configuration");
        tempJSON.put("list", confList);
        fullgroup.put(tempJSON);
        
        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("breaker", true);
        fullgroup.put(tempJSON);


        tempJSON = new JSONObject();
        tempJSON.put("hasDropdown", false);
        tempJSON.put("routeName", "alerts.manageworkflow");
        tempJSON.put("modelId", "manageworkflow");
        tempJSON.put("name", i18n.getString("alert.default.manageworkflow"));
        fullgroup.put(tempJSON);
        result.put("LEFTTREEDATA", fullgroup);
        // For technicians, the selected entry is All Alerts, whatever entries were added above.
        result.put("SELECTEDID", AlertsConstants.PROFILE_ALL);
        responseBuilder.setResponse(result);
    }

    /**
     * Method to get AlertProfile Returns JSONObject holding the alert and correlation alert profile lists
     */
    public static JSONObject getAlertProfiles(Long userId, boolean isAdmin, boolean hasVisualAccess ,boolean isAdminServer) throws DataAccessException, JSONException {

        JSONArray alertList = new JSONArray();
        JSONArray correlationAlertList = new JSONArray();
        JSONObject tempJSON = null;
        Table ntTable = Table.getTable("NotificationType");
        Table unctTable = Table.getTable("UserToNotificationType");
        SelectQueryImpl query = new SelectQueryImpl(ntTable);
        Column first = Column.getColumn("NotificationType", "NOTIFNAME");
        Column second = Column.getColumn("NotificationType", "NOTIFID");
        Column third = Column.getColumn("NotificationType", "ISRESOLVENEEDED");
        Column fourth = Column.getColumn("NotificationType", "TYPE");
        Column fifth = Column.getColumn("NotificationType", "STATUS");
        query.addSelectColumn(first);
        query.addSelectColumn(second);
        query.addSelectColumn(third);
        query.addSelectColumn(fourth);
        query.addSelectColumn(fifth);
        String[] ntId = {"NOTIFID"};
        // With an inner join, only profiles that have at least one UserToNotificationType row are
        // returned, even for admins.
        query.addJoin(new Join(ntTable, unctTable, ntId, ntId, Join.INNER_JOIN));
        // excludes profile types -1001 and -1003 and the omitted profiles
        Criteria crit = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[] {
                    -1001L, -1003L }, QueryConstants.NOT_IN);
        crit = crit.and(new Criteria(Column.getColumn("NotificationType", "NOTIFID"), CorrelationUtil.getOmitedAlertProfiles(), QueryConstants.NOT_IN));
        // Profiles of TYPE -1004 are hidden unless NotificationManager reports the integration
        // flag as set.
        if (!NotificationManager.isIntegratedWithIntegratedSolutions) {
            crit = crit.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), Integer.valueOf(-1004), QueryConstants.NOT_EQUAL));
        }
        // Users who are neither admins nor have visual access see only profiles mapped to their
        // own USER_ID. The others see every mapped profile.
        if (!(isAdmin || hasVisualAccess)) {
            crit = crit.and(new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL));
        }
        query.setCriteria(crit);
        DataObject doo = DataAccess.get(query);
        if (null != doo && !doo.isEmpty()) {
            Iterator it = doo.getRows("NotificationType");
            while (it.hasNext()) {
                tempJSON = new JSONObject();
                Row r = (Row)it.next();
                tempJSON.put("hasDropdown", false);
                tempJSON.put("routeName", "alerts.alert");
                tempJSON.put("modelId", (Long)r.get("NOTIFID"));
                Integer status = (Integer)r.get("STATUS");
                // A STATUS of 0 gives status false, and any other value gives true.
                tempJSON.put("status", !(status.equals(new Integer(0))));
                String notifName = (String)r.get("NOTIFNAME");
                Boolean isResolveNeeded = (Boolean) r.get("ISRESOLVENEEDED");
                // When ISRESOLVENEEDED is true, NOTIFNAME is used as a bundle key and resolved in
                // the server locale rather than shown as stored.
                if (isResolveNeeded != null && isResolveNeeded.booleanValue()) {
                    notifName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), notifName);
                }
                tempJSON.put("name", notifName);
                // TYPE is unboxed and compared numerically, so each row goes to exactly one of the
                // two lists.
                if ((Long)r.get("TYPE") != AlertsConstants.CORRELATION_TYPE) {
                    alertList.put(tempJSON);
                } else {
                    correlationAlertList.put(tempJSON);
                }
            }
        }

        JSONObject alertJSON = new JSONObject();
        alertJSON.put("alertList", alertList);
        alertJSON.put("correlationAlertList", correlationAlertList);
        return alertJSON;
    }
    
    public static void updateAlert(Long userId, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, IOException, DataAccessException {
        JSONArray alertIdList = reqJsonObject.getJSONArray("ALERTID");
        // Without USER_ID the alert is assigned to -1. The AaaLogin lookup then finds no row and
        // the stored name stays "-".
        Long assignTo = -1L;
        if ( reqJsonObject.has("USER_ID") ) {
            assignTo = reqJsonObject.getLong("USER_ID");
           
        }
        // The "-" default is the same marker that getAlert treats as meaning no comment.
        String comment="-";
        if ( reqJsonObject.has("COMMENT") ) {
            comment = reqJsonObject.getString("COMMENT");
        }
        int status=AlertsConstants.OPEN;
        if ( reqJsonObject.has("STATUS") ) {
            status = reqJsonObject.getInt("STATUS");
        }
        
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("AaaLogin"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), assignTo, QueryConstants.EQUAL);
        query.setCriteria(criteria);
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        String name="-";
        // If several AaaLogin rows match, the NAME of the last row read wins.
        Iterator it = doo.getRows("AaaLogin");
        while (it.hasNext()) {
            Row tempRow = (Row) it.next();
            name = tempRow.get("NAME").toString();

        }
        
        
        // One partial document is built once and applied to every selected alert. Each gets the
        // same assignee, notes and state, and fields not listed keep their stored values.
        XContentBuilder builder =  XContentFactory.jsonBuilder()
                .startObject()
                    .field("ASSIGNED_TO_NAME", name)
                    .field("ASSIGNED_TO", assignTo)
                    .field("NOTES", comment)
                    .field("STATE", status)
                .endObject();
        
        // each alert id has the form index###docId
        for ( int i=0 ; i<alertIdList.length() ; i++) {
            String id = alertIdList.getString(i);
            // For example, "alerts_a###x1" gives index alerts_a and document x1. An id without ###
            // makes the [1] access throw ArrayIndexOutOfBoundsException.
            String index = id.split("###")[0];
            String docId = id.split("###")[1];
            
            // Each update waits on get() before the next one starts. If an update fails partway
            // through, the earlier alerts stay updated.
            Node.getClient().prepareUpdate(index, "logs", docId).setDoc(builder).get();
               
        }
    }
    
    
    public static void getUsers( boolean isAdmin,  Long userId,boolean isAdminServer, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
        JSONArray result=null;
        // Admins get every Administrator or Operator login, and everyone else gets only their own
        // entry. Both shapes use value for the name and id for USER_ID.
        if(  isAdmin ) { 
            result = getUsersJSON();
        } else {
                  result = getCurrentUserJSON(userId);
        }
        responseBuilder.setResponse(result);
    }
    /**
     * Returns an empty array when no AaaLogin row matches the id.
     */
    public static JSONArray getCurrentUserJSON(Long userId) throws DataAccessException, JSONException{
        Criteria crit = new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL);
        DataObject doo = DataAccess.get("AaaLogin", crit);
        JSONArray result = new JSONArray();

        if (null != doo && !doo.isEmpty()) {
            Iterator it = doo.getRows("AaaLogin");
            Row r = null;
            JSONObject json = null;
            while (it.hasNext()) {
                r = (Row) it.next();
                json = new JSONObject();
                json.put("value", (String) r.get("NAME"));
                json.put("id", (Long) r.get("USER_ID"));
                result.put(json);
            }
        }
        return result;
    }
    public static JSONArray getUsersJSON() throws DataAccessException, JSONException {
        DataObject doo = getNonGuestUsersDO();
        JSONArray result = new JSONArray();

        if (null != doo && !doo.isEmpty()) {
            Iterator it = doo.getRows("AaaLogin");
            Row r = null;
            JSONObject json = null;
            while (it.hasNext()) {
                r = (Row) it.next();
                json = new JSONObject();
                json.put("value", (String) r.get("NAME"));
                json.put("id", (Long) r.get("USER_ID"));
                result.put(json);
            }
        }
        return result;
    }
    
    /**
     * Walks AaaLogin, then AaaAccount, AaaAuthorizedRole and AaaRole through inner joins, so a
     * login without an account or role is left out.
     */
    private static DataObject getNonGuestUsersDO(){
        try{
            SelectQueryImpl selectqueryimpl = new SelectQueryImpl(Table.getTable("AaaLogin"));
            selectqueryimpl.addSelectColumn(Column.getColumn("AaaLogin", "*"));
            selectqueryimpl.addSelectColumn(Column.getColumn("AaaAccount","*"));
            selectqueryimpl.addSelectColumn(Column.getColumn("AaaAuthorizedRole","*"));
            selectqueryimpl.addSelectColumn(Column.getColumn("AaaRole","*"));
            String[] rolIDcol = {"ROLE_ID"};
            String[] loginIDCol = {"LOGIN_ID"};
            String[] accIDCol = {"ACCOUNT_ID"};
            Join loginJoin = new Join("AaaLogin", "AaaAccount", loginIDCol, loginIDCol, Join.INNER_JOIN);
            Join authJoin = new Join("AaaAccount", "AaaAuthorizedRole", accIDCol, accIDCol, Join.INNER_JOIN);
            Join accJoin = new Join("AaaAuthorizedRole", "AaaRole", rolIDcol, rolIDcol, Join.INNER_JOIN);
            selectqueryimpl.addJoin(loginJoin);
            selectqueryimpl.addJoin(authJoin);
            selectqueryimpl.addJoin(accJoin);
            // Only logins holding a role named Administrator or Operator are kept, sorted by login
            // name in ascending order.
            Criteria c1 = new Criteria(Column.getColumn("AaaRole", "NAME"), "Administrator", QueryConstants.EQUAL);
            c1 = c1.or(new Criteria(Column.getColumn("AaaRole", "NAME"), "Operator", QueryConstants.EQUAL));
            selectqueryimpl.setCriteria(c1);
            selectqueryimpl.addSortColumn(new SortColumn(Column.getColumn("AaaLogin", "NAME"), true));
            DataObject dobject = PersistenceDBUtil.getPersistence().get(selectqueryimpl);
            return dobject;
        }catch(DataAccessException e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    public static void getAlert(Long userId, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException {
        
        Client client = Node.getClient();
        JSONArray alertIdList = reqJsonObject.getJSONArray("ALERTID");
        JSONObject json = new JSONObject();
        // Only a single selected alert is read from its document. Zero or several ids fall to the
        // else branch, which returns the caller's id and OPEN.
        if( alertIdList.length()==1 ) {
            String alertId = alertIdList.getString(0);
            String index = alertId.split("###")[0];
            String docId = alertId.split("###")[1];
            GetResponse response = client.prepareGet(index, "logs", docId).get();
            String user = response.getSource().get("ASSIGNED_TO").toString();
            
            // An ASSIGNED_TO of "0" is reported as -1, the same value updateAlert stores when no
            // user is given, so both read as unassigned.
            if ( user.equals("0") ) {
                json.put("USERID", -1L);
            } else {
                json.put("USERID", Long.parseLong(user));
            }
            String notes = response.getSource().get("NOTES").toString();
            // Notes equal to "-" are left out, so COMMENT is present only for real text.
            if( !notes.equals("-") ) {
                json.put("COMMENT", notes);
            }
            // STATE is parsed from the stored value's string form and must be an integer.
            json.put("STATUS", Integer.parseInt(response.getSource().get("STATE").toString()));
        } else {
            json.put("USERID", userId);
            json.put("STATUS", AlertsConstants.OPEN);
        }
        responseBuilder.setResponse(json);
    }
    
    /**
     * Unlike getAlertProfiles, there is no user filter here, and types -1003 and -1004 and omitted
     * profiles are not excluded. Each entry uses the id/value shape that the user lists also use.
     */
    public static void getAlertProfile( ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

        JSONArray alertList = new JSONArray();
        JSONObject tempJSON = null;
        Table ntTable = Table.getTable("NotificationType");
        Table unctTable = Table.getTable("UserToNotificationType");
        SelectQueryImpl query = new SelectQueryImpl(ntTable);
        Column first = Column.getColumn("NotificationType", "NOTIFNAME");
        Column second = Column.getColumn("NotificationType", "NOTIFID"); 
        Column third = Column.getColumn("NotificationType", "ISRESOLVENEEDED");

        query.addSelectColumn(first);
        query.addSelectColumn(second);
        query.addSelectColumn(third);
     
        String[] ntId = { "NOTIFID" };
        // The inner join still limits the result to profiles mapped to at least one user.
        query.addJoin(new Join(ntTable, unctTable, ntId, ntId, Join.INNER_JOIN));

        // non-correlation profiles (except type -1001), or enabled correlation profiles
        Criteria crit1 = new Criteria(Column.getColumn("NotificationType", "TYPE"), Long.valueOf(-1001L), QueryConstants.NOT_EQUAL);
        crit1 = crit1.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), Long.valueOf(AlertsConstants.CORRELATION_TYPE), QueryConstants.NOT_EQUAL));
        
        Criteria crit2 = new Criteria(Column.getColumn("NotificationType", "TYPE"), Long.valueOf(AlertsConstants.CORRELATION_TYPE), QueryConstants.EQUAL);
        crit2 = crit2.and(new Criteria(Column.getColumn("NotificationType", "STATUS"), Integer.valueOf(1), QueryConstants.EQUAL));
        
        // The result is (TYPE not -1001 and not correlation) or (correlation and STATUS 1). A
        // disabled ordinary profile stays in the list, while a disabled correlation profile is
        // dropped.
        crit1 = crit1.or(crit2);
        
        query.setCriteria(crit1);

        DataObject doo = DataAccess.get(query);
        if (null != doo && !doo.isEmpty()) {
            Iterator it = doo.getRows("NotificationType");
            while (it.hasNext()) {
                tempJSON = new JSONObject();
                Row r = (Row) it.next();
                tempJSON.put("id", (Long) r.get("NOTIFID"));
                String notifName = (String) r.get("NOTIFNAME");
                Boolean isResolveNeeded = (Boolean) r.get("ISRESOLVENEEDED");
                // Names flagged ISRESOLVENEEDED are resolved as bundle keys in the server locale,
                // as in getAlertProfiles.
                if (isResolveNeeded != null && isResolveNeeded.booleanValue()) {
                    notifName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), notifName);
                }
                tempJSON.put("value", notifName);
                alertList.put(tempJSON);
            }
        }
        responseBuilder.setResponse(alertList);
    }

}
