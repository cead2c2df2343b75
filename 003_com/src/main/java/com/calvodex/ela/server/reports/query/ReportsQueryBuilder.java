/*
 * Builds Elasticsearch queries and aggregations for reports, and turns the reports screen's JSON
 * filter criteria into Lucene query-string text. getFormedQuery joins a TIME range, the host and
 * app limits from SearchQueryParams, working day and hour filters, a free-text criteria string and
 * a format filter into one bool query, returned as JSON text. getTopAggregation nests bucket
 * aggregations from the innermost field outwards and can put a metric or weekday/hour breakdown at
 * the bottom. The parseQuery overloads and the severity converters share two fixed severity lists,
 * whose positions are the numeric severity values. filterDevices and getDevicesSet narrow the
 * access map to the hosts and groups a user picked.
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
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.utils.DataField;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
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
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.sort.SortOrder;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsQueryBuilder {

    private static final Logger LOGGER = Logger.getLogger(ReportsQueryBuilder.class.getName());

    /**
     * A list position is the stored numeric severity, and the two lists differ: "warning" is 1
     * here but 4 in SYS_SEVERITY, and "error" is 0 here but 3 there. Reordering either list
     * changes every converted value.
     */
    private static final List<String> WIN_SEVERITY = Arrays.asList("error", "warning", "information", "success", "failure");
    private static final List<String> SYS_SEVERITY = Arrays.asList("emergency", "alert", "critical", "error", "warning", "notice", "information", "debug");

    /**
     * Every clause is added as a must, so a document has to match all of them: the time range, the
     * access limits, the working-hour filters, the criteria and the format. A null or blank
     * criteria string adds no clause.
     */
    public static String getFormedQuery(String criteria, SearchQueryParams sqp) throws JSONException {
        BoolQueryBuilder resultQueryBuilder = QueryBuilders.boolQuery();
        
        // RangeQueryBuilder includes both ends by default, so logs stamped exactly at the start or
        // end time are kept.
        RangeQueryBuilder timeRangeQueryBuilder = QueryBuilders.rangeQuery("TIME").from(sqp.getStartTime()).to(sqp.getEndTime());
        resultQueryBuilder.must(timeRangeQueryBuilder);
        
        Map<String,Collection<?>> accessMap = sqp.getAccessMap();
        // The access clause is added only when the map holds at least one of the two keys; a null
        // map, or one with neither key, leaves the query open to every host.
        if(accessMap != null && ( accessMap.containsKey("HOSTID") || accessMap.containsKey("APPID")) ) {

            //Add filter based on hostIDs and appIDs
            BoolQueryBuilder accessConstrainQuery = QueryBuilders.boolQuery();
            // Both terms clauses are should clauses in a bool with no must, so at least one has to
            // match: a document passes when its HOSTID is in the host set or its APPID is in the
            // app set.
            if(accessMap.containsKey("HOSTID")) {
                TermsQueryBuilder selAppsBuilder = QueryBuilders.termsQuery("HOSTID", accessMap.get("HOSTID"));
                accessConstrainQuery.should(selAppsBuilder);
            }

            if(accessMap.containsKey("APPID")) {
                TermsQueryBuilder selAppsBuilder = QueryBuilders.termsQuery("APPID", accessMap.get("APPID"));
                accessConstrainQuery.should(selAppsBuilder);
            }
            resultQueryBuilder.must(accessConstrainQuery);
        }

        // ReportsUtil is handed the top-level bool builder itself, so any clause it adds joins the
        // same query as the others.
        ReportsUtil.addWorkingDayHourFilter(sqp, resultQueryBuilder);
        if(criteria != null && !criteria.trim().isEmpty()) {
            // Leading wildcards are allowed so that criteria such as MSGFIELD : *fail*, as built
            // by queryConditionBuilder, can run; analyzeWildcard sends wildcard terms through the
            // field's analyzer.
            QueryBuilder criteriaquery = QueryBuilders.queryStringQuery(criteria).allowLeadingWildcard(true).analyzeWildcard(true);
            resultQueryBuilder.must(criteriaquery);
        }

        String logType = sqp.getLogType();
        if(logType != null){
            // The log type is looked up as a FORMATID. When no id is found the filter is skipped,
            // so an unknown log type does not narrow the results. An id of 5 adds the clause
            // FORMATID:5.
            Long formatID =  com.adventnet.sa.server.parser.DbUtil.get_instance().getFormatIdForLogType(logType);
            if(formatID!=null){
                String formatCrit = "FORMATID" + ":"+ formatID;
                QueryBuilder criteriaquery = QueryBuilders.queryStringQuery(formatCrit);
                resultQueryBuilder.must(criteriaquery);
            }
        }
        return resultQueryBuilder.toString();
    }

    /**
     * Builds the tree from the inside out: first the metric picked by the data field, then the
     * column field around it, then the row fields from last to first, each new bucket level taking
     * the previous result as its sub-aggregation. Every level has the same name. With rows
     * [HOSTNAME, SEVERITY], SUM data and no column, the result is terms HOSTNAME > terms SEVERITY
     * > sum. It returns null when there is no data field, column field or row field.
     */
    public static AbstractAggregationBuilder getTopAggregation(SearchQueryParams sqp, String topAggregartion){
        Object o = null;
        FieldDetails feilds = sqp.getFields();
        List<ReportsFieldInfo<?>> fieldsList = feilds.getRowFieldList();
        DataField df = feilds.getDataField();

        if (df != null && df.getDataField() != null) {
            String dataField = df.getDataField().getFieldKey();
            String aggType = df.getAggregationType();
            // An aggregation type not listed here leaves o null, so the column or row buckets
            // built below then carry no metric.
            switch(aggType) {
                case "SUM":
                    // Sum of the field values, parsed as Integers; unparsable values count as 0.
                    Script script = new Script(ScriptType.INLINE, "painless", "try{Integer.parseInt(doc["+toScriptStringLiteral(dataField)+"].value)}catch(Exception e){0}" , Collections.emptyMap());
                    // toScriptStringLiteral quotes the field name, so a quote or backslash in it
                    // cannot end the script's string early.
                    o = AggregationBuilders.sum(topAggregartion).script(script);
                    break;
                case "FIRST":
                    // Get first 1 values on the basis of TIME field - Ascending order. In other words TOP 1 based on TIME ascending.
                    o = AggregationBuilders.topHits(topAggregartion).sort("TIME", SortOrder.ASC).size(1).fieldDataField(dataField);
                    break;
                case "LAST":
                    // Get last(latest) 1 values on the basis of TIME field - Descending order. In other words TOP 1 based on TIME descending.
                    o = AggregationBuilders.topHits(topAggregartion).sort("TIME", SortOrder.DESC).size(1).fieldDataField(dataField);
                    break;
                case "AVERAGE":
                    // Uses the same parse-or-zero script as SUM, so a value that is not an integer
                    // is averaged in as 0 rather than skipped.
                    Script avgScript = new Script(ScriptType.INLINE, "painless", "try{Integer.parseInt(doc["+toScriptStringLiteral(dataField)+"].value)}catch(Exception e){0}" , Collections.emptyMap());
                    o = AggregationBuilders.avg(topAggregartion).script(avgScript);
                    break;
                case "CARDINALITY":
                    // With this we can get the unique values of a field in Elastic Search using CardinalityAggregationBuilders
                    o = AggregationBuilders.cardinality(topAggregartion).field(dataField).precisionThreshold(1000L);
                    break;
                case "WEEKLY":
                    // Get weekly data using a painless script. The format "u" gives the day number of the week.
                    String weeklyScript = "new SimpleDateFormat(\"u\").format(doc['"+"TIME"+"'].value+"+getTimeZoneoffset(sqp)+")";
                    Script weekScript = new Script(ScriptType.INLINE, "painless", weeklyScript , Collections.emptyMap());
                    // The key is the script's text output, "1" to "7", so ordering by term
                    // ascending gives weekday order and a size of 7 leaves room for every day. The
                    // added offset moves TIME from server time into the client's zone before
                    // formatting.
                    o = AggregationBuilders.terms(topAggregartion).script(weekScript).order(Terms.Order.term(true)).size(7);
                    break;
                case "HOURLY":
                    // Get datetime based on script. "HH" format gives us hours from 24hour format.
                    String hourlyScript = "new SimpleDateFormat(\"HH\").format(doc['"+"TIME"+"'].value+"+getTimeZoneoffset(sqp)+")";
                    Script hrScript = new Script(ScriptType.INLINE, "painless", hourlyScript , Collections.emptyMap());
                    // "HH" gives zero-padded hours "00" to "23", so text order equals hour order
                    // and 24 buckets cover the whole day.
                    o = AggregationBuilders.terms(topAggregartion).script(hrScript).order(Terms.Order.term(true)).size(24);
                    break;
            }
        }

        // The column field wraps whatever metric was built above. On TIME it is a date histogram
        // whose bucket width comes from sqp.getInterval(); on any other field it is a terms
        // aggregation.
        if (feilds.getColumnField() != null){
            String fieldKey = feilds.getColumnField().getName();
            AggregationBuilder dataAgg = (AggregationBuilder) o;
            if(fieldKey.equals("TIME") ){
                String interval = getHistogramString(sqp.getInterval());
                o = AggregationBuilders.dateHistogram(topAggregartion)
                        .field(fieldKey)
                        .dateHistogramInterval(new DateHistogramInterval(interval))
                        .timeZone(DateTimeZone.forID(sqp.getTimeZone().getID()))
                        .format(getHistogramFormat(interval));
            }else{
                // The terms size equals the number of configured column values, so each listed
                // value can get its own bucket.
                o = AggregationBuilders.terms(topAggregartion)
                        .field(fieldKey)
                        .size(feilds.getColumnField().getValues().size());
            }
            // The metric goes under the column buckets, so each column bucket gets its own sum,
            // average, first or last value.
            if (dataAgg != null) {
                o = ((AggregationBuilder) o).subAggregation(dataAgg);
            }
        }

        // Walking backwards builds the innermost level first, so the first row field ends up as
        // the outermost bucket.
        for(int i=fieldsList.size() - 1 ;i>=0 ;i--) {
            ReportsFieldInfo<?> field = fieldsList.get(i);
            String fieldKey = (String) field.getFieldKey();
            int size = field.getSize();

            // A size of -1 means use the EC_showRowsTopN system property, or 10 when it is unset;
            // a non-numeric property throws NumberFormatException.
            if(size == -1){
                size = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));
            }

            // When nothing has been built yet, this field becomes the innermost level and has no
            // sub-aggregation.
            if ( o == null ){
                if(fieldKey.equals("TIME") ){
                    String interval = getHistogramString(sqp.getInterval());
                    o = AggregationBuilders.dateHistogram(topAggregartion)
                            .field(fieldKey)
                            .dateHistogramInterval(new DateHistogramInterval(interval))
                            .timeZone(DateTimeZone.forID(sqp.getTimeZone().getID()))
                            .format(getHistogramFormat(interval));
                }else{
                    o = AggregationBuilders.terms(topAggregartion)
                            .field(fieldKey)
                            .size(size)
                            .order(getOrder(field));
                }
            }
            else{

                // TIME rows take neither a size nor an order: the histogram makes one bucket per
                // interval in time order.
                if(fieldKey.equals("TIME") ){
                    String interval = getHistogramString(sqp.getInterval());
                    o = AggregationBuilders.dateHistogram(topAggregartion)
                            .field(fieldKey)
                            .dateHistogramInterval(new DateHistogramInterval(interval))
                            .subAggregation((AggregationBuilder) o)
                            .timeZone(DateTimeZone.forID(sqp.getTimeZone().getID()))
                            .format(getHistogramFormat(interval));
                }else{
                    o = AggregationBuilders.terms(topAggregartion)
                            .field(fieldKey)
                            .size(size)
                            .order(getOrder(field))
                            .subAggregation((AggregationBuilder) o);
                }
            }
        }

        return (AbstractAggregationBuilder) o;
    }

    /**
     * Backslashes are escaped before quotes. In the other order, the backslash added in front of
     * each quote would be doubled as well. Example: a'b becomes 'a\'b'.
     */
    private static String toScriptStringLiteral(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Returns client minus server raw offset in milliseconds. getRawOffset leaves out daylight
     * saving. Example: server at UTC (0) and client at UTC+5:30 (19800000) give 19800000, which
     * the weekly and hourly scripts add to TIME.
     */
    private static int getTimeZoneoffset(SearchQueryParams sqp) {
        int offset = 0;
        int serverTimeZoneOffSet = TimeZone.getDefault().getRawOffset();
        int clientTimeZoneOffSet = sqp.getTimeZone().getRawOffset();
        if ( serverTimeZoneOffSet == clientTimeZoneOffSet) {
            offset = 0;
        }
        else {
            offset = clientTimeZoneOffSet - serverTimeZoneOffSet ;
        }

        return offset;
    }

    /**
     * Codes: 1 count descending, 2 count ascending, 3 term ascending, 4 term descending, 6 and 7
     * order by a sub-aggregation named topaggterms, ascending and descending. Any other code, 5
     * included, falls back to count ascending. Codes 6 and 7 need a sub-aggregation with that name
     * under the terms level, and getTopAggregation gives every level the name it was passed.
     */
    public static Terms.Order getOrder(ReportsFieldInfo<?> field) {
        if(field.getSortBy() == 1){
            return Terms.Order.count(false);
        }

        if(field.getSortBy() == 2){
            return Terms.Order.count(true);
        }

        if(field.getSortBy() == 3){
            return Terms.Order.term(true);
        }

        if(field.getSortBy() == 4){
            return Terms.Order.term(false);
        }

        if(field.getSortBy() == 6){
            return Terms.Order.aggregation("topaggterms", true);
        }

        if(field.getSortBy() == 7){
            return Terms.Order.aggregation("topaggterms", false);
        }

        return Terms.Order.count(true);
    }

    /**
     * The steps are 372 days, 31 days, a day, an hour, a minute and a second. The first step that
     * the span strictly exceeds wins, since the quotient is then at least 1. Example: 172800000 ms
     * (two days) is above 86400000, giving "1d". Exactly 86400000 is not greater, so it gives
     * "1h". Spans of 1000 ms or less keep the default "1s".
     */
    public static String getHistogramString(long deltaInMills) {
        String interval = "1s";
        long tempInterval =0;

        String[] intervalSuffix = new String[]{"1y","1M","1d","1h","1m","1s"};
        long[] histogramArray = new long[]{32140800000L,2678400000L,86400000L,3600000L,60000L,1000L};

        for(int i=0;i<histogramArray.length;i++){
            if(deltaInMills > histogramArray[i]){
                tempInterval =  deltaInMills / histogramArray[i];
                if(tempInterval >0){
                    interval = intervalSuffix[i];
                    break;
                }else{
                    deltaInMills = deltaInMills % histogramArray[i];
                }
            }
        }
        return interval ;
    }

    /**
     * Chooses the label format for histogram bucket keys. Hour, minute and second buckets all use
     * HH:mm:ss; any other interval uses the display format from DateFormatUtil.
     */
    public static String getHistogramFormat(String interval) {

        if("1y".equals(interval)) {
            return "yyyy 'year'";
        }

        if("1M".equals(interval)) {
            return "yyyy MMM";
        }

        if("1d".equals(interval)) {
            return "MMM dd";
        }

        if("1h".equals(interval)) {
            return "HH:mm:ss";
        }

        if("1m".equals(interval)) {
            return "HH:mm:ss";
        }

        if("1s".equals(interval)) {
            return "HH:mm:ss";
        }

        return DateFormatUtil.getDisplayDateformat();
    }


    /**
     * Nests terms aggregations from the last field inwards, so ["HOST","USER"] gives terms HOST >
     * terms USER. Each level keeps EC_showRowsTopN terms (10 by default) under the default order,
     * most documents first. An empty array returns null.
     */
    public static AbstractAggregationBuilder getTopAggregation(String[] fields,String aggrName){
        AbstractAggregationBuilder overallAggregation = null;

        int maxcount = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));

        for(int i=fields.length - 1 ;i>=0 ;i--) {
            if ( overallAggregation == null ){
                overallAggregation =  AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount);
            }
            else{
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).subAggregation(overallAggregation);
            }
        }

        return overallAggregation;
    }

    /**
     * Same nesting as the top version, but each level is ordered by ascending document count, so
     * the least frequent values are kept.
     */
    public static AbstractAggregationBuilder getLeastAggregation(String[] fields,String aggrName){
        AbstractAggregationBuilder overallAggregation = null;

        int maxcount = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));

        for(int i=fields.length - 1 ;i>=0 ;i--) {
            if ( overallAggregation == null ){
                overallAggregation =  AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).order(Terms.Order.count(true));
            }
            else{
                overallAggregation = AggregationBuilders.terms(aggrName).field(fields[i]).size(maxcount).order(Terms.Order.count(true)).subAggregation(overallAggregation);
            }
        }

        return overallAggregation;
    }

    public static String parseQuery(JSONObject query) throws JSONException {
        // Windows detection covers the whole criteria tree, so every severity leaf below converts
        // with the same list.
        return parseQuery(query, isWindowsCriteria(query));
    }

    /**
     * A group node (isArr true) joins its children; a leaf turns its comma-separated values into
     * OR'd clauses. The running string is re-wrapped for each child after the first. Children A, B
     * (logic 111) and C (other) give "(((A AND B) OR C))", so earlier children bind first. An
     * empty crit array returns null.
     */
    public static String parseQuery(JSONObject query,Boolean isWindows) throws JSONException {
        String result = null;
        String key = "key";
        String value = "value";
        String condition = "condi";
        String criteria = "crit";
        String logic = "logic";

        boolean isArr = (boolean) query.get("isArr");
        if (isArr) {
            JSONArray criArr = (JSONArray) query.get(criteria);
            if (criArr.length() > 0) {
                result = result != null ? result + "(" : "(";
                for (int i = 0; i < criArr.length(); i++) {
                    // A child's logic joins it to the children before it; the logic of child 0 is
                    // never used.
                    String logicCondition =  ((int)criArr.getJSONObject(i).get(logic) == 111 )? " AND " : " OR " ;
                    if(i!=0){
                        result = result + logicCondition;
                        result = "(" + result + parseQuery(criArr.getJSONObject(i),isWindows) + ")";
                    }else{
                        result = result + parseQuery(criArr.getJSONObject(i),isWindows);
                    }
                }
                result = result + ")";
            }
        } else {
            String logkey = query.getString(key);
            String logvalue = query.getString(value);
            String[] splitValues = logvalue.split(",");
            ArrayList<String> values = new ArrayList<String>(Arrays.asList(splitValues)) ;
            // EVENTID ranges are expanded into single ids: "4624-4626,4700" becomes 4624, 4625,
            // 4626, 4700. A range whose ends are not numbers throws NumberFormatException, and one
            // whose end is below its start adds no ids.
            if(logkey.equals("EVENTID") && (logvalue.contains("-"))){
                ArrayList<String> eventIDs = new ArrayList<>();
                for(String val : values){
                    if(val.contains("-")) {
                        String hypenValues[] = val.split("-");
                        Long startValue  = Long.valueOf(hypenValues[0]);
                        Long endValue  = Long.valueOf(hypenValues[1]);
                        for(Long i = startValue; i <= endValue; i++){
                            eventIDs.add(i.toString());
                        }
                    } else {
                        eventIDs.add(val);
                    }
                }
                values = eventIDs;
            }
            String combinequery = null;
            for (int i = 0;i < values.size();i++){
                String eachvalue = values.get(i);
                // Using self made private method to convert severity values to suit windows
                if (logkey.equals("SEVERITY")) {
                    // A name missing from the detected list (-1) is tried in the other list. With
                    // isWindows false, "success" is not in the syslog list, so the Windows list
                    // gives "3". A name in neither list stays "-1".
                    eachvalue = convertSeverityValue(values.get(i),isWindows);
                    eachvalue = eachvalue.equals("-1") ? convertSeverityValue(values.get(i),!isWindows) : eachvalue;
                
                } else if(logkey.equals("MESSAGE")) {
                    // Message values are queried on the MSGFIELD field
                    logkey = "MSGFIELD";
                }
                if (combinequery == null) {
                    // Every value in a leaf shares the leaf's condition, so "a,b" with condition 1
                    // gives KEY : "a" OR KEY : "b".
                    combinequery =  queryConditionBuilder(logkey,eachvalue,(int)query.get(condition));
                }else{
                    combinequery = combinequery + " OR " +  queryConditionBuilder(logkey,eachvalue,(int)query.get(condition));
                }
            }

            // The placeholders become a comma and a space only after splitting and escaping, so a
            // value can hold a comma without splitting into two clauses, and a space that
            // queryConditionBuilder does not escape or turn into a wildcard.
            result = "("+ combinequery.replaceAll("&comma;", ",").replaceAll("&space;", " ") + ")";
        }
        return result;
    }


    /**
     * Turns names into index strings from the list the criteria selects; a name not in that list
     * becomes "0". With syslog criteria, "critical" gives "2" and "unknown" gives "0".
     */
    public static JSONArray convertSeverityValues(JSONArray values,JSONObject criteria) throws JSONException {
        boolean isWindows = isWindowsCriteria(criteria);
        JSONArray newValues = new JSONArray();
        for (int i=0 ; i<values.length();i++) {
            String val = convertSeverityValue((String)values.get(i),isWindows);
            newValues.put((!val.equals("-1")) ? val : "0");
        }
        return newValues;
    }


    /**
     * Reverse of convertSeverityValues: an index string becomes the name at that position. A
     * non-numeric string throws NumberFormatException, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public static JSONArray convertValuesToSeverity(JSONArray values,JSONObject criteria) throws JSONException,NumberFormatException {


        boolean isWindows = isWindowsCriteria(criteria);
        JSONArray newValues = new JSONArray();
        for (int i=0 ; i<values.length();i++) {
            newValues.put(convertValueToSeverity((String)values.get(i),isWindows));
        }
        return newValues;
    }

    /**
     * Matching ignores case and outer spaces: " Warning " finds "warning". A missing name gives
     * "-1".
     */
    private static String convertSeverityValue(String logvalue,boolean isWindows){
        int index = 0;
        if(isWindows){
            index = WIN_SEVERITY.indexOf(logvalue.toLowerCase().trim());
        }else{
            index = SYS_SEVERITY.indexOf(logvalue.toLowerCase().trim());
        }
        return String.valueOf(index);
    }

    private static String convertValueToSeverity(String longValue,boolean isWindows) throws NumberFormatException {
        String value = "";
        if(isWindows){
            value = WIN_SEVERITY.get(Integer.parseInt(longValue));
        }else{
            value = SYS_SEVERITY.get(Integer.parseInt(longValue));
        }
        return value;
    }

    /**
     * {
     *      "isArr": true,
     *      "crit": [
     *                  {
     *                      "key" : "HOSTTYPE",
     *                      "isArr": false,
     *                      "value" : "Windows",
     *                      "condi" : 1
     *                  }
     *               ]
     * }
     * @param query
     * @return Boolean <CODE>true</CODE> when the log type is Windows which means we need to change the severity values
     * upon read or write.
     * @throws JSONException
     */
    public static boolean isWindowsCriteria(JSONObject query) throws JSONException {
        String key = "key";
        String value = "value";
        String criteria = "crit";
        String condition = "condi";
        
        // An object without isArr is not Windows. Otherwise the tree is Windows when any leaf has
        // key HOSTTYPE, value Windows in any case and condition 1, even inside an OR group next to
        // other hosts. The key match is case-sensitive.
        if(!query.has("isArr")) {
            return false;
        }

        boolean isArr = (boolean) query.get("isArr");
        if(isArr) {
            JSONArray criArr = (JSONArray) query.get(criteria);
            if(criArr.length() > 0) {
                for (int i=0 ; i< criArr.length();i++) {
                    if(isWindowsCriteria(criArr.getJSONObject(i))){
                        return true;
                    }
                }
            }
        } else {
            String logkey = query.optString(key, null);
            String logvalue = query.optString(value, null);
            int logcondition = (int)query.get(condition);
            if(logkey.equals("HOSTTYPE") && logvalue.equalsIgnoreCase("Windows") && logcondition==1 ){
                return true;
            }
        }
        return false;
    }

    /**
     * The value's backslashes are doubled first, so the backslashes added before double quotes and
     * before & | ! ( ) { } [ ] ^ ~ : are not doubled again. Example: a\"b becomes a\\\"b.
     */
    private static String queryConditionBuilder(String key,Object value,int condition){

        if(value instanceof String){
             value = ((String)value).replaceAll("\\\\","\\\\\\\\");
             value = ((String)value).replaceAll("\"", "\\\\\"");
             String[] specialChar = {"&","|","!","(",")","{","}","[","]","^","~",":"};
            for(String speChar:specialChar){
                value = ((String)value).replace(speChar,"\\"+speChar);
            }
        }

        String exp = null;

        // Conditions 1 and 2 quote the value; the rest leave it bare, so spaces must be handled.
        // In MSGFIELD, RAWLOG and MESSAGE a space is escaped and stays a literal space; in other
        // fields it becomes a * wildcard. Slashes are escaped so they cannot open or close a
        // regex.
        if(!(condition == 1 ||condition == 2)){
            if(key.equalsIgnoreCase("MSGFIELD") || key.equalsIgnoreCase("RAWLOG") || key.equalsIgnoreCase("MESSAGE")){
                value = ((String)value).replaceAll(" ", "\\\\ ");
            } else {
                value = ((String)value).replaceAll(" ", "*");
            }
            value = ((String)value).replaceAll("/", "\\\\/");
        }

        if(key != null) {
            key=key.replaceAll(" ", "\\\\ ");
        }

        // Condition codes: 1 equals and 2 not equals (quoted phrase), 3 starts with, 4 contains, 8
        // and 9 their negations, 13 and 14 regex match and not match, 15 ends with, 16 not ends
        // with. Any other code returns null. Example: HOST, "web 01", 3 gives HOST : web*01*.
        if (condition == 1) {
            exp = key + " : " + "\"" + value + "\"";
        } else if (condition == 2) {
            exp = "-" + key + " : " + "\"" + value + "\"";
        } else if (condition == 3) {
            exp = key + " : " + value + "*";
        } else if (condition == 4) {
            exp = key + " : " + "*" + value + "*";
        } else if (condition == 8) {
            exp = "-" + key + " : " + value + "*";
        } else if (condition == 9) {
            exp = "-" + key + " : " + "*" + value + "*";
        } else if (condition == 13) {
            exp = key + " : " + "/" + value + "/";
        }else if (condition == 14) {
            exp = "-"+key + " : " + "/" + value + "/";
        }else if (condition == 15) {
            exp = key + " : " + "*" + value ;
        }else if (condition == 16) {
            exp = "-"+key + " : " + "*" + value ;
        }
        return exp;
    }

    public static String parseQuery(JSONArray query,String logType){
        StringBuilder outputQuery = new StringBuilder();
        try {
            // The string starts with a join word, the second entry's fCond or " AND " for a single
            // entry, so the caller can append it straight after an existing query.
            if (query.length() >1) {
                outputQuery.append(" "+(query.getJSONObject(1).get("fCond"))+" " );
            }else{
                outputQuery.append(" AND " );
            }
            for (int i=0;i<query.length();i++){
                JSONObject queryObj=query.getJSONObject(i);
                String key= (String)queryObj.get("fKey");
                boolean isSev= "severity".equalsIgnoreCase(key);
                String operat=(String)queryObj.get("fOpt");
                String value=(String)queryObj.get("fVal");
                // quoteReplacement puts a backslash before each backslash and dollar sign, so a$b
                // is written into the query as a\$b.
                value = Matcher.quoteReplacement(value);
                String fCond=(String)queryObj.get("fCond");

                // Severity names are kept, and their indexes from the log type's list are added
                // after them, so the field matches either form. On Windows, "error,warning"
                // becomes "error,warning,0,1". Names in neither list add nothing.
                if(isSev){
                    StringBuilder sevBuff = new StringBuilder();
                    sevBuff.append(value);
                    String[] sevval=value.split(",");
                    for(int j=0;j<sevval.length;j++){
                        int index = "Windows".equals(logType) ? WIN_SEVERITY.indexOf(sevval[j].toLowerCase().trim()) : SYS_SEVERITY.indexOf(sevval[j].toLowerCase().trim());
                        if(index>-1){
                            sevBuff.append(",");
                            sevBuff.append(index);
                        }
                    }
                    value = sevBuff.toString();
                }
                String[] valueArray=value.split(",");
                // Each entry's fCond joins it to the entry before it; entry 0 gets no join word.
                String appendCond = (i == 0) ? "" : " "+ fCond + " ";
                outputQuery.append(appendCond);
                // "=" ORs quoted clauses and adds outer parentheses only for more than one value.
                // "!=" ANDs negated clauses without outer parentheses. "contains" puts each value
                // inside quoted wildcards. Any other operator adds only the join word.
                if( "=".equals(operat)){
                    if(valueArray.length>1)
                        outputQuery.append("(");
                    for(int j=0;j<valueArray.length;j++){
                        outputQuery.append("(");
                        outputQuery.append(key);
                        outputQuery.append(":");
                        outputQuery.append("\""+valueArray[j]+"\"");
                        outputQuery.append(")");
                        String appendOper = ( (j+1) == valueArray.length) ? "" : " OR ";
                        outputQuery.append(appendOper);
                    }
                    if(valueArray.length>1)
                        outputQuery.append(")");
                }else if("!=".equals(operat)){
                    for(int j=0;j<valueArray.length;j++){
                        outputQuery.append("-(");
                        outputQuery.append(key);
                        outputQuery.append(":");
                        outputQuery.append("\""+valueArray[j]+"\"");
                        outputQuery.append(")");
                        String appendOper = ( (j+1) == valueArray.length) ? "" : " AND ";
                        outputQuery.append(appendOper);
                    }
                }else if("contains".equals(operat)){
                    if(valueArray.length>1)
                        outputQuery.append("(");
                    for(int j=0;j<valueArray.length;j++){
                        outputQuery.append("(");
                        outputQuery.append(key);
                        outputQuery.append(":\"*");
                        outputQuery.append(valueArray[j]);
                        outputQuery.append("*\")");
                        String appendOper = ( (j+1) == valueArray.length) ? "" : " OR ";
                        outputQuery.append(appendOper);
                    }
                    if(valueArray.length>1)
                        outputQuery.append(")");
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing key or a value that is not a string, is printed,
            // and the text built so far is returned.
            e.printStackTrace();
        }
        return outputQuery.toString();
    }

    /**
     * Used to filter the devices to display based on user's account devices
     *
     * @param accessMap
     *            Map to hold devices(hostIDs and appIDs)
     * @param devices
     *            JSON Containing the device details
     * @throws JSONException
     * @throws DataAccessException
     */
    public static void filterDevices(Map<String, Collection<?>> accessMap, JSONObject devices) throws JSONException, DataAccessException {

        // With AllDevices true the access map is left as it is. Otherwise HOSTID is replaced by
        // the selected hosts only when every one of them is already in the user's HOSTID set,
        // which must be a Set of Long. If any host is outside it, the map is left unchanged.
        if (devices.has("AllDevices") && devices.getBoolean("AllDevices"))
            return;

        Set<Long> hostIdSet = getDevicesSet(devices);
        Set<Long> fullHostList = (Set<Long>) accessMap.get("HOSTID");
        Iterator<Long> it = hostIdSet.iterator();
        boolean haveAccess = true;
        while (it.hasNext()) {
            if (!fullHostList.contains(it.next())) {
                LOGGER.info("This host cannot be accessed by the user ");
                haveAccess = false;
                break;
            }
        }

        // APPID is rebuilt from the selected hosts, so the should clause in getFormedQuery cannot
        // match apps of hosts outside the selection.
        if (haveAccess) {
            accessMap.put("HOSTID", hostIdSet);
            Set<Long> appIds = LaUtil.getDistinctAppIDsFor(hostIdSet);
            accessMap.put("APPID", appIds);
        }
    }

    /**
     * Used for getting the set of host IDs from the selected devices and device groups
     *
     * @param devices
     *            Device details in {@link org.json.JSONObject} format
     *
     * @return Set of host IDs
     * @throws JSONException
     * @throws DataAccessException
     */
    public static Set<Long> getDevicesSet(JSONObject devices) throws JSONException, DataAccessException {

        Set<Long> hostIdSet = new HashSet<Long>();
        // Two input shapes: "hostID" is an array of arrays of objects with an "id"; otherwise ids
        // come from selectedDevices plus the hosts mapped to selectedGroups. The set drops a host
        // that appears more than once, and no input gives an empty set.
        if (devices.has("hostID")) {
            JSONArray list = devices.getJSONArray("hostID");
            for (int i = 0; i < list.length(); i++) {
                JSONArray eachList = list.getJSONArray(i);
                for (int j = 0; j < eachList.length(); j++) {
                    JSONObject each = eachList.getJSONObject(j);
                    hostIdSet.add(each.getLong("id"));
                }
            }
        } else {
            JSONArray hostArray = devices.optJSONArray("selectedDevices");
            if (hostArray != null) {
                for (int i = 0; i < hostArray.length(); i++) {
                    hostIdSet.add(hostArray.getLong(i));
                }
            }

            JSONArray groupArray = devices.optJSONArray("selectedGroups");
            long[] list = null;
            if (groupArray != null) {
                int len = groupArray.length();
                list = new long[len];
                for (int i = 0; i < len; i++) {
                    list[i] = groupArray.getLong(i);
                }
            }

            // The HostGroupMapping lookup runs only when at least one group was selected.
            if (list != null && list.length != 0) {
                Criteria crit = new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), list, QueryConstants.IN);
                DataObject doo = PersistenceDBUtil.getPersistence().get("HostGroupMapping", crit);
                Iterator<?> itr = doo.getRows("HostGroupMapping");
                while (itr.hasNext()) {
                    Row r = (Row) itr.next();
                    Long hostID = (Long) r.get("HOSTID");
                    hostIdSet.add(hostID);
                }
            }
        }
        return hostIdSet;
    }
}
