package com.calvodex.ela.server.enterprise;

import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.NVPair;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.tools.update.installer.UpdateManager;
import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.dc.DCManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread to process the upgrade request to one of the
 * managed server
 */
public class SUMServer extends Thread {

    /**
     * Path appended to baseURL to reach the managed server's patch servlet.
     */
    private String servletUrl = "/servlet/sumClient";
    private String baseURL = "", completeURL = "";
    private String todo = "";
    private long collectorID = 0;
    private String buildVersion;

    public SUMServer(String baseURL, long collectorID, String todo, String buildVersion) {
        this.baseURL = baseURL;
        this.collectorID = collectorID;
        this.todo = todo;
        this.buildVersion = buildVersion;
        this.completeURL = baseURL + servletUrl + "?process=" + todo;
    }

    /**
     * Calls the upgrade/revert operation of Managed server
     */
    public void run() {
        try {
            String confPath = "server" + File.separator + "conf";
            UpdateManager umgr = new UpdateManager(confPath, System.getProperty("server.home"));
            if (todo.equals("UP")) {
                String[] servicePackVersionList = UpdateManager.getAllServicePackVersions(".." + File.separator);
                //no patch available to send
                if (servicePackVersionList == null || servicePackVersionList.length == 0) {
                    // With no service packs on the admin server, the collector is marked
                    // BUILD_MISMATCH and nothing is sent.
                    DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.BUILD_MISMATCH, DistributedSystemUtil.translateI18NKey("Collector.Setting.PPM.NotAvailable"));
                    DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMServer.run - BuildCompatibility: No Patch file exist");
                    return;
                }
                String compatiblePatch = getCompatiblePatch(servicePackVersionList, buildVersion);
                ArrayList<String> previousPPMFileList = getPreviousPPMFileList();
                // The current service pack's patch is the default and is replaced only when
                // getCompatiblePatch finds a version matching buildVersion.
                String patchFileName = umgr.getPatchFileName(UpdateManager.getCurrentServicePackVersion());
                if (!Objects.isNull(compatiblePatch)) {
                    patchFileName = umgr.getPatchFileName(compatiblePatch);
                }

                File ppmFile = new File(DistributedSystemConstants.Directories.PATCH_FOLDER + File.separator + patchFileName);
                // A missing patch file under PATCH_FOLDER ends the run with only a log entry; the
                // collector status is left unchanged.
                if (!ppmFile.exists()) {
                    DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMServer.run - BuildCompatibility: Patch file does not exist ::" + patchFileName);
                    return;
                }
                // This flag also drives the retry loop below: true means another transfer attempt
                // is needed.
                boolean tryToTransferPPM = !previousPPMFileList.contains(patchFileName);
                /*Check if the same file has already been sent to the managed servers
                If it is already sent, mark the copy as failed; the managed server logs tell why the upgrade failed
                              */
                if (!tryToTransferPPM) {
                    DistributedSystemProperties.LOGGER.log(Level.INFO, patchFileName + " has been already sent to the managed server of collectorID " + collectorID
                            + " check managed server logs for upgrade error");
                    DCManager.getInstance().updateDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.MS_PPM_COPY_FAILED, DistributedSystemUtil.translateI18NKey("Collector.Setting.PPM.Failed"));
                    return;
                }

                // The loop stops as soon as upgrade returns false; with a limit of 3, a failure
                // then a success ends after attempt 2.
                for (int attempt = 1; attempt <= DistributedSystemConstants.Limits.PPM_TRANSFER_RETRY_MAX && tryToTransferPPM; attempt++) {
                    DistributedSystemProperties.LOGGER.log(Level.INFO, "SUMServer.run - calling upgrade : attempt = " + attempt + ", collectorID = " + collectorID);
                    tryToTransferPPM = upgrade(ppmFile);
                }
                // This is still true only if every attempt asked for a retry, that is, all three
                // failed or were rejected by the managed server's checksum verdict.
                if (tryToTransferPPM) {
                    DCManager.getInstance().updateDataCollectionStatus(collectorID, DistributedSystemConstants.DataCollectionStatus.MS_PPM_COPY_FAILED, ProductBundle.getInstance().getBundle().getString("Collector.Setting.PPM.Failed"));
                    DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMServer.run - PPM transfer failed for {0} attempts", new Object[]{Integer.valueOf(DistributedSystemConstants.Limits.PPM_TRANSFER_RETRY_MAX)});
                } else {
                    DistributedSystemProperties.LOGGER.log(Level.INFO, patchFileName + " has been sent successfully to the managed server of collectorID "
                            + collectorID);
                    //update the above information in the ManagedServerPPMList table
                    if (!previousPPMFileList.contains(patchFileName)) { // not send before
                        // Recording the name makes later runs for this collector take the
                        // already-sent branch above instead of re-uploading.
                        updateInPPMHistory(patchFileName);
                    }
                }
            } else { //handle revert
                String revertVersion = UpdateManager.getLastRevertedVersion();
                revert(revertVersion);
            }
        } catch (Exception e) {
            // Any exception, including database or inf.xml parsing errors, ends the thread with
            // only a log line and stack trace, without a status update.
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Err in SumServer Thread");
            e.printStackTrace();
        }
    }

    /**
     * Updates the database with the details of the newly sent PPM
     *
     * @param ppmName
     * @throws DataAccessException
     */
    private void updateInPPMHistory(String ppmName) throws DataAccessException {
        // Builds one ManagedServerPPMList row holding the collector ID, patch name and send time,
        // then stores it through the persistence layer.
        DataObject dataObject = new WritableDataObject();
        Row row = new Row("ManagedServerPPMList");
        row.set("CID", collectorID);
        row.set("PPM_NAME", ppmName);
        row.set("DATE_SENT", new Timestamp(new Date().getTime()));
        dataObject.addRow(row);
        PersistenceDBUtil.getPersistenceLite().add(dataObject);
    }

    /**
     * Reverts the collector to the given Revert version
     *
     * @param revertVersion
     */
    private void revert(String revertVersion) {

        // A null or blank version sends nothing, so the revert silently does not happen.
        revertVersion = revertVersion == null ? null : revertVersion.trim();
        if (revertVersion != null && !"".equals(revertVersion)) {
            try {
                completeURL = completeURL + "&revertVer=" + revertVersion;
                NVPair nvpair1 = new NVPair("Pragma", "no-cache");
                NVPair[] headers = {nvpair1};
                // No form fields are sent; the revert request carries everything in its query
                // parameters.
                NVPair[] formdata = {};
                // The response is ignored; only connection failures are visible, through the log
                // below.
                HTTPUtil.getInstance().Post(new Long(collectorID), completeURL, formdata, headers);
            } catch (Exception e) {
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "BuildCompatibility: ERROR Unable to connect to collector using URL: " + baseURL);
                e.printStackTrace();
            }
        }

    } // method revert over


    /**
     *   This method sends the given patch file to the managed server.
     *   Returns true when the transfer has to be tried again.
     */
    private boolean upgrade(File ppmFile) {
        try {
            // The managed server always receives the name patch.ppm, whatever the local file is
            // called, plus the admin side's MD5 of the file so it can verify what arrived.
            String uploadURL = completeURL + "&ppmFileName=patch.ppm";
            uploadURL = uploadURL + "&ppm_AS_md5sum=" + CipherUtil.getMD5Sum(ppmFile);
            HTTPResponse rsp = null;
            // The output stream is sized to the file length so the request can declare its content
            // length before the body is written.
            HttpOutputStream outStream = new HttpOutputStream((int) ppmFile.length());
            FileInputStream fis = new FileInputStream(ppmFile);
            try {
                NVPair nvpair1 = new NVPair("Pragma", "no-cache");
                NVPair[] headers = {nvpair1};
                // The request is started with the empty stream, and the file bytes are written
                // into it afterwards, below.
                rsp = HTTPUtil.getInstance().Post(new Long(collectorID), uploadURL, outStream, headers);
            }//try
            catch (Exception e) {
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "BuildCompatibility: ERROR when I connect collector using URL: " + baseURL);
                e.printStackTrace();
                // The input stream is closed here because this path returns before the finally
                // block that closes it otherwise.
                fis.close();
                // A connection failure returns true, so the caller may try again.
                return true;
            }
            try {
                byte b[] = new byte[1024];
                int c = 0;
                // Copies the file in 1024-byte chunks until read returns -1 at end of file.
                while ((c = fis.read(b)) != -1) {
                    outStream.write(b, 0, c);
                }//while
                outStream.flush();
            }//try
            catch (Exception e) {
                // A write error is only printed; execution still reaches the checksum header check
                // below.
                e.printStackTrace();
            } finally {
                fis.close();
                outStream.close();
                DistributedSystemProperties.LOGGER.log(Level.INFO, "BuildCompatibility: Patch file has been sent " + ppmFile + ", collectorID : " + collectorID);
            }
            // A missing ppm_md5sum_check header, or one reading "true" in any letter case, counts
            // as success and stops retries; any other value, such as "false", falls through to
            // return true.
            if ((rsp.getHeader("ppm_md5sum_check") == null) || Boolean.valueOf(rsp.getHeader("ppm_md5sum_check"))) {
                return false;
            }
        }//try
        catch (Exception e) {
            e.printStackTrace();
            // Other failures, for example computing the MD5 or opening the file, also ask the
            // caller to retry.
            return true;
        }
        return true;
    }

    /**
     * Returns a list of all the previous Patch file names which were sent
     *
     * @throws DataAccessException
     */
    private ArrayList<String> getPreviousPPMFileList() throws DataAccessException {
        // Reads every ManagedServerPPMList row for this collector and returns their PPM_NAME
        // values; the list is empty when nothing was sent before.
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ManagedServerPPMList"));
        selectQuery.addSelectColumn(Column.getColumn("ManagedServerPPMList", "*"));
        Criteria criteria = new Criteria(Column.getColumn("ManagedServerPPMList", "CID"), collectorID, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = DataAccess.get(selectQuery);

        Iterator rows = dataObject.getRows("ManagedServerPPMList");
        ArrayList<String> ppmList = new ArrayList<>();
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            ppmList.add((String) row.get("PPM_NAME"));
        }
        DistributedSystemProperties.LOGGER.log(Level.INFO, "List of patch files sent to the managed server of collectorID " + collectorID + " are "
                + ppmList.toString());
        return ppmList;
    }

    /**
     * This method returns a highest compatible patch number
     *
     * @param servicePackVersionList
     * @param buildVersion
     * @throws JSONException
     * @throws IOException
     */
    private String getCompatiblePatch(String[] servicePackVersionList, String buildVersion) throws JSONException, IOException {
        // Without a build version no match is possible, so the caller falls back to the current
        // service pack.
        if (Objects.isNull(buildVersion)) {
            return null;
        }
        // Scans from the last entry backwards and returns the first match; with ["A","B"] where
        // only A lists the build, B is checked first, then A is returned.
        for (int i = servicePackVersionList.length - 1; i >= 0; i--) {
            String servicePackVersion = servicePackVersionList[i];
            // Each service pack's compatibility data is read from PATCH_FOLDER/<version>/inf.xml.
            String infFilePath = DistributedSystemConstants.Directories.PATCH_FOLDER + File.separator + servicePackVersion + File.separator + "inf.xml";
            JSONObject infData = DistributedSystemUtil.convertXMLToJSON(infFilePath);
            JSONArray compatibleVersionArray = getCompatibleVersionArray(infData);
            for (int j = 0; j < compatibleVersionArray.length(); j++) {
                JSONObject compatibleVersion = (JSONObject) compatibleVersionArray.get(j);
                // The match is an exact string comparison of compProductVersion with buildVersion.
                if (compatibleVersion.get("compProductVersion").equals(buildVersion)) {
                    DistributedSystemProperties.LOGGER.log(Level.INFO, "Compatible patch file is - " + servicePackVersion);
                    return servicePackVersion;
                }
            }
        }
        DistributedSystemProperties.LOGGER.log(Level.INFO, "There is no compatible Patch available at the admin server Last applied patch will be sent to managed server");
        return null;

    }

    private static JSONArray getCompatibleVersionArray(JSONObject infData) throws JSONException {
        // Walks xmlData, patchDetails, productCompatibility and compProductName; getJSONObject
        // throws JSONException if any level is missing.
        infData = infData.getJSONObject("xmlData");
        infData = infData.getJSONObject("patchDetails");
        infData = infData.getJSONObject("productCompatibility");
        infData = infData.getJSONObject("compProductName");
        JSONArray compatibleVersionArray = new JSONArray();
        // A single version element arrives as a JSONObject and several as a JSONArray, so a lone
        // object is wrapped to let the caller always loop over an array.
        if (infData.get("version") instanceof JSONObject) {
            infData = infData.getJSONObject("version");
            compatibleVersionArray.put(infData);
        } else {
            compatibleVersionArray = infData.getJSONArray("version");
        }
        return compatibleVersionArray;
    }
}
