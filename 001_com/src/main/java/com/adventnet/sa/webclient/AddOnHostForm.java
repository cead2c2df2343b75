package com.adventnet.sa.webclient;

import org.apache.struts.action.ActionForm;

/**
 * Form of the add-on host (vCenter) page: the host, its login, protocol and port, and how often it
 * is polled (minutes).
 */
public class AddOnHostForm extends ActionForm {

    private static final long serialVersionUID = 1L;

    private String hostname = null;

    private String userName = null;

    private String password = null;

    private String protocol = null;

    private String monitorInterval = null;

    private String port = null;

    private String hiddenField = null;

    public String getHostname() {
        return this.hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getMonitorInterval() {
        return this.monitorInterval;
    }

    public void setMonitorInterval(String monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHiddenField() {
        return this.hiddenField;
    }

    public void setHiddenField(String hiddenField) {
        this.hiddenField = hiddenField;
    }
}
