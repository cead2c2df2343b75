/*
 * Keeps one shared instance holding a local ArchiveConfiguration and a
 * CentralizedArchiveConfiguration, both built with their field defaults. Every getter hands out
 * these same two objects, so a change made through one caller is seen by all others.
 */
package com.calvodex.ela.server.archive.config;

public class ArchiveConfigurationCache {
	private static ArchiveConfigurationCache instance = null;

	public static ArchiveConfigurationCache getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new ArchiveConfigurationCache();
		}
		return instance;
	}

	private ArchiveConfiguration defaultArchiveConfiguration = new ArchiveConfiguration();
	private CentralizedArchiveConfiguration defaultCentralizedArchiveConfiguration = new CentralizedArchiveConfiguration();

	public ArchiveConfiguration getArchiveConfiguration() {
		// hard coded to populate the default configuration object
		return this.defaultArchiveConfiguration;
	}

	/**
	 * The cid argument is not used, so every cid gets the same default centralized object.
	 */
	public CentralizedArchiveConfiguration getCentralizedArchiveConfiguration(Long cid) {
		// hard coded to populate the default configuration object
		return this.defaultCentralizedArchiveConfiguration;
	}

	public ArchiveConfiguration getDefaultArchiveConfiguration() {
		return this.defaultArchiveConfiguration;
	}

	public CentralizedArchiveConfiguration getDefaultCentralizedArchiveConfiguration() {
		return this.defaultCentralizedArchiveConfiguration;
	}
}
