package com.calvodex.ela.server.logsource.application.config;

import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;

/**
 * An AD audit log source, collected by a log collector.
 */
public class ADAPAppConfigHandler extends CollectorAppConfigHandler {

    private static ADAPAppConfigHandler instance = null;

    private ADAPAppConfigHandler() {
        super("ADAP", ELAAgentLogFormats.ADAP);
    }

    public static ADAPAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new ADAPAppConfigHandler();
        }
        return instance;
    }

}
