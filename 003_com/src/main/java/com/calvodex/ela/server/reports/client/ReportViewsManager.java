/*
 * Handles requests for the report view screen. Each handler reads fields from a request
 * JSONObject, calls ReportViewsHandler or runs its own query on ReportsViews, and returns an int
 * status, 0 on success. Only getViewDetail writes a response body; the others change stored views
 * and leave the response builder untouched. View order is kept as ORDER values from 1 upward:
 * addNewView sets it through the handler, reorderViews rewrites it, and deleteView closes gaps.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportViewsManager {

    /**
     * Responds with the report's stored views under EXISTINGVIEWS and, under FIELDS, each indexed
     * field of the fixed format name, given as FIELD plus its localized label as KEY. REPORT_ID
     * defaults to 1 when absent.
     */
    public static int getViewDetail(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
        ProductBundle i18n = ProductBundle.getInstance();
        String formatName = "Damn Report";
        Long reportID = reqJsonObject.optLong("REPORT_ID", 1);
        // Hidden views are included, since this handler method applies no visibility filter.
        List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportFormatViewsForReportID(formatName, reportID);

        JSONObject result = null;
        JSONArray viewList = new JSONArray();
        ReportsViewInfo view = null;
        for (int viewsLength = 0; viewsLength < viewsList.size(); viewsLength++) {
            view = viewsList.get(viewsLength);
            viewList.put(view.toJSON());
        }


        JSONArray fieldsArray = new JSONArray();
        JSONObject tempJSON;
        List<String> fieldsList = FieldRepository.get_instance().getIndexedFields(formatName);
        Iterator<?> it = fieldsList.iterator();
        while (it.hasNext()){
            String field = (String) it.next();
            tempJSON = new JSONObject();
            tempJSON.put("FIELD", field);
            // KEY holds the bundle text for the field name, not a lookup key.
            tempJSON.put("KEY", i18n.getString(field));
            fieldsArray.put(tempJSON);
        }

        result = new JSONObject();
        result.put("EXISTINGVIEWS", viewList);
        result.put("FIELDS", fieldsArray);
        responseBuilder.setResponse(result);
        return 0;
    }

    /**
     * Renames view VIEWID and replaces its fields with the FIELDS array, keeping array order as
     * field order. A missing NAME is stored as null. REPORTID must be present, or getLong throws.
     */
    public static int updateView(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {

        Long reportID = reqJsonObject.getLong("REPORTID");
        Long viewID = reqJsonObject.getLong("VIEWID");
        String name = reqJsonObject.optString("NAME", null);
        JSONArray fields = reqJsonObject.getJSONArray("FIELDS");
        ArrayList<ReportsFieldInfo<String>> viewFields = new ArrayList<ReportsFieldInfo<String>>();
        ReportsFieldInfo<String> field = null;
        String eachField = null;
        for (int fieldCount = 0; fieldCount < fields.length(); fieldCount++) {
            // A JSON null entry becomes a null field key.
            eachField = fields.optString(fieldCount, null);
            field = new ReportsFieldInfo<String>();
            field.setFieldKey(eachField);
            viewFields.add(field);
        }
        ReportsViewInfo view = new ReportsViewInfo();
        view.setName(name);
        ReportViewsHandler.updateReportView(viewID, reportID, view, viewFields);

        return 0;
    }

    /**
     * Adds a view after two checks: it throws REPORT_VIEW_LIMIT when the report already has more
     * than four views. It returns 7432 without writing anything when the report already has a view
     * with the same NAME.
     */
    public static int addNewView(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode {
        Long reportID = reqJsonObject.getLong("REPORTID");
        int count = DBUtil.getCountInt("ReportsViews", new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL));
        // The count includes hidden views. With 4 existing views the check passes and a fifth is
        // added; with 5 it throws.
        if(count > 4){
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REPORT_VIEW_LIMIT);
        }
        String name = reqJsonObject.optString("NAME", null);
        JSONArray fields = reqJsonObject.getJSONArray("FIELDS");
        Criteria crit = new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL);
        long duplicates = DBUtil.getCountLong("ReportsViews", crit.and(new Criteria(Column.getColumn("ReportsViews", "NAME"), name, QueryConstants.EQUAL)));
        if (duplicates != 0) {
            return 7432;
        }
        ArrayList<ReportsFieldInfo<String>> viewFields = new ArrayList<ReportsFieldInfo<String>>();
        ReportsFieldInfo<String> field = null;
        String eachField = null;
        for (int fieldCount = 0; fieldCount < fields.length(); fieldCount++) {
            eachField = fields.optString(fieldCount, null);
            field = new ReportsFieldInfo<String>();
            field.setFieldKey(eachField);
            viewFields.add(field);
        }

        ReportsViewInfo view = new ReportsViewInfo();
        view.setName(name);

        ReportViewsHandler.addReportView(reportID, view, viewFields);


        return 0;
    }

    /**
     * Passes the VIEWS array of {id, checked} entries to the handler, which applies them in one
     * update.
     */
    public static int updateViewSelection(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
        Long reportID = reqJsonObject.getLong("REPORTID");
        JSONArray list = reqJsonObject.getJSONArray("VIEWS");
        ReportViewsHandler.updateReportViewSelection(list, reportID);

        return 0;
    }

    /**
     * DATA lists view ids in their new order, and each id gets ORDER equal to its position plus
     * one, with one update per id. For example, [12, 7] sets view 12 to 1 and view 7 to 2. Ids not
     * in DATA keep their old ORDER.
     */
    public static int reorderViews(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {


        JSONArray viewList = reqJsonObject.getJSONArray("DATA");
        Long id;
        UpdateQuery query;
        for (int i = 0; i < viewList.length(); i++) {
            id = viewList.getLong(i);
            query = new UpdateQueryImpl("ReportsViews");
            query.setUpdateColumn("ORDER", i + 1);
            query.setCriteria(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), id, QueryConstants.EQUAL));
            PersistenceDBUtil.getPersistence().update(query);
        }

        return 0;
    }

    /**
     * Deletes one view, then renumbers the report's remaining views 1..n in their current ORDER
     * sequence.
     */
    public static int deleteView(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {

        Long viewID = reqJsonObject.getLong("VIEWID");
        DataObject oldDO = PersistenceDBUtil.getPersistence().get("ReportsViews", new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL));
        // IMPID is read before the delete, because the deleted row is the only link to the report
        // whose views need renumbering.
        Long reportID = (Long) oldDO.getFirstValue("ReportsViews", "IMPID");
        PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL));
        // Renumber the remaining views of the report
        SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsViews"));
        query.addSelectColumn(Column.getColumn("ReportsViews", "*"));
        query.addSortColumn(new SortColumn(Column.getColumn("ReportsViews", "ORDER"), true));
        query.setCriteria(new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL));
        DataObject doo = PersistenceDBUtil.getPersistence().get(query);
        Row r = null;
        Iterator<?> it = doo.getRows("ReportsViews");
        // Gaps close up: orders 1, 2, 4 left after a delete become 1, 2, 3.
        int order = 1;
        while (it.hasNext()) {
            r = (Row) it.next();
            r.set("ORDER", order);
            order++;
            doo.updateRow(r);
        }
        PersistenceDBUtil.getPersistence().update(doo);

        return 0;
    }

    /**
     * Sets IS_VISIBLE from STATUS. False makes getReportViewsForReportID skip the view, while
     * getViewDetail still lists it.
     */
    public static int enableDisableView(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {

        Long viewID = reqJsonObject.getLong("VIEWID");
        boolean status = reqJsonObject.getBoolean("STATUS");

        UpdateQuery query = new UpdateQueryImpl("ReportsViews");
        query.setUpdateColumn("IS_VISIBLE", status);
        query.setCriteria(new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), viewID, QueryConstants.EQUAL));
        PersistenceDBUtil.getPersistence().update(query);

        return 0;
    }
}
