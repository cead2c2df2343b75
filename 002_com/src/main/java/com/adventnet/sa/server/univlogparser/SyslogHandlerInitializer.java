package com.adventnet.sa.server.univlogparser;

/**
 * Gives each record reader a syslog handler of its own.
 */
public class SyslogHandlerInitializer {

    private static final SyslogHandlerInitializer INSTANCE = new SyslogHandlerInitializer();

    public static SyslogHandlerInitializer getInstance() {
        return INSTANCE;
    }

    public SyslogHandler getNewSyslogHandler() {
        return new SyslogHandler();
    }
}
