/*
 * Serves a regex-based field-extraction screen as a Struts action: request parameters choose one
 * branch, which writes its reply straight to the response and returns a forward of null. The
 * branches generate candidate named-group patterns for a sample log and verify them, check that a
 * pattern compiles, save a pattern for a log type, report log-type properties and indexed fields,
 * validate a pattern against messages, count tagged-pattern matches, tag or untag format ids, and
 * import extracted patterns. retrieveDataFromJsonResult tries generated patterns in order, with an
 * 800 ms timed match, and uses verifyResults to compare captured groups with the expected
 * FIELDS_INFO values. searchAndValidate runs the report query kept in the session under "_RDO",
 * and validateMessageData collects highlighted matches and failures into a shared
 * Success/FailedMsgs JSON skeleton.
 */
package com.adventnet.sa.webclient;

import com.adventnet.la.fieldgen.CustomLogTypePatterns;
import com.calvodex.itsf.common.settings.customparser.matcher.InterruptibleCharSequence;
import com.adventnet.la.fieldgen.MultiFieldRegexGenerator;
import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.FieldRepository;
import com.google.code.regexp.NamedMatcher;
import com.google.code.regexp.NamedPattern;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each branch below is picked by the first matching parameter test in execute, so a request that
 * carries several markers is handled only by the earliest one.
 */
public class CustomRegexAction extends Action {

    private static final Logger LOGGER = Logger.getLogger(CustomRegexAction.class.getName());

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Unwraps the filtered request so that later getParameter calls read the wrapped request;
        // any other request type is only logged and then used as it is.
        if (request instanceof AntiSamyFilter.CleanServletRequest) {
            request = (HttpServletRequest) ((AntiSamyFilter.CleanServletRequest)request).getRequest();
        } else {
            LOGGER.severe("HttpServletRequest is not instance of AntiSamyFilter.CleanServletRequest");
        }

        // A non-null fieldInput takes priority over every other operation marker in this request.
        String regexGenInput = request.getParameter("fieldInput");
        if (regexGenInput != null) {
            JSONObject inputJSONObj = new JSONObject(regexGenInput);
            String logData = inputJSONObj.optString("LOG");
            
            // The generator gets the raw input text, and its JSON reply is parsed again so LOG can
            // be added, because retrieveDataFromJsonResult reads LOG from this object and not from
            // the input.
            String resultJsonStr = new MultiFieldRegexGenerator().getPreparedJSONResult(regexGenInput);

            JSONObject resultObj = new JSONObject(resultJsonStr);
            resultObj.put("LOG", logData);     //No I18N

            
            // Keeps only the FNAME and EXTRACTION pair of each supplied field; verifyResults later
            // checks each captured group against these expected values.
            JSONArray fieldInfoArr = new JSONArray();
            JSONArray existingFieldsInput = inputJSONObj.optJSONArray("FIELDS");  //No I18N
            for(int i=0;i<existingFieldsInput.length();i++) {
                JSONObject ob = existingFieldsInput.getJSONObject(i);
                JSONObject temp = new JSONObject();
                temp.put("FNAME", ob.optString("FNAME"));  //No I18N
                temp.put("EXTRACTION", ob.optString("EXTRACTION"));  //No I18N
                fieldInfoArr.put(temp);
            }
            resultObj.put("FIELDS_INFO", fieldInfoArr);  //No I18N

            // With verifyAll false the search stops at the first pattern that matches and agrees
            // with FIELDS_INFO, and that pattern's index is recorded as PATTERN_INDEX.
            String result = retrieveDataFromJsonResult(resultObj, false);
            response.setContentType("application/json");  //No I18N
            response.getWriter().write(result);
        } else if ("finalPatternCheck".equals(request.getParameter("reason"))) {  //No I18N
            String patternStr = request.getParameter("patternStr");  //No I18N
            // Only compilation is tested here, with no match against any log; the reply stays
            // "failure" when compile throws, including for a missing patternStr.
            String result = "failure";  //No I18N
            NamedPattern pattern = null;
            try {
                pattern = NamedPattern.compile(patternStr);
                result = "success";  //No I18N
            } catch (Exception e) {
                e.printStackTrace();
            }
            response.getWriter().write(result);
        } else if (request.getParameter("checkAllPatterns") != null ) { //No I18N
            String input = request.getParameter("input");  //No I18N

            // The input must carry LOG and GEN_PATTERN; with verifyAll true the scan starts at its
            // PATTERN_INDEX and the reply holds only FIELDS_INFO plus MATCHING_PATTERNS or the
            // default values.
            JSONObject inputJSONObj = new JSONObject(input);
            String result = retrieveDataFromJsonResult(inputJSONObj, true);

            response.setContentType("application/json");  //No I18N
            response.getWriter().write(result);
        } else if (request.getParameter("save") != null ) {  //No I18N
            String logData = request.getParameter("logData");
            // HTML entities in the sample log are decoded so the pattern is tested against the raw
            // log text.
            logData = StringEscapeUtils.unescapeHtml4(logData);
            String logType = request.getParameter("logType");  //No I18N
            // Gives -1 when formatId is absent or not a number.
            long formatId = getFormatIdFromReq(request);

            String patternName = request.getParameter("patternName");  //No I18N
            String pattern = request.getParameter("pattern");  //No I18N
            boolean isIdentity = Boolean.parseBoolean(request.getParameter("isIdentity"));  //No I18N
            
            LOGGER.log(Level.INFO, "PATTERN :: {0}", pattern);   //No I18N
            LOGGER.log(Level.INFO, "LOG :: {0}", logData);    //No I18N
            List fieldNames;
            try {
                NamedPattern npattern = NamedPattern.compile(pattern);
                // These group names are the field names passed later to insertPatternDetails and
                // addCustomPatternToNoSqlFields.
                fieldNames = npattern.groupNames();
                
                InterruptibleCharSequence logData_ics = new InterruptibleCharSequence(logData);
                // The pattern must match the sample log within 800 ms; otherwise an error JSON is
                // written and nothing is saved.
                if(!MultiFieldRegexGenerator.getTimedPatternValidatorObj().matchPatternWithTimeOut(logData_ics, npattern, 800L))   { //Pattern does not match with the log
                    response.getWriter().write("{\"status\":\"error\",\"Detail\":\"Pattern does not match the selected log.\"}");   //No I18N
                    return mapping.findForward(null);
                }
            } catch (Exception e) {
                // Any exception while compiling or matching, such as a null pattern or log, yields
                // this second error reply and also stops before saving.
                response.getWriter().write("{\"status\":\"error\",\"Detail\":\"Error while validating the pattern before save.\"}");   //No I18N
                return mapping.findForward(null);
            }

            String criteria = request.getParameter("criteria");  //No I18N
            String jsonCriteriaStr = request.getParameter("jsonCriteria");  //No I18N
            String logTypeTobeCreated = request.getParameter("newLogTypeName"); //No I18N

            JSONObject openAttributeJSON = null;

            // openAttribute is optional; when absent, null is passed on to insertPatternDetails.
            if (request.getParameter("openAttribute") != null)   { //No I18N
                String openAttribute = request.getParameter("openAttribute");   //No I18N
                openAttributeJSON = new JSONObject(openAttribute);
            }

            // The returned fid is echoed to the client only under the condition tested below.
            long fid = SystemCustomPatternHandler.getInstance().insertPatternDetails(logType, formatId, patternName, pattern, criteria,jsonCriteriaStr,fieldNames, isIdentity, logTypeTobeCreated, openAttributeJSON);   //No I18N

            JSONObject respData = new JSONObject();
            respData.put("status", "success");   //No I18N
            // fid is included only when a new log type name was given and the handler returned a
            // non-negative id.
            if (logTypeTobeCreated != null && fid > -1L) {
                respData.put("fid", fid);   //No I18N
            }
            // After the save, the extracted field names are registered with the correlation
            // utility.
            com.calvodex.ela.server.correlation.util.CorrelationUtil.addCustomPatternToNoSqlFields(fieldNames); 
            response.getWriter().write(respData.toString());
        
        } else if ("true".equals(request.getParameter("checkLogTypeProp"))) {   //No I18N
            JSONObject result = new JSONObject();
            String logType = request.getParameter("logType");  //No I18N
            String dispName = logType;
            long formatId =  getFormatIdFromReq(request);
            SystemCustomPatternHandler handler = SystemCustomPatternHandler.getInstance();
            // When only formatId is given, the log type name and the tagged display name are
            // looked up, and the display name falls back to the log type name when no tagged name
            // exists.
            if(logType==null && formatId>-1 ) {
                logType = handler.getLogTypeNameForFormatId(formatId);
                dispName = handler.getTaggedDestLogTypeName(formatId);
                if(dispName==null) {
                    dispName = logType;
                }
            }
            boolean isKVPair = false;
            // The key-value or CSV check needs a format id; without one isKVPair stays false.
            if(formatId>-1) {
                isKVPair = handler.isKeyValOrCsvType(formatId);
            }
            // Indexed fields are keyed by the format id as text when one is present, for example
            // formatId 42 gives "42"; otherwise the log type name is used.
            String type =  formatId>-1 ? formatId+"" : logType;
            List fieldNames = FieldRepository.get_instance().getIndexedFields(type);
            result.put("logType", logType);  //No I18N
            result.put("displayName", dispName);   //No I18N
            result.put("isKVPair", isKVPair);      //No I18N
            result.put("fields", getFieldNamesStrFromList(fieldNames));   //No I18N
            response.setContentType("application/json");  //No I18N
            response.getWriter().println(result);
        } else if("true".equals(request.getParameter("setDispName"))) {   //No I18N
            String dispName = request.getParameter("dispName");   //No I18N
            String logType = request.getParameter("logType");     //No I18N
            long formatId = getFormatIdFromReq(request);
            boolean status = false;
            // Without dispName nothing is changed and status stays false; the reply body is just
            // "true" or "false".
            if(dispName != null) {
                status = SystemCustomPatternHandler.getInstance().changeLogTypeName(logType, formatId, dispName);
            }
            if(!(status)) {
                LOGGER.log(Level.WARNING, "Problem while setting displayname {0} for LogType {1} ",new Object[]{dispName,logType});  //No I18N
            }
            response.getWriter().write(status+"");
        } else if ("true".equals(request.getParameter("validate"))) {  //No I18N
            String pattern = request.getParameter("pattern");   //No I18N
            String res = null;
            String msgs = request.getParameter("msgObj");  //No I18N
            // Messages come either from the MESSAGES array of msgObj or from the search saved in
            // the session, and both routes produce the same Success/FailedMsgs shape.
            if("true".equals(request.getParameter("isMsgAvail")) && msgs!=null) {  //No I18N
                JSONObject obj = new JSONObject(msgs);
                JSONArray results = obj.optJSONArray("MESSAGES");  //No I18N
                res = getValidatedJSONStrFromJSONArray(pattern, results);
            } else {
                // Only the first element of each inner list, the message text, is used for
                // validation.
                List<List<String>> resultList = searchAndValidate(request, response);
                if (resultList != null && resultList.size() > 0) {
                    res = getValidatedJSONStrFromListOfList(pattern, resultList);
                }
            }
            // When neither source yields messages, no body is written.
            if (res != null) {
                response.getWriter().write(res);
            }
        } else if ("true".equals(request.getParameter("validateTaggedPatterns"))) {  //No I18N
            String patterns = request.getParameter("Patterns");  //No I18N
            String log = request.getParameter("log");  //No I18N
            if (log != null && patterns != null) {
                // Counts how many of the given patterns match the single log line; the reply is
                // that count as text, for example "2".
                int matchedCount = 0;
                JSONArray patternsArr = new JSONArray(patterns);
                SystemCustomPatternHandler patternHandler = SystemCustomPatternHandler.getInstance();
                for (int i=0; i < patternsArr.length(); i++) {
                    String pattern = patternsArr.getString(i);
                    if (patternHandler.matchPattern(log, pattern, null)) {
                        matchedCount++;
                    }
                }
                response.getWriter().write(matchedCount+"");
            }
        } else if (request.getParameter("allIndexedFields") != null) {  //No I18N
            String logType = request.getParameter("logType");  //No I18N
            long formatId = getFormatIdFromReq(request);
            String type =  formatId>-1 ? formatId+"" : logType;
            // When only formatId is given, the log type name is resolved from it, and the
            // indexed-field lookup below is done by that name.
            if(logType==null && formatId >-1) {
               logType = SystemCustomPatternHandler.getInstance().getLogTypeNameForFormatId(formatId);
            }
            List fieldNames = FieldRepository.get_instance().getIndexedFields(logType);
            response.getWriter().write(getFieldNamesStrFromList(fieldNames));
        } else if ("true".equals(request.getParameter("allFieldAndValues"))) {  //No I18N
            // Only the presence of reqResultRowNo is tested; the field map is always taken from
            // the first search hit.
            String reqResultRowNumber = request.getParameter("reqResultRowNo");   //No I18N
            if (reqResultRowNumber != null) {
                List<List<Object>> resultList = searchAndValidate(request, response);
                if (resultList != null && resultList.size() > 0) {
                    JSONObject jobj = new JSONObject();
                    List<Object> l = resultList.get(0);
                    // The second element of each hit list is the raw search source map, and each
                    // of its entries is copied into the JSON reply.
                    Map<String, Object> map = (Map<String, Object>) l.get(1);
                    Iterator itr = map.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry entry = (Map.Entry)itr.next();
                        jobj.put((String)entry.getKey(), entry.getValue());
                    }
                    response.getWriter().write(jobj.toString());
                }
            }
        } else if ("true".equals(request.getParameter("allLogTypes"))) {  //No I18N
            JSONArray arr = new JSONArray(FieldRepository.get_instance().getAllLogTypeNames());
            response.getWriter().write(arr.toString());
        }
        else if(request.getParameter("doTagging")!=null) {   //No I18N
            // doTagging "true" tags fromFID to toFID and any other value removes that tagging; ids
            // that are not numbers are caught and reported as false.
            boolean tagIt = Boolean.parseBoolean(request.getParameter("doTagging"));   //No I18N
            String from = request.getParameter("fromFID");    //No I18N
            String to = request.getParameter("toFID");     //No I18N
            boolean status = false;
            if(from!=null && to!=null) {
                try {
                    if(tagIt) {
                        status = SystemCustomPatternHandler.getInstance().tagToAnotherLogType(Long.parseLong(from),
                                Long.parseLong(to));
                    } else {
                        status = SystemCustomPatternHandler.getInstance().deleteTagging(Long.parseLong(from),
                                Long.parseLong(to));
                    }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        status = false;
                    }
            }
            response.getWriter().write(status+"");
        } else if("true".equals(request.getParameter("extractedImportSave"))) {    //No I18N
            String jsonInputStr = request.getParameter("input");   //No I18N
            JSONObject in = new JSONObject(jsonInputStr);
            String pattern = in.getString("Patterns");  //No I18N
            // Drops the first and last character of the Patterns string before compiling it, and
            // group names are read from what remains.
            pattern = pattern.substring(1, pattern.length()-1);
            NamedPattern npattern = NamedPattern.compile(pattern);
            List fieldNames=npattern.groupNames();
            String logType = in.optString("LogType");  //No I18N
            String origLogTypeName = in.optString("OrigLogType");  //No I18N
            boolean isKVPorCSV = in.optBoolean("ISKVPorCSV"); //No I18N
            String dateTimePattern = in.optString("DateTimePattern");
            // Reuses the format id already held for this log type; a negative result means none
            // exists, so a new one is created.
            long formatId = SystemCustomPatternHandler.getInstance().getExistingFormatId(logType);
            if(formatId < 0)
                formatId =  SystemCustomPatternHandler.getInstance().getNewFormatId(logType,origLogTypeName,dateTimePattern,isKVPorCSV);
            JSONArray patterns = in.optJSONArray("Patterns");   //No I18N
            CustomLogTypePatterns ltpObj=SystemCustomPatternHandler.getInstance().insertMultiPatterns(logType,formatId,patterns);
            JSONArray exclFields = in.optJSONArray("exclFields");      //No I18N
            // Excluded field names and alias pairs are collected so that the extra step below runs
            // only when there is something to add.
            List<String> exclFieldsList = new ArrayList();
            if(exclFields != null) {
                for(int i=0;i<exclFields.length();i++) {
                    exclFieldsList.add(exclFields.getString(i));
                }
            }
            JSONObject aliasFields = in.optJSONObject("aliasDetails");    //No I18N
            HashMap<String, String> aliasFieldsMap = new HashMap();
            if(aliasFields != null) {
                Iterator itr = aliasFields.keys();
                while(itr.hasNext()) {
                    String key = (String)itr.next();
                    aliasFieldsMap.put(key, aliasFields.getString(key));
                }
            }
            String defPatternIds = in.optString("DefPatternIds");    //No I18N
            // addExcludeDefFieldsAndAlias runs only if at least one of default pattern ids,
            // aliases or excluded fields is non-empty.
            if(!defPatternIds.isEmpty() || !aliasFieldsMap.isEmpty() || !exclFieldsList.isEmpty()) {
                SystemCustomPatternHandler.getInstance().addExcludeDefFieldsAndAlias(ltpObj,formatId,logType,defPatternIds,aliasFieldsMap,exclFieldsList);
            }
            com.calvodex.ela.server.correlation.util.CorrelationUtil.addCustomPatternToNoSqlFields(fieldNames); 
            // The reply is the format id used, whether it already existed or was just created.
            response.getWriter().write(formatId+"");
        }         
        return mapping.findForward(null);
    }

    /**
     * Parses the formatId parameter, returning -1 when it is missing or unparsable; for example
     * "abc" prints a stack trace and gives -1.
     */
    private long getFormatIdFromReq(HttpServletRequest request) {
        String fId= request.getParameter("formatId");   //No I18N
        long formatId=-1;
        if(fId!=null) {
            try {
                formatId=Long.parseLong(fId);
            } catch (Exception e) {e.printStackTrace();}
        }
        return formatId;
    }

    private String getFieldNamesStrFromList(List l) {
        // Turns a list into comma-separated text by stripping brackets and all spaces: ["SRC",
        // "DST"] prints as "[SRC, DST]" and becomes "SRC,DST"; spaces or brackets inside a name
        // are removed too.
        return l.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * These values mark "no usable pattern": PATTERN "-", RESULT_INDEX -1 and an empty
     * PARSED_DATA.
     */
    private void setDefaultVals(JSONObject resultObj) {
        try {
        	resultObj.put("PATTERN", "-");        //No I18N
            resultObj.put("RESULT_INDEX", -1);     //No I18N
            resultObj.put("PARSED_DATA", "");      //No I18N
        } catch(Exception ee) {
        	ee.printStackTrace();
        }
    }

    /**
     * Fails only when a named group that also appears in FIELDS_INFO captured a value that differs
     * from its EXTRACTION; groups not listed, or with a null value, are ignored. For example FNAME
     * user, EXTRACTION "bob" and a captured "alice" gives false.
     */
    private boolean verifyResults(JSONObject resultObj, Map matchedTable) {
        JSONArray fieldsInfoArr = resultObj.optJSONArray("FIELDS_INFO");  //No I18N
        for(int i=0;i<fieldsInfoArr.length();i++) {
            JSONObject ob = fieldsInfoArr.optJSONObject(i);
            Object val = matchedTable.get( ob.optString("FNAME") );   //No I18N
            if(val != null && !((String)val).equals(ob.optString("EXTRACTION")) ) { //No I18N
                LOGGER.log(Level.INFO, "NOT MATCHED.. NewValue = {0} && given Extraction = {1}", new Object[]{val, ob.optString("EXTRACTION")});
                return false;
            }
        }

        return true;
    }

    /**
     * @param verifyAll
     * if false :: send the first matched pattern with its pattern index
     * if true :: send all patterns from PATTERN_INDEX whose extractions match FIELDS_INFO
     */
    private String retrieveDataFromJsonResult(JSONObject resultObj, boolean verifyAll) {
        // A non-blank ERROR from the generator returns the object unchanged, with no pattern
        // testing.
        try {//No I18N
            String error = resultObj.optString("ERROR");
            if(error.trim().length() > 0) {
                  return resultObj.toString();
            }
            String logData = resultObj.getString("LOG");    //No I18N

            JSONArray patternArr = resultObj.getJSONArray("GEN_PATTERN");  //No I18N

            // An empty GEN_PATTERN array gets the default values and skips the loop.
            if(patternArr.length() == 0) {
                setDefaultVals(resultObj);
                return resultObj.toString();
            }

            boolean matchingPatternFound = false;
            JSONArray matchingPatterns = null;    //No I18N
            int patternIndex = 0;
            if(verifyAll) {
                // Resumes at PATTERN_INDEX, which is checked again itself: with 5 patterns and
                // PATTERN_INDEX 3, only indexes 3 and 4 are tried.
                patternIndex = resultObj.optInt("PATTERN_INDEX", 0);   //No I18N

                //FIELDS_INFO is needed to verify the matches
                JSONArray fieldsInfo = resultObj.optJSONArray("FIELDS_INFO");    //No I18N

                //Resetting the object
                resultObj = new JSONObject();

                // logData and patternArr were read into locals before the reset, so the loop still
                // has them; FIELDS_INFO is copied back because verifyResults reads it from
                // resultObj.
                resultObj.put("FIELDS_INFO", fieldsInfo);  //No I18N
                matchingPatterns = new JSONArray();   //No I18N
            }
            long sTime = System.currentTimeMillis();
            // Blank entries are skipped; each remaining pattern gets an 800 ms timed match, and a
            // timeout, non-match, failed verification or exception moves on to the next index.
            for(;patternIndex<patternArr.length();patternIndex++) {
                String patternStr = patternArr.optString(patternIndex);
                if (patternStr.trim().length() == 0) {
                    continue;
                }
                
                try {
                    NamedPattern npattern = NamedPattern.compile(patternStr);
                    InterruptibleCharSequence logData_ics = new InterruptibleCharSequence(logData);
                    NamedMatcher nm = npattern.matcher(logData_ics);
                    if(!MultiFieldRegexGenerator.getTimedPatternValidatorObj().matchPatternWithTimeOut(npattern, nm, 800L)){
                        LOGGER.log(Level.INFO, "WRONG PATTERNS ..... {0}", patternStr);   //No I18N
                        continue;   //No I18N
                    }                    
                    Map matchedTable = nm.namedGroups();
                    if(!verifyResults(resultObj, matchedTable)) {
                        LOGGER.log(Level.INFO, "UNMATCHING PATTERN ..... {0}", patternStr);   //No I18N
                        continue;   //No I18N
                    }
                    matchingPatternFound = true;
                    if(verifyAll) {
                        matchingPatterns.put(patternStr);
                        continue;
                    }
                    // In first-match mode the pattern and its index are stored and the loop stops,
                    // so later patterns are not tried.
                    resultObj.put("PATTERN", patternStr);      //No I18N
                    resultObj.put("PATTERN_INDEX", patternIndex);   //No I18N
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LOGGER.log(Level.INFO, "Time Taken for Verifying all Matching Patterns : {0}mSec", (System.currentTimeMillis()-sTime));

            // With no passing pattern the defaults are added; in verifyAll mode MATCHING_PATTERNS
            // is then left out of the reply.
            if(!matchingPatternFound) {
                setDefaultVals(resultObj);
            } else if(verifyAll) {
                resultObj.put("MATCHING_PATTERNS", matchingPatterns);
            }

        }catch(Exception ee) {
            	ee.printStackTrace();
        }
        return resultObj.toString();//No I18N
    }

    /**
     * Returns one [message, source map] list per search hit, or null when the session has no
     * "_RDO" object, no query string can be read, or the search throws.
     */
    private List searchAndValidate(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        DataObject dobj = (DataObject) session.getAttribute("_RDO");   //No I18N
        if (dobj != null) {
            String queryStr = getAdvSearchQueryStrFromDO(dobj);
            if(queryStr != null) {
                // Keeps the text after the first "|combined|" marker; if the marker is missing,
                // indexOf gives -1 and -1 + 10 = 9, so the first nine characters are dropped.
                int pos = queryStr.indexOf("|combined|") + "|combined|".length();      //No I18N
                queryStr = queryStr.substring(pos);

                List<List<Object>> result = new ArrayList<List<Object>>();             // final result: each hit's message, then its fields and values
                try {
                    // The date parameter must be JSON with numeric startDate and endDate, which
                    // are read again for the query call.
                    JSONObject date = new JSONObject(request.getParameter("date")); //No I18N
                    SearchQueryParams searchQueryParams = new SearchQueryParams();
                    searchQueryParams.setDate(date, TimeZone.getDefault());

                    String formedQuery = ReportsQueryBuilder.getFormedQuery(queryStr, searchQueryParams);
                    String reportName;
                    // The report name is prefixed with the criteria when the criteria mention
                    // HOSTTYPE; otherwise the title alone is used.
                    if(searchQueryParams.getCriteria() != null && searchQueryParams.getCriteria().contains("HOSTTYPE")) {
                        reportName = searchQueryParams.getCriteria() + " " + searchQueryParams.getTitle();
						}					
					    else {
                        reportName = searchQueryParams.getTitle();                   
					}
                    SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, date.getLong("startDate"), date.getLong("endDate"), 0, 50, request.getSession().getId(), searchQueryParams.getIsCancellable(), reportName); //No I18N
                    SearchHits hits = searchResponse.getHits(); 

                    for(SearchHit searchHit : hits) {
                        List<Object> hitMessages = new ArrayList<Object>();

                        Map<String, Object> searchSource = searchHit.getSource(); 
                        // MSGFIELD is preferred and MESSAGE is the fallback; hits with neither are
                        // left out of the result.
                        String message = (String)searchSource.get("MSGFIELD"); //No I18N
                        if(message == null)                                    
                        {
                            message = (String)searchSource.get("MESSAGE"); //No I18N
                        }
                        if(message != null){
                            hitMessages.add(message);
                            hitMessages.add(searchSource);
                            result.add(hitMessages);                             // adding the final result (here for_each) ..
                        }
                    }

                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }     
        }
        return null;
    }

    /**
     * Builds the skeleton {Success:{Msgs:[],Fields:[]},FailedMsgs:[]} first, because
     * validateMessageData looks these arrays up in result and appends to them; a failure while
     * building returns null.
     */
    private String getValidatedJSONStrFromJSONArray(String patternStr, JSONArray logList) {
        JSONObject result = new JSONObject();
        JSONObject successObj = new JSONObject();
        JSONArray failedMsgs = new JSONArray();
        try {
            successObj.put("Msgs", new JSONArray());
            successObj.put("Fields", new JSONArray());
            result.put("Success", successObj);
            result.put("FailedMsgs", failedMsgs);
        } catch(Exception ee) {
            ee.printStackTrace();
            return null;
        }
        for(int i=0;i<logList.length();i++) {
            String msg = (String)logList.opt(i);
            validateMessageData(result, patternStr, msg);
        }
        return result.toString();
    }

    /**
     * Same skeleton plus AllMsgs, which receives every trimmed message, including "-" entries that
     * validation skips.
     */
    private String getValidatedJSONStrFromListOfList(String patternStr, List<List<String>> logList) {
        JSONObject result = new JSONObject();
        JSONObject successObj = new JSONObject();
        JSONArray failedMsgs = new JSONArray();
        JSONArray allMsgs = new JSONArray();
        try {
            successObj.put("Msgs", new JSONArray());
            successObj.put("Fields", new JSONArray());
            result.put("Success", successObj);
            result.put("FailedMsgs", failedMsgs);
            result.put("AllMsgs", allMsgs);
        } catch(Exception ee) {
            ee.printStackTrace();
            return null;
        }
        for (List columns : logList) {
            String msg = ((String) columns.get(0)).trim();
            allMsgs.put(msg);
            validateMessageData(result, patternStr, msg);
        }
        return result.toString();
    }

    /**
     * A "-" message is neither a success nor a failure. A matching message adds HTML-escaped
     * highlighted text to Msgs and a "name : value" list to Fields, and any other message goes to
     * FailedMsgs.
     */
    private void validateMessageData(JSONObject result, String patternStr, String msg) {
        
        if("-".equals(msg)) {  //No I18N
            return;
        }
        JSONObject successObj;
        JSONArray successMsgArr, successFieldsArr, failedMsgArr;
        try {
            successObj = result.getJSONObject("Success");
            successMsgArr = successObj.getJSONArray("Msgs");
            successFieldsArr = successObj.getJSONArray("Fields");
            failedMsgArr = result.getJSONArray("FailedMsgs");
        } catch (Exception ee) {
            ee.printStackTrace();
            return;
        }
        NamedPattern npattern = NamedPattern.compile(patternStr);
        InterruptibleCharSequence msg_ics = new InterruptibleCharSequence(msg);
        NamedMatcher nm = npattern.matcher(msg_ics);
        LOGGER.log(Level.FINER, "Pattern for Validation = {0} && msg ={1}", new Object[]{patternStr, msg});
        boolean matchFound = false;

        // The first match must finish within 800 ms; a timeout or no match leaves matchFound
        // false.
        if (MultiFieldRegexGenerator.getTimedPatternValidatorObj().matchPatternWithTimeOut(npattern, nm, 800L)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder highlightedMsg = new StringBuilder();
            int findStart = 0;
            int msgStart = 0;

            do {
                Map<String, String> namedResult = nm.namedGroups();
                LOGGER.log(Level.FINER, "NamedResult Map = "+namedResult);  //No I18N
                // A match with no named-group values triggers a new search from its end; if that
                // end equals the previous start, for example a match ending at 0 when findStart is
                // 0, the loop breaks to avoid repeating forever.
                if(namedResult.isEmpty()) {
                    LOGGER.log(Level.FINER, "Inside find, namedResultMap isEmpty & Next Find Start = {0}", nm.end());
                    if(nm.end() == findStart)
                        break;
                    findStart = nm.end();
                    if(findStart < msg.length() && nm.find(findStart)) {
                        continue;
                    } else {
                        break;
                    }
                } else {
                   // Group s is labelled with groupNames.get(s-1), so names are paired with group
                   // numbers by position.
                   List<String> groupNames = npattern.groupNames();
                   for (int s=1; s<=nm.groupCount(); s++) {
                        int nmStart = nm.start(s);
                        sb.append(groupNames.get(s-1)).append(" : ");   //No I18N
                        String val = nm.group(s);
                        // A group that took no part in the match is shown as "-".
                        if(val == null)  //No I18N
                            val = "-";  //No I18N
                        sb.append("<span>").append(StringEscapeUtils.escapeHtml4(val)).append("</span>");   //No I18N
                        // Only groups starting at or after the last highlighted end are wrapped;
                        // for "a=1 b=2" with groups at 2-3 and 6-7 this gives "a=<em>1</em>
                        // b=<em>2</em>". Nested groups and unmatched groups, whose start is -1,
                        // are listed but not highlighted.
                        if(nmStart >= msgStart){
                            highlightedMsg.append(StringEscapeUtils.escapeHtml4(msg.substring(msgStart, nmStart))); 
                            highlightedMsg.append("<em class='searchNewHighLight'>").append(StringEscapeUtils.escapeHtml4(nm.group(s))).append("</em>");  //No I18N
                            msgStart = nm.end(s);     
                        }
                    }
                    // The remaining text after the last highlighted group is appended, escaped, so
                    // the full message is shown.
                    if (msgStart < msg.length()) {    
                        highlightedMsg.append(StringEscapeUtils.escapeHtml4(msg.substring(msgStart)));
                    } 
                    
                    matchFound = true;
                    try {
                        successMsgArr.put(highlightedMsg.toString());
                            if(sb.length() > 0) {
                                successFieldsArr.put(sb.toString());
                            }
                            // Only the first match that has named values is recorded, and then the
                            // loop ends.
                            break;
                   } catch (Exception ee) {
                        ee.printStackTrace();
                        break;
                   }
                }
            } while (true);

        }
        // The unmatched message goes into FailedMsgs as it is, without HTML escaping.
        if(!matchFound) {
            try {
                failedMsgArr.put(msg);
            } catch (Exception ee) { ee.printStackTrace();}
        } 
    }

    /**
     * Reads the SQLSTRING column of the ReportBuildingBlock row, returning null if the row or
     * column lookup throws.
     */
    private String getAdvSearchQueryStrFromDO(DataObject dobj) {
        String queryStr = null;
        try {
            Row row = dobj.getRow("ReportBuildingBlock");   //No I18N
            queryStr = (String) row.get("SQLSTRING");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return queryStr;
    }
}
