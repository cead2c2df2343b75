/*
 * Carries out collector lifecycle operations on a remote Linux host over SSH: install, uninstall,
 * start, stop, status check, update push and connectivity check. Each public operation opens its
 * own connection with createSession, using the credentials stored for the collector id, and
 * disconnects it in a finally block, so no session is shared between calls. Start and stop run the
 * remote agent manager with fixed argument lists and copy activator or deactivator files into two
 * audit plugin locations. Install runs a remote prerequisites script, installs only when its JSON
 * result allows it, and maps a refusal to a specific failure status.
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

public class RLCollectorTaskSSHHandler extends RLCBaseCommandHandler {
    private final static Logger LOGGER = Logger.getLogger(RLCollectorTaskSSHHandler.class.getName());

    /**
     * The port falls back to the default SSH port when PORT is empty, and a non-numeric PORT
     * throws NumberFormatException before any session exists. On any failure a partly built
     * session is disconnected and the same exception is rethrown, so callers see its original
     * type.
     */
    private SSHConnectionProvider createSession(long collectorId) throws Exception{
        SSHConnectionProvider sshSession=null;
        try{
            JSONObject collectorDetails=AgentUtil.getLinuxAgentCredentials(collectorId);
            int port= AgentConstants.LinuxAgent.defaultSSHPort;
            String devicename=JSONUtil.getString(collectorDetails ,"DEVICENAME");
            String password=JSONUtil.getString(collectorDetails, "PASSWORD");
            String username=JSONUtil.getString(collectorDetails, "USERNAME");
            String portStr=JSONUtil.getString(collectorDetails, "PORT");
            if(!portStr.isEmpty()){
                port=Integer.parseInt(portStr);
            }
            sshSession = new SSHConnectionProvider(devicename,username,password,port);
            sshSession.connect();
        }catch(Exception e){
            destroySession(sshSession);
            throw e;
        }
        return sshSession;
    }

    private void destroySession(SSHConnectionProvider sshSession){
        if(sshSession!=null){
            sshSession.disconnect();
        }
    }

    @Override
    public void updateAgent(String protocol, String port, String dbType, Long colId) throws Exception {
        // Nothing is done when the session reports it is not connected. The agent is stopped
        // before the server details file is replaced and is started again only afterwards.
        SSHConnectionProvider sshSession=createSession(colId);
        try {
            if(sshSession.isConnected()){
                stopAgent(sshSession);
                sshSession.transferFile(AgentConstants.LinuxAgent.serverDetails,AgentConstants.LinuxAgent.serverDetailLoc);
                startAgent(sshSession);
            }
        } finally {
            destroySession(sshSession);
        }

    }

    /**
     * Returns INSTALL_SUCCESS when the installer output contains "installed" and INSTALLFAILED
     * when a file transfer fails. IO, JSch or SFTP errors give INSTALLFAILEDACCESSDENIED or
     * SSH_CONNECTION_FAILURE by their message; any other failed path goes to convertErrorStatus.
     * Other exceptions, such as NumberFormatException or the IllegalStateException from writing
     * the config, propagate.
     */
    @Override
    public LogCollectorStatus installAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
        JSONObject prerequisites=null;

        try {
                SSHConnectionProvider sshSession=createSession(lcDetails.getCollector_id());
                boolean status=false;
                // Local staging directory, one per collector id; the finally block deletes it on
                // every path, including the early INSTALLFAILED return.
                String fileDir = AgentConstants.LinuxAgent.tempApplicationDataDir+File.separator+lcDetails.getCollector_id().toString();
                try {
                    if (sshSession.isConnected()) {

                        prerequisites = checkPrequisties(sshSession);
                        if (prerequisites != null) {
                            if (canInstall(prerequisites)) {
                                String fileName=AgentConstants.LinuxAgent.confFileName;
                                writeCustomCollectorInformation(fileDir, fileName, lcDetails.getUuid());
                                // The server details file and the config just written both go to
                                // the remote temp location that the installer is later run from.
                                if (!transferAgentRequirements(sshSession,
                                        AgentConstants.LinuxAgent.serverDetails, fileDir+File.separator+fileName)) {
                                    return LogCollectorStatus.INSTALLFAILED;
                                }
                                String installer = getInstaller(prerequisites);
                                String output = sshSession.executeBashFile(installer, AgentConstants.LinuxAgent.tempLocation);
                                if (output.contains("installed")) {
                                    LOGGER.info("Agent installed successfully:" + lcDetails.getDeviceInfo().getDisplayname() + " and status:" + output);
                                    status = true;
                                }
                            }
                        }

                    }
                } finally {
                    destroySession(sshSession);
                    try {
                        FileUtils.deleteDirectory(new File(fileDir));
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                if(status)
                    return LogCollectorStatus.INSTALL_SUCCESS;

        }catch(IOException | JSchException | SftpException e){
            // Only these exact messages, compared without case, count as access denied; any other
            // IO, JSch or SFTP failure is printed and reported as SSH_CONNECTION_FAILURE.
            if("Auth Fail".equalsIgnoreCase(e.getMessage()) || "Permission Denied".equalsIgnoreCase(e.getMessage())){
                return LogCollectorStatus.INSTALLFAILEDACCESSDENIED;
            }else{
                e.printStackTrace();
            }
            return LogCollectorStatus.SSH_CONNECTION_FAILURE;
        }

        return convertErrorStatus(prerequisites);
    }

    /**
     * Checks run in order and the first failing one wins. Example: OS "linux", AUDITD true and
     * SELINUX true give ACCESS_RESTRICTION_SELINUX without reading ALREADYEXISTS. If every check
     * passes or prerequisites is null, INSTALLFAILED stays; a missing OS or boolean key throws
     * inside the try and also leaves INSTALLFAILED.
     */
    private LogCollectorStatus convertErrorStatus(JSONObject prerequisites) {
        LogCollectorStatus logCollectorStatus= LogCollectorStatus.INSTALLFAILED;
        try{
            if(prerequisites!=null) {
                if(!prerequisites.optString("OS",null).equalsIgnoreCase("linux")){
                    logCollectorStatus = LogCollectorStatus.PLATFORM_NOT_SUPPORTED;
                }else if(prerequisites.getBoolean("AUDITD")==false){
                    logCollectorStatus = LogCollectorStatus.AUDIT_SERVICE_UNAVAILABLE;
                }else if(prerequisites.getBoolean("SELINUX")){
                    logCollectorStatus = LogCollectorStatus.ACCESS_RESTRICTION_SELINUX;
                }else if(prerequisites.getBoolean("ALREADYEXISTS")){
                    logCollectorStatus = LogCollectorStatus.AGENT_ALREADY_INSTALLED;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return logCollectorStatus;
    }

    /**
     * Uses the same four conditions as convertErrorStatus, all required; a missing boolean key
     * throws JSONException, which is printed and gives false.
     */
    private boolean canInstall(JSONObject prerequisites) {
        try{
            if("linux".equalsIgnoreCase(prerequisites.optString("OS",null)) && prerequisites.getBoolean("AUDITD")==true
                    && prerequisites.getBoolean("SELINUX")==false && prerequisites.getBoolean("ALREADYEXISTS")==false){
                return true;
            }
        }catch (JSONException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * ARCH must be a decimal integer: 64 selects the 64-bit installer and any other number, such
     * as 32, the 32-bit one. A missing or non-numeric ARCH throws NumberFormatException, which
     * installAgent's catch does not cover.
     */
    private String getInstaller(JSONObject prerequisites) {
        int architecture=Integer.parseInt(prerequisites.optString("ARCH",null));
        if(architecture==64){
            return AgentConstants.LinuxAgent.installer64Bit;
        }

        //32 bits.
        return AgentConstants.LinuxAgent.installer32Bit;
    }

    /**
     * Files are sent in the given order to the remote temp location; the first failure stops the
     * loop and returns false, and files already sent stay on the host.
     */
    private boolean transferAgentRequirements(SSHConnectionProvider sshSession,String... fileName){
        try {
            for (String f : fileName) {
                sshSession.transferFile(f, AgentConstants.LinuxAgent.tempLocation);
            }
        } catch (JSchException | IOException | SftpException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Runs the prerequisites script remotely, and the session's getResult turns its output into
     * the JSON object that canInstall, getInstaller and convertErrorStatus read.
     */
    private JSONObject checkPrequisties(SSHConnectionProvider sshSession) throws JSchException, IOException, SftpException {
        String output=sshSession.executeBashFile(AgentConstants.LinuxAgent.prerequisitesFile,AgentConstants.LinuxAgent.tempLocation);
        return sshSession.getResult(output);
    }

    /**
     * Returns UNINSTALLED only when the session is connected and every remote command runs without
     * an exception. An exception inside the try or a disconnected session gives
     * UNINSTALLSCHEDULED, while a failure in createSession propagates.
     */
    @Override
    public LogCollectorStatus unInstallAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
        SSHConnectionProvider sshSession=createSession(lcDetails.getCollector_id());
        try {
            if(sshSession.isConnected()){
                // When the agent manager exists on the host, uninstall is left to it; otherwise
                // the plugin files, config, audit rules and agent directory are each removed with
                // rm -rf through the process utility.
                if(isFileExists(sshSession, AgentConstants.LinuxAgent.agentManagerLocation)){
                    sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"UNINSTALL"});
                    LOGGER.info("Agent uninstalled successfully:"+lcDetails.getDeviceInfo().getDisplayname());
                }
                else{
                    sshSession.executeFile(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command","\'rm -rf "+AgentConstants.LinuxAgent.pluginLocAudisp+" "+AgentConstants.LinuxAgent.pluginLocAudit+"\'"});
                    sshSession.executeFile(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command","\'rm -rf "+AgentConstants.LinuxAgent.confgLoc+"\'"});
                    sshSession.executeFile(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command","\'rm -rf "+AgentConstants.LinuxAgent.auditdRulesLoc+"\'"});
                    sshSession.executeFile(AgentConstants.LinuxAgent.processUtilLoc, new String[]{"command","\'rm -rf "+AgentConstants.LinuxAgent.linuxAgentParent+"\'"});
                    LOGGER.info("Agent uninstalled successfully:1.0:"+lcDetails.getDeviceInfo().getDisplayname());
                }
                return LogCollectorStatus.UNINSTALLED;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            destroySession(sshSession);
        }
        return LogCollectorStatus.UNINSTALLSCHEDULED;
    }

    /**
     * RUNNING only means the start commands ran without an exception; the process itself is not
     * checked. A disconnected session gives START_MANUAL, and exceptions propagate once the
     * session is closed.
     */
    @Override
    public LogCollectorStatus startAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
        SSHConnectionProvider sshSession=createSession(lcDetails.getCollector_id());
        try{
            if(sshSession.isConnected()){
                startAgent(sshSession);
                return LogCollectorStatus.RUNNING;
            }
        }finally {
            destroySession(sshSession);
        }
        return LogCollectorStatus.START_MANUAL;
    }

    /**
     * Tears the agent down first: the process stop is sent twice, then a forced kill and a service
     * stop. The activator is then copied into both audit plugin locations and the service is
     * started with it in place.
     */
    private void startAgent(SSHConnectionProvider sshSession) throws Exception{
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"PROCESS", "STOP"});
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"PROCESS", "STOP"});
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"EXECUTECOMMAND","'killall -9 "+AgentConstants.LinuxAgent.processLocation+"'"});
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"SERVICE", "STOP"});

        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"EXECUTECOMMAND","'cp "+AgentConstants.LinuxAgent.processactivator+" "+AgentConstants.LinuxAgent.pluginLocAudisp+"'"});
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"EXECUTECOMMAND","'cp "+AgentConstants.LinuxAgent.processactivator+" "+AgentConstants.LinuxAgent.pluginLocAudit+"'"});

        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"SERVICE", "START"});
    }

    /**
     * STOPPED only means the stop commands ran without an exception; a disconnected session gives
     * STOPSCHEDULED.
     */
    @Override
    public LogCollectorStatus stopAgent(LogCollectorDetails lcDetails,Properties collectorProperties) throws Exception {
        SSHConnectionProvider sshSession=createSession(lcDetails.getCollector_id());
        try {
            if(sshSession.isConnected()){
                stopAgent(sshSession);
                return LogCollectorStatus.STOPPED;
            }
        }finally {
            destroySession(sshSession);
        }

        return LogCollectorStatus.STOPSCHEDULED;
    }

    /**
     * Stopping still ends with SERVICE START: the service is started again with the deactivator
     * copied into both plugin locations.
     */
    private void stopAgent(SSHConnectionProvider sshSession) throws Exception{
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"SERVICE", "STOP"});

        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"EXECUTECOMMAND","'cp "+AgentConstants.LinuxAgent.processdeactivator+" "+AgentConstants.LinuxAgent.pluginLocAudisp+"'"});
        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"EXECUTECOMMAND","'cp "+AgentConstants.LinuxAgent.processdeactivator+" "+AgentConstants.LinuxAgent.pluginLocAudit+"'"});

        sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"SERVICE", "START"});
    }

    /**
     * The result rests only on the process id reported by the agent manager. Newlines, tabs and
     * commas are stripped, so "1234\n" becomes "1234" and gives RUNNING, while "\n" becomes empty
     * and gives STOPPED.
     */
    @Override
    public LogCollectorStatus getAgentStatus(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception {
        SSHConnectionProvider sshSession=createSession(lcDetails.getCollector_id());
        try{
            String pid=sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"PROCESS", "GETPROCESSID"});
            pid = pid.replaceAll("[\n,\t]", "");
            if(Strings.isNullOrEmpty(pid)){
                return LogCollectorStatus.STOPPED;
            }else{
                return LogCollectorStatus.RUNNING;
            }
        }finally{
            destroySession(sshSession);
        }
    }

    /**
     * true means a session could be created and connected; it is closed at once in finally. Auth
     * Fail and Permission Denied are logged at info level, other JSch or SFTP errors are printed,
     * and both give false; any other exception type propagates.
     */
    @Override
    public boolean checkAndUpdateCollectorCommunicationStatus(LogCollectorDetails lcDetails) throws Exception {
        Long colId=lcDetails.getCollector_id();
        SSHConnectionProvider sshSession=null;
        try {
            sshSession = createSession(colId);
            return true;
        }catch(JSchException | SftpException e){
            if("Auth Fail".equalsIgnoreCase(e.getMessage()) || "Permission Denied".equalsIgnoreCase(e.getMessage())){
                LOGGER.info("CheckAndUpdateCollectorCommunicationStatus:Failed Reason:"+e.getMessage()+" for collector:"+lcDetails.getDeviceInfo().getDisplayname());
            }else{
                e.printStackTrace();
            }
        }finally{
            destroySession(sshSession);
        }
        return false;
    }

    /**
     * Asks the agent manager to run QUICKSYNC; errors from opening the session or running the
     * command propagate to the caller.
     */
    @Override
    public void triggerUpdateRequest(Long collectorId) throws Exception{
        SSHConnectionProvider sshSession=createSession(collectorId);
        try{
            sshSession.executeFile(AgentConstants.LinuxAgent.agentManagerLocation, new String[]{"QUICKSYNC"});
        }finally{
            destroySession(sshSession);
        }
    }

    /**
     * The shell prints one of two markers, so output without "File Exists", or any SSH or IO
     * error, counts as the file being absent.
     */
    private boolean isFileExists(SSHConnectionProvider sshSession,String file){
        try {
            String output =sshSession.executeCommand("test -e "+file+" && echo File Exists || echo File Not Found").getOutput();
            if(!output.contains("File Exists")){
               return false ;
            }
        } catch (JSchException | IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Writes the collector config: a header line, three blank lines, then key=value lines for
     * server version, agent version, install path and UUID, e.g. "UUID=" followed by the uuid. The
     * last line has no trailing separator. Errors are printed and rethrown unchecked, which stops
     * the install.
     */
    private void writeCustomCollectorInformation(String fileDir,String fileName,String uuid){
        // The mkdirs result is not checked; if the directory is still missing, the FileWriter
        // throws and the catch turns that into an IllegalStateException.
        new File(fileDir).mkdirs();
        try (FileWriter writer=new FileWriter(fileDir + File.separator + fileName)) {
            writer.write(String.format("%s", "#CalvoDex EventLog Analyzer Agent - Linux"));
            writer.write(System.lineSeparator());
            writer.write(System.lineSeparator());
            writer.write(System.lineSeparator());
            writer.write(String.format("%s=%s", "Server Version", ELSInitializer.getBuildNumber()));
            writer.write(System.lineSeparator());
            writer.write(String.format("%s=%s", "Agent Version", AgentUtil.getLinAgentVersion()));
            writer.write(System.lineSeparator());
            writer.write(String.format("%s=%s", "Agent Installation Path", "/opt/CalvoDex/EventLogAnalyzer_Agent/bin"));
            writer.write(System.lineSeparator());
            writer.write(String.format("%s=%s", "UUID", uuid));
        }catch (Exception e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
