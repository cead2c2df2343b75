/*
 * Finds Windows event log files for a device: the names marked as configured in the database, the
 * discovery timeout from system configuration, and the .evt/.evtx files present in the device's
 * event log folder. getKeyListFromEvtVwr first lists that folder through a UNC
 * administrative-share path. If the path can't be read, it lists the folder over SMB with the
 * device's stored credentials instead. Either way, each file path is reduced to a bare key by
 * formatString.
 */
package com.calvodex.ela.server.windows.evtfile.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.smb.SMBObject;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.constants.EvtFileConfigConstants;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvtFileDiscoveryUtil {


    /**
     * Returns EVTFILE_NAME from every ELAWindowsEvtFilesInfo row whose DEVICE_ID matches and whose
     * ISCONFIGURED is true, in the order the rows come back. The list is empty when no row
     * matches.
     */
    public static List<String> getConfiguredFileList(long deviceId) throws DataAccessException
    {

        List<String> configuredFileList = new ArrayList<String>();

        Criteria crit = new Criteria(Column.getColumn("ELAWindowsEvtFilesInfo", "DEVICE_ID"), deviceId, QueryConstants.EQUAL);
        crit= crit.and(new Criteria(Column.getColumn("ELAWindowsEvtFilesInfo","ISCONFIGURED"), true,QueryConstants.EQUAL));

        DataObject dobj = PersistenceDBUtil.getPersistence().get("ELAWindowsEvtFilesInfo", crit);
        Iterator<?> itr = dobj.getRows("ELAWindowsEvtFilesInfo");

        while(itr.hasNext())
        {
            Row row = (Row) itr.next();
            configuredFileList.add((String) row.get("EVTFILE_NAME"));
        }
        return configuredFileList;
    }



    public static Long getDiscoveryTimeOut() throws DataAccessException
    {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), "EvtFile_DiscoveryTimeOut", QueryConstants.EQUAL));

        // CONF_VALUE is stored as text and parsed here, so a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        return Long.valueOf((String) dobj.getFirstValue("SystemConfigurations", "CONF_VALUE"));

    }

    public  static List<String> getKeyListFromEvtVwr(long deviceId) throws Exception {

        List<String> keyList=new ArrayList<>();

        Map<String,String> cred=DeviceUtil.getDeviceBasicDetails(deviceId);


        String deviceName=cred.get("DEVICE_NAME");
        // In the location, the replacement "\\\\" yields one literal backslash per forward slash,
        // and the drive colon becomes '$'. For example, device HOST with location C:/Logs gives
        // \\HOST\C$\Logs.
        String location="\\\\"+deviceName+"\\"+ EvtFileConfigConstants.EVTVWR_LOCATION.replaceAll("/","\\\\").replace(':','$');
        File file=new File(location);

        // The extension match is case-sensitive, so a name ending in ".EVTX" is not kept.
        File[] files=file.listFiles(new FileFilter() {
            public boolean accept(File name) {
                return name.getName().endsWith(".evtx")|| name.getName().endsWith(".evt");
            }
        });
        if(files!=null && files.length>0) {
            for(int i=0;i<files.length;i++) {
                String str=formatString(files[i].toString());
                keyList.add(str);
            }
        } else {
            // An unfiltered listing that is non-null means the folder is readable but holds no
            // event logs, so EVTX_FILES_NOT_FOUND is thrown. A null listing means the path could
            // not be read as a directory, and control goes to the SMB fallback.
            if(file.listFiles()!=null ) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.EVTX_FILES_NOT_FOUND);
            } else {
                // Share not reachable directly, fall back to listing over SMB with the device credentials
                HostCredential credential= HostCredentialHandler.getCustomCredential(deviceName,cred.get("USERNAME"),cred.get("PASSWORD"),cred.get("DOMAIN_NAME"));
                SMBObject smbObject=new SMBObject(credential);
                try {
                // The SMB listing takes the raw location rather than the UNC path. Only the map
                // keys are used; the Boolean values are ignored.
                LinkedHashMap<String,Boolean> fileList=smbObject.listFiles(EvtFileConfigConstants.EVTVWR_LOCATION);
                for(Map.Entry<String,Boolean> fileEntry : fileList.entrySet()) {
                    String fileName=fileEntry.getKey();
                    if(fileName.endsWith(".evt") || fileName.endsWith(".evtx")) {
                        keyList.add(formatString(fileName));
                    }

                }
                } finally {
                // The SMB object is closed in finally, so it is released even when the listing or
                // the filtering throws.
                smbObject.close();
                }

            }

        }

        return keyList;
    }
    /**
     * Keeps the text after the last backslash, drops everything from the last dot, and replaces
     * each "%4" with "/". For example, \\HOST\C$\Logs\Application.evtx becomes Application, and
     * A%4B.evt becomes A/B. Every caller passes a name ending in .evt or .evtx, so a dot is always
     * present for the second substring.
     */
    private static String formatString(String str) {
        str=str.substring(str.lastIndexOf("\\")+1);
        str=str.substring(0,str.lastIndexOf("."));
        str=str.replaceAll("%4","/");
        return str;


    }


}
