/*
 * Discovers devices in the CIDR subnet given by "cidr", using the read communities listed in the
 * "community" JSON array string, and returns the device maps as a JSON array string. A community
 * value that is not valid JSON returns STATUS FAILURE.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.calvodex.ela.server.ns.discovery.NetworkDevice;
import com.calvodex.ela.server.ns.ip.Subnet;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discovers the devices in a subnet with the given read communities, skipping unknown devices
 */
public class SubnetCommunityDiscoveryHandler implements APIHandler {

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        String cidr = requestMap.get("cidr")[0];
        String communityStr = requestMap.get("community")[0];
        Subnet subnet = new Subnet(cidr);
        try {
            JSONArray array = new JSONArray(communityStr);

            for (int i = 0; i < array.length(); i++) {
                subnet.addReadCommunity(array.optString(i, null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new JSONObject().put("STATUS", "FAILURE").toString();
        }
        List<Map<String, String>> list = NetworkDevice.discover(subnet);
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArr = new JSONArray();
        for (Map<String, String> map : list) {
            // A device is dropped only when vendor and type are both "Unknown", compared
            // case-insensitively. A device with just one of them unknown is kept.
            if ("Unknown".equalsIgnoreCase(map.get("vendor")) && "Unknown".equalsIgnoreCase(map.get("type"))) {
                continue;
            }
            resultJSON = new JSONObject(map);
            resultArr.put(resultJSON);
        }
        return resultArr.toString();
    }

}
