/*
 * Manages a Linux log-collector agent over SSH: install, uninstall, start, stop, status checks,
 * quick sync, connectivity checks and pushing server details. Every public entry point first calls
 * init, which builds a new SSH provider from the stored credentials and puts it in the shared
 * sshSession field that every private helper reads. Most helpers open a connection, run the agent
 * manager file with arguments and disconnect in a finally block, so each command gets its own
 * connection. Installation runs a prerequisites script and checks its result, writes a config file
 * locally, copies it and the server details to a remote temporary location, and then runs a 32- or
 * 64-bit installer. Failures are mapped to LogCollectorStatus values.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.sa.server.ELSInitializer;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sym.linaccess.SSHConnectionProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;
import com.calvodex.ela.server.agent.constants.AgentConstants;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.elasticsearch.common.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class RLCollectorTaskSSHHandler extends RLCBaseCommandHandler{

	/**
	 * Replaced on every init call and read by all helpers, so init must run before any of them.
	 */
	private SSHConnectionProvider sshSession = null;
    private static final Logger LOGGER = Logger.getLogger(RLCollectorTaskSSHHandler.class.getName());
	
	/**
	 * Builds the SSH provider from the stored credentials, using the default SSH port unless PORT
	 * is non-empty. Any exception is printed and rethrown unchecked, so no command runs on an
	 * earlier session.
	 */
	private void init(long collectorId)
	{

        try {

            JSONObject collectorDetails = AgentUtil.getLinuxAgentCredentials(collectorId);

            int port = AgentConstants.LinuxAgent.defaultSSHPort;
            String devicename = JSONUtil.getString(collectorDetails, "DEVICENAME");
            String password = JSONUtil.getString(collectorDetails, "PASSWORD") ;
            String username = JSONUtil.getString(collectorDetails, "USERNAME") ;

            //User can configure a port other than the default SSH port.
            String portStr = JSONUtil.getString(collectorDetails, "PORT") ;
            if(!portStr.isEmpty()){
                // A PORT of "2222" gives port 2222. A non-numeric value throws, and the catch
                // below turns it into an IllegalStateException.
                port = Integer.parseInt(portStr);
            }

            sshSession = new SSHConnectionProvider(devicename,username,password,port);

        }
        catch (Exception e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
	}

	@Override
	public void updateAgent(String protocol, String port, String dbType, Long colId) throws Exception {
		init(colId);
		// The steps run in order: stop, transfer, start. The &= operator does not short-circuit,
		// so a failed earlier step does not skip the later ones.
		boolean status = stopAgent();
		status &= transferServerDetails();
		status &= startAgent();
	}

	/**
	 * Copies the server details file to the agent
	 */
	private boolean transferServerDetails(){
		try {
			// Opens its own connection and disconnects in finally. Any of the three caught
			// exceptions makes the method return false.
			sshSession.connect();
			try {
				sshSession.transferFile(AgentConstants.LinuxAgent.serverDetails,
						AgentConstants.LinuxAgent.serverDetailLoc);
			} finally {
				sshSession.disconnect();
			}
			return true;
		} catch (JSchException | IOException | SftpException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public LogCollectorStatus installAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {

		JSONObject prerequisites = null;
		try {
			init(lcDetails.getCollector_id());
			// This single connection serves the whole install, because checkPrequisties,
			// transferAgentRequirements and executeBashFile use it without connecting again.
			sshSession.connect();
			boolean status = false;
			// Local staging directory named by collector id, for example tempApplicationDataDir/42
			// for collector 42. The finally block deletes it whatever the outcome.
			String fileDir = AgentConstants.LinuxAgent.tempApplicationDataDir+ File.separator + lcDetails.getCollector_id().toString();
			try {
					prerequisites = checkPrequisties();

					// If prerequisites is null or a check fails, status stays false and
					// convertErrorStatus chooses the returned reason.
					if (prerequisites != null && canInstall(prerequisites)) {
						String fileName = AgentConstants.LinuxAgent.confFileName;

						// Must come before the transfer, which sends this file together with the
						// server details.
						writeCustomCollectorInformation(fileDir, fileName, lcDetails.getUuid());
						if (!transferAgentRequirements(sshSession, AgentConstants.LinuxAgent.serverDetails, fileDir + File.separator + fileName)) {
							return LogCollectorStatus.INSTALLFAILED;
						}

						String installer = getInstaller(prerequisites);
						
						String output = sshSession.executeBashFile(installer, AgentConstants.LinuxAgent.tempLocation);
						
						// A plain substring test: any installer output containing "installed"
						// counts as success.
						if (output.contains("installed")) {
							LOGGER.info("Agent installed successfully:"+lcDetails.getDeviceInfo().getDisplayname()+" and status:"+output);
							status = true;
						}						
					}
			} 		
			finally {
				sshSession.disconnect();
				try {
					// Runs after disconnect, even when the method returns INSTALLFAILED early.
					FileUtils.deleteDirectory(new File(fileDir));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}				
			if (status) {
				return LogCollectorStatus.INSTALL_SUCCESS;
			}
		} catch (IOException | JSchException | SftpException e) {

			e.printStackTrace();
			// Only these two exact messages, compared case-insensitively, mean access was denied.
			// Every other caught SSH, SFTP or IO error becomes SSH_CONNECTION_FAILURE.
			if("Auth Fail".equalsIgnoreCase(e.getMessage()) || "Permission Denied".equalsIgnoreCase(e.getMessage()) ){
				return LogCollectorStatus.INSTALLFAILEDACCESSDENIED;
			}
			else{
				return LogCollectorStatus.SSH_CONNECTION_FAILURE;
			}
		}

		// Reached when status is false: prerequisites were missing or failed, or the installer
		// output lacked "installed".
		return convertErrorStatus(prerequisites);
	}

	/**
	 * Convert the error code to Collector status
	 */
	private LogCollectorStatus convertErrorStatus(JSONObject prerequisites){

		try {
			if (prerequisites != null) {

				// Checks run in the same order as canInstall, so the first failing condition
				// decides the status. For example, OS "Linux" with AUDITD false gives
				// AUDIT_SERVICE_UNAVAILABLE.
				if (!prerequisites.getString("OS").equalsIgnoreCase("linux")) {
					return LogCollectorStatus.PLATFORM_NOT_SUPPORTED;
				}

				if (!prerequisites.getBoolean("AUDITD")) {
					return LogCollectorStatus.AUDIT_SERVICE_UNAVAILABLE;
				}

				if (prerequisites.getBoolean("SELINUX")) {
					return LogCollectorStatus.ACCESS_RESTRICTION_SELINUX;
				}

				if (prerequisites.getBoolean("ALREADYEXISTS")) {
					return LogCollectorStatus.AGENT_ALREADY_INSTALLED;
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Also returned when prerequisites is null, a key is missing, or every check passes but
		// the installer did not report success.
		return LogCollectorStatus.INSTALLFAILED;
	}


	private boolean canInstall(JSONObject prerequisites){

		try{
			// All four conditions must hold for installation. A missing key throws JSONException,
			// which is caught below and yields false.
			if(    !"linux".equalsIgnoreCase(prerequisites.getString("OS"))
					|| !prerequisites.getBoolean("AUDITD")
					|| prerequisites.getBoolean("SELINUX")
					|| prerequisites.getBoolean("ALREADYEXISTS")){

				return false;
			}

			return  true;
		}
		catch (JSONException e1){
			e1.printStackTrace();
		}
		return false;
	}

	private String getInstaller(JSONObject prerequisites){

		try {
			// ARCH is read as a string and parsed. "64" picks the 64-bit installer, while "32" or
			// a JSON error falls through to the 32-bit one.
			int architecture = Integer.parseInt(prerequisites.getString("ARCH"));
			if(architecture == 64){
				return AgentConstants.LinuxAgent.installer64Bit;
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}

		return AgentConstants.LinuxAgent.installer32Bit;
	}

	private boolean transferAgentRequirements(SSHConnectionProvider sshSession, String... fileNames){
		try {
			// Relies on the caller having already connected. The loop stops at the first file that
			// fails, and the method then returns false.
			for (String fileName : fileNames) {
				sshSession.transferFile(fileName, AgentConstants.LinuxAgent.tempLocation);
			}
			return true;
		}
		catch (JSchException | IOException | SftpException e){
			e.printStackTrace();
		}
		return false;
	}

	private JSONObject checkPrequisties() throws JSchException, IOException, SftpException {
		// Needs an open connection. installAgent treats a null result as a failed prerequisites
		// check.
		String output = sshSession.executeBashFile(AgentConstants.LinuxAgent.prerequisitesFile,
				AgentConstants.LinuxAgent.tempLocation);
		return sshSession.getResult(output);
	}

	@Override
	public LogCollectorStatus unInstallAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {

		try {
			init(lcDetails.getCollector_id());

			sshSession.connect();
			try {
				// When the agent manager exists, uninstalling goes through it. Otherwise the four
				// remote paths are deleted one by one.
				if (isFileExists(AgentConstants.LinuxAgent.agentManagerLocation)) {
					boolean status = triggerForFIMUpdate(new String[]{"UNINSTALL"});
					if (status) {
						LOGGER.info("Agent uninstalled successfully:" + lcDetails.getDeviceInfo().getDisplayname());
						return LogCollectorStatus.UNINSTALLED;
					}

				} else {
					// Each path is passed single-quoted to processUtilLoc as a "command" argument.
					// The &= operator lets all four deletions run even after a failure.
					boolean status = trigger(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command", "'rm -rf " + AgentConstants.LinuxAgent.pluginLoc + "'"});
					status &= trigger(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command", "'rm -rf " + AgentConstants.LinuxAgent.confgLoc + "'"});
					status &= trigger(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command", "'rm -rf " + AgentConstants.LinuxAgent.auditdRulesLoc + "'"});
					status &= trigger(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command", "'rm -rf " + AgentConstants.LinuxAgent.linuxAgentParent + "'"});
					if (status) {
						LOGGER.info("Agent uninstalled successfully:1.0:" + lcDetails.getDeviceInfo().getDisplayname());
						return LogCollectorStatus.UNINSTALLED;
					}
				}

			} finally {
				sshSession.disconnect();
			}
		}
		catch (SftpException | JSchException e){
			e.printStackTrace();
 		}
		// Returned when any step reports false or when connecting throws SftpException or
		// JSchException.
		return LogCollectorStatus.UNINSTALLSCHEDULED;
	}

	@Override
	public LogCollectorStatus startAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		init(lcDetails.getCollector_id());
		if(startAgent()){
			return LogCollectorStatus.RUNNING;
		}
		return LogCollectorStatus.START_MANUAL;
	}
	private boolean startAgent(){

		// Restart sequence: stop the process, kill it with signal 9, stop the service, copy the
		// activator into the plugin location, then start the service. Each step uses a fresh
		// connection, and the result is true only if every connection succeeded.
		boolean status = triggerForFIMUpdate(new String[]{"PROCESS", "STOP"});
		status &= triggerForFIMUpdate(new String[]{"EXECUTECOMMAND", "'killall -9 "+AgentConstants.LinuxAgent.processLocation+"'"});
		status &= triggerForFIMUpdate(new String[]{"SERVICE", "STOP"});
		status &= triggerForFIMUpdate(new String[]{"EXECUTECOMMAND", "'cp "+AgentConstants.LinuxAgent.processactivator+" "+AgentConstants.LinuxAgent.pluginLoc+"'"});
		status &= triggerForFIMUpdate(new String[]{"SERVICE", "START"});

		return status;
	}

	@Override
	public LogCollectorStatus stopAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {

		init(lcDetails.getCollector_id());
		if(stopAgent()){
			return LogCollectorStatus.STOPPED;
		}
		return LogCollectorStatus.STOPSCHEDULED;
	}


	private boolean stopAgent(){
		// Swaps the deactivator into the plugin location while the service is stopped, then starts
		// the service again so it picks up the change.
		boolean status = triggerForFIMUpdate(new String[]{"SERVICE","STOP"});
		status &= triggerForFIMUpdate(new String[]{"EXECUTECOMMAND", "'cp "+AgentConstants.LinuxAgent.processdeactivator+" "+AgentConstants.LinuxAgent.pluginLoc+"'"});
		status &= triggerForFIMUpdate(new String[]{"SERVICE","START"});

		return status;
	}

	@Override
	public LogCollectorStatus getAgentStatus(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
		init(lcDetails.getCollector_id());
		// getProcessInfo returns "" when the connection or command fails, so such failures are
		// reported as STOPPED.
		String pid = getProcessInfo(new String[]{"PROCESS","GETPROCESSID"});

		// The character class removes newlines, commas and tabs, so "1234\n" becomes "1234" and
		// "\n" becomes empty.
		pid = pid.replaceAll("[\n,\t]","");

		if(Strings.isNullOrEmpty(pid)){
			return LogCollectorStatus.STOPPED;
		}

		return LogCollectorStatus.RUNNING;
	}

	private String getProcessInfo(String [] arguments){

		String output = "";

		try {
			// The command runs only if connect reports success, and the connection is always
			// closed afterwards.
			if (sshSession.connect()) {
				try {
					output = sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, arguments);
				} finally {
					sshSession.disconnect();
				}
			}
		}
		catch (JSchException | IOException | SftpException e){
			e.printStackTrace();
		}

		return output;
	}

	@Override
	public boolean checkAndUpdateCollectorCommunicationStatus(LogCollectorDetails lcDetails) throws Exception {

		Long colId = lcDetails.getCollector_id();
		init(colId);

		try {
			// Disconnects only when the connection succeeded, so a check that merely connects
			// leaves no session open.
			boolean status = sshSession.connect();
			if (status) {
				sshSession.disconnect();
			}
			return status;
		} catch (JSchException | SftpException e) {
			// Authentication failures are logged at info level without a stack trace. Every caught
			// failure returns false.
			if(e.getMessage().equalsIgnoreCase("Auth Fail") || e.getMessage().equalsIgnoreCase("Permission Denied") ) {
				LOGGER.info("CheckAndUpdateCollectorCommunicationStatus:Failed Reason:" + e.getMessage() + " for collector:" + lcDetails.getDeviceInfo().getDisplayname());
				return false;
			}
			else{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Open a new SSH Connection and executes file for Quick Sync
	 */
	@Override
	public void triggerUpdateRequest(Long collectorId) throws Exception {
		init(collectorId);
		String [] arguments = new String[]{"QUICKSYNC"};
		// Sends QUICKSYNC to the agent manager over its own connection.
		triggerForFIMUpdate(arguments);
	}

	/**
	 * Check for file existence
	 */
	private boolean isFileExists(String file){

		try {
			// The remote shell echoes one of two fixed strings. "File Not Found", or an exception,
			// gives false. It uses the already open connection without connecting again.
			String output = sshSession.executeCommand("test -e "+file+" && echo File Exists || echo File Not Found").getOutput();
			if(!output.contains("File Exists")){
				return false;
			}
			return  true;
		}
		catch (JSchException | IOException e1){
			e1.printStackTrace();
		}
		return false;
	}


	/**
	 * Execute given file In SSH Session
	 */
	private boolean trigger(String executable,String [] arguments){

		boolean connectStatus = false;

		try {
			connectStatus = sshSession.connect();
			if (connectStatus) {
				try {
					sshSession.executeFile(executable,arguments);
				} finally {
					sshSession.disconnect();
				}
			}
		}
		catch (JSchException | IOException | SftpException e){
			e.printStackTrace();
		}
		// Reports only whether the connection opened. An exception thrown by executeFile after
		// connecting is printed, and true is still returned.
		return connectStatus;
	}

	/**
	 * Opens an SSH session ,executes file and disconnects SSH Connection
	 */
	private boolean triggerForFIMUpdate(String [] arguments){

		// Same pattern as trigger, but always runs the agent manager file. Callers such as
		// startAgent and unInstallAgent therefore learn whether the connection opened, not whether
		// the command succeeded.
		boolean connectStatus = false;
		try {
			 connectStatus = sshSession.connect();
			if(connectStatus) {
				try {
					sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, arguments);
				} finally {
					sshSession.disconnect();
				}
			}
		}
		catch (JSchException | IOException | SftpException e){
			e.printStackTrace();
		}
		return connectStatus;
	}



	/**
	 * Writes key=value lines after a header and three blank lines, with no newline after UUID.
	 * Errors are printed and rethrown unchecked, which stops the install.
	 */
	private void writeCustomCollectorInformation(String fileDir, String fileName,String uuid){


		try {

			// The result of mkdirs is not checked. If the directory is missing, the FileWriter
			// constructor throws, and the catch below handles it.
			new File(fileDir).mkdirs();
			// try-with-resources closes the writer, which flushes the contents before the file is
			// transferred.
			try (FileWriter writer = new FileWriter(fileDir + File.separator + fileName)) {

			writer.write(String.format("%s", "#CalvoDex EventLog Analyzer Agent - Linux"));
			writer.write(System.lineSeparator());
			writer.write(System.lineSeparator());
			writer.write(System.lineSeparator());

			writer.write(String.format("%s=%s", "Server Version", ELSInitializer.getBuildNumber()));
			writer.write(System.lineSeparator());

			writer.write(String.format("%s=%s", "Agent Version", AgentUtil.getLinAgentVersion()));
			writer.write(System.lineSeparator());

			// The installation path written here is a fixed value, not read from the remote host.
			writer.write(String.format("%s=%s", "Agent Installation Path", "/opt/CalvoDex/EventLogAnalyzer_Agent/bin"));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "UUID", uuid));
			}
		}
		catch (Exception e1){
			e1.printStackTrace();
			throw new IllegalStateException(e1);
		}
	}

}
