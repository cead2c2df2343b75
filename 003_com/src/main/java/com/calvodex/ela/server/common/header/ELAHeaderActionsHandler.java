/*
 * Builds the JSON payloads for a server header: a filtered list of collectors, server binding and
 * listener port status, log flow rates, build and install details, and a feedback upload of
 * compressed logs. Every method is static, and the only field is the logger; the data comes from
 * singletons, system properties and static counters in other classes. setServerDetails changes the
 * bind IP, refreshes the cached server details and then reuses getServerDetails. getServerDetails
 * in turn calls getFlowRateDetailsForCurHour with a time span parsed from the stored log rate.
 * Most methods catch exceptions, log them at INFO and return whatever JSON was filled in before
 * the failure.
 */
package com.calvodex.ela.server.common.header;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.agent.DataProcessor;
import com.adventnet.sa.server.lc.Log;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.tools.update.installer.UpdateManager;
import com.calvodex.ads.fw.util.BonitasUpload;
import com.calvodex.ads.fw.util.CompressLogFiles;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.util.SNMPProperties;
import com.calvodex.ela.server.syslogviewer.SysLogViewerHandler;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ELAHeaderActionsHandler {

    private static Logger logger = Logger.getLogger(ELAHeaderActionsHandler.class.getName());

    /**
     * Returns one object per collector row, with its display name and CID, in ascending CID order.
     * A null searchText applies no filter; otherwise only rows whose display name contains the
     * text are read. A failing query gives an empty array.
     */
    public static JSONArray getCollectorsList(String searchText) {
        JSONArray resultJSON = new JSONArray();
        try {
            DataObject collectorsDO = null;
            SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
            sql.addSelectColumn(new Column("Collectors", "*"));
            if (searchText != null) {
                Criteria crt = new Criteria(Column.getColumn("Collectors", "DISPLAYNAME"), searchText, QueryConstants.CONTAINS);
                sql.setCriteria(crt);
            }
            sql.addSortColumn(new SortColumn("Collectors", "CID", true));
            collectorsDO = PersistenceDBUtil.getPersistence().get(sql);
            if (collectorsDO != null && !collectorsDO.isEmpty()) {
                Iterator<?> collectorItr = collectorsDO.getRows("Collectors");
                while (collectorItr.hasNext()) {
                    try {
                        final JSONObject collectorJSON = new JSONObject();
                        Row r = (Row) collectorItr.next();
                        String collectorName = (String) r.get("DISPLAYNAME");
                        Long collectorID = (Long) r.get("CID");
                        collectorJSON.put("COLLECTOR_NAME", collectorName);
                        collectorJSON.put("COLLECTOR_ID", collectorID);
                        resultJSON.put(collectorJSON);
                    } catch (Exception ex) {
                        // The catch sits inside the loop, so a row that fails to convert is logged
                        // and skipped while the remaining rows are still added.
                        ELAHeaderActionsHandler.logger.log(Level.INFO, "Exception while getting value from DO and setting in JSON : {0}", ex.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            ELAHeaderActionsHandler.logger.log(Level.INFO, "Exception while getting collectorDO : {0}", e.getMessage());
        }
        return resultJSON;
    }

    /**
     * Applies a new bind IP and returns fresh server details. A null IP changes nothing and
     * returns an empty object. When the IP differs from the cached bind IP, the collector
     * configuration is updated and the collector process restarted first. Exceptions from these
     * steps reach the caller, unlike in the getters.
     */
    public static JSONObject setServerDetails(final String serverIP) throws Exception {
        JSONObject resultJSON = new JSONObject();
        if (serverIP != null) {
            if (!(serverIP.equals(ServerDetailsBean.getInstance().getServerBindIP()))) {
                CommonUtil.updateLCConfiguration("SYSLOGSERVER_BINDIP", serverIP);
                LogCollectorUtil.handleCollectorBindIPUpdate();
                LogCollectorProcess.getInstance().restart(LogCollectorStatus.RESTART_SERVERBINDIP);
                Thread.currentThread();
                // Waits three seconds after the restart, so the refresh and status check below run
                // after it rather than immediately.
                Thread.sleep(3000L);
            }
            // Runs even when the IP is unchanged, so a repeated call with the same IP still
            // re-reads the server details before they are returned.
            ServerDetailsBean.getInstance().setServerDetails();
            resultJSON = getServerDetails();
        }
        return resultJSON;
    }

    /**
     * Gathers the server name and IP, interface list, listener ports split by protocol and status,
     * the SNMP trap port, the collector running state and the log rate texts. An exception stops
     * the filling, so callers must allow for keys that are missing.
     */
    public static JSONObject getServerDetails() {
        final JSONObject resultJSON = new JSONObject();
        try {
            final ResourceBundle resourceBundle = ProductBundle.getInstance().getBundle();
            resultJSON.put("SERVER_NAME", ServerDetailsBean.getInstance().getCustomisedServerName());
            resultJSON.put("SERVER_IP", ServerDetailsBean.getInstance().getCustomisedServerIPAddress());
            resultJSON.put("SERVER_IPADDRESSES", ServerDetailsBean.getInstance().getServerIPAddresses());
            resultJSON.put("PCAP_INTERFACELIST", SysLogViewerHandler.getInstance().getListOfInterfaces());
            final JSONArray portDetails = ManageSyslogListenerPort.getAllPorts();
            final JSONArray udpport = new JSONArray();
            final JSONArray fudpport = new JSONArray();
            final JSONArray tcpport = new JSONArray();
            final JSONArray ftcpport = new JSONArray();
            final JSONArray tlsport = new JSONArray();
            final JSONArray ftlsport = new JSONArray();
            // A STATUS of 0 puts a port in a success array and any other value in a failure array.
            // TCP and UDP are matched by name, and every other protocol value lands in the TLS
            // arrays. For example, PROTOCOL "UDP", PORT 514 and STATUS 1 go to FAILED_UDP_PORTS.
            for (int index = 0; index < portDetails.length(); ++index) {
                final JSONObject json = portDetails.getJSONObject(index);
                final String protocol = json.optString("PROTOCOL", null);
                final int port = json.getInt("PORT");
                final long status = json.getLong("STATUS");
                switch (protocol) {
                    case "TCP": {
                        if (status == 0L) {
                            tcpport.put(port);
                            break;
                        }
                        ftcpport.put(port);
                        break;
                    }
                    case "UDP": {
                        if (status == 0L) {
                            udpport.put(port);
                            break;
                        }
                        fudpport.put(port);
                        break;
                    }
                    default: {
                        if (status == 0L) {
                            tlsport.put(port);
                            break;
                        }
                        ftlsport.put(port);
                        break;
                    }
                }
            }
            resultJSON.put("SUCCESS_UDP_PORTS", udpport);
            resultJSON.put("FAILED_UDP_PORTS", fudpport);
            resultJSON.put("SUCCESS_TCP_PORTS", tcpport);
            resultJSON.put("FAILED_TCP_PORTS", ftcpport);
            resultJSON.put("SUCCESS_TLS_PORTS", tlsport);
            resultJSON.put("FAILED_TLS_PORTS", ftlsport);
            final SNMPProperties snmpTrapProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
            final int snmpTrapPort = snmpTrapProperties.getPort();
            final Long snmpTrapStatus = snmpTrapProperties.getStatus();
            final JSONArray snmpPort = new JSONArray();
            snmpPort.put(String.valueOf(snmpTrapPort));
            // The trap port counts as succeeded only when it is enabled and its status is 0. The
            // key that gets no port is set to an empty string, not an empty array.
            if (snmpTrapProperties.isEnabled() && snmpTrapStatus.equals(0L)) {
                resultJSON.put("SUCCESS_SNMP_TRAP_PORTS", snmpPort);
                resultJSON.put("FAILURE_SNMP_TRAP_PORTS", "");
            } else {
                resultJSON.put("SUCCESS_SNMP_TRAP_PORTS", "");
                resultJSON.put("FAILURE_SNMP_TRAP_PORTS", snmpPort);
            }
            // The status text is read from the product bundle, so it follows the bundle's
            // language.
            if (LogCollectorProcess.getInstance().isLogCollectorRunning()) {
                resultJSON.put("SERVER_STATUS", resourceBundle.getString("customreports.Started"));
            } else {
                resultJSON.put("SERVER_STATUS", resourceBundle.getString("ServerDetails.Failed"));
            }
            // The stored rate is a comma-separated string read by position. Fields 0 and 2 fill
            // the flow rate, 1 and 2 the receiving rate, 4 and 5 the current-hour rate, and field
            // 3 is the packet count. Field 6 is a span in milliseconds passed to the per-hour
            // breakdown. With fewer fields, the indexing throws and the remaining keys are left
            // out.
            final String[] logRate = EAService.getInstance().getLogRateFromDB().split(",");
            resultJSON.put("FLOW_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logsSecond"), logRate[0], logRate[2]));
            resultJSON.put("RECEIVING_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logspast"), logRate[1], logRate[2]));
            resultJSON.put("CURRENT_HOUR_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logsSecond"), logRate[4], logRate[5]));
            resultJSON.put("PACKETS_RECEIVED", logRate[3]);
            resultJSON.put("CURRENT_HOUR_FLOW_RATE", getFlowRateDetailsForCurHour(Long.parseLong(logRate[6])));
        } catch (Exception e) {
            ELAHeaderActionsHandler.logger.log(Level.INFO, "Exception while getting server details : {0}", e.getMessage());
        }
        return resultJSON;
    }

    // A positive amount below one unit counts as 1; non-positive amounts give 0.
    private static long getFinalCount(long diff, long divisor) {
        // The integer division truncates. With divisor 3600, a diff of 500 gives 1 through the
        // first branch, 7199 gives 1 and 7200 gives 2.
        return (diff < divisor && diff > 0) ? 1 : ((diff <= 0) ? 0 : (diff / divisor));
    }

    /**
     * Breaks the counted logs into Windows, Syslogs and Agent entries. Each entry has EPS, the
     * count divided by the span in seconds, and size, the size counter divided by the seconds
     * times 1024. Windows covers the total Windows counter minus the remote part, and Agent covers
     * the remote part.
     */
    public static JSONArray getFlowRateDetailsForCurHour(long timediff) {
        // The caller passes milliseconds, so this turns the span into seconds. For example,
        // 3,600,000 becomes 3600, and a syslog count of 7200 then gives an EPS of 2.
        timediff /= 1000;
        final JSONArray flowDetails = new JSONArray();
        try {
            // Remote counts leave out FIM. For example, with an agent log count of 1000 and a FIM
            // count of 200, remote Windows is 800, and a Windows total of 5000 leaves 4200 as the
            // Windows entry.
            final long remWinCount = DataProcessor.remLogCount.get() - Log.fimCount.get();
            final long remWinPktSize = DataProcessor.remPktSize.get() - Log.fimPktSize.get();
            flowDetails.put(new JSONObject().put("type", "Windows").put("EPS", getFinalCount(Log.totalWinCount.get() - remWinCount, timediff)).put("size", getFinalCount(Log.totalWinPktSize.get() - remWinPktSize, timediff * 1024L)));
            flowDetails.put(new JSONObject().put("type", "Syslogs").put("EPS", getFinalCount(Log.syslogCount.get(), timediff)).put("size", getFinalCount(Log.sysLogPktSize.get(), timediff * 1024L)));
            flowDetails.put(new JSONObject().put("type", "Agent").put("EPS", getFinalCount(remWinCount, timediff)).put("size", getFinalCount(remWinPktSize, timediff * 1024L)));
        } catch (Exception e) {
            ELAHeaderActionsHandler.logger.log(Level.INFO, "JSONException while retrieving data for calculating flow rate for past hour: ");
            e.printStackTrace();
        }
        return flowDetails;
    }

    /**
     * Logs the raw counters and then the per-hour breakdown. timediff is passed on unchanged, so
     * it must be in milliseconds.
     */
    public static void PrintLogCount(final long timediff) {
        final long remWinCount = DataProcessor.remLogCount.get() - Log.fimCount.get();
        ELAHeaderActionsHandler.logger.info("Local Windows Count: " + (Log.totalWinCount.get() - remWinCount) + ", Remote Windows Count: " + remWinCount + ", FIM Count: " + Log.fimCount.get() + ", Syslogs Count: " + Log.syslogCount.get() + ", Total Agent Logs Count: " + DataProcessor.remLogCount.get());
        ELAHeaderActionsHandler.logger.info("LogFlowRate for the past hour: " + getFlowRateDetailsForCurHour(timediff));
    }

    /**
     * Reads build.properties from the troubleshooting folder under server.home. It adds build
     * fields, database type, language, service pack, server type and rebranding strings. A missing
     * file or any failure ends the filling, and the keys already put are returned.
     */
    public static JSONObject getBuildDetails(final Locale locale) {
        final JSONObject resultJSON = new JSONObject();
        final String buildFile = System.getProperty("server.home") + File.separator + "troubleshooting" + File.separator + "build.properties";
        final Properties buildProp = new Properties();
        final ResourceBundle resourceBundle = ProductBundle.getInstance().getBundle();
        try (final FileInputStream inputStream = new FileInputStream(buildFile)) {
            final ProductBundle bundle = ProductBundle.getInstance();
            buildProp.load(inputStream);
            resultJSON.put("BUILD_VERSION", buildProp.getProperty("buildversion"));
            String buildNumber = buildProp.getProperty("buildnumber");
            // Beta builds get the suffix appended to the build number from the file.
            if (CommonUtil.isBetaBuild()) {
                buildNumber += " (Beta)";
            }
            resultJSON.put("BUILD_NUMBER", buildNumber);
            resultJSON.put("BUILD_DATE", buildProp.getProperty("builddate"));
            resultJSON.put("BUILD_TYPE", buildProp.getProperty("buildtype"));
            // DBType falls back to postgres when unset and is upper-cased, so the result reads
            // POSTGRES.
            resultJSON.put("DATABASE", System.getProperty("DBType", "postgres").toUpperCase());
            String install_country;
            // A locale given by the caller takes priority. Otherwise the country comes from the
            // product bundle's own locale.
            if (locale != null) {
                install_country = locale.getCountry();
            } else {
                install_country = bundle.getBundle().getLocale().getCountry();
            }
            // US, JP and CN map to bundle strings, and RU maps to a fixed English word. Any other
            // country, including an empty one, falls to the traditional Chinese string.
            final String language = install_country.equals("US") ? resourceBundle.getString("eventlog.settings.language.english") : (install_country.equals("JP") ? resourceBundle.getString("eventlog.settings.language.japanese") : (install_country.equals("RU") ? "Russian" : (install_country.equals("CN") ? resourceBundle.getString("eventlog.settings.language.simplified.chinese") : resourceBundle.getString("eventlog.settings.language.traditional.chinese"))));
            resultJSON.put("LANGUAGE", language);
            final String[] servicepacks = UpdateManager.getAllServicePackVersions(System.getProperty("server.home"));
            String servicepack;
            // The last entry of the array is used. Only NullPointerException is caught here, which
            // sets "-"; an empty array throws an index error that reaches the outer catch instead.
            try {
                final String temp = servicepacks[servicepacks.length - 1];
                servicepack = temp.substring(48);
            } catch (NullPointerException e) {
                servicepack = "-";
            }
            resultJSON.put("SERVICE_PACK", servicepack);
            // SERVER_TYPE is added only when enterprise.txt exists and the enterprise properties
            // load. A server.type of "AS" maps to Admin Server and any other value to Managed
            // Server. Null properties give "Server", which is not added.
            final File f = new File(System.getProperty("server.home"), "enterprise.txt");
            if (f.exists()) {
                final Properties installProps = DistributedSystemProperties.getInstance().getEnterpriseProperties();
                final String serverType = (installProps != null) ? ("AS".equals(installProps.get("server.type")) ? "Admin Server" : "Managed Server") : "Server";
                if (!"Server".equals(serverType)) {
                    resultJSON.put("SERVER_TYPE", serverType);
                }
            }
            // These values come from the product bundle's rebranding entries, so they change with
            // the bundle rather than this code.
            resultJSON.put("SUPPORT_EMAIL", bundle.getRebrandingString("SupportEMail"));
            resultJSON.put("SALES_EMAIL", bundle.getRebrandingString("SalesEMail"));
            resultJSON.put("COPY_RIGHT_YEAR", bundle.getString("Copyright.Year"));
            resultJSON.put("COMPANY_NAME", bundle.getRebrandingString("CompanyName"));
            resultJSON.put("COMPANY_WEBSITE", bundle.getRebrandingString("CompanyWebsite"));
        } catch (Exception e2) {
            ELAHeaderActionsHandler.logger.log(Level.INFO, "Exception while getting build properties : {0}", e2.getMessage());
        }
        return resultJSON;
    }

    /**
     * Compresses the server's logs into the archive folder and uploads the resulting file with the
     * sender's address and message from the request. The STATUS key tells how far it got.
     * FROM_ADDRESS and MAIL_CONTENT become null when absent.
     */
    public static JSONObject sendFeedBack(final JSONObject reqJsonObject) {
        final JSONObject returnObject = new JSONObject();
        boolean isGenerated = false;
        boolean uploaded = false;
        try {
            final String toAddress = "product-support@vendor.example";
            final String homeDir = System.getProperty("server.dir");
            final String zipDir = homeDir + File.separator + "logs" + File.separator + "archive";
            // The returned name is joined to zipDir for the upload below. A null name means no
            // archive was made, which leads to ZIP_NOT_GENERATED.
            final String supportFile = CompressLogFiles.compress(homeDir, zipDir);
            final String fromAddress = reqJsonObject.optString("FROM_ADDRESS", null);
            final String userMessage = reqJsonObject.optString("MAIL_CONTENT", null);
            if (supportFile != null) {
                isGenerated = true;
                try {
                    // An upload failure is caught here, so uploaded stays false and the status
                    // becomes FILE_UPLOAD_FAILED without going through the outer catch.
                    BonitasUpload.uploadFilesToBonitas(fromAddress, toAddress, zipDir + File.separator + supportFile, userMessage, true);
                    uploaded = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The status depends on which step was reached. An exception from compressing
            // skips this block, and the catch below then sets the STATUS key.
            if (!isGenerated) {
                returnObject.put("STATUS", "ZIP_NOT_GENERATED");
            } else if (!uploaded) {
                returnObject.put("STATUS", "FILE_UPLOAD_FAILED");
            } else {
                returnObject.put("STATUS", "SUCCESS");
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnObject.put("STATUS", isGenerated ? "FILE_UPLOAD_FAILED" : "ZIP_NOT_GENERATED");
        }
        return returnObject;
    }
}
