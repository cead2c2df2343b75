package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports syslog listener ports and the SNMP trap port that failed to bind as one critical
 * notification. isNotificationAvailable scans every configured listener port, groups those with a
 * nonzero STATUS by protocol, adds the SNMP trap port when its status is nonzero, and builds a
 * single message. The result is stored under key "0" in the inherited notifications object, which
 * the constructor seeds with an empty entry so that the disable paths can write into it.
 */
public class PortBindErrorNotifier extends ELANotifier{

    /**
     * The key of this notifier's single entry, also parsed into its NOTIFICATION_ID.
     */
    private static final String PORT_BINDING_STATUS = "0";

    private static Logger logger = Logger.getLogger(PortBindErrorNotifier.class.getName());
    private static String notificationName = "PORT_BINDING_ERROR_NOTIFIER";

    public PortBindErrorNotifier(){
        try{
            notifications.put(PORT_BINDING_STATUS, new JSONObject());
        }
        catch(Exception e){
            logger.log(Level.INFO, "Exception in instantiating class: "+"PortBindErrorNotifier " + e.getMessage());
        }
    }

    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        // Demo and admin servers never report binding errors.
        if("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))){
             notifications.getJSONObject(PORT_BINDING_STATUS).put("IS_ENABLED", false);
             return isNotificationAvailable;
        }
        else {
            JSONArray portDetails = ManageSyslogListenerPort.getAllPorts();
            StringBuilder tcpport = new StringBuilder();
            StringBuilder udpport = new StringBuilder();
            StringBuilder tlsport = new StringBuilder();
            String portErrorMessage= "";
            for(int index = 0; index < portDetails.length(); index++) {
                JSONObject json = portDetails.getJSONObject(index);
                // Every entry must carry PROTOCOL: optString returns null when it is absent, and a
                // switch on a null String throws NullPointerException.
                String protocol = json.optString("PROTOCOL", null);
                int port = json.getInt("PORT");
                long status = json.getLong("STATUS");
                // Any protocol other than TCP or UDP falls into the TLS bucket.
                switch(protocol){
                    case "TCP":
                        if(status!=0) {
                            tcpport.append(port);
                            tcpport.append(", ");
                        }
                        break;
                    case "UDP":
                        if(status!=0) {
                            udpport.append(port);
                            udpport.append(", ");
                        }
                        break;
                    //TLS status is 0 if not enabled; status 7958 is not reported as a binding error
                    default:
                        if(status!=0 && status!=7958) {
                            tlsport.append(port);
                            tlsport.append(", ");
                        }
                        break;
                }
            }
            // Example: TCP ports 514 and 1468 failing gives "514, 1468, ". trim leaves "514,
            // 1468,", and the regex strips the final comma to produce " TCP : 514, 1468". The trim
            // must run first, or the trailing space would stop ",$" from matching.
            if(tcpport.toString().trim().length() > 0) {
                String tcpPorts = tcpport.toString().trim().replaceAll(",$", "");
                portErrorMessage = portErrorMessage + " TCP : " + tcpPorts;
            }
            if(udpport.toString().trim().length() > 0) {
                String udpPorts = udpport.toString().trim().replaceAll(",$", "");
                portErrorMessage = portErrorMessage + " UDP : " + udpPorts;
            }

            if(tlsport.toString().trim().length() > 0) {
                String tlsPorts = tlsport.toString().trim().replaceAll(",$", "");
                portErrorMessage = portErrorMessage + " TLS : " + tlsPorts;
            }

            // The SNMP trap listener is checked separately, because its status comes from the SNMP
            // configuration rather than from the port list.
            SNMPProperties snmpTrapProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
            Long snmpTrapStatus = snmpTrapProperties.getStatus();
            if(!snmpTrapStatus.equals(0L)) {
                portErrorMessage = portErrorMessage + " SNMP : " + snmpTrapProperties.getPort();
            }

            // Example of a resulting message: "<localized text>  TCP : 514 UDP : 514 SNMP : 162".
            if(portErrorMessage.trim().length() > 0) {
                JSONObject obj = new JSONObject();
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.port_binding_error")+" "+portErrorMessage);
                // Unlike MESSAGE, ACTION_TEXT is stored as a bundle key that has not been
                // translated.
                obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                obj.put("ACTION", "portBindingError");
                obj.put("NOTIFICATION_NAME",notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(PORT_BINDING_STATUS));
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_ENABLED", true);
                isNotificationAvailable = true;
                // Replaces the seeded placeholder with the full entry.
                notifications.put(PORT_BINDING_STATUS, obj);
            }
            else{
                notifications.getJSONObject(PORT_BINDING_STATUS).put("IS_ENABLED", false);
            }
            return isNotificationAvailable;
        }
    }
}
