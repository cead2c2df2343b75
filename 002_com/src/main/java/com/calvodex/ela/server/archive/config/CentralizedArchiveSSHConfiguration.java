package com.calvodex.ela.server.archive.config;

/**
 * The SSH server the managed servers copy their archive files to, for centralized archiving, as
 * loaded from the configuration row by ArchiveConfigurationManager.
 */
public class CentralizedArchiveSSHConfiguration {

	private static final CentralizedArchiveSSHConfiguration INSTANCE = new CentralizedArchiveSSHConfiguration();

	private String archiveLocation = null;
	private String sshServerName = null;
	private String sshUserName = null;
	private String sshPassword = null;
	private Long sshPort = null;

	private CentralizedArchiveSSHConfiguration() {
	}

	public static CentralizedArchiveSSHConfiguration getInstance() {
		return INSTANCE;
	}

	public String getArchiveLocation() {
		return archiveLocation;
	}

	public void setArchiveLocation(String archiveLocation) {
		this.archiveLocation = archiveLocation;
	}

	public String getSSHServerName() {
		return sshServerName;
	}

	public void setSSHServerName(String sshServerName) {
		this.sshServerName = sshServerName;
	}

	public String getSSHUserName() {
		return sshUserName;
	}

	public void setSSHUserName(String sshUserName) {
		this.sshUserName = sshUserName;
	}

	public String getSSHPassword() {
		return sshPassword;
	}

	public void setSSHPassword(String sshPassword) {
		this.sshPassword = sshPassword;
	}

	public Long getSSHPort() {
		return sshPort;
	}

	public void setSSHPort(Long sshPort) {
		this.sshPort = sshPort;
	}
}
