/*
 * Builds the column definitions for an alert table from the VISIBLE and FIXED rows of
 * ADSUIColumnConfigurations in the given DataObject. If the requesting user has rows in
 * UserBasedAlertFields, the base columns named in REMOVABLE_COLUMN are dropped and the user's own
 * fields are appended in ORDER sequence, each filled with defaults by setAdditionColumn. A hidden
 * INDNAMEREF column always comes last. The result then goes through getStructureBasedonFilter,
 * which cuts the STATE column's fixed search values down to the statuses chosen in FILTER_DATA and
 * WIDGET_DATA. USER_ID, FILTER_DATA and WIDGET_DATA all come from the custom structure request of
 * the table identifier.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.ember.tables.EmberTableIdConstants;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ads.fw.common.table.structure.ClientTableStructureProviderImpl;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ela.server.common.util.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for providing structure details for the Alert table
 * Will provide the structure of table based on filter
 */
public class AlertTableStructureModel extends ClientTableStructureProviderImpl {

    private static final Logger LOGGER = Logger.getLogger(AlertTableStructureModel.class.getName());

    /**
     * Base column names dropped from the definition when the user has custom alert fields; the
     * check is an exact, case-sensitive contains on COLUMNNAME.
     */
    public static final ArrayList<String> REMOVABLE_COLUMN =  new ArrayList<>(Arrays.asList(
            "NF_ID"
            ,"SOURCE"
            ,"ASSIGNED_TO_NAME"
            ,"ASSIGNED_TO"
            ,"STATE"
            ,"NF_NAME"
            ,"EXECUTION_ID"
    ));



    // override this method incase there is a need for customizing how the table definition is fetched
    @Override
    protected JSONArray getColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dobj) throws JSONException, DataAccessException, BaseStatusCode {
        JSONArray columnDefinitionArray = new JSONArray();
        // Stays false when the request has no custom structure, so all base columns are then kept.
        boolean hasCustomColumn = false;

        try{
             // Only a null custom structure request is caught below; a missing USER_ID key makes
             // org.json throw JSONException, which this method declares and passes on.
             Long userId = tableIdentifier.getCustomStructureRequest().getLong("USER_ID");
             hasCustomColumn = hasCustomColumn(userId);

        } catch (NullPointerException e){
            LOGGER.log(Level.INFO, "no user id retrived from customstructure");
        }

        // 8 = IN
        Criteria child = new Criteria(Column.getColumn("ADSUIColumnConfigurations", "COLUMN_DISPLAY_TYPE")
                , new String[]{"VISIBLE", "FIXED"}, QueryConstants.IN);
        Iterator<?> rowIterator = dobj.getRows("ADSUIColumnConfigurations", child);
        while (rowIterator.hasNext()) {
            Row row = (Row)rowIterator.next();
            String columnName = row.get("COLUMNNAME").toString();
            // For a user with custom fields, a base column such as STATE is skipped here, so the
            // STATE filtering later finds nothing to rewrite.
            if(hasCustomColumn && REMOVABLE_COLUMN.contains(columnName)){
                continue;
            }
            // The table name is set on the row before conversion so the JSON for each base column
            // carries AlertTable.
            row.set("COLUMN_TABLENAME", "AlertTable");
            columnDefinitionArray.put(JSONUtil.rowToJSON(row));
        }
        // Extra columns go after the base ones, so user fields and INDNAMEREF always sit at the
        // end of the array.
        JSONArray additionalCols = customizeColumnDefinition(tableIdentifier, dobj);
        if(additionalCols != null){
            for (int i = 0; i < additionalCols.length(); i++) {
                columnDefinitionArray.put(additionalCols.get(i));
            }
        }
        try {
            // Any failure here returns the unfiltered array, for example when FILTER_DATA or
            // WIDGET_DATA is absent or the STATE expression has no FIXEDVALUES.
            JSONArray resultStructure = getStructureBasedonFilter(columnDefinitionArray, tableIdentifier.getCustomStructureRequest().getJSONArray("FILTER_DATA"),
                    tableIdentifier.getCustomStructureRequest().getJSONArray("WIDGET_DATA"));
            return resultStructure;
        } catch (Exception e) {
            return columnDefinitionArray;
        }
    }


    /**
     * Returns the user's custom columns, in ascending ORDER, followed by the hidden INDNAMEREF
     * column; the returned array is never null, and lookup failures only shorten the list.
     */
    protected JSONArray customizeColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dataObject) throws BaseStatusCode {

        JSONArray additionalCol = new JSONArray();
        boolean hasCustomColumn = false;
        // This default never reaches the query, because hasCustomColumn only becomes true after
        // getLong has succeeded and replaced it.
        Long userId =1L;
        try{
             userId = tableIdentifier.getCustomStructureRequest().getLong("USER_ID");
             hasCustomColumn = hasCustomColumn(userId);

        } catch (NullPointerException e){
            LOGGER.log(Level.INFO, "no user id retrived from customstructure");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(hasCustomColumn){
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("UserBasedAlertFields"));
            selectQuery.addSelectColumn(new Column(null, "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("UserBasedAlertFields", "USER_ID"), userId, QueryConstants.EQUAL));
            // Ascending ORDER fixes the left-to-right sequence of the user's columns.
            selectQuery.addSortColumn(new SortColumn("UserBasedAlertFields", "ORDER", true));

            try {
                ADSResourceBundle bundle = I18N.getInstance().getBundle(tableIdentifier.getLocale());
                // column definition
                Iterator it = PersistenceDBUtil.getPersistence().get(selectQuery).getRows("UserBasedAlertFields");
                while (it.hasNext()){
                    Row row = (Row) it.next();
                    JSONObject temp = new JSONObject();
                    temp.put("COLUMNNAME", row.get("FIELD_NAME"));
                    // DISPLAY_NAME in UserBasedAlertFields holds a resource key, which is
                    // translated here for the request locale.
                    temp.put("DISPLAY_NAME",((com.calvodex.ads.fw.common.i18n.ADSResourceBundle) (Object) bundle).getString(row.get("DISPLAY_NAME").toString()));
                    temp.put("CUSTOMEXPRESSION", getCustomExp(tableIdentifier, row.get("FIELD_NAME").toString()));
                    // When no ISHTML value is found, getDataFromDB returns null, and org.json's
                    // put with a null value removes the key, so setAdditionColumn then defaults
                    // ISHTML to 0.
                    temp.put("ISHTML", getDataFromDB(tableIdentifier, row.get("FIELD_NAME").toString(),"ISHTML"));
                    Long transId = getDataFromDB(tableIdentifier, row.get("FIELD_NAME").toString(),"TRANSFORM_ID");
                    // A column with a transform gets a fresh random CONFIG_ID on each call;
                    // otherwise setAdditionColumn gives it -1.
                    if(transId != null){
                        temp.put("TRANSFORM_ID", transId );
                        temp.put("CONFIG_ID",new Random().nextLong() );
                    }
                    setAdditionColumn(temp, additionalCol);

                }
            } catch (DataAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // A failure stops adding the remaining custom fields but keeps those already
                // added, and INDNAMEREF is still appended below.
                e.printStackTrace();
            }
        }
        try{
            // Added for every user; its CLASS and IS_EXPORTABLE values survive because
            // setAdditionColumn only fills keys that are missing.
            JSONObject column = new JSONObject();
            column.put("COLUMNNAME", "INDNAMEREF");
            column.put("CLASS", "hidden");
            column.put("IS_EXPORTABLE", false);
            setAdditionColumn(column, additionalCol);
        } catch (Exception e){
            e.printStackTrace();
        }
        return additionalCol;
    }

    /**
     * True when at least one UserBasedAlertFields row exists for the user; a DataAccessException
     * counts as false.
     */
    private boolean hasCustomColumn(Long userId){
        boolean result = false;
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("UserBasedAlertFields"));
        selectQuery.addSelectColumn(new Column(null, "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("UserBasedAlertFields", "USER_ID"), userId, QueryConstants.EQUAL));
        selectQuery.addSortColumn(new SortColumn("UserBasedAlertFields", "ORDER", true));
        try {
            Iterator it = PersistenceDBUtil.getPersistence().get(selectQuery).getRows("UserBasedAlertFields");
            result = it.hasNext();
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * if default json is not available, added it
     * @param additionalCol - new json array
     */
    private void setAdditionColumn(JSONObject column, JSONArray additionalCol){
        try {
            // Each default applies only to an absent key, so values set by the caller win; for
            // example, a custom column keeps its looked-up CUSTOMEXPRESSION instead of this one.
            if(!column.has("CUSTOMEXPRESSION")){
                // The default expression makes the column searchable and truncates its tooltip at
                // 25.
                column.put("CUSTOMEXPRESSION", "{\"SEARCH\":{\"IS_SEARCHABLE\":true},\"TOOLTIP_TRUNCATE\":\"25\"}");
            }

            if(!column.has("COLUMN_TABLENAME")){
                column.put("COLUMN_TABLENAME","AlertTable");
            }

            if(!column.has("ISINDICATOR")){
                column.put("ISINDICATOR",0);
            }

            if(!column.has("DISPLAY_NAME")){
                column.put("DISPLAY_NAME","");
            }

            if(!column.has("ISHTML")){
                column.put("ISHTML",0);
            }

            if(!column.has("COLUMN_DISPLAY_TYPE")){
                column.put("COLUMN_DISPLAY_TYPE","FIXED");
            }
            if(!column.has("TABLEID")){
                column.put("TABLEID",EmberTableIdConstants.ALERTS);
            }

            if(!column.has("ISSORTABLE")){
                column.put("ISSORTABLE",0);
            }
            if(!column.has("IS_PSEUDO")){
                column.put("IS_PSEUDO",false);
            }
            if(!column.has("IS_EXPORTABLE")){
                column.put("IS_EXPORTABLE",true);
            }
            if(!column.has("INDEX")){
                column.put("INDEX",-1.0);
            }
            if(!column.has("WEIGHT")){
                column.put("WEIGHT",0.0);
            }
            if(!column.has("CONFIG_ID")){
                column.put("CONFIG_ID",-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The column is appended even if filling the defaults failed partway.
        additionalCol.put(column);
    }

    /**
     * Reads one field of the ADSUIColumnConfigurations row that has this COLUMNNAME in the table
     * named Table035, and returns it as a Long.
     */
    private Long getDataFromDB(TableUniqueIdentifier tableIdentifier, String columnName,String checkField) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSUIColumnConfigurations"));
        selectQuery.addSelectColumn(new Column(null, "*"));
        selectQuery.addJoin(
                new Join("ADSUIColumnConfigurations","ADSUITableDetails",new String[]{"TABLEID"},new String[]{"TABLEID"},Join.INNER_JOIN));
        Criteria crit = new Criteria(Column.getColumn("ADSUIColumnConfigurations","COLUMNNAME"), columnName, QueryConstants.EQUAL);
        selectQuery.setCriteria(crit.and(new Criteria(Column.getColumn("ADSUITableDetails","NAME"), "Table035", QueryConstants.EQUAL)));
        try {

            // When no row matches, or the value is not numeric (for example "true"), the exception
            // is caught and null is returned; a stored "1" gives 1L.
            Row row = PersistenceDBUtil.getPersistence().get(selectQuery).getFirstRow("ADSUIColumnConfigurations");
            Object value = row.get(checkField);
            if(value == null){
                return null;
            }

            return Long.parseLong(value.toString());


        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the CUSTOMEXPRESSION of the same Table035 column lookup as getDataFromDB.
     */
    private String getCustomExp(TableUniqueIdentifier tableIdentifier, String columnName) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSUIColumnConfigurations"));
        selectQuery.addSelectColumn(new Column(null, "*"));
        selectQuery.addJoin(
                new Join("ADSUIColumnConfigurations","ADSUITableDetails",new String[]{"TABLEID"},new String[]{"TABLEID"},Join.INNER_JOIN));
        Criteria crit = new Criteria(Column.getColumn("ADSUIColumnConfigurations","COLUMNNAME"), columnName, QueryConstants.EQUAL);
        selectQuery.setCriteria(crit.and(new Criteria(Column.getColumn("ADSUITableDetails","NAME"), "Table035", QueryConstants.EQUAL)));
        try {
            Object customExp = PersistenceDBUtil.getPersistence().get(selectQuery).getFirstRow("ADSUIColumnConfigurations").get("CUSTOMEXPRESSION");
            if(customExp == null){
                // The fallback has no TOOLTIP_TRUNCATE, and since the key is then present,
                // setAdditionColumn does not add its own default.
                return "{\"SEARCH\":{\"IS_SEARCHABLE\":true}}";
            }


            return customExp.toString();


        } catch (Exception e) {
            return "{\"SEARCH\":{\"IS_SEARCHABLE\":true}}";
        }
    }


    /**
     * Rewrites the STATE column's SEARCH.FIXEDVALUES in place to keep only the allowed state
     * values, and returns the same array it was given.
     */
    public JSONArray getStructureBasedonFilter(JSONArray tableStructlist, JSONArray filterData,JSONArray widgetData) throws JSONException, DataAccessException, BaseStatusCode {
        //Getting filtered status for widget and chart graph from the user according to the user's selection.
        List filterDataList = new LinkedList();
        for (int i = 0; i < filterData.length(); i++) {
            JSONObject filterDataJSONObject = filterData.getJSONObject(i);
            // Only filter entries named Status contribute; each of their value items adds its key
            // to the allowed list.
            if (filterDataJSONObject.get("name").equals("Status")) {
                JSONArray filterSeverityJson = filterDataJSONObject.getJSONArray("value");
                for (int j = 0; j < filterSeverityJson.length(); j++) {
                    filterDataList.add(filterSeverityJson.getJSONObject(j).get("key"));
                }
            }
        }
        // Get filtered "state" ids to keep in the STATE column's fixed values
        if (filterDataList.size() > 1) {
            filterDataList.add(String.valueOf(-1));
        } else {
            if (filterDataList.size() == 0) {
                filterDataList.add(String.valueOf(-1));
                filterDataList.add(String.valueOf(1));
                filterDataList.add(String.valueOf(2));
            }
            if (widgetData.length() > 0) {
                filterDataList.add(String.valueOf(0));
            }
        }

        for (int i = 0; i < tableStructlist.length(); i++) {
            JSONObject tableStructJson = tableStructlist.getJSONObject(i);
            if (((String) tableStructJson.get("COLUMNNAME")).equals("STATE")) {
                // CUSTOMEXPRESSION is held as a JSON string, so it is parsed here and must contain
                // SEARCH.FIXEDVALUES.
                JSONObject tableStructSeverity = new JSONObject((String) tableStructJson.get("CUSTOMEXPRESSION"));
                JSONArray tableStructSeverityList = (JSONArray) ((JSONObject) tableStructSeverity.get("SEARCH")).get("FIXEDVALUES");
                JSONArray temp = new JSONArray();
                for (int j = 0; j < tableStructSeverityList.length(); j++) {
                    // Keeps the fixed values whose VALUE, as a string, is in the allowed list, in
                    // their original order.
                    if (filterDataList.contains(tableStructSeverityList.getJSONObject(j).get("VALUE").toString())) {
                        temp.put(tableStructSeverityList.getJSONObject(j));
                    }
                }
                //replace status filter values with filtered result
                JSONObject structureFicedvalue = new JSONObject((String) tableStructJson.get("CUSTOMEXPRESSION"));
                ((JSONObject) structureFicedvalue.get("SEARCH")).remove("FIXEDVALUES");
                ((JSONObject) structureFicedvalue.get("SEARCH")).put("FIXEDVALUES", temp);
                tableStructlist.getJSONObject(i).remove("CUSTOMEXPRESSION");
                // Stored back as a string, the same form it was read from.
                tableStructlist.getJSONObject(i).put("CUSTOMEXPRESSION", structureFicedvalue.toString());
            }
        }
        return tableStructlist;
    }
}
