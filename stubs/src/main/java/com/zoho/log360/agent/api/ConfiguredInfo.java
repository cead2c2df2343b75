// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.api;

import com.zoho.log360.agent.status.DBSyncStatus;
import com.zoho.log360.agent.status.LogSyncStatus;

public class ConfiguredInfo {

	private final String token;
	private final boolean paused;
	private final DBSyncStatus dbSyncStatus;
	private final LogSyncStatus logSyncStatus;
	private final long lastDBSyncedTimeInMills;
	private final long lastLogsSyncedTimeInMills;

	public ConfiguredInfo(String token, boolean paused, DBSyncStatus dbSyncStatus, LogSyncStatus logSyncStatus, long lastDBSyncedTimeInMills, long lastLogsSyncedTimeInMills) {
		this.token = token;
		this.paused = paused;
		this.dbSyncStatus = dbSyncStatus;
		this.logSyncStatus = logSyncStatus;
		this.lastDBSyncedTimeInMills = lastDBSyncedTimeInMills;
		this.lastLogsSyncedTimeInMills = lastLogsSyncedTimeInMills;
	}

	public String getToken() {
		return token;
	}

	public boolean isPaused() {
		return paused;
	}

	public DBSyncStatus getDbSyncStatus() {
		return dbSyncStatus;
	}

	public LogSyncStatus getLogSyncStatus() {
		return logSyncStatus;
	}

	/** 0 when never synced. */
	public long getLastDBSyncedTimeInMills() {
		return lastDBSyncedTimeInMills;
	}

	/** 0 when never synced. */
	public long getLastLogsSyncedTimeInMills() {
		return lastLogsSyncedTimeInMills;
	}
}
