package com.calvodex.ela.server.common.alerts.util;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.data.conversion.transformers.GeoLocationTransformer;
import com.calvodex.ela.server.common.delegation.ActionNames;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.threat.constants.ThreatManagementConstants;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;

/**
 * Alert profile helpers: the kind of a profile (NotificationType.TYPE), who may see which alerts,
 * alert counts (LAAlertAudit), the alert mail's format, logo and default content, and the profile
 * rows.
 */
public class AlertUtil {

	private static final Logger LOGGER = Logger.getLogger(AlertUtil.class.getName());

	/** Images the alert mail embeds are read from here. */
	public static final String IMAGES_PATH = System.getProperty("server.home") + File.separator + "webapps" + File.separator + "event" + File.separator + "images" + File.separator; //No I18N

	private static final long DEFAULT_THREAT_TYPE = -1000L;
	private static final String NOTIFICATION_TYPE = "NotificationType"; //No I18N
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * "HTML" or "PLAIN", as configured (EC_AlertMailFormat); HTML when unset.
	 */
	public static String getAlertMailFormat() {
		return System.getProperty("EC_AlertMailFormat", "HTML"); //No I18N
	}

	public static String getAlertMailLogoPath() {
		return IMAGES_PATH + "adv_logo.png"; //No I18N
	}

	/**
	 * The mail body used when a profile has none: the alert's details as %MACRO%s, with the
	 * profile's notes (if any) at the end.
	 */
	public static String getDefaultAlertMailContent(String notes, boolean isHTMLFormat) {
		String[][] lines = { { "Alert Name", "%ALERTNAME%" }, { "Device", "%HOSTNAME%" }, { "Time", "%TIME%" }, //No I18N
				{ "Source", "%SOURCE%" }, { "Event ID", "%EVENTID%" }, { "Message", "%MESSAGE%" } }; //No I18N
		StringBuilder content = new StringBuilder();
		boolean hasNotes = notes != null && !notes.trim().isEmpty() && !"-".equals(notes.trim());
		if (isHTMLFormat) {
			content.append("<table>"); //No I18N
			for (String[] line : lines) {
				content.append("<tr><td><b>").append(line[0]).append("</b></td><td>").append(line[1]).append("</td></tr>"); //No I18N
			}
			content.append("</table>"); //No I18N
			if (hasNotes) {
				content.append("<p>").append(notes).append("</p>"); //No I18N
			}
		} else {
			for (String[] line : lines) {
				content.append(line[0]).append(" : ").append(line[1]).append('\n');
			}
			if (hasNotes) {
				content.append('\n').append(notes);
			}
		}
		return content.toString();
	}

	/**
	 * Whether the user's alert access is view only: he may see generated alerts but not manage
	 * alert profiles.
	 */
	public static boolean hasVisualAccess(Long userId) {
		return isActionAllowed(userId, ActionNames.VIEW_GENERATED_ALERTS) && !isActionAllowed(userId, ActionNames.MANAGE_ALERT_PROFILES);
	}

	/**
	 * Whether the user may see the alerts of every profile, not only of those given to him.
	 */
	public static boolean hasAllAlertsViewAccess(Long userId) {
		return isActionAllowed(userId, ActionNames.VIEW_ALL_ALERTS);
	}

	private static boolean isActionAllowed(Long userId, String action) {
		try {
			return UserAccessResource.getUserAccessResource(userId).isValidAction(action);
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No access information for user {0}", userId); //No I18N
			return false;
		}
	}

	/**
	 * True when every profile is given to the operator (UserToNotificationType), or he sees all.
	 */
	public static boolean checkIsValidAlertForOperator(JSONArray profileIds, Long userId) throws DataAccessException {
		if (hasAllAlertsViewAccess(userId)) {
			return true;
		}
		Long[] ids = new Long[profileIds.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = profileIds.getLong(i);
		}
		Criteria criteria = new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("UserToNotificationType", "NOTIFID"), ids, QueryConstants.IN));
		DataObject mapped = PersistenceDBUtil.getPersistence().get("UserToNotificationType", criteria);
		Set<Object> found = new HashSet<>();
		Iterator<?> rows = mapped.getRows("UserToNotificationType");
		while (rows.hasNext()) {
			found.add(((Row) rows.next()).get("NOTIFID"));
		}
		return found.containsAll(Arrays.asList(ids));
	}

	/**
	 * The alerts the profile raised between the two times (ms), from the alert indices.
	 */
	public static long getAlertCount(Long notifId, Long startTime, Long endTime) {
		String[] indices = getAlertIndices();
		if (indices.length == 0) {
			return 0;
		}
		return Node.getClient().prepareSearch(indices).setSize(0)
				.setQuery(QueryBuilders.boolQuery().must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime)).must(QueryBuilders.matchQuery("NOTIFID", notifId))) //No I18N
				.get().getHits().getTotalHits();
	}

	private static String[] getAlertIndices() {
		Set<String> indices = ElasticUtils.getIndicesSet(Node.getClient(), "alerts_"); //No I18N
		return indices.toArray(new String[0]);
	}

	/**
	 * The five profiles that raised the most alerts in the last day, with their names and counts.
	 */
	public static JSONArray getTopAlertDetails() throws DataAccessException {
		JSONArray top = new JSONArray();
		String[] indices = getAlertIndices();
		if (indices.length == 0) {
			return top;
		}
		long end = System.currentTimeMillis();
		SearchResponse response = Node.getClient().prepareSearch(indices).setSize(0)
				.setQuery(QueryBuilders.rangeQuery("TIME").from(end - DAY).to(end)) //No I18N
				.addAggregation(AggregationBuilders.terms("agg").field("NOTIFID").size(5)).get(); //No I18N
		Terms terms = response.getAggregations().get("agg"); //No I18N
		for (Terms.Bucket bucket : terms.getBuckets()) {
			Long notifId = Long.valueOf(bucket.getKeyAsString());
			DataObject profile = PersistenceDBUtil.getPersistence().get(NOTIFICATION_TYPE, notifCriteria(notifId));
			top.put(new JSONObject().put("NOTIFID", notifId).put("NAME", profile.getFirstValue(NOTIFICATION_TYPE, "NOTIFNAME")).put("COUNT", bucket.getDocCount()));
		}
		return top;
	}

	private static Criteria notifCriteria(Long notifId) {
		return new Criteria(Column.getColumn(NOTIFICATION_TYPE, "NOTIFID"), notifId, QueryConstants.EQUAL);
	}

	private static Long getType(long notifId) {
		try {
			Object type = PersistenceDBUtil.getPersistence().get(NOTIFICATION_TYPE, notifCriteria(notifId)).getFirstValue(NOTIFICATION_TYPE, "TYPE");
			return type instanceof Number ? ((Number) type).longValue() : null;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No alert profile {0}", notifId); //No I18N
			return null;
		}
	}

	public static boolean isCorrelationProfile(long notifId) {
		Long type = getType(notifId);
		return type != null && type == AlertsConstants.CORRELATION_TYPE;
	}

	public static boolean isDefaultThreatProfile(long notifId) {
		Long type = getType(notifId);
		return type != null && type == DEFAULT_THREAT_TYPE;
	}

	public static boolean isDefaultAlertProfile(long notifId) {
		Long type = getType(notifId);
		return type != null && type == AlertsConstants.DEFAULT_ALERT_PROFILE;
	}

	public static Long getDefaultThreatNotifID() throws DataAccessException {
		DataObject profile = PersistenceDBUtil.getPersistence().get(NOTIFICATION_TYPE, new Criteria(Column.getColumn(NOTIFICATION_TYPE, "TYPE"), DEFAULT_THREAT_TYPE, QueryConstants.EQUAL));
		return (Long) profile.getFirstValue(NOTIFICATION_TYPE, "NOTIFID");
	}

	public static String getUserName(Long userId) {
		return TechnicianUtil.getUserName(userId);
	}

	/**
	 * The domain of a login row (AaaLogin.DOMAINNAME); "-" for a local user.
	 */
	public static String getDomainName(Row loginRow) {
		Object domain = loginRow.get("DOMAINNAME");
		return domain == null || domain.toString().isEmpty() ? "-" : domain.toString();
	}

	/**
	 * Queues the export of the request's table, as CSV when the format says so, else as PDF.
	 */
	public static void raiseReportExportRequest(org.json.JSONObject request, String format, String reportName) throws BaseStatusCode {
		if ("csv".equalsIgnoreCase(format)) { //No I18N
			TableExportUtil.exportToCSV(reportName, request);
		} else {
			TableExportUtil.exportToPDF(reportName, request);
		}
	}

	/**
	 * The group of the device (the first, when it is in several); null when it is in none.
	 */
	public static Long getGroupIDForDeviceID(Long deviceId) throws DataAccessException {
		DataObject mapping = PersistenceDBUtil.getPersistence().get("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), deviceId, QueryConstants.EQUAL));
		return (Long) mapping.getFirstValue("HostGroupMapping", "GROUPID");
	}

	public static long getGroupCount() throws DataAccessException {
		return DBUtil.getCountLong("HostGroup", null); //No I18N
	}

	/**
	 * The country of the first IP address the log holds (source, remote or destination), or null.
	 */
	public static String getIPCountryFromLog(Hashtable log) {
		for (String key : ThreatManagementConstants.IP_KEYS) {
			Object ip = log.get(key);
			if (ip != null && !ip.toString().isEmpty() && !"-".equals(ip)) {
				Object country = new GeoLocationTransformer().transform(ip.toString(), null, null);
				if (country != null) {
					return country.toString();
				}
			}
		}
		return null;
	}

	/**
	 * The profile's rows: NotificationType with its devices (HostNotification, Hosts), groups
	 * (HostGroupNotification, HostGroup), criteria (LACriteria2Expressions, LAExpression), actions
	 * (mail, SMS, script, workflow) and device types.
	 */
	public static DataObject getDOForProfileID(Long notifId) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable(NOTIFICATION_TYPE));
		String[] notifID = { "NOTIFID" };
		for (String table : new String[] { "HostNotification", "HostGroupNotification", "NotfnConfiguration", "NotfnConfigurationSms", "ScriptDetails", "ELAIncidentWFDetails", //No I18N
				"EnabledPredefinedAlertsVsDeviceTypes" }) { //No I18N
			query.addJoin(new Join(NOTIFICATION_TYPE, table, notifID, notifID, Join.LEFT_JOIN));
		}
		query.addJoin(new Join("HostNotification", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
		query.addJoin(new Join("HostGroupNotification", "HostGroup", new String[] { "GROUPID" }, new String[] { "ID" }, Join.LEFT_JOIN));
		query.addJoin(new Join(NOTIFICATION_TYPE, "LACriteria2Expressions", notifID, new String[] { "CRIT_ID" }, Join.LEFT_JOIN));
		query.addJoin(new Join("LACriteria2Expressions", "LAExpression", new String[] { "EXP_ID" }, new String[] { "EXP_ID" }, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(notifCriteria(notifId));
		return PersistenceDBUtil.getPersistence().get(query);
	}

	/**
	 * The correlation rules whose actions raise the profile's alerts.
	 */
	public static JSONArray getRuleIDForNotifID(Long notifId) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable("CorrActionProfileMapping"));
		query.addJoin(new Join("CorrActionProfileMapping", "CorrConfiguredActions", new String[] { "ACTION_ID" }, new String[] { "ACTION_ID" }, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn("CorrActionProfileMapping", "NOTIFID"), notifId, QueryConstants.EQUAL));
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
		Set<Object> ruleIds = new java.util.LinkedHashSet<>();
		Iterator<?> rows = dataObject.getRows("CorrConfiguredActions");
		while (rows.hasNext()) {
			ruleIds.add(((Row) rows.next()).get("RULE_ID"));
		}
		return new JSONArray(ruleIds);
	}

	/**
	 * Records, for each enabled predefined alert profile, the device types of its devices
	 * (EnabledPredefinedAlertsVsDeviceTypes). AUTO_ADD_DEVICE is set when the profile covers every
	 * device of the type, so that new devices of the type are added to it.
	 */
	public static void populateDeviceTypesForEnabledAlerts() throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable(NOTIFICATION_TYPE));
		query.addJoin(new Join(NOTIFICATION_TYPE, "HostNotification", new String[] { "NOTIFID" }, new String[] { "NOTIFID" }, Join.INNER_JOIN));
		query.addJoin(new Join("HostNotification", "HostDetails", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn(NOTIFICATION_TYPE, "TYPE"), AlertsConstants.PREDEFINED_TYPE, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(NOTIFICATION_TYPE, "STATUS"), 1, QueryConstants.EQUAL)));
		DataObject profiles = PersistenceDBUtil.getPersistence().get(query);

		Map<String, Set<Object>> hostsOfType = new HashMap<>();
		Iterator<?> details = PersistenceDBUtil.getPersistence().get("HostDetails", (Criteria) null).getRows("HostDetails");
		while (details.hasNext()) {
			Row row = (Row) details.next();
			hostsOfType.computeIfAbsent(String.valueOf(row.get("TYPE")), k -> new HashSet<>()).add(row.get("HOST_ID"));
		}
		DataObject existing = PersistenceDBUtil.getPersistence().get("EnabledPredefinedAlertsVsDeviceTypes", (Criteria) null);
		DataObject added = new WritableDataObject();
		Iterator<?> profileRows = profiles.getRows(NOTIFICATION_TYPE);
		while (profileRows.hasNext()) {
			Object notifId = ((Row) profileRows.next()).get("NOTIFID");
			Map<String, Set<Object>> profileHosts = new HashMap<>();
			Iterator<?> mappings = profiles.getRows("HostNotification", new Criteria(Column.getColumn("HostNotification", "NOTIFID"), notifId, QueryConstants.EQUAL));
			while (mappings.hasNext()) {
				Row mapping = (Row) mappings.next();
				Row detail = profiles.getRow("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"), mapping.get("HOSTID"), QueryConstants.EQUAL));
				if (detail != null) {
					profileHosts.computeIfAbsent(String.valueOf(detail.get("TYPE")), k -> new HashSet<>()).add(mapping.get("HOSTID"));
				}
			}
			for (Map.Entry<String, Set<Object>> entry : profileHosts.entrySet()) {
				Criteria present = new Criteria(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "NOTIFID"), notifId, QueryConstants.EQUAL)
						.and(new Criteria(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "DEVICETYPE"), entry.getKey(), QueryConstants.EQUAL));
				if (existing.getRow("EnabledPredefinedAlertsVsDeviceTypes", present) != null) {
					continue;
				}
				Row row = new Row("EnabledPredefinedAlertsVsDeviceTypes");
				row.set("NOTIFID", notifId);
				row.set("DEVICETYPE", entry.getKey());
				row.set("AUTO_ADD_DEVICE", entry.getValue().containsAll(hostsOfType.getOrDefault(entry.getKey(), new HashSet<>())));
				added.addRow(row);
			}
		}
		if (!added.isEmpty()) {
			PersistenceDBUtil.getPersistence().add(added);
		}
	}
}
