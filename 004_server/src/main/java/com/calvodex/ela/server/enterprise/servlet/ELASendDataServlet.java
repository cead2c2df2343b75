/*
 * Receives data pushed to this server by extending SendDataServlet. GET and POST go straight to
 * the parent class, which reaches this class through two overridden hooks. resetLicenseManager
 * asks EAService to reset the license. processCentralArchiveRequest stores the central-archive
 * flag in the SystemConfigurations table and in the filtBeforeArch system property, then writes
 * process-wide static fields on ScpFileUploader. When archiving is enabled, it also updates the
 * SSH settings and removes archives reported as transferred, deleting both the files on disk and
 * their SysArchivedFiles rows.
 */
package com.calvodex.ela.server.enterprise.servlet;

import HTTPClient.Codecs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.ssh.SSHUtils;
import com.adventnet.la.ssh.ScpFileUploader;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ELASendDataServlet extends SendDataServlet 
 {
     protected String productName = "Firewall License";
     private static final Logger LOGGER = Logger.getLogger(ELASendDataServlet.class.getName());

    public void init() throws ServletException
     {
	 super.init();
     }

    public ELASendDataServlet() 
    {
        super();
    }

     public void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
     {
	 super.doGet(req,res);
     }

    
    
    
    public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
     {
    	super.doPost(req,res);
     }
    @Override
	 protected void resetLicenseManager() {
    try
        {
		    EAService.getInstance().resetLicense();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
	protected void processCentralArchiveRequest(HttpServletRequest req){
    	// Only the exact string "true" enables archiving; a missing parameter or "TRUE" counts as
    	// disabled.
    	boolean isCenArchEnabled = "true".equals(req.getParameter("isCentralArchiveEnabled"));
    	String cenArchStatus = null;
    	// Defaults to "false" when the property is unset, so a first request that disables
    	// archiving is treated as no change and does not touch the database.
    	String filBefArchStatus  = System.getProperty("filtBeforeArch","false");
    	
    	// Compares string forms and persists only when the state flips, e.g. property "false" and
    	// request "true".
    	if(!(filBefArchStatus.equals(String.valueOf(isCenArchEnabled)))){
    		LOGGER.log(Level.INFO, "isCentralArchiveEnabled <-> {0}", isCenArchEnabled);
		try {
			DataObject obj = DataAccess.get("SystemConfigurations", new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "filtBeforeArch", QueryConstants.EQUAL));
			Row row = obj.getFirstRow("SystemConfigurations");
	          // If no filtBeforeArch row exists, none is inserted, but the update and the system
	          // property change below still run.
	          if (row != null)
	          {
	            row.set("CONF_VALUE", String.valueOf(isCenArchEnabled));
	            obj.updateRow(row);
	          }
	          DataAccess.update(obj);
	          // Set only after DataAccess.update returns; if the update throws, the property keeps
	          // its old value and the next request tries again.
	          System.setProperty("filtBeforeArch", String.valueOf(isCenArchEnabled));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
    	 }
        LOGGER.log(Level.INFO, "Setting the Central Archive Status ");
        // Static field shared by every ScpFileUploader user in the process; it is written on every
        // request, changed or not.
        ScpFileUploader.isCentralArchiveEnabled = isCenArchEnabled;
        // When disabled, the SSH fields keep whatever values an earlier request stored.
        if (!isCenArchEnabled) {
        	return;
        }
        // Setting a user name requires sshPort to be numeric; otherwise parseInt throws after the
        // user name is already assigned, and the exception leaves this method.
        if(req.getParameter("sshUserName") != null){
        ScpFileUploader.scpUserName = req.getParameter("sshUserName");
        // The password arrives base64-encoded and is kept only in decoded form; the log line below
        // leaves it out.
        ScpFileUploader.scpPassword = Codecs.base64Decode(req.getParameter("sshPassword"));
        ScpFileUploader.scpPort = Integer.parseInt(req.getParameter("sshPort"));
        ScpFileUploader.scpDirectory = req.getParameter("CID");
        LOGGER.log(Level.INFO, "Setting the SSHParams " + "scpUserName " + ScpFileUploader.scpUserName +  " scpPort " + ScpFileUploader.scpPort + " scpDirectory " + ScpFileUploader.scpDirectory);
        }
        if(req.getParameter("filesReceived") != null){
        	// The mere presence of filesReceived, whatever its value, clears the transfer-complete
        	// flag.
        	ScpFileUploader.isScpfileTransferComplete = false;
        }
        String successAFIDs = req.getParameter("successAFIDs");
        if(successAFIDs != null){
        	this.processSuccessArchives(successAFIDs);
        }
        
    }
    
   /**
    * Parses a comma-separated list of single AFIDs and inclusive ranges, e.g. "3,7-9,12" becomes
    * (AFID>=7 AND AFID<=9) OR AFID IN (3,12). It then deletes each matching file on disk and
    * afterwards the matching rows. Any exception is printed and swallowed.
    */
   private void processSuccessArchives(String successAFIDs) {
    	try {
    		LOGGER.log(Level.INFO, "Successfully transfered Archives from MS <-> {0}", successAFIDs);
    		String[] archiveArray = successAFIDs.split(",");
    		Criteria finalCriteria = null;
    		Criteria rangeCriteria = null;
    		Criteria individualCriteria = null;
    		String individualArchives = "";
    		for (int i=0;i<archiveArray.length;i++) {
    			if (archiveArray[i].indexOf("-") != -1) {
    				// Only the first two parts of a token are used, so "7-9-11" is treated as 7 to
    				// 9.
    				String[] rangeArr = archiveArray[i].split("-");
    				Criteria crit = new Criteria(new Column("SysArchivedFiles", "AFID"), rangeArr[0], QueryConstants.GREATER_EQUAL);
    		    	crit = crit.and(new Criteria(new Column("SysArchivedFiles", "AFID"), rangeArr[1], QueryConstants.LESS_EQUAL));
    		    	// Several ranges are OR-ed together, e.g. "1-2,5-6" gives two alternatives.
    		    	rangeCriteria = rangeCriteria == null ? crit : rangeCriteria.or(crit);
    			} else {
    				individualArchives = individualArchives + archiveArray[i] + ",";
    			}
    		}
    		if (rangeCriteria != null) {
    			finalCriteria = rangeCriteria;
    		}
    		// Drops the trailing comma left by the loop: "3,12," becomes "3,12".
    		individualArchives = individualArchives.indexOf(",") != -1 ? individualArchives.substring(0, individualArchives.length()-1) : individualArchives;
    		// Input "" splits into one empty token, leaving only ","; stripping that yields "", so
    		// no IN criterion is built.
    		if (!"".equals(individualArchives)) {
    			individualCriteria =  new Criteria(new Column("SysArchivedFiles", "AFID"), individualArchives.split(","), QueryConstants.IN);
    			finalCriteria = finalCriteria == null ? individualCriteria : finalCriteria.or(individualCriteria);
    		}
    		// No archive IDs given: nothing to remove
    		if (finalCriteria == null) {
    			return;
    		}
    		DataObject archiveDO = DataAccess.get("SysArchivedFiles", finalCriteria);
    		Iterator archiveItr = archiveDO.getRows("SysArchivedFiles"); 
    		while(archiveItr.hasNext()) {
    			Row archiveRow = (Row)archiveItr.next();
    			String fileName = SSHUtils.getAbsoluteFilePath((String)archiveRow.get("FILE_NAME"));
    			File archiveFile = new File(fileName);
    			// Missing files are skipped. A failed delete is only logged, and the row is still
    			// removed below.
    			if (archiveFile.exists()) {
    				boolean deleteStatus = archiveFile.delete();
    				LOGGER.log(Level.INFO, "Archive file <-> {0} delete status <-> {1}", new Object[]{archiveFile, deleteStatus});
    			}
    		}
    		// Uses the same criteria as the fetch, so the rows go whether or not their files were
    		// deleted.
    		DataAccess.delete("SysArchivedFiles", finalCriteria);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
