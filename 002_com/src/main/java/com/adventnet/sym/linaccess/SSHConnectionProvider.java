/*
 * Runs shell commands and copies files on a remote host over SSH using JSch. connect opens the
 * session when a password is set. It then probes whether the user is root and, if not, whether
 * sudo accepts the stored password. Those two flags decide whether later command builders add a
 * sudo prefix and feed the password through a pseudo-terminal. Every command goes through
 * executeCommand, which opens a fresh exec channel and captures standard output and the exit
 * status, while uploads and listings use separate SFTP channels on the same session; connect must
 * succeed before any other instance call, since they all use its session.
 */
package com.adventnet.sym.linaccess;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.calvodex.ela.server.agent.constants.AgentConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SSHConnectionProvider {

    private String host;
    private String userName;
    private String password;
    private String keyFilePassword;
    private File keyFile;
    private int port = 22;
    /**
     * Both flags start as true in each setdetails overload and are recomputed by connect; while
     * isRootUser is true no sudo prefix is ever added.
     */
    private Boolean isRootUser;
    private Boolean hasSudoAccess;
    /**
     * Built fresh on every connect and handed to the session before it connects.
     */
    Properties config;
    private Session session;
    /**
     * Marker after which getResult expects the JSON text in a command's output.
     */
    private static String outputDelim = "output=";
    /**
     * -k drops cached sudo credentials so the password is asked each time, -S reads it from
     * standard input and -p '' makes the prompt empty so it does not land in captured output;
     * executeCommand also looks for this exact text to recognise sudo commands.
     */
    private static final String sudoPrefix = "sudo -k -S -p '' ";
    /**
     * Static, so one value in milliseconds is shared by every instance and used for every session
     * connected after it changes.
     */
    private static int timeOut = 60000; //1min

    private static final Logger LOGGER = Logger.getLogger(SSHConnectionProvider.class.getName());

    /**
     * The port argument here is the field initializer's 22, since field initializers run before
     * the constructor body.
     */
    public SSHConnectionProvider(String host, String userName, File keyFile) {
        this.setdetails(host, userName, keyFile, null, this.port);
    }

    public SSHConnectionProvider(String host, String userName, File keyFile, int port) {
        this.setdetails(host, userName, keyFile, null, port);
    }

    public SSHConnectionProvider(String host, String userName, File keyFile, String keyFilePassword, int port) {
        this.setdetails(host, userName, keyFile, keyFilePassword, port);
    }

    public SSHConnectionProvider(String host, String userName, String password) {
        this.setdetails(host, userName, password, this.port);
    }
    public SSHConnectionProvider(String host, String userName, String password, int port) {
        this.setdetails(host, userName, password, port);
    }

    private void setdetails(String host, String userName, File keyFile, String keyFilePassword, int port) {
        this.host = host;
        this.userName = userName;
        this.keyFile = keyFile;
        this.keyFilePassword = keyFilePassword;
        this.port = port;
        this.isRootUser = true;
        this.hasSudoAccess = true;
    }
    private void setdetails(String host, String userName, String password, int port) {
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.port = port;
        this.isRootUser = true;
        this.hasSudoAccess = true;
    }

    /**
     * A null argument keeps the current value; a new value affects sessions connected afterwards
     * in all instances.
     */
    public static void setTimeOut(Integer timeOutSSH) {
        if (timeOutSSH != null) {
            timeOut = timeOutSSH;
        }
    }

    /**
     * isRootUser is set true first so executeCommand skips the sudo handling; only an output of
     * exactly "0" after trimming counts as root, and a null output or any other id clears the
     * flag.
     */
    private void setIsRootUser() throws JSchException, IOException {
        isRootUser = true;

        String output = this.executeCommand("id -u").getOutput();
        if (output == null || !output.trim().equals("0"))
             isRootUser = false;
        LOGGER.log(Level.INFO, "IsUserRoot - " + isRootUser);
    }

    /**
     * The flag is set true first so executeCommand(String, String) prepends the sudo prefix,
     * giving "sudo -k -S -p '' -v", which checks the password without running a command; any
     * non-zero exit status marks the user as lacking sudo.
     */
    private void setHasSudoAccess() throws JSchException, IOException {
        hasSudoAccess = true;

        if (  this.executeCommand("-v", null).getStatus()!=0)
            hasSudoAccess = false;
        LOGGER.log(Level.INFO, "IsUserSudo - " + hasSudoAccess);
    }

    public boolean connect() throws JSchException, SftpException, IOException {
        this.config = new Properties();
        // Host keys are not compared with a known hosts list, so a host with an unrecorded key
        // still connects.
        this.config.put("StrictHostKeyChecking", "no");
        // JSch tries the authentication methods in this order.
        this.config.put("PreferredAuthentications", "password,publickey,keyboard-interactive,gssapi-with-mic");
                
        boolean result = false;
        if (keyFile != null)
            result = keyConnect();
        else if(password != null)
            result = passConnect();
        // The root probe runs on each connect once the session is open; the sudo probe is skipped
        // for root, whose commands never get the prefix.
        setIsRootUser();
        if (!isRootUser)
            setHasSudoAccess();
        return result;
    }
    
    private boolean keyConnect() {
        boolean result = true;

        return result;
    }

    /**
     * A JSchException is logged and rethrown so connect fails; any other exception is logged and
     * leaves the result false.
     */
    private boolean passConnect() throws JSchException, SftpException {
        boolean result = false;
        JSch js = new JSch();
        try {
            session = js.getSession(this.userName, this.host, this.port);
            session.setPassword(this.password);
            session.setConfig(config);
            // The shared timeout covers both the connect and later socket reads on this session.
            session.setTimeout(timeOut);
            session.connect();
            result = true;
        } catch (JSchException e) {
            LOGGER.log(Level.INFO, "JSCH Exception while connecting ::"+host+" Exception"+ e.getMessage());
            throw e;
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "SSH Exception ::"+host+" Exception"+ ex.getMessage());
        }


        return result;
    }

    /**
     * True only after the probes found a non-root user whose sudo accepted the password.
     */
    private boolean isNonRootSudoUser() {
        return !isRootUser && hasSudoAccess;
    }

    public SSHCommandOutput executeCommand(String command) throws JSchException, IOException {
        // Sudo handling depends on the prefix text being in the command, so a command sent here
        // without it runs plainly even for a sudo user.
        boolean sudoCommand = this.isNonRootSudoUser() && command.contains(sudoPrefix);
        Channel channel = session.openChannel("exec");
        String line;

        try {
        // The stream is taken before connect so no early output is lost.
        InputStream commandOutput = channel.getInputStream();

        // The pseudo-terminal must be requested before connect, when the channel settings are
        // sent.
        if (sudoCommand)
            ((ChannelExec)channel).setPty(true);

        ((ChannelExec)channel).setCommand(command);
        channel.connect();

        if (sudoCommand) { //if non-root user using sudo password has to be sent through output stream
            OutputStream outputStream = channel.getOutputStream();
            // Written after connect, while the command is already waiting on its empty prompt; the
            // newline ends the password line.
            outputStream.write((this.password + "\n").getBytes());
            outputStream.flush();
        }
        
        // Blocks until the remote side closes standard output; standard error is not read.
        line = getOutput(commandOutput);
        channel.disconnect();
        // The exit status is read only after the output has reached its end.
        int code = channel.getExitStatus();

        commandOutput.close();
        
        SSHCommandOutput output = new SSHCommandOutput();
        output.setStatus(code);
        output.setOutput(line);

        return output;
        } finally {
            channel.disconnect();
        }
    }

    /**
     * Example: path "/opt/a", command "ls" for a non-root sudo user gives "cd /opt/a && sudo -k -S
     * -p '' ls"; a null or empty path drops the cd part.
     */
    public SSHCommandOutput executeCommand(String command, String path) throws JSchException, IOException {
        StringBuilder commandBuilder = new StringBuilder();
        if(path!=null && !path.isEmpty()) {
            commandBuilder.append("cd ");
            commandBuilder.append(path);
            commandBuilder.append(" && ");
        }
        
        if (this.isNonRootSudoUser())
            commandBuilder.append(sudoPrefix);
        
        commandBuilder.append(command);
        return this.executeCommand(commandBuilder.toString());
    }

    /**
     * Same shape as executeCommand(String, String) but runs the file through "sh", so it needn't
     * be executable; filename may already carry arguments.
     */
    private SSHCommandOutput executeBashCommand(String filename, String path) throws IOException, JSchException {
        StringBuilder commandBuilder = new StringBuilder();
        
        if (path != null && !path.isEmpty()) {
            commandBuilder.append("cd ");
            commandBuilder.append(path);
            commandBuilder.append(" && ");
        }
        
        if (this.isNonRootSudoUser())
            commandBuilder.append(sudoPrefix);
        
        commandBuilder.append("sh ");
        commandBuilder.append(filename);
        
        return this.executeCommand(commandBuilder.toString());
    }

    /**
     * Uploads local file filename into remote path over SFTP; OVERWRITE replaces a remote file of
     * the same name.
     */
    private void putFile(String filename, String path) throws IOException, JSchException, SftpException {
        Channel channel = session.openChannel("sftp");
        try {
        InputStream commandOutput = channel.getInputStream();
        channel.connect();
        ((ChannelSftp)channel).put(filename, path, ChannelSftp.OVERWRITE);
        } finally {
        channel.disconnect();
        }
    }

    /**
     * Returns the Vector straight from ChannelSftp.ls, whose entries are ChannelSftp.LsEntry
     * objects read before the channel is closed.
     */
    public Vector listFiles(String path) throws IOException, JSchException, SftpException {
        Channel channel = session.openChannel("sftp");
        try {
        InputStream commandOutput = channel.getInputStream();
        channel.connect();
        Vector filelist = ((ChannelSftp)channel).ls(path);
        return filelist;
        } finally {
        channel.disconnect();
        }
    }

    /**
     * mkdir -p creates missing parents and succeeds if the directory exists; it runs without the
     * sudo prefix and its status is ignored.
     */
    public void createDirectory(String location) throws JSchException, IOException, SftpException {
        this.executeCommand("mkdir -p " + location);
    }

    /**
     * On a non-zero status for a non-root user, hasSudoAccess is cleared for the rest of this
     * instance's life and the command is run once more without the sudo prefix; a root failure is
     * returned as is.
     */
    public SSHCommandOutput runBashCommand(String command, String location) throws JSchException, IOException, SftpException {
        SSHCommandOutput output = this.executeBashCommand(command, location);
        if (output.getStatus() != 0 && !this.isRootUser) {
                this.hasSudoAccess = false;
                output = this.executeBashCommand(command, location);
            }

        return output;
    }

    /**
     * Creates location, uploads src there and runs "sh <name> arg1 arg2" inside it; arguments are
     * joined with single spaces exactly as given and only the output text is returned, not the
     * status.
     */
    public String executeBashFile(String src, String location, String[] arguments) throws JSchException, IOException, SftpException {
        
        createDirectory(location);
        putFile(src, location);

        StringBuilder commandBuilder = new StringBuilder();
        
        commandBuilder.append(new File(src).getName());

        for (String argument : arguments){
            commandBuilder.append(" ");
            commandBuilder.append(argument);
        }
        
        return this.runBashCommand(commandBuilder.toString(), location).getOutput();
    }

    public String executeBashFile(String src, String location) throws JSchException, IOException, SftpException {
        createDirectory(location);
        putFile(src, location);
        return this.runBashCommand(new File(src).getName(), location).getOutput();
    }

    /**
     * Same directory creation and upload as executeBashFile, without running anything.
     */
    public void transferFile(String filename, String location) throws JSchException, IOException, SftpException {
        createDirectory(location);
        putFile(filename, location);
    }

    /**
     * Runs filename as given, without changing directory, with the same one-time retry without
     * sudo as runBashCommand.
     */
    public String executeFile(String filename, String[] arguments) throws JSchException, IOException {
        StringBuilder commandBuilder = new StringBuilder();

        commandBuilder.append(filename);

        for (String argument : arguments) {
            commandBuilder.append(" ");
            commandBuilder.append(argument);
        }

        SSHCommandOutput output = this.executeCommand(commandBuilder.toString(), null);

        if (output.getStatus() != 0 && !this.isRootUser) {
                this.hasSudoAccess = false;
                output = this.executeCommand(commandBuilder.toString(), null);
            }
        
        return output.getOutput();
    }

    private String getOutput(InputStream commandOutput) throws IOException {
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        int readByte = commandOutput.read();
        // The int literal 0xffffffff equals -1, the end-of-stream value of read.
        while (readByte != 0xffffffff) {
            outputBuffer.write(readByte);
            readByte = commandOutput.read();
        }
        // Bytes are buffered and decoded as UTF-8 once at the end, so a multibyte character is
        // never split.
        return outputBuffer.toString("UTF-8");
    }

    /**
     * Parses the text after the first "output=" marker as JSON; a parse failure prints the stack
     * trace and returns null.
     */
    public JSONObject getResult(String output) {
        JSONObject resultJson = null;
        String jsonString = output.substring(output.indexOf(outputDelim)+ outputDelim.length());
        try {
            resultJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
    
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Uses the agent's default SSH port from AgentConstants.
     */
    public static boolean verifyCredentials(String deviceName, String userName, String password) throws UnknownHostException {
        return verifyCredentials(deviceName, userName, password, AgentConstants.LinuxAgent.defaultSSHPort);
    }

    public static boolean verifyCredentials(String deviceName, String userName, String password, int port) throws UnknownHostException {
        boolean status = false;
        SSHConnectionProvider connectionProvider = new SSHConnectionProvider(deviceName, userName, password, port);
        // Name resolution runs before any connection attempt, so an unresolvable name throws
        // UnknownHostException to the caller.
        InetAddress ipAddress = InetAddress.getByName(deviceName);
        
        try {
            // Connection and probe failures turn into false; the finally block closes the session
            // either way.
            status = connectionProvider.connect();
        } catch ( JSchException | SftpException | IOException e) {
            e.printStackTrace();
            status = false;
        } finally {
            connectionProvider.disconnect();
        }
        
        return status;
    }

    public void disconnect() {
        this.session.disconnect();
    }

    /**
     * status holds the remote exit code and output the captured standard output text.
     */
    public static class SSHCommandOutput {
        private int status;
        private String output;

        public int getStatus() {
			return status;
		}

		public String getOutput() {
			return output;
		}

		public void setStatus(int status) {
            this.status = status;
        }

        public void setOutput(String output) {
            this.output = output;
        }
    }
}
