/*
 * Adds, enables or disables, updates and deletes monitored SQL Server instances. Request JSON is
 * turned into SQLServerProperties and then into SQLServerDetails rows, each tied to an application
 * (APPID) on a host device. Adding runs addInstance, then checkAndAddInstance, which registers the
 * host and an mssqlauditlogs log source when needed, then addInstanceToDB, which tests the login,
 * stores a credential and the detail row, and may enable auditing. updateInstance rewrites the
 * stored credential and hands both the new and the previously stored properties to
 * updateDetailsInDb, so auditing can be switched with whichever login still works. Every public
 * method catches exceptions and reports them as a STATUS_CODE number, a BaseStatusCode or a false
 * result.
 */
package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.others.ApplicationMgmtUtils;
import com.calvodex.ela.server.common.credential.BaseCredentialHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.operations.SQLServerInstanceOperations;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.query.SQLServerQueryHandler;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.reports.SQLServerReportsHandler;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils.SQLServerProperties;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils.SQLServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLServerInstanceConfig {
	private static final Logger LOGGER = Logger.getLogger(SQLServerInstanceConfig.class.getName());
	/**
	 * There are two persistence handles. PERSISTENCELITE inserts the new detail row, and
	 * PERSISTENCE queries and deletes rows in deleteInstance. Both are resolved once, when the
	 * class loads.
	 */
	private static final Persistence PERSISTENCELITE=PersistenceDBUtil.getPersistenceLite();
	private static final Persistence PERSISTENCE=PersistenceDBUtil.getPersistence();

	/**
	 * Reads the INSTANCE_ID array as Long values. On any error the stack trace is printed and the
	 * method returns null if the key is missing, or an array with null slots if an entry fails to
	 * parse partway through.
	 */
	public static Long[] getInstaceIDsFromRequest(JSONObject req){
		Long[] ret = null;
		try{
			JSONArray instanceIDs = req.getJSONArray("INSTANCE_ID");
			ret = new Long[instanceIDs.length()];
			for(int i = 0; i < instanceIDs.length(); i++){
				ret[i] = instanceIDs.getLong(i);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Adds every listed instance with one shared set of authentication settings. The instances
	 * come from INSTANCES when INSTANCE_ID is absent or null, otherwise from the stored details of
	 * those IDs. The loop stops at the first non-zero STATUS_CODE and returns that result, leaving
	 * earlier instances already added. On success it returns the last instance's status 0, with
	 * SERVER_ID replaced by an array of all new IDs. An empty list yields only an empty SERVER_ID
	 * array and no STATUS_CODE.
	 */
	public static JSONObject addInstance(JSONObject reqJson,UserAccessResource accessControl){
		JSONObject b = new JSONObject();
		JSONArray addedInstances = new JSONArray();
		SQLServerProperties prop = new SQLServerProperties();
		try{
			JSONArray js = null;
			if(reqJson.isNull("INSTANCE_ID")){
				js = reqJson.getJSONArray("INSTANCES");
			}else{
				js = SQLServerUtils.getInstanceDetailsForIDS(getInstaceIDsFromRequest(reqJson));
			}

			// Authentication, credentials, domain and the auditing flag are set once on the shared
			// prop object. The loop then overwrites host, port and instance for each entry before
			// it is passed on.
			prop.setAuth(reqJson.getInt("AUTHENTICATION"));
			prop.setUsername(reqJson.optString("USERNAME",null));
			prop.setPassword(reqJson.optString("PASSWORD",null));
			prop.setIsAuditingEnabled(reqJson.getBoolean("IS_AUDITING_ENABLED"));
			prop.setDomain(reqJson.optString("DOMAIN",null));
			for(int i = 0; i < js.length(); i++){
				JSONObject obj = js.getJSONObject(i);
				prop.setHostname(obj.optString("HOST_NAME",null));
				prop.setPort(obj.getInt("PORT"));
				String incomingInstance = obj.optString("INSTANCE_NAME",null);
				// A missing or empty INSTANCE_NAME falls back to the host name. For example, host
				// db01 with no instance name is stored as instance db01.
				prop.setInstance((incomingInstance == null || incomingInstance.length() == 0? prop.getHostname():incomingInstance));

				b = checkAndAddInstance(prop, accessControl);
				if(b.getInt("STATUS_CODE") != 0){
					return b;
				}else{
					addedInstances.put(b.getLong("SERVER_ID"));
				}
			}
			b.put("SERVER_ID", addedInstances);
		}catch(Exception e){
			e.printStackTrace();
			try {
				// Any exception, including a missing AUTHENTICATION, PORT or IS_AUDITING_ENABLED,
				// ends with status 7937.
				b.put("STATUS_CODE", 7937);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * If the host is already known as a SQL Server device, the method goes straight to
	 * addInstanceToDB. Otherwise it registers the host as a device, configures an mssqlauditlogs
	 * log source when the host has no MSSQL application, and only then stores the instance.
	 * Failures along the way return status 7937.
	 */
	public static JSONObject checkAndAddInstance(SQLServerProperties prop,UserAccessResource accessControl){
		JSONObject bs = new JSONObject();
		String host = prop.getHostname();
		ResponseBuilder responseBuilder = new ResponseBuilder();		
		List<String> hostList = new ArrayList<>();
		// Both the all-lowercase and all-uppercase forms are checked, so a stored device name in
		// either form matches.
		hostList.add(host.toLowerCase());
		hostList.add(host.toUpperCase());
		
		if(SQLServerUtils.isDevicePresentAsSQLServer(hostList, null)){
			return addInstanceToDB(prop);
		}else{
			try{
				JSONObject discoveryRequest = new JSONObject();
				discoveryRequest.put("DEVICE_NAME", host);
				DeviceUtil.fillDiscoveredDomainInfo(discoveryRequest);
				
				Long hostID = LogSourceConfigHandler.addNewDevice(host,6,DeviceCategory.EXTENDED_APPL_WINDOWS).getConfiguredDeviceID();
				if(hostID == null){
					// The thrown status is caught below and turned into STATUS_CODE 7937.
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);	
				}

				JSONObject json = new JSONObject();
				json.put("HOST_ID", hostID);
				json.put("FGROUP", "MSSQL");

				// The same json serves first as the HOST_ID/FGROUP lookup and, after more keys are
				// added, as the configure request.
				Long appid = ApplicationMgmtUtils.getAppid(json);

				if(appid == null){
					json.put("DEVICE_NAME", host);
					json.put("APPTYPE", "mssqlauditlogs");
					json.put("LOG_FORMAT", "mssqlauditlogs");

					JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(json);
					json.put("LOGSOURCE_INFO",deviceDetails);
					LogSourceConfigHandler.getFormatConfigHandler(DeviceCategory.EXTENDED_APPL_WINDOWS, ELALogFormats.getFormat("mssqlauditlogs")).configure(json, responseBuilder, DeviceCategory.EXTENDED_APPL_WINDOWS, accessControl);
					// Configuration counts as failed only when the response has FORCE_RELOAD_TABLE
					// and its value is not TRUE. A response without the key goes on to store the
					// instance.
					if(responseBuilder.getResponseJson().has("FORCE_RELOAD_TABLE") && !responseBuilder.getResponseJson().get("FORCE_RELOAD_TABLE").equals(Boolean.TRUE)){
						bs.put("STATUS_CODE",7937);
						return bs;
					}
				}
				bs = addInstanceToDB(prop);
			}catch(Exception e){
				try {
					bs.put("STATUS_CODE", 7937);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		return bs;
	}

	/**
	 * An auth value of -1 stores the instance disabled with SERVER_STATUS 2 and never connects.
	 * Otherwise a connection test decides the outcome. If the login works, the status is 0 and the
	 * instance name is replaced by the one the server reports. If it fails, the status is 1 and
	 * the instance is disabled. Any exception gives status 7430.
	 */
	public static JSONObject addInstanceToDB(SQLServerProperties prop){
		JSONObject bs = new JSONObject();
		try{
			String hostName = prop.getHostname();
			int port = prop.getPort();
			int auth = prop.getAuth();
			String userName = prop.getUsername();
			String password = prop.getPassword();
			String domain = prop.getDomain();
			String instance = prop.getInstance();
			boolean isAuditingEnabled = prop.getIsAuditingEnabled();
			boolean isenabled = true;
			int serverStatus =0;

			if(auth == -1){
				isenabled = false;
				serverStatus = 2;
			}else{
				SQLServerQueryHandler handler = new SQLServerQueryHandler(prop);
				boolean isLoginVerified = handler.verifyConnection();

				if(isLoginVerified){
					instance = SQLServerUtils.getInstanceName(prop);
					serverStatus = 0;
				}else{
					serverStatus = 1;
					isenabled =false;
				}
			}
			Long hostId = LogSourceConfigHandler.addNewDevice(hostName,6,DeviceCategory.EXTENDED_APPL_WINDOWS).getConfiguredDeviceID();

			JSONObject json = new JSONObject();
			json.put("HOST_ID", hostId);
			json.put("FGROUP", "MSSQL");

			Long appid = ApplicationMgmtUtils.getAppid(json);

			// The duplicate check on app, port and instance runs after the connection test, so it
			// compares against the server-reported name when the login worked. A duplicate returns
			// 7432 before anything is written.
			if(SQLServerUtils.checkDuplicate(appid,prop.getPort(),instance)){
				bs.put("STATUS_CODE",7432);
				return bs;
			}

			// A null or empty username or password is swapped for a fixed placeholder string
			// before the credential is built and saved.
			HostCredential cred = HostCredentialHandler.getCustomCredential((userName != null && !userName.isEmpty() ? userName : "LOG360_SQL_USERNAME"),((password != null && !password.isEmpty()) ? password : "LOG360_SQL_PASSWORD"),domain,hostName);		
			HostCredentialHandler.createNewCredentialEntry(cred);

			Long credentialid = cred.getCredentialID();
			// The credential ID is read after createNewCredentialEntry. If it is null, the method
			// returns 460 and no detail row is added.
			if(credentialid == null){
				bs.put("STATUS_CODE",460);
				return bs;
			}

			Row row = new Row("SQLServerDetails");
			row.set("HOST_NAME",hostName);
			row.set("APPID",appid);
			row.set("PORT",port);
			row.set("AUTHENTICATION",auth);
			row.set("CREDENTIAL_ID",cred.getCredentialID());
			row.set("IS_AUDITING_ENABLED",isAuditingEnabled);
			row.set("IS_ENABLED",isenabled);
			row.set("SERVER_STATUS",serverStatus);
			row.set("INSTANCE_NAME",instance);

			DataObject dObj = PERSISTENCELITE.constructDataObject();
			dObj.addRow(row);
			PERSISTENCELITE.add(dObj);

			// SERVER_ID is never set here; it is read from the row after PERSISTENCELITE.add. A
			// null value would fail the unboxing to long and end in 7430.
			long SERVERID = (Long)row.get("SERVER_ID");

			// Auditing is enabled and the server is registered with the reports handler only when
			// the login was verified and auditing was requested.
			if(isenabled && isAuditingEnabled){
				SQLServerInstanceOperations.enableAudit(SERVERID, prop);
				SQLServerReportsHandler.getInstance().add(new Long(SERVERID));
			}

			LOGGER.log(Level.INFO, "HOSTID is = {0}", hostId);
			bs.put("STATUS_CODE",0);
			bs.put("SERVER_ID",SERVERID);
		}catch(Exception e){
			e.printStackTrace();
			try {
				bs.put("STATUS_CODE", 7430);	
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return bs;
	}

	/**
	 * The table, key column and update column come from the request and go to
	 * changeMonitoringStatus, with flag as the new value. For each SERVER_ID, the method then
	 * collects APPID and HOSTID from AppResources joined with SQLServerDetails. It sets
	 * LOG_COLLECTION_STATUS to 1 or 0 for those apps and sends one MSSQL update request per host.
	 */
	public static BaseStatusCode changeStatus(JSONObject reqJson,boolean flag){
		BaseStatusCode bs = null;
		try{
			String table = reqJson.optString("TABLE_NAME",null);
			String pkColumn = reqJson.optString("PK_COLUMN",null);
			JSONArray pkValue = reqJson.getJSONArray("PK_VALUE");
			String updateCol = reqJson.optString("UPDATE_COLUMN",null);
			List<Long> pk = new ArrayList<Long>();
			// Both arrays are sized to the request, so an ID with no matching row leaves null
			// slots in app_id and deviceIDs.
			Long app_id[]=new Long[pkValue.length()];
			Long deviceIDs[] = new Long[pkValue.length()];
			SelectQuery selectQuery = new SelectQueryImpl(new Table("AppResources"));
			selectQuery.addSelectColumn(new Column("AppResources", "*"));
			selectQuery.addSelectColumn(new Column("SQLServerDetails", "*"));
			selectQuery.addJoin(new Join("AppResources", "SQLServerDetails", new String[] {"APPID"}, new String[] {"APPID"}, Join.INNER_JOIN));

			for(int i=0;i<pkValue.length();i++){
				long value = pkValue.getLong(i);
				pk.add(value);
				// setCriteria replaces the previous criteria, so one query object is reused for
				// one lookup per ID.
				selectQuery.setCriteria(new Criteria(Column.getColumn("SQLServerDetails", "SERVER_ID"), value, QueryConstants.EQUAL));
				DataObject dao = PersistenceDBUtil.getPersistence().get(selectQuery);
				Iterator<Row> rows = dao.getRows("AppResources");
				if(rows.hasNext()){
					Row r = rows.next();
					app_id[i] =(Long) r.get("APPID");
					deviceIDs[i] = (Long) r.get("HOSTID");
				}
			}
			bs = SQLServerUtils.changeMonitoringStatus(table,pkColumn,updateCol,pk,flag);

			Criteria criteria=new Criteria(Column.getColumn("AppResources", "APPID"), app_id, QueryConstants.IN);
			DataBaseReqestProcessor.executeUpdateQuery("AppResources","LOG_COLLECTION_STATUS",flag?1:0,criteria,flag);	

			for (Long deviceID : deviceIDs) {
				// ADD is sent only when operation is exactly "ENABLEOPERATION"; any other value
				// sends DELETE, regardless of flag. A missing operation key throws after the
				// status updates are already written, and the result is then SQL_PROBLEM.
				if(reqJson.getString("operation").equals("ENABLEOPERATION")) {
					LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData(deviceID, LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, ELAAgentLogFormats.MSSQL.getFormatId()));
				} else {
					LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData(deviceID, LCModifiedCategory.APPLICATION, LCModifiedOperation.DELETE, ELAAgentLogFormats.MSSQL.getFormatId()));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			bs = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}

		return bs;
	}
	
	/**
	 * prop holds the new settings and disableProperties the stored ones. When the new login works,
	 * the instance name is refreshed from the server, and auditing is either enabled with the new
	 * settings or disabled with the old ones. Separately, if auditing is off and the old login
	 * still works, auditing is disabled through the old settings. The row is then rewritten. The
	 * method returns false on any exception.
	 */
	public static boolean updateDetailsInDb(long serverid, SQLServerProperties prop, SQLServerProperties disableProperties) {
		boolean isUpdated = true;
		try{
			boolean verify = new SQLServerQueryHandler(prop).verifyConnection();
			boolean isAuditEnabled = prop.getIsAuditingEnabled();
			// An empty instance name, which is what updateInstance passes when INSTANCE_NAME is
			// absent, becomes the host name.
			if(prop.getInstance().equalsIgnoreCase("")){
				prop.setInstance(prop.getHostname());
			}
			if(verify){
				String instanceName = SQLServerUtils.getInstanceName(prop);
				// If the server reports no instance name, the host name is used instead.
				prop.setInstance(instanceName == null ? prop.getHostname() : instanceName);
				SQLServerInstanceOperations.changeStatus(serverid, prop, isAuditEnabled);
				if(isAuditEnabled){
					SQLServerInstanceOperations.enableAudit(serverid, prop);
					SQLServerInstanceOperations.changeStatus(serverid, prop, true);
				}else{
					SQLServerInstanceOperations.disableAudit(serverid, disableProperties);
					SQLServerInstanceOperations.changeStatus(serverid, disableProperties, false);
				}
			}
			boolean oldCredentialLogin = new SQLServerQueryHandler(disableProperties).verifyConnection();

			if(!isAuditEnabled && oldCredentialLogin){
				SQLServerInstanceOperations.disableAudit(serverid, disableProperties);
			}
			// IS_ENABLED and SERVER_STATUS follow only the new login test: verified gives status
			// 0, otherwise 1. Status 2, used for auth -1 when adding, is never written here.
			int status = (verify) ? 0 : 1;
			Map<String, Object> update = new HashMap<String, Object>();
			update.put("AUTHENTICATION", prop.getAuth());
			update.put("PORT", prop.getPort());
			update.put("SERVER_STATUS", status);
			update.put("IS_ENABLED", verify);
			update.put("INSTANCE_NAME", prop.getInstance());
			update.put("IS_AUDITING_ENABLED", isAuditEnabled);

			DataBaseReqestProcessor.executeUpdateQuery("SQLServerDetails", update, new Criteria(Column.getColumn("SQLServerDetails", "SERVER_ID"),serverid ,QueryConstants.EQUAL), false);
		}catch(Exception e){
			isUpdated = false;
			e.printStackTrace();
		}
		return isUpdated;
	}

	/**
	 * The host name always comes from the stored details; everything else comes from the request.
	 * The existing credential entry named by CREDENTIAL_ID is updated in place, with placeholders
	 * for a blank username or password. This happens before updateDetailsInDb runs, so the
	 * credential change stays even when that update returns false.
	 */
	public static BaseStatusCode updateInstance(JSONObject json){
		BaseStatusCode bs = null;
		try{
			long serverid = json.getLong("INSTANCE_ID");
			Long credentialID = json.getLong("CREDENTIAL_ID");
			SQLServerProperties prop = new SQLServerProperties();
			SQLServerProperties disableProperties =SQLServerUtils.getDetailsAsProperties(serverid);
			prop.setHostname(disableProperties.getHostname());
			prop.setAuth(json.getInt("AUTHENTICATION"));
			prop.setPort(json.getInt("PORT"));
			prop.setUsername(json.optString("USERNAME",null));
			prop.setPassword(json.optString("PASSWORD",null));
			prop.setDomain(json.optString("DOMAIN",null));
			prop.setInstance(json.optString("INSTANCE_NAME"));
			prop.setIsAuditingEnabled(json.getBoolean("IS_AUDITING_ENABLED"));

			String username = prop.getUsername();
			String password = prop.getPassword();

			HostCredential cred = HostCredentialHandler.getELACredential(credentialID);
			cred.setCredentialID(credentialID);
			HostCredentialHandler.setCredentialParameters(cred, prop.getDomain(),(username != null && !username.isEmpty() ? username : "LOG360_SQL_USERNAME"), ((password != null && !password.isEmpty()) ? password : "LOG360_SQL_PASSWORD"));

			BaseCredentialHandler hostCredentialHandler = BaseCredentialHandler.getCredentialHandler();
			hostCredentialHandler.updateCredentialEntry(cred);
			
			boolean isUpdated =  updateDetailsInDb(serverid, prop, disableProperties);
			if(!isUpdated){
				return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
			}
			bs = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
		}catch(Exception e){
			e.printStackTrace();
			bs = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
		return bs;
	}

	/**
	 * The steps run in a fixed order. Auditing is disabled for each instance with its stored
	 * properties, and its triggers are removed. Next, the detail rows are read to collect distinct
	 * app IDs and the credential IDs. The rows are then deleted, AppResources is refreshed for the
	 * affected apps, and the credentials are removed. A failure at any step returns SQL_PROBLEM,
	 * with the earlier steps already done.
	 */
	public static BaseStatusCode deleteInstance(JSONObject reqJsonObject){
		BaseStatusCode bs = null;
		try{
			List<Long> appids = new ArrayList<>();
			List<Long> credentials = new ArrayList<>();
			JSONArray instanceIDArray = reqJsonObject.getJSONArray("INSTANCE_ID");
			List<Long> instanceIDs = new ArrayList<>();
		
			for(int i=0;i<instanceIDArray.length();i++){
				long instanceID = instanceIDArray.getLong(i);
				instanceIDs.add(instanceID);
				SQLServerProperties prop= SQLServerUtils.getDetailsAsProperties(instanceID);
				SQLServerInstanceOperations.disableAudit(instanceID, prop);
			}
			SQLServerInstanceOperations.deleteTriggersForThisInstance(instanceIDs);
			
			SelectQuery sq = new SelectQueryImpl(Table.getTable("SQLServerDetails"));
			sq.addSelectColumn(Column.getColumn("SQLServerDetails", "*"));
			Criteria crit = new Criteria(Column.getColumn("SQLServerDetails", "SERVER_ID"),instanceIDs.toArray(new Long[instanceIDs.size()]), QueryConstants.IN);
			sq.setCriteria(crit);
			DataObject detob = PERSISTENCE.get(sq);
			// credArray is sized by the number of rows found, so an ID with no stored row adds no
			// slot.
			Long[] credArray = new Long[detob.size("SQLServerDetails")];
			Iterator<?> it = detob.getRows("SQLServerDetails");
			int i = 0;
			while(it.hasNext()){
				Row r = (Row)it.next();
				Long appid = (Long)r.get("APPID");
				credentials.add((Long)r.get("CREDENTIAL_ID"));
				credArray[i] = (Long)r.get("CREDENTIAL_ID");
				i++;
				if(!appids.contains(appid)){
					appids.add(appid);
				}
			}
			// The rows are deleted with the same SERVER_ID IN criteria used to read them.
			PERSISTENCE.delete(crit);
			ApplicationMgmtUtils.updateAppResources(appids);
			HostCredentialHandler.deleteCredential(credArray);
			bs = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
		}catch(Exception e){
			e.printStackTrace();
			bs = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
		}
		return bs;
	}
}
