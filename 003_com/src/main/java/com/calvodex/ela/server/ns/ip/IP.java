package com.calvodex.ela.server.ns.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A device address to discover, with the SNMP read communities to try on it.
 */
public class IP {

    private final String address;
    private final Set<String> readCommunities = new LinkedHashSet<String>();

    public IP(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        return InetAddress.getByName(address);
    }

    public Set<String> getReadCommunities() {
        return readCommunities;
    }

    @Override
    public String toString() {
        return address;
    }
}
