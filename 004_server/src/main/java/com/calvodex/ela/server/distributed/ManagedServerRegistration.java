/*
 * Registers a managed server with the admin server and returns a JSON reply. It reads the server's
 * details from the supplied JSON, enrolls them through AdminServerUtil to obtain a start ID range,
 * and puts that range and a SUCCESS marker in the reply. When the Context system property is
 * absent or equals "event", it also reports whether default centralized archiving is enabled, and
 * if so ensures an archive subdirectory exists for the collector. Archive problems are only logged
 * and never fail the registration. An EnterpriseException from enrollment produces a FAILURE reply
 * instead.
 */
package com.calvodex.ela.server.distributed;

import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ela.server.enterprise.EnterpriseException;

import java.io.File;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

class ManagedServerRegistration {
	
	static JSONObject registerManagedServerDetails(final JSONObject managedServerDetails) throws JSONException {
        final JSONObject registerResponse = new JSONObject();
        final String hostIP = (String) managedServerDetails.get("remoteIP");
        final String startID = (String) managedServerDetails.get("startID");
        final String useHttps = (String) managedServerDetails.get("useHttps");
        final String webServerPort = (String) managedServerDetails.get("webServer.port");
        final String buildNumber = (String) managedServerDetails.get("buildNumber");
        // Uses toString so either a Boolean or a String value works; anything other than a
        // case-insensitive "true" gives false.
        final boolean isConverted = Boolean.parseBoolean(managedServerDetails.get("isConverted").toString());
        String hostName = (String) managedServerDetails.get("hostName");
        // Keeps only the host part of a fully qualified name before enrollment, so the stored name
        // is the short form.
        hostName = DistributedSystemUtil.getHostNameFromFQDN(hostName);
        final String proxyConfig = (String) managedServerDetails.get("proxyConfig");
        try {
            // Everything after this line runs only if enrollment succeeds; the returned range is
            // what the managed server receives as server.startidrange.
            final long startIDRange = AdminServerUtil.getInstance().enrollServerDetails(hostName, hostIP, webServerPort, buildNumber, proxyConfig, useHttps, isConverted, startID);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Register: Obtained the startIDRange for this server : " + startIDRange);
            registerResponse.put("server.startidrange", startIDRange);
            try {
                // A missing Context property defaults to "event", so archive handling runs unless
                // the property is set to something else.
                if (System.getProperty("Context", "event").equals("event")) {
                    final boolean cenArchStatus = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled();
                    registerResponse.put("isCentralArchiveEnabled", Boolean.toString(cenArchStatus));
                    if (cenArchStatus) {
                        // The directory name comes from the collector ID derived from the granted
                        // range, not from the startID the server sent.
                        createArchiveDirectory(DistributedSystemUtil.AdminServerUtil.getCollectorIDFromStartID(startIDRange));
                    }
                }
            }
            catch (final Exception e) {
                // Any archive failure is swallowed here, so the host sync and SUCCESS reply below
                // still happen.
                DistributedSystemUtil.log(e);
            }
            HostDBHandler.synchronizeNow("Syncing collectors to Log360");
            registerResponse.put("REGISTER_RESPONSE", DistributedSystemConstants.RegisterResponse.SUCCESS);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Register: Completed sending data to distributed EventLogAnalyzer !!");
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Register succeeded for Managed server HostName = {0}, startID = {1}", new Object[] { hostName, startID });
        }
        catch (final EnterpriseException e2) {
            DistributedSystemProperties.LOGGER.log(Level.SEVERE, "Register failed for Managed server HostName = {0}, startID = {1}", new Object[] { hostName, startID });
            // Every EnterpriseException from enrollment ends up here. The reply then has this
            // error text and FAILURE, and has no server.startidrange key.
            registerResponse.put("error", "Unable to Register with Admin Server .......... 1) Due to duplicate StartID, Contact Support");
            registerResponse.put("REGISTER_RESPONSE", DistributedSystemConstants.RegisterResponse.FAILURE);
            DistributedSystemUtil.log(e2);
        }
        return registerResponse;
    }
	
	/**
	 * Builds the path as archive location, separator, collector ID; for example, location /arch
	 * and collector 3 give /arch/3.
	 */
	private static void createArchiveDirectory(final long collectorID) {
        final String archiveHome = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation();
        final File collectorDir = new File(archiveHome + File.separator + collectorID);
        // An existing directory is left as it is; missing parent directories are created along
        // with the leaf.
        if (!collectorDir.exists()) {
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Creating Directory for the registered Collector ::::::: " + collectorDir);
            collectorDir.mkdirs();
        }
    }
}
