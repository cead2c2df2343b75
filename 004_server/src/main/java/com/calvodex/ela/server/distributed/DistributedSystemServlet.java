/*
 * Dispatches distributed-server requests on the numeric "process" parameter: uploaded sync data,
 * sync now, stopping the schedule, resetting sync state, resetting a collector session and
 * registering a managed server. Outcomes go back mostly as response headers, and only registration
 * writes key=value lines to the body. doGet hands everything to doPost. For sync data,
 * processManagedServerSyncData takes a handler bound to the sender's startID, feeds it the request
 * body and releases it in a finally block, so one sync per managed server runs at a time.
 */
package com.calvodex.ela.server.distributed;

import com.adventnet.persistence.Row;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet handling distributed system requests
 */
public class DistributedSystemServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Set before any check, so even a rejected request tells the caller whether this server is
        // distributed.
        resp.setHeader("IS_DISTRIBUTED_SERVER", String.valueOf(DistributedSystemProperties.getInstance().isDistributedServer() ? DistributedSystemConstants.ServletResponse.SUCCESS : DistributedSystemConstants.ServletResponse.FAILURE));
        if (!DistributedSystemProperties.getInstance().isDistributedServer()) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, "DistributedSystemServlet : Cannot process since this is not a distributed system");   // No I18N
            resp.setHeader("SERVLET_RESPONSE", String.valueOf(DistributedSystemConstants.ServletResponse.FAILURE));
            return;
        }
        // A missing or empty process is rejected before parsing; a non-numeric value still makes
        // Short.valueOf throw, which the generic catch reports with STATUS_CODE 2.
        if (req.getParameter("process") == null || req.getParameter("process").isEmpty()) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, "Invalid process : {0}", req.getParameter("process"));
            resp.setHeader("SERVLET_RESPONSE", String.valueOf(DistributedSystemConstants.ServletResponse.FAILURE));
            return;
        }
        try {
            JSONObject status;
            switch (Short.valueOf(req.getParameter("process"))) {
                case DistributedSystemConstants.Servlet.PROCESS_SYNC_DATA:
                    String adminServerBuild = DistributedSystemProperties.getInstance().getBuildNumber();
                    String managedServerBuild = req.getParameter("buildNumber");
                    // The build strings must match exactly, and a missing buildNumber counts as a
                    // mismatch. The exception skips the sync and goes to the
                    // BuildMismatchException catch, which records the state for the collector.
                    if (managedServerBuild == null || !managedServerBuild.equals(adminServerBuild)) {
                        throw new DistributedSystemException.BuildMismatchException("Admin server : " + adminServerBuild + ", Managed server : " + managedServerBuild);       // No I18N
                    }
                    String startID = req.getParameter("startID");
                    Long startIDL = DistributedSystemUtil.AdminServerUtil.validateStartID(startID);
                    // syncType is parsed with Short.valueOf, so a missing value throws
                    // NumberFormatException and lands in the generic catch.
                    status = processManagedServerSyncData(startIDL, Short.valueOf(req.getParameter("syncType")), req.getInputStream());
                    // Defaults apply when the returned status lacks a key, so the headers are
                    // always present.
                    resp.setHeader("STATUS_CODE", String.valueOf(status.optString("STATUS_CODE", "0")));      // No I18N
                    resp.setHeader("EXCEPTION_MESSAGE", status.optString("EXCEPTION_MESSAGE", "NO_EXCEPTION"));        // No I18N
                    // Runs whatever the sync status was, because processManagedServerSyncData
                    // turns its failures into a status object instead of throwing them.
                    DistributedSystemParameters.setUpdateSession(true);
                    break;
                case DistributedSystemConstants.Servlet.SYNC_NOW:
                    try {
                        // Failures are caught here and reported in SCHEDULE_RESPONSE, so they
                        // never reach the outer STATUS_CODE handling.
                        ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SERVLET);
                        resp.setHeader("SCHEDULE_RESPONSE", String.valueOf(DistributedSystemConstants.ScheduleResponse.SUCCESS));
                    } catch (Exception e) {
                        DistributedSystemUtil.log(e);
                        resp.setHeader("SCHEDULE_RESPONSE", String.valueOf(DistributedSystemConstants.ScheduleResponse.FAILURE));
                    }
                    break;
                case DistributedSystemConstants.Servlet.REMOVE_SCHEDULE:
                    try {
                        ManagedServerSyncScheduler.stopSyncSchedule(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SERVLET);
                        resp.setHeader("SCHEDULE_RESPONSE", String.valueOf(DistributedSystemConstants.ScheduleResponse.SUCCESS));
                    } catch (Exception e) {
                        DistributedSystemUtil.log(e);
                        resp.setHeader("SCHEDULE_RESPONSE", String.valueOf(DistributedSystemConstants.ScheduleResponse.FAILURE));
                    }
                    break;
                case DistributedSystemConstants.Servlet.RESET_SYNCED_STATE:
                    try {
                        // RESET_RESPONSE is set before the optional sync. If syncNow or the
                        // rediscovery then throws, the catch overwrites it with FAILURE even
                        // though the reset itself succeeded.
                        boolean success = ManagedServerSyncStateReset.resetSyncStatus(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SERVLET);
                        DistributedSystemProperties.LOGGER.log(Level.FINE, "ManagedServerSyncServlet.doGet : reset success = {0}", success);
                        resp.setHeader("RESET_RESPONSE", String.valueOf(success ? DistributedSystemConstants.ResetResponse.SUCCESS : DistributedSystemConstants.ResetResponse.FAILURE));
                        // Boolean.valueOf yields true only for "true" in any case; a missing
                        // parameter means no sync.
                        if (Boolean.valueOf(req.getParameter("syncToo"))) {
                            DistributedSystemProperties.LOGGER.log(Level.FINE, "ManagedServerSyncServlet.doGet : syncNow = true");    // No I18N
                            ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DISTRIBUTED_SERVLET);
                        }
                        DistributedSystemUtil.ManagedServerUtil.reDiscoverDomainThread();
                    } catch (Exception e) {
                        DistributedSystemUtil.log(e);
                        resp.setHeader("RESET_RESPONSE", String.valueOf(DistributedSystemConstants.ResetResponse.FAILURE));
                    }
                    break;
                case DistributedSystemConstants.Servlet.RESET_SESSION:
                    try {
                        // Reuses the startID variable declared in the first case, since all cases
                        // share the switch scope. A null or non-numeric value makes parseLong
                        // throw, and the catch reports FAILURE.
                        startID = req.getParameter("startID");
                        Long collectorID = DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(Long.parseLong(startID));
                        Row collectorRow = DistributedSystemUtil.AdminServerUtil.getCollectorRow(collectorID);
                        int status1 = DistributedSystemUtil.AdminServerUtil.resetSession(collectorRow, collectorID);
                        // Only an HTTP OK from resetSession counts as success; any other code is
                        // reported as FAILURE.
                        resp.setHeader("RESET_RESPONSE", String.valueOf(status1 == DistributedSystemConstants.HttpResponseCodes.OK ? DistributedSystemConstants.ResetResponse.SUCCESS : DistributedSystemConstants.ResetResponse.FAILURE));
                    } catch (Exception e) {
                        DistributedSystemUtil.log(e);
                        resp.setHeader("RESET_RESPONSE", String.valueOf(DistributedSystemConstants.ResetResponse.FAILURE));
                    }
                    break;
                case DistributedSystemConstants.Servlet.REGISTER_SERVLET:
                    // org.json drops a key whose value is put as null, so parameters missing from
                    // the request are simply absent from the registration data. proxyConfig alone
                    // gets the default "false".
                    JSONObject registerationParams = new JSONObject();
                    PrintWriter writer = resp.getWriter();
                    try {
                        registerationParams.put("remoteIP", req.getRemoteAddr());
                        registerationParams.put("startID", req.getParameter("startID"));
                        registerationParams.put("buildNumber", req.getParameter("buildNumber"));
                        registerationParams.put("webServer.port", req.getParameter("webServer.port"));
                        registerationParams.put("useHttps", req.getParameter("useHttps"));
                        registerationParams.put("isConverted", req.getParameter("isConverted"));
                        registerationParams.put("hostName", req.getParameter("hostName"));
                        String proxyConfig = (req.getParameter("proxyConfig") != null) ? req.getParameter("proxyConfig") : "false"; // NOI18N
                        registerationParams.put("proxyConfig", proxyConfig);

                        JSONObject registerResponse = ManagedServerRegistration.registerManagedServerDetails(registerationParams);
                        // Every key of the response except REGISTER_RESPONSE is written to the
                        // body, one per line. For example {"a":1,"REGISTER_RESPONSE":0} yields the
                        // body line "a=1" and the header REGISTER_RESPONSE 0.
                        Iterator propertyKeys = registerResponse.keys();
                        while (propertyKeys.hasNext()) {
                            String key = (String) propertyKeys.next();
                            if (!key.equals("REGISTER_RESPONSE")) {
                                writer.println(key + "=" + registerResponse.get(key));
                            }
                        }
                        // get throws JSONException when REGISTER_RESPONSE is absent, and the catch
                        // below then reports the same code 2 as the outer generic catch.
                        resp.setHeader("REGISTER_RESPONSE", String.valueOf(registerResponse.get("REGISTER_RESPONSE")));
                    } catch (Exception e) {
                        DistributedSystemUtil.log(e);
                        resp.setHeader("STATUS_CODE", String.valueOf(2));
                        resp.setHeader("EXCEPTION_MESSAGE", e.getMessage());
                    }
                    break;
                default:
                    throw new DistributedSystemException.InvalidCaseException("NO_CASE_FOUND_FOR_" + req.getParameter("process"));     // No I18N
            }
        } catch (DistributedSystemException.BuildMismatchException e) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, e.getMessage());
            Long collectorID = DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(Long.valueOf(req.getParameter("startID")));
            DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.BUILD_MISMATCH, "Build number mismatch between admin and this distributed server");   // No I18N
            resp.setHeader("STATUS_CODE", String.valueOf(DistributedSystemConstants.StatusCode.BUILD_MISMATCH));
            resp.setHeader("EXCEPTION_MESSAGE", e.getMessage());
        } catch (Exception e) {
            DistributedSystemUtil.log(e);
            resp.setHeader("STATUS_CODE", String.valueOf(2));
            resp.setHeader("EXCEPTION_MESSAGE", e.getMessage());
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET and POST take the same path, so callers may use either.
        doPost(req, resp);
    }

    /**
     * Returns a JSON status rather than throwing, so doPost can copy STATUS_CODE and
     * EXCEPTION_MESSAGE into headers. Each expected failure maps to its own status code, and
     * anything else maps to SYNC_FAILED.
     */
    private JSONObject processManagedServerSyncData(Long startID, Short syncType, ServletInputStream inputStream) throws JSONException {
        JSONObject status = new JSONObject();
        AdminServerSyncHandler adminServerSyncHandler = null;
        try {
            // The catches below show that acquiring and processing can fail because a sync for
            // this startID is running, because another server holds the resource, or because no
            // managed server matches.
            adminServerSyncHandler = AdminServerSyncHandler.getSingleInstance(startID);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "AdminServerSynchronizer : startID = {0}, syncType = {1}, acquired", new Object[]{startID, syncType});  // No I18N
            // On MS SQL the platform default charset decodes the body, otherwise UTF-8. The
            // try-with-resources block closes the reader, and with it the request stream, after
            // processing.
            try (BufferedReader bufferedReader = DistributedSystemProperties.getInstance().getIsMsSql() ? new BufferedReader(new InputStreamReader(inputStream)) : new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                status = adminServerSyncHandler.processSyncData(bufferedReader, syncType);
            }
            DistributedSystemProperties.LOGGER.log(Level.INFO, "AdminServerSynchronizer : startID = {0}, syncType = {1}, status = {2}", new Object[]{startID, syncType, status});  // No I18N
        } catch (DistributedSystemException.SyncAlreadyRunningException e) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, e.getMessage());
            status.put("STATUS_CODE", DistributedSystemConstants.StatusCode.SAME_MANAGED_SERVER_SYNC_IN_PROCESS);
            status.put("EXCEPTION_MESSAGE", e.getMessage());
            return status;
        } catch (DistributedSystemException.ResourceNotFreeException e) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, e.getMessage());
            Long collectorID = DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(startID);
            // Records the collector as still in progress with a waiting-for-resource message, so
            // the delay is visible without a failed state.
            DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.IN_PROGRESS, DistributedSystemUtil.translateI18NKey("Collector.Setting.Collection.WaitingForResource"));   // No I18N
            status.put("STATUS_CODE", DistributedSystemConstants.StatusCode.ANOTHER_MANAGED_SERVER_SYNC_IN_PROCESS);
            status.put("EXCEPTION_MESSAGE", e.getMessage());
            return status;
        } catch (DistributedSystemException.ManagedServerNotFoundException e) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, e.getMessage());
            status.put("STATUS_CODE", DistributedSystemConstants.StatusCode.MANAGED_SERVER_NOT_FOUND);
            status.put("EXCEPTION_MESSAGE", e.getMessage());
            return status;
        } catch (Exception e) {
            DistributedSystemUtil.log(e);
            status.put("STATUS_CODE", DistributedSystemConstants.StatusCode.SYNC_FAILED);
            status.put("EXCEPTION_MESSAGE", e.getMessage());
            return status;
        } finally {
            // The handler is null only when getSingleInstance threw, so release runs only for an
            // acquired handler. It runs after the returns in the catch blocks too.
            if (adminServerSyncHandler != null) {
                adminServerSyncHandler.releaseDataProcessor();
                DistributedSystemProperties.LOGGER.log(Level.INFO, "AdminServerSynchronizer : startID = {0}, syncType = {1}, released", new Object[]{startID, syncType});  // No I18N
            }
        }
        return status;
    }
}
