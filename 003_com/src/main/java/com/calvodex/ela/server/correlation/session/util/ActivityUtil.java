package com.calvodex.ela.server.correlation.session.util;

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
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Session activity helpers. An activity provider (ActivityRuleProviders) follows a session
 * between the correlation rules that start, end and break it (INIT_ACTION_ID, TERM_ACTION_ID,
 * BREAK_ACTION_ID); it is monitored when its profile is listed in ActivityMonitorProfile.
 */
public final class ActivityUtil {

	private static final Logger LOGGER = Logger.getLogger(ActivityUtil.class.getName());

	private static final String[] RULE_COLUMNS = { "INIT_ACTION_ID", "TERM_ACTION_ID", "BREAK_ACTION_ID" }; //No I18N

	private ActivityUtil() {
	}

	/**
	 * The correlation rules used by the providers of the monitored profiles; these count as
	 * enabled whatever their own status.
	 */
	public static Set<Long> getActEnabledRules() {
		Set<Long> rules = new HashSet<Long>();
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ActivityRuleProviders"));
			query.addJoin(new Join("ActivityRuleProviders", "ActivityMonitorProfile", new String[] { "PROFILE_ID" }, new String[] { "PROFILE_ID" }, Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn("ActivityRuleProviders", "*"));
			query.addSelectColumn(Column.getColumn("ActivityMonitorProfile", "*"));
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			Iterator<?> rows = dobj.getRows("ActivityRuleProviders");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				for (String column : RULE_COLUMNS) {
					Object ruleID = row.get(column);
					if (ruleID != null) {
						rules.add(((Number) ruleID).longValue());
					}
				}
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Rules of the monitored activity profiles could not be read", exception); //No I18N
		}
		return rules;
	}

	/**
	 * Starts monitoring the password manager sessions: the profiles of the PMP providers are
	 * added to ActivityMonitorProfile (once each).
	 */
	public static void enablePMPRules() {
		try {
			Criteria pmp = new Criteria(Column.getColumn("ActivityRuleProviders", "TYPE"), ActivityConstants.ACTIVITY_PMP_PROVIDER, QueryConstants.EQUAL);
			DataObject providers = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", pmp);
			Set<Long> profiles = new HashSet<Long>();
			Iterator<?> rows = providers.getRows("ActivityRuleProviders");
			while (rows.hasNext()) {
				Object profileID = ((Row) rows.next()).get("PROFILE_ID");
				if (profileID != null) {
					profiles.add(((Number) profileID).longValue());
				}
			}
			if (profiles.isEmpty()) {
				LOGGER.log(Level.INFO, "No password manager activity provider is configured"); //No I18N
				return;
			}
			DataObject monitored = PersistenceDBUtil.getPersistence().get("ActivityMonitorProfile", new Criteria(Column.getColumn("ActivityMonitorProfile", "PROFILE_ID"), profiles.toArray(new Long[profiles.size()]), QueryConstants.IN));
			rows = monitored.getRows("ActivityMonitorProfile");
			while (rows.hasNext()) {
				profiles.remove(((Number) ((Row) rows.next()).get("PROFILE_ID")).longValue());
			}
			if (profiles.isEmpty()) {
				return;
			}
			DataObject added = new WritableDataObject();
			for (Long profileID : profiles) {
				Row row = new Row("ActivityMonitorProfile");
				row.set("PROFILE_ID", profileID);
				added.addRow(row);
			}
			PersistenceDBUtil.getPersistence().add(added);
			LOGGER.log(Level.INFO, "Password manager activity profiles monitored : {0}", profiles); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Password manager activity rules could not be enabled", exception); //No I18N
		}
	}

	/**
	 * Run after a password manager application is added: its session activity is monitored from
	 * then on.
	 */
	public static void postPMPApplicationAddCall() {
		enablePMPRules();
	}
}
