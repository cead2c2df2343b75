package com.calvodex.ela.server.correlation.core.config;

import java.io.File;

/**
 * Where correlation keeps its files.
 */
public class CorrConfigInfo {

    /** Folder of the activity data kept across restarts, ending with a separator. */
    public static final String ACTIVITY_STORE_PATH = System.getProperty("server.home", ".") + File.separator + "data" + File.separator
            + "correlation" + File.separator + "activity" + File.separator;

    static {
        new File(ACTIVITY_STORE_PATH).mkdirs();
    }
}
