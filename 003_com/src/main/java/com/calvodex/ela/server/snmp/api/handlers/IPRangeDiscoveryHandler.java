/*
 * Reads a JSON "request" parameter that holds fromAddress, toAddress and a community JSON array,
 * then discovers devices in that address range. Each discovered device map becomes a JSON object,
 * and devices whose IP already appears in Hosts.HOST_IPADDRESS get isCheckedDisabled set to true.
 * A malformed request or malformed community list returns a STATUS FAILURE string. If the Hosts
 * lookup fails, the error is only logged and every device is returned unmarked.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.ns.discovery.NetworkDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API to discover devices with in the given start ip and End IP
 */
public class IPRangeDiscoveryHandler implements APIHandler {

    private static final Logger LOGGER = Logger.getLogger(IPRangeDiscoveryHandler.class.getName());
    private static final String DEVICE = "Hosts";

    @Override
    public Object getResult(Map<String, String[]> requestMap) {

        String fromAddress = null;
        String toAddress = null;
        String communityStr = null;
        String filter = null;
        try {
            String requestObject = requestMap.get("request")[0];
            JSONObject json = new JSONObject(requestObject);
            fromAddress = json.getString("fromAddress");
            toAddress = json.getString("toAddress");
            communityStr = json.getString("community");
            filter = json.optString("filter", null);
        } catch (Exception ex) {
            LOGGER.info("Exception occurred while reading discovery request , exception details : " + ex.getMessage());
            ex.printStackTrace();
            return new JSONObject().put("STATUS", "FAILURE").toString();
        }
        Set<String> communityList = null;
        try {
            // The community value is itself a JSON array string, for example ["public","private"].
            // Collecting it into a set drops duplicate names.
            JSONArray array = new JSONArray(communityStr);
            communityList = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                communityList.add(array.optString(i, null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new JSONObject().put("STATUS", "FAILURE").toString();
        }
        List<Map<String, String>> list = NetworkDevice.discover(fromAddress, toAddress, communityList);
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArr = new JSONArray();
        ArrayList<String> discoveredIpList = new ArrayList<>();
        ArrayList<String> addedIpList = new ArrayList<>();
        for (Map<String, String> map : list) {
            discoveredIpList.add(map.get("ip"));
        }
        String[] ipList = discoveredIpList.toArray(new String[discoveredIpList.size()]);
        // All discovered IPs go into a single IN criterion, so the existing hosts are fetched with
        // one query rather than one query per device.
        Criteria crit = new Criteria(new Column(DEVICE, "HOST_IPADDRESS"), ipList, QueryConstants.IN);
        try {
            DataObject d = DataAccess.get(DEVICE, crit);
            Iterator rows = d.getRows(DEVICE);
            Row row;
            while (rows.hasNext()) {
                row = (Row) rows.next();
                addedIpList.add((String) row.get("HOST_IPADDRESS"));
            }
        } catch (Exception ex) {
            LOGGER.info("Exception occurred while getting added hosts , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        for (Map<String, String> map : list) {
            // Each discovery map is copied as it is. Only a device whose "ip" entry is in
            // addedIpList gains the isCheckedDisabled flag; the others keep just their discovered
            // keys.
            resultJSON = new JSONObject(map);
            if (addedIpList.contains(map.get("ip"))) {
                try {
                    resultJSON.put("isCheckedDisabled", true);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            resultArr.put(resultJSON);
        }
        return resultArr.toString();
    }

}
