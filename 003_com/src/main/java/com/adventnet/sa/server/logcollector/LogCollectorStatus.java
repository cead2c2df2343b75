package com.adventnet.sa.server.logcollector;

/**
 * Why the server's own log collector process runs, was stopped or is being restarted.
 */
public enum LogCollectorStatus {
    RUNNING,
    STOPPED_SHUTDOWN,
    STOPPED_NOFREESPACE,
    STOPPED_ADMINSERVER,
    STOPPED_LICENSEEXPIRED,
    STOPPED_CRASHED,
    RESTART_SETTINGS,
    RESTART_LICENSEAPPLIED,
    RESTART_SERVERBINDIP,
    RESTART_SYSPORTMANAGEMENT
}
