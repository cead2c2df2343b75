package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.CorrelationField;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The notification settings of correlation rules (CorrNotificationMapping: RULE_ID, NOTIFID of
 * NotificationType) for the rule list page.
 */
public class CorrelationUtil {

	private static final Logger LOGGER = Logger.getLogger(CorrelationUtil.class.getName());

	/** Rule id to [mail, SMS, script]: 1 where the rule's notification has that action, else 0. */
	public static HashMap isNotifyConfig() {
		HashMap<Long, ArrayList<Integer>> notifyConfig = new HashMap<Long, ArrayList<Integer>>();
		try {
			Set<Object> mail = getNotifIds("NotfnConfiguration");
			Set<Object> sms = getNotifIds("NotfnConfigurationSms");
			Set<Object> script = getNotifIds("ScriptDetails");
			Iterator<?> rows = getRows("CorrNotificationMapping");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				Object notifId = row.get("NOTIFID");
				ArrayList<Integer> status = notifyConfig.computeIfAbsent((Long) row.get("RULE_ID"), k -> new ArrayList<Integer>(List.of(0, 0, 0)));
				status.set(0, mail.contains(notifId) ? 1 : status.get(0));
				status.set(1, sms.contains(notifId) ? 1 : status.get(1));
				status.set(2, script.contains(notifId) ? 1 : status.get(2));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the notifications of the correlation rules", e);
		}
		return notifyConfig;
	}

	/** Rule id to the STATUS of its notification (NotificationType). */
	public static HashMap getStatus() {
		HashMap<Long, Integer> statusConfig = new HashMap<Long, Integer>();
		try {
			HashMap<Object, Integer> notifStatus = new HashMap<Object, Integer>();
			Iterator<?> types = getRows("NotificationType");
			while (types.hasNext()) {
				Row row = (Row) types.next();
				if (row.get("STATUS") != null) {
					notifStatus.put(row.get("NOTIFID"), ((Number) row.get("STATUS")).intValue());
				}
			}
			Iterator<?> rows = getRows("CorrNotificationMapping");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				Integer status = notifStatus.get(row.get("NOTIFID"));
				if (status != null) {
					statusConfig.put((Long) row.get("RULE_ID"), status);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the notification status of the correlation rules", e);
		}
		return statusConfig;
	}

	/** Display names of the fields (their text in the product bundle, else the name itself). */
	public static List getMsgPropValue(List fields) {
		List<String> names = new ArrayList<String>();
		for (Object field : fields) {
			String name = String.valueOf(field);
			try {
				name = ProductBundle.getInstance().getString(name);
			} catch (Exception e) {
				LOGGER.log(Level.FINEST, "No display name for {0}", name);
			}
			names.add(name);
		}
		return names;
	}

	/** Whether the rule has fields of its own configured for its messages (CorrRuleViewFields). */
	public static boolean isruleConfig(Long ruleId) {
		return CorrelationField.getList(ruleId) != null;
	}

	private static Iterator<?> getRows(String table) throws Exception {
		DataObject dobj = PersistenceDBUtil.getPersistence().get(table, (Criteria) null);
		return dobj.getRows(table);
	}

	private static Set<Object> getNotifIds(String table) throws Exception {
		Set<Object> ids = new HashSet<Object>();
		Iterator<?> rows = getRows(table);
		while (rows.hasNext()) {
			ids.add(((Row) rows.next()).get("NOTIFID"));
		}
		return ids;
	}
}
