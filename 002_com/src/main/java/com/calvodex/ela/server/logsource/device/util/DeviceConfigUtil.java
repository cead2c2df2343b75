/*
 * Helper checks used when adding devices and syslog listeners: probing a host for reachability on
 * a fixed list of well-known ports, deciding whether a syslog port may be used, and resolving a
 * device name or address to an InetAddress. Port checks look at the default ports 513 and 514
 * first, then at the HostDetails table, and only then probe the port itself.
 */
package com.calvodex.ela.server.logsource.device.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.google.common.collect.ImmutableList;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.status.DeviceStatusValidator;

import java.net.InetAddress;
import java.util.List;
import java.util.logging.Logger;

public class DeviceConfigUtil {

	/**
	 * Ports are probed in this order, and the first one that answers ends the probe.
	 */
	private static int[] commonPorts = new int[]{21,22,80,135,137,139,161,443,445,3389,4567,8080};
	
	private static List<Integer> defaultSyslogPort = null;
	
	private static final Logger LOGGER = Logger.getLogger(DeviceConfigUtil.class.getName());
	
	/**
	 * A machine counts as valid as soon as any common port passes checkPortstatus; false comes
	 * back only after every port has been tried.
	 */
	public static boolean isValidMachine(String deviceName)
	{
		for(int port : commonPorts)
		{
			if(DeviceStatusValidator.checkPortstatus(deviceName, port, true))
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean isValidMachine(InetAddress address)
	{
		for(int port : commonPorts)
		{
			// This is the same probe as the name-based overload, but it passes an extra 2000
			// argument to checkPortstatus.
			if(DeviceStatusValidator.checkPortstatus(address, port, true,2000))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A non-numeric value such as "abc" makes parseInt throw, which is caught and reported as
	 * invalid.
	 */
	public static boolean isValidSyslogPort(String sysLogPort) {
		try
		{
			int port = Integer.parseInt(sysLogPort);
			return isValidSyslogPort(port);
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * A port already used by a default or a configured host is accepted at once; otherwise a true
	 * result from checkPortstatus rejects it and a false one accepts it, and any exception yields
	 * false.
	 */
	public static boolean isValidSyslogPort(int port) {
		try
		{
			if(isPortAlreadyAvailable(port)) {
				return true;
			}
			boolean status = DeviceStatusValidator.checkPortstatus(port);
			if(status)
			{
				return false;
			}
			return true;
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
		return false;
	}
	
	public static List<Integer> getDefaultSyslogPorts() {
		// The list is built on the first call and is immutable, so callers cannot alter it.
		if(defaultSyslogPort == null) {
			defaultSyslogPort = ImmutableList.of(513,514);
		}
		return defaultSyslogPort;
	}
	
	 public static boolean isPortAlreadyAvailable(Integer port)
	   {
		   if(getDefaultSyslogPorts().contains(port))
		   {
			   return true;
		   }
		   
		   // Any HostDetails row with this SYSLOG_PORT means a configured host already uses the
		   // port; a failed query reports false.
		   Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SYSLOG_PORT"),port,QueryConstants.EQUAL);
		   
		   try
		   {
			   DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("HostDetails", criteria);  
			   return (!dataObject.isEmpty());
		   }
		   catch(Exception exp)
		   {
			   exp.printStackTrace();
		   }  
		   return false;
	   }
	   
	 
	 public static boolean isValidDevice(String deviceIdentity)
	 {
		 
		return resolveDNSForDevice(deviceIdentity) != null;
	 }
	 
	 public static InetAddress resolveDNSForDevice(String deviceIdentity)
	 {
		 if(deviceIdentity == null)
		 {
			 LOGGER.info("Invalid Device Identity : "+deviceIdentity);
			 return null;
		 }
		 
		 InetAddress address = InetAddressHandler.getInetAddress(deviceIdentity);
		 if(address != null && (address.isLoopbackAddress() || address.isAnyLocalAddress() ))
		 {
			 return InetAddressHandler.getLocalHost();
		 }
		 else
		 {
			 return address;
		 }
	 } 
}
