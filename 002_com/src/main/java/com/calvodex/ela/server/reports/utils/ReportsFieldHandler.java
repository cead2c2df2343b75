/*
 * Reads report field metadata from the persistence tables and turns matching rows into
 * ReportsFieldInfo objects, or into the DataField and ColumnField wrappers built around them. Each
 * method builds its own query with an equality criterion on one ID and keeps nothing between
 * calls, so they can be called in any order. getDataFieldForViewID is the one method that chains
 * to another: it passes the row's DATA_ID to getRepForDataID to attach the representation list.
 * Display names are taken either straight from a column or as keys resolved through ProductBundle.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * This class has methods to get FieldObjects and it representation from database
 * for a particular object id (variable fieldKey). Once the object and it 
 * representation are available the data can be formated and displayed at the UI
 */

public class ReportsFieldHandler {
	
	private static ReportsFieldHandler instance = null;
	
	/**
	 * Creates the instance lazily on the first call. Every method here is static and the class has
	 * no instance fields, so the instance carries no state.
	 */
	public static ReportsFieldHandler getInstance() {
		
		if(instance == null) {
			instance = new ReportsFieldHandler();
		}
		
		return instance;
	}
	
	/**
	 * Returns the data field object and it's corresponding data representation
	 * for a view from database
	 * 
	 * The data representation is read from the database; the database handler
	 * has methods to return data representation object list
	 * 
	 * @param viewID
	 * @return the data field, or null if the view has no data field
	 * @throws DataAccessException
	 */
	
	public static DataField getDataFieldForViewID(Long viewID) throws DataAccessException {
		
		// Only the first ReportsViewsData row for the view is used, and any further rows with the
		// same VIEW_ID are ignored.
		Criteria cri = new Criteria(Column.getColumn("ReportsViewsData", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		DataObject doo = DataAccess.get("ReportsViewsData", cri);
		
		if(doo.isEmpty())
			return null;
		
		DataField df = new DataField();
		Row fieldColumn = doo.getFirstRow("ReportsViewsData");
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String)fieldColumn.get("FIELD_NAME"));
		// DISPLAY_NAME is always treated as a resource-bundle key here, unlike getRepForDataID,
		// which looks it up only when IS_I18N is set.
		field.setDisplayName((String)ProductBundle.getInstance().getString((String)fieldColumn.get("DISPLAY_NAME")));
		// The representation list passed on is null when no ReportsViewsDataRep rows share the
		// DATA_ID.
		df.setDataField(field, (String)fieldColumn.get("TYPE"), ReportsFieldHandler.getRepForDataID((Long)fieldColumn.get("DATA_ID")));
		
		return df;
	}
	
	public static ArrayList<DataRepresentation> getRepForDataID(Long dataID) throws DataAccessException {
		
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViewsDataRep"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		Criteria cri = new Criteria(Column.getColumn("ReportsViewsDataRep", "DATA_ID"), dataID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
	    // The sort flag here is false, while the ORDER sorts in the other methods pass true, so
	    // rows come back in the opposite direction on PRIORITY; the returned list keeps that
	    // order.
	    selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViewsDataRep", "PRIORITY"), false));
		DataObject doo = PersistenceDBUtil.getPersistence().get(selectQuery);
		
		// Returns null rather than an empty list, so callers must check for null before iterating.
		if(doo.isEmpty())
			return null;
		
		Iterator<?> itr = doo.getRows("ReportsViewsDataRep");
		ArrayList<DataRepresentation> dataRepresentations = null;
		 
		while(itr.hasNext()) {
			 Row repRow = (Row)itr.next();
			 if(dataRepresentations == null) {
				 dataRepresentations = new ArrayList<DataRepresentation>();
			 }
			 DataRepresentation dataRepresentation = new DataRepresentation();
			 // IS_I18N is unboxed, so it must not be null. When it is true, DISPLAY_NAME is a
			 // bundle key replaced by its localized text; otherwise the name is shown as stored.
			 String displayName = ((Boolean)repRow.get("IS_I18N")) ? (String)ProductBundle.getInstance().getString(((String)repRow.get("DISPLAY_NAME"))) : (String)repRow.get("DISPLAY_NAME");
			 // CHECK_TYPE must spell a DataRepresentation.CheckType constant exactly: Enum.valueOf
			 // throws IllegalArgumentException on an unknown name and NullPointerException on
			 // null.
			 dataRepresentation.setDataRepresentation((String)repRow.get("FIELD_VALUE"), (String)displayName, (String)repRow.get("IMAGE"), Enum.valueOf(DataRepresentation.CheckType.class, (String)repRow.get("CHECK_TYPE")));
			 dataRepresentations.add(dataRepresentation);
		}
		
		return dataRepresentations;
	}
	
	public static ArrayList<ReportsFieldInfo<?>> getFieldsForReportID(Long reportID) throws JSONException, DataAccessException {
		
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportFields"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		selectQuery.setCriteria(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportFields", "ORDER"), true));
		
		DataObject doo = DataAccess.get(selectQuery);
		
		// The list is empty, never null, when the report has no fields, and fields are added in
		// ascending ORDER. The four flags below are unboxed from their columns, so none of those
		// columns may be null.
		ArrayList<ReportsFieldInfo<?>> reportFields = new ArrayList<ReportsFieldInfo<?>>();
		
		Iterator<?> itr = doo.getRows("ReportFields");
		while(itr.hasNext()) {
			Row fieldRow = (Row)itr.next();
			ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
			field.setFieldKey((String)fieldRow.get("FIELD_NAME"));
			field.setFieldID((Long)fieldRow.get("FIELD_ID"));
			field.setIsPredefined((Boolean)fieldRow.get("IS_PREDEFINED"));
			field.setIsViewField((Boolean)fieldRow.get("IS_SHOW_FIELD"));
			field.setIsAlertField((Boolean)fieldRow.get("IS_ALERT_FIELD"));
			field.setIsExcludedInExport((Boolean)fieldRow.get("IS_EXCLUDED_IN_EXPORT"));
			// displayName may stay null here, in which case ReportsFieldInfo.getDisplayName falls
			// back to the field key.
			String displayName = (String)fieldRow.get("DISPLAY_NAME");
			if(displayName == null) {
				displayName = (String)fieldRow.get("DISPLAY_NAME");
			}
			field.setDisplayName(displayName);
			reportFields.add(field);
		}
		
		return reportFields;
	}
	
	public static ArrayList<ReportsFieldInfo<?>> getFieldsForViewID(Long viewID) throws JSONException, DataAccessException {
		
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViews"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		// The left join keeps the view row even when it has no ReportsViewsRows. In that case the
		// loop below finds no rows and the returned list stays empty.
		selectQuery.addJoin(new Join(Table.getTable("ReportsViews"), Table.getTable("ReportsViewsRows"), new String[] {"VIEW_ID"}, new String[] {"VIEW_ID"}, Join.LEFT_JOIN));
		Criteria cri = new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViewsRows", "ORDER"), true));
		
		DataObject doo = DataAccess.get(selectQuery);
		
		ArrayList<ReportsFieldInfo<?>> reportFields = new ArrayList<ReportsFieldInfo<?>>();
		
		Iterator<?> itr = doo.getRows("ReportsViewsRows");
		while(itr.hasNext()) {
			Row fieldRow = (Row)itr.next();
			ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
			field.setFieldKey((String)fieldRow.get("FIELD_NAME"));
			// SIZE is unboxed into an int, so it must be set. A SORTBY string outside the known
			// names leaves the default sort mode.
			field.setSize((Integer)fieldRow.get("SIZE"));
			field.setSortBy((String)fieldRow.get("SORTBY"));
			reportFields.add(field);
		}
		
		return reportFields;
	}
	
	public static ColumnField getColumnFieldForViewID(Long viewID) throws DataAccessException {
		
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViews"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		// Two chained left joins reach the column definition and then its values through
		// COLUMN_ID. No sort column is set, so the order of values follows whatever order the
		// query returns.
		selectQuery.addJoin(new Join(Table.getTable("ReportsViews"), Table.getTable("ReportsViewsColumn"), new String[] {"VIEW_ID"}, new String[] {"VIEW_ID"}, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join(Table.getTable("ReportsViewsColumn"), Table.getTable("ReportsViewsColumnValues"), new String[] {"COLUMN_ID"}, new String[] {"COLUMN_ID"}, Join.LEFT_JOIN));
		Criteria cri = new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
		DataObject doo = DataAccess.get(selectQuery);
		
		ColumnField cf = new ColumnField();
		
		// Only the first ReportsViewsColumn row is taken as the view's column field.
		Row fieldColumn = doo.getFirstRow("ReportsViewsColumn");
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String)fieldColumn.get("FIELD_NAME"));
		field.setSize((Integer)fieldColumn.get("SIZE"));
		field.setSortBy((String)fieldColumn.get("SORTBY"));
		cf.setField(field);
		
		Iterator<?> itr = doo.getRows("ReportsViewsColumnValues");
		while(itr.hasNext()) {
			Row fieldRow = (Row)itr.next();
			// Each value row is added with its colour and its legend and chart visibility flags,
			// in iteration order.
			cf.addValue((String)fieldRow.get("VALUE"), (String)fieldRow.get("COLOR"), (Boolean)fieldRow.get("SHOW_IN_LEGEND"), (Boolean)fieldRow.get("SHOW_IN_CHART"));
		}
		
		return cf;
	}
	
	public static ReportsFieldInfo<?> getFieldForFieldID(Long fieldID) throws DataAccessException {
		
		// Reads ReportFields by FIELD_ID and uses the first row. Unlike getFieldsForReportID, this
		// fills only the name, display name, id and predefined flag, so the view, alert and export
		// flags stay false.
		DataObject doo = PersistenceDBUtil.getPersistence().get("ReportFields", new Criteria(Column.getColumn("ReportFields", "FIELD_ID"), fieldID, QueryConstants.EQUAL));
		Row fieldDetail = doo.getFirstRow("ReportFields");
		
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String)fieldDetail.get("FIELD_NAME"));
		field.setDisplayName((String)fieldDetail.get("DISPLAY_NAME"));
		field.setFieldID(fieldID);
		field.setIsPredefined(((Boolean)fieldDetail.get("IS_PREDEFINED")).booleanValue());
		
		return field;
	}
}
