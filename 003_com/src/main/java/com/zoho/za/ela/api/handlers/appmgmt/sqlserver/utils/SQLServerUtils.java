package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils;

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
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.query.SQLServerQueryHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Look-ups and updates of the SQL Server instances kept in SQLServerDetails.
 */
public final class SQLServerUtils {

	private static final Logger LOGGER = Logger.getLogger(SQLServerUtils.class.getName());

	private static final String TABLE = "SQLServerDetails"; //No I18N

	/** The status columns a monitoring change may set. */
	private static final List<String> STATUS_COLUMNS = Arrays.asList("IS_ENABLED", "IS_AUDITING_ENABLED"); //No I18N

	private SQLServerUtils() {
	}

	/**
	 * True when a device of one of the names already runs a SQL Server application (AppResources
	 * group MSSQL). A criteria, when given, narrows the search further.
	 */
	public static boolean isDevicePresentAsSQLServer(List<String> hostNames, Criteria extraCriteria) {
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("AppResources"));
			query.addJoin(new Join("AppResources", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn("AppResources", "*"));
			Criteria criteria = new Criteria(Column.getColumn("AppResources", "FGROUP"), "MSSQL", QueryConstants.EQUAL, false) //No I18N
					.and(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostNames.toArray(new String[hostNames.size()]), QueryConstants.IN, false));
			if (extraCriteria != null) {
				criteria = criteria.and(extraCriteria);
			}
			query.setCriteria(criteria);
			return !PersistenceDBUtil.getPersistence().get(query).isEmpty();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "SQL Server device look-up failed for " + hostNames, exception); //No I18N
			return false;
		}
	}

	/**
	 * HOST_NAME, PORT and INSTANCE_NAME of each instance, as the add request gives them.
	 */
	public static JSONArray getInstanceDetailsForIDS(Long[] serverIDs) throws Exception {
		JSONArray instances = new JSONArray();
		if (serverIDs == null || serverIDs.length == 0) {
			return instances;
		}
		DataObject dobj = PersistenceDBUtil.getPersistence().get(TABLE, new Criteria(Column.getColumn(TABLE, "SERVER_ID"), serverIDs, QueryConstants.IN));
		Iterator<?> rows = dobj.getRows(TABLE);
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			JSONObject instance = new JSONObject();
			instance.put("SERVER_ID", row.get("SERVER_ID"));
			instance.put("HOST_NAME", row.get("HOST_NAME"));
			instance.put("PORT", row.get("PORT"));
			instance.put("INSTANCE_NAME", row.get("INSTANCE_NAME"));
			instances.put(instance);
		}
		return instances;
	}

	/**
	 * The name the instance reports for itself (@@SERVERNAME, e.g. HOST\INSTANCE), or null when
	 * it cannot be read.
	 */
	public static String getInstanceName(SQLServerProperties properties) {
		try (Connection connection = new SQLServerQueryHandler(properties).getConnection();
				Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT @@SERVERNAME")) { //No I18N
			return result.next() ? result.getString(1) : null;
		} catch (Exception exception) {
			LOGGER.log(Level.INFO, "Instance name of {0} could not be read : {1}", new Object[] { properties.getHostname(), exception.getMessage() }); //No I18N
			return null;
		}
	}

	/**
	 * True when the application already has an instance on this port with this name.
	 */
	public static boolean checkDuplicate(Long appID, int port, String instanceName) {
		try {
			Criteria criteria = new Criteria(Column.getColumn(TABLE, "APPID"), appID, QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn(TABLE, "PORT"), port, QueryConstants.EQUAL))
					.and(new Criteria(Column.getColumn(TABLE, "INSTANCE_NAME"), instanceName, QueryConstants.EQUAL, false));
			return !PersistenceDBUtil.getPersistence().get(TABLE, criteria).isEmpty();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Duplicate check failed for application " + appID, exception); //No I18N
			return false;
		}
	}

	/**
	 * The stored settings and login of an instance; empty properties when it does not exist.
	 */
	public static SQLServerProperties getDetailsAsProperties(long serverID) throws Exception {
		SQLServerProperties properties = new SQLServerProperties();
		DataObject dobj = PersistenceDBUtil.getPersistence().get(TABLE, new Criteria(Column.getColumn(TABLE, "SERVER_ID"), serverID, QueryConstants.EQUAL));
		if (dobj.isEmpty()) {
			return properties;
		}
		Row row = dobj.getFirstRow(TABLE);
		properties.setHostname((String) row.get("HOST_NAME"));
		properties.setPort(row.get("PORT") == null ? 0 : Integer.parseInt(row.get("PORT").toString()));
		properties.setAuth(row.get("AUTHENTICATION") == null ? -1 : Integer.parseInt(row.get("AUTHENTICATION").toString()));
		properties.setInstance((String) row.get("INSTANCE_NAME"));
		properties.setIsAuditingEnabled(Boolean.TRUE.equals(row.get("IS_AUDITING_ENABLED")));
		Long credentialID = (Long) row.get("CREDENTIAL_ID");
		if (credentialID != null) {
			HostCredential credential = HostCredentialHandler.getELACredential(credentialID);
			properties.setUsername(credential.getUserName());
			properties.setPassword(credential.getPassword());
			properties.setDomain(credential.getDomain());
		}
		return properties;
	}

	/**
	 * Sets a status column (IS_ENABLED or IS_AUDITING_ENABLED) of the instances. Any other table or
	 * column is refused with 7428.
	 */
	public static BaseStatusCode changeMonitoringStatus(String table, String pkColumn, String updateColumn, List<Long> serverIDs, boolean flag) {
		if (!TABLE.equals(table) || !"SERVER_ID".equals(pkColumn) || !STATUS_COLUMNS.contains(updateColumn)) { //No I18N
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn(TABLE, "SERVER_ID"), serverIDs.toArray(new Long[serverIDs.size()]), QueryConstants.IN);
			DataBaseReqestProcessor.executeUpdateQuery(TABLE, updateColumn, Boolean.valueOf(flag), criteria);
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Status change failed for SQL Server instances " + serverIDs, exception); //No I18N
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
	}
}
