package com.calvodex.ela.server.common.export.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;

/**
 * Scheduled exports of a table or report: a ScheduleUtil schedule with its export configuration
 * (ELAExportScheduleConfigurations: TABLE_ID, FORMAT, ADDITIONAL_PARAMS_STR, REQ_UNIQUE_ID).
 */
public class TableScheduleUtil {

	private static final Logger LOGGER = Logger.getLogger(TableScheduleUtil.class.getName());
	private static final String CONFIGURATIONS = "ELAExportScheduleConfigurations"; //No I18N

	/**
	 * The FREQUENCY of a request is the ordinal; it matches ScheduleUtil.Frequency's values.
	 */
	public enum Frequency {
		ONCE, HOURLY, DAILY, WEEKLY, MONTHLY
	}

	public static DataObject getNewScheduleDO(JSONObject request, Long userID, Locale locale) throws JSONException, DataAccessException, BaseStatusCode {
		DataObject scheduleDO = ScheduleUtil.getNewScheduleDO(request, userID, locale);
		Row configuration = new Row(CONFIGURATIONS);
		configuration.set("EXPORT_ID", scheduleDO.getFirstRow("ELATableExportSchedules").get("EXPORT_ID"));
		setConfiguration(configuration, request);
		scheduleDO.addRow(configuration);
		return scheduleDO;
	}

	public static DataObject getUpdatedScheduleDO(JSONObject request) throws JSONException, DataAccessException, BaseStatusCode {
		DataObject scheduleDO = ScheduleUtil.getUpdatedScheduleDO(request);
		Object exportID = scheduleDO.getFirstRow("ELATableExportSchedules").get("EXPORT_ID");
		DataObject configurationDO = PersistenceDBUtil.getPersistence().get(CONFIGURATIONS, new Criteria(Column.getColumn(CONFIGURATIONS, "EXPORT_ID"), exportID, QueryConstants.EQUAL));
		Row configuration = configurationDO.getFirstRow(CONFIGURATIONS);
		if (configuration == null) {
			configuration = new Row(CONFIGURATIONS);
			configuration.set("EXPORT_ID", exportID);
			setConfiguration(configuration, request);
			scheduleDO.addRow(configuration);
		} else {
			scheduleDO.merge(configurationDO);
			setConfiguration(configuration, request);
			scheduleDO.updateRow(configuration);
		}
		return scheduleDO;
	}

	private static void setConfiguration(Row configuration, JSONObject request) throws JSONException {
		if (request.has("TABLE_ID")) {
			configuration.set("TABLE_ID", request.getInt("TABLE_ID"));
		}
		if (request.has("FORMAT")) {
			configuration.set("FORMAT", request.getInt("FORMAT"));
		}
		if (request.has("REQ_UNIQUE_ID")) {
			configuration.set("REQ_UNIQUE_ID", request.getLong("REQ_UNIQUE_ID"));
		}
		if (request.has("ADDITIONAL_PARAMS_STR")) {
			configuration.set("ADDITIONAL_PARAMS_STR", String.valueOf(request.get("ADDITIONAL_PARAMS_STR")));
		}
	}

	/**
	 * The schedule of the export (see ScheduleUtil.getScheduleInfo) with its configuration, the next
	 * run given in the time zone.
	 */
	public static JSONObject getScheduleInfo(Long exportID, TimeZone timeZone) throws JSONException, DataAccessException, BaseStatusCode {
		JSONObject info = ScheduleUtil.getScheduleInfo(exportID);
		DataObject configurationDO = PersistenceDBUtil.getPersistence().get(CONFIGURATIONS, new Criteria(Column.getColumn(CONFIGURATIONS, "EXPORT_ID"), exportID, QueryConstants.EQUAL));
		Row configuration = configurationDO.getFirstRow(CONFIGURATIONS);
		if (configuration != null) {
			info.put("TABLE_ID", configuration.get("TABLE_ID"));
			info.put("FORMAT", configuration.get("FORMAT"));
			Object additional = configuration.get("ADDITIONAL_PARAMS_STR");
			info.put("ADDITIONAL_PARAMS_STR", additional == null ? new JSONObject() : new JSONObject(additional.toString()));
		}
		if (info.has("SCHEDULE_TIME")) {
			try {
				Date next = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.getString("SCHEDULE_TIME")); //No I18N
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //No I18N
				format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
				info.put("NEXT_SCHEDULE_TIME", format.format(next));
			} catch (java.text.ParseException e) {
				LOGGER.log(Level.FINE, "Unreadable schedule time {0}", info.opt("SCHEDULE_TIME")); //No I18N
			}
		}
		return info;
	}

	public static void enableDisableSchedule(JSONArray exportIDs, boolean enable) throws BaseStatusCode {
		try {
			ScheduleUtil.enableDisableELASchedules(exportIDs, enable);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to change the export schedules " + exportIDs, e); //No I18N
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}

	/**
	 * Deletes the export schedules with their configurations.
	 */
	public static void deleteExportSchedule(JSONArray exportIDs) throws BaseStatusCode {
		try {
			JSONArray scheduleIDs = new JSONArray();
			for (int i = 0; i < exportIDs.length(); i++) {
				long exportID = exportIDs.getLong(i);
				DataObject exportDO = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), exportID, QueryConstants.EQUAL));
				Row row = exportDO.getFirstRow("ELATableExportSchedules");
				if (row != null) {
					scheduleIDs.put(row.get("SCHEDULE_ID"));
				}
				PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(CONFIGURATIONS, "EXPORT_ID"), exportID, QueryConstants.EQUAL));
			}
			ScheduleUtil.deleteSchedule(scheduleIDs);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to delete the export schedules " + exportIDs, e); //No I18N
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
	}
}
