package com.calvodex.ela.server.logsource.application.config;

import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;

/**
 * An Oracle audit log source, collected by a log collector.
 */
public class OracleAppConfigHandler extends CollectorAppConfigHandler {

    private static OracleAppConfigHandler instance = null;

    private OracleAppConfigHandler() {
        super("Oracle", ELAAgentLogFormats.ORACLE);
    }

    public static OracleAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new OracleAppConfigHandler();
        }
        return instance;
    }

}
