package com.calvodex.ela.server.common.jni.listner;

import java.util.Properties;

/**
 * Receives the objects a native query finds, one row of attributes at a time. The native side
 * stops early once isCompleted returns true.
 */
public interface ELANativeListner {

	void addRow(Properties properties);

	boolean isCompleted();
}
