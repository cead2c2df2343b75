/*
 * Imports log collection filter profiles from an uploaded XML file. getLocalImportFilePath writes
 * the upload into an import directory, and importFilters parses that copy, checks the Filters root
 * and each Filter name, then passes each selected Filter to a handler chosen by the root Version
 * attribute. The handlers resolve devices and write rows through LogCollectionFilterUtils, and
 * they append clashing names to a JSONArray owned by importFilters. When that array is non-empty,
 * the result carries status 502, the names and the file's canonical path, so a later call given
 * those names updates the existing profiles instead of adding them.
 */
package com.calvodex.ela.server.settings.admin.logcollectionfilter.util;

import com.adventnet.ds.query.Criteria;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LogCollectionFilterImportUtils {

	private static final Logger LOGGER = Logger.getLogger(LogCollectionFilterImportUtils.class.getName());

	/**
	 * Returns null when either argument is null, when the directory path exists but is not a
	 * directory, or when the item is a form field. File.getName keeps only the last segment of the
	 * client-supplied name, so for example dir/filters.xml is written as filters.xml inside the
	 * import directory.
	 */
	public static File getLocalImportFilePath(DiskFileItem uploadedFileItem, File localDBFilterImportDirectory) throws Exception {
		if(uploadedFileItem == null || localDBFilterImportDirectory == null) {
			return null;
		}

		if(!localDBFilterImportDirectory.exists()) {
			localDBFilterImportDirectory.mkdirs();
		} else if(!localDBFilterImportDirectory.isDirectory()) {
			return null; // this means the dbFilterImportDirectory path is actually a file and not a directory
		}

		if(!uploadedFileItem.isFormField()) {
			String uploadedFileName = new File(uploadedFileItem.getName()).getName();
			File localCopyOfUploadedFile = new File(localDBFilterImportDirectory, uploadedFileName);
			uploadedFileItem.write(localCopyOfUploadedFile);
			return localCopyOfUploadedFile;
		}
		return null;
	}

	/**
	 * Status codes go in STATUS_CODE: 6657 for a missing file, 7428 for a wrong root element, 500
	 * for an invalid profile name, 502 for duplicates, and 0 for success. Any other non-zero
	 * handler status is returned at once and stops the loop. Filters written before that point
	 * stay written. A null or empty overwrite list means a fresh import of every Filter. A
	 * non-empty list imports only the named Filters and updates them.
	 */
	public static JSONObject importFilters(File importedDBFilterFile, List<String> filtersChosenForOverWrite, Long userID) throws Exception {

    	JSONObject importResult = new JSONObject();
		if(importedDBFilterFile == null || !importedDBFilterFile.exists()) {
			importResult.put("STATUS_CODE", 6657);
			return importResult;
		}
		LOGGER.log(Level.INFO, "Importing Filter file : " + importedDBFilterFile.getName());


		// set default for filtersChosenForOverWrite
		if(filtersChosenForOverWrite == null) {
			// A null list is handled the same way as an empty one, so the import is treated as
			// fresh.
			filtersChosenForOverWrite = new ArrayList<>();
		}

		// parse the filter file with doctype declarations and entity expansion disabled
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		String FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
		// With this feature set, parse throws on any DOCTYPE, so the file cannot declare DTDs or
		// entities.
		docBuilderFactory.setFeature(FEATURE, true);
		docBuilderFactory.setXIncludeAware(false);
		docBuilderFactory.setExpandEntityReferences(false);

		DocumentBuilder dBuilder = docBuilderFactory.newDocumentBuilder();
		Document filterDocument = dBuilder.parse(importedDBFilterFile);
		filterDocument.getDocumentElement().normalize();

		if(!"Filters".equals(filterDocument.getDocumentElement().getNodeName())) {
			importResult.put("STATUS_CODE", 7428);
			return importResult;
		}

		JSONArray filtersAvailableForOverWrite = new JSONArray();
		// getElementsByTagName matches Filter elements at any depth in document order, not only
		// direct children of the root.
		NodeList filtersNodeList = filterDocument.getElementsByTagName("Filter");
		int importedDBFiltersTotalCount = filtersNodeList.getLength();
		for (int dbFilterIndex = 0; dbFilterIndex < importedDBFiltersTotalCount; dbFilterIndex++) {
			Node dbFilterNode = filtersNodeList.item(dbFilterIndex);
			if (dbFilterNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element dbFilterElement = (Element) dbFilterNode;
			String dbFilterProfileName = dbFilterElement.getAttribute("Name");

			// validate filter profile name
			if(CommonUtil.isInvalidName(dbFilterProfileName)) {
				importResult.put("STATUS_CODE", 500);
				return importResult;
			}

			// filter imported db filters based on the filters selected for import
			boolean isFreshImport = filtersChosenForOverWrite.isEmpty();
			if(!isFreshImport && !filtersChosenForOverWrite.contains(dbFilterProfileName)) {
				continue;
			}

			// import according to the version of the filter file
			int importStatus = 0;
			int filterVersion = 0;
			// The root Version is read again for each filter. A missing attribute gives 0, and any
			// value other than 1, such as 2, also goes to the V0 handler. A non-numeric value
			// throws NumberFormatException.
			if(filterDocument.getDocumentElement().hasAttribute("Version")) {
				filterVersion = Integer.parseInt(filterDocument.getDocumentElement().getAttribute("Version"));
			}

			LOGGER.log(Level.INFO, "Importing Filter : " + dbFilterProfileName + " | version : " + filterVersion + " | userID : " + userID);
			switch (filterVersion) {
				case 1:
					importStatus = handleFilterV1Import(dbFilterProfileName, dbFilterElement, userID, !isFreshImport, filtersAvailableForOverWrite);
					break;
				default:
					importStatus = handleFilterV0Import(dbFilterProfileName, dbFilterElement, userID, !isFreshImport, filtersAvailableForOverWrite);
			}

			// return import status if there is any error
			if(importStatus == 502) {
				continue;
			} else if(importStatus != 0) {
				importResult.put("STATUS_CODE", importStatus);
				return importResult;
			} else {
				// Only a successful write is audited, as ADDED in a fresh import and as UPDATED in
				// an overwrite import.
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FILTER, isFreshImport ? AuditEntry.ActionType.ADDED : AuditEntry.ActionType.UPDATED), dbFilterProfileName).commitEntry();
			}
		}

		// Duplicates override success. For three filters where one name already exists, two are
		// added and audited, and the result is still 502 with the one clashing name.
		if(filtersAvailableForOverWrite.length() > 0) {
			JSONObject importResultObject = new JSONObject();
			importResultObject.put("duplicateFilterProfiles", filtersAvailableForOverWrite);
			importResultObject.put("dbFilterImportFilePath", importedDBFilterFile.getCanonicalPath());
			importResult.put("response", importResultObject);
			importResult.put("STATUS_CODE", 502);
			return importResult;
		}

    	importResult.put("STATUS_CODE", 0);
		return importResult;
    }

	/**
	 * In a fresh import, an existing predefined profile returns 505, which aborts the whole
	 * import. An existing user profile is recorded and returns 502. In overwrite mode there is no
	 * existence check, and the profile ID is looked up by name and updated. Only the first
	 * Criteria, LogTypeGroup, DeviceGroups and Devices descendants are read, and the Criteria text
	 * must parse as a JSON object. If one of those elements is missing, item(0) is null and
	 * reading it throws.
	 */
	private static int handleFilterV1Import(String filterName, Element dbFilterElement, Long userID, boolean isDuplicateImport, JSONArray duplicateProfiles) throws Exception {
    	// add or update the current filter profile based on given inputs
		JSONObject isExistingDetails = LogCollectionFilterUtils.checkIfExistingFilter(filterName, true);
		if(!isDuplicateImport && isExistingDetails.getBoolean("isExisting")) {
			if(isExistingDetails.getBoolean("isPredefined")) {
				return 505;
			}
			duplicateProfiles.put(filterName);
			return 502;
		}

		//Fetch the required values.
		Element dbFilterCriteriaNode = (Element) dbFilterElement.getElementsByTagName("Criteria").item(0);
		String criteriaType = dbFilterCriteriaNode.getAttribute("CriteriaType");
		JSONObject criteria = new JSONObject(dbFilterCriteriaNode.getTextContent());
		int status = Integer.parseInt(dbFilterElement.getAttribute("EnableStatus"));
		String logTypeGroup = dbFilterElement.getElementsByTagName("LogTypeGroup").item(0).getTextContent();
		String deviceGroups = dbFilterElement.getElementsByTagName("DeviceGroups").item(0).getTextContent();
		String devices = dbFilterElement.getElementsByTagName("Devices").item(0).getTextContent();
		String[] deviceGroupNames = null;
		// The placeholder text means no names were given, which leaves the array null. Names are
		// split on commas without trimming, so "a, b" yields "a" and " b".
		if(!deviceGroups.equalsIgnoreCase("Enter HostGroupNames Here")){
        	deviceGroupNames = deviceGroups.split(",");
		}
		String[] deviceNames = null;
		if(!devices.equalsIgnoreCase("Enter HostNames Here")){
	    	deviceNames = devices.split(",");
		}
	    
        Criteria deviceIDCrit = LogCollectionFilterUtils.getDeviceCriteria(deviceGroupNames, deviceNames);
        Criteria deviceCrit = LogCollectionFilterUtils.getDeviceTypeCriteria(logTypeGroup);

        // When getDeviceCriteria yields null, the combined criteria is null even if a device-type
        // criteria exists. Otherwise the type criteria, if present, is ANDed with the device
        // criteria.
        Criteria devCrit = deviceIDCrit == null ? null : (deviceCrit == null ? deviceIDCrit : deviceCrit.and(deviceIDCrit));

		HashMap<String, HashSet<Long>> logGroupVsDevices = LogCollectionFilterUtils.fillLogGroupVsDevices(devCrit);
		HashSet<Long> deviceIDs = logGroupVsDevices.get(logTypeGroup);
		// groupIDs is passed as an empty set, so device selection is carried by deviceIDs alone.
		HashSet<Long> groupIDs = new HashSet<Long>();
		// A filter that matches no devices is stored with status 0, whatever EnableStatus says.
		if(deviceIDs.isEmpty()){
			status = 0;
		}
		LOGGER.log(Level.INFO, "Filter (v0) Details => Name : " + filterName + " | Status : " + status + " | deviceIDs : " + deviceIDs);
		LOGGER.log(Level.INFO, "Filter (v0) Criteria => logType : " + logTypeGroup + " | criteriaType : " + criteriaType + " | criteria : " + criteria);

		if(isDuplicateImport) {
			Long filterID = LogCollectionFilterUtils.getFilterID(filterName);
			return LogCollectionFilterUtils.updateFilterInDB(filterID, filterName, status, logTypeGroup, criteriaType, criteria, groupIDs, deviceIDs);
		}
		else{
			return LogCollectionFilterUtils.addFilterToDB(filterName, status, logTypeGroup, criteriaType, criteria, groupIDs, deviceIDs, userID);
		}
	}
	
	
	/**
	 * Reads the older layout from the direct child elements of Filter: hosts, host groups, Syslog
	 * and Windows severity lists, MESSAGE include and exclude terms, and other columns as
	 * constraints. It converts these into v1 criteria for each log type and writes one profile per
	 * log type. Each profile is named "filterName - logType" when more than one log type is
	 * planned.
	 */
	private static int handleFilterV0Import(String filterName, Element dbFilterElement, Long userID, boolean isDuplicateImport, JSONArray duplicateProfiles) throws Exception {

		// add or update the current filter profile based on given inputs
    	//Fetch the required values.
		int status = Integer.parseInt(dbFilterElement.getAttribute("EnableStatus"));

		String[] groupNames = null;
		String[] deviceNames = null;
		String include = "";
		String exclude = "";
		String comparator = "1";//In case exclude only is there, by default COMPARATOR value shld be set to 1
		String typeVal = "";
		boolean isAS400Profile = false;

		NodeList filter_criteria = dbFilterElement.getChildNodes();
		int filter_criteria_length = filter_criteria.getLength();

		HashMap<String, String> constraintMap = new HashMap<String, String>();
		HashMap<String, String> typeVsSev = new HashMap<String, String>();
        HashMap<String, String> facilityVsSev = new HashMap<String, String>();

		Node val;
		int i=0,j=0;
		String columnName = null;
		String columnEve = null;

		 for (i=0; i<filter_criteria_length; i++)
			{
				val = filter_criteria.item(i);
				if(val.getNodeType() == Node.ELEMENT_NODE)
				{
					columnName = val.getNodeName();
					// Every direct child element must have a child node. An empty element makes
					// getFirstChild return null and throw.
					columnEve = val.getFirstChild().getNodeValue();
					if(columnName.equals("Hosts"))
					{
						if(!"Enter HostNames Here".equals(columnEve)){
	 						deviceNames = columnEve.split(",");
	 					}
					}	
	 				else if(columnName.equals("HostGroup"))
	 				{
	 					if(!"Enter HostGroupNames Here".equals(columnEve)){
							groupNames = columnEve.split(",");
	 					}
	 				}
	 				else if(columnName.equals("Syslog") || columnName.equals("Windows"))
	 				{
	 					NodeList filter_sev = val.getChildNodes();
	 					int filter_sev_length = filter_sev.getLength();
	 					Node type;
	 					for(j=0; j<filter_sev_length; j++)
	 					{
	 						type = filter_sev.item(j);
	 						if(type.getNodeType() == Node.ELEMENT_NODE)
	 						{
	 							// The child element's name is the type, unless it is EventType, in
	 							// which case its NAME attribute is used. Other names have hyphens
	 							// turned into spaces, so local-use becomes "local use", and cron1
	 							// and cron2 are mapped to cron and clock.
	 							typeVal = type.getNodeName();
								if(typeVal.equals("EventType")){
	 								Attr attr = (Attr) type.getAttributes().getNamedItem("NAME");
	 								if(attr!=null){
	 									typeVal = attr.getValue();
	 								}
	 							}
								else {
									typeVal = typeVal.replace("-", " ");
									if("cron1".equalsIgnoreCase(typeVal)) {
										typeVal = "cron";
									} else if("cron2".equalsIgnoreCase(typeVal)){
										typeVal = "clock";
									}
								}
	 							// The value stored is the element's first child value, the
	 							// severity. A repeated type overwrites the earlier entry.
	 							if(columnName.equals("Syslog")){
	 								facilityVsSev.put(typeVal, type.getFirstChild().getNodeValue());
	 							}else {
	 								typeVsSev.put(typeVal, type.getFirstChild().getNodeValue());
	 							}
	 						}
	 					}
	 				}
					else if("MESSAGE".equalsIgnoreCase(columnName)) {
						NodeList msg_childs = val.getChildNodes();
						int msg_childs_length = msg_childs.getLength();
						Node type;
						String includeBool = "";
						String excludeBool = "";
						
						for(j=0; j<msg_childs_length; j++) {
							type = msg_childs.item(j);
							if(type.getNodeType() == Node.ELEMENT_NODE) {
								String columnType = type.getNodeName();
								String columnSev = type.getFirstChild().getNodeValue();
								// A repeated Include or Exclude keeps only the last one. A missing
								// Boolean attribute makes getNodeValue throw on null.
								if("Include".equals(columnType)) {
									NamedNodeMap include_boolean = type.getAttributes();
	 								Node attr = include_boolean.getNamedItem("Boolean");
	 								includeBool = attr.getNodeValue();
	 								include = columnSev;
								} else if("Exclude".equals(columnType)) {
									NamedNodeMap exclude_boolean = type.getAttributes();
	 								Node attr = exclude_boolean.getNamedItem("Boolean");
	 								excludeBool = attr.getNodeValue();
									exclude = columnSev;
								}
							}
						}
						
						// Worked cases: include OR with exclude AND gives 2. Include AND with
						// exclude OR gives 3. Include AND with anything else, including no Exclude
						// (""), gives 4. Every other pair, such as OR with OR or no Include at
						// all, keeps the default 1.
						if("OR".equals(includeBool) && "AND".equals(excludeBool)) {
							comparator = "2";
						} else if(includeBool.equals("AND")){
							if(excludeBool.equals("OR")) {
								comparator = "3";
							} else {
								comparator = "4";
							}
						}
					}
	 				else{
						// Every column name except FilterType is upper-cased before the AS400
						// lookup. A match marks the profile as AS400 and renames AS400SEVERITY and
						// MESSAGEID to the stored column names.
						columnName = !"FilterType".equals(columnName) ? columnName.toUpperCase() : columnName; //no i18n
						if(LogCollectionFilterConstants.AS400_FIELDS.contains(columnName)) {
							isAS400Profile = true;
							if("AS400SEVERITY".equals(columnName)){
								columnName = "SEVERITY";// No I18N
							} else if("MESSAGEID".equals(columnName)){
								columnName = "MSGID";// No I18N
							}
						}
	 					constraintMap.put(columnName, columnEve);
	 				}	
				}

			}
			LOGGER.log(Level.INFO, "Filter (v0) criteria => Drop : " + include + " | Exclude : " + exclude + " | Comparator : " + comparator + " | Others : " + constraintMap);

			// get device specific criteria based on deviceName and device groupName combination
	        Criteria deviceIDCrit = LogCollectionFilterUtils.getDeviceCriteria(groupNames, deviceNames);

			HashMap<String, HashSet<Long>> logGroupVsDevices = LogCollectionFilterUtils.fillLogGroupVsDevices(deviceIDCrit);
			// A profile with no AS400 fields is still treated as AS400 when the selected devices
			// include ibm_as400 devices and no Windows or Syslog devices.
			if(!isAS400Profile && !logGroupVsDevices.get("ibm_as400").isEmpty() && logGroupVsDevices.get("Windows").isEmpty() && logGroupVsDevices.get("Syslog").isEmpty()) {
				isAS400Profile = true;
			}
			HashMap<String, HashMap<String, String>> logGroupVsTypeSev = new HashMap<String, HashMap<String, String>>();
			// for AS400 type of devices
			if(isAS400Profile) {
				logGroupVsTypeSev.put("ibm_as400", null);
			}// for Syslog or Windows type of devices
			else {
				if(!facilityVsSev.isEmpty()) {
					logGroupVsTypeSev.put("Syslog", facilityVsSev);
				} else {
					logGroupVsTypeSev.put("Syslog", null);
				}

				if(!typeVsSev.isEmpty()) {
					logGroupVsTypeSev.put("Windows", typeVsSev);
				} else {
					logGroupVsTypeSev.put("Windows", null);
				}
			}

			HashMap<String, JSONObject> logGroupVsCriteria = new HashMap<String, JSONObject>();
			// Every planned name is checked and converted before anything is written, so a clash
			// returns before any row is added. The base filterName, not the suffixed name, is what
			// gets recorded as the duplicate.
			for(String logType : logGroupVsTypeSev.keySet()) {

				JSONObject isExistingDetails = LogCollectionFilterUtils.checkIfExistingFilter((logGroupVsTypeSev.size() > 1 ? (filterName + " - " + logType) : filterName), true);
				if(!isDuplicateImport && isExistingDetails.getBoolean("isExisting")) {
					if(isExistingDetails.getBoolean("isPredefined")) {
						return 505;
					}
					duplicateProfiles.put(filterName);
					return 502;
				}
				
				//Convert old filter criteria to new criteria format
				HashMap<String, String> typeSev = logGroupVsTypeSev.get(logType);
				LOGGER.log(Level.INFO, "Filter (v0) criteria => LogType : " + logType + " | Type/Facility vs Severity : " + typeSev);
				JSONObject result = LogCollectionFilterCriteriaUtils.getV1CriteriaFromV0Data(include, exclude, constraintMap, typeSev, logType, comparator);
				
				int criteriaConversionStatus = result.getInt("STATUS_CODE");
				LOGGER.log(Level.INFO, "Filter (v1) criteria conversion status : " + criteriaConversionStatus);

				// 0 keeps the converted criteria, 503 drops only this log type, and any other code
				// aborts this filter with that code.
				if(criteriaConversionStatus == 0){
					logGroupVsCriteria.put(logType, result.getJSONObject("response"));
				} else if(criteriaConversionStatus == 503){
					// 503 skips only this log type. If no log type converts, 502 is returned,
					// so the caller skips this filter.
					continue;
				} else {
					return criteriaConversionStatus;
				}
			}

			// if filter criteria is empty that means it could not be converted to new criteria format due to some issue
			// ignore the filter if criteria is not possible
			if(logGroupVsCriteria.isEmpty()) {
				return 502;
			}

			//Iterate over all log groups and add the filters
			for(String logType : logGroupVsCriteria.keySet()) {

				// The suffix depends on the planned log types, not the converted ones. If Windows
				// conversion returned 503, the lone Syslog profile is still named "filterName -
				// Syslog".
				String name = (logGroupVsTypeSev.size() > 1 ? (filterName + " - " + logType) : filterName);
				//Need to populate the deviceids for the individual loggroups
				Set<Long> groupIDs = new HashSet<Long>();
				Set<Long> deviceIDs = logGroupVsDevices.get(logType);
				// Status is reset for each log type, so one log type with no devices is stored
				// disabled without affecting the other.
				int currStatus = status;
				if(deviceIDs.isEmpty()){
					currStatus = 0;
				}
				LOGGER.log(Level.INFO, "Filter (v0) Details => Status : " + currStatus + " | deviceIDs : " + deviceIDs);
				JSONObject criteria = logGroupVsCriteria.get(logType);
				// A failed write for one log type is logged and its status or exception is passed
				// on to the caller.
				try {
					LOGGER.log(Level.INFO, "Filter (v1) Details => Name : " + name + " | criteria : " + criteria);

					int res = 0;
					// Profiles are written with criteria type "exclude". The first non-zero write
					// status is returned, and profiles already written for earlier log types
					// remain.
					if(isDuplicateImport) {
						Long id = LogCollectionFilterUtils.getFilterID(name);
						res = LogCollectionFilterUtils.updateFilterInDB(id, name, currStatus, logType, "exclude", criteria, groupIDs, deviceIDs); //No I18N
					} else {
						res = LogCollectionFilterUtils.addFilterToDB(name, currStatus, logType, "exclude", criteria, groupIDs, deviceIDs, userID); //No I18N
					}
					LOGGER.log(Level.INFO, "Filter add/update status => " + res);
					if(res != 0) {
						return res;
					}
				} catch(Exception exception) {
					LOGGER.log(Level.SEVERE, "Exception occurred while adding current syslog filter profile", exception);
					throw exception;
				}
			}
			// 0 is returned only after every converted log type has been written successfully.
			return 0;
    }


}
