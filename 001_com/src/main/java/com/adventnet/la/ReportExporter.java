package com.adventnet.la;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Exports a saved report: the building blocks of its groups (ReportConfigToRBBGMapping), in their
 * order, each run with the report's parameters (its period, row count, ...) and written one after
 * the other as tables to the file named by JSEXPORTFILE, as PDF or CSV (FORMAT).
 */
public class ReportExporter {

	private static final Logger LOGGER = Logger.getLogger(ReportExporter.class.getName());
	private static ReportExporter instance;

	private static final Font TITLE_FONT = new Font(Font.HELVETICA, 14, Font.BOLD);
	private static final Font HEADING_FONT = new Font(Font.HELVETICA, 11, Font.BOLD);
	private static final Font TEXT_FONT = new Font(Font.HELVETICA, 8, Font.NORMAL);
	private static final Font HEADER_FONT = new Font(Font.HELVETICA, 8, Font.BOLD);

	public static synchronized ReportExporter getInstance() {
		if (instance == null) {
			instance = new ReportExporter();
		}
		return instance;
	}

	/**
	 * Writes the report. values: extra report context (overrides params); params: the run's
	 * parameters (JSEXPORTFILE, FORMAT, startDate, endDate, the pdf labels, ...); timeZone: of the
	 * generation time (null for the server's); withHeader[0]: begin with the report's name and period.
	 * Returns the file written.
	 */
	public File exportReport(Long reportId, HashMap values, HashMap params, TimeZone timeZone, boolean[] withHeader) throws Exception {
		HashMap<Object, Object> reportCtxt = new HashMap<Object, Object>(params);
		reportCtxt.putAll(values);
		List<TableDatasetModel> blocks = new ArrayList<TableDatasetModel>();
		for (String rbbName : getBuildingBlocks(reportId)) {
			TableDatasetModel model = (TableDatasetModel) SQLConstructor.generateReport(rbbName, reportCtxt);
			if (model != null) {
				model.formatData(true);
				blocks.add(model);
			}
		}
		File file = new File((String) params.get("JSEXPORTFILE"));
		boolean header = withHeader != null && withHeader.length > 0 && withHeader[0];
		try (OutputStream out = new FileOutputStream(file)) {
			if ("csv".equalsIgnoreCase((String) params.get("FORMAT"))) {
				writeCSV(out, blocks, params, header);
			} else {
				writePDF(out, blocks, params, header, timeZone);
			}
		}
		LOGGER.log(Level.INFO, "Report {0} exported to {1}", new Object[] {reportId, file});
		return file;
	}

	/** RBBNAMEs of the report's groups, by ORDERID. */
	private static List<String> getBuildingBlocks(Long reportId) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(new Table("ReportConfigToRBBGMapping"));
		query.addJoin(new Join("ReportConfigToRBBGMapping", "ReportBuildingBlock", new String[] {"RBBGID"}, new String[] {"RBBGID"}, Join.INNER_JOIN));
		query.addSelectColumn(new Column("ReportBuildingBlock", "*"));
		query.setCriteria(new Criteria(new Column("ReportConfigToRBBGMapping", "REPORTID"), reportId, QueryConstants.EQUAL));
		query.addSortColumn(new SortColumn("ReportBuildingBlock", "ORDERID", true));
		DataObject dobj = DataAccess.get(query);
		List<String> names = new ArrayList<String>();
		if (dobj.containsTable("ReportBuildingBlock")) {
			Iterator<?> rows = dobj.getRows("ReportBuildingBlock");
			while (rows.hasNext()) {
				names.add((String) ((Row) rows.next()).get("RBBNAME"));
			}
		}
		return names;
	}

	private static String label(HashMap params, String key, String defaultText) {
		Object text = params.get(key);
		return text == null || text.equals(key) ? defaultText : text.toString();
	}

	private static String getTitle(TableDatasetModel block) {
		return block.getTitle() != null ? block.getTitle() : block.getRbbName();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static void writeCSV(OutputStream out, List<TableDatasetModel> blocks, HashMap params, boolean header) {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		if (header) {
			writer.println(csv(label(params, "pdfHome_ReportName", "Report Name")) + "," + csv(text(params.get("reportName"))));
			writer.println(csv(label(params, "pdfHome_FromTime", "From")) + "," + csv(text(params.get("startDate"))));
			writer.println(csv(label(params, "pdfHome_ToTime", "To")) + "," + csv(text(params.get("endDate"))));
			writer.println();
		}
		for (TableDatasetModel block : blocks) {
			writer.println(csv(getTitle(block)));
			StringBuilder line = new StringBuilder();
			for (int column = 0; column < block.getColumnCount(); column++) {
				line.append(column > 0 ? "," : "").append(csv(block.getColumnName(column)));
			}
			writer.println(line);
			for (int row = 0; row < block.getRowCount(); row++) {
				line.setLength(0);
				for (int column = 0; column < block.getColumnCount(); column++) {
					line.append(column > 0 ? "," : "").append(csv(text(block.getValueAt(row, column))));
				}
				writer.println(line);
			}
			writer.println();
		}
		writer.flush();
	}

	private static String csv(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	private static void writePDF(OutputStream out, List<TableDatasetModel> blocks, HashMap params, boolean header, TimeZone timeZone) throws DocumentException, IOException {
		Document document = new Document(PageSize.A4.rotate(), 30, 30, 30, 30);
		PdfWriter.getInstance(document, out);
		document.open();
		if (header) {
			document.add(new Paragraph(text(params.get("reportName")), TITLE_FONT));
			document.add(new Paragraph(label(params, "pdfHome_FromTime", "From") + " : " + text(params.get("startDate")) + "   "
					+ label(params, "pdfHome_ToTime", "To") + " : " + text(params.get("endDate")), TEXT_FONT));
			String generated = DateFormatUtil.getDisplayDateString(new Date(), timeZone);
			document.add(new Paragraph(label(params, "pdfHome_GenTime", "Generated") + " : " + generated, TEXT_FONT));
		}
		for (TableDatasetModel block : blocks) {
			Paragraph title = new Paragraph(getTitle(block), HEADING_FONT);
			title.setSpacingBefore(12);
			title.setSpacingAfter(6);
			document.add(title);
			if (block.getRowCount() == 0 || block.getColumnCount() == 0) {
				document.add(new Paragraph(label(params, "pdf_NoData", "No data available"), TEXT_FONT));
				continue;
			}
			PdfPTable table = new PdfPTable(block.getColumnCount());
			table.setWidthPercentage(100);
			table.setHeaderRows(1);
			for (int column = 0; column < block.getColumnCount(); column++) {
				PdfPCell cell = new PdfPCell(new Phrase(block.getColumnName(column), HEADER_FONT));
				cell.setBackgroundColor(new Color(0xDD, 0xE5, 0xF0));
				table.addCell(cell);
			}
			for (int row = 0; row < block.getRowCount(); row++) {
				for (int column = 0; column < block.getColumnCount(); column++) {
					table.addCell(new Phrase(text(block.getValueAt(row, column)), TEXT_FONT));
				}
			}
			document.add(table);
		}
		if (blocks.isEmpty()) {
			document.add(new Paragraph(label(params, "pdf_NoData", "No data available"), TEXT_FONT));
		}
		document.close();
	}
}
