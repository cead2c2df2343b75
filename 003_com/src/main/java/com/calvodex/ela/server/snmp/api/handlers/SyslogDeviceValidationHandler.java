/*
 * Tries to connect to each device listed as a JSON array in the "devices" parameter, using the
 * shared user, password and SSH port, and sorts the device strings into success and failure lists.
 * Returns a JSON object string with success, failure and forwardfailure arrays; on an exception
 * the lists built so far are returned with STATUS set to FAILURE.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.calvodex.ela.server.ns.syslog.SyslogDevice;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API handler implementation to validate syslog device connections.
 */
public class SyslogDeviceValidationHandler implements APIHandler {

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        // These reads happen before the try block, so a missing parameter throws to the caller
        // instead of producing a FAILURE result.
        String user = requestMap.get("user")[0];
        String pass = requestMap.get("pass")[0];
        String sshPort = requestMap.get("sshport")[0];
        String ip = requestMap.get("devices")[0];
        String logType = requestMap.get("logtype")[0];
        String syslogListenerPort = requestMap.get("sysloglistenerport")[0];
        String syslogListenerProtocol = requestMap.get("sysloglistenerprotocol")[0];
        JSONObject result = new JSONObject();
        JSONArray successList = new JSONArray();
        JSONArray forwardFailureList = new JSONArray();
        JSONArray failureList = new JSONArray();

        try {
            JSONArray array = new JSONArray(ip);

            for (int i = 0; i < array.length(); i++) {
                String deviceStr = array.optString(i, null);
                // A non-numeric port makes Integer.valueOf throw NumberFormatException, which is
                // handled by the catch block below.
                SyslogDevice device = new SyslogDevice(deviceStr, user, pass, Integer.valueOf(sshPort));

                if (!device.connect()) {
                    failureList.put(deviceStr);
                } else {
                    successList.put(deviceStr);
                }

                // Reached after either outcome of connect, so each device is disconnected before
                // the next one is tried.
                device.disconnect();
            }

            result.put("success", successList);
            result.put("failure", failureList);
            result.put("forwardfailure", forwardFailureList);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result.put("success", successList);
            result.put("failure", failureList);
            result.put("forwardfailure", forwardFailureList);
            result.put("STATUS", "FAILURE");
        }

        return result.toString();
    }

}
