/*
 * Upgrades each listed collector by uninstalling and reinstalling it when a forced upgrade is
 * asked for or the platform's new base version is higher. For each entry, process records
 * UPGRADEREQUESTRAISED in the store and in memory. It then runs the uninstall task with its
 * upgrade flag set, waits ten seconds, and runs the install task unless the uninstall left
 * UPGRADEFAILED. A failure for one collector is logged and the loop goes on to the next.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class RLCollectorUpgradeTask extends RLCollectorBaseTaskImpl {

	private static final Logger LOGGER = Logger.getLogger(RLCollectorUpgradeTask.class.getName());

	
	
    private boolean isforceUpgrade =false;

	public RLCollectorUpgradeTask(List<LogCollectorDetails> details,boolean isforceUpgrade) {
		super(details);
		this.isforceUpgrade=isforceUpgrade;
	}

	@Override
	public void process() {

		for (LogCollectorDetails lcDetails : details) {
			try {
				// Read before the status is overwritten so the else branch can restore it.
				LogCollectorStatus previousStatus = lcDetails.getCollectorStatus();
				LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEREQUESTRAISED);
				lcDetails.setCollectorStatus(LogCollectorStatus.UPGRADEREQUESTRAISED);
				// compare(new, current) > 0 means the new version is higher. For example, new
				// "6.1" against current "6.0.3" differs at the second part, 1 - 0, and gives 1.
				if (isforceUpgrade || getVersionComparator().compare(LCCommonDataProvider.getNewAgentBaseVersion(lcDetails.getPlatFormId()), lcDetails.getCollectorVersion()) > 0) 
				{
					RLCollectorUnInstallationTask.getInstance(lcDetails,true).process();
					LOGGER.info("Status for "+lcDetails.getDeviceInfo().getDisplayname()+" after uninstall:"+lcDetails.getCollectorStatus());
					
					// Only UPGRADEFAILED stops the reinstall. The access-denied and network-error
					// upgrade statuses the uninstall can set still go on to the install task.
					if(lcDetails.getCollectorStatus() != LogCollectorStatus.UPGRADEFAILED)
					{
						Thread.sleep(10000);
						RLCollectorInstallationTask.getInstance(lcDetails).process();
					}
				}
				else
				{
					// A collector already at the new version is left as it is and gets back the
					// status it had before the upgrade was asked for, or RUNNING when that was
					// itself an upgrade status, which nothing else would move on.
					LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.isUpgradeStatus(previousStatus) ? LogCollectorStatus.RUNNING : previousStatus);
				}
			} catch (Exception e) {
				LOGGER.log(Level.INFO,"Exception occurred while upgrading collector {0} : {1}" , new Object[]{lcDetails.getCollector_id(), e.getMessage()});
			}
		}
		LOGGER.info("Remote collector upgrade completed");
	}

	/**
	 * Compares dot-separated numeric versions part by part and treats missing parts as 0, so "6.1"
	 * equals "6.1.0". A non-numeric part throws NumberFormatException, which process catches and
	 * logs for that collector.
	 */
	private Comparator<String> getVersionComparator() {
		return new Comparator<String>() {
			public int compare(String version1, String version2) {
				String[] x = version1.split("\\.");
				String[] y = version2.split("\\.");
				for (int i = 0; i < (x.length > y.length ? x.length : y.length); i++) {
					int a = i < x.length ? Integer.parseInt(x[i]) : 0;
					int b = i < y.length ? Integer.parseInt(y[i]) : 0;
					if (a != b) {
						return a - b;
					}
				}
				return 0;
			}
		};
	}

}
