// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DBUtils {

	private static final Logger LOGGER = Logger.getLogger(DBUtils.class.getName());
	private static final String AUTH_TOKEN = "Log360CloudAuthToken";
	private static final String THREAT_AUTH_TOKEN = "Log360CloudThreatAuthToken";

	private DBUtils() {
	}

	/** The agent's access key, or null when it is not configured. */
	public static String getAuthToken() {
		return getValue(AUTH_TOKEN);
	}

	public static void setAuthToken(String token) {
		setValue(AUTH_TOKEN, token);
	}

	/** The access key used for threat analytics, or null. */
	public static String getThreatAuthToken() {
		return getValue(THREAT_AUTH_TOKEN);
	}

	public static void setThreatAuthToken(String token) {
		setValue(THREAT_AUTH_TOKEN, token);
	}

	/** A SystemConfigurations value, or null when absent or unreadable. */
	public static String getValue(String name) {
		try {
			Row row = DataAccess.get("SystemConfigurations", byName(name)).getFirstRow("SystemConfigurations");
			return row == null ? null : (String) row.get("CONF_VALUE");
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot read " + name, e);
			return null;
		}
	}

	/** Sets (or, with null, removes) a SystemConfigurations value. */
	public static void setValue(String name, String value) {
		try {
			DataObject dataObject = DataAccess.get("SystemConfigurations", byName(name));
			Row row = dataObject.getFirstRow("SystemConfigurations");
			if (value == null) {
				if (row != null) {
					DataAccess.delete(byName(name));
				}
				return;
			}
			if (row == null) {
				row = new Row("SystemConfigurations");
				row.set("CONF_NAME", name);
				row.set("CONF_VALUE", value);
				dataObject.addRow(row);
			} else {
				row.set("CONF_VALUE", value);
				dataObject.updateRow(row);
			}
			DataAccess.update(dataObject);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot store " + name, e);
		}
	}

	private static Criteria byName(String name) {
		return new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), name, QueryConstants.EQUAL);
	}
}
