package com.calvodex.ela.server.ns.syslog;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Unix device reached over SSH, told to forward its syslog to this server (an rsyslog rule
 * in /etc/rsyslog.d/, then rsyslog restarted; with sudo when the user is not root).
 */
public class SyslogDevice {

    private static final Logger LOGGER = Logger.getLogger(SyslogDevice.class.getName());
    private static final String RULE_FILE = "/etc/rsyslog.d/99-log-server-forward.conf";

    private final String deviceName;
    private final String user;
    private final String password;
    private final int sshPort;
    private Session session;

    public SyslogDevice(String deviceName, String user, String password, Integer sshPort) {
        this.deviceName = deviceName;
        this.user = user;
        this.password = password;
        this.sshPort = sshPort == null ? 22 : sshPort;
    }

    public boolean connect() {
        try {
            session = new JSch().getSession(user, deviceName, sshPort);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(30000);
            return true;
        } catch (JSchException e) {
            LOGGER.log(Level.INFO, "Unable to connect to " + deviceName + ": " + e.getMessage());
            session = null;
            return false;
        }
    }

    /** Forwards all logs to host:port over UDP, or TCP when the protocol says so. */
    public boolean enableLogForward(String host, Integer port, String protocol) {
        String target = ("TCP".equalsIgnoreCase(protocol) ? "@@" : "@") + host + ":" + port;
        return run("grep -qsF '" + target + "' " + RULE_FILE + " || echo '*.* " + target + "' >> " + RULE_FILE) && restart();
    }

    /** Stops forwarding to host:port, over either protocol. */
    public boolean disableLogForward(String host, Integer port) {
        String pattern = "@\\{1,2\\}" + host.replace(".", "\\.") + ":" + port;
        return run("sed -i '/" + pattern + "/d' " + RULE_FILE) && restart();
    }

    private boolean restart() {
        return run("systemctl restart rsyslog || service rsyslog restart");
    }

    private boolean run(String command) {
        if (session == null) {
            return false;
        }
        String line = "root".equals(user) ? "sh -c \"" + command + "\"" : "sudo -n sh -c \"" + command + "\"";
        ChannelExec channel = null;
        try {
            channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(line);
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            channel.setErrStream(err);
            channel.connect(30000);
            while (!channel.isClosed()) {
                Thread.sleep(100);
            }
            if (channel.getExitStatus() != 0) {
                LOGGER.log(Level.INFO, "Command on " + deviceName + " failed: " + err);
                return false;
            }
            return true;
        } catch (JSchException e) {
            LOGGER.log(Level.INFO, "Unable to run a command on " + deviceName, e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    public void disconnect() {
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }
}
