/*
 * Checks host credentials from a request by trying to reach the IIS install directory on the
 * target host over SMB, and reports SUCCESS or ACCESS_DENIED on the response. Credentials are read
 * from the JSON through HostCredentialHandler and combined with the shared Smb2Context.
 */
package com.calvodex.ela.server.application.webserver.iis;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.smb.Smb2Context;

import jcifs.CIFSContext;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyIISLogin {
	
	public static void verfiyLogin(JSONObject reqJsonObject, ResponseBuilder response) throws JSONException {
		CIFSContext context = Smb2Context.getInstance().getContext();
        HostCredentialHandler credentialHandler = new HostCredentialHandler( );
        HostCredential credential = (HostCredential) credentialHandler.getCustomCredential(reqJsonObject);
        
        credential.resolveDomainAndUserName();
        String deviceName = credential.getMachineName();
        String username = credential.getUserName();
        String password = credential.getPassword();
        String domain = credential.getDomain();
        // Without a domain, the machine name is used as the domain, so the user is authenticated
        // as an account local to that host.
        if(domain==null)
        	domain =credential.getMachineName();
        
    	try {
    		CIFSContext contextWithCredential = context.withCredentials(new NtlmPasswordAuthentication(null,domain, username, password));
    		// The path goes through the administrative c$ share, so success needs an account with
    		// rights to that share; try-with-resources closes the SmbFile.
    		try (SmbFile smbFile = new SmbFile("smb://" + deviceName + "/" + "c$/windows/system32/inetsrv", contextWithCredential)) {
    			if (smbFile.exists()) {
    				response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
    			}
    			else {
    				response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
    			}
    		}
    	}
    	catch(Exception e) {
        	// Any failure, whether bad credentials, an unreachable host or a malformed name, gives
        	// ACCESS_DENIED, so the caller cannot tell these cases apart.
        	response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
    	}
	}

}
