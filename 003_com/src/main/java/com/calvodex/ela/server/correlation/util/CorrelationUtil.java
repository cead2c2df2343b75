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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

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
}
