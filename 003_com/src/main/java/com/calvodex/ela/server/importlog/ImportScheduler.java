/*
 * Creates, runs, edits and removes log-file import jobs that are stored as linked database rows.
 * schedule writes those rows: a protocol mapping, extended protocol info, an optional host
 * credential, a remote device, the import source, the import configuration and any dynamic
 * file-name patterns. It can also save an uploaded file and start the import at once. Each run
 * goes through executeSchedule, which reads the rows back into a LogProperties and hands it to the
 * shared ImportLogManager; the task engine reaches it through executeTask when a recurring
 * schedule fires. updateSchedule, enabledisableSchedule, cancelCurrentImport and deleteSchedule
 * change or remove the stored rows, and a static suspension flag blocks the list-based schedule
 * entry point.
 */
package com.calvodex.ela.server.importlog;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.load.ArchiveLoadExecutor;
import com.calvodex.ela.server.common.aws.AWSClient;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.credential.BaseCredential;
import com.calvodex.ela.server.common.credential.BaseCredentialHandler;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a task-engine Task, the engine calls executeTask with the scheduler's own schedule id. The
 * other public methods are called directly to configure imports. Instances keep no state of their
 * own; every field is static and shared.
 */
public class ImportScheduler implements Task {

    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    /**
     * All reads and writes in this class go through this persistence handle.
     */
    private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
    private static final Logger LOGGER = Logger.getLogger(ImportScheduler.class.getName());
    private static ImportLogManager importLogManager = null;
    /**
     * Format names whose AppResources rows deleteSchedule removes once every import source of an
     * app is being deleted. Apps of other formats keep their resources.
     */
    private static final String[] APP_FORMAT_TO_DELETE_AFTER_IMPORT_DELETE = {"win_archive", "sys_archive", "syslog", "ibm_as400"};
    /**
     * Shared by all instances and checked only by the list-based schedule method. When it is true,
     * that method throws IMPORT_SUSPENDED before it writes anything.
     */
    private static Boolean isSuspended = false;

    public static Boolean getIsSuspended() {
        return isSuspended;
    }

    public static void setIsSuspended(Boolean isSuspended) {
        ImportScheduler.isSuspended = isSuspended;
    }

    /**
     * Sets the shared ImportLogManager on first construction, and later instances reuse it.
     * executeSchedule needs it set before any import is handed over.
     */
    public ImportScheduler() throws IllegalAccessException {
        if (importLogManager == null) {
            importLogManager = ImportLogManager.getInstance();
        }
    }

    /**
     * Passes null schedule parameters, so each property gets schedule id -1 and is not tied to a
     * recurring schedule.
     */
    public boolean schedule(ArrayList<LogProperties> logProperties) throws BaseStatusCode {
        return this.schedule(logProperties, null, null, null);
    }

    /**
     * Creates a separate schedule for each property, so two properties with parameters get two
     * schedule rows. If creating a schedule throws, that property falls back to -1 and is still
     * imported once. Failures inside the per-property schedule are handled there, so this method
     * returns true unless the suspension check throws.
     */
    public boolean schedule(ArrayList<LogProperties> logProperties, JSONObject scheduleParams, Long userId, Locale locale) throws BaseStatusCode {
        if (isSuspended) {
            LOGGER.info("IMPLOG : Importing File(s) are suspended now. Possible reasons are 1.Low Disk space, 2.Licence Expired");
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IMPORT_SUSPENDED);
        }
        for (LogProperties logProperty : logProperties) {
            Long scheduleId;
            try {
                // The same scheduleParams object is passed on every pass, and addAndGetScheduleID
                // changes it in place.
                scheduleId = addAndGetScheduleID(scheduleParams, userId, locale);
            } catch (Exception e) {
                LOGGER.info("unable to add schedule");
                scheduleId = -1L;
            }
            schedule(logProperty, scheduleId, true);
        }

        return true;
    }

    /**
     * Returns -1 when there are no parameters. executeSchedule later treats a negative SCHEDULE_ID
     * as a local, one-time import. Otherwise it changes scheduleParams in place: it sets the
     * display name and the task class and removes any caller-supplied SCHEDULE_NAME. Example: at
     * millisecond 1000 the display name becomes "ImportSchedule_Import_new_schedule1000".
     */
    public long addAndGetScheduleID(JSONObject scheduleParams, Long userId, Locale locale) throws Exception {
        Long scheduleInstanceId;
        if (scheduleParams == null) {
            scheduleInstanceId = -1L;
        } else {
            String scheduleName = "Import_new_schedule" + String.valueOf(System.currentTimeMillis());
            scheduleParams.put("SCHEDULE_DISPLAY_NAME", "ImportSchedule_" + scheduleName);
            // The task engine uses SCHEDULE_CLASS to find the Task to run, so it must name this
            // class for executeTask to be called.
            scheduleParams.put("SCHEDULE_CLASS", ImportScheduler.class.getCanonicalName());
            scheduleParams.remove("SCHEDULE_NAME");
            DataObject scheduleDataObject = ScheduleUtil.getNewScheduleDO(scheduleParams, userId,locale);
            PersistenceDBUtil.getScheduler().updateSchedule(scheduleDataObject);
            // The id returned is the EXPORT_ID of the new ELATableExportSchedules row, not the
            // engine's SCHEDULE_ID. Import configurations store this EXPORT_ID in their
            // SCHEDULE_ID column.
            scheduleInstanceId = (Long) scheduleDataObject.getFirstValue("ELATableExportSchedules", "EXPORT_ID");
        }
        return scheduleInstanceId;
    }

    /**
     * Stores one import and can run it. Some rows are written before the main add: the protocol
     * mapping, the host credential and the remote device. The source, import configuration,
     * extended info and pattern rows are then written in one add. Any exception, including a
     * failed file write, is caught, the property gets IMPORT_FAILED and is written through
     * ImportUtils.updateDb. The method returns true in every case.
     */
    public boolean schedule(LogProperties logProperty, Long scheduleInstanceId, boolean executeImmediately) {
        try {
            Long credentialId = null;
            DataObject dataObject = PERSISTENCE.constructDataObject();
            ImportProtocolBean importProtocolBean = logProperty.getImportProtocolBean();
            String protocolType = ImportProtocolUtils.getProtocoltype(logProperty.getProtocolId());
            // Writes a new protocol mapping row and returns its generated id. The extended-info
            // row and the source row both point at this id.
            Long protocolConfigId = getCustomProtocolConfigRow(logProperty);
            BaseCredentialHandler crdHandler = ImportProtocolUtils.getCredentialHandler(logProperty.getProtocolId());

            Row extendedInfoRowConfig = crdHandler.getExtendedInfoConfigRow(importProtocolBean, protocolConfigId);
            dataObject.addRow(extendedInfoRowConfig);

            // The protocol type comes from a lookup on the protocol id. A null type makes the
            // String switch throw NullPointerException, which the outer catch turns into
            // IMPORT_FAILED.
            switch (protocolType) {
                case "LOCAL":
                case "REMOTE":
                    // A host credential is created only when a username is given. Otherwise
                    // credentialId stays null, and the remote device row is stored without a
                    // credential.
                    if (importProtocolBean.getUsername() != null) {
                        JSONObject credentialJson = getHostJson(importProtocolBean.getUsername(), importProtocolBean.getPassword(), null, null);
                        BaseCredential credential = crdHandler.getCustomCredential(credentialJson);
                        crdHandler.createNewCredentialEntry(credential, false);
                        credentialId = ImportProtocolUtils.getCredentialConfigId(credential.getCredentialID(), ImportUtils.HOST);
                    }
                    break;
                // Cloud and any other protocol types create no credential here; the credential
                // handler's extended-info row is the only protocol-specific data added.
                case "CLOUD_AWS":
                default:
                    break;
            }
            // Building the source row also inserts the remote device row right away, outside the
            // data object added below.
            Row importSourceConfigRow = getImportSourceConfigRow(logProperty, importProtocolBean, credentialId, protocolConfigId);
            Row importLogConfigurations = getImportConfigRow(logProperty, scheduleInstanceId, importSourceConfigRow);

            PatternDetailsBean patternDetailsBean = logProperty.getDynamicPatternDetails();
            // Each dynamic pattern gets its own row, linked to the new source and carrying the
            // pattern's resolver id and its own time zone.
            if (patternDetailsBean != null && patternDetailsBean.getDynamicPatterns() != null) {

                for (DynamicPattern dynamicPattern : patternDetailsBean.getDynamicPatterns()) {
                    Row dynamicPatternRow = new Row("ELADynamicPatterns");
                    dynamicPatternRow.set("RESOLVER_ID", PatternUtils.getDynamicPatternResolverId(dynamicPattern.getDynamicPattern()));
                    dynamicPatternRow.set("SOURCE_ID", importSourceConfigRow.get("SOURCE_ID"));
                    dynamicPatternRow.set("DYNAMIC_PATTERN", dynamicPattern.getDynamicPattern());
                    dynamicPatternRow.set("TIME_ZONE", dynamicPattern.getTimeZone().getID());
                    dataObject.addRow(dynamicPatternRow);
                }
            }

            // The source and configuration rows are added after the pattern rows and saved with
            // them in the single add that follows.
            dataObject.addRow(importSourceConfigRow);
            dataObject.addRow(importLogConfigurations);

            PERSISTENCE.add(dataObject);
            // SOURCE_ID is read back only after the add and kept on the property. updateFileName
            // looks up the source row by this id.
            logProperty.setSourceId(Long.parseLong(importSourceConfigRow.get("SOURCE_ID").toString()));
            // Filters are saved only after the add because they are keyed by the IMPORT_ID of the
            // stored configuration row.
            if (logProperty.getImportFilters() != null) {
                logProperty.getImportFilters().addFiltersToDatabase(importLogConfigurations.get("IMPORT_ID"));
            }

            DiskFileItem diskItem = logProperty.getDiskItem();
            if (diskItem != null) {
                try {
                    // Uploaded files are stored as IMP_<sourceId>_<base name>. Example: source 42
                    // and "C:\logs\app.log" give "IMP_42_app.log". The directory is joined without
                    // a separator, so it must end with one. A write failure marks the import as
                    // failed, and the import does not run.
                    String fileName = "IMP_" + importSourceConfigRow.get("SOURCE_ID").toString() + "_" + getBaseFileName(logProperty.getFileName());
                    diskItem.write(new File(logProperty.getFileDirectory() + fileName)); //No I18N
                    // Replaces the stored FILE_NAME with the saved IMP_ name, so every later scan
                    // reads the uploaded copy and not the client's original path.
                    updateFileName(fileName, logProperty);
                } catch (Exception e) {
                    throw e;
                }
            }
            // An immediate run selects by IMPORT_ID and marks the run as a first scan; runs
            // started later by the engine or by updates pass false.
            if (executeImmediately) {
                Column column = Column.getColumn("ELAImportLogConfigurations", "IMPORT_ID");
                Criteria criteria = new Criteria(column, importLogConfigurations.get("IMPORT_ID"), QueryConstants.EQUAL);
                executeSchedule(criteria, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                logProperty.setStatus(PredefinedStatusCodes.IMPORT_FAILED);
                ImportUtils.updateDb(logProperty);
            } catch (DataAccessException e1) {
                e1.printStackTrace();//No I18N
            }
        }
        return true;
    }

    /**
     * Returns the part after the last '/' or '\', whichever comes later. Example: "a/b\c.log" has
     * '/' at 1 and '\' at 3, so the result is "c.log". A name with neither separator comes back
     * unchanged, and null stays null.
     */
    private static String getBaseFileName(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * Loads the source row by the property's source id, sets FILE_NAME and writes it back. The
     * source id must already be set, which schedule does right after the add.
     */
    private void updateFileName(String fileName, LogProperties logProperty) throws DataAccessException {
        SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        Criteria criteria = new Criteria(new Column("ELAImportSourceConfigurations", "SOURCE_ID"), logProperty.getSourceId(), QueryConstants.EQUAL);
        sql.setCriteria(criteria);
        sql.addSelectColumn(new Column("ELAImportSourceConfigurations", "*"));
        DataObject dataObject = PERSISTENCE.get(sql);
        Row importSourceConfigurationRow = dataObject.getRow("ELAImportSourceConfigurations");
        importSourceConfigurationRow.set("FILE_NAME", fileName);
        dataObject.updateRow(importSourceConfigurationRow);
        PERSISTENCE.update(dataObject);
    }
    
    /**
     * Builds the configuration row that links the source to its schedule id and format. A status
     * of 0 counts as unset and becomes IMPORT_NOT_STARTED; any other status is copied. Example:
     * status 0 gives IMPORT_NOT_STARTED, and IMPORT_FAILED stays IMPORT_FAILED.
     */
    private Row getImportConfigRow(LogProperties logProperty, Long scheduleInstanceId, Row importSourceConfigurationRow) {
        Row importLogConfigurations = new Row("ELAImportLogConfigurations");
        importLogConfigurations.set("SCHEDULE_ID", scheduleInstanceId);
        importLogConfigurations.set("FORMAT_LOCALE_MAP_ID", logProperty.getLogFormatId());
        importLogConfigurations.set("SOURCE_ID", importSourceConfigurationRow.get("SOURCE_ID"));
        importLogConfigurations.set("IMPORT_TYPE", logProperty.getFileSourceType());
        importLogConfigurations.set("IS_THROWAWAY", logProperty.isThrowAway());
        importLogConfigurations.set("WIN_EVT_FORMAT", logProperty.getWindowsLogType());
        if (logProperty.getStatus() == 0) {
            importLogConfigurations.set("IMPORT_STATUS", PredefinedStatusCodes.IMPORT_NOT_STARTED);
        } else {
            importLogConfigurations.set("IMPORT_STATUS", logProperty.getStatus());
        }
        return importLogConfigurations;
    }
    
    /**
     * Passes a mapping row holding only PROTOCOL_ID to DBUtil.createNewRowGETDO and returns
     * PROTOCOL_CONFIG_ID from the first mapping row of the result. deleteSchedule later removes
     * these rows by PROTOCOL_CONFIG_ID.
     */
    private static Long getCustomProtocolConfigRow(LogProperties logProperty) throws DataAccessException {
        Row importProtocolMappingRow = new Row("ELAImportProtocolMapping");
        importProtocolMappingRow.set("PROTOCOL_ID", logProperty.getProtocolId());
        importProtocolMappingRow = DBUtil.createNewRowGETDO(importProtocolMappingRow).getFirstRow("ELAImportProtocolMapping");
        return (Long) importProtocolMappingRow.get("PROTOCOL_CONFIG_ID");
    }
    
    /**
     * SIZE is set only for a positive size, so null or 0 leaves the column at its default. The
     * time zone must be non-null because its id is read directly.
     */
    private static Row getImportSourceConfigRow(LogProperties logProperty, ImportProtocolBean importProtocolBean, Long credentialId, Long protocolConfiId) throws DataAccessException {
        Row importSourceConfigurationRow = new Row("ELAImportSourceConfigurations");
        importSourceConfigurationRow.set("PROTOCOL_CONFIG_ID", protocolConfiId);
        importSourceConfigurationRow.set("APP_ID", logProperty.getAppId());
        // Building the row writes a remote device record as a side effect. That record stays even
        // if the main add in schedule fails afterwards.
        importSourceConfigurationRow.set("REMOTE_DEVICE_ID", addAndGetRemoteDeviceId(logProperty.getLinkedDeviceName(), credentialId));
        importSourceConfigurationRow.set("ATTACHED_DEVICE_ID", logProperty.getAttachedDeviceId());
        importSourceConfigurationRow.set("FILE_NAME", logProperty.getFileName());
        importSourceConfigurationRow.set("DIRECTORY", logProperty.getFileDirectory());
        importSourceConfigurationRow.set("IS_LINUX_SHARE", logProperty.isLinuxShare());
        if (logProperty.getSize() != null && logProperty.getSize() > 0) {
            importSourceConfigurationRow.set("SIZE", logProperty.getSize());
        }
        importSourceConfigurationRow.set("FILE_ENCODING", logProperty.getEncoding());
        importSourceConfigurationRow.set("TIME_ZONE", logProperty.getTimeZone().getID());
        return importSourceConfigurationRow;
    }
    
    /**
     * Adds the device row to a fresh data object and writes it with update. The generated
     * REMOTE_DEVICE_ID is then read from that same data object. credentialId may be null.
     */
    private static Long addAndGetRemoteDeviceId(String deviceName, Long credentialId) throws DataAccessException {
        Row row = new Row("ElaImportRemoteDeviceConfiguration");

        row.set("CREDENTIAL_CONFIG_ID", credentialId);
        row.set("NAME", deviceName);
        DataObject dataObject = PERSISTENCE.constructDataObject();
        dataObject.addRow(row);
        PERSISTENCE.update(dataObject);
        return (Long) dataObject.getFirstValue("ElaImportRemoteDeviceConfiguration", "REMOTE_DEVICE_ID");
    }

    /**
     * Handles the ids one at a time. Each id first gets its schedule EXPORT_ID, or -1 when none is
     * found. The options in updateParams are then applied in order: log format, dynamic file name,
     * schedule timing, then credentials. The schedule is re-enabled when one exists, and
     * FORCE_IMPORT triggers a run. A format change and a format mismatch both return from the
     * whole method, so later ids and later options are not processed.
     */
    public void updateSchedule(ArrayList<Long> importIds, JSONObject updateParams,Long userId,Locale locale) throws Exception {
        for (Long importId : importIds) {
            ArrayList<Long> list = new ArrayList<>();
            list.add(importId);
            list = ImportUtils.getScheduleInstanceIds(list);
            Long exportId;
            if (list.size() > 0) {
                exportId = list.get(0);
            } else {
                exportId = -1L;
            }
            // org.json's isNull is true for both a missing key and an explicit null, so each
            // option block below runs only when its key carries a value.
            if (updateParams != null && updateParams.length() > 0) {
                // The mismatch check is made only when no new format is given; a new format is
                // taken as resolving it.
                if (updateParams.isNull("LOG_FORMATID")) {
                    Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "IMPORT_ID"), importId, QueryConstants.EQUAL);
                    if (ImportUtils.isFormatMismatch(criteria)) {
                        return;
                    }
                }
                LogProperties logProperties = new LogProperties(importId);
                // In these updates the id is matched against SOURCE_ID, while the mismatch check
                // above matches IMPORT_ID. After the format is stored the import runs at once, and
                // the method returns without applying any other option.
                if (!updateParams.isNull("LOG_FORMATID")) {
                    UpdateQuery updateQuery = new UpdateQueryImpl("ELAImportLogConfigurations");
                    Column column = Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID");
                    Criteria formatCriteria = new Criteria(column, importId, QueryConstants.EQUAL);
                    updateQuery.setCriteria(formatCriteria);
                    updateQuery.setUpdateColumn("FORMAT_LOCALE_MAP_ID", updateParams.getLong("LOG_FORMATID"));
                    PERSISTENCE.update(updateQuery);
                    executeSchedule(formatCriteria);
                    return;
                }

                if (!updateParams.isNull("DYNAMIC_FILENAME")) {
                    // The import is started before the pattern row is added or updated below.
                    executeSchedule(new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), importId, QueryConstants.EQUAL));
                    String dynamicPatternStr = updateParams.optString("DYNAMIC_FILENAME", null);
                    Criteria sourceIdCriteria = new Criteria(Column.getColumn("ELADynamicPatterns", "SOURCE_ID"), logProperties.getSourceId(), QueryConstants.EQUAL);
                    DataObject dataObject = PERSISTENCE.get("ELADynamicPatterns", sourceIdCriteria);
                    // No pattern row yet means a new row is added with the server's default time
                    // zone. Otherwise only DYNAMIC_PATTERN is rewritten, and the resolver id and
                    // time zone are kept.
                    if (dataObject.isEmpty()) {
                        dataObject = PERSISTENCE.constructDataObject();
                        Row dynamicPatternRow = new Row("ELADynamicPatterns");
                        dynamicPatternRow.set("RESOLVER_ID", PatternUtils.getDynamicPatternResolverId(dynamicPatternStr));
                        dynamicPatternRow.set("SOURCE_ID", logProperties.getSourceId());
                        dynamicPatternRow.set("DYNAMIC_PATTERN", dynamicPatternStr);
                        dynamicPatternRow.set("TIME_ZONE", TimeZone.getDefault().getID());
                        dataObject.addRow(dynamicPatternRow);
                        PERSISTENCE.add(dataObject);
                    } else {
                        UpdateQuery updateQuery = new UpdateQueryImpl("ELADynamicPatterns");
                        updateQuery.setCriteria(sourceIdCriteria);
                        updateQuery.setUpdateColumn("DYNAMIC_PATTERN", dynamicPatternStr);
                        PERSISTENCE.update(updateQuery);
                    }
                }

                if (!updateParams.isNull("SCHEDULE_PARAMS")) {
                    JSONObject scheduleParams = updateParams.getJSONObject("SCHEDULE_PARAMS");
                    JSONObject oldScheduleInfo = ScheduleUtil.getScheduleInfo(exportId);
                    // The id looked up above is used only when the caller did not pass EXPORT_ID.
                    if (!scheduleParams.has("EXPORT_ID")) {
                        scheduleParams.put("EXPORT_ID", exportId);
                    }
                    Boolean removeSchedule = scheduleParams.optBoolean("IS_SCHEDULE_DISABLED", false);
                    // Disabling turns the schedule into a one-time run at the current moment.
                    // Example: frequency 0 and TIME of type 0 at the current milliseconds.
                    if (removeSchedule) {
                        JSONObject time = new JSONObject();
                        time.put("TYPE", 0);
                        time.put("SCHEDULE_AT", System.currentTimeMillis());
                        scheduleParams.put("FREQUENCY", 0);
                        scheduleParams.put("TIME", time);
                    }

                    // A ONCE schedule that becomes recurring cannot be edited in place. The old
                    // engine schedule is deleted and a new one created, and exportId moves to the
                    // new EXPORT_ID. Any other change edits the existing schedule.
                    if (oldScheduleInfo.getInt("FREQUENCY") == ScheduleUtil.Frequency.ONCE.getValue() && scheduleParams.getInt("FREQUENCY") != ScheduleUtil.Frequency.ONCE.getValue()) {
                        ScheduleUtil.deleteSchedule(new JSONArray().put(oldScheduleInfo.getLong("SCHEDULE_ID")));
                        scheduleParams.put("SCHEDULE_CLASS", ImportScheduler.class.getCanonicalName());
                        scheduleParams.put("SCHEDULE_DISPLAY_NAME", "Import_new_schedule" + String.valueOf(System.currentTimeMillis()));
                        DataObject newScheduleDobj = ScheduleUtil.getNewScheduleDO(scheduleParams,userId,locale);
                        PersistenceDBUtil.getScheduler().updateSchedule(newScheduleDobj);
                        exportId = (Long) newScheduleDobj.getFirstValue("ELATableExportSchedules", "EXPORT_ID");
                    } else {
                        scheduleParams.put("SCHEDULE_CLASS", ImportScheduler.class.getCanonicalName());
                        // For EVERY schedules the hour and minute fields are reset to 0 before the
                        // update.
                        if (scheduleParams.getInt("FREQUENCY") == ScheduleUtil.Frequency.EVERY.getValue()) {
                            scheduleParams.put("TIME", scheduleParams.getJSONObject("TIME").put("HOURS", 0).put("MINUTES", 0));
                        }
                        DataObject updateScheduleDobj = ScheduleUtil.getUpdatedScheduleDO(scheduleParams);
                        exportId = (Long) updateScheduleDobj.getFirstValue("ELATableExportSchedules", "EXPORT_ID");
                        PersistenceDBUtil.getScheduler().updateSchedule(updateScheduleDobj);
                    }

                    // Points the configuration at the resulting exportId. The id is unchanged for
                    // an in-place edit and new after a recreate.
                    UpdateQuery updateQuery = new UpdateQueryImpl("ELAImportLogConfigurations");
                    updateQuery.setUpdateColumn("SCHEDULE_ID", exportId);
                    Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), importId, QueryConstants.EQUAL);
                    updateQuery.setCriteria(criteria);
                    PERSISTENCE.update(updateQuery);

                }
                if (!updateParams.isNull("TYPE")) {
                    String type = updateParams.optString("TYPE", null);
                    Long credentialConfigId = null;
                    // TYPE updates require IS_DEFAULT_CREDENTIAL, because org.json's getBoolean
                    // throws when the key is missing. That exception ends the whole call.
                    boolean isDefaultCredential = updateParams.getBoolean("IS_DEFAULT_CREDENTIAL");
                    // Loads the source, its remote device, protocol mapping and protocol rows
                    // together, so the protocol id and the device's credential can be read from
                    // one result.
                    DataObject dataObject = PERSISTENCE.get(Arrays.asList("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", "ELAImportProtocolMapping", "ELAImportProtocols"),
                            new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), importId, QueryConstants.EQUAL));
                    Long protocolId = (Long) dataObject.getFirstValue("ELAImportProtocols", "PROTOCOL_ID");
                    BaseCredentialHandler credentialHandler = ImportProtocolUtils.getCredentialHandler(protocolId);
                    switch (type) {
                        case "LOCAL":
                        case "REMOTE":
                            if (!updateParams.isNull("IS_DEFAULT_CREDENTIAL")) {
                                Long credentialId = null;
                                if (isDefaultCredential) {
                                } else {
                                    String customUsername = updateParams.optString("CUSTOM_USERNAME", null);
                                    String customPassword = updateParams.optString("CUSTOM_PASSWORD", null);
                                    credentialConfigId = (Long) dataObject.getFirstValue("ElaImportRemoteDeviceConfiguration", "CREDENTIAL_CONFIG_ID");
                                    // With no stored credential config, a new host credential is
                                    // created from the plain password. With one, the mapped
                                    // credential is updated in place with the encrypted password.
                                    if (dataObject.isEmpty() || credentialConfigId == null) {
                                        JSONObject credentialJson = getHostJson(customUsername, customPassword, null, null);
                                        BaseCredential credential = credentialHandler.getCustomCredential(credentialJson);
                                        credentialHandler.createNewCredentialEntry(credential, false);
                                        credentialConfigId = ImportProtocolUtils.getCredentialConfigId(credential.getCredentialID(), ImportUtils.HOST);
                                    } else {
                                        credentialId = ImportUtils.getMappedCredentialID(credentialConfigId, ImportUtils.HOST);
                                        EnDecryptImplSingleton.getInstance();
                                        JSONObject credentialJson = getHostJson(customUsername, CryptoUtil.encrypt(customPassword), null, null);
                                        BaseCredential credential = credentialHandler.getCustomCredential(credentialJson);
                                        credential.setCredentialID(credentialId);
                                        credentialHandler.updateCredentialEntry(credential);
                                    }
                                }
                            }
                            break;
                        case "CLOUD_AWS":
                            if (!updateParams.isNull("ACCESS_KEY")) {
                                // The cloud account is found by the remote device's NAME. Nothing
                                // changes when no CloudAccounts row has that name.
                                String cloudName = (String) dataObject.getFirstValue("ElaImportRemoteDeviceConfiguration", "NAME");
                                DataObject cloudObjects = PERSISTENCE.get("CloudAccounts", new Criteria(Column.getColumn("CloudAccounts", "ACCOUNT_NAME"), cloudName, QueryConstants.EQUAL));
                                if (!cloudObjects.isEmpty()) {
                                    Long awsId = (Long) cloudObjects.getFirstValue("CloudAccounts", "AWS_ACCOUNT_ID");
                                    String accessKey = updateParams.optString("ACCESS_KEY", null);
                                    String secretKey = updateParams.optString("SECRET_KEY", null);
                                    JSONObject credentialJson = getAWSJson(accessKey, secretKey, null, null);
                                    BaseCredential credential = credentialHandler.getCustomCredential(credentialJson);
                                    credential.setCredentialID(awsId);
                                    // The new keys are checked with AWS before the stored
                                    // credential is overwritten.
                                    AWSClient.verifyCredentials((AWSCredential) credential);
                                    credentialHandler.updateCredentialEntry(credential);
                                }
                            }
                            break;
                    }
                    // Writes credentialConfigId to the source's remote device. Only the
                    // custom-credential branch with no stored config assigns it, so in every other
                    // case, including the default credential and CLOUD_AWS, the column is set to
                    // null.
                    UpdateQuery updateQuery = new UpdateQueryImpl("ElaImportRemoteDeviceConfiguration");
                    updateQuery.setUpdateColumn("CREDENTIAL_CONFIG_ID", credentialConfigId);
                    Criteria criteria = new Criteria(Column.getColumn("ElaImportRemoteDeviceConfiguration", "REMOTE_DEVICE_ID"),
                            dataObject.getFirstValue("ELAImportSourceConfigurations", "REMOTE_DEVICE_ID"), QueryConstants.EQUAL);
                    updateQuery.setCriteria(criteria);
                    PERSISTENCE.update(updateQuery);
                }
            }
            // Any schedule found or created for this id is re-enabled after the update, even when
            // it was disabled before.
            if (exportId != -1) {
                ArrayList<Long> exportIdList = new ArrayList<>();
                exportIdList.add(exportId);
                ScheduleUtil.enableDisableELASchedules(new JSONArray(exportIdList), Boolean.TRUE);
            }
            // FORCE_IMPORT runs the import now without waiting for the schedule.
            if (updateParams != null && !updateParams.isNull("FORCE_IMPORT") && updateParams.getBoolean("FORCE_IMPORT")) {
                Column column = Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID");
                Criteria executeCriteria = new Criteria(column, importId, QueryConstants.EQUAL);
                executeSchedule(executeCriteria);
            }
        }
    }

    /**
     * The format check runs for every id before any change. The first mismatch returns, and
     * nothing is enabled or disabled. Otherwise it switches the engine schedules and sets
     * IMPORT_STATUS to IMPORT_NOT_STARTED or IMPORT_DISABLE on every configuration using those
     * schedule ids. When enabling, it also runs each schedule once right away.
     */
    public void enabledisableSchedule(ArrayList<Long> importIds, boolean status) throws Exception {
        ArrayList<Long> scheduleInstaceIds = ImportUtils.getScheduleInstanceIds(importIds);
        for (Long importId : importIds) {
            Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "IMPORT_ID"), importId, QueryConstants.EQUAL);
            if (ImportUtils.isFormatMismatch(criteria)) {
                return;
            }
        }
        JSONArray exportIdArray = new JSONArray(scheduleInstaceIds);
        ScheduleUtil.enableDisableELASchedules(exportIdArray, status);

        UpdateQuery updateQuery = new UpdateQueryImpl("ELAImportLogConfigurations");
        updateQuery.setUpdateColumn("IMPORT_STATUS", status ? PredefinedStatusCodes.IMPORT_NOT_STARTED : PredefinedStatusCodes.IMPORT_DISABLE);
        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "SCHEDULE_ID"), scheduleInstaceIds.toArray(),
                QueryConstants.IN);
        updateQuery.setCriteria(criteria);
        PERSISTENCE.update(updateQuery);

        if (status) {
            for (Long scheduleId : scheduleInstaceIds) {
                criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
                executeSchedule(criteria);
            }
        }
    }

    /**
     * Only sets IMPORT_STATUS to IMPORT_CANCELLED on the source's configuration rows. Any failure
     * is reported as the FAILED status code.
     */
    public void cancelCurrentImport(Long sourceId) throws BaseStatusCode {
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("ELAImportLogConfigurations");
            Column column = Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID");
            Criteria cancelCriteria = new Criteria(column, sourceId, QueryConstants.EQUAL);
            updateQuery.setCriteria(cancelCriteria);
            updateQuery.setUpdateColumn("IMPORT_STATUS", PredefinedStatusCodes.IMPORT_CANCELLED);
            PERSISTENCE.update(updateQuery);
        } catch (Exception e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    /**
     * Removes everything tied to the given source ids, in this order. It unloads archive data,
     * deletes engine schedules and collects remote device and credential ids. It then chooses apps
     * to delete and removes the protocol mappings, app resources, sources, credentials and remote
     * devices. Any exception is reported as INVALID_PARAMETERS.
     */
    public void deleteSchedule(ArrayList<Long> sourceIds) throws BaseStatusCode {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), sourceIds.toArray(), QueryConstants.IN);
            DataObject dataObject = PERSISTENCE.get(Arrays.asList("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", "ELAImportLogConfigurations"), criteria);
            if (!dataObject.isEmpty()) {
                Set<Long> credentialConfiIds = new HashSet<>();
                Set<Long> hostcredentialConfiIds = new HashSet<>();
                Set<Long> awscredentialConfiIds = new HashSet<>();
                Set<Long> protocolConfigId = new HashSet<>();
                Set<Long> remoteDeviceId = new HashSet<>();

                Iterator configurationIterator = dataObject.getRows("ELAImportLogConfigurations");
                JSONArray exportIdList = new JSONArray();
                while (configurationIterator.hasNext()) {
                    Row row = (Row) configurationIterator.next();
                    // A null SCHEDULE_ID becomes the text "null", which NumberUtils.toLong turns
                    // into -1; that id matches no export row.
                    exportIdList.put(NumberUtils.toLong(String.valueOf(row.get("SCHEDULE_ID")), -1L));
                    String formatName = FormatUtil.getFormatName((Long) row.get("FORMAT_LOCALE_MAP_ID"));
                    // Imports of the eventlog_archive format also have their loaded archive data
                    // unloaded for that source.
                    if (formatName != null && formatName.equals("eventlog_archive")) {
                        ArchiveLoadExecutor.unloadArchiveData((Long) row.get("SOURCE_ID"), ArchiveConstants.ARCHIVE_LOAD_TYPE_IMPORT, null);
                    }
                }

                // The engine deletes schedules by its own SCHEDULE_ID, so the stored EXPORT_IDs
                // are first turned into those ids through ELATableExportSchedules.
                Criteria delCriteria = new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), JSONUtil.toLongArray(exportIdList), QueryConstants.IN);
                DataObject dobj = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", delCriteria);
                Iterator iter = dobj.getRows("ELATableExportSchedules");
                if (iter.hasNext()) {
                    JSONArray scheduleIDs = new JSONArray();
                    while (iter.hasNext()) {
                        Row row = (Row) iter.next();
                        scheduleIDs.put(row.get("SCHEDULE_ID"));
                    }
                    ScheduleUtil.deleteSchedule(scheduleIDs);
                }

                // remote-device iteration
                Iterator remoteDeviceIterator = dataObject.getRows("ElaImportRemoteDeviceConfiguration");
                while (remoteDeviceIterator.hasNext()) {
                    Row row = (Row) remoteDeviceIterator.next();
                    remoteDeviceId.add(NumberUtils.toLong(row.get("REMOTE_DEVICE_ID").toString()));
                    Object credentialId = row.get("CREDENTIAL_CONFIG_ID");
                    if (credentialId != null) {
                        credentialConfiIds.add(NumberUtils.toLong(String.valueOf(credentialId)));
                    }
                }
                // credential mapping iteration
                Criteria mappingCredentialCriteria = new Criteria(Column.getColumn("ELAImportCredentialsMapping", "CREDENTIAL_CONFIG_ID"), credentialConfiIds.toArray(), QueryConstants.IN);
                DataObject object = PERSISTENCE.get("ELAImportCredentialsMapping", mappingCredentialCriteria);
                Iterator credentialMappinIterator = object.getRows("ELAImportCredentialsMapping");
                while (credentialMappinIterator.hasNext()) {
                    Row row = (Row) credentialMappinIterator.next();
                    Object hostCredentialId = row.get("HOST_CREDENTIAL_ID");
                    Object awsCredentialId = row.get("AWS_CREDENTIAL_ID");
                    if (hostCredentialId != null) {
                        hostcredentialConfiIds.add(NumberUtils.toLong(String.valueOf(hostCredentialId)));
                    }
                    if (awsCredentialId != null) {
                        awscredentialConfiIds.add(NumberUtils.toLong(String.valueOf(awsCredentialId)));
                    }
                }

                // app iteration
                Iterator<?> importSourceRowIterator = dataObject.getRows("ELAImportSourceConfigurations");
                List<Long> appIdDeleteList = new ArrayList<>();
                while (importSourceRowIterator.hasNext()) {
                    Row importSourceRow = (Row) importSourceRowIterator.next();
                    Long appId = (Long) importSourceRow.get("APP_ID");
                    protocolConfigId.add((Long) importSourceRow.get("PROTOCOL_CONFIG_ID"));
                    Criteria appIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "APP_ID"), appId, QueryConstants.EQUAL);
                    // Counts are taken before the source rows are deleted, because the rule needs
                    // the app's full number of sources. With several ids, an app is removed only
                    // when all its sources are in the set. Example: app 7 has 3 sources and
                    // sources 1, 2 and 3 are being deleted, so 3 equals 3. With one id, the app is
                    // removed only when that is its single source.
                    int totalAppIdCount = DBUtil.getCountInt("ELAImportSourceConfigurations", appIdCriteria);
                    if (sourceIds.size() > 1) {
                        Criteria sourceIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceIds.toArray(), QueryConstants.IN);
                        sourceIdCriteria = appIdCriteria.and(sourceIdCriteria);
                        if (totalAppIdCount == DBUtil.getCountInt("ELAImportSourceConfigurations", sourceIdCriteria)) {
                            appIdDeleteList.add(appId);
                        }
                    } else if (totalAppIdCount == 1) {
                        appIdDeleteList.add(appId);
                    }
                }
                // deleting protocol mapping
                if (protocolConfigId.size() > 0) {
                    DeleteQuery deleteQuery = new DeleteQueryImpl("ELAImportProtocolMapping");
                    Criteria credentialCriteria = new Criteria(Column.getColumn("ELAImportProtocolMapping", "PROTOCOL_CONFIG_ID"), protocolConfigId.toArray(), QueryConstants.IN);
                    deleteQuery.setCriteria(credentialCriteria);
                    PERSISTENCE.delete(deleteQuery);
                }
                // app deletion
                if (appIdDeleteList.size() > 0) {
                    DeleteQuery deleteQuery = new DeleteQueryImpl("AppResources");
                    // The join to FormatDetails limits the deletion to apps whose format is in the
                    // archive and syslog list. Apps of other formats keep their resources.
                    deleteQuery.addJoin(new Join("AppResources", "FormatDetails", new String[]{"FORMATID"}, new String[]{"FORMATID"}, Join.INNER_JOIN));
                    Criteria appDeleteCriteria = new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), APP_FORMAT_TO_DELETE_AFTER_IMPORT_DELETE, QueryConstants.IN);
                    appDeleteCriteria = appDeleteCriteria.and(new Criteria(Column.getColumn("AppResources", "APPID"), appIdDeleteList.toArray(new Long[0]), QueryConstants.IN));
                    deleteQuery.setCriteria(appDeleteCriteria);
                    PERSISTENCE.delete(deleteQuery);
                }
                // deletion of source configurations
                Criteria fileIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceIds.toArray(), QueryConstants.IN);
                // Source rows are deleted only after every source row has been read for protocol
                // and app ids, and before credentials and remote devices.
                PERSISTENCE.delete(fileIdCriteria);

                // hostcedential deletion
                if (hostcredentialConfiIds.size() > 0) {
                    DeleteQuery deleteQuery = new DeleteQueryImpl("ELACredentials");
                    Criteria credentialCriteria = new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), hostcredentialConfiIds.toArray(), QueryConstants.IN);
                    deleteQuery.setCriteria(credentialCriteria);
                    PERSISTENCE.delete(deleteQuery);
                }

                // awscredential deletion
                if (awscredentialConfiIds.size() > 0) {
                    DeleteQuery deleteQuery = new DeleteQueryImpl("ELAAWSCredentials");
                    Criteria credentialCriteria = new Criteria(Column.getColumn("ELAAWSCredentials", "CREDENTIAL_ID"), awscredentialConfiIds.toArray(), QueryConstants.IN);
                    deleteQuery.setCriteria(credentialCriteria);
                    PERSISTENCE.delete(deleteQuery);
                }

                // remote deletion
                if (remoteDeviceId.size() > 0) {
                    DeleteQuery deleteQuery = new DeleteQueryImpl("ElaImportRemoteDeviceConfiguration");
                    Criteria credentialCriteria = new Criteria(Column.getColumn("ElaImportRemoteDeviceConfiguration", "REMOTE_DEVICE_ID"), remoteDeviceId.toArray(), QueryConstants.IN);
                    deleteQuery.setCriteria(credentialCriteria);
                    PERSISTENCE.delete(deleteQuery);
                }

            }
        } catch (Exception e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * The engine passes its own SCHEDULE_ID. That id is mapped to the EXPORT_ID that import
     * configurations store, and the import runs unless the format check reports a mismatch. Data
     * access errors are printed and the task ends without failing.
     */
    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        try {
            Long scheduleId = taskContext.getID();
            Column column = Column.getColumn("ELAImportLogConfigurations", "SCHEDULE_ID");
            Criteria criteria = new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
            Long exportId = (Long) PERSISTENCE.get("ELATableExportSchedules", criteria).getFirstValue("ELATableExportSchedules", "EXPORT_ID");
            Criteria scheduleCriteria = new Criteria(column, exportId, QueryConstants.EQUAL);
            if (ImportUtils.isFormatMismatch(scheduleCriteria)) {
                return;
            }
            executeSchedule(scheduleCriteria);
        } catch (DataAccessException e) {
            e.printStackTrace(); //No I18N
        }
    }

    /**
     * Scheduled and update-triggered runs are not first scans.
     */
    private void executeSchedule(Criteria criteria) {
        this.executeSchedule(criteria, false);
    }

    /**
     * Loads the joined import rows matching the criteria and uses only the first configuration,
     * source and remote device rows. Even when the criteria match several imports, one is handed
     * to the ImportLogManager per call. Nothing happens unless configuration, source and protocol
     * rows all exist. Errors are printed and not rethrown.
     */
    private void executeSchedule(Criteria criteria, boolean isFirstScan) {
        SelectQuery selectQuery = ImportUtils.getDefaultImportSelectQuery();
        selectQuery.setCriteria(criteria);
        try {
            DataObject dataObject = PERSISTENCE.get(selectQuery);
            if (dataObject != null) {
                Iterator importLogConfigIterator = dataObject.getRows("ELAImportLogConfigurations");
                Iterator importLogSourceConfigIterator = dataObject.getRows("ELAImportSourceConfigurations");
                Iterator importRemoteDeviceConfigIterator = dataObject.getRows("ElaImportRemoteDeviceConfiguration");
                Iterator importLogProtocolsIterator = dataObject.getRows("ELAImportProtocols");
                if (importLogConfigIterator.hasNext() && importLogSourceConfigIterator.hasNext() && importLogProtocolsIterator.hasNext()) {

                    Row importLogConfigRow = (Row) importLogConfigIterator.next();
                    Row importSourceDetailsRow = (Row) importLogSourceConfigIterator.next();
                    Row importRemoteDeviceRow = (Row) importRemoteDeviceConfigIterator.next();

                    String filePath = (String) importSourceDetailsRow.get("DIRECTORY");
                    String fileName = (String) importSourceDetailsRow.get("FILE_NAME");
                    int importType = NumberUtils.toInt(importLogConfigRow.get("IMPORT_TYPE").toString());

                    Long appId = (Long) importSourceDetailsRow.get("APP_ID");
                    Long sourceId = NumberUtils.toLong(importSourceDetailsRow.get("SOURCE_ID").toString());
                    List<DynamicPattern> dynamicPatterns = PatternUtils.getDynamicPatternList(dataObject);
                    ImportFile importFile = new ImportFile(filePath, importType);
                    importFile.setFilename(fileName);
                    importFile.setPatternDetailsBean(new PatternDetailsBean(dynamicPatterns));
                    LogProperties logProperty = new LogProperties(importFile);
                    logProperty.setSourceId(sourceId);
                    logProperty.setAppId(appId);
                    // A negative SCHEDULE_ID, such as the -1 stored when no schedule was created,
                    // marks the import as local.
                    logProperty.setLocalImport((Long) importLogConfigRow.get("SCHEDULE_ID") < 0);
                    logProperty.setLogFormatId(NumberUtils.toLong(importLogConfigRow.get("FORMAT_LOCALE_MAP_ID").toString()));

                    // The protocol details are reloaded by source id, not taken from the joined
                    // result.
                    ImportProtocolBean importProtocolBean = ImportProtocolUtils.getImportProtocolBeanFromDb(sourceId);

                    logProperty.setImportProtocolBean(importProtocolBean);

                    Long attachedDeviceId = NumberUtils.toLong(importSourceDetailsRow.get("ATTACHED_DEVICE_ID").toString());
                    logProperty.setAttachedDeviceId(attachedDeviceId);
                    logProperty.setFirstScan(isFirstScan);
                    String deviceName = (String) importRemoteDeviceRow.get("NAME");
                    logProperty.setLinkedDeviceName(deviceName);
                    logProperty.setThrowAway((Boolean) importLogConfigRow.get("IS_THROWAWAY"));
                    logProperty.setEncoding((String) importSourceDetailsRow.get("FILE_ENCODING"));
                    // The stored time zone replaces the property's own only when the column is
                    // set.
                    if (importSourceDetailsRow.get("TIME_ZONE") != null) {
                        logProperty.setTimeZone(TimeZone.getTimeZone((String) importSourceDetailsRow.get("TIME_ZONE")));
                    }
                    logProperty.setImportFilters(new ImportFilters(logProperty.getSourceId()));
                    logProperty.setWindowsLogType((String) importLogConfigRow.get("WIN_EVT_FORMAT"));
                    importLogManager.addNewFile(logProperty);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTask() throws TaskExecutionException {
    }

    /**
     * Builds the credential JSON passed to getCustomCredential. org.json's put with a null value
     * leaves the key out, so the null domain and machine name used here produce no entries.
     */
    public JSONObject getHostJson(String username, String password, String domain, String machineName) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("USERNAME", username);
        obj.put("PASSWORD", password);
        obj.put("DOMAIN_NAME", domain);
        obj.put("COMPUTER_NAME", machineName);
        return obj;
    }

    /**
     * Builds the AWS credential JSON. As with host credentials, null bucket values add no keys,
     * since org.json's put with null leaves the key out.
     */
    public JSONObject getAWSJson(String accessKey, String secretKey, String bucketName, String bucketLocation) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("ACCESS_KEY", accessKey);
        obj.put("SECRET_KEY", secretKey);
        obj.put("BUCKET_NAME", bucketName);
        obj.put("BUCKET_LOCATION", bucketLocation);
        return obj;
    }
}
