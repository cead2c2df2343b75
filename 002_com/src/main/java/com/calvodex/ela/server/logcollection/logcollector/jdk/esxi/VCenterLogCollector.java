/*
 * Collector for a vCenter device. On begin it loads the device's configuration through
 * ESXICollectorUtil and asks VCenterTaskScheduler to fetch logs by device name. It counts as valid
 * only when premium features are licensed, and stopping does nothing.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk.esxi;

import com.adventnet.sa.server.lc.VCenterTaskScheduler;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.logcollection.logcollector.jdk.BaseJDKLCollector;
import com.calvodex.ela.server.logcollection.logcollector.jdk.JDKCollectorConfigInfo;

import java.util.logging.Logger;

public class VCenterLogCollector extends BaseJDKLCollector {
    private static final Logger LOGGER = Logger.getLogger(VCenterLogCollector.class.getName());

	@Override
	public void begin() throws Exception {
		// scheduleID comes from BaseJDKLCollector; while it is null, nothing is queried and only a
		// log line is written.
		if (scheduleID != null) {
			fetchVCenterLogs(ESXICollectorUtil.getLogCollectionInfoFromDeviceTable(super.getBaseQuery()));
		} else {
			LOGGER.info("Logcollection information not initialized");
		}
	}

	@Override
	public void stop() throws Exception {

	}

	private void fetchVCenterLogs(JDKCollectorConfigInfo info) {
		if (info != null) {
			new VCenterTaskScheduler().fetchvCenterLogs(info.getDeviceName());
		} else {
			LOGGER.info("Invalid configuration data");
		}
	}

	@Override
	public boolean isValid() throws Exception {
		if (LicenseHandler.getInstance().isPremiumFeaturesAllowed()) {
            return true;
        }
        return false;
	}
}
