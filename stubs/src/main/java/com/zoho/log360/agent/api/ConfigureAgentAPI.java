// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.api;

import com.zoho.log360.agent.status.DBSyncStatus;
import com.zoho.log360.agent.status.LogSyncStatus;
import com.zoho.log360.agent.util.DBUtils;

import java.util.logging.Logger;

public class ConfigureAgentAPI {

	private static final Logger LOGGER = Logger.getLogger(ConfigureAgentAPI.class.getName());
	private static final ConfigureAgentAPI INSTANCE = new ConfigureAgentAPI();
	private static final String SYNC_ENABLED = "Log360CloudSyncEnabled";

	/** The stored settings, read once and then kept in step with every change made here. */
	private volatile boolean loaded;
	private volatile String token;
	private volatile boolean syncOn;

	private ConfigureAgentAPI() {
	}

	private void load() {
		if (!loaded) {
			token = DBUtils.getAuthToken();
			syncOn = "true".equals(DBUtils.getValue(SYNC_ENABLED));
			loaded = true;
		}
	}

	public static ConfigureAgentAPI getInstance() {
		return INSTANCE;
	}

	/** Switches the sync on for the access key already stored. */
	public void enable() {
		enableSync();
	}

	/** Stores the access key and switches the sync on. */
	public void configure(String token) {
		updateAccessKey(token);
		enableSync();
	}

	public void updateAccessKey(String token) {
		DBUtils.setAuthToken(token);
		this.token = token;
	}

	public void enableSync() {
		load();
		DBUtils.setValue(SYNC_ENABLED, "true");
		syncOn = true;
		LOGGER.info("Cloud sync switched on; the cloud service is not part of this build, so nothing is sent");
	}

	public void disableSync() {
		load();
		DBUtils.setValue(SYNC_ENABLED, "false");
		syncOn = false;
	}

	/** Forgets the access key and the sync setting. */
	public void unConfigure() {
		DBUtils.setAuthToken(null);
		DBUtils.setValue(SYNC_ENABLED, null);
		token = null;
		syncOn = false;
		loaded = true;
	}

	/** A full copy of the configuration is asked for: with no cloud service it is not made. */
	public void dbSyncNow() {
		LOGGER.info("Configuration sync asked for; the cloud service is not part of this build");
	}

	/** Whether a threat analytics access key is stored. */
	public boolean isThreatSourceConfigured() {
		return DBUtils.getThreatAuthToken() != null;
	}

	/** The stored settings; no sync has ever run, so both last-sync times are 0. */
	public ConfiguredInfo getSyncStatus() {
		load();
		return new ConfiguredInfo(token, token != null && !syncOn, DBSyncStatus.NOT_SYNCED, getLogSyncStatus(), 0L, 0L);
	}

	/** DISABLED without an access key, ENABLED with the sync on, else PAUSED. */
	public LogSyncStatus getLogSyncStatus() {
		load();
		return token == null ? LogSyncStatus.DISABLED : (syncOn ? LogSyncStatus.ENABLED : LogSyncStatus.PAUSED);
	}
}
