/*
 * Serves the alert screens by reading alert profiles from the relational store, filtered by type
 * and by the caller's view access, and by reading, editing and deleting single alert documents in
 * the search index through Node.getClient(). Alert ids arrive as "index###docId" strings, and each
 * method splits them to address a document of type "logs". resolveDocData turns stored fields into
 * display values, localising severities, assignees, names and times. getFormattedAlertMessage
 * fills %KEY% placeholders in a per-profile template. Comments are stored in the document's
 * COMMENT field as a JSON array string and are merged with the legacy NOTES field when read back.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;
import com.zoho.za.dae.elastic.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.FastDateFormat;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertEditAndUpdateHandler {

	/**
	 * Matches placeholders such as %HOSTNAME%. Group 1 is the word between the percent signs and
	 * is the lookup key in getFormattedAlertMessage.
	 */
	private static Pattern findPattern = Pattern.compile("\\%(\\w+)\\%");

	/**
	 * Alert bookkeeping fields, as opposed to log content. removeInDataFields and getMoreDetails
	 * drop any key found here. Matching is exact and case-sensitive, so "Time" is listed while
	 * "TIME" is not.
	 */
	private static ArrayList<String> alertBased=new ArrayList<>(Arrays.asList("NOTIFICATION_STATUS", "NOTES",
			"configuredThreshold",
			"EXECUTION_ID", "COMMENT", "ASSIGNED_TO", "DATE", "ALERTSEVERITY", "ASSIGNED_TO_NAME", "INDEX_NAME",
			"ISRESOLVENEEDED", "NF_ID", "NF_TYPE", "NF_NAME", "NF_SOURCE", "NOTIFID", "STATE", "STATUS", "UUID",
			"Time", "NF_KEY", "alert_indexName", "thresholdData", "thresholdAlertId", "RECORD_COLUMN", "RECORD_ID",
			"HOSTID",
			"displayThresholdAlert", "TZDIFF", "CRITICALITY", "isThresholdAlert","FIELD_VALUES","HOUR","INCIDENT_ID","INCIDENT_UUID", "ID"));

	private static final String ISRESOLVENEEDED = "ISRESOLVENEEDED";

	/**
	 * Splits the visible profiles into two arrays. Profiles whose TYPE equals
	 * AlertsConstants.CORRELATION_TYPE go to correlationAlertList and all others go to alertList.
	 * Each entry carries NOTIFID as modelId, a display name and an enabled flag, and both arrays
	 * are empty when nothing matches.
	 */
	public static JSONObject getAlertProfiles(Long userId) throws DataAccessException, JSONException, BaseStatusCode {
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

		String[] ntId = { "NOTIFID" };
		// This is an inner join, so a profile without any UserToNotificationType row is never
		// returned, even to users who have all-alerts access.
		query.addJoin(new Join(ntTable, unctTable, ntId, ntId, Join.INNER_JOIN));

		// Always excludes the two listed types, plus any profile id that CorrelationUtil reports
		// as omitted.
		Criteria crit = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[] { -1001, -1003 }, QueryConstants.NOT_IN);
		crit = crit.and(new Criteria(Column.getColumn("NotificationType", "NOTIFID"),
				CorrelationUtil.getOmitedAlertProfiles(), QueryConstants.NOT_IN));

		// Type -1004 is listed only when NotificationManager reports the integration as enabled.
		if (!NotificationManager.isIntegratedWithIntegratedSolutions) {
			crit = crit.and(new Criteria(Column.getColumn("NotificationType", "TYPE"), -1004, QueryConstants.NOT_EQUAL));
		}

		// Users without all-alerts view access see only the profiles mapped to their own USER_ID.
		if (!AlertUtil.hasAllAlertsViewAccess(userId)) {
			crit = crit.and(new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"), userId,
					QueryConstants.EQUAL));
		}

		query.setCriteria(crit);

		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		if (doo != null && !doo.isEmpty()) {
			for (Iterator it = doo.getRows("NotificationType"); it.hasNext();) {
				tempJSON = new JSONObject();
				Row r = (Row) it.next();

				tempJSON.put("hasDropdown", false);
				tempJSON.put("routeName", "alerts.alert");
				tempJSON.put("modelId", (Long) r.get("NOTIFID"));
				Integer status = (Integer) r.get("STATUS");
				// A STATUS of 0 gives false; any other value gives true.
				tempJSON.put("status", !status.equals(new Integer(0)));

				String notifName = (String) r.get("NOTIFNAME");
				Boolean isResolveNeeded = (Boolean) r.get("ISRESOLVENEEDED");
				// For these profiles NOTIFNAME holds a resource key, which is translated with the
				// server locale. Other names are shown as stored.
				if (isResolveNeeded != null && isResolveNeeded) {
					notifName = ProductBundle.getInstance()
							.getString(ResourceBundleMgr.getInstance().getServerLocale(), notifName);
				}

				tempJSON.put("name", notifName);
				if (((Long) r.get("TYPE")) != AlertsConstants.CORRELATION_TYPE) {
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

	/**
	 * Applies one edit to every alert in the ALERTID array. UPDATE_FIELD selects ASSIGNEE, STATUS,
	 * SEVERITY or COMMENT, and UPDATE_VALUE supplies the new value. Returns 0 when every update
	 * reports "updated" or "noop". Returns 1 at the first unresolvable assignee or failed update,
	 * and alerts earlier in the list keep the changes already written.
	 */
	public static int updateAlert(Long userId, JSONObject reqJsonObject, TimeZone timeZone, String format,
			ResponseBuilder responseBuilder) throws JSONException, IOException, DataAccessException {
		Boolean updated = false;
		JSONArray alertIdList = reqJsonObject.getJSONArray("ALERTID");
		for (int i = 0; i < alertIdList.length(); i++) {
			String id = alertIdList.optString(i, null);
			// For example, "alerts-1###abc" gives index "alerts-1" and document id "abc".
			String index = id.split("###")[0];
			String docId = id.split("###")[1];
			String updateField = reqJsonObject.optString("UPDATE_FIELD", null);
			XContentBuilder builder = XContentFactory.jsonBuilder();
			switch (updateField) {
			case "ASSIGNEE":
				Long assignTo = Long.parseLong(reqJsonObject.optString("UPDATE_VALUE", null));
				String assignToName = TechnicianUtil.getUserName(assignTo);
				// A name of "-" means the id did not resolve to a technician, and that case is
				// rejected. The exception is -1, which is stored as is and later shown as
				// unassigned by resolveDocData.
				if (assignToName.equals("-") && assignTo != -1) {
					return 1;
				}
				builder.startObject().field("ASSIGNED_TO", assignTo).field("ASSIGNED_TO_NAME", assignToName)
						.field("UPDATE_VALUE", assignTo).endObject();
				break;
			case "STATUS":
				int status = Integer.parseInt(reqJsonObject.optString("UPDATE_VALUE", null));
				// UPDATE_VALUE must parse as an int, otherwise NumberFormatException propagates to
				// the caller.
				builder.startObject().field("STATE", status).endObject();
				break;
			case "SEVERITY":
				String severity = reqJsonObject.optString("UPDATE_VALUE", null);
				builder.startObject().field("ALERTSEVERITY", severity).endObject();
				break;
			case "COMMENT":
				String comment = reqJsonObject.optString("UPDATE_VALUE", null);
				// The stored document is read first, so the new comment is appended to the
				// existing array instead of replacing it.
				Map log = Node.getClient().prepareGet(index, "logs", docId).execute().actionGet().getSource();
				JSONArray commentArr = new JSONArray();
				if (log.containsKey("COMMENT")) {
					String commentStr = log.get("COMMENT").toString();
					commentArr = new JSONArray(commentStr);
				}
				Long time = System.currentTimeMillis();
				FastDateFormat dateFormat = FastDateFormat.getInstance(format, timeZone);
				JSONObject commentObj = new JSONObject();
				commentObj.put("user", userId);
				commentObj.put("time", time);
				commentObj.put("note", comment);
				commentArr.put(commentObj);

				JSONArray result = new JSONArray();
				// The response list has the same order as getAlertComment: the legacy NOTES entry
				// first, with no user or time, then each comment.
				if (!log.get("NOTES").toString().equalsIgnoreCase("-")) {
					JSONObject temp = new JSONObject();
					temp.put("userName", "");
					temp.put("time_value", "");
					temp.put("value", log.get("NOTES"));
					result.put(temp);
				}
				for (int count = 0; count < commentArr.length(); count++) {
					JSONObject tempObj = commentArr.getJSONObject(count);
					JSONObject resObj = new JSONObject();
					resObj.put("userName", TechnicianUtil.getUserName(Long.parseLong(tempObj.get("user").toString())));
					// Comment times are epoch milliseconds, formatted with the caller's pattern
					// and time zone.
					resObj.put("time_value", dateFormat.format(tempObj.get("time")));
					resObj.put("value", tempObj.get("note"));
					result.put(resObj);
				}
				JSONObject response = new JSONObject();
				response.put("COMMENT", result);
				// With several ALERTIDs, each COMMENT pass sets the response again, so the list
				// from the last alert is the one returned.
				responseBuilder.setResponse(response);
				// The array is stored as a string. getAlertComment and this method both parse it
				// back with new JSONArray.
				builder.startObject().field("COMMENT", commentArr.toString()).endObject();
				break;

			}

			// setDoc sends a partial document, so only the built fields are merged and the
			// document's other fields stay as they were.
			UpdateResponse response = Node.getClient().prepareUpdate(index, "logs", docId).setDoc(builder).get();

			String result = response.getResult().getLowercase();
			// "noop" means the merged fields already held these values, so saving the same value
			// again still counts as success.
			updated = (result.equals("updated") || result.equals("noop"));
			if (!updated) {
				return 1;
			}
		}
		return 0;
	}

	public static JSONArray getUsersJSON() throws DataAccessException, JSONException {
		return getUsersJSON("id", "value", null);
	}

	/**
	 * Returns one object per login row, with NAME under valueKey, USER_ID under idKey and the
	 * domain from AlertUtil. Returns an empty array when the query finds nothing or getUsersDO
	 * gives null.
	 */
	public static JSONArray getUsersJSON(String idKey, String valueKey, Criteria viewCriteria)
			throws DataAccessException, JSONException {
		DataObject doo = getUsersDO(viewCriteria);
		JSONArray result = new JSONArray();
		if (doo == null || doo.isEmpty()) {
			return result;
		}
		Iterator it = doo.getRows("AaaLogin");
		Row r = null;
		JSONObject json = null;
		while (it.hasNext()) {
			r = (Row) it.next();
			json = new JSONObject();
			json.put(valueKey, (String) r.get("NAME"));
			json.put(idKey, (Long) r.get("USER_ID"));
			json.put("domain", AlertUtil.getDomainName(r));
			result.put(json);
		}
		return result;
	}

	/**
	 * The chain of inner joins keeps only logins whose user holds a delegated role that is linked
	 * to at least one action. viewAccessCriteria narrows the set further, and rows are sorted by
	 * login NAME ascending. On DataAccessException the trace is printed and null is returned.
	 */
	private static DataObject getUsersDO(Criteria viewAccessCriteria) {
		try {
			SelectQueryImpl selectqueryimpl = new SelectQueryImpl(Table.getTable("AaaLogin"));
			selectqueryimpl.addSelectColumn(Column.getColumn(null, "*"));

			String[] rolIDcol = { "ROLE_ID" };
			String[] userIDCol = { "USER_ID" };
			String[] actionIDcol = { "ACTION_ID" };

			Join loginJoin = new Join("AaaLogin", "AaaUser", userIDCol, userIDCol, Join.INNER_JOIN);
			Join userJoin = new Join("AaaUser", "ADSTechnicianDelegatedRoles", userIDCol, userIDCol, Join.INNER_JOIN);
			Join roleJoin = new Join("ADSTechnicianDelegatedRoles", "ADSRoles", rolIDcol, rolIDcol, Join.INNER_JOIN);
			Join roleVsActionJoin = new Join("ADSRoles", "ADSRoleVsActions", rolIDcol, rolIDcol, Join.INNER_JOIN);
			Join actionJoin = new Join("ADSRoleVsActions", "ADSActions", actionIDcol, actionIDcol, Join.INNER_JOIN);

			selectqueryimpl.addJoin(loginJoin);
			selectqueryimpl.addJoin(userJoin);
			selectqueryimpl.addJoin(roleJoin);
			selectqueryimpl.addJoin(roleVsActionJoin);
			selectqueryimpl.addJoin(actionJoin);

			selectqueryimpl.setCriteria(viewAccessCriteria);
			selectqueryimpl.addSortColumn(new SortColumn(Column.getColumn("AaaLogin", "NAME"), true));
			return PersistenceDBUtil.getPersistence().get(selectqueryimpl);

		} catch (DataAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Expands a threshold alert into the alerts it was built from. The parent's thresholdData JSON
	 * holds an "id" array of "index###docId" strings. Each child document is fetched and reported
	 * with its id, its message, its time, and a title rendered with the parent's NOTIFID template.
	 */
	public static void getThresholdAlerts(JSONObject request, TimeZone timeZone, String dateFormat,
			ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode {
		FastDateFormat format = FastDateFormat.getInstance(dateFormat, timeZone);
		String dataId = request.optString("ALERTID", null);
		String[] inc = dataId.split("###");
		String indexName = inc[0];
		String docId = inc[1];
		JSONObject response = new JSONObject();
		JSONArray resultArr = new JSONArray();
		GetResponse getResponse = Node.getClient().prepareGet(indexName, "logs", docId).execute().actionGet();
		Long notifid = Long.parseLong(getResponse.getSource().get("NOTIFID").toString());
		String thresholdData = getResponse.getSource().get("thresholdData").toString();
		JSONObject thresholdObject = new JSONObject(thresholdData);
		JSONArray thresholdArr = thresholdObject.getJSONArray("id");
		for (int i = 0; i < thresholdArr.length(); i++) {
			String fullId = thresholdArr.get(i).toString();
			String index = fullId.split("###")[0];
			String id = fullId.split("###")[1];
			JSONObject alertObj = new JSONObject();
			GetResponse thresholdResponse = Node.getClient().prepareGet(index, "logs", id).execute().actionGet();
			Map<String, Object> thresholdAlert = thresholdResponse.getSource();
			// Children without a MESSAGE get one built from their change fields. For example,
			// USERNAME "admin", CHANGETYPE "modified" and FILENAME "/etc/hosts" give ":admin
			// modified -> /etc/hosts". If USERNAME is missing or "-", the result is ":modified ->
			// /etc/hosts".
			if (thresholdAlert != null && thresholdAlert.get("MESSAGE") == null) {
				if (thresholdAlert.get("USERNAME") != null && !"-".equals((String) thresholdAlert.get("USERNAME"))) {
					thresholdAlert.put("MESSAGE", ":" + thresholdAlert.get("USERNAME") + " "
							+ thresholdAlert.get("CHANGETYPE") + " -> " + thresholdAlert.get("FILENAME"));
				} else {
					thresholdAlert.put("MESSAGE",
							":" + thresholdAlert.get("CHANGETYPE") + " -> " + thresholdAlert.get("FILENAME"));
				}
			}
			// When a child document has no source, an empty object is still added, so the array
			// keeps one entry per id in thresholdData.
			if (thresholdAlert != null) {
				alertObj.put("alertId", fullId);
				alertObj.put("title", getFormattedAlertMessage(notifid, thresholdAlert));
				alertObj.put("message", thresholdAlert.get("MESSAGE"));
				alertObj.put("time", format.format(thresholdAlert.get("TIME")));
			}
			resultArr.put(alertObj);
		}
		response.put("THRESHOLD_DATA", resultArr);
		responseBuilder.setResponse(response);
	}

	/**
	 * Export variant that keeps only content fields, resolved for display, and adds
	 * FORMATTED_MESSAGE rendered with nfId's template. Throws FAILED when the document has no
	 * source.
	 */
	public static JSONObject getSingleDocDataForExport(Long userId,String uuid,Long nfId, TimeZone timeZone,
			String dateFormat, Locale locale) throws BaseStatusCode, JSONException, DataAccessException {

		Map<String, Object> dataMap=getSingleDocData(uuid);

		if (dataMap == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}

		JSONObject result = removeInDataFields(userId,dataMap, timeZone, dateFormat, locale);
		result.put("FORMATTED_MESSAGE",getFormattedAlertMessage(nfId,dataMap));

		return result;
	}

	/**
	 * Skips a key that is in alertBased, and also a key for which the bundle returns the key
	 * itself, which is taken to mean the field has no display label. Each remaining value is
	 * resolved through resolveDocData.
	 */
	public static JSONObject removeInDataFields(Long userId,Map<String, Object> dataMap,TimeZone timeZone,String dateFormat,Locale locale) throws JSONException {

		ProductBundle i18n = ProductBundle.getInstance();
		JSONObject result = new JSONObject();

		for (String key : dataMap.keySet()) {
			String resolvedKey=i18n.getString(locale,key);
			if (alertBased.contains(key)||key.equals(resolvedKey)) {
				continue;
			}
			result.put(key, resolveDocData(userId,key,dataMap, timeZone, dateFormat, locale, i18n));
		}

		return result;
	}

	/**
	 * Returns the raw source map for an "index###docId" string, or null when the get response
	 * carries no source, as for a missing document.
	 */
	public static Map<String, Object> getSingleDocData(String uuid) {
		String[] inc = uuid.split("###");
		String indexName = inc[0];
		String docId = inc[1];
		Map<String, Object> dataMap = Node.getClient().prepareGet(indexName, "logs", docId).execute().actionGet()
				.getSource();
		return dataMap;
	}

	/**
	 * Unlike removeInDataFields, this keeps every field of the document, including bookkeeping
	 * ones, and resolves each for display.
	 */
	public static JSONObject getSingleDocData(Long userId,JSONObject request, TimeZone timeZone, String dateFormat,
			Locale locale) throws JSONException, BaseStatusCode {

		JSONObject result = new JSONObject();
		ProductBundle i18n = ProductBundle.getInstance();

		String dataId = request.optString("ALERTID", null);
		Map<String, Object> dataMap=getSingleDocData(dataId);
		if (dataMap == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
		}
		for (String key : dataMap.keySet()) {
			result.put(key, resolveDocData(userId,key,dataMap, timeZone, dateFormat, locale, i18n));
		}
		return result;
	}

	/**
	 * Maps one stored field to its display value. Keys without a case are returned unchanged. Some
	 * cases read companion fields from the same map: HOSTTYPE, ASSIGNED_TO, NF_KEY and NF_TYPE.
	 */
	private static Object resolveDocData(Long userId,String key,Map dataMap, TimeZone timeZone, String dateFormat,
			Locale locale, ProductBundle i18n) throws JSONException {
		String nfKey = "NF_KEY";
		switch (key) {
		case "SEVERITY":
			Object severity = dataMap.get("SEVERITY");
			// The severity converter is chosen by HOSTTYPE. Only the exact value "Windows" uses
			// WindowsSeverityConverter, and anything else, including a missing HOSTTYPE, uses the
			// syslog one.
			if ("Windows".equals((String) dataMap.get("HOSTTYPE"))) {
				return WindowsSeverityConverter.convert(severity);
			} else {
				return SyslogSeverityConverter.convert(severity);
			}
		case "ALERTSEVERITY":
			String alertSeverity = dataMap.get("ALERTSEVERITY").toString();
			return resolveSeverity(alertSeverity, locale);
		case "NOTES":
		case "COMMENT":
			// NOTES and COMMENT both resolve to the same merged list from getAlertComment, as JSON
			// text.
			return getAlertComment(dataMap, timeZone, dateFormat).toString();
		case "ASSIGNED_TO_NAME":
			// A missing ASSIGNED_TO defaults to -1. Its name lookup yielding "-" produces the
			// localised "unassigned" label.
			Long assignee = Long.parseLong(dataMap.getOrDefault("ASSIGNED_TO", -1).toString());
			String name = TechnicianUtil.getUserName(assignee);
			if (name.equalsIgnoreCase("-")) {
				return i18n.getString(locale, "ela.alert.technicians.unassigned");
			} else {
				return name;
			}
		case "INCIDENT_ADDED_BY":
			// A numeric value is a technician id
			Object addedBy = dataMap.get("INCIDENT_ADDED_BY");
			if (addedBy instanceof Number) {
				return TechnicianUtil.getUserName(((Number) addedBy).longValue());
			}
			// Anything that is not a Number, such as a stored name string, is shown as stored.
			return addedBy;
		case "MESSAGE":
			return resolveMessage(dataMap);
		case "TIME":
			// TIME is normally epoch milliseconds. A value that does not parse as a long is
			// returned as stored.
			try {
				Long time = Long.parseLong(dataMap.get("TIME").toString());
				FastDateFormat format = FastDateFormat.getInstance(dateFormat, timeZone);
				return format.format(time);
			} catch (NumberFormatException e) {
				return dataMap.get("TIME");
			}

		case "NF_NAME":
			// When the flag is set, the display name is the translation of the resource key held
			// in NF_KEY, not the stored NF_NAME.
			if ((boolean) dataMap.get(ISRESOLVENEEDED)) {
				return i18n.getString(locale, dataMap.get(nfKey).toString());
			}
			return dataMap.get(key);
		case "NF_SOURCE":
			String source = dataMap.get(key).toString();
			Long type = Long.parseLong(dataMap.get("NF_TYPE").toString());
			// Correlation alerts show a fixed localised label instead of the stored NF_SOURCE.
			if (type == AlertsConstants.CORRELATION_TYPE) {
				return i18n.getString(locale, "ela.alert.filter.based_on_correlation_rule");
			}
			return source;
		default:
			return dataMap.get(key);
		}
	}

	public static String resolveSeverity(String severity) {
		// Uses the JVM default locale instead of a caller-supplied one.
		return resolveSeverity(severity, Locale.getDefault());
	}

	/**
	 * Only the exact strings "High", "Medium" and "Low" are translated. Any other value, including
	 * a different case, is returned unchanged.
	 */
	public static String resolveSeverity(String severity, Locale locale) {
		ProductBundle bundle = ProductBundle.getInstance();
		switch (severity) {
		case "High":
			return bundle.getString(locale, "AddAlert.High");
		case "Medium":
			return bundle.getString(locale, "AddAlert.Medium");
		case "Low":
			return bundle.getString(locale, "AddAlert.Low");
		default:
			return severity;
		}
	}

	/**
	 * Removes the first "SOURCE:" from the message, using "Details:" when SOURCE is absent. For
	 * example, SOURCE "sshd" with MESSAGE "sshd: login failed" gives " login failed".
	 * Pattern.quote makes the prefix literal. A map with "FIM" as any field value is left
	 * untouched.
	 */
	public static String resolveMessage(Map alertMap) {
		String message = alertMap.get("MESSAGE").toString();
		if (!alertMap.containsValue("FIM")) {
			String source = alertMap.get("SOURCE") != null ? alertMap.get("SOURCE") + "" : "Details";
			String sourceStr = source + ":";
			message = message.replaceFirst(Pattern.quote(sourceStr), "");
		}
		return message;
	}

	/**
	 * Builds key/value rows for the details panel from the fully resolved document. Each key is
	 * replaced by its localised label. Rows are dropped for alertBased keys, for keys without a
	 * label, and for values equal to "-" or "".
	 */
	public static void getMoreDetails(Long userId,JSONObject request, ResponseBuilder responseBuilder, TimeZone timeZone, String dateFormat,
			Locale locale) throws JSONException, BaseStatusCode {
		ProductBundle bundle = ProductBundle.getInstance();
		JSONObject docData = getSingleDocData(userId,request, timeZone, dateFormat, locale);
		Iterator details = docData.keys();
		JSONArray resultArr = new JSONArray();
		while (details.hasNext()) {
			JSONObject temp = new JSONObject();
			String key = details.next().toString();
			String resolvedKey=bundle.getString(locale, key);
			Object value = docData.get(key);
			if (!alertBased.contains(key) && !value.equals("-") && !value.equals("") && !key.equals(resolvedKey)) {
				temp.put("key", resolvedKey);
				temp.put("value", value);
				resultArr.put(temp);
			}
		}
		responseBuilder.setResponse(resultArr);
	}

	/**
	 * Here ALERTID is a JSON array encoded as a string and parsed with new JSONArray, unlike
	 * updateAlert, which reads a real array. A failed delete sets the FAILED status, but the loop
	 * still tries the remaining ids.
	 */
	public static void deleteAlert(Long userId, JSONObject request, ResponseBuilder responseBuilder)
			throws JSONException {
		String id = request.optString("ALERTID", null);
		JSONArray idArr = new JSONArray(id);
		for (int i = 0; i < idArr.length(); i++) {
			String alertId = idArr.optString(i, null);
			String indexName = alertId.split("###")[0];
			String docId = alertId.split("###")[1];
			try {
				Node.getClient().prepareDelete(indexName, "logs", docId).execute().actionGet();
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
			}
		}
	}

	/**
	 * Puts NOTES first, unless it is "-", with empty user and time fields. Then each COMMENT entry
	 * follows with its userId, resolved userName, raw epoch time_key and formatted time_value.
	 * Returns an empty array when neither field has content.
	 */
	public static JSONArray getAlertComment(Map source, TimeZone timeZone, String timeFormat) throws JSONException {
		FastDateFormat dateFormat = FastDateFormat.getInstance(timeFormat, timeZone);
		JSONArray resultArr = new JSONArray();
		if (!source.get("NOTES").toString().equalsIgnoreCase("-")) {
			JSONObject noteObj = new JSONObject();
			noteObj.put("userId", "");
			noteObj.put("userName", "");
			noteObj.put("time_value", "");
			noteObj.put("time_key", "");
			noteObj.put("value", source.get("NOTES"));
			resultArr.put(noteObj);
		}
		if (source.containsKey("COMMENT")) {
			JSONArray commentArr = new JSONArray(source.get("COMMENT").toString());
			for (int i = 0; i < commentArr.length(); i++) {
				JSONObject commentObj = commentArr.getJSONObject(i);
				JSONObject tempObj = new JSONObject();
				Long user = commentObj.getLong("user");
				Long time = commentObj.getLong("time");
				String note = commentObj.optString("note", null);
				tempObj.put("userId", user);
				tempObj.put("userName", TechnicianUtil.getUserName(user));
				tempObj.put("time_key", time);
				tempObj.put("time_value", dateFormat.format(time));
				tempObj.put("value", note);
				resultArr.put(tempObj);
			}
		}
		return resultArr;
	}

	/**
	 * Uses the profile's FORMAT_MESSAGE from the first matching AlertProfileAdditionalOptions row.
	 * When the profile has no such row, the template "%SOURCE% : %MESSAGE%" is kept.
	 */
	public static String getFormattedAlertMessage(Long notifid, Map log) throws DataAccessException {
		String format = "%SOURCE% : %MESSAGE%";

		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertProfileAdditionalOptions"));
		selectQuery.addSelectColumn(new Column(null, "*"));
		selectQuery.setCriteria(
				new Criteria(Column.getColumn("AlertProfileAdditionalOptions", "NOTIFID"), notifid, QueryConstants.EQUAL));

		Iterator it = PersistenceDBUtil.getPersistence().get(selectQuery).getRows("AlertProfileAdditionalOptions");
		if (it.hasNext()) {
			format = ((Row) it.next()).get("FORMAT_MESSAGE").toString();
		}

		// With no SOURCE and no FIM value, the "%SOURCE% : " segment is removed. The default
		// template then renders just the message instead of "- : message".
		if (format.contains("%SOURCE% : ") && !log.containsKey("SOURCE") && !log.containsValue("FIM")) {
			format = format.replace("%SOURCE% : ", "");
		}

		StringBuffer sb = new StringBuffer();
		Matcher m = findPattern.matcher(format);
		boolean isFim = log.containsValue("FIM");

		while (m.find()) {
			String key = m.group(1);
			Object replacement = null;

			try {
				switch (key) {

				case "TIME":
					// The %TIME% placeholder reads the document field "Time", not "TIME".
					replacement = log.get("Time");
					break;
				case "SEVERITY":
					Object severity = log.get("SEVERITY");
					if ("Windows".equals((String) log.get("HOSTTYPE"))) {
						replacement = WindowsSeverityConverter.convert(severity);
					} else {
						replacement = SyslogSeverityConverter.convert(severity);
					}
					break;
				case "HOSTNAME":
					replacement = log.get("DISPLAY_NAME");
					// DISPLAY_NAME is preferred, with HOSTNAME used when it is null or empty.
					if (null == replacement || replacement.toString().isEmpty()) {
						replacement = log.get("HOSTNAME");
					}
					break;
				case "LOGTYPE":
					if (isFim) {
						replacement = "FIM";
					} else {
						replacement = log.get("HOSTTYPE");
						// When HOSTTYPE is absent, the log format name for FORMATID is used. The
						// cast requires FORMATID to be stored as a Long.
						if (null == replacement && log.get("FORMATID") != null) {
							replacement = LogFormatHandlerImpl.getInstance().getFormatNameForId((Long) log.get("FORMATID"));
						}
					}
					break;
				case "ALERTSEVERITY":
						replacement = resolveSeverity(log.get("ALERTSEVERITY").toString(),
								ResourceBundleMgr.getInstance().getLocale());
						break;

				case "ASSIGNED_TO":
					Long assignee = Long.parseLong(log.getOrDefault("ASSIGNED_TO", -1).toString());
					String name = TechnicianUtil.getUserName(assignee);
					ProductBundle i18n = ProductBundle.getInstance();
					if (name.equalsIgnoreCase("-")) {
						replacement = i18n.getString(ResourceBundleMgr.getInstance().getLocale(),
								"ela.alert.technicians.unassigned");
					} else {
						replacement = name;
					}
					break;

				case "MESSAGE":
					replacement = resolveMessage(log);
					break;
				default:
					replacement = log.get(key);
				}
			} catch (Exception e) {
				replacement = "-";
			}
			// Null or empty values render as "-". Other values have < and > escaped as HTML
			// entities, and quoteReplacement stops $ or \ from being read as group references. For
			// example, "%HOSTNAME% : %MESSAGE%" with HOSTNAME "db1" and MESSAGE "a<b" gives "db1 :
			// a&lt;b".
			if (replacement == null || replacement.toString().isEmpty()) {
				m.appendReplacement(sb, "-");
			} else {
				replacement = replacement.toString().replaceAll("<", Matcher.quoteReplacement("&lt;"))
						.replaceAll(">", Matcher.quoteReplacement("&gt;"));
				m.appendReplacement(sb, Matcher.quoteReplacement(replacement.toString()));
			}
		}
		m.appendTail(sb);

		String replacedContent = sb.toString();
		// Trimming removes leading or trailing spaces left by the template or by resolveMessage's
		// prefix removal.
		replacedContent = replacedContent.trim();

		return replacedContent;
	}

	/**
	 * Returns each alert's raw MESSAGE, in ALERTID order, with "-" when the field is absent. No
	 * formatting or prefix removal is applied.
	 */
	public static void getAlertMessage(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException {
		JSONArray alertIdList = reqJsonObject.getJSONArray("ALERTID");

		JSONArray resultArr = new JSONArray();

		for (int i = 0; i < alertIdList.length(); i++) {
			String alertId = alertIdList.optString(i, null);
			String indexName = alertId.split("###")[0];
			String docId = alertId.split("###")[1];
			String message = Node.getClient().prepareGet(indexName, "logs", docId).execute().actionGet().getSource()
					.getOrDefault("MESSAGE", "-").toString();
			resultArr.put(message);
		}
		responseBuilder.setResponse(resultArr);

	}
}
