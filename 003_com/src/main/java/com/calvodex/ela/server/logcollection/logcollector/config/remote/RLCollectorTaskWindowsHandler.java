/*
 * Runs a remote log collector agent's lifecycle on Windows hosts from the server: it installs,
 * uninstalls, starts, stops, queries, quick-syncs and updates the agent, and checks the host
 * credential. Every public operation first checks that the server runs on Windows, and some then
 * rewrite the stored credential into a backslash-prefixed user name. Commands go out through
 * WindowsHandler, or through a RemCom.exe process in executeCommand. Install and uninstall fall
 * back to AgentInstaller's WMI path when the first attempt ends in a listed numeric code.
 * convertErrorStatus turns the final numeric code into a LogCollectorStatus for each operation.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.ELSInitializer;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sym.winaccess.AgentInstaller;
import com.adventnet.sym.winaccess.SyMException;
import com.calvodex.ads.fw.agent.installation.CreateProcess;
import com.calvodex.ads.fw.agent.installation.WindowsHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONObject;

public class RLCollectorTaskWindowsHandler extends RLCBaseCommandHandler {
	
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static RLCollectorTaskWindowsHandler instance=null;
	private static final Logger LOGGER = Logger.getLogger(RLCBaseCommandHandler.class.getName());

	
	/**
	 * Public logger that receives every progress message and every remote process output in this
	 * class.
	 */
	public static Logger agentLogger = Logger.getLogger("AgentInstallerLogger");
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RLCollectorTaskWindowsHandler getInstance(){
		if(instance==null){
			instance=new RLCollectorTaskWindowsHandler();
		}
		return instance;
	}
	
	/**
	 * Builds a RemCom.exe argument list, starts it as a process and polls until it finishes or the
	 * timeout budget runs out. It returns a Properties holding the process's error and output
	 * text. Because Properties is a Hashtable, setProperty throws NullPointerException if either
	 * stream getter returns null.
	 */
	private Properties executeCommand(String machineName,String username, String password, String command) {
		Properties properties = new Properties();
		ArrayList<String> inputParams = new ArrayList<String>();
		inputParams.add("RemCom.exe");
		// Targets the remote host in UNC form, e.g. machine "host1" gives the argument \\host1.
		inputParams.add(new StringBuilder().append("\\\\").append(machineName).toString());
		// A null user name, or one containing "-\-", sends no /user or /pwd arguments, so RemCom
		// runs with the caller's own logon.
		if (username!=null && !username.contains("-\\-")) {
			inputParams.add(new StringBuilder().append("/user:").append(username).toString());
			inputParams.add(new StringBuilder().append("/pwd:").append(password).toString());
		}
		// Wrapping the command in double quotes passes it to RemCom as a single argument even when
		// it contains spaces.
		inputParams.add(new StringBuilder().append("\"").append(command).append("\"").toString());
		String[] commandToExecute = new String[inputParams.size()];
		inputParams.toArray(commandToExecute);
		CreateProcess regCreateProc = new CreateProcess(commandToExecute);
		regCreateProc.start();
		// The budget is in milliseconds and is reduced by 3000 per poll. With a 10000 ms budget,
		// polls run while it is 7000, 4000 and 1000, and the loop stops at -2000, which is about
		// 12 seconds at most.
		int remcomWaitTime = LCCommonDataProvider.getRemComTimeOut();
		// The do-while sleeps once before the first check. An interrupted sleep is printed and
		// does not reduce the budget, so that round adds an extra poll.
		do {
			try {
				Thread.sleep(3000L);
				remcomWaitTime -= 3000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while ((!regCreateProc.finished) && (remcomWaitTime > 0));
		// Streams are read even when the loop ended on the timeout with the process still running,
		// so the output may be partial.
		String errorMessage = regCreateProc.getErrorStream();
		String outputMessage = regCreateProc.getOutputStream();
		agentLogger.log(Level.INFO,"errorMessage is - "+ errorMessage);
		agentLogger.log(Level.INFO, "outputMessage is -"+ outputMessage);
		properties.setProperty("errorMessage", errorMessage);
		properties.setProperty("outputMessage", outputMessage);
		return properties;
	}
	  
	/**
	 * Asks AgentInstaller whether the agent exists on the host. Any exception, including a missing
	 * device or credential, yields false, and install then goes on.
	 */
	public boolean checkAgentAlreadyInstalled(LogCollectorDetails lcDetails){
		
		
		try
		{
			NetworkNodeInfo deviceinfo=lcDetails.getDeviceInfo();
			HostCredential cred= lcDetails.getCredential();
			
			String agentMachineName = deviceinfo.getName();
			String agentUName = cred.getUserName();
			String agentPwd = cred.getPassword();
			String domainFromUN="";
			int index=agentUName.indexOf('\\');
			if (index>=0)
			{
				domainFromUN=agentUName.substring(0,index);
				agentUName=agentUName.substring(index+1);
			}
			String agentDName = cred.getDomain(); 
			// Domain precedence: the credential's own domain first, then the prefix taken from the
			// user name, and the machine name when both are blank.
			if(agentDName==null || agentDName.trim().equals("") ){
				if(domainFromUN.trim().equals(""))
				agentDName = agentMachineName;
				else
					agentDName=domainFromUN;	
			}
			// The server's own host name and address are passed so the agent check is made against
			// this server.
			String serverName = InetAddressHandler.getLocalHost().getHostName();
			String serverIPAddress = InetAddressHandler.getLocalHost().getHostAddress();
			try
	        {
				AgentInstaller agentInstall = AgentInstaller.getInstance();
				boolean agentInstalled= agentInstall.CheckAgentAlreadyInstalled(serverName,serverIPAddress,agentMachineName,agentUName,agentDName,agentPwd);
				if(agentInstalled){
					agentLogger.log(Level.INFO,"CheckAgentAlreadyInstalled:Agent installed true for "+agentUName+" "+agentDName);
					return true;
				}
				else
				{
					agentLogger.log(Level.INFO,"CheckAgentAlreadyInstalled:Agent installed false for "+agentUName+" "+agentDName);
					return false;
				}
	        }  catch (Exception exp) { exp.printStackTrace();
	       
	        }
			// Reached only when the inner AgentInstaller call throws.
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}		
	}
	
	@Override
	public LogCollectorStatus installAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		
		if (!ServerDetailsBean.getInstance().isWindows()) {
			return LogCollectorStatus.MANUAL_INSTALL;
		}
		HostCredential credential = lcDetails.getCredential();
		String userName = null;
		String password = null;
		// With a non-empty user name, the credential is reformatted and a name without a backslash
		// gets one prefixed, e.g. "admin" becomes "\admin". Otherwise user and password stay null,
		// and the remote call runs without explicit credentials.
		if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
			credential.reSetUserNameFormat();
			userName = credential.getUserName();
			  if(userName!=null && !userName.contains("\\"))
			  {
				  userName = new StringBuilder().append("\\").append(userName).toString();
			  }
			  password = credential.getPassword();
		
		}
		// UUID is written into the additional parameters before the already-installed check. These
		// parameters become MSI properties in the msiexec command.
		ArrayList<String> additionalParams = RLCollectorUtil.getAdditionalParams();
		RLCollectorUtil.setUUID(lcDetails, additionalParams);
		// An already installed agent stops the operation here, so nothing is copied or run.
		if(checkAgentAlreadyInstalled(lcDetails)){
			return LogCollectorStatus.AGENT_ALREADY_INSTALLED;
		}
		
		agentLogger.log(Level.INFO, "Going to install agent for "+lcDetails.getDeviceInfo().getName());
		// First attempt addresses the host by device name.
		int status = WindowsHandler.installMsi(lcDetails.getDeviceInfo().getName(), userName, password, getAgentInstallCommand(collectorProperties,additionalParams),true);		
		agentLogger.log(Level.INFO, "Status after using :WindowsHandler.installMsi"+status+" using device-name:"+lcDetails.getDeviceInfo().getName());
		// Code 64 (logged as multiple connections existing) triggers one retry using the device's
		// IP address instead of its name.
		if(status==64){
			agentLogger.log(Level.INFO, "Multiple Connection Exists, trying with IP:"+lcDetails.getDeviceInfo().getIpaddress());
			status = WindowsHandler.installMsi(lcDetails.getDeviceInfo().getIpaddress(), userName, password, getAgentInstallCommand(collectorProperties,additionalParams),true);
		}
		// Logged even when no IP retry happened, so the message can show the name-based status
		// next to the IP.
		agentLogger.log(Level.INFO, "Status after using :WindowsHandler.installMsi"+status+" using device-ipaddress:"+lcDetails.getDeviceInfo().getIpaddress());
		// These codes, including a 64 left after the IP retry, switch to the WMI path. Its result
		// replaces status, so only the WMI outcome is mapped.
		if( (status==5 || status==17 || status==19 || status==21 || status==27 || status==28 || status==64)){
			agentLogger.log(Level.INFO,"ADS installation failed, trying with WMI");
			status = installOrUninstallUsingWMI(lcDetails,true); 										// No I18N
			agentLogger.log(Level.INFO,"Install:Status after using :installOrUninstallUsingWMI:"+status);
		}
		return convertErrorStatus(status, RLCBaseCommandHandler.CollectorOperation.INSTALL);
	}

	/**
	 * Returns codes within convertErrorStatus's vocabulary: 4 or 6 after a completed install or
	 * uninstall, 18 when ManageAgent reports 60005, and 201 for network or RPC messages. It
	 * returns 200 for bad credential or access-denied messages, and 5 or 7 for any other
	 * SyMException.
	 */
	private Integer installOrUninstallUsingWMI(LogCollectorDetails lcDetails, boolean isInstall) {
		
		 try
	        {
			  	NetworkNodeInfo deviceinfo=lcDetails.getDeviceInfo();
			  	HostCredential cred= lcDetails.getCredential();
			  	// A credential without a user name is replaced by the default credentials for the
			  	// same machine name.
			  	if(cred.getUserName() == null) {
			  		cred = HostCredentialHandler.getDefaultCredentials(cred.getMachineName());
			  	}
			  	AgentInstaller agentInstall = AgentInstaller.getInstance();
				
				String agentVersion = LCCommonDataProvider.getversion(LCPlatforms.WINDOWS.getPlatformId()); 
				// Agent files are taken from the server's lib\native folder under the server.home
				// system property.
				String srcDir = System.getProperty("server.home") + "\\lib\\native\\";												//No I18N 
				String serverName = InetAddressHandler.getLocalHost().getHostName();
				String serverIPAddress = InetAddressHandler.getLocalHost().getHostAddress();
				String serverProtocol = RLCollectorUtil.getWebProtocol();
				String serverPort = RLCollectorUtil.getWebPort();
				// Database type defaults to "postgres" when the DBType property is unset.
				String serverDbType = System.getProperty( "DBType","postgres" );
				String serverVersion = ELSInitializer.getBuildNumber();
				String serverInsDir = System.getProperty("server.home") + "\\";   													 // No  I18N
				String agentWinDir = null;
				
				String agentMachineName = deviceinfo.getName();
				// Resolved before reading user and domain, so the values passed to AgentInstaller
				// use the resolved format rather than the backslash-prefixed one.
				cred.resolveDomainAndUserName();
				String agentUName = cred.getUserName();
				String agentPwd = cred.getPassword();
				String agentDName = cred.getDomain(); 
				if(agentDName==null || agentDName.trim().equals("") )
					agentDName = agentMachineName;
				
				Hashtable<?,?> hTable = null;
				 // Failure to read the remote Windows directory is only logged; hTable stays null
				 // and the default path below is used.
				 try {
					 agentLogger.log(Level.INFO,"Getting WINDOWS directory.");
					 hTable = AgentInstaller.getWindowsDirectory(agentMachineName, agentDName, agentUName, agentPwd);
				}
				 catch(Exception ex)
				 {
					 agentLogger.log(Level.INFO,"Exception occured while getting WINDOWS directory for : "+agentMachineName);
					 agentLogger.log(Level.INFO,"Exception : "+ex);
				 	
				 }
				 
				 agentLogger.info("DETAILS: "+hTable);
				 // Without WMI data, the agent's Windows directory is assumed to be C:\WINDOWS\.
				 if(hTable != null){
					 agentWinDir = (String)hTable.get("WindowsDirectory");
				 }
				 else{
					 agentLogger.log(Level.INFO,"WINDOWS directory retrival using WMI failed for : "+agentMachineName);
					 agentWinDir  = "C:\\WINDOWS\\";
				 }
				 
				 
				// isInstall selects install or uninstall inside ManageAgent; all server and agent
				// details are passed positionally.
				int error_code = agentInstall.ManageAgent(isInstall,srcDir,serverName,serverIPAddress,serverProtocol,serverPort,serverDbType, serverVersion, serverInsDir,"",agentMachineName,agentUName,agentDName,agentPwd,agentWinDir,agentVersion);
				agentLogger.log(Level.INFO, "Agent installation errorcode = {0}, isInstall = {1}", new Object[]{error_code, isInstall}); 											// No I18N
				// 18 maps to AGENT_ALREADY_INSTALLED for install, but falls to OPERATION_FAILED
				// for uninstall.
				if(error_code == 60005){
					return 18;
				}
				// Any other error code from ManageAgent is returned as success: 4 for install, 6
				// for uninstall.
				if(isInstall){
					return 4;
				}else{
					return 6;
				}
	        } 
	        catch (SyMException exp) { 
	        	// Status is chosen by substring match on the exception text, so other wording of
	        	// the same error falls through to the generic 5 or 7.
	        	if(exp.getMessage().contains("The network path was not found") || exp.getMessage().contains("The RPC server is unavailable")){ //The returned status depends on the error message thrown by SyMException.
	        		return 201;
	        	}
	        	else if(exp.getMessage().contains("The user name or password is incorrect") || exp.getMessage().contains("The specified username is invalid") || exp.getMessage().contains("Access is denied")){
	        		return 200;
	        	}
	            // Only messages that match neither group reach here and get the stack trace and a
	            // SEVERE log.
	            exp.printStackTrace();
	            if(isInstall){
	            	agentLogger.log(Level.SEVERE, "Agent installation failed using WMI. {0}", new Object[]{exp});
	            	return 5;
	            }else{
	            	agentLogger.log(Level.SEVERE, "Agent uninstallation failed using WMI. {0}", new Object[]{exp});
	            	return 7;
	            }
	            
	        }
		
	}

	@Override
	public LogCollectorStatus unInstallAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			return LogCollectorStatus.OPERATION_FAILED;
		}
		HostCredential credential = lcDetails.getCredential();
		String userName = null;
		String password = null;
		if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
			credential.reSetUserNameFormat();
			userName = credential.getUserName();
			  if(userName!=null && !userName.contains("\\"))
			  {
				  userName = new StringBuilder().append("\\").append(userName).toString();
			  }
			  password = credential.getPassword();
		}
		agentLogger.log(Level.INFO, "Going to uninstall agent for "+lcDetails.getDeviceInfo().getName());
		int status = WindowsHandler.executeCommand(lcDetails.getDeviceInfo().getName(), userName, password, getAgentUnInstallCommand(collectorProperties),true);
		if(status==64){
			agentLogger.log(Level.INFO, "Multiple Connection Exists, trying with IP");
			status = WindowsHandler.executeCommand(lcDetails.getDeviceInfo().getIpaddress(), userName, password, getAgentUnInstallCommand(collectorProperties),true);
		}
		if( (status==5 || status==17 || status==19 || status==21 || status==27 || status==28 || status==64)){
			agentLogger.log(Level.INFO,"ADS uninstallation failed, trying with WMI");
			// The WMI path returns 6 on uninstall, which convertErrorStatus accepts as
			// UNINSTALLED.
			status = installOrUninstallUsingWMI(lcDetails,false);
			agentLogger.log(Level.INFO,"Uninstall:Status after using :installOrUninstallUsingWMI:"+status);
		}
		return convertErrorStatus(status,RLCBaseCommandHandler.CollectorOperation.UNINSTALL);
	}

	@Override
	public LogCollectorStatus startAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			return LogCollectorStatus.START_MANUAL;
		}

		HostCredential credential = lcDetails.getCredential();
		String userName = null;
		String password = null;
		if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
			credential.reSetUserNameFormat();
			userName = credential.getUserName();
			  if(userName!=null && !userName.contains("\\"))
			  {
				  userName = new StringBuilder().append("\\").append(userName).toString();
			  }
			  password = credential.getPassword();
		
		}
		agentLogger.log(Level.INFO, "Going to start agent service for "+lcDetails.getDeviceInfo().getName());
		LogCollectorStatus status = convertErrorStatus(WindowsHandler.executeCommand(lcDetails.getDeviceInfo().getName(), userName, password, getAgentStartCommand(lcDetails),true),RLCBaseCommandHandler.CollectorOperation.START);
		if(status!=LogCollectorStatus.RUNNING && credential!=null) {
			credential.resolveDomainAndUserName();
		}
		return status;
	}

	@Override
	public LogCollectorStatus stopAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			return LogCollectorStatus.STOP_MANUAL;
		}
		HostCredential credential = lcDetails.getCredential();
		String userName = null;
		String password = null;
		if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
			credential.reSetUserNameFormat();
			userName = credential.getUserName();
			  if(userName!=null && !userName.contains("\\"))
			  {
				  userName = new StringBuilder().append("\\").append(userName).toString();
			  }
			  password = credential.getPassword();
		 
		}
		agentLogger.log(Level.INFO,"Going to stop agent service for "+lcDetails.getDeviceInfo().getName());
		LogCollectorStatus status = convertErrorStatus(WindowsHandler.executeCommand(lcDetails.getDeviceInfo().getName(), userName, password, getAgentStopCommand(lcDetails),true),RLCBaseCommandHandler.CollectorOperation.STOP);
		
		if(status!=LogCollectorStatus.STOPPED && credential!=null) {
			credential.resolveDomainAndUserName();
		}
		return status;
	}

	@Override
	public LogCollectorStatus getAgentStatus(LogCollectorDetails lcDetails,Properties collectorProperties) throws Exception {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			return null;
		}
		HostCredential credential = lcDetails.getCredential();
		String userName = null;
		String password = null;
		if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
			credential.reSetUserNameFormat();
			userName = credential.getUserName();
			  if(userName!=null && !userName.contains("\\"))
			  {
				  userName = new StringBuilder().append("\\").append(userName).toString();
			  }
			  password = credential.getPassword();
		
		}
		// Uses this class's RemCom-based executeCommand, addressed by device name only.
		Properties properties = executeCommand(lcDetails.getDeviceInfo().getName(), userName, password,getAgentStatusCommand(collectorProperties));
		String errorMessage = properties.getProperty("errorMessage");
		String outputMessage = properties.getProperty("outputMessage");
		if (errorMessage != null && !errorMessage.equals("")) {
			return null;
		}
		// Checked first, so a stopping or stopped service is STOPPED before the missing-service
		// text is considered.
		if ((outputMessage.contains("STOPPED")) || (outputMessage.contains("STOP_PENDING"))) {
			return LogCollectorStatus.STOPPED;
		}
		if (outputMessage.contains("The specified service does not exist")) {
			return LogCollectorStatus.INSTALLFAILED;
		}
		// Any other output counts as RUNNING, including empty output.
		return LogCollectorStatus.RUNNING;
	}
  
		@Override
		public boolean checkAndUpdateCollectorCommunicationStatus(LogCollectorDetails lcDetails)
			throws Exception
		{
	    boolean status = false;
	    if (!ServerDetailsBean.getInstance().isWindows()) {
	    	return status;
	    }
	    
		DataObject dataObject = DeviceUtil.getDeviceDetailsDO(lcDetails.getDeviceInfo().getName(), DeviceCategory.WINDOWS);
		HostCredential credential = null;

		// A known Windows host record supplies HOST_ID for the credential lookup, together with
		// the collector's credential ID and the device's domain and workgroup IDs.
		if(dataObject != null) {
			credential = HostCredentialHandler.getCredential(lcDetails.getCredentialID(), (Long) dataObject.getFirstValue("Hosts", "HOST_ID"), lcDetails.getDeviceInfo().getDomainID(), lcDetails.getDeviceInfo().getWorkgroupID());
		}
		else {
			JSONObject jsonObject = new JSONObject();
			// JSONObject.put returns the same object, so fillDiscoveredDomainInfo fills jsonObject
			// itself. A discovered domain ID takes precedence over a workgroup ID.
			DeviceUtil.fillDiscoveredDomainInfo(jsonObject.put("DEVICE_NAME", lcDetails.getDeviceInfo().getName()));
			if (jsonObject.has("DOMAIN_ID")) {
				credential = HostCredentialHandler.getCredentialFromDomainID(Long.valueOf(jsonObject.getLong("DOMAIN_ID")));
			}
			else
			if (jsonObject.has("WORKGROUP_ID")) {
				credential = HostCredentialHandler.getCredentialFromWrkGrupID(Long.valueOf(jsonObject.getLong("WORKGROUP_ID")));
			}
			
		}
		if (CommonUtil.isPingable(InetAddressHandler.getInetAddress(lcDetails.getDeviceInfo().getName()))) {
			
			String userName = null;
			String passWord = null;
			String domain = null;
			
			// With no credential or an empty user name, verifyCredential receives nulls for
			// domain, user and password.
			if(credential!=null && !Strings.isNullOrEmpty(credential.getUserName())){
			credential.resolveDomainAndUserName();
			userName = credential.getUserName();
			domain = credential.getDomain();
			passWord = credential.getPassword();
			}
			
			status = ELANativeHandler.verifyCredential(lcDetails.getDeviceInfo().getName(), domain, userName, passWord);
			}
		return status;
	  }

  @Override
  public void triggerUpdateRequest(Long collectorId) throws Exception {
	  if (ServerDetailsBean.getInstance().isWindows()) {
      String collectorHomeDir = LCUpdateProcessor.getCollectorHomeDir(collectorId);
      if (collectorHomeDir != null) {
        // Forward slashes become backslashes, e.g. "C:/ELA/agent" gives
        // \"C:\ELA\agent\AgentManager.exe\" QUICKSYNC. The escaped quotes keep the path intact
        // inside the quotes executeCommand adds.
        StringBuilder quickSyncCommand = new StringBuilder()
        .append("\\\"")
        .append(collectorHomeDir.replaceAll("/", "\\\\") + "\\AgentManager.exe")
        .append("\\\"")
        .append(" QUICKSYNC");
        LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(collectorId);
        HostCredential credential = lcDetails.getCredential();
        // The user name here is not backslash-prefixed, unlike in the lifecycle operations.
        credential.reSetUserNameFormat();
        executeCommand(lcDetails.getDeviceInfo().getName(), credential.getUserName(), credential.getPassword(), quickSyncCommand.toString());
      }
    }
  }
  
  
	/**
	 * Silent MSI install from INSTALLATION_FILE_LOCATION. The parameter string ends with a space,
	 * so it joins cleanly before /qn.
	 */
	private String getAgentInstallCommand(Properties collectorProperties, ArrayList<String> additionalParams) throws Exception {
		return new StringBuilder().append("msiexec.exe /i ").append(collectorProperties.getProperty("INSTALLATION_FILE_LOCATION")).append(" ").append(getMsiParametersAsString(additionalParams)).append(" /qn /norestart").toString();
	}
	
	/**
	 * Uninstalls by the remote collector's product GUID rather than by file location.
	 */
	private String getAgentUnInstallCommand(Properties collectorProperties) {
		return new StringBuilder().append("msiexec.exe /x ").append(RLCollectorUtil.getRemoteCollectorGuid()).append(" /qn /norestart").toString();
	}
	
	/**
	 * Prefers the collector's AgentManager.exe with SERVICE START. Without a recorded home
	 * directory it falls back to NET START on the agent service name.
	 */
	private String getAgentStartCommand(LogCollectorDetails lcDetails) {
		String collectorHomeDir = LCUpdateProcessor.getCollectorHomeDir(lcDetails.getCollector_id());
		if (collectorHomeDir != null) {
			StringBuilder startCommandBuilder = new StringBuilder()
					.append("\\\"")
					.append(collectorHomeDir.replaceAll("/", "\\\\") + "\\AgentManager.exe")
					.append("\\\"")
					.append(" SERVICE START");
			return startCommandBuilder.toString();
		}
		// Doubled quotes around the service name keep it quoted after the command is wrapped again
		// for remote execution.
		return new StringBuilder().append("NET START ").append("\"\"").append(RLCollectorUtil.getAgentName()).append("\"\"").toString();
	}
	
	/**
	 * Same two-way choice as the start command, with SERVICE STOP and NET STOP.
	 */
	private String getAgentStopCommand(LogCollectorDetails lcDetails) {
		String collectorHomeDir = LCUpdateProcessor.getCollectorHomeDir(lcDetails.getCollector_id());
		if (collectorHomeDir != null) {
			StringBuilder stopCommandBuilder = new StringBuilder()
					.append("\\\"")
					.append(collectorHomeDir.replaceAll("/", "\\\\") + "\\AgentManager.exe")
					.append("\\\"")
					.append(" SERVICE STOP");
			return stopCommandBuilder.toString();
		}
		return new StringBuilder().append("NET STOP ").append("\"\"").append(RLCollectorUtil.getAgentName()).append("\"\"").toString();
	}
	
	/**
	 * Produces sc query \"name\"; getAgentStatus reads the state words from its output.
	 */
	private String getAgentStatusCommand(Properties collectorProperties) {
		return new StringBuilder().append("sc query \\\"").append(RLCollectorUtil.getAgentName()).append("\\\"").toString();
	}
	
	/**
	 * Joins parameters with a trailing space after each, e.g. ["A=1","B=2"] gives "A=1 B=2 ". A
	 * null list gives an empty string.
	 */
	private static String getMsiParametersAsString(ArrayList<String> additionalParameters) {
		StringBuilder paramString = new StringBuilder();
		if (additionalParameters != null) {
			for (String additionalParameter : additionalParameters) {
				paramString.append(additionalParameter).append(" ");
			}
		}
		return paramString.toString();
	}
	
	/**
	 * Code 16 means success for every operation. Uninstall also accepts 20 and the WMI 6, and
	 * install accepts the WMI 4. Install alone separates failures: 17 or 200 becomes access
	 * denied, 201 an RPC failure, 18 already installed, and anything else INSTALLFAILED. Any
	 * operation outside these four returns null.
	 */
	private LogCollectorStatus convertErrorStatus(int status,RLCBaseCommandHandler.CollectorOperation operation) {
		LogCollectorStatus errStatus = null;
		switch(operation) {
	      case START: 
	        if (status == 16) {
	          return LogCollectorStatus.RUNNING;
	        }
	        return LogCollectorStatus.OPERATION_FAILED;
	      case STOP: 
	        if (status == 16) {
	          return LogCollectorStatus.STOPPED;
	        }
	        return LogCollectorStatus.OPERATION_FAILED;
	      case UNINSTALL:
	        if ((status == 16) || (status == 20) || (status == 6)) {
	          return LogCollectorStatus.UNINSTALLED;
	        }
	        return LogCollectorStatus.OPERATION_FAILED;
	      case INSTALL: 
	        if ((status == 16) || (status == 4)) {
	          errStatus = LogCollectorStatus.INSTALL_SUCCESS;
	        }
	        else if ((status == 17) || (status == 200)) {
	          errStatus = LogCollectorStatus.INSTALLFAILEDACCESSDENIED;
	        }
	        else if(status == 201) { 
	        	errStatus = LogCollectorStatus.INSTALLFAILEDRPCFAILED;
		    }
	        else if(status == 18){
	        	errStatus = LogCollectorStatus.AGENT_ALREADY_INSTALLED;
	        }
	        else {
	          errStatus = LogCollectorStatus.INSTALLFAILED;
	        }
	        break;
	    }	
		return errStatus;
	}

	@Override
	public void updateAgent(String protocol, String port, String dbType, Long colId) throws Exception {
		if (ServerDetailsBean.getInstance().isWindows()) {
			try{
				LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
				HostCredential credential = lcDetails.getCredential();
				credential.resolveDomainAndUserName();
				AgentInstaller.UpdateAgent(protocol, port, dbType, lcDetails.getDeviceInfo().getName(),credential.getDomain(), credential.getUserName(), credential.getPassword());
				
			} catch (Exception e){
				agentLogger.log(Level.SEVERE, "Update agent details failed - {0}", new Object[]{e});
				throw e;
			}
	  	}
	}


}
