/*
 * Serves compliance requests: business-hour details, report data, background report exports and
 * audit entries for compliance and schedule changes. An export is a two-step exchange keyed by
 * EXPORT_ID. A request carrying REPORT_LIST starts one report export per listed report and records
 * each export's status updater in a static map. Later GET_STATUS requests with the same id poll
 * those updaters. Once every one has completed, the produced files are zipped into the caller's
 * output stream and the id's entries are cleared. A GET_STATUS for an id that has nothing
 * registered reports FAILED unless the request itself says CANCELLING or STOPPED.
 */
package com.calvodex.ela.server.compliance;

import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ads.fw.common.compliance.util.ComplianceUtils;
import com.calvodex.ads.fw.common.export.ExportManager;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.compliance.util.ComplianceDataUtil;
import com.calvodex.ela.server.compliance.util.ComplianceUtil;
import com.calvodex.ela.server.reports.client.ReportExportManager;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.settings.client.WorkingHourManager;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceApiHandler implements com.calvodex.ads.fw.common.compliance.handler.ComplianceDataHandler {
    private static final Logger LOGGER = Logger.getLogger(ComplianceApiHandler.class.getName());
    /**
     * Shared by every instance and call: export id mapped to the status updaters of the reports
     * started under that id, in start order. An entry is added by setExportStatusUpdater and
     * removed only after a successful completed poll.
     */
    private static ConcurrentHashMap<Long, ArrayList<ReportStatusUpdater>> exportStatusMap = new ConcurrentHashMap<Long, ArrayList<ReportStatusUpdater>>();


    @Override
    public JSONObject getComplianceData(JSONObject requestJson) {
        JSONObject responseJson = new JSONObject();

        try {
            // Only a DETAIL_REQUIRED of BUSINESS_HOUR_DETAILS, in any letter case, returns working
            // hours; any other request goes to the report fetch. Exceptions are printed and
            // swallowed, so the caller then gets an empty or partly filled object.
            if(requestJson.has("DETAIL_REQUIRED") && requestJson.optString("DETAIL_REQUIRED",null).equalsIgnoreCase("BUSINESS_HOUR_DETAILS")) {
                responseJson.put("BUSINESS_HOUR_DETAILS",WorkingHourManager.getWorkingHourDetails());
            } else {
                responseJson = ComplianceDataHandler.fetchDataFromReportsForCompliance(requestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseJson;
    }

    @Override
    public JSONObject getExportData(JSONObject requestJson, OutputStream outputStream) {
        JSONObject responseJson = new JSONObject();
        try {
            // Only GET_STATUS polls; any other value, including an absent one that defaults to
            // EXPORT_REPORT, takes the start-export branch.
            String exportOperation = requestJson.optString("EXPORT_OPERATION","EXPORT_REPORT");

            switch (exportOperation) {
                case "GET_STATUS" : {
                    responseJson = getExportStatus(requestJson, outputStream);
                    return responseJson;
                }
                default: {
                    // Starting an export returns an empty object whether or not anything was
                    // started, so progress can only be learned through later GET_STATUS calls with
                    // the same EXPORT_ID.
                    if(requestJson != null && requestJson.has("REPORT_LIST") && requestJson.has("EXPORT_ID")) {
                        initializeExport(requestJson);
                    }
                    return responseJson;
                }
            }

        } catch (JSONException | ParseException | DataAccessException e) {
            e.printStackTrace();
        }
        return responseJson;
    }

    @Override
    public void auditComplianceChange(ArrayList<String> resourceName, ComplianceUtils.AuditActionType auditActionType) {
        // Maps each action type to a COMPLIANCE audit action (UPDATED is recorded as MODIFIED) and
        // commits one entry naming the given resources; any other action type records nothing.
        switch (auditActionType) {
            case ADDED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.COMPLIANCE, AuditEntry.ActionType.ADDED), resourceName).commitEntry();
                break;
            case UPDATED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.COMPLIANCE, AuditEntry.ActionType.MODIFIED), resourceName).commitEntry();
                break;
            case DELETED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.COMPLIANCE, AuditEntry.ActionType.DELETED), resourceName).commitEntry();
                break;
            case ENABLED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.COMPLIANCE, AuditEntry.ActionType.ENABLED), resourceName).commitEntry();
                break;
            case DISABLED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.COMPLIANCE, AuditEntry.ActionType.DISABLED), resourceName).commitEntry();
                break;

            default:break;
        }
    }

    @Override
    public void auditComplianceScheduleChange(ArrayList<String> resourceName, ComplianceUtils.AuditActionType auditActionType) {
        // Same mapping as auditComplianceChange, but recorded against the SCHEDULE resource type.
        switch (auditActionType) {
            case ADDED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.ADDED), resourceName).commitEntry();
                break;
            case UPDATED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.MODIFIED), resourceName).commitEntry();
                break;
            case DELETED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.DELETED), resourceName).commitEntry();
                break;
            case ENABLED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.ENABLED), resourceName).commitEntry();
                break;
            case DISABLED:
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.DISABLED), resourceName).commitEntry();
                break;
            default:break;
        }
    }

    /**
     * Except on a completed export with files, the response is the request object itself with
     * export_status and EXPORTED_COUNT added. The lowercase export_status key is what callers read
     * back, while EXPORT_STATUS is read from the request.
     */
    private static JSONObject getExportStatus(JSONObject requestJSON, OutputStream outputStream) throws JSONException {
        if(requestJSON.has("EXPORT_ID")) {
            // A missing or zero EXPORT_ID skips all lookups and ends in the FAILED result at the
            // bottom.
            Long exportId = requestJSON.optLong("EXPORT_ID", 0);
            if(exportId != 0) {
                ArrayList<ReportStatusUpdater> reportStatusUpdaters = getExportStatusUpdater(exportId);
                // The loop stops at the first unfinished updater, so a RUNNING count only covers
                // completed reports before it. Example: updaters [done with file, running, done]
                // give RUNNING with EXPORTED_COUNT 1.
                boolean isOverallExportCompleted = true;
                ArrayList<File> filesList = new ArrayList<>();
                if(reportStatusUpdaters != null) {
                    for (ReportStatusUpdater statusUpdater : reportStatusUpdaters) {
                        if (!statusUpdater.isCompleted()) {
                            isOverallExportCompleted = false;
                            break;
                        } else {
                            if (filesList == null) {
                                filesList = new ArrayList<>();
                            }
                            // A force-stopped report or one without a file path counts as
                            // completed but adds no file to the archive.
                            if (!statusUpdater.isForceStop()) {
                               if(statusUpdater.getFilePath() != null) {
                                   filesList.add(new File(statusUpdater.getFilePath()));
                               }
                            }
                        }
                    }
                    if (isOverallExportCompleted) {
                        // Every report finished but none left a file: FAILED is returned and the
                        // map entry is kept, so later polls for this id give FAILED again.
                        if(filesList.size() == 0) {
                            requestJSON.put("export_status", "FAILED");
                            requestJSON.put("EXPORTED_COUNT",0);
                            return requestJSON;
                        }
                        // The entry is dropped before zipping, so any later poll for this id finds
                        // no updaters.
                        removeExportStatusUpdater(exportId);
                        JSONObject exportResponse = processExportResponse(filesList, outputStream);
                        exportResponse.put("EXPORTED_COUNT",filesList.size());
                        return exportResponse;
                    } else {
                        requestJSON.put("export_status", "RUNNING");
                        requestJSON.put("EXPORTED_COUNT",filesList.size());
                        return requestJSON;
                    }
                }else{
                    // No updaters are registered for this id. A caller-supplied CANCELLING or
                    // STOPPED is echoed back with a count of 0; any other value falls through to
                    // FAILED.
                    String exportStatus = requestJSON.optString("EXPORT_STATUS", "");
                    if(exportStatus.equals("CANCELLING") || exportStatus.equals("STOPPED")){
                        if(exportStatus.equals("CANCELLING")){
                            LOGGER.log(Level.INFO,"Export Cancelling initiated Export ID : {0}",exportId);
                            requestJSON.put("export_status", exportStatus);
                            requestJSON.put("EXPORTED_COUNT", 0);

                        } else {
                            LOGGER.log(Level.INFO, "Export Stopped since  timeout Reached Export ID : {0}", exportId);
                            requestJSON.put("export_status", exportStatus);
                            requestJSON.put("EXPORTED_COUNT", 0);
                        }
                        return requestJSON;
                    }
                }
            }
        }
        requestJSON.put("export_status","FAILED");
        requestJSON.put("EXPORTED_COUNT",0);
        return requestJSON;
    }

    /**
     * Writes every file as one zip entry into the caller's stream and returns the still-open zip
     * stream under ZIP_OUTPUT_STREAM, so whoever receives it must close it. Its close() first
     * closes the last entry and finishes the archive, logging a ZipException from that step, and
     * then closes the underlying stream.
     */
    private static JSONObject processExportResponse(ArrayList<File> exportFileList, OutputStream os) {
       JSONObject exportData = new JSONObject();
        try {

            byte[] buffer = new byte[8192];
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(os)) {
                @Override
                public void close() throws IOException {
                    try {
                        closeEntry();
                        finish();
                    } catch (ZipException e) {
                        LOGGER.log(Level.INFO, "Exception in closing compliance outputStream ", e);
                    }
                    super.close();
                }
            };

            for (int i = 0; i < exportFileList.size(); i++) {
                File fileName = exportFileList.get(i);
                // Each entry is named from the file's base name; full paths are not kept in the
                // archive.
                zos.putNextEntry(fileName, ExportManager.getZipParams(fileName.getName(), null));
                FileInputStream fis = new FileInputStream(fileName);
                try {
                    int length;
                    // read returns -1 at end of file, which ends the copy loop.
                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception in zipping exported entries", e);
                    // Rethrowing sends control to the outer catch, which reports FAILED. Entries
                    // already written to the stream are not undone.
                    throw e;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            LOGGER.log(Level.INFO, "Exception in closing stream", e);
                        }
                    }
                }
                // The final entry is left open on purpose; the overridden close() closes it when
                // the archive is finished.
                if (i + 1 != exportFileList.size()) {
                    zos.closeEntry();
                }

            }
            exportData.put("export_status","COMPLETED");
            exportData.put("ZIP_OUTPUT_STREAM",zos);
        }catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured During Compliance Export",e);
            try {
                exportData.put("export_status","FAILED");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
       return exportData;
    }
    private static void initializeExport(JSONObject requestJSON) throws JSONException, ParseException, DataAccessException {
        JSONObject dateJSON = new JSONObject();
        // Without DATE, an empty object is used, and the start and end times come from whatever
        // getUnixTimeFromDate returns for it.
        if (requestJSON.has("DATE")) {
            dateJSON = requestJSON.optJSONObject("DATE");
        }

        // The display format in the request's TIME_ZONE (the JVM default zone if absent) renders
        // the start and end times back into the startDate and endDate strings written below.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        String timeZone = requestJSON.optString("TIME_ZONE", TimeZone.getDefault().getID());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        Long startTime = ComplianceUtil.getUnixTimeFromDate(dateJSON,"startDate", "startTime");
        Long endTime = ComplianceUtil.getUnixTimeFromDate(dateJSON,"endDate", "endTime");
        
        // A single dateJSON object is put into every report's JSON, so all reports in one request
        // share the same date range and object.
        JSONArray reportArray = requestJSON.optJSONArray("REPORT_LIST");
        if (reportArray != null) {
            for(int i=0;i<reportArray.length();i++) {
                JSONObject reportJSON = reportArray.getJSONObject(i);
                JSONObject devicesJSON = new JSONObject();
                // The return value of getReportCriteria is not used here.
                ComplianceDataHandler.getReportCriteria(reportJSON, false, null);
                if (reportJSON.has("DEVICES")) {
                    devicesJSON = reportJSON.getJSONObject("DEVICES");
                    // DEVICES whose selectedDevices and selectedGroups arrays are both empty
                    // counts as no selection, which becomes AllDevices true below. A missing
                    // DEVICES key does the same.
                    if (devicesJSON.has("selectedDevices") && devicesJSON.getJSONArray("selectedDevices").length() == 0 && devicesJSON.has("selectedGroups") && devicesJSON.getJSONArray("selectedGroups").length() == 0) {
                        devicesJSON = new JSONObject();
                    }
                }
                if (devicesJSON.length() == 0) {
                    devicesJSON.put("AllDevices", true);
                }
                if(reportJSON != null) {
                    String reportName = reportJSON.optString("PRODUCT_REPORT_NAME", null);
                    reportJSON.put("DEVICES", devicesJSON);
                    if (startTime != null && endTime != null) {
                        dateJSON.put("startTime", startTime);
                        dateJSON.put("endTime", endTime);
                        dateJSON.put("startDate", dateFormat.format(startTime));
                        dateJSON.put("endDate", dateFormat.format(endTime));
                    }
                    reportJSON.put("DATE", dateJSON);
                    // FORMAT applies to every report in the request and defaults to PDF.
                    reportJSON.put("FORMAT", requestJSON.optString("FORMAT","PDF"));

                    /**
                     * Initialize Export Here
                     */
                    Long exportId = requestJSON.getLong("EXPORT_ID");
                    // A report with no or empty PRODUCT_REPORT_NAME, or a non-positive EXPORT_ID,
                    // is skipped without any error. Its JSON still keeps the DEVICES, DATE and
                    // FORMAT values written above. A non-numeric EXPORT_ID makes getLong throw,
                    // which ends the loop for the remaining reports.
                    if (reportName != null && reportName.length() > 0 && exportId > 0) {
                        Long reportId = ComplianceDataUtil.getReportId(reportName);
                        reportJSON.put("REPORTID",reportId);

                        ReportExportManager reportExportManager = new ReportExportManager();
                        // The export call below needs USER_ID. If it is absent, getLong throws a
                        // JSONException, which getExportData catches, and no updater is registered
                        // for this report.
                        reportJSON.put("IS_COMPLIANCE_REQUEST",true);
                        /** Initializing the Export **/
                        reportExportManager.exportReport(reportJSON, new ResponseBuilder(), requestJSON.getLong("USER_ID"), TimeZone.getTimeZone(timeZone));
                        // The updater is taken from the handler the manager used for this export
                        // and recorded under the export id, so GET_STATUS can poll it.
                        ReportExportHandler reportExportHandler = reportExportManager.getReportExportHandler();
                        ReportStatusUpdater statusUpdater = reportExportHandler.getStatus();
                        setExportStatusUpdater(exportId,statusUpdater);

                    }
                }
            }
        }
    }

    /**
     * Appends to the id's list, creating it for the first report. Example: two reports started
     * under id 7 leave {7: [u1, u2]}.
     */
    private static void setExportStatusUpdater(Long exportId,ReportStatusUpdater statusUpdater) {
        ArrayList<ReportStatusUpdater> reportStatusUpdaters = null;
        if(exportStatusMap.containsKey(exportId)) {
            reportStatusUpdaters = exportStatusMap.get(exportId);
        } else {
            reportStatusUpdaters = new ArrayList<>();
        }
        reportStatusUpdaters.add(statusUpdater);
        exportStatusMap.put(exportId,reportStatusUpdaters);
    }

    /**
     * Returns null when no updaters are registered for the id; getExportStatus treats that as
     * nothing running.
     */
    private static ArrayList<ReportStatusUpdater> getExportStatusUpdater(Long exportId) {
        ArrayList<ReportStatusUpdater> reportStatusUpdaters = null;
        try {
            if (exportStatusMap.containsKey(exportId)) {
                reportStatusUpdaters = exportStatusMap.get(exportId);
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return reportStatusUpdaters;
        }
        return reportStatusUpdaters;
    }

    /**
     * Removes each report's serial id from the shared export hash for the current user and that
     * user's administrator flag, then drops the map entry. An exception stops the loop before the
     * entry is removed, so the id stays registered.
     */
    private static void removeExportStatusUpdater(Long exportId) {
        try {
            if (exportStatusMap.containsKey(exportId)) {
                ArrayList reportStatusUpdaters = exportStatusMap.get(exportId);
                Long userID = UserHandler.getUserId();
                ReportExportHashImpl reportExportHash = ReportExportHashImpl.getInstance();
                for (int i = 0; i < reportStatusUpdaters.size(); i++) {
                    reportExportHash.remove(((ReportStatusUpdater) reportStatusUpdaters.get(i)).getReportSerialID(), userID, TechnicianUtil.isAdministrator(userID));
                }
                 exportStatusMap.remove(exportId);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
