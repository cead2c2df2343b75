package com.adventnet.la;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The fields a correlation rule's notifications show, by rule (CorrRuleViewFields: RULE_ID,
 * FIELD_NAME), read when first needed.
 */
public class CorrelationField {

	private static final Logger LOGGER = Logger.getLogger(CorrelationField.class.getName());
	private static HashMap<Long, List<String>> viewMap;

	public static synchronized HashMap<Long, List<String>> getViewMap() {
		if (viewMap == null) {
			viewMap = new HashMap<Long, List<String>>();
			try {
				DataObject dobj = PersistenceDBUtil.getPersistence().get("CorrRuleViewFields", (Criteria) null);
				Iterator<?> rows = dobj.getRows("CorrRuleViewFields");
				while (rows.hasNext()) {
					Row row = (Row) rows.next();
					viewMap.computeIfAbsent((Long) row.get("RULE_ID"), k -> new ArrayList<String>()).add((String) row.get("FIELD_NAME"));
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to read the correlation view fields", e);
			}
		}
		return viewMap;
	}

	/** The rule's fields; null when it has none of its own. */
	public static List<String> getList(Long ruleId) {
		return getViewMap().get(ruleId);
	}
}
