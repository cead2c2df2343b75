package com.calvodex.ela.server.common.config.servicedesk;

/**
 * Settings of ServiceNow as the help desk tool that alerts are raised as tickets in.
 */
public class ServiceNowManager extends ServiceDeskManager {

    public ServiceNowManager() {
        super("ServiceNow");
    }
}
