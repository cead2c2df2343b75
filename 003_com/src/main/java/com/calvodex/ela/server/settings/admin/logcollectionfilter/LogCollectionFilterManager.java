package com.calvodex.ela.server.settings.admin.logcollectionfilter;

import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.UploadedFileItem;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.util.LogCollectionFilterImportUtils;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.util.LogCollectionFilterUtils;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static entry points that turn request JSON into LogCollectionFilterUtils calls. Each write
 * records an audit entry only when the util call returns 0.
 */
public class LogCollectionFilterManager
{
	
	
	/**
	 * Loads the default values for dropdowns
	 * @return The default options for all the dropdowns in a JSONObject wrapped in a JSONObject
	 * @throws Exception
	 */
	public static JSONObject getDefaultDetails() throws Exception
	{
		JSONObject defaultDBFilterDetails = new JSONObject();

		//Get the log types available in the product
		JSONArray logTypeGroupResultArray = LogCollectionFilterUtils.getAvailableLogTypeGroups();
		defaultDBFilterDetails.put("dbFilterLogTypesArray", logTypeGroupResultArray);

		//For default LogType get the criteria field details
		String logTypeGroup = ((JSONObject)logTypeGroupResultArray.get(0)).optString("value", null);
		defaultDBFilterDetails.put("dbFilterCriteriaFields", LogCollectionFilterUtils.getCriteriaFieldsForLogTypeGroup(logTypeGroup));
		defaultDBFilterDetails.put("dbFilterTypeFieldOptions", LogCollectionFilterUtils.getOptionsForSelectFields(logTypeGroup));

		return defaultDBFilterDetails;
	}
	/**
	 * For the chosen logType, gets the criteria fields
	 * @param requestJSONObject JSONObject from request, containing the selected logType
	 * @return JSONObject containing criteria fields array for the logType
	 * @throws Exception
	 */
	public static JSONObject getCriteriaFieldsForLogTypeGroup(JSONObject requestJSONObject) throws Exception
	{
		JSONObject dbFilterCriteriaFields = new JSONObject();
		String logTypeGroup = requestJSONObject.optString("selectedDBFilterLogType", null);
		dbFilterCriteriaFields.put("dbFilterCriteriaFieldsArray", LogCollectionFilterUtils.getCriteriaFieldsForLogTypeGroup(logTypeGroup));
		dbFilterCriteriaFields.put("dbFilterTypeFieldOptions", LogCollectionFilterUtils.getOptionsForSelectFields(logTypeGroup));
		return dbFilterCriteriaFields;
	}
	/**
	 * Gets the details of the filter whose ID is given in the request
	 * @param requestJSONObject JSONObject containing the filter ID
	 * @return JSONObject with the filter details
	 * @throws Exception
	 */
	public static JSONObject getFilterDetails(JSONObject requestJSONObject) throws Exception
	{
		return LogCollectionFilterUtils.getFilterDetails(requestJSONObject.getLong("dbFilterID"));
	}
	
	/**
	 * Saves the filter if no filter with the same name exists
	 * @param request json object with filter details
	 * @return integer 0 if filter saved without exceptions, 502 if a filter with the same name exists
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    public static int saveDBFilterConfiguration(JSONObject request,Long userID) throws Exception
	{
		//Check if filter already exists
		String name = request.optString("dbFilterName", null);
		// The duplicate-name check runs first, so a 502 return leaves the database and audit log
		// untouched.
		if(LogCollectionFilterUtils.checkIfExistingFilter(name,true).getBoolean("isExisting"))
		{
			return 502;
		}

		String logType = request.optString("dbFilterLogType", null);
		Boolean isExclude = request.getBoolean("isDBFilterExcludeCriteriaSelected");
		// The flag sets both the stored criteria type and which criteria container is read. The
		// other container is ignored.
		String criteriaType = isExclude ? "exclude" : "collect_only";
		JSONObject criteria = isExclude ? request.getJSONObject("dbFilterExcludeCriteriaContainer") : request.getJSONObject("dbFilterCollectOnlyCriteriaContainer"); 
		JSONArray dbFilterDeviceGroups = request.getJSONArray("dbFilterDeviceGroups");
		JSONArray dbFilterDevices = request.getJSONArray("dbFilterDevices");
		
		// Sets drop repeated IDs, so [4, 4, 7] becomes {4, 7}. getLong throws on entries that are
		// not numbers.
		Set<Long> groupIDs = new HashSet<Long>();
		for(int dbFilterDeviceGroupIndex = 0 ; dbFilterDeviceGroupIndex < dbFilterDeviceGroups.length() ; dbFilterDeviceGroupIndex++)
		{
			groupIDs.add(dbFilterDeviceGroups.getLong(dbFilterDeviceGroupIndex));
		}		
		Set<Long> deviceIDs = new HashSet<Long>();
		for(int dbFilterDeviceGroupIndex = 0 ; dbFilterDeviceGroupIndex < dbFilterDevices.length() ; dbFilterDeviceGroupIndex++)
		{
			deviceIDs.add(dbFilterDevices.getLong(dbFilterDeviceGroupIndex));
		}
		// New filters are stored with status 1, the same value enableDisableFilters uses for
		// enabling.
		int status = LogCollectionFilterUtils.addFilterToDB(name,Integer.valueOf(1),logType, criteriaType, criteria, groupIDs, deviceIDs, userID);
		if(status == 0)
		{
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FILTER,AuditEntry.ActionType.ADDED),name).commitEntry();
		}
		return status;
	}
	
	/**
	 * Enables or disables the filters based on the ACTION parameter sent
	 * @param requestJSONObject json containing the filter IDs and action to be performed 
	 * @return status code (which can be 0 for success or some failure code)
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int enableDisableFilters(JSONObject requestJSONObject) throws Exception
	{
		Long[] dbFilterIDsArray = JSONUtil.toLongArray(requestJSONObject.getJSONArray("dbFilterIDs"));
		
		String enableOrDisableAction = requestJSONObject.optString("ACTION", null);
		
		Integer dbFilterStatus = null;
		AuditEntry.ActionType action = null;
		// The ACTION value is matched case-insensitively. Any other value leaves both the status
		// and the audit action null.
		if("EnableMultipleDBFilterProfiles".equalsIgnoreCase(enableOrDisableAction))
		{
			dbFilterStatus = Integer.valueOf(1);
			action = AuditEntry.ActionType.ENABLED;
		}
		else if("DisableMultipleDBFilterProfiles".equalsIgnoreCase(enableOrDisableAction))
		{
			dbFilterStatus = Integer.valueOf(0);
			action = AuditEntry.ActionType.DISABLED;
		}
		int status = LogCollectionFilterUtils.enableDisableFilters(dbFilterStatus, dbFilterIDsArray);
		if(status == 0)
		{
			// Names are looked up after the status change and only when it succeeded.
			List filterNames = LogCollectionFilterUtils.getFilterNames(dbFilterIDsArray,true);
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FILTER,action),filterNames).commitEntry();
		}
		return status;
	}
	
	
	/**
	 * Deletes the dbfilter profiles in the given request.
	 * @param requestJSONObject payload data json
	 * @return status code (0 - success)
	 * @throws Exception
	 */
	public static int deleteMultipleDBFilterProfiles(JSONObject requestJSONObject) throws Exception
	{
		Long[] dbFilterProfileIDs = JSONUtil.toLongArray(requestJSONObject.getJSONArray("dbFilterIDs"));
		// Names are read before deleting, while the filters still exist, so the audit entry can
		// list them.
		List filterNames = LogCollectionFilterUtils.getFilterNames(dbFilterProfileIDs,true);
		int status = LogCollectionFilterUtils.deleteFilters(dbFilterProfileIDs);
		
		if(status == 0)
		{
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FILTER,AuditEntry.ActionType.DELETED),filterNames).commitEntry();
		}
		return status;
	}
	
	/**
	 * Updates the dbfilter profile with the given details from the request
	 * @param request json object with filter details
	 * @return status code (0 - success)
	 * @throws Exception
	 */
    @SuppressWarnings("unchecked")
    public static int updateDBFilterProfile(JSONObject request) throws Exception
	{
		Long filterID = request.getLong("dbFilterID");
		String name = request.optString("dbFilterName", null);

		String logType = request.optString("dbFilterLogType", null);
		Boolean isExclude = request.getBoolean("isDBFilterExcludeCriteriaSelected");
		String criteriaType = isExclude ? "exclude" : "collect_only";
		JSONObject criteria = isExclude ? request.getJSONObject("dbFilterExcludeCriteriaContainer") : request.getJSONObject("dbFilterCollectOnlyCriteriaContainer"); 
		JSONArray dbFilterDevices = request.getJSONArray("dbFilterDevices");
		JSONArray dbFilterDeviceGroups = request.getJSONArray("dbFilterDeviceGroups");
		
		Set<Long> newGroups = new HashSet<Long>();
		for(int dbFilterDeviceGroupIndex = 0 ; dbFilterDeviceGroupIndex < dbFilterDeviceGroups.length() ; dbFilterDeviceGroupIndex++)
		{
			newGroups.add(dbFilterDeviceGroups.getLong(dbFilterDeviceGroupIndex));
		}
		
		Set<Long> newDevices = new HashSet<Long>();
		for(int dbFilterDeviceIndex = 0 ; dbFilterDeviceIndex < dbFilterDevices.length() ; dbFilterDeviceIndex++)
		{
			newDevices.add(dbFilterDevices.getLong(dbFilterDeviceIndex));
		}
		
		// Unlike save, no duplicate-name check is made here, and null is passed in the status
		// position.
		int status = LogCollectionFilterUtils.updateFilterInDB(filterID, name, null, logType, criteriaType, criteria, newGroups, newDevices);
		if(status == 0)
		{
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FILTER,AuditEntry.ActionType.UPDATED),name).commitEntry();
		}
		return status;
	}
    
	/**
     * Imports log collection filters from an uploaded file or a previously uploaded local file
     * @param request The HttpServletRequest to acquire the files from the client
     * @param requestJSONObject The JSONObject containing overwritten filterNames
     * @return response of the import
     * @throws Exception
     */
    public static JSONObject importMultipleDBFilterProfiles (HttpServletRequest request, JSONObject requestJSONObject,Long userID) throws Exception
    {
    	JSONObject responseObject = new JSONObject();
    	File importedDBFilterFile = null;
    	List<String> filtersChosenForOverWrite = null;
    	
    	//Get the local import location
    	File localImportLocation = new File(System.getProperty("server.dir") + File.separator + "server" + File.separator + "config_imported_localfiles");
    	
    	if(requestJSONObject.has("dbFilterImportFilePathForOverWrite"))
    	{
    		//Get the file path to the locally uploaded profile
    		importedDBFilterFile = new File(requestJSONObject.optString("dbFilterImportFilePathForOverWrite",null));
    		// Canonical paths resolve ".." and symbolic links before the prefix test, so a client
    		// path such as config_imported_localfiles/../x is rejected. Path.startsWith compares
    		// whole name elements, so a sibling folder named config_imported_localfiles2 is
    		// rejected too.
    		if(!importedDBFilterFile.getCanonicalFile().toPath().startsWith(localImportLocation.getCanonicalFile().toPath()))
    		{
    			throw new IllegalArgumentException("Import file is not inside the local import location");
    		}
    		// Overwrite names apply only to re-importing a file already on the server. For a fresh
    		// upload this stays null.
    		filtersChosenForOverWrite = JSONUtil.toList(requestJSONObject.getJSONArray("dbFilterProfileNamesForOverWrite"));
    		
    	}
    	else
    	{
        	//Get the files uploaded by the browser
        	List<UploadedFileItem> listOfUploadedItems = SecurityRequestWrapper.getInstance(request).getMultipartFiles();
        	if(listOfUploadedItems.size() == 0)
        	{
        		// With no uploaded file, status code 0x1a01 is returned and nothing is imported.
        		responseObject.put("STATUS_CODE", 0x1a01);
            	return responseObject;
        	}
        	
        	// Only the first uploaded file is imported. Its file item is handed over with the
        	// local import folder to get the path that importFilters reads.
        	importedDBFilterFile = LogCollectionFilterImportUtils.getLocalImportFilePath(listOfUploadedItems.get(0).getDiskFileItem(), localImportLocation);
    	}
    	responseObject = LogCollectionFilterImportUtils.importFilters(importedDBFilterFile, filtersChosenForOverWrite, userID);
    	return responseObject;
    }
    
}
