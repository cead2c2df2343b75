package com.calvodex.ela.server.ns.ip;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An IPv4 subnet written as a.b.c.d/n, and the read communities to try on its devices.
 */
public class Subnet {

    private final long network;
    private final int prefix;
    private final Set<String> readCommunities = new LinkedHashSet<String>();

    public Subnet(String cidr) {
        String[] parts = cidr.trim().split("/");
        prefix = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 32;
        long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        network = toLong(parts[0].trim()) & mask;
    }

    public void addReadCommunity(String community) {
        if (community != null && !community.isEmpty()) {
            readCommunities.add(community);
        }
    }

    public Set<String> getReadCommunities() {
        return readCommunities;
    }

    /** The host addresses of the subnet (all of a /31 or /32). */
    public List<String> getAddresses() {
        long size = 1L << (32 - prefix);
        long first = size > 2 ? network + 1 : network;
        long last = size > 2 ? network + size - 2 : network + size - 1;
        List<String> addresses = new ArrayList<String>();
        for (long address = first; address <= last; address++) {
            addresses.add(toString(address));
        }
        return addresses;
    }

    static long toLong(String address) {
        long value = 0;
        for (String octet : address.split("\\.")) {
            value = (value << 8) | Integer.parseInt(octet);
        }
        return value;
    }

    static String toString(long address) {
        return ((address >> 24) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + (address & 0xFF);
    }
}
