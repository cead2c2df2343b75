/*
 * Stores and reads per-incident tab records (evidence, notes and activity) as documents in
 * Elasticsearch indices whose names start with "incident_", and formats them for display. Each
 * save path builds a JSON document with saveCommonTabData, which stamps the incident id, time, tab
 * name and adding user, then passes it to indexData, which picks the index from that time. Reads
 * go through prepareAndGet, which searches one incident's tab over a time window using
 * getESSearchResult and then either formats activity rows or resolves users, dates and messages
 * for other tabs. Evidence copies existing documents fetched by getEsData, whose "index###docId"
 * form is also the ID handed back to callers. Deletion and the evidence limit check query the same
 * index family by INCIDENT_ID.
 */
package com.calvodex.ela.server.incident.data;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ads.fw.common.incident.data.repository.IncidentActivityRepository;
import com.calvodex.ads.fw.common.incident.util.IncidentDBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.alerts.AlertEditAndUpdateHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.incident.constant.ELAIncidentConstants;
import com.zoho.za.dae.deletion.DeleteFromES;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.time.FastDateFormat;
import org.elasticsearch.action.ActionRequestValidationException;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; the logger is its only field, so no state is shared between calls.
 */
public class IncidentTabDataHandler {

    private static final Logger LOGGER = Logger.getLogger(IncidentTabDataHandler.class.getName());

    /**
     * Uses the caller's log document itself as the evidence record and stamps the common fields
     * onto it, so logData is changed in place. The source is fixed to ALERT, no limit check is
     * made, and locale is not used.
     */
    public static void saveEvidenceDirectly(Long userId, Long incidentId, Long indexTime, Locale locale, JSONObject logData) throws JSONException, BaseStatusCode {
        JSONObject incidentData = saveCommonTabData("EVIDENCE", incidentId, userId, indexTime, logData);
        incidentData.put("TYPE_OF_EVIDENCE", ELAIncidentConstants.EvidenceType.LOG.name());
        incidentData.put("LOG_OBTAINED_FROM", "ALERT");
        indexData(incidentData.toString(), indexTime);
    }

    /**
     * Adds evidence either as one FILE record when requestFileData is present, or as one LOG
     * record per ID_LIST entry. Unless triggered from a rule, it rejects with status 7431 when
     * existing plus requested evidence would pass 100; for example, 98 existing plus 3 requested
     * gives 101 and fails. It returns every document it indexed, including copied threshold
     * documents. timeZone and locale are unused.
     */
    public static JSONArray saveEvidence(Long userId, Long incidentId, Long indexTime, TimeZone timeZone, Locale locale, JSONObject evidenceRequest, Object requestFileData, boolean isTriggeredFromRule) throws JSONException, BaseStatusCode {
        JSONArray idArr = evidenceRequest.optJSONArray("ID_LIST");
        // The limit check runs before anything is indexed, so a rejected request writes nothing.
        if(!isTriggeredFromRule && hasEvidenceLimitReached(incidentId, idArr.length())) {
            throw BaseStatusCode.getBaseStatusCode(7431, ProductBundle.getInstance().getString("ads.incident.add.limit_reached"));
        }

        JSONArray responseArr = new JSONArray();
        // The file's content is not stored here; FILE_LOCATION is left empty and only the tab
        // record is indexed.
        if (requestFileData != null) {
            JSONObject incidentData = saveCommonTabData("EVIDENCE", incidentId, userId, indexTime, null);
            incidentData.put("TYPE_OF_EVIDENCE", ELAIncidentConstants.EvidenceType.FILE.name());
            incidentData.put("FILE_LOCATION", "");
            responseArr.put(incidentData);
            indexData(incidentData.toString(), indexTime);
        } else {
            // LOG_OBTAINED_FROM defaults to ALERT. LOG_TIME defaults to 0 when absent, which makes
            // getEsData read each ID as "index###docId" instead of using an index derived from a
            // time.
            String logObtainedFrom = evidenceRequest.optString("LOG_OBTAINED_FROM", "ALERT");
            Long logTime = evidenceRequest.optLong("LOG_TIME");
            for (int i = 0; i < idArr.length(); i++) {
                JSONObject evidenceObj = idArr.getJSONObject(i);
                // Each evidence gets its own record, but all of them share indexTime and so land
                // in the same index.
                JSONObject incidentData = saveCommonTabData("EVIDENCE", incidentId, userId, indexTime, null);
                incidentData.put("TYPE_OF_EVIDENCE", ELAIncidentConstants.EvidenceType.LOG.name());
                incidentData.put("LOG_OBTAINED_FROM", logObtainedFrom);
                String indexId = evidenceObj.optString("ID", null);
                // getEsData returns an empty map when the document is still missing after its
                // wait, so the evidence then carries only the common fields.
                Map<String, Object> logData = getEsData(indexId, logTime);
                // Threshold alerts keep a JSON string in thresholdData whose id array lists the
                // documents behind the threshold. These documents are copied as well, so the
                // evidence refers to its own copies.
                if (logData.containsKey("configuredThreshold") && logData.containsKey("thresholdData")) {
                    JSONObject thresholdDataObj = new JSONObject(logData.get("thresholdData").toString());
                    JSONArray thrIds = thresholdDataObj.optJSONArray("id");
                    JSONArray newThrIds = new JSONArray();
                    // The copies go into the index chosen from indexTime, the same index indexData
                    // will use for the evidence record.
                    String indexName = LogIndexer.getIndexName(DAEUtils.IndexType.INCIDENTINDEX, "incident_", indexTime);
                    for (int j = 0; j < thrIds.length(); j++) {
                        String thrId = thrIds.optString(j);
                        // Threshold ids are read with the parent's logTime, so when it is 0 they
                        // must also be in "index###docId" form.
                        JSONObject thresholdData = new JSONObject(getEsData(thrId, logTime));
                        responseArr.put(thresholdData);
                        // A random UUID becomes the copy's document id, so the new reference can
                        // be built before the bulk indexer has written the copy.
                        String uuid = UUID.randomUUID().toString();
                        LogIndexer.indexRecord(indexName, thresholdData.toString(), uuid);
                        // New references use the indexName###uuid form that getEsData parses when
                        // logTime is 0.
                        newThrIds.put(indexName + "###" + uuid);
                    }
                    thresholdDataObj.put("id", newThrIds);
                    // The rewritten thresholdData replaces the original inside logData, so the
                    // saved evidence points at the copies.
                    logData.put("thresholdData", thresholdDataObj.toString());
                }
                // Source fields are copied after the common fields, so a source field with the
                // same name, such as INCIDENT_ID, replaces the value set by saveCommonTabData.
                for (String key : logData.keySet()) {
                    incidentData.put(key, logData.get(key));
                }
                responseArr.put(incidentData);
                indexData(incidentData.toString(), indexTime);
            }
        }
        return responseArr;
    }

    /**
     * Looks up documents for evidence that is not saved yet, reading each EVIDENCE_ID entry as
     * "index###docId" (logTime 0). It returns them shaped like saved rows: ID and INCIDENT_UUID
     * echo the given id, IS_THRESHOLD_INCIDENT marks threshold alerts, and the type and source
     * come from the request entry.
     */
    public static JSONArray getUnsavedEvidenceData(JSONObject request) throws JSONException {
        JSONArray resultArr = new JSONArray();
        JSONArray idArr = request.getJSONArray("EVIDENCE_ID");
        for (int i = 0; i < idArr.length(); i++) {
            JSONObject idObj = idArr.getJSONObject(i);
            String id = idObj.optString("ID", null);
            Map<String, Object> resultMap = getEsData(id, 0L);
            resultMap.put("INCIDENT_UUID", id);
            resultMap.put("ID", id);
            resultMap.put("IS_THRESHOLD_INCIDENT", resultMap.containsKey("configuredThreshold"));
            resultMap.put("LOG_OBTAINED_FROM", idObj.optString("LOG_OBTAINED_FROM"));
            resultMap.put("TYPE_OF_EVIDENCE", idObj.optString("TYPE_OF_EVIDENCE"));
            // When the document has no MESSAGE, the first field of
            // ElasticUtils.DEFAULT_MESSAGE_FIELDS that exists is used. If none exists, MESSAGE
            // stays absent.
            if (!resultMap.containsKey("MESSAGE")) {
                String message = "";
                for (int j = 0; j < ElasticUtils.DEFAULT_MESSAGE_FIELDS.length; j++) {
                    String msgFld = ElasticUtils.DEFAULT_MESSAGE_FIELDS[j];
                    if (resultMap.containsKey(msgFld)) {
                        message = resultMap.get(msgFld).toString();
                        resultMap.put("MESSAGE", message);
                        break;
                    }
                }

            }
            resultArr.put(new JSONObject(resultMap));
        }

        return resultArr;
    }

    /**
     * Indexes one note under the NOTES tab and returns the raw document, with INCIDENT_TIME as
     * epoch millis and INCIDENT_ADDED_BY as the user id.
     */
    public static JSONObject saveNotes(Long userId, Long incidentId, Long indexTime, String note) throws JSONException {
        JSONObject incidentData = saveCommonTabData("NOTES", incidentId, userId, indexTime, null);
        incidentData.put("TEXT", note);
        indexData(incidentData.toString(), indexTime);
        return incidentData;
    }

    /**
     * Saves each NOTES_LIST entry as its own note, all with the same indexTime, and returns them
     * resolved for display in the given time zone and locale. A missing TEXT is saved as an empty
     * string, and requestObject is unused.
     */
    public static JSONArray saveNotes(Long userId, Long incidentId, Long indexTime, TimeZone timeZone, Locale locale, JSONObject notesRequest, Object requestObject) throws JSONException {
        JSONArray responseArr = new JSONArray();
        ResourceBundle rb = ProductBundle.getInstance().getBundle(locale);
        JSONArray notesArr = notesRequest.optJSONArray("NOTES_LIST");
        for (int i = 0; i < notesArr.length(); i++) {
            JSONObject notesData = notesArr.getJSONObject(i);
            String note = notesData.optString("TEXT");
            JSONObject incidentData = saveNotes(userId, incidentId, indexTime, note);
            // Times are formatted with the product's display date format, not a format supplied by
            // the caller.
            JSONObject resolvedData = resolveIncidentData(incidentData, timeZone, DateFormatUtil.getDisplayDateformat(), rb);
            responseArr.put(resolvedData);
        }

        return responseArr;
    }

    /**
     * Records a change on an incident, such as a value moving from oldValue to newValue, which
     * formatActivityData later turns into a localized message. incidentCreationTime is unused.
     */
    public static JSONObject saveActivity(Long userId, Long incidentId, String activityName, Long incidentCreationTime, String oldValue, String newValue) throws JSONException {
        // The record is stamped with the current time, which stays inside prepareAndGet's window
        // from creation time to now.
        Long indexTime = System.currentTimeMillis();
        JSONObject incidentData = saveCommonTabData("ACTIVITY", incidentId, userId, indexTime, null);
        incidentData.put("ACTIVITY_OLD_VALUE", oldValue);
        incidentData.put("ACTIVITY_NEW_VALUE", newValue);
        incidentData.put("ACTIVITY_NAME", activityName);
        indexData(incidentData.toString(), indexTime);
        return incidentData;
    }

    /**
     * Stamps the fields that every tab record shares and returns the same object it was given, or
     * a new one when given null; nothing is indexed here. ADSF_INCIDENT_TAB holds the tab name
     * that prepareAndGet and hasEvidenceLimitReached filter on. The user name is stored too, so
     * readers can fall back to it when the id no longer resolves to a name.
     */
    public static JSONObject saveCommonTabData(String tabDataProviderOperation, Long incidentId, Long userId, Long indexTime, JSONObject incidentData) throws JSONException {
        if(incidentData == null) {
            incidentData = new JSONObject();
        }
        incidentData.put("INCIDENT_ID", incidentId);
        incidentData.put("INCIDENT_TIME", indexTime);
        incidentData.put("ADSF_INCIDENT_TAB", tabDataProviderOperation);
        incidentData.put("INCIDENT_ADDED_BY", userId);
        incidentData.put("INCIDENT_ADDED_BY_USER_NAME", TechnicianUtil.getUserName(userId));
        return incidentData;
    }

    /**
     * Returns one page of a tab's records for an incident, from its creation time to now.
     * startFrom is 1-based with a default of 1 and limit defaults to 100, so the defaults give the
     * newest 100 records by INCIDENT_TIME descending. Activity rows become title and text; other
     * tabs keep all fields, with user and time resolved using dateFormat.
     */
    public static JSONArray prepareAndGet(JSONObject request, Long incidentId, Long incidentCreationTime, String tabDataProviderOperation, Long userId, Locale locale, TimeZone timeZone, String dateFormat) throws JSONException {
        ResourceBundle rb = ProductBundle.getInstance().getBundle(locale);

        JSONArray responseArr = new JSONArray();
        Integer startFrom = request.optInt("startFrom", 1);
        Integer limit = request.optInt("limit", 100);
        String sortField = request.optString("sortField", "INCIDENT_TIME");
        String sortOrder = request.optString("sortOrder", SortOrder.DESC.name());
        // The range filter repeats the window used to choose indices, so records in a chosen index
        // but outside the window are dropped.
        QueryBuilder criteria = QueryBuilders.boolQuery().
                must(QueryBuilders.termQuery("INCIDENT_ID", incidentId)).
                must(QueryBuilders.matchQuery("ADSF_INCIDENT_TAB", tabDataProviderOperation)).
                must(QueryBuilders.rangeQuery("INCIDENT_TIME").from(incidentCreationTime).to(System.currentTimeMillis()));
        // selectFields is null, so hits carry their full sources.
        SearchResponse searchResponse = getESSearchResult(criteria, null, incidentCreationTime, System.currentTimeMillis(), startFrom, limit, sortField, sortOrder);
        if (searchResponse != null) {
            SearchHits searchIterator = searchResponse.getHits();
            // The display formats are looked up once per request rather than once per hit.
            JSONObject dateAndTimeFormat = DateFormatUtil.getDateAndTimeFormats();
            String displayTimeFormat = dateAndTimeFormat.optString("time", null);
            String displayDateFormat = dateAndTimeFormat.optString("date", null);
            String displayDateOverallFormat = DateFormatUtil.getDisplayDateformat();
            for (SearchHit hit : searchIterator) {
                Map<String, Object> dataMap = hit.getSource();
                // The combined index and document id lets a row later be fetched directly through
                // getEsData with logTime 0.
                String docId = hit.getIndex() + "###" + hit.getId();
                dataMap.put("INCIDENT_UUID", docId);
                dataMap.put("ID", docId);
                // A row counts as a threshold incident only when its source has
                // configuredThreshold.
                dataMap.put("IS_THRESHOLD_INCIDENT", dataMap.containsKey("configuredThreshold"));
                if (tabDataProviderOperation.equals("ACTIVITY")) {
                    responseArr.put(formatActivityData(dataMap, displayTimeFormat, displayDateFormat, displayDateOverallFormat, timeZone, rb));
                } else {
                    responseArr.put(resolveIncidentData(new JSONObject(dataMap), timeZone, dateFormat, rb));
                }
            }

        }
        return responseArr;
    }

    /**
     * Builds a display row of TITLE, TEXT and three renderings of INCIDENT_TIME. The activity name
     * maps to header and message keys through IncidentActivityRepository. The placeholders in the
     * message template are filled from the stored old and new values, the incident name and the
     * user name.
     */
    private static JSONObject formatActivityData(Map<String, Object> dataMap, String displayTimeFormat, String displayDateFormat, String displayDateOverallFormat, TimeZone timeZone, ResourceBundle resourceBundle) throws JSONException {
        JSONObject resultObj = new JSONObject();
        String activityName = (String) dataMap.get("ACTIVITY_NAME");
        JSONObject activityKeyObject = IncidentActivityRepository.getInstance().getMessageKeyFromActivityName(activityName);
        String activityTitle = activityKeyObject.optString("HEADER_KEY", null);
        String oldValue = (String) dataMap.get("ACTIVITY_OLD_VALUE");
        String newValue = (String) dataMap.get("ACTIVITY_NEW_VALUE");
        // messageKey holds the localized template and is never modified, so the later placeholder
        // checks test the template itself rather than text that already has values substituted.
        String messageKey = resourceBundle.getString(activityKeyObject.optString("MESSAGE_KEY", null));
        String message = messageKey;
        // A null old or new value leaves its placeholder in the text.
        if (oldValue != null) {
            // A date placeholder means the value was stored as epoch-millis text, such as
            // "1700000000000", which is parsed and shown in the display date format for the
            // viewer's time zone.
            if (message.contains("<old_date>")) {
                Long oldDate = Long.parseLong(oldValue);
                FastDateFormat format = FastDateFormat.getInstance(displayDateOverallFormat, timeZone);
                oldValue = format.format(oldDate);
                message = message.replace("<old_date>", oldValue);
            } else {
                message = message.replace("<old_value>", oldValue);
            }
        }
        if (newValue != null) {
            if (message.contains("<new_date>")) {
                Long newDate = Long.parseLong(newValue);
                FastDateFormat format = FastDateFormat.getInstance(displayDateOverallFormat, timeZone);
                newValue = format.format(newDate);
                message = message.replace("<new_date>", newValue);
            } else {
                message = message.replace("<new_value>", newValue);
            }
        }
        // A failed incident name lookup is logged and leaves the placeholder in place instead of
        // failing the whole list.
        if (messageKey.contains("<incident_name>")) { //No I18N
            try {
                Long incidentId = Long.parseLong(dataMap.get("INCIDENT_ID").toString());
                String incidentName = IncidentDBUtil.getIncidentName(incidentId);
                if (incidentName != null) {
                    message = message.replace("<incident_name>", incidentName);
                }
            } catch (Exception ex) {
                LOGGER.log(Level.INFO, "Exception while getting incident name from id for activity : ", ex);
            }
        }
        if (messageKey.contains("<user_name>")) { //No I18N
            try {
                // The stored user id is resolved to the current name, and the stored name is the
                // fallback when the id no longer resolves.
                long userId = Long.parseLong(dataMap.get("INCIDENT_ADDED_BY").toString());
                String userName = TechnicianUtil.getUserName(userId);
                if(userName == null) {
                    userName = dataMap.get("INCIDENT_ADDED_BY_USER_NAME").toString();
                }
                message = message.replace("<user_name>", userName);
            } catch (Exception ex) {
                LOGGER.log(Level.INFO, "Exception while getting user name from id for activity : ", ex);
            }
        }

        // activityTitle comes from HEADER_KEY and is used as a resource key.
        resultObj.put("TITLE", resourceBundle.getString(activityTitle));
        resultObj.put("TEXT", message);
        // INCIDENT_TIME is epoch millis, such as the value saveActivity takes from
        // System.currentTimeMillis().
        Long timeInMillis = Long.parseLong(dataMap.get("INCIDENT_TIME").toString());
        FastDateFormat activityTimeFormat = FastDateFormat.getInstance(displayTimeFormat, timeZone);
        FastDateFormat activityDateFormat = FastDateFormat.getInstance(displayDateFormat, timeZone);
        // The third rendering uses the full display date format, while the two above split time
        // and date.
        FastDateFormat dateTimeFormat = FastDateFormat.getInstance(DateFormatUtil.getDisplayDateformat(), timeZone);
        resultObj.put("ACTIVITY_TIME", activityTimeFormat.format(timeInMillis));
        resultObj.put("ACTIVITY_DATE", activityDateFormat.format(timeInMillis));
        resultObj.put("INCIDENT_TIME", dateTimeFormat.format(timeInMillis));
        return resultObj;
    }

    /**
     * Fetches one document's source by id. With logTime 0 the id must be "index###docId";
     * otherwise it is a plain document id in the incident index for logTime's period. A missing
     * document is retried once after waiting the bulk processor's flush interval plus 5 seconds
     * (35 seconds when the setting is absent), as logged, to wait for indexing to complete. The
     * result is never null; a document still missing yields an empty map.
     */
    public static Map<String, Object> getEsData(String indexId, Long logTime) {
        String indexName = "";
        String docId = indexId;
        if (logTime == 0) {
            String[] inc = indexId.split("###");
            indexName = inc[0];
            docId = inc[1];
        } else {
            indexName = LogIndexer.getIndexName(DAEUtils.IndexType.INCIDENTINDEX, "incident_", logTime);
        }
        // The type "logs" is used for every incident document.
        Map<String, Object> logData = Node.getClient().prepareGet(indexName, "logs", docId).execute().actionGet().getSource();
        if (logData == null) {
            LOGGER.log(Level.INFO, "data returned is null. waiting for indexing completion");
            long stime = System.currentTimeMillis();
            Map<String, Integer> settings = ElasticUtils.getBulkProcessorSettings();
            // flush_interval is treated as seconds by the TimeUnit.SECONDS conversion below.
            int sleepTime = settings.getOrDefault("flush_interval", 30);
            sleepTime = sleepTime + 5;
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(sleepTime));
            } catch (InterruptedException e) {
                LOGGER.log(Level.INFO, "Error occurred while waiting");
                e.printStackTrace();
            }
            LOGGER.log(Level.INFO, "searching again:::");
            logData = Node.getClient().prepareGet(indexName, "logs", docId).execute().actionGet().getSource();
            LOGGER.log(Level.INFO, "at cost of ::: " + (System.currentTimeMillis() - stime));
        }
        if (logData == null) {
            logData = new HashMap<>();
        }
        return logData;
    }

    /**
     * Searches incident indices overlapping the window from the start of startTime's month to
     * endTime. If no index falls in that window, every incident index is searched; if none exist
     * at all, the search is sent with no index list. start is 1-based, so start 101 with
     * pageLength 100 returns hits 101 to 200.
     */
    public static SearchResponse getESSearchResult(QueryBuilder query, String[] selectFields, Long startTime, Long endTime, Integer start, Integer pageLength, String sortField, String sortOrder) {
        Client client = Node.getClient();
        // Calendar.getInstance uses the JVM default time zone, so the month boundary follows that
        // zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        // Widens the lower bound to midnight on the first day of startTime's month; a startTime on
        // the 17th at 14:05 becomes the 1st at 00:00.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        HashSet<String> allIndices = ElasticUtils.getIndicesSet(client, "incident_");
        HashSet<String> indicesInRange = LogSearchUtils.getIndicesInRange(allIndices, c.getTimeInMillis(), endTime);
        if (indicesInRange.size() < 1) {
            indicesInRange = allIndices;
        }
        String[] indices = indicesInRange.toArray(new String[indicesInRange.size()]);
        SearchRequestBuilder builder;
        if (indices.length > 0) {
            builder = client.prepareSearch(indices).setQuery(query);
        } else {
            builder = client.prepareSearch().setQuery(query);
        }
        if (selectFields != null && selectFields.length > 0) {
            builder.setFetchSource(selectFields, null);
        }
        if (start != null) {
            // Converts the 1-based position to Elasticsearch's 0-based offset.
            builder.setFrom(start - 1);
        }
        if (pageLength != null && pageLength > 0) {
            builder.setSize(pageLength);
        }
        if (sortField != null) {
            // sortOrder must exactly match a SortOrder constant name, ASC or DESC; any other text
            // makes valueOf throw IllegalArgumentException.
            SortBuilder sortBuilder = SortBuilders.fieldSort(sortField).order(SortOrder.valueOf(sortOrder));
            builder.addSort(sortBuilder);
        }
        return builder.execute().actionGet();
    }

    /**
     * Copies every field into a new object. INCIDENT_ADDED_BY is replaced with the current user
     * name plus an icon class, and INCIDENT_TIME with formatted text. MESSAGE is copied and paired
     * with FORMATTED_MESSAGE, which for rows with NF_ID is rendered by AlertEditAndUpdateHandler
     * from all fields.
     */
    public static JSONObject resolveIncidentData(JSONObject dataMap, TimeZone timeZone, String dateFormat, ResourceBundle resourceBundle) throws JSONException {
        JSONObject resultObj = new JSONObject();
        Iterator it = dataMap.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            switch (key) {
                case "INCIDENT_ADDED_BY":
                    long userId = Long.parseLong(dataMap.get("INCIDENT_ADDED_BY").toString());
                    String userName = TechnicianUtil.getUserName(userId);
                    if(userName == null) {
                        userName = dataMap.get("INCIDENT_ADDED_BY_USER_NAME").toString();
                    }
                    resultObj.put(key, userName);
                    resultObj.put("IMG_CLASS", "fw-icon fw-icn-login-user");
                    // continue skips the generic copy at the loop's end, so the converted value is
                    // not overwritten by the raw one.
                    continue;
                case "INCIDENT_TIME":
                    Long time = Long.parseLong(dataMap.get("INCIDENT_TIME").toString());
                    FastDateFormat format = FastDateFormat.getInstance(dateFormat, timeZone);
                    resultObj.put(key, format.format(time));
                    continue;
                case "MESSAGE":
                    String message = dataMap.optString("MESSAGE");
                    resultObj.put(key, message);
                    // If formatting fails with a data access error, FORMATTED_MESSAGE is left out
                    // and the row is still returned.
                    if (dataMap.has("NF_ID")) {
                        Long nfId = dataMap.optLong("NF_ID");
                        try {
                            String formattedAlertMessage = AlertEditAndUpdateHandler.getFormattedAlertMessage(nfId, JSONUtil.jsonToMap(dataMap));
                            resultObj.put("FORMATTED_MESSAGE", formattedAlertMessage);
                        } catch (DataAccessException e) {
                            LOGGER.log(Level.INFO, "Error occurred while formatting message", e); //No I18N
                        }
                    } else {
                        resultObj.put("FORMATTED_MESSAGE", message);
                    }
                    // break falls through to the generic copy, which writes the same MESSAGE value
                    // again.
                    break;
                default:
                    break;
            }
            resultObj.put(key, dataMap.get(key));
        }
        // As in getUnsavedEvidenceData, a missing MESSAGE is taken from the first default message
        // field present and is used for both MESSAGE and FORMATTED_MESSAGE.
        if (!dataMap.has("MESSAGE")) {
            String message = "";
            for (int i = 0; i < ElasticUtils.DEFAULT_MESSAGE_FIELDS.length; i++) {
                String msgFld = ElasticUtils.DEFAULT_MESSAGE_FIELDS[i];
                if (dataMap.has(msgFld)) {
                    message = dataMap.optString(msgFld);
                    resultObj.put("MESSAGE", message);
                    resultObj.put("FORMATTED_MESSAGE", message);
                    break;
                }
            }

        }
        return resultObj;
    }

    /**
     * Writes a document to the incident index for indexTime's period without giving a document id,
     * unlike the threshold copies in saveEvidence. getEsData with a non-zero logTime reads from
     * the same index name.
     */
    public static void indexData(String indexData, Long indexTime) {
        String indexName = LogIndexer.getIndexName(DAEUtils.IndexType.INCIDENTINDEX, "incident_", indexTime);
        LogIndexer.indexRecord(indexName, indexData);
    }

    public static void deleteIncidents(Long[] incidentIds, Long incidentCreationTime) throws BaseStatusCode {
        // -1 marks that no upper time filter is applied to the documents.
        deleteIncidents(incidentIds, incidentCreationTime, -1L);
    }

    /**
     * Deletes all tab records of the given incidents by query. With toTime -1, only INCIDENT_ID
     * filters the documents and the index range runs from incidentCreationTime to now; otherwise
     * INCIDENT_TIME must also fall in that window. Nothing is deleted when no incident index
     * exists or none overlaps the range.
     */
    public static void deleteIncidents(Long[] incidentIds, Long incidentCreationTime, Long toTime) throws BaseStatusCode {
        BoolQueryBuilder boolQuery = new BoolQueryBuilder();
        boolQuery.must(QueryBuilders.termsQuery("INCIDENT_ID", incidentIds));
        if (toTime == -1L) {
            toTime = System.currentTimeMillis();
        } else {
            boolQuery.must(QueryBuilders.rangeQuery("INCIDENT_TIME").from(incidentCreationTime).to(toTime));
        }
        HashSet<String> incidentIndices = ElasticUtils.getIndicesSet(Node.getClient(), "incident_");
        if (!incidentIndices.isEmpty()) {
            HashSet<String> indicesInRange = LogSearchUtils.getIndicesInRange(incidentIndices, incidentCreationTime, toTime);
            if (indicesInRange.isEmpty()) {
                return;
            }
            // Adding an _index terms filter keeps the delete-by-query to indices within the range.
            QueryBuilder resultQuery = boolQuery.must(QueryBuilders.termsQuery("_index", indicesInRange.toArray(new String[indicesInRange.size()])));
            try {
                LOGGER.log(Level.INFO, "Incident delete query : {0}", resultQuery.toString());
                new DeleteFromES().deleteByQuery(resultQuery);
            } catch (ActionRequestValidationException ave) {
                long stime = System.currentTimeMillis();
                Map<String, Integer> settings = ElasticUtils.getBulkProcessorSettings();
                int sleepTime = settings.getOrDefault("flush_interval", 30);
                sleepTime = sleepTime + 5;
                try {
                    Thread.sleep(TimeUnit.SECONDS.toMillis(sleepTime));
                } catch (InterruptedException e) {
                    LOGGER.log(Level.INFO, "Error occurred while waiting");
                    e.printStackTrace();
                }
                LOGGER.log(Level.INFO, "searching again:::");
                try {
                    new DeleteFromES().deleteByQuery(resultQuery);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Exception while deleting incidents : ", e);
                    throw BaseStatusCode.getBaseStatusCode(7433);
                }
                LOGGER.log(Level.INFO, "at cost of ::: " + (System.currentTimeMillis() - stime));
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while deleting incidents : ", e);
                throw BaseStatusCode.getBaseStatusCode(7433);
            }
        }
    }

    /**
     * Counts an incident's EVIDENCE records across all incident indices and reports true when
     * adding incidentsToAdd would pass 100. For example, 100 existing plus 0 is allowed, but 100
     * plus 1 is not. With no incident indices the count stays 0.
     */
    public static boolean hasEvidenceLimitReached(Long incidentId, int incidentsToAdd) {
        long count = 0L;
        QueryBuilder criteria = QueryBuilders.boolQuery().
                must(QueryBuilders.termQuery("INCIDENT_ID", incidentId)).
                must(QueryBuilders.matchQuery("ADSF_INCIDENT_TAB", "EVIDENCE"));
        HashSet<String> incidentIndices = ElasticUtils.getIndicesSet(Node.getClient(), "incident_");
        if (incidentIndices.size() > 0) {
            // Size 0 returns no hits, only the total count.
            count = Node.getClient().prepareSearch(incidentIndices.toArray(new String[incidentIndices.size()])).setQuery(criteria).setSize(0).execute().actionGet().getHits().getTotalHits();
        }
        return (count + incidentsToAdd) > 100;
    }

}
