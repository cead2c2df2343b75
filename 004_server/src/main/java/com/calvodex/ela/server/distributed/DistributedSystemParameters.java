package com.calvodex.ela.server.distributed;

/**
 * Runtime flags of the distributed setup, shared by the sync runner, the servlets and the
 * notifiers.
 */
public class DistributedSystemParameters {

    private static volatile boolean adminServerDown = false;
    private static volatile boolean updateSession = false;

    public static void setAdminServerDown(boolean down) {
        adminServerDown = down;
    }

    public static boolean isAdminServerDown() {
        return adminServerDown;
    }

    public static void setUpdateSession(boolean update) {
        updateSession = update;
    }
}
