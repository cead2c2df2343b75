package com.calvodex.ela.server.common.export.generators;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.export.TableExportConstants;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseDBTableDataSource;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseIndexTableDataSource;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.TableRowExportIterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;

/**
 * Builds the PDF template of a table export from the columns to export: a report with the
 * report's name and time over a table (one column per export column, its display name as header)
 * whose rows are read page by page from the table of the export request.
 */
public class MultiColumnJRXMLGenerator {

	private static final Logger LOGGER = Logger.getLogger(MultiColumnJRXMLGenerator.class.getName());

	public static final String EXPORT_FOLDER_TEMP_PATH = System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" //No I18N
			+ File.separator + "templates" + File.separator; //No I18N

	private static final int ROW_HEIGHT = 18;
	private static final int MARGIN = 20;

	/**
	 * Compiles the template for the columns (each with COLUMN_TABLENAME, COLUMNNAME and DISPLAY_NAME)
	 * and returns the path of the compiled main report.
	 */
	public static String generateJRXML(TableUniqueIdentifier identifier, String reportName, JSONArray columns) throws JRException {
		new File(EXPORT_FOLDER_TEMP_PATH).mkdirs();
		String baseName = EXPORT_FOLDER_TEMP_PATH + "Table_" + identifier.getUniqueId().replaceAll("[^0-9A-Za-z]", "_") + "_" + reportName + "_" + System.nanoTime(); //No I18N
		boolean landscape = columns.length() > 6;
		int pageWidth = landscape ? 842 : 595;
		int pageHeight = landscape ? 595 : 842;
		int width = pageWidth - 2 * MARGIN;

		String tablePath = baseName + "_rows.jasper"; //No I18N
		JasperCompileManager.compileReportToFile(getRowsDesign(columns, pageWidth, pageHeight, width), tablePath);
		String mainPath = baseName + ".jasper"; //No I18N
		JasperCompileManager.compileReportToFile(getMainDesign(tablePath, pageWidth, pageHeight, width), mainPath);
		return mainPath;
	}

	private static JasperDesign newDesign(String name, int pageWidth, int pageHeight, int width) {
		JasperDesign design = new JasperDesign();
		design.setName(name);
		design.setPageWidth(pageWidth);
		design.setPageHeight(pageHeight);
		design.setColumnWidth(width);
		design.setLeftMargin(MARGIN);
		design.setRightMargin(MARGIN);
		design.setTopMargin(MARGIN);
		design.setBottomMargin(MARGIN);
		design.setOrientation(pageWidth > pageHeight ? OrientationEnum.LANDSCAPE : OrientationEnum.PORTRAIT);
		return design;
	}

	private static JasperDesign getMainDesign(String tablePath, int pageWidth, int pageHeight, int width) throws JRException {
		JasperDesign design = newDesign("TableExport", pageWidth, pageHeight, width); //No I18N
		design.addParameter(parameter(TableExportConstants.REPORT_NAME, String.class));
		design.addParameter(parameter(TableExportConstants.REPORT_GENERTATED_TIME, String.class));
		design.addParameter(parameter(TableExportConstants.TABLE_REPORT_REQUEST, JSONObject.class));

		JRDesignBand title = new JRDesignBand();
		title.setHeight(2 * ROW_HEIGHT);
		title.addElement(textField("$P{" + TableExportConstants.REPORT_NAME + "}", 0, 0, width, ROW_HEIGHT, true)); //No I18N
		title.addElement(textField("$P{" + TableExportConstants.REPORT_GENERTATED_TIME + "}", 0, ROW_HEIGHT, width, ROW_HEIGHT, false)); //No I18N
		design.setTitle(title);

		JRDesignBand detail = new JRDesignBand();
		detail.setHeight(ROW_HEIGHT);
		JRDesignSubreport rows = new JRDesignSubreport(design);
		rows.setX(0);
		rows.setY(0);
		rows.setWidth(width);
		rows.setHeight(ROW_HEIGHT);
		rows.setExpression(new JRDesignExpression("\"" + tablePath.replace("\\", "\\\\") + "\"")); //No I18N
		rows.setDataSourceExpression(new JRDesignExpression(MultiColumnJRXMLGenerator.class.getName() + ".getDataSource($P{" + TableExportConstants.TABLE_REPORT_REQUEST + "}, $P{REPORT_PARAMETERS_MAP})")); //No I18N
		detail.addElement(rows);
		((JRDesignSection) design.getDetailSection()).addBand(detail);
		return design;
	}

	/**
	 * The compiled rows layout of the export request's table, one column for each of its exportable
	 * columns, for an export filled without a layout of its own (TableExportWrapper).
	 */
	public static JasperReport getRowsReport(JSONObject request) throws Exception {
		JSONArray definition = ClientTableStructure.getColumnDefinition(new TableUniqueIdentifier(request, ResourceBundleMgr.getInstance().getServerLocale()));
		JSONArray columns = new JSONArray();
		for (int i = 0; i < definition.length(); i++) {
			if (definition.getJSONObject(i).optBoolean("IS_EXPORTABLE", false)) {
				columns.put(definition.getJSONObject(i));
			}
		}
		return JasperCompileManager.compileReport(getRowsDesign(columns, 842, 595, 842 - 2 * MARGIN));
	}

	private static JasperDesign getRowsDesign(JSONArray columns, int pageWidth, int pageHeight, int width) throws JRException {
		JasperDesign design = newDesign("TableExportRows", pageWidth, pageHeight, width); //No I18N
		design.setLeftMargin(0);
		design.setRightMargin(0);
		design.setTopMargin(0);
		design.setBottomMargin(0);
		int count = Math.max(1, columns.length());
		int columnWidth = width / count;

		JRDesignBand header = new JRDesignBand();
		header.setHeight(ROW_HEIGHT);
		JRDesignBand detail = new JRDesignBand();
		detail.setHeight(ROW_HEIGHT);
		for (int i = 0; i < columns.length(); i++) {
			JSONObject column = columns.getJSONObject(i);
			JRDesignField field = new JRDesignField();
			field.setName("COLUMN_" + i); //No I18N
			field.setDescription(column.optString("COLUMN_TABLENAME") + "_" + column.optString("COLUMNNAME"));
			field.setValueClass(String.class);
			design.addField(field);

			JRDesignStaticText label = new JRDesignStaticText();
			label.setX(i * columnWidth);
			label.setY(0);
			label.setWidth(columnWidth);
			label.setHeight(ROW_HEIGHT);
			label.setBold(true);
			label.setText(column.optString("DISPLAY_NAME", column.optString("COLUMNNAME")));
			header.addElement(label);

			JRDesignTextField value = textField("$F{COLUMN_" + i + "}", i * columnWidth, 0, columnWidth, ROW_HEIGHT, false); //No I18N
			value.setStretchType(StretchTypeEnum.RELATIVE_TO_TALLEST_OBJECT);
			detail.addElement(value);
		}
		design.setColumnHeader(header);
		((JRDesignSection) design.getDetailSection()).addBand(detail);
		return design;
	}

	private static JRDesignParameter parameter(String name, Class<?> type) {
		JRDesignParameter parameter = new JRDesignParameter();
		parameter.setName(name);
		parameter.setValueClass(type);
		return parameter;
	}

	private static JRDesignTextField textField(String expression, int x, int y, int width, int height, boolean bold) {
		JRDesignTextField field = new JRDesignTextField();
		field.setX(x);
		field.setY(y);
		field.setWidth(width);
		field.setHeight(height);
		field.setBold(bold);
		field.setStretchWithOverflow(true);
		field.setBlankWhenNull(true);
		field.setExpression(new JRDesignExpression(expression));
		return field;
	}

	/**
	 * The rows of the export request's table, read block by block, counted into the export's status
	 * (of the fill's parameters). A table that cannot be read gives no rows.
	 */
	public static JRDataSource getDataSource(JSONObject request, Map<?, ?> parameters) {
		Iterator<JSONArray> blocks;
		try {
			blocks = BaseDBTableDataSource.getDataSource(request).iterator();
		} catch (Exception dbException) {
			try {
				blocks = BaseIndexTableDataSource.getDataSource(request).iterator();
			} catch (Exception indexException) {
				LOGGER.log(Level.WARNING, "No export data source for the request", indexException); //No I18N
				blocks = java.util.Collections.emptyIterator();
			}
		}
		ReportStatusUpdater status = (ReportStatusUpdater) parameters.get(TableExportConstants.REPORT_UPDATER);
		if (status != null && blocks instanceof TableRowExportIterator) {
			status.setTotalEntries(((TableRowExportIterator<?>) blocks).getTotalCount());
		}
		return new RowDataSource(blocks, status);
	}

	private static class RowDataSource implements JRDataSource {

		private final Iterator<JSONArray> blocks;
		private JSONArray block = null;
		private int index = -1;
		private final ReportStatusUpdater status;

		private RowDataSource(Iterator<JSONArray> blocks, ReportStatusUpdater status) {
			this.blocks = blocks;
			this.status = status;
		}

		@Override
		public boolean next() {
			index++;
			while (block == null || index >= block.length()) {
				if (!blocks.hasNext()) {
					return false;
				}
				block = blocks.next();
				index = 0;
				if (block == null) {
					return false;
				}
			}
			if (status != null) {
				status.incrementCompletedEntries();
			}
			return true;
		}

		@Override
		public Object getFieldValue(JRField field) throws JRException {
			JSONObject row = block.optJSONObject(index);
			Object value = row == null ? null : row.opt(field.getDescription());
			return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
		}
	}
}
