// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.status;

public enum DBSyncStatus {
	NOT_SYNCED, SYNCING, SYNCED, FAILED
}
