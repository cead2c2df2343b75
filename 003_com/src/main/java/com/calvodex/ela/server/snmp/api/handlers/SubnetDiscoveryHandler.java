/*
 * Discovers devices in the subnet named by the cidr parameter without adding any read communities,
 * and returns every discovered device map unfiltered as a JSON array string.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.calvodex.ela.server.ns.discovery.NetworkDevice;
import com.calvodex.ela.server.ns.ip.Subnet;

import java.util.Map;

import org.json.JSONArray;

/**
 * Used for finding the NE devices in a particular subnet
 */
public class SubnetDiscoveryHandler implements APIHandler {

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        String cidr = requestMap.get("cidr")[0];
        Subnet subnet = new Subnet(cidr);
        return new JSONArray(NetworkDevice.discover(subnet)).toString();
    }

}
