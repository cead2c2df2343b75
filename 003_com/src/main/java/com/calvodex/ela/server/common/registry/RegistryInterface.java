package com.calvodex.ela.server.common.registry;

import java.util.List;
import java.util.Map;

import com.calvodex.ela.server.windows.evtfile.discovery.EvtFileDiscoveryListener;

/**
 * Reads and changes the event log registry keys of a remote Windows machine. Each call returns
 * the status code of the operation (0 on success).
 */
public interface RegistryInterface {

	int discoverEvtFile(Map<String, String> cred, String mainKey, String keyName, EvtFileDiscoveryListener listner);

	int addEvtKey(Map<String, String> cred, String mainkey, String location, List<String> addKeyList, EvtFileDiscoveryListener listener);

	int removeEvtKey(Map<String, String> cred, String mainkey, String location, List<String> deleteKeyList, EvtFileDiscoveryListener listener);
}
