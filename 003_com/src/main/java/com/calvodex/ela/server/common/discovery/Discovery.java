package com.calvodex.ela.server.common.discovery;

/**
 * One discovery run (domain objects, workgroup computers, event files, database servers).
 */
public interface Discovery {

	void startDiscovery() throws Exception;

	void stopDiscovery() throws Exception;

	boolean isCompleted();
}
