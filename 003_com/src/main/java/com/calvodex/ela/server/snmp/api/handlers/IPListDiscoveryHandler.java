/*
 * Parses the "devices" request parameter as a JSON array of address strings, wraps each in an IP,
 * runs NetworkDevice.discover over the resulting queue and returns that result serialized as a
 * JSON array string; any exception inside the try block is printed and null is returned.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.calvodex.ela.server.ns.discovery.NetworkDevice;
import com.calvodex.ela.server.ns.ip.IP;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;

/**
 * API handler implementation to perform new network discovery.
 */
public class IPListDiscoveryHandler implements APIHandler {

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        // Only the first value is read, and this happens before the try block, so a missing
        // parameter throws to the caller instead of returning null.
        String ip = requestMap.get("devices")[0];
        Queue<IP> ipList = new LinkedBlockingDeque<>();

        try {
            JSONArray array = new JSONArray(ip);

            for (int i = 0; i < array.length(); i++) {
                String deviceStr = array.optString(i, null);
                ipList.add(new IP(deviceStr));
            }

            return new JSONArray(NetworkDevice.discover(ipList)).toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
