/*
 * Builds the JSON data that an alert-profile form needs, both to create a profile and to load an
 * existing one for editing. Every method is static and the class keeps no per-request state; the
 * only shared fields are the product bundle and the STATE constant. getDetails is the main entry:
 * it builds lookup lists such as severities, hours, templates and mail settings, and for an edit
 * request it embeds getEditAlertData, which calls getFormatMessagePattern, handleSpecialCharacters
 * and getBlockDataInput. getCustomFields merges getLogTypeMap, logTypeNameVsId,
 * getFormatMessageFields and getSepcialAlertFields into one object. Many lookups print and swallow
 * their exceptions, so callers can receive partial results.
 */
package com.calvodex.ela.server.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.nf.incident.workflow.ELAIncidentWFHandler;
import com.calvodex.ads.fw.common.compliance.util.ComplianceUtils;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.incident.imworkflow.IMUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.webhook.WebhookTemplate;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.client.adapters.ADSClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;
import com.calvodex.ela.server.compliance.util.ComplianceUtil;
import com.calvodex.ela.server.correlation.notification.CorrelationNotificationHandler;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.zoho.za.ela.alerts.AlertUtils;
import com.zoho.za.ela.logsearch.criteria.ConvertToLuceneSyntax;
import com.zoho.za.ela.logsearch.criteria.JSONCriteriaHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertProfileDataRetriever {
	/**
	 * Shared bundle that getDetails and getEditAlertData use to translate severity labels,
	 * body-field titles and alert names. Methods that take a ResourceBundle parameter named bundle
	 * hide this field and use their parameter instead.
	 */
	private static ProductBundle bundle = ProductBundle.getInstance();
	/**
	 * Column name that getFormatMessageFields drops from both the default-column list and the
	 * custom field list.
	 */
	private static final String STATE = "STATE";
	
	/**
	 * Delegates with isAdmin set to false. Like the full overload, it writes into responseBuilder
	 * and returns nothing.
	 */
	public static void getDetails(JSONObject requestJsonObject, ResponseBuilder responseBuilder, Long userID, Locale locale) throws Exception {
		
		getDetails(requestJsonObject, responseBuilder, userID, locale, false);

	}
	
	/**
	 * Builds one JSON object for the alert form and sets it as the response. In edit mode the
	 * stored profile goes under editData, and its isFim and isAS400 flags decide which extra lists
	 * are added. In search mode a search criteria string and per-group device counts are added.
	 * Every call then adds the shared lookup lists.
	 */
	public static void getDetails(JSONObject requestJsonObject, ResponseBuilder responseBuilder, Long userID, Locale locale, boolean isAdmin) throws Exception {
		
		// Ten message IDs and, below, ten labels, added in the same order. Both arrays are sent
		// only when the request or the edit data carries the isAS400 marker.
		JSONArray as400messageID=new JSONArray();
		as400messageID.put("SI");
    	as400messageID.put("EI");
    	as400messageID.put("AF");
    	as400messageID.put("CA");
    	as400messageID.put("CP");
    	as400messageID.put("DO");
    	as400messageID.put("JS");
    	as400messageID.put("OW");
    	as400messageID.put("PW");
    	as400messageID.put("SV");

    	JSONArray as400messages=new JSONArray();
    	as400messages.put("Logons");
    	as400messages.put("Logoffs");
    	as400messages.put("Authorization Failure");
    	as400messages.put("Change Authority");
    	as400messages.put("Change User Profile");
    	as400messages.put("Delete Object");
    	as400messages.put("Job Change");
    	as400messages.put("Ownership Change");
    	as400messages.put("Invalid Password");
    	as400messages.put("System Value Changes");

		// Taken from the configured alert mail format. It decides the default mail content sent
		// for a new profile, and getEditAlertData uses it to choose which stored mail column to
		// read.
		boolean isHTMLFormat = AlertUtil.getAlertMailFormat().equalsIgnoreCase("html");
    	boolean isFim = false;
    	boolean isAs400 = false;
    	boolean fromSearch = false;
		// OPERATION must be present, because its value is compared directly with no null check.
		// Only the value get_edit_data, in any case, turns on edit mode.
		boolean isEdit = requestJsonObject.optString("OPERATION", null).equalsIgnoreCase("get_edit_data");
    	JSONObject returnJson = new JSONObject();
    	
    	if (isEdit && (requestJsonObject.has("PROFILE") && requestJsonObject.get("PROFILE") != null)) {
			// A profile that cannot be loaded comes back with a STATUS_CODE key. That key is
			// removed and the remaining MESSAGE is sent with FAILED status, returning before any
			// lookup list is built.
			JSONObject editObject = AlertProfileDataRetriever.getEditAlertData(requestJsonObject.optString("PROFILE", null), locale, isHTMLFormat);
			
			if (editObject.has("STATUS_CODE")) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
				editObject.remove("STATUS_CODE");
				responseBuilder.setResponse(editObject);
				return;
			}
			
			// Flags found in the edit data take precedence. The request's own isFim and isAS400
			// values are read only when the edit data did not already set them.
			if (editObject.has("isAS400")) {
				isAs400 = true;
			}
			
			if (editObject.has("isFim")) {
				isFim = true;
			}
			
			returnJson.put("editData", editObject);
		}
		// create alert scenario
    	
    	if (requestJsonObject.has("isFim")&& isFim == false) {
    		isFim = requestJsonObject.getBoolean("isFim");
    	}

    	// The lists are added whenever the request has an isAS400 key, even if its value is false.
    	// For example, a request with isAS400 false still receives both lists, and isAs400 then
    	// becomes false.
    	if (requestJsonObject.has("isAS400") || isAs400) {
    		returnJson.put("as400messageID", as400messageID);
    		returnJson.put("as400message", as400messages);
    		
    		if (isAs400 == false) {
    			isAs400 = requestJsonObject.getBoolean("isAS400");
    		}
    	}
    	
    	if(requestJsonObject.has("isFromSearch")){
    		fromSearch = requestJsonObject.getBoolean("isFromSearch");
    		JSONArray hostids = requestJsonObject.has("hostID")?requestJsonObject.getJSONArray("hostID"):null;
    		// The search text passes through alterUserCriteria, then Lucene syntax conversion,
    		// then JSONCriteriaHandler, and the result is parsed as JSON. Any failure in that
    		// chain adds an empty testSearch entry instead, and the rest of the response is still
    		// built.
    		if(fromSearch && requestJsonObject.has("userCriteraForSearch")){
    			try{
    				String userCriteria = requestJsonObject.optString("userCriteraForSearch", null);
    				if (userCriteria != null && !userCriteria.isEmpty()) {
    					userCriteria = alterUserCriteria(userCriteria);
						userCriteria = ConvertToLuceneSyntax.getInstance().convert(userCriteria);
		            	JSONCriteriaHandler jsonCritStr=new JSONCriteriaHandler(userCriteria);
		            	String critStr=jsonCritStr.getJSONString();
		            	returnJson.put("criteriaForSearch", new JSONObject(critStr));
    				}
    			}catch(Exception e){
    				returnJson.put("testSearch", "");
    			}
    		}
    		
    		// Counts the selected devices per device group. For example, host IDs 11, 12 and 13
    		// whose groups are 5, 5 and 7 give {"5":2,"7":1}.
    		if(hostids != null && hostids.length()>0){
    			JSONObject countObject = new JSONObject();
    			for(int i =0 ; i< hostids.length(); i++){
    				Long groupID = AlertUtil.getGroupIDForDeviceID(hostids.getLong(i));
    				if(countObject.has(String.valueOf(groupID))){
    					int count = countObject.getInt(String.valueOf(groupID));
    					countObject.remove(String.valueOf(groupID));
    					countObject.put(String.valueOf(groupID), count+1);
    				}else{
    					countObject.put(String.valueOf(groupID), 1);
    				}
    			}
    			returnJson.put("deviceGroupCount", countObject);
    		}
    	}
    	
    	// The order is High, Medium, Low, so the list index matches the criticality numbers that
    	// getEditAlertData returns: 0 for high, 1 for medium, 2 for anything else.
    	JSONArray severity=new JSONArray();
    	severity.put(bundle.getString("AddAlert.High"));
    	severity.put(bundle.getString("AddAlert.Medium"));
    	severity.put(bundle.getString("AddAlert.Low"));
    	returnJson.put("severityList", severity);
    	    	
        JSONObject serverSettings=NotificationSettingsUtil.getServerConfigurationSettings();
        String mailID= LaUtil.getInstance().getUserMailId(userID);
		// adminMailID is added only when the user's mail ID is non-null and differs, ignoring
		// case, from both fixed addresses listed here.
		if (mailID != null && (mailID==null || !mailID.equalsIgnoreCase("domain@domain.com") && !mailID.equalsIgnoreCase("admin@vendor.example"))) {
			returnJson.put("adminMailID", mailID);
		}
    	returnJson.put("mail", serverSettings.get("mail"));    	
    	returnJson.put("sms", serverSettings.get("sms"));    	
    	// Each incident workflow template is reduced to a title/value pair. TEMPLATE_ID is read
    	// with getLong, so a template without it throws out of getDetails.
    	JSONArray incidenceWFTemplateList = IMUtil.getTemplateListJSON(userID, new JSONObject(), false, locale);
    	JSONArray templateList = new JSONArray();
    	for(int i=0;i<incidenceWFTemplateList.length();i++) {
    		JSONObject templateObj = incidenceWFTemplateList.getJSONObject(i);
    		JSONObject temp = new JSONObject();
    		temp.put("title", templateObj.optString("TEMPLATE_NAME",null));
    		temp.put("value", templateObj.getLong("TEMPLATE_ID"));
    		templateList.put(temp);
    	}
    	returnJson.put("templateList", templateList);
        JSONArray arr=new JSONArray();
        
    	// Hour choices 0 through 23, 24 entries in all.
    	for(int i=0;i<24;i++){
    		arr.put(i);
    	}
    	returnJson.put("time",arr);
    	// LaUtil.getRanges turns the department's working and non-working hour lists into range
    	// strings, which are sent under workHourDetails.
    	String workingHours = LaUtil.getRanges(DepartmentUtil.getWorkHourList());
    	String nonWorkingHours = LaUtil.getRanges(DepartmentUtil.getNonWorkHourList());
    	JSONObject workingHourDetails = new JSONObject();
    	workingHourDetails.put("workingHours",workingHours);
    	workingHourDetails.put("nonWorkingHours",nonWorkingHours);
    	returnJson.put("workHourDetails", workingHourDetails);
    	JSONArray body = new JSONArray();
    	String bodyContent[] = {
    		"IENAME", 
    		"MESSAGE", 
    		"ALERTSEVERITY" 
    	};
    	// Each key is used both as the value and as the bundle key for its translated title.
    	for(int i=0; i<bodyContent.length; i++) {
    		JSONObject  obj = new JSONObject();
    		obj.put("title", bundle.getString(bodyContent[i]));
    		obj.put("value", bodyContent[i]);
    		body.put(obj);
    	}
    	returnJson.put("bodyContent", body);
    	returnJson.put("IS_HTML_FORMAT", isHTMLFormat);
    	// A new profile gets the default mail content here. In edit mode, getEditAlertData
    	// supplies the mailContent inside editData.
    	if (!isEdit) {
    		returnJson.put("defMailContent", AlertUtil.getDefaultAlertMailContent(null, isHTMLFormat));
    	}
		responseBuilder.setResponse(returnJson);
	}
	
	/**
	 * alterUserCriteria
	 * Method for encoding the user criteria when creating profile
	 * @param userCriteria
	 * @return : String with encoded characters
	 */
	public static String alterUserCriteria(String userCriteria) {
		// The order of steps matters. Backslashes are doubled first, then colons are escaped, so
		// the backslash added before a colon is not doubled again. For example, a\b:c becomes
		// a\\b\:c. Swapping the two steps would give a\\b\\:c.
		if(userCriteria.contains("\\")) {
			userCriteria = userCriteria.replace("\\", "\\\\");
		}
		
		if(userCriteria.contains(":")) {
			userCriteria = userCriteria.replace(":", "\\:");
		}
		// "&quot;" is restored to a plain quote only after escaping, so the quote itself is never
		// backslash-escaped here.
		userCriteria = userCriteria.replace("&quot;", "\"");
		return userCriteria;
	}
	/**
	 * Builds the report and log-type lists for alerts. These are the predefined report groups per
	 * log type, the indexed fields per log type, and the predefined compliance policies with their
	 * report components. Any exception is printed and the response gets FAILED status with no
	 * body.
	 */
	public static void getReportData(JSONObject requestJson, Long userID, ResponseBuilder responseBuilder) {
		requestJson.has("isFim");
		ProductBundle i18n = ProductBundle.getInstance();
		try {
			SelectQueryImpl rql = new SelectQueryImpl(Table.getTable("EventLogReports"));
			// The inner join keeps only reports that have a matching EventLogAlerts row. The
			// criteria below then require a predefined report group and a visible alert.
			rql.addJoin(new Join("EventLogReports", "EventLogAlerts", new String[] {"IMPID"}, new String[] {"IMPID"}, Join.INNER_JOIN));
			Criteria reportCrit = new Criteria(Column.getColumn("EventLogReportGroups", "IS_PREDEFINED"), true, QueryConstants.EQUAL);
			reportCrit = reportCrit.and(new Criteria(Column.getColumn("EventLogAlerts", "IS_VISIBLE"), true, QueryConstants.EQUAL)); 			 
			// Unless the system property IS_SERVERREPORTS_SHOW is the text true, in any case,
			// reports with ISADREPORT true are left out. A missing property counts as false.
			if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))){
				reportCrit= reportCrit.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"),false, QueryConstants.EQUAL));
			}
			JSONObject reportGroups=new JSONObject();
			rql.addJoin(new Join("EventLogReports","EventLogReportGroups",new String[]{"IMPGROUPID"},new String[]{"IMPGROUPID"}, Join.LEFT_JOIN));
			rql.addJoin(new Join("EventLogReportGroups","ReportsFormats",new String[]{"FORMAT_ID"},new String[]{"FORMAT_ID"}, Join.LEFT_JOIN));
			rql.addJoin(new Join("ReportsFormats","ReportsModules",new String[]{"MODULE_ID"},new String[]{"MODULE_ID"}, Join.LEFT_JOIN));
			rql.addJoin(new Join("ReportsFormats","ReportsFormatsToDeviceTypeMapping",new String[]{"FORMAT_ID"},new String[]{"FORMAT_ID"}, Join.LEFT_JOIN));
			rql.setCriteria(reportCrit);
			rql.addSelectColumn(Column.getColumn(null, "*"));
	    	rql.addSortColumn(new SortColumn(Column.getColumn("ReportsModules", "ORDER"), true));
	    	rql.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
	    	DataObject dobj = PersistenceDBUtil.getPersistence().get(rql);
	    	JSONArray logTypelist = new JSONArray();
	    	JSONArray newFields = new JSONArray();
	    	
	    	
	    	// Each format row gives one logTypeList entry and a list of translated report group
	    	// names stored under its LOG_TYPE key. If two formats share a LOG_TYPE, the later one
	    	// replaces the earlier list in reportGroups.
	    	for(Iterator it = dobj.getRows("ReportsFormats"); it.hasNext();) {
	    		Row formatRow = (Row)it.next();
				String rawLogType = (String)formatRow.get("NAME");
				Long formatID = (Long)formatRow.get("FORMAT_ID");
				String logType= i18n.getString(rawLogType);
				Row logTypeRow = dobj.getRow("ReportsFormatsToDeviceTypeMapping", new Criteria(Column.getColumn("ReportsFormatsToDeviceTypeMapping", "FORMAT_ID"), formatID, QueryConstants.EQUAL));
				String logTypeKey = (String) logTypeRow.get("LOG_TYPE");
				JSONObject logTypeObj = new JSONObject();
				logTypeObj.put("key",logTypeKey);
				logTypeObj.put("title", logType);
				logTypeObj.put("logName", rawLogType);
				logTypelist.put(logTypeObj);
				JSONArray js=new JSONArray();
	    		for(Iterator<?> itt = dobj.getRows("EventLogReportGroups", new Criteria(Column.getColumn("EventLogReportGroups", "FORMAT_ID"), formatID, QueryConstants.EQUAL)); itt.hasNext();) {
	    			Row r=(Row)itt.next();
	    			String repname=(String) r.get("IMP_GROUP_NAME"); 
	    			js.put(i18n.getString(repname));
	    		}
	    		reportGroups.put(logTypeKey, js);
	    	}
	    	Map<?,?> map = FieldRepository.get_instance().getAllTypeVsColsMap();
	    	Set<?> keys = map.keySet();
	    	for(Iterator<?> keysIT = keys.iterator();keysIT.hasNext();) {
	    		String rawLogType = (String)keysIT.next();
	    		// Repository keys that parse as numbers are skipped, so only named log types reach
	    		// newFields.
	    		if(NumberUtils.isNumber(rawLogType)) {
	    			continue;
	    		}
	      		JSONObject fieldObj = new JSONObject();
	    		List tempList = (ArrayList)map.get(rawLogType);
	    		fieldObj.put("key", rawLogType);
	    		// The first element of each repository list is cast to a LinkedHashSet of field
	    		// names. MESSAGE, IENAME and TIME are removed from that set before the rest is
	    		// listed in set order.
	    		LinkedHashSet indexedFieldSet = (LinkedHashSet)tempList.get(0);
	    		indexedFieldSet.remove("MESSAGE");
	    		indexedFieldSet.remove("IENAME");
	    		indexedFieldSet.remove("TIME");
	    		fieldObj.put("value", new JSONArray(indexedFieldSet));
	    		newFields.put(fieldObj);
	    	}
	    	JSONArray complianceArray = new JSONArray();
	    	JSONObject complianceReportGroup = new JSONObject();
			ADSResourceBundle resourceBundle = I18N.getInstance().getBundle();
			// Loads predefined compliance policies joined to their layouts, sorted by layout name.
			SelectQuery selectQuery1 = ComplianceUtils.getSelectQueryWithAllTables();
			selectQuery1.addJoin(new Join("ADSLayout", "CompliancePolicy", new String[]{"LAYOUT_ID"}, new String[]{"LAYOUT_ID"}, Join.INNER_JOIN));
			selectQuery1.setCriteria(new Criteria(Column.getColumn("CompliancePolicy", "IS_PREDEFINED"), true, QueryConstants.EQUAL));
			selectQuery1.addSortColumn(new SortColumn(Column.getColumn("ADSLayout", "LAYOUT_NAME"), true));
			selectQuery1.addSelectColumn(Column.getColumn(null, "*"));
			DataObject policyDataObject = CommonUtil.getPersistence().get(selectQuery1);
			for (Iterator policyIterator = policyDataObject.getRows("CompliancePolicy"); policyIterator.hasNext(); ){
				Row policyRow = (Row) policyIterator.next();
				Long layoutID = (Long)policyRow.get("LAYOUT_ID");
				Long policyID = (Long)policyRow.get("POLICY_ID");
				Row layoutRow = policyDataObject.getRow("ADSLayout", new Criteria(Column.getColumn("ADSLayout","LAYOUT_ID"), layoutID, QueryConstants.EQUAL));
				String layoutName = (String)layoutRow.get("LAYOUT_NAME");
				layoutName = resourceBundle.getString(layoutName);
				// The check runs on the translated layout name, so a layout is skipped only when
				// its translation equals SecurityEvents.
				if(!"SecurityEvents".equals(layoutName)){
					JSONObject innerObject = new JSONObject();
					innerObject.put("value",policyID);
					innerObject.put("title",layoutName);
					innerObject.put("disabled",false);
					JSONArray innerArray = new JSONArray();
					innerArray.put(innerObject);
					JSONObject outerObject = new JSONObject();
					outerObject.put("option",innerArray);
					complianceArray.put(outerObject);
					// integration -with compliance report
					JSONArray groupsArray = new JSONArray();
					// Builds a sub-DataObject of the rows tied to this layout row. Each
					// ADSModuleVsComponent row in it becomes a key/value pair: the raw component
					// name and its translation. The pairs are stored under the policy ID as a
					// string.
					DataObject groupsDO = policyDataObject.getDataObject(policyDataObject.getTableNames(),layoutRow);
					for(Iterator iterator = groupsDO.getRows("ADSModuleVsComponent"); iterator.hasNext();){
						JSONObject keyValueOfGroup = new JSONObject();
						Row row = (Row)iterator.next();
						keyValueOfGroup.put("value", resourceBundle.getString(String.valueOf(row.get("COMPONENT_NAME"))));
						keyValueOfGroup.put("key", row.get("COMPONENT_NAME"));
						groupsArray.put(keyValueOfGroup);
					}
					complianceReportGroup.put(String.valueOf(policyID), groupsArray);
				}
			}
	    	JSONObject finaljsonobj =new JSONObject();
	    	finaljsonobj.put("logTypeList", logTypelist);
	    	finaljsonobj.put("report", reportGroups);
	    	finaljsonobj.put("complianceList", complianceArray);
	    	finaljsonobj.put("complianceReportGroup", complianceReportGroup);
	    	finaljsonobj.put("newFields", newFields);
	    	responseBuilder.setResponse(finaljsonobj);
	
		} catch (Exception e) {
			e.printStackTrace();
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		}
		
	}
	
	/**
	 * getLogTypeMap
	 * Method to get the list of log types for the alert report
	 * @param fim : boolean to know if the alert is fim
	 * @param bundle
	 * @return : Map with key as I18N string of the view name and value as the log type or format id
	 */
	private static Map getLogTypeMap(boolean fim, ResourceBundle bundle){
		// A LinkedHashMap keeps insertion order: search log types first, then, with premium
		// features on, formats, add-on host groups and syslog add-ons. Keys are display labels. A
		// later entry with the same label replaces the value but keeps the first position.
		LinkedHashMap map=new LinkedHashMap();
		try{
			SelectQueryImpl sql=new SelectQueryImpl(Table.getTable("Search_LogTypes"));
			sql.addSelectColumn(Column.getColumn("Search_LogTypes", "*"));
			Criteria fimCriteria = null;
			// The fim flag switches the filter. True keeps only the FIM log type, false keeps
			// every other one.
			if(!fim) {
				fimCriteria = new Criteria(Column.getColumn("Search_LogTypes", "LOGTYPE"),"FIM",QueryConstants.NOT_EQUAL);
			}
			else {
				fimCriteria = new Criteria(Column.getColumn("Search_LogTypes", "LOGTYPE"),"FIM",QueryConstants.EQUAL);
			}
			sql.setCriteria(fimCriteria);
			DataObject dobj=PersistenceDBUtil.getPersistence().get(sql);
			Iterator itr=dobj.getRows("Search_LogTypes");
			while(itr.hasNext()){
				Row r=(Row)itr.next();
				String logType= (String)r.get("LOGTYPE");
				String viewName=(String)r.get("VIEW_NAME");
				map.put(getI18NJString(viewName,bundle),logType);
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}

		// Formats, add-on host groups and syslog add-ons are listed only when premium features are enabled
		if(EAService.showPremiumFeatures()){
			try{
        		SelectQueryImpl sql=new SelectQueryImpl(Table.getTable("FormatDetails"));
        		sql.addSelectColumn(Column.getColumn("FormatDetails", "*"));

        		// Four format names are excluded. The inner join with FormatFields keeps only
        		// formats that have field rows. The value stored is the format ID as a string, and
        		// getCustomFields uses it to look up that format's fields.
        		String[] excludeFormats = { "sys_archive", "win_archive","cisco_archive","syslog"};
        		Criteria excludeCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), excludeFormats, QueryConstants.NOT_IN);
        		sql.setCriteria(excludeCriteria);
        		String[] joinCol =new String[]{"FORMATID"};
        		Join j=new Join("FormatDetails","FormatFields",joinCol,joinCol,Join.INNER_JOIN);
        		sql.addJoin(j);
        		DataObject dobj=PersistenceDBUtil.getPersistence().get(sql);
        		Iterator itr=dobj.getRows("FormatDetails");
        		while(itr.hasNext()){
        			Row r=(Row)itr.next();
        			Long formatId=(Long)r.get("FORMATID");
        			String formatDesc=(String)r.get("FORMATDESC");
        			map.put(getI18NJString(formatDesc,bundle),String.valueOf(formatId));
        		}
        	}catch(Exception exp){
        		exp.printStackTrace();
        	}
        	try{
            		// Each add-on host group name maps to itself, untranslated. Each table has its
            		// own try block, so a failure here leaves the earlier entries in place.
            		SelectQueryImpl query= new SelectQueryImpl(Table.getTable("AddOnHostGroup"));
            		query.addSelectColumn(Column.getColumn("AddOnHostGroup", "*"));
            		DataObject dobj=PersistenceDBUtil.getPersistence().get(query); 
            		Iterator itr=dobj.getRows("AddOnHostGroup");
            		while(itr.hasNext()){
            			Row r=(Row)itr.next();
            			String type=(String)r.get("NAME");
            			map.put(type,type);
            		}
            }catch(Exception e){
            		e.printStackTrace();
            }
            try{
            		SelectQueryImpl query= new SelectQueryImpl(Table.getTable("SyslogAddons"));
            		query.addSelectColumn(Column.getColumn("SyslogAddons", "*"));
            		DataObject dobj=PersistenceDBUtil.getPersistence().get(query);
            		Iterator itr=dobj.getRows("SyslogAddons");
            		while(itr.hasNext()){
            			Row r=(Row)itr.next();
            			String type=(String)r.get("SECAPPTYPE");
            			// A type containing the vendor text checked here becomes one of two fixed
            			// keys, the DLP key when the text also contains DLP. Any other type keeps
            			// its own text.
            			if(type.indexOf("Symantec") != -1) {
            				type = (type.indexOf("DLP") != -1) ? "SYMANTEC_DLP" : "SYMANTEC";
            			}
            			map.put(type,type);
            		}
            }catch(Exception e){
            		e.printStackTrace();
            }
		}
		return map;
	}	

		/**
		 * Returns null when premium features are off, and getCustomFields checks for that.
		 * Otherwise it maps each format ID string to its FORMATNAME, using the same exclusions and
		 * join as getLogTypeMap. A failed query leaves the map empty, not null.
		 */
		private static Map logTypeNameVsId() { 
			
	 	        LinkedHashMap map = new LinkedHashMap(); 
	 	       
	 	       if(EAService.showPremiumFeatures()) { 
	 				try{ 
	 		        		SelectQueryImpl sql=new SelectQueryImpl(Table.getTable("FormatDetails")); 
	 		        		sql.addSelectColumn(Column.getColumn("FormatDetails", "*")); 

	 		        		String[] excludeFormats = { "sys_archive", "win_archive","cisco_archive","syslog"}; 
	 		        		Criteria excludeCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), excludeFormats, QueryConstants.NOT_IN); 
	 		        		sql.setCriteria(excludeCriteria); 
	 		        		String[] joinCol =new String[]{"FORMATID"}; 
	 		        		Join j=new Join("FormatDetails","FormatFields",joinCol,joinCol,Join.INNER_JOIN); 
	 		        		sql.addJoin(j); 
	 		        		DataObject dobj=PersistenceDBUtil.getPersistence().get(sql); 
	 		        		Iterator itr=dobj.getRows("FormatDetails"); 
	 		        		while(itr.hasNext()){ 
	 		        			Row r=(Row)itr.next(); 
	 		        			String formatId = Long.toString((Long)r.get("FORMATID"));
	 		        			String formatName =(String)r.get("FORMATNAME");

	 		        			map.put(formatId,String.valueOf(formatName)); 	 		        			 		        			
	 		        		} 
	 		        	}catch(Exception exp){ 
	 		        		exp.printStackTrace(); 
	 		        	} 
	 	        	return map;
	 	       }       
	 	       
	 	       return null; 
	 	        
	 	    }   
			
	/**
	 * Any exception, including a missing key or a null input, returns the input unchanged. For
	 * example, an unknown key HOSTNAME is returned as HOSTNAME.
	 */
	private static String getI18NJString(String input,ResourceBundle bundle){
		String toReturn=input;
		try{
			toReturn = bundle.getString(input);
		}catch(Exception exp){
			toReturn =input;
		}
		return toReturn;
	}
	
	/**
	 * getCustomFields
	 * @return : JSON with list of log types , corresponding list of fields , special alert fields , format message fields
	 * @throws Exception
	 */
	public static JSONObject getCustomFields() throws Exception{
		// The log type map is built without FIM, so FIM types get no custom fields here. The
		// repository map is keyed by log type name or format ID string. The first element of each
		// value list holds that type's field names.
		ResourceBundle bundle =  ProductBundle.getInstance().getBundle();
        Map logTypeDescVsTypeOrId=getLogTypeMap(false,bundle);
        Map logTypeNameVsId=logTypeNameVsId();
		Map<String,List<List>> logTypeVsFieldsMap=FieldRepository.get_instance().getAllTypeVsColsMap();
		FieldRepository.get_instance().getIndexedFields("FIM");		
		Iterator<Map.Entry<String,String>> logTypeMapItr=logTypeDescVsTypeOrId.entrySet().iterator();
		JSONArray crtArray=new JSONArray();
		JSONArray logTypeArray=new JSONArray();
		JSONArray logTypeNameVsIdArray=new JSONArray();		
		// checkList is shared by all log types, so each field is listed only under the first log
		// type where it appears. fieldMap collects the same fields with translated titles for
		// getFormatMessageFields.
		List checkList = new ArrayList();
		Map<String ,String> fieldMap =new HashMap();
		while(logTypeMapItr.hasNext()){
			JSONObject crtFld=new JSONObject();
			Map.Entry<String,String> entry=logTypeMapItr.next();
			String logTypeI18NStr=entry.getKey();
			String logTypeOrFormatId=entry.getValue();
			// Every log type is added to customLogTypes, even one the repository has no fields
			// for. Such a type is skipped just below and gets no customFields entry.
			crtFld.put("key",logTypeI18NStr);
			crtFld.put("value",logTypeOrFormatId);
			logTypeArray.put(crtFld);

			crtFld = new JSONObject();
			List<List> fieldNameList = logTypeVsFieldsMap.get(logTypeOrFormatId);
			if(fieldNameList==null){
				continue;
			}

			// The field list is copied, TIME is removed, and MESSAGE and LOGTYPE are moved to
			// positions 0 and 1, whether or not they were present. For example, [TIME, HOST,
			// MESSAGE, USER] becomes [MESSAGE, LOGTYPE, HOST, USER].
			List<String> fieldNames = new ArrayList(fieldNameList.get(0));
			fieldNameList = null;
			fieldNames.remove("TIME");
			String [] missingFields = {"MESSAGE","LOGTYPE"};
			for(int i=0;i<missingFields.length;i++){
				fieldNames.remove(missingFields[i]);
				fieldNames.add(i, missingFields[i]);
			}

			JSONArray arr = new JSONArray();
			for(int i = 0;i < fieldNames.size();i++){
				String fieldName = fieldNames.get(i);
				if(!checkList.contains(fieldName)){
					checkList.add(fieldName);
					fieldMap.put(fieldName, getI18NJString(fieldName,bundle));
					JSONObject obj=new JSONObject();
        			obj.put("value",fieldName);
        			obj.put("title",getI18NJString(fieldName,bundle));
        			arr.put(obj);
				}
			}
			crtFld.put(logTypeI18NStr,arr);
			crtArray.put(crtFld);
		}
		// Format ID to name pairs are added only when logTypeNameVsId did not return null, that
		// is, when premium features are on.
		if(logTypeNameVsId != null) {
		Iterator<Map.Entry<String,String>> logTypeNameVsIdItr = logTypeNameVsId.entrySet().iterator();
	
			while (logTypeNameVsIdItr.hasNext()){
				JSONObject crtFld=new JSONObject();
				Map.Entry<String,String> entry=logTypeNameVsIdItr.next();
				String logTypeId = entry.getKey();
				String logTypeName = entry.getValue();
				crtFld.put("key",logTypeId);
				crtFld.put("value",logTypeName);
				logTypeNameVsIdArray.put(crtFld);
			}
		}
		// Runs after the loop, because fieldMap is complete only once every log type has been
		// visited.
		JSONArray formatMessageArr = getFormatMessageFields(fieldMap,bundle);
		JSONObject retObject=new JSONObject();
		retObject.put("customFields",crtArray);
		retObject.put("customLogTypes",logTypeArray);
		retObject.put("customLogTypeNameVsId",logTypeNameVsIdArray);
		retObject.put("formatMessageFields",formatMessageArr);
		retObject.put("SPECIAL_FIELDS",getSepcialAlertFields(bundle));
		return retObject;
	}

	/**
	 * getSepcialAlertFields
	 * @param bundle
	 * @return : JSON with list of I18N string of special alert fields and corresponding value
	 * @throws DataAccessException
	 * @throws JSONException
	 */
	public static JSONArray getSepcialAlertFields(ResourceBundle bundle) throws DataAccessException, JSONException {
		// Returns a one-element array whose single object holds the SPECIAL_ALERT_FIELDS list.
		// Each row's FIELD_NAME is the value, and its translation, or the raw name when none
		// exists, is the title.
		JSONArray specialFieldArr = new JSONArray();
		JSONObject singleFieldObj = new JSONObject();
		JSONArray resultArr = new JSONArray();
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("SpecialAlertFieldDetails"));
		selectQuery.addSelectColumn(Column.getColumn("SpecialAlertFieldDetails","*"));
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
		Iterator it = dataObject.getRows("SpecialAlertFieldDetails");
		while(it.hasNext()) {
			Row row = (Row)it.next();
			String criteriaName = row.get("FIELD_NAME").toString();
			JSONObject specialAlertObj = new JSONObject();
			specialAlertObj.put("title",getI18NJString(criteriaName,bundle));
			specialAlertObj.put("value",criteriaName);
			resultArr.put(specialAlertObj);
		}
		singleFieldObj.put("SPECIAL_ALERT_FIELDS", resultArr);
		specialFieldArr.put(singleFieldObj);
		return specialFieldArr;
	}

	/**
	 * getFormatMessageFields
	 * @param fieldMap : Map with key value pair of field list
	 * @param bundle
	 * @return : JSON array of value , title pairs for the default columns and the given fields
	 * @throws JSONException
	 */
	public static JSONArray getFormatMessageFields(Map<String ,String> fieldMap,ResourceBundle bundle) throws JSONException{
		// Default columns from AlertUtils come first, each with a title translated from its
		// DISPLAY_KEY. The custom fields from fieldMap follow. Nothing removes a name that appears
		// in both groups.
		JSONArray resultArr = new JSONArray();
		try{
			Iterator defaultListIt = com.zoho.za.ela.alerts.AlertUtils.getDefaultColumn();
			while(defaultListIt.hasNext()) {
				Row row 	= (Row)defaultListIt.next();
				JSONObject temp = new JSONObject();
				String value    = row.get("COLUMNNAME").toString();
				temp.put("value",value);
				temp.put("title",getI18NJString(row.get("DISPLAY_KEY").toString(),bundle));
				// STATE and EXECUTION_ID are left out of the default columns, and STATE is left
				// out of the custom fields below.
				if (!(temp.getString("value").equals(STATE) || temp.getString("value").equals("EXECUTION_ID"))) {
					resultArr.put(temp);
				}
				
			}

			// fieldMap is a HashMap in getCustomFields, so the order of these entries is not
			// defined.
			for(String key : fieldMap.keySet()) {
			JSONObject tempObj = new JSONObject();
			tempObj.put("value",key);
			tempObj.put("title",fieldMap.get(key));
			if(!key.equals(STATE)){
				resultArr.put(tempObj);
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return resultArr;
	}	
   	
	/**
	 * getEditAlertData
	 * @param profile : last param from URI (notifID)
	 * @param locale
	 * @param isHTMLFormat
	 * @return : JSON with notifID and corresponding details
	 * @throws Exception
	 */
	public static JSONObject getEditAlertData(String profile, Locale locale, boolean isHTMLFormat) throws Exception {


		boolean isDefaultThreat = false;
		boolean isAS400 = false;
		boolean isCorrelationProfile = false;
		
		JSONObject returnJSON = new JSONObject();
		
			// profile must parse as a long number. Otherwise the NumberFormatException reaches the
			// caller.
			Long notifId = new Long(profile);
			
			JSONArray groupList = new JSONArray();
    		JSONArray deviceList = new JSONArray();
    		JSONArray displayList = new JSONArray();
    		DataObject predoo = AlertUtil.getDOForProfileID(notifId);

			// An empty DataObject means no such profile. The STATUS_CODE and MESSAGE keys tell
			// getDetails to answer with FAILED.
			if(predoo.isEmpty()){
				
				returnJSON.put("STATUS_CODE", 1);
				returnJSON.put("MESSAGE", "ember_edit_profile_failure");
				return returnJSON;
			}
			
			String alertName = (String)predoo.getFirstValue("NotificationType", "NOTIFNAME");
			
			// When ISRESOLVENEEDED is true, the stored name is treated as a bundle key and
			// translated. getBundle throws if the key is missing.
			Boolean isResolveNeeded = (Boolean)predoo.getFirstValue("NotificationType", "ISRESOLVENEEDED");			
			if (isResolveNeeded.booleanValue()) {
				alertName = bundle.getString(alertName);
			}
			
			returnJSON.put("alertName", alertName);
    		
    		// Criticality maps high to 0 and medium to 1, ignoring case; any other value, such as
    		// low, maps to 2. These numbers are indexes into the severityList from getDetails.
    		String criticality = (String)predoo.getFirstValue("NotificationType", "CRITICALITY");
    		if(criticality.equalsIgnoreCase("high")){
    			returnJSON.put("criticality", 0);
    		}else if(criticality.equalsIgnoreCase("medium")){
    			returnJSON.put("criticality", 1);
    		}else{
    			returnJSON.put("criticality", 2);
    		}
    		
    		// Groups with no devices are left out of both groups and displayText. displayText
    		// lists the group names first and then the host display names.
    		for(Iterator hgIt = predoo.getRows("HostGroup");hgIt.hasNext();){
    			Row hgRow = (Row)hgIt.next();
				if(DeviceGroupUtil.getDeviceCount(hgRow.get("ID")).longValue() != 0L){
					groupList.put(hgRow.get("ID"));
    				displayList.put((String)hgRow.get("NAME"));
				}
    		}

    		returnJSON.put("groups", groupList);
    		
    		JSONObject countObject = new JSONObject();
    		// Each host ID is listed, and the same per-group count as in getDetails is built from
    		// the groups of these hosts.
    		for(Iterator hIt = predoo.getRows("Hosts");hIt.hasNext();){
    			Row hRow = (Row)hIt.next();
				Long hostID = (Long)hRow.get("HOST_ID");
				deviceList.put(hostID);
    			displayList.put((String)hRow.get("DISPLAY_NAME"));
    			Long groupID = AlertUtil.getGroupIDForDeviceID(hostID);
    			if(countObject.has(String.valueOf(groupID))){
					int count = countObject.getInt(String.valueOf(groupID));
					countObject.remove(String.valueOf(groupID));
					countObject.put(String.valueOf(groupID), count+1);
				}else{
					countObject.put(String.valueOf(groupID), 1);
				}
    		}

    		returnJSON.put("devices", deviceList);
    		returnJSON.put("displayText", displayList);
    		returnJSON.put("deviceGroupCount", countObject);
    		// For TYPE -1000, selectAll is set only when the total group count equals the number
    		// of non-empty groups listed above.
    		if(((Long) predoo.getFirstValue("NotificationType", "TYPE")).longValue() == -1000L){
    			long groupcount = AlertUtil.getGroupCount();
    			if(groupcount == groupList.length()){
    				returnJSON.put("selectAll", true);
    			}
    		}
    		
    		Long tempLogtype = (Long) predoo.getFirstValue("NotificationType", "TYPE");
    		
    		// Default threat profiles try to translate the name again and fall back to the stored
    		// text on any exception. isDefaultThreat is set here, before the row loops below,
    		// because the EnableHostsStatus column is read only when it is true.
    		if(tempLogtype.longValue() == -1000L){
    			// Default Threat alert
    			alertName = (String) returnJSON.remove("alertName");
    			try{
    				returnJSON.put("alertName", bundle.getString(alertName));
    			}catch(Exception e){
    				returnJSON.put("alertName", alertName);
    			}
    			isDefaultThreat = true;
    			returnJSON.put("isDefaultThreat", true);
    			returnJSON.put("isDefaultAlertProfile", true);
    		}
    		
    		if(tempLogtype.longValue() == AlertsConstants.CORRELATION_TYPE){
    			// Correlation Profile
    			returnJSON.put("isCorrelationProfile", true);
    			isCorrelationProfile = true;
    			JSONObject correlationData = new JSONObject();
    			// The same correlation macro list call builds the body macros with false and the
    			// subject macros with true.
    			correlationData.put("BODY_MACROS", CorrelationUtil.getCorrelationActionsAndFieldsList(notifId, locale, false));
    			correlationData.put("SUBJECT_MACROS", CorrelationUtil.getCorrelationActionsAndFieldsList(notifId, locale, true));
    			returnJSON.put("CorrelationData", correlationData);
    		}
    		
    		if(tempLogtype.longValue() == AlertsConstants.DEFAULT_ALERT_PROFILE){
    			// Default Alert alert
    			returnJSON.put("isDefaultAlertProfile", true);
    		}
    		
    		NotificationManager nfManager = NotificationManager.getInstance();
    		// The AS400 check runs only for custom-type profiles. The isAS400 flag it sets is
    		// later used in getDetails and in choosing alertType.
    		if(tempLogtype == AlertsConstants.CUSTOM_TYPE && nfManager.isAS400Profile(notifId)){
    			isAS400 = true;
    			returnJSON.put("isAS400", true);
    		}
    		
    		boolean isDeviceAutoAddEnabled = false;
    		// The auto-add flag defaults to false. It is read from the
    		// EnabledPredefinedAlertsVsDeviceTypes row only when that table is present in the
    		// DataObject.
    		if(predoo.containsTable("EnabledPredefinedAlertsVsDeviceTypes")) {
    			Row enabledAlertVsDeviceType = predoo.getRow("EnabledPredefinedAlertsVsDeviceTypes");
    			isDeviceAutoAddEnabled = (Boolean)enabledAlertVsDeviceType.get("AUTO_ADD_DEVICE");
    		}
    		returnJSON.put("isDeviceAutoAdditionEnabled",isDeviceAutoAddEnabled);
    		// Checks run in order: compliance, predefined, fim, then the isAS400 flag, and custom
    		// when none match. The fim branch also sets isFim, which the criteria handling below
    		// reads.
    		String alertType = "";
    		if(tempLogtype == AlertsConstants.COMPLIANCE_TYPE){
    			alertType = "compliance";
    		}else if(tempLogtype == AlertsConstants.PREDEFINED_TYPE){
    			alertType = "predefined";
    		}else if(tempLogtype == AlertsConstants.FIM_TYPE){
    			returnJSON.put("isFim", true);
    			alertType = "fim";
    		}else if(isAS400){
    			alertType = "as400";
    		}else{
    			alertType = "custom";
    		}
    		returnJSON.put("alertType",alertType);
    		try {
				// A failed format pattern lookup is printed and formatPattern is left out. The
				// rest of the edit data is still built.
				returnJSON.put("formatPattern", AlertProfileDataRetriever.getFormatMessagePattern(notifId));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		ArrayList startEndArray = new ArrayList();
    		Integer occurrances = (Integer)predoo.getFirstValue("NotificationType", "NOOFOCCURRENCE");
    		Integer interval = (Integer)predoo.getFirstValue("NotificationType", "NOTIFINTERVAL");
    		Integer triggerTime = (Integer)predoo.getFirstValue("NotificationType", "TRIGGERTIME");
    		// Integer division: a stored interval of 300 gives 5, and 90 gives 1. Interval and
    		// occurrences are sent only when occurrences is not 1, that is, for threshold
    		// profiles.
    		int timeint= interval/60;
    		if(occurrances.intValue() == 1){
    			returnJSON.put("isThreshold", false);
    		}else{
    			returnJSON.put("isThreshold", true);
    			returnJSON.put("occurances", occurrances);
    			returnJSON.put("interval", timeint);
    		}
    		
    		if(triggerTime.intValue() == AlertsConstants.TRIGGER_TIME_NONE){
    			returnJSON.put("isTimeRange", false);
    		}else if(triggerTime.intValue() == AlertsConstants.TRIGGER_TIME_WORKING){
    			returnJSON.put("isTimeRange", true);
    			returnJSON.put("timeRangeType", "Working");
    		}else if(triggerTime.intValue() == AlertsConstants.TRIGGER_TIME_NONWORKING){
    			returnJSON.put("isTimeRange", true);
    			returnJSON.put("timeRangeType", "Non Working");
    		}else if(triggerTime.intValue() == AlertsConstants.TRIGGER_TIME_CUSTOM){
    			returnJSON.put("isTimeRange", true);
    			returnJSON.put("timeRangeType", "Custom");
    			// The CustomTriggerStartEnd value is split at commas. The first part becomes
    			// startFrom and the second endAt, so "9,17" gives 9 and 17. A custom trigger needs
    			// at least one such row with two parts, or get(0) or split index 1 throws.
    			for(Iterator itr = predoo.getRows("LAExpression", new Criteria(Column.getColumn("LAExpression", "COLUMN_NAME"), "CustomTriggerStartEnd", QueryConstants.EQUAL));itr.hasNext();){
        			Row rw = (Row)itr.next();
        			String colName = (String)rw.get("COLUMN_NAME");
        			if(colName.equalsIgnoreCase("CustomTriggerStartEnd")) {
        				String startEndValue = (String) rw.get("VALUE");
        				startEndArray.add(startEndValue.split(",")[0]);
        				startEndArray.add(startEndValue.split(",")[1]);
        			}
        		}
        		returnJSON.put("startFrom", startEndArray.get(0));
        		returnJSON.put("endAt", startEndArray.get(1));
    		}
    		

    		// Only the first JSONNotifTimer row is read; the loop breaks after it. A disabled
    		// status forces notificationtype to all. Days, hours and minutes are sent only for the
    		// custom timer type while notification is enabled.
    		for(Iterator jsonNotifItr = predoo.getRows("LAExpression");jsonNotifItr.hasNext();){

    			String advnotifAlert ="";
    			String notiftimertype="";
    			String notifdays = "";
        		String notifhours ="";
        		String notifminutes ="";
	        		
    			Boolean notifstatus = false;
    			Row alertrow = (Row)jsonNotifItr.next();
    			String column = (String)alertrow.get("COLUMN_NAME");
    			
    			if(!column.equals("JSONNotifTimer")){
    				continue;
    			}else{
    				advnotifAlert = (String)alertrow.get("VALUE");
    				
    				JSONObject jsonNotifAlert =  new JSONObject(advnotifAlert);
    				notifstatus = (Boolean) jsonNotifAlert.get("notifstatus");
    				returnJSON.put("notifStatus", notifstatus);
    				notiftimertype = (String) jsonNotifAlert.get("notiftimertype");
    				returnJSON.put("notificationtype", notiftimertype);
    				if(!notifstatus){
    					returnJSON.put("notificationtype", "all");
    				} 
    				if("custom".equals(notiftimertype)&& notifstatus){
    					notifdays = (String) jsonNotifAlert.get("notifdays");
    					notifhours = (String) jsonNotifAlert.get("notifhours");
    					notifminutes = (String) jsonNotifAlert.get("notifminutes");
    					returnJSON.put("notifdays",notifdays );
    					returnJSON.put("notifhours", notifhours);
    					returnJSON.put("notifminutes", notifminutes);

    				}
    				break;
    			}	
    			
    			
    	    }
        	JSONArray severityArray = new JSONArray();
        	// Handles every other expression row. Compliance profiles read only JSONAlertTxtVal.
        	// Other profiles split rows between the three JSON columns and the plain criteria
        	// columns.
        	for(Iterator itr = predoo.getRows("LAExpression", new Criteria(Column.getColumn("LAExpression", "COLUMN_NAME"), "JSONNotifTimer", QueryConstants.NOT_EQUAL));itr.hasNext();){
    			
    			Row rw;
    			String colName = null;
        		String advJsonCritStr="";
        		String jsonStrCustom="";
        		String jsonAlertTxtVal="";
        		String eventids = "";
        		
	        	rw = (Row)itr.next();
	        	colName = (String)rw.get("COLUMN_NAME");	    
	        	
	        	if(tempLogtype == AlertsConstants.COMPLIANCE_TYPE){
	        		
	        		if("JSONAlertTxtVal".equalsIgnoreCase(colName)){
	        			jsonAlertTxtVal = (String)rw.get("VALUE");
	        			JSONObject alertTxtVal = new JSONObject(jsonAlertTxtVal);
	        			// complianceID is looked up with the stored, untranslated layout name.
	        			// Only then is complianceName replaced by its translation, so this order
	        			// must be kept.
	        			alertTxtVal.put("complianceID", ComplianceUtil.getPolicyDetail(alertTxtVal.optString("complianceName", null), "ADSLayout", "LAYOUT_NAME" , "CompliancePolicy" , "POLICY_ID"));
	        			alertTxtVal.put("complianceName", I18N.getInstance().getBundle().getString(alertTxtVal.optString("complianceName", null)));
	        			returnJSON.put("alertTextVal", alertTxtVal);
	        			returnJSON.put("selectedComplianceReports", alertTxtVal.optString("impIdList", null));
	        		}	        		
	        	}else{
	        	
	        	if("JSONAlertCrit".equals(colName) || "JSONAlertCritCustom".equalsIgnoreCase(colName) || "JSONAlertTxtVal".equalsIgnoreCase(colName)){
	        		
	        	if("JSONAlertCrit".equals(colName)){
	        		advJsonCritStr = (String)rw.get("VALUE");
					// For FIM profiles, logtypeForFim tells whether the stored criteria text
					// mentions logtype in any case. isFim was set before this loop by the
					// alertType checks.
					if (returnJSON.has("isFim") && returnJSON.getBoolean("isFim")) {
						if (advJsonCritStr.toLowerCase().indexOf("logtype") == (-1)) {
							returnJSON.put("logtypeForFim", false);
            		 	} else {
            		 		returnJSON.put("logtypeForFim", true);
            		 	}
            		 }
	        		// The stored criteria are decoded by handleSpecialCharacters and must then
	        		// parse as a JSON object.
	        		returnJSON.put("alertCriteria", handleSpecialCharacters(advJsonCritStr));
	        	}
	        	if("JSONAlertCritCustom".equalsIgnoreCase(colName)){
					jsonStrCustom = (String) rw.get("VALUE");
					// An empty custom criteria value sends no customCrit key.
					if (!jsonStrCustom.equals("")) {
						returnJSON.put("customCrit", new JSONObject(jsonStrCustom));
					}
				}

				if ("".equals(jsonStrCustom)) {
					jsonStrCustom = "''";
				}

        		if("JSONAlertTxtVal".equalsIgnoreCase(colName)){
        			jsonAlertTxtVal = (String)rw.get("VALUE");
        			JSONObject alertTxtVal = new JSONObject(jsonAlertTxtVal);
        			returnJSON.put("alertTextVal", alertTxtVal);
        			// The stored text's hostID value is used as the report name to match
        			// IMP_REPORTNAME. Only the first matching report is used, because the loop
        			// breaks after it.
        			String reportName = alertTxtVal.optString("hostID", null);
        			SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("EventLogReports"));
        			Join join1 = new Join(Table.getTable("EventLogReports"),Table.getTable("ReportFields"),new String[]{"IMPID"},new String[]{"IMPID"},Join.LEFT_JOIN);
        			sql.addJoin(join1);
        			Criteria cri = new Criteria(Column.getColumn("EventLogReports", "IMP_REPORTNAME"),reportName, QueryConstants.EQUAL);
        			sql.setCriteria(cri);
        			sql.addSelectColumn(Column.getColumn("EventLogReports", "*"));	
        			sql.addSelectColumn(Column.getColumn("ReportFields", "*"));
        			DataObject obj = PersistenceDBUtil.getPersistence().get(sql);
        			
        			for(Iterator repItr = obj.getRows("EventLogReports");repItr.hasNext();){
						Row r  = (Row)repItr.next();
						// The name is IMP_ALERTNAME when set, otherwise ReportsUtil's report name.
						// Either one is then translated with the shared bundle.
						String i18nName	= bundle.getString((String)(r.get("IMP_ALERTNAME")==null ? ReportsUtil.getReportNameValue(r) : r.get("IMP_ALERTNAME")));
						List<String> alertFieldsList	= new ArrayList<String>();
						for(Iterator fieldItr = obj.getRows("ReportFields");fieldItr.hasNext();){
							Row fieldRow = (Row)fieldItr.next();
							if((Boolean)fieldRow.get("IS_ALERT_FIELD")){
							alertFieldsList.add((String)fieldRow.get("FIELD_NAME"));
							}
						}
						// Field names with IS_ALERT_FIELD true are joined with colons, so A and B
						// give "A:B". No alert fields gives an empty string.
						returnJSON.put("alertFields", (alertFieldsList.size()!=0) ? String.join(":", alertFieldsList) : "");
						returnJSON.put("selectedPredefinedAlert", (Long)r.get("IMPID"));
	        			returnJSON.put("predefinedAlertName", i18nName);
						break;
					}
		        }
        	}else{
	        	if(colName.equals("EXCLUDEEVENTID")){
	        		eventids = (String)rw.get("VALUE");
	        		returnJSON.put("excludeEventIds", eventids);
	        	}else if(colName.equals("SEVERITY")){
	        		severityArray.put((String)rw.get("VALUE"));
	        	}else if(colName.equals("EVENTID")){
	        		returnJSON.put("isSeverity", false);
		    		returnJSON.put("eventids", (String)rw.get("VALUE"));
	        	}else if(colName.equals("AlertMsgType")){
					returnJSON.put("alertMessageType", (String)rw.get("VALUE"));
	        	}else if(colName.equals("MESSAGE")){
	        		String mes = (String)rw.get("VALUE");
	        		String comparator = (String)rw.get("COMPARATOR");
	        		// A stored MESSAGE of the form "contains|except" is split at the first bar,
	        		// and quotes are escaped as &quot; in both parts. Example: `"a"|b` gives
	        		// contains `&quot;a&quot;` and except `b`. Without a bar, the value is
	        		// returned as stored.
	        		if(mes.indexOf("|") >= 0){
	        			returnJSON.put("logMessageContains", mes.substring(0, mes.indexOf("|")).replaceAll("\"", "&quot;"));
	        			returnJSON.put("logMessageExcept", mes.substring(mes.indexOf("|")+1).replaceAll("\"", "&quot;"));
	        		}else{
	        			returnJSON.put("logMessageContains", mes);
	        		}
	        	}else if(colName.equals("SOURCE")){
	        		returnJSON.put("logMessageSource", (String)rw.get("VALUE"));
	        	}else if(colName.equals("USERNAME")){
	        		returnJSON.put("logMessageUser", (String)rw.get("VALUE"));
	        	}else if(colName.equals("EnableHostsStatus") && isDefaultThreat){
	        		returnJSON.put("enableHostsForDefault", (String)rw.get("VALUE"));
	        	}else if(colName.equals("AS400SEVERITY")){
	        		// Each comma-separated code from 0 to 7 maps to a severity name; any other
	        		// code is kept as written. For example, "0,3,9" gives Emergency, Error, 9.
	        		String value=(String)rw.get("VALUE");
	        		JSONArray sevArr=new JSONArray();
	        		String [] sevVal= value.split(",");
	            	for(int i=0;i<sevVal.length;i++){
	            		switch (sevVal[i]) {
	                	case "0": sevArr.put("Emergency");
	                	          break;
	                	case "1": sevArr.put("Alert");
	                	          break;
	                	case "2": sevArr.put("Critical");
	                	          break;
	                	case "3": sevArr.put("Error");
	                	          break;
	                	case "4": sevArr.put("Warning");
	                	          break;
	                	case "5": sevArr.put("Notice");
	                	          break;
	                	case "6": sevArr.put("Information");
	                	          break;
	                	case "7": sevArr.put("Debug");
	                	          break;
	                	default : sevArr.put(sevVal[i]);
	                     		  break;
	            		}
	            	}
	        		returnJSON.put("severityList", sevArr);
	        	}else if(colName.equals("MESSAGEID")){
	        		returnJSON.put("messageID", (String)rw.get("VALUE"));
	        	}else if(colName.equals("JOBNAME")){
	        		returnJSON.put("jobname", (String)rw.get("VALUE"));
	        	}
	        	}
	        	}
	        	
	    	}
        	
        	// Any SEVERITY rows override earlier values: isSeverity becomes true even if an
        	// EVENTID row set it to false, and severityList replaces any list built from
        	// AS400SEVERITY.
        	if(severityArray.length()>0){
        		returnJSON.put("isSeverity", true);
        		returnJSON.put("severityList", severityArray);
        	}
        	
    		// Only the first mail configuration row is used. The content comes from MAIL_CONTENT
    		// for HTML mail and from MAIL_CONTENT_PLAIN otherwise.
    		Iterator mailItr = predoo.getRows("NotfnConfiguration");
    		JSONArray corrRuleIds = AlertUtil.getRuleIDForNotifID(notifId);
    		if(mailItr.hasNext()){
    			Row r = (Row)mailItr.next();
    			returnJSON.put("isMail", true);
    			returnJSON.put("mailTo", (String)r.get("MAILID"));
    			returnJSON.put("mailSubject", (String)r.get("MAIL_SUBJECT"));
    			returnJSON.put("mailDescription", (String)r.get("MAIL_DESCRIPTION"));
    			String mailContent;
    			if(isHTMLFormat){
    				mailContent = (String)r.get("MAIL_CONTENT"); 
    			}else {
    				mailContent = (String)r.get("MAIL_CONTENT_PLAIN");
    			}    			
    			String mailDesc = (String)r.get("MAIL_DESCRIPTION");
    			// Null, empty or "-" content is replaced by a default. For correlation profiles
    			// the default uses the first rule ID for this profile, with the description
    			// appended when it is not empty or "-". Other profiles pass the description into
    			// AlertUtil's default content.
    			if(mailContent == null || mailContent.isEmpty() || mailContent.equals("-")){
    				if(isCorrelationProfile){
    					mailContent = CorrelationNotificationHandler.getInstance().getDefaultCorrEmailMessage(corrRuleIds.getLong(0), isHTMLFormat);
    					if(!mailDesc.isEmpty()&& !mailDesc.equals("-")){
    						mailContent = mailContent.concat("\n"+mailDesc);
    					}
    				}else{
    					mailContent = AlertUtil.getDefaultAlertMailContent(mailDesc, isHTMLFormat);
    				}
    			}
    				returnJSON.put("mailContent", mailContent);
    		}else{
    			// With no mail row, the default content is still sent so the form can show it, and
    			// isMail is false. Correlation profiles again need at least one rule ID here.
    			if(isCorrelationProfile){
					returnJSON.put("mailContent", CorrelationNotificationHandler.getInstance().getDefaultCorrEmailMessage(corrRuleIds.getLong(0), isHTMLFormat));
				}else {
					returnJSON.put("mailContent", AlertUtil.getDefaultAlertMailContent(null, isHTMLFormat) );
				}
    			returnJSON.put("isMail", false);	
    		}
    		// Only the first SMS row and the first script row are used; without one, the matching
    		// flag is false.
    		Iterator smsItr = predoo.getRows("NotfnConfigurationSms");
    		if(smsItr.hasNext()){
    			Row r = (Row)smsItr.next();
    			returnJSON.put("isSMS", true);
    			returnJSON.put("smsNumber", (String)r.get("SMSID"));
    			returnJSON.put("smsDescription", (String)r.get("SMS_DESCRIPTION"));
    		}else{
    			returnJSON.put("isSMS", false);
    		}
      		Iterator scriptItr = predoo.getRows("ScriptDetails");
      		if(scriptItr.hasNext()){
    			Row r = (Row)scriptItr.next();
    			returnJSON.put("isScript", true);
    			returnJSON.put("scriptLocation", (String)r.get("LOCATION"));
    			returnJSON.put("scriptArguments", (String)r.get("ARGUMENTS"));
    		}else{
    			returnJSON.put("isScript", false);
    		}
      		
      		// A workflow is reported only when the first workflow row points to a template that
      		// still exists. Otherwise isWorkflow is false.
      		Iterator workflowItr = predoo.getRows("ELAIncidentWFDetails");
      		if(workflowItr.hasNext()){
      			 
      			ADSResourceBundle rb = I18N.getInstance().getBundle(locale);
      			Row r = (Row)workflowItr.next();
      			if( IMUtil.checkTemplateExists((Long)r.get("IM_WF_TEMPLATE_ID"), null)) {
      				Boolean isInputModified = false;
      				returnJSON.put("isWorkflow", true);
            		returnJSON.put("selectedTemplateId",(Long)r.get("IM_WF_TEMPLATE_ID"));
            		
            		predoo.getRows("ELAIncidentWFInputs");
            		JSONArray wfInput = new JSONArray();
            		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ADSIMDataBlock"));
            		query.addSelectColumn(Column.getColumn(null, "*"));
            		query.setCriteria(new Criteria(Column.getColumn("ADSIMDataBlock", "TEMPLATE_ID"), (Long)r.get("IM_WF_TEMPLATE_ID"), QueryConstants.EQUAL));
            		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            		// Each data block of the template gets its stored inputs from
            		// getBlockDataInput. The isInputModified flag is passed from one block to the
            		// next, so the final value reflects every block in order.
            		for(Iterator it = dobj.getRows("ADSIMDataBlock");it.hasNext();) {
            			JSONObject blockObj = new JSONObject();
            			Row row = (Row)it.next(); 
            			blockObj.put("NAME",rb.getString((String)row.get("DATA_BLOCK_NAME"))); 
            			blockObj.put("ID", (Long)row.get("DATA_BLOCK_ID"));
            			HashMap map = AlertProfileDataRetriever.getBlockDataInput((Long)row.get("DATA_BLOCK_ID"), rb, notifId, (Long)r.get("IM_WF_TEMPLATE_ID"),isInputModified);
            			blockObj.put("INPUT",(JSONArray) map.get("blockInput"));
            			isInputModified = (Boolean) map.get("isInputModified");
            			wfInput.put(blockObj);
            		}	

            		returnJSON.put("wfInput",wfInput);
            		returnJSON.put("isInputModified",isInputModified);
      			}
      			else {
      				returnJSON.put("isWorkflow", false);
				}
      			
    		}else{
      			returnJSON.put("isWorkflow", false);
      		}
		return returnJSON;
	}
	
	/**
	 * handleSpecialCharacters
	 * @param advJsonCritStr : Criteria String 
	 * @return : JSON object after decoding the special characters
	 */
	private static JSONObject handleSpecialCharacters(String advJsonCritStr) {
		// Group 1 of each pattern match is re-split on literal commas, and each part is wrapped in
		// escaped quotes. This happens before "&comma;" is turned back into ",", so an encoded
		// comma stays inside its item. Example: `x&comma;y,z` first becomes `\"x&comma;y\",\"z\"`
		// and then `\"x,y\",\"z\"`. "&space;" is decoded on every call, whether or not a comma
		// marker is present.
		if(advJsonCritStr.contains("&comma;")){
            Matcher matcher=AlertUtils.alertSpecialCriteriaEncryptionPattern.matcher(advJsonCritStr);
            while(matcher.find()){
                String val=matcher.group(1);
                if(val.contains("&comma;")){
                    String[] splitCriteria=val.split(",");
                    StringBuilder formedString= new StringBuilder();
                    for(int i=0;i<splitCriteria.length-1;i++)
                        formedString.append("\\\"").append(splitCriteria[i]).append("\\\",");
                    formedString.append("\\\"").append(splitCriteria[splitCriteria.length - 1]).append("\\\"");
                    // replace changes every occurrence of the matched text in the whole string,
                    // not only at this match.
                    advJsonCritStr=advJsonCritStr.replace(val,formedString);
                }
            }
            // Encoded commas are decoded only after the list items have been quoted, so an encoded
            // comma stays inside its item.
            advJsonCritStr = advJsonCritStr.replaceAll("&comma;",",");
        }
        advJsonCritStr = advJsonCritStr.replaceAll("&space;"," ");
	    // The decoded text must be a valid JSON object; otherwise JSONException reaches
	    // getEditAlertData's caller.
	    return new JSONObject(advJsonCritStr);
	}

	/**
	 * getBlockDataInput
	 * @param dBlockId : DATA_BLOCK_ID
	 * @param rb : resource bundle
	 * @param notifId 
	 * @param templateId 
	 * @return : Map with key as blockInput and isInputModifed
	 * @throws Exception
	 */

	public static HashMap getBlockDataInput(Long dBlockId, ADSResourceBundle rb, Long notifId, Long templateId, Boolean isInputModified) throws Exception { 
	
		// Returns a map with blockInput, the list of input objects, and isInputModified. Boolean
		// arguments are passed by value, so the updated flag reaches the caller only through this
		// map.
		HashMap map = new HashMap();
		JSONArray blockInput = new JSONArray();
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELAIncidentWFInputs"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.addJoin(new Join("ELAIncidentWFInputs","ADSIMBlockTypeInput",new String [] {"INPUT_TYPE_ID"},new String[] {"BLOCK_TYPE_INPUT_ID"},Join.INNER_JOIN));
		// Inputs are matched on notification ID, data block ID and template ID together. Each
		// input is joined to its block-type definition through INPUT_TYPE_ID.
		Criteria crit = new Criteria(Column.getColumn("ELAIncidentWFInputs", "NOTIFID"), notifId, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("ELAIncidentWFInputs", "DATA_BLOCK_ID"), dBlockId, QueryConstants.EQUAL));
		crit = crit.and(new Criteria(Column.getColumn("ELAIncidentWFInputs", "IM_WF_TEMPLATE_ID"), templateId, QueryConstants.EQUAL));
		query.setCriteria(crit);
		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
		// With no stored inputs, blockInput is empty and the flag comes back unchanged.
		if(!dobj.isEmpty()) {
			for(Iterator it = dobj.getRows("ELAIncidentWFInputs");it.hasNext();) {
				Row dataBlockRow = (Row)it.next(); 
				if(dataBlockRow!=null) {
					JSONObject dataBlockObj = new JSONObject();
					String value = (String)dataBlockRow.get("ATTRIB_VALUE");
					dataBlockObj.put("VALUE", value);
					Row row = dobj.getRow("ADSIMBlockTypeInput",new Criteria(Column.getColumn("ADSIMBlockTypeInput", "BLOCK_TYPE_INPUT_ID"), (Long)dataBlockRow.get("INPUT_TYPE_ID"), QueryConstants.EQUAL)); 
					String templateValue = IMUtil.getTemplateValue(dBlockId,(Long)row.get("BLOCK_TYPE_INPUT_ID"),rb);
					// The flag becomes true the first time a stored value differs from the
					// template default, and later inputs do not clear it, except for a webhook
					// input.
					if(isInputModified == false && value.equals(templateValue)==false) {
						isInputModified  = true;
					}
					dataBlockObj.put("TEMPLATE_VALUE", templateValue);
					dataBlockObj.put("ID", (Long)row.get("BLOCK_TYPE_INPUT_ID")); 
					String atrtibName = (String)row.get("ATTRIBUTE_NAME");
					dataBlockObj.put("ATTRIB_NAME",atrtibName);
					dataBlockObj.put("LABEL",rb.getString((String)row.get("LABEL")));
					dataBlockObj.put("VALIDATION_IDS",IMUtil.getValidationIds((Long)row.get("BLOCK_TYPE_INPUT_ID"), ((Boolean)row.get("IS_MANDATORY")).booleanValue()));
					dataBlockObj.put("IS_EDITABLE",(Boolean)row.get("IS_EDITABLE"));
					dataBlockObj.put("IS_VISIBLE",(Boolean)row.get("IS_VISIBLE"));
					dataBlockObj.put("IS_MANDATORY",(Boolean)row.get("IS_MANDATORY"));
					dataBlockObj.put("MAX_LENGTH",(Integer)row.get("MAX_LENGTH"));
					dataBlockObj.put("MIN_VALUE",(Integer)row.get("MIN_VALUE"));
					dataBlockObj.put("MAX_LEN_TEXT",rb.handleGetObject("ads.incident_workflow.label_max_length", new String[] {rb.getString((String)row.get("LABEL")),row.get("MAX_LENGTH").toString()}));
					dataBlockObj.put("INPUT_TYPE",(String)row.get("INPUT_TYPE"));
					// Select inputs get their options from IMUtil, written into dataBlockObj. When
					// allOptions is true, OPTIONS is set from the handler's ALL_FIELDS list.
					// Inputs of every other type get MACROS instead.
					if(((String)row.get("INPUT_TYPE")).equalsIgnoreCase("select")) {
						IMUtil.getInputOptions((Long)row.get("BLOCK_TYPE_INPUT_ID"), rb, dataBlockObj);
						if((Boolean)dataBlockObj.get("allOptions")) {
							ELAIncidentWFHandler elaIncidentWFHandler = new ELAIncidentWFHandler();
							dataBlockObj.put("OPTIONS", elaIncidentWFHandler.getInputOptions("ALL_FIELDS"));
						}
					} else {
						dataBlockObj.put("MACROS", IMUtil.getInputMacros((Long)row.get("BLOCK_TYPE_INPUT_ID"), rb)); 
					}
					
					// HELP_TEXT is sent only when the definition row has one, and it is
					// translated.
					if(row.get("HELP_TEXT")!=null) {
						dataBlockObj.put("HELP_TEXT",rb.getString((String) row.get("HELP_TEXT")));	
					}

					// A webhookId input's value is parsed as a long template ID and its serialized
					// details are attached. The flag is then set back to false, which also clears
					// a difference found earlier in this block or in earlier blocks.
					if(atrtibName.equalsIgnoreCase("webhookId")){
						WebhookTemplate webhookTemplate = new WebhookTemplate(Long.parseLong(value));
						dataBlockObj.put("WEBHOOK_DETAILS",webhookTemplate.serializeToJson());
						isInputModified  = false;
					}
					
					blockInput.put(dataBlockObj);
				}
			}
		}
		map.put("blockInput",blockInput);
		map.put("isInputModified",isInputModified);
		
		return map;
	}

	/**
	 * Finds user names containing the trimmed value and sends them as a JSON array. The
	 * LinkedHashSet drops duplicates and keeps row order. On an exception the error is printed and
	 * no response is set.
	 */
	public static void getUserName(String value, ResponseBuilder responseBuilder) {
		try{
			SelectQueryImpl uSql=new SelectQueryImpl(Table.getTable("Users"));
			uSql.addSelectColumn(Column.getColumn("Users", "*"));
			Column uCol=Column.getColumn("Users", "USERNAME");
			uSql.addSelectColumn(uCol);
			uSql.setCriteria(new Criteria(Column.getColumn("Users", "USERNAME"),value.trim(), QueryConstants.CONTAINS));
			Set userListSet=new LinkedHashSet();
			DataObject dobj=PersistenceDBUtil.getPersistence().get(uSql);
			for(Iterator uItr=dobj.getRows("Users");uItr.hasNext();){
				Row r=(Row)uItr.next();
				userListSet.add((String)r.get("USERNAME"));
			}
			responseBuilder.setResponse(new JSONArray(userListSet));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * getFormatMessagePattern
	 * @param notifid
	 * @return : Format message as string
	 * @throws DataAccessException
	 */
	public static String getFormatMessagePattern(Long notifid) throws DataAccessException {
		// Returns the FORMAT_MESSAGE of the profile's first AlertProfileAdditionalOptions row, or
		// an empty string when the profile has none.
		String pattern = "";
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertProfileAdditionalOptions"));
		selectQuery.addSelectColumn(new Column(null, "*"));
		selectQuery.setCriteria(new Criteria(Column.getColumn("AlertProfileAdditionalOptions", "NOTIFID"),notifid,QueryConstants.EQUAL));
		DataObject dob = PersistenceDBUtil.getPersistence().get(selectQuery);
		if (dob.getRows("AlertProfileAdditionalOptions").hasNext()) {
			pattern = ((Row) dob.getFirstRow("AlertProfileAdditionalOptions")).get("FORMAT_MESSAGE").toString();
		}
		return pattern;
	}
	
	public static boolean addCriteriaForName(String key, String value, ADSClientIndexTableDataAdapter emberTableAdapter) throws com.calvodex.ela.server.common.response.BaseStatusCode {
		// Matches when the lowercased value is a prefix of unassigned, for example "Una". It then
		// adds one query clause, an OR in parentheses of the escaped value and an escaped "-",
		// each wrapped in wildcards, and returns true. Any other value adds nothing and returns
		// false.
		if ("unassigned".startsWith(value.toLowerCase())) {
			StringBuilder Crit = new StringBuilder();
			Crit = emberTableAdapter.addORQueryString(Crit, key, "*"+LogIndexingAPI.escapeQuery(value)+"*");
			Crit = emberTableAdapter.addORQueryString(Crit, key, "*"+LogIndexingAPI.escapeQuery("-")+"*");
			emberTableAdapter.addQueryString("("+Crit+")");
			return true;	
		}
		return false;
	}
	
}
