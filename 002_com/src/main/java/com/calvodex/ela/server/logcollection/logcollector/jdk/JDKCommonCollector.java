/*
 * Lifecycle contract for a collector: start, stop, report completion and validity.
 */
package com.calvodex.ela.server.logcollection.logcollector.jdk;

public interface JDKCommonCollector {


	public void begin() throws Exception;

	public boolean isCompleted();

	public void stop() throws Exception;
	
	public boolean isValid() throws Exception;

}
