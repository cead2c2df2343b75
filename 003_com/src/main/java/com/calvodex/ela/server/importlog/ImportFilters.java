package com.calvodex.ela.server.importlog;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which logs of an import are kept: those with a time inside the range (START_TIME, END_TIME)
 * and whose fields hold the values asked for (FIELDS: [{FIELD_NAME, FIELD_VALUE}], a value
 * matching when the field contains it, ignoring case). Stored in ELAImportFilter,
 * ELAImportTimeFilter and ELAImportFieldFilter.
 */
public class ImportFilters {

    private Long startTime;
    private Long endTime;
    private final Map<String, String> fieldFilters = new LinkedHashMap<String, String>();

    public ImportFilters(JSONObject filters) throws JSONException {
        if (!filters.isNull("START_TIME")) {
            startTime = filters.getLong("START_TIME");
        }
        if (!filters.isNull("END_TIME")) {
            endTime = filters.getLong("END_TIME");
        }
        JSONArray fields = filters.optJSONArray("FIELDS");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            fieldFilters.put(field.getString("FIELD_NAME"), field.getString("FIELD_VALUE"));
        }
    }

    /** The filters stored for the import of this source. */
    public ImportFilters(Long sourceId) throws DataAccessException {
        DataObject config = PersistenceDBUtil.getPersistence().get("ELAImportLogConfigurations",
                new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL));
        if (config.isEmpty()) {
            return;
        }
        Object importId = config.getFirstValue("ELAImportLogConfigurations", "IMPORT_ID");
        DataObject filter = PersistenceDBUtil.getPersistence().get("ELAImportFilter", new Criteria(Column.getColumn("ELAImportFilter", "IMPORT_ID"), importId, QueryConstants.EQUAL));
        if (filter.isEmpty()) {
            return;
        }
        Object filterId = filter.getFirstValue("ELAImportFilter", "FILTER_ID");
        DataObject time = PersistenceDBUtil.getPersistence().get("ELAImportTimeFilter", new Criteria(Column.getColumn("ELAImportTimeFilter", "FILTER_ID"), filterId, QueryConstants.EQUAL));
        if (!time.isEmpty()) {
            Row row = time.getFirstRow("ELAImportTimeFilter");
            startTime = (Long) row.get("START_TIME");
            endTime = (Long) row.get("END_TIME");
        }
        DataObject fields = PersistenceDBUtil.getPersistence().get("ELAImportFieldFilter", new Criteria(Column.getColumn("ELAImportFieldFilter", "FILTER_ID"), filterId, QueryConstants.EQUAL));
        Iterator<?> rows = fields.getRows("ELAImportFieldFilter");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            fieldFilters.put((String) row.get("FIELD_NAME"), (String) row.get("FIELD_VALUE"));
        }
    }

    public void addFiltersToDatabase(Object importId) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        Row filter = new Row("ELAImportFilter");
        filter.set("IMPORT_ID", importId);
        dobj.addRow(filter);
        if (startTime != null || endTime != null) {
            Row time = new Row("ELAImportTimeFilter");
            time.set("FILTER_ID", filter.get("FILTER_ID"));
            time.set("START_TIME", startTime);
            time.set("END_TIME", endTime);
            dobj.addRow(time);
        }
        for (Map.Entry<String, String> entry : fieldFilters.entrySet()) {
            Row field = new Row("ELAImportFieldFilter");
            field.set("FILTER_ID", filter.get("FILTER_ID"));
            field.set("FIELD_NAME", entry.getKey());
            field.set("FIELD_VALUE", entry.getValue());
            dobj.addRow(field);
        }
        PersistenceDBUtil.getPersistence().add(dobj);
    }

    /** True when the log passes every filter. */
    public boolean isAllowed(Map<String, Object> fields) {
        Object time = fields.get("TIME");
        if (time != null && (startTime != null || endTime != null)) {
            long value = Long.parseLong(String.valueOf(time));
            if ((startTime != null && value < startTime) || (endTime != null && value > endTime)) {
                return false;
            }
        }
        for (Map.Entry<String, String> entry : fieldFilters.entrySet()) {
            Object value = fields.get(entry.getKey());
            if (value == null || !String.valueOf(value).toLowerCase().contains(entry.getValue().toLowerCase())) {
                return false;
            }
        }
        return true;
    }
}
