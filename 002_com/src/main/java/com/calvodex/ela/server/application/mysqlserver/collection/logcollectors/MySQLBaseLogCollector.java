/*
 * Receives parsed MySQL log records from a file parser through the ExtractedResultListener
 * callbacks. The parser calls initialProcessor once, processResult for each record, and
 * closeProcessor at the end; continueExecution lets it stop when the application's collection is
 * turned off. Each record is tagged with app and host fields, indexed, archived, and passed to
 * notification and forwarding. At close, newly seen field names are stored in FormatFields and the
 * column maps, and the log and audit rows get line counts so the next run can resume. Each
 * instance holds state for one file run, starting from the previous read count.
 */
package com.calvodex.ela.server.application.mysqlserver.collection.logcollectors;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.io.file.parser.ExtractedResultListener;
import com.calvodex.ela.server.common.io.file.parser.FileDetailsBean;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.processors.BaseLogProcessorBean;
import com.calvodex.ela.server.importlog.report.ReportUtil;
import com.calvodex.ela.server.importlog.report.SubReportCounter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.common.Strings;
import org.json.JSONException;

public class MySQLBaseLogCollector implements ExtractedResultListener
{
	private long appId;
	private long hostId;
	private long logId;
	private String fileName;
	private String appKey;
	private long auditId;
	/**
	 * Number of lines already read in earlier runs, from lastReadCount, or 0 when none is stored;
	 * closeProcessor compares the final line count against it.
	 */
	private Long cumulativeCount;
	/**
	 * Set from any record that carries TIME; closeProcessor only checks whether it is non-null.
	 */
	private Long lastMessageTime;
	private String lastReadLine;
	/**
	 * Collects every field name seen across records; the LinkedHashSet drops duplicates and keeps
	 * first-seen order.
	 */
	private Collection<String> columnList = new LinkedHashSet<>();
	/**
	 * Shared by all collectors and used for the FormatFields read and write at close.
	 */
	protected static Persistence PERSISTENCE = PersistenceDBUtil.getPersistenceLite();

	private ArchiveManager archiveManager;
	private NotificationManager notificationManager;
	private BaseLogProcessorBean processorBean;
	private LogForwarderFilter logForwarder;
	private static final Logger LOGGER = Logger.getLogger(MySQLBaseLogCollector.class.getName());

	public MySQLBaseLogCollector(Long appId, Long hostId, String fileName, Long auditId,
								 Long lastReadCount, String lastReadLine,
								 Long logId)
	{
		this.appId = appId;
		this.hostId = hostId;
		this.fileName = fileName;
		this.auditId = auditId;
		this.cumulativeCount = lastReadCount == null ? 0 : lastReadCount;
		this.logId = logId;
		this.lastMessageTime = null;
		this.lastReadLine = lastReadLine;
		this.archiveManager = ArchiveManager.getInstance();
		this.notificationManager = NotificationManager.getInstance();
		this.logForwarder = LogForwarderFilter.getInstance();
		this.processorBean = new BaseLogProcessorBean();
	}

	@Override
	public Object initialProcessor(LogProperties logProperties) throws Exception
	{
		logProperties.setAppId(this.appId);
		logProperties.setLogFormatId(FormatUtil.getFormatId("mysql_logs"));
		logProperties.setReportId(FormatUtil.getReportID("mysql_logs"));
		// The same status code is set on the properties, the log row and, below, the audit row,
		// along with the start time.
		logProperties.setStatus(12145L);
		MySQLUtil.updateLogStatus(logId, 12145L);
		processorBean.importFilters = logProperties.getImportFilters();
		// Resets the per-run counters and the import time, so each record in this run carries the
		// same IMPORTED_TIME.
		processorBean.indexCount = 0L;
		processorBean.severityCounter.reset();
		processorBean.importedTime = System.currentTimeMillis();
		processorBean.subReportCounter = new SubReportCounter(this.appId);
		processorBean.reportApplyWhenConditions = ReportUtil.getApplyWhenConditions(logProperties.getReportId());
		processorBean.colList.clear();
		// For example, a linked device "db01" gives "db01_mysql_logs"; with no device the key is
		// just "mysql_logs".
		appKey = logProperties.getLinkedDeviceName() != null ? logProperties.getLinkedDeviceName()+"_"+"mysql_logs" : "mysql_logs";
		MySQLUtil.updateAuditStatus(this.auditId, 12145L, System.currentTimeMillis(), null, this.fileName, null, null, null, null);
		return null;
	}

	@Override
	public void processResult(HashMap<String, Object> extractedFields, LogBuilder logBuilder, LogProperties logProperties)
	{
		try
		{
			String logLine = (String) extractedFields.get("RAWLOG");
			// The format name is found through the report id's format id and is stored as
			// HOSTTYPE.
			String formatName = FormatUtil.getFormatName(FormatUtil.getFormatId(Long.valueOf(logProperties.getReportId())));

			// A FILE_NAME already set by the parser is kept; otherwise this collector's file name
			// is used.
			if(!extractedFields.containsKey("FILE_NAME"))
			{
				extractedFields.put("FILE_NAME", this.fileName);
			}
			extractedFields.put("APPID", this.appId);
			extractedFields.put("HOSTID", this.hostId);
			extractedFields.put("HOSTNAME", logProperties.getLinkedDeviceName());
			extractedFields.put("HOSTTYPE", formatName);
			extractedFields.put("FORMATID", logProperties.getReportId());
			extractedFields.put("IMPORTED_TIME", processorBean.importedTime);

			// Index the raw log without its ISO-8601 timestamp; the original line is restored afterwards
			extractedFields.put("RAWLOG", logLine.replaceAll("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d+\\.?\\d*Z", ""));

			// The index gets the line with its timestamp removed, so this call must stay between
			// the two RAWLOG puts.
			processorBean.insertToIndex(extractedFields, processorBean);

			// Restores the original line so the archive, notifications and forwarding all receive
			// the full raw log.
			extractedFields.put("RAWLOG", logLine);

			if(extractedFields.get("TIME") != null)
			{
				this.lastMessageTime = (Long)extractedFields.get("TIME");
			}

			archiveManager.archiveLog(extractedFields);
			notificationManager.notify(new Hashtable<String, Object>(extractedFields));
			logForwarder.filterAndForward(new Hashtable<String, Object>(extractedFields));
			// Keys are gathered after enrichment, so bookkeeping fields such as APPID are included
			// here and removed at close.
			columnList.addAll(extractedFields.keySet());
		}
		catch (JSONException | DataAccessException | IOException e)
		{
			// Only JSON, data access and IO failures are caught here. The record is skipped and
			// parsing goes on; any other exception reaches the parser.
			e.printStackTrace();
		}

	}

	@Override
	public boolean closeProcessor(ArrayList<FileDetailsBean> fileDetailsBeans, LogProperties logProperties) throws Exception
	{
		processorBean.updateDbTrendCount(logProperties, processorBean, true);
		// The last file bean describes the final state of the read, so the list must hold at least
		// one entry.
		FileDetailsBean bean = fileDetailsBeans.get(fileDetailsBeans.size()-1);

		// Drops bookkeeping fields so they are not registered as format fields.
		columnList.removeAll(Arrays.asList("APPID","HOSTID","DATE_STRING","PARSER_KEY","IMPORTED_TIME","FILE_NAME","SKIP_OTHER_PRIMARY_RULES","INDEX_NAME"));
		Criteria formatIdCriteria = new Criteria(Column.getColumn("FormatFields", "FORMATID"), Long.valueOf(logProperties.getReportId()), QueryConstants.EQUAL);
		DataObject formatFields = PERSISTENCE.get("FormatFields", formatIdCriteria);
		List<String> colList = new ArrayList<>();
		// Builds the list of field names already stored for this report id, skipping empty names.
		if (!formatFields.isEmpty()) {
			Iterator formatFieldsIterator = formatFields.getRows("FormatFields");
			while (formatFieldsIterator.hasNext()) {
				Row formatFieldRow = (Row) formatFieldsIterator.next();
				String fieldName = (String) formatFieldRow.get("FIELDNAME");
				if (!Strings.isNullOrEmpty(fieldName)) {
					colList.add(fieldName);
				}
			}
		}
		// New fields are the ones seen but not yet stored. For example, seen {RAWLOG, TIME, USER}
		// against stored {RAWLOG, TIME} gives [USER].
		List<String> newCols = columnList.stream().filter(p -> !colList.contains(p)).collect(Collectors.toList());
		if(newCols.size() > 0)
		{
			newCols.forEach(field -> {
				try {
					Row row = new Row("FormatFields");
					row.set("FORMATID", logProperties.getReportId());
					row.set("FIELDNAME", field);
					formatFields.addRow(row);
				} catch (DataAccessException e) {
					e.printStackTrace();
				}
			});
			// One update writes all added rows, and only when there is at least one new field.
			PERSISTENCE.update(formatFields);
		}
		// New fields come first, then stored ones, with duplicates removed; the same list goes to
		// both column maps.
		List<String> list = Stream.concat(newCols.stream(), colList.stream()).distinct().collect(Collectors.toList());
		LuceneUtil.addAppToColsMap(String.valueOf(logProperties.getReportId()), list);
		LuceneUtil.addViewColsMap(String.valueOf(logProperties.getReportId()), list);

		// The log row gets the end status code; the audit row gets the same code with counts
		// chosen below.
		MySQLUtil.updateLogStatus(this.logId, 12196L);
		Long currentTime = System.currentTimeMillis();
		// The file grew since the last run, so only the difference counts as new. For example, 150
		// lines now against 100 before records 50 new and 150 in total.
		if(bean.getLineCount() > this.cumulativeCount)
		{
			LOGGER.log(Level.FINE, "Updating audit status(Type 1) for audit ID {0}. Last count- {1}, Last line- {2}, File name- {3}", new Object[] {this.auditId, bean.getLineCount(), bean.getLastLine(), bean.getFileName()});
			MySQLUtil.updateAuditStatus(this.auditId, 12196L, null, currentTime, bean.getFileName(), bean.getLineCount() - this.cumulativeCount, bean.getLineCount(), bean.getLastLine(), logProperties.getHeaderLine());
		}
		else if(bean.getLineCount() == this.cumulativeCount)
		{
			// Same count and no last line from the parser: records 0 new lines and keeps the
			// previously stored last line.
			if (bean.getLastLine() == null) {
				LOGGER.log(Level.FINE, "Updating audit status(Type 2) for audit ID {0}. Last count- {1}, Last line- {2}, File name- {3}", new Object[] {this.auditId, bean.getLineCount(), bean.getLastLine(), bean.getFileName()});
				MySQLUtil.updateAuditStatus(this.auditId, 12196L, null, currentTime, bean.getFileName(), 0L, bean.getLineCount(), this.lastReadLine, logProperties.getHeaderLine());
			} else {
				LOGGER.log(Level.FINE, "Updating audit status(Type 3) for audit ID {0}. Last count- {1}, Last line- {2}, File name- {3}", new Object[] {this.auditId, bean.getLineCount(), bean.getLastLine(), bean.getFileName()});
				// Same count with a last line present: the full line count is passed as both the
				// new and the total count.
				MySQLUtil.updateAuditStatus(this.auditId, 12196L, null, currentTime, bean.getFileName(), bean.getLineCount(), bean.getLineCount(), bean.getLastLine(), logProperties.getHeaderLine());
			}
		}
		else
		{
			LOGGER.log(Level.FINE, "Updating audit status(Type 4) for audit ID {0}. Last count- {1}, Last line- {2}, File name- {3}", new Object[] {this.auditId, bean.getLineCount(), bean.getLastLine(), bean.getFileName()});
			// The file now has fewer lines than were read before. For example, 40 against 100
			// records 40 read and resets the total to 40.
			MySQLUtil.updateAuditStatus(this.auditId, 12196L, null, currentTime, bean.getFileName(), bean.getLineCount(), bean.getLineCount(), bean.getLastLine(), logProperties.getHeaderLine());
		}

		if(this.lastMessageTime != null)
		{
			// Written only when at least one record had TIME, but the value stored is the close
			// time, not a record's time.
			ApplicationUtil.updateLastMessageTime(this.appId, currentTime.toString());
		}

		return true;
	}

	@Override
	public boolean continueExecution(){
		// Parsing continues only while the cached flag for this application is true; an
		// application that is not cached reads as false and stops it.
		return ApplicationStatusHolder.getInstance().getApplicationStatus(this.appId);
	}
}
