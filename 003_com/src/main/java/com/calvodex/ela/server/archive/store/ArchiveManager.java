/*
 * Accepts one log entry at a time and passes it to the buffer for its host and format. The entry
 * is dropped without error when archivingCondition is false, when the host configuration disables
 * archiving, or when no usable buffer exists. A usable buffer is one that ArchiveBufferManager
 * returns for a tracked host and whose file was created.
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

	private ArchiveManager() {
		
	}
	
	public static ArchiveManager getInstance() {
		if (instance == null) {
			instance = new ArchiveManager();
		}
		return instance;
	}
	
	public void archiveLog(Map log) {
		// Checked before the JSONObject is built so that no conversion work is done while
		// archiving is off.
		if(!this.archiveFailure.archivingCondition()){
			return;
		}
		archiveLog(new JSONObject(log));
	}

	
	public void archiveLog(JSONObject log) {
		if(!this.archiveFailure.archivingCondition()){
			return;
		}
		// HOSTID must be a Long or absent; absent yields null, while any other type throws
		// ClassCastException here.
		Long hostID = (Long) log.opt("HOSTID");
		// Syslog layout is chosen only when ARCHIVETYPE is exactly "Unix"; any other value or a
		// missing key gives the non-syslog format.
		final boolean syslogFormat = log.has("ARCHIVETYPE") && "Unix".equals(log.opt("ARCHIVETYPE"));
		ArchiveRecord record = new ArchiveRecord(log, syslogFormat);
		ArchiveConfiguration hostArchConfig = ArchiveConfigurationCache.getInstance().getArchiveConfiguration();
		if (hostArchConfig.isArchivingEnabled()) {
			ArchiveBuffer buffer = this.archiveBufferManager.getArchiveBuffer(record.getFormat(),hostID);
			// Null means the host is not in the device cache; a failed file creation means the
			// record has nowhere to go.
			if (buffer == null || buffer.isCreationFailed()) {
				return;
			}
			try {
				buffer.addRecordToBuffer(record);
			} catch (Exception ee){
				ee.printStackTrace();
			}
		}
	}
}
