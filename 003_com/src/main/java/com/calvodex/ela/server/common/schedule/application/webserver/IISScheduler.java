package com.calvodex.ela.server.common.schedule.application.webserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.application.webserver.iis.IISLogCollector;
import com.calvodex.ela.server.application.webserver.iis.IISLogManager;
import com.calvodex.ela.server.application.webserver.iis.IISLogProperties;
import com.calvodex.ela.server.common.io.file.parser.FileParser;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.importlog.ImportFile;

/**
 * The collection task of an IIS web server's schedule: each configured site log file of the
 * server (WebServerConfiguration.SCHEDULE_ID) is handed to the IIS log manager, which reads it
 * from where the last run stopped (IISLogAuditDetails) and through its rotated files.
 */
public class IISScheduler implements Task {

	private static final Logger LOGGER = Logger.getLogger(IISScheduler.class.getName());

	@Override
	public void executeTask(TaskContext context) throws TaskExecutionException {
		executeSchedule(context.getScheduleID());
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

	public void executeSchedule(Long scheduleId) {
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("WebServerConfiguration"));
			query.addJoin(new Join("WebServerConfiguration", "IISLogAuditDetails", new String[] { "APPID" }, new String[] { "APPID" }, Join.INNER_JOIN));
			query.addJoin(new Join("IISLogAuditDetails", "IISLogFIleInfo", new String[] { "FILE_ID" }, new String[] { "FILE_ID" }, Join.INNER_JOIN));
			query.addJoin(new Join("IISLogFIleInfo", "IISConfiguredSites", new String[] { "SITE_ID" }, new String[] { "SITE_ID" }, Join.INNER_JOIN));
			query.addJoin(new Join("IISLogFIleInfo", "ELADynamicPatterns", new String[] { "PATTERN_ID" }, new String[] { "PATTERN_ID" }, Join.LEFT_JOIN));
			query.addSelectColumn(Column.getColumn(null, "*"));
			query.setCriteria(new Criteria(Column.getColumn("WebServerConfiguration", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
			Row server = dataObject.getFirstRow("WebServerConfiguration");
			if (server == null) {
				LOGGER.log(Level.INFO, "No IIS server for schedule {0}", scheduleId); //No I18N
				return;
			}
			Iterator<?> audits = dataObject.getRows("IISLogAuditDetails");
			while (audits.hasNext()) {
				Row audit = (Row) audits.next();
				try {
					collect(dataObject, server, audit);
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Unable to collect the IIS log of audit " + audit.get("AUDIT_ID"), e); //No I18N
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to run the IIS schedule " + scheduleId, e); //No I18N
		}
	}

	private void collect(DataObject dataObject, Row server, Row audit) throws Exception {
		Row file = dataObject.getRow("IISLogFIleInfo", new Criteria(Column.getColumn("IISLogFIleInfo", "FILE_ID"), audit.get("FILE_ID"), QueryConstants.EQUAL));
		Row site = dataObject.getRow("IISConfiguredSites", new Criteria(Column.getColumn("IISConfiguredSites", "SITE_ID"), file.get("SITE_ID"), QueryConstants.EQUAL));
		Row pattern = file.get("PATTERN_ID") == null ? null
				: dataObject.getRow("ELADynamicPatterns", new Criteria(Column.getColumn("ELADynamicPatterns", "PATTERN_ID"), file.get("PATTERN_ID"), QueryConstants.EQUAL));

		String fileName = audit.get("FILE_NAME") != null ? (String) audit.get("FILE_NAME") : (String) file.get("FILE_NAME");
		ImportFile importFile = new ImportFile((String) file.get("DIRECTORY"), 0);
		importFile.setFilename(fileName);
		if (pattern != null) {
			List<DynamicPattern> patterns = new ArrayList<>();
			String timeZone = (String) pattern.get("TIME_ZONE");
			patterns.add(new DynamicPattern((String) pattern.get("DYNAMIC_PATTERN"), timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone)));
			importFile.setPatternDetailsBean(new PatternDetailsBean(patterns));
		}

		Long appId = (Long) site.get("APPID");
		IISLogCollector collector = new IISLogCollector((Long) audit.get("AUDIT_ID"), (String) site.get("SITE_NAME"), appId);
		collector.setRotationType((Long) file.get("ROTATION_TYPE"));
		IISLogProperties logProperties = new IISLogProperties(importFile, new FileParser(collector));
		logProperties.setAppId(appId);
		Long formatId = (Long) file.get("FORMAT_ID");
		logProperties.setReportId(formatId);
		if (formatId != null) {
			logProperties.setLogFormatId(formatId);
		}
		logProperties.setEncoding((String) file.get("ENCODING"));
		logProperties.setLineCount(audit.get("ALREADY_READ_COUNT") == null ? 0L : (Long) audit.get("ALREADY_READ_COUNT"));
		logProperties.setAlreadyReadSize((Long) audit.get("ALREADY_READ_SIZE"));
		logProperties.setHeaderLine((String) audit.get("HEADER_FIELDS"));
		IISLogManager.getInstance().addNewFile(logProperties);
	}
}
