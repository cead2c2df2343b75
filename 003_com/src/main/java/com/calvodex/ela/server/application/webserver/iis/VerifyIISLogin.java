/*
 * Checks whether the credentials in a request can reach a Windows host's ADMIN$\system32\inetsrv
 * folder over SMB, and sets the response status to SUCCESS or ACCESS_DENIED. When
 * IS_WMI_AUTHENTICATION is true, it also passes the credential and response to CommonUtil's WMI
 * check. Any exception inside the try, whether from SMB or the WMI check, ends in ACCESS_DENIED.
 */
package com.calvodex.ela.server.application.webserver.iis;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.smb.SMBObject;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyIISLogin {

    public static void verfiyLogin(JSONObject reqJsonObject, ResponseBuilder response) throws JSONException {
        // The credential is built outside the try, so failures there propagate to the caller
        // instead of setting ACCESS_DENIED.
        HostCredentialHandler credentialHandler = new HostCredentialHandler();
        HostCredential credential = (HostCredential) credentialHandler.getCustomCredential(reqJsonObject);
        credential.resolveDomainAndUserName();
        // If no domain is left after resolving, the machine name is used as the domain.
        if (credential.getDomain() == null) {
            credential.setDomain(credential.getMachineName());
        }
        String deviceName = credential.getMachineName();
        // optBoolean returns false when the key is absent.
        boolean is_wmi_enable = reqJsonObject.optBoolean("IS_WMI_AUTHENTICATION");

        try {

            SMBObject smbObject = new SMBObject(credential);
            boolean isDriveExists;
            try {
                isDriveExists = smbObject.isFolderExists("ADMIN$\\system32\\inetsrv");
            } finally {
                smbObject.close();
            }
            if (isDriveExists) {
                response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            } else {
                response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
            }
            // The WMI check runs after the SMB status is set, even when that status is
            // ACCESS_DENIED.
            if(is_wmi_enable){
                CommonUtil.wmiauthenticationcheck(credential,response,deviceName);
            }
        } catch (Exception ce) {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
        }
    }
}
