/*
 * Streams an Elasticsearch-backed table out for export one record at a time, and at the end of a
 * scheduled export stores a history row and mails the result. loadRequestHandler and loadAdapter
 * supply the ES request handler and data adapter, and the column, sort and criteria hooks then
 * configure that adapter. getResultArray casts the inherited tableDataAdapter to the ES adapter,
 * so it must be the one loadAdapter builds. Each getExportData call pages the single record at the
 * inherited offset and maps it through structure, which pairs a source key with a column header.
 * setDataFillCompleted moves offset forward by one, and for CSV the isHeader flag makes the first
 * getNextList call yield only the header line.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.adstableexport;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.export.table.ClientTableExportData;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ads.fw.mail.MailAction;
import com.calvodex.ads.fw.onpremise.file.OnPremFileImpl;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.ember.tables.EmberTableIdConstants;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableESDataAdapter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableIndexDataAdapter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.request.handler.ClientTableESRequestHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientTableESExportData extends ClientTableExportData {

	private static final Logger LOGGER = Logger.getLogger(ClientTableESExportData.class.getName());

	/**
	 * Stays true until the CSV header line has been produced, so the header comes out once, on the
	 * first CSV call, and data lines follow.
	 */
	private boolean isHeader = true;
	
	/**
	 * Always reports false, so the guard at the top of getNextList never returns null here.
	 */
	@Override
	public boolean isDataFillCompleted() {
		return false;
	}
	@Override
	public void setDataFillCompleted() {
		offset++;
	}

	/**
	 * Returns at most one unit per call: for CSV either the header line or one data line, each
	 * wrapped as {"data": text}; for other types the mapped record array itself. Exceptions are
	 * printed and whatever array was built so far is returned.
	 */
	@Override
	public JSONArray getNextList() {
		if(isDataFillCompleted())
			return null;
		JSONArray dataList = new JSONArray();
		try {
			if(getType().equals("csv")) {
				if(isHeader) {
					// Headers are the entry values, each followed by a comma, e.g. values Time and
					// Host give "Time,Host,"; no escaping is applied to them.
					Iterator<Map.Entry<String, String>> iterator=structure.iterator();
					String headers = new String();
					while(iterator.hasNext()){
						headers += iterator.next().getValue() + ",";
					}
					dataList.put(new JSONObject().put("data",headers));
					isHeader = false;
				}
				else {
					// Only the first mapped record is read, which fits the page size of one used
					// by getResultArray.
					JSONArray exportData = getExportData();
					if(exportData.length() > 0) {
						String data = new String();
						Iterator<Map.Entry<String, String>> iterator=structure.iterator();
						while(iterator.hasNext()){
							// Values are looked up by header name because getExportData keys each
							// record by the entry value; escapeCsv quotes a value that holds a
							// comma, quote or line break.
							data +=  StringEscapeUtils.escapeCsv(((JSONObject) exportData.get(0)).optString(iterator.next().getValue(),null)) + ",";
						}
						dataList.put(new JSONObject().put("data",data));
					}
					// Offset moves on whether or not a record was found, so an empty page still
					// counts as one step.
					setDataFillCompleted();
				}
			}
			else  {
				// Non-CSV exports get the mapped records unchanged, keyed by header.
				JSONArray exportData =  getExportData();
				dataList = exportData;
				setDataFillCompleted();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Fetches the page at the current offset, passes it through customizeSearchResults, then
	 * rebuilds each record as header to value. Returns an empty array when the page is null or
	 * empty, and null when anything throws.
	 */
	protected JSONArray getExportData() {
		JSONArray exportData = new JSONArray();
		try{
			JSONArray resultJsonArray =  getResultArray(getOffset());

			if(resultJsonArray != null && resultJsonArray.length() > 0){

				resultJsonArray = customizeSearchResults(resultJsonArray);

				for(int i=0; i < resultJsonArray.length(); i++) {

					JSONObject data= resultJsonArray.getJSONObject(i);

					JSONObject result = new JSONObject();
					int j=0;
					Iterator<Map.Entry<String, String>> iterator=structure.iterator();
					while(iterator.hasNext()){
						// structure is read by position j while the iterator only counts entries;
						// both advance together so each entry is visited once. E.g. entry (HOST,
						// Host) with source {HOST: a} gives {Host: a}, and with HOST absent gives
						// {Host: "-"}.
						result.put(structure.get(j).getValue(), data.optString(structure.get(j).getKey(), "-"));
						iterator.next();
						j++;
					}
					exportData.put(result);
				}
			}
		}
		catch(Exception exp){
			return null;
		}
		return exportData;
	}
	
	/**
	 * Requests exactly one record starting at offset, so one offset step equals one exported row.
	 */
	protected JSONArray getResultArray(int offset){
		return 	((ClientTableESDataAdapter)tableDataAdapter).page(offset, 1);
	}

	@Override
	public BaseClientTableRequestHandler loadRequestHandler(JSONObject requestJSON, Locale locale)
			throws BaseStatusCode {
		return new ClientTableESRequestHandler(requestJSON, locale);
	}
	
	@Override
	public ClientTableDataAdapter loadAdapter(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler) throws BaseStatusCode {
		// The empty braces make an anonymous subclass; the export's start and end times are copied
		// in so the adapter's searches and counts use that window.
		ClientTableIndexDataAdapter tableDataAdapter = new ClientTableESDataAdapter(tableRequestHandler.getTableIdentifier(), getLocale(), TimeZone.getDefault(), getDateFormat()) {}; 
		
		tableDataAdapter.setStartTime(this.getStartTime());
		tableDataAdapter.setEndTime(this.getEndTime());
		// The alerts table's rows are the alert documents: the alerts_ indices its model and export handler search.
		if (tableRequestHandler.getTableIdentifier().getTableId() == EmberTableIdConstants.ALERTS) {
			((ClientTableESDataAdapter) tableDataAdapter).setIndices(new String[] {"alerts_*"});
		}
		return tableDataAdapter;
	}
	

	/**
	 * Appends the "original_columns" fields to the adapter's select list and stores
	 * "pseudo_columns" as dummy fields; when that entry is null the adapter keeps its plain
	 * transform, otherwise it uses the dummy-value transform.
	 */
	@Override
	public void selectColumnsForTable(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter)
					throws BaseStatusCode, JSONException {
		ClientTableESRequestHandler tableHandler = (ClientTableESRequestHandler) tableRequestHandler;
		ClientTableESDataAdapter tableAdapter = (ClientTableESDataAdapter) tableDataAdapter;
		Map<String, ArrayList<FieldInfo<String>>> allColumns = tableHandler.getAllNOSQLColumns();
		tableAdapter.setFields(allColumns.get("original_columns"));
		tableAdapter.setDummyFields((allColumns.get("pseudo_columns")));
	}
	
	/**
	 * The default-sort hook runs first, and addSort keeps only one field, so a non-empty SORTBY
	 * replaces the default. SORTTYPE "1" gives descending; any other value, or none, gives
	 * ascending.
	 */
	@Override
	public void addSortColumnsForTable(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter)
					throws BaseStatusCode, JSONException {
		ClientTableESRequestHandler tableHandler = (ClientTableESRequestHandler) tableRequestHandler;
		ClientTableESDataAdapter tableAdapter = (ClientTableESDataAdapter) tableDataAdapter;
		addDefaultSortColumn(requestHandler,tableHandler,tableAdapter);
		String sortBy= tableHandler.getOptString("SORTBY", null);
		Boolean isAscending = !tableHandler.getOptString("SORTTYPE", "0").equals("1");
		if( sortBy != null && !sortBy.equals("")){
			tableAdapter.addSort(sortBy , isAscending);
		}
	}
	/**
	 * Subclass hook; it does nothing here, so the sort field stays unset unless SORTBY is given.
	 */
	protected void addDefaultSortColumn(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter)
					throws BaseStatusCode{
		return;
	}
	
	/**
	 * Adds no criteria to the adapter here.
	 */
	@Override
	public void addCriteriaForTable(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter, ResponseBuilder responseBuilder)
					throws JSONException, BaseStatusCode{
	}

	/**
	 * Subclass hook applied to each fetched page before column mapping; it returns the page
	 * unchanged here.
	 */
	public JSONArray customizeSearchResults(JSONArray resultJsonArray) {
		return resultJsonArray;
	}

	@Override
	public long getTotalCount() {
		// Any exception from the adapter's count is reported as 0.
		try {
			return tableDataAdapter.getTotalCount();
			}
		catch(Exception ex) {
			return 0l;
		}
	}
	
	/**
	 * Acts only for scheduled exports: it stores an ExportScheduleHistory row with the schedule
	 * id, start and end times and output file name, then mails the export when an address is set.
	 * Any failure is logged and swallowed, and the method returns true in every case.
	 */
	public boolean completeModuleExport(){
		if(isScheduled) {
			try {
				JSONObject exportDetails = getExportDetails();
				DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
				Row row = new Row("ExportScheduleHistory");
				row.set("EXPORT_ID",exportDetails.optString("SCHEDULE_EXPORT_ID", null));
				row.set("EXPORT_START_TIME", getStartedTime());
				row.set("EXPORT_END_TIME", System.currentTimeMillis());
				row.set("DOWNLOAD_PATH",getOutFileName());
				dataObject.addRow(row);
				// The history row is stored before the mail is built, so a later mail failure
				// leaves it in place.
				PersistenceDBUtil.getPersistence().add(dataObject);

				JSONObject scheduleExportData = exportDetails.getJSONObject("SCHEDULE_EXPORT_DATA");
				String toEmailAddress = scheduleExportData.optString("EMAIL_ADDRESS", null);
				ProductBundle bundle = ProductBundle.getInstance();
				// When the system property is "true" (case-insensitive), no mail is sent for an
				// empty report.
				boolean skipEmptyReport = "true".equalsIgnoreCase(System.getProperty("SKIP_EMPTY_REPORT", "false"));

				// Mail is skipped when no address is set, or when skipping is switched on and the
				// report is flagged empty; with skipping off, an empty report is still mailed,
				// only without an attachment.
				if(toEmailAddress != null && !(skipEmptyReport && scheduleExportData.optBoolean("IS_EMPTY_REPORT",false))){
					String emailSubject = scheduleExportData.optString("EMAIL_SUBJECT", bundle.getString("ela.schedule.defaultMailSubject"));
					String emailMessage =  scheduleExportData.optString("EMAIL_MESSAGE",bundle.getString("ela.exportmail.body.description"));
					JSONObject mailProperties = new JSONObject();
					mailProperties.put("TO_ADDRESSES",toEmailAddress);				
					mailProperties.put("SUBJECT", emailSubject);
					mailProperties.put("MESSAGE", emailMessage);
					mailProperties.put("ENABLE_HTML_FORMAT", scheduleExportData.optBoolean("ENABLE_HTML_FORMAT",false));
					mailProperties.put("IGNORE_SERVER_FORMAT", scheduleExportData.optBoolean("IGNORE_SERVER_FORMAT", true));
					// Attachment fields are added only for a non-empty report; DIRECTORY_PATH is
					// the parent folder of the file path built for this user and output name.
					if (!scheduleExportData.optBoolean("IS_EMPTY_REPORT",false)) {
						mailProperties.put("FILE_NAME", getOutFileName());
						mailProperties.put("CLIENT_FILE_NAME", getExportFileName());
						mailProperties.put("DIRECTORY_PATH",new File(OnPremFileImpl.buildFilePath(Long.valueOf(getUserId()),getOutFileName())).getParent());
						mailProperties.put("ATTACHMENT_TYPE","FILE");
					}
					MailAction.sendMail(mailProperties);
				}
			} catch (Exception e) {
				LOGGER.log(Level.INFO,"Exception occured during Correlation Export ",e);
			}
		}
		return true;
	}
	
	/**
	 * Builds a plain-text body from bundle strings: greeting and description, then either the
	 * output file name in brackets with the attachment note or the empty-report note, then report
	 * details, any ADDITIONAL_MESSAGE, and the report name, generation time and from/to times in
	 * the display date format.
	 */
	public String getMailBody(JSONObject scheduleExportData,boolean isEmptyReport){
		ProductBundle instance = ProductBundle.getInstance();
		StringBuilder mailBody = new StringBuilder(instance.getString("ela.exportmail.body.greeting")).append("\n\n");
		mailBody.append(instance.getString("ela.exportmail.body.description")).append("\n");
		if(!isEmptyReport)
			mailBody.append("[").append(getOutFileName()).append("] ");
		if(isEmptyReport){
			mailBody.append(instance.getString("ela.exportmail.body.empty_report")).append("\n\n");
		}
		else{
			mailBody.append(instance.getString("ela.exportmail.body.attched_file")).append("\n\n");
		}
		mailBody.append(instance.getString("ela.exportmail.body.report_details")).append("\n\n");
		if(scheduleExportData.has("ADDITIONAL_MESSAGE"))
			mailBody.append(scheduleExportData.optString("ADDITIONAL_MESSAGE",null));
		mailBody.append(instance.getString("ela.exportmail.body.report_name")).append(": ").append(getExportName()).append("\n");
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		mailBody.append(instance.getString("ela.exportmail.body.generated_at")).append(": ").append(dateFormat.format(new Date(getStartedTime()))).append("\n");
		mailBody.append(instance.getString("ela.exportmail.body.from")).append(": ").append(dateFormat.format(new Date(getStartTime()))).append("\n");
		mailBody.append(instance.getString("ela.exportmail.body.to")).append(": ").append(dateFormat.format(new Date(getEndTime()))).append("\n");
		return mailBody.toString();
	}
	
	/**
	 * Joins the export name and the formatted start time with an underscore, then turns each
	 * character in the bracket class into an underscore, e.g. "Daily Report" with time text
	 * "10:30" becomes "Daily_Report_10_30".
	 */
	public String getExportFileName(){
		return (super.getExportName()+"_"+getDateTimefromSeconds(getStartedTime())).replaceAll("[\\[\\]\\\\~#%&*{}/:<>?|\"-' ']","_");
	}
	
	/**
	 * Formats epoch milliseconds with the export's date format and locale.
	 */
	private String getDateTimefromSeconds(Long milliseconds){
		Date date=new Date(milliseconds);        
		SimpleDateFormat dateFormatter = new SimpleDateFormat(getDateFormat(),getLocale());
		return dateFormatter.format(date);
	}
}
