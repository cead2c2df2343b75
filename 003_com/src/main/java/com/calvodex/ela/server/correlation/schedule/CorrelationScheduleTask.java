package com.calvodex.ela.server.correlation.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.json.JSONObject;

/**
 * Task engine entry of the export schedule of a correlation rule or an activity provider
 * (CorrelationUtil.addUpdateSchedule): the table's export (ELAExportScheduleConfigurations: TABLE_ID,
 * FORMAT 1 for CSV, the rule or provider in ADDITIONAL_PARAMS_STR) over the time range of
 * EXPORT_TIME_TYPE, written as the schedule's author and mailed to its EMAIL_ADDRESS.
 */
public class CorrelationScheduleTask implements Task {

	private static final Logger LOGGER = Logger.getLogger(CorrelationScheduleTask.class.getName());

	/**
	 * The units of EXPORT_TIME_TYPE: 0 and 1 an hour, 2 and 3 a day, 4 and 5 a week, 6 and 7 a
	 * month; an even type is the whole unit before the run (PREV_*), an odd one the unit up to
	 * the run (LAST_*); the type numbers are those ReportScheduleTask reads.
	 */
	private static final DateTimeFieldType[] UNITS = { DateTimeFieldType.hourOfDay(), DateTimeFieldType.dayOfMonth(), DateTimeFieldType.weekOfWeekyear(),
			DateTimeFieldType.monthOfYear() };

	@Override
	public void executeTask(TaskContext context) throws TaskExecutionException {
		Long scheduleID = context.getScheduleID();
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ELATableExportSchedules"));
			query.addSelectColumn(Column.getColumn(null, "*"));
			query.addJoin(new Join("ELATableExportSchedules", "ELAExportScheduleConfigurations", new String[] { "EXPORT_ID" }, new String[] { "EXPORT_ID" }, Join.LEFT_JOIN));
			query.setCriteria(new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			Row schedule = dobj.getFirstRow("ELATableExportSchedules");
			Row configuration = dobj.getFirstRow("ELAExportScheduleConfigurations");
			LOGGER.log(Level.INFO, "Schedule Started For : {0}", schedule.get("SCHEDULE_DISPLAY_NAME")); //No I18N

			Object additional = configuration.get("ADDITIONAL_PARAMS_STR");
			JSONObject request = additional == null ? new JSONObject() : new JSONObject(additional.toString());
			int type = schedule.get("EXPORT_TIME_TYPE") == null ? 0 : ((Number) schedule.get("EXPORT_TIME_TYPE")).intValue();
			DateTimeFieldType unit = UNITS[Math.min(Math.max(type, 0) / 2, UNITS.length - 1)];
			DateTime end = new DateTime(context.getActualScheduleTime());
			if (type % 2 == 0) {
				end = end.property(unit).roundFloorCopy();
			}
			request.put("DATE", new JSONObject().put("startTime", end.withFieldAdded(unit.getDurationType(), -1).getMillis()).put("endTime", end.getMillis()));
			request.put("TABLE_ID", configuration.get("TABLE_ID"));
			request.put("JSREPORTUSERID", schedule.get("AUTHOR"));
			request.put("IS_SCHEDULED", true);
			request.put("SCHEDULE_ID", scheduleID);
			request.put("EMAIL_ADDRESS", schedule.get("EMAIL_ADDRESS"));
			request.put("EMAIL_SUBJECT", schedule.get("EMAIL_SUBJECT"));
			request.put("REPORT_CONTENT_LIST", ProductBundle.getInstance().getString(request.has("PROVIDER_ID")
					? "ela.tableexportparams.reportcontentslist.activity" : "ela.tableexportparams.reportcontentslist.correlation")); //No I18N
			Object format = configuration.get("FORMAT");
			CorrelationUtil.raiseReportExportRequest(request, format instanceof Number && ((Number) format).intValue() == 1 ? "csv" : "pdf"); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Export schedule " + scheduleID + " could not run", exception); //No I18N
			throw new TaskExecutionException(exception.getMessage(), exception);
		}
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}
}
