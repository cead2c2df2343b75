/*
 * Lists the kinds of log collector configuration that can change, and getName() maps each kind to
 * a string label that matches the constant's name except for SYSLOG_PORTS.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync;

/**
 * <p>
 * Log Collector category to identify which category is updated in database after adding new something
 * in the categories
 */
public enum LCModifiedCategory {

    APPLICATION,

    DEVICE,

    FILTER,

    FIM,

    ADDON,

    SYSLOG_PORTS,

    REMOTE_ADDON_DEVICE,

    REMOTE_APP_DEVICE,

    LOG_FORMAT,

    ;

    public String getName() {
        switch (this) {
            case FIM -> {
                return "FIM";
            }
            case DEVICE -> {
                return "DEVICE";
            }
            case APPLICATION -> {
                return "APPLICATION";
            }
            case FILTER -> {
                return "FILTER";
            }
            case ADDON -> {
                return "ADDON";
            }
            // This is the one label that differs from the constant name, so name() and getName()
            // are not interchangeable here.
            case SYSLOG_PORTS -> {
                return "SYSLOGPORT";
            }
            case REMOTE_ADDON_DEVICE -> {
                return "REMOTE_ADDON_DEVICE";
            }
            case REMOTE_APP_DEVICE -> {
                return "REMOTE_APP_DEVICE";
            }
            case LOG_FORMAT -> {
                return "LOG_FORMAT";
            }

            default -> {
                return null;
            }
        }
    }
}
