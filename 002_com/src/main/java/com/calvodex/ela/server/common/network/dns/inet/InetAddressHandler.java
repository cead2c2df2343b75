/*
 * Wraps java.net name resolution for local-host and device-name checks; the resolving helpers log
 * a failure and return null instead of throwing. Two regexes recognise dotted IPv4 literals and
 * names of the form "<ipv4>.<domain>", and getNameFromFQDN uses them to shorten a name.
 * verifyHostname compares a string with an address's IP text, host name, canonical name and
 * canonical short name. checkAndRemoveLocalhost and isLocalMachine run that check against both
 * getLocalHost() and whatever "localhost" resolves to.
 */
package com.calvodex.ela.server.common.network.dns.inet;

import com.adventnet.sa.server.util.CommonUtil;
import com.google.common.net.InetAddresses;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InetAddressHandler {

	private static final Pattern IPV4_PATTERN = 
			Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	
	private static final Pattern IPV4_DOMAIN_PATTERN = 
			Pattern.compile("^((([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5]))\\.(.+)");

	private static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());
	
	public static InetAddress getLocalHost() {
		try {
			return InetAddress.getLocalHost();
		} catch (Exception ex) {
			LOGGER.info("Hostname can not be resolved");
			return null;
		}
	}
	
	public static String getLocalDeviceName() {
		try {
			// A null from getLocalHost() makes this call throw NullPointerException, which the
			// catch turns into a null result.
			return getLocalHost().getHostName();
		} catch (Exception ex) {
			LOGGER.info("Hostname can not be resolved");
			return null;
		}
	}
	
	public static String getLocalDeviceIPAddress() {
		try {
			return getLocalHost().getHostAddress();
		} catch (Exception ex) {
			LOGGER.info("Hostname can not be resolved");
			return null;
		}
	}
	
	/**
	 * Keeps only IPv4 addresses from all interfaces without filtering them, so loopback addresses
	 * are included.
	 */
	public static List<InetAddress> getAllLocalIPAddress() throws SocketException {
		List<InetAddress> deviceList = new ArrayList<>();
		Enumeration<NetworkInterface> allAvailableInterface = NetworkInterface.getNetworkInterfaces();
		while(allAvailableInterface.hasMoreElements()) {
			NetworkInterface netWorkIntrfce = allAvailableInterface.nextElement();
			Enumeration<InetAddress> address = netWorkIntrfce.getInetAddresses();
			while(address.hasMoreElements()) {
				InetAddress addr = address.nextElement();
				if(addr instanceof Inet4Address) {
					deviceList.add(addr);
				}
			}
		}
		return deviceList;
	}
	
	/**
	 * Returns the first resolved address, or null when resolution failed.
	 */
	public static InetAddress getInetAddress(String identity) {
		InetAddress[] addressList = getAllByName(identity);
		if (addressList != null) {
			return addressList[0];
		}
		return null;
	}
	
	public static InetAddress[] getAllByName(String identity) {
		try {
			return InetAddress.getAllByName(identity);
		} catch (Exception ex) {
			LOGGER.fine("Device can not be resolved");
			return null;
		}
	}
	
	public static boolean isValidInet4Address(String inet4Address) {
		if (inet4Address == null) {
			return false;
		}
		return IPV4_PATTERN.matcher(inet4Address).matches();
	}
	
	public static boolean isIPDomainFormat(String name) {
		if (name == null) {
			return false;
		}
		return IPV4_DOMAIN_PATTERN.matcher(name).matches();
	}
	
    public static String getNameFromFQDN(String name){
        try{
            // Names without a dot, and plain IPv4 literals, come back unchanged.
            if((null != name) && (name.indexOf(".") > -1) && !isValidInet4Address(name)){
            	if(isIPDomainFormat(name)) {
            		// keep only the leading IPv4 part of "<ip>.<domain>"
            		Matcher ipMatcher = IPV4_DOMAIN_PATTERN.matcher(name);
            		if(ipMatcher.matches()) {
            			name = ipMatcher.group(1);
            		}
            	} else {
            		// Keeps the first label, e.g. "host1.corp.local" becomes "host1".
            		name= name.substring(0,name.indexOf("."));
            	}
            }
        } catch(Exception exp){
            exp.printStackTrace();
        }
        return name;
    }
	
	/**
	 * The list is changed in place, and the method returns true in every case; an empty list skips
	 * both lookups.
	 */
	public static boolean checkAndRemoveLocalhost(ArrayList<String> list) {
		int index;
		if (list.size() > 0) {
			InetAddress addr = getLocalHost();
			InetAddress addrlp = getInetAddress("localhost");
			for (index = 0; index < list.size();) {
				String hostname = list.get(index);
				if (verifyHostname(addr, hostname) || verifyHostname(addrlp, hostname)) {
					// The index advances only when nothing is removed, because remove() shifts the
					// next element into the current slot.
					list.remove(index);
				}
				else {
					index++;
				}
			}
		}
		return true;
	}

	public static boolean verifyHostname(InetAddress addr, String hostname) {
		boolean result = false;
		
		if(addr == null) return false;
		
		String address = addr.getHostAddress();
		String name = addr.getHostName();
		String dnsName = addr.getCanonicalHostName();
		// The first three comparisons ignore case, but the short-name check is case-sensitive.
		// getCanonicalHostName can trigger a reverse DNS lookup.
		if(address.equalsIgnoreCase(hostname) || name.equalsIgnoreCase(hostname) || dnsName.equalsIgnoreCase(hostname) || getNameFromFQDN(dnsName).equals(hostname))
		{
			result = true;
		}
		return result;
	}
	
	public static boolean isLocalMachine(String machineName) {
		InetAddress addrlp = getInetAddress("localhost");
		return verifyHostname(getLocalHost(), machineName) || verifyHostname(addrlp, machineName);
	}
	
	/**
	 * Guava checks IPv4 and IPv6 literal syntax without any DNS lookup.
	 */
	public static boolean isInetAddress(String ip) {
		return InetAddresses.isInetAddress(ip);
	}

}
