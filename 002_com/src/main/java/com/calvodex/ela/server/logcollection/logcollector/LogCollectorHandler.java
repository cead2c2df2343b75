package com.calvodex.ela.server.logcollection.logcollector;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;

import java.util.List;
import java.util.Map;

/**
 * This class acts as collector beacon that will handle the corresponding instances
 *
 */
@SuppressWarnings({ "PMD.AvoidUsingNativeCode", "PMD.AvoidPrintStackTrace", "PMD.AvoidCatchingGenericException" })
public class LogCollectorHandler{
	
	// The only type code getCollectorInstance maps to a handler.
	public static final int REMOTE=1;
		
	/**
	 * For triggering the installation task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void install(Map<NetworkNodeInfo, HostCredential> details,int type) throws Exception
	{
		// Any type other than REMOTE gets a null instance here, so the call throws
		// NullPointerException.
		getCollectorInstance(type).install(details);
	}


	/**
	 * For triggering the installation task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static List<LogCollectorDetails> install(Map<NetworkNodeInfo, HostCredential> details,boolean isFimReq,int type) throws Exception
	{
		// Returns whatever collector details the implementation builds for the given nodes.
		return getCollectorInstance(type).install(details,isFimReq);
	}
	
	/**
	 * For triggering the installation task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void install(List<LogCollectorDetails> details,int type) throws Exception
	{
		// This list overload routes to installTryAgain, not install.
		getCollectorInstance(type).installTryAgain(details);
	}
	
	/**
	 * For triggering the installation task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void forceInstall(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).forceInstall(details);
	}
	
	/**
	 * For triggering the cancel upgrade operation
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void cancelUpgrade(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).cancelUpgrade(details);
	}
	
	/**
	 * For triggering the uninstall task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void uninstall(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).uninstall(details);
	}
	
	/**
	 * For triggering the upgrade task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void upgrade(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).upgrade(details);
	}

	/**
	 * For triggering the forceUpgrade task in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void forceUpgrade(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).forceUpgrade(details);
	}
	
	/**
	 * For triggering start in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void start(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).start(details);
	}
	
	/**
	 * For triggering restart in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void restart(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).restart(details);
	}
	
	/**
	 * For triggering stop in LC
	 * @param details
	 * @param type
	 * @throws Exception
	 */
	public static void stop(List<LogCollectorDetails> details,int type) throws Exception
	{
		getCollectorInstance(type).stop(details);
	}
	
	/**
	 * Based on the log collector type provided the corresponding log collector handler instance
	 * will be passed to the caller. 
	 */
	private static LogCollectorActions getCollectorInstance(int type)
	{
		// Only code 1 (REMOTE) returns a handler. Every other value returns null.
		switch(type)
		{
			case REMOTE:return RLCollectorHandler.getInstance();
			default:return null;
		}
	}
}
