// Stand-in for the maker's analytics engine threat utilities (com.zoho.za.dae.threat.util.IPtoCIDR): IPv4
// addresses as numbers.
package com.zoho.za.dae.threat.util;

public class IPtoCIDR {

	/** The IPv4 address as a number, or -1 when the text is no IPv4 address. */
	public static long ip2long(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			int octet;
			try {
				octet = Integer.parseInt(part);
			} catch (NumberFormatException e) {
				return -1;
			}
			if (octet < 0 || octet > 255) {
				return -1;
			}
			value = (value << 8) | octet;
		}
		return value;
	}
}
