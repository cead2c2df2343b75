/*
 * Opens a password-authenticated SSH session with JSch, then learns whether the remote user is
 * root by running id -u and, if not, whether sudo works with the stored password, keeping both
 * answers in instance flags. Every command goes through executeCommand, which runs it on an exec
 * channel and returns its exit status and UTF-8 output. The path-aware builders add a cd and, for
 * a non-root sudo user, a sudo prefix whose password is fed on stdin. Files are uploaded over SFTP
 * into a created directory and run with sh, and a failed run is retried without sudo. connect must
 * be called before any command or transfer, since it creates the session they use.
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
    /**
     * The constructors without a port pass this field's current value, 22, into setdetails.
     */
    private int port = 22; //Default port
    /**
     * Both flags start true in setdetails and are then set by connect; together they decide, in
     * isNonRootSudoUser, whether commands get the sudo prefix.
     */
    private Boolean isRootUser;
    private Boolean hasSudoAccess;
    Properties config ;
    private Session session;
    /**
     * Marker that getResult looks for; the JSON text is taken from just after its first
     * occurrence.
     */
    private static String outputDelim = "output=";
    /**
     * -k drops any cached sudo credentials so a password is always read, -S reads it from stdin,
     * and -p '' makes the prompt empty so no prompt text mixes into the captured output.
     * executeCommand looks for this exact text to decide whether to send the password.
     */
    private static final String sudoPrefix = "sudo -k -S -p '' ";
    /**
     * Static, so one value in milliseconds is shared by every instance; passConnect applies it to
     * each new session.
     */
    private static int timeOut = 60000;
    private static final Logger LOGGER = Logger.getLogger(SSHConnectionProvider.class.getName());

    public SSHConnectionProvider(String host, String userName, File keyFile) {
        setdetails(host, userName, keyFile, null, port);
    }

    public SSHConnectionProvider(String host, String userName, File keyFile, int port) {
        setdetails(host, userName, keyFile, null, port);
    }

    public SSHConnectionProvider(String host, String userName, File keyFile, String keyFilePassword, int port) {
        setdetails(host, userName, keyFile, keyFilePassword, port);
    }

    public SSHConnectionProvider(String host, String userName, String password) {
        setdetails(host, userName, password,  port);
    }

    public SSHConnectionProvider(String host, String userName, String password, int port) {
        setdetails(host, userName, password,  port);
    }

    /**
     * Key-based details; the privilege flags are reset to true until connect tests them.
     */
    private void setdetails(String host, String userName, File keyFile, String keyFilePassword, int port) {
        this.host = host;
        this.userName = userName;
        this.keyFile = keyFile;
        this.keyFilePassword = keyFilePassword;
        this.port = port;
        this.isRootUser = true;
        this.hasSudoAccess = true;
    }

    /**
     * Password-based details; the same password is later written to sudo by executeCommand.
     */
    private void setdetails(String host, String userName, String password, int port) {
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.port = port;
        this.isRootUser = true;
        this.hasSudoAccess = true;
    }

    /**
     * Null leaves the current timeout unchanged; a new value affects sessions opened afterwards by
     * any instance.
     */
    public static void setTimeOut(Integer timeOutSSH) {
        if(timeOutSSH != null){
            timeOut = timeOutSSH;
        }
    }

    /**
     * Runs id -u while isRootUser is still true, so no sudo prefix applies; output "0" followed by
     * a newline trims to "0" and marks root, while anything else, or null, marks non-root.
     */
    private void setIsRootUser() throws JSchException, IOException {
        this.isRootUser = true;
        String output = executeCommand("id -u").getOutput();
        if(output == null || !output.trim().equals("0")){
            this.isRootUser = false;
        }
        LOGGER.log(Level.FINE, "IsUserRoot - "+isRootUser);
    }

    /**
     * Called only for non-root users; with hasSudoAccess set true first, the two-argument
     * executeCommand builds "sudo -k -S -p '' -v", which checks the password read from stdin, and
     * a non-zero exit status marks the user as lacking sudo.
     */
    private void setHasSudoAccess() throws JSchException, IOException {
        this.hasSudoAccess = true;
        if(executeCommand("-v",null).getStatus()!=0){
            this.hasSudoAccess = false;
        }
        LOGGER.log(Level.FINE, "IsUserSudo - "+hasSudoAccess);
    }

    /**
     * Prefers the key file over the password when both are set, then probes privileges over the
     * new session; the returned value reflects only the authentication step.
     */
    public boolean connect() throws JSchException, SftpException, IOException {
        config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        // Order in which JSch tries authentication methods with the server.
        config.put("PreferredAuthentications", "password,publickey,keyboard-interactive,gssapi-with-mic");
        boolean result = false;
        if (keyFile != null) {
            result = keyConnect();
        } else if (password != null) {
            result = passConnect();
        }
        // Must follow session setup, because both probes run remote commands.
        setIsRootUser();
        if(!isRootUser){
            setHasSudoAccess();
        }
        return result;
    }

    private boolean keyConnect() {
        return true;
    }

    /**
     * A JSchException, such as failed authentication or a timeout, is logged and rethrown; any
     * other exception is logged and becomes a false result.
     */
    private boolean passConnect() throws JSchException, SftpException {
        JSch js = new JSch();
        try {
            session = js.getSession(userName, host, port);
            session.setPassword(password);
            session.setConfig(config);
            session.setTimeout(timeOut);
            session.connect();
            return true;
        } catch (JSchException e) {
            LOGGER.log(Level.INFO, "JSCH Exception while connecting ::" + this.host + " Exception" + e.getMessage());
            throw e;
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "SSH Exception ::" + this.host + " Exception" + ex.getMessage());
        }
        return false;
    }

    /**
     * True only after connect found a non-root user whose sudo check passed, and while no failed
     * run has since cleared hasSudoAccess.
     */
    private boolean isNonRootSudoUser() {
        return (this.isRootUser == false && this.hasSudoAccess == true);
    }

    /**
     * Runs the command text exactly as given; only text that already contains sudoPrefix, for a
     * non-root sudo user, triggers the password handling below.
     */
    public SSHCommandOutput executeCommand(String command) throws JSchException, IOException {
        boolean sudoCommand = isNonRootSudoUser() && command.contains(sudoPrefix);
        Channel channel = session.openChannel("exec");
        try {
            InputStream commandOutput = channel.getInputStream();
            // A pseudo-terminal is requested only for sudo runs, together with the password
            // written below.
            if (sudoCommand) {
                ((ChannelExec) channel).setPty(true);
            }
            ((ChannelExec) channel).setCommand(command);
            channel.connect();
            if (sudoCommand) {
                // sudo -S reads the password from stdin
                OutputStream out = channel.getOutputStream();
                // Written after channel.connect() has started the command; the trailing newline
                // ends the line that sudo -S reads.
                out.write((password + "\n").getBytes());
                out.flush();
            }
            // Blocks until the remote side closes the stream, so the command has finished before
            // its exit status is read below.
            String line = getOutput(commandOutput);
            channel.disconnect();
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
     * Example: command ls, path /tmp/x and a non-root sudo user give "cd /tmp/x && sudo -k -S -p
     * '' ls"; the sudo prefix covers only the command, not the cd. A null or empty path leaves out
     * the cd part.
     */
    public SSHCommandOutput executeCommand(String command,String path) throws JSchException, IOException {
        StringBuilder commandBuilder = new StringBuilder();
        if (path != null && !path.isEmpty()) {
            commandBuilder.append("cd ");
            commandBuilder.append(path);
            commandBuilder.append(" && ");
        }
        if (isNonRootSudoUser()) {
            commandBuilder.append(sudoPrefix);
        }
        commandBuilder.append(command);
        return executeCommand(commandBuilder.toString());
    }

    /**
     * Same shape as the two-argument executeCommand but runs the file through sh, so the script
     * need not be executable; filename may carry arguments after the name.
     */
    private SSHCommandOutput executeBashCommand(String filename, String path) throws IOException, JSchException {
        StringBuilder commandBuilder = new StringBuilder();
        if (path != null && !path.isEmpty()) {
            commandBuilder.append("cd ");
            commandBuilder.append(path);
            commandBuilder.append(" && ");
        }
        if (isNonRootSudoUser()) {
            commandBuilder.append(sudoPrefix);
        }
        commandBuilder.append("sh ");
        commandBuilder.append(filename);
        return executeCommand(commandBuilder.toString());
    }

    /**
     * Uploads the local file to the remote path over a fresh SFTP channel; mode 0 is
     * ChannelSftp.OVERWRITE, which replaces an existing file.
     */
    private void putFile(String filename, String path) throws IOException, JSchException, SftpException {
        Channel channel = session.openChannel("sftp");
        try {
            channel.getInputStream();
            channel.connect();
            ((ChannelSftp) channel).put(filename, path, 0);
        } finally {
            channel.disconnect();
        }
    }

    /**
     * Returns the raw JSch listing of the remote path, whose entries are ChannelSftp.LsEntry
     * objects; the channel is closed before the caller sees the vector.
     */
    public Vector listFiles(String path) throws IOException, JSchException, SftpException {
        Channel channel = session.openChannel("sftp");
        try {
            channel.getInputStream();
            channel.connect();
            Vector filelist = ((ChannelSftp) channel).ls(path);
            return filelist;
        } finally {
            channel.disconnect();
        }
    }

    /**
     * mkdir -p creates missing parents and succeeds when the directory already exists; it goes
     * through the one-argument executeCommand, so it never gets the sudo prefix.
     */
    public void createDirectory(String location) throws JSchException, IOException, SftpException {
        executeCommand("mkdir -p "+location);
    }

    /**
     * On a non-zero exit for a non-root user, hasSudoAccess is cleared and the script runs again
     * without the sudo prefix. The flag stays cleared, so later commands on this instance also
     * skip sudo. The second result is returned whatever its status.
     */
    public SSHCommandOutput runBashCommand(String command,String location) throws JSchException, IOException, SftpException {
        SSHCommandOutput output = executeBashCommand(command, location);
        if (output.getStatus() != 0 && !isRootUser) {
            this.hasSudoAccess = false;
            output = executeBashCommand(command,location);
        }
        return output;
    }

    /**
     * Creates the directory, uploads the script into it, then runs it there by base name; for src
     * /opt/a/run.sh and arguments x y the command is "sh run.sh x y", run inside location.
     * Arguments are joined with single spaces and are not quoted.
     */
    public String executeBashFile(String src,String location,String[] arguments) throws JSchException, IOException, SftpException {
        createDirectory(location);
        putFile(src, location);
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append(new File(src).getName());
        for(String argument : arguments){
            commandBuilder.append(" ");
            commandBuilder.append(argument);
        }
        return runBashCommand(commandBuilder.toString(), location).getOutput();
    }

    /**
     * Same steps as the overload above, with no arguments.
     */
    public String executeBashFile(String src,String location) throws JSchException, IOException, SftpException {
        createDirectory(location);
        putFile(src, location);
        return runBashCommand(new File(src).getName(), location).getOutput();
    }

    /**
     * Upload only; nothing is executed.
     */
    public void transferFile(String filename,String location) throws JSchException, IOException, SftpException {
        createDirectory(location);
        putFile(filename, location);
    }

    /**
     * Runs filename directly, with no cd and no sh, so the remote shell must be able to run it as
     * given. A failure for a non-root user clears hasSudoAccess and retries without sudo, as
     * runBashCommand does.
     */
    public String executeFile(String filename,String[] arguments) throws JSchException, IOException {
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append(filename);
        for(String argument : arguments){
            commandBuilder.append(" ");
            commandBuilder.append(argument);
        }
        SSHCommandOutput output = executeCommand(commandBuilder.toString(),null);
        if (output.getStatus() != 0 && !isRootUser) {
            this.hasSudoAccess = false;
            output = executeCommand(commandBuilder.toString(),null);
        }
        return output.getOutput();
    }

    /**
     * Reads one byte at a time until end of stream and decodes the whole buffer as UTF-8 at the
     * end, so multi-byte characters are never split during decoding.
     */
    private String getOutput(InputStream commandOutput) throws IOException {
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        for (int readByte = commandOutput.read(); readByte != -1; readByte = commandOutput.read()) {
            outputBuffer.write(readByte);
        }
        return outputBuffer.toString("UTF-8");
    }

    /**
     * Parses the text after the first "output=" as JSON, so for done output={"a":1} the object
     * {"a":1} is returned; a parse failure is printed and null is returned.
     */
    public JSONObject getResult(String output) {
        JSONObject resultJson = null;
        String jsonString = output.substring(output.indexOf(outputDelim) + outputDelim.length());
        try {
            resultJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Instance accessor for the shared static timeout.
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Uses the agent's configured default SSH port.
     */
    public static boolean verifyCredentials(String deviceName, String userName, String password) throws UnknownHostException {
        return verifyCredentials(deviceName, userName, password,AgentConstants.LinuxAgent.defaultSSHPort);
    }

    /**
     * Resolves the host name first, so an unknown host throws UnknownHostException before any
     * connection attempt; connection errors are printed and give false, and disconnect is called
     * in every case after connect.
     */
    public static boolean verifyCredentials(String deviceName, String userName, String password , int port) throws UnknownHostException {
        boolean status = false;
        SSHConnectionProvider connectionProvider = new SSHConnectionProvider(deviceName, userName, password,port);
        InetAddress.getByName(deviceName);
        try {
            status = connectionProvider.connect();
        } catch (JSchException|SftpException | IOException e) {
            e.printStackTrace();
            status = false;
        } finally {
            connectionProvider.disconnect();
        }
        return status;
    }

    /**
     * Both methods delegate to the session created by connect.
     */
    public boolean isConnected(){
        return session.isConnected();
    }

    public void disconnect(){
        session.disconnect();
    }

    /**
     * Holds one command's exit status and its standard output decoded as UTF-8.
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
