package com.calvodex.ela.server.logsource.application.config;

import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;

/**
 * An MS SQL Server audit log source, collected by a log collector.
 */
public class MSSQLAppConfigHandler extends CollectorAppConfigHandler {

    private static MSSQLAppConfigHandler instance = null;

    private MSSQLAppConfigHandler() {
        super("MSSQL", ELAAgentLogFormats.MSSQL);
    }

    public static MSSQLAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new MSSQLAppConfigHandler();
        }
        return instance;
    }

}
