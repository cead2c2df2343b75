/*
 * Answers compliance requests by reading flags in a request JSON and taking one of several paths:
 * listing which compliance components have a report with available devices, building the group and
 * device selection tree, or running reports and reshaping their output into the response JSON. The
 * public entry method resolves the user's access and narrows every lookup to the user's allowed
 * groups when the user lacks full data access. The request object is shared state:
 * getReportCriteria writes DEVICES and getReportData writes REPORTID into it before the reports
 * layer receives it. Most helpers print errors and carry on, while the entry method returns null
 * on any exception.
 */
package com.calvodex.ela.server.compliance;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.compliance.util.ComplianceDataUtil;
import com.calvodex.ela.server.reports.client.ReportsManager;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceDataHandler
{    
    private static final Logger LOGGER = Logger.getLogger(ComplianceDataHandler.class.getName());    
    
	/**
	 * Branch order matters: GET_ENABLED_REPORTS is checked first and returns at once, then a true
	 * GET_CRITERIA returns at once. Otherwise REPORT_CRITERIA without GET_CRITERIA_SELECTION is
	 * turned into DEVICES, and control falls through to run either the summary list (GROUP_ID with
	 * a REPORT_LIST array) or a single report (REPORT_ID). With neither key the response stays
	 * empty, and any exception yields null rather than a partial response.
	 */
	public static JSONObject fetchDataFromReportsForCompliance( JSONObject requestJSON )
	{	    
	    JSONObject responseJSON = new JSONObject();	    
		try
		{			
		    // USER_ID is required; getLong throws when it is absent, and the catch below turns
		    // that into a null result.
		    UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource( requestJSON.getLong("USER_ID"), null );

		    if( requestJSON.has("GET_ENABLED_REPORTS") )
		    {
		        // Here REPORT_LIST is an object keyed by component ID, not the array used on the
		        // GROUP_ID path; when it is missing, null reaches setEnableReportsList, whose
		        // keys() call throws outside its own try, so this method returns null.
		        JSONObject reportList = requestJSON.optJSONObject("REPORT_LIST");
		        // Null means no group restriction downstream; it is replaced by the allowed groups
		        // only for users without full data access.
		        Set<Long> allowedGroups = null;
		        
		        if(userAccessResource.checkItHasFullDataAccess() == false) {
		            allowedGroups = userAccessResource.getAllAllowedGroups();
                }
		        setEnableReportsList(reportList, responseJSON, allowedGroups);
		        return responseJSON;
		    }
		    else if( requestJSON.has("GET_CRITERIA") && requestJSON.getBoolean("GET_CRITERIA") )
		    {
                if (userAccessResource.checkItHasFullDataAccess() == false) {
                    setReportCriteria(requestJSON, responseJSON, userAccessResource.getAllAllowedGroups());
                    return responseJSON;
                }

		        setReportCriteria(requestJSON, responseJSON, null);
		        return responseJSON;
		    }
		    else if( requestJSON.has( "REPORT_CRITERIA" ) && !requestJSON.has( "GET_CRITERIA_SELECTION" ) )
		    {
		        // No device expansion and no group limit here: the selections are copied as given
		        // into requestJSON's DEVICES for the report calls below.
		        getReportCriteria(requestJSON, false, null);
		    }
			
			if( requestJSON.has("GROUP_ID") ) 
			{
			    if( requestJSON.has("REPORT_LIST") )
	            {
			        // Each report object from the request is annotated in place by getReportData
			        // (IS_REPORT_EXISTS, and COUNT when it exists) and then collected into
			        // RESPONSE_DATA.
			        JSONArray details = new JSONArray();
	                JSONArray reportList = requestJSON.getJSONArray("REPORT_LIST");
	                for(int i=0; i<reportList.length(); i++) 
	                {
	                    JSONObject report = (JSONObject)reportList.get(i);
	                    getReportData( requestJSON, responseJSON, report, true );
	                    details.put(report);
	                }
	                responseJSON.put("RESPONSE_DATA", details);
	            }
	        }
			else if( requestJSON.has("REPORT_ID") ) 
			{
				// For a single report, getReportData writes its output straight into responseJSON;
				// this object only receives the IS_REPORT_EXISTS flag.
				JSONObject details = new JSONObject();
				getReportData( requestJSON, responseJSON, details, false );
			}		    
		} 
		catch( Exception e )
		{
		    e.printStackTrace();
		    return null;
		}	
		return responseJSON;
	}
	
    /**
     * For each component ID, takes the first report name in its array, resolves it to a report ID
     * and keeps the component only when that report reports IS_AVAILABLE devices within
     * allowedGroups. For example {"c1":["A"],"c2":[]} can list at most c1, since c2 has no name. A
     * failure for one component is printed and skipped so the others are still checked.
     */
    private static void setEnableReportsList(JSONObject reportsList, JSONObject responseJSON, Set<Long> allowedGroups) 
    {
        Iterator<String> componentIds = reportsList.keys();
        JSONArray enabledReportsList = new JSONArray();
        try
        {
            while( componentIds.hasNext() ) 
            {
                String componentId = componentIds.next();
                try 
                {
                    JSONArray reportNamesArray = reportsList.getJSONArray(componentId);
                    
                    if( reportNamesArray.length() > 0 )
                    {
                        final String reportName = reportNamesArray.optString(0, null);
                        Long reportId = ComplianceDataUtil.getReportId(reportName);
                        // Both null and 0 are treated as an unknown report name, and the component
                        // is left out.
                        if(reportId != null && reportId != 0)
                        {
                            JSONObject deviceJSON = ReportsUtil.getReportDevices( reportId, allowedGroups );
                            if(deviceJSON.optBoolean("IS_AVAILABLE"))
                            {
                                enabledReportsList.put(componentId);
                            }
                        }
                    }
                } 
                catch (DataAccessException e) 
                {
                    e.printStackTrace();
                } 
                catch (BaseStatusCode baseStatusCode) 
                {
                    baseStatusCode.printStackTrace();
                }
                catch (JSONException e) 
                {
                    e.printStackTrace();
                }
                catch (RuntimeException e) 
                {
                    e.printStackTrace();
                }
            }
            responseJSON.put("REPORT_LIST", enabledReportsList);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * GROUP_DATA_REQUEST selects the group-only answer; otherwise the full group and device tree
     * is built with selections marked from REPORT_CRITERIA, and a request without criteria marks
     * nothing selected. Both helpers return null on failure, and org.json's put removes the key
     * for a null value, so REPORT_CRITERIA is then absent from the response.
     */
    private static void setReportCriteria(JSONObject requestJSON, JSONObject responseJSON, Set<Long> allowedGroups) throws JSONException
    {
        JSONObject criteriaJSON = new JSONObject();
        
        if( requestJSON.has("REPORT_CRITERIA") )
        {
            criteriaJSON = requestJSON.getJSONObject("REPORT_CRITERIA");
        }
        
        if( requestJSON.optBoolean("GROUP_DATA_REQUEST") )
        {
            responseJSON.put( "REPORT_CRITERIA", getGroupData(allowedGroups) );
        }   
        else 
        {
            responseJSON.put( "REPORT_CRITERIA", getAllDevices(criteriaJSON, allowedGroups) );
        }
    }

	/**
	 * Converts REPORT_CRITERIA's SELECTED_GROUPS and SELECTED_ELEMENTS into DEVICES
	 * {selectedGroups, selectedDevices} on requestJSON, using empty arrays for absent keys.
	 * REPORT_CRITERIA itself is required; getJSONObject throws JSONException without it.
	 */
	public static void getReportCriteria(JSONObject requestJSON, boolean isLog360Schedule, Set<Long> allowedGroups) throws JSONException
	{
        JSONObject criteriaJSON = requestJSON.getJSONObject("REPORT_CRITERIA");

        JSONArray selectedGroups = new JSONArray();
		JSONArray selectedDevices = new JSONArray();
		if( criteriaJSON.has("SELECTED_GROUPS") )
		{
			selectedGroups = criteriaJSON.getJSONArray("SELECTED_GROUPS");			
		}
		// For a scheduled run the criteria is replaced by the full device tree and every element
		// of every listed group becomes selected; selectedGroups was read before the replacement,
		// so it still holds the caller's groups.
		if( isLog360Schedule )
		{
            JSONArray allElements = new JSONArray();
            // getAllDevices returns null on a query or JSON error, and the next line then throws.
            criteriaJSON = getAllDevices(criteriaJSON, allowedGroups);
            JSONArray groupData = criteriaJSON.getJSONArray("GROUP_DATA"); 
            for(int i=0; i<groupData.length(); i++)
            {
                JSONArray elements = groupData.getJSONObject(i).getJSONArray("ELEMENTS");
                for(int j=0; j<elements.length(); j++)
                {
                    // A host mapped to two groups is listed under both, so its ID is added twice.
                    allElements.put( elements.getJSONObject(j).get("ELEMENT_ID") );
                }
            }
            criteriaJSON.put("SELECTED_ELEMENTS", allElements);	
		}
        if( criteriaJSON.has("SELECTED_ELEMENTS") )
        {
            selectedDevices = criteriaJSON.getJSONArray("SELECTED_ELEMENTS");
        }
        
        JSONObject devicesJSON = new JSONObject();
        devicesJSON.put("selectedGroups", selectedGroups);
        devicesJSON.put("selectedDevices", selectedDevices);
        
        requestJSON.put("DEVICES", devicesJSON);
	}
	
	/**
	 * The report name comes from the per-report object on summary runs and from the request
	 * otherwise; an unknown name only sets IS_REPORT_EXISTS false. Three modes follow: a summary
	 * count, graph data when GET_GRAPH_DATA is true, or a page of table rows, and DATA_EXISTS is
	 * raised whenever the chosen mode yields a non-zero count.
	 */
	private static void getReportData( JSONObject requestJSON, JSONObject responseJSON, JSONObject report, boolean isSummaryReport ) throws Exception 
	{
	    String reportName = null;
	    if( isSummaryReport )
	    {
	        reportName = report.optString("PRODUCT_REPORT_NAME", null);
	    }
	    else 
	    {
	        reportName = requestJSON.optString("PRODUCT_REPORT_NAME", null);
	    }
	    Long reportId = ComplianceDataUtil.getReportId(reportName);
	    
	    if(reportId == null)
	    {
	        report.put("IS_REPORT_EXISTS", false);
	        return;
	    }
	    report.put("IS_REPORT_EXISTS", true);
	    	    
		Long responseCount = 0l;
		
		// In the summary loop each report overwrites REPORTID on the shared request before it is
		// handed to the reports layer.
		requestJSON.put("REPORTID", reportId);
        ResponseBuilder responseBuilder = new ResponseBuilder();        
        Set<Long> allowedGroups = null;
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource( requestJSON.getLong("USER_ID") ,null );
        if(userAccessResource.checkItHasFullDataAccess() == false) {
            allowedGroups = userAccessResource.getAllAllowedGroups();
        }        
        TimeZone timeZone = TimeZone.getDefault();
        if( requestJSON.has("TIME_ZONE") ) 
        {
        	try
        	{
        		// TimeZone.getTimeZone maps an unrecognized ID to GMT instead of throwing; a null
        		// ID throws, is caught, and the JVM default is kept.
        		timeZone = TimeZone.getTimeZone( requestJSON.optString("TIME_ZONE",null) );
        	}
        	catch(Exception ex) 
        	{
        		ex.printStackTrace();
        	}
        }        
        Long userID = requestJSON.getLong("USER_ID");
        boolean isLog360Request = requestJSON.optBoolean("IS_LOG360_REQUEST",false);
        String uniqueID = requestJSON.optString("UNIQUE_ID", null);
        
 		if( isSummaryReport )
 		{
 		    if( requestJSON.has("DEVICES") )
            {
                JSONObject devicesJSON = requestJSON.getJSONObject("DEVICES");
		    	// Both selections present and both empty is turned into an AllDevices request; the
		    	// DEVICES object is changed in place, so the flag stays for every later report in
		    	// the same loop.
		    	if( devicesJSON.has("selectedDevices") && devicesJSON.getJSONArray("selectedDevices").length() == 0 && devicesJSON.has("selectedGroups") && devicesJSON.getJSONArray("selectedGroups").length() == 0 )
		    	{
                    devicesJSON.put("AllDevices", true);
                    requestJSON.put("DEVICES", devicesJSON);
		    	}
            }
	 		int status = ReportsManager.getSummaryReport( userID, timeZone, requestJSON, responseBuilder, null, allowedGroups, isLog360Request, uniqueID );
	       	responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(status) );
	       	// The count is read from the builder's response JSON, after the returned status is
	       	// stored on the builder.
	       	responseCount = ComplianceDataUtil.getResultCountForReportUnderGroup( responseBuilder.getResponseJson() );
	       	report.put("COUNT", responseCount);	
 		} 				
 		else if( requestJSON.optBoolean("GET_GRAPH_DATA") )
 		{
	        ReportsManager.getSummaryReport(userID, timeZone, requestJSON, responseBuilder, null, allowedGroups, isLog360Request, uniqueID);
 		    ComplianceDataUtil.getDeviceSpecificCount( responseBuilder.getResponseJson(), responseJSON );
 		    // GRAPH_DATA must exist with a HITS value, or getJSONObject or getLong throws; row
 		    // formatting runs only when HITS is non-zero.
 		    responseCount = responseJSON.getJSONObject("GRAPH_DATA").getLong("HITS");
 		    if( responseCount != 0l ) 
 		    {
		        try
		        {
		            if( !responseJSON.isNull("GRAPH_DATA") ) {
		                formatGraphData(responseJSON);
		            }
		        } catch(JSONException e) 
		        {
		            e.printStackTrace();
		        }
 		    }
 		}
 		else 
 		{
	        SubReportHandler sbh = ReportsUtil.getReportHandler( userID, timeZone, requestJSON, false, uniqueID );
	        sbh.setLimit( requestJSON.optInt("LIMIT",10) );
	        // STARTFROM is 1-based in the request and 0-based in the handler: STARTFROM 21 with
	        // LIMIT 10 gives start 20, the third page of ten. Defaults are the first ten rows.
	        sbh.setStartLimit( requestJSON.optInt("STARTFROM",1) - 1 );          
	        
	        List<ReportsFieldInfo<?>> fieldsInfo = ReportsFieldHandler.getFieldsForReportID(reportId);
            if(requestJSON.has("VIEW_FIELDS"))
            {
                // The field list is flagged before FieldDetails is built from it, so the flags
                // reach the report handler.
                setViewFields(requestJSON.optJSONArray("VIEW_FIELDS"), fieldsInfo);
            }
            FieldDetails fields = new FieldDetails();
            fields.setRowFieldList(fieldsInfo);
            sbh.setFields(fields);
	        
	        JSONObject reportJSON = sbh.getClientReport();
	        
	        if( !reportJSON.isNull("ROWS") ) 
	        {
	        	formatTableData( reportJSON, responseJSON, requestJSON.optJSONArray("VIEW_FIELDS") );
	        }	
	        
	       	// RESPONSE_DATA keeps the raw report, while ROWS (written above) holds the reshaped
	       	// rows; COUNT falls back to 0 when the report has none.
	       	responseJSON.put("RESPONSE_DATA", reportJSON );
	       	responseCount = reportJSON.optLong("COUNT");
	       	responseJSON.put("COUNT", responseCount );
 		}

 		// DATA_EXISTS is only ever set to true; because responseJSON is shared across the summary
 		// loop, one report with rows is enough.
 		if( !responseJSON.has("DATA_EXISTS") && responseCount != 0l )
        {
            responseJSON.put("DATA_EXISTS", true);
        }	 		 
	}
	
	/**
	 * Flattens each graph row into {FIELD, COUNT}: a cell with FIELD gives its VALUE as FIELD, a
	 * cell with neither FIELD nor PERCENT gives its VALUE as COUNT, and PERCENT cells are dropped.
	 * For [{FIELD, VALUE:"h1"}, {PERCENT, VALUE:"40"}, {VALUE:"5"}] the row becomes {FIELD:"h1",
	 * COUNT:"5"}. The result replaces RESPONSE_DATA, and COLUMN gets the localized HOSTNAME label.
	 */
	private static void formatGraphData( JSONObject responseJSON ) throws Exception 
	{
		JSONObject responseDataJSON = responseJSON.getJSONObject("GRAPH_DATA");
		ADSResourceBundle rb = I18N.getInstance().getBundle();
		if( !responseDataJSON.isNull("ROWS") )
		{
			JSONArray reportRowsArray = responseDataJSON.getJSONArray("ROWS");
			JSONArray newReportRowsArray = new JSONArray();
			
			for( int i  = 0; i < reportRowsArray.length(); i++ )
			{
				// Each row holds a field entry, a percent entry and a count entry
				JSONArray reportRowJSON = reportRowsArray.getJSONArray(i);
				JSONObject newReportRowJSON = new JSONObject();
				
				for( int j  = 0; j < reportRowJSON.length(); j++ )
				{
					JSONObject oldReportRowJSON = reportRowJSON.getJSONObject(j);
					if( oldReportRowJSON.has("FIELD") )
					{
						String fieldKey = oldReportRowJSON.optString("VALUE", null);
						newReportRowJSON.put("FIELD", fieldKey);
					}
					else if( !oldReportRowJSON.has("FIELD") && !oldReportRowJSON.has("PERCENT") )
					{
						String count = oldReportRowJSON.optString("VALUE", null);
						newReportRowJSON.put("COUNT", count);
					}					
				}
				newReportRowsArray.put(newReportRowJSON);
			}
			responseJSON.put("RESPONSE_DATA", newReportRowsArray);
			responseJSON.put("COLUMN", rb.getString("HOSTNAME"));			
		}
	}
		
	/**
	 * Turns each row of {FIELD, VALUE} cells into one object keyed "ComplianceTableData_" plus the
	 * field name, written into responseJSON's ROWS. Every cell must carry FIELD, since its name is
	 * lower-cased, and a later cell with the same name overwrites an earlier one.
	 */
	private static void formatTableData( JSONObject reportJSON, JSONObject responseJSON, JSONArray viewFieldsArray ) throws JSONException
	{
		JSONArray reportRowsArray = reportJSON.getJSONArray("ROWS");
		JSONArray newReportRowsArray = new JSONArray();
		
		JSONObject viewFieldsJson = new JSONObject();
		// Lower-case to original-case map, so the caller's spelling is restored: with VIEW_FIELDS
		// ["HostName"], a cell FIELD "hostname" becomes key ComplianceTableData_HostName, while
		// fields not listed keep their own name.
		if( viewFieldsArray != null )
		{
		    for( int field = 0; field < viewFieldsArray.length(); field++ )
		    {
		        viewFieldsJson.put( viewFieldsArray.optString(field, null).toLowerCase(), viewFieldsArray.optString(field, null) );
		    }
		}
		
		for( int i  = 0; i < reportRowsArray.length(); i++ )
		{ 
			JSONArray reportRowJSON = reportRowsArray.getJSONArray(i);
			JSONObject newReportRowJSON = new JSONObject();
			for( int j  = 0; j < reportRowJSON.length(); j++ )
			{
				JSONObject oldReportRowJSON = reportRowJSON.getJSONObject(j);
				String fieldName = oldReportRowJSON.optString("FIELD", null);
				fieldName = viewFieldsJson.optString( fieldName.toLowerCase(), fieldName );
				newReportRowJSON.put("ComplianceTableData_"+(fieldName), oldReportRowJSON.optString("VALUE", null));
			}
			newReportRowsArray.put(newReportRowJSON);
		}
		responseJSON.put("ROWS", newReportRowsArray);
	}
	
    /**
     * Matches field keys to the requested names without regard to case and sets the flag on every
     * field, so fields not named are switched off; an empty array turns off all of them.
     */
    public static void setViewFields(JSONArray viewFieldsArray, List<ReportsFieldInfo<?>> fieldsInfo) throws JSONException {
        HashSet<String> viewFieldsSet = new HashSet<String>();
        for(int i=0; i<viewFieldsArray.length(); i++) {
            viewFieldsSet.add(viewFieldsArray.optString(i, null).toLowerCase());
        }
        if(viewFieldsSet != null) {
            fieldsInfo.forEach(fieldInfo -> {
                if(viewFieldsSet.contains(fieldInfo.getFieldKey().toString().toLowerCase())) {
                    fieldInfo.setIsViewField(true);
                }
                else {
                    fieldInfo.setIsViewField(false);
                }
            });
        }
    }
	/**
	 * Runs one query of HostGroup left-joined to HostGroupMapping and Hosts, restricted to
	 * allowedGroups when given, then builds one entry per group with its hosts, counts and
	 * SELECTED flags taken from the criteria. For group 5 with hosts 11 and 12 and
	 * SELECTED_ELEMENTS [12], the entry gets SELECTED_COUNT 1, TOTAL_COUNT 2, and 12 is added to
	 * the returned SELECTED_ELEMENTS. Returns null on a query or JSON error.
	 */
	private static JSONObject getAllDevices(JSONObject criteriaJSON, Set<Long> allowedGroups) 
	{
        try 
        {
            LOGGER.info("Inside get overall crieria");
            Table mapping = Table.getTable("HostGroupMapping");
            Table device = Table.getTable("Hosts");
            Table deviceGroup = Table.getTable("HostGroup");			

            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("HostGroup"));
            query.addSelectColumn(Column.getColumn("HostGroup", "*"));
            query.addSelectColumn(Column.getColumn("HostGroupMapping", "*"));
            query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
            query.addSelectColumn(Column.getColumn("Hosts", "DISPLAY_NAME"));
            // Left joins keep groups that have no mapped hosts in the result; the count check
            // below leaves those groups out.
            query.addJoin(new Join(deviceGroup, mapping, new String[] { "ID" }, new String[] { "GROUPID" }, Join.LEFT_JOIN));
            query.addJoin(new Join(mapping, device, new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
            if(allowedGroups != null)
            {
                query.setCriteria(new Criteria(Column.getColumn("HostGroup", "ID"), allowedGroups.toArray(), QueryConstants.IN));
            }
            
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
            JSONArray selectedDevices = new JSONArray();
            JSONArray selectedGroups = new JSONArray();
            
            if( criteriaJSON.has("SELECTED_GROUPS") )
            {
                selectedGroups = criteriaJSON.getJSONArray("SELECTED_GROUPS");			
            }
            
            if( criteriaJSON.has("SELECTED_ELEMENTS") )
            {
                selectedDevices = criteriaJSON.getJSONArray("SELECTED_ELEMENTS");
            }
            
            Long[] devicesArray = JSONUtil.toLongArray(selectedDevices);
            Long[] GroupsArray = JSONUtil.toLongArray(selectedGroups);
            // List views give contains checks on the selected IDs, which compare as Long values
            // against the IDs read from the rows.
            List<Long> devicesList = Arrays.asList(devicesArray);
            List<Long> groupList = Arrays.asList(GroupsArray);            
            Iterator<Row> deviceGroupsIterator = dataObject.getRows("HostGroup");           
            JSONObject groupObject = new JSONObject();
            JSONArray selectedElements = new JSONArray();
            
            while (deviceGroupsIterator.hasNext()) 
            {
                Row deviceGroupRow = deviceGroupsIterator.next();
                JSONObject group = new JSONObject();
                JSONArray hostArray = new JSONArray();
                Long groupId = (Long) deviceGroupRow.get("ID");
                group.put("GROUP_ID", groupId);
                
                group.put("GROUP_NAME", (String) deviceGroupRow.get("NAME")); 
                long totalDevicesCount = 0l;
                long selectedDevicesCount = 0l;
                Iterator<Row> deviceMappingRowIterator = dataObject.getRows("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupId,
                        QueryConstants.EQUAL));
                
                while (deviceMappingRowIterator.hasNext()) 
                {
                    Row deviceMappingRow = deviceMappingRowIterator.next();
                    Long hostId = (Long) deviceMappingRow.get("HOSTID");
                    // The host row is looked up in the already fetched DataObject, so no extra
                    // query runs per host.
                    Row deviceRow = dataObject.getRow("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, QueryConstants.EQUAL));
                    
                    JSONObject host = new JSONObject();    
                    host.put("ELEMENT_ID",hostId);
                    host.put("ELEMENT_BACKUP_ID",hostId);
                    host.put("GROUP_ID",groupId);
                    host.put("ELEMENT_DISPLAY_NAME",deviceRow.get("DISPLAY_NAME"));
                    
                    if( devicesList.contains(hostId) ) 
                    {
                        host.put("SELECTED",true);
                        selectedDevicesCount ++;
                        // Selected host IDs are gathered across all groups, so a selected host in
                        // two groups appears twice.
                        selectedElements.put(hostId);
                    }
                    hostArray.put(host);
                    totalDevicesCount ++;
                }
                
                if( groupList.contains(groupId) )
                {
                    group.put("SELECTED",true);
                }

                if( totalDevicesCount > 0l ) 
                {
                    group.put("SELECTED_COUNT",selectedDevicesCount);
                    group.put("TOTAL_COUNT",totalDevicesCount);
                    group.put("ELEMENTS",hostArray);
                    // Keyed by group ID string, so each group appears once before the map is
                    // turned into the returned array.
                    groupObject.put(groupId.toString(), group);
                }
            }
            JSONArray groupArray = com.calvodex.ads.fw.util.JSONUtil.getOrderedJSONArray(groupObject);
            JSONObject returnObject = new JSONObject();
            returnObject.put("GROUP_DATA",groupArray);
            returnObject.put("SELECTED_ELEMENTS",selectedElements);
            returnObject.put("CRITERIA_NAME","deviceList");  
            LOGGER.info("Return from overall criteria");
            return returnObject;            
        } 
        catch (JSONException e)
        {            
            e.printStackTrace();
        } 
        catch (DataAccessException e) 
        {
            e.printStackTrace();
        }
        return null;
    }
	
    /**
     * Fetches the Hosts, HostGroupMapping and HostGroup rows, limited to allowedGroups when given,
     * and returns only the first HostGroup row's ID inside GROUP_DATA. Returns null when nothing
     * is found or on error.
     */
    private static JSONObject getGroupData(Set<Long> allowedGroups)
    {
        try
        {
            Criteria criteria = null;
            if(allowedGroups != null)
            {
                criteria = new Criteria(Column.getColumn("HostGroup", "ID"), allowedGroups.toArray(), QueryConstants.IN);
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().get(Arrays.asList(new String[] {"Hosts", "HostGroupMapping", "HostGroup"}), criteria);
            if(dobj != null && !dobj.isEmpty())
            {
                Row row = dobj.getFirstRow("HostGroup");
                JSONArray groupArray = new JSONArray();
                groupArray.put(row.get("ID"));
                JSONObject returnObject = new JSONObject();
                returnObject.put("GROUP_DATA", groupArray);
                return returnObject;
            }
        }
        catch (DataAccessException | JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
