package com.adventnet.sa.server.logcollector;

import com.adventnet.la.util.LAClientUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The values passed to the server's own log collector on its command line, and its log level.
 */
public class LogCollectorUtil {

    private static final Logger LOGGER = Logger.getLogger(LogCollectorUtil.class.getName());

    public static String getDataBaseType() {
        return System.getProperty("DBType", "postgres");
    }

    public static String getBuildNumber() {
        return ServerDetailsBean.getInstance().getProductbuildNumber();
    }

    /** The syslog and event log ports the collector forwards to, comma separated. */
    public static String getForwardingPorts() {
        return System.getProperty("sysPort", "5000") + "," + System.getProperty("evtPort", "5001");
    }

    public static boolean isPremium() {
        return ServerDetailsBean.getInstance().isPremium();
    }

    /** The syslog facility the collector logs its own messages under (SYSLOGSERVER_ULPIFACILITY). */
    public static String getLocalFacilty() {
        Object facility = CommonUtil.getSysConfiguration("SYSLOGSERVER_ULPIFACILITY");
        return facility == null ? "23" : facility.toString();
    }

    public static int getWebServerPort() {
        return LAClientUtil.getWebPort();
    }

    public static boolean isWebServerHTTPS() {
        return "https".equals(LAClientUtil.getWebProtocol());
    }

    public static String getWebServerName() {
        return ServerDetailsBean.getInstance().getServerName();
    }

    /** Stores the collector's log level (LogCollectorConfiguration logLevel); it reads it on start. */
    public static void setLogLevel(String level) {
        if (!CommonUtil.updateLogCollectorConfiguration("logLevel", level)) {
            LOGGER.log(Level.WARNING, "Unable to store the log collector level " + level);
        }
    }
}
