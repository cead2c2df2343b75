// Stand-in for the maker's shared framework: one export of a client table to a file. The product's
// subclass supplies the request handler, the data adapter, its columns, sort and criteria, and the
// rows page by page; export() writes them (CSV for type csv, a PDF table (OpenPDF, the PDF library of
// JasperReports) for type pdf, one JSON object a line otherwise) to the user's export folder and then
// completes the export.
package com.calvodex.ads.fw.common.export.table;

import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ads.fw.onpremise.export.ExportHistory;
import com.calvodex.ads.fw.onpremise.file.OnPremFileImpl;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClientTableExportData {

	/** Row key ("Table_COLUMN") to column heading, in column order. */
	protected List<Map.Entry<String, String>> structure = new ArrayList<>();
	protected int offset;
	protected ClientTableDataAdapter tableDataAdapter;
	protected boolean isScheduled;
	private Long exportId;
	private JSONObject exportDetails;
	private String outFileName;
	private long startedTime;
	private long totalEntries;

	public abstract boolean isDataFillCompleted();

	public abstract void setDataFillCompleted();

	/** The next rows to write; null when there are no more. */
	public abstract JSONArray getNextList();

	public abstract BaseClientTableRequestHandler loadRequestHandler(JSONObject requestJSON, Locale locale) throws BaseStatusCode;

	public abstract ClientTableDataAdapter loadAdapter(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler) throws BaseStatusCode;

	public abstract void selectColumnsForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter) throws BaseStatusCode, JSONException;

	public abstract void addSortColumnsForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter) throws BaseStatusCode, JSONException;

	public abstract void addCriteriaForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter, ResponseBuilder responseBuilder) throws JSONException, BaseStatusCode;

	public abstract long getTotalCount();

	/**
	 * Takes the export's details: TABLE_ID (with the table request in REQUEST), TYPE, USER_ID,
	 * LOCALE, DATE_FORMAT, DATE {startDate, endDate}, EXPORT_NAME, IS_PASSWORD_PROTECTED and, for
	 * a scheduled one, SCHEDULE_EXPORT_ID and SCHEDULE_EXPORT_DATA.
	 */
	public void init(Long exportId, JSONObject exportDetails) throws Exception {
		this.exportId = exportId;
		this.exportDetails = exportDetails;
		this.isScheduled = exportDetails.has("SCHEDULE_EXPORT_ID");
		this.startedTime = System.currentTimeMillis();
		if (outFileName == null) {
			outFileName = getExportFileName() + "." + getType();
		}
		ExportHistory.Entry entry = ExportHistory.getInstance().get(exportId);
		if (entry.getExportName() == null) {
			entry.setExportName(getExportName());
		}
	}

	/** Runs the export; the file written. */
	public File export() throws Exception {
		JSONObject request = exportDetails.optJSONObject("REQUEST") != null ? exportDetails.getJSONObject("REQUEST") : new JSONObject().put("TABLE_ID", exportDetails.get("TABLE_ID"));
		BaseClientTableRequestHandler requestHandler = loadRequestHandler(request, getLocale());
		tableDataAdapter = loadAdapter(null, requestHandler);
		selectColumnsForTable(null, requestHandler, tableDataAdapter);
		addSortColumnsForTable(null, requestHandler, tableDataAdapter);
		addCriteriaForTable(null, requestHandler, tableDataAdapter, new ResponseBuilder());
		JSONArray columns = ClientTableStructure.getColumnDefinition(requestHandler.getTableIdentifier());
		for (int i = 0; i < columns.length(); i++) {
			JSONObject column = columns.getJSONObject(i);
			String name = column.optString("COLUMN_NAME", column.optString("COLUMNNAME", column.optString("FIELD_NAME", null)));
			if (name != null) {
				// keyed as the table's adapters key a row's values: "Table_COLUMN"
				structure.add(new AbstractMap.SimpleEntry<>(column.optString("COLUMN_TABLENAME", "") + "_" + name, column.optString("DISPLAY_NAME", name)));
			}
		}
		totalEntries = getTotalCount();
		File file = new File(OnPremFileImpl.buildFilePath(Long.valueOf(getUserId()), outFileName));
		if ("pdf".equals(getType())) {
			writePdf(file);
			completeModuleExport();
			return file;
		}
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
			JSONArray rows;
			while ((rows = getNextList()) != null && rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					out.println("csv".equals(getType()) && row.has("data") ? row.getString("data") : row.toString());
				}
			}
		}
		completeModuleExport();
		return file;
	}

	/** The export's name and time range over a table: the column headings, then a table row for each row exported. */
	private void writePdf(File file) throws Exception {
		Document document = new Document(structure.size() > 6 ? PageSize.A4.rotate() : PageSize.A4);
		try (OutputStream out = new FileOutputStream(file)) {
			PdfWriter.getInstance(document, out);
			document.open();
			SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(), getLocale());
			Font font = FontFactory.getFont(FontFactory.HELVETICA, 9);
			document.add(new Paragraph(getExportName(), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
			Paragraph range = new Paragraph(dateFormat.format(new Date(getStartTime())) + " - " + dateFormat.format(new Date(getEndTime())), font);
			range.setSpacingAfter(12);
			document.add(range);
			PdfPTable table = new PdfPTable(Math.max(1, structure.size()));
			table.setWidthPercentage(100);
			table.setHeaderRows(1);
			for (Map.Entry<String, String> column : structure) {
				table.addCell(new Phrase(column.getValue(), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9)));
			}
			JSONArray rows;
			while ((rows = getNextList()) != null && rows.length() > 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					for (Map.Entry<String, String> column : structure) {
						table.addCell(new Phrase(row.optString(column.getValue(), "-"), font));
					}
				}
			}
			table.completeRow();
			document.add(table);
			document.close();
		}
	}

	/** Called when the file is written; this base has nothing more to do. */
	public boolean completeModuleExport() {
		return true;
	}

	public JSONObject getExportDetails() {
		return exportDetails;
	}

	public void setExportDetails(JSONObject exportDetails) {
		this.exportDetails = exportDetails;
	}

	public String getType() {
		return exportDetails.optString("TYPE", "csv").toLowerCase();
	}

	public int getOffset() {
		return offset;
	}

	public Locale getLocale() {
		return I18NUtil.getLocale(exportDetails.optString("LOCALE", null));
	}

	public String getDateFormat() {
		return exportDetails.optString("DATE_FORMAT", "yyyy-MM-dd HH:mm:ss");
	}

	public long getStartTime() {
		JSONObject date = exportDetails.optJSONObject("DATE");
		return date == null ? 0L : date.optLong("startDate", date.optLong("startTime"));
	}

	public long getEndTime() {
		JSONObject date = exportDetails.optJSONObject("DATE");
		return date == null ? System.currentTimeMillis() : date.optLong("endDate", date.optLong("endTime", System.currentTimeMillis()));
	}

	public long getStartedTime() {
		return startedTime;
	}

	public String getOutFileName() {
		return outFileName;
	}

	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}

	public String getExportName() {
		return exportDetails.optString("EXPORT_NAME", "export");
	}

	public String getExportFileName() {
		return getExportName();
	}

	public String getUserId() {
		return exportDetails.optString("USER_ID", null);
	}

	public boolean isPasswordProtected() {
		return exportDetails.optBoolean("IS_PASSWORD_PROTECTED");
	}

	public long getTotalEntries() {
		return totalEntries;
	}

	/** The title page values: tableValues, label to value, for the report name and its time range. */
	public JSONObject getMainPageParams(String reportName, String fromTime, String toTime, String generatedTime) {
		JSONArray values = new JSONArray();
		values.put(new JSONObject().put("ads.export.report_name", reportName));
		values.put(new JSONObject().put("ads.export.from", fromTime));
		values.put(new JSONObject().put("ads.export.to", toTime));
		values.put(new JSONObject().put("ads.export.generated_on", generatedTime));
		return new JSONObject().put("tableValues", values);
	}
}
