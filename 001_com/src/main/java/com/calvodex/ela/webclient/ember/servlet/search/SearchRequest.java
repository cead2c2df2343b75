/*
 * Turns a client search request, given as JSON with DATE, DEVICES, LOGTYPE and QUERY keys, into
 * the SearchQueryParams that a SearchDataModel reads. The constructor fills sqp in a fixed order:
 * session id, access map, date, the combined Lucene criteria, the field criteria map, then the
 * time zone. finalizeCriteria resolves the chosen devices and log types into format ids, host
 * types and application ids, narrows the access map, and stores a report data object in the HTTP
 * session under "_RDO". Callers then set paging and field options, attach a SearchDataModel, and
 * call getResponse, which passes sqp to that model.
 */
package com.calvodex.ela.webclient.ember.servlet.search;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.parser.DbUtil;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.search.datamodel.SearchDataModel;
import com.calvodex.ela.server.search.util.SearchQuery;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.zoho.za.dae.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.search.Query;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRequest {

		private static final Logger LOGGER = Logger.getLogger(SearchRequest.class.getName());
		/**
		 * Holds every search parameter for this request; the setters below write through to it,
		 * and the same instance is returned by getSearchQueryParams and handed to the data model
		 * in getResponse.
		 */
		private SearchQueryParams sqp = new SearchQueryParams();
		/**
		 * Host types of the selected devices, kept sorted and free of duplicates by the TreeSet;
		 * it is filled by populateHostTypes and passed to every SearchQuery.getLuceneQuery call in
		 * this class.
		 */
		private TreeSet<String> hostTypesCollection = new TreeSet<String>();
		private SearchDataModel searchDataModel;
		/**
		 * Held per instance, so each search request keeps its own value. Each
		 * constructDOAndSetItInSession call sets it with the current user's fields.
		 */
		private JSONObject fieldValues = null;
		
		public SearchRequest(JSONObject request, HttpServletRequest req, ClientRequestHandler elaRequestHandler) throws Exception {
			
			TimeZone timeZone = elaRequestHandler.getTimeZone();
			
			sqp.setSessionID(req.getSession().getId());
			
			// The access map must be in sqp before finalizeCriteria runs, because that method
			// reads it back through sqp.getAccessMap() and adds HOSTID and APPID entries to it.
			sqp.setAccessMap(LaUtil.getAccessMap(req.getSession()));
			
			sqp.setDate(request.getJSONObject("DATE"), timeZone);
			
			// finalizeCriteria has to run before getCriteriaMap: it fills hostTypesCollection,
			// which getCriteriaMap then passes to the Lucene parser.
			sqp.setCriteria(finalizeCriteria(request, req), null);
			
			sqp.setCriteriaMap(getCriteriaMap(request, req));
			
			sqp.setTimeZone(timeZone);
			
		}
		
		public void setLimit(int limit) {
			sqp.setLimit(limit);
		}
		
		public void setStartLimit(int startLimit) {
			sqp.setStartLimit(startLimit);
		}
		
		public void setField(String field) {
			sqp.setField(field);
		}
		
		public void setCustomTypeVsFieldsMap(Map<String, List<String>> customTypeVsFieldsMap) {
			sqp.setCustomTypeVsFieldsMap(customTypeVsFieldsMap);
		}
		
		public SearchQueryParams getSearchQueryParams() {
			return sqp;
		}
		
		public void setSearchDataModel(SearchDataModel searchDataModel) {
			this.searchDataModel = searchDataModel;
		}
		
		public SearchDataModel getSearchDataModel() {
			return searchDataModel;
		}
		
		/**
		 * Requires setSearchDataModel to have been called first; otherwise searchDataModel is
		 * still null here.
		 */
		public JSONObject getResponse() throws Exception {
			return searchDataModel.getClientData(sqp);
		}
		
		/**
		 * Builds a field map only for queries containing "="; any other query, including the empty
		 * one, gives null. Because matches needs the whole string to fit and "." skips line
		 * breaks, a query with a line break also gives null.
		 */
		public Map<String, String> getCriteriaMap(JSONObject request, HttpServletRequest req) throws Exception {
			String criteria = request.getString("QUERY");
			if (!criteria.matches(".*=.*")) {
				return null;
			}
			Query query = SearchQuery.getLuceneQuery(criteria, request.getString("LOGTYPE"), hostTypesCollection);
			return Utils.getCriteriaMapFromQuery(query);
		}
		
		/**
		 * Builds the search string "(user query) AND (log type terms)" and, as a side effect,
		 * narrows the access map, fills hostTypesCollection and stores the report data object in
		 * the session.
		 */
		private String finalizeCriteria(JSONObject request, HttpServletRequest req) throws Exception {
	        
			StringBuilder finalCriteria = new StringBuilder();
	        
	        LOGGER.finer("Entered finalizeCriteria()");
	        
	        Map<String, Collection<?>> accessMap = sqp.getAccessMap();
	        
	        JSONObject devices = request.getJSONObject("DEVICES");
	        Set<Long> hostIDList = ReportsQueryBuilder.getDevicesSet(devices);
	        // Host types are loaded here, before the user query is parsed further down, because
	        // that parse reads hostTypesCollection.
	        populateHostTypes(hostIDList);
	        
	        
	        // Hosts are restricted only when AllDevices is present and false; if it is missing or
	        // true, no HOSTID entry is added.
	        if(devices.has("AllDevices"))
	        {
	        	if(!devices.getBoolean("AllDevices"))
	        	{
	        		accessMap.put("HOSTID", hostIDList);
	        	}
	        }
	        
	        boolean isAllLogType = true;
	        List<Long> formatIdList = new ArrayList<Long>();
	        List<String> hostTypeList = new ArrayList<String>();
	        
	        // optString gives an empty string when LOGTYPE is absent. For example, "Syslog, My
	        // Type" splits into two entries, and each is trimmed below.
	        String selectedLogTypes = request.optString("LOGTYPE");
	        String[] logTypes = selectedLogTypes.split(",");
	        
	        /*
	         * Processing each of the log types.
	         * It can be either a format name or a monitored host type.
	         */
	        for(String logType : logTypes){
	            // The logType is trimmed before it is compared, looked up and added below.
	            logType = logType.trim();
	            if(!"All Log Types".equals(logType.trim())){		// No I18N
	                isAllLogType = false;
	                LOGGER.finer("getEssentialCriteria() Log Type obtained is "+logType);
	                
	                /*
	                 * Check if the logType is a format name
	                 */
	                Long formatId = DbUtil.get_instance().getFormatId(logType);
	                LOGGER.finer("getEssentialCriteria() its corresponding formatId is "+formatId);
	                // A null format id means the entry is not a format name, so it is treated as a
	                // host type: it becomes a HOSTTYPE term, and every format listed for it that
	                // resolves to an id becomes a FORMATID term.
	                if(formatId == null){
	                	
	                	/*
	                	 *  Log type could be Host type.
	        	         * Adding it to the hostType to perform the query based the Log Type Search operator
	        	         */
	                    hostTypeList.add(logType);
	                    /*
	                     * Obtain format names for which this host type is applicable   
	                     */
	                    String formatNames = FieldRepository.get_instance().getFormatName(logType);
	                    LOGGER.finer("getEssentialCriteria() format names obtained for log type is "+logType);
	                    if(formatNames!= null){
	                        String[] names = formatNames.split(",");
	                        		/*
	                                 * Obtaining the corresponding format ids for the format names  
	                                 */
	                            for(String name : names){
	                                Long id = DbUtil.get_instance().getFormatId(name);
	                                if(id != null){
	                                    formatIdList.add(id);
	                                }
	                            }
	                    }
	                    
	                }else{
	                
		                /*
		                 * Get the corresponding host type for the format id if available
		                 */
		                String hostTypesStr = FieldRepository.get_instance().getHostType(logType);
		                LOGGER.finer("getEssentialCriteria() Host type obtained for format id is ::::::: "+hostTypesStr);
		                // For a format name that has host types, the format id is always kept. The
		                // first host type becomes a HOSTTYPE term unless
		                // checkLogTypeInFormatDetails returns true. Each further host type is
		                // looked up as a format name and adds its id when one exists.
		                if(hostTypesStr != null){
		                    String[] hostTypes = hostTypesStr.split(",");
		                    formatIdList.add(formatId);
		                    if(hostTypes.length > 0){
		                        if(!SearchUtil.checkLogTypeInFormatDetails(formatId, hostTypesStr)){
		                            hostTypeList.add(hostTypes[0]);
		                        }
		                        for (int i = 1; i < hostTypes.length; i++) {
		                            /*
		                             * Obtaining the corresponding format ids for the host types 
		                             */
		                            Long id = DbUtil.get_instance().getFormatId(hostTypes[i]);
		                            LOGGER.finer("getEssentialCriteria() formatid obtained for log type"+hostTypes[i]+" is"+id);
		                            if(id != null){
		                                formatIdList.add(id);
		                            }
		                        }
		                    }
		                }else{
		                    formatIdList.add(formatId);
		                }
	                }
	            }
	        }
	        
	        Set<Long> appIds = new HashSet<Long>();
	        // Application ids are worked out only when hosts were selected. With no hosts, APPID
	        // is left untouched in the access map.
	        if(hostIDList.size() > 0){
	            /*
	             * If the user has not chosen a specific log type then his search should be across
	             * all the availabe log types in the system. That is all the distinct application ids
	             * that corresponds to each of the hosts(devices).
	             */
	            if(isAllLogType){
	                appIds = SearchUtil.getDistinctAppIDsFor(hostIDList);
	            }else{
	                /*
	                 * If log types has been specified, retrieve the specific log types from the hostId and 
	                 * from that the applicationId. So that the query can be limited only to a specific application 
	                 */
	                LOGGER.finer("User has chosen specific log type. So processing it. FormatId list is ::: "+formatIdList);
	                // If specific log types were chosen but none resolved to a format id, appIds
	                // stays empty and an empty APPID set is still stored below.
	                if(formatIdList.size() > 0){
	                    LOGGER.finer("About to retrieve matching application ids for hosts"+hostIDList+" with formatids"+formatIdList);
	                    // Each host maps to its list of app ids. Hosts with no match add nothing.
	                    TreeMap<Long, List> hostVsAppId = SearchUtil.getDistinctAppIDsFor(hostIDList, formatIdList);
	                    for(Long id : hostIDList){
	                        List<Long> appid = hostVsAppId.get(id);
	                        if(appid != null){
	                            appIds.addAll(appid);
	                        }
	                    }
	                }
	            }
	            // APPID replaces any earlier entry with the ids collected above, which may be an
	            // empty set.
	            accessMap.put("APPID", appIds);
	        }
	    
	        /*
	         * Form the logType criteria from the formatId set and HostType set
	         */
	        StringBuilder logTypeCriteria = new StringBuilder();
	        // Format terms come first, then host type terms, all joined by OR. For example, format
	        // ids 12 and 15 with host types Unix and "My Type" give FORMATID:12 OR FORMATID:15 OR
	        // HOSTTYPE:Unix OR HOSTTYPE:"My Type".
	        for(Long formatID : formatIdList){
	            if(logTypeCriteria.length() > 0){
	                logTypeCriteria.append(" OR ");
	            }
	            logTypeCriteria.append("FORMATID").append(":").append(formatID);
	        }
	        for(String type : hostTypeList){
	            if(logTypeCriteria.length() > 0){
	                logTypeCriteria.append(" OR ");
	            }
	            logTypeCriteria.append("HOSTTYPE").append(":");
	            // A host type that splits on a space into more than one piece is quoted, so that
	            // it stays one phrase in the query.
	            if((type.split(" ")).length > 1){
	                logTypeCriteria.append("\"").append(type).append("\"");
	            }else{
	                logTypeCriteria.append(type);
	            }
	        }
	        
	        // An empty QUERY becomes "*:*", which matches every document. Otherwise the query is
	        // parsed with the collected host types and its Lucene text form is used.
	        String userCriteria = request.getString("QUERY").isEmpty() ? "*:*" : SearchQuery.getLuceneQuery(request.getString("QUERY"), request.getString("LOGTYPE"), hostTypesCollection).toString(); //No I18N
	        finalCriteria.append("(").append(userCriteria).append(")"); //No I18N
	        
	        // When no log type resolved to a term, the AND clause is dropped and only the user
	        // query is kept.
	        if(logTypeCriteria.length() > 0){
	            finalCriteria.append(" AND ").append("(").append(logTypeCriteria).append(")");	//No I18N
	        }
	        JSONObject criteriaAsJson = new JSONObject();
	        criteriaAsJson.put("Log_Type", selectedLogTypes);		//No I18N
	        criteriaAsJson.put("User_Crt", userCriteria);	//No I18N
	        criteriaAsJson.put("Host_ID", new JSONArray(hostIDList));	//No I18N
	        // Only the user criteria, not finalCriteria, goes into the session report object. The
	        // selected log types and host ids travel alongside in the JSON string.
	        constructDOAndSetItInSession(req, userCriteria, criteriaAsJson.toString());
	        LOGGER.log(Level.INFO,"Final Query Criteria is:"+finalCriteria.toString());
	        return finalCriteria.toString();
	    }
	
	private void populateHostTypes(Set<Long> hostIds){
	    try{
	        // The set is copied into a primitive array because the IN criteria takes the values as
	        // long[]. Any exception, here or in the query, is logged and swallowed, so
	        // hostTypesCollection can be left empty.
	        long[] ids = new long[hostIds.size()];
	        int index = 0;
	        for(long hostid : hostIds){
	            ids[index++] = hostid;
	        }
	        // 8 is the IN comparator
	        populateHostTypes(new Criteria(new Column("HostDetails", "HOST_ID"), ids, QueryConstants.IN));
	    }catch(Exception exp){
	        LOGGER.log(Level.INFO,"Exception at populatehosttypes",exp);
	    }
	}
	
	/**
	 * Selects the TYPE of each matching HostDetails row and adds it to hostTypesCollection. An
	 * empty result adds nothing, and errors are logged rather than rethrown.
	 */
	private void populateHostTypes(Criteria hostIDsCriteria){
	    try{
	        SelectQueryImpl sql = new SelectQueryImpl(new Table("HostDetails"));
	        sql.addSelectColumn(new Column("HostDetails", "HOST_ID"));
	        sql.addSelectColumn(new Column("HostDetails", "TYPE"));
	        sql.setCriteria(hostIDsCriteria);
	        DataObject dobj = DataAccess.get(sql);
	        if(!dobj.isEmpty()){
	            Iterator itr = dobj.getRows("HostDetails");
	            while(itr.hasNext()){
	                Row r = (Row) itr.next();
	                String type = (String) r.get("TYPE");
	                hostTypesCollection.add(type);
	            }
	        }
	    }catch(Exception exp){
	        LOGGER.log(Level.INFO,"Exception at populatehosttypes",exp);
	    }
	}
	
	/**
	 * Reads USERID from the session, loads that user's field settings into fieldValues, and builds
	 * a data object. It holds a group row, a building-block row whose SQLSTRING is the composed
	 * search string, and, when JSON is given, an LAExpression row carrying it. Each call replaces
	 * the "_RDO" session attribute.
	 */
	private void constructDOAndSetItInSession(HttpServletRequest request, String luceneCriteria, String criteriaAsJsonStr) throws Exception {
	    try {
	        Long userId = (Long) request.getSession().getAttribute("USERID"); //Geting UserId From Session No I18N
	        // fieldValues must be set before getSQLStringBasedOnSelectColumns runs, because that
	        // method reads it to pick the columns.
	        fieldValues = FieldRepository.populateFields(userId);
	        String sqlString = getSQLStringBasedOnSelectColumns(userId, luceneCriteria);
	        LOGGER.finer("NewSearchAction: Final Lucene Criteria is :::::::::::::::::::::::::: " + sqlString); //No I18N
	        DataObject searchDO = new WritableDataObject();
	        Row rbbgRow = new Row("ReportBuildingBlockGroup");
	        rbbgRow.set("RBBGNAME", "New Advanced Search View"); //No I18N
	        rbbgRow.set("REPORTTYPE", "SYSTEM"); //No I18N
	        searchDO.addRow(rbbgRow);
	        Row rbbRow = new Row("ReportBuildingBlock"); //No I18N
	        rbbRow.set("RBBNAME", "newSearchDetails"); //No I18N
	        rbbRow.set("SQLTYPE", new Integer("4")); //No I18N
	        rbbRow.set("SQLSTRING", sqlString); //No I18N
	        rbbRow.set("DISPLAYTYPE", "TABLE"); //No I18N
	        rbbRow.set("JASPERNAME", "report1_table.jasper"); //No I18N
	        rbbRow.set("HANDLER", "com.adventnet.la.DefaultSyslogLuceneHandler"); //No I18N
	        rbbRow.set("DESCRIPTION", "Search Details"); //No I18N
	        rbbRow.set("TITLE", "Search Details For Selected Criteria"); //No I18N
	        searchDO.addRow(rbbRow);
	        if (criteriaAsJsonStr != null) {
	            Row laExp = new Row("LAExpression");
	            laExp.set("TABLE_NAME", "Search_UDC");
	            laExp.set("COLUMN_NAME", "COMP_CRT");
	            laExp.set("COMPARATOR", "=");
	            laExp.set("VALUE",criteriaAsJsonStr);
	            searchDO.addRow(laExp);
	        }
	        LOGGER.finer("NewSearchAction.execute() Inside table block, Session is " + request.getSession() + " and DO to set is " + searchDO); //No I18N
	        request.getSession().setAttribute("_RDO", searchDO);
	    } catch (Exception exp) {
	        // The stack trace is printed and the same exception is rethrown, so the constructor
	        // still fails.
	        exp.printStackTrace();
	        throw exp;
	    }
	}
	
	/**
	 * Composes "columns:where:_|_|combined|criteria". For example, with no saved columns and
	 * criteria "*:*", the result is "*:where:_|_|combined|*:*".
	 */
	private String getSQLStringBasedOnSelectColumns(Long userId, String luceneCriteria) throws Exception {
	    String selectedCols = "-"; //No I18N
	    if(fieldValues != null){
	        // The columns are looked up under the user id as a string key; "-" marks that no
	        // columns are saved.
	        selectedCols = fieldValues.optString(userId.toString(), "-");
	    }
	    // Only null or "-" give -1 and fall back to "*". Any other value, even a blank one, is
	    // kept as it is, because its trimmed length is at least 0.
	    int length = ((selectedCols != null) && (!"-".equals(selectedCols))) ? selectedCols.trim().length() : -1;
	    selectedCols = (length < 0) ? "*" : selectedCols;
	    LOGGER.finer("NewSearchAction.getSQLStringBasedOnSelectColumns() ... selectedCols is :::::::::::::::: " + selectedCols);
	    String baseQuery = "where:_|_|combined|"; //No I18N
	    StringBuilder sqlString = new StringBuilder();
	    sqlString.append(selectedCols).append(":").append(baseQuery); //No I18N
	    // A null criteria is replaced by "-(FORMATID:0)"; any other criteria is trimmed before it
	    // is appended.
	    sqlString.append((luceneCriteria == null) ? "-(FORMATID:0)" : luceneCriteria.trim());
	    return sqlString.toString();
	}
}
