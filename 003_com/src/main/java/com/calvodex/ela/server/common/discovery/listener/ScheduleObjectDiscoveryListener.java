package com.calvodex.ela.server.common.discovery.listener;

import com.calvodex.ela.server.common.jni.listner.ELANativeListner;

/**
 * A listener of a scheduled object discovery (an import of users, for example): told before the
 * discovery starts and after it ends, and given each object found in between.
 */
public interface ScheduleObjectDiscoveryListener extends ELANativeListner {

	void preDiscovery();

	void postDiscovery(boolean discoveryStatus);
}
