/*
 * Reads the paging, time-range and index options of a table request on top of the base JSON
 * handler. Each is stored in a field, with -1, 0 or 2 as the default when absent. The constructor
 * parses everything up front and turns any parsing failure into INVALID_PARAMETERS. The column
 * getters pass the table identifier to ClientIndexDataFormatter, together with the partial column
 * list when one was sent.
 */
package com.calvodex.ela.webclient.ember.common.request.handlers;

import com.calvodex.ela.server.common.client.datasource.ClientIndexDataFormatter;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoSQLEmberTableHandler extends BaseJSONTableRequestHandler {
    /**
     * Set to the negation of IS_BACKWARD_SEARCH, so it is true unless that flag is true.
     */
    private boolean isFrwdSearch = true;

    private long startTime = -1L;

    private long endtime = -1L;

    private int prestart = -1;

    private int preEnd = -1;

    private int pageLength = 0;

    private long startPoint = -1L;

    private HashMap<String, ArrayList<String>> docDetailsMap = null;

    private ArrayList<FieldInfo<String>> indexColumns = null;

    /**
     * Replaced by INDEXTYPE when the request carries a non-null value.
     */
    private int noSQLIndexType = 2;

    public NoSQLEmberTableHandler(JSONObject request, Locale locale) throws BaseStatusCode {
        super(request, locale);
        try {
            this.prestart = this.reqJsonObject.optInt("PRE_START", -1);
            this.preEnd = this.reqJsonObject.optInt("PRE_END", -1);
            // has is true even for an explicit JSON null. So {"PAGE_LENGTH":null,"LIMIT":100}
            // gives 0 and LIMIT is ignored, {"LIMIT":100} alone gives 100, and
            // {"PAGE_LENGTH":50,"LIMIT":100} gives 50.
            if (this.reqJsonObject.has("PAGE_LENGTH")) {
                this.pageLength = this.reqJsonObject.optInt("PAGE_LENGTH", 0);
            } else {
                this.pageLength = this.reqJsonObject.optInt("LIMIT", 0);
            }
            this.isFrwdSearch = !this.reqJsonObject.optBoolean("IS_BACKWARD_SEARCH", false);
            this.startTime = this.reqJsonObject.optLong("START_TIME", -1L);
            this.endtime = this.reqJsonObject.optLong("END_TIME", -1L);
            this.startPoint = this.reqJsonObject.optLong("STARTFROM", -1L);
            // A non-null value must be an object whose values are arrays, or the lookups inside
            // setDocIDDetails throw and the whole request is rejected.
            if (!this.reqJsonObject.isNull("NOSQL_DOCID_DETAILS"))
                setDocIDDetails(this.reqJsonObject.getJSONObject("NOSQL_DOCID_DETAILS"));
            if (!this.reqJsonObject.isNull("INDEXTYPE"))
                this.noSQLIndexType = this.reqJsonObject.getInt("INDEXTYPE");
            // Every COLUMN_LIST from every entry is flattened into one list in order, with
            // duplicates kept. An empty array still yields a non-null empty list, which later
            // selects the restricted column lookup.
            if (!this.reqJsonObject.isNull("PARTIAL_INDEXCOLUMN")) {
                JSONArray partialList = this.reqJsonObject.getJSONArray("PARTIAL_INDEXCOLUMN");
                this.indexColumns = new ArrayList<>();
                for (int index = 0; index < partialList.length(); index++) {
                    JSONObject jsonObject = partialList.getJSONObject(index);
                    JSONArray columnArray = jsonObject.getJSONArray("COLUMN_LIST");
                    for (int colIndex = 0; colIndex < columnArray.length(); colIndex++)
                        this.indexColumns.add(new FieldInfo().setFieldKey(columnArray.getString(colIndex)));
                }
            }
        } catch (Exception exp) {
            // Covers org.json errors from every step above, so a malformed optional entry fails
            // the request instead of being ignored.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public int getNoSQLIndexType() {
        return this.noSQLIndexType;
    }

    public int getPrestart() {
        return this.prestart;
    }

    public int getPreEnd() {
        return this.preEnd;
    }

    public void setPrestart(int prestart) {
        this.prestart = prestart;
    }

    public void setPreEnd(int preEnd) {
        this.preEnd = preEnd;
    }

    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
    }

    public boolean isFrwdSearch() {
        return this.isFrwdSearch;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public int getPageLength() {
        return this.pageLength;
    }

    public long getStartPoint() {
        return this.startPoint;
    }

    /**
     * Builds a fresh map with one entry per key of the object, each holding that key's array
     * converted to strings.
     */
    private void setDocIDDetails(JSONObject docIDDetails) throws JSONException {
        this.docDetailsMap = new HashMap<>();
        Iterator<?> itr = docIDDetails.keys();
        while (itr.hasNext()) {
            String indexFile = (String) itr.next();
            this.docDetailsMap.put(indexFile, jsonArrayToStringList(docIDDetails.getJSONArray(indexFile)));
        }
    }

    /**
     * Null when the request had no NOSQL_DOCID_DETAILS. The map returned is the handler's own, so
     * changes made by callers show in later calls.
     */
    public HashMap<String, ArrayList<String>> getDocIDDetails() {
        return this.docDetailsMap;
    }

    private static ArrayList<String> jsonArrayToStringList(JSONArray array) throws JSONException {
        ArrayList<String> result = new ArrayList<>(array.length());
        for (int index = 0; index < array.length(); index++)
            result.add(array.getString(index));
        return result;
    }

    /**
     * With no partial list, the table's full column list is requested; otherwise indexColumns
     * restricts it. tableUniqueIdentifier is null here when the request had no TABLE_ID.
     */
    public ArrayList<FieldInfo<String>> getNOSQLColumnList() throws BaseStatusCode {
        if (this.indexColumns == null)
            return ClientIndexDataFormatter.getInstence().getColumnList(this.tableUniqueIdentifier);
        return ClientIndexDataFormatter.getInstence().getColumnList(this.tableUniqueIdentifier, this.indexColumns);
    }

    public Map<String, ArrayList<FieldInfo<String>>> getAllNOSQLColumns() throws BaseStatusCode {
        if (this.indexColumns == null)
            return ClientIndexDataFormatter.getInstence().getAllColumns(this.tableUniqueIdentifier);
        return ClientIndexDataFormatter.getInstence().getAllColumns(this.tableUniqueIdentifier, this.indexColumns);
    }
}
