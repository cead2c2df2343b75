package com.calvodex.ela.server.logcollection.logcollector;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;

import java.util.List;
import java.util.Map;

/**
 * Operations a collector type must implement. LogCollectorHandler picks the implementation by type
 * code and forwards each call unchanged. Install takes a node-to-credential map, while retry,
 * forced install, upgrade and lifecycle calls take collector details built earlier.
 */
public interface LogCollectorActions {
	/**
	 * To install the given node details as Log collector
	 * @param nodeDetails
	 * @throws Exception
	 */
	public void install(Map<NetworkNodeInfo,HostCredential> nodeDetails) throws Exception;
	
	/**
	 * To install the given node details as Log collector
	 * @param nodeDetails
	 * @throws Exception
	 */
	public List<LogCollectorDetails> install(Map<NetworkNodeInfo,HostCredential> nodeDetails,boolean isFimReq) throws Exception;
	/**
	 * To install the give list of collectors
	 * @param collectors
	 * @throws Exception
	 */
	public void installTryAgain(List<LogCollectorDetails> collectors) throws Exception;
	
	/**
	 * To reinstall time out tasks in log collector install window
	 * @param collectors
	 * @throws Exception
	 */
	public void forceInstall(List<LogCollectorDetails> collectors) throws Exception;
	

	/**
	 * To cancel install window upgrade tasks
	 * @param collectors
	 * @throws Exception
	 */
	public void cancelUpgrade(List<LogCollectorDetails> collectors) throws Exception;
	
	
	/**
	 * To uninstall the given LC
	 * @param collectors
	 * @throws Exception
	 */
	public void uninstall(List<LogCollectorDetails> collectors) throws Exception;
	
	/**
	 * To upgrade the given LC
	 * @param collectors 
	 * @throws Exception 
	 */
	public void upgrade(List<LogCollectorDetails> collectors) throws Exception;

	/**
	 * To reupgrade expired LC's colectors 
	 * @param collectors 
	 * @throws Exception 
	 */
	public void forceUpgrade(List<LogCollectorDetails> collectors) throws Exception;

	/**
	 * To start the given LC
	 * @param collectors
	 * @throws Exception 
	 */
	public void start(List<LogCollectorDetails> collectors) throws Exception;
	
	/**
	 * To restart the given LC
	 * @param collectors
	 * @throws Exception 
	 */
	public void restart(List<LogCollectorDetails> collectors) throws Exception;
	
	/**
	 * To stop the given LC
	 * @param collectors
	 * @throws Exception 
	 */
	public void stop(List<LogCollectorDetails> collectors) throws Exception;
}
