package com.calvodex.ela.server.common.alerts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

/**
 * Creates, changes, deletes, enables and disables custom alert profiles (NotificationType with
 * its devices, groups, owner and mail action), keeping the running notification manager in step.
 * The request carries what the profile editor shows: alertName, criticality (0 high, 1 medium,
 * 2 low), devices, groups, isThreshold with occurances and interval (minutes), notifStatus and the
 * mail settings (isMail, mailTo, mailSubject, mailDescription, mailContent), the SMS (isSMS,
 * smsNumber, smsDescription), the script (isScript, scriptLocation, scriptArguments), the workflow
 * (isWorkflow, selectedTemplateId, wfInput) and the criteria.
 */
public class AlertProfileActionHandler {

	private static final Logger LOGGER = Logger.getLogger(AlertProfileActionHandler.class.getName());
	private static final AlertProfileActionHandler INSTANCE = new AlertProfileActionHandler();
	private static final String NOTIFICATION_TYPE = "NotificationType"; //No I18N
	private static final String[] MAPPING_TABLES = { "HostNotification", "HostGroupNotification", "UserToNotificationType", "NotfnConfiguration", "NotfnConfigurationSms", "ScriptDetails", "ELAIncidentWFDetails", "ELAIncidentWFInputs" }; //No I18N
	private static final String[] CRITICALITY = { "high", "medium", "low" }; //No I18N
	/** Editor fields kept as one LAExpression row each: field, COLUMN_NAME (as getEditAlertData reads them back). */
	private static final String[][] EXPRESSIONS = { { "customCrit", "JSONAlertCritCustom" }, { "excludeEventIds", "EXCLUDEEVENTID" }, { "eventids", "EVENTID" }, //No I18N
			{ "alertMessageType", "AlertMsgType" }, { "logMessageSource", "SOURCE" }, { "logMessageUser", "USERNAME" }, { "messageID", "MESSAGEID" }, { "jobname", "JOBNAME" }, { "enableHostsForDefault", "EnableHostsStatus" } }; //No I18N
	private static final List<String> TIME_RANGES = Arrays.asList("Working", "Non Working", "Custom"); //No I18N

	public static AlertProfileActionHandler getInstance() {
		return INSTANCE;
	}

	public void saveAlert(JSONObject request, ResponseBuilder responseBuilder, Long userId, boolean isAdmin, Locale locale) throws DataAccessException, BaseStatusCode {
		JSONObject details = request.optJSONObject("ALERT_DETAILS") != null ? request.getJSONObject("ALERT_DETAILS") : request;
		Long notifId = details.has("NOTIFID") ? Long.valueOf(details.getLong("NOTIFID")) : null;
		String name = details.optString("alertName", null);
		if (name == null || name.trim().isEmpty()) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			return;
		}
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject dataObject;
		Row profile;
		if (notifId == null) {
			dataObject = new WritableDataObject();
			profile = new Row(NOTIFICATION_TYPE);
			profile.set("TYPE", AlertsConstants.CUSTOM_TYPE);
			profile.set("TRIGGERTIME", AlertsConstants.TRIGGER_TIME_NONE);
			profile.set("ISRESOLVENEEDED", false);
			dataObject.addRow(profile);
		} else {
			checkAccess(notifId, userId, isAdmin);
			dataObject = persistence.get(NOTIFICATION_TYPE, notifCriteria(NOTIFICATION_TYPE, notifId));
			profile = dataObject.getFirstRow(NOTIFICATION_TYPE);
			if (profile == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
		}
		profile.set("NOTIFNAME", name.trim());
		profile.set("CRITICALITY", CRITICALITY[Math.max(0, Math.min(2, details.optInt("criticality", 2)))]);
		boolean isThreshold = details.optBoolean("isThreshold", false);
		profile.set("NOOFOCCURRENCE", isThreshold ? details.optInt("occurances", 1) : 1);
		profile.set("NOTIFINTERVAL", isThreshold ? details.optInt("interval", 1) * 60 : 60);
		profile.set("STATUS", details.optBoolean("notifStatus", true) ? 1 : 0);
		int timeRange = details.optBoolean("isTimeRange", false) ? TIME_RANGES.indexOf(details.optString("timeRangeType", null)) + 1 : 0;
		profile.set("TRIGGERTIME", timeRange);
		if (notifId != null) {
			dataObject.updateRow(profile);
		}
		Object id = profile.get("NOTIFID");

		addMappings(dataObject, "HostNotification", "HOSTID", id, details.optJSONArray("devices")); //No I18N
		addMappings(dataObject, "HostGroupNotification", "GROUPID", id, details.optJSONArray("groups")); //No I18N
		addCriteria(dataObject, id, name.trim(), details, timeRange);
		if (notifId == null) {
			addMappings(dataObject, "UserToNotificationType", "USER_ID", id, new JSONArray().put(userId)); //No I18N
		}
		if (details.optBoolean("isMail", false)) {
			Row mail = new Row("NotfnConfiguration");
			mail.set("NOTIFID", id);
			mail.set("MAILID", details.optString("mailTo", null));
			mail.set("MAIL_SUBJECT", details.optString("mailSubject", ""));
			mail.set("MAIL_DESCRIPTION", details.optString("mailDescription", "-"));
			String content = details.optString("mailContent", "-");
			mail.set("MAIL_CONTENT", AlertUtil.getAlertMailFormat().equalsIgnoreCase("html") ? content : "-"); //No I18N
			mail.set("MAIL_CONTENT_PLAIN", AlertUtil.getAlertMailFormat().equalsIgnoreCase("html") ? "-" : content); //No I18N
			dataObject.addRow(mail);
		}
		if (details.optBoolean("isSMS", false)) {
			Row sms = new Row("NotfnConfigurationSms");
			sms.set("NOTIFID", id);
			sms.set("SMSID", details.optString("smsNumber", null));
			sms.set("SMS_DESCRIPTION", details.optString("smsDescription", ""));
			dataObject.addRow(sms);
		}
		if (details.optBoolean("isScript", false)) {
			Row script = new Row("ScriptDetails");
			script.set("NOTIFID", id);
			script.set("LOCATION", details.optString("scriptLocation", null));
			script.set("ARGUMENTS", details.optString("scriptArguments", ""));
			dataObject.addRow(script);
		}
		if (details.optBoolean("isWorkflow", false)) {
			addWorkflow(dataObject, id, details.getLong("selectedTemplateId"), details.optJSONArray("wfInput")); //No I18N
		}
		if (notifId == null) {
			persistence.add(dataObject);
		} else {
			// The old mappings and criteria go only once the new ones are built, so an edit that fails above leaves the profile as it was.
			for (String table : MAPPING_TABLES) {
				if (!"UserToNotificationType".equals(table)) {
					persistence.delete(notifCriteria(table, notifId));
				}
			}
			deleteCriteria(notifId);
			persistence.update(dataObject);
		}
		Long savedId = ((Number) id).longValue();
		reloadProfile(savedId);
		LOGGER.log(Level.INFO, "Alert profile {0} saved by user {1}", new Object[] { savedId, userId }); //No I18N
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
		responseBuilder.addKeyPair("NOTIFID", savedId);
	}

	public void deleteAlert(JSONObject request, ResponseBuilder responseBuilder, Long userId, boolean isAdmin) throws DataAccessException, BaseStatusCode {
		JSONArray profiles = getProfiles(request);
		for (int i = 0; i < profiles.length(); i++) {
			long notifId = profiles.getLong(i);
			if (AlertUtil.isDefaultThreatProfile(notifId) || AlertUtil.isDefaultAlertProfile(notifId)) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			checkAccess(notifId, userId, isAdmin);
		}
		Persistence persistence = PersistenceDBUtil.getPersistence();
		for (int i = 0; i < profiles.length(); i++) {
			long notifId = profiles.getLong(i);
			for (String table : MAPPING_TABLES) {
				persistence.delete(notifCriteria(table, notifId));
			}
			deleteCriteria(notifId);
			persistence.delete(notifCriteria(NOTIFICATION_TYPE, notifId));
			NotificationManager.getInstance().deleteProfile(notifId);
		}
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
	}

	public void enableOrDisableAlert(JSONObject request, ResponseBuilder responseBuilder, Long userId, boolean isAdmin, Locale locale) throws DataAccessException, BaseStatusCode {
		JSONArray profiles = getProfiles(request);
		boolean enable = request.optBoolean("ENABLE", "ENABLE".equalsIgnoreCase(request.optString("STATUS", null))); //No I18N
		for (int i = 0; i < profiles.length(); i++) {
			checkAccess(profiles.getLong(i), userId, isAdmin);
		}
		for (int i = 0; i < profiles.length(); i++) {
			long notifId = profiles.getLong(i);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(NOTIFICATION_TYPE, notifCriteria(NOTIFICATION_TYPE, notifId));
			Row profile = dataObject.getFirstRow(NOTIFICATION_TYPE);
			if (profile == null) {
				continue;
			}
			profile.set("STATUS", enable ? 1 : 0);
			dataObject.updateRow(profile);
			PersistenceDBUtil.getPersistence().update(dataObject);
			NotificationManager.getInstance().changeNotificationStatus(notifId, enable ? 1 : 0);
			NotificationManager.getInstance().changeProfNotificationStatus(notifId, enable);
		}
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
	}

	private static JSONArray getProfiles(JSONObject request) {
		JSONArray profiles = request.optJSONArray("PROFILES");
		if (profiles == null) {
			profiles = new JSONArray();
			if (request.has("NOTIFID")) {
				profiles.put(request.getLong("NOTIFID"));
			}
		}
		return profiles;
	}

	/**
	 * A technician who is no administrator may change only the profiles given to him.
	 */
	private static void checkAccess(long notifId, Long userId, boolean isAdmin) throws DataAccessException, BaseStatusCode {
		if (!isAdmin && !AlertUtil.checkIsValidAlertForOperator(new JSONArray().put(notifId), userId)) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		}
	}

	private static void addMappings(DataObject dataObject, String table, String column, Object notifId, JSONArray values) throws DataAccessException {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length(); i++) {
			Row row = new Row(table);
			row.set("NOTIFID", notifId);
			row.set(column, values.getLong(i));
			dataObject.addRow(row);
		}
	}

	/**
	 * The profile's workflow as getEditAlertData reads it back: the template's ELAIncidentWFDetails row
	 * and an ELAIncidentWFInputs row for each input (ID, VALUE) of each data block (ID, INPUT) of wfInput.
	 */
	private static void addWorkflow(DataObject dataObject, Object notifId, long templateId, JSONArray blocks) throws DataAccessException {
		Row workflow = new Row("ELAIncidentWFDetails");
		workflow.set("NOTIFID", notifId);
		workflow.set("IM_WF_TEMPLATE_ID", templateId);
		dataObject.addRow(workflow);
		for (int i = 0; blocks != null && i < blocks.length(); i++) {
			JSONObject block = blocks.getJSONObject(i);
			JSONArray inputs = block.optJSONArray("INPUT");
			for (int j = 0; inputs != null && j < inputs.length(); j++) {
				Row input = new Row("ELAIncidentWFInputs");
				input.set("NOTIFID", notifId);
				input.set("IM_WF_TEMPLATE_ID", templateId);
				input.set("DATA_BLOCK_ID", block.getLong("ID"));
				input.set("INPUT_TYPE_ID", inputs.getJSONObject(j).getLong("ID"));
				input.set("ATTRIB_VALUE", inputs.getJSONObject(j).optString("VALUE", ""));
				dataObject.addRow(input);
			}
		}
	}

	/**
	 * The profile's criteria as NotificationManager and getEditAlertData read them: an LACriteria row
	 * (CRIT_ID is the NOTIFID) and its LAExpression rows through LACriteria2Expressions. A profile
	 * that is not an AS400 one keeps its criteria JSON (alertCriteria, else all logs) as JSONAlertCrit.
	 */
	private static void addCriteria(DataObject dataObject, Object notifId, String name, JSONObject details, int timeRange) throws DataAccessException {
		Row criteria = new Row("LACriteria");
		criteria.set("CRIT_ID", notifId);
		criteria.set("CRITERIA_NAME", name);
		dataObject.addRow(criteria);
		if (!"as400".equals(details.optString("alertType", null))) { //No I18N
			Object crit = details.opt("alertCriteria");
			addExpression(dataObject, notifId, "JSONAlertCrit", crit != null ? crit.toString() : "{\"matchAll\":true}"); //No I18N
		}
		String contains = details.optString("logMessageContains", "");
		String except = details.optString("logMessageExcept", "");
		if (!contains.isEmpty() || !except.isEmpty()) {
			addExpression(dataObject, notifId, "MESSAGE", except.isEmpty() ? contains : contains + "|" + except); //No I18N
		}
		JSONArray severities = details.optJSONArray("severityList");
		for (int i = 0; severities != null && i < severities.length(); i++) {
			addExpression(dataObject, notifId, "SEVERITY", severities.getString(i)); //No I18N
		}
		for (String[] field : EXPRESSIONS) {
			Object value = details.opt(field[0]);
			if (value != null && !value.toString().isEmpty()) {
				addExpression(dataObject, notifId, field[1], value.toString());
			}
		}
		if (timeRange == AlertsConstants.TRIGGER_TIME_CUSTOM) {
			addExpression(dataObject, notifId, "CustomTriggerStartEnd", details.optString("startFrom") + "," + details.optString("endAt")); //No I18N
		}
	}

	private static void addExpression(DataObject dataObject, Object notifId, String column, String value) throws DataAccessException {
		Row expression = new Row("LAExpression");
		expression.set("COLUMN_NAME", column);
		expression.set("COMPARATOR", "=");
		expression.set("VALUE", value);
		dataObject.addRow(expression);
		Row link = new Row("LACriteria2Expressions");
		link.set("CRIT_ID", notifId);
		link.set("EXP_ID", expression.get("EXP_ID"));
		dataObject.addRow(link);
	}

	/** Removes the profile's LAExpression rows (their LACriteria2Expressions rows go with them) and its LACriteria row. */
	private static void deleteCriteria(Object notifId) throws DataAccessException {
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject links = persistence.get("LACriteria2Expressions", new Criteria(Column.getColumn("LACriteria2Expressions", "CRIT_ID"), notifId, QueryConstants.EQUAL));
		List<Object> expIds = new ArrayList<>();
		for (Iterator<?> it = links.getRows("LACriteria2Expressions"); it.hasNext();) {
			expIds.add(((Row) it.next()).get("EXP_ID"));
		}
		if (!expIds.isEmpty()) {
			persistence.delete(new Criteria(Column.getColumn("LAExpression", "EXP_ID"), expIds.toArray(), QueryConstants.IN));
		}
		persistence.delete(new Criteria(Column.getColumn("LACriteria", "CRIT_ID"), notifId, QueryConstants.EQUAL));
	}

	private static Criteria notifCriteria(String table, Object notifId) {
		return new Criteria(Column.getColumn(table, "NOTIFID"), notifId, QueryConstants.EQUAL);
	}

	private static void reloadProfile(Long notifId) throws DataAccessException {
		NotificationManager manager = NotificationManager.getInstance();
		manager.deleteProfile(notifId);
		DataObject profileDO = AlertUtil.getDOForProfileID(notifId);
		Row profile = profileDO.getFirstRow(NOTIFICATION_TYPE);
		manager.addCustomAlertProfile(profileDO, profile);
		manager.updateProfile(notifId, null, null);
		manager.changeNotificationStatus(notifId, ((Number) profile.get("STATUS")).intValue());
	}
}
