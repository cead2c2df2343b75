package com.calvodex.ela.server.logsource.application.config;

import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;

/**
 * A network monitor log source, collected by a log collector.
 */
public class OPMAppConfigHandler extends CollectorAppConfigHandler {

    private static OPMAppConfigHandler instance = null;

    private OPMAppConfigHandler() {
        super("OPM", ELAAgentLogFormats.OPM);
    }

    public static OPMAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new OPMAppConfigHandler();
        }
        return instance;
    }

}
