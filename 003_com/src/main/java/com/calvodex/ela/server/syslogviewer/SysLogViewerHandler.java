/*
 * Turns a capture request into a packet filter expression, has the PacketCapture singleton start
 * or reuse a capture process for the session, and moves that session's buffered output lines into
 * a JSON result. startPacketCollection builds the filter and calls openDevice, then getPackets
 * drains the buffer. A repeated call with the same session ID reuses the running process, because
 * openDevice returns true for it, and drains whatever was buffered since. stopPacketListening ends
 * the processes of every session at once.
 */
package com.calvodex.ela.server.syslogviewer;

import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysLogViewerHandler {

    private static Logger logger = Logger.getLogger(SysLogViewerHandler.class.getName());
    private static SysLogViewerHandler instance = null;

    public synchronized static SysLogViewerHandler getInstance() {
        if (instance == null) {
            instance = new SysLogViewerHandler();
        }
        return instance;
    }

    /**
     * Method which moves the packets buffered for the session into resultJSON
     * @param resultJSON - JSONObject which was passed from startPacketCollection
     * method
     * @param interfaceIP - interface IP for which packet capture was
     * started
     */
    private static void getPackets(JSONObject resultJSON, String interfaceIP, String sessionID) throws BaseStatusCode {
        try {
            JSONObject packetJSON;
            JSONArray packetArray = new JSONArray();
            int bufSize = 0;
            int lostPackets = 0;

            // Only this many entries are read, so lines the reader thread adds during the loop
            // wait for the next call. If the session is closed mid-loop (after EndOfBuffer),
            // deQueue returns "", which splits to one empty field and is skipped.
            bufSize = PacketCapture.getInstance().bufferSize(sessionID);

            if (bufSize > 0) {
                for (int i = 0; i < bufSize; i++) {
                    packetJSON = new JSONObject();
                    String[] packetDetails = PacketCapture.getInstance().deQueue(sessionID).split(",",4);

                    if (packetDetails.length == 4) {
                        String msg = packetDetails[3];
                        // When the Context property is unset it defaults to "fw", so every message
                        // is kept. Otherwise only messages starting with "<" are kept and the rest
                        // are counted as lost.
                        if (msg.startsWith("<") || "fw".equals(System.getProperty("Context", "fw"))) {
                            // Angle brackets become "|" before & is escaped, so "<13>x&y" becomes
                            // "|13|x&amp;y".
                            msg = msg.replaceAll("[<>]", "|");
                            msg = msg.replaceAll("&", "&amp;");
                            packetJSON.put("SOURCE", packetDetails[0]);
                            packetJSON.put("DESTINATION", packetDetails[1]);
                            packetJSON.put("PORT", packetDetails[2]);
                            packetJSON.put("MESSAGE", msg);
                        }
                        else {
                            lostPackets++;
                        }

                        // A lost entry leaves packetJSON empty, so it is not added.
                        if (packetJSON.has("MESSAGE")) {
                            packetArray.put(packetJSON);
                        }
                    }
                    else {
                        // A line without four fields is treated as a status line. "Interface Not
                        // Found" closes the session, drops every listed interface whose text
                        // contains interfaceIP, re-reads the list and raises interface_not_found.
                        if (packetDetails[0].contains("Interface Not Found")) {
                            PacketCapture.getInstance().closeHandle(sessionID);
                            PacketCapture.getInstance().removeInterfaceFromList(interfaceIP);
                            PacketCapture.getInstance().refreshInterfaceList();
                            throw BaseStatusCode.getBaseStatusCode(1, "interface_not_found");
                        }

                        // The reader thread appends EndOfBuffer when the process output ends.
                        // Closing here removes the process and buffer, so DEVICE_OPEN below
                        // reports false.
                        if (packetDetails[0].contains("EndOfBuffer")) {
                            PacketCapture.getInstance().closeHandle(sessionID);
                        }
                    }
                }
            }
            resultJSON.put("PACKET_DETAILS", packetArray);
            resultJSON.put("PACKET_COUNT", packetArray.length());
            resultJSON.put("LOST_PACKET_COUNT", lostPackets);
            resultJSON.put("DEVICE_OPEN", PacketCapture.getInstance().getDeviceOpen(sessionID));

            logger.log(Level.FINE, "  Total packets received: {0} | Dropped packets: {1}", new Object[]{bufSize, lostPackets});
        }
        catch (BaseStatusCode e) {
            throw e;
        }
        catch (Exception e) {
            logger.log(Level.INFO, "Exception while getting packet and adding in JSONObject : {0}", e.getMessage());
        }
    }

    /**
     * This method is used to send the interface list to front end to display
     * @return device array contains the list of avaliable interfaces
     */
    public JSONArray getListOfInterfaces() throws JSONException {
        JSONArray interfaceArray = new JSONArray();
        List<String> interfaces = PacketCapture.getInstance().getListOfInterfaces();

        for (String device : interfaces) {
            JSONObject serverIPDetail;
            // Only three-field entries are used. getValidAddress returns null for loopback,
            // link-local or unresolvable addresses, so those are skipped. For a scoped IPv6
            // address it can return that interface's IPv4 address as the title, while value keeps
            // the original.
            String interfaceDetails[] = device.split(",");
            String title = null;
            serverIPDetail = new JSONObject();
            if(interfaceDetails.length==3){
                 if((title = PacketCapture.getInstance().getValidAddress(interfaceDetails[2]))!=null){
                    serverIPDetail.put("value", interfaceDetails[2]);
                    serverIPDetail.put("title",title);
                    serverIPDetail.put("key",title);
                    interfaceArray.put(serverIPDetail);
                }
            }
        }
        return interfaceArray;
    }

    public static JSONObject startPacketCollection(JSONObject requestJSON) throws BaseStatusCode {
        StringBuilder filter;
        String hostStr;
        String portStr;
        String protocol;
        String interfaceIP;
        String sessionID;
        String[] ip;
        String[] port;
        JSONObject resultJSON = new JSONObject();

        try {
            hostStr = requestJSON.getString("HOST");
            portStr = requestJSON.getString("PORT");
            protocol = requestJSON.getString("PROTOCOL");
            interfaceIP = requestJSON.getString("INTERFACE");
            sessionID = requestJSON.getString("SESSIONID");

            // For PORT "514,1514" with TCP this yields "tcp and (dst port 514 or dst port 1514)".
            // The substring cuts the trailing " or " (4 characters).
            if (!"".equalsIgnoreCase(portStr.trim())) {
                if ("TCP".equals(protocol)) {
                    filter = new StringBuilder("tcp and (");
                }
                else {
                    filter = new StringBuilder("udp and (");
                }

                port = portStr.split(",");
                for (String port1 : port) {
                    filter.append("dst port ").append(port1).append(" or ");
                }

                filter = new StringBuilder(filter.substring(0, filter.length() - 4));
                filter.append(")");
            }
            else {
                if ("TCP".equals(protocol)) {
                    // The trailing space separates the protocol from the "and (" appended for
                    // hosts.
                    filter = new StringBuilder("tcp ");
                }
                else {
                    filter = new StringBuilder("udp ");
                }
            }
            if (!"".equalsIgnoreCase(hostStr.trim())) {
                filter.append("and (");

                ip = hostStr.split(",");
                for (String ip1 : ip) {
                    filter.append(" src ").append(ip1).append(" or ");
                }

                filter = new StringBuilder(filter.substring(0, filter.length() - 4));
                filter.append(")");
            }
            logger.log(Level.INFO, " Filter String -----> {0}", filter.toString());

            // openDevice also returns true for a session that already has a process. When it
            // returns false, an empty resultJSON is returned.
            if (PacketCapture.getInstance().openDevice(filter.toString(),interfaceIP,sessionID)) {
                getPackets(resultJSON,interfaceIP,sessionID);
            }
        }
        catch (BaseStatusCode e) {
            throw e;
        }
        catch (Exception e) {
            logger.log(Level.INFO, "Exception while starting packet capture : {0}", e.getMessage());
        }
        return resultJSON;
    }

    // Function to stop only the packet listener
    public static JSONObject stopPacketListening() {
        JSONObject closeJSON = new JSONObject();
        try {
            // stopCollection closes the process and buffer of each session and always returns
            // "Success".
            closeJSON.put("CLOSE_STATUS", PacketCapture.getInstance().stopCollection());
        }
        catch (Exception e) {
            logger.log(Level.INFO, "Exception in stopPacketListening : {0}", e.getMessage());
        }
        return closeJSON;
    }

}
