/*
 * Serves the server side of log collector agent requests: registering an agent, issuing session
 * keys, taking and returning sync data, auto-adding syslog hosts, and packaging log formats.
 * Registration resolves or creates the host's network node record, then checkCreateLCRequest finds
 * or creates the collector row and applies the configured access level to choose its status.
 * buildSessionKey issues a key only to a known collector that is neither pending nor rejected, and
 * stores it with the collector ID in a static cache keyed by session ID, which getRLCEntry reads
 * back. The cache is built once when the class loads and drops entries not accessed within the
 * configured expiry. Results reach the caller as a status or key pair on the supplied
 * ResponseBuilder, or as a thrown BaseStatusCode.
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
import com.calvodex.ela.server.logsource.logformat.LogFormatHandler;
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

    private static final Logger LOGGER = Logger.getLogger(LCRequestManager.class.getName());

    /**
     * Session key lifetime in milliseconds, used with expireAfterAccess; the default 1800000 ms is
     * thirty minutes. initialize replaces it with LCSYNC_KEY_EXPIRYTIME when that value parses as
     * a long, and keeps this default otherwise.
     */
    private static long keyExpiryTime = 1800000L;
    /**
     * Maps a session ID to an entry of collector ID and session key. Only createAndGetNewKey adds
     * entries, and getRLCEntry reads them.
     */
    private static LoadingCache<String, Map.Entry<Long, String>> sessionKeyCache = null;

    static {
        // Static initializers run in textual order, so initialize sees the default expiry above,
        // and its cache is not overwritten by the field's null initializer.
        initialize();
    }

    /**
     * The only table names getAllTableDetails will read and return; any other requested name is
     * skipped. Matching uses equals, so case must match exactly.
     */
    private static final String[] TABLES_ALLOWED_TO_SYNC = {"Parser_LogFormats", "SystemConfigurations", "SysLogListenerPorts"};

    /**
     * Registers or re-registers the agent described by DEVICE_INFO and fills resBuilder with its
     * approval status and encrypted credentials. isLocal marks an agent on the server host: it
     * skips the FIM filter, refreshes local host details, and gets the native collector type;
     * otherwise the remote native type is used. An exception from any step ends as
     * INVALID_PARAMETERS on the builder.
     */
    public static void registerLC(JSONObject reqInfo, ResponseBuilder resBuilder, boolean isLocal) {
        try {
            LogCollectorDetails collectorDetails = null;
            LogCollectorStatus status = null;
            JSONObject respParams = new JSONObject();
            JSONObject deviceInfo = reqInfo.getJSONObject("DEVICE_INFO");
            NetworkNodeInfo nodeInfo = ELANodeCacheHandler.getNetworkNodeInfo(deviceInfo);
            // Windows is the default when DEVICE_INFO has no PLATFORM. The value drives both the
            // FIM filter and the stored platform ID.
            String platform = "Windows";

            if (deviceInfo.has("PLATFORM")) {
                platform = deviceInfo.getString("PLATFORM");
            }

            // A remote agent whose host name the FIM filter drops is rejected at once, before any
            // node or collector record is written.
            if (!isLocal) {
                JSONArray devices = new JSONArray();
                devices.put(nodeInfo.getName());
                JSONArray filteredDevices = FIMUtil.filterFIMDevices(devices, platform);
                if (filteredDevices.length() == 0) {
                    resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED));
                    return;
                }
            }

            if (isLocal) {
                DeviceUtil.updateLocalHostDetails();
            }

            // A stored node record is used when one exists, so the collector attaches to the
            // existing node; an unknown host gets a new node record built from the request.
            DataObject nodeInfoDO = ELANodeCacheHandler.getNetworkNodeInfoDO(nodeInfo);
            if (nodeInfoDO != null && nodeInfoDO.containsTable("ELANetworkNodeInfo")) {
                nodeInfo = ELANodeCacheHandler.getNetworkNodeInfoRecord(nodeInfoDO.getFirstRow("ELANetworkNodeInfo"));
            } else {
                nodeInfo = ELANodeCacheHandler.createNetworkNodeInfo(nodeInfo);
            }


            collectorDetails = new LogCollectorDetails();
            collectorDetails.setPlatFormId(LCPlatforms.getPlatformId(platform));
            collectorDetails.setDeviceInfo(nodeInfo);
            collectorDetails.setIntallType(LCConfigurationType.HTTPREQUEST);

            // Agents that send no AGENT_VERSION are recorded with the configured Windows agent
            // version.
            String version = reqInfo.has("AGENT_VERSION") ? reqInfo.getString("AGENT_VERSION") : LCCommonDataProvider.getWinAgentVersion();

            collectorDetails.setCollectorVersion(version);

            // The collector type also picks the default sync interval, and checkCreateLCRequest
            // later uses it to approve native collectors automatically.
            if (isLocal) {
                collectorDetails.setCollectorType(LCCommonDataProvider.getNativeCollectorTypeID());
                collectorDetails.setSyncInterval(LCCommonDataProvider.getDefSyncInterval(LCCommonDataProvider.getNativeCollectorTypeID()));
            } else {
                collectorDetails.setCollectorType(LCCommonDataProvider.getRemoteNativeCollectorTypeID());
                collectorDetails.setSyncInterval(LCCommonDataProvider.getDefSyncInterval(LCCommonDataProvider.getRemoteNativeCollectorTypeID()));
            }

            // Both times come from the current clock. For an existing collector only the
            // registered time is persisted, as LAST_REGISTERED_TIME.
            collectorDetails.setInstalledTime(Long.valueOf(System.currentTimeMillis()));
            collectorDetails.setRegisteredTime(Long.valueOf(System.currentTimeMillis()));

            // Must run before the credentials below are read, because it fills the collector ID,
            // UUID and zip password into collectorDetails.
            status = checkCreateLCRequest(collectorDetails);
            LogCollectorUtil.checkAndUpdateCollectorCommunicationStatus(collectorDetails);
            // LCSTATUS carries the status value itself, alongside the builder status mapped from
            // it below.
            respParams.put("LCSTATUS", status.getStatus());

            String publicKeyAgent = reqInfo.getString("PUBLICKEYAGENT");
            // A fresh generated key encrypts the UUID, the zip password and the server public key.
            // The key itself goes out only RSA-encrypted with the agent's PUBLICKEYAGENT, so
            // reading the rest needs the matching private key.
            String key1 = LogCollectorUUIDGenerator.getInstance().getPublicKey();
            String uuid = EnDecryptionHandler.encrypt(collectorDetails.getUuid(), key1);
            String zipPassword = EnDecryptionHandler.encrypt(collectorDetails.getZipPassword(), key1);
            String encryptedKey = EnDecryptionHandler.encrypt(key1, publicKeyAgent, EnDecryptionHandler.TYPE_RSA);
            // The server public key is Base64-encoded from its encoded bytes before encryption, so
            // it travels as a string.
            String publicKeyServer = EnDecryptionHandler.encrypt(Base64.getEncoder().encodeToString(LCEnDecryptionHandler.getServerPublicKey().getEncoded()), key1);

            // Each encrypt call reports failure as null, and all four are checked before anything
            // is added to the response.
            if ((uuid == null) || (zipPassword == null) || (encryptedKey == null) || (publicKeyServer == null)) {
                LOGGER.info("Unable to encrypt");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
            }
            respParams.put("PUBLICKEYSERVER", publicKeyServer);
            respParams.put("UUID", uuid);
            respParams.put("ZIP_PASS", zipPassword);
            respParams.put("ENCRYPTEDKEY", encryptedKey);

            // A status outside these three leaves the builder status unset, although
            // RESPONSE_PARAMS is still added.
            if (status == LogCollectorStatus.APPROVED) {
                resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            } else if (status == LogCollectorStatus.REJECTED) {
                resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED));
            } else if (status == LogCollectorStatus.WAITINGFORAPPROVAL) {
                resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_APPROVAL_PENDING));
            }

            resBuilder.addKeyPair("RESPONSE_PARAMS", respParams);
        } catch (Exception exp) {
            exp.printStackTrace();
            resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

    }




    /**
     * Finds the collector row matching collectorInfo or creates one in WAITINGFORAPPROVAL, copies
     * its ID, UUID and zip password into collectorInfo, and returns the status after the access
     * level is applied. For an existing row, the stored platform ID replaces the one from the
     * request. A UUID and zip password are generated only if the row has none. The switch
     * overwrites the stored status for every listed access level, so under NORESTRICTION a
     * collector stored as REJECTED comes back APPROVED.
     */
    private static LogCollectorStatus checkCreateLCRequest(LogCollectorDetails collectorInfo) throws DataAccessException {

        LCAgentAccessLevel accesslevel = LCCommonDataProvider.getAccesslevel();

        LogCollectorStatus status = null;

        Row colRow = null;
        DataObject collectorReqDO = LogCollectorUtil.checkCollectorRowExists(collectorInfo);
        // The existing branch writes to the database directly, while the new branch delegates
        // creation to createNewLogCollector.
        if (collectorReqDO != null && collectorReqDO.containsTable("ELALogCollectors")) {
            colRow = collectorReqDO.getFirstRow("ELALogCollectors");
            collectorInfo.setPlatFormId((Long) colRow.get("PLATFORM_ID"));

            if (collectorReqDO.containsTable("ELALogCollectorExtndInfo")) {
                Row colExtndRow = collectorReqDO.getFirstRow("ELALogCollectorExtndInfo");
                // LAST_REGISTERED_TIME is written only when the extended-info table came back with
                // the collector.
                colExtndRow.set("LAST_REGISTERED_TIME", collectorInfo.getRegisteredTime());
                collectorReqDO.updateRow(colExtndRow);
            }

            collectorInfo.setCollector_id((Long) colRow.get("COLLECTOR_ID"));
            if (colRow.get("UUID") == null) {
                String uuid = LogCollectorUUIDGenerator.getInstance().get();
                String zipPassword = LogCollectorUUIDGenerator.getInstance().getZipPassword();
                colRow.set("UUID", uuid);
                colRow.set("COLLECTOR_ZIP_PASSWORD", zipPassword);
            }
            collectorReqDO.updateRow(colRow);
            // A single update persists the registered time and any newly generated UUID before
            // they are copied into collectorInfo.
            PersistenceDBUtil.getPersistence().update(collectorReqDO);
            collectorInfo.setUuid((String) colRow.get("UUID"));
            collectorInfo.setZipPassword((String) colRow.get("COLLECTOR_ZIP_PASSWORD"));
            // Kept only if the access level matches none of the switch cases.
            status = LogCollectorStatus.getLogCollectorStatus((Integer) colRow.get("STATUS"));
        } else {
            // New collectors start pending, and those with no platform default to Windows. Their
            // UUID and password are read from the row that createNewLogCollector returns.
            status = LogCollectorStatus.WAITINGFORAPPROVAL;
            collectorInfo.setCollectorStatus(status);
            if (collectorInfo.getPlatFormId() == null) {
                collectorInfo.setPlatFormId(LCPlatforms.WINDOWS.getPlatformId());
            }
            collectorReqDO = LogCollectorUtil.createNewLogCollector(collectorInfo);
            colRow = collectorReqDO.getFirstRow("ELALogCollectors");
            collectorInfo.setCollector_id((Long) colRow.get("COLLECTOR_ID"));
            collectorInfo.setUuid((String) colRow.get("UUID"));
            collectorInfo.setZipPassword((String) colRow.get("COLLECTOR_ZIP_PASSWORD"));
        }

        // The native collector type always gets NORESTRICTION, so a local agent is approved
        // whatever access level is configured.
        if (collectorInfo.getCollectorType().equals(LCCommonDataProvider.getNativeCollectorTypeID())) {
            accesslevel = LCAgentAccessLevel.NORESTRICTION;
        }

        switch (accesslevel) {
            case WAITFORADMINACTION:
            case PRIVILEGEDACTION:
                status = LogCollectorStatus.WAITINGFORAPPROVAL;
                LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
                break;
            case NORESTRICTION:
                status = LogCollectorStatus.APPROVED;
                LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
                // On approval, the collector's local device is also added and associated through
                // RLCollectorHandler.
                RLCollectorHandler.getInstance().addAndAssociateRLCLocalDevice(collectorInfo);
                break;
            case REJECT:
                status = LogCollectorStatus.REJECTED;
                // A rejection records an audit entry under the device display name before the
                // status is stored.
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.AGENT, AuditEntry.ActionType.REJECTED), collectorInfo.getDeviceInfo().getDisplayname()).commitEntry();
                LogCollectorStatusHandler.updateCollectorStatus(collectorInfo, status);
                break;
            default:
                break;
        }

        return status;

    }

    /**
     * Checks an agent's encrypted identity and returns true after issuing a session key bound to
     * sesssionID. ENCRYPTEDKEY is decrypted with the server's private key into a shared key, which
     * then decrypts UUID and PUBLICKEYAGENT. The session key and zip password go back
     * RSA-encrypted with that agent key. Known failures set their own status code, other
     * exceptions set INVALID_PARAMETERS, and both return false.
     */
    public static boolean buildSessionKey(JSONObject reqJsonObject, ResponseBuilder resBuilder, String sesssionID) {
        try {
            JSONObject reqObj = reqJsonObject.getJSONObject("REQUEST_PARAMS");
            JSONObject resObj = new JSONObject();
            String uuid = reqObj.getString("UUID");

            String decryptedKey = LCEnDecryptionHandler.getAsymmetricDecryptedString(reqObj.getString("ENCRYPTEDKEY"));
            if (decryptedKey == null) {
                LOGGER.info("unable to decrypt key");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
            }

            // A null result means the shared key could not decrypt the UUID, usually because the
            // agent and server keys do not match.
            String decryptedUuid = EnDecryptionHandler.decrypt(uuid, decryptedKey);
            if (decryptedUuid == null) {
                LOGGER.info("unable to decrypt uuid");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
            } else {
                uuid = decryptedUuid;
            }

            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(uuid);
            // An unknown UUID and a details object with no ID both end as INVALID_COLLECTOR.
            Long colID = lcDetails == null ? null : lcDetails.getCollector_id();

            if (colID == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_COLLECTOR);
            }
            // Pending and rejected collectors are refused before any key is created, so no cache
            // entry exists for them.
            if (lcDetails.getCollectorStatus() == LogCollectorStatus.WAITINGFORAPPROVAL) {
                LOGGER.log(Level.INFO, "Waiting for admin approval. Session will not be created");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_APPROVAL_PENDING);
            }
            if (lcDetails.getCollectorStatus() == LogCollectorStatus.REJECTED) {
                LOGGER.log(Level.INFO, "Collector registration has been rejected by admin. Session will not be created");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.COLLECTOR_REGISTRATION_REJECTED);
            }

            // The cache entry is written here, before the remaining decrypt and encrypt checks. A
            // failure below returns false but leaves the entry in place.
            String key = createAndGetNewKey(colID, sesssionID);
            String agentPublicKey = EnDecryptionHandler.decrypt(reqObj.getString("PUBLICKEYAGENT"), decryptedKey);
            if (agentPublicKey == null) {
                LOGGER.info("unable to decrypt agent public key");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
            }
            String encryptedKey = EnDecryptionHandler.encrypt(key, agentPublicKey, EnDecryptionHandler.TYPE_RSA);
            if (encryptedKey == null) {
                LOGGER.info("unable to encrypt session key");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);

            }

            // The zip password is read again by collector ID and encrypted with the same agent
            // public key as the session key.
            String encryptedZipPassword = EnDecryptionHandler.encrypt(LogCollectorUtil.getCollectorDetails(colID).getZipPassword(), agentPublicKey, EnDecryptionHandler.TYPE_RSA);

            resObj.put("SESSION_TOKEN", encryptedKey);
            resObj.put("ZIP_PASS", encryptedZipPassword);
            resBuilder.addKeyPair("RESPONSE_PARAMS", resObj);
            resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));

            return true;
        } catch (BaseStatusCode b) {
            b.printStackTrace();
            resBuilder.setStatus(b);
        } catch (Exception e) {
            LOGGER.info("Request for Session creation is rejected due to : " + e.getMessage());
            resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));

        }
        return false;
    }

    /**
     * Generates a key, stores it with colID under sesssionID, replacing any earlier entry for that
     * session, and returns it. The entry expires after keyExpiryTime milliseconds without access.
     */
    public static String createAndGetNewKey(Long colID, String sesssionID) {
        String key = LogCollectorUUIDGenerator.getInstance().getPublicKey();
        Map.Entry<Long, String> entry = new AbstractMap.SimpleEntry<Long, String>(colID, key);
        sessionKeyCache.put(sesssionID, entry);
        return key;
    }

    /**
     * Returns the collector ID and session key for sessionid, or null. On a miss the cache calls
     * its loader, which throws, and that failure is logged here. A null sessionid is rejected by
     * the cache and also gives null. Each successful read restarts the entry's expiry timer.
     */
    public static Map.Entry<Long, String> getRLCEntry(String sessionid) {
        Map.Entry<Long, String> entry = null;
        try {
            entry = sessionKeyCache.get(sessionid);
        } catch (Exception e) {
            LOGGER.info(" Session is not found in cache-" + sessionid + " : " + e);
        }
        return entry;
    }

    /**
     * A missing, non-string or non-numeric LCSYNC_KEY_EXPIRYTIME is printed and the default expiry
     * kept. The cache is then built, so it always exists after class loading.
     */
    private static void initialize() {

        try {
            keyExpiryTime = Long.parseLong((String) CommonUtil.getLogCollectorConfiguration("LCSYNC_KEY_EXPIRYTIME"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Entries are only added explicitly; a lookup of an unknown session fails instead of loading one
        sessionKeyCache = CacheBuilder.newBuilder().expireAfterAccess(keyExpiryTime, TimeUnit.MILLISECONDS).build(new CacheLoader<String, Map.Entry<Long, String>>() {
            @Override
            public Map.Entry<Long, String> load(String key) throws Exception {
                throw new Exception("No value found for " + key);
            }
        });

    }

    /**
     * Applies data pushed by an agent in a fixed order: collector details from COLLECTOR_INFO,
     * then each device under DATA.LOGCOLLECTIONINFO.DEVICE, then COMMON_DATA. Each device may
     * carry host identity (DEVICEIDENTITY), configured collections (CONFIGUREDCOLLECTIONS), or
     * both.
     */
    public static void syncDetails(JSONObject reqJsonObject, ResponseBuilder resBuilder, Long colID) throws JSONException {

        boolean result = false;

        if (reqJsonObject.has("COLLECTOR_INFO")) {
            LCSyncUtil.handleCollectorDetailsSync(reqJsonObject, colID);
        }

        if (reqJsonObject.has("DATA")) {
            JSONObject data = reqJsonObject.getJSONObject("DATA");

            if (data.has("LOGCOLLECTIONINFO")) {
                JSONObject lgCnInfo = data.getJSONObject("LOGCOLLECTIONINFO");

                if (lgCnInfo.has("DEVICE")) {
                    JSONObject devices = lgCnInfo.getJSONObject("DEVICE");
                    Iterator<?> itr = devices.keys();
                    while (itr.hasNext()) {
                        try {
                            // DEVICE keys must be numeric device IDs; for example "42" gives ID
                            // 42. A key such as "abc", or a device whose sync fails, is logged and
                            // skipped so the remaining devices still sync.
                            Long devID = Long.parseLong((String) itr.next());
                            JSONObject device = devices.getJSONObject(devID.toString());
                            if (device.has("DEVICEIDENTITY")) {
                                LCSyncUtil.handleHostDetailsSync(device, devID);
                            }
                            if (device.has("CONFIGUREDCOLLECTIONS")) {
                                LCSyncUtil.handleLogCollectionSync(device, devID);
                            }
                        } catch (Exception e) {
                            LOGGER.log(Level.INFO, "Exception occurred while syncing with server {0}", e.getMessage());
                        }
                    }
                }
                // Common data is handled once after all devices, using the whole LOGCOLLECTIONINFO
                // object.
                if (lgCnInfo.has("COMMON_DATA")) {
                    LCSyncUtil.handleCommonDataSync(lgCnInfo);
                }
            }

        }

        resBuilder.addKeyPair("result", result);
    }


    /**
     * Resolves the syslog host in the request to a device ID and puts it in result. When no
     * matching syslog host exists, the host is added as a new device under the default admin user.
     * If it was not newly added, a Windows host with the same DEVICE_NAME that belongs to a remote
     * native collector throws DEVICE_ASSOCIATED_WITH_AGENT, with that host's ID already in result.
     * With no ID at the end, UNABLE_TO_ADD is thrown.
     */
    public static void autoAddSyslogHost(JSONObject reqJsonObject, JSONObject result) throws JSONException, BaseStatusCode, DataAccessException {

        JSONObject modifiedAddRequest = getModifiedAddorUpdateDeviceRequest(reqJsonObject);
        // DEVICE_CATEGORY is taken from the identity's TYPE by
        // getModifiedAddorUpdateDeviceRequest.
        DeviceCategory deviceCategory = DeviceCategory.getCategory(modifiedAddRequest.getString("DEVICE_CATEGORY"));

        Long deviceId = DeviceUtil.getExistingSyslogHostId(modifiedAddRequest.getString("DEVICE_NAME"), modifiedAddRequest.getString("NAME"), deviceCategory);
        boolean addStatus = false;
        if (deviceId == null) {
            // addNewDevice gets a throwaway ResponseBuilder, so only its boolean is used. On
            // success the new ID is looked up again by name and display name.
            addStatus = LogSourceConfigHandler.addNewDevice(modifiedAddRequest, new ResponseBuilder(), deviceCategory, Long.valueOf(TechnicianUtil.getDefaultAdminUserID()));
            if (addStatus) {
                deviceId = DeviceUtil.getExistingSyslogHostId(modifiedAddRequest.getString("DEVICE_NAME"), modifiedAddRequest.getString("NAME"), deviceCategory);
            }
        }

        // Runs both when the syslog host already existed and when adding it failed.
        if (!addStatus) {
            Long agentDeviceId = DeviceUtil.getExistingWindowsHostId(modifiedAddRequest.getString("DEVICE_NAME"), deviceCategory);
            if (agentDeviceId != null) {
                DataObject dataObject = DeviceUtil.getDeviceDetailsDO(agentDeviceId);
                // The Windows host's SLID value is used as the collector ID to find the agent that
                // owns it.
                Long colId = (Long) dataObject.getFirstValue("HostDetails", "SLID");
                LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
                if ((lcDetails != null) && lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID())) {
                    result.put("DEVICE_ID", agentDeviceId);
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_ASSOCIATED_WITH_AGENT);
                }
            }
        }


        if (deviceId != null) {
            result.put("DEVICE_ID", deviceId);
        } else {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
    }


    /**
     * Builds the sync response for collector colID. Normally getSyncData is called with markerId
     * and true. When this collector's server-start flag is set, it is called once with no marker
     * and false, and the flag is then cleared. The built-in native collector always takes the
     * marker form. If the flag cannot be read it stays true, which selects the no-marker form.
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
        if (!(serverStartStatus) || colID.equals(LCCommonDataProvider.getInbuildNativeCollector())) {
            result = LCUpdateProcessor.getSyncData(colID, markerId, true);
        } else {
            result = LCUpdateProcessor.getSyncData(colID, null, false);
            LogCollectorUtil.updateServerStartStatus(false, criteria);
        }
        // The collector's configuration is attached as COLLECTOR_INFO only when it is not empty.
        JSONObject collectorInfo = RLCDataUtil.getConfiguration(colID);
        if (!(JSONUtil.isEmpty(collectorInfo))) {
            result.put("COLLECTOR_INFO", collectorInfo);
        }
        resBuilder.addKeyPair("RESPONSE_PARAMS", result);
    }

    /**
     * Stores AGENT_HOME_DIRECTORY for the collector only when the request contains that key.
     */
    public static void checkAndUpdateCollectorHomeDirectory(JSONObject reqJsonObject, Long colID) {
        String agentHomeDir = reqJsonObject.optString("AGENT_HOME_DIRECTORY", null);
        if (agentHomeDir != null) {
            LCUpdateProcessor.addCollectorHomeDir(colID, agentHomeDir);
        }
    }

    /**
     * Splits TABLES_TO_SYNC on commas and trims the spaces around each name; for example
     * "Parser_LogFormats , Foo" gives the names "Parser_LogFormats" and "Foo". Returns the rows of
     * the allowed tables, or null when the key is absent.
     */
    public static JSONArray getAllTableDetails(JSONObject reqJsonObject) throws JSONException, DataAccessException {
        String tablesToSync = reqJsonObject.optString("TABLES_TO_SYNC", null);

        if (tablesToSync != null) {
            List<String> tableList = Arrays.asList(tablesToSync.split("\\s*,\\s*"));
            return getAllTableDetails(tableList);
        }

        return null;
    }

    /**
     * Passes each STATS entry under OTHERINFO to LogCountHolder. STATS may be a single object,
     * which is wrapped into an array, or an array; any other type is ignored.
     */
    public static void updateNativeLogCount(JSONObject reqJsonObject) throws JSONException {
        JSONObject otherInfo = reqJsonObject.optJSONObject("OTHERINFO");
        if (otherInfo != null) {
            Object stats = otherInfo.opt("STATS");
            if (stats != null) {
                JSONArray statsArray = null;
                if (stats instanceof JSONObject) {
                    statsArray = new JSONArray().put(stats);
                } else if (stats instanceof JSONArray) {
                    statsArray = (JSONArray) stats;
                }
                if (statsArray != null) {
                    for (int i = 0; i < statsArray.length(); i++) {
                        // START_TIME is multiplied by 1000 (1700 becomes 1700000) and passed with
                        // LOG_COUNT. An entry missing either key throws JSONException, after the
                        // earlier entries have already been counted.
                        LogCountHolder.updateNativeLogCount(statsArray.getJSONObject(i).getLong("START_TIME") * 1000L, statsArray.getJSONObject(i).getLong("LOG_COUNT"));
                    }
                }
            }
        }
    }

    /**
     * Marks the collector RUNNING unless its status is one of the listed stop, restart, uninstall
     * or upgrade states, which are left unchanged. A failure to store the status is only logged.
     */
    public static void updateCollectorStatus(LogCollectorDetails logCollectorDetails) {
        switch (logCollectorDetails.getCollectorStatus()) {
            case STOPSCHEDULED:
            case RESTARTACTIONSCHEDULED:
            case UNINSTALLACTIONSTARTED:
            case UNINSTALLSCHEDULED:
            case AUTOUPGRADEREQUESTRAISED:
            case UPGRADEREQUESTRAISED:
            case FORCEUPGRADESCHEDULED:
            case UPGRADESCHEDULED:
            case UPGRADEACTIONSTARTED:
            case ELAUPGRADED:
                break;
            default:
                try {
                    LogCollectorStatusHandler.updateLCStatus(logCollectorDetails.getCollector_id(), LogCollectorStatus.RUNNING);
                } catch (DataAccessException e) {
                    LOGGER.log(Level.INFO, "Exception occurred while updating collector status from the agent - {0}", e.getMessage());
                }
                break;
        }
    }

    /**
     * Returns one object per allowed requested table, holding TABLE_NAME and every row read with
     * no criteria, in request order. A table named twice appears twice. If no names are allowed,
     * the result is an empty array.
     */
    private static JSONArray getAllTableDetails(List<String> tableList) throws DataAccessException, JSONException {
        JSONArray allTableDetails = new JSONArray();
        List<String> allowedTables = Arrays.asList(TABLES_ALLOWED_TO_SYNC);
        for (String tableName : tableList) {
            // Only the tables meant for agent sync are sent back
            if (!allowedTables.contains(tableName)) {
                continue;
            }
            JSONObject tableDetails = new JSONObject();
            tableDetails.put("TABLE_NAME", tableName);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(tableName, (Criteria) null);
            tableDetails.put("ROWS", com.calvodex.ads.fw.util.JSONUtil.getTableDataAsJSON(dataObject, tableName));
            allTableDetails.put(tableDetails);
        }

        return allTableDetails;
    }

    /**
     * Writes the collector's log formats as XML into a directory named "agent" plus colId (for
     * example agent7) under server.dir/data/logFormats. The directory's files are then zipped into
     * memory, and the files and directory are deleted. A missing directory or an IOException ends
     * as UNABLE_TO_ZIP_LOGFORMATS.
     */
    public static byte[] zipLogFormats(Long colId) throws BaseStatusCode {
        try {
            String path = System.getProperty("server.dir") + File.separator + "data" + File.separator + "logFormats" + File.separator + "agent" + colId;

            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);

            // The flag passed to formXmlForAgentLogFormats is true only for remote native
            // collectors.
            LogFormatHandler.formXmlForAgentLogFormats(path, lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID()));

            File directoryToZip = new File(path);

            if (!directoryToZip.exists()) {
                LOGGER.log(Level.INFO, "Directory to zip not found");
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ZIP_LOGFORMATS);
            }
            String[] files = directoryToZip.list();
            byte[] zip = FileHandler.zipFiles(directoryToZip, files);
            // Deletion happens only after zipping succeeds. An IOException from zipFiles leaves
            // the directory in place for the next call to write into.
            if (directoryToZip.exists()) {
                for (File file : directoryToZip.listFiles()) {
                    file.delete();
                }
                directoryToZip.delete();
            }
            return zip;
        } catch (IOException e) {
            LOGGER.log(Level.INFO, "Exception occurred while zipping log formats - {0}", e.getMessage());
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ZIP_LOGFORMATS);
        }
    }

    /**
     * Turns the agent's DEVICEIDENTITY into the request shape addNewDevice takes. FQDN becomes
     * NAME, DNSNAME becomes DEVICE_NAME, and the syslog port, protocol, image and TYPE category
     * are copied, with fixed source, monitor interval and DNS-check values. Here DEVICE is a
     * single object, whereas in syncDetails it maps device IDs to objects. A missing identity key
     * throws JSONException.
     */
    public static JSONObject getModifiedAddorUpdateDeviceRequest(JSONObject reqJsonObject) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject deviceFromRequest = reqJsonObject.getJSONObject("DATA").getJSONObject("LOGCOLLECTIONINFO").getJSONObject("DEVICE");
        JSONObject deviceIdentity = deviceFromRequest.getJSONObject("DEVICEIDENTITY");
        String fqdn = deviceIdentity.getString("FQDN");

        // A DEVICE_ID of -1 counts as absent; for example "15" sets 15 and "-1" adds nothing. A
        // non-numeric value throws NumberFormatException.
        if (deviceFromRequest.has("DEVICE_ID") && Long.valueOf(deviceFromRequest.getString("DEVICE_ID")) != -1) {
            Long deviceId = Long.valueOf(deviceFromRequest.getString("DEVICE_ID"));
            request.put("DEVICE_ID", deviceId);
        }

        JSONObject device = new JSONObject();
        device.put("NAME", fqdn);
        request.put("NAME", fqdn);
        request.put("DEVICE_NAME", deviceIdentity.getString("DNSNAME"));
        request.put("SYSLOG_PORT", deviceIdentity.getString("SYSLOGPORT"));
        request.put("SYSLOG_PROTOCOL", deviceIdentity.getString("SYSLOGPROTOCOL"));
        request.put("DEVICE_SOURCE_ID", 1);
        request.put("MONITORINTERVAL", 0);
        request.put("PRE_DNS_VERIFICATION", false);
        request.put("IMAGE", deviceIdentity.getString("IMAGE"));
        // TYPE is copied as-is into both the request and the single LOGSOURCE_INFO entry, which
        // repeats the FQDN as its NAME.
        request.put("DEVICE_CATEGORY", deviceIdentity.get("TYPE"));
        device.put("DEVICE_CATEGORY", deviceIdentity.get("TYPE"));

        JSONArray deviceDetails = new JSONArray();
        deviceDetails.put(device);
        request.put("LOGSOURCE_INFO", deviceDetails);
        request.put("SYSLOG_DEVICE", true);

        return request;
    }

}
