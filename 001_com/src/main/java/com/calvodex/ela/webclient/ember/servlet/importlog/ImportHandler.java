/*
 * Turns web-client JSON requests into log-import work. It resolves a log format, a protocol bean
 * that carries host or AWS credentials, and an attached device, then builds one LogProperties per
 * requested file and passes the list to an ImportScheduler. When default authentication is asked
 * for, credentials come from the stored credential of a linked device instead of the request.
 * Delegation checks and server settings decide when that path ends in ACCESS_DENIED. Other entry
 * points list S3 buckets or remote files before scheduling, and getCustomLogProcessor fills stored
 * credentials into an already built LogProperties before running it. Every method except
 * getDeviceCategory is static.
 */
package com.calvodex.ela.webclient.ember.servlet.importlog;

import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.google.common.base.Strings;
import com.calvodex.ela.server.common.aws.AWSClient;
import com.calvodex.ela.server.common.aws.AWSUtils;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.ImportFilters;
import com.calvodex.ela.server.importlog.ImportScheduler;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.processors.CustomLogProcessor;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; the only instance method is getDeviceCategory, and the rest are
 * static helpers shared by the import request handlers.
 */
public class ImportHandler {
    /**
     * Created lazily by getInstance on first use and then reused for every later call.
     */
    private static ImportHandler importHandler = null;
    private static final Logger LOGGER = Logger.getLogger(ImportHandler.class.getName());

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ImportHandler getInstance() {
        if (importHandler == null) {
            importHandler = new ImportHandler();
        }
        return importHandler;
    }

    /**
     * Returns the stored host credential only when the display name maps to a positive device id
     * that the requesting user is delegated. Otherwise it returns null, which
     * getCustomLogProcessor treats the same as a credential with no username.
     */
    public static HostCredential getCredential(String displayName, ClientRequestHandler clientRequestHandler) throws DataAccessException, JSONException {
        Long deviceId = DeviceUtil.getDeviceID(displayName);
        if (deviceId != null && deviceId > 0l && EmberRequestValidator.isDeviceDelegated(clientRequestHandler, deviceId)) {
            return HostCredentialHandler.getDeviceCredential(deviceId);
        } else {
            return null;
        }
    }

    /**
     * A JSON null FORMAT_ID counts as missing. Any id below -100 is handled like a missing one:
     * -101 causes a new format named FORMAT_NAME to be added and its id returned, while -100 or 5
     * are returned unchanged. FORMAT_NAME must then be present, or getString throws JSONException.
     */
    public static Long getCommonFormatId(JSONObject commonParams) throws JSONException, DataAccessException {
        Long logFormatId = commonParams.isNull("FORMAT_ID") ? null : commonParams.getLong("FORMAT_ID");
        // no usable format id given: create a new format from its name
        if (logFormatId == null || logFormatId < -100) {
            String logFormatName = commonParams.getString("FORMAT_NAME");
            logFormatId = FormatUtil.addNewFormat(logFormatName);
        }
        return logFormatId;
    }

    /**
     * With a null logProperty the processor is returned without process being called. Otherwise,
     * when default authentication is requested, the property's protocol bean gets its credentials
     * replaced before processing, and protocol names other than the four listed pass through
     * untouched.
     */
    public static CustomLogProcessor getCustomLogProcessor(Boolean useDefaultAuthentication, LogProperties logProperty, ClientRequestHandler clientRequestHandler) throws Exception {
        CustomLogProcessor customLogProcessor = new CustomLogProcessor();
        if (logProperty != null) {
            if (useDefaultAuthentication) {
                String protocolName = ImportProtocolUtils.getProtocolName(logProperty.getProtocolId());
                switch (protocolName) {
                    case "SMB-Windows":
                    case "FTP":
                    case "SFTP":
                        // Host protocols use stored device credentials only when the server is
                        // configured for it; if not, the bean keeps the credentials it was built
                        // with.
                        if (ServerDetailsBean.getInstance().useDeviceCredentialForImport()) {
                            HostCredential credential = getCredential(logProperty.getLinkedDeviceName(), clientRequestHandler);
                            String username, password;
                            // A stored credential with a username wins. Without one, the server
                            // setting decides between denying access and using a blank username
                            // and password.
                            if (credential != null && credential.getUserName() != null) {
                                username = credential.getUserName();
                                // The stored password is kept encrypted, so it is decrypted before
                                // it is put on the bean.
                                password = EnDecryptImplSingleton.getInstance().decrypt(credential.getPassword());
                            } else if (!ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed()) {
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                            } else {
                                username = "";
                                password = "";
                            }

                            // Overwrites any username and password the request put on the bean.
                            logProperty.getImportProtocolBean().setUsername(username);
                            logProperty.getImportProtocolBean().setPassword(password);
                        }
                        break;
                    case "AWS-S3":
                        Long awsDeviceId = DeviceUtil.getDeviceID(logProperty.getLinkedDeviceName());
                        // Unlike the host branch, S3 always needs a positive device id that the
                        // user is delegated, and it has no blank-credential fallback.
                        if (awsDeviceId == null || awsDeviceId <= 0L || !EmberRequestValidator.isDeviceDelegated(clientRequestHandler, awsDeviceId)) {
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        }
                        AWSCredential awsCredential = DeviceUtil.getAWSExistingCredential(logProperty.getLinkedDeviceName());
                        logProperty.getImportProtocolBean().setAccessKey(awsCredential.getAccessKey());
                        logProperty.getImportProtocolBean().setSecretKey(awsCredential.getSecretKey());
                        break;
                }
            }
            customLogProcessor.process(logProperty);
        }
        return customLogProcessor;
    }

    public static Long getDeviceId(JSONObject deviceJsonObject, DeviceCategory deviceCategory, ClientRequestHandler elarequestHandler) throws Exception {

        // DEVICE_ID may arrive as a number or a numeric string. A value that does not parse
        // becomes 0, so "42" returns 42 directly, while "abc" or a JSON null falls through to
        // creating a device.
        Long deviceId = deviceJsonObject.isNull("DEVICE_ID") ? 0L : NumberUtils.toLong(String.valueOf(deviceJsonObject.get("DEVICE_ID")), 0L);
        if (deviceId > 0) {
            return deviceId;
        } else {
            // A new device is registered under DEVICENAME with the caller's category, after domain
            // info is filled for that name. A null or non-positive id from that step ends in
            // INVALID_DEVICE.
            DeviceUtil.fillDiscoveredDomainInfo(new JSONObject().put("DEVICE_NAME", deviceJsonObject.getString("DEVICENAME")));
            deviceId = LogSourceConfigHandler.addNewDevice(deviceJsonObject.getString("DEVICENAME"), 6, deviceCategory).getConfiguredDeviceID();
            if (deviceId != null && deviceId > 0) {
                return deviceId;
            } else {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DEVICE);
            }

        }
    }

    /**
     * Missing S3 fields become null through the optString defaults. No stored credential is looked
     * up here, and getCustomLogProcessor may replace the keys later when default authentication is
     * used.
     */
    public static ImportProtocolBean getAwsProtocolBean(JSONObject accessParams, Long protocolId) throws Exception {
        String bucketName = accessParams.optString("BUCKET_NAME", null);
        String bucketRegion = accessParams.optString("BUCKET_REGION", null);
        String accessKey = accessParams.optString("ACCESS_KEY", null);
        String secretKey = accessParams.optString("SECRET_KEY", null);
        String importProtocolHandler = ImportProtocolUtils.getProtocolHandlerName(protocolId);
        ImportProtocolBean importProtocolBean = new ImportProtocolBean(accessKey, secretKey, bucketName, bucketRegion);
        importProtocolBean.setProtocolHandlerClass(importProtocolHandler);
        importProtocolBean.setProtocolId(protocolId);

        return importProtocolBean;

    }

    public static ImportProtocolBean getHostProtocolBean(JSONObject accessParams, Long protocolId) throws Exception {
        // JSON null and empty strings both collapse to null for username and password.
        String username = !accessParams.isNull("USERNAME") && !Strings.isNullOrEmpty(accessParams.getString("USERNAME")) ? accessParams.getString("USERNAME") : null;
        String password = !accessParams.isNull("PASSWORD") && !Strings.isNullOrEmpty(accessParams.getString("PASSWORD")) ? accessParams.getString("PASSWORD") : null;
        // A missing or null PORT stays null; otherwise PORT must read as an int, or getInt throws
        // JSONException.
        Integer port = accessParams.isNull("PORT") ? null : accessParams.getInt("PORT");
        ImportProtocolBean importProtocolBean = new ImportProtocolBean(protocolId, username, password);
        String importProtocolHandler = ImportProtocolUtils.getProtocolHandlerName(protocolId);
        importProtocolBean.setProtocolHandlerClass(importProtocolHandler);
        importProtocolBean.setPort(port);
        return importProtocolBean;
    }

    /**
     * Runs in this order: common format and optional common dynamic pattern, then the linked
     * device name and protocol, one protocol bean for the whole request, and the schedule. Each
     * file then becomes a LogProperties, and the whole list is scheduled once under the request's
     * user id and locale.
     */
    public static void scheduleNewImport(JSONObject params, ImportScheduler importScheduler, ClientRequestHandler elarequesthandler) throws Exception {
        //common params
        JSONObject commonParams = params.getJSONObject("COMMON_PARAMS");
        Long logFormatId = getCommonFormatId(commonParams);
        DynamicPattern commonDynamicPattern = !commonParams.isNull("DYNAMIC_PATTERN") && !Strings.isNullOrEmpty(commonParams.getString("DYNAMIC_PATTERN")) ? new DynamicPattern(commonParams.getString("DYNAMIC_PATTERN")) : null;

        //access params
        JSONObject accessParams = params.getJSONObject("ACCESS_PARAMS");
        JSONObject remoteDevice = accessParams.getJSONObject("REMOTE_DEVICE");
        // When REMOTE_DEVICE has DEVICE_ID, the host name stored for that device is used and
        // DEVICE_NAME is not read.
        String deviceName = remoteDevice.has("DEVICE_ID") ? (String) DeviceUtil.getDeviceDetailsDO(remoteDevice.getLong("DEVICE_ID")).getFirstValue("Hosts", "HOST_NAME") : remoteDevice.getString("DEVICE_NAME");
        boolean useDefaultAuthentication = !accessParams.isNull("USE_DEFAULT_AUTHENTICATION") && accessParams.getBoolean("USE_DEFAULT_AUTHENTICATION");
        // A missing or null PROTOCOL becomes -1 and is then resolved from PROTOCOL_NAME.
        // PROTOCOL_NAME is read in every case, because it alone picks the bean type below.
        Long protocolId = accessParams.isNull("PROTOCOL") ? -1L : accessParams.getLong("PROTOCOL");
        String protocolName = accessParams.getString("PROTOCOL_NAME");
        if (protocolId.equals(-1L)) {
            protocolId = ImportProtocolUtils.getProtocolId(protocolName);
        }

        // For protocol names other than the four handled cases, the bean stays null and every
        // file's LogProperties receives null.
        ImportProtocolBean importProtocolBean = null;

        //importprotocol based on type, setting credentials
        switch (protocolName) {
            case "SMB-Windows":
            case "FTP":
            case "SFTP":
                importProtocolBean = getHostProtocolBean(accessParams, protocolId);
                break;
            case "AWS-S3":
                importProtocolBean = getAwsProtocolBean(accessParams, protocolId);
                break;
        }

        //import frequency
        JSONObject scheduleParams = params.has("SCHEDULE") ? params.getJSONObject("SCHEDULE") : null;
        // Without SCHEDULE, a one-shot schedule is built: FREQUENCY 0 and TIME of TYPE 0, set to
        // the current time in milliseconds.
        if (scheduleParams == null) {
            scheduleParams = new JSONObject();
            JSONObject time = new JSONObject();
            time.put("TYPE", 0);
            time.put("SCHEDULE_AT", System.currentTimeMillis());
            scheduleParams.put("FREQUENCY", 0);
            scheduleParams.put("TIME", time);
        }

        //extracting other params
        Boolean isThrowAway = params.optBoolean("IS_THROWAWAY", false);
        // TIME_ZONE and FILE_ENCODING apply to every file. A null result means leave the
        // property's default.
        String fileEncoding = commonParams.optString("FILE_ENCODING", null);
        String timeZone = commonParams.optString("TIME_ZONE", null);
        boolean isLinuxShare = params.optBoolean("IS_LINUX_SHARE", false);

        //files
        JSONArray fileJsonArray = params.getJSONArray("FILES");
        ArrayList<LogProperties> logProperties = new ArrayList<>();
        for (int index = 0; index < fileJsonArray.length(); index++) {
            JSONObject fileParams = fileJsonArray.getJSONObject(index);
            int fileType = fileParams.getInt("TYPE");
            String filePath = fileParams.getString("PATH");

            // Empty paths and paths ImportUtils rejects are skipped without error, so the
            // scheduled list can be shorter than FILES, or empty.
            if (Strings.isNullOrEmpty(filePath) || ImportUtils.isInvalidFileFormat(filePath)) {
                continue;
            }

            // For FTP, a bare file name gets a leading slash, so "app.log" becomes "/app.log",
            // while "logs/app.log" and "C:\\logs\\a.log" are left as they are.
            if (Objects.equals(protocolId, ImportProtocolUtils.getProtocolId("FTP")) && !(filePath.contains("\\") || filePath.contains("/"))) {
                filePath = "/" + filePath;
            }

            ImportFile importFile = new ImportFile(filePath, fileType);

            // Per-file format precedence is FORMAT_ID, then a new format from FORMAT_NAME, then
            // the common format. Unlike getCommonFormatId, a per-file id below -100 is used as
            // given.
            Long fileFormatId = fileParams.isNull("FORMAT_ID") ? null : fileParams.getLong("FORMAT_ID");
            if (fileFormatId == null) {
                String fileFormatName = fileParams.isNull("FORMAT_NAME") ? null : fileParams.getString("FORMAT_NAME");
                if (fileFormatName != null) {
                    fileFormatId = FormatUtil.addNewFormat(fileFormatName);
                } else {
                    fileFormatId = logFormatId;
                }
            }

            // The match is case-sensitive, so "a.EVTX" gives UNKNOWN. The category only matters
            // when getDeviceId has to create the attached device.
            DeviceCategory deviceCategory = filePath.endsWith(".evtx") ? DeviceCategory.WINDOWS : DeviceCategory.UNKNOWN;

            JSONArray dynamicPatterns = fileParams.isNull("DYNAMIC_FILENAME_PATTERNS") ? null : fileParams.getJSONArray("DYNAMIC_FILENAME_PATTERNS");
            List<DynamicPattern> dynamicPatternList = new ArrayList<>();

            // Per-file patterns replace the common pattern rather than adding to it, and the
            // common pattern is used only when the file lists none.
            if (dynamicPatterns != null && dynamicPatterns.length() > 0) {
                for (int patternIndex = 0; patternIndex < dynamicPatterns.length(); patternIndex++) {
                    JSONObject patternObject = dynamicPatterns.getJSONObject(patternIndex);
                    String pattern = patternObject.getString("PATTERN");

                    // A pattern without TIME_ZONE uses the JVM default zone. An unrecognised zone
                    // ID makes TimeZone.getTimeZone return GMT.
                    TimeZone patternTimeZone = patternObject.isNull("TIME_ZONE") ? TimeZone.getDefault() : TimeZone.getTimeZone(patternObject.getString("TIME_ZONE"));
                    DynamicPattern dynamicPattern = new DynamicPattern(pattern, patternTimeZone);
                    dynamicPatternList.add(dynamicPattern);
                }
            } else if (commonDynamicPattern != null) {
                dynamicPatternList.add(commonDynamicPattern);
            }

            // The pattern details bean is attached only when at least one pattern was collected.
            if (dynamicPatternList.size() > 0) {
                PatternDetailsBean patternDetailsBean = new PatternDetailsBean(dynamicPatternList);
                importFile.setPatternDetailsBean(patternDetailsBean);
            }

            LogProperties logProperty = new LogProperties(importFile);
            ImportFilters importFilters = fileParams.isNull("FILTERS") ? null : new ImportFilters(fileParams.getJSONObject("FILTERS"));
            if (importFilters != null) {
                logProperty.setImportFilters(importFilters);
            }

            // The integer WINDOWS_LOG_TYPE is mapped to its string form by ImportUtils, and the
            // property keeps its existing value when the key is absent.
            String windowsLogType = fileParams.isNull("WINDOWS_LOG_TYPE") ? null : ImportUtils.getWindowsLogType(fileParams.getInt("WINDOWS_LOG_TYPE"));
            logProperty.setLogFormatId(fileFormatId);
            // Runs once per file with the same LOG_ATTACHED_DEVICE object. When that object has no
            // positive DEVICE_ID, addNewDevice is reached on each iteration, using that file's
            // category.
            Long attachedDeviceId = getDeviceId(params.getJSONObject("LOG_ATTACHED_DEVICE"), deviceCategory, elarequesthandler);
            // Every new property starts with the same fixed status code.
            logProperty.setStatus(12194L);
            logProperty.setImportProtocolBean(importProtocolBean);
            logProperty.setDeviceId(attachedDeviceId);
            logProperty.setLinkedDeviceName(deviceName);
            logProperty.setThrowAway(isThrowAway);
            logProperty.setEncoding(fileEncoding);
            logProperty.setUseDefaultCredential(useDefaultAuthentication);
            logProperty.setLinuxShare(isLinuxShare);

            if (timeZone != null) {
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a bad
                // TIME_ZONE does not throw.
                logProperty.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            if (windowsLogType != null) {
                logProperty.setWindowsLogType(windowsLogType);
            }

            logProperties.add(logProperty);
        }
        // Called even when every file was skipped, in which case the list passed is empty.
        importScheduler.schedule(logProperties, scheduleParams, elarequesthandler.getUserID(), elarequesthandler.getLocale());
    }

    /**
     * Lists S3 buckets using the stored AWS credential of SOURCE_NAME, never keys from the
     * request. PROTOCOL wins over PROTOCOL_NAME when present.
     */
    public static ArrayList<JSONObject> getBucketList(JSONObject params) throws Exception {

        ImportProtocolBean importProtocolBean = null;
        Long protocolId;
        if (params.isNull("PROTOCOL")) {
            protocolId = ImportProtocolUtils.getProtocolId(params.getString("PROTOCOL_NAME"));
        } else {
            protocolId = params.getLong("PROTOCOL");
        }
        String sourceName = !params.isNull("SOURCE_NAME") && !Strings.isNullOrEmpty(params.getString("SOURCE_NAME")) ? params.getString("SOURCE_NAME") : null;
        // A missing, null or empty SOURCE_NAME is refused with ACCESS_DENIED before any credential
        // lookup.
        if (sourceName == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        /* AWS DETAILS*/
        AWSCredential awsCredential = DeviceUtil.getAWSCredential(sourceName);
        String accessKey = awsCredential.getAccessKey();
        String secretKey = awsCredential.getSecretKey();
        String importProtocolHandler = ImportProtocolUtils.getProtocolHandlerName(protocolId);
        // Bucket name and region are null because the listing covers every bucket visible to these
        // keys.
        importProtocolBean = new ImportProtocolBean(accessKey, secretKey, null, null);
        importProtocolBean.setProtocolId(protocolId);
        importProtocolBean.setProtocolHandlerClass(importProtocolHandler);

        return ImportUtils.getBucketListJSON(importProtocolBean);
    }

    /**
     * Builds a host or S3 protocol bean from protocolType and asks ImportUtils for the file list
     * under filePath. Other protocol types leave the bean null. The caller computes
     * isDeviceDelegated, and returnObject is filled by the listing and, for S3, may also receive a
     * resolved region.
     */
    public static ArrayList<JSONObject> getJsonFileList(JSONObject params, String sourceName, JSONObject returnObject, String filePath, Long protocolId, String protocolType, boolean isDeviceDelegated) throws Exception {
        ImportProtocolBean importProtocolBean = null;
        boolean useDefaultAuthentication = !params.isNull("USE_DEFAULT_AUTHENTICATION") && params.getBoolean("USE_DEFAULT_AUTHENTICATION");

        switch (protocolType) {
            case "REMOTE":
            case "LOCAL":
                // PORT is read as a string and converted with NumberUtils.toInt, so "abc" becomes
                // 0 rather than throwing, while a missing or empty PORT stays null.
                Integer port = !params.isNull("PORT") && !Strings.isNullOrEmpty(params.getString("PORT")) ? NumberUtils.toInt(params.getString("PORT")) : null;
                String username = !params.isNull("USERNAME") && !Strings.isNullOrEmpty(params.getString("USERNAME")) ? params.getString("USERNAME") : null;
                String password = !params.isNull("PASSWORD") && !Strings.isNullOrEmpty(params.getString("PASSWORD")) ? params.getString("PASSWORD") : null;
                // Stored credentials replace the request's values only when default authentication
                // is requested and the server uses device credentials for import. Otherwise the
                // request values are used as they are.
                if (useDefaultAuthentication && ServerDetailsBean.getInstance().useDeviceCredentialForImport()) {
                    HostCredential credential = DeviceUtil.getExistingCredential(sourceName);
                    if (credential != null && credential.getUserName() != null) {
                        if (isDeviceDelegated) {
                            // Runs before getUserName, so the username read afterwards reflects
                            // this reset.
                            credential.reSetUserNameFormat();
                            username = credential.getUserName();
                            password = EnDecryptImplSingleton.getInstance().decrypt(credential.getPassword());
                        } else {
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        }
                    } else if (!ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed() || CommonUtil.isDemo()) {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    } else {
                        username = "";
                        password = "";
                    }
                }
                String importProtocolHandler = ImportProtocolUtils.getProtocolHandlerName(protocolId);
                importProtocolBean = new ImportProtocolBean(protocolId, username, password);
                importProtocolBean.setDeviceName(sourceName);
                importProtocolBean.setPort(port);
                importProtocolBean.setProtocolHandlerClass(importProtocolHandler);
                break;

            case "CLOUD_AWS":
                /* AWS DETAILS*/
                String bucketName = params.optString("BUCKET_NAME", null);
                String bucketRegion = params.optString("BUCKET_REGION", null);
                String accessKey = params.optString("ACCESS_KEY", null);
                String secretKey = params.optString("SECRET_KEY", null);
                // Unlike the host branch, AWS default authentication does not depend on
                // useDeviceCredentialForImport.
                if (useDefaultAuthentication) {
                    AWSCredential awsCredential = DeviceUtil.getAWSCredential(sourceName);
                    if (awsCredential != null && awsCredential.getAccessKey() != null) {
                        if (isDeviceDelegated) {
                            accessKey = awsCredential.getAccessKey();
                            secretKey = awsCredential.getSecretKey();
                        } else {
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        }
                    } else if (!ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed() || CommonUtil.isDemo()) {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    } else {
                        accessKey = "";
                        secretKey = "";
                    }
                }
                String importProtocolHandlerAWS = ImportProtocolUtils.getProtocolHandlerName(protocolId);
                // A missing region is looked up from AWS with the chosen keys and bucket.
                // checkBucketRegion's result replaces it when that result is non-null, and the
                // final value is written to returnObject so the caller can reuse it.
                if (bucketRegion == null) {
                    AWSCredential instance = new AWSCredential(accessKey, secretKey);
                    bucketRegion = AWSClient.getBucketRegion(instance, bucketName);
                    String checkRegion = AWSUtils.checkBucketRegion(bucketRegion);
                    if (checkRegion != null) bucketRegion = checkRegion;
                    LOGGER.log(Level.INFO, "Entering into the bucket {0} in  {1} Region  ", new Object[]{
                            bucketName, bucketRegion});
                    returnObject.put("BUCKET_REGION", bucketRegion);
                }
                importProtocolBean = new ImportProtocolBean(accessKey, secretKey, bucketName, bucketRegion);
                importProtocolBean.setProtocolId(protocolId);
                importProtocolBean.setDeviceName(sourceName);
                importProtocolBean.setProtocolHandlerClass(importProtocolHandlerAWS);
                break;
        }
        return ImportUtils.getFileListAsJson(returnObject, filePath, importProtocolBean);
    }

    /**
     * Updates an existing property from the first FILES entry whose PATH ends with the property's
     * file name, compared case-insensitively. For example, "C:\\Logs\\App.log" matches "app.log".
     * Only filters and the Windows log type are copied, absent values keep the current ones, and
     * with no match nothing changes.
     */
    public static void applyImportFileProperties(LogProperties logProperty, JSONObject params) throws JSONException, DataAccessException {
        JSONArray fileJsonArray = params.getJSONArray("FILES");
        for (int i = 0; i < fileJsonArray.length(); i++) {
            JSONObject fileParams = fileJsonArray.getJSONObject(i);
            String filePath = fileParams.getString("PATH").toLowerCase();
            if (filePath.endsWith(logProperty.getFileName().toLowerCase())) {
                ImportFilters importFilters = fileParams.isNull("FILTERS") ? null : new ImportFilters(fileParams.getJSONObject("FILTERS"));
                if (importFilters != null) {
                    logProperty.setImportFilters(importFilters);
                }

                String windowsLogType = fileParams.isNull("WINDOWS_LOG_TYPE") ? null : ImportUtils.getWindowsLogType(fileParams.getInt("WINDOWS_LOG_TYPE"));
                if (windowsLogType != null) {
                    logProperty.setWindowsLogType(windowsLogType);
                }
                break;
            }
        }
    }

    /**
     * Applies the per-file rule of scheduleNewImport to a whole list: WINDOWS if any path ends
     * with ".evtx" (case-sensitive), otherwise UNKNOWN, which includes an empty list.
     */
    public DeviceCategory getDeviceCategory(List<String> filePathList){
        Optional containsEvtxFile = filePathList.stream()
                .filter(filePath -> filePath.endsWith(".evtx"))
                .findAny();
        DeviceCategory deviceCategory;
        if (containsEvtxFile.isPresent()) {
            deviceCategory = DeviceCategory.WINDOWS;
        } else {
            deviceCategory = DeviceCategory.UNKNOWN;
        }
        return deviceCategory;
    }

}
