/*
 * Reports listener ports that failed to bind, as one critical notification center alert. On a
 * non-demo, non-admin server, isNotificationAvailable groups the ports from
 * ManageSyslogListenerPort.getAllPorts whose STATUS is non-zero into TCP, UDP and TLS lists. It
 * adds the SNMP trap port when its status is non-zero and stores the combined text in slot "0" of
 * a class-wide notifications object. getNotification returns that entry while IS_ENABLED is true,
 * and the constructor must seed the slot before the disable paths run.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortBindErrorNotifier implements NotificationInterface, NotificationConstants {
	private static final String PORT_BINDING_STATUS = "0";
	private static JSONObject notifications = new JSONObject();
	private static Logger logger = Logger.getLogger(PortBindErrorNotifier.class.getName());;
	private static String notificationName = "PORT_BINDING_ERROR_NOTIFIER";

	public PortBindErrorNotifier() {
		try {
			notifications.put(PORT_BINDING_STATUS, new JSONObject());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception in instantiating class: PortBindErrorNotifier " + e.getMessage());
	}
	}

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		Boolean isNotificationAvailable = false;
		if(!"true".equals(System.getProperty("demo")) && !"true".equals(System.getProperty("isAdminServer"))){
			JSONArray portDetails = ManageSyslogListenerPort.getAllPorts();
			StringBuilder tcpport = new StringBuilder();
			StringBuilder udpport = new StringBuilder();
			StringBuilder tlsport = new StringBuilder();
			String portErrorMessage = "";
			// Each port entry must carry PROTOCOL, PORT and STATUS; org.json getters throw
			// JSONException when one is missing, which ends the call.
			for (int index = 0; index < portDetails.length(); index++) {
				JSONObject json = portDetails.getJSONObject(index);
				String protocol = json.getString("PROTOCOL");
				int port = json.getInt("PORT");
				long status = json.getLong("STATUS");
				switch (protocol) {
				case "TCP":
					if (status != 0L) {
						tcpport.append(port);
						tcpport.append(", ");
					}
					break;
				case "UDP":
					if (status != 0L) {
						udpport.append(port);
						udpport.append(", ");
					}
					break;
				// Any protocol other than TCP or UDP lands in the TLS list, and a status of 7958
				// is excluded there only.
				default:
					if (status != 0L && status != 7958L) {
						tlsport.append(port);
						tlsport.append(", ");
					}
				}
			}

			if (tcpport.toString().trim().length() > 0) {
				// Ports are appended as "port, ", so trimming drops the final space and the regex
				// drops the final comma: "514, 1468, " becomes "514, 1468".
				String tcpPorts = tcpport.toString().trim().replaceAll(",$", "");
				// Sections accumulate in TCP, UDP, TLS, SNMP order, for example " TCP : 514, 1468
				// UDP : 513 SNMP : 162".
				portErrorMessage = portErrorMessage + " TCP : " + tcpPorts;
				}

			if (udpport.toString().trim().length() > 0) {
				String udpPorts = udpport.toString().trim().replaceAll(",$", "");
				portErrorMessage = portErrorMessage + " UDP : " + udpPorts;
			}

			if (tlsport.toString().trim().length() > 0) {
				String tlsPorts = tlsport.toString().trim().replaceAll(",$", "");
				portErrorMessage = portErrorMessage + " TLS : " + tlsPorts;
			}

			SNMPProperties snmpTrapProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
			Long snmpTrapStatus = snmpTrapProperties.getStatus();
			// Checked after the listener ports, so SNMP is always the last section.
			if (!snmpTrapStatus.equals(0L)) {
				portErrorMessage = portErrorMessage + " SNMP : " + String.valueOf(snmpTrapProperties.getPort());
			}
			
			// Any failed section makes the message non-blank and raises the alert; otherwise the
			// existing entry is disabled.
			if (portErrorMessage.trim().length() > 0) {
				JSONObject obj = new JSONObject();
				obj.put("ICON",NotificationConstants.Icon.CRITICAL);
				obj.put("MESSAGE",ProductBundle.getInstance().getBundle().getString("ela.notification_center.port_binding_error") + " " + portErrorMessage);
				obj.put("ACTION_TEXT", "ela.notification_center.check_now");
				obj.put("ACTION","portBindingError");
				obj.put("NOTIFICATION_NAME",notificationName);
				obj.put("NOTIFICATION_ID",Integer.parseInt(PORT_BINDING_STATUS));
				obj.put("IS_DISMISSABLE", true);
				obj.put("IS_ENABLED", true);
				isNotificationAvailable = true;
				notifications.put(PORT_BINDING_STATUS, obj);
			}else {
				notifications.getJSONObject(PORT_BINDING_STATUS).put("IS_ENABLED", false );
			}
            // Returns here so the fallback below runs only for demo installs and admin servers.
            return isNotificationAvailable;
	    }

		// Demo installs and admin servers always get the slot disabled.
		notifications.getJSONObject(PORT_BINDING_STATUS).put("IS_ENABLED", false);
		return isNotificationAvailable;	
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr = new JSONArray();
		Iterator it = notifications.keys();
		while (it.hasNext()) {
			JSONObject obj = notifications.getJSONObject((String) it.next());
			if (obj.optBoolean("IS_ENABLED")) {
				arr.put(obj);
			}
		}
		return arr;
	}

	@Override
	public Boolean setNotification(JSONObject jsonObject) throws Exception {
		return null;
	}

	@Override
	public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
		return null;
	}
}
