package com.calvodex.ela.server.application.mysqlserver.data;

import com.calvodex.ela.server.application.mysqlserver.constants.MySQLDeviceType;

/**
 * The machine to look for MySQL servers on, and how to log on to it (the logon credential of the
 * product when defaultAuth, else the user name and password).
 */
public class MySQLDiscoveryInput {

    private final String deviceName;
    private final MySQLDeviceType deviceType;
    private final Long domainId;
    private final Long workgroupId;
    private final boolean defaultAuth;
    private final String username;
    private final String password;

    public MySQLDiscoveryInput(String deviceName, MySQLDeviceType deviceType, Long domainId, Long workgroupId, boolean defaultAuth, String username, String password) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.domainId = domainId;
        this.workgroupId = workgroupId;
        this.defaultAuth = defaultAuth;
        this.username = username;
        this.password = password;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public MySQLDeviceType getDeviceType() {
        return deviceType;
    }

    public Long getDomainId() {
        return domainId;
    }

    public Long getWorkgroupId() {
        return workgroupId;
    }

    public boolean isDefaultAuth() {
        return defaultAuth;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
