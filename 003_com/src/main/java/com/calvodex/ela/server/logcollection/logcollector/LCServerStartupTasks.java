/*
 * Runs log collector startup work, and every public method does nothing on an admin server. Cold
 * start only applies the agent ADS configuration. Patch-management and warm start both read
 * AGENTSERVER_UPDATE and may start a background updateServerStatusAndCreateAgentLF thread, but on
 * opposite values. Warm start also updates the collector bind IP and builds the home directory map
 * on the calling thread, then starts two more threads. Exceptions are logged and swallowed so
 * server startup carries on.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LCServerStartupTasks {

   private static final Logger LOGGER =  Logger.getLogger(LCServerStartupTasks.class.getName());
    public static void handleColdStartTasks(){
        if (!ServerDetailsBean.getInstance().isAdminServer()) {
            LogCollectorUtil.handleAgentAdsConfig();
        }
    }

    public static void handlePatchManagementTasks() {
        try {
            if (!ServerDetailsBean.getInstance().isAdminServer()) {
                Object warmAgentUpdate = CommonUtil.getLCConfiguration("AGENTSERVER_UPDATE");
                // Only an explicit "false", in any letter case, triggers this one-time restart;
                // null or any other value skips it.
                if (warmAgentUpdate != null && warmAgentUpdate.toString().equalsIgnoreCase("false")) {
                    LOGGER.log(Level.INFO, "One Time:Agent Service Restart on Product Patch Management");
                    // Runs on its own thread so server startup does not wait for the agents.
                    new Thread(LogCollectorUtil::updateServerStatusAndCreateAgentLF).start();
                }
            }
        }catch (Exception ex){
            LOGGER.log(Level.WARNING, "Exception during patch management of server start up");
            ex.printStackTrace();
        }
    }

    public static void handleWarmStartTasks() {
        try {
            if (!ServerDetailsBean.getInstance().isAdminServer()) {
                LogCollectorUtil.handleCollectorBindIPUpdate();
                Object warmAgentUpdate = CommonUtil.getLCConfiguration("AGENTSERVER_UPDATE");
                // A missing setting is treated like "true", so warm agent updates happen by
                // default; any other non-null value goes to the else branch.
                if (warmAgentUpdate == null || (warmAgentUpdate != null && warmAgentUpdate.toString().equalsIgnoreCase("true"))) {
                    LOGGER.log(Level.INFO, "Setting server restart status as true for all configured collectors");
                    new Thread(LogCollectorUtil::updateServerStatusAndCreateAgentLF).start();
                } else {
                    LOGGER.log(Level.INFO, "Restricting warm updates of agent on server start up");
                }

                // Runs on the calling thread whichever branch above was taken, unlike the two
                // tasks started after it.
                LogCollectorUtil.populateHomeDirMap();
                new Thread(LogCollectorUtil::updateCollectorPendingStatus).start();
                new Thread(LogCollectorUtil::handleAgentUpgradeForELAUpgrade).start();
            }
        }catch (Exception ex){
            LOGGER.log(Level.WARNING, "Exception during warm updates of server start up");
            ex.printStackTrace();
        }
    }
}
