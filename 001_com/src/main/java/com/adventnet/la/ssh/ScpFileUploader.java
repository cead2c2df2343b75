package com.adventnet.la.ssh;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies this managed server's archive files (SysArchivedFiles) to the admin server's central
 * archive over SSH (SFTP), into the folder named after this server's collector ID. The admin
 * server sends the SSH login and folder; a copy runs on its own thread, one at a time.
 */
public class ScpFileUploader extends Thread {

    private static final Logger LOGGER = Logger.getLogger(ScpFileUploader.class.getName());

    // The enterprise.txt key of the admin server's host name.
    private static final String ADMIN_SERVER_HOSTNAME = "adminserver.hostname";

    public static volatile boolean isCentralArchiveEnabled = false;

    public static volatile String scpUserName = null;

    public static volatile String scpPassword = null;

    public static volatile int scpPort = 22;

    public static volatile String scpDirectory = null;

    // True once the files have been copied, until the admin server reports it received them.
    public static volatile boolean isScpfileTransferComplete = false;

    public static volatile boolean isScpThreadAlive = false;

    public ScpFileUploader() {
        super("ScpFileUploader");
        setDaemon(true);
    }

    @Override
    public void run() {
        isScpThreadAlive = true;
        Session session = null;
        ChannelSftp channel = null;
        try {
            String host = DistributedSystemProperties.getInstance().getEnterpriseProperties().getProperty(ADMIN_SERVER_HOSTNAME);
            session = new JSch().getSession(scpUserName, host, scpPort);
            session.setPassword(scpPassword);
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(30000);
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(30000);
            makeDirectory(channel, scpDirectory);
            DataObject files = SSHUtils.getArchivedFileDO();
            Iterator<?> rows = files.getRows("SysArchivedFiles");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                String path = SSHUtils.getAbsoluteFilePath((String) row.get("FILE_NAME"));
                File file = (path == null) ? null : new File(path);
                if (file == null || !file.isFile()) {
                    continue;
                }
                channel.put(file.getAbsolutePath(), scpDirectory + "/" + file.getName());
            }
            isScpfileTransferComplete = true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Copying the archive files to the admin server failed", e);
        } finally {
            if (channel != null) {
                channel.disconnect();
            }
            if (session != null) {
                session.disconnect();
            }
            isScpThreadAlive = false;
        }
    }

    private static void makeDirectory(ChannelSftp channel, String directory) throws SftpException {
        try {
            channel.stat(directory);
        } catch (SftpException e) {
            channel.mkdir(directory);
        }
    }
}
