/*
 * Reads and writes report views kept in the ReportsViews table, with each view's field list in
 * ReportsViewsRows, keyed by report IMPID and VIEW_ID. Each method builds its own query or
 * DataObject and persists it in one call, so no state is shared between calls. Read methods wrap
 * each view row in a ReportsViewInfo. Write methods take field keys from ReportsFieldInfo lists
 * and store each field's list position as its ORDER.
 */
package com.calvodex.ela.server.reports.client;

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
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportViewsHandler {

    /**
     * Returns only the visible views and fills no result object.
     */
    public static ArrayList<ReportsViewInfo> getReportViewsForReportID(Long reportID) throws JSONException, DataAccessException {
        return getReportViewsForReportID(reportID, null);
    }

    /**
     * Returns the report's views that are visible or have no visibility set, in ascending ORDER.
     * When result is non-null, it also writes the report's component code and localized name into
     * it.
     */
    public static ArrayList<ReportsViewInfo> getReportViewsForReportID(Long reportID, JSONObject result) throws JSONException, DataAccessException {
        // Report joined with its views, view rows, view columns and column values
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.addJoin(new Join("EventLogReports", "ReportsViews", new String[]{"IMPID"}, new String[]{"IMPID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ReportsViews", "ReportsViewsRows", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ReportsViews", "ReportsViewsColumn", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ReportsViewsColumn", "ReportsViewsColumnValues", new String[]{"COLUMN_ID"}, new String[]{"COLUMN_ID"}, Join.LEFT_JOIN));

        Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
        // A null IS_VISIBLE is accepted alongside true, so views whose flag was never set stay
        // listed, while views that enableDisableView set to false are dropped.
        Criteria isVisibleCriteria = new Criteria(Column.getColumn("ReportsViews", "IS_VISIBLE"), true, QueryConstants.EQUAL).or(new Criteria(Column.getColumn("ReportsViews", "IS_VISIBLE"), null, QueryConstants.EQUAL));
        crit = crit.and(isVisibleCriteria);
        selectQuery.setCriteria(crit);
        selectQuery.addSortColumn(new SortColumn(Column.getColumn("ReportsViews", "ORDER"), true));
        DataObject doo = DataAccess.get(selectQuery);
        ArrayList<ReportsViewInfo> reportViews = new ArrayList<ReportsViewInfo>();
        ReportsViewInfo view = null;
        Iterator<?> itr = doo.getRows("ReportsViews");
        Row viewRow = null;
        while (itr.hasNext()) {
            viewRow = (Row) itr.next();
            view = new ReportsViewInfo(viewRow);
            reportViews.add(view);
        }

        if(result != null){
            Row eventLogReportRow = doo.getRow("EventLogReports");
            String repType = (String) eventLogReportRow.get("REP_TYPE");
            // REP_TYPE picks the component code, ignoring case: "normal" gives 1, "multi" gives 3,
            // and any other value, null included, gives 2.
            if("normal".equalsIgnoreCase(repType)){
                result.put("REPORT_COMPONENT", 1);
            }else if("multi".equalsIgnoreCase(repType)){
                result.put("REPORT_COMPONENT", 3);
            }else{
                result.put("REPORT_COMPONENT", 2);
            }
            // The display name is ReportsUtil's name value for the report row, used as a key into
            // the product bundle.
            result.put("IMP_REPORTNAME", ProductBundle.getInstance().getString(ReportsUtil.getReportNameValue(eventLogReportRow)));
        }

        return reportViews;

    }

    /**
     * Returns every view of the report with no visibility filter and no sort, so hidden views are
     * included and order follows the fetch.
     */
    public static ArrayList<ReportsViewInfo> getReportFormatViewsForReportID(String formatName, Long reportID) throws JSONException, DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsViews"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        Criteria cri = new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL);
        query.setCriteria(cri);
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        ArrayList<ReportsViewInfo> reportViews = new ArrayList<ReportsViewInfo>();
        ReportsViewInfo view = null;
        Iterator<?> itr = doo.getRows("ReportsViews");
        Row viewRow = null;
        while (itr.hasNext()) {
            viewRow = (Row) itr.next();

            view = new ReportsViewInfo(viewRow);
            reportViews.add(view);
        }
        return reportViews;

    }

    /**
     * Applies a list of {id, checked} entries to the report's views. A checked id with no view row
     * gets a new row linking it to the report, and an unchecked id loses its row unless it is
     * predefined. Entries with id -1 are skipped. All changes are written by one update at the
     * end, so an entry that fails to parse leaves nothing stored.
     */
    public static void updateReportViewSelection(JSONArray viewsList, Long reportID) throws JSONException, DataAccessException {
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsViews"));
        query.addSelectColumn(Column.getColumn("ReportsViews", "*"));
        Criteria cri = new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL);
        query.setCriteria(cri);
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        Long id = null;
        JSONObject each = null;
        Row viewRow = null, removableRow = null;
        Iterator<?> itr = null;
        for (int i = 0; i < viewsList.length(); i++) {
            each = viewsList.getJSONObject(i);
            id = each.getLong("id");
            if (id != -1) {
                if (each.getBoolean("checked")) {
                    // The lookup runs against the fetched DataObject, so a row added earlier in
                    // this loop counts as present and a repeated checked id adds only one row.
                    itr = doo.getRows("ReportsViews", new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), id, QueryConstants.EQUAL));
                    if (itr.hasNext()) {
                        continue;
                    } else {
                        viewRow = new Row("ReportsViews");
                        viewRow.set("VIEW_ID", id);
                        viewRow.set("IMPID", reportID);
                        doo.addRow(viewRow);
                    }
                } else {
                    itr = doo.getRows("ReportsViews", new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), id, QueryConstants.EQUAL));
                    if (itr.hasNext()) {
                        removableRow = (Row) itr.next();
                        // Predefined views are never removed here; unchecking one leaves its row
                        // in place.
                        boolean isPredefined = (Boolean) removableRow.get("IS_PREDEFINED");
                        if (!isPredefined) {
                            doo.deleteRow(removableRow);
                        }
                    }
                }
            }
        }
        PersistenceDBUtil.getPersistence().update(doo);

    }

    /**
     * Adds one view row, using the view's name for both NAME and DISPLAY_NAME, plus one
     * ReportsViewsRows row per field, all in a single add call.
     */
    public static void addReportView(Long reportID, ReportsViewInfo view, ArrayList<ReportsFieldInfo<String>> viewFields) throws JSONException, DataAccessException {

        ArrayList<ReportsViewInfo> list = getReportFormatViewsForReportID(null, reportID);
        DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
        Row r = new Row("ReportsViews");
        r.set("IMPID", reportID);
        r.set("NAME", view.getName());
        r.set("DISPLAY_NAME", view.getName());
        // The new view goes after the existing views. For example, 3 views give ORDER 4.
        // Hidden views are counted because the list comes from the unfiltered query.
        r.set("ORDER", list.size() + 1);
        doo.addRow(r);

        Row fRow = null;
        ReportsFieldInfo<?> field = null;
        for (int i = 0; i < viewFields.size(); i++) {
            field = (ReportsFieldInfo<?>) viewFields.get(i);
            fRow = new Row("ReportsViewsRows");
            // Each field row copies the VIEW_ID held by the new view row before it is stored,
            // which ties them together inside the same DataObject.
            fRow.set("VIEW_ID", r.get("VIEW_ID"));
            fRow.set("FIELD_NAME", field.getFieldKey());
            // Field ORDER is the list position from 0, so fields [a, b, c] get 0, 1 and 2, unlike
            // view ORDER, which starts at 1.
            fRow.set("ORDER", i);
            doo.addRow(fRow);
        }
        PersistenceDBUtil.getPersistence().add(doo);
    }

    /**
     * Renames a view and replaces its whole field list. The view and its field rows are fetched
     * together, old field rows are deleted, new ones are added in list order, and one update
     * writes it all.
     */
    public static void updateReportView(Long viewID, Long reportID, ReportsViewInfo view, ArrayList<ReportsFieldInfo<String>> viewFields) throws DataAccessException {

        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ReportsViews"));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.addJoin(new Join("ReportsViews", "ReportsViewsRows", new String[]{"VIEW_ID"}, new String[]{"VIEW_ID"}, Join.LEFT_JOIN));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL));
        DataObject doo = DataAccess.get(selectQuery);

        Row r = doo.getFirstRow("ReportsViews");
        r.set("NAME", view.getName());
        r.set("DISPLAY_NAME", view.getName());
        doo.updateRow(r);
        // A null criteria deletes every ReportsViewsRows row in the DataObject; since the fetch
        // was limited to this VIEW_ID, only this view's fields go.
        doo.deleteRows("ReportsViewsRows", (Criteria) null);

        Row fRow = null;
        ReportsFieldInfo<?> field = null;
        for (int i = 0; i < viewFields.size(); i++) {
            field = viewFields.get(i);
            fRow = new Row("ReportsViewsRows");
            fRow.set("VIEW_ID", r.get("VIEW_ID"));
            fRow.set("FIELD_NAME", field.getFieldKey());
            fRow.set("ORDER", i);
            doo.addRow(fRow);
        }
        PersistenceDBUtil.getPersistence().update(doo);

    }

}
