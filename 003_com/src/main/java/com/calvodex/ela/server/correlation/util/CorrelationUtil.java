package com.calvodex.ela.server.correlation.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer.UserRole;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.schedule.CorrelationScheduleTask;
import com.calvodex.ela.server.correlation.session.constants.ActivityFieldConstants;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads of the correlation rule tables: a rule (CorrRuleInfo) is made of actions
 * (CorrConfiguredActions to CorrActionInfo); each action selects its logs through an alert
 * profile (CorrActionProfileMapping to NotificationType); the fields a rule shows are in
 * CorrRuleViewFields; completed correlations are in CorrRuleSuccessHistory.
 */
public final class CorrelationUtil {

	private static final Logger LOGGER = Logger.getLogger(CorrelationUtil.class.getName());

	private static final List<String> RULE_ACTION_NOTIF_TABLES = Arrays.asList("CorrRuleInfo", "CorrConfiguredActions", "CorrActionInfo", "CorrActionProfileMapping", "NotificationType"); //No I18N
	private static final List<String> ACTION_NOTIF_TABLES = Arrays.asList("CorrActionInfo", "CorrActionProfileMapping", "NotificationType"); //No I18N

	/** The conditions an action criteria can use on a field. */
	private static final List<String> CONDITIONS = Arrays.asList("=", "!=", "<", ">", "<=", ">=", "contains", "not contains", "starts with", "ends with"); //No I18N

	/** The macros every correlation alert has; MESSAGE is left out of subjects. */
	private static final List<String> DEFAULT_MACROS = Arrays.asList("RULE_NAME", "HOSTNAME", "TIME", "SOURCE", "MESSAGE"); //No I18N

	private static final long DAY = 24L * 60 * 60 * 1000;

	private CorrelationUtil() {
	}

	/**
	 * The fields (CorrRuleViewFields) of the rules matching a criteria on CorrRuleInfo, each once,
	 * as an ArrayList.
	 */
	public static List<String> getFieldListForRule(Criteria ruleCriteria) {
		ArrayList<String> fields = new ArrayList<String>();
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("CorrRuleInfo"));
			query.addJoin(new Join("CorrRuleInfo", "CorrRuleViewFields", new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn("CorrRuleInfo", "RULE_ID"));
			query.addSelectColumn(Column.getColumn("CorrRuleViewFields", "*"));
			query.setCriteria(ruleCriteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			Set<String> unique = new LinkedHashSet<String>();
			Iterator<?> rows = dobj.getRows("CorrRuleViewFields");
			while (rows.hasNext()) {
				Object field = ((Row) rows.next()).get("FIELD_NAME");
				if (field != null) {
					unique.add(field.toString());
				}
			}
			fields.addAll(unique);
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Fields of the correlation rules could not be read", exception); //No I18N
		}
		return fields;
	}

	/**
	 * CorrRuleInfo.TYPE of the rule, -1 when the rule does not exist.
	 */
	public static int getRuleType(Long ruleID) throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleID, QueryConstants.EQUAL));
		Object type = dobj.isEmpty() ? null : dobj.getFirstValue("CorrRuleInfo", "TYPE");
		return type == null ? -1 : ((Number) type).intValue();
	}

	/**
	 * The rule's display name in the product language; the ID as text when the rule is unknown.
	 */
	public static String getRuleName(Long ruleID) {
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleID, QueryConstants.EQUAL));
			if (!dobj.isEmpty()) {
				return ProductBundle.getInstance().getString(String.valueOf(dobj.getFirstValue("CorrRuleInfo", "RULE_DISPLAY_NAME")));
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Name of correlation rule " + ruleID + " could not be read", exception); //No I18N
		}
		return String.valueOf(ruleID);
	}

	/**
	 * The rules with their actions and the actions' alert profiles (NotificationType rows).
	 */
	public static DataObject getPartialCorrelationRuleActionNotifData(Long... ruleIDs) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleIDs, QueryConstants.IN);
		return PersistenceDBUtil.getPersistence().get(QueryConstructor.get(RULE_ACTION_NOTIF_TABLES, criteria));
	}

	/**
	 * The rules of a type (CorrRuleInfo.TYPE) with their actions and the actions' alert profiles;
	 * all rules of the type when ruleID is null.
	 */
	public static DataObject getCompleteCorrelationRuleActionNotifData(Long ruleID, int ruleType) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "TYPE"), ruleType, QueryConstants.EQUAL);
		if (ruleID != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleID, QueryConstants.EQUAL));
		}
		return PersistenceDBUtil.getPersistence().get(QueryConstructor.get(RULE_ACTION_NOTIF_TABLES, criteria));
	}

	/**
	 * The actions with their alert profiles (NotificationType rows).
	 */
	public static DataObject getPartialCorrelationActionNotifData(Long... actionIDs) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("CorrActionInfo", "ACTION_ID"), actionIDs, QueryConstants.IN);
		return PersistenceDBUtil.getPersistence().get(QueryConstructor.get(ACTION_NOTIF_TABLES, criteria));
	}

	/**
	 * The alert profiles that only serve correlation actions (CorrActionProfileMapping), which the
	 * alert lists leave out. Never empty, so it can be used with NOT IN: with no such profile it
	 * holds -1, which no profile has.
	 */
	public static Long[] getOmitedAlertProfiles() {
		List<Long> profiles = new ArrayList<Long>();
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get("CorrActionProfileMapping", (Criteria) null);
			Iterator<?> rows = dobj.getRows("CorrActionProfileMapping");
			while (rows.hasNext()) {
				Object notifID = ((Row) rows.next()).get("NOTIFID");
				if (notifID != null) {
					profiles.add((Long) notifID);
				}
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Correlation action profiles could not be read", exception); //No I18N
		}
		if (profiles.isEmpty()) {
			profiles.add(-1L);
		}
		return profiles.toArray(new Long[profiles.size()]);
	}

	/**
	 * Rows of a success history table (CorrRuleSuccessHistory or an archive of it) whose
	 * correlation completed (END_TIME) within the time range.
	 */
	public static Criteria getTimeBasedCustomTableSuccessCriteria(String tableName, TimePack timePack) {
		return getTimeBasedCustomTableSuccessCriteria(tableName, timePack.getStartTimeInLong(), timePack.getEndTimeInLong());
	}

	public static Criteria getTimeBasedCustomTableSuccessCriteria(String tableName, Long startTime, Long endTime) {
		return new Criteria(Column.getColumn(tableName, "END_TIME"), startTime, QueryConstants.GREATER_EQUAL)
				.and(new Criteria(Column.getColumn(tableName, "END_TIME"), endTime, QueryConstants.LESS_EQUAL));
	}

	private static Criteria ruleCriteria(Object ruleID) {
		return new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleID, QueryConstants.EQUAL);
	}

	private static String localized(Locale locale, Object key) {
		return key == null ? null : ProductBundle.getInstance().getString(locale, key.toString());
	}

	/**
	 * The correlation rules (CorrRuleInfo.TYPE 1, all when ruleID is null) but the omitted ones:
	 * [{"RULE_ID", "RULE_NAME", "DESCRIPTION", "CATEGORY_ID", "STATUS", "IS_SYSTEMGENERATED"}].
	 */
	public static JSONArray getCorrelationRuleInfo(Long ruleID, Locale locale, Long userID) throws DataAccessException, JSONException {
		Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "TYPE"), 1, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), getOmitedRules(), QueryConstants.NOT_IN));
		if (ruleID != null) {
			criteria = criteria.and(ruleCriteria(ruleID));
		}
		JSONArray rules = new JSONArray();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", criteria).getRows("CorrRuleInfo");
		while (rows.hasNext()) {
			rules.put(toRuleJSON((Row) rows.next(), locale));
		}
		return rules;
	}

	private static JSONObject toRuleJSON(Row rule, Locale locale) throws JSONException {
		JSONObject info = new JSONObject();
		info.put("RULE_ID", rule.get("RULE_ID"));
		info.put("RULE_NAME", localized(locale, rule.get("RULE_DISPLAY_NAME")));
		info.put("DESCRIPTION", localized(locale, rule.get("DESCRIPTION")));
		info.put("CATEGORY_ID", rule.get("CATEGORY_ID"));
		info.put("STATUS", rule.get("STATUS"));
		info.put("IS_SYSTEMGENERATED", rule.get("IS_SYSTEMGENERATED"));
		return info;
	}

	/**
	 * The details of one rule (see getCorrelationRuleInfo), with the name of its category.
	 */
	public static JSONObject getCorrelationRuleInfoJSON(long ruleID, Locale locale) throws DataAccessException, JSONException, BaseStatusCode {
		Row rule = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", ruleCriteria(ruleID)).getFirstRow("CorrRuleInfo");
		if (rule == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject info = toRuleJSON(rule, locale);
		DataObject category = PersistenceDBUtil.getPersistence().get("CorrRuleCategory", new Criteria(Column.getColumn("CorrRuleCategory", "CATEGORY_ID"), rule.get("CATEGORY_ID"), QueryConstants.EQUAL));
		info.put("CATEGORY", category.isEmpty() ? "" : localized(locale, category.getFirstValue("CorrRuleCategory", "DISPLAY_NAME")));
		return info;
	}

	/**
	 * The rule as configured: its details, its actions in order (see getActionProperties), the
	 * fields it shows and the alert profiles it raises (CorrNotificationMapping).
	 */
	public static JSONObject getConfiguredCorrelationRule(long ruleID, Locale locale, Long userID) throws DataAccessException, JSONException, BaseStatusCode {
		JSONObject rule = getCorrelationRuleInfoJSON(ruleID, locale);
		JSONArray actions = new JSONArray();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrConfiguredActions", new Criteria(Column.getColumn("CorrConfiguredActions", "RULE_ID"), ruleID, QueryConstants.EQUAL)).getRows("CorrConfiguredActions");
		while (rows.hasNext()) {
			Object actionID = ((Row) rows.next()).get("ACTION_ID");
			if (actionID != null) {
				actions.put(getActionProperties(((Number) actionID).longValue(), locale));
			}
		}
		rule.put("ACTIONS", actions);
		rule.put("FIELDS", new JSONArray(getFieldListForRule(ruleCriteria(ruleID))));
		JSONArray notifications = new JSONArray();
		rows = PersistenceDBUtil.getPersistence().get("CorrNotificationMapping", new Criteria(Column.getColumn("CorrNotificationMapping", "RULE_ID"), ruleID, QueryConstants.EQUAL)).getRows("CorrNotificationMapping");
		while (rows.hasNext()) {
			notifications.put(((Row) rows.next()).get("NOTIFID"));
		}
		rule.put("NOTIFICATIONS", notifications);
		return rule;
	}

	/**
	 * [{"CATEGORY_ID", "DISPLAY_NAME", "IS_SYSTEMGENERATED"}] of CorrRuleCategory.
	 */
	public static JSONArray getCorrelationRuleCategories(Locale locale) throws DataAccessException, JSONException {
		JSONArray categories = new JSONArray();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrRuleCategory", (Criteria) null).getRows("CorrRuleCategory");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			categories.put(new JSONObject().put("CATEGORY_ID", row.get("CATEGORY_ID")).put("DISPLAY_NAME", localized(locale, row.get("DISPLAY_NAME")))
					.put("IS_SYSTEMGENERATED", row.get("IS_SYSTEMGENERATED")));
		}
		return categories;
	}

	/**
	 * [{"ACTION_ID", "DISPLAY_NAME", "IS_SYSTEMGENERATED"}] of CorrActionInfo.
	 */
	public static JSONArray getCorrelationActionList(Locale locale) throws DataAccessException, JSONException {
		JSONArray actions = new JSONArray();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrActionInfo", (Criteria) null).getRows("CorrActionInfo");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			actions.put(new JSONObject().put("ACTION_ID", row.get("ACTION_ID")).put("DISPLAY_NAME", localized(locale, row.get("DISPLAY_NAME")))
					.put("IS_SYSTEMGENERATED", row.get("IS_SYSTEMGENERATED")));
		}
		return actions;
	}

	/**
	 * The action with the alert profiles that select its logs: {"ACTION_ID", "DISPLAY_NAME",
	 * "IS_SYSTEMGENERATED", "PROFILES": [{"NOTIFID", "NOTIFNAME", "NOOFOCCURRENCE", "NOTIFINTERVAL"}]}.
	 */
	public static JSONObject getActionProperties(long actionID, Locale locale) throws DataAccessException, JSONException, BaseStatusCode {
		DataObject dobj = getPartialCorrelationActionNotifData(actionID);
		Row action = dobj.getFirstRow("CorrActionInfo");
		if (action == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject info = new JSONObject();
		info.put("ACTION_ID", action.get("ACTION_ID"));
		info.put("DISPLAY_NAME", locale == null ? action.get("DISPLAY_NAME") : localized(locale, action.get("DISPLAY_NAME")));
		info.put("IS_SYSTEMGENERATED", action.get("IS_SYSTEMGENERATED"));
		JSONArray profiles = new JSONArray();
		Iterator<?> rows = dobj.getRows("NotificationType");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			profiles.put(new JSONObject().put("NOTIFID", row.get("NOTIFID")).put("NOTIFNAME", row.get("NOTIFNAME"))
					.put("NOOFOCCURRENCE", row.get("NOOFOCCURRENCE")).put("NOTIFINTERVAL", row.get("NOTIFINTERVAL")));
		}
		info.put("PROFILES", profiles);
		return info;
	}

	/**
	 * The stored (not translated) properties of a custom action, as getActionProperties.
	 */
	public static JSONObject getCustomActionInfo(long actionID) throws DataAccessException, JSONException, BaseStatusCode {
		return getActionProperties(actionID, null);
	}

	/**
	 * The conditions an action criteria can use: [{"CONDITION", "DISPLAY_NAME"}].
	 */
	public static JSONArray getTotalCondition(Locale locale) throws JSONException {
		return getTotalCondition(locale, CONDITIONS);
	}

	/**
	 * As getTotalCondition(locale), only the given conditions.
	 */
	public static JSONArray getTotalCondition(Locale locale, List<String> conditions) throws JSONException {
		JSONArray result = new JSONArray();
		for (String condition : conditions) {
			result.put(new JSONObject().put("CONDITION", condition).put("DISPLAY_NAME", localized(locale, condition)));
		}
		return result;
	}

	/**
	 * Number of rules with matches (CorrRuleSuccessHistory.START_TIME) in the range, the rows of
	 * the correlation overview table.
	 */
	public static long getCorrelationOverviewTotalCount(TimePack timePack, Long userID) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("CorrRuleSuccessHistory", "START_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL)
				.and(new Criteria(Column.getColumn("CorrRuleSuccessHistory", "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
		Set<Object> rules = new HashSet<Object>();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrRuleSuccessHistory", criteria).getRows("CorrRuleSuccessHistory");
		while (rows.hasNext()) {
			rules.add(((Row) rows.next()).get("RULE_ID"));
		}
		return rules.size();
	}

	/**
	 * The five rules most matched in the last day: [{"RULE_ID", "NAME", "COUNT"}].
	 */
	public static JSONArray getTopAudits() throws DataAccessException, JSONException {
		long end = System.currentTimeMillis();
		DataObject history = PersistenceDBUtil.getPersistence().get("CorrRuleSuccessHistory", getTimeBasedCustomTableSuccessCriteria("CorrRuleSuccessHistory", end - DAY, end));
		Map<Long, Long> counts = new LinkedHashMap<Long, Long>();
		Iterator<?> rows = history.getRows("CorrRuleSuccessHistory");
		while (rows.hasNext()) {
			counts.merge((Long) ((Row) rows.next()).get("RULE_ID"), 1L, Long::sum);
		}
		List<Map.Entry<Long, Long>> sorted = new ArrayList<Map.Entry<Long, Long>>(counts.entrySet());
		sorted.sort((first, second) -> Long.compare(second.getValue(), first.getValue()));
		JSONArray top = new JSONArray();
		for (Map.Entry<Long, Long> entry : sorted.subList(0, Math.min(5, sorted.size()))) {
			top.put(new JSONObject().put("RULE_ID", entry.getKey()).put("NAME", getRuleName(entry.getKey())).put("COUNT", entry.getValue()));
		}
		return top;
	}

	/**
	 * The rules that serve the session activity providers, which the rule lists leave out. Never
	 * empty, so it can be used with NOT IN: with no such rule it holds -1, which no rule has.
	 */
	public static Long[] getOmitedRules() {
		Set<Long> rules = ActivityUtil.getProviderRules();
		if (rules.isEmpty()) {
			rules.add(-1L);
		}
		return rules.toArray(new Long[rules.size()]);
	}

	/**
	 * The macros a correlation alert of the profile can use, for a subject or a mail body: the
	 * common ones, then the fields of the profile's rules (CorrNotificationMapping), each as
	 * {"NAME", "MACRO"}.
	 */
	public static JSONArray getCorrelationActionsAndFieldsList(Long notifID, Locale locale, boolean forSubject) throws DataAccessException, JSONException {
		Set<String> macros = new LinkedHashSet<String>(DEFAULT_MACROS);
		if (forSubject) {
			macros.remove("MESSAGE");
		}
		List<Long> ruleIDs = new ArrayList<Long>();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("CorrNotificationMapping", new Criteria(Column.getColumn("CorrNotificationMapping", "NOTIFID"), notifID, QueryConstants.EQUAL)).getRows("CorrNotificationMapping");
		while (rows.hasNext()) {
			ruleIDs.add((Long) ((Row) rows.next()).get("RULE_ID"));
		}
		if (!ruleIDs.isEmpty()) {
			macros.addAll(getFieldListForRule(new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), ruleIDs.toArray(new Long[ruleIDs.size()]), QueryConstants.IN)));
		}
		JSONArray result = new JSONArray();
		for (String macro : macros) {
			result.put(new JSONObject().put("NAME", localized(locale, macro)).put("MACRO", "%" + macro + "%"));
		}
		return result;
	}

	/**
	 * Whether the role may see correlation: every role but guest.
	 */
	public static boolean isCorrelationAccessAllowed(UserRole role) {
		return role != null && role != UserRole.GUEST;
	}

	/**
	 * As isCorrelationAccessAllowed(UserRole), for the role name kept in the session.
	 */
	public static boolean isCorrelationAccessAllowed(String userType) {
		return userType != null && isCorrelationAccessAllowed(UserRole.getRole(userType));
	}

	/**
	 * The custom pattern fields (NoSqlIndexFields rows) of the given names, or null when one of
	 * them is shown by a correlation rule (CorrRuleViewFields), which must keep it.
	 */
	public static DataObject getNoSqlDataUsingCustomField(Object[] fields) throws DataAccessException {
		DataObject used = PersistenceDBUtil.getPersistence().get("CorrRuleViewFields", new Criteria(Column.getColumn("CorrRuleViewFields", "FIELD_NAME"), fields, QueryConstants.IN));
		if (!used.isEmpty()) {
			return null;
		}
		return PersistenceDBUtil.getPersistence().get("NoSqlIndexFields", new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), fields, QueryConstants.IN));
	}

	/**
	 * The fields of the NoSqlIndexFields rows, about to be removed, leave the field lists the
	 * tables are shown with.
	 */
	public static void removeTableViewCache(DataObject dataObject) throws DataAccessException {
		Set<String> fields = new HashSet<String>();
		Iterator<?> rows = dataObject.getRows("NoSqlIndexFields");
		while (rows.hasNext()) {
			Object field = ((Row) rows.next()).get("FIELD_INDEX_NAME");
			if (field != null) {
				fields.add(field.toString());
			}
		}
		FieldRepository.get_instance().removeCustomPatternFields(fields);
	}

	/**
	 * A custom pattern field was renamed: the rules that show it and the custom field list take
	 * the new name.
	 */
	public static void checkAndChangeTheCorrelationFields(String oldFieldName, String newFieldName) {
		try {
			DataBaseReqestProcessor.executeUpdateQuery("CorrRuleViewFields", "FIELD_NAME", newFieldName, new Criteria(Column.getColumn("CorrRuleViewFields", "FIELD_NAME"), oldFieldName, QueryConstants.EQUAL));
			DataBaseReqestProcessor.executeUpdateQuery("NoSqlIndexFields", "FIELD_INDEX_NAME", newFieldName, new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), oldFieldName, QueryConstants.EQUAL));
			FieldRepository.get_instance().addIndexFields();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Field " + oldFieldName + " could not be renamed in correlation", exception); //No I18N
		}
	}

	/**
	 * New custom pattern fields join NoSqlIndexFields (once each) and the custom field list.
	 */
	public static void addCustomPatternToNoSqlFields(Collection<String> fields) {
		if (fields == null || fields.isEmpty()) {
			return;
		}
		try {
			Set<String> added = new LinkedHashSet<String>(fields);
			Iterator<?> rows = PersistenceDBUtil.getPersistence().get("NoSqlIndexFields", new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), added.toArray(), QueryConstants.IN)).getRows("NoSqlIndexFields");
			while (rows.hasNext()) {
				added.remove(((Row) rows.next()).get("FIELD_INDEX_NAME"));
			}
			if (added.isEmpty()) {
				return;
			}
			DataObject dobj = new WritableDataObject();
			for (String field : added) {
				Row row = new Row("NoSqlIndexFields");
				row.set("FIELD_INDEX_NAME", field);
				dobj.addRow(row);
			}
			PersistenceDBUtil.getPersistence().add(dobj);
			FieldRepository.get_instance().addIndexFields();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Custom pattern fields " + fields + " could not be added", exception); //No I18N
		}
	}

	/**
	 * Creates the export schedule of the request (a correlation rule's or an activity provider's
	 * table), or changes it when the request names its EXPORT_ID. The schedule runs the table's
	 * export through CorrelationScheduleTask in place of the task class the request names, as report
	 * schedules run through theirs (ReportScheduleManager).
	 */
	public static void addUpdateSchedule(JSONObject request, Long userID, Locale locale) throws JSONException, DataAccessException, BaseStatusCode {
		if (request.has("SCHEDULE_CLASS")) {
			request.put("SCHEDULE_CLASS", CorrelationScheduleTask.class.getCanonicalName());
		}
		if (!request.isNull("EXPORT_ID")) {
			PersistenceDBUtil.getPersistence().update(TableScheduleUtil.getUpdatedScheduleDO(request));
		} else {
			PersistenceDBUtil.getPersistence().add(TableScheduleUtil.getNewScheduleDO(request, userID, locale));
		}
	}

	/**
	 * The names of the export schedules the request names (EXPORT_ID, SCHEDULE_EXPORT_IDS or
	 * SCHEDULE_EXPORT_ID, one ID or an array).
	 */
	public static ArrayList<String> getScheduleNameForExportID(JSONObject request) throws JSONException, DataAccessException {
		ArrayList<String> names = new ArrayList<String>();
		Object ids = request.opt("EXPORT_ID");
		if (ids == null) {
			ids = request.has("SCHEDULE_EXPORT_IDS") ? request.get("SCHEDULE_EXPORT_IDS") : request.opt("SCHEDULE_EXPORT_ID");
		}
		if (ids == null) {
			return names;
		}
		JSONArray array = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(ids);
		Long[] exportIDs = new Long[array.length()];
		for (int index = 0; index < exportIDs.length; index++) {
			exportIDs[index] = Long.valueOf(array.get(index).toString());
		}
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), exportIDs, QueryConstants.IN)).getRows("ELATableExportSchedules");
		while (rows.hasNext()) {
			names.add(String.valueOf(((Row) rows.next()).get("SCHEDULE_DISPLAY_NAME")));
		}
		return names;
	}

	/**
	 * The export schedule (see TableScheduleUtil.getScheduleInfo).
	 */
	public static JSONObject getScheduleInfo(long exportID, Locale locale, TimeZone timeZone) throws JSONException, DataAccessException, BaseStatusCode {
		return TableScheduleUtil.getScheduleInfo(exportID, timeZone);
	}

	/**
	 * The export schedule, with whether the user made it (IS_AUTHOR).
	 */
	public static JSONObject getScheduleInfo(Long userID, long exportID, Locale locale, TimeZone timeZone) throws JSONException, DataAccessException, BaseStatusCode {
		JSONObject info = getScheduleInfo(exportID, locale, timeZone);
		Object author = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), exportID, QueryConstants.EQUAL)).getFirstValue("ELATableExportSchedules", "AUTHOR");
		info.put("IS_AUTHOR", userID != null && userID.equals(author));
		return info;
	}

	/**
	 * The fields a schedule's criteria can use on an activity provider's table: the activity
	 * fields and the provider's linked fields, [{"FIELD", "DISPLAY_NAME"}].
	 */
	public static JSONArray getScheduleCriteriaFieldData(Locale locale, long providerID) throws DataAccessException, JSONException {
		Set<String> fields = new LinkedHashSet<String>();
		for (ActivityFieldConstants field : ActivityFieldConstants.values()) {
			fields.add(ActivityFieldConstants.getResolvedField(field));
		}
		DataObject provider = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", new Criteria(Column.getColumn("ActivityRuleProviders", "PROVIDER_ID"), providerID, QueryConstants.EQUAL));
		Object linked = provider.isEmpty() ? null : provider.getFirstValue("ActivityRuleProviders", "INIT_LINKED_FIELDS");
		if (linked != null) {
			for (String field : linked.toString().split(",")) {
				if (!field.trim().isEmpty()) {
					fields.add(field.trim());
				}
			}
		}
		JSONArray result = new JSONArray();
		for (String field : fields) {
			result.put(new JSONObject().put("FIELD", field).put("DISPLAY_NAME", localized(locale, field)));
		}
		return result;
	}

	/**
	 * Exports the table of the request now, named after its rule (RULE_ID) or activity provider.
	 */
	public static void raiseReportExportRequest(JSONObject request, String format) throws BaseStatusCode {
		String reportName;
		if (request.has("RULE_ID")) {
			reportName = getRuleName(request.optLong("RULE_ID"));
		} else {
			reportName = request.has("PROVIDER_ID") ? "Activity_" + request.optLong("PROVIDER_ID") : "Correlation"; //No I18N
		}
		AlertUtil.raiseReportExportRequest(request, format, reportName);
	}

	/**
	 * Counts one more export of the category and operation (SystemConfigurations
	 * <category>_<operation>_COUNT), for the usage figures.
	 */
	public static void updateCorrelationExportScheduleMETrackerCount(String category, String displayName, String operation) {
		String parameter = category + "_" + operation + "_COUNT"; //No I18N
		long count = 0;
		try {
			Object stored = CommonUtil.getSysConfiguration(parameter);
			count = stored == null ? 0 : Long.parseLong(stored.toString());
		} catch (NumberFormatException exception) {
			LOGGER.log(Level.FINE, "Unreadable count {0}", parameter); //No I18N
		}
		CommonUtil.updateSysConfiguration(parameter, String.valueOf(count + 1), true);
		LOGGER.log(Level.FINE, "{0} of {1} counted", new Object[] { operation, displayName }); //No I18N
	}

	/**
	 * The text a scheduled correlation export mail carries before the report.
	 */
	public static String getCorrelationMailBody(String exportName) {
		return "Please find attached the correlation report" + (exportName == null ? "" : " " + exportName) + "."; //No I18N
	}
}
