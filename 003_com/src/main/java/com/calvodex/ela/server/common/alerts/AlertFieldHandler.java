/*
 * Stores and reads a user's chosen alert view columns in the UserBasedAlertFields table.
 * saveViewFields replaces the user's whole list in the given order, and getViewFields rebuilds the
 * column picker: saved columns, or defaults when none are saved, marked selected, followed by the
 * remaining custom message fields unselected, with fixed columns reported only as disabled.
 * Display titles are resolved through the product resource bundle, falling back to the stored key.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.za.ela.alerts.AlertUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertFieldHandler {
    /**
     * Each entry's "id" becomes FIELD_NAME and "field" becomes DISPLAY_NAME, with missing keys
     * stored as null; ORDER is the 1-based array position, so [{id:a},{id:b}] stores a with 1 and
     * b with 2. An empty array leaves the user with no saved rows.
     */
    public static boolean saveViewFields(Long userId,JSONArray fieldsList, Locale locale) {
        try{
            // The old rows are deleted in the same update that stores the new ones, so a failure
            // keeps the saved list.
            DataObject addFieldObj = PersistenceDBUtil.getPersistence().get("UserBasedAlertFields", new Criteria(Column.getColumn("UserBasedAlertFields", "USER_ID"), userId,QueryConstants.EQUAL));
            addFieldObj.deleteRows("UserBasedAlertFields", (Criteria) null);
            for (int i=0;i<fieldsList.length();i++) {
                JSONObject fieldObj = fieldsList.getJSONObject(i);
                String key = fieldObj.optString("id",null);
                Row row = new Row("UserBasedAlertFields");
                row.set("USER_ID", userId);
                row.set("FIELD_NAME", key);
                row.set("DISPLAY_NAME", fieldObj.optString("field",null));
                row.set("ORDER", i+1);
                addFieldObj.addRow(row);
            }
            PersistenceDBUtil.getPersistence().update(addFieldObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // False on any exception; the old rows then stay.
            return false;
        }
    }

    /**
     * Result keys are disabledFields, selectedFields and customFields; on any exception the object
     * is returned without any of them, because they are only put at the end.
     */
    public static JSONObject getViewFields(Long userId, String tableName) {
        JSONObject result = new JSONObject();
        JSONArray customField = new JSONArray();
        JSONArray selectedField = new JSONArray();
        ArrayList<String> selectedList = new ArrayList<String>();
        ArrayList<String> fixedList = new ArrayList<String>();
        ResourceBundle bundle = ProductBundle.getInstance().getBundle();
        try{
            JSONObject totalField = AlertProfileDataRetriever.getCustomFields();
            JSONArray totalArr = totalField.getJSONArray("formatMessageFields");
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("UserBasedAlertFields"));
            selectQuery.addSelectColumn(new Column(null, "*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("UserBasedAlertFields", "USER_ID"),userId, QueryConstants.EQUAL));
            // Ascending ORDER restores the column order written by saveViewFields.
            selectQuery.addSortColumn(new SortColumn("UserBasedAlertFields", "ORDER", true));
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
                Iterator it = dataObject.getRows("UserBasedAlertFields");
                Iterator fixedIt = AlertUtils.getFixedColumn();
                // Fixed columns only add their COLUMNNAME to fixedList, which feeds disabledFields
                // and keeps those columns out of the unselected options.
                while (fixedIt.hasNext()) {
                    Row row = (Row)fixedIt.next();
                    JSONObject temp = new JSONObject();
                    String key = row.get("COLUMNNAME").toString();
                    temp.put("id",key);
                    temp.put("field",row.get("DISPLAY_KEY").toString());
                    temp.put("title", getI18NJString(row.get("DISPLAY_KEY").toString(),bundle));
                    temp.put("selected",true);
                    temp.put("disabled",true);
                    fixedList.add(key);
                }
            // A user with no saved rows gets the default columns as the selected set; each
            // selected entry goes into both selectedFields and customFields.
            if (it != null && it.hasNext()) {
                while (it.hasNext()) {
                    Row row = (Row)it.next();
                    JSONObject temp = new JSONObject();
                    String id = (String) row.get("FIELD_NAME");
                    temp.put("id", id);
                    temp.put("field", row.get("DISPLAY_NAME"));
                    temp.put("title",getI18NJString((String) row.get("DISPLAY_NAME"),bundle));
                    temp.put("selected",true);
                    selectedList.add(id);
                    selectedField.put(temp);
                    customField.put(temp);
                }
            } else {
                Iterator defaultListIt = AlertUtils.getDefaultColumn();
                while (defaultListIt.hasNext()) {
                    Row row = (Row)defaultListIt.next();
                    String key = row.get("COLUMNNAME").toString();
                    JSONObject temp = new JSONObject();
                    temp.put("id",key);
                    temp.put("field",row.get("DISPLAY_KEY").toString());
                    temp.put("title", getI18NJString(row.get("DISPLAY_KEY").toString(),bundle));
                    temp.put("selected", true);
                    selectedField.put(temp);
                    selectedList.add(key);
                    customField.put(temp);
                }
            }
            // Example: formatMessageFields values x, y and z, with y saved and x fixed, give
            // customFields y (selected) then z (unselected).
            for (int i=0;i<totalArr.length();i++) {
                JSONObject temp = new JSONObject();
                JSONObject temp2 = totalArr.getJSONObject(i);
                String id = temp2.optString("value",null);
                if (!selectedList.contains(id) && !fixedList.contains(id)) {
                    temp.put("id",id);
                    temp.put("field",temp2.optString("title",null));
                    temp.put("title",temp2.optString("title",null));
                    temp.put("selected",false);
                    customField.put(temp);
                }
            }
            result.put("disabledFields", new JSONArray(fixedList));
            result.put("selectedFields",selectedField);
            result.put("customFields", customField);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns the bundle text for input, or input itself when the key is missing or input is null,
     * since ResourceBundle.getString throws in both cases.
     */
    private static String getI18NJString(String input, ResourceBundle bundle){
        String toReturn = input;
        try
        {
            toReturn = bundle.getString(input);
        }
        catch(Exception exp)
        {
            toReturn = input;
        }
        return toReturn;
    }
}
