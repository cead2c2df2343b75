/*
 * Runs one scheduled collection pass for a MySQL server whose id arrives from a concurrent queue.
 * process first claims the id in a static set guarded by a shared lock, so a schedule that
 * overlaps a running pass for the same server is skipped. It then loads the server,
 * credential-config and log-info rows with one query and builds the import protocol settings from
 * them. It collects the error log and then the general log, each resuming from its last audit row
 * through a FileParser that feeds a MySQLBaseLogCollector. A JVM shutdown hook uses the same lock
 * and set to move log rows of still-running servers from status 12145 to 12199.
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

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the scheduled log file collection
 * from the MySQL server
 *
 */
public class MySQLCollectionProcessor extends ConcurrentQueueProcessor<Long> {

    private static final Logger LOGGER = Logger.getLogger(MySQLCollectionProcessor.class.getName());
    /**
     * Ids of servers whose process call is running now; a plain HashSet, so every read and write
     * goes through accessLock, both in process and in the shutdown hook.
     */
    private static final Set<Long> IN_PROGRESS_SET = new HashSet<Long>();
    private static Lock accessLock = new ReentrantLock();

static{
    // On shutdown, mark logs still in progress for the servers being processed as out of sync
    Runtime.getRuntime().addShutdownHook(new Thread(()->{
        // Holding the lock makes the hook wait for any process call that is claiming or releasing
        // an id, so the set is not changed while it is turned into an array.
        accessLock.lock();
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("MySQLLogInfo");
            // The two left joins reach each server's log rows through the mapping table, so the
            // update can filter log rows by server id.
            updateQuery.addJoin(new Join("MySQLServers", "MySQLServerLogMapping", new String[]{"SERVER_ID"},
                    new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
            updateQuery.addJoin(new Join("MySQLServerLogMapping",  "MySQLLogInfo", new String[]{"LOG_ID"},
                    new String[]{"LOG_ID"}, Join.LEFT_JOIN));
            // Limits the update to servers in the set; for example, if servers 5 and 9 are
            // mid-pass, only log rows mapped to those two are candidates.
            Criteria criteria = new Criteria(Column.getColumn("MySQLServers","SERVER_ID"),IN_PROGRESS_SET.toArray(),QueryConstants.IN);
            // Only rows still at status 12145 are changed; rows at any other status keep it.
            criteria = criteria.and(new Criteria(Column.getColumn("MySQLLogInfo","STATUS"),Long.valueOf(12145L),QueryConstants.EQUAL));
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("STATUS",12199L);
            PersistenceDBUtil.getPersistence().update(updateQuery);
        }catch(Exception e){
            // A failure is printed and the hook still releases the lock in finally.
            e.printStackTrace();
        }finally{
            accessLock.unlock();
        }
    }));
}

    /**
     * The queue supplies the server ids that are handed to process.
     */
    public MySQLCollectionProcessor(ConcurrentQueue<Long> queue){
        super(queue);
    }

    @Override
    public void process(Long serverId) throws Exception{
        // The check and the add happen under one lock hold, so two threads given the same id
        // cannot both pass.
        accessLock.lock();
        try{
            if(IN_PROGRESS_SET.contains(serverId)){
                LOGGER.log(Level.INFO,"Server {0} is already being processed. Skipping this schedule",serverId);
                // This return exits before the outer try, so the finally that removes the id does
                // not run and the id stays owned by the pass already running.
                return;
            }
            IN_PROGRESS_SET.add(serverId);
        }finally{
            accessLock.unlock();
        }
        // Declared outside the try so the outer catch can mark whichever logs were reached before
        // a failure.
        Long errorLogId=null,generalLogId=null;
        try{
            Criteria criteria=new Criteria(Column.getColumn("MySQLServers","SERVER_ID"), serverId, QueryConstants.EQUAL);
            SelectQuery selectQuery= MySQLUtil.getMySQLServersQuery();
            selectQuery.setCriteria(criteria);
            // One query from MySQLUtil.getMySQLServersQuery must carry the server,
            // credential-config and log-info tables, because every later getRow reads from this
            // single result.
            DataObject dataObject=PersistenceDBUtil.getPersistence().get(selectQuery);

            Row mySQLServerRow=dataObject.getRow("MySQLServers");
            Long appId=(Long) mySQLServerRow.get("APP_ID");
            Long deviceId= ApplicationUtil.getDeviceIDFromAPPID(appId);
            String deviceName= DeviceUtil.getDeviceName(deviceId);
            String tz=(String) mySQLServerRow.get("TIME_ZONE");
            TimeZone timeZone = TimeZone.getTimeZone(tz);
            String encoding=(String) mySQLServerRow.get("FILE_ENCODING");

            Row credentialConfigRow=dataObject.getRow("MySQLCredentialConfigInfo");
            Long protocolId=(Long) credentialConfigRow.get("PROTOCOL_ID");
            // Unboxing a null IS_DEFAULT_AUTH would throw a NullPointerException, which the outer
            // catch logs before either log is touched.
            boolean isDefaultAuth=(Boolean) credentialConfigRow.get("IS_DEFAULT_AUTH");
            Long credentialId=(Long) credentialConfigRow.get("CREDENTIAL_ID");
            Integer port=(Integer) credentialConfigRow.get("PROTOCOL_PORT");

            ImportProtocolBean importProtocolBean;
            HostCredential credential=null;
            // Default auth reuses the stored credential found by device name; otherwise the
            // configured credential id is used, and a null id leaves credential null.
            if(isDefaultAuth){
                credential= DeviceUtil.getExistingCredential(deviceName);
            }else{
                if(credentialId!=null) {
                    credential = HostCredentialHandler.getELACredential(credentialId, false);
                }
            }

            // A valid credential gives a bean with the domain-qualified user and the decrypted
            // password; without one the pass goes on only if the server allows default
            // authentication.
            if(credential!=null && credential.isValidCredential()){
                importProtocolBean=new ImportProtocolBean(protocolId.longValue(),credential.getUserNameWithDomain(),
                        EnDecryptImplSingleton.getInstance().decrypt(credential.getPassword()));
            }else{
                if(!ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed())
                    throw BaseStatusCode.getBaseStatusCode(7426);
                importProtocolBean=new ImportProtocolBean(protocolId.longValue());
            }
            // Set after both branches so every bean, with or without credentials, carries the
            // handler, device name and port.
            importProtocolBean.setProtocolHandlerClass(ImportProtocolUtils.getProtocolHandlerName(protocolId));
            importProtocolBean.setDeviceName(deviceName);
            importProtocolBean.setPort(port);

            // Picks the error log among the joined MySQLLogInfo rows with a constant criteria;
            // null means no error log is set up for this server.
            Row errorLogInfo=dataObject.getRow("MySQLLogInfo",
                    MySQLServerConstants.ERROR_LOG_CRITERIA);

            // ====== Collect Error Log Files ======
            if(errorLogInfo!=null) {
                errorLogId=(Long) errorLogInfo.get("LOG_ID");
                Long auditId=null;
                try{
                    Long lastReadCount = null;
                    String lastReadLine = null;
                    String errorLogFilePath=(String) errorLogInfo.get("FILE_PATH");
                    ImportFile errorLogFile=new ImportFile(errorLogFilePath,0);
                    LogProperties errorLogProperties = new LogProperties(errorLogFile);
                    errorLogProperties.setTimeZone(timeZone);
                    errorLogProperties.setEncoding(encoding);
                    errorLogProperties.setImportProtocolBean(importProtocolBean);
                    errorLogProperties.setProtocolId(protocolId);
                    errorLogProperties.setLinkedDevice(deviceId,deviceName);
                    Criteria errorLogCriteria=new Criteria(Column.getColumn("MySQLLogAuditDetails",
                            "LOG_ID"),errorLogId,QueryConstants.EQUAL);
                    // The latest audit row for this server and log gives the resume point:
                    // cumulative count, last read line as record marker, and header fields.
                    Row lastAuditRow = MySQLUtil.getLastAuditRow(serverId,errorLogCriteria);
                    if(lastAuditRow!=null){
                        lastReadCount=(Long) lastAuditRow.get("CUMULATIVE_COUNT");
                        lastReadLine=(String) lastAuditRow.get("LAST_READ_LINE");
                        errorLogProperties.setLineCount(lastReadCount);
                        errorLogProperties.setHeaderLine((String) lastAuditRow.get("HEADER_FIELDS"));
                        errorLogProperties.setRecordMarker(lastReadLine);
                    }
                    // The audit row is created before parsing so a parse failure can mark it; if
                    // creation itself throws, auditId stays null and only the log status is
                    // updated.
                    auditId=MySQLUtil.createAndGetAuditId(serverId,errorLogId);
                    MySQLBaseLogCollector errorLogCollector=new MySQLBaseLogCollector(appId,deviceId,
                            errorLogFile.getFilename(),auditId,
                            lastReadCount,lastReadLine,errorLogId);
                    // The start offset is 0 on a first run, otherwise the stored cumulative count;
                    // for example, an audit row with count 1500 makes the parser start at 1500.
                    parseLogFile(new FileParser(errorLogCollector),errorLogProperties,lastReadCount==null?0:lastReadCount);

                }catch(Exception e){
                    // The exception is caught here, so a failure in the error log does not stop
                    // the general log below.
                    LOGGER.log(Level.INFO,"Unable to process error log file for server {0}",deviceName);
                    if(auditId!=null)
                        MySQLUtil.updateAuditStatus(auditId,12197L,
                                null,null,null,
                                null,null,null,null);
                    // The log status is set to 12197 whether or not an audit row was created.
                    MySQLUtil.updateLogStatus(errorLogId,12197L);
                }
            }else{
                LOGGER.log(Level.FINE,"Error log is not configured for server {0}",deviceName);
            }

//======= Collect General Log Files =========

            Row generalLogInfo=dataObject.getRow("MySQLLogInfo",MySQLServerConstants.GENERAL_LOG_CRITERIA);
            // Same steps as the error log; a null row is logged as the general log being disabled.
            if(generalLogInfo!=null) {
                generalLogId=(Long) generalLogInfo.get("LOG_ID");
                Long auditId=null;
                try {
                    String generalLogFilePath = (String) generalLogInfo.get("FILE_PATH");
                    Long lastReadCount = null;
                    String lastReadLine = null;
                    ImportFile generalLogFile = new ImportFile(generalLogFilePath, 0);
                    LogProperties generalLogProperties = new LogProperties(generalLogFile);
                    generalLogProperties.setImportProtocolBean(importProtocolBean);
                    generalLogProperties.setProtocolId(protocolId);
                    generalLogProperties.setLinkedDevice(deviceId,deviceName);
                    generalLogProperties.setTimeZone(timeZone);
                    generalLogProperties.setEncoding(encoding);
                    Criteria generalLogCriteria = new Criteria(Column.getColumn("MySQLLogAuditDetails", "LOG_ID"),
                            generalLogId, QueryConstants.EQUAL);
                    Row lastAuditRow = MySQLUtil.getLastAuditRow(serverId,generalLogCriteria);
                    if(lastAuditRow!=null) {
                        generalLogProperties.setHeaderLine((String) lastAuditRow.get("HEADER_FIELDS"));
                        // The record marker and lastReadLine both come from LAST_READ_LINE, so the
                        // parser and the collector get the same resume line.
                        generalLogProperties.setRecordMarker((String) lastAuditRow.get("LAST_READ_LINE"));
                        lastReadCount=(Long) lastAuditRow.get("CUMULATIVE_COUNT");
                        lastReadLine=(String) lastAuditRow.get("LAST_READ_LINE");
                        generalLogProperties.setLineCount(lastReadCount);
                    }
                    auditId=MySQLUtil.createAndGetAuditId(serverId,generalLogId);
                    MySQLBaseLogCollector generalLogCollector=new MySQLBaseLogCollector(appId,deviceId,
                            generalLogFile.getFilename(),
                            auditId,
                            lastReadCount,
                            lastReadLine,
                            generalLogId);
                    // The FileParser is built per file around its own collector, so audit id and
                    // resume values do not mix between the two logs.
                    parseLogFile(new FileParser(generalLogCollector),generalLogProperties,lastReadCount==null?0:lastReadCount);
                }catch(Exception e){
                    LOGGER.log(Level.INFO,"Unable to process general log file for server {0}. Exception {1}",
                            new Object[]{deviceName,e.getMessage()});
                    if(auditId!=null)
                        MySQLUtil.updateAuditStatus(auditId,12197L,null,null,null,
                                null,null,null,null);
                    // Marks only the general log; an earlier error-log failure was already
                    // recorded in its own catch.
                    MySQLUtil.updateLogStatus(generalLogId,12197L);
                }
            }else{
                LOGGER.log(Level.FINE,"General log is disabled for server {0}",deviceName);

            }
        }catch(Exception exp){
            LOGGER.log(Level.INFO,"Unable to process scheduled log collection for {0} mysql server. Exception={1}",
                    new Object[]{serverId,exp});
            // Only logs whose id was read before the failure are updated; the per-log catches
            // above already handle failures while parsing.
            if(errorLogId != null)
                MySQLUtil.updateLogStatus(errorLogId,12197L);
            if(generalLogId != null)
                MySQLUtil.updateLogStatus(generalLogId,12197L);

        }finally{
            // Removing the id in finally frees the server for the next schedule even after a
            // failure; without it every later schedule for this server would be skipped.
            accessLock.lock();
            try {
                IN_PROGRESS_SET.remove(serverId);
            }finally{
                accessLock.unlock();
            }
        }

    }

    private void parseLogFile(FileParser parser,LogProperties input,long lastReadCount)throws Exception{
        // Passes null as the third argument, so each call parses the whole input from the given
        // line count with no extra option.
        parser.parseFile(input,lastReadCount,null);
    }
}
