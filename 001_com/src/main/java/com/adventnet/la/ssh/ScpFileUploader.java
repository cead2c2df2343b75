package com.adventnet.la.ssh;

/**
 * Central archiving settings of a managed server, as the admin server sends them: whether the
 * archive files go to the admin server, and the SSH login and folder (the collector ID) the files
 * are copied to.
 */
public class ScpFileUploader {

    public static volatile boolean isCentralArchiveEnabled = false;

    public static volatile String scpUserName = null;

    public static volatile String scpPassword = null;

    public static volatile int scpPort = 22;

    public static volatile String scpDirectory = null;

    // False while the admin server is still receiving the files of the last copy.
    public static volatile boolean isScpfileTransferComplete = true;
}
