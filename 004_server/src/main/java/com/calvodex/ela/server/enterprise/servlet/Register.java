/*
 * Handles registration of a managed server with this admin server; GET and POST both go to
 * validateRequest. It does anything only when the isAdminServer system property is exactly "true";
 * otherwise the response stays empty. It checks that the caller's database type matches its own.
 * It then enrolls the caller through AdminServerUtil and writes key=value lines to the response:
 * startIDRange and, in the "event" context, the central archive status. When archiving is enabled,
 * it also creates a per-collector archive directory.
 */
package com.calvodex.ela.server.enterprise.servlet;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.AdminServerUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Register extends HttpServlet
{
    public Register()
    {
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
    {
        validateRequest(req,res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
    {
        validateRequest(req,res);
    }

    private void validateRequest(HttpServletRequest req, HttpServletResponse res)
    {
    	boolean isAdminServer = "true".equals(System.getProperty("isAdminServer"));
    	if (!isAdminServer) {
    		return;
    	}
    	String dnsName = req.getParameter("dName");
        // The reverse-resolved remote host name is used only when no dName parameter is sent.
        String ip = req.getRemoteAddr();
        String name = req.getRemoteHost();
        String protocol = req.getProtocol();        
        String webServerPort = req.getParameter("webServerPort");
        String useHttps = req.getParameter("https");
        String buildNumber = req.getParameter("buildNumber");
        String dbType =  req.getParameter("dbType");
		String proxyConfig = req.getParameter("prox");
		req.getParameter("action");
		String startID = req.getParameter("startID");
                // Tri-state: null when convDS is absent, otherwise Boolean.valueOf, so any value
                // other than "true" (case-insensitive) gives false.
                Boolean isConvertedDs = (req.getParameter("convDS") != null) ? Boolean.valueOf(req.getParameter("convDS")) : null;		
		DistributedSystemProperties.LOGGER.log(Level.INFO, "Register request from Managed server HostName = {0}, startID = {1}", new Object[]{dnsName, startID});

		DistributedSystemProperties.LOGGER.log(Level.INFO, " Register: Request from Host "+dnsName+" with ip address "+ip+" received. Protocol= "+protocol+" Web Server Port= "+webServerPort+" Use Https= "+useHttps + " Build Number= "+buildNumber + " isConvertedDs= " + isConvertedDs + " dbType= " + dbType);
        PrintWriter writer = null;
        try
        {
            AdminServerUtil eUtil = AdminServerUtil.getInstance();            
            writer = res.getWriter();            
            String adminDBType = System.getProperty("DBType","mysql");
            // A missing dbType parameter throws NullPointerException here, which the outer catch
            // reports as error=true.
            if(!dbType.equals(adminDBType)){
                DistributedSystemProperties.LOGGER.log(Level.INFO, "Error ::::: Database Type mismatch unable to register");
                writer.println("DBTypeMsg=Database Type mismatch unable to register");
                return;
            }
            // The returned startIDRange identifies this server's ID block and is also used to look
            // up its collector ID below.
            long startIDRange = eUtil.enrollServerDetails(dnsName != null?dnsName:name, ip, webServerPort, buildNumber, proxyConfig, useHttps, isConvertedDs, startID);

            
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Register: Obtained the startIDRange for this server .........");
            writer.println("startIDRange="+startIDRange);
            
            // Context defaults to "fw", so the archive status is sent only when the property is
            // explicitly "event".
            if (System.getProperty("Context","fw").equals("event")){
	            try
	            {
		        	// This inner catch keeps archive failures from producing error=true, since
		        	// startIDRange has already been written.
		        	Boolean cenArchStatus = DistributedSystemUtil.AdminServerUtil.isCentralArchiveEnabled();
		        	writer.println("isCentralArchiveEnabled="+cenArchStatus);
		        	if(cenArchStatus){
		        		this.createArchiveDirectory(eUtil.getCollectorID(startIDRange));
		        	}
	            }
	            catch(Exception ee)
	            {
	                ee.printStackTrace();
	            }
            }
           
	       DistributedSystemProperties.LOGGER.log(Level.INFO, "Register: Completed sending data to distributed fwa !!");
	       
               
	       DistributedSystemProperties.LOGGER.log(Level.INFO, "Register succeeded for Managed server HostName = {0}, startID = {1}", new Object[]{dnsName, startID});
        }
        catch(Exception exp)
        {
	        exp.printStackTrace();
	        DistributedSystemProperties.LOGGER.log(Level.SEVERE, "Register failed for Managed server HostName = {0}, startID = {1}", new Object[]{dnsName, startID});
            // The writer is null if getInstance or getWriter failed, and then the client receives
            // no error lines.
            if(writer != null)
            {
            	writer.println("error=true");
            	writer.print("errorMsg=");
            	exp.printStackTrace(writer);
            }
        }
    }
    
    /**
     * Reads the first CentralizedArchiveSSHConfigurations row; null criteria fetch all rows, and
     * an empty table means nothing is created. A location of literally "archive" is resolved under
     * server.home, e.g. home /opt/x with collector 5 gives /opt/x/archive/5. Any other location is
     * used as stored. The mkdirs result is ignored.
     */
    private void createArchiveDirectory(long collectorID) throws Exception {
    	//Create a directory in Archive
    	DataObject obj = PersistenceDBUtil.getPersistence().get("CentralizedArchiveSSHConfigurations",(Criteria) null);
    	if (!obj.isEmpty()) {
    		String archiveHome = (String)obj.getFirstRow("CentralizedArchiveSSHConfigurations").get("ARCHIVE_LOCATION");
    		if ("archive".equals(archiveHome)) {
    			archiveHome = System.getProperty("server.home") + File.separator +  archiveHome;
    		}
    		File collectorDir = new File(archiveHome + File.separator + collectorID);
    		if(!collectorDir.exists()) {
    			DistributedSystemProperties.LOGGER.log(Level.INFO, "Creating Directory for the registed Collector ::::::: " + collectorDir);
    			collectorDir.mkdirs();
    		}
    	}
    }
}
