package com.adventnet.sa.server.lc;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.AS400LogPreProcessor;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.HistoryLog;
import com.ibm.as400.access.QueuedMessage;
import com.ibm.as400.access.SecureAS400;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects the history log (QHST) of an IBM AS/400 device: the messages since the device's last
 * scan (HostDetails.LAST_SCAN_TIME, the last hour on the first scan) are read over the device's
 * credential, checked against its filters and alerts (AS400LogPreProcessor) and stored like any
 * other log.
 */
public class AS400ScheduleTask {

    private static final Logger LOGGER = Logger.getLogger(AS400ScheduleTask.class.getName());

    private static final String HOST_TYPE = "IBM AS/400";

    private static final long FIRST_SCAN_PERIOD = 60 * 60 * 1000L;

    public void fetchAS400Logs(String deviceName) throws Exception {
        synchronized (deviceName.intern()) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("Hosts"));
            query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn("Hosts", "*"));
            query.addSelectColumn(Column.getColumn("HostDetails", "*"));
            query.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL)
                    .or(new Criteria(Column.getColumn("Hosts", "DNS_NAME"), deviceName, QueryConstants.EQUAL)));
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            if (dobj.isEmpty()) {
                LOGGER.log(Level.INFO, "No AS400 device named {0}", deviceName);
                return;
            }
            Row host = dobj.getFirstRow("Hosts");
            Row details = dobj.getFirstRow("HostDetails");
            Long hostId = (Long) host.get("HOST_ID");
            if (details.get("CREDENTIAL_ID") == null) {
                LOGGER.log(Level.INFO, "No credential for AS400 device {0}", deviceName);
                return;
            }
            HostCredential credential = HostCredentialHandler.getELACredential((Long) details.get("CREDENTIAL_ID"), false);
            long scanTime = System.currentTimeMillis();
            Long lastScan = (Long) details.get("LAST_SCAN_TIME");
            long from = lastScan != null && lastScan > 0 ? lastScan : scanTime - FIRST_SCAN_PERIOD;

            AS400 system = Boolean.TRUE.equals(details.get("ENABLESSL"))
                    ? new SecureAS400(deviceName, credential.getUserName(), credential.getPassword())
                    : new AS400(deviceName, credential.getUserName(), credential.getPassword());
            system.setGuiAvailable(false);
            long lastMsgTime = -1L;
            int count = 0;
            try {
                HistoryLog historyLog = new HistoryLog(system);
                historyLog.setStartingDate(new Date(from));
                historyLog.setEndingDate(new Date(scanTime));
                AS400LogPreProcessor preProcessor = AS400LogPreProcessor.getInstance();
                preProcessor.initialize(deviceName, hostId);
                RecordReader recordReader = new RecordReader();
                Enumeration<QueuedMessage> messages = historyLog.getMessages();
                while (messages.hasMoreElements()) {
                    Hashtable<String, Object> log = toLog(messages.nextElement(), deviceName, hostId);
                    long time = (Long) log.get("TIME");
                    // The starting date is inclusive: a message of the last scan's time was read then.
                    if (time <= from && lastScan != null) {
                        continue;
                    }
                    lastMsgTime = Math.max(lastMsgTime, time);
                    if (preProcessor.doFilter(log)) {
                        continue;
                    }
                    preProcessor.doAlert(log);
                    recordReader.processLogs(log);
                    count++;
                }
                historyLog.close();
            } finally {
                system.disconnectAllServices();
            }
            details.set("LAST_SCAN_TIME", scanTime);
            if (lastMsgTime > 0) {
                details.set("LAST_MSG_TIME", String.valueOf(lastMsgTime));
            }
            dobj.updateRow(details);
            PersistenceDBUtil.getPersistence().update(dobj);
            LOGGER.log(Level.INFO, "AS400 device {0} : {1} logs collected", new Object[] { deviceName, count });
        }
    }

    private Hashtable<String, Object> toLog(QueuedMessage message, String deviceName, Long hostId) {
        Hashtable<String, Object> log = new Hashtable<>();
        long time = message.getDate() != null ? message.getDate().getTimeInMillis() : System.currentTimeMillis();
        String text = message.getText() == null ? "" : message.getText();
        log.put("TIME", time);
        log.put("HOSTNAME", deviceName);
        log.put("HOSTID", hostId);
        log.put("HOSTTYPE", HOST_TYPE);
        log.put("MSGID", message.getID() == null ? "" : message.getID());
        log.put("MESSAGE", text);
        log.put("RAWLOG", text);
        log.put("SEVERITY", getSeverity(message.getType()));
        log.put("AS400SEVERITY", String.valueOf(message.getSeverity()));
        log.put("USERNAME", message.getUser() == null ? "" : message.getUser().trim());
        log.put("JOBNAME", message.getFromJobName() == null ? "" : message.getFromJobName().trim());
        log.put("SOURCE", message.getFromProgram() == null ? "" : message.getFromProgram().trim());
        return log;
    }

    /**
     * The severity code stored for a message type, as the search reads it: escape 2, diagnostic 3,
     * notify 4, inquiry 5, request 7, any other type 6 (informational).
     */
    private static String getSeverity(int type) {
        switch (type) {
            case AS400Message.ESCAPE:
            case AS400Message.ESCAPE_NOT_HANDLED:
                return "2";
            case AS400Message.DIAGNOSTIC:
                return "3";
            case AS400Message.NOTIFY:
            case AS400Message.NOTIFY_NOT_HANDLED:
                return "4";
            case AS400Message.INQUIRY:
                return "5";
            case AS400Message.REQUEST:
            case AS400Message.REQUEST_WITH_PROMPTING:
                return "7";
            default:
                return "6";
        }
    }
}
