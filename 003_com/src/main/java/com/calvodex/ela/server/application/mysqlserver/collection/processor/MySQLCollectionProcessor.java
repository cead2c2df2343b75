/*
 * Consumes MySQL server ids from a concurrent queue and, for each, collects that server's error
 * log and general log with MySQLBaseLogCollector. A static set guarded by a lock keeps a server
 * from being processed by two runs at once; a server id is added at the start of process and
 * removed in its finally block. For each server the code reads the server, credential and log
 * rows, builds one ImportProtocolBean for remote access, then parses each configured log starting
 * after the line count, record marker and byte offset saved in its last audit row. A failure in
 * one log marks only that log and its audit 12197, so the other log is still collected. A JVM
 * shutdown hook moves logs of servers still in the set from status 12145 to 12199.
 */
package com.calvodex.ela.server.application.mysqlserver.collection.processor;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.mysqlserver.collection.logcollectors.MySQLBaseLogCollector;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLServerConstants;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.io.file.parser.FileParser;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQLCollectionProcessor extends ConcurrentQueueProcessor<Long> {

    private static final Logger LOGGER = Logger.getLogger(MySQLCollectionProcessor.class.getName());
    /**
     * Server ids currently being collected; shared by all instances and the shutdown hook, so
     * every access holds accessLock.
     */
    private static final Set<Long> IN_PROGRESS_SET = new HashSet<>();
    private static Lock accessLock = new ReentrantLock();

    static {
        // Runs at JVM shutdown and holds the lock so the set cannot change while the update reads
        // it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            accessLock.lock();
            try {
                UpdateQuery updateQuery = new UpdateQueryImpl("MySQLLogInfo");
                updateQuery.addJoin(new Join("MySQLServers", "MySQLServerLogMapping",
                        new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
                updateQuery.addJoin(new Join("MySQLServerLogMapping", "MySQLLogInfo",
                        new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, Join.LEFT_JOIN));
                // Joins servers to their logs so only logs of servers still in the set are
                // changed.
                Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "SERVER_ID"), IN_PROGRESS_SET.toArray(), QueryConstants.IN);
                // Only logs still at status 12145, the value the collector sets when parsing
                // begins, are moved to 12199.
                criteria = criteria.and(new Criteria(Column.getColumn("MySQLLogInfo", "STATUS"), 12145L, QueryConstants.EQUAL));
                updateQuery.setCriteria(criteria);
                updateQuery.setUpdateColumn("STATUS", 12199L);

                PersistenceDBUtil.getPersistence().update(updateQuery);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                accessLock.unlock();
            }
        }));
    }

    public MySQLCollectionProcessor(ConcurrentQueue<Long> queue) {
        super(queue);
    }

    @Override
    public void process(Long serverID) throws Exception {
        accessLock.lock();
        try {
            if (IN_PROGRESS_SET.contains(serverID)) {
                LOGGER.log(Level.INFO, "Server {0} is already being processed. Skipping this schedule", serverID);
                return;
            }
            IN_PROGRESS_SET.add(serverID);
        } finally {
            accessLock.unlock();
        }

        // Declared outside the try so the outer catch can mark whichever logs had been reached; if
        // the failure comes before a log row is read, that log's status is left unchanged.
        Long errorLogID = null, generalLogID = null;

        try {
            Criteria mySQLServerCriteria = new Criteria(Column.getColumn("MySQLServers", "SERVER_ID"), serverID, QueryConstants.EQUAL);
            SelectQuery selectQuery = MySQLUtil.getMySQLServersQuery();
            selectQuery.setCriteria(mySQLServerCriteria);

            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Row serverRow = dataObject.getRow("MySQLServers");
            Long appID = (Long) serverRow.get("APP_ID");
            Long deviceID = ApplicationUtil.getDeviceIDFromAPPID(appID);
            String deviceName = DeviceUtil.getDeviceName(deviceID);

            String tz = (String) serverRow.get("TIME_ZONE");
            // An id that TimeZone does not recognise yields GMT.
            TimeZone timeZone = TimeZone.getTimeZone(tz);

            String encoding = (String) serverRow.get("FILE_ENCODING");

            Row credentialRow = dataObject.getRow("MySQLCredentialConfigInfo");
            Long protocolID = (Long) credentialRow.get("PROTOCOL_ID");

            // Unboxing a null flag throws here, which the outer catch handles.
            boolean isDefaultAuth = (Boolean) credentialRow.get("IS_DEFAULT_AUTH");
            Long credentialID = (Long) credentialRow.get("CREDENTIAL_ID");
            Integer port = (Integer) credentialRow.get("PROTOCOL_PORT");

            HostCredential hostCredential = null;
            // Default auth takes the device's existing credential; otherwise a stored credential
            // is loaded only if an id is set.
            if (isDefaultAuth) {
                hostCredential = DeviceUtil.getExistingCredential(deviceName);
            } else if (credentialID != null) {
                hostCredential = HostCredentialHandler.getELACredential(credentialID, false);
            }

            ImportProtocolBean importProtocolBean;
            // Order: a valid credential gives user and decrypted password; failing that, a bean
            // without credentials when the server allows default authentication; otherwise status
            // 7426 is thrown and neither log is read.
            if (hostCredential != null && hostCredential.isValidCredential()) {
                // Called for its side effect before decryption; the returned instance is not used.
                EnDecryptImplSingleton.getInstance();
                importProtocolBean = new ImportProtocolBean(protocolID, hostCredential.getUserNameWithDomain(), CryptoUtil.decrypt(hostCredential.getPassword()));
            } else if (ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed()) {
                importProtocolBean = new ImportProtocolBean(protocolID);
            } else {
                throw BaseStatusCode.getBaseStatusCode(7426);
            }
            importProtocolBean.setProtocolHandlerClass(ImportProtocolUtils.getProtocolHandlerName(protocolID));
            importProtocolBean.setDeviceName(deviceName);
            importProtocolBean.setPort(port);

            // The same protocol bean, time zone and encoding are shared by both logs.
            Row errorLogInfoRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);

            if (errorLogInfoRow != null) {
                errorLogID = (Long) errorLogInfoRow.get("LOG_ID");

                Long auditID = null;
                try {
                    Long cumulativeCount = null, alreadyReadSize = null;
                    String errorLogPath = (String) errorLogInfoRow.get("FILE_PATH"), lastReadLine = null;

                    // The file path comes from the log row and is read through the import protocol
                    // bean set below.
                    ImportFile errorLogFile = new ImportFile(errorLogPath, 0);
                    LogProperties inputs = new LogProperties(errorLogFile);
                    inputs.setTimeZone(timeZone);
                    inputs.setEncoding(encoding);
                    inputs.setImportProtocolBean(importProtocolBean);
                    inputs.setProtocolId(protocolID);
                    inputs.setLinkedDevice(deviceID, deviceName);

                    Criteria errorLogCriteria = new Criteria(Column.getColumn("MySQLLogAuditDetails", "LOG_ID"), errorLogID, QueryConstants.EQUAL);
                    Row lastAuditInfoRow = MySQLUtil.getLastAuditRow(serverID, errorLogCriteria);

                    // Resumes where the previous audit left off: line count, header, last line as
                    // record marker and byte offset.
                    if (lastAuditInfoRow != null) {
                        cumulativeCount = (Long) lastAuditInfoRow.get("CUMULATIVE_COUNT");
                        lastReadLine = (String) lastAuditInfoRow.get("LAST_READ_LINE");
                        alreadyReadSize = (Long) lastAuditInfoRow.get("ALREADY_READ_SIZE");

                        inputs.setLineCount(cumulativeCount);
                        inputs.setHeaderLine((String) lastAuditInfoRow.get("HEADER_FIELDS"));
                        inputs.setRecordMarker(lastReadLine);
                        inputs.setAlreadyReadSize(alreadyReadSize);
                    }

                    // The audit row is created before parsing so the collector can update it; if
                    // creation fails, auditID stays null and only the log status is set to 12197.
                    auditID = MySQLUtil.createAndGetAuditId(serverID, errorLogID);

                    MySQLBaseLogCollector collector = new MySQLBaseLogCollector(appID, deviceID, errorLogFile.getFilename(), auditID, cumulativeCount, lastReadLine, errorLogID);
                    // The same count is passed to the collector, which subtracts it in
                    // closeProcessor to get lines read this run.
                    parseLogFile(new FileParser(collector), inputs, cumulativeCount == null ? 0 : cumulativeCount);
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Unable to process error log file for server {0}", deviceName);
                    if (auditID != null) {
                        MySQLUtil.updateAuditStatus(auditID, 12197L, null, null, null, null, null, null, null, null);
                    }
                    MySQLUtil.updateLogStatus(errorLogID, 12197L);
                }
            } else {
                LOGGER.log(Level.FINE, "Error log is not configured for server {0}", deviceName);
            }

            // Same steps as the error log, with the general-log criteria and its own audit row.
            Row generalLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            if (generalLogRow != null) {
                generalLogID = (Long) generalLogRow.get("LOG_ID");
                Long auditID = null;
                try {
                    String logPath = (String) generalLogRow.get("FILE_PATH");

                    Long cumulativeCount = null, alreadyReadSize = null;
                    String lastReadLine = null;

                    ImportFile generalLogFile = new ImportFile(logPath, 0);

                    LogProperties inputs = new LogProperties(generalLogFile);
                    inputs.setImportProtocolBean(importProtocolBean);
                    inputs.setProtocolId(protocolID);
                    inputs.setLinkedDevice(deviceID, deviceName);
                    inputs.setTimeZone(timeZone);
                    inputs.setEncoding(encoding);

                    Criteria generalLogCriteria = new Criteria(Column.getColumn("MySQLLogAuditDetails", "LOG_ID"), generalLogID, QueryConstants.EQUAL);
                    Row lastAuditInfoRow = MySQLUtil.getLastAuditRow(serverID, generalLogCriteria);

                    if (lastAuditInfoRow != null) {
                        inputs.setHeaderLine((String) lastAuditInfoRow.get("HEADER_FIELDS"));
                        inputs.setRecordMarker((String) lastAuditInfoRow.get("LAST_READ_LINE"));
                        cumulativeCount = (Long) lastAuditInfoRow.get("CUMULATIVE_COUNT");
                        alreadyReadSize = (Long) lastAuditInfoRow.get("ALREADY_READ_SIZE");
                        lastReadLine = (String) lastAuditInfoRow.get("LAST_READ_LINE");
                        inputs.setLineCount(cumulativeCount);
                        inputs.setAlreadyReadSize(alreadyReadSize);
                    }

                    auditID = MySQLUtil.createAndGetAuditId(serverID, generalLogID);
                    MySQLBaseLogCollector collector = new MySQLBaseLogCollector(appID, deviceID, generalLogFile.getFilename(), auditID, cumulativeCount, lastReadLine, generalLogID);
                    // Example: a saved CUMULATIVE_COUNT of 120 skips 120 lines; no audit row skips
                    // none.
                    parseLogFile(new FileParser(collector), inputs, cumulativeCount == null ? 0 : cumulativeCount);
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Unable to process general log file for server {0}. Exception {1}", new Object[]{deviceName, e.getMessage()});
                    if (auditID != null) {
                        MySQLUtil.updateAuditStatus(auditID, 12197L, null, null, null, null, null, null, null, null);
                    }
                    MySQLUtil.updateLogStatus(generalLogID, 12197L);
                }
            } else {
                LOGGER.log(Level.FINE, "General log is disabled for server {0}", deviceName);
            }

        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to process scheduled log collection for {0} mysql server. Exception={1}", new Object[]{serverID, exp});
            if (errorLogID != null) {
                MySQLUtil.updateLogStatus(errorLogID, 12197L);
            }
            if (generalLogID != null) {
                MySQLUtil.updateLogStatus(generalLogID, 12197L);
            }
        } finally {
            accessLock.lock();
            try {
                IN_PROGRESS_SET.remove(serverID);
            } finally {
                accessLock.unlock();
            }
        }
    }

    private void parseLogFile(FileParser fileParser, LogProperties inputs, long linesToSkip) throws Exception {
        // The null third argument is passed unchanged to FileParser.parseFile.
        fileParser.parseFile(inputs, linesToSkip, null);
    }
}
