/*
 * Runs one saved report from the command line and writes it to disk as PDF or CSV. main checks the
 * arguments (report id, start date, end date, format, file name), falls back to the last hour, pdf
 * and Cherry_Report, and stops with its own exit status for each rejected input.
 * initializeConnections has to run before printReport: it points the index API at the indexes
 * folder, starts the database and persistence layer, and loads archive settings and index fields.
 * printReport then builds one parameter map from the dates and the report's stored settings, hands
 * it to ReportExporter and ends the process itself.
 */
package com.adventnet.sa;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.ReportExporter;
import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.lc.FieldRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportService {

	private static final Logger LOGGER = Logger.getLogger(ReportService.class.getName());

	/**
	 * One shared pattern from DateFormatUtil: argument checks, the default window and the
	 * timestamp criteria all parse or format with it, so dates given on the command line must
	 * match this same pattern.
	 */
	private static SimpleDateFormat newTimeFormat = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());

	/**
	 * Base folder for the search indexes: the JBoss server home when that property is set,
	 * otherwise <server.dir>/server/default.
	 */
	private static final String INDEX_PARENT_PATH = System.getProperty("jboss.server.home.dir") != null
			? System.getProperty("jboss.server.home.dir")
			: System.getProperty("server.dir") + File.separator + "server" + File.separator + "default";

	public static void main(String[] args) {

		// wrapper values - rid startDate endDate formatType reportFileName

		String saveReportAs = "Cherry_Report";
		String rId = "0";
		String format = "pdf";

		try {
			// start time set as now-1h
			Calendar calendar = new GregorianCalendar();
			// The default window ends now and starts one hour earlier; run at 10:30, it covers
			// 09:30 to 10:30, both written with newTimeFormat.
			String endDate = newTimeFormat.format(calendar.getTime());
			calendar.add(Calendar.HOUR, -1);
			String startDate = newTimeFormat.format(calendar.getTime());
			LOGGER.log(Level.INFO, "ReportService : Arguments Length: {0}", args.length);

			// getting first value
			if (args.length > 0 && (!"".equals(args[0]))) {
				rId = args[0];
			} else {
				LOGGER.log(Level.INFO,
						"Usage: run_reportservice.bat <report id> <start date> <end date> <format type> <report file name>");
				LOGGER.log(Level.INFO, "ReportService : Argument <report id> is mandatory.");
				// Exit statuses: 1 for a missing id, 2 for an id that is not a number, 3 for id 0
				// or -1, 4 for a date that fails to parse, 5 for a format other than pdf or csv.
				System.exit(1);
			}

			// Checking report id is number or not
			try {
				// Only the parse matters here; any text that Long rejects, such as 12a, ends with
				// status 2.
				new Long(rId);
			} catch (Exception e) {
				System.exit(2);
			}

			// Report Id should not be 0 or -1
			if ("0".equals(rId) || "-1".equals(rId)) {
				LOGGER.log(Level.INFO, "ReportService -> Report Id is 0/-1. hence not proceed now.");
				System.exit(3);
			}

			// reading and setting other arguments
			if (args.length > 1 && !"".equals(args[1])) {
				// A start date given alone is only checked here; the default window is replaced
				// only when both dates are present and both parse.
				if (!isValidDateFormat(args[1])) {
					System.exit(4);
				}
			}

			if (args.length > 2 && (!"".equals(args[2]))) {
				String startDateStr = args[1];
				String endDateStr = args[2];
				if (isValidDateFormat(startDateStr) && isValidDateFormat(endDateStr)) {
					startDate = startDateStr;
					endDate = endDateStr;
				} else {
					LOGGER.log(Level.INFO,
							"ReportService : startDate or endDate arguments are not in valid date format. System will take as default time duration (last hour).");
					System.exit(4);
				}
			} else {
				LOGGER.log(Level.INFO,
						"ReportService : startDate or endDate arguments are empty. System will take as default time duration (last hour).");
			}

			// get the format
			if (args.length > 3 && !"".equals(args[3])) {
				String formatType = args[3];
				if (formatType.equalsIgnoreCase("csv")) {
					// Only csv is copied from the argument and keeps its case, so CSV stays CSV;
					// any spelling of pdf leaves the lowercase default, and any other value stops
					// with status 5.
					format = formatType;
				}
				if (!formatType.equalsIgnoreCase("csv") && !formatType.equalsIgnoreCase("pdf")) {
					LOGGER.log(Level.INFO, "ReportService : PDF or CSV format only accepted.");
					System.exit(5);
				}
			} else {
				LOGGER.log(Level.INFO,
						"ReportService : format type argument is empty. System will take default format type (pdf).");
			}

			// get the saved file name

			if (args.length > 4 && !"".equals(args[4])) {
				// No extension is added here; printReport appends a dot and the format.
				saveReportAs = args[4];
			} else {
				LOGGER.log(Level.INFO,
						"ReportService : report file name argument is empty. System will take default name CherryReport.<format type>");
			}

			ReportService rs = new ReportService();
			// Initialization must come first, because printReport reads the report's settings from
			// the database and index set up there.
			rs.initializeConnections();
			rs.printReport(rId, startDate, endDate, format, saveReportAs);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initializeConnections() {
		try {
			// Setting the argument isDBUsed as false.
			System.setProperty("isDBUsed", "false");
			String indexPath = INDEX_PARENT_PATH + File.separator + "indexes";
			LogIndexingAPI.getInstance().setIndexDirPath(indexPath);
			// The database is started before getArchiveTimeProperties because that method queries
			// the IndexConfigurations table.
			initializeDBAndMickey();
			Properties prop = getArchiveTimeProperties();
			// If the settings query failed, an empty Properties object is passed on.
			LogIndexingAPI.getInstance().updateIndexConfigVals(prop);
			LuceneUtil.initForELA();
			SystemCustomPatternHandler.getInstance().setLogFormatHandlerObj(LogFormatHandlerImpl.getInstance());
			FieldRepository.get_instance().addIndexFields();

		} catch (Exception e) {
			// Any failure during setup ends the process with status 1, the same status
			// initializeDBAndMickey uses.
			LOGGER.log(Level.INFO, "ReportService ->> Going to quit due to error while Initializing Connections.");
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * Reads the archiveTime and archiveTime_Basic rows of IndexConfigurations into name-to-value
	 * properties; a missing row just leaves its key absent, and an error keeps whatever was read
	 * before it.
	 */
	private Properties getArchiveTimeProperties() {
		String[] params = { "archiveTime", "archiveTime_Basic" };
		Properties prop = new Properties();
		try {
			SelectQuery query = new SelectQueryImpl(new Table("IndexConfigurations"));
			query.addSelectColumn(new Column("IndexConfigurations", "*"));
			Criteria cri = new Criteria(new Column("IndexConfigurations", "CONF_NAME"), params, QueryConstants.IN);
			query.setCriteria(cri);
			DataObject obj = DataAccess.get(query);
			Iterator iter = obj.getRows("IndexConfigurations");
			while (iter.hasNext()) {
				Row row = (Row) iter.next();
				String confName = (String) row.get("CONF_NAME");
				String confValue = (String) row.get("CONF_VALUE");
				prop.setProperty(confName, confValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return prop;
	}

	private void initializeDBAndMickey() {
		try {
			// Configuration is read from <server.home>/conf/, which comes from a different
			// property than the one behind INDEX_PARENT_PATH.
			String confFileDir = System.getProperty("server.home") + File.separator + "conf" + File.separator;
			PersistenceInitializer.initializeDB(confFileDir);
			PersistenceInitializer.initializeMickey(false);

			String dbName = PersistenceInitializer.getConfigurationValue("DBName");
			System.setProperty("DBType", dbName);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "ReportService ->> Going to quit due to error while Initializing DB and Mickey.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Builds the export parameters for report rId over startDate to endDate and writes the file
	 * into a folder named after rId under <server.home>/server/reports. The timestamp criteria use
	 * the dates as epoch milliseconds, while the hour criteria keep the date text.
	 */
	public void printReport(String rId, String startDate, String endDate, String formatType, String saveReportAs) {

		FileOutputStream fOut = null;

		String location = null;

		try {

			// Turns both dates into epoch milliseconds; dates that parse to 1000 and 2000 give "
			// AND TIMESTAMP BETWEEN 1000 AND 2000". Returns null if either date fails to parse.
			String timeCriteria = getTimeCriteria(startDate, endDate);
			// single quotes are doubled so the dates stay inside their SQL literals
			String hrtimeCriteria = " AND HOUR BETWEEN '" + startDate.replace("'", "''") + "' AND '"
					+ endDate.replace("'", "''") + "' ";

			if (location == null) {
				location = System.getProperty("server.home");
				location = location + File.separator + "server" + File.separator + "reports" + File.separator;
			}
			HashMap map = new HashMap();

			// The range flags and both format keys go into the map only when time criteria were
			// built.
			if (timeCriteria.length() > 0) {
				map.put("TimeCriteria", timeCriteria);
				map.put("HourTimeCriteria", hrtimeCriteria);
				map.put("startDate", startDate);
				map.put("endDate", endDate);
				map.put("reportFormat", formatType);
				map.put("FORMAT", formatType);
				map.put("applyTimeCriteria", "true");
				map.put("DateRange", "true");
			}
			HashMap m = new HashMap();
			if (!"0".equals(rId)) {
				// The saved report's parameters are added to map and m; a null result ends the
				// process with status 6.
				m = (HashMap) new SyslogReportTask().getSyslogReportParams(map, m, new Long(rId));

				if (m == null) {
					System.exit(6);
				}
			} else {
				// Id 0 ends with status 0, though main already rejects that id.
				System.exit(0);
			}

			String type = (String) m.get("type");
			// Reports of type SYSLOG-NRS get "Search Report" as their report list.
			if ("SYSLOG-NRS".equals(type)) {
				map.put("reportList", "Search Report");
			}

			String rowCount = (String) map.get("rowCount");
			// When the EC_RS_RowCount system property is set, it overrides the row count taken
			// from the report parameters; otherwise that value is kept, even if it is null.
			String rsRowCount = System.getProperty("EC_RS_RowCount", rowCount);
			map.put("rowCount", rsRowCount);

			LaUtil lautil = LaUtil.getInstance();

			Map criterias = lautil.getCriteriaMap(new Long(rId), map, false);

			// Copies the stored criteria text and the pdfHome_ and pdf_ label values into the map;
			// the labels are copied as a group only when pdfHome_ReportName is present.
			if (criterias != null) {
				String criteriaConfigured = (String) criterias.get("criteria");
				if (criteriaConfigured != null) {
					map.put("criteriaConfigured", criteriaConfigured);
				}
				if (criterias.get("pdfHome_ReportName") != null) {
					map.put("pdfHome_ReportName", (String) criterias.get("pdfHome_ReportName"));
					map.put("pdfHome_GroupName", (String) criterias.get("pdfHome_GroupName"));
					map.put("pdfHome_GenTime", (String) criterias.get("pdfHome_GenTime"));
					map.put("pdfHome_FromTime", (String) criterias.get("pdfHome_FromTime"));
					map.put("pdfHome_ToTime", (String) criterias.get("pdfHome_ToTime"));
					map.put("pdfHome_ReportList", (String) criterias.get("pdfHome_ReportList"));
					map.put("pdf_NoData", (String) criterias.get("pdf_NoData"));
					map.put("pdf_To", (String) criterias.get("pdf_To"));
					map.put("pdf_Of", (String) criterias.get("pdf_Of"));
					map.put("pdf_Applicable", (String) criterias.get("pdf_Applicable"));
					map.put("pdf_LogType", (String) criterias.get("pdf_LogType"));
					map.put("pdf_Compliance", (String) criterias.get("pdf_Compliance"));
					map.put("pdf_RFM", (String) criterias.get("pdf_RFM"));
				}
			}

			// Create the folder if not available.
			File f = new File(location + File.separator + rId);
			if (!f.exists()) {
				// The result of mkdirs is only logged, and the export runs either way.
				LOGGER.log(Level.FINER, " DEBUG : ReportService, Directory Created for saving file : {0}", f.mkdirs());
			}

			// Here, we have to set url and format

			String url = location + File.separator + rId + File.separator + saveReportAs + "." + formatType;

			LOGGER.log(Level.FINER, " DEBUG : ReportExporter, Location of File : {0}", url);
			LOGGER.log(Level.FINER, "ReportExport.exportReport() called from ReportService here");

			// The target path reaches the exporter inside the map under the JSEXPORTFILE key.
			map.put("JSEXPORTFILE", url);

			ReportExporter.getInstance().exportReport(new Long(rId), new HashMap(), map, null, new boolean[] { true });
			

		} catch (Exception e) {
			LOGGER.log(Level.INFO, "ReportService: ->> Going to quit due to error while printing report.");
			e.printStackTrace();
			System.exit(1);
		} finally {
			try {
				// On normal completion this ends the process with status 0. System.exit does not
				// return, so an exit called earlier in the try or catch keeps its own status.
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getTimeCriteria(String startDate, String endDate) {
		try {
			String start = "" + newTimeFormat.parse(startDate).getTime();
			String end = "" + newTimeFormat.parse(endDate).getTime();
			return " AND TIMESTAMP BETWEEN " + start + " AND " + end;
		} catch (ParseException pExp) {
			pExp.printStackTrace();
		}
		return null;
	}

	/**
	 * Trims the text before parsing; SimpleDateFormat.parse(String) also accepts text that has
	 * extra characters after a date that parses.
	 */
	private static boolean isValidDateFormat(String date) {
		try {
			newTimeFormat.parse(date.trim());
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}
}
