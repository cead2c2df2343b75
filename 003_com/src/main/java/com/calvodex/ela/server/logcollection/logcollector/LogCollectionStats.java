/*
 * Builds one JSON summary of the previous local calendar day's log activity and writes it to the
 * log at INFO. It sums the flow-rate counts, then runs two SummaryReportView reports over one
 * shared SearchQueryParams: top event IDs per host for Windows formats and top sources per host
 * for syslog formats. Between the two reports, setFields and setCriteria swap the fields and
 * criteria while keeping the date range and access map. getFieldData reshapes each report into
 * per-host entries, and a count of cached record files is added. Each helper swallows exceptions
 * and returns whatever it had built, so the logged result can be partial.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.views.SummaryReportView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCollectionStats {
    private static final Logger LOGGER = Logger.getLogger(LogCollectionStats.class.getName());

    public static void printPreviousDayEventStats() {
        // Keys are TOTAL, TOPWIN, TOPSYS and CACHEDRECORD; a failure stops later keys from being
        // added, but what was already put is still logged.
        JSONObject res = new JSONObject();
        try {
            res.put("TOTAL", getPreviousDayLogCount());
            SummaryReportView srv = new SummaryReportView();
            SearchQueryParams sqp = getSearchQueryParams();
            setFields(sqp, "EVENTID");
            sqp.setCriteria(getCriteria("WINDOWS"), null);
            res.put("TOPWIN", getFieldData(srv.getClientReport(sqp)));
            setFields(sqp, "SOURCE");
            sqp.setCriteria(getCriteria("SYSLOG"), null);
            res.put("TOPSYS", getFieldData(srv.getClientReport(sqp)));
            // The path is relative to the working directory. If the directory is missing, list()
            // returns null, requireNonNull throws, and CACHEDRECORD is left out.
            File CACHE_DIR = new File(".." + File.separator + "ES" + File.separator + "CachedRecord");
            res.put("CACHEDRECORD", Objects.requireNonNull(CACHE_DIR.list()).length);
        } catch (Exception e) {
            //do nothing
        }
        LOGGER.log(Level.INFO,res.toString());
    }

    /**
     * Walks the report's ROWS, where each row is an array of cells. A HOSTNAME cell sets the host,
     * an EVENTID or SOURCE cell sets the event, a PERCENT cell sets the percent, and a cell
     * holding only VALUE sets the count. Rows are expected to come grouped by host, and a host's
     * data is stored when the next host starts. The result maps HOST_ID, or the lowercase name if
     * no Hosts row matched, to {TOP: {event: percent}, PERCENT}, plus TOTAL.
     */
    private static JSONObject getFieldData(JSONObject data) {
        JSONObject res = new JSONObject();
        JSONObject hostData = new JSONObject();
        JSONObject eventData = new JSONObject();
        List<String> keys = new ArrayList<>();
        try {
            JSONArray rows = data.getJSONArray("ROWS");
            String host = "";
            String currentHost = "";
            String event = "";
            String percent = "";
            // percent and tCount are not reset per row, so a row without those cells reuses the
            // previous row's values.
            long count = 0, tCount = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONArray array = rows.getJSONArray(i);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject temp = array.getJSONObject(j);
                    if (temp.has("FIELD") && (temp.get("FIELD").equals("HOSTNAME") && !temp.optString("VALUE", null).equals(""))) {
                        // An empty HOSTNAME value leaves host unchanged, so that row is counted
                        // under the preceding host.
                        host = temp.optString("VALUE", null).toLowerCase();
                    } else if (temp.has("FIELD") && (temp.get("FIELD").equals("EVENTID") || temp.get("FIELD").equals("SOURCE"))) {
                        event = temp.optString("VALUE", null);
                    } else if (temp.has("PERCENT")) {
                        percent = temp.optString("PERCENT", null);
                    } else if (temp.has("VALUE") && temp.length() == 1) {
                        tCount = temp.getLong("VALUE");
                    }
                }
                // Example: rows (hostA,e1,10), (hostA,e2,5), (hostB,e3,7) with HITS 100. Row 1
                // starts hosta with count 10, and row 2 adds 5 to make 15. Row 3 stores hosta with
                // PERCENT 15.0, then starts hostb with e3 and count 7.
                if (!currentHost.equals(host)) {
                    if (!currentHost.equals("")) {
                        hostData.put("TOP", eventData);
                        hostData.put("PERCENT", (count * 100) / Double.parseDouble(data.optString("HITS", null)));
                        res.put(currentHost, hostData);
                        keys.add(currentHost);
                        eventData = new JSONObject();
                        hostData = new JSONObject();
                        eventData.put(event, percent);
                        // The count is zeroed here and then immediately increased by the new
                        // host's tCount on the following line.
                        count = 0;
                    } else {
                        eventData.put(event, percent);
                    }
                    count += tCount;
                    currentHost = host;
                } else {
                    eventData.put(event, percent);
                    count = count + tCount;
                }
            }
            // Stores the last host, which the loop never stores itself; this is skipped when HITS
            // is 0.
            double hits = Long.parseLong(data.optString("HITS", null));
            if (hits != 0) {
                hostData.put("PERCENT", (count * 100) / hits);
                hostData.put("TOP", eventData);
                keys.add(host);
                res.put(host, hostData);
            }
            res.put("TOTAL", hits);
            SelectQuery s1 = new SelectQueryImpl(Table.getTable("Hosts"));
            s1.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
            s1.addSelectColumn(Column.getColumn("Hosts", "HOST_NAME"));
            // Fetches the Hosts rows for the collected names so that each entry can be re-keyed by
            // HOST_ID.
            s1.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), JSONUtil.listToStringArray(keys), 8, false));
            DataObject dObj = PersistenceDBUtil.getPersistence().get(s1);
            Iterator<Row> devices = dObj.getRows("Hosts");
            Row device;
            while (devices.hasNext()) {
                device = devices.next();
                // Lowercased to match the keys, which were lowercased when read from the report.
                String hostName = ((String) device.get("HOST_NAME")).toLowerCase();
                res.put(String.valueOf(device.get("HOST_ID")), res.get(hostName));
                res.remove(hostName);
            }
        } catch (Exception e) {
            //do nothing
        }
        return res;
    }

    /**
     * Builds a search string from the FORMAT_IDENTITY of every format in the category, e.g.
     * formats f1 and f2 give (*:*) AND (HOSTTYPE:"f1" OR HOSTTYPE:"f2"). With no matching formats
     * the result is (*:*) AND (). If the query throws, the closing parenthesis is never added.
     */
    private static String getCriteria(String category) {
        StringBuffer criteria = new StringBuffer();
        criteria.append("(*:*) AND (");
        boolean first = true;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogFormatDetails"));
            selectQuery.addSelectColumn(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"));
            selectQuery.addJoin(new Join("ELALogFormatDetails", "ELALogFormatCategory", new String[]{"CATEGORY_ID"}, new String[]{"CATEGORY_ID"}, Join.INNER_JOIN));
            selectQuery.setCriteria(new Criteria(Column.getColumn("ELALogFormatCategory", "CATEGORY_NAME"), category, QueryConstants.EQUAL));
            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<Row> formats = dObj.getRows("ELALogFormatDetails");
            while (formats.hasNext()) {
                String format = (String) formats.next().get("FORMAT_IDENTITY");
                if (first) {
                    criteria.append("HOSTTYPE:\"" + format + "\"");
                    first = false;
                } else {
                    criteria.append(" OR HOSTTYPE:\"" + format + "\"");
                }
            }
            criteria.append(")");
        } catch (Exception e) {
            //do nothing
        }
        return criteria.toString();
    }

    /**
     * Sums JVM, agent and system-event counts over ELALogFlowRateDetails rows lying wholly between
     * local midnight yesterday and local midnight today. A row that starts before or ends after
     * that window is excluded. On any error it returns 0 or the partial sum reached so far.
     */
    public static long getPreviousDayLogCount() {
        long count = 0;
        try {
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The end bound is taken before stepping back; Calendar.add handles month and year
            // boundaries.
            long end_time = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, -1);
            long start_time = calendar.getTimeInMillis();
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("ELALogFlowRateDetails", new Criteria(Column.getColumn("ELALogFlowRateDetails", "START_TIME"), start_time, QueryConstants.GREATER_EQUAL).and(new Criteria(Column.getColumn("ELALogFlowRateDetails", "END_TIME"), end_time, QueryConstants.LESS_EQUAL)));
            Iterator<Row> rows = dobj.getRows("ELALogFlowRateDetails");
            while (rows.hasNext()) {
                Row row = rows.next();
                // Each cast unboxes, so a null count column throws and the sum built so far is
                // returned.
                count += (long) row.get("JVM_LOG_COUNT");
                count += (long) row.get("AGENT_LOG_COUNT");
                count += (long) row.get("SYSEVT_LOG_COUNT");
            }
        } catch (Exception e) {
            //do nothing
        }
        return count;
    }

    /**
     * Uses the same yesterday-to-today midnight window as getPreviousDayLogCount. The access map
     * lists every HOSTID found in HostGroupMapping, and the session ID is fixed at "0".
     */
    private static SearchQueryParams getSearchQueryParams() {
        SearchQueryParams sqp = new SearchQueryParams();
        try {
            JSONObject date = new JSONObject();
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date.put("endDate", calendar.getTimeInMillis());
            calendar.add(Calendar.DATE, -1);
            date.put("startDate", calendar.getTimeInMillis());
            sqp.setDate(date, TimeZone.getDefault());
            String hostGroupMappingStr = "HostGroupMapping";
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(hostGroupMappingStr));
            selectQuery.addSelectColumn(Column.getColumn(hostGroupMappingStr, "*"));
            Map<String, Collection<?>> accessMap = new HashMap<>();
            DataObject dataObject = DataAccess.get(selectQuery);
            Iterator<Row> iterator = dataObject.getRows(hostGroupMappingStr);
            Set<Long> hostIdSet = new HashSet<>();
            Row currRow;
            while (iterator.hasNext()) {
                currRow = iterator.next();
                Long currHostId = (Long) currRow.get("HOSTID");
                // The set collapses a host mapped to several groups into a single ID.
                hostIdSet.add(currHostId);
            }
            accessMap.put("HOSTID", hostIdSet);
            sqp.setAccessMap(accessMap);
            sqp.setCriteriaMap(null);
            sqp.setSessionID("0");
        } catch (Exception e) {
            //do nothing
        }
        return sqp;
    }

    @SuppressWarnings({"unused", "unchecked"})
    private static void setFields(SearchQueryParams sqp, String param) {
        FieldDetails feilds = new FieldDetails();
        ArrayList<ReportsFieldInfo<?>> fieldsList = new ArrayList<ReportsFieldInfo<?>>();
        fieldsList.add(getReportsFieldInfo("HOSTNAME"));
        fieldsList.add(getReportsFieldInfo(param));
        feilds.setRowFieldList(fieldsList);
        feilds.setDataField(null);
        sqp.setFields(feilds);
    }

    @SuppressWarnings({"unused", "unchecked"})
    private static ReportsFieldInfo getReportsFieldInfo(String fieldString) {
        ReportsFieldInfo<String> field = new ReportsFieldInfo<String>();
        field.setFieldKey(fieldString);
        field.setSize(5);
        field.setSortBy("COUNT_TOP");
        return field;
    }

}
