package com.calvodex.ela.server.search.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.parser.DbUtil;
import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.util.StringUtil;
import com.calvodex.ela.server.log.converters.DeviceDisplayNameConverter;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.utils.LogTypesUtil;
import com.calvodex.ela.server.threat.util.ThreatManagementLogParser;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUtil {
    private static final Logger LOGGER = Logger.getLogger(SearchUtil.class.getName());

    private static final Cache<String, Long> CACHE_HOSTNAME_HOSTID = new Cache<String, Long>();

    private static final HashSet<String> EXPORT_EXCLUDED_KEYS = new HashSet<String>(Arrays.asList("FORMATID", "APPID", "SERVICE_NAME", "TIME_STAMP", "SOURCE_ID",
            "DATE", "UUID", "TYPESEVERITY", "TYPEFACILITY", "SEARCH TYPE", "TAG", "MESSAGE", "ROWID", "HOSTID", "UNIX_TIME"));

    private static final String[] CLICK_DISABLED_FIELDS = new String[]{ "TIME", "HOSTTYPE", "DISPLAYNAME", "LOGTYPE", "HOSTID", "MESSAGE", "MSGFIELD", "HOSTDISPLAYNAME"};
    private static final String[] EXCLUDE_FIELDS = new String[]{ "MESSAGE", "FORMATID", "APPID", "SERVICE_NAME", "TIME_STAMP", "SOURCE_ID",
            "DATE", "UUID", "TYPESEVERITY", "TYPEFACILITY", "SEARCH TYPE", "Tag", "ROWID", "RAWLOG", "Search Type", "HOSTID", "HOSTTYPE", "UNIX_TIME", "THREAT_SOURCES" };
    private static final String[] MESSAGE_FIELDS = new String[]{ "MESSAGE", "MSGFIELD"};
    private static final String HOSTID_FIELD = "HOSTID";

    private static JSONObject fieldDetails = null;

    private static final Integer MAX_ROWS_PER_PAGE = 100;

    public static boolean checkLogTypeInFormatDetails(Long formatId, String logType) {
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get("FormatDetails", new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), logType, QueryConstants.EQUAL));
            Long dbFormatId = (Long) dataObject.getFirstValue("FormatDetails", "FORMATID");
            if (!formatId.equals(dbFormatId)) {
                return false;
            }
            return true;
        } catch (DataAccessException e) {
            LOGGER.log(Level.FINE, "Exception while getting details from FormatDetails table", e);
        }
        return false;
    }

    public static Set<Long> getDistinctAppIDsFor(Set<Long> hostIDList) throws DataAccessException { //No I18N
        Set<Long> uniqueAppIds = new TreeSet<Long>();
        Criteria allHosts = null;
        for (Long id : hostIDList) {
            Criteria crt = new Criteria(new Column("AppResources", "HOSTID"), id, QueryConstants.EQUAL); //No I18N
            allHosts = allHosts == null ? crt : allHosts.or(crt);
        }
        SelectQueryImpl sql = new SelectQueryImpl(new Table("AppResources")); //No I18N
        Column distinctAppIds = new Column("AppResources", "APPID"); //No I18N
        sql.addSelectColumn(distinctAppIds);
        sql.setCriteria(allHosts);
        LOGGER.finer("getDistinctAppIDsFor() .. SQL is " + sql); //No I18N
        DataObject dobj = DataAccess.get(sql);
        LOGGER.finer("getDistinctAppIDsFor() ... DOBJ is " + dobj); //No I18N
        if (!dobj.isEmpty()) {
            Iterator itr = dobj.getRows("AppResources"); //No I18N
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                uniqueAppIds.add(((Long) r.get("APPID"))); //No I18N
            }
        }
        LOGGER.finer("getDistinctAppIDsFor() Unique application ids is " + uniqueAppIds); //No I18N
        return uniqueAppIds;
    }

    public static TreeMap<Long, List> getDistinctAppIDsFor(Set<Long> hostIDList,List<Long> formatIdList) throws DataAccessException { //No I18N
        TreeMap<Long, List> hostidVsAppid = new TreeMap<Long, List>();
        Long formatIds[]=new Long[formatIdList.size()];
        int i=0;
        for(Long id : formatIdList){
            formatIds[i++]=id;
        }
        Criteria hostVsApp = null;
        for (Long id : hostIDList) {
            Criteria hostCrt = new Criteria(new Column("AppResources", "HOSTID"), id, QueryConstants.EQUAL); //No i18N
            Criteria formatIdCrt = new Criteria(new Column("AppResources", "FORMATID"), formatIds, QueryConstants.IN); //No i18N
            hostVsApp = hostVsApp == null ? hostCrt.and(formatIdCrt) : hostVsApp.or(hostCrt.and(formatIdCrt));
        }
        SelectQueryImpl sql = new SelectQueryImpl(new Table("AppResources")); //No i18N
        sql.addSelectColumn(new Column("AppResources", "APPID")); //No i18N
        sql.addSelectColumn(new Column("AppResources", "HOSTID")); //No i18N
        sql.setCriteria(hostVsApp);
        DataObject dobj = DataAccess.get(sql);
        if (!dobj.isEmpty()) {
            List<Long> appids = new ArrayList<>();
            Iterator itr = dobj.getRows("AppResources"); //No I18N
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                Long appid = (Long) r.get("APPID");
                Long hostid = (Long) r.get("HOSTID");
                if(hostidVsAppid.containsKey(hostid)){
                    appids = hostidVsAppid.get(hostid);
                } else {
                    appids = new ArrayList<>();
                }
                appids.add(appid);
                hostidVsAppid.put(hostid, appids);
            }
        }
        LOGGER.finer("getDistinctAppIDsFor() ..... HostID Vs AppID map is"+hostidVsAppid); //No I18N
        return hostidVsAppid;
    }

    private static List<List<String>> getResultStringForCSVExport(List<List<LinkedHashMap>> searchResults , String[] selectedLogTypes,  Long userId)
            throws JSONException {
        LinkedHashMap<String, String> viewFieldsForCSVExport;
        viewFieldsForCSVExport=null;
        ProductBundle i18n = ProductBundle.getInstance();
        List<List<String>> resultStrList = new ArrayList<List<String>>();
        StringBuilder csvLine = new StringBuilder();
        String actualField, fieldValue;
        for (List<LinkedHashMap> row : searchResults) {
            if(row.size() == 0){
                continue;
            }
            LinkedHashMap<String, Object> mapData = row.get(0);
            if( viewFieldsForCSVExport == null) {
                viewFieldsForCSVExport = new LinkedHashMap<String, String>();
                viewFieldsForCSVExport.put("MESSAGE", i18n.getString("MESSAGE"));
                Map<String, List<String>> typeVsFieldMap = LogIndexingAPI.getInstance().getTypeVsViewFieldsMap();
                if(selectedLogTypes == null || selectedLogTypes.length == 0){
                    String logType = (String) mapData.get("LOGTYPE");
                    LOGGER.fine("firstLogType:" + logType);

                    for (Map.Entry<String, Object> entry : mapData.entrySet()) {
                        if ("HOSTID".equals(entry.getKey())) {
                            viewFieldsForCSVExport.put("HOSTDISPLAYNAME", i18n.getString("HOSTID"));

                        } else {
                            viewFieldsForCSVExport.put(entry.getKey(), i18n.getString(entry.getKey()));

                        }
                    }
                }
                else if(selectedLogTypes.length == 1 && "All Log Types".equalsIgnoreCase(selectedLogTypes[0]))
                {
                    Set<String> allLogTypes = typeVsFieldMap.keySet();
                    for (String Logtype : allLogTypes) {
                        List<String> viewFields = typeVsFieldMap.get(Logtype);
                        if (viewFields != null) {
                            for (String viewField : viewFields) {

                                if ("HOSTID".equals(viewField)) {
                                    viewFieldsForCSVExport.put("HOSTDISPLAYNAME", i18n.getString("HOSTID"));

                                }
                                else {
                                    viewFieldsForCSVExport.put(viewField, i18n.getString(viewField));

                                }
                            }
                        }
                    }
                }

                else {

                    for (String selectedLogType : selectedLogTypes) {
                        LOGGER.fine("Adding fields for : " + selectedLogType);
                        JSONObject savedFields = FieldRepository.populateFields(
                                userId).getJSONObject(userId.toString());
                        Object[] viewFields = null;

                        if (savedFields.has(selectedLogType))
                            viewFields = savedFields.get(selectedLogType).toString().split(",");
                        else {
                            List fieldsForFormatId = getFieldsForFormatIDFromLuceneUtil(selectedLogType);
                            if (fieldsForFormatId != null)
                                viewFields = fieldsForFormatId.toArray();
                        }
                        if (viewFields != null) {
                            for (Object viewField : viewFields) {

                                if ("HOSTID".equals(viewField)) {
                                    viewFieldsForCSVExport.put("HOSTDISPLAYNAME", i18n.getString("HOSTID"));

                                } else {
                                    viewFieldsForCSVExport.put((String) viewField, i18n.getString((String) viewField));

                                }

                            }
                        }
                        // No fields known for this log type: fall back to the record's keys and the selected fields
                        if (viewFields == null) {
                            String logType = (String) mapData.get("LOGTYPE");
                            LOGGER.fine("firstLogType:" + logType);
                            for (Map.Entry<String, Object> entry : mapData.entrySet()) {

                                viewFieldsForCSVExport.put(entry.getKey(), i18n.getString(entry.getKey()));

                            }
                            JSONObject logTypeAndFields = getLogTypesAndFields(userId);
                            JSONObject selectedFields = logTypeAndFields == null ? null : logTypeAndFields.optJSONObject("selectedFields");
                            JSONArray fields = selectedFields == null ? null : selectedFields.optJSONArray(selectedLogType);
                            if (fields != null) {
                                for (int fieldIndex = 0; fieldIndex < fields.length(); fieldIndex++) {
                                    viewFieldsForCSVExport.put(fields.optString(fieldIndex, null), i18n.getString(fields.optString(fieldIndex, null)));
                                }
                            }
                        }
                    }
                }
                viewFieldsForCSVExport.remove("Search Type");
                viewFieldsForCSVExport.remove("FORMATID");
                viewFieldsForCSVExport.remove("HOSTTYPE");
                viewFieldsForCSVExport.remove("HOSTID");
                viewFieldsForCSVExport.remove("ROWID");
                viewFieldsForCSVExport.remove("UUID");
                viewFieldsForCSVExport.remove("UNIX_TIME");
                if(viewFieldsForCSVExport.containsKey("MESSAGE")){
                    viewFieldsForCSVExport.remove("RAWLOG");
                }

                LOGGER.fine("viewFieldsForCSVExport:"+viewFieldsForCSVExport);
                csvLine = new StringBuilder();
                for (Map.Entry<String, String> columnNames : viewFieldsForCSVExport.entrySet()) {
                    csvLine.append("\"");
                    csvLine.append(columnNames.getValue());
                    csvLine.append("\",");
                }
                ArrayList<String> rowHeader = new ArrayList<>();
                rowHeader.add(csvLine.toString());
                resultStrList.add(rowHeader);
                LOGGER.fine("rowHeader:"+rowHeader);
                csvLine.setLength(0);
            }
            for (Map.Entry<String, String> viewFieldEntry : viewFieldsForCSVExport.entrySet()) {
                actualField = viewFieldEntry.getKey();
                fieldValue = ((String) mapData.get(actualField));
                if(fieldValue==null){
                    fieldValue = "-";
                }
                // Escape quotes and flatten line breaks and tabs for the CSV cell
                csvLine.append("\"");
                csvLine.append(fieldValue.replace("\"", "\"\"").replace("\n\r", " ")
                        .replace("\r\n", " ").replace("\n", " ").replace("\r", " ").replace("\t", " "));
                csvLine.append("\",");

            }
            ArrayList<String> rowStr = new ArrayList<String>();
            rowStr.add(csvLine.toString());
            resultStrList.add(rowStr);
            csvLine.setLength(0);
        }
        return resultStrList;
    }

    private static List<String> getFieldsForFormatIDFromLuceneUtil(String logType) {
        List<String> fieldsList = null;
        try{
            Table table = new Table("FormatDetails");
            SelectQueryImpl query = new SelectQueryImpl(table);
            query.addSelectColumn(new Column("FormatDetails", "*"));
            query.setCriteria(new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), logType, QueryConstants.EQUAL));
            DataObject dataObject = DataAccess.get(query);

            Iterator iterator = dataObject.getRows("FormatDetails");

            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                fieldsList = (List) LuceneUtil.getAllColumnMap().get(String.valueOf(row.get("FORMATID")));
            }
            LOGGER.fine("fieldsList value before return in getFieldsForFormatIDFromLuceneUtil : "+fieldsList);
        }catch(Exception e){
            LOGGER.log(Level.INFO,"Exception while trying to get value from getFieldsForFormatIDFromLuceneUtil : ",e);
            fieldsList = null;
        }
        return fieldsList;

    }

    public static long getHostID(String hostName) throws DataAccessException {

        Long hostId = CACHE_HOSTNAME_HOSTID.get(hostName);
        if (hostId == null) {
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL)); //No I18N
            if (!dobj.isEmpty()) {
                hostId = (Long) dobj.getFirstValue("Hosts", "HOST_ID"); //No I18N
            } else {
                hostId = -1L;
            }
            CACHE_HOSTNAME_HOSTID.put(hostName, hostId);
        }
        return hostId;
    }

    public static void saveSearch(JSONObject searchInputs, Long userId) throws Exception {
        Persistence persistence = PersistenceDBUtil.getPersistenceLite();
        String searchName = searchInputs.optString("searchName",null);
        DataObject dObj = persistence.get("EventLogSearches",(Criteria) null);
        Row row = new Row("EventLogSearches");
        row.set("SEARCH_NAME", searchName);
        row.set("USER_ID", userId);

        if(searchInputs.has("criteriaType")){
            String criteriaType = searchInputs.optString("criteriaType",null);
            if(criteriaType.equals("basic") && searchInputs.has("basicCriteria")){
                row.set("CRITERIA_TYPE", criteriaType);
                row.set("CRITERIA", searchInputs.optString("basicCriteria", null));
            }else if (criteriaType.equals("advanced") && searchInputs.has("advFormattedCriteria")){
                row.set("CRITERIA_TYPE", criteriaType);
                row.set("CRITERIA", searchInputs.optString("advFormattedCriteria",null));
            }
        }

        if(searchInputs.has("selectedLogTypes")){
            row.set("LOG_TYPE", searchInputs.optString("selectedLogTypes", null));
        }

        dObj.addRow(row);
        persistence.update(dObj);
        Long sid = (Long)row.get("SID");

        if(searchInputs.has("selectedDevices")){
            JSONArray selectedDevices = searchInputs.getJSONArray("selectedDevices");
            dObj = persistence.get("EventLogSearch2Hosts",(Criteria) null);
            for (int i = 0; i < selectedDevices.length(); i++) {
                row = new Row("EventLogSearch2Hosts");
                row.set("SID", sid);
                row.set("HOST_ID", selectedDevices.get(i));
                dObj.addRow(row);
            }
            if (selectedDevices.length() > 0){
                persistence.update(dObj);
            }
        }

        if(searchInputs.has("selectedGroups")){
            JSONArray selectedGroups = searchInputs.getJSONArray("selectedGroups");
            dObj = persistence.get("EventLogSearch2HostGroup",(Criteria) null);
            for (int i = 0; i < selectedGroups.length(); i++) {
                row = new Row("EventLogSearch2HostGroup");
                row.set("SID", sid);
                row.set("GROUP_ID", selectedGroups.get(i));
                dObj.addRow(row);
            }
            if (selectedGroups.length() > 0){
                persistence.update(dObj);
            }
        }

        JSONObject populatedFields = FieldRepository.populateFields(userId);
        if(populatedFields!=null && populatedFields.has(userId.toString())) {
            JSONObject selectedFields = FieldRepository.populateFields(userId).getJSONObject(userId.toString());
            if (selectedFields != null) {
                dObj = persistence.get("EventLogSearch2Fields", (Criteria) null);
                Iterator<String> keys = selectedFields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    row = new Row("EventLogSearch2Fields");
                    row.set("SID", sid);
                    row.set("FORMAT_NAME", key);
                    row.set("VIEW_FIELDS", selectedFields.get(key));
                    dObj.addRow(row);
                }
                persistence.update(dObj);
            }
        }

    }

    private static DataObject getSavedSearchDO(Long userId, Criteria criteria) throws Exception{
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogSearches"));
        query.addJoin(new Join(Table.getTable("EventLogSearches"), Table.getTable("EventLogSearch2Hosts"),
                new String[]{"SID"}, new String[]{"SID"}, Join.LEFT_JOIN));
        query.addJoin(new Join(Table.getTable("EventLogSearches"), Table.getTable("EventLogSearch2HostGroup"),
                new String[]{"SID"}, new String[]{"SID"}, Join.LEFT_JOIN));
        query.addJoin(new Join(Table.getTable("EventLogSearches"), Table.getTable("EventLogSearch2Fields"),
                new String[]{"SID"}, new String[]{"SID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn("EventLogSearches", "*"));
        query.addSelectColumn(Column.getColumn("EventLogSearch2Hosts", "*"));
        query.addSelectColumn(Column.getColumn("EventLogSearch2HostGroup", "*"));
        query.addSelectColumn(Column.getColumn("EventLogSearch2Fields", "*"));
        query.addSortColumn(new SortColumn(Column.getColumn("EventLogSearches", "SEARCH_NAME"), true));
        Criteria defaultCriteria =  new Criteria(Column.getColumn("EventLogSearches", "USER_ID"), userId, QueryConstants.EQUAL);
        if (criteria != null){
            defaultCriteria = defaultCriteria.and(criteria);
        }
        query.setCriteria(defaultCriteria);

        Persistence persistence = PersistenceDBUtil.getPersistenceLite();
        DataObject dataObject = persistence.get(query);
        return dataObject;
    }

    public static JSONArray getSavedSearchList(Long userID) throws Exception{
        DataObject dObj = getSavedSearchDO(userID, null);
        JSONArray jArr = new JSONArray();
        Iterator<?> itr = dObj.getRows("EventLogSearches");
        while(itr.hasNext()){
            JSONObject jObj;
            Row row = (Row) itr.next();
            jObj = new JSONObject();
            jObj.put("SEARCH_NAME", row.get("SEARCH_NAME"));
            jObj.put("SID", row.get("SID"));
            String criteriaType = (String)row.get("CRITERIA_TYPE");
            Object savedCriteria = row.get("CRITERIA");
            if(savedCriteria != null) {
                jObj.put("criteriaType", criteriaType);
                jObj.put(criteriaType.equals("basic") ? "basicCriteria" : "advFormattedCriteria", savedCriteria);
            }
            jObj.put("selectedLogTypes", row.get("LOG_TYPE"));

            Iterator<?> hostsItr = dObj.getRows("EventLogSearch2Hosts", new Criteria(Column.getColumn("EventLogSearch2Hosts", "SID"), row.get("SID"), QueryConstants.EQUAL));
            JSONArray hostIds = new JSONArray();
            while (hostsItr.hasNext()){
                Row hostsRow = (Row) hostsItr.next();
                hostIds.put(hostsRow.get("HOST_ID"));
            }
            jObj.put("selectedDevices", hostIds);

            Iterator<?> hostGroupItr = dObj.getRows("EventLogSearch2HostGroup", new Criteria(Column.getColumn("EventLogSearch2HostGroup", "SID"), row.get("SID"), QueryConstants.EQUAL));
            JSONArray hostGroupIds = new JSONArray();
            while (hostGroupItr.hasNext()){
                Row hostsRow = (Row) hostGroupItr.next();
                hostGroupIds.put(hostsRow.get("GROUP_ID"));
            }
            jObj.put("selectedGroups", hostGroupIds);

            jArr.put(jObj);
        }
        return jArr;
    }

    public static String getSavedFieldsLists(Long userId, String searchName) throws Exception {
        String selectedFields = null;
        Criteria criteria = new Criteria(Column.getColumn("EventLogSearches", "SEARCH_NAME"), searchName, QueryConstants.EQUAL);
        DataObject dObj = getSavedSearchDO(userId, criteria);
        Iterator<?> fieldsItr = dObj.getRows("EventLogSearch2Fields");
        JSONObject selectedFieldsJobj = new JSONObject();
        while(fieldsItr.hasNext()){
            Row fieldsRow = (Row) fieldsItr.next();
            selectedFieldsJobj.put((String)fieldsRow.get("FORMAT_NAME"), fieldsRow.get("VIEW_FIELDS"));
        }
        if(selectedFieldsJobj.length()>0){
            selectedFields = selectedFieldsJobj.toString();
        }
        return selectedFields;
    }

    public static void deleteSearch(JSONObject saveInputs, Long userId) throws Exception{
        Persistence persistence = PersistenceDBUtil.getPersistenceLite();
        Criteria userIdCriteria =  new Criteria(Column.getColumn("EventLogSearches", "USER_ID"), userId, QueryConstants.EQUAL);
        Criteria saveIdCriteria =  new Criteria(Column.getColumn("EventLogSearches", "SID"), saveInputs.optString("SID", null), QueryConstants.EQUAL);

        DataObject dObj = persistence.get("EventLogSearches",userIdCriteria.and(saveIdCriteria));
        if (!dObj.isEmpty()){
            Row row = dObj.getFirstRow("EventLogSearches");
            dObj.deleteRow(row);
            persistence.update(dObj);
        }

    }

    public static JSONObject normalizeResponse(
            SearchQueryParams searchQueryParams, SearchResponse searchResponse, TimeZone timeZone, JSONObject exportObj, boolean formExtractField)
            throws JSONException, DataAccessException {

        Map<String, List<String>> customTypeVsFieldsMap = (searchQueryParams == null) ? null : searchQueryParams.getCustomTypeVsFieldsMap();
        JSONObject data = new JSONObject();

        ProductBundle i18n = ProductBundle.getInstance();
        boolean isExport = false;
        String format = "";
        String[]  selectedLogTypes = null;
        Long printedEntries = 0L;
        Long limit = 0L;
        Long userId = 0L;
        if(exportObj != null){
            isExport = true;
            format = exportObj.optString("format",null);
            selectedLogTypes = (String[]) exportObj.get("selectedLogTypes");
            printedEntries = exportObj.optLong("printedEntries",0L);
            limit = exportObj.optLong("limit",0L);
            userId = exportObj.optLong("userId", 0L);
        }

        SearchHits searchHits = searchResponse.getHits();

        SimpleDateFormat clientDateFormat = new SimpleDateFormat(DateFormatUtil.getCalendarDisplayDateformat());
        clientDateFormat.setTimeZone(timeZone);

        // copy the alias field names into sets for lookup
        HashMap<String, HashSet<String>> allFieldNamesForKVP = new HashMap<>();

        HashMap<String, List<String>> apiPairs = LogIndexingAPI.getInstance().getAliasFieldNamesMap();
        for(Map.Entry<String, List<String>> e:apiPairs.entrySet()){
            allFieldNamesForKVP.put(e.getKey(), new HashSet<String>(e.getValue()));
        }

        Set<String> logTypeAlias = allFieldNamesForKVP.containsKey("LOGTYPE")?allFieldNamesForKVP.get("LOGTYPE"):Collections.<String>emptySet();
        logTypeAlias = new HashSet<>(logTypeAlias);
        logTypeAlias.add("LOGTYPE");
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (SearchHit searchHit : searchHits) {
            Map<String, Object> searchSource = searchHit.getSource();

            Map<String, HighlightField> highlightSearch = searchHit.getHighlightFields();
            if (!isExport) {
                for (String key : highlightSearch.keySet()) {
                    if (!logTypeAlias.contains(key)) //log type aliases are not highlighted
                    {
                        HighlightField value = highlightSearch.get(key);
                        searchSource.put(key, value.fragments()[0]);
                    }

                }
                if(searchQueryParams!=null) {
                    Map<String, String> criteriaMap = searchQueryParams.getCriteriaMap();
                    if(criteriaMap!=null) {
                        for (String key : criteriaMap.keySet()) {
                            if (!logTypeAlias.contains(key)) {
                                Object value = searchSource.get(key);
                                String valueFromMap = criteriaMap.get(key);
                                if ( value instanceof String && !((String)value).contains("<em class='searchNewHighLight'>") && shouldHighlight((String)value, valueFromMap)) {
                                    searchSource.put(key, "<em class='searchNewHighLight'>" + StringEscapeUtils.escapeHtml4((String) value) + "</em>");
                                }
                            }
                        }
                    }
                }
            }
            if (searchSource.containsKey("TIME")) {
                String formattedTimeStr = searchSource.get("TIME").toString();
                try {
                    long dateLong = Long.parseLong(formattedTimeStr);
                    formattedTimeStr = clientDateFormat.format(new Date(dateLong));
                    searchSource.put("TIME", formattedTimeStr);
                    searchSource.put("UNIX_TIME", dateLong);
                } catch (NumberFormatException e) {
                    LOGGER.warning("cannot parse value for the TimeField :" + formattedTimeStr);
                }
            }
            searchSource.put("ROWID", searchHit.getIndex()+"|"+searchHit.getId());
            searchSource.put("UUID", searchHit.getIndex()+"###"+searchHit.getId());
            records.add(searchSource);
        }


        List<LinkedHashMap<String, String>> normalizedRecords = LogSearchUtils.normalizeRecords(records, customTypeVsFieldsMap, LuceneUtil.getELAExcludeFields(), true);
        Map<Long, String> formatIdVsTypeNameMap = LogFormatHandlerImpl.getInstance().getIdVsLogTypeNameMap();
        JSONArray rows = new JSONArray();
        ArrayList<ArrayList> exportRows = new ArrayList<>();
        List<List<LinkedHashMap>> searchResultForCsv = new ArrayList<List<LinkedHashMap>>();
        for (LinkedHashMap<String, String> normalizedRecord : normalizedRecords) {
            for (String field : logTypeAlias) {
                if(!normalizedRecord.containsKey(field))
                {
                    continue;
                }
                String value = normalizedRecord.get(field);
                try {
                    Long valueLong = Long.valueOf(value);
                    if (formatIdVsTypeNameMap != null && formatIdVsTypeNameMap.containsKey(valueLong)) {
                        value = formatIdVsTypeNameMap.get(valueLong);
                        normalizedRecord.put(field, value);
                    }
                    normalizedRecord.put("FORMATID", valueLong.toString());

                } catch (NumberFormatException e) {
                }
            }
            String hostID = normalizedRecord.get("HOSTID");
            if (hostID != null && !hostID.equals("-")) {
                hostID = hostID.replace("<em class='searchNewHighLight'>", "").replace("</em>","");
                normalizedRecord.put("HOSTDISPLAYNAME", DeviceDisplayNameConverter.convert(Long.parseLong(hostID)));
            }

            if(normalizedRecord.containsKey("MESSAGE")) {
                //strip null characters from the message
                normalizedRecord.put("MESSAGE", normalizedRecord.get("MESSAGE").replaceAll("\\u0000", ""));
            }
            if (!isExport) {
                TagCriteria.getInstance().addTags(normalizedRecord);
                if(formExtractField) {
                    rows.put(new JSONObject(normalizedRecord));
                }
                else {
                    JSONArray log = new JSONArray();
                    for(Map.Entry<String, String> entry : normalizedRecord.entrySet()){
                        JSONObject fieldValue = new JSONObject();
                        String key = entry.getKey();
                        fieldValue.put("key", key);
                        fieldValue.put("value", entry.getValue());
                        fieldValue.put("displayName", i18n.getString(key));
                        log.put(fieldValue);
                    }

                    //add threat sources to the log
                    Set<ThreatSourceValue> threatSources = ThreatManagementLogParser.getThreatSourcesFromLog(normalizedRecord,true);
                    if(threatSources!=null && threatSources.size()>0){
                        JSONObject json = new JSONObject();
                        JSONArray searchSources = new JSONArray();
                        json.put("key", "THREAT_SOURCES");
                        for(ThreatSourceValue threatSourceValue : threatSources){
                            try{
                                JSONObject convertedSourceValue = new JSONObject();
                                convertedSourceValue.put("value", threatSourceValue.threatValue);
                                convertedSourceValue.put("title", threatSourceValue.threatValue);
                                searchSources.put(convertedSourceValue); 
                            }catch(Exception e){
                                LOGGER.log(Level.INFO,"Exception while getting Search Threat sources",e);
                            }
                        }
                        json.put("value", searchSources);
                        log.put(json);
                    }

                    rows.put(log);
                }
                continue;

            } else if ("PDF".equals(format)) {
                ArrayList<StringBuilder> exportRow = new ArrayList<>();
                StringBuilder value = new StringBuilder();
                if (normalizedRecord.containsKey("MESSAGE")) {
                    String field = i18n.getString("MESSAGE") + " : ";
                    field += normalizedRecord.get("MESSAGE");
                    field = field.replaceAll("\t", " ");
                    value.append(field).append(System.getProperty("line.separator"));
                }
                for (String key : normalizedRecord.keySet()) {
                    if (!EXPORT_EXCLUDED_KEYS.contains(key.toUpperCase())) {
                        String field = i18n.getString(key) + " : ";
                        field += normalizedRecord.get(key);
                        value.append(field.trim()).append("    ");
                    }
                }
                exportRow.add(value);
                exportRows.add(exportRow);
            } else if ("CSV".equals(format)) {
                List<LinkedHashMap> newNormalizedRecords = new ArrayList<LinkedHashMap>();
                newNormalizedRecords.add(normalizedRecord);
                searchResultForCsv.add(newNormalizedRecords);
            }
            Long previousPrintedEntries = printedEntries++;
            if (printedEntries >= limit) {
                break;
            }
        }

        if (isExport) {
            if ("CSV".equals(format)) {
                ArrayList<ArrayList> csvData = (ArrayList)getResultStringForCSVExport(searchResultForCsv,selectedLogTypes,userId);
                data.put("EXPORT_DATA", csvData);
            } else if ("PDF".equals(format)) {
                data.put("EXPORT_DATA", exportRows);
            }
        }
        data.put("ROWS", rows);
        data.put("COUNT", searchHits.getTotalHits());
        return data;
    }

    public static boolean shouldHighlight(String respValue, String valueFromMap){
        valueFromMap = StringEscapeUtils.unescapeJava(valueFromMap.toLowerCase());
        if(valueFromMap.contains("*")){
            if(valueFromMap.startsWith("*") && valueFromMap.endsWith("*"))
            {
                return respValue.toLowerCase().contains(valueFromMap.replace("*",""));
            }
            else if(valueFromMap.endsWith("*")){
                return respValue.toLowerCase().startsWith(valueFromMap.replace("*",""));
            }
            else{
                return respValue.toLowerCase().endsWith(valueFromMap.replace("*",""));
            }
        }
        else{
            return respValue.toLowerCase().equalsIgnoreCase(valueFromMap);
        }
    }

    public static String getRowsPerPage() {
        try {
            String rowsPerPage = System.getProperty("EC_range", "10");
            if (Integer.parseInt(rowsPerPage) <= MAX_ROWS_PER_PAGE) {
                return rowsPerPage;
            } else {
                return MAX_ROWS_PER_PAGE.toString();
            }
        } catch (NumberFormatException e) {
            LOGGER.log(Level.INFO, "Exception while getting EC_range", e);
        }
        return "10";
    }

    public static synchronized JSONObject getFieldDetails() throws JSONException {
        if (fieldDetails == null) {
            fieldDetails = new JSONObject();
            fieldDetails.put("clickDisabledFields", new JSONArray(Arrays.asList(CLICK_DISABLED_FIELDS)));
            fieldDetails.put("excludeFields", new JSONArray(Arrays.asList(EXCLUDE_FIELDS)));
            fieldDetails.put("messageField", new JSONArray(Arrays.asList(MESSAGE_FIELDS)));
            fieldDetails.put("hostIdField", HOSTID_FIELD);
        }
        return fieldDetails;
    }

    public static Map<String, List<String>> getCustomTypeVsFieldsMap(Long userId) {

        Map<String, List<String>> customTypeVsFieldsMap = new HashMap<String, List<String>>();
        try {
            JSONObject fieldValues = FieldRepository.populateFields(userId);
            JSONObject userSelectedFields = fieldValues.getJSONObject(String.valueOf(userId));

            Iterator<?> keys = userSelectedFields.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                List<String> value = Arrays.asList(userSelectedFields.optString(key,
                        null).split(","));
                Long formatId = DbUtil.get_instance().getFormatId(key);
                if (formatId == null) {
                    customTypeVsFieldsMap.put(key.toLowerCase(), value);
                } else {
                    customTypeVsFieldsMap.put(Long.toString(formatId), value);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while getting customType vs Fields map Fields: ", e);
        }
        return customTypeVsFieldsMap;
    }

    public static JSONObject getLogTypesAndFields(Long userId) {
        ProductBundle i18n = ProductBundle.getInstance();
        JSONObject data = new JSONObject();
        JSONObject availableFields = new JSONObject();
        JSONObject selectedFields = new JSONObject();
        JSONArray allFieldsAndTags = new JSONArray();
        ArrayList<String> allFields = (ArrayList<String>) FieldRepository.get_instance().getAllIndexedFields(true);
        Set<String> tagNames = TagCriteria.getInstance().getTagNames(userId);
        if (allFields.size() == 0) {
            return null;
        }
        allFields.remove("TIME");
        for (String field : allFields) {
            allFieldsAndTags.put(field);
        }
        for (String tag : tagNames) {
            allFieldsAndTags.put("#" + tag);
        }
        Map<String, List<List>> logTypeVsFields = FieldRepository.get_instance().getAllTypeVsColsMap();
        LinkedHashMap availableLogTypes = (LinkedHashMap) LogTypesUtil.getLogTypes();
        availableLogTypes.remove("Threat Analytics");

        // removing syslog
        availableLogTypes.remove("Syslog Device");
        LinkedHashMap<Object, JSONObject> orderedLogTypes = new LinkedHashMap<Object, JSONObject>();
        for(Object logtype : availableLogTypes.keySet()){
            orderedLogTypes.put(logtype.toString().toLowerCase(), new JSONObject());
        }
        Iterator itr = logTypeVsFields.entrySet().iterator();
        try{
            while (itr.hasNext()) {
                JSONObject logType = new JSONObject();
                Map.Entry e = (Map.Entry) itr.next();
                String key = (String) e.getKey();
                String type = null;
                try{
                    Long formatID = Long.parseLong(key);
                    type = DbUtil.get_instance().getFormatName(formatID);
                }catch(Exception exp){
                    type = key;
                }
                if (!StringUtil.isNumeric(key) && !orderedLogTypes.containsKey(type.toLowerCase()) || (orderedLogTypes.containsKey(type.toLowerCase())&&orderedLogTypes.get(type.toLowerCase()).has("SERVER_VALUE"))) {
                    continue;
                }
                String clientValue = (String) availableLogTypes.get(type);
                logType.put("SERVER_VALUE", type);
                logType.put("CLIENT_VALUE", clientValue != null ? clientValue : i18n.getString(type));
                orderedLogTypes.put(type.toLowerCase(), logType);
                List fields = (List) e.getValue();
                LinkedHashSet<String> viewCols = (LinkedHashSet<String>) fields.get(1);
                viewCols.addAll(FieldRepository.get_instance().getDefaultSearchFields());
                putFieldsDetails(userId, (Collection) fields.get(0), viewCols, type, availableFields, selectedFields);
            }
            data.put("allFieldsAndTags", allFieldsAndTags);
            data.put("logTypes", new ArrayList<JSONObject>(orderedLogTypes.values()).toString());
            data.put("availableFields", availableFields);
            data.put("selectedFields", selectedFields);
        } catch (JSONException ex) {
            LOGGER.log(Level.INFO, "Exception while getting log types and Fields: ", ex);
        }
        return data;
    }

    private static void putFieldsDetails(Long userId, Collection indexedFields, Collection viewFields, String logType,
                                         JSONObject availableFields, JSONObject selectedFields) {
        try {
            JSONObject userSelectedFields = new JSONObject();
            JSONArray fieldsList = new JSONArray();
            String value = null;
            JSONObject fieldValues = FieldRepository.populateFields(userId);
            if(fieldValues != null && fieldValues.has(userId.toString())) {
                userSelectedFields = (JSONObject) fieldValues.get(userId.toString());
            }
            if (userSelectedFields != null && userSelectedFields.has(logType)) {
                value = userSelectedFields.optString(logType, null);
            }
            for (Object objVal : indexedFields) {
                String fieldName = (String) objVal;
                fieldsList.put(fieldName);
            }
            /**
             * Now appending all default fields, which are not index fields but those whose
             * indexed field equivalent has come in viewColumns field
             */
            Map<String, List> viewColsMap = LuceneUtil.getAllDefaultTypeVsViewColsMap();
            List allFields =viewColsMap.get(logType.toLowerCase());
            if(allFields == null){
                Long formatId = DbUtil.get_instance().getFormatId(logType);
                if(formatId != null){
                    allFields = viewColsMap.get(formatId.toString());
                }
            }
            for (String excludeField : FieldRepository.get_instance().getExcludedFields()) {
                if (allFields != null && allFields.contains(excludeField)
                        && !indexedFields.contains(excludeField)
                        && viewFields.contains(excludeField)) {
                    fieldsList.put(excludeField);
                }
            }
            availableFields.put(logType, fieldsList);
            fieldsList = new JSONArray();
            if (value != null && !value.isEmpty()) {
                fieldsList = new JSONArray(Arrays.asList(value.split(",")));
            } else {
                for (Object objVal : viewFields) {
                    String fieldName = (String) objVal;
                    fieldsList.put(fieldName);
                }
            }
            selectedFields.put(logType, fieldsList);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while put  Fields: ", e);
        }
    }


    public static JSONObject loadReportProfile(String reportId) throws Exception {
        JSONObject savedSearchDetails = new JSONObject();
        long reportID = Long.parseLong(reportId);
        String simplifiedInputCriteria = null;
        String userDefinedCriteria = null;

        DataObject dobj = SearchUtil.getRBBDetailsForReportID(reportID, false);

        dobj = dobj == null ? new WritableDataObject(): dobj;
        String selectedLogType = null;
        if (dobj.containsTable("LAExpression")) {
            Criteria crt = new Criteria(new Column("LAExpression", "COLUMN_NAME"), "sCrtStr", QueryConstants.EQUAL); //No i18N
            try {
                simplifiedInputCriteria = (String) dobj.getValue("LAExpression", "VALUE", crt); //No i18N
            } catch (DataAccessException dExp) {
                LOGGER.finer("NewSearchAction.loadReportProfile() Seems there is no row corresponding to simple search !! "); //No i18N
            }
            crt = new Criteria(new Column("LAExpression", "COLUMN_NAME"), "Display_Criteria", QueryConstants.EQUAL); //No i18N
            userDefinedCriteria = (String) dobj.getValue("LAExpression", "VALUE", crt);

            crt = new Criteria(new Column("LAExpression", "COLUMN_NAME"), "Log_Type", QueryConstants.EQUAL); //No i18N
            Row logTypeRow = dobj.getRow("LAExpression", crt);
            if (logTypeRow != null) {
                selectedLogType = (String) logTypeRow.get("VALUE"); //No i18N
                selectedLogType = SearchUtil.convert(selectedLogType, false);
            }

        }


        DataObject hostDetailsDO = getHostDetailsForReportId(reportID, false);

        JSONObject selectedDeviceCriteria = new JSONObject();
        JSONArray selectedDevices = new JSONArray();
        JSONArray selectedGroups = new JSONArray();
        selectedDeviceCriteria.put("selectedDevices", selectedDevices);
        selectedDeviceCriteria.put("selectedGroups", selectedGroups);
        selectedDeviceCriteria.put("AllDevices", true);
        if (hostDetailsDO.containsTable("Hosts")) {
            Iterator itr = hostDetailsDO.getRows("Hosts");
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                selectedDevices.put(r.get("HOST_ID"));
            }
            selectedDeviceCriteria.put("selectedDevices", selectedDevices);
        }
        if (hostDetailsDO.containsTable("HostGroup")) {
            Iterator itr = hostDetailsDO.getRows("HostGroup");
            while (itr.hasNext()) {
                Row r = (Row) itr.next();
                selectedGroups.put(r.get("ID"));
            }
            selectedDeviceCriteria.put("selectedGroups", selectedGroups);
        }

        if (selectedDevices.length() > 0 || selectedGroups.length() > 0) {
            selectedDeviceCriteria.put("AllDevices", false);
        }


        String sqlString = (String) dobj.getFirstValue("ReportBuildingBlock", "SQLSTRING");
        String selectCols = sqlString.substring(0, sqlString.indexOf(":where")); //No i18N
        LOGGER.finer("NewSearchAction.loadReportProfile() Saved Select Cols is :::::::::" + selectCols); //No i18N

        String loadedProfileName = (String) dobj.getFirstValue("ReportConfig", "PROFILENAME"); //No i18N
        LOGGER.finer("NewSearchAction.loadReportProfile() Profile Name is ::::::::::::" + loadedProfileName); //No i18N

        savedSearchDetails.put("basicCriteria", userDefinedCriteria);
        savedSearchDetails.put("selectedLogTypes", selectedLogType);
        savedSearchDetails.put("selectedDeviceCriteria", selectedDeviceCriteria);
        savedSearchDetails.put("selectCols", selectCols);
        savedSearchDetails.put("loadedProfileName", loadedProfileName);
        return savedSearchDetails;
    }

    private static DataObject getRBBDetailsForReportID(long reportId, boolean includeAll) {
        DataObject toReturn = null;
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("ReportConfig")); //No i18N
            sql.addSelectColumn(new Column("ReportConfig", "*")); //No i18N
            sql.setCriteria(new Criteria(new Column("ReportConfig", "REPORTID"), new Long(reportId), QueryConstants.EQUAL)); //No I18N

            String reportIDCol[] = {"REPORTID"}; //No I18N
            Join j2 = new Join("ReportConfig", "ReportConfigToRBBGMapping", reportIDCol, reportIDCol, Join.INNER_JOIN);
            sql.addJoin(j2);

            Join j2Rbb = new Join("ReportConfig", "ReportConfigToRBBMapping", reportIDCol, reportIDCol, Join.INNER_JOIN); //NO I18N
            sql.addJoin(j2Rbb);

            String rbbgIDCol[] = {"RBBGID"}; //No I18N
            Join j3 = new Join("ReportConfigToRBBGMapping", "ReportBuildingBlockGroup", rbbgIDCol, rbbgIDCol, Join.INNER_JOIN); //No I18N
            sql.addJoin(j3);
            sql.addSelectColumn(new Column("ReportBuildingBlockGroup", "*")); //No I18N

            Join j4 = new Join("ReportBuildingBlockGroup", "ReportBuildingBlock", rbbgIDCol, rbbgIDCol, Join.INNER_JOIN); //No I18N
            sql.addJoin(j4);
            sql.addSelectColumn(new Column("ReportBuildingBlock", "*")); //No I18N


            String rbbNameCol[] = {"RBBNAME"}; //No I18N
            Join j5 = new Join("ReportBuildingBlock", "RBBGraphOptions", rbbNameCol, rbbNameCol, Join.LEFT_JOIN);
            sql.addJoin(j5);
            sql.addSelectColumn(new Column("RBBGraphOptions", "*")); //No I18N

            Join j6 = new Join("ReportConfig", "ReportConfigToFilters", reportIDCol, reportIDCol, Join.LEFT_JOIN);
            sql.addJoin(j6);

            String filterCol[] = {"FILTERNAME"}; //No i18N
            Join j7 = new Join("ReportConfigToFilters", "Filters", filterCol, filterCol, Join.LEFT_JOIN); //No i18N
            sql.addJoin(j7);

            Join j8 = new Join("Filters", "FilterToLAExpression", filterCol, filterCol, Join.LEFT_JOIN);
            sql.addJoin(j8);

            String laExpCol[] = {"EXP_ID"}; //No i18N
            Join j9 = new Join("FilterToLAExpression", "LAExpression", laExpCol, laExpCol, Join.LEFT_JOIN);
            sql.addJoin(j9);
            sql.addSelectColumn(new Column("LAExpression", "*")); //No i18N

            if (includeAll) {
                sql.addSelectColumn(new Column("ReportConfigToRBBGMapping", "*")); //No i18N
                sql.addSelectColumn(new Column("ReportConfigToRBBMapping", "*"));
                sql.addSelectColumn(new Column("ReportConfigToFilters", "*")); //No i18N
                sql.addSelectColumn(new Column("Filters", "*")); //No i18N
                sql.addSelectColumn(new Column("FilterToLAExpression", "*")); //No i18N
            }
            sql.addSortColumn(new SortColumn("ReportBuildingBlock", "ORDERID", true));
            toReturn = DataAccess.get(sql);

            String sqlString = (String) toReturn.getFirstValue("ReportBuildingBlock", "SQLSTRING"); //No I18N
            sqlString = SearchUtil.replaceFormatNameWithID(sqlString, false);
            String tableNames[] = {"ReportBuildingBlock", "ReportConfigToRBBMapping"};
            for (String tempTableName : tableNames) {
                Iterator itr = toReturn.getRows(tempTableName);
                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    r.set("ReportBuildingBlock".equals(tempTableName) ? "SQLSTRING" : "GENSQL", sqlString);
                }
            }
            LOGGER.finer("NewSearchAction.getRBBDetailsForReportID() DataObject fetched for reportId " + reportId + " is " + toReturn); //No i18N
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return toReturn;
    }


    private static DataObject getHostDetailsForReportId(Long reportId, boolean includeAll) {
        DataObject hostDetailsDO = null;
        try {
            SelectQueryImpl hostAndGroupDetails = new SelectQueryImpl(new Table("ReportConfig")); //No i18N
            hostAndGroupDetails.addSelectColumn(new Column("ReportConfig", "*")); //No i18N
            hostAndGroupDetails.setCriteria(new Criteria(new Column("ReportConfig", "REPORTID"), new Long(reportId), QueryConstants.EQUAL)); //No I18N

            String reportIDCol[] = {"REPORTID"}; //No I18N
            Join hostJ1 = new Join("ReportConfig", "Hosts2ReportConfig", reportIDCol, reportIDCol, Join.LEFT_JOIN); //No I18N
            hostAndGroupDetails.addJoin(hostJ1);
            String hostIDCol[] = {"HOST_ID"}; //No I18N
            Join hostJ2 = new Join("Hosts2ReportConfig", "Hosts", hostIDCol, hostIDCol, Join.LEFT_JOIN); //No I18N
            hostAndGroupDetails.addJoin(hostJ2);
            hostAndGroupDetails.addSelectColumn(new Column("Hosts", "*")); //No I18N


            Join hostGroupJ1 = new Join("ReportConfig", "HostGroups2ReportConfig", reportIDCol, reportIDCol, Join.LEFT_JOIN); //No I18N
            hostAndGroupDetails.addJoin(hostGroupJ1);
            Join hostGroupJ2 = new Join("HostGroups2ReportConfig", "HostGroup", new String[]{"GROUP_ID"}, new String[]{"ID"}, Join.LEFT_JOIN); //No I18N
            hostAndGroupDetails.addJoin(hostGroupJ2);

            hostAndGroupDetails.addSelectColumn(new Column("HostGroup", "*")); //No I18N

            if (includeAll) {
                hostAndGroupDetails.addSelectColumn(new Column("Hosts2ReportConfig", "*")); //No I18N
                hostAndGroupDetails.addSelectColumn(new Column("HostGroups2ReportConfig", "*")); //No i18N
            }

            hostDetailsDO = DataAccess.get(hostAndGroupDetails);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return hostDetailsDO;
    }

    private static String replaceFormatNameWithID(String sqlString, boolean convertNameToID) {
        String toReturn = sqlString;
        try {
            if (sqlString.trim().startsWith("{")) {
                int indexOfCloseBrase = sqlString.indexOf("}");
                String fieldsPerLogTypeStr = sqlString.substring(0, indexOfCloseBrase + 1);
                String latterPortion = sqlString.substring(indexOfCloseBrase + 1);
                JSONObject j = new JSONObject(fieldsPerLogTypeStr);
                JSONObject withID = new JSONObject();
                Iterator itr = j.keys();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    String value = j.optString(key);
                    try {
                        if (convertNameToID) {
                            Long formatID = LogFormatHandlerImpl.getInstance().getFormatIdForName(key);
                            key = formatID.longValue() > 0 ? formatID.toString() : key;
                        } else {
                            Long formatID = new Long(key);
                            key = DbUtil.get_instance().getFormatName(formatID);
                        }

                    } catch (Exception exp) {
                        LOGGER.log(Level.WARNING, " Error while fetching formatID for -->" + key, exp);
                    }
                    withID.put(key, value);
                }
                toReturn = withID.toString() + latterPortion;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return toReturn;
    }

    private static String convert(String input, boolean nameToID) {
        String toReturn = input;
        StringBuilder sb = null;
        for (String individual : input.split(",")) {
            try {
                sb = sb == null ? new StringBuilder() : sb.append(",");
                if (nameToID) {
                    Long formatID = LogFormatHandlerImpl.getInstance().getFormatIdForName(individual);
                    sb = formatID.longValue() > 0 ? sb.append(formatID) : sb.append(individual);
                } else {
                    Long formatID = Long.parseLong(individual);
                    String formatName = DbUtil.get_instance().getFormatName(formatID);
                    sb.append(formatName);
                }
            } catch (Exception exp) {
                sb.append(individual);
            }
        }
        String formedStr = sb != null ? sb.toString() : null;
        toReturn = formedStr == null ? toReturn : formedStr;

        return toReturn;
    }

    public static String getTagCriteria(Long tagId) throws DataAccessException {

        SelectQueryImpl tagSelect = new SelectQueryImpl(new Table("TagDetails"));
        tagSelect.addSelectColumn(Column.getColumn("TagDetails", "TAG_CRITERIA"));
        tagSelect.addSelectColumn(Column.getColumn("TagDetails", "TAG_ID"));
        tagSelect.setCriteria(new Criteria(new Column("TagDetails", "TAG_ID"), tagId, QueryConstants.EQUAL));
        DataObject dataObject = DataAccess.get(tagSelect);
        Row row = dataObject.getFirstRow("TagDetails");
        String criteriaString = (String) row.get("TAG_CRITERIA");
        String[] crtList = criteriaString.split("\\|");
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();
        for (String tempCrt : crtList) {
            Pattern p = Pattern.compile(".*?(!=|<=|>=|=|<|>|starts with|ends with|contains)[^\\$]+");
            Matcher m = p.matcher(tempCrt);
            String[] keyValueList = tempCrt.split("(!=|<=|>=|=|<|>|starts with|ends with|contains)");
            String columnName = keyValueList[0];
            String columnValue = keyValueList[1];
            boolean isMatch = m.matches();
            if (isMatch) {
                String comparator = m.group(1);
                sb = !isFirst ? sb.append(", {") : sb.append("{");
                sb.append("\"field\":\"").append(columnName).append("\",")
                        .append(" \"operator\":\"").append(comparator).append("\",")
                        .append(" \"value\":\"").append(URLEncoder.encode(columnValue.trim())).append("\"}");
                isFirst = false;
            }
        }
        return sb.toString();
    }



    public static void setSelectedDeviceCriteria(JSONObject deviceCriteria) throws JSONException, DataAccessException {
        JSONArray selectedDevices = deviceCriteria.getJSONArray("selectedDevices");
        Long selectedDevicesArray[] = new Long[selectedDevices.length()];
        for (int i = 0; i < selectedDevicesArray.length; i++) {
            selectedDevicesArray[i] = (Long) selectedDevices.getLong(i);
        }
        if (!deviceCriteria.getBoolean("AllDevices")) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("Hosts"));
            query.addSelectColumn(Column.getColumn(null, "*"));
            Join join = new Join("Hosts", "HostGroupMapping", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.INNER_JOIN);
            Join join1 = new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN);
            query.addJoin(join);
            query.addJoin(join1);
            query.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), selectedDevicesArray, QueryConstants.IN));

            DataObject hostDO = PersistenceDBUtil.getPersistence().get(query);
            Iterator<?> hostItr = hostDO.getRows("Hosts");
            JSONObject groupBasedHostJSONObject = new JSONObject();
            while (hostItr.hasNext()){
                Row hostRow = (Row)hostItr.next();
                Long hostID = (Long)hostRow.get("HOST_ID");
                Row hostGroupRow = hostDO.getRow("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), hostID, QueryConstants.EQUAL));
                String groupID = String.valueOf(hostGroupRow.get("GROUPID"));
                int hostCount = groupBasedHostJSONObject.optInt(groupID);
                hostCount++;
                groupBasedHostJSONObject.put(groupID, hostCount);
            }
            deviceCriteria.put("groupEditCount", groupBasedHostJSONObject);
        }
    }


    public static String removeHighlightsfromValue(String value) {
        return value.replace("<em class='searchNewHighLight'>", "").replace("</em>", "").trim();
    }


}
