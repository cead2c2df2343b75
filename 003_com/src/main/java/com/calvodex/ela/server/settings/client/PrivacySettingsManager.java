/*
 * Reads and writes one user's privacy settings: the GDPR-compliance flag, the usage-tracking flag,
 * and whether an export password is stored. getPrivacySettings builds a PRIVACY_SETTINGS object
 * from three sources: the GDPRCompliant system property, the user's EventlogUsersPersonal row and
 * the isMETrackerEnabled system configuration. savePrivacySettings acts only on request keys that
 * are present and non-null, and setExportPassword stores or clears the password. The GDPRCompliant
 * JVM property is state the two public methods share: the saver writes it after updating the
 * SystemConfigurations table, and the getter reads it back.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.me.tools.zcutil.METrack;
import com.zoho.za.ela.utils.Utils;

import org.json.JSONObject;

public class PrivacySettingsManager {

	public static void getPrivacySettings(long userId, ResponseBuilder responseBuilder) throws Exception {
		
		JSONObject resultJson = new JSONObject();
		// Falls back to "false" when the property was never set, and Boolean.valueOf turns any
		// value other than a case-insensitive "true" into false.
		String value = System.getProperty("GDPRCompliant", "false");
		JSONObject obj = new JSONObject();
		obj.put("IS_GDPR_COMPLIANT", Boolean.valueOf(value));
		DataObject exportPasswordDO = Utils.getExportPasswordDO(userId);
		if(exportPasswordDO != null && exportPasswordDO.containsTable("EventlogUsersPersonal")){
			String exportPasssword = (String) exportPasswordDO.getFirstValue("EventlogUsersPersonal", "EXPORT_PASSWORD");
			// A null, blank or literal "null" password all count as unset, so a stored "   "
			// reports ENABLE_PASSWORD_PROTECT as false.
			if(exportPasssword == null || "".equals(exportPasssword.trim())|| "null".equalsIgnoreCase(exportPasssword)){
				obj.put("ENABLE_PASSWORD_PROTECT", false);
			} else {
				obj.put("ENABLE_PASSWORD_PROTECT", true);
			}
		} else {
			obj.put("ENABLE_PASSWORD_PROTECT", false);
		}
		String isMeTrackEnabled = (String) CommonUtil.getSysConfiguration("isMETrackerEnabled");
		if("true".equalsIgnoreCase(isMeTrackEnabled)) {
			obj.put("IS_METRACK_ENABLED", true);
		} else {
			obj.put("IS_METRACK_ENABLED", false);
		}
		resultJson.put("PRIVACY_SETTINGS", obj);
		responseBuilder.setResponse(resultJson);
	}

	public static void savePrivacySettings(JSONObject requestObj, long userId, ResponseBuilder responseBuilder) {

		String status = "success";
		try {
			if (!requestObj.isNull("IS_GDPR_COMPLIANT")) {
				SelectQuery sql = new SelectQueryImpl(Table.getTable("SystemConfigurations"));
				sql.addSelectColumn(Column.getColumn("SystemConfigurations", "*"));
				sql.setCriteria(new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), "GDPRCompliant", QueryConstants.EQUAL));
				DataObject doo = PersistenceDBUtil.getPersistence().get(sql);
				
				// If the query returns a DataObject without the table, no GDPRCompliant row exists
				// yet, so a new row is added instead of updated.
				if (doo != null && doo.containsTable("SystemConfigurations")) {
					Row systemConfigRow = doo.getFirstRow("SystemConfigurations");
					systemConfigRow.set("CONF_VALUE", requestObj.get("IS_GDPR_COMPLIANT"));
					doo.updateRow(systemConfigRow);
					PersistenceDBUtil.getPersistence().update(doo);
				} else if (doo != null) {
					Row systemConfigRow = new Row("SystemConfigurations");
					systemConfigRow.set("CONF_NAME", "GDPRCompliant");
					systemConfigRow.set("CONF_VALUE", requestObj.get("IS_GDPR_COMPLIANT"));
					doo.addRow(systemConfigRow);
					PersistenceDBUtil.getPersistence().add(doo);
				}
				
				// The property is reset and an audit entry written only when the requested value
				// differs from the current property, so saving the same value twice audits once. A
				// value that getBoolean cannot read as a boolean throws here, after the table and
				// property are already written, and the response reports failure.
				if(!(String.valueOf(requestObj.get("IS_GDPR_COMPLIANT"))).equals(System.getProperty("GDPRCompliant"))) {
					System.setProperty("GDPRCompliant", String.valueOf(requestObj.get("IS_GDPR_COMPLIANT")));
					if(requestObj.getBoolean("IS_GDPR_COMPLIANT")) {
						new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.ENABLED), "GDPR compliance check").commitEntry();
					} else {
						new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.DISABLED), "GDPR compliance check").commitEntry();
					}
				}
		}
			if (!requestObj.isNull("IS_METRACK_ENABLED")) {
				String isMetrackEnabled = String.valueOf(requestObj.get("IS_METRACK_ENABLED"));
				if ("true".equalsIgnoreCase(isMetrackEnabled)) {
					METrack.enable();
				} else {
					METrack.disable();
				}
				CommonUtil.updateSysConfiguration("isMETrackerEnabled", isMetrackEnabled, true);
			}
			if (!requestObj.isNull("ENABLE_PASSWORD_PROTECT")) {
				// optString turns a JSON boolean true into "true", so both true and "true" turn
				// protection on. In that case the password is stored only if EXPORT_PASSWORD is
				// given, and any other value clears it by storing null.
				String passwordProtect = requestObj.optString("ENABLE_PASSWORD_PROTECT", null);
				if ("true".equalsIgnoreCase(passwordProtect)) {
					if (!requestObj.isNull("EXPORT_PASSWORD")) {
						setExportPassword(userId, (String) requestObj.get("EXPORT_PASSWORD"));
					}
				} else {
					setExportPassword(userId, null);
				}
			}
		} catch(Exception e) {
			status = "failure";
			e.printStackTrace();
		}
		try {
			if ("success".equals(status)) {
				responseBuilder.setResponse(new JSONObject().put("status", true));
			} else {
				responseBuilder.setResponse(new JSONObject().put("status", false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the password by updating the user's existing EventlogUsersPersonal row if there is
	 * one. Otherwise it adds a new row keyed by the LOGIN_ID that AaaLogin holds for this user.
	 * When no login ID is found, nothing is written, and a null password clears protection.
	 */
	private static void setExportPassword(Long userId, String password) throws Exception {
		DataObject exportPasswordDO = Utils.getExportPasswordDO(userId);
		if(exportPasswordDO != null && exportPasswordDO.containsTable("EventlogUsersPersonal")){
			Row exportPasswordRow = exportPasswordDO.getFirstRow("EventlogUsersPersonal");
			exportPasswordRow.set("EXPORT_PASSWORD", password);
			exportPasswordDO.updateRow(exportPasswordRow);
			PersistenceDBUtil.getPersistence().update(exportPasswordDO);
		} else {
			// The lookup helper can return null, so a fresh DataObject is built to carry the new
			// row.
			if(exportPasswordDO == null) {
				exportPasswordDO = PersistenceDBUtil.getPersistence().constructDataObject();
			}
			DataObject loginTableDO = PersistenceDBUtil.getPersistence().get("AaaLogin", new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL));
			Long loginId = (Long) loginTableDO.getFirstValue("AaaLogin", "LOGIN_ID");
			if (loginId != null) {
				Row exportPasswordRow = new Row("EventlogUsersPersonal");
				exportPasswordRow.set("LOGIN_ID", loginId);
				exportPasswordRow.set("EXPORT_PASSWORD", password);
				exportPasswordDO.addRow(exportPasswordRow);
				PersistenceDBUtil.getPersistence().add(exportPasswordDO);
			}
		}
	}
}
