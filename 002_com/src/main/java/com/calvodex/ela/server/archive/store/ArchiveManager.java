/*
 * Entry point that turns one log event into an archive record and hands it to the buffer for that
 * host and format. Each call first checks ArchiveFailureHandling.archivingCondition, then the
 * host's own configuration for the record's format, and only then asks ArchiveBufferManager for a
 * buffer, which may be created on demand. A null buffer drops the record silently. Exceptions
 * while buffering are printed and not rethrown.
 */
package com.calvodex.ela.server.archive.store;

import com.calvodex.ela.server.archive.config.ArchiveConfiguration;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBuffer;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.server.archive.store.record.ArchiveRecord;

import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ArchiveManager {
    private static final Logger LOGGER = Logger.getLogger(ArchiveManager.class.getName());
    private ArchiveFailureHandling archiveFailure = ArchiveFailureHandling.getInstance();
    private ArchiveBufferManager archiveBufferManager = ArchiveBufferManager.getInstance();
    private static ArchiveManager instance = null;

    private ArchiveManager(){}

    public static ArchiveManager getInstance(){
        if (instance==null){
            instance = new ArchiveManager();
        }
        return instance;
    }

    public void archiveLog(Map log) {
        // Checked before the Map is wrapped in a JSONObject so no conversion is done while
        // archiving is off; the JSON overload checks again.
        if(!archiveFailure.archivingCondition())
            return;
        archiveLog(new JSONObject(log));
    }

    public void archiveLog(JSONObject log) {
        if(!archiveFailure.archivingCondition())
            return;
        String hostName   = (String)log.opt("HOSTNAME");
        // Direct cast: HOSTID must hold a Long or be absent (giving null); an Integer value would
        // throw ClassCastException.
        Long hostID = (Long)(log.opt("HOSTID"));
        // Syslog handling is chosen only when ARCHIVETYPE equals exactly "Unix"; a missing or
        // different value gives false.
        boolean syslogFormat = log.has("ARCHIVETYPE") && "Unix".equals(log.opt("ARCHIVETYPE"));
        ArchiveRecord record = new ArchiveRecord(log, syslogFormat);
        // Looked up per host and per record format, so one format can be turned off for a host
        // while the global switch stays on.
        ArchiveConfiguration hostArchConfig = ArchiveConfigurationCache.getInstance().getArchiveConfiguration(hostName, record.getFormat());
        if(hostArchConfig.isArchivingEnabled()){
            ArchiveBuffer buffer = archiveBufferManager.getArchiveBuffer(hostName, record.getFormat(), hostID);
            if(buffer == null) return;
            try {
                buffer.addRecordToBuffer(record);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
