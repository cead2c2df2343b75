/*
 * Runs log-collector work at server start. Cold start and the bind-IP update both skip admin
 * servers, while warm start also records start status and the home directory map inline, then
 * hands two longer jobs to background threads.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;

public class LCServerStartupTasks {

	public static void handleColdStartTasks() {
		
		if(!ServerDetailsBean.getInstance().isAdminServer()) LogCollectorUtil.handleAgentAdsConfig();
	}
	
	public static void handleWarmStartTasks() {
		
		if(!ServerDetailsBean.getInstance().isAdminServer()) LogCollectorUtil.handleCollectorBindIPUpdate();
		LogCollectorUtil.updateServerStartStatus(true, null);
		LogCollectorUtil.populateHomeDirMap();
		new Thread(LogCollectorUtil::updateCollectorPendingStatus).start();
		
		//for agent upgarde in new ELA
		new Thread(LogCollectorUtil::handleAgentUpgradeForELAUpgrade).start();
	}
}
