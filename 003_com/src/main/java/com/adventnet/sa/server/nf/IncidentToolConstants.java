package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Which help desk tool configurations each alert profile is sent to (IncidentToProfileMapping:
 * CONFIG_ID, NOTIF_ID), kept as DEFAULT_CONFIGURATION: profile id to configuration ids.
 */
public class IncidentToolConstants {

	private static final Logger LOGGER = Logger.getLogger(IncidentToolConstants.class.getName());
	private static final IncidentToolConstants INSTANCE = new IncidentToolConstants();
	private volatile Map<String, Map<?, ?>> toolConfigMap = new HashMap<String, Map<?, ?>>();

	public static IncidentToolConstants getInstance() {
		return INSTANCE;
	}

	public void init() {
		refreshToolSettings();
	}

	public void refreshToolSettings() {
		Map<Long, Set<Long>> profileToConfigs = new HashMap<Long, Set<Long>>();
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get("IncidentToProfileMapping", (Criteria) null);
			Iterator<?> rows = dobj.getRows("IncidentToProfileMapping");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				profileToConfigs.computeIfAbsent((Long) row.get("NOTIF_ID"), k -> new HashSet<Long>()).add((Long) row.get("CONFIG_ID"));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the help desk tool settings", e);
			return;
		}
		Map<String, Map<?, ?>> map = new HashMap<String, Map<?, ?>>();
		map.put("DEFAULT_CONFIGURATION", profileToConfigs);
		toolConfigMap = map;
	}

	public Map<String, Map<?, ?>> getToolConfigMap() {
		return toolConfigMap;
	}
}
