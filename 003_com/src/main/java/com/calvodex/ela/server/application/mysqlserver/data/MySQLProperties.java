package com.calvodex.ela.server.application.mysqlserver.data;

import com.calvodex.ela.server.application.mysqlserver.constants.MySQLDeviceType;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLLogSource;

import java.util.Properties;

/**
 * The settings of one MySQL server found on a machine, from its option files and command line
 * (port, datadir, general_log, general_log_file, log_error, log_output).
 */
public class MySQLProperties {

    private static final int DEFAULT_PORT = 3306;

    private final String hostName;
    private final MySQLDeviceType deviceType;
    private final Properties properties;

    public MySQLProperties(String hostName, MySQLDeviceType deviceType, Properties properties) {
        this.hostName = hostName;
        this.deviceType = deviceType;
        this.properties = properties;
    }

    private String get(String name) {
        String value = properties.getProperty(name);
        if (value == null) {
            value = properties.getProperty(name.replace('_', '-'));
        }
        return value == null ? null : value.trim().replaceAll("^\"|\"$", "");
    }

    /** A server is stored only with a host and a data folder. */
    public boolean isValid() {
        return hostName != null && get("datadir") != null;
    }

    public String getHostName() {
        return hostName;
    }

    public int getServerPort() {
        String port = get("port");
        return port == null || !port.matches("\\d+") ? DEFAULT_PORT : Integer.parseInt(port);
    }

    public MySQLDeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isGeneralLogEnabled() {
        String value = get("general_log");
        return value != null && (value.equals("1") || value.equalsIgnoreCase("ON") || value.isEmpty());
    }

    /** The general log file as configured; the server's default (host.log) when not set. */
    public String getGeneralLogFile() {
        String file = get("general_log_file");
        return file != null ? file : hostName == null ? null : hostName.split("\\.")[0] + ".log";
    }

    public String getGeneralLogFilePath() {
        return resolve(getGeneralLogFile());
    }

    /** The error log file as configured (log_error); null when the server logs to the console. */
    public String getErrorLogFile() {
        String file = get("log_error");
        return file == null || file.isEmpty() ? null : file;
    }

    public String getErrorLogFilePath() {
        return resolve(getErrorLogFile());
    }

    /** log_output names FILE, TABLE or both; a file wins when both are named. */
    public MySQLLogSource getGeneralLogSource() {
        String output = get("log_output");
        return output != null && output.toUpperCase().contains("TABLE") && !output.toUpperCase().contains("FILE") ? MySQLLogSource.TABLE : MySQLLogSource.FILE;
    }

    public MySQLLogSource getErrorLogSource() {
        return MySQLLogSource.FILE;
    }

    /** A relative file is in the data folder. */
    private String resolve(String file) {
        if (file == null) {
            return null;
        }
        boolean absolute = file.startsWith("/") || file.matches("^[A-Za-z]:[\\\\/].*") || file.startsWith("\\\\");
        if (absolute) {
            return file;
        }
        String dataDir = get("datadir");
        String separator = deviceType == MySQLDeviceType.WINDOWS ? "\\" : "/";
        return dataDir == null ? file : dataDir.replaceAll("[\\\\/]+$", "") + separator + file;
    }
}
