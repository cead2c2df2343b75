package com.calvodex.ela.server.distributed.device;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.Persistence;

/**
 * Shared values of the device management classes.
 */
public class DeviceManagementConstants {

    public static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();

    private DeviceManagementConstants() {
    }
}
