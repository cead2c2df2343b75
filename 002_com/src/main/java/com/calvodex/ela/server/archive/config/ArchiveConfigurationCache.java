/*
 * Keeps one archive configuration and one centralized archive configuration in a lazily created
 * singleton and hands out those same objects for every lookup.
 */
package com.calvodex.ela.server.archive.config;

public class ArchiveConfigurationCache {

    private static ArchiveConfigurationCache instance = null;

    public static ArchiveConfigurationCache getInstance() {
        if(instance == null) {
            instance = new ArchiveConfigurationCache();
        }
        return instance;
    }

    private ArchiveConfiguration defaultArchiveConfiguration = new ArchiveConfiguration();
    private CentralizedArchiveConfiguration defaultCentralizedArchiveConfiguration = new CentralizedArchiveConfiguration();

    /**
     * The host, format and cid arguments of both lookups are ignored, so every caller shares the
     * single default object and a setter call on it is seen by all others.
     */
    public ArchiveConfiguration getArchiveConfiguration(String hostName, String formatName) {
        return defaultArchiveConfiguration;
    }

    public CentralizedArchiveConfiguration getCentralizedArchiveConfiguration(Long cid) {
        return defaultCentralizedArchiveConfiguration;
    }

    public ArchiveConfiguration getDefaultArchiveConfiguration() {
        return defaultArchiveConfiguration;
    }

    public CentralizedArchiveConfiguration getDefaultCentralizedArchiveConfiguration() {
        return defaultCentralizedArchiveConfiguration;
    }
}
