/*
 * Keeps notification actions and in-memory correlation rules in step with rule and action changes
 * stored in the database. Each post* entry point first finds the NotificationType rows linked to
 * the affected rules or actions whose STATUS differs from the target value. It then switches those
 * on, or switches off only the ones no longer referenced by an enabled or activity-enabled rule.
 * Finally it drives CorrelationBuilder to enable, disable, delete or build the rule. Startup
 * loading goes through initializeCorrelationRules, guarded by one static flag shared by every
 * caller.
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
   * Set when the bulk rule load starts and cleared only if that load throws;
   * isCorrelationRulesInitialized reads it.
   */
  private static final AtomicBoolean ISINITIALIZED = new AtomicBoolean(false);
  private static final Logger LOGGER = Logger.getLogger(CorrelationRuleHandler.class.getName());

  /**
   * Notification changes run before the builder calls. On ENABLE, notifications of the given rules
   * whose STATUS is not 1 are switched on. On DISABLE, those whose STATUS is not 0 are switched
   * off, but only when no in-use rule still references them. Any other status does nothing. One
   * builder is reused by resetting its identity for each rule.
   */
  public static void postRuleEnableDisableCall(final CorrelationStatus status, final Long... ruleID)
      throws BaseStatusCode, DataAccessException {
    final CorrelationBuilder builder = CorrelationBuilder.create();
    if (CorrelationStatus.ENABLE == status) {
      List<Long> notifIDList = CorrelationRuleHandler.analyzeRuleNotifIDStatus(1, ruleID);
      CorrelationRuleHandler.updateNotifActionStatus(notifIDList, true);
      for (final Long ruleid : ruleID) {
        builder.setIdentity(ruleid).enable();
      }
    } else if (CorrelationStatus.DISABLE == status) {
      List<Long> notifIDList = CorrelationRuleHandler.analyzeRuleNotifIDStatus(0, ruleID);
      CorrelationRuleHandler.checkAndDisableNotifAction(notifIDList);
      for (final Long ruleid : ruleID) {
        builder.setIdentity(ruleid).disable();
      }
    }
  }

  /**
   * Notifications are analyzed from the supplied data object instead of being re-read by rule ID,
   * so the object must hold this rule's NotificationType rows. The in-memory rule is deleted only
   * after the notification check completes, and not at all if that check throws.
   */
  public static void postRuleDeleteCall(final Long ruleId, final DataObject dobj)
      throws BaseStatusCode, DataAccessException {
    final List<Long> notifIDList = CorrelationRuleHandler.analyzeRuleNotifIDStatus(0, dobj);
    CorrelationRuleHandler.checkAndDisableNotifAction(notifIDList);

    CorrelationBuilder.create().setIdentity(ruleId).delete();
  }

  /**
   * The IDs needing a switch to 1 are captured before the rule is built. They are enabled only
   * after building returns, so an exception from initializeCorrelationRule leaves them unchanged.
   */
  public static void postRuleAddCall(final Long ruleID)
      throws BaseStatusCode, DataAccessException, JSONException, NullPointerException,
          IllegalAccessException {
    List<Long> notifIDList = CorrelationRuleHandler.analyzeRuleNotifIDStatus(1, ruleID);
    CorrelationRuleHandler.initializeCorrelationRule(ruleID, CorrelationStatus.ENABLE);
    CorrelationRuleHandler.updateNotifActionStatus(notifIDList, true);
  }

  /**
   * Removed actions are handled first, which may disable their notifications. Then the in-memory
   * rule is deleted. Only when CorrelationUtil reports rule type 1 is it rebuilt as enabled and
   * passed through the enable path to switch its notifications on. Rules of any other type stay
   * out of memory.
   */
  public static void postRuleModificationCall(
      final Long ruleID, final Long[] deletedActions)
      throws BaseStatusCode, DataAccessException, JSONException, NullPointerException,
          IllegalAccessException {

    if (deletedActions != null && deletedActions.length > 0) {
      CorrelationRuleHandler.postActionDeleteCall(deletedActions);
    }

    CorrelationBuilder.create().setIdentity(ruleID).delete();

    if (CorrelationUtil.getRuleType(ruleID) == 1) {
      CorrelationRuleHandler.initializeCorrelationRule(ruleID, CorrelationStatus.ENABLE);
      CorrelationRuleHandler.postRuleEnableDisableCall(CorrelationStatus.ENABLE, ruleID);
    }
  }

  /**
   * Disables notifications of the given actions that no in-use rule still references; rule state
   * in memory is untouched.
   */
  public static void postActionDeleteCall(final Long... actionIDs)
      throws BaseStatusCode, DataAccessException {
    List<Long> notifIDList = CorrelationRuleHandler.analyzeActionNotifIDStatus(0, actionIDs);
    CorrelationRuleHandler.checkAndDisableNotifAction(notifIDList);
  }

  // Disables only those notifications that are no longer used by any enabled or activity-enabled rule.
  private static void checkAndDisableNotifAction(final List<Long> notifIDList)
      throws BaseStatusCode, DataAccessException {
    if (notifIDList != null && notifIDList.size() > 0) {
      // The join across rules, configured actions, action info, profile mapping and notification
      // types lets the criteria filter notification IDs by the status of the rules that reach
      // them.
      final List<String> tableList =
          Arrays.asList(
              "CorrRuleInfo",
              "CorrConfiguredActions",
              "CorrActionInfo",
              "CorrActionProfileMapping",
              "NotificationType");
      Criteria criteria =
          new Criteria(
              Column.getColumn("NotificationType", "NOTIFID"),
              notifIDList.toArray(new Long[notifIDList.size()]),
              QueryConstants.IN);

      Criteria corrCriteria =
          new Criteria(
              Column.getColumn("CorrRuleInfo", "STATUS"),
              CorrelationStatus.ENABLE.getValue(),
              QueryConstants.EQUAL);
      // A rule counts as in use if its STATUS equals ENABLE or its ID is among the
      // activity-enabled rules, so the rule condition is an OR of the two.
      final Set<Long> activityRules = ActivityUtil.getActEnabledRules();
      corrCriteria =
          corrCriteria.or(
              Column.getColumn("CorrRuleInfo", "RULE_ID"),
              activityRules.toArray(new Long[activityRules.size()]),
              QueryConstants.IN);
      criteria = criteria.and(corrCriteria);
      final SelectQuery query = QueryConstructor.get(tableList, criteria);

      DataObject dobj = PersistenceDBUtil.getPersistence().get(query);

      Iterator<?> itr = dobj.getRows("NotificationType");
      while (itr.hasNext()) {
        final Row row = (Row) itr.next();
        // Each notification still reached by an in-use rule is dropped from the caller's list in
        // place. For example, [5, 8] with only 8 found becomes [5], and 5 is switched to 0.
        notifIDList.remove((Long) row.get("NOTIFID"));
      }
      CorrelationRuleHandler.updateNotifActionStatus(notifIDList, false);
    }
  }

  /**
   * Writes STATUS 1 or 0 to every listed NotificationType row in one update, then informs
   * NotificationManager for each ID in turn. A null or empty list does nothing.
   */
  public static void updateNotifActionStatus(final List<Long> notifIDList, final boolean status)
      throws BaseStatusCode, DataAccessException {
    if (notifIDList != null && notifIDList.size() > 0) {
      Criteria criteria =
          new Criteria(
              Column.getColumn("NotificationType", "NOTIFID"),
              notifIDList.toArray(new Long[notifIDList.size()]),
              QueryConstants.IN);
      DataBaseReqestProcessor.executeUpdateQuery(
          "NotificationType", "STATUS", status ? 1 : 0, criteria);
      for (final Long notifID : notifIDList) {
        NotificationManager.getInstance().changeNotificationStatus(notifID, status ? 1 : 0);
      }
    }
  }

  /**
   * Returns the notification IDs linked to the given rules whose current STATUS differs from the
   * target, that is, the ones that need changing.
   */
  public static List<Long> analyzeRuleNotifIDStatus(final int status, final Long... ruleID)
      throws BaseStatusCode, DataAccessException {
    final DataObject dobj = CorrelationUtil.getPartialCorrelationRuleActionNotifData(ruleID);
    return CorrelationRuleHandler.analyzeRuleNotifIDStatus(status, dobj);
  }

  private static List<Long> analyzeRuleNotifIDStatus(final int status, final DataObject dobj)
      throws BaseStatusCode, DataAccessException {
    final List<Long> changesNeeded = new ArrayList<>();
    Iterator<?> itr = dobj.getRows("NotificationType");
    while (itr.hasNext()) {
      final Row row = (Row) itr.next();
      final Object notificationStatus = row.get("STATUS");
      // Rows with a null STATUS are skipped. With target 1, rows at 0 are collected and rows
      // already at 1 are not.
      if (notificationStatus != null && (int) notificationStatus != status) {
        changesNeeded.add((Long) row.get("NOTIFID"));
      }
    }
    return changesNeeded;
  }

  /**
   * Same filtering as the rule variant, but over notifications reached from the given action IDs.
   */
  private static List<Long> analyzeActionNotifIDStatus(final int status, final Long... actionIDs)
      throws BaseStatusCode, DataAccessException {

    final DataObject dobj = CorrelationUtil.getPartialCorrelationActionNotifData(actionIDs);
    final List<Long> changesNeeded = new ArrayList<>();
    Iterator<?> itr = dobj.getRows("NotificationType");
    while (itr.hasNext()) {
      final Row row = (Row) itr.next();
      final Object notificationStatus = row.get("STATUS");
      if (notificationStatus != null && (int) notificationStatus != status) {
        changesNeeded.add((Long) row.get("NOTIFID"));
      }
    }
    return changesNeeded;
  }

  /**
   * Returns true from the moment the bulk load starts, including while it is still running.
   */
  public static boolean isCorrelationRulesInitialized() {
    return ISINITIALIZED.get();
  }

  /**
   * This can run only once unless loading fails; a second call throws status code 7429. It
   * returns null when no rules exist or loading fails. Otherwise it returns an immutable list of the rule IDs that built.
   */
  public static List<Long> initializeCorrelationRules() throws BaseStatusCode {
    if (ISINITIALIZED.get()) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ILLEGALACCESS);
    }
    // The flag is set before loading, and is cleared again if loading fails so that a retry can
    // run.
    ISINITIALIZED.set(true);
    try {
      // All rules are read into one data object, which is set once on a builder reused for every
      // rule.
      DataObject dobj = CorrelationUtil.getCompleteCorrelationRuleActionNotifData(null, 1);
      final int rulesize = dobj.size("CorrRuleInfo");
      // Returning null here leaves the flag set, so an empty configuration still blocks a second
      // call.
      if (rulesize <= 0) {
        LOGGER.info("No rules Configured");
        return null;
      }
      final List<Long> configuredRules = new ArrayList<>(rulesize);
      Iterator<?> ruleItr = dobj.getRows("CorrRuleInfo");
      final CorrelationBuilder builder = CorrelationBuilder.create().setDataContainer(dobj);
      while (ruleItr.hasNext()) {
        // A failure on one rule is printed and skipped. That rule's ID is left out of the result,
        // and the flag stays set.
        try {
          final Row ruleInfo = (Row) ruleItr.next();
          final CorrelationStatus status =
              CorrelationStatus.getStatus((Long) ruleInfo.get("STATUS"));
          final Long ruleID = (Long) ruleInfo.get("RULE_ID");

          builder
              .setIdentity(ruleID)
              .setCallBack(CorrelationAuditListener.get())
              .setStatus(status)
              .build();
          configuredRules.add(ruleID);
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }
      return ImmutableList.copyOf(configuredRules);
    } catch (Exception exp) {
      ISINITIALIZED.set(false);
      exp.printStackTrace();
      return null;
    } finally {
      // The cold-data cleanup task is registered whether loading returns a list, returns null or
      // fails. It is not registered when the already-initialized check throws, since that check
      // sits before the try.
      DBCleanupProcessor.registerCleanupTask(new CorrelationColdDataProcessor());
    }
  }

  /**
   * Reads the full data for one rule and builds it with the audit listener as callback and the
   * given status. Exceptions from reading or building reach the caller.
   */
  public static void initializeCorrelationRule(final Long ruleID, final CorrelationStatus status)
      throws BaseStatusCode, DataAccessException, JSONException, NullPointerException,
          IllegalAccessException {
    DataObject dobj = CorrelationUtil.getCompleteCorrelationRuleActionNotifData(ruleID, 1);
    CorrelationBuilder.create()
        .setDataContainer(dobj)
        .setIdentity(ruleID)
        .setCallBack(CorrelationAuditListener.get())
        .setStatus(status)
        .build();
  }
}
