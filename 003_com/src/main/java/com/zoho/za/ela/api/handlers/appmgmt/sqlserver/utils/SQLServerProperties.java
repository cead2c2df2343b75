package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils;

/**
 * Connection and audit settings of one SQL Server instance: host, port, authentication type
 * (AUTHENTICATION of SQLServerDetails), login, instance name and whether auditing is enabled.
 */
public class SQLServerProperties {

	private String hostname;
	private int port;
	private int auth;
	private String username;
	private String password;
	private String domain;
	private String instance;
	private boolean isAuditingEnabled;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public boolean getIsAuditingEnabled() {
		return isAuditingEnabled;
	}

	public void setIsAuditingEnabled(boolean isAuditingEnabled) {
		this.isAuditingEnabled = isAuditingEnabled;
	}
}
