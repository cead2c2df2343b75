/*
 * Serves incident management tool settings: it reads the configured tool with its server name and
 * connection status, lists the notification profiles that can be forwarded, and reads or replaces
 * the mapping from a tool's configuration to those profiles. getProductIDForTool resolves a tool
 * name to a CONFIG_ID through the joins built by getSelectQuery, and the read and save of profile
 * mappings are both keyed on that ID. The public handlers return 0 on success or a nonzero status
 * such as 7426 or 7428, and they place their JSON result in the given ResponseBuilder.
 */
package com.calvodex.ela.server.common.alerts.incident;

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
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.IncidentToolConstants;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It implements the methods to get incident management tool configuration details, saved profiles and to save profile details
 */
public class IncidentDataProvider {

    /**
     * This method is to get the configuration details from the table - ADSIncidentToolConfiguration
     * @param responseBuilder : builder to send response
     * @return : status of the operation
     */
    public static int getConfiguration(ResponseBuilder responseBuilder) {

        JSONObject returnObject = new JSONObject();
        DataObject obj = null;
        SelectQuery query = getSelectQuery();
        // Clears the criteria so every tool that has a configuration is fetched, not just one
        // named tool.
        query.setCriteria(null);
        Iterator<?> itr = null;
        try {
            obj = PersistenceDBUtil.getPersistence().get(query);
            // Returns 7428 when the joined query finds nothing, or when either the tool table or
            // the configuration table is missing from the result.
            if (obj == null || obj.isEmpty() || (!obj.containsTable("ADSIncidentManagementCenter")) || (!obj.containsTable("ADSIncidentToolConfiguration"))) {
                return 7428;
            }
            try {
                // Only the first configuration row is read, and the tool name and label are taken
                // from the first row of the tool table.
                itr = obj.getRows("ADSIncidentToolConfiguration");
                Row toolRow = obj.getFirstRow("ADSIncidentManagementCenter");
                if (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    String serverName = (String) r.get("SERVER_NAME");
                    // Keeps the text before the first dot when the name contains a later "com".
                    // For example, "abc.def.com" becomes "abc" and "abc.com" also becomes "abc".
                    // Because find is used, "abc.def.com.xy" also becomes "abc". A name with no
                    // "com" is left unchanged.
                    String regex = "(.*?)\\..*?\\.?com";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(serverName);
                    if (matcher.find()) {
                        serverName = matcher.group(1);
                    }
                    returnObject.put("INCIDENT_SELECTED", (String) toolRow.get("TOOL_NAME"));
                    returnObject.put("SELECTED_SERVER", serverName);
                    // The status text comes from the product bundle, using the "SuccCount" key
                    // when the stored flag is true and "ConnectionFailure" otherwise.
                    if ((Boolean) r.get("CONNECTION_STATUS")) {
                        returnObject.put("SERVER_STATUS", ProductBundle.getInstance().getString("SuccCount"));
                    } else {
                        returnObject.put("SERVER_STATUS", ProductBundle.getInstance().getString("ConnectionFailure"));
                    }
                    returnObject.put("SELECTED_LABEL", (String) toolRow.get("TOOL_DISPLAY_KEY"));
                }
                // If the configuration table has no row, an empty object is sent and 0 is still
                // returned.
                responseBuilder.setResponse(returnObject);
                return 0;

            } catch (Exception e) {
                e.printStackTrace();
                return 7426;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 7426;
        }

    }

    /**
     * This method is to get the saved profile details of selected incident management tool
     * @param reqJsonObject : request from UI
     * @param responseBuilder : builder to send response
     * @return : status of the operation
     */
    public static int getProfileDetails(final JSONObject reqJsonObject, ResponseBuilder responseBuilder) {

        try {
            JSONObject response = new JSONObject();
            // The tool name comes from INCIDENT_TOOL and is null when that key is absent.
            String selectedTool = reqJsonObject.optString("INCIDENT_TOOL", null);
            Long toolID = getProductIDForTool(selectedTool);
            JSONArray resultArray = getAllProfiles();
            JSONArray selectedArray = new JSONArray();
            try {
                // Reads every mapping row stored under the tool's configuration ID.
                DataObject doo = PersistenceDBUtil.getPersistence().get("IncidentToProfileMapping", new Criteria(Column.getColumn("IncidentToProfileMapping", "CONFIG_ID"), toolID.longValue(), QueryConstants.EQUAL));
                Iterator<?> it = doo.getRows("IncidentToProfileMapping");
                Row r = null;
                while (it.hasNext()) {
                    r = (Row) it.next();
                    // When a row has NOTIFY_ALL set, the flag is added and the loop stops; IDs
                    // added before that row stay in the selected list.
                    if ((Boolean) r.get("NOTIFY_ALL")) {
                        response.put("NOTIFY_ALL", true);
                        break;
                    }
                    selectedArray.put((Long) r.get("NOTIF_ID"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            response.put("PROFILE_LIST", resultArray);
            response.put("SELECTED_PROFILE_LIST", selectedArray);
            responseBuilder.setResponse(response);
            return 0;

        } catch (Exception e) {
            e.printStackTrace();
            return 7426;
        }
    }

    /**
     * This method is to get all the available profiles
     * @return : Json Array of all the available profiles
     */
    public static JSONArray getAllProfiles() {

        DataObject obj = null;
        JSONArray resultArray = new JSONArray();
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationType"));
            query.addSelectColumn(Column.getColumn("NotificationType", "*"));
            // The inner join keeps only notification types that are linked to a user.
            query.addJoin(new Join(Table.getTable("NotificationType"), Table.getTable("UserToNotificationType"), new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.INNER_JOIN));
            // Leaves out types -1001, -1002 and -1003. Type -1004 is also left out unless the
            // integrated-solutions flag is set.
            Criteria crit1 = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1001l, QueryConstants.NOT_EQUAL);
            crit1 = crit1.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), -1002l, QueryConstants.NOT_EQUAL));
            crit1 = crit1.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), -1003l, QueryConstants.NOT_EQUAL));

            if (!NotificationManager.isIntegratedWithIntegratedSolutions) {
                crit1 = crit1.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), -1004l, QueryConstants.NOT_EQUAL));
            }

            // Type -1002 is let back in when its STATUS is 1, because this group is combined with
            // the exclusions by OR.
            Criteria crit2 = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1002l, QueryConstants.EQUAL);
            crit2 = crit2.and(new Criteria(Column.getColumn("NotificationType", "STATUS"), 1, QueryConstants.EQUAL));

            crit1 = crit1.or(crit2);
            query.setCriteria(crit1);
            obj = PersistenceDBUtil.getPersistence().get(query);
            if (obj != null && !obj.isEmpty()) {
                Iterator<?> itr = obj.getRows("NotificationType");
                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    JSONObject tempObject = new JSONObject();
                    tempObject.put("NOTIF_ID", r.get("NOTIFID"));
                    Boolean isResolveNeeded = (Boolean) r.get("ISRESOLVENEEDED");
                    String notifName = (String) r.get("NOTIFNAME");
                    // The stored name is used as a bundle key for the server locale only when
                    // ISRESOLVENEEDED is true; otherwise it is shown as stored.
                    if (isResolveNeeded != null && isResolveNeeded) {
                        notifName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), notifName);
                    }
                    tempObject.put("NOTIF_NAME", notifName);
                    // The criticality value is turned into an icon class; a value of x gives
                    // "fw-icn-circle-x".
                    tempObject.put("SEVERITY_ICON", getSeverityIcon(r.get("CRITICALITY").toString()));
                    resultArray.put(tempObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;

    }

    /**
     * This method is to save the profile details of the selected incident management tool
     * @param reqJsonObject : request from UI
     * @param responseBuilder : builder to send response
     * @return : status of the operation
     */
    public static int saveProfileDetails(final JSONObject reqJsonObject, ResponseBuilder responseBuilder) {

        try {
            Row row = null;
            String selectedTool = reqJsonObject.optString("INCIDENT_TOOL", null);
            Long productID = getProductIDForTool(selectedTool);
            // Loads the existing mappings for this configuration and marks all of them for
            // deletion. The update below then writes the deletions and the new rows together,
            // which replaces the old mapping.
            DataObject doo = PersistenceDBUtil.getPersistence().get("IncidentToProfileMapping", new Criteria(Column.getColumn("IncidentToProfileMapping", "CONFIG_ID"), productID, QueryConstants.EQUAL));                                
            doo.deleteRows("IncidentToProfileMapping", (Criteria) null);
            // The NOTIFY_ALL key only has to be present, whatever its value, to store a single row
            // that holds the default threat notification ID with NOTIFY_ALL true.
            if (reqJsonObject.has("NOTIFY_ALL")) {
                row = new Row("IncidentToProfileMapping");
                row.set("CONFIG_ID", productID);
                Long defaultThreatID = AlertUtil.getDefaultThreatNotifID();
                row.set("NOTIF_ID", defaultThreatID);
                row.set("NOTIFY_ALL", true);
                doo.addRow(row);
            } else {
                // Without NOTIFY_ALL the LIST array is required; if it is missing, the exception
                // is caught and 7426 is returned, and an empty LIST leaves the tool with no
                // mappings.
                JSONArray json = reqJsonObject.getJSONArray("LIST");
                for (int i = 0; i < json.length(); i++) {
                    row = new Row("IncidentToProfileMapping");
                    row.set("CONFIG_ID", productID);
                    row.set("NOTIF_ID", json.getLong(i));
                    doo.addRow(row);
                }
            }
            // Tool settings and notifiers are refreshed only after the update succeeds; if any
            // earlier step fails, 7426 is returned and nothing is refreshed.
            PersistenceDBUtil.getPersistence().update(doo);
            IncidentToolConstants.getInstance().refreshToolSettings();
            NotificationManager.getInstance().refreshAllNotifiers();                                    
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 7426;
        }
    }

    /**
     * This method get the severity icon for the given severity
     * @param severity : Severity of the alert
     * @return : severity icon class of the given severity
     */
    private static String getSeverityIcon(final String severity) {

        if (severity != null) {
            return "fw-icn-circle-" + severity;
        } else {
            return null;
        }
    }

    /**
     * This method builds the query joining the incident management tools with their configurations
     * @return : Query to get the incident management tools and their configurations
     */
    private static SelectQuery getSelectQuery() {

        SelectQuery query = new SelectQueryImpl(Table.getTable("ADSIncidentManagementCenter"));
        query.addSelectColumn(Column.getColumn("ADSIncidentManagementCenter", "*"));
        query.addSelectColumn(Column.getColumn("ADSIncidentToolVsConfig", "*"));
        query.addSelectColumn(Column.getColumn("ADSIncidentToolConfiguration", "*"));
        // Both joins are inner joins, so a tool with no configuration row drops out of the result.
        query.addJoin(new Join("ADSIncidentManagementCenter", "ADSIncidentToolVsConfig", new String[]{"TOOL_ID"}, new String[]{"TOOL_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("ADSIncidentToolVsConfig", "ADSIncidentToolConfiguration", new String[]{"CONFIG_ID"}, new String[]{"CONFIG_ID"}, Join.INNER_JOIN));
        return query;
    }

    /**
     * This method is to get the configuration ID for given incident management tool
     * @param selectedTool : name of the incident management tool
     * @return : configuration ID for the given incident management tool, or null if none is found
     * @throws Exception if the query fails
     */
    private static Long getProductIDForTool(String selectedTool) throws Exception {
        Long productID = null;
        SelectQuery toolQuery = getSelectQuery();
        // Narrows the joined query to the one tool name, matched by exact equality.
        toolQuery.setCriteria(new Criteria(Column.getColumn("ADSIncidentManagementCenter", "TOOL_NAME"), selectedTool, QueryConstants.EQUAL));
        DataObject toolObject = PersistenceDBUtil.getPersistence().get(toolQuery);
        if (toolObject != null && !toolObject.isEmpty() && toolObject.containsTable("ADSIncidentToolConfiguration")) {
            // Returns the first CONFIG_ID found, or null when the tool has no configuration.
            productID = (Long) toolObject.getFirstValue("ADSIncidentToolConfiguration", "CONFIG_ID");
        }
        return productID;                
    }

}
