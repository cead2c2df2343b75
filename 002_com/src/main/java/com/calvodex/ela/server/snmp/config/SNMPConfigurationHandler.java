/*
 * Reads and writes the trap configuration row and the per-host trap-device rows through
 * DataAccess. Every configuration method fetches the whole table with a null criteria and works
 * only on its first row, so the table is used as holding at most one row. Toggle, port and restart
 * requests all write their changes through updateSNMPTrapConfiguration, which copies JSON keys
 * onto columns of the same name. Most database failures are logged at INFO and swallowed, so
 * callers see null, an empty object or no change instead of an exception.
 */
package com.calvodex.ela.server.snmp.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.network.status.DeviceStatusValidator;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.snmp.server.SNMPTrapServer;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SNMPConfigurationHandler {
    
	private static Logger logger = Logger.getLogger(SNMPConfigurationHandler.class.getName());
	
	/**
	 * Returns null when the table is empty or the read fails, so callers must check for null. The
	 * casts unbox each column, so a null column throws into the catch; a failure after the object
	 * is created still returns it, with the remaining fields unset.
	 */
	public static SNMPProperties getSNMPTrapProperties() {
	    SNMPProperties snmpProperties = null;
	    try {
	        // A null Criteria fetches every row of the table.
	        DataObject snmpTrapConfigDO = DataAccess.get("SNMPTrapConfiguration", (Criteria)null);
	        if(!snmpTrapConfigDO.isEmpty()) {
	            snmpProperties = new SNMPProperties();
	            Row snmpTrapConfigRow = snmpTrapConfigDO.getFirstRow("SNMPTrapConfiguration");
	            String community = (String) snmpTrapConfigRow.get("COMMUNITY");
	            int portNum = (Integer) snmpTrapConfigRow.get("PORT");
	            boolean isDefault = (Boolean) snmpTrapConfigRow.get("IS_DEFAULT");
	            boolean isEnabled = (Boolean) snmpTrapConfigRow.get("IS_ENABLED");
	            Long status = (Long) snmpTrapConfigRow.get("STATUS");
	            boolean autoAddHost = (Boolean) snmpTrapConfigRow.get("AUTO_ADD_HOST");
	            snmpProperties.setCommunity(community);
	            snmpProperties.setPort(portNum);
	            snmpProperties.setDefault(isDefault);
	            snmpProperties.setEnabled(isEnabled);
	            snmpProperties.setStatus(status);
	            snmpProperties.setAutoAddHost(autoAddHost);
	        } 
	    } catch (Exception e) {
	        logger.log(Level.INFO, " Exception while loading SNMP Trap Configuration from DB :: ", e);
	    }
	    return snmpProperties;
	}
	
	/**
	 * Updates the first existing row, or inserts a new row when the table is empty. It writes
	 * community, port, default, enabled and status; auto-add-host is not written by this method.
	 */
	public static void setSNMPTrapProperties(SNMPProperties snmpTrapProperties) {
	    try {
	        DataObject snmpTrapConfigDO = DataAccess.get("SNMPTrapConfiguration", (Criteria)null);
            if(!snmpTrapConfigDO.isEmpty()) {
                Row snmpTrapConfigRow = snmpTrapConfigDO.getFirstRow("SNMPTrapConfiguration");
                snmpTrapConfigRow.set("COMMUNITY", snmpTrapProperties.getCommunity());
                snmpTrapConfigRow.set("PORT", snmpTrapProperties.getPort());
                snmpTrapConfigRow.set("IS_DEFAULT", snmpTrapProperties.isDefault());
                snmpTrapConfigRow.set("IS_ENABLED", snmpTrapProperties.isEnabled());
                snmpTrapConfigRow.set("STATUS", snmpTrapProperties.getStatus());
                // The row must be marked as updated in the DataObject before DataAccess.update,
                // which persists the changed rows.
                snmpTrapConfigDO.updateRow(snmpTrapConfigRow);
                DataAccess.update(snmpTrapConfigDO);
            } else {
                // constructDataObject gives an empty container; the new row is added to it and
                // then inserted with DataAccess.add.
                snmpTrapConfigDO = DataAccess.constructDataObject();
                Row snmpTrapConfigRow = new Row("SNMPTrapConfiguration");
                snmpTrapConfigRow.set("COMMUNITY", snmpTrapProperties.getCommunity());
                snmpTrapConfigRow.set("PORT", snmpTrapProperties.getPort());
                snmpTrapConfigRow.set("IS_DEFAULT", snmpTrapProperties.isDefault());
                snmpTrapConfigRow.set("IS_ENABLED", snmpTrapProperties.isEnabled());
                snmpTrapConfigRow.set("STATUS", snmpTrapProperties.getStatus());
                snmpTrapConfigDO.addRow(snmpTrapConfigRow);
                DataAccess.add(snmpTrapConfigDO);
            }
        } catch(Exception e) {
            logger.log(Level.INFO, " Exception while saving SNMP Trap Configuration in DB :: ", e);
        }
	}
	
	/**
	 * Each JSON key is used directly as a column name on the first row, so keys must match column
	 * names exactly. For example, {"PORT":1162,"STATUS":0} sets both columns in a single update.
	 * When the table is empty nothing happens and no row is created.
	 */
	public static void updateSNMPTrapConfiguration(JSONObject updatedConfiguration) {
	    try {
	        DataObject snmpTrapConfigDO = DataAccess.get("SNMPTrapConfiguration", (Criteria)null);
            if(!snmpTrapConfigDO.isEmpty()) {
                Row snmpTrapConfigRow = snmpTrapConfigDO.getFirstRow("SNMPTrapConfiguration");

                Iterator<String> it = updatedConfiguration.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    snmpTrapConfigRow.set(key, updatedConfiguration.get(key));
                }
                snmpTrapConfigDO.updateRow(snmpTrapConfigRow);
                DataAccess.update(snmpTrapConfigDO);
            }
        } catch(Exception e) {
            logger.log(Level.INFO, " Exception while updating SNMP Trap Configuration :: ", e);
        }
	}
	
	/**
	 * Stores IS_ENABLED as the opposite of the incoming STATE and resets STATUS to 0, so a request
	 * with STATE true disables the server. The cast throws if STATE is missing or is not a
	 * boolean.
	 */
	public static void toggleSNMPTrapServer(JSONObject request) throws Exception {
	    boolean server_state = (boolean) request.get("STATE");
	    updateSNMPTrapConfiguration(new JSONObject().put("IS_ENABLED", !server_state).put("STATUS", 0L));
	}
	
	/**
	 * Returns true on success, so any normal return is true. On failure it stores a status and
	 * then throws. If a configuration exists and the UDP port check on its port fails, it stores
	 * 7954 and throws the port-in-use code. In every other case, including no configuration, it
	 * stores 65535 and throws a generic exception.
	 */
	public static boolean restartTrapServer() throws Exception{
	    boolean didServerStart = SNMPTrapServer.getInstance().restart();
	    if(!didServerStart) {
	        SNMPProperties snmpProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
	        if(snmpProperties != null && !DeviceStatusValidator.checkUDPPortStatus(snmpProperties.getPort())){
	        	updateSNMPTrapConfiguration(new JSONObject().put("STATUS", 7954L));
	        	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_INUSE);
	        }
	        else{
	        	updateSNMPTrapConfiguration(new JSONObject().put("STATUS", 65535L));
	        	throw new Exception("UnknownError");
	        }
	    }
	    return didServerStart;
	}
	
	public static void updatePort(JSONObject request) throws Exception {
	    // The port arrives as a string, and a non-numeric value throws NumberFormatException out
	    // of this method.
	    Integer port = Integer.valueOf((String) request.get("PORT"));
	    // Only 2 to 65534 pass the range test. For example, "1" or "65535" raise INVALID_PORT.
	    // "162" is saved, with STATUS reset to 0, only when the UDP port check reports it free;
	    // otherwise port-in-use is thrown.
	    if(port==null || port<=1 || port >= 65535)
	    	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PORT);
	    else if(DeviceStatusValidator.checkUDPPortStatus(port))
	    	updateSNMPTrapConfiguration(new JSONObject().put("PORT", port).put("STATUS", 0L));
	    else
	    	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_ALREADY_INUSE);
	}
	
	/**
	 * Looks up the trap-device entry for a host and creates it as enabled when it is absent. On
	 * failure it returns an empty JSON object and logs the ID with the exception.
	 */
	public static JSONObject addAndGetSNMPDevice(Long deviceID) {
	    JSONObject snmpDeviceDetails = new JSONObject();
	    try {
	        // Matches rows whose HOST_ID equals the given ID; only the first match is read.
	        Criteria cri = new Criteria(new Column("SNMPTrapDevices", "HOST_ID"), deviceID, QueryConstants.EQUAL);
	        DataObject snmpDeviceDO = DataAccess.get("SNMPTrapDevices", cri);
	        if(!snmpDeviceDO.isEmpty()) {
	            Row row = snmpDeviceDO.getFirstRow("SNMPTrapDevices");
	            Long hostID = (Long) row.get("HOST_ID");
	            boolean isEnabled = (boolean) row.get("IS_ENABLED");
	            snmpDeviceDetails.put("HOST_ID", hostID).put("IS_ENABLED", isEnabled);
	        } else {
	            snmpDeviceDO = DataAccess.constructDataObject();
	            Row row = new Row("SNMPTrapDevices");
	            row.set("HOST_ID", deviceID);
	            row.set("IS_ENABLED", true);
	            snmpDeviceDO.addRow(row);
	            // The new row is persisted with DataAccess.update, and the returned object reports
	            // the same defaults just written.
	            DataAccess.update(snmpDeviceDO);
	            snmpDeviceDetails.put("HOST_ID", deviceID).put("IS_ENABLED", true);
	        }
	    } catch(Exception e) {
	        logger.log(Level.INFO, " Exception while getting SNMP Device - DeviceID :: "+deviceID, e);
	    }
	    
	    return snmpDeviceDetails;
	}

}
