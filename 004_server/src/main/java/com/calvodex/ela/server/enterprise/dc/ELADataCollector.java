package com.calvodex.ela.server.enterprise.dc;

import HTTPClient.Codecs;
import HTTPClient.NVPair;

import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.CentralizedArchiveSSHConfiguration;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.logging.Level;

/**
 * The admin server's collector for this product: besides the data of DataCollector it tells the
 * managed server where to copy its archive files (centralized archiving), reads which archive
 * files the managed server has copied, and confirms them on the next request so that the managed
 * server can remove them.
 */
public class ELADataCollector extends DataCollector {

    public ELADataCollector(Row collectorRow) {
        super(collectorRow);
    }

    @Override
    protected void setCentralArchiveParams() {
        boolean enabled = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled();
        StringBuilder params = new StringBuilder("&isCentralArchiveEnabled=").append(enabled);
        if (enabled) {
            CentralizedArchiveSSHConfiguration ssh = CentralizedArchiveSSHConfiguration.getInstance();
            String password = ssh.getSSHPassword() == null ? "" : ssh.getSSHPassword();
            params.append("&sshUserName=").append(ssh.getSSHUserName())
                  .append("&sshPort=").append(ssh.getSSHPort())
                  .append("&CID=").append(collectorID);
            sshServerForm = new NVPair[] {new NVPair("sshPassword", Codecs.base64Encode(password))};
        }
        sshServerParams = params.toString();
    }

    /**
     * The archive files reported last time are confirmed once, with this request.
     */
    @Override
    protected String addSSHParams(String url) {
        StringBuilder completeURL = new StringBuilder(url);
        if (sshServerParams != null) {
            completeURL.append(sshServerParams);
        }
        if (filesReceived) {
            completeURL.append("&filesReceived=true");
        }
        if (successAFIDs != null && !successAFIDs.isEmpty()) {
            completeURL.append("&successAFIDs=").append(successAFIDs);
            resetAfterTransfer = true;
        }
        return completeURL.toString();
    }

    /**
     * Lines up to the end marker list the archive file IDs ("5" or ranges "5-9") the managed
     * server has copied.
     */
    @Override
    protected void processCentralArchive(BufferedReader br, String end) {
        StringBuilder received = new StringBuilder();
        try {
            String line;
            while ((line = br.readLine()) != null && !end.equals(line)) {
                line = line.trim();
                if (!line.isEmpty()) {
                    received.append(received.length() > 0 ? "," : "").append(line);
                }
            }
        } catch (IOException e) {
            DistributedSystemProperties.LOGGER.log(Level.WARNING, "Unable to read the archive files of collector " + collectorID, e);
        }
        if (received.length() > 0) {
            successAFIDs = (successAFIDs == null || successAFIDs.isEmpty() || resetAfterTransfer) ? received.toString() : successAFIDs + "," + received;
            filesReceived = true;
            resetAfterTransfer = false;
        }
    }

    /**
     * After a request that confirmed archive files, they are not confirmed again.
     */
    @Override
    protected void resetScpVariables() {
        if (resetAfterTransfer) {
            successAFIDs = "";
            filesReceived = false;
            resetAfterTransfer = false;
        }
    }

    @Override
    protected void resetLicenseManager() {
        try {
            EAService.getInstance().resetLicense();
        } catch (Exception e) {
            DistributedSystemProperties.LOGGER.log(Level.WARNING, "Unable to reset the licence manager", e);
        }
    }
}
