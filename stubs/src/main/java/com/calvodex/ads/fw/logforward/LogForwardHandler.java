// Stand-in for the maker's shared framework: the log-forwarding profiles, kept in
// ADSLogForwardConfig (CONFIG_ID, FORWARDER_NAME, FORWARDER_TYPE, HOST, PORT, IS_ENABLED, PARAMS as JSON text).
package com.calvodex.ads.fw.logforward;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class LogForwardHandler {

	private static final Logger LOGGER = Logger.getLogger(LogForwardHandler.class.getName());
	static final String TABLE = "ADSLogForwardConfig";
	private static final LogForwardHandler INSTANCE = new LogForwardHandler();

	public static LogForwardHandler getInstance() {
		return INSTANCE;
	}

	private static Criteria byName(String name) {
		return new Criteria(Column.getColumn(TABLE, "FORWARDER_NAME"), name, QueryConstants.EQUAL);
	}

	/** Adds the profile, or updates the one of the same FORWARDER_NAME. */
	public void setLogForwarderProfile(JSONObject config) throws DataAccessException {
		String name = config.getString("FORWARDER_NAME");
		DataObject dobj = DataAccess.get(TABLE, byName(name));
		boolean isNew = dobj.isEmpty();
		Row row = isNew ? new Row(TABLE) : dobj.getFirstRow(TABLE);
		row.set("FORWARDER_NAME", name);
		if (config.has("FORWARDER_TYPE")) {
			row.set("FORWARDER_TYPE", config.getString("FORWARDER_TYPE"));
		} else if (isNew) {
			row.set("FORWARDER_TYPE", "syslogforwarder");
		}
		if (config.has("HOST")) {
			row.set("HOST", config.getString("HOST"));
		}
		if (config.has("PORT")) {
			row.set("PORT", Integer.valueOf(config.get("PORT").toString()));
		}
		if (config.has("IS_ENABLED")) {
			row.set("IS_ENABLED", config.getBoolean("IS_ENABLED"));
		} else if (isNew) {
			row.set("IS_ENABLED", Boolean.TRUE);
		}
		if (config.has("PARAMS")) {
			row.set("PARAMS", config.get("PARAMS").toString());
		}
		if (isNew) {
			dobj.addRow(row);
		} else {
			dobj.updateRow(row);
		}
		DataAccess.update(dobj);
	}

	private static JSONObject toJSON(Row row) {
		JSONObject config = new JSONObject();
		config.put("CONFIG_ID", String.valueOf(row.get("CONFIG_ID")));
		config.put("FORWARDER_NAME", row.get("FORWARDER_NAME"));
		config.put("FORWARDER_TYPE", row.get("FORWARDER_TYPE"));
		config.put("HOST", row.get("HOST"));
		config.put("PORT", String.valueOf(row.get("PORT")));
		config.put("IS_ENABLED", Boolean.TRUE.equals(row.get("IS_ENABLED")));
		Object params = row.get("PARAMS");
		config.put("PARAMS", params == null ? new JSONObject() : new JSONObject(params.toString()));
		return config;
	}

	/** The profile as JSON (CONFIG_ID and PORT as text, PARAMS as an object); null when there is none. */
	public JSONObject getLogForwarderConfig(String name) {
		try {
			DataObject dobj = DataAccess.get(TABLE, byName(name));
			return dobj.isEmpty() ? null : toJSON(dobj.getFirstRow(TABLE));
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read log forwarder profile " + name, e);
			return null;
		}
	}

	public void enableDisableProfiles(String[] names, boolean enable) {
		try {
			DataObject dobj = DataAccess.get(TABLE, new Criteria(Column.getColumn(TABLE, "FORWARDER_NAME"), names, QueryConstants.IN));
			Iterator<?> it = dobj.getRows(TABLE);
			while (it.hasNext()) {
				Row row = (Row) it.next();
				row.set("IS_ENABLED", enable);
				dobj.updateRow(row);
			}
			DataAccess.update(dobj);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to change the log forwarder profiles", e);
		}
	}

	/** True when an enabled profile has one of the forwarder types. */
	public boolean isAnyProfileEnabled(String[] forwarderTypes) {
		try {
			Criteria criteria = new Criteria(Column.getColumn(TABLE, "FORWARDER_TYPE"), forwarderTypes, QueryConstants.IN)
					.and(new Criteria(Column.getColumn(TABLE, "IS_ENABLED"), Boolean.TRUE, QueryConstants.EQUAL));
			return !DataAccess.get(TABLE, criteria).isEmpty();
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the log forwarder profiles", e);
			return false;
		}
	}
}
