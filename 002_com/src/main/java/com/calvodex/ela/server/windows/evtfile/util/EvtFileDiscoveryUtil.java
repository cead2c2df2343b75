package com.calvodex.ela.server.windows.evtfile.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.smb.Smb2Context;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.constants.EvtFileConfigConstants;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

/**
 * Utility Class consisting of
 * 1. getConfiguredFileList - method to return the list of configured Event Files
 * 2. getDiscoveryTimeOut - method to return the Timeout for the Discovery Operation
 * 3. getKeyListFromEvtVwr - method to get the list of Event Files in the 'EVTVWR_LOCATION'
 *
 */
public class EvtFileDiscoveryUtil {
    /**
     * One shared SMB context. Per-device credentials are attached with withCredentials for each
     * listing.
     */
    private static final CIFSContext CONTEXT = Smb2Context.getInstance().getContext();

    /**
     * Returns the list of configured Event Files
     *
     * @param deviceId - Device ID of the device
     * @return List of configured Event Files
     * @throws DataAccessException
     */
    public static List<String> getConfiguredFileList(long deviceId) throws DataAccessException {
        List<String> configuredFileList = new ArrayList<>();
        Criteria crit = new Criteria(Column.getColumn("ELAWindowsEvtFilesInfo", "DEVICE_ID"), Long.valueOf(deviceId), QueryConstants.EQUAL);
        // Only rows flagged ISCONFIGURED are returned; a device without any yields an empty list.
        crit = crit.and(new Criteria(Column.getColumn("ELAWindowsEvtFilesInfo", "ISCONFIGURED"), true, QueryConstants.EQUAL));
        DataObject dobj = PersistenceDBUtil.getPersistence().get("ELAWindowsEvtFilesInfo", crit);
        Iterator<?> itr = dobj.getRows("ELAWindowsEvtFilesInfo");
        while (itr.hasNext()) {
            Row row = (Row) itr.next();
            configuredFileList.add((String) row.get("EVTFILE_NAME"));
        }
        return configuredFileList;
    }

    /**
     * Returns the value for Timeout of Discovery from the "SystemConfigurations" table
     *
     * @return Discovery Timeout value
     * @throws DataAccessException
     */
    public static Long getDiscoveryTimeOut() throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), "EvtFile_DiscoveryTimeOut", QueryConstants.EQUAL));
        // CONF_VALUE is stored as a string, so a non-numeric value throws NumberFormatException
        // here.
        return Long.valueOf((String) dobj.getFirstValue("SystemConfigurations", "CONF_VALUE"));
    }

    /**
     * Method to get the List of Event Files from the 'EVTVWR_LOCATION' of the device
     *
     * @param deviceId - Device ID of the device.
     * @return List of event source file names under the 'EVTVWR_LOCATION'
     * @throws Exception
     */
    public static List<String> getKeyListFromEvtVwr(long deviceId) throws Exception {
        List<String> keyList = new ArrayList<>();
        final Map<String, String> cred = DeviceUtil.getDeviceBasicDetails(deviceId);
        String deviceName = cred.get("DEVICE_NAME");
        // A location of the form X:/a/b becomes the UNC path \\device\X$\a\b.
        String location = "\\\\" + deviceName + "\\" + EvtFileConfigConstants.EVTVWR_LOCATION.replaceAll("/", "\\\\").replace(':', '$');
        File file = new File(location);
        // Only names ending in .evtx or .evt are kept.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File name) {
                return (name.getName().endsWith(".evtx") || name.getName().endsWith(".evt"));
            }
        });
        // listFiles returns null when the path cannot be listed as a directory. That case falls
        // through to the SMB branch, which uses the device's credentials.
        if (file.listFiles() != null && file.exists()) {
            for (int i = 0; i < files.length; i++) {
                String str = formatString(files[i].toString());
                keyList.add(str);
            }
        } else if (file.listFiles() != null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        } else {
            String username = cred.get("USERNAME");
            String password = cred.get("PASSWORD");
            String domain = cred.get("DOMAIN_NAME");
            CIFSContext contextWithCredentials = CONTEXT.withCredentials(
                    new NtlmPasswordAuthentication(null, domain, username, password));
            // The SMB URL keeps forward slashes; only the drive colon becomes $.
            String url = deviceName + "/" + EvtFileConfigConstants.EVTVWR_LOCATION.replace(":", "$");
            try (SmbFile folder = new SmbFile("smb://" + url, contextWithCredentials)) {
                for (SmbFile fileEntry : folder.listFiles(new SmbFilenameFilter() {
                    @Override
                    public boolean accept(SmbFile dir, String name) {
                        return (name.endsWith(".evtx") || name.endsWith(".evt"));
                    }
                })) {
                    String str = formatString(fileEntry.getName());
                    keyList.add(str);
                }
            }
        }
        return keyList;
    }

    /**
     * Helper method for removing unwanted characters in the String str
     *
     * @param str String with unwanted characters
     * @return String with required characters
     */
    private static String formatString(String str) {
        // Removes everything up to the last backslash and then the extension. For example,
        // "\\h\C$\x\App%4Ops.evtx" gives "App/Ops", as "%4" becomes "/".
        str = str.substring(str.lastIndexOf("\\") + 1);
        str = str.substring(0, str.lastIndexOf("."));
        str = str.replaceAll("%4", "/");
        return str;
    }
}
