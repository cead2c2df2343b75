/*
 * Handles sync requests sent by the Admin server to a Managed (distributed) server, and answers
 * only when this install is distributed and registration with the Admin server succeeds. A request
 * carrying adminBuild first gets build-compatibility headers and stops there unless the result is
 * "NC". With process=applyLic, the request uploads a license file, which is applied only when its
 * MD5 matches the sender's. Any other request has its process value handed to the syncing handler,
 * which writes to the response stream, and may then start the SCP archive uploader. Two protected
 * hooks, processCentralArchiveRequest and resetLicenseManager, are empty here so subclasses can
 * fill them in.
 */
package com.calvodex.ela.server.enterprise.servlet;

import HTTPClient.Codecs;

import com.adventnet.la.ssh.SSHUtils;
import com.adventnet.la.ssh.ScpFileUploader;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;
import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemParameters;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.dc.DataHandlerUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * http calls received from the Admin server will be processed and according to 
 * the action sent the values are synced between Managed Server and Admin Server 
 * </p>
 */
public class SendDataServlet extends HttpServlet{
    
    /**
     * Passed to validateInvoke after a license is copied in applyLicense; it is protected so a
     * subclass can set its own product name.
     */
    protected String productName = "Event License";
        
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // GET and POST share one path, so the action is read from request parameters whichever
        // method is used.
        processRequest(req, res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        processRequest(req, res);
    }

    
    
    private void processRequest(HttpServletRequest req, HttpServletResponse res){
    	// 1 = distributed server, 2 = not a distributed server
    	res.addHeader("IS_DISTRIBUTED_SERVER", String.valueOf(DistributedSystemProperties.getInstance().isDistributedServer() ? DistributedSystemConstants.ServletResponse.SUCCESS : DistributedSystemConstants.ServletResponse.FAILURE));
        // The IS_DISTRIBUTED_SERVER header is added before this check, so a non-distributed server
        // still answers with the FAILURE code in that header and an empty body.
        if(!DistributedSystemProperties.getInstance().isDistributedServer()){
            DistributedSystemProperties.LOGGER.log(Level.SEVERE,"SendDataServlet : Cannot process since this is not a distributed system");
            return;
        }
        
        // Every request first registers with the Admin server; only on success is the admin server
        // marked as up again.
        if(!DistributedSystemUtil.ManagedServerUtil.registerWithAdminServer()){
            DistributedSystemProperties.LOGGER.log(Level.SEVERE,"SendDataServlet :: Installation is not of type Distributed Server");
            return;
        }
        DistributedSystemParameters.setAdminServerDown(false);
        
        DistributedSystemProperties.LOGGER.log(Level.INFO,"SendDataServlet: processing request");
        
        String adminBuild = req.getParameter("adminBuild");
        if(adminBuild!=null) {
            // The collector's build is compared against the sender's, and the result, local build
            // version and collector time zone go back as response headers.
            String result = getBuildDiff(adminBuild);
            String buildVersion = null;
            try {
                buildVersion = DistributedSystemUtil.getPropertyValue(DistributedSystemConstants.Files.Build.PATH, "buildversion");
            } catch(IOException e) {
                DistributedSystemProperties.LOGGER.log(Level.INFO,"Error in getting the Build version of the server "+e);
            }
            res.addHeader("BCResult", result);
            res.addHeader("buildVersion", buildVersion);
            res.addHeader("collTimeZone", TimeZoneUtil.getTimeZone());
            // Any result other than "NC" ends the request after the headers, so no data is synced
            // between mismatched builds.
            if(!"NC".equals(result)){
                DistributedSystemProperties.LOGGER.info("Data is not sent to Admin server as Build Compatibility check for first time check is not passed");
                return;
            }
        }
        OutputStream outStream = null;
        try{
            String toProcess = req.getParameter("process");
            if("applyLic".equals(toProcess)){
            	// The whole body is read into memory using Content-Length before the multipart
            	// decoder runs.
            	byte[] body = new byte[req.getContentLength()];
            	new DataInputStream(req.getInputStream()).readFully(body);
            	String fileName = System.getProperty("server.home")+File.separator+"server";
            	// The uploaded license lands under server.home/server, and the license path below
            	// is built from that same folder.
            	Codecs.mpFormDataDecode(body, req.getContentType(), fileName);       //Extract file from stream and saves it to fileName
            	// Without license_AS_md5sum the file is extracted but never applied, and no
            	// license_md5sum_check header is set.
            	if(req.getParameter("license_AS_md5sum")!=null){
            		String license_AS_md5sum = req.getParameter("license_AS_md5sum");
            		File licenseFile = new File(fileName+File.separator+"AdventNetLicense.xml");
            		String license_MS_md5Sum = CipherUtil.getMD5Sum(licenseFile);
            		// Only an exact match of the two MD5 strings applies the license; on a
            		// mismatch the local sum is returned in license_MS_md5Sum so the sender can
            		// compare.
            		if(license_AS_md5sum.equals(license_MS_md5Sum)){
            			LicenseHandler.getInstance().applyELALicense(licenseFile.getAbsolutePath());
            			res.setHeader("license_md5sum_check", String.valueOf(true));
                        DistributedSystemProperties.LOGGER.log(Level.INFO,"SendDataServlet.processRequest - applyLic: License applied successfully");
            		}else{
                        DistributedSystemProperties.LOGGER.log(Level.SEVERE,"SendDataServlet.processRequest - applyLic: License apply skipped due to md5sum mismatch");
                        DistributedSystemProperties.LOGGER.log(Level.SEVERE, "license_AS_md5sum : "+license_AS_md5sum +", license_MS_md5Sum : "+ license_MS_md5Sum );
                        res.setHeader("license_md5sum_check", String.valueOf(false));
                        res.setHeader("license_MS_md5Sum", license_MS_md5Sum);
                        
            		}
            	}
            	// License requests stop here and never reach the data sync below.
            	return;
            }
            processCentralArchiveRequest(req); 
            outStream = res.getOutputStream();
            // This fixed first line is written before any sync output, so a reader of the stream
            // must skip it.
            outStream.write("No sData response\n".getBytes());           
            // The process parameter is passed as is to the syncing handler, which writes its data
            // to the same stream.
            DataHandlerUtil.getInstance().getHandlerForDataSyncing().sync(toProcess, outStream);
            SendDataServlet.startSCPFileTransfer();
            // A missing parameter yields false from Boolean.valueOf, so the extra "archive" sync
            // runs only when the sender explicitly sends true.
            if(Boolean.valueOf(req.getParameter("isCentralArchiveEnabled")))
            {            	
            	DataHandlerUtil.getInstance().getHandlerForDataSyncing().sync("archive", outStream);
            }
        }catch (Exception exp){
            // The status header is set before the body is written, because headers cannot change
            // once the response is committed.
            res.setHeader("status", "error");
            exp.printStackTrace();
            sendErrorMsg(exp, res, outStream);
        }
    }
    
    /**
     * Reuses the stream already opened by processRequest when there is one, so the trace follows
     * any data already written; the Start and Completed markers let the reader find the trace
     * inside the body.
     */
    private void sendErrorMsg(Throwable exception, HttpServletResponse response, OutputStream outStream) {
        try {
            /** Writes the error stacktrace to a set outstream. */
            PrintStream pw = new PrintStream(outStream != null ? outStream : response.getOutputStream());
            pw.println("stackTrace=Start");
            exception.printStackTrace(pw);
            pw.println("stackTrace=Completed");
        } 
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The first user listed in the new license file is validated against the existing license
     * directory; the copy, validateInvoke, manager reset and cache reload happen only when
     * doValidation returns true.
     */
    private void applyLicense(String fileLoc) {
        String existing_license_dir = System.getProperty("server.home");
        String new_license_dir = fileLoc+File.separator+"AdventNetLicense.xml";
        CMDClass cmd = new CMDClass();
        boolean success=false;
        Wield w = Wield.getInstance();
        Validation valid = Validation.getInstance();
        LUtil.setLicenseDir("lib");
        String user=(String) cmd.getUserList(new_license_dir).elementAt(0);
        success =w.doValidation(existing_license_dir,user, new_license_dir, false, true);
        if(success){ 
            valid.copyLicenseFile(existing_license_dir,new_license_dir);
            w.validateInvoke(this.productName,false);
            resetLicenseManager();
            LicenseHandler.getInstance().reLoadLicenseCache();
        }
    }

    /**
     * Empty hook called by applyLicense after a successful copy; subclasses override it to reset
     * their own license state.
     */
    protected void resetLicenseManager() {
	}
      
    /**
     * Returns "UP", "DOWN" or "NC" for the collector compared with the admin build; for example
     * collector 1234_SP5 against admin 1234_SP7 gives patches 5 and 7, so "UP".
     */
    private String getBuildDiff(String adminBuild)
    {
        String state="NC";
        try
        {
            String collectorBuild = DistributedSystemUtil.getBuildNumber();
            //If the collector's build number is unknown or matches the admin's,
            //state is sent as no change needed
            if(collectorBuild==null || collectorBuild.equals(adminBuild)) {
                DistributedSystemProperties.LOGGER.log(Level.INFO, "SendDataServlet.getBuildDiff() 1 - Admin Build no: {0} Collector Build no: {1} BuildCompatibility result: Collector needs {2}", new Object[]{adminBuild, collectorBuild, state});
                return state;
            }
            
            // Only the part before the first underscore is taken as the build number; a
            // non-numeric part throws, and the catch below turns that into "NC".
            String[] collectorInfo = collectorBuild.split("_");
            String[] adminInfo = adminBuild.split("_");
            
            int collectorBuildNo = new Integer(collectorInfo[0]);
            int adminBuildNo = new Integer(adminInfo[0]);
            if(collectorBuildNo==adminBuildNo)
            {
                // A suffix must be non-digits followed by digits, like SP7; if either suffix fails
                // to match, state stays "NC".
                Pattern p = Pattern.compile("\\D+(\\d+)");
                if(collectorInfo.length>1 && adminInfo.length>1){
                    
                    Matcher m1 = p.matcher(collectorInfo[1]);
                    Matcher m2 = p.matcher(adminInfo[1]);
                    if(m1.matches() && m2.matches()){
                        int collectorPatch = new Integer(m1.group(1));
                        int adminPatch = new Integer(m2.group(1));
                        state = collectorPatch<adminPatch?"UP":(collectorPatch>adminPatch?"DOWN":"NC");
                    }
                }
                else if (adminInfo.length>1 && collectorInfo.length==1)
                    state = "UP";
                else
                    state = "DOWN";
            }
            else if(collectorBuildNo<adminBuildNo)
                state="UP";
            else if(collectorBuildNo>adminBuildNo)
                state="DOWN";
            DistributedSystemProperties.LOGGER.log(Level.INFO, "SendDataServlet.getBuildDiff() 2 - Admin Build no: {0} Collector Build no: {1} BuildCompatibility result: Collector needs {2}", new Object[]{adminBuild, collectorBuild, state});
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any parsing failure reports "NC", so a bad build string never blocks syncing.
            state = "NC";
        }
        return state;
    }
    
    protected void processCentralArchiveRequest(HttpServletRequest req) 
	{
	}

	/**
	 * Starts an uploader thread only when central archiving is on, the transfer isn't finished, no
	 * uploader thread is alive and there are archived files to send; these are shared static flags
	 * read without locking.
	 */
	static void startSCPFileTransfer()
    {
    	DistributedSystemProperties.LOGGER.log(Level.INFO, "isCentralArchiveEnabled " + ScpFileUploader.isCentralArchiveEnabled + " isScpfileTransferComplete <-> " + ScpFileUploader.isScpfileTransferComplete + " isScpThreadAlive <-> " + ScpFileUploader.isScpThreadAlive);
		
		if(ScpFileUploader.isCentralArchiveEnabled && !ScpFileUploader.isScpfileTransferComplete && !ScpFileUploader.isScpThreadAlive && !SSHUtils.getArchivedFileDO().isEmpty())
		{
			DistributedSystemProperties.LOGGER.log(Level.INFO, "Initializing the Scp Thread ........");
			ScpFileUploader scpuploader = new ScpFileUploader();
			scpuploader.start();
		}
		
    }
}
