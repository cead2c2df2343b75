package com.calvodex.ela.server.logsource.application.config;

import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;

/**
 * A password manager log source, collected by a log collector.
 */
public class PMPAppConfigHandler extends CollectorAppConfigHandler {

    private static PMPAppConfigHandler instance = null;

    private PMPAppConfigHandler() {
        super("PMP", ELAAgentLogFormats.PMP);
    }

    public static PMPAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new PMPAppConfigHandler();
        }
        return instance;
    }

}
