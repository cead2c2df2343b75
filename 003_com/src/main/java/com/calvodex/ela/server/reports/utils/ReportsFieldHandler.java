/*
 * Reads report and view field definitions from persistence tables and turns their rows into
 * ReportsFieldInfo, DataField and ColumnField objects for reporting. Each static method builds a
 * Criteria on one ID, fetches a DataObject through DataAccess or the persistence service, and
 * copies row columns into field objects. getDataFieldForViewID calls getRepForDataID to attach the
 * ordered representation list to its field. Display names go through ProductBundle only where the
 * code treats the stored value as a resource key. No state is shared between calls.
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

public class ReportsFieldHandler {
	/**
	 * Created lazily by getInstance; the class holds no other state, so the static methods can be
	 * called without it.
	 */
	private static ReportsFieldHandler instance = null;

	/**
	 * Creates the instance on the first call and hands back that same object on later calls.
	 */
	public static ReportsFieldHandler getInstance() {
		if (instance == null) {
			instance = new ReportsFieldHandler();
		}
		return instance;
	}

	/**
	 * used to get the field for viewid
	 *
	 * @param viewID {@code <Long>} viewID of the view
	 * @return {@code <DataField>} field of the view
	 * @throws DataAccessException
	 */
	public static DataField getDataFieldForViewID(Long viewID) throws DataAccessException {
		/* get the field info */
		Criteria cri = new Criteria(Column.getColumn("ReportsViewsData", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		// Only the first matching row is read; when no row matches, the method returns null rather
		// than an empty DataField.
		DataObject doo = DataAccess.get("ReportsViewsData", cri);
		if (doo.isEmpty()) {
			return null;
		}
		DataField df = new DataField();
		Row fieldColumn = doo.getFirstRow("ReportsViewsData");
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String) fieldColumn.get("FIELD_NAME"));
		// DISPLAY_NAME is used here as a ProductBundle key, unlike getFieldsForReportID, which
		// keeps the raw column value.
		field.setDisplayName(ProductBundle.getInstance().getString((String) fieldColumn.get("DISPLAY_NAME")));
		// The representation list passed here is null when the DATA_ID has no rows in
		// ReportsViewsDataRep.
		df.setDataField(field, (String) fieldColumn.get("TYPE"), getRepForDataID((Long) fieldColumn.get("DATA_ID")));
		return df;
	}

	/**
	 * Loads the display representations for one DATA_ID and builds one DataRepresentation per row
	 * in query order. It returns null, not an empty list, when nothing matches, so callers must
	 * check for null.
	 */
	public static ArrayList<DataRepresentation> getRepForDataID(Long dataID) throws DataAccessException {
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViewsDataRep"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		Criteria cri = new Criteria(Column.getColumn("ReportsViewsDataRep", "DATA_ID"), dataID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
		// The ascending flag is false, so rows come back with larger PRIORITY values first.
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViewsDataRep", "PRIORITY"), false));
		DataObject doo = PersistenceDBUtil.getPersistence().get(selectQuery);
		if (doo.isEmpty()) {
			return null;
		}
		/* get the rep info */
		Iterator<?> itr = doo.getRows("ReportsViewsDataRep");
		ArrayList<DataRepresentation> dataRepresentations = null;
		while (itr.hasNext()) {
			Row repRow = (Row) itr.next();
			if (dataRepresentations == null) {
				dataRepresentations = new ArrayList<DataRepresentation>();
			}
			DataRepresentation dataRepresentation = new DataRepresentation();
			// When IS_I18N is true, DISPLAY_NAME is a key resolved through ProductBundle;
			// otherwise it is shown as stored.
			String displayName = ((Boolean) repRow.get("IS_I18N")) ? ProductBundle.getInstance().getString((String) repRow.get("DISPLAY_NAME")) : (String) repRow.get("DISPLAY_NAME");
			// CHECK_TYPE must exactly match a constant name of DataRepresentation.CheckType, or
			// Enum.valueOf throws IllegalArgumentException.
			dataRepresentation.setDataRepresentation((String) repRow.get("FIELD_VALUE"), displayName, (String) repRow.get("IMAGE"), Enum.valueOf(DataRepresentation.CheckType.class, (String) repRow.get("CHECK_TYPE")));
			dataRepresentations.add(dataRepresentation);
		}
		return dataRepresentations;
	}

	/**
	 * Returns every field of the report whose IMPID matches, ordered by ORDER ascending, and an
	 * empty list when there are none.
	 */
	public static ArrayList<ReportsFieldInfo<?>> getFieldsForReportID(Long reportID) throws JSONException, DataAccessException {
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportFields"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		selectQuery.setCriteria(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportFields", "ORDER"), true));
		DataObject doo = DataAccess.get(selectQuery);
		ArrayList<ReportsFieldInfo<?>> reportFields = new ArrayList<ReportsFieldInfo<?>>();
		Iterator<?> itr = doo.getRows("ReportFields");
		while (itr.hasNext()) {
			Row fieldRow = (Row) itr.next();
			ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
			field.setFieldKey((String) fieldRow.get("FIELD_NAME"));
			field.setFieldID((Long) fieldRow.get("FIELD_ID"));
			// These Boolean columns are unboxed into primitive setters, so a null in any of them
			// throws NullPointerException.
			field.setIsPredefined((Boolean) fieldRow.get("IS_PREDEFINED"));
			field.setIsViewField((Boolean) fieldRow.get("IS_SHOW_FIELD"));
			field.setIsAlertField((Boolean) fieldRow.get("IS_ALERT_FIELD"));
			field.setIsExcludedInExport((Boolean) fieldRow.get("IS_EXCLUDED_IN_EXPORT"));
			String displayName = (String) fieldRow.get("DISPLAY_NAME");
			if (displayName == null) {
				displayName = (String) fieldRow.get("DISPLAY_NAME");
			}
			// The name is stored untranslated; ReportsFieldInfo.getDisplayName falls back to the
			// field key when it is null.
			field.setDisplayName(displayName);
			reportFields.add(field);

		}
		return reportFields;
	}

	/**
	 * Reads the row fields of a view through a left join and walks only the ReportsViewsRows rows,
	 * ordered by ORDER ascending. Each row gives a key, a size and a sort option, and a view
	 * without rows yields an empty list.
	 */
	public static ArrayList<ReportsFieldInfo<?>> getFieldsForViewID(Long viewID) throws JSONException, DataAccessException {
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViews"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		selectQuery.addJoin(new Join(Table.getTable("ReportsViews"), Table.getTable("ReportsViewsRows"), new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
		Criteria cri = new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
		selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViewsRows", "ORDER"), true));
		DataObject doo = DataAccess.get(selectQuery);
		ArrayList<ReportsFieldInfo<?>> reportFields = new ArrayList<ReportsFieldInfo<?>>();
		Iterator<?> itr = doo.getRows("ReportsViewsRows");
		while (itr.hasNext()) {
			Row fieldRow = (Row) itr.next();
			ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
			field.setFieldKey((String) fieldRow.get("FIELD_NAME"));
			// SIZE is unboxed from Integer. A SORTBY string that setSortBy does not recognise
			// leaves the default COUNT_TOP in place.
			field.setSize((int) ((Integer) fieldRow.get("SIZE")));
			field.setSortBy((String) (fieldRow.get("SORTBY")));
			reportFields.add(field);
		}

		return reportFields;
	}

	/**
	 * used to get the column field for view id
	 *
	 * @param viewID {@code <Long>} viewID of the view
	 * @return {@code <ColumnField>} column field of the view
	 * @throws DataAccessException
	 */
	public static ColumnField getColumnFieldForViewID(Long viewID) throws DataAccessException {
		// Joins the view to its column definition and then to that column's values, so one query
		// returns both.
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViews"));
		selectQuery.addSelectColumn(Column.getColumn(null, "*"));
		selectQuery.addJoin(new Join(Table.getTable("ReportsViews"), Table.getTable("ReportsViewsColumn"), new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join(Table.getTable("ReportsViewsColumn"), Table.getTable("ReportsViewsColumnValues"), new String[]{"COLUMN_ID"}, new String[]{"COLUMN_ID"}, Join.LEFT_JOIN));
		Criteria cri = new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL);
		selectQuery.setCriteria(cri);
		DataObject doo = DataAccess.get(selectQuery);
		ColumnField cf = new ColumnField();
		/* get the field info */
		Row fieldColumn = doo.getFirstRow("ReportsViewsColumn");
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String) fieldColumn.get("FIELD_NAME"));
		field.setSize((int) ((Integer) fieldColumn.get("SIZE")));
		field.setSortBy((String) (fieldColumn.get("SORTBY")));
		cf.setField(field);
		/* get the columnfield values */
		Iterator<?> itr = doo.getRows("ReportsViewsColumnValues");
		while (itr.hasNext()) {
			Row fieldRow = (Row) itr.next();
			cf.addValue((String) fieldRow.get("VALUE"), (String) fieldRow.get("COLOR"), (Boolean) fieldRow.get("SHOW_IN_LEGEND"), (Boolean) fieldRow.get("SHOW_IN_CHART"), (String) fieldRow.get("DISPLAY_NAME"));
		}
		return cf;
	}

	/**
	 * Loads one report field by FIELD_ID; the passed ID is stored directly rather than read back
	 * from the row.
	 */
	public static ReportsFieldInfo<?> getFieldForFieldID(Long fieldID) throws DataAccessException {
		DataObject doo = PersistenceDBUtil.getPersistence().get("ReportFields", new Criteria(Column.getColumn("ReportFields", "FIELD_ID"), fieldID, QueryConstants.EQUAL));
		Row fieldDetail = doo.getFirstRow("ReportFields");
		ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
		field.setFieldKey((String) fieldDetail.get("FIELD_NAME"));
		field.setDisplayName((String) fieldDetail.get("DISPLAY_NAME"));
		field.setFieldID(fieldID);
		field.setIsPredefined((Boolean) fieldDetail.get("IS_PREDEFINED"));
		return field;
	}
}
