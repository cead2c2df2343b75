/*
 * Turns stored row attributes into display values for report screens. getViewFields looks up the
 * fields of the report view named by the row's VIEW_ID column and lists them as JSON. The other
 * methods read the column list stored in map under ConversionConstants.DEFAULT_ARGS, take the
 * string from attrs for the first column, and translate it through ProductBundle.
 */
package com.calvodex.ela.server.common.ember.transformer.config;

import com.adventnet.ds.query.Column;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.data.conversion.ConversionConstants;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTransformMethodHandler
{
    private final static Logger LOGGER = Logger.getLogger(TransformMethodHandler.class.getName());
    private static boolean temp = false;

    /**
     * Builds one JSON object per field, in the order getFieldsForViewID returns them: NAME is the
     * field key, KEY the translated display name and ID the field id.
     */
    public Object getViewFields(Object obj, Map<Column, Object> attrs, Map<Object, Object> map) throws Exception
    {
        // The cast throws ClassCastException when VIEW_ID holds anything but a Long, and a null
        // value is passed on to getFieldsForViewID as is.
        Long viewID = (Long) attrs.get(Column.getColumn("ReportsViews", "VIEW_ID"));
        List<ReportsFieldInfo<?>> fieldsArr = ReportsFieldHandler.getFieldsForViewID(viewID);
        JSONArray fieldsList = new JSONArray();
        ProductBundle i18n = ProductBundle.getInstance();
        for (int i = 0; i < fieldsArr.size(); i++) {
            JSONObject field = new JSONObject();
            field.put("NAME", fieldsArr.get(i).getFieldKey());
            field.put("KEY", i18n.getString(fieldsArr.get(i).getDisplayName()));
            field.put("ID", fieldsArr.get(i).getFieldID());
            fieldsList.put(field);
        }
        return fieldsList;
    }

    /**
     * The map must hold a Column array under DEFAULT_ARGS, and its first column names the
     * attribute whose text is translated.
     */
    public Object convertI18N(Object objReportName, Map<Column, Object> attrs, Map<Object, Object> map) throws Exception {
        Column[] defaultArgs = (Column[]) map.get(ConversionConstants.DEFAULT_ARGS);
        String key = (String) attrs.get(defaultArgs[0]);
        ProductBundle i18n = ProductBundle.getInstance();
        return i18n.getString(key);
    }

    public Object convertReportGroupName(Object objReportName, Map<Column, Object> attrs, Map<Object, Object> map) throws Exception {
        Column[] defaultArgs = (Column[]) map.get(ConversionConstants.DEFAULT_ARGS);
        String key = (String)attrs.get(defaultArgs[0]);
        ProductBundle i18n = ProductBundle.getInstance();
        return i18n.getString(key);
    }

    /**
     * Only a null value in the first column falls back to the second column; an empty string is
     * still translated as it is.
     */
    public Object convertAlertName(Object objReportName, Map<Column, Object> attrs, Map<Object, Object> map) throws Exception {
        Column[] defaultArgs = (Column[]) map.get(ConversionConstants.DEFAULT_ARGS);
        String key = (String)attrs.get(defaultArgs[0]);
        if(key == null)
        {
            key = (String)attrs.get(defaultArgs[1]);
        }
        ProductBundle i18n = ProductBundle.getInstance();
        return i18n.getString(key);
    }

    /**
     * The second column must hold a Boolean: true returns the translated key, false returns the
     * raw key, and null fails when it is unboxed.
     */
    public Object getCheckedName(Object objReportName, Map<Column, Object> attrs, Map<Object, Object> map) throws Exception {
        Column[] defaultArgs = (Column[]) map.get(ConversionConstants.DEFAULT_ARGS);
        String key = (String)attrs.get(defaultArgs[0]);
        if((Boolean)attrs.get(defaultArgs[1])) {
            ProductBundle i18n = ProductBundle.getInstance();
            return i18n.getString(key);
        }
        return key;
    }
}
