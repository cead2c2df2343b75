package com.calvodex.ela.server.enterprise.dc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which managed servers have been sent the admin server's licence file since this admin
 * server started, so each is sent it once.
 */
public class SyncUtil {

    private static SyncUtil instance = null;

    private final Set<Long> licenseApplied = Collections.synchronizedSet(new HashSet<Long>());

    private SyncUtil() {
    }

    public static synchronized SyncUtil getInstance() {
        if (instance == null) {
            instance = new SyncUtil();
        }
        return instance;
    }

    public boolean isApplyLicense(long collectorID) {
        return !licenseApplied.contains(collectorID);
    }

    public void updateLicenseStatus(long collectorID) {
        licenseApplied.add(collectorID);
    }

    public void reApplyLicense() {
        licenseApplied.clear();
    }
}
