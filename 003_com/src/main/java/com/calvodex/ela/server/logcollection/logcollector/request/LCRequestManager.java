/*
 * Serves log collector agents' HTTP requests on the server: registration, the session key
 * handshake, syncing in both directions, automatic syslog host addition, and supplying table rows
 * and zipped log formats. registerLC resolves the reporting host to a network node record and
 * builds LogCollectorDetails. It passes them to checkCreateLCRequest, which creates or refreshes
 * the ELALogCollectors row and applies the access level to fix the collector status.
 * buildSessionKey later checks the registered UUID and stores a fresh key in sessionKeyCache under
 * the caller's session ID through createAndGetNewKey; getRLCEntry reads that entry back. The cache
 * is built once by the static initializer, so every static method sees the same shared map.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUUIDGenerator;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCAgentAccessLevel;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCConfigurationType;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logcollection.logcollector.endecrypt.LCEnDecryptionHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCSyncUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;
import com.calvodex.ela.server.logflowrate.LogCountHolder;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCRequestManager {

	private static final Logger LOGGER    = Logger.getLogger(LCRequestManager.class.getName());
	/**
	 * Defaults to 30 * 60 * 1000 = 1,800,000 ms (30 minutes). initialize overwrites it from
	 * configuration. It is read only when the cache is built, so changing it afterwards has no
	 * effect on sessionKeyCache.
	 */
	private static long         keyExpiryTime = 30 * 60 * 1000;

	/**
	 * Maps a session ID to a pair of collector ID and session key. Its loader always throws, so
	 * looking up an unknown or expired session never creates an entry.
	 */
	private static       LoadingCache<String, Map.Entry<Long, String>> sessionKeyCache;
    /**
     * Whitelist for getAllTableDetails: only these table names are ever read and returned to an
     * agent, whatever the request asks for.
     */
    private static final String final_table_name[] = {
	"Parser_LogFormats",
	"SystemConfigurations",
	"SysLogListenerPorts"
    };

    static {
		// Runs at class load, so sessionKeyCache is built before any static method can touch it.
		initialize();
    }
	/**
	 * Registers a collector agent and answers with its status plus encrypted credentials. The flow
	 * is: validate the host name, resolve or create the network node, build the collector details,
	 * persist them through checkCreateLCRequest, then encrypt the UUID, zip password and server
	 * key for the reply. Any exception caught at the end turns the reply status into
	 * INVALID_PARAMETERS.
	 */
	public static void registerLC(JSONObject reqInfo, ResponseBuilder resBuilder, boolean isLocal)
	{
	    try
	    {
			LogCollectorDetails collectorDetails = null;
			LogCollectorStatus  status           = null;

			JSONObject respParams = new JSONObject();
			JSONObject deviceInfo = reqInfo.getJSONObject("DEVICE_INFO");
			
			// optString defaults to "", so a missing NAME is rejected the same way as a blank or
			// whitespace-only one. The rejection happens before any node or collector record is
			// touched.
			if("".equals(deviceInfo.optString("NAME", "").trim())){
				LOGGER.info("Collector Rejected as hostname received is empty. " + deviceInfo);
				resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED));
   				return;
			}

			if(!isLocal) //remote agent: no DNS verification before insert
			{
			    deviceInfo.put("PRE_DNS_VERIFICATION", false);
			}

			NetworkNodeInfo nodeInfo = ELANodeCacheHandler.getNetworkNodeInfo(deviceInfo);

			// Used only when PLATFORM is absent. The value picks the platform ID and is passed to
			// the FIM filter below.
			String platform = "Windows";
			if(deviceInfo.has("PLATFORM"))
			{
			    platform = deviceInfo.optString("PLATFORM",null);
			}

			// A remote host is first passed through the FIM device filter for its platform. An
			// empty result rejects the registration before any node or collector row is created.
			if(!isLocal){ //For remote agent installation
				JSONArray devices = new JSONArray();
				devices.put(nodeInfo.getName());
				JSONArray filteredDevices = FIMUtil.filterFIMDevices(devices, platform);
				if(filteredDevices.length() == 0) {
					resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED));
					return;
				}
			}

			if(isLocal){
				DeviceUtil.updateLocalHostDetails();
			}

			//Check whether the hostname is already available
			DataObject nodeInfoDO = ELANodeCacheHandler.getNetworkNodeInfoDO(nodeInfo);
			
        	// An existing node is matched in this order: exact FQDN first, then name AND IP
        	// together, then name alone, then IP alone. A node is created only when the name alone
        	// matches and isFqdnAvailable says the reported FQDN is distinct. In that case the new
        	// node is named by its FQDN, so a second host sharing a short name gets its own
        	// record.
        	if(nodeInfoDO != null && nodeInfoDO.containsTable("ELANetworkNodeInfo")) {
        		Criteria retrieveFQDN = new Criteria(Column.getColumn("ELANetworkNodeInfo", "FQDN"), nodeInfo.getFqdn(), QueryConstants.EQUAL);
        		Criteria retrieveDnsName = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), nodeInfo.getName(), QueryConstants.EQUAL);
				// Uses the single known IP when there is one; otherwise it matches any of the
				// node's available addresses with IN.
				Criteria retrieveIP = new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"),
						nodeInfo.getIpaddress() != null ? new String[]{nodeInfo.getIpaddress()} : nodeInfo.getAvailableIPAddress().toArray(), QueryConstants.IN);

        		
        		Row hostRow = null;
				try {
					hostRow = nodeInfoDO.getRow("ELANetworkNodeInfo", retrieveFQDN);
				
        		if(hostRow != null) {
        			nodeInfo = ELANodeCacheHandler.getNetworkNodeInfoRecord(hostRow);
        		}else {

					Criteria CombinedDnsAndIP = retrieveIP.and(retrieveDnsName);
					hostRow = nodeInfoDO.getRow("ELANetworkNodeInfo", CombinedDnsAndIP);

					if (hostRow == null) {
						Iterator itrDns = nodeInfoDO.getRows("ELANetworkNodeInfo", retrieveDnsName);
						Iterator itrIP = nodeInfoDO.getRows("ELANetworkNodeInfo", retrieveIP);
					
						if (itrDns.hasNext()) {
							String deviceFqdn = deviceInfo.optString("FQDN");
							if (isFqdnAvailable(deviceFqdn, nodeInfo)) {
								nodeInfo.setName(nodeInfo.getFqdn());
								nodeInfo.setDisplayname(nodeInfo.getFqdn());
								nodeInfo = ELANodeCacheHandler.createNetworkNodeInfo(nodeInfo);
							} else {
								nodeInfo = ELANodeCacheHandler.getNetworkNodeInfoRecord((Row) itrDns.next());
							}
						} else if (itrIP.hasNext()) {
							nodeInfo = ELANodeCacheHandler.getNetworkNodeInfoRecord((Row) itrIP.next());
						}
					}else{
						nodeInfo = ELANodeCacheHandler.getNetworkNodeInfoRecord(hostRow);
					}
				}
			} catch (DataAccessException dae) {
				dae.printStackTrace();
			}
			}else {
				// With no stored node data, a remote host whose name needs an FQDN is renamed to
				// it before the node is created. Local registrations keep the reported name.
				if(!isLocal && DeviceUtil.isFqdnRequiredForAddition(nodeInfo.getName())) {
		    nodeInfo.setName(nodeInfo.getFqdn());
		    nodeInfo.setDisplayname(nodeInfo.getFqdn());
				}
				nodeInfo = ELANodeCacheHandler.createNetworkNodeInfo(nodeInfo);
			}

	    collectorDetails = new LogCollectorDetails();
	    collectorDetails.setPlatFormId(LCPlatforms.getPlatformId(platform));
	    collectorDetails.setDeviceInfo(nodeInfo);
	    collectorDetails.setIntallType(LCConfigurationType.HTTPREQUEST);

		// If the agent sends no AGENT_VERSION, the Windows agent version is assumed.
		String version = reqInfo.has("AGENT_VERSION") ? reqInfo.optString("AGENT_VERSION", null) : LCCommonDataProvider.getWinAgentVersion();
	    collectorDetails.setCollectorVersion(version);
	    // The collector type chosen here decides the sync interval now. Later,
	    // checkCreateLCRequest compares it with the native type to choose between device migration
	    // and a new collector row, and to force the access level.
	    if(isLocal) {
	        collectorDetails.setCollectorType(LCCommonDataProvider.getNativeCollectorTypeID());
	        collectorDetails.setSyncInterval(LCCommonDataProvider.getDefSyncInterval(LCCommonDataProvider.getNativeCollectorTypeID()));
	    }
	    else {
	        collectorDetails.setCollectorType(LCCommonDataProvider.getRemoteNativeCollectorTypeID());
	        collectorDetails.setSyncInterval(LCCommonDataProvider.getDefSyncInterval(LCCommonDataProvider.getRemoteNativeCollectorTypeID()));
	    }
	    collectorDetails.setInstalledTime(System.currentTimeMillis());
	    collectorDetails.setRegisteredTime(System.currentTimeMillis());

	    // Persists the collector and returns the effective status. After this call,
	    // collectorDetails carries the UUID and zip password that are encrypted below.
	    status = checkCreateLCRequest(collectorDetails);
	    LogCollectorUtil.checkAndUpdateCollectorCommunicationStatus(collectorDetails);
			respParams. put("LCSTATUS", status.getStatus());
    		String publicKeyAgent = reqInfo.optString("PUBLICKEYAGENT", null);
	    // A fresh key1 encrypts the UUID, the zip password and the Base64 form of the server
	    // public key. key1 itself is encrypted with the agent's PUBLICKEYAGENT. A null result from
	    // any of the four encryptions raises ENDECRYPTION_FAILED.
	    String key1 = LogCollectorUUIDGenerator.getInstance().getPublicKey();
			String uuid = EnDecryptionHandler.encrypt(collectorDetails.getUuid(), key1);
			String zipPassword = EnDecryptionHandler.encrypt(collectorDetails.getZipPassword(), key1);
    		String encryptedKey = EnDecryptionHandler.encrypt(key1, publicKeyAgent, 2);
    		String publicKeyServer = EnDecryptionHandler.encrypt(Base64.getEncoder().encodeToString(LCEnDecryptionHandler.getServerPublicKey().getEncoded()), key1);
    		if( uuid == null || zipPassword == null || encryptedKey == null || publicKeyServer == null)
     		{
     			LOGGER.info("Unable to encrypt");
     			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
     		}
    		respParams.put("PUBLICKEYSERVER", publicKeyServer);
    		respParams.put("UUID", uuid);
    		respParams.put("ZIP_PASS", zipPassword);
    		respParams.put("ENCRYPTEDKEY", encryptedKey);
		
				// Only these three statuses set a reply status. Any other value leaves the status
				// unset, but RESPONSE_PARAMS is still added.
				if(status == LogCollectorStatus.APPROVED)
	    {
		    resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
	    }
	    else if(status == LogCollectorStatus.REJECTED)
	    {
		    resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED));
	    }
	    else if(status == LogCollectorStatus.WAITINGFORAPPROVAL)
	    {
		    resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_APPROVAL_PENDING));
	    }
			resBuilder.addKeyPair("RESPONSE_PARAMS", respParams);
	    }
	    catch(Exception exp)
			{
			exp.printStackTrace();
		    resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
	    }
	}

	/**
	 * Returns true only when the FQDN is non-empty, differs from the node name ignoring case, and
	 * is not a substring of the node's IP text. That text is the single IP, or else the toString
	 * of the available address collection. The fqdn comes from optString, so it is never null
	 * here.
	 */
	private static boolean isFqdnAvailable(String fqdn, NetworkNodeInfo nodeInfo) {
        return !fqdn.isEmpty() && !fqdn.equalsIgnoreCase(nodeInfo.getName()) && !(nodeInfo.getIpaddress() != null ? nodeInfo.getIpaddress() : nodeInfo.getAvailableIPAddress().toString()).contains(fqdn);

	}

	/**
	 * For an existing ELALogCollectors row, it takes the stored platform, stamps
	 * LAST_REGISTERED_TIME, fills in a UUID and zip password if none are stored, persists, and
	 * reads the stored status. Without a row, it starts at WAITINGFORAPPROVAL and either migrates
	 * (native type) or creates a new collector. In both cases the access-level switch then sets
	 * the final status and stores it, so each re-registration reapplies the current access level.
	 */
	private static LogCollectorStatus checkCreateLCRequest(LogCollectorDetails collectorInfo) throws DataAccessException {
	    LCAgentAccessLevel  accesslevel   = LCCommonDataProvider.getAccesslevel();
	    LogCollectorStatus  status        = null;
	    Row                 colRow        = null;
	    DataObject          collectorReqDO= LogCollectorUtil.checkCollectorRowExists(collectorInfo);
	    if(collectorReqDO != null && collectorReqDO.containsTable("ELALogCollectors"))
	    {
		colRow = collectorReqDO.getFirstRow("ELALogCollectors");
		// The stored platform overrides the one derived from the request.
		collectorInfo.setPlatFormId(((Long)colRow.get("PLATFORM_ID")));
		if(collectorReqDO.containsTable("ELALogCollectorExtndInfo"))
		{
			Row colExtndRow = collectorReqDO.getFirstRow("ELALogCollectorExtndInfo");
			colExtndRow.set("LAST_REGISTERED_TIME", collectorInfo.getRegisteredTime());
			collectorReqDO.updateRow(colExtndRow);
		}
		collectorInfo.setCollector_id((Long) colRow.get("COLLECTOR_ID"));
		// Credentials are generated only when missing, so a re-registering collector keeps its
		// existing UUID and zip password.
		if(colRow.get("UUID") == null){
			String uuid = LogCollectorUUIDGenerator.getInstance().get();
			String zipPassword = LogCollectorUUIDGenerator.getInstance().getZipPassword();
			colRow.set("UUID",uuid);
			colRow.set("COLLECTOR_ZIP_PASSWORD",zipPassword);
		}
		collectorReqDO.updateRow(colRow);
		// Both the updated collector row and the extended-info row go to the database in a single
		// update.
		PersistenceDBUtil.getPersistence().update(collectorReqDO);
		collectorInfo.setUuid((String)colRow.get("UUID"));
		collectorInfo.setZipPassword((String)colRow.get("COLLECTOR_ZIP_PASSWORD"));

		status = LogCollectorStatus.getLogCollectorStatus((Integer)colRow.get("STATUS"));
	    }
	    else //no entry in ELALogCollectors
	    {
		status = LogCollectorStatus.WAITINGFORAPPROVAL;
		collectorInfo.setCollectorStatus(status);
		// Falls back to the Windows platform ID when no platform was set.
		if(collectorInfo.getPlatFormId() == null) {
			collectorInfo.setPlatFormId(LCPlatforms.WINDOWS.getPlatformId());
		}
		if(collectorInfo.getCollectorType().equals(LCCommonDataProvider.getNativeCollectorTypeID()))
		{
		    // handleDeviceMigration returns the details object that the rest of this method uses
		    // from here on.
		    collectorInfo = LogCollectorUtil.handleDeviceMigration(collectorInfo);
		}
		else
		{
		    collectorReqDO = LogCollectorUtil.createNewLogCollector(collectorInfo);
		    colRow         = collectorReqDO.getFirstRow("ELALogCollectors");
		    collectorInfo.setCollector_id((Long) colRow.get("COLLECTOR_ID"));
			collectorInfo.setUuid((String) colRow.get("UUID"));
			collectorInfo.setZipPassword((String) colRow.get("COLLECTOR_ZIP_PASSWORD"));
		}
	    }
	    // A native collector is always treated as NORESTRICTION, whatever access level is
	    // configured.
	    if(collectorInfo.getCollectorType().equals(LCCommonDataProvider.getNativeCollectorTypeID()))
	    {
		accesslevel = LCAgentAccessLevel.NORESTRICTION;
	    }
	    switch(accesslevel)
	    {
			// Approval also adds the collector's host as a local device and associates it.
			case NORESTRICTION    : status = LogCollectorStatus.APPROVED;
				//directly assosciate to ELA as local device
				LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
				RLCollectorHandler.getInstance().addAndAssociateRLCLocalDevice(collectorInfo);
			break;
			// WAITFORADMINACTION falls through, so both levels leave the collector waiting for
			// approval.
			case WAITFORADMINACTION :
			case PRIVILEGEDACTION : status = LogCollectorStatus.WAITINGFORAPPROVAL;
				LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
			break;
			// A rejection writes an audit entry keyed by the device display name before the status
			// is stored.
			case REJECT : status = LogCollectorStatus.REJECTED;

				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.AGENT, AuditEntry.ActionType.REJECTED),
						collectorInfo.getDeviceInfo().getDisplayname()).commitEntry();

				LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
	    }
	    	return status;
	}

	/**
	 * Second step of the handshake. It recovers the agent's symmetric key with the server's
	 * asymmetric decryption, uses it to decrypt the UUID, and rejects unknown, pending or rejected
	 * collectors. It then stores a new session key for sesssionID and returns that key and the zip
	 * password, both encrypted with the agent's public key. It returns true only on success; on
	 * failure the reply status explains why.
	 */
	public static boolean buildSessionKey(JSONObject reqJsonObject, ResponseBuilder resBuilder,String sesssionID) {
	    JSONObject reqObj = null, resObj=null;
	    try
	    {
		reqObj               = reqJsonObject.getJSONObject("REQUEST_PARAMS");
		String uuid          = reqObj.optString("UUID", null);
		String decryptedKey  = LCEnDecryptionHandler.getAsymmetricDecryptedString(reqObj.optString("ENCRYPTEDKEY", null));
		if(decryptedKey == null)
		{
			LOGGER.info("unable to decrypt key");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
		}
		String decryptedUuid = EnDecryptionHandler.decrypt(uuid , decryptedKey);
		if(decryptedUuid == null)
		{
			LOGGER.info("unable to decrypt uuid");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
		}
		uuid = decryptedUuid;
		LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(uuid);
		// A missing collector leaves lcDetails null, so colID is null and INVALID_COLLECTOR is
		// raised. The log line then prints null.
		Long colID       = lcDetails == null ? null : lcDetails.getCollector_id();
		if(colID == null)
		{
			LOGGER.info("Invalid collector::" + (lcDetails == null ? null : lcDetails.getDeviceInfo().getDisplayname()));
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_COLLECTOR);
		}
		// Only WAITINGFORAPPROVAL and REJECTED block the session; every other status may continue.
		if(lcDetails.getCollectorStatus() == LogCollectorStatus.WAITINGFORAPPROVAL)
		{
			LOGGER.log(Level.INFO,"Waiting for admin approval. Session will not be created");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_APPROVAL_PENDING);
		}
		else if(lcDetails.getCollectorStatus() == LogCollectorStatus.REJECTED)
		{
			LOGGER.log(Level.INFO,"Collector registration has been rejected by admin. Session will not be created");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED);
		}
		// The key is cached before the agent public key is decrypted. If a later step fails, the
		// cache still holds this session's entry.
		String key           = createAndGetNewKey(colID, sesssionID);
		resObj               = new JSONObject();
		String agentPublicKey= EnDecryptionHandler.decrypt(reqObj.optString("PUBLICKEYAGENT", null), decryptedKey);
		if(agentPublicKey == null)
		{
			LOGGER.info("unable to decrypt agent public key");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
		}
		String encryptedKey  = EnDecryptionHandler.encrypt(key, agentPublicKey, 2);
		if(encryptedKey == null)
		{
			LOGGER.info("unable to encrypt session key");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
		}
		// The zip password is re-read by collector ID and encrypted with the agent public key, not
		// with decryptedKey.
		String encryptedZipPassword = EnDecryptionHandler.encrypt(LogCollectorUtil.getCollectorDetails(colID).getZipPassword(), agentPublicKey, 2);
		resObj.put("SESSION_TOKEN", encryptedKey);
		resObj.put("ZIP_PASS", encryptedZipPassword);
		resBuilder.addKeyPair( "RESPONSE_PARAMS", resObj);	
		resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
		return true; // key create success 
	    }
	    catch(BaseStatusCode b) {
		b.printStackTrace();
		resBuilder.setStatus(b);
		}
	    catch (Exception e)
	    {
		LOGGER.info("Request for Session creation is rejected due to : " + e.getMessage());
				resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
	    }
			return false;
	}

	/**
	 * Each call makes a new key and replaces any entry already stored for the same session ID,
	 * which also restarts that entry's idle expiry.
	 */
	public static String createAndGetNewKey(Long colID, String sesssionID) {

		String key = LogCollectorUUIDGenerator.getInstance().getPublicKey();
		Map.Entry<Long, String> entry = new AbstractMap.SimpleEntry<>(colID, key);
		sessionKeyCache.put(sesssionID, entry);
		return key;
	}

	/**
	 * Returns null when the session is unknown or has expired. In that case the throwing loader
	 * makes get fail, and the failure is logged. Each successful read restarts the access-based
	 * expiry.
	 */
	public static Map.Entry<Long, String> getRLCEntry(String sessionid)
	{
		Map.Entry<Long, String> entry = null;

		try {
			entry = sessionKeyCache.get(sessionid);
		} catch (Exception e) {
			LOGGER.info(" Session is not found in cache-" + sessionid + " : " + e);
		}
		return entry;
	}

	/**
	 * If the configured value is missing or not a number, the 30-minute default stays. Example:
	 * "600000" gives sessions that expire after 10 minutes without access.
	 */
	private static void initialize() {
		
	    try {
		keyExpiryTime = Long.parseLong((String)CommonUtil.getLogCollectorConfiguration("LCSYNC_KEY_EXPIRYTIME"));
	    }
	    catch(Exception e) {
		e.printStackTrace();	
		}
		
		 // Expiry counts from the last read or write of each entry, not from its creation.
		 sessionKeyCache = CacheBuilder.newBuilder()
			.expireAfterAccess(keyExpiryTime, TimeUnit.MILLISECONDS)
			.build(new CacheLoader<String, Map.Entry<Long, String>>() {
				public Map.Entry<Long, String> load(String key) throws Exception {
					throw new Exception("No value found for " + key);
				}	
			});
		
	}

	/**
	 * Applies what an agent reports. COLLECTOR_INFO is handled first, then per-device identity and
	 * collection data, then COMMON_DATA. result is never changed, so the reply always carries
	 * result false.
	 */
	public static void syncDetails(JSONObject reqJsonObject, ResponseBuilder resBuilder, Long colID) throws JSONException
	{
		boolean result = false;

		    if(reqJsonObject.has("COLLECTOR_INFO")) {
			LCSyncUtil.handleCollectorDetailsSync(reqJsonObject, colID);
		    }
			if(reqJsonObject.has("DATA"))
			{
				JSONObject data   = reqJsonObject.getJSONObject("DATA");
				if(data.has("LOGCOLLECTIONINFO")){
					JSONObject lgCnInfo = data.getJSONObject("LOGCOLLECTIONINFO");
					if(lgCnInfo.has("DEVICE"))
					{
						JSONObject devices = lgCnInfo.getJSONObject("DEVICE");
						// Under DEVICE, the keys are device IDs as strings; for example "1201"
						// becomes devID 1201. Each device runs in its own try, so a non-numeric
						// key or a failing device is logged and the remaining devices still sync.
						Iterator<?> itr = devices.keys();
						Long   devID    = null;
						JSONObject device = null;
						while (itr.hasNext())
						{
							try
							{
								devID =  Long.parseLong((String) itr.next());
								device = devices.getJSONObject(devID.toString());
								if(device.has("DEVICEIDENTITY"))
								{
									LCSyncUtil.handleHostDetailsSync(device, devID);
								}
								if(device.has("CONFIGUREDCOLLECTIONS"))
								{
									LCSyncUtil.handleLogCollectionSync(device, devID);
								}
							}
							catch(Exception e)
							{
							    LOGGER.log(Level.INFO,"Exception occurred while syncing with server {0}",e.getMessage());
							}
						}
					}
					if(lgCnInfo.has("COMMON_DATA"))
					{	
						LCSyncUtil.handleCommonDataSync(lgCnInfo);
					}
				}
			}
	 	resBuilder.addKeyPair( "result", result);
	}

    /**
     * Adds a syslog host reported by an agent, unless one already matches DEVICE_NAME, NAME and
     * category; new hosts are added under the default admin user. Whenever nothing was newly
     * added, it also checks for a same-named Windows host. If that host belongs to a remote native
     * collector, it puts DEVICE_ID into result and throws DEVICE_ASSOCIATED_WITH_AGENT. Otherwise
     * it returns the found or added ID, or throws UNABLE_TO_ADD when there is none.
     */
    public static void autoAddSyslogHost(JSONObject reqJsonObject, JSONObject result) throws JSONException, BaseStatusCode, DataAccessException {
	JSONObject addDeviceRequest = getModifiedAddorUpdateDeviceRequest(reqJsonObject);
	DeviceCategory deviceCategory = DeviceCategory.getCategory(addDeviceRequest.optString("DEVICE_CATEGORY", null));
		Long deviceId = DeviceUtil.getExistingSyslogHostId(addDeviceRequest.optString("DEVICE_NAME", null), addDeviceRequest.optString("NAME", null), deviceCategory);
	boolean addStatus = false;
	if(deviceId == null) {
		addStatus = LogSourceConfigHandler.addNewDevice(addDeviceRequest, new ResponseBuilder(), deviceCategory, Long.valueOf(TechnicianUtil.getDefaultAdminUserID()));
	    	if(addStatus) {
				// The ID of the newly added host is looked up again with the same keys.
				deviceId = DeviceUtil.getExistingSyslogHostId(addDeviceRequest.optString("DEVICE_NAME", null), addDeviceRequest.optString("NAME", null), deviceCategory);
	    	}
	}
	if(!addStatus) {
			Long agentDeviceId = DeviceUtil.getExistingWindowsHostId(addDeviceRequest.optString("DEVICE_NAME", null), deviceCategory);
	    	if(agentDeviceId != null) {
		    DataObject dataObject = DeviceUtil.getDeviceDetailsDO(agentDeviceId);
		    // SLID in HostDetails is used as the collector ID to find the owning collector.
		    Long colId = (Long)dataObject.getFirstValue("HostDetails", "SLID");
		    LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
		    if(lcDetails != null && lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID())) {
			result.put("DEVICE_ID", agentDeviceId);
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_ASSOCIATED_WITH_AGENT);
		    }
		}
	}
	if( deviceId!=null){
		result.put("DEVICE_ID",deviceId);
	}

	else{
		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
	}
    }

	/**
	 * serverStartStatus starts as true, so a failed lookup is handled like a restart. After a
	 * restart, any collector except the inbuilt one gets a full sync with no marker, and the flag
	 * is cleared. Otherwise the sync is incremental from markerId. Collector configuration is
	 * added only when non-empty.
	 */
	public static void fetchSyncDetails(ResponseBuilder resBuilder, Long colID, Long markerId) throws JSONException, DataAccessException {

		JSONObject result = new JSONObject();
		boolean serverStartStatus = true;
		Criteria criteria = new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), colID, QueryConstants.EQUAL);
		try {
			serverStartStatus = LogCollectorUtil.getServerStartStatus(criteria);
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO, "Exception occurred while getting server restart status for collector ID : " + colID, e.getMessage());
		}
		if(serverStartStatus && !colID.equals(LCCommonDataProvider.getInbuildNativeCollector())) {
			result = LCUpdateProcessor.getSyncData(colID, null, false);
			LogCollectorUtil.updateServerStartStatus(false, criteria);
		} else {
			result = LCUpdateProcessor.getSyncData(colID, markerId, true);
		}
		JSONObject collectorInfo = RLCDataUtil.getConfiguration(colID);
		if(!JSONUtil.isEmpty(collectorInfo)) {
			result.put("COLLECTOR_INFO", collectorInfo);
		}
		resBuilder.addKeyPair("RESPONSE_PARAMS", result);
	}

	/**
	 * The home directory is recorded only when the agent sends AGENT_HOME_DIRECTORY.
	 */
	public static void checkAndUpdateCollectorHomeDirectory(JSONObject reqJsonObject, Long colID) {
	    String agentHomeDir = reqJsonObject.optString("AGENT_HOME_DIRECTORY", null);
	    if(agentHomeDir != null) {
		LCUpdateProcessor.addCollectorHomeDir(colID, agentHomeDir);
	    }
	}

	/**
	 * Splits on commas and trims the spaces around them; for example "Parser_LogFormats ,
	 * SysLogListenerPorts" gives two names. Returns null when TABLES_TO_SYNC is absent.
	 */
	public static JSONArray getAllTableDetails(JSONObject reqJsonObject) throws JSONException, DataAccessException {
	    String tablesToSync = reqJsonObject.optString("TABLES_TO_SYNC", null);
	    if(tablesToSync != null) {
		List<String> tableList = Arrays.asList(tablesToSync.split("\\s*,\\s*"));
		return getAllTableDetails(tableList);
	    }
	    return null;
	}

	/**
	 * STATS may be a single object or an array. Any other type, or a missing OTHERINFO or STATS,
	 * records nothing. Each START_TIME is multiplied by 1000 before it is recorded; for example,
	 * 60 becomes 60000.
	 */
	public static void updateNativeLogCount(JSONObject reqJsonObject) throws JSONException {
	    JSONObject otherInfo = reqJsonObject.optJSONObject("OTHERINFO");
	    if(otherInfo != null){
		Object stats = otherInfo.opt("STATS");
		if(stats != null) {
		    JSONArray statsArray = null;
		    if(stats instanceof JSONObject) {
			statsArray = new JSONArray().put(stats);
		    } else if(stats instanceof JSONArray) {
			statsArray = (JSONArray) stats;
		    }
		    if(statsArray != null) {
			for(int i=0; i < statsArray.length(); i++) {
				LogCountHolder.updateNativeLogCount(statsArray.getJSONObject(i).getLong("START_TIME") * 1000, statsArray.getJSONObject(i).getLong("LOG_COUNT"));
			}
		    }
		}
	    }
	}

    /**
     * Marks the collector RUNNING with that status's error code, except while a stop, restart,
     * uninstall or upgrade action is pending or under way. Those statuses are left unchanged. A
     * database failure is only logged.
     */
    public static void updateCollectorStatus(LogCollectorDetails logCollectorDetails)
    {
	switch(logCollectorDetails.getCollectorStatus())
	{
	    case STOPSCHEDULED :
	    case RESTARTACTIONSCHEDULED :
	    case UNINSTALLACTIONSTARTED :
	    case UNINSTALLSCHEDULED :
	    case AUTOUPGRADEREQUESTRAISED :
	    case UPGRADEREQUESTRAISED :
	    case FORCEUPGRADESCHEDULED :
	    case UPGRADESCHEDULED :
	    case UPGRADEACTIONSTARTED :
	    case ELAUPGRADED :
		break;
	    default:
		try
		{
		    LogCollectorStatusHandler.updateCollectorStatus(logCollectorDetails, LogCollectorStatus.RUNNING, Long.valueOf(LogCollectorStatus.RUNNING.getErrorCode()));
		}
		catch (DataAccessException e)
		{
		    LOGGER.log(Level.INFO,"Exception occurred while updating collector status from the agent - {0}", e.getMessage());
		}
	}
    }

    /**
     * Names outside final_table_name are skipped silently. Each allowed table is read in full
     * (null criteria) and returned as a TABLE_NAME and ROWS pair. A name listed twice in the
     * request is returned twice.
     */
    private static JSONArray getAllTableDetails(List<String> tableList) throws DataAccessException, JSONException {
		JSONArray allTableDetails = new JSONArray();
		List<String> allowedTables = Arrays.asList(final_table_name);
		for(String tableName : tableList) {
			//only tables permitted for agent sync are returned
			if(!allowedTables.contains(tableName)) {
				continue;
			}
			JSONObject tableDetails = new JSONObject();
			tableDetails.put("TABLE_NAME", tableName);
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(tableName, (Criteria)null);
		tableDetails.put("ROWS", com.calvodex.ads.fw.util.JSONUtil.getTableDataAsJSON(dataObject, tableName));
		allTableDetails.put(tableDetails);
	    }
	    return allTableDetails;
	}

	/**
	 * Zips every entry of server.dir/data/ELAAgentLogFormats. If the property is unset, string
	 * concatenation puts "null" at the start of the path. Both a missing directory and an
	 * IOException end in UNABLE_TO_ZIP_LOGFORMATS.
	 */
	public static byte[] zipLogFormats() throws BaseStatusCode {
		try {
			String path = System.getProperty("server.dir") + File.separator + "data" + File.separator + "ELAAgentLogFormats";
			File directoryToZip = new File(path);

			if (!directoryToZip.exists()) {
				LOGGER.log(Level.INFO, "Directory to zip not found");
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ZIP_LOGFORMATS);
			}
			String[] files = directoryToZip.list();
			return FileHandler.zipFiles(directoryToZip, files);
		} catch (IOException e) {
			LOGGER.log(Level.INFO, "Exception occurred while zipping log formats - {0}", e.getMessage());
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ZIP_LOGFORMATS);
		}
	}

	/**
	 * Expects DATA.LOGCOLLECTIONINFO.DEVICE as a single device object with DEVICEIDENTITY inside
	 * it. A missing level, or a missing TYPE, throws JSONException. NAME carries the FQDN and
	 * DEVICE_NAME the DNS name; these are the keys autoAddSyslogHost uses for its lookups.
	 */
	public static JSONObject getModifiedAddorUpdateDeviceRequest(JSONObject reqJsonObject) throws JSONException {
    	JSONObject request = new JSONObject();
    	JSONObject deviceFromRequest = reqJsonObject.getJSONObject("DATA").getJSONObject("LOGCOLLECTIONINFO").getJSONObject("DEVICE");
    	JSONObject deviceIdentity = deviceFromRequest.getJSONObject("DEVICEIDENTITY");
    	String fqdn = deviceIdentity.optString("FQDN", null);

    	// DEVICE_ID is copied only when present and not -1. A non-numeric value throws
    	// NumberFormatException.
    	if((deviceFromRequest.has("DEVICE_ID")) && Long.valueOf(deviceFromRequest.optString("DEVICE_ID", null)) != -1L) {
			Long deviceId = Long.valueOf(deviceFromRequest.optString("DEVICE_ID", null));
			request.put("DEVICE_ID", deviceId);
		}

		JSONObject device = new JSONObject();
		device.put("NAME", deviceIdentity.optString("DNSNAME", null));
		device.put("FQDN", fqdn);
		device.put("PRE_DNS_VERIFICATION",false);

    	request.put("NAME", fqdn);
    	request.put("DEVICE_NAME", deviceIdentity.optString("DNSNAME", null));
    	request.put("SYSLOG_PORT", deviceIdentity.optString("SYSLOGPORT", null));
    	request.put("SYSLOG_PROTOCOL", deviceIdentity.optString("SYSLOGPROTOCOL", null));
    	request.put("DEVICE_SOURCE_ID", 1);
    	request.put("MONITORINTERVAL", 0);
    	request.put("PRE_DNS_VERIFICATION", false);
		request.put("IMAGE", deviceIdentity.optString("IMAGE", null));
		request.put("DEVICE_CATEGORY", deviceIdentity.get("TYPE"));
		device.put("DEVICE_CATEGORY", deviceIdentity.get("TYPE"));
		JSONArray deviceDetails = new JSONArray();
		deviceDetails.put(device);
		request.put("LOGSOURCE_INFO", deviceDetails);
		request.put("SYSLOG_DEVICE", true);
		return request;
	}
}
