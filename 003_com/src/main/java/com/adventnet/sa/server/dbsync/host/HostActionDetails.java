package com.adventnet.sa.server.dbsync.host;

/**
 * One queued action on a synced (inherited) host: the host, the action flag given by the caller,
 * the domain and the host status to apply.
 */
public class HostActionDetails {

	private final String hostName;
	private final String actionFlag;
	private final String domainName;
	private final int hostStatus;

	public HostActionDetails(String hostName, String actionFlag, String domainName, int hostStatus) {
		this.hostName = hostName;
		this.actionFlag = actionFlag;
		this.domainName = domainName;
		this.hostStatus = hostStatus;
	}

	public String getHostName() {
		return hostName;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	public String getDomainName() {
		return domainName;
	}

	public int getHostStatus() {
		return hostStatus;
	}

	@Override
	public String toString() {
		return "HostActionDetails[" + hostName + ", " + domainName + ", " + actionFlag + ", " + hostStatus + "]"; //No I18N
	}
}
