/*
 * Registers IIS web servers as log sources and manages their configured log sites, using the
 * shared persistence layer for the configuration tables and the IISUtil and IISFormatUtil helpers
 * for ids, counts, formats and file names. Adding a server creates an application id, then a web
 * server row, then a unique id, then site rows through configureSitesInfo, and finally marks the
 * application enabled. Each site is stored as three linked rows (configured site, log file info,
 * audit details) plus a dynamic file-name pattern row that is saved first so its generated
 * PATTERN_ID can be referenced. A per-server site count is read before and written after every
 * site change, and when it reaches zero the server's schedule is removed. Credentials, monitor
 * interval, time zone and the IIS configuration event log choice are changed through
 * updateIISServer.
 */
package com.calvodex.ela.server.application.webserver.iis.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.application.webserver.iis.IISFormatUtil;
import com.calvodex.ela.server.application.webserver.iis.IISUtil;
import com.calvodex.ela.server.application.webserver.iis.constants.IISApplicationConstants;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.application.webserver.IISScheduler;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.config.EvtFileConfigHandler;
import com.calvodex.ela.server.windows.evtfile.util.EvtFileDiscoveryUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.ArrayList;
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

/**
 * Holds only static methods; configureSitesInfo, updateSiteDetails and both addDiscoveredSites
 * share the class lock, so their site lookups, inserts and site-count updates never interleave
 * with one another.
 */
public class IISConfigHandler
{
	public static final Logger LOGGER = Logger.getLogger(IISConfigHandler.class.getName());
	/**
	 * One persistence handle shared by every method here for reads, adds, updates and deletes on
	 * the configuration tables.
	 */
	private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();

	/**
	 * Method used to add a new iis server
	 * @param reqJsonObject - request details
	 * @param  response - response builder object
	 * @throws Exception 
	 */

	public static void addNewIISServer(JSONObject reqJsonObject, ResponseBuilder response) throws Exception
	{
		// Any failure in the steps below sets UNABLE_TO_ADD on the response; rows created before
		// the failure are not removed here.
		try {
			String deviceName = reqJsonObject.optString("DEVICE_NAME",null);
			// addNewDevice reports no configured id when it adds nothing new, so the id is then
			// looked up by device name.
			Long deviceID=LogSourceConfigHandler.addNewDevice(deviceName, 6, DeviceCategory.EXTENDED_APPL_WINDOWS).getConfiguredDeviceID();
			if(deviceID==null){
				deviceID= DeviceUtil.getDeviceID(deviceName);
			}
			int monInt = reqJsonObject.getInt("MONITOR_INTERVAL");
			String timeZone = reqJsonObject.optString("TIMEZONE", null);
			// The request's IS_AUTH_REQUIRED flag is inverted: true means custom credentials from
			// the request, false means falling back to the device's own credentials.
			boolean isDefaultAuthentication = ! reqJsonObject.getBoolean("IS_AUTH_REQUIRED");
			Long credentialSource ;
			HostCredential credential ;
			// Custom credentials are built from USERNAME and PASSWORD and tagged
			// CONFIGURED_CREDENTIAL; either field may be null if absent from the request.
			if(!isDefaultAuthentication){
				credentialSource = IISApplicationConstants.CONFIGURED_CREDENTIAL;
				String username=reqJsonObject.optString("USERNAME", null);
				String password=reqJsonObject.optString("PASSWORD", null);
				credential = HostCredentialHandler.getCustomCredential(username, password, null, null);
			}else{
				credential= HostCredentialHandler.getDeviceCredential(deviceID);
				// A device credential with a user name is tagged DEVICE_CREDENTIAL; a missing
				// credential or one without a user name falls back to LOGON_CREDENTIAL.
				if(credential != null && credential.getUserName() != null){
					credentialSource = IISApplicationConstants.DEVICE_CREDENTIAL;
				}else {
					credentialSource = IISApplicationConstants.LOGON_CREDENTIAL;
				}
			}
			// The ids chain in this order: the app id is needed for the web server row, and the
			// web server id is needed for the unique id.
			Long appId = IISUtil.addAndGetIISAppId(deviceID);
			Long webServerId = IISUtil.addAndGetWebServerId(appId, credential, monInt, timeZone, credentialSource);
			Long uID = IISUtil.addAndGetIISUniqueId(webServerId);
			// The unique id is passed where configureSitesInfo expects the app id, so it becomes
			// the APPID of every configured site row; this overload also runs the server's
			// schedule once at the end.
			configureSitesInfo(reqJsonObject, response, uID, webServerId) ;
			ApplicationStatusHolder.getInstance().setApplicationStatus(true, appId);
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
		}
	}

	/**
	 * Deletes an IIS Web Server log source 
	 * 
	 * @param webServerIdArray
	 * @param response
	 */
	public static void deleteIISServer(JSONArray webServerIdArray, ResponseBuilder response) 
	{		
		try {	
			// Every given web server id is matched at once with an IN criteria, so one call can
			// delete several servers.
			Long[] webServerIdList = JSONUtil.toLongArray(webServerIdArray);
			Criteria criteria = new Criteria(Column.getColumn("WebServerConfiguration", "WEBSERVER_ID"),webServerIdList,QueryConstants.IN);
			// WebServerConfiguration rows are fetched together with their AppResources rows, which
			// supply the host and app ids needed for the later deletes.
			DataObject dataObject = PERSISTENCE.get(Arrays.asList("WebServerConfiguration","AppResources"), criteria);
			JSONArray scheduleIdList = new JSONArray();
			ArrayList<Long> hostIdList = new ArrayList<Long>();

			ArrayList<String> hostNameList = new ArrayList<String>();

			Set<Long> appIdSet = new HashSet<>();
			Iterator iterator = dataObject.getRows("WebServerConfiguration");
			Iterator appResIterator = dataObject.getRows("AppResources");
			// Rows of the two tables are paired by position, so each WebServerConfiguration row is
			// expected to come with exactly one AppResources row in the same order.
			while(iterator.hasNext()){
				Row row = (Row) iterator.next();
				Row appResRow = (Row) appResIterator.next();
				Long scheduleId = (Long) row.get("SCHEDULE_ID");
				// Servers without a schedule contribute nothing here, so ScheduleUtil is only
				// called when at least one schedule id was found.
				if(scheduleId != null){
					scheduleIdList.put(scheduleId);
				}
				hostIdList.add((Long) appResRow.get("HOSTID"));
				appIdSet.add((Long) appResRow.get("APPID"));	
				// Host names are collected because the discovery tables are keyed by server or
				// device name rather than by host id.
				hostNameList.add(DeviceUtil.getDeviceName((Long) appResRow.get("HOSTID")));
			}

			// AppResources rows are removed only for the three IIS FGROUP values on the affected
			// hosts, leaving other applications on the same hosts in place.
			Criteria delCriteria = new Criteria(Column.getColumn("AppResources", "FGROUP"),new String[]{"iis_w3cftp","iis_w3cweb","iis"},QueryConstants.IN);

			delCriteria = delCriteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"),hostIdList.toArray(),QueryConstants.IN));
			Criteria discoveryDelCrit = new Criteria(Column.getColumn("ELADiscoveredIISServers", "SERVER_NAME"), hostNameList.toArray(), QueryConstants.IN);
			Criteria statusDelCrit = new Criteria(Column.getColumn("IISDiscoveryStatus", "DEVICE_NAME"), hostNameList.toArray(), QueryConstants.IN);
			// Deletes run in order: the server configuration, the IIS AppResources rows, the
			// discovered-server rows and the discovery-status rows, and only then the schedules
			// and cached application status.
			PERSISTENCE.delete(criteria);
			PERSISTENCE.delete(delCriteria);
			PERSISTENCE.delete(discoveryDelCrit);
			PERSISTENCE.delete(statusDelCrit);


			if(scheduleIdList.length() > 0){
				ScheduleUtil.deleteSchedule(scheduleIdList);
			}
			// Removes the cached enabled/disabled status for each distinct app id; the set drops
			// repeats when several servers share an app.
			ApplicationStatusHolder.getInstance().deleteApplicationStatus(appIdSet.toArray(new Long[0]));
			response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
		} catch (Exception e) {
			response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
			e.printStackTrace();
		}
	}

	/**
	 * Updates an IIS Web Server log source 
	 * 
	 * @param reqJsonObject
	 * @param response
	 */
	public static void updateIISServer(JSONObject reqJsonObject, ResponseBuilder response) {
		// Any exception sets UNABLE_TO_UPDATE; changes already persisted by earlier steps stay in
		// place.
		try {
			//request fetching
			Long webServerId = reqJsonObject.getLong("WEBSERVER_ID");
			String timeZone = reqJsonObject.optString("TIMEZONE", null);
			// The update request uses IS_DEFAULT_AUTHENTICATION directly, unlike addNewIISServer,
			// which inverts IS_AUTH_REQUIRED.
			boolean isDefaultAuthentication = reqJsonObject.getBoolean("IS_DEFAULT_AUTHENTICATION");
			boolean iswmiAuthentication = reqJsonObject.getBoolean("IS_WMI_AUTHENTICATION");
			String userName="";
			String password="";
			Criteria criteria=new Criteria(Column.getColumn("WebServerConfiguration", "WEBSERVER_ID"), webServerId, QueryConstants.EQUAL);
			DataObject dataObject = PERSISTENCE.get("WebServerConfiguration", criteria);
			Row webserverRow = dataObject.getRow("WebServerConfiguration");
			Long credentialId = (Long) webserverRow.get("CREDENTIAL_ID");
			String deviceName = reqJsonObject.optString("COMPUTER_NAME", null);
			// The stored time zone is kept to decide later whether file info must be recalculated
			// for a new zone.
			String oldtimeZone = webserverRow.get("TIME_ZONE").toString();
			HostCredential credential;
			// With custom credentials the source becomes CONFIGURED_CREDENTIAL and the existing
			// credential entry is overwritten in place when one is linked, or a new entry is
			// created otherwise.
			if(!isDefaultAuthentication){
				userName=reqJsonObject.optString("USERNAME",null);
				password=reqJsonObject.optString("PASSWORD",null);
				webserverRow.set("CREDENTIAL_SOURCE_ID", IISApplicationConstants.CONFIGURED_CREDENTIAL);
				if (credentialId != null) {
					credential= HostCredentialHandler.getCustomCredential(userName, password, null, null);
					credential.setCredentialID(credentialId);
					HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
					hostCredentialHandler.updateCredentialEntry(credential);
				} else {
					credential= HostCredentialHandler.getCustomCredential(userName, password, null, null);
					HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
					hostCredentialHandler.createNewCredentialEntry(credential, false);
				}
				// The credential id is read after the update or create call, so a newly created
				// entry's id is what gets linked to the row.
				credentialId=credential.getCredentialID();
				webserverRow.set("CREDENTIAL_ID", credentialId);
				
			}else{
				// With default authentication the web server id is re-read by device name and the
				// credential is resolved from the stored credential id and the device, so the
				// password can be used for the WMI check.
				Long deviceID=DeviceUtil.getDeviceID(deviceName);
				webServerId = IISUtil.getWebserverIdFromDeviceName(deviceName);
				credential=IISUtil.getCredential(IISUtil.getCredentialIdFromWebServerId(webServerId), deviceID);
				if(credential!=null){
					userName=credential.getUserName();
					password=credential.getPassword();
				}
				webserverRow.set("CREDENTIAL_SOURCE_ID", IISApplicationConstants.DEVICE_CREDENTIAL);
				// The row is unlinked from its custom credential and saved before the old
				// ELACredentials row is deleted, so the configuration never points at a removed
				// credential.
				webserverRow.set("CREDENTIAL_ID",null);
				dataObject.updateRow(webserverRow);
				PERSISTENCE.update(dataObject);
				if(credentialId!=null){
					DBUtil.deleteExistingRows("ELACredentials",new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), credentialId, QueryConstants.EQUAL));
				}

			}
			// The WMI check runs only when requested and a credential was found; it writes its
			// outcome into the response.
			if(iswmiAuthentication && (credential != null)){
				CommonUtil.wmiauthenticationcheck(credential,response,deviceName);
			}
			// The configuration event log is collected only when WMI authentication was requested
			// and the response's STATUS_CODE is "0"; in every other case it is dropped from the
			// key list and the flag is cleared.
			if( !(response.getResponseJson().optString("STATUS_CODE", null).equals("0")) || !(iswmiAuthentication)){
				//WMI authentication not required or not successful
				Long deviceID=DeviceUtil.getDeviceID(deviceName);
				reqJsonObject.put("DEVICE_ID", deviceID);
				List<String> configuredFileList = EvtFileDiscoveryUtil.getConfiguredFileList(deviceID);
				// KEY_LIST is the device's currently configured event files with the IIS
				// configuration channel removed, passed to configureRegistryKey together with the
				// new DEVICE_ID.
				configuredFileList.remove("Microsoft-IIS-Configuration/Operational");
				JSONArray keylist = new JSONArray(configuredFileList);
				reqJsonObject.put("KEY_LIST", keylist);
				EvtFileConfigHandler.configureRegistryKey(reqJsonObject);
				UpdateQuery query = new UpdateQueryImpl("IISApplicationInfo");
				query.setCriteria(new Criteria(Column.getColumn("IISApplicationInfo", "WEBSERVER_ID"),webServerId, QueryConstants.EQUAL));
				// The IS_CONFIG_LOG_COLLECTION_ENABLED flag on IISApplicationInfo mirrors whether
				// the channel was left in the key list.
				query.setUpdateColumn("IS_CONFIG_LOG_COLLECTION_ENABLED",false);
				PERSISTENCE.update(query);	

			}else{
				Long deviceID=DeviceUtil.getDeviceID(deviceName);	
				reqJsonObject.put("DEVICE_ID", deviceID);
				List<String> configuredFileList = EvtFileDiscoveryUtil.getConfiguredFileList(deviceID);
				// The IIS configuration channel is appended to the device's configured event files
				// before the registry key is configured.
				configuredFileList.add("Microsoft-IIS-Configuration/Operational");
				JSONArray keylist = new JSONArray(configuredFileList);
				reqJsonObject.put("KEY_LIST", keylist);
				EvtFileConfigHandler.configureRegistryKey(reqJsonObject);
				UpdateQuery query = new UpdateQueryImpl("IISApplicationInfo");
				query.setCriteria(new Criteria(Column.getColumn("IISApplicationInfo", "WEBSERVER_ID"),webServerId, QueryConstants.EQUAL));
				query.setUpdateColumn("IS_CONFIG_LOG_COLLECTION_ENABLED",true);
				PERSISTENCE.update(query);	
			}

				// MONITOR_INTERVAL is required in the request; a missing value throws and ends the
				// update with UNABLE_TO_UPDATE.
				Long monInt = reqJsonObject.getLong("MONITOR_INTERVAL");
				Long scheduleId = (Long) webserverRow.get("SCHEDULE_ID");

				// updation of table export schedule if already present
				if(scheduleId != null){
					// The export schedule is only rescheduled when the stored schedule id has a
					// matching ELATableExportSchedules row; otherwise only the interval column
					// below changes.
					Criteria criteria1=new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
					DataObject dataObject1 = PERSISTENCE.get("ELATableExportSchedules", criteria1);
					if(!dataObject1.isEmpty()){
						Row periodicRow = dataObject1.getRow("ELATableExportSchedules");
						Long exportId = (Long) periodicRow.get("EXPORT_ID");
						// Schedule parameters are rebuilt from the new monitor interval and tied
						// to the existing EXPORT_ID so the same schedule is updated rather than a
						// new one created.
						JSONObject request = IISUtil.getScheduleParamsJson(monInt, null);
						request.put("EXPORT_ID", exportId);
						DataObject updateDataObject = ScheduleUtil.getUpdatedScheduleDO(request);
						PersistenceDBUtil.getScheduler().updateSchedule(updateDataObject);
					}
				}

				webserverRow.set("TIME_ZONE", timeZone);
				webserverRow.set("MONITOR_INTERVAL", monInt);
				dataObject.updateRow(webserverRow);
				// A missing TIMEZONE in the request is null and never equals the stored zone, so
				// it is treated as a change and the file info is recalculated.
				if(!oldtimeZone.equals(timeZone)){
					IISUtil.updateFileInfoAfterTimeZoneUpdate(webServerId, timeZone);
				}
				// Time zone and monitor interval are written last, after the credential, event-log
				// and schedule changes.
				PERSISTENCE.update(dataObject); 
			}catch (Exception e) {
				response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
				e.printStackTrace();
			}
		}

	/**
	 * This method adds the configured sites for IISServers
	 * 
	 * @param reqJsonObject
	 * @param response
	 * @param appId
	 * @param webServerId
	 */
	public static synchronized void configureSitesInfo(JSONObject reqJsonObject, ResponseBuilder response, Long appId, Long webServerId,boolean executeScheduleNow) throws Exception {

		// Values read up front: the schedule to run at the end, the current site count to
		// increment, and the server time zone used for sites logging in local time.
		Long scheduleId=IISUtil.getScheduleIdFromWebServerId(webServerId);
		JSONArray siteDetails = reqJsonObject.getJSONArray("SITE_DETAILS");
		// Counts requested sites that already exist, to tell a request made only of duplicates
		// from a partial one.
		long duplicate=0;
		Long numberOfSites = IISUtil.getNumberOfSites(webServerId);
		String tz = IISUtil.getTimeZone(webServerId);
		Long iisAppId = IISUtil.getAppidFromWebServerId(webServerId);
		String deviceName = reqJsonObject.optString("DEVICE_NAME",null);
		// A loopback host name or address is replaced by the local machine's host name before it
		// is used to look up log files; a missing DEVICE_NAME is null here and throws.
		if (deviceName.equalsIgnoreCase(InetAddress.getLoopbackAddress().getHostName())
				|| deviceName.equals(InetAddress.getLoopbackAddress().getHostAddress())) {
			deviceName = InetAddress.getLocalHost().getHostName();
		}


		try {
			// All new site, file and audit rows are collected in this one DataObject and added
			// together after the loop.
			DataObject dataObject = PERSISTENCE.constructDataObject();
			for(int i=0;i<siteDetails.length();i++){
				try {
					JSONObject site = siteDetails.getJSONObject(i);
					// A site counts as existing when APPID, SITE_NAME and SITE_TYPE all match an
					// IISConfiguredSites row.
					Criteria criteria = new Criteria(Column.getColumn("IISConfiguredSites", "APPID"), appId, QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn("IISConfiguredSites", "SITE_NAME"), site.optString("SITE_NAME",null), QueryConstants.EQUAL))
					.and(new Criteria(Column.getColumn("IISConfiguredSites", "SITE_TYPE"), site.optString("SITE_TYPE",null), QueryConstants.EQUAL));
					DataObject dObj = PERSISTENCE.get("IISConfiguredSites", criteria);
					if(dObj.isEmpty()){
						Row iisSiteConfigRow = new Row("IISConfiguredSites");
						Row iisFileConfigRow = new Row("IISLogFIleInfo");
						Row iisFileAuditRow = new Row("IISLogAuditDetails");
						// The ROLLOVER text selects the rotation type, which together with
						// encoding, format and the custom-field flag selects the format id.
						int roationType = IISUtil.getRotationType(site.optString("ROLLOVER",null));
						String encoding = site.optString("ENCODING",null);
						// FORMAT_NAME defaults to W3C, and the custom-field flag defaults to false
						// when absent.
						String format = site.has("FORMAT_NAME") ?  site.optString("FORMAT_NAME",null) : "W3C";
						boolean isHttpCustomFields =  site.has("IS_HTTP_CUSTOM_FIELDS") && site.getBoolean("IS_HTTP_CUSTOM_FIELDS");
						Long formatId = IISFormatUtil.getIISFormatId(encoding,roationType,format,isHttpCustomFields);
						// Sites logging in local time use the server's configured zone; all others
						// use UTC.
						TimeZone timeZone = site.getBoolean("USE_LOCAL_TIME") ? TimeZone.getTimeZone(tz) : TimeZone.getTimeZone("UTC");
						String pattern;
						String fileName;
						// Rotation type 1 builds the file name from the pattern and time zone; any
						// other type looks up a file name in the site directory and records a file
						// size.
						if(roationType == 1){
							pattern = IISFormatUtil.getFilePattern(formatId, site.optString("ROLLOVER",null));
							fileName = IISUtil.generateNewFileName(pattern, timeZone.getID());
						}else{
							pattern = IISFormatUtil.getFilePattern(formatId, site.optString("ROLLOVER",null));
							fileName = IISUtil.getFileNameForMaxSize(site.optString("DIRECTORY",null), formatId, deviceName, webServerId);
							// When the directory lookup yields no file name, the format's default
							// name for size-based rollover is used.
							if(fileName == null){
								fileName = IISFormatUtil.getDefaultFileNameForFileSizeRollover(formatId);
							}
							// MAX_FILE_SIZE from the request is stored when given; otherwise the
							// file size is set to 4294967295.
							if(site.has("MAX_FILE_SIZE")){
								iisFileConfigRow.set("FILE_SIZE",site.get("MAX_FILE_SIZE"));
							}else{
								iisFileConfigRow.set("FILE_SIZE", 4294967295l);
							}
						}
						// The pattern row is saved on its own before the site rows so that its
						// PATTERN_ID is available to the file row.
						DataObject patternDataObject = PERSISTENCE.constructDataObject();
						DynamicPattern dynamicPattern = new DynamicPattern(pattern, timeZone);
						Row dynamicPatternRow = new Row("ELADynamicPatterns");
						dynamicPatternRow.set("RESOLVER_ID", PatternUtils.getDynamicPatternResolverId(dynamicPattern.getDynamicPattern()));
						dynamicPatternRow.set("DYNAMIC_PATTERN", dynamicPattern.getDynamicPattern());
						dynamicPatternRow.set("TIME_ZONE", dynamicPattern.getTimeZone().getID());
						patternDataObject.addRow(dynamicPatternRow);
						PERSISTENCE.update(patternDataObject);
						// The row is re-read from the saved DataObject to pick up the PATTERN_ID
						// assigned on save.
						dynamicPatternRow = patternDataObject.getRow("ELADynamicPatterns");
						Long patternId = (Long) dynamicPatternRow.get("PATTERN_ID");
						iisSiteConfigRow.set("APPID", appId);
						iisSiteConfigRow.set("SITE_NAME", site.optString("SITE_NAME",null));
						iisSiteConfigRow.set("SITE_TYPE", site.optString("SITE_TYPE",null));
						// A new site takes its STATUS from the current status of the IIS
						// application.
						iisSiteConfigRow.set("STATUS", IISUtil.getStatus(iisAppId));
						iisFileConfigRow.set("DIRECTORY", site.optString("DIRECTORY",null));
						iisFileConfigRow.set("PATTERN_ID", patternId);
						iisFileConfigRow.set("FILE_NAME", fileName);
						iisFileConfigRow.set("USE_LOCAL_TIME", site.getBoolean("USE_LOCAL_TIME"));
						// The file row is linked to the new site row, and the audit row below to
						// the file row, through ids read from the unsaved rows, so all three must
						// be added in the same DataObject.
						iisFileConfigRow.set("SITE_ID", iisSiteConfigRow.get("SITE_ID"));
						iisFileConfigRow.set("ROTATION_TYPE", roationType);
						iisFileConfigRow.set("ENCODING", site.optString("ENCODING",null));
						iisFileConfigRow.set("ROLL_OVER", site.optString("ROLLOVER",null));
						iisFileConfigRow.set("FORMAT_ID", formatId);
						iisFileAuditRow.set("FILE_ID", iisFileConfigRow.get("FILE_ID"));
						iisFileAuditRow.set("FILE_NAME", fileName);
						iisFileAuditRow.set("APPID",iisAppId);
						// A new file starts with a read count of zero.
						iisFileAuditRow.set("ALREADY_READ_COUNT",0L);
						dataObject.addRow(iisSiteConfigRow);
						dataObject.addRow(iisFileConfigRow);
						dataObject.addRow(iisFileAuditRow);	
						// The local count rises only for sites that are actually added; duplicates
						// are skipped.
						numberOfSites = numberOfSites + 1;
					}else{
						duplicate = duplicate + 1;
					}
				} catch (DataAccessException e) {
					response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.EXCEPTION_WHILE_ADDING_DB));
				}	
			}
			// Fails only when every requested site was a duplicate, e.g. 3 of 3; with 2 of 3 the
			// new site is added and the count rises by one; an empty SITE_DETAILS leaves the count
			// unchanged.
			if(duplicate > 0 && duplicate == siteDetails.length() ){
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
			}else{
				IISUtil.setNumberOfSites(webServerId, numberOfSites);
			}
			// The site count is stored before the rows are added; a failure here or above is
			// caught below and reported with a numeric status code.
			PERSISTENCE.add(dataObject);
		}catch (Exception e) {
			e.printStackTrace();
			response.setStatus(BaseStatusCode.getBaseStatusCode(16135L));
		}
		// The schedule is executed even when adding the sites failed, as long as
		// executeScheduleNow is set.
		if(executeScheduleNow){
			new IISScheduler().executeSchedule(scheduleId);
		}
	}

	/**
	 * Runs configureSitesInfo with immediate schedule execution.
	 */
	public static void configureSitesInfo(JSONObject reqJsonObject, ResponseBuilder response, Long appId, Long webServerId) throws Exception {
		configureSitesInfo(reqJsonObject, response, appId, webServerId, true);
	}

	/**
	 * Method used to delete IISSite
	 * @param siteId - id of the site to delete
	 * @param webServerId
	 * @param responseBuilder
	 */
	public static void deleteSite(Long siteId, Long webServerId, ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		// Deleting the site row goes through DBUtil, and the count is decremented from the value
		// read before the delete.
		Criteria criteria = new Criteria(Column.getColumn("IISConfiguredSites", "SITE_ID"), siteId, QueryConstants.EQUAL);
		Long numberOfSites = IISUtil.getNumberOfSites(webServerId);
		DBUtil.deleteExistingRowsUsingPersistence(criteria);
		numberOfSites = numberOfSites - 1;
		// When the last site is removed, the server's schedule is detached and deleted and its
		// AppResources row is reset.
		if(numberOfSites == 0){
			Criteria criteria1 = new Criteria(Column.getColumn("WebServerConfiguration", "WEBSERVER_ID"), webServerId, QueryConstants.EQUAL);
			DataObject delDobj = PERSISTENCE.get(Arrays.asList("WebServerConfiguration","AppResources"), criteria1);
			Row delRow = delDobj.getRow("WebServerConfiguration");
			Long scheduleId = (Long) delRow.get("SCHEDULE_ID");
			JSONArray scheduleIdList = new JSONArray();
			scheduleIdList.put(scheduleId);
			Row appResRow = delDobj.getRow("AppResources");
			// Clearing LAST_MESSAGE_TIME and setting LOG_COLLECTION_STATUS to ENABLED resets the
			// server's collection state for when sites are added again.
			appResRow.set("LAST_MESSAGE_TIME", null);
			appResRow.set("LOG_COLLECTION_STATUS",ApplicationConstants.ENABLED);
			// SCHEDULE_ID is cleared and saved before the schedule itself is deleted.
			delRow.set("SCHEDULE_ID",null);	
			delDobj.updateRow(delRow);
			delDobj.updateRow(appResRow);
			PERSISTENCE.update(delDobj);
			ScheduleUtil.deleteSchedule(scheduleIdList);
		}
		// The new count is stored in every case, including zero.
		IISUtil.setNumberOfSites(webServerId, numberOfSites);
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
		// The response carries the remaining site count, e.g. 1 after deleting one of two sites.
		responseBuilder.setResponse(numberOfSites);
	}

	/**
	 * Enables or Disables an IIS Web Server log source 
	 * 
	 * @param webServerIdArray
	 * @param response
	 * @param status
	 * @throws JSONException
	 */
	public static void enableOrdisableIISServer(JSONArray webServerIdArray,ResponseBuilder response, boolean status) throws JSONException {
		// Several web servers can be switched in one call; their ids are matched with an IN
		// criteria.
		Long[] webServerIdList = JSONUtil.toLongArray(webServerIdArray);
		Criteria criteria = new Criteria(Column.getColumn("WebServerConfiguration", "WEBSERVER_ID"),webServerIdList,QueryConstants.IN);
		try {
			// WebServerConfiguration is fetched together with the related IISApplicationInfo and
			// IISConfiguredSites rows, so the sites of all given servers come back in one
			// DataObject.
			DataObject dataObject = PERSISTENCE.get(Arrays.asList("WebServerConfiguration","IISApplicationInfo","IISConfiguredSites"), criteria);
			Iterator<Row> webServerIdIterator = dataObject.getRows("WebServerConfiguration");
			Iterator<Row> configuredSitesIterator = dataObject.getRows("IISConfiguredSites");
			ArrayList<Long> appIdList = new ArrayList<Long> ();
			// App ids are collected so the application status table and the cached status can be
			// updated for each server.
			while(webServerIdIterator.hasNext()){
				Row webServerConfigRow = webServerIdIterator.next();
				Long appId = (Long) webServerConfigRow.get("APPID");
				appIdList.add(appId);
			}
			// Every configured site fetched for these servers gets the same STATUS.
			while(configuredSitesIterator.hasNext()){
				Row configuredSitesRow = configuredSitesIterator.next();
				configuredSitesRow.set("STATUS", status);
				dataObject.updateRow(configuredSitesRow);
			}
			// Site statuses are saved before the application status is changed; only
			// DataAccessException is caught and reported as FAILED.
			PERSISTENCE.update(dataObject);

			// The application status is set both in storage and in the in-memory holder.
			IISUtil.setStatus(appIdList.toArray(new Long[appIdList.size()]), status);
			ApplicationStatusHolder.getInstance().setApplicationStatus(status, appIdList.toArray(new Long[0]));
		} catch (DataAccessException e) {
			e.printStackTrace();
			response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		} 
	}

	/**
	 * Updates an IIS Site log source 
	 * 
	 * @param reqJsonObject
	 * @param responseBuilder
	 * @throws DataAccessException
	 * @throws JSONException
	 * @throws BaseStatusCode
	 * @throws MalformedURLException
	 */
	public static synchronized void updateSiteDetails(JSONObject reqJsonObject, ResponseBuilder responseBuilder)	throws DataAccessException, JSONException, BaseStatusCode, MalformedURLException {
		// The site and its log file info are fetched together by SITE_ID; an unknown id leaves the
		// DataObject empty and the response is UNABLE_TO_UPDATE.
		Criteria criteria = new Criteria(Column.getColumn("IISConfiguredSites", "SITE_ID"),reqJsonObject.getLong("SITE_ID"), QueryConstants.EQUAL);
		DataObject dataObject = PERSISTENCE.get(Arrays.asList("IISConfiguredSites","IISLogFIleInfo"),criteria);

		String deviceName=reqJsonObject.optString("DEVICE_NAME",null);
		Long webServerId=reqJsonObject.getLong("WEBSERVER_ID");
		if (!dataObject.isEmpty()) {
			Row sitesRow = dataObject.getRow("IISConfiguredSites");
			Row filesRow = dataObject.getRow("IISLogFIleInfo");

			// The audit row is found through the file id; its FILE_NAME and read count decide
			// whether reading restarts.
			Long fileId = (Long) filesRow.get("FILE_ID");
			Criteria delCrit = new Criteria(Column.getColumn("IISLogAuditDetails", "FILE_ID"),fileId, QueryConstants.EQUAL);
			DataObject auditDobj  = PERSISTENCE.get("IISLogAuditDetails", delCrit);
			Row auditRow = auditDobj.getRow("IISLogAuditDetails");
			String oldFileName = (String) auditRow.get("FILE_NAME");
			String oldDirectory = (String) filesRow.get("DIRECTORY");
			Long alreadyReadCount = (Long) auditRow.get("ALREADY_READ_COUNT");
			// A null read count is treated as zero.
			if(alreadyReadCount == null){
				alreadyReadCount = 0L;
			}
			sitesRow.set("SITE_TYPE",reqJsonObject.get("SITE_TYPE"));
			filesRow.set("DIRECTORY",reqJsonObject.get("DIRECTORY"));
			int roationType = IISUtil.getRotationType(reqJsonObject.optString("ROLLOVER",null));
			String format = reqJsonObject.has("FORMAT_NAME") ? reqJsonObject.optString("FORMAT_NAME",null) : "W3C";
			String encoding = reqJsonObject.optString("ENCODING",null);
			boolean isHttpCustomFields =  reqJsonObject.has("IS_HTTP_CUSTOM_FIELDS") && reqJsonObject.getBoolean("IS_HTTP_CUSTOM_FIELDS");
			// Format selection follows configureSitesInfo: FORMAT_NAME defaults to W3C and the
			// custom-field flag to false.
			Long formatId = IISFormatUtil.getIISFormatId(encoding, roationType,format,isHttpCustomFields);

			String fileName;
			String dynamicPattern;
			// The zone is kept as an id string: the server's zone for local time, otherwise "UTC".
			String timeZone = reqJsonObject.getBoolean("USE_LOCAL_TIME") ? IISUtil.getTimeZone(webServerId) : "UTC";
			// For rotation type 1 the file name is regenerated, and the read count resets when the
			// directory or the generated name changes.
			if(roationType == 1){
				dynamicPattern = IISFormatUtil.getFilePattern(formatId, reqJsonObject.optString("ROLLOVER",null));
				fileName = IISUtil.generateNewFileName(dynamicPattern, timeZone);
				if(!oldDirectory.equals(reqJsonObject.get("DIRECTORY")) || !oldFileName.equals(fileName)){
					alreadyReadCount = 0L;
				}

			}else{
				dynamicPattern = IISFormatUtil.getFilePattern(formatId, reqJsonObject.optString("ROLLOVER",null));
				// For other rotation types the old file name is kept only if rotation type,
				// encoding and directory are all unchanged; any change looks up a new file name
				// and resets the read count.
				if(!(roationType == ((Long) filesRow.get("ROTATION_TYPE")).intValue() &&
						encoding.equals(filesRow.get("ENCODING")) && oldDirectory.equals(reqJsonObject.get("DIRECTORY")))){
					fileName = IISUtil.getFileNameForMaxSize(reqJsonObject.optString("DIRECTORY",null), formatId, deviceName, webServerId);
					alreadyReadCount = 0L;
				}else{
					fileName= oldFileName;
				}
				// No file name from the directory lookup falls back to the format's default name
				// for size-based rollover.
				if(fileName == null){
					fileName = IISFormatUtil.getDefaultFileNameForFileSizeRollover(formatId);
				}
				// A missing MAX_FILE_SIZE resets the size to
				// IISApplicationConstants.MAX_FILE_SIZE.
				if(reqJsonObject.has("MAX_FILE_SIZE")){
					filesRow.set("FILE_SIZE",reqJsonObject.get("MAX_FILE_SIZE"));
				}else{
					filesRow.set("FILE_SIZE", IISApplicationConstants.MAX_FILE_SIZE);
				}
			}

			// The audit row is saved first with the chosen file name and read count.
			auditRow.set("FILE_NAME",fileName);
			auditRow.set("ALREADY_READ_COUNT",alreadyReadCount);	
			auditDobj.updateRow(auditRow);
			PERSISTENCE.update(auditDobj);

			filesRow.set("ROTATION_TYPE",roationType);		
			filesRow.set("ROLL_OVER",reqJsonObject.optString("ROLLOVER",null));
			filesRow.set("ENCODING",reqJsonObject.optString("ENCODING",null));	
			filesRow.set("FORMAT_ID", formatId);

			// The existing pattern row is rewritten in place with the new pattern, resolver and
			// zone, so PATTERN_ID stays the same.
			Long patternId = (Long) filesRow.get("PATTERN_ID");
			Criteria patternCriteria = new Criteria(Column.getColumn("ELADynamicPatterns", "PATTERN_ID"), patternId, QueryConstants.EQUAL);
			DataObject dataObject1 = PERSISTENCE.get("ELADynamicPatterns", patternCriteria);
			Row patternRow = dataObject1.getRow("ELADynamicPatterns");
			patternRow.set("DYNAMIC_PATTERN", dynamicPattern);
			patternRow.set("RESOLVER_ID", PatternUtils.getDynamicPatternResolverId(dynamicPattern));
			patternRow.set("TIME_ZONE", TimeZone.getTimeZone(timeZone).getID());
			dataObject1.updateRow(patternRow);
			PERSISTENCE.update(dataObject1);
			// File and site rows are saved last, after the audit and pattern rows.
			filesRow.set("FILE_NAME",fileName);
			filesRow.set("USE_LOCAL_TIME",reqJsonObject.get("USE_LOCAL_TIME"));
			dataObject.updateRow(filesRow);
			dataObject.updateRow(sitesRow);
			PERSISTENCE.update(dataObject);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
		}
	}

	/**
	 * This method adds the Discovered sites for IISServers
	 * 
	 * @param reqJsonObject
	 * @throws JSONException
	 * @throws DataAccessException
	 * @throws BaseStatusCode
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	public static synchronized void addDiscoveredSites(JSONObject reqJsonObject, boolean executeScheduleNow) throws JSONException,DataAccessException, BaseStatusCode, IllegalAccessException, IOException {

		// Only sites listed in SITE_LIST are copied from the discovered tables into the configured
		// tables.
		Long[] siteIdList = JSONUtil.toLongArray(reqJsonObject.getJSONArray("SITE_LIST"));
		Criteria criteria = new Criteria(Column.getColumn("IISDiscoveredSites", "SITE_ID"),siteIdList,QueryConstants.IN);
		Long webServerId = reqJsonObject.getLong("WEBSERVER_ID");
		Long scheduleId = IISUtil.getScheduleIdFromWebServerId(webServerId);
		Long numberOfSites = IISUtil.getNumberOfSites(webServerId);
		// The unique id for the server is used as APPID for the configured sites, while the IIS
		// app id below is used for status and audit rows.
		Long appId = IISUtil.addAndGetIISUniqueId(webServerId);
		Long iisAppId = IISUtil.getAppidFromWebServerId(webServerId);
		// Discovered site rows and their file rows are fetched together and paired by position in
		// the loop, so each site needs exactly one file row in the same order.
		DataObject dataObject = PERSISTENCE.get(Arrays.asList("IISDiscoveredSites","IISDiscoveredFilesInfo"),criteria);
		DataObject confDataObject = PERSISTENCE.constructDataObject();
		Iterator<Row> iisSitesRowIterator = dataObject.getRows("IISDiscoveredSites");
		Iterator<Row> iisFilesRowIterator = dataObject.getRows("IISDiscoveredFilesInfo");
		while(iisSitesRowIterator.hasNext()){
			Row iisSitesRow = iisSitesRowIterator.next();
			Row iisFilesRow = iisFilesRowIterator.next();			
			Criteria crit = new Criteria(Column.getColumn("IISConfiguredSites", "APPID"),appId, QueryConstants.EQUAL).and
						(new Criteria(Column.getColumn("IISConfiguredSites", "SITE_NAME"),iisSitesRow.get("SITE_NAME"), QueryConstants.EQUAL)).and
						(new Criteria(Column.getColumn("IISConfiguredSites", "SITE_TYPE"),iisSitesRow.get("SITE_TYPE"), QueryConstants.EQUAL));
			DataObject dObj = PERSISTENCE.get("IISConfiguredSites", crit);
			// A discovered site that already exists as a configured site with the same APPID, name
			// and type is skipped without an error.
			if(dObj.isEmpty()){
				Row iisSiteconfRow = new Row("IISConfiguredSites");
				Row iisFileconfRow = new Row("IISLogFIleInfo");
				Row iisAuditRow = new Row("IISLogAuditDetails");				

				int roationType = IISUtil.getRotationType((String)iisFilesRow.get("ROLL_OVER"));
				String format = (String) iisFilesRow.get("FORMAT_NAME");
				String encoding = (String) iisFilesRow.get("ENCODING");
				// IS_HTTP_CUSTOM_FIELDS is read as a Boolean and unboxed, so the discovered file
				// row must hold a value.
				boolean isHttpCustomFields = (Boolean) iisFilesRow.get("IS_HTTP_CUSTOM_FIELDS");
				Long formatId = IISFormatUtil.getIISFormatId(encoding,roationType,format,isHttpCustomFields);

				String fileName;
				String pattern;
				// Local-time sites use the server's zone, others UTC, as in updateSiteDetails.
				String timeZone = (Boolean) iisFilesRow.get("USE_LOCAL_TIME") ? IISUtil.getTimeZone(webServerId) : "UTC";
				// Rotation type 1 generates the file name from the pattern; other types look it up
				// in the discovered directory and copy the discovered FILE_SIZE.
				if(roationType == 1){
					pattern = IISFormatUtil.getFilePattern(formatId, (String)iisFilesRow.get("ROLL_OVER"));
					fileName = IISUtil.generateNewFileName(pattern, timeZone);

				}else{
					pattern = IISFormatUtil.getFilePattern(formatId, (String)iisFilesRow.get("ROLL_OVER"));
					fileName = IISUtil.getFileNameForMaxSize((String) iisFilesRow.get("DIRECTORY"),formatId, reqJsonObject.optString("DEVICE_NAME", null), webServerId);
					if(fileName == null){
						fileName = IISFormatUtil.getDefaultFileNameForFileSizeRollover(formatId);
					}
					iisFileconfRow.set("FILE_SIZE", iisFilesRow.get("FILE_SIZE"));
				}
				// Each pattern row is saved immediately so its generated PATTERN_ID can be set on
				// the file row.
				DataObject patternDataObject = PERSISTENCE.constructDataObject();
				DynamicPattern dynamicPattern = new DynamicPattern(pattern, TimeZone.getTimeZone(timeZone));
				Row dynamicPatternRow = new Row("ELADynamicPatterns");
				dynamicPatternRow.set("RESOLVER_ID", PatternUtils.getDynamicPatternResolverId(dynamicPattern.getDynamicPattern()));
				dynamicPatternRow.set("DYNAMIC_PATTERN", dynamicPattern.getDynamicPattern());
				dynamicPatternRow.set("TIME_ZONE", dynamicPattern.getTimeZone().getID());
				patternDataObject.addRow(dynamicPatternRow);
				PERSISTENCE.update(patternDataObject);
				dynamicPatternRow = patternDataObject.getRow("ELADynamicPatterns");
				Long patternId = (Long) dynamicPatternRow.get("PATTERN_ID");

				// Rows are filled from the discovered site and file rows rather than from the
				// request.
				iisSiteconfRow.set("APPID", appId);
				iisSiteconfRow.set("SITE_NAME", iisSitesRow.get("SITE_NAME"));
				iisSiteconfRow.set("SITE_TYPE", iisSitesRow.get("SITE_TYPE"));
				iisSiteconfRow.set("STATUS", IISUtil.getStatus(iisAppId));	
				iisFileconfRow.set("DIRECTORY",iisFilesRow.get("DIRECTORY"));	
				iisFileconfRow.set("PATTERN_ID",patternId);	
				iisFileconfRow.set("FILE_NAME",fileName);	
				iisFileconfRow.set("USE_LOCAL_TIME",iisFilesRow.get("USE_LOCAL_TIME"));
				iisFileconfRow.set("SITE_ID",iisSiteconfRow.get("SITE_ID"));
				iisFileconfRow.set("ROTATION_TYPE",roationType);
				iisFileconfRow.set("ENCODING",iisFilesRow.get("ENCODING"));
				iisFileconfRow.set("ROLL_OVER",iisFilesRow.get("ROLL_OVER"));
				iisFileconfRow.set("FORMAT_ID", formatId);
				// The audit row is linked to the file row and the file row to the site row through
				// the ids held by the unsaved rows, so all three are added together.
				iisAuditRow.set("FILE_ID", iisFileconfRow.get("FILE_ID"));
				iisAuditRow.set("APPID",iisAppId);
				iisAuditRow.set("FILE_NAME", fileName);
				iisAuditRow.set("ALREADY_READ_COUNT",0L);
				confDataObject.addRow(iisSiteconfRow);
				confDataObject.addRow(iisFileconfRow);
				confDataObject.addRow(iisAuditRow);	
				// The count rises only for sites actually copied.
				numberOfSites = numberOfSites + 1;
			}
		}
		// All new rows go in with one add, followed by the updated site count.
		PERSISTENCE.add(confDataObject);
		IISUtil.setNumberOfSites(webServerId, numberOfSites);
		// The schedule runs only when asked; the one-argument overload below never runs it.
		if(executeScheduleNow){
			new IISScheduler().executeSchedule(scheduleId);
		}
	}

	/**
	 * Adds the discovered sites without running the schedule.
	 */
	public static synchronized void addDiscoveredSites(JSONObject reqJsonObject) throws JSONException,DataAccessException, BaseStatusCode, IllegalAccessException, IOException{
		addDiscoveredSites(reqJsonObject, false);
	}

	/**
	 *  This method adds an iis server for an imported device
	 * @param deviceId
	 */
	public static void handleIISImport(Long deviceId) {
		// Failures are only printed; the caller gets no status and rows made before the failure
		// remain.
		try {
			// An imported server uses the JVM default time zone and a fixed monitor interval of
			// 10, with device credentials and no credential object.
			String timeZone = TimeZone.getDefault().getID();
			int monInt = 10;
			Long appId = IISUtil.addAndGetIISAppId(deviceId);
			Long webServerId = IISUtil.addAndGetWebServerId(appId, null, monInt, timeZone, IISApplicationConstants.DEVICE_CREDENTIAL,false);
			IISUtil.addAndGetIISUniqueId(webServerId);
			// The new application's AppResources row is marked as having a message now and as
			// enabled for log collection.
			Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID") , appId , QueryConstants.EQUAL);
			DataObject dataObject = PERSISTENCE.get("AppResources", criteria);
			Row appResRow = dataObject.getRow("AppResources");
			appResRow.set("LAST_MESSAGE_TIME", System.currentTimeMillis());
			appResRow.set("LOG_COLLECTION_STATUS", ApplicationConstants.ENABLED);
			dataObject.updateRow(appResRow);
			PERSISTENCE.update(dataObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
