package com.calvodex.ela.server.reports.client.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;

/**
 * Lazily created holder for the format and module IDs of the "Custom Reports" format, plus helpers
 * that add the default field and view rows of a new custom report.
 */
public class CustomReportDefaultDetails
{

	private static final String REPORTFORMAT = "Custom Reports";

	static final String DEFAULTGROUP = "Default Group";


	private Long formatID = null;
	private Long moduleID = null;

	private static CustomReportDefaultDetails instance = null;

	private Long hostField = null;
	private ArrayList<Long> viewFields = null;

	/**
	 * Method to get instance of this class
	 * 
	 * @return Instance of CustomReportDefaultDetails
	 */
	public static CustomReportDefaultDetails getInstance()
	{
		// The first call runs the database lookup in the constructor, and every later call gets
		// that same instance unless the lookup did not find the format ID.
		if (instance == null || instance.formatID == null)
		{
			instance = new CustomReportDefaultDetails();
		}
		return instance;
	}

	/**
	 * Loads the format and module IDs of the custom reports format
	 */
	public CustomReportDefaultDetails()
	{
		// On any failure the stack trace is printed and formatID and moduleID stay null, so
		// callers of the getters must handle null.
		try
		{
			DataObject formatDO = PersistenceDBUtil.getPersistence().get("ReportsFormats", new Criteria(Column.getColumn("ReportsFormats", "NAME"), REPORTFORMAT, QueryConstants.EQUAL));
			formatID = (Long) formatDO.getFirstValue("ReportsFormats", "FORMAT_ID");
			moduleID = (Long) formatDO.getFirstValue("ReportsFormats", "MODULE_ID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Method to get Format ID of Custom Reports
	 * 
	 * @return Format ID
	 */
	public Long getFormatID()
	{
		return formatID;
	}

	/**
	 * Returns fields of the view
	 * 
	 * @return ArrayList of fieldIDs
	 */
	public ArrayList<Long> getFieldsList()
	{
		return viewFields;
	}

	/**
	 * Returns the summary field ID
	 * 
	 * @return Summary Field ID
	 */
	public Long getSummaryField()
	{
		return hostField;
	}

	/**
	 * Adds the default fields and the top hosts view of a custom report
	 * 
	 * @param dataObject
	 *            DataObject the rows are added to
	 * @param reportID
	 * @throws DataAccessException
	 */
	public void getCustomReportViews(DataObject dataObject, Object reportID) throws DataAccessException
	{
		ArrayList<String> customFields = new ArrayList<String>();
		ProductBundle i18n = ProductBundle.getInstance();

		// Adding fields to view
		customFields.add("TIME");
		customFields.add("HOSTID");
		customFields.add("SEVERITY");
		customFields.add("SOURCE");
		customFields.add("MESSAGE");

		// ORDER follows list position, starting at 0 with TIME. DISPLAY_NAME is the raw field
		// name.
		for (int i = 0; i < customFields.size(); i++)
		{
			Row newRow = new Row("ReportFields");
			newRow.set("IMPID", reportID);
			newRow.set("FIELD_NAME", customFields.get(i));
			newRow.set("DISPLAY_NAME", customFields.get(i));
			newRow.set("IS_SHOW_FIELD", true);
			newRow.set("IS_ALERT_FIELD", false);
			newRow.set("ORDER", i);
			dataObject.addRow(newRow);
		}

		// The view row is added before its VIEW_ID is read for the child row, so keep this order.
		Row viewRow = new Row("ReportsViews");
		viewRow.set("IMPID", reportID);
		viewRow.set("NAME", i18n.getString("ela.view.top.HOSTID"));
		viewRow.set("DISPLAY_NAME", i18n.getString("ela.view.top.HOSTID"));
		viewRow.set("IS_PREDEFINED", false);
		dataObject.addRow(viewRow);

		Row hostRow = new Row("ReportsViewsRows");
		hostRow.set("VIEW_ID", viewRow.get("VIEW_ID"));
		hostRow.set("FIELD_NAME", "HOSTID");
		hostRow.set("ORDER", 1);

		dataObject.addRow(hostRow);

	}

	/**
	 * Adds the default fields and the source/severity matrix view of a custom report
	 * 
	 * @param dataObject
	 *            DataObject the rows are added to
	 * @param reportID
	 * @param isWindows
	 * @throws DataAccessException
	 */
	public void getCustomReportMatrixViews(DataObject dataObject, Object reportID, boolean isWindows) throws DataAccessException
	{
		// This local list shadows the viewFields member, which this method leaves unchanged.
		ArrayList<String> viewFields = new ArrayList<String>();
		ProductBundle i18n = ProductBundle.getInstance();

		// Adding fields to view
		viewFields.add("TIME");
		viewFields.add("HOSTID");
		viewFields.add("SEVERITY");
		viewFields.add("TYPE");
		viewFields.add("SOURCE");

		for (int i = 0; i < viewFields.size(); i++)
		{
			Row newRow = new Row("ReportFields");
			newRow.set("IMPID", reportID);
			newRow.set("FIELD_NAME", viewFields.get(i));
			newRow.set("IS_SHOW_FIELD", true);
			// Unlike the top hosts view, these fields are flagged as alert fields and get no
			// DISPLAY_NAME.
			newRow.set("IS_ALERT_FIELD", true);
			newRow.set("ORDER", i);
			dataObject.addRow(newRow);
		}

		Row viewRow = new Row("ReportsViews");
		viewRow.set("IMPID", reportID);
		viewRow.set("NAME", i18n.getString("ela.view.matrix.SOURCE.SEVERITY"));
		viewRow.set("DISPLAY_NAME", i18n.getString("ela.view.matrix.SOURCE.SEVERITY"));
		viewRow.set("IS_PREDEFINED", false);
		viewRow.set("VIEW_TYPE", "MATRIX");
		dataObject.addRow(viewRow);

		Row hostRow = new Row("ReportsViewsRows");
		hostRow.set("VIEW_ID", viewRow.get("VIEW_ID"));
		hostRow.set("FIELD_NAME", "SOURCE");
		hostRow.set("ORDER", 1);
		hostRow.set("SIZE", 100);
		hostRow.set("SORTBY", "VALUE_ASC");
		dataObject.addRow(hostRow);

		Row hostRow1 = new Row("ReportsViewsColumn");
		// The column row is also added before its COLUMN_ID is read for the value rows below.
		hostRow1.set("VIEW_ID", viewRow.get("VIEW_ID"));
		hostRow1.set("FIELD_NAME", "SEVERITY");
		hostRow1.set("ORDER", 1);
		dataObject.addRow(hostRow1);

		String[] severityValues = null;

		// Windows gets severity values 0 to 4 and other sources get 0 to 7, each with ORDER
		// starting at 0.
		if (isWindows)
		{
			severityValues = new String[]
			{ "0", "1", "2", "3", "4" };
		}
		else
		{
			severityValues = new String[]
			{ "0", "1", "2", "3", "4", "5", "6", "7" };
		}

		for (int i = 0; i < severityValues.length; i++)
		{
			Row newValue = new Row("ReportsViewsColumnValues");
			newValue.set("COLUMN_ID", hostRow1.get("COLUMN_ID"));
			newValue.set("VALUE", severityValues[i]);
			newValue.set("ORDER", i);
			dataObject.addRow(newValue);
		}
	}

	/**
	 * Returns Module ID of this module
	 * 
	 * @return Module ID
	 */
	public Long getModuleID()
	{
		return moduleID;
	}

}
