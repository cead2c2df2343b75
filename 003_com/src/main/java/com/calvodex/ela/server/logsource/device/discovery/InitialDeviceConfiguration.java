package com.calvodex.ela.server.logsource.device.discovery;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * On start-up, discovers the devices of the domains the server knows, once: the
 * SystemConfigurations entry initialDiscoveryDone records it.
 */
public class InitialDeviceConfiguration {

    private static final Logger LOGGER = Logger.getLogger(InitialDeviceConfiguration.class.getName());

    /** True when the discovery was started. */
    public static boolean startConfiguration() throws Exception {
        if ("true".equals(String.valueOf(CommonUtil.getSysConfiguration("initialDiscoveryDone")))) {
            return false;
        }
        LOGGER.log(Level.INFO, "Starting the initial domain discovery");
        DiscoveryHandler.startDomainDiscovery(true);
        ServerDetailsBean.getInstance().setDoaminDiscoveryStatus(true);
        CommonUtil.updateSysConfiguration("initialDiscoveryDone", "true", true);
        return true;
    }
}
