/*
 * Turns report and search settings into Elasticsearch requests and query-string expressions.
 * getFormedQuery builds a bool query from the time range, access map, working-hour and weekday
 * scripts, free criteria and log type held in a SearchQueryParams. The getTopAggregation overloads
 * nest terms, date histogram and metric aggregations into one tree. The parseQuery overloads turn
 * nested JSON criteria trees or flat filter arrays into Lucene-style query strings, mapping
 * severity names to their positions in the Windows or syslog severity lists. filterDevices and
 * getDevicesSet narrow the HOSTID and APPID entries of an access map to the selected devices, in
 * the same shape that getFormedQuery reads from its params.
 */
package com.calvodex.ela.server.reports.query;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.parser.DbUtil;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.utils.DataField;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.zoho.za.dae.elastic.retriever.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermsQueryBuilder;
import org.elasticsearch.script.Script;
import org.elasticsearch.script.ScriptType;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.cardinality.CardinalityAggregationBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and the two severity lists; there is no instance state.
 */
public class ReportsQueryBuilder {

    private static final Logger LOGGER = Logger.getLogger(ReportsQueryBuilder.class.getName());

    /**
     * Positions in this list are the numeric severity codes for Windows logs: error is 0 and
     * failure is 4. Lookups lower-case and trim the name first, so entries must stay lower-case,
     * and reordering them changes every code produced or decoded.
     */
    private static final List<String> WIN_SEVERITY = Arrays.asList("error", "warning", "information", "success", "failure");
    /**
     * Syslog counterpart, where emergency is 0 and debug is 7. The same name can map to a
     * different code than in WIN_SEVERITY: error is 3 here and 0 there.
     */
    private static final List<String> SYS_SEVERITY = Arrays.asList("emergency", "alert", "critical", "error", "warning", "notice", "information", "debug");

    /**
     * Every clause is added with must, so a document has to satisfy all of them, and the result is
     * the JSON text of the bool query. Example: criteria HOST:a plus a log type with a known
     * format adds a query_string clause for HOST:a and another for FORMATID:<id> next to the TIME
     * range.
     */
    public static String getFormedQuery(String criteria, SearchQueryParams sqp) throws JSONException {
        BoolQueryBuilder resultQueryBuilder =           QueryBuilders.boolQuery();
        // By the library defaults both bounds are inclusive, in whatever units getStartTime and
        // getEndTime return for TIME.
        RangeQueryBuilder timeRangeQueryBuilder =       QueryBuilders.rangeQuery("TIME").from(sqp.getStartTime()).to(sqp.getEndTime());
        resultQueryBuilder.must(timeRangeQueryBuilder);
        Map<String,Collection<?>> accessMap = sqp.getAccessMap();
        // The inner bool holds only should clauses, so a document passes when its HOSTID is in the
        // host set or its APPID is in the app set. A map with neither key adds no access clause at
        // all.
        if (accessMap != null && (accessMap.containsKey("HOSTID") || accessMap.containsKey("APPID")) ) {
            BoolQueryBuilder accessConstrainQuery =     QueryBuilders.boolQuery();
            if (accessMap.containsKey("HOSTID")) {
                TermsQueryBuilder selAppsBuilder = QueryBuilders.termsQuery("HOSTID", accessMap.get("HOSTID"));
                accessConstrainQuery.should(selAppsBuilder);
            }
            if (accessMap.containsKey("APPID")) {
                TermsQueryBuilder selAppsBuilder = QueryBuilders.termsQuery("APPID", accessMap.get("APPID"));
                accessConstrainQuery.should(selAppsBuilder);
            }
            resultQueryBuilder.must(accessConstrainQuery);
        }

        String workingHours = sqp.getWorkingHours();
        String[] workingDays = sqp.getWorkingDays();
        
        if (workingHours != null) {
        	// Utils returns a JSON string, and only its script.script text is used, wrapped in a
        	// Script with the default type and language; other members of that JSON are ignored.
        	String workHourCriteria = Utils.getWorkingHourQuery(workingHours);
        	JSONObject json = new JSONObject(workHourCriteria);
			Script script = new Script(json.getJSONObject("script").getString("script"));
			resultQueryBuilder.must(QueryBuilders.scriptQuery(script));
		}
		if (workingDays != null) {
			// The weekday script is built for the same start and end times as the range clause.
			String workDayCriteria = Utils.getWeekDaysQuery(sqp.getStartTime(), sqp.getEndTime(), workingDays);
			JSONObject json = new JSONObject(workDayCriteria);
			Script script = new Script(json.getJSONObject("script").getString("script"));
			resultQueryBuilder.must(QueryBuilders.scriptQuery(script));
		}

        // Blank or whitespace-only criteria adds nothing. Leading wildcards are allowed so that
        // contains and ends-with expressions such as HOST : *abc are accepted.
        if (criteria != null && !criteria.trim().isEmpty()) {
        	QueryBuilder criteriaquery = QueryBuilders.queryStringQuery(criteria).allowLeadingWildcard(true).analyzeWildcard(true);
            resultQueryBuilder.must(criteriaquery);
        }

        String logType = sqp.getLogType();
        if(logType != null) {
            // A log type with no known format ID adds no clause rather than failing, so the result
            // then spans all formats.
            Long formatID = DbUtil.get_instance().getFormatIdForLogType(logType);
            if(formatID != null) {
                String formatCrit = "FORMATID:"+formatID;
                QueryBuilder criteriaquery = QueryBuilders.queryStringQuery(formatCrit);
                resultQueryBuilder.must(criteriaquery);
            }
        }
        return resultQueryBuilder.toString();
    }

    /**
     * Builds the tree from the inside out: first the metric, then the column grouping wrapped
     * around it, then the row fields from last to first, so the first row field ends up outermost.
     * Every level carries the same name. Example: rows HOST and APP, column TIME and SUM give
     * terms HOST > terms APP > date_histogram TIME > sum. With no metric, no column and no rows it
     * returns null.
     */
    public static AbstractAggregationBuilder getTopAggregation(SearchQueryParams sqp, String topAggregartion){
        
    	AggregationBuilder aggs = null;
        FieldDetails feilds = sqp.getFields();

        List<ReportsFieldInfo<?>> fieldsList = feilds.getRowFieldList();
        DataField df = feilds.getDataField();
        
        // Any aggregation type other than the five handled here leaves aggs null, so the grouping
        // levels then return plain bucket counts.
        if (df != null && df.getDataField()!=null) {
            String dataField = (String) df.getDataField().getFieldKey();
            String aggType = df.getAggregationType();
            // SUM and AVERAGE parse each value as an int inside a painless script, so a value that
            // fails to parse counts as 0 and still weighs in the average. Example: values 4, x and
            // 8 average to 4.
            if ("SUM".equals(aggType)) {
                Script script = new Script(ScriptType.INLINE, "painless", "try{Integer.parseInt(doc['" + dataField + "'].value)}catch(Exception e){0}", Collections.<String, Object>emptyMap());
                aggs = AggregationBuilders.sum(topAggregartion).script(script);
            } else if ("FIRST".equals(aggType)) {
                // FIRST and LAST keep a single hit, the earliest or latest by TIME, and return
                // only the data field's value from it.
                aggs = AggregationBuilders.topHits(topAggregartion).sort("TIME",SortOrder.ASC).size(1).fieldDataField(dataField);
            } else if ("LAST".equals(aggType)) {
                aggs = AggregationBuilders.topHits(topAggregartion).sort("TIME",SortOrder.DESC).size(1).fieldDataField(dataField);
            } else if ("AVERAGE".equals(aggType)) {
                Script script = new Script(ScriptType.INLINE, "painless", "try{Integer.parseInt(doc['" + dataField + "'].value)}catch(Exception e){0}", Collections.<String, Object>emptyMap());
                aggs = AggregationBuilders.avg(topAggregartion).script(script);
            } else if ("CARDINALITY".equals(aggType)) {
                // Counts distinct values of the field, with 1000 as the precision threshold passed
                // to the library.
                aggs = AggregationBuilders.cardinality(topAggregartion).field(dataField).precisionThreshold(1000L);
            }
        }
        
        if (feilds.getColumnField() != null){
            AggregationBuilder metricAggs = aggs;
            String fieldKey = feilds.getColumnField().getName();
            // A TIME column becomes a date histogram whose bucket width comes from
            // getHistogramString on the params' interval, labelled with the matching format in the
            // params' time zone. Any other column becomes a terms aggregation sized to the number
            // of column values, so it can return as many buckets as there are values.
            if (fieldKey.equals("TIME")) {
                String interval = getHistogramString(sqp.getInterval());
                aggs = AggregationBuilders.dateHistogram(topAggregartion).field(fieldKey).dateHistogramInterval(new DateHistogramInterval(interval)).timeZone(DateTimeZone.forID(sqp.getTimeZone().getID())).format(getHistogramFormat(interval));
            } else {
                aggs = AggregationBuilders.terms(topAggregartion).field(fieldKey).size(feilds.getColumnField().getValues().size());
            }
            // The metric is attached only when one was built.
            if (metricAggs != null) {
                aggs.subAggregation(metricAggs);
            }
        }

        // Walking the row list backwards lets each step wrap the tree built so far, so the nesting
        // follows the list order.
        for (int i=fieldsList.size()-1 ; i>=0 ; i--){

            ReportsFieldInfo<?> field = fieldsList.get(i);

            String fieldKey = (String) field.getFieldKey();
            int size = field.getSize();
            // A size of -1 means no explicit size, and the EC_showRowsTopN system property is used
            // instead, default 10. A non-numeric property value throws NumberFormatException.
            if (size == -1) {
                size = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10")); // default
            }
            // A null aggs here means this is the innermost level with nothing to wrap. TIME rows
            // get neither a size nor an order; only terms rows use getOrder.
            if (aggs == null) {
                if (fieldKey.equals("TIME")) {
                    String interval = getHistogramString(sqp.getInterval());
                    aggs = AggregationBuilders.dateHistogram(topAggregartion).field(fieldKey).dateHistogramInterval(new DateHistogramInterval(interval)).timeZone(DateTimeZone.forID(sqp.getTimeZone().getID())).format(getHistogramFormat(interval));
                } else {
                    aggs = AggregationBuilders.terms(topAggregartion).field(fieldKey).size(size).order(ReportsQueryBuilder.getOrder(field));
                }
            } else {
                if (fieldKey.equals("TIME")) {
                    String interval = getHistogramString(sqp.getInterval());
                    aggs = AggregationBuilders.dateHistogram(topAggregartion).field(fieldKey).dateHistogramInterval(new DateHistogramInterval(interval)).subAggregation(aggs).timeZone(DateTimeZone.forID(sqp.getTimeZone().getID())).format(getHistogramFormat(interval));
                } else {
                    aggs = AggregationBuilders.terms(topAggregartion).field(fieldKey).size(size).order(ReportsQueryBuilder.getOrder(field)).subAggregation(aggs);
                }
            }
        }
        return (AbstractAggregationBuilder) aggs;
    }

    /**
     * Maps the sortBy code to a bucket order: 1 gives most frequent first, 2 least frequent first,
     * 3 term ascending, 4 term descending, and 6 and 7 order by the sub-aggregation named
     * topaggterms, ascending or descending. Codes 6 and 7 need a sub-aggregation with exactly that
     * name under the bucket. Any other code, 0 and 5 included, falls back to count ascending.
     */
    public static Terms.Order getOrder(ReportsFieldInfo<?> field) {
        if (field.getSortBy() == 1) {
            return Terms.Order.count(false);
        } else if (field.getSortBy() == 2) {
            return Terms.Order.count(true);
        } else if (field.getSortBy() == 3) {
            return Terms.Order.term(true);
        } else if (field.getSortBy() == 4) {
            return Terms.Order.term(false);
        } else if (field.getSortBy() == 6) {
            return Terms.Order.aggregation("topaggterms", true);
        } else if (field.getSortBy() == 7) {
            return Terms.Order.aggregation("topaggterms", false);
        } else {
            // terms(true)  ie _count asc 
            return Terms.Order.count(true);
        }
    }

    /**
     * Picks the largest unit in the table that the delta strictly exceeds, checking from years
     * down to seconds; a delta of one second or less stays 1s. Example: 7200000 ms is not above
     * the day threshold but is above 3600000, giving 1h. Exactly 86400000 also gives 1h, because
     * the test is strict.
     */
    public static String getHistogramString(long deltaInMills) {
        String interval = "1s";
        long tempInterval = 0;

        String intervalSuffix [] = {
                        "1y",
                        "1M",
                        "1d",
                        "1h",
                        "1m",
                        "1s"
        };

        long histogramArray []= {
                32140800000L,
                2678400000L,
                86400000,
                3600000,
                60000,
                1000
        };

        // Once the delta exceeds a threshold, the quotient is at least 1, so the loop ends at the
        // first unit exceeded.
        for(int i =0; i < histogramArray.length; i++){
            if(deltaInMills > histogramArray[i]) {
                tempInterval = deltaInMills / histogramArray[i];
                if(tempInterval > 0){
                    interval = intervalSuffix[i];
            break;
                } else {
                    deltaInMills = deltaInMills % histogramArray[i];
                }
            }
        }
        return interval;
    }

    /**
     * Gives the date pattern for bucket labels of each histogram unit. Hour, minute and second
     * buckets show only the time of day, and an unknown interval uses the display format from
     * DateFormatUtil.
     */
    public static String getHistogramFormat(String interval) {
        if ("1y".equals(interval)) {
            return "yyyy 'year'";
        } else if ("1M".equals(interval)) {
            return "yyyy MMM";
        } else if ("1d".equals(interval)) {
            return "MMM dd";
        } else if ("1h".equals(interval)) {
            return "HH:mm:ss";
        } else if ("1m".equals(interval)) {
            return "HH:mm:ss";
        } else if ("1s".equals(interval)) {
            return "HH:mm:ss";
        } else {
            return DateFormatUtil.getDisplayDateformat();
        }
    }


    
    /**
     * Nests one terms aggregation per field, with the first field outermost. Each level returns up
     * to EC_showRowsTopN buckets (default 10) in the library's default order, and every level uses
     * aggrName. An empty array returns null.
     */
    public static AbstractAggregationBuilder getTopAggregation(String[] fields, String aggrName) {
        AbstractAggregationBuilder overallAggregation = null;
        int maxcount = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));
        for (int i = fields.length - 1; i >= 0; i--) {
            if (overallAggregation == null) {
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount);
            } else {
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).subAggregation(overallAggregation);
            }
        }
        return overallAggregation;
    }
    
    /**
     * Nests levels the same way as the String[] getTopAggregation, but each level orders buckets
     * by ascending count, so the least frequent terms come first.
     */
    public static AbstractAggregationBuilder getLeastAggregation(String[] fields, String aggrName) {
        AbstractAggregationBuilder overallAggregation = null;
        int maxcount = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));
        for (int i = fields.length - 1; i >= 0; i--) {
            if (overallAggregation == null) {
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).order(Terms.Order.count(true));
            } else {
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).order(Terms.Order.count(true)).subAggregation(overallAggregation);
            }
        }
        return overallAggregation;
    }
    
    /**
     * Decides once for the whole tree whether severity names use the Windows list. A single leaf
     * testing that HOSTTYPE is Windows, anywhere in the tree, switches every SEVERITY leaf.
     */
    public static String parseQuery(JSONObject query) throws JSONException {
        return parseQuery(query, isWindowsCriteria(query));
    }
    
    /**
     * Recursively renders a criteria tree: nodes with isArr true hold child nodes under crit, and
     * leaves hold key, value and condi. Children are joined left to right, each join wrapping what
     * came before, so A, B, C with AND then OR give (((A AND B) OR C)). The logic on a child picks
     * the operator before it, 111 for AND and anything else for OR. It is read and cast for every
     * child, including the first. An array node with no children returns null.
     */
    public static String parseQuery(JSONObject query, Boolean isWindows) throws JSONException {
        String result = null;
        String key = "key";
        String value = "value";
        String condition = "condi";
        String criteria = "crit";
        String logic = "logic";
        
        // isArr must be present and a Boolean; get throws JSONException when it is missing.
        boolean isArr = (Boolean) query.get("isArr");

        if (isArr) {
            JSONArray criArr = (JSONArray) query.get(criteria);
            if (criArr.length() > 0) {
                result = (result != null) ? (result + "(") : "(";
                for (int i = 0; i < criArr.length(); i++) {

                    String logicCondition = (((Integer) criArr.getJSONObject(i).get(logic)) == 111) ? " AND " : " OR ";
                    if (i != 0) {
                        result += logicCondition;
                        result = "(" + result + parseQuery(criArr.getJSONObject(i), isWindows) + ")";
                    } else {
                        result += parseQuery(criArr.getJSONObject(i), isWindows);
                    }

                }
                result += ")";
            }
        } else {
            String logkey = query.getString(key);
            String logvalue = query.getString(value);
            // Comma-separated values become one condition each, joined with OR. Example: SEVERITY
            // with error,warning and condition 1 in a Windows tree gives (SEVERITY : "0" OR
            // SEVERITY : "1"). An unknown severity name becomes -1.
            String[] values = logvalue.split(",");
            String combinequery = null;
            for (int i = 0; i < values.length; i++) {
                String eachvalue = values[i];

                // Handling severity separately
                if (logkey.equals("SEVERITY")) {
                    eachvalue = convertSeverityValue(eachvalue, isWindows);
                } // Message values are searched in MSGFIELD
                else if(logkey.equals("MESSAGE")) {
                    logkey = "MSGFIELD";
                }

                if (combinequery == null) {
                    combinequery = queryConditionBuilder(logkey, eachvalue, (Integer) query.get(condition));
                } else {
                    combinequery += " OR " + queryConditionBuilder(logkey, eachvalue, (Integer) query.get(condition));
                }
            }
            result = "(" + combinequery + ")";
        }
        return result;
    }
    
    /**
     * Converts severity names to code strings from the list chosen by the criteria; a name not in
     * the list becomes 0 instead of -1.
     */
    public static JSONArray convertSeverityValues(JSONArray values, JSONObject criteria) throws JSONException {
        boolean isWindows = isWindowsCriteria(criteria);
        JSONArray newValues = new JSONArray();
        for (int i = 0; i < values.length(); i++) {
            String val = convertSeverityValue((String) values.get(i), isWindows);
            newValues.put(!val.equals("-1") ? val : "0"); // No I18N
        }
        return newValues;
    }
    
    /**
     * Does the reverse of convertSeverityValues. A non-numeric entry throws NumberFormatException,
     * and a code outside the list, such as 5 for Windows, throws IndexOutOfBoundsException.
     * Entries must be Strings, or the cast fails.
     */
    public static JSONArray convertValuesToSeverity(JSONArray values, JSONObject criteria) throws JSONException, NumberFormatException {
        boolean isWindows = isWindowsCriteria(criteria);
        JSONArray newValues = new JSONArray();
        for (int i = 0; i < values.length(); i++) {
            newValues.put(convertValueToSeverity((String) values.get(i), isWindows));
        }
        return newValues;
    }
    
    /**
     * Returns the list position as a string, or -1 for an unknown name. Matching ignores case and
     * surrounding spaces, so " Warning " gives 1 for Windows and 4 for syslog.
     */
    private static String convertSeverityValue(String logvalue, boolean isWindows) {
        int index = 0;
        if (isWindows) {
            index = WIN_SEVERITY.indexOf(logvalue.toLowerCase().trim()); // No I18N
        } else {
            index = SYS_SEVERITY.indexOf(logvalue.toLowerCase().trim()); // No I18N
        }
        return String.valueOf(index);
    }
    
    private static String convertValueToSeverity(String longValue, boolean isWindows) throws NumberFormatException {
        String value = "";
        if (isWindows) {
            value = WIN_SEVERITY.get(Integer.parseInt(longValue));
        } else {
            value = SYS_SEVERITY.get(Integer.parseInt(longValue)); // No I18N
        }
        return value;
    }
    
    /**
     * True only if some leaf, at any depth, has key HOSTTYPE, value Windows in any case and
     * condition 1 (is). A node without isArr counts as not Windows, and a leaf testing that
     * HOSTTYPE is not Windows does not count.
     */
    public static boolean isWindowsCriteria(JSONObject query) throws JSONException {
        String key = "key"; // No I18N
        String value = "value"; // No I18N
        String criteria = "crit"; // No I18N
        String condition = "condi"; // No I18N
        if (!query.has("isArr")) { // No I18N
            return false;
        }
        boolean isArr = (Boolean) query.get("isArr"); // No I18N
        if (isArr) {
            JSONArray criArr = (JSONArray) query.get(criteria);
            if (criArr.length() > 0) {
                for (int i = 0; i < criArr.length(); i++) {
                    if (isWindowsCriteria(criArr.getJSONObject(i))) {
                        return true;
                    }
                }
            }
        } else {
            String logkey = query.getString(key);
            String logvalue = query.getString(value);
            int logcondition = (Integer) query.get(condition);

            if (logkey.equals("HOSTTYPE") && logvalue.equalsIgnoreCase("Windows") && logcondition == 1) { // No I18N
                return true;
            }
        }
        return false;
    }
    
    // Builds a query-string expression for a single key, value and condition
    private static String queryConditionBuilder(String key, Object value, int condition) {

        // Backslashes are doubled first and then each double quote gets a backslash, so the value
        // can sit inside a quoted phrase. Doing it in the other order would also double the
        // backslashes added before quotes.
        if (value instanceof String) {
            value = ((String) value).replaceAll("\\\\", "\\\\\\\\"); // No I18N
            value = ((String) value).replaceAll("\"", "\\\\\""); // No I18N
        }
        String exp = null;
        // Unquoted conditions turn spaces into * wildcards and escape slashes, which would
        // otherwise open a regular expression; contains with a b/c gives *a*b\/c*. The cast relies
        // on a String value, which the shown caller always passes.
        if (condition != 1 && condition != 2) {
            value = ((String) value).replaceAll(" ", "*");   // No I18N
            value = ((String) value).replaceAll("/", "\\\\/");   // No I18N
        }

        // Spaces in field names are escaped with a backslash, so Host Name becomes Host\ Name.
        if (key != null) {
            key = key.replaceAll(" ", "\\\\ ");   // No I18N
        }
        // A condition code not handled below leaves exp null.
        if (condition == 1) { // is
            exp = key + " : \"" + value + "\""; // No I18N
        } else if (condition == 2) { // is not
            exp = "-" + key + " : \"" + value + "\""; // No I18N
        } else if (condition == 3) { // starts with
            exp = key + " : " + value + "*"; // No I18N
        } else if (condition == 4) { // contains
            exp = key + " : *" + value + "*"; // No I18N
        } else if (condition == 8) { // not starts with
            exp = "-" + key + " : " + value + "*"; // No I18N
        } else if (condition == 9) { // not contains
            exp = "-" + key + " : *" + value + "*"; // No I18N
        } else if (condition == 13) { // is RegExp
            exp = key + " : /" + value + "/"; // No I18N
        } else if (condition == 14) { // is not RegExp
            exp = "-" + key + " : /" + value + "/"; // No I18N
        } else if (condition == 15) { // ends with
            exp = key + " : *" + value; // No I18N
        } else if (condition == 16) { // not ends with
            exp = "-" + key + " : *" + value; // No I18N
        }
        return exp;
    }
    
    /**
     * Renders a flat filter array meant to follow an existing query. It starts with a connector,
     * the fCond of the second entry when there are two or more entries and AND otherwise, then
     * joins each later entry with its own fCond. Example: one entry HOST = a,b gives AND
     * ((HOST:"a") OR (HOST:"b")). Any failure, such as a missing fKey or a non-String value, is
     * rethrown as IllegalArgumentException.
     */
    public static String parseQuery(JSONArray query, String logType) {
        StringBuilder outputQuery = new StringBuilder();
        try {
            if (query.length() > 1) {
                outputQuery.append(" " + query.getJSONObject(1).get("fCond") + " ");
            } else {
                outputQuery.append(" AND ");
            }

            for (int i = 0; i < query.length(); i++) {
                JSONObject queryObj = query.getJSONObject(i);
                String key = (String) queryObj.get("fKey");
                boolean isSev = "severity".equalsIgnoreCase(key);
                String operat = (String) queryObj.get("fOpt");
                String value = (String) queryObj.get("fVal");
                // Escapes backslashes and dollar signs in the user value
                value = Matcher.quoteReplacement(value);
                String fCond = (String) queryObj.get("fCond");

                // For severity the original text is kept and the code of each known name is
                // appended, so both the name and the code are matched. Error becomes error,0 for
                // Windows and error,3 for other log types. The list is chosen by logType being
                // exactly Windows, not by the criteria.
                if (isSev) {
                    StringBuilder sevBuff = new StringBuilder();
                    sevBuff.append(value);
                    String[] sevval = value.split(",");
                    for (int j = 0; j < sevval.length; j++) {
                        int index = "Windows".equals(logType) ? WIN_SEVERITY.indexOf(sevval[j].toLowerCase().trim()) : SYS_SEVERITY.indexOf(sevval[j].toLowerCase().trim());
                        if (index > -1) {
                            sevBuff.append(",");
                            sevBuff.append(index);
                        }
                    }
                    value = sevBuff.toString();
                }

                String[] valueArray = value.split(",");
                String appendCond = i == 0 ? "" : " " + fCond + " ";
                outputQuery.append(appendCond);
                // An operator other than =, != or contains appends only the connector and no
                // condition.
                if ("=".equals(operat)) {
                    if (valueArray.length > 1) {
                        outputQuery.append("(");
                    }

                    for (int j = 0; j < valueArray.length; j++) {
                        outputQuery.append("(");
                        outputQuery.append(key).append(":").append("\"" + valueArray[j] + "\"");
                        outputQuery.append(")");
                        String appendOper = (j + 1 == valueArray.length ) ? "" : " OR ";
                        outputQuery.append(appendOper);
                    }
                    if (valueArray.length > 1) {
                        outputQuery.append(")");
                    }
                } else if ("!=".equals(operat)) {
                    // Each value is negated on its own and the negations are ANDed, so none of the
                    // values may match. Unlike = and contains, no outer parentheses are added.
                    for (int j = 0; j < valueArray.length; j++) {
                        outputQuery.append("-(");
                        outputQuery.append(key).append(":").append("\"" + valueArray[j] + "\"");
                        outputQuery.append(")");
                        String appendOper = (j + 1 == valueArray.length ) ? "" : " AND ";
                        outputQuery.append(appendOper);
                    }
                } else if ("contains".equals(operat)) {
                    if (valueArray.length > 1) {
                        outputQuery.append("(");
                    }
                    for (int j = 0; j < valueArray.length; j++) {
                        outputQuery.append("(");
                        // contains puts the wildcards inside the quotes, as in HOST:"*web*".
                        outputQuery.append(key).append(":\"*").append(valueArray[j]).append("*\"");
                        outputQuery.append(")");
                        String appendOper = (j + 1 == valueArray.length) ? "" : " OR ";
                        outputQuery.append(appendOper);
                    }
                    if (valueArray.length > 1) {
                        outputQuery.append(")");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Invalid filter criteria", e);
        }
        return outputQuery.toString();
    }

    /**
     * Returns at once when AllDevices is true. Otherwise the selected hosts replace the map's
     * HOSTID set only if each one is already in it, and APPID is then replaced by
     * LaUtil.getDistinctAppIDsFor for those hosts. If any host is outside the set, the map keeps
     * its entries. The map must be mutable and hold a Set<Long> under HOSTID whenever a device is
     * selected. An empty selection passes the check and sets HOSTID to an empty set.
     */
    public static void filterDevices(Map<String, Collection<?>> accessMap,JSONObject devices) throws JSONException, DataAccessException {
        if(devices.has("AllDevices") && devices.getBoolean("AllDevices")){
            return;
        }
        Set<Long> hostIdSet = getDevicesSet(devices);
        Set<Long> fullHostList = (Set<Long>)accessMap.get("HOSTID");
        Iterator<Long> it = hostIdSet.iterator();
        boolean haveAccess = true;
        while(it.hasNext()){
            if(!fullHostList.contains(it.next())){
                LOGGER.info("This host cannot be accessed by the user ");
                haveAccess = false;
                break;
            }
        }
        if(haveAccess){
            accessMap.put("HOSTID", hostIdSet);
            Set<Long> appIds = LaUtil.getDistinctAppIDsFor(hostIdSet);
            accessMap.put("APPID", appIds);
        }

    }

    /**
     * Reads hosts in one of two shapes: hostID as an array of arrays of objects carrying id, or
     * selectedDevices as plain IDs plus selectedGroups whose members are looked up in
     * HostGroupMapping. When hostID is present the other two keys are ignored. The set drops
     * duplicates, so a host that is both selected and in a selected group appears once.
     */
    public static Set<Long> getDevicesSet(JSONObject devices) throws JSONException, DataAccessException {
        Set<Long> hostIdSet = new HashSet<>();
        if (devices.has("hostID")) { //No I18N
            JSONArray list = devices.getJSONArray("hostID");
            for (int i = 0; i < list.length(); i++) {
                JSONArray eachList = list.getJSONArray(i);
                for (int j = 0; j < eachList.length(); j++) {
                    JSONObject each = eachList.getJSONObject(j);
                    hostIdSet.add(each.getLong("id")); //No I18N
                }
            }
        } else {
            JSONArray hostArray = devices.optJSONArray("selectedDevices");    //No i18N
            if (hostArray != null) {
                for (int i = 0; i < hostArray.length(); i++) {
                    hostIdSet.add(hostArray.getLong(i)); 
                }
            }
            JSONArray groupArray = devices.optJSONArray("selectedGroups");    //No I18N
            long []list = null;
            if (groupArray != null) {
                int len = groupArray.length();
                list = new long[len];
                for (int i = 0; i < len; i++) {
                    list[i] = groupArray.getLong(i);
                }
            }
            
            // Groups are queried only when at least one is given, so an empty group list costs no
            // database read; each mapping row adds its HOSTID.
            if (list != null && list.length !=0) {
                // 8 is the IN comparator
                Criteria crit = new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), list, QueryConstants.IN);
                DataObject doo = PersistenceDBUtil.getPersistence().get("HostGroupMapping", crit);
                Iterator<?> itr = doo.getRows("HostGroupMapping");
                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    hostIdSet.add((Long) r.get("HOSTID"));
                }
            }
        }
        return hostIdSet;
    }
    
}
