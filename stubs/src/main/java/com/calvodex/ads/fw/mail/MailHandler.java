// Stand-in for the maker's shared framework: the program's mail server settings, kept in
// ADSMailSettings (SERVER_NAME, PORT, USER_NAME, PASSWORD, CONNECTION_SECURITY_ID, FROM_MAIL_ID,
// ADMIN_MAIL_ID, ENABLE_HTML_FORMAT) with the connection modes of ADSConnectionSecurity
// (CONNECTION_SECURITY_ID, NAME).
package com.calvodex.ads.fw.mail;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class MailHandler {

	private static final Logger LOGGER = Logger.getLogger(MailHandler.class.getName());
	static final String TABLE = "ADSMailSettings";
	private static final String[] COLUMNS = {"SERVER_NAME", "PORT", "USER_NAME", "PASSWORD", "CONNECTION_SECURITY_ID", "FROM_MAIL_ID", "ADMIN_MAIL_ID", "ENABLE_HTML_FORMAT"};

	/** The stored settings, each value as text; empty when none are stored. */
	public static JSONObject getMailSettings() {
		JSONObject settings = new JSONObject();
		try {
			DataObject dobj = DataAccess.get(TABLE, (Criteria) null);
			if (!dobj.isEmpty()) {
				Row row = dobj.getFirstRow(TABLE);
				for (String col : COLUMNS) {
					if (row.get(col) != null) {
						settings.put(col, String.valueOf(row.get(col)));
					}
				}
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the mail settings", e);
		}
		return settings;
	}

	/** Stores the settings given (keys as in ADSMailSettings) over the stored ones. */
	public static void setMailSettings(JSONObject settings, boolean... unused) throws DataAccessException {
		DataObject dobj = DataAccess.get(TABLE, (Criteria) null);
		boolean isNew = dobj.isEmpty();
		Row row = isNew ? new Row(TABLE) : dobj.getFirstRow(TABLE);
		for (String col : COLUMNS) {
			if (settings.has(col)) {
				Object value = settings.isNull(col) ? null : settings.get(col);
				if (value != null && ("PORT".equals(col))) {
					value = Integer.valueOf(value.toString());
				} else if (value != null && "CONNECTION_SECURITY_ID".equals(col)) {
					value = Long.valueOf(value.toString());
				}
				row.set(col, value);
			}
		}
		if (isNew) {
			dobj.addRow(row);
		} else {
			dobj.updateRow(row);
		}
		DataAccess.update(dobj);
	}

	/** CONNECTION_SECURITY_ID (as text) to NAME of every connection mode. */
	public static JSONObject getConnectionSecurity() {
		JSONObject modes = new JSONObject();
		try {
			DataObject dobj = DataAccess.get("ADSConnectionSecurity", (Criteria) null);
			Iterator<?> it = dobj.getRows("ADSConnectionSecurity");
			while (it.hasNext()) {
				Row row = (Row) it.next();
				modes.put(String.valueOf(row.get("CONNECTION_SECURITY_ID")), row.get("NAME"));
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the connection modes", e);
		}
		return modes;
	}
}
