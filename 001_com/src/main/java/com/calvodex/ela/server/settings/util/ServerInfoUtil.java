package com.calvodex.ela.server.settings.util;

import com.calvodex.ela.server.common.license.LicenseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * What the server information page shows: the JVM's memory, the machine, the installation and
 * the licence.
 */
public class ServerInfoUtil {

    private static final Logger LOGGER = Logger.getLogger(ServerInfoUtil.class.getName());

    private static final long MB = 1024L * 1024L;

    /**
     * Heap sizes in MB: the most the JVM may use, what it holds now, and how much of it is free
     * and used.
     */
    public static JSONObject getJVMMemoryInfo(Locale locale) {
        Runtime runtime = Runtime.getRuntime();
        JSONObject info = new JSONObject();
        info.put("MAX_MEMORY", runtime.maxMemory() / MB);
        info.put("TOTAL_MEMORY", runtime.totalMemory() / MB);
        info.put("FREE_MEMORY", runtime.freeMemory() / MB);
        info.put("USED_MEMORY", (runtime.totalMemory() - runtime.freeMemory()) / MB);
        info.put("JAVA_VERSION", System.getProperty("java.version"));
        info.put("JAVA_VENDOR", System.getProperty("java.vendor"));
        return info;
    }

    /**
     * The machine: host name, operating system, processors and load; with details, also the
     * JVM's uptime, arguments and the server's web context.
     */
    public static JSONObject getSystemInfo(Locale locale, String contextPath, boolean details) {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        JSONObject info = new JSONObject();
        try {
            info.put("HOST_NAME", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            info.put("HOST_NAME", "localhost");
        }
        info.put("OS_NAME", os.getName());
        info.put("OS_VERSION", os.getVersion());
        info.put("OS_ARCH", os.getArch());
        info.put("PROCESSORS", os.getAvailableProcessors());
        info.put("SYSTEM_LOAD", os.getSystemLoadAverage());
        if (details) {
            RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
            info.put("UPTIME", runtime.getUptime());
            info.put("START_TIME", runtime.getStartTime());
            info.put("JVM_ARGUMENTS", String.join(" ", runtime.getInputArguments()));
            info.put("CONTEXT_PATH", contextPath);
        }
        return info;
    }

    /**
     * Where the server is installed and its build (troubleshooting/build.properties).
     */
    public static JSONObject getInstallationInfo(Locale locale) {
        String home = System.getProperty("server.home", ".");
        JSONObject info = new JSONObject();
        info.put("SERVER_HOME", new File(home).getAbsolutePath());
        Properties build = new Properties();
        File buildFile = new File(home, "troubleshooting" + File.separator + "build.properties");
        if (buildFile.isFile()) {
            try (InputStream in = new FileInputStream(buildFile)) {
                build.load(in);
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Unable to read " + buildFile, e);
            }
        }
        info.put("BUILD_NUMBER", build.getProperty("buildnumber", ""));
        info.put("BUILD_VERSION", build.getProperty("buildversion", ""));
        return info;
    }

    /**
     * The licence as the licence handler reports it, with the counts of configured devices the
     * session holds.
     */
    public static JSONObject getLicenseInfo(Locale locale, String contextPath, String deviceCount, String hostCount, String workstationCount, String inheritedHosts,
            String productName) {
        JSONObject info = LicenseHandler.getInstance().getFormatedLicenseDetails(locale);
        if (info == null) {
            info = new JSONObject();
        }
        info.put("PRODUCT_NAME", productName);
        info.put("DEVICE_COUNT", deviceCount == null ? "0" : deviceCount);
        info.put("HOST_COUNT", hostCount == null ? "0" : hostCount);
        info.put("WORKSTATION_COUNT", workstationCount == null ? "0" : workstationCount);
        info.put("INHERITED_HOSTS", inheritedHosts == null ? "" : inheritedHosts);
        info.put("CONTEXT_PATH", contextPath);
        return info;
    }
}
