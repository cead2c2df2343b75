/*
 * Reads the stored mail and SMS notification settings and reports whether each one is configured.
 * getMailServerSettingsDO joins ADSConnectionSecurity to ADSMailSettings on
 * CONNECTION_SECURITY_ID, and both isMailSettingsConfigured and getServerConfigurationSettings
 * read the ADSMailSettings row from that result. getServerConfigurationSettings combines the mail
 * check with SMSHandler.isSMSConfigured into one JSON with "mail" and "sms" sections. Failures are
 * printed and turned into false or null instead of being thrown.
 */
package com.calvodex.ela.server.common.settings.notification.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.sms.SMSHandler;

import org.json.JSONObject;

public class NotificationSettingsUtil {

	/**
	 * Return if the mail server is configured in ELA or not
	 * @return Returns if mail server configured in ELA
	 */
	public static boolean isMailSettingsConfigured() {
		DataObject dobj = getMailServerSettingsDO();
		if(dobj == null) {
			return false;
		}
		try {
			Row mailRow = dobj.getRow("ADSMailSettings");
			// A mail row with a null or empty FROM_MAIL_ID counts as not configured, even though
			// the row exists.
			if(mailRow == null || mailRow.get("FROM_MAIL_ID") == null || mailRow.get("FROM_MAIL_ID").toString().isEmpty()) {
				return false;
			} else {
				return true;
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Get the data object containing the mail server settings
	 * @return Returns the data object containing mail settings
	 */
	public static DataObject getMailServerSettingsDO() {
		DataObject dobj = null;
		try {
			SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ADSConnectionSecurity"));
			sql.addSelectColumn(Column.getColumn("ADSConnectionSecurity", "*"));
			sql.addSelectColumn(Column.getColumn("ADSMailSettings", "*"));
			// Because this is an inner join, a mail settings row with no matching connection
			// security row is left out of the result.
			sql.addJoin(new Join(Table.getTable("ADSConnectionSecurity"), Table.getTable("ADSMailSettings"), new String[] {"CONNECTION_SECURITY_ID"}, new String[] {"CONNECTION_SECURITY_ID"}, Join.INNER_JOIN));
			// If the query throws, dobj stays null and is returned as null, which is why
			// isMailSettingsConfigured checks for null first.
			dobj = com.adventnet.persistence.DataAccess.get(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dobj;
	}

	public static Long getConnectionID(String connectionName) {
		Long connectionID = null;
		try {
			SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ADSConnectionSecurity"));
			sql.addSelectColumn(Column.getColumn("ADSConnectionSecurity", "*"));
			sql.setCriteria(new Criteria(Column.getColumn("ADSConnectionSecurity", "NAME"), connectionName, QueryConstants.EQUAL));
			DataObject dobj = PersistenceDBUtil.getPersistence().get(sql);
			Row connectionRow = dobj.getFirstRow("ADSConnectionSecurity");
			// The caller gets null if the lookup throws DataAccessException; other exceptions are
			// not caught here.
			connectionID = (Long) connectionRow.get("CONNECTION_SECURITY_ID");
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return connectionID;
	}

	/**
	 * To get the server configuration stored like Mail & SMS.
	 * @return - Returns the server configuration details in JSON format
	 */
	public static JSONObject getServerConfigurationSettings() {
		JSONObject returnObject = new JSONObject();
		JSONObject mailJson = new JSONObject();
		JSONObject smsJson = new JSONObject();

		// Update Mail configuration settings..
		DataObject dobj = getMailServerSettingsDO();
		try {
			// A null dobj fails here, and the generic catch below reports the mail section as
			// isMail false.
			Row mailRow = dobj.getFirstRow("ADSMailSettings");
			// This runs the join query a second time to check that FROM_MAIL_ID is non-empty, so a
			// row alone is not enough.
			if(mailRow != null && NotificationSettingsUtil.isMailSettingsConfigured()) {
				mailJson.put("isMail",true);
				mailJson.put("serverName", (String)mailRow.get("SERVER_NAME"));
				mailJson.put("port", (String)mailRow.get("PORT"));
				returnObject.put("mail",mailJson);
			} else {
				mailJson.put("isMail",false);
				returnObject.put("mail",mailJson);
			}
		} catch (Exception e) {
			try {
				// This replaces any isMail true already put, although a serverName added before
				// the failure stays in mailJson.
				mailJson.put("isMail", false);
				returnObject.put("mail",mailJson);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		// Update SMS configuration settings..
		try {
			if(SMSHandler.isSMSConfigured()) {
				smsJson.put("isSMS", true);
				returnObject.put("sms", smsJson);
			} else {
				smsJson.put("isSMS", false);
				returnObject.put("sms", smsJson);
			}
		} catch (Exception e) {
			try {
				smsJson.put("isSMS", false);
				returnObject.put("sms", smsJson);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		// Example result:
		// {"mail":{"isMail":true,"serverName":...,"port":...},"sms":{"isSMS":false}}.
		return returnObject;
	}

}
