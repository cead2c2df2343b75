/*
 * Reads and writes product configuration values that live in the ProductConfigurations table and
 * are mirrored as JVM system properties. The response-based getter reports values from system
 * properties with built-in defaults. The response-based setter writes changed request values to
 * the table, the system properties and the audit log, then reinitializes NotifierUtil. On an admin
 * server only the date/time format is read or set. A reset swaps the request for each row's
 * DEFAULT_CONF_VALUE and answers with the configuration as it then stands, while the single-value
 * and bulk helpers query the table directly.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotifierUtil;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductConfigurationManager {

	private static final Logger LOGGER = Logger.getLogger(ProductConfigurationManager.class.getName());

	public static void getProductConfiguration(ResponseBuilder responseBuilder, boolean isAdministrator,
			boolean isLinux) throws BaseStatusCode {
		try {
			String EC_reportSavePath = "reports";
			JSONObject configDetails = new JSONObject();
			// Only non-admin servers report the report, mail and SMS limits. An admin server gets
			// just the date/time format list.
			if (!ServerDetailsBean.getInstance().isAdminServer()) {
				configDetails.put("EC_range", new JSONObject().put("selected", System.getProperty("EC_range", "10")));
				configDetails.put("EC_pdfCompliance", System.getProperty("EC_pdfCompliance", "500"));
				configDetails.put("EC_pdfCustom", System.getProperty("EC_pdfCustom", "1000"));
				configDetails.put("EC_pdfDirect", System.getProperty("EC_pdfDirect", "20000"));
				configDetails.put("EC_pdfReport",
						new JSONObject().put("selected", System.getProperty("EC_pdfReport", "false")));
				configDetails.put("EC_showRowsTopN", System.getProperty("EC_showRowsTopN", "10"));
				configDetails.put("EC_reportTimeOut", System.getProperty("EC_reportTimeOut", "25"));
				configDetails.put("EC_dailyMailLimit", System.getProperty("EC_dailyMailLimit", "500"));
				configDetails.put("EC_dailySMSLimit", System.getProperty("EC_dailySMSLimit", "50"));
				configDetails.put("EC_ReportSave",
						new JSONObject().put("selected", System.getProperty("EC_ReportSave", "Mail")));
				configDetails.put("SKIP_EMPTY_REPORT",
						new JSONObject().put("selected", System.getProperty("SKIP_EMPTY_REPORT", "false")));

				// If EC_reportSavePath is unset or still the relative "reports" in any case, the
				// property itself is rewritten to an absolute path: with server.dir "/opt/app" it
				// becomes "/opt/app/reports".
				if (EC_reportSavePath
						.equalsIgnoreCase(System.getProperty("EC_reportSavePath", EC_reportSavePath))) {
					System.setProperty("EC_reportSavePath",
							System.getProperty("server.dir") + File.separator + EC_reportSavePath);
				}
				configDetails.put("EC_reportSavePath",
						System.getProperty("EC_reportSavePath",
								System.getProperty("server.dir") + File.separator + EC_reportSavePath));
				configDetails.put("EC_AlertMailFormat",
						new JSONObject().put("selected", System.getProperty("EC_AlertMailFormat", "HTML")));
				configDetails.put("EC_Attachment", Boolean.parseBoolean(System.getProperty("EC_Attachment", "true")));
				// Only the exact value "disableComplete" reports true; the default "disable" and
				// anything else report false.
				if (System.getProperty("mailLimitStatus", "disable").equals("disableComplete")) {
					configDetails.put("mailLimitStatus", true);
				} else {
					configDetails.put("mailLimitStatus", false);
				}
				// EC_RunQuery and the format list are shown only to administrators, and
				// EC_HistoricLogs only on non-Linux hosts. This matches which keys the setter
				// accepts.
				if (isAdministrator) {
					configDetails.put("EC_RunQuery",
							new JSONObject().put("selected", System.getProperty("EC_RunQuery", "Enabled")));
					configDetails.put("displaytimeformatList", getDateAndTimeFormatDetailsJSON());
				}
				if (!isLinux) {
					configDetails.put("EC_HistoricLogs",
							new JSONObject().put("selected", System.getProperty("EC_HistoricLogs", "Disabled")));
				}
			} else {
				configDetails.put("displaytimeformatList", getDateAndTimeFormatDetailsJSON());
			}

			responseBuilder.setResponse(configDetails);
			LOGGER.log(Level.INFO, "Product Configuration details send to client: " + configDetails.toString());
		} catch (JSONException | DataAccessException e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	public static void setProductConfiguration(ResponseBuilder responseBuilder, JSONObject reqJsonObject,
			boolean isAdministrator, boolean isLinux, boolean isReset) {
		try {
			// On reset the incoming request is ignored completely and replaced by the stored
			// defaults.
			if (isReset) {
				LOGGER.log(Level.INFO, "Reset request recieved for Product Configuration");
				reqJsonObject = getResetProductConfigurationDetails();
			}
			LOGGER.log(Level.INFO, "Product Configuration Update request recieved : " + reqJsonObject.toString());
			if (!ServerDetailsBean.getInstance().isAdminServer()) {
				// Only these keys can be saved, and any other request key is ignored. The list is
				// copied into an ArrayList because the Arrays.asList list is fixed-size and keys
				// are appended below.
				List<String> parameters = new ArrayList<String>(Arrays.asList("EC_range",
						"EC_showRowsTopN", "EC_pdfCompliance", "EC_pdfCustom", "EC_pdfDirect", "EC_pdfReport",
						"EC_reportTimeOut", "EC_dailyMailLimit", "EC_dailySMSLimit", "EC_ReportSave",
						"EC_reportSavePath", "EC_AlertMailFormat", "mailLimitStatus", "EC_Attachment",
						"SKIP_EMPTY_REPORT"));
				Persistence persistence = PersistenceDBUtil.getPersistence();
				DataObject updateDO = null;
				if (!isLinux) {
					parameters.add("EC_HistoricLogs");
				}
				if (isAdministrator) {
					parameters.add("EC_RunQuery");

					// For administrators, a supplied date format must be valid before any row is
					// written. If neither format key is present, the stored format is kept and
					// the save goes on.
					if (handleDateFormatUpdate(reqJsonObject, responseBuilder) == false) {
						// No status is set here because updateDateFormat has already set
						// INVALID_DATE_FORMAT, and nothing has been written yet.
						return;
					}
				}
				String[] params = parameters.toArray(new String[parameters.size()]);
				Map<String, String> elaConfigValues = new HashMap<String, String>();
				for (int i = 0; i < params.length; i++) {
					// Missing keys are skipped rather than cleared, and a JSON boolean or number
					// arrives as its string form, e.g. true becomes "true".
					String confValue = reqJsonObject.optString(params[i], null);
					if (confValue != null) {
						elaConfigValues.put(params[i], reqJsonObject.optString(params[i], null));
					}
				}
				SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ProductConfigurations"));
				sql.addSelectColumn(Column.getColumn("ProductConfigurations", "*"));
				updateDO = persistence.get(sql);
				// Only rows that already exist are changed. A whitelisted key with no row in the
				// table is dropped silently, since no rows are ever added here.
				Iterator itr = updateDO.getRows("ProductConfigurations",
						new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), params, QueryConstants.IN));
				while (itr.hasNext()) {
					Row row = (Row) itr.next();
					String cn = (String) row.get("CONF_NAME");
					String cv = elaConfigValues.get(cn);
					// The comparison ignores case, so sending "html" when "HTML" is stored counts
					// as no change: no write, no audit and no property update. The audit label is
					// the i18n bundle text for the configuration name.
					if (cv != null && !cv.equalsIgnoreCase((String) row.get("CONF_VALUE"))) {
						row.set("CONF_VALUE", cv);
						updateDO.updateRow(row);
						new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.PRODUCT_CONFIGURATIONS,
								AuditEntry.ActionType.UPDATED), I18N.getInstance().getBundle().getString(cn)).commitEntry();
						System.setProperty(cn, cv);
					}
				}
				persistence.update(updateDO);
				// The notifier is reinitialized after every save, even when no row changed.
				NotifierUtil.init();
			} else {
				if (handleDateFormatUpdate(reqJsonObject, responseBuilder) == false) {
					return;
				}
			}
			// Only a reset returns the full configuration; a normal save leaves the response body
			// untouched here.
			if (isReset) {
				getProductConfiguration(responseBuilder, isAdministrator, isLinux);
			}
			LOGGER.log(Level.INFO, "Product Configuration is Successfully Updated");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a failed database write after some properties were already
			// set, is reported as INVALID_PARAMETERS.
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
	}

	/**
	 * Maps every row's CONF_NAME to its DEFAULT_CONF_VALUE. The setter then filters this through
	 * its whitelist, so extra rows have no effect. With org.json, putting a null default removes
	 * the key, so that setting is skipped rather than cleared.
	 */
	private static JSONObject getResetProductConfigurationDetails() throws DataAccessException, JSONException {
		JSONObject defaultConfigValue = new JSONObject();
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject updateDO = null;
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ProductConfigurations"));
		sql.addSelectColumn(Column.getColumn("ProductConfigurations", "*"));
		updateDO = persistence.get(sql);
		Iterator itr = updateDO.getRows("ProductConfigurations");
		while (itr.hasNext()) {
			Row row = (Row) itr.next();
			String cn = (String) row.get("CONF_NAME");
			String cv = (String) row.get("DEFAULT_CONF_VALUE");
			defaultConfigValue.put(cn, cv);
		}
		return defaultConfigValue;
	}

	/**
	 * displaytimeformat takes precedence over DISPLAY_DATE_FORMAT. Returns false when the format
	 * is rejected, and true without any change when neither holds a non-null value.
	 */
	private static boolean handleDateFormatUpdate(JSONObject reqJsonObject, ResponseBuilder responseBuilder)
			throws JSONException {
		boolean isValidDateFormat = true;
		if (reqJsonObject.has("displaytimeformat")
				&& reqJsonObject.optString("displaytimeformat", null) != null) {
			String confValue = reqJsonObject.optString("displaytimeformat", null);
			isValidDateFormat = updateDateFormat(confValue, responseBuilder);
		} else if (reqJsonObject.has("DISPLAY_DATE_FORMAT")
				&& reqJsonObject.optString("DISPLAY_DATE_FORMAT", null) != null) {
			String confValue = reqJsonObject.optString("DISPLAY_DATE_FORMAT", null);
			isValidDateFormat = updateDateFormat(confValue, responseBuilder);
		}
		return isValidDateFormat;
	}

	private static boolean updateDateFormat(String confValue, ResponseBuilder responseBuilder)
			throws JSONException {
		// The validator signals rejection with STATUS_CODE 1, and any other code is accepted.
		JSONObject result = DateFormatUtil.isValidDate(confValue);
		if (result.getInt("STATUS_CODE") == 1) {
			LOGGER.log(Level.INFO, "Wrong Date format received. Received date: " + confValue);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DATE_FORMAT));
			return false;
		}
		// The same format string is passed as both arguments.
		DateFormatUtil.selectDateFormats(confValue, confValue);
		return true;
	}

	/**
	 * Builds {DATETIME_FORMAT: {option: [{format, example}], selected}} from every stored format,
	 * with the selected format taken from DateFormatUtil. A stored pattern that SimpleDateFormat
	 * cannot parse throws IllegalArgumentException, which is not caught here.
	 */
	public static JSONObject getDateAndTimeFormatDetailsJSON() throws DataAccessException, JSONException {
		JSONObject dateDetails = new JSONObject();
		DataObject dobj = DateFormatUtil.getAllDateFormats();
		JSONObject inputData = new JSONObject();
		JSONArray option = new JSONArray();
		Iterator<?> iter = null;
		iter = dobj.getRows("ELADateTimeFormats");
		// One Date instance is shared so that every example shows the same instant, e.g.
		// "dd/MM/yyyy" rendered as today's date.
		Date date1 = new Date();
		while (iter.hasNext()) {
			Row row = (Row) iter.next();
			JSONObject keyValue = new JSONObject();
			keyValue.put("format", row.get("FORMAT_STRING").toString());
			SimpleDateFormat ft1 = new java.text.SimpleDateFormat((String) row.get("FORMAT_STRING"));
			keyValue.put("example", ft1.format(date1));
			option.put(keyValue);
		}
		inputData.put("option", option);
		inputData.put("selected", DateFormatUtil.getDisplayDateformat());
		dateDetails.put("DATETIME_FORMAT", inputData);
		return dateDetails;
	}

	/**
	 * Returns the raw CONF_VALUE, or null both when no row matches and when the lookup fails, so
	 * callers cannot tell the two apart.
	 */
	public static Object getProductConfiguration(String parameter) {
		try {
			Criteria criteria = new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), parameter, QueryConstants.EQUAL);
			DataObject keyStoreDO = DataAccess.get("ProductConfigurations", criteria);
			if (keyStoreDO.isEmpty()) {
				return null;
			}
			return keyStoreDO.getFirstRow("ProductConfigurations").get("CONF_VALUE");
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Updates by name without checking that the row exists. If nothing matches, the system
	 * property is still set and the notifier is still reinitialized. Only DataAccessException is
	 * caught.
	 */
	public static void setProductConfiguration(String confName, String confValue) {
		try {
			UpdateQueryImpl query = new UpdateQueryImpl("ProductConfigurations");
			query.setCriteria(new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), confName, QueryConstants.EQUAL));
			query.setUpdateColumn("CONF_VALUE", confValue);
			DataAccess.update(query);
			System.setProperty(confName, confValue);
			NotifierUtil.init();
			LOGGER.log(Level.INFO,
					"Updating " + confValue + " to " + confName + " in Product Configurations.");
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO, " Exception caught : {0}", e);
		}
	}

	/**
	 * Names with no row are simply absent from the map, and a failed lookup yields whatever was
	 * collected before it, possibly an empty map.
	 */
	public static Map<String, String> getProductConfigurations(String[] parameters) {
		Map<String, String> result = new HashMap<>();
		try {
			Criteria criteria = new Criteria(Column.getColumn("ProductConfigurations", "CONF_NAME"), parameters, QueryConstants.IN);
			DataObject keyStoreDO = DataAccess.get("ProductConfigurations", criteria);
			Iterator<?> itr = keyStoreDO.getRows("ProductConfigurations");
			while (itr.hasNext()) {
				Row row = (Row) itr.next();
				result.put((String) row.get("CONF_NAME"), (String) row.get("CONF_VALUE"));
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}
}
