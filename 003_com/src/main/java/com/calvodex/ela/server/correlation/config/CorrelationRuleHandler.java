/*
 * Keeps notification status, built rules and caches in step when correlation rules are loaded,
 * added, changed, enabled, disabled or deleted, and when actions are deleted. Each post call first
 * works out which linked NotificationType rows need a status change, then builds, enables,
 * disables or deletes the rule through CorrelationBuilder. A notification is switched off only
 * after checking that no rule that is still enabled or activity-enabled uses it.
 * initializeCorrelationRules runs once under an atomic flag and builds every rule the data query
 * returns for argument 1.
 */
package com.calvodex.ela.server.correlation.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.google.common.collect.ImmutableList;
import com.calvodex.ads.fw.common.cache.CacheHandler;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.database.DBCleanupProcessor;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.correlation.core.builder.CorrelationBuilder;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.core.listener.CorrelationAuditListener;
import com.calvodex.ela.server.correlation.core.schedule.CorrelationColdDataProcessor;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import org.json.JSONException;

public class CorrelationRuleHandler {
	/**
	 * Set by initializeCorrelationRules and reset only when loading the rule data fails; any later
	 * call while set throws status 7429.
	 */
	private static final AtomicBoolean ISINITIALIZED= new AtomicBoolean(false);
	private static final Logger LOGGER = Logger.getLogger(CorrelationRuleHandler.class.getName());

	/**
	 * For ENABLE, the notification changes are computed before the rules are enabled. For DISABLE,
	 * notifications are turned off only when no other enabled rule keeps them, and then the rules
	 * are disabled. Any other status does nothing.
	 */
	public static void postRuleEnableDisableCall(CorrelationStatus status, Long... ruleID) throws BaseStatusCode, DataAccessException {
		CorrelationBuilder builder = CorrelationBuilder.create();
		if (CorrelationStatus.ENABLE == status) {
			// Status 1 collects the notifications whose STATUS is not already 1, so only those are
			// switched on.
			final List<Long> notifIDList = analyzeRuleNotifIDStatus(1, ruleID);
			updateNotifActionStatus(notifIDList, true); // Updating the notification & action status as enable.
			for (Long ruleid : ruleID) {
				builder.setIdentity(ruleid).enable();	// Enabling the rule.
			}
			Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"),ruleID,QueryConstants.IN);
			// The returned list is cast to ArrayList, so getFieldListForRule must hand back that
			// type.
			ArrayList<String> fieldList = (ArrayList<String>) CorrelationUtil.getFieldListForRule(criteria); //to verify whether ip resolve is needed or not if added rule
			if (fieldList.contains("IP_COUNTRY")) {	// To enable the IP field resolvers
				NotificationManager.getInstance().changeSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), 1);
			}
		} else if (CorrelationStatus.DISABLE == status) {
			final List<Long> notifIDList = analyzeRuleNotifIDStatus(0, ruleID);
			checkAndDisableNotifAction(notifIDList);  // Disable the notification & Action if linked to no other enabled rule.
			for (Long ruleid : ruleID) {
				builder.setIdentity(ruleid).disable();	// Disabling the rule.
			}
			// The IP resolver status is set to 2 on every disable call, whatever fields the
			// disabled rules use.
			NotificationManager.getInstance().changeSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), 2 ); // To disable the IP field resolvers
		}
	}

	public static void postRuleDeleteCall(Long ruleId, DataObject dobj) throws BaseStatusCode, DataAccessException {
		// Works from the caller's DataObject rather than a fresh query, and the notification
		// checks run before the builder deletes the rule.
		final List<Long> notifIDList = analyzeRuleNotifIDStatus(0, dobj);
		checkAndDisableNotifAction(notifIDList);
		CorrelationBuilder.create().setIdentity(ruleId).delete();	//delete Rule
	}

	public static void postRuleAddCall(Long ruleID) throws BaseStatusCode, DataAccessException, JSONException, NullPointerException, IllegalAccessException {
		// Notification changes are computed before the rule is built and applied after it.
		// Removing ip_resolve_needed_corr_rules drops the cached entry under that key.
		final List<Long> notifIDList = analyzeRuleNotifIDStatus(1, ruleID);
		initializeCorrelationRule(ruleID, CorrelationStatus.ENABLE);  // add newly created rule as enable status
		updateNotifActionStatus(notifIDList, true);  // enable the notification of newly created rule
		CacheHandler.removeCache("ip_resolve_needed_corr_rules");
	}

	public static void postRuleModificationCall(Long ruleID, Long[] deletedActions) throws BaseStatusCode, DataAccessException, JSONException, NullPointerException, IllegalAccessException {
		// Deleted actions are handled first, so their notifications are checked and disabled
		// before the rule is rebuilt.
		if (deletedActions != null && deletedActions.length > 0) {
			postActionDeleteCall(deletedActions);	// special case to delete old actions & notifcations if disabled.
		}
		// The rule is always deleted from the builder, so a rule whose type is not 1 ends this
		// call with no built rule.
		CorrelationBuilder.create().setIdentity(ruleID).delete();	// delete and add new updated rule.
		if (CorrelationUtil.getRuleType(ruleID) == 1) {	// re-add and enable only rules of type 1
			initializeCorrelationRule(ruleID, CorrelationStatus.ENABLE);
			postRuleEnableDisableCall(CorrelationStatus.ENABLE, ruleID);
		}
		CacheHandler.removeCache("ip_resolve_needed_corr_rules");
	}

	/**
	 * Only disables: notifications of the deleted actions whose STATUS is not 0 are collected,
	 * then turned off unless an enabled rule still uses them.
	 */
	public static void postActionDeleteCall(Long... actionIDs) throws BaseStatusCode, DataAccessException {
		final List<Long> notifIDList = analyzeActionNotifIDStatus(0, actionIDs);
		checkAndDisableNotifAction(notifIDList);
	}

	private static void checkAndDisableNotifAction(List<Long> notifIDList) throws BaseStatusCode, DataAccessException {
		// A null or empty list does nothing, and the given list is changed in place.
		if (notifIDList != null && notifIDList.size() > 0) {
			final List<String> tableList = Arrays.asList("CorrRuleInfo", "CorrConfiguredActions", "CorrActionInfo", "CorrActionProfileMapping", "NotificationType");
			Criteria criteria = new Criteria(Column.getColumn("NotificationType", "NOTIFID"), notifIDList.toArray(new Long[notifIDList.size()]), QueryConstants.IN);
			// A rule counts as still using a notification if its STATUS is ENABLE or its ID is in
			// the activity-enabled set. The query joins the five tables, so NotificationType rows
			// come back only when they are linked to such a rule.
			Criteria corrCriteria = new Criteria(Column.getColumn("CorrRuleInfo", "STATUS"), CorrelationStatus.ENABLE.getValue(), QueryConstants.EQUAL);
			Set<Long> activityRules = ActivityUtil.getActEnabledRules();
			corrCriteria = corrCriteria.or(Column.getColumn("CorrRuleInfo", "RULE_ID"), activityRules.toArray(new Long[activityRules.size()]), QueryConstants.IN);
			criteria = criteria.and(corrCriteria);
			SelectQuery query = QueryConstructor.get(tableList, criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			final Iterator<?> itr = dobj.getRows("NotificationType");
			Row row;
			while (itr.hasNext()) {
				row = (Row) itr.next();
				// remove(Object) drops the matching ID value. For example, with the list [5, 7]
				// and a returned row for 7, only notification 5 is disabled.
				notifIDList.remove((Long) row.get("NOTIFID")); // Removing the enabled notification ID.
			}
			updateNotifActionStatus(notifIDList, false);
		}
	}

	/**
	 * Writes STATUS 1 or 0 to NotificationType for all listed IDs in one update, then sets each ID
	 * in NotificationManager so the in-memory status matches the table. A null or empty list does
	 * nothing.
	 */
	public static void updateNotifActionStatus(List<Long> notifIDList, boolean status) throws BaseStatusCode, DataAccessException {
		if (notifIDList != null && notifIDList.size() > 0) {
			Criteria criteria = new Criteria(Column.getColumn("NotificationType", "NOTIFID")
					, notifIDList.toArray(new Long[notifIDList.size()]), QueryConstants.IN);
			DataBaseReqestProcessor.executeUpdateQuery("NotificationType", "STATUS", Integer.valueOf(status ? 1 : 0), criteria);

			// Updating in cache status.
			for (Long notifID : notifIDList) {
				NotificationManager.getInstance().changeNotificationStatus(notifID, status ? 1 : 0);
			}
		}
	}

	/**
	 * @param status , 0- check for disabling notification
	 *               1- check for enabling notification
	 */
	public static List<Long> analyzeRuleNotifIDStatus(int status, Long... ruleID) throws BaseStatusCode, DataAccessException {
		// Loads partial rule, action and notification data for the given rules and passes it to
		// the DataObject overload.
		DataObject dobj = CorrelationUtil.getPartialCorrelationRuleActionNotifData(ruleID);
		return analyzeRuleNotifIDStatus(status, dobj);
	}


	/**
	 * With status 1, rows with STATUS 0 are returned, while rows with STATUS 1 or a null STATUS
	 * are skipped. Each matching row adds its NOTIFID, so a repeated row adds the same ID again.
	 */
	private static List<Long> analyzeRuleNotifIDStatus(int status, DataObject dobj) throws BaseStatusCode, DataAccessException {
		List<Long> changesNeeded = new ArrayList<>();
		final Iterator<?> itr = dobj.getRows("NotificationType");
		Row row;
		while (itr.hasNext()) {
			row = (Row) itr.next();
			Object notificationStatus = row.get("STATUS");
			if (notificationStatus != null && (int) notificationStatus != status) {
				changesNeeded.add((Long) row.get("NOTIFID"));  // List of notification ID to make changes.
			}
		}
		return changesNeeded;
	}

	/**
	 * Uses the same selection as the rule overload, but the data is read for the given action IDs.
	 */
	private static List<Long> analyzeActionNotifIDStatus(int status, Long... actionIDs) throws BaseStatusCode, DataAccessException {
		DataObject dobj = CorrelationUtil.getPartialCorrelationActionNotifData(actionIDs);
		List<Long> changesNeeded = new ArrayList<>();
		final Iterator<?> itr = dobj.getRows("NotificationType");
		Row row;
		while (itr.hasNext()) {
			row = (Row) itr.next();
			Object notificationStatus = row.get("STATUS");
			if (notificationStatus != null && (int) notificationStatus != status) {
				changesNeeded.add((Long) row.get("NOTIFID"));  // List of notification ID to make changes.
			}
		}
		return changesNeeded;
	}

	public static boolean isCorrelationRulesInitialized() {
		return ISINITIALIZED.get();
	}

	/**
	 * Returns an immutable list of the IDs of rules that were built, or null when no rules exist
	 * or loading fails.
	 */
	public static List<Long> initializeCorrelationRules() throws BaseStatusCode {
		if (ISINITIALIZED.get()) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ILLEGALACCESS);
		}
		// The flag is set before loading, so it stays true when no rules exist, and is cleared
		// again if loading fails so that a retry can run.
		ISINITIALIZED.set(true);
		try {
			final DataObject dobj = CorrelationUtil.getCompleteCorrelationRuleActionNotifData(null, 1);
			int rulesize = dobj.size("CorrRuleInfo");

			if (rulesize <= 0) {
				LOGGER.info("No rules Configured");
				return null;
			}
			final List<Long> configuredRules = new ArrayList<>(rulesize);
			Iterator<?> ruleItr = dobj.getRows("CorrRuleInfo");
			Row ruleInfo;
			CorrelationBuilder builder = CorrelationBuilder.create().setDataContainer(dobj);
			while (ruleItr.hasNext()) {
				// Each rule is built in its own try block, so a rule that fails has its trace
				// printed and is left out of the result while the rest still load.
				try {
					ruleInfo = (Row) ruleItr.next();
					// STATUS is read as a Long and mapped through CorrelationStatus.getStatus.
					CorrelationStatus status = CorrelationStatus.getStatus((Long) ruleInfo.get("STATUS")); // status should be enabled always.
					Long ruleID = (Long) (ruleInfo.get("RULE_ID"));
					builder.setIdentity(ruleID).setCallBack(CorrelationAuditListener.get()).setStatus(status).build();
					configuredRules.add(ruleID);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
			return ImmutableList.copyOf(configuredRules);
		} catch (Exception exp) {
			ISINITIALIZED.set(false);
			exp.printStackTrace();
		} finally {
			// The cold data cleanup task is registered on every call that gets past the flag
			// check, including the empty and failing cases.
			DBCleanupProcessor.registerCleanupTask(new CorrelationColdDataProcessor());
		}
		return null;
	}

	public static void initializeCorrelationRule(Long ruleID, CorrelationStatus status) throws BaseStatusCode, DataAccessException, JSONException, NullPointerException, IllegalAccessException {
		// Loads the full data for this one rule with the same second argument 1 used at startup,
		// then builds the rule with the given status and the audit listener as callback.
		final DataObject dobj = CorrelationUtil.getCompleteCorrelationRuleActionNotifData(ruleID, 1);
		CorrelationBuilder.create().setDataContainer(dobj).setIdentity(ruleID)
				.setCallBack(CorrelationAuditListener.get())
				.setStatus(status).build();
	}

}
