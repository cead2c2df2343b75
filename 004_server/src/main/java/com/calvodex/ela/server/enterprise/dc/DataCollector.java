/*
 * Polls one collector server over HTTP and folds its reply into the admin server's state. run
 * calls fetchData, which builds the request URL from the collector row and sends a GET, or a POST
 * when a subclass has set sshServerParams. If the collector answers with a login page, login
 * re-authenticates and repeats the same checks. Both paths check the reply for errors, test build
 * compatibility until it passes, hand the body to processResponse and record the outcome with
 * DCManager. buildCompatible persists across runs of the same instance, while run clears
 * updateLicenseManager after acting on it. The protected hooks do nothing here.
 */
package com.calvodex.ela.server.enterprise.dc;

import HTTPClient.Codecs;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ela.server.enterprise.EnterpriseConstants;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.enterprise.SUMServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
* <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
* This is a thread polling class which provides methods to contacts the collector servers and get the data.
* </span></p>
*/ 



public class DataCollector implements Runnable
{

//set to true once the collector reports a compatible build
  private boolean buildCompatible = false;

  /**
   * Host, port and scheme are taken from the collector row by assignValue and combined into
   * baseURL.
   */
  private String serverToContact;   
  private int webServerPort;
  private boolean useHttps=false;
 
  /**
   * Copied from the row's CID column; it keys every DCManager, HTTPUtil and flow-map call and
   * names the temp directory.
   */
  protected long collectorID;
  

  private Row collectorDetails = null;
 

  /**
   * The default is replaced by the row's USERNAME in assignValue, which the constructor runs, so
   * login uses the row value.
   */
  private String userName = "admin";   

  private String servletUrl = "/servlet/sendData";
  
  /**
   * Read from the Context system property when the instance is created, defaulting to "fw"; it
   * becomes the path segment after the port in baseURL.
   */
  private String applicationContext = System.getProperty("Context", "fw");
  
  /**
   * True only when the DBType property is exactly "mssql"; it makes the response readers use the
   * platform default charset instead of UTF-8.
   */
  private boolean isMssql = "mssql".equals(System.getProperty("DBType","mysql"));
  private String accessKey;

  
  /**
   * Scheme, host, port and context with no trailing slash; getRequestURL appends the servlet path,
   * and login and SUMServer receive it unchanged.
   */
  private String baseURL;
  private String locToStore;
  private HTTPUtil hUtil=null;
  private SyncUtil sUtil=null;
  /**
   * Read by run after fetchData; when true, resetLicenseManager is invoked and the flag is
   * cleared, so it acts once per setting.
   */
  protected boolean updateLicenseManager = false;
  /**
   * Any non-null value makes fetchData send a POST carrying sshServerForm instead of a GET;
   * nothing in this class assigns it.
   */
  protected String sshServerParams = null;
  // Sent as the form of the POST, out of the URL that logs and the Referer header show.
  protected NVPair[] sshServerForm = new NVPair[0];
  protected boolean filesReceived = false;
  protected boolean resetAfterTransfer = false;
  protected String successAFIDs = "";
  
    private ResourceBundle rb;

   /**
   * <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
   * Creates an instance of <code>DataCollector</code> class with the specified
   * collector details.
   * </span></p>
   * @param details - pass collector details as row.
   */ 


  public DataCollector (Row details)
  {
   if(details == null)
	  DistributedSystemProperties.LOGGER.log(Level.INFO,"WARNING: Collector Row Passed is NULL");
   rb = ProductBundle.getInstance().getBundle();
   hUtil = HTTPUtil.getInstance();
   sUtil = SyncUtil.getInstance();
   collectorDetails = details;

   // assignValue must come first because the archive hook and the temp path both depend on
   // collectorID.
   assignValue(collectorDetails);
   setCentralArchiveParams();

   // For example, server.home /opt/ela and collectorID 42 give /opt/ela/server/tmp/42.
   locToStore = System.getProperty("server.home") + File.separator + "server"+File.separator+"tmp"+File.separator+collectorID;

	try{

	  DistributedSystemProperties.LOGGER.log(Level.INFO," DataCollector.DataCollector() - locToStore : " + locToStore);
	  // mkdirs creates missing parents and returns false rather than throwing when the directory
	  // already exists, so building a second instance for the same collector is harmless.
	  new File(locToStore).mkdirs();

	}
	catch(Exception exp)
	{
	  exp.printStackTrace();
	}
  }
  
  private void assignValue(Row collectorDetails)
  {
		  // The casts require Long, Integer and Boolean values in these columns; a null
		  // WEBSERVERPORT or USEHTTPS throws NullPointerException on unboxing.
		  collectorID = (Long)collectorDetails.get("CID");
		  serverToContact = (String)collectorDetails.get("HOSTNAME");
		  webServerPort = (Integer)collectorDetails.get("WEBSERVERPORT");
		  userName = (String)collectorDetails.get("USERNAME");
		  accessKey = (String)collectorDetails.get("ACCESS_KEY");
		  useHttps =(Boolean) collectorDetails.get("USEHTTPS");
	      baseURL = (useHttps? "https://" : "http://")+serverToContact+":"+webServerPort+"/"+applicationContext;
	  
  }
  
  /**
   * Reloads the fields only when the given ID differs from the current one, so a changed row for
   * the same ID is ignored. After a reload, collectorID comes from the row's CID rather than the
   * argument, and locToStore is not rebuilt.
   */
  public void setCredentials(long collectorID,Row row)
  {
          if(this.collectorID != collectorID)
          {
        	  collectorDetails = row;
        	  assignValue(collectorDetails);
          }
          else
          {
        	  DistributedSystemProperties.LOGGER.log(Level.FINER,"Collector ID Matches");
          }
  }
  


    
  /**
  * <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
  * This function calls periodically for each collector server.
  * <br/>
  * Fetches the data from the collector server, clears the delegation cache
  * and resets the license manager when required.
  * </span></p>
  */
  public void run ()
  {
   
   
   
   DistributedSystemProperties.LOGGER.log(Level.FINE,"Starting data collection process for collector {0} by collector instance {1}",new Object[]{this.serverToContact,this});
   
   String reqParam = "sData";
   fetchData(reqParam);
   
   //Clearing local delegation cache to reflect Delegation change
   try{
	   DistributedSystemProperties.LOGGER.log(Level.FINER,"Clearing delegation cache");
	   
	   // The class is looked up by name at runtime and its static removeAllCache is invoked with a
	   // null receiver; any failure is logged and the run continues.
	   Class<?>delegation = Class.forName("com.calvodex.ela.server.common.delegation.info.UserAccessResource");
	   Method clearAllCache = delegation.getDeclaredMethod("removeAllCache");
		   clearAllCache.invoke(null);
			   
		   DistributedSystemProperties.LOGGER.log(Level.FINER,"Delegation cache cleared");   
		   
			}catch(Exception ex) { 
				DistributedSystemProperties.LOGGER.log(Level.INFO,"Unable to clear Device Delegation Cache");
				ex.printStackTrace(); 
				}
	   
	   
   	// Reached whether fetchData succeeded or failed.
   	if(updateLicenseManager)
   		{
   		// update license manager
   		resetLicenseManager();
   		updateLicenseManager=false;
   		}
   	DistributedSystemProperties.LOGGER.log(Level.FINE,"Successfully completed data collection for collector {0} by collector instance {1}",new Object[]{this.serverToContact,this});


  }

  private void fetchData(String toFetch)
  {

    ResourceBundle rb = ProductBundle.getInstance().getBundle();
    String completeURL = getRequestURL(toFetch);   
    completeURL=addSSHParams(completeURL);
    // "&adminBuild=" plus the admin build number is appended only until a compatible reply has
    // been seen; if the lookup fails, the request goes out without it.
    if(!buildCompatible)
    {
    	try{ 
    		String adminBuild = AdminServerUtil.getInstance().getAdminBuildNumber();
    		completeURL = completeURL + "&adminBuild=" + adminBuild;
    	}
    	catch(EnterpriseException e)
    	{
    		e.printStackTrace();
    	}
    }
    DistributedSystemProperties.LOGGER.log(Level.FINE," Complete URL formed for fetching data is ::: {0}",completeURL);
    
    
    
   BufferedReader br = null;
 
   NVPair nvpair1 = new NVPair("Pragma", "no-cache");
   NVPair nvpair2 = new NVPair("Content-Type", "application/x-www-form-urlencoded");
   // The full request URL is repeated as the Referer header.
   NVPair nvpair3 = new NVPair("Referer", completeURL );
   NVPair nvpair4 = new NVPair("reqFrm", "fwaas");
   
   NVPair[] headers = {nvpair1,nvpair2,nvpair3,nvpair4};
   HTTPResponse rsp = null;
 
   try
   {
	 // A non-null sshServerParams switches the request to a POST with sshServerForm as the body;
	 // otherwise a GET with no form values is sent.
	 if(sshServerParams != null)
	 {
		rsp = hUtil.Post(new Long(collectorID),completeURL,sshServerForm,headers);
	 }
	 else
	 {
		rsp = hUtil.Get(new Long(collectorID),completeURL,new NVPair[0],headers);
	 }
    
   }
   catch (Exception e)
   {
	   // Any failure to send, including connection errors, ends the attempt as
	   // DATACOLLECTION_FAILED before a status code exists.
	   DistributedSystemProperties.LOGGER.log(Level.WARNING," Unable to contact collector {0}", serverToContact);
	   updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_FAILED,rb.getString("Collector.Setting.Unable.Connect"));
	   return;
   }
   
   // The collector is marked reachable as soon as any response arrives, before its status code is
   // examined.
   DCManager.getInstance().updateCollectorStatus(new Long(collectorID),true);

    try{
        int responseCode = rsp.getStatusCode();
        
        if(responseCode!=200)
        {
	      closeResponseStream(rsp);
	      DistributedSystemProperties.LOGGER.log(Level.INFO,"WARNING: ERROR Unable to retrieve the data from "+completeURL);
	      updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_FAILED," "+rb.getString("Collector.Setting.Unable.Retrieve"));
	      return;
        }
     
        // When the header is present, the collector's time zone is stored under this collector ID
        // on every reply that gets this far.
        if(rsp.getHeader("collTimeZone")!=null)
        { 
        	AdminServerUtil.getInstance().setCollectorTimeZone(collectorID,rsp.getHeader("collTimeZone"));
                 
        }

        String isLoginPage = rsp.getHeader("isLoginPage");
        // The collector returned its login page, so this response is closed and login
        // re-establishes the session and processes its own reply instead.
        if("true".equals(isLoginPage))
        {
          closeResponseStream(rsp);
          login(toFetch);
          return;
	    }

	    if(isMssql) 
		     br = new BufferedReader(new InputStreamReader(rsp.getInputStream()));
	    else
			 br = new BufferedReader(new InputStreamReader(rsp.getInputStream(), "UTF-8"));
        
	    // When HTTPUtil reports an error, this method returns without writing a status itself, and
	    // the finally block still closes the reader.
	    if(hUtil.isErrorCondition(rsp,br,new Long(collectorID)))
	    {
		 return;
	    }
        
	    if(!buildCompatible)
       	{
       		// While the collector is incompatible it is marked down with PATCH_IN_PROGRESS, and
       		// the body is not read.
       		buildCompatible = buildCompatibility(rsp);
       		DistributedSystemProperties.LOGGER.log(Level.INFO,"BuildCompatibility result for collector ID {0} is {1}",new Object[]{collectorID,buildCompatible});
	        if(!buildCompatible)
	        {
	        	//Closing the stream and returning, because of build Incompatibility
	        	closeResponseStream(rsp);
	        	updateCollectionStatus(DistributedSystemConstants.DataCollectionStatus.PATCH_IN_PROGRESS,rb.getString("Collector.Setting.Collector.Down"));
	        	DCManager.getInstance().updateCollectorStatus(new Long(collectorID),false);
	        	return;
	        }
       	}

	    processResponse(br);
	    
	    // Checked only after the body has been processed; a license push answered with code 200 is
	    // recorded through SyncUtil.
	    if(sUtil.isApplyLicense(collectorID)){
	    	closeResponseStream(rsp);
	    	int respCode = applyLicense();
	    	if(respCode == 200)
	    		sUtil.updateLicenseStatus(collectorID);
	    }
	     
		// The success status is written only when standAloneServerNotifier returns false for this
		// response.
		if(!DistributedSystemUtil.AdminServerUtil.standAloneServerNotifier(rsp, collectorID))
		{
			updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_SUCCESS,rb.getString("Collector.Setting.Collection.Succ"));
		}
	    
		resetScpVariables();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      DistributedSystemProperties.LOGGER.log(Level.WARNING," Problem occurred while collecting data from collector {0} ",serverToContact);
      // Failures after the connection succeeded append the exception text to the failure message.
      updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_FAILED,rb.getString("Collector.Setting.Collection.Exce")+e);
    }
    finally
    {
    	// br is still null on the returns that happen before it is created, and closeConnection
    	// skips null.
    	closeConnection(br);
    }
  }
  
  /**
   * Reads the BCResult header: a missing header, "NC" or any exception during the check counts as
   * compatible. Any other value starts a SUMServer with the base URL, collector ID, that result
   * and the buildVersion header, and the method reports incompatible.
   */
  private boolean buildCompatibility(HTTPResponse rsp)
  {
	    try
	    {

	      String buildComp = rsp.getHeader("BCResult");
	      String buildVersion = rsp.getHeader("buildVersion");
	      
	      if(buildComp == null)
	      {
	    	  DistributedSystemProperties.LOGGER.log(Level.INFO,"Unable to get Build Compatibility from collector ID {0}, so I quit BuildCompatibility check in Datacollector",collectorID);
	    	  return true;
	      }
	      else if("NC".equals(buildComp))
	  	  {
	    	  return true;
	      }
	      else
	      {
	    	  SUMServer sum = new SUMServer(baseURL,collectorID,buildComp,buildVersion);
	    	  sum.start();
	    	  return false;
	      }
	    }
	    catch(Exception e)
	    {
	    	DistributedSystemProperties.LOGGER.log(Level.INFO,"Error in BuildCompatibility check for collector ID ",collectorID);
	    	e.printStackTrace();
	    	return true;
	    }
  }


  /**
  * <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
  * This method to close the given <code>reader</code>.
  * </span></p>
  */
  private void closeConnection(BufferedReader reader)
  {
	  try
	  {
		  if(reader != null)
			  reader.close();
	  }
	  catch(Exception exp)
	  {
		  exp.printStackTrace();
	  }
	
  }


  /**
  * This method construct the data pulling url from the parameters 
  * @param toFetch process to request from the collector
  */

  private String getRequestURL(String toFetch)
  {
   StringBuffer urlBuffer = new StringBuffer(baseURL);
   urlBuffer.append(servletUrl);
   // toFetch is appended without URL encoding; both callers pass fixed words.
   urlBuffer.append("?process="+toFetch);
   return  (urlBuffer.toString());
  
  }
  
  
/**
* <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
* This method to do the authentication with login credentials which loaded from the Collector Details.
* <br/>
* Collector details used are the base <code>URL</code>, <code>login userName</code> and
* <code>access key</code>.
* </span></p>
*/

  private void login(String toFetch) throws Exception 
  {
	  
	  ResourceBundle rb = ProductBundle.getInstance().getBundle();
      // Authenticates with the row's user name and access key against baseURL; the reply is then
      // checked and processed the way fetchData handles its own.
      HTTPResponse rsp = hUtil.login(new Long(collectorID),baseURL,userName,accessKey);
      int responseCode = rsp.getStatusCode(); 
      if(responseCode!=200) 
	  {
	    closeResponseStream(rsp);
	    DistributedSystemProperties.LOGGER.log(Level.INFO,"WARNING: ERROR WHILE reterving data from source ........ " +baseURL);
	    updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_FAILED," "+rb.getString("Collector.Setting.Problem.Retrieve"));
	    return;
	  }

      String isLoginPage = rsp.getHeader("isLoginPage");
      // A second login page means the credentials were refused; no further retry follows.
      if("true".equals(isLoginPage))
      {
       closeResponseStream(rsp);
    	
       	updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_FAILED," "+rb.getString("Collector.Setting.Unable.Login")+" "+baseURL);
       	return;
      }

     
      BufferedReader br1 =null;
	    if(isMssql)
		     br1 = new BufferedReader(new InputStreamReader(rsp.getInputStream()));
	    else
			 br1 = new BufferedReader(new InputStreamReader(rsp.getInputStream(), "UTF-8"));
	 
      if(hUtil.isErrorCondition(rsp,br1,new Long(collectorID)))
	  { 
    	try	{br1.close();} catch(Exception exp){exp.printStackTrace();} 
    	return;
	  }
     
      
      if(!buildCompatible)
      {
      		buildCompatible = buildCompatibility(rsp);
      		DistributedSystemProperties.LOGGER.log(Level.INFO,"BuildCompatibility result for collector ID {0} is {1}",new Object[]{collectorID,buildCompatible});
	        if(!buildCompatible)
	        {
	        	//Closing the stream and returning, because of build Incompatibility
	        	closeResponseStream(rsp);
	        	updateCollectionStatus(DistributedSystemConstants.DataCollectionStatus.PATCH_IN_PROGRESS,rb.getString("Collector.Setting.Collector.Down"));
	        	DCManager.getInstance().updateCollectorStatus(new Long(collectorID),false);
	        	return;
	        }
          	  
      }
      
      try
      {
        // The finally block closes br1 even if processing throws, and the exception then
        // propagates to fetchData's catch.
        processResponse(br1);
      }
      finally
      {
        closeConnection(br1);
      }
      // Unlike fetchData, success here is recorded without the stand-alone notifier check or the
      // license push.
      updateCollectionStatus(EnterpriseConstants.DATACOLLECTION_SUCCESS,rb.getString("Collector.Setting.Collection.Succ"));

   }
  
  private void processResponse(BufferedReader br) throws Exception
  {	
		String line = null;
	    // Reads to the end of the stream; only two marker lines are acted on and every other line
	    // is skipped.
	    while( (line = br.readLine() ) != null) 
	    {
	      if("flowRate=Start".equals(line))
	      {
	        // The line after the marker is the value: lines "flowRate=Start" then "250" store
	        // "250" for this collector, and the loop resumes after it. If the marker is the last
	        // line, null is stored.
	        AdminServerUtil.getInstance().getFlowMap().put(new Long(collectorID), br.readLine());
	      }
	      //Central archive processing
	      else if ("centralArchiveProcessing=Start".equals(line))
	      {
	    	 String end = "centralArchiveProcessing=Completed";
	    	 // The same reader goes to the hook with the end marker; the base hook reads nothing,
	    	 // so the archive lines fall through to this loop and are skipped.
	    	 processCentralArchive(br, end);
	      }
	      
	    }
  }


/**
* <p><span style="font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; border-collapse: separate;">
* These parameters to store the status of the collector server.
* </span></p>
**/

  private void updateCollectionStatus(int status, String msg)
  {
  	DCManager.getInstance().updateDataCollectionStatus(new Long(collectorID),status,msg);
  }
  private int applyLicense()
  {  
	  // Stays -1 when the file is missing or an exception occurs before any response, so the
	  // caller does not record the license as applied.
	  int responsecode = -1;
	   
	  String licenseFileLoc = System.getProperty("server.home")+File.separator+"lib"+File.separator+"AdventNetLicense.xml";
	  File licenseFile = new File(licenseFileLoc);
	  if(!licenseFile.exists()){
		  DistributedSystemProperties.LOGGER.log(Level.INFO,"WARNING: license file 'AdventNetLicense.xml' not exists in default location");
		  return responsecode;
	  }
	  try{	
	    // The local MD5 travels in the URL so the collector can compare it with the file it
	    // receives.
	    String license_AS_md5sum = CipherUtil.getMD5Sum(licenseFile);
	    String completeUrl = getRequestURL("applyLic");
	    completeUrl += "&license_AS_md5sum="+license_AS_md5sum;
	   
	    NVPair[] formelements = new NVPair[1];
	    NVPair nvPair1 = new NVPair("Content-type","multipart/form-data;");
	    NVPair nvPair2 = new NVPair("Cache-Control","no-cache");
	    NVPair nvPair3 = new NVPair("Referer",completeUrl);
	    NVPair[] headers = {nvPair1,nvPair2,nvPair3};
	    NVPair[] files = { new NVPair("file",licenseFileLoc) };
	    // The multipart body is encoded once and reused for every attempt.
	    byte[] form_data = Codecs.mpFormDataEncode(formelements, files, headers);   
	    
	    boolean licenseTransferRetry = true;
	    int attempt = 1;
	    // Up to three attempts; a retry happens only when the reply carries license_md5sum_check
	    // set to false. Example: attempt 1 reports false, attempt 2 reports true with status 200,
	    // so the loop stops and 200 is returned. A reply without that header ends the loop at
	    // once.
	    while((attempt <= 3) && licenseTransferRetry){
	    	DistributedSystemProperties.LOGGER.log(Level.SEVERE,"DataCollector.applyLicense - sending license to MS : collectorID = "+collectorID+" attempt = "+attempt);
	    	HTTPResponse rsp = hUtil.PostFile(completeUrl,form_data,headers);
	    	responsecode = rsp.getStatusCode();
	    	licenseTransferRetry = false;
	    	if(rsp.getHeader("license_md5sum_check")!=null){
	    		if(Boolean.valueOf(rsp.getHeader("license_md5sum_check"))){
	    			DistributedSystemProperties.LOGGER.log(Level.INFO,"SUCCESS: license applied for collectorID : "+collectorID);
	    		}
	    		else{
	    			licenseTransferRetry = true;		
	    			String license_MS_md5Sum = rsp.getHeader("license_MS_md5Sum");
	    			DistributedSystemProperties.LOGGER.log(Level.SEVERE,"WARNING: license applying skipped due to md5sum mismatch");
	    			DistributedSystemProperties.LOGGER.log(Level.SEVERE,"collectorID : "+collectorID+", license_AS_md5sum : "+license_AS_md5sum+", license_MS_md5Sum : "+license_MS_md5Sum);
	    		}
	    	}
	    	closeResponseStream(rsp);
	    	attempt++;
	    }    
	     
    	// Failure is recorded when the last response was not 200 or the checksum still mismatched
    	// after the third attempt.
    	if(responsecode!=200 || licenseTransferRetry){
    		updateCollectionStatus(7,rb.getString("Collector.Setting.License.Failed"));
    		DistributedSystemProperties.LOGGER.log(Level.SEVERE,"DataCollector.applyLicense - License transfer failed for {0} attempts with responseCode {1} for collectorID {2}",new Object[]{3, responsecode, collectorID});
    	}	     
	  }
	  catch(Exception e){
	    e.printStackTrace();
	  }	   
	  return responsecode;
 }
  
 /**
  * Hook that does nothing here; run calls it when updateLicenseManager is set.
  */
 protected void resetLicenseManager()
 {
	 
	
 }
 
 /**
  * Hook; it receives the reader positioned just after the start marker, plus the end marker
  * string.
  */
 protected void processCentralArchive(BufferedReader br, String end) throws EnterpriseException
 {
	 
 }
 
 
 /**
  * Hook; returns the URL unchanged, so the base request carries no extra parameters.
  */
 protected String addSSHParams(String url)
 {
	 return url;
 }
 
 /**
  * Hook called from the constructor after assignValue.
  */
 protected void setCentralArchiveParams()
 {
	 
 }
 
 /**
  * Hook called only at the end of a successful fetchData pass.
  */
 protected void resetScpVariables()
 {
 	
 }
 
 private void closeResponseStream(HTTPResponse rsp)
  {
	try
	{
		// Closing the response stream releases the connection; failures are only printed.
		rsp.getInputStream().close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
   }
  
	}
