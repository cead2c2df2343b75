package com.calvodex.ela.server.common.config.servicedesk;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.incident.IncidentDataProvider;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Settings of the help desk tool that alerts are raised as tickets in: the server connection
 * (stored in ADSIncidentToolConfiguration for the tool) and the alert profiles forwarded to it.
 * Each operation answers a status code, 0 for success.
 */
public class ServiceDeskManager {

    private static final Logger LOGGER = Logger.getLogger(ServiceDeskManager.class.getName());

    private static final String[] CONFIG_FIELDS = { "SERVER_NAME", "PORT", "PROTOCOL", "USERNAME", "PASSWORD", "AUTHENTICATION", "AUTH_TOKENS", "CONTENT_TYPE", "API_URL",
            "BODY_FIELDS" };

    private static final int TIMEOUT = 10000;

    private final String toolName;

    public ServiceDeskManager() {
        this("ServiceDesk Plus");
    }

    protected ServiceDeskManager(String toolName) {
        this.toolName = toolName;
    }

    /**
     * 0 when the server answers over HTTP(S) at all, 7430 when it cannot be reached.
     */
    public int testConnection(JSONObject request) {
        HttpURLConnection connection = null;
        try {
            String protocol = request.optString("PROTOCOL", "https");
            String host = request.getString("SERVER_NAME");
            int port = request.optInt("PORT", -1);
            connection = (HttpURLConnection) new URL(protocol, host, port, "/").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.getResponseCode();
            return PredefinedStatusCodes.SUCCESS;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Help desk server not reachable", e);
            return 7430;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stores the connection fields the request carries (same names as the columns) on the tool's
     * configuration row, creating the row when the tool has none.
     */
    public int saveConfiguration(JSONObject request) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("ADSIncidentManagementCenter"));
            query.addSelectColumn(Column.getColumn("ADSIncidentManagementCenter", "*"));
            query.addSelectColumn(Column.getColumn("ADSIncidentToolVsConfig", "*"));
            query.addSelectColumn(Column.getColumn("ADSIncidentToolConfiguration", "*"));
            query.addJoin(new Join("ADSIncidentManagementCenter", "ADSIncidentToolVsConfig", new String[] { "TOOL_ID" }, new String[] { "TOOL_ID" }, Join.LEFT_JOIN));
            query.addJoin(new Join("ADSIncidentToolVsConfig", "ADSIncidentToolConfiguration", new String[] { "CONFIG_ID" }, new String[] { "CONFIG_ID" }, Join.LEFT_JOIN));
            query.setCriteria(new Criteria(Column.getColumn("ADSIncidentManagementCenter", "TOOL_NAME"), this.toolName, QueryConstants.EQUAL));
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            if (dobj.isEmpty() || !dobj.containsTable("ADSIncidentManagementCenter")) {
                return PredefinedStatusCodes.INVALID_PARAMETERS;
            }
            if (dobj.containsTable("ADSIncidentToolConfiguration")) {
                Row config = dobj.getFirstRow("ADSIncidentToolConfiguration");
                setFields(config, request);
                config.set("CONNECTION_STATUS", testConnection(request) == PredefinedStatusCodes.SUCCESS);
                dobj.updateRow(config);
                PersistenceDBUtil.getPersistence().update(dobj);
            } else {
                DataObject newConfig = PersistenceDBUtil.getPersistence().constructDataObject();
                Row config = new Row("ADSIncidentToolConfiguration");
                setFields(config, request);
                config.set("CONNECTION_STATUS", testConnection(request) == PredefinedStatusCodes.SUCCESS);
                newConfig.addRow(config);
                Row mapping = new Row("ADSIncidentToolVsConfig");
                mapping.set("TOOL_ID", dobj.getFirstValue("ADSIncidentManagementCenter", "TOOL_ID"));
                mapping.set("CONFIG_ID", config.get("CONFIG_ID"));
                newConfig.addRow(mapping);
                PersistenceDBUtil.getPersistence().add(newConfig);
            }
            return PredefinedStatusCodes.SUCCESS;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to store the help desk settings", e);
            return PredefinedStatusCodes.SQL_PROBLEM;
        }
    }

    private static void setFields(Row row, JSONObject request) {
        for (String field : CONFIG_FIELDS) {
            if (!request.isNull(field)) {
                Object value = request.opt(field);
                if ("PORT".equals(field)) {
                    value = Long.valueOf(value.toString());
                }
                row.set(field, value);
            }
        }
    }

    public int getConfigDetails(ResponseBuilder responseBuilder) {
        return IncidentDataProvider.getConfiguration(responseBuilder);
    }

    public int getAlertProfiles(ResponseBuilder responseBuilder) {
        JSONObject request = new JSONObject();
        request.put("INCIDENT_TOOL", this.toolName);
        return IncidentDataProvider.getProfileDetails(request, responseBuilder);
    }

    /**
     * Stores the forwarded alert profiles (LIST, or NOTIFY_ALL for all) for this tool.
     */
    public int saveAlertProfiles(JSONObject request) {
        request.put("INCIDENT_TOOL", this.toolName);
        return IncidentDataProvider.saveProfileDetails(request, new ResponseBuilder());
    }
}
