/*
 * Base for trap processors that turn one received SNMP PDU into log fields, rendering variable
 * bindings through the MIB operations. getDeviceDetails maps the PDU's sender to a host record,
 * adding the host when the trap configuration allows it. It returns that record only when the
 * host's trap-device entry is enabled. Subclasses supply the trap type and name and may set
 * snmpVersion, which stays null here. Severity is derived from the error string, so both read the
 * same PDU field.
 */
package com.calvodex.ela.server.snmp.processor;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceConfigUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public abstract class AbstractSNMPTrapProcessor implements SNMPTrapProcessor {

    private static Logger logger = Logger.getLogger(AbstractSNMPTrapProcessor.class.getName());

    /**
     * Set once by the constructor and read by every accessor; getTimeStamp, getErrorString and
     * getTrapMessage assume it is non-null.
     */
    public SnmpPDU snmpPDU = null;
    public MibOperations mibOperations = null;
    protected String snmpVersion = null;
    
    public AbstractSNMPTrapProcessor(SnmpPDU snmpPDU, MibOperations mibOperations) {
        this.snmpPDU = snmpPDU;
        this.mibOperations = mibOperations;
    }

    /**
     * Looks up the host by resolved name first, then by IP address, then optionally adds a new
     * device under the resolved name. It returns null when the PDU is null, no host is found or
     * added, or the host's trap entry is disabled. On an exception it returns whatever record had
     * been found before the failure.
     */
    @Override
    public DataObject getDeviceDetails() {
        String deviceIP = null;
        String deviceName = null;
        DataObject dataObject = null;
        try {
            if(snmpPDU == null) {
                return dataObject;
            }
            UDPProtocolOptions options = (UDPProtocolOptions)snmpPDU.getProtocolOptions();
            // Resolves the sender's address through the device DNS helper, so that both a name and
            // an IP are available for the lookups below.
            InetAddress remoteAddress = DeviceConfigUtil.resolveDNSForDevice(options.getRemoteAddress().getHostAddress());
            deviceIP = remoteAddress.getHostAddress();
            deviceName = remoteAddress.getHostName();
            dataObject = DeviceUtil.getDeviceDetailsDO(deviceName);
            if(dataObject == null) {
                dataObject = DeviceUtil.getDeviceDetailsDO(deviceIP);
            }
            
            if(dataObject == null) {
                SNMPProperties snmpProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
                if(snmpProperties.getAutoAddHost()) {
                    Long deviceId = LogSourceConfigHandler.addNewDevice(deviceName , 6, DeviceCategory.UNKNOWN).getConfiguredDeviceID();
                    dataObject = DeviceUtil.getDeviceDetailsDO(deviceId);
                    logger.log(Level.INFO, " Added new Device for SNMP Trap with Device name :: "+deviceName);
                } else {
                    logger.log(Level.INFO, " Automatic addition of device is disabled ");
                }
            }
            
            if(dataObject == null) {
                return dataObject;
            }
            // Passing the host ID also creates an enabled trap-device entry on first sight, so
            // traps from a newly seen host pass by default.
            Long deviceID = (Long) dataObject.getFirstValue("Hosts", "HOST_ID");
            JSONObject snmpDeviceDetails = SNMPConfigurationHandler.addAndGetSNMPDevice(deviceID);
            // When the device lookup fails it returns an empty object with no IS_ENABLED key, so
            // get throws here and the catch returns the host record.
            boolean isEnabled = (boolean) snmpDeviceDetails.get("IS_ENABLED");
            if(isEnabled) {
                return dataObject;
            }
            return null;
        } catch(Exception e) {
            logger.log(Level.INFO, " Exception while getting device Properties - DeviceIP :: "+deviceIP+" - DeviceName :: "+deviceName+" :: ", e);
        }
        return dataObject;
    }

    @Override
    public String getTimeStamp() {
        // An uptime of zero is shown as "-"; any other value is formatted by
        // DateFormatUtil.getTimeAsUnits.
        Long timeStampMillis = snmpPDU.getUpTime();
        String timeStamp = !timeStampMillis.equals(0L) ? DateFormatUtil.getTimeAsUnits(timeStampMillis) : "-";
        return timeStamp;
    }

    @Override
    public String getErrorString() {
        String errorString = snmpPDU.getError();
        // Null, empty or whitespace-only errors become "-", which getSeverity tests for.
        errorString = (errorString == null || errorString.trim().equals("")) ? "-" : errorString;
        return errorString;
    }

    @Override
    public String getTrapMessage() {
        // Joins bindings as "shortOID = value" with ", " only between entries. For example, two
        // bindings give "a = 1, b = 2"; no bindings give an empty string.
        Enumeration e = snmpPDU.getVariableBindings().elements();
        StringBuilder sb = new StringBuilder();
        while (e.hasMoreElements()) {
            SnmpVarBind snmpVarBind = (SnmpVarBind) e.nextElement();
            SnmpOID snmpOID = snmpVarBind.getObjectID();
            SnmpVar snmpVar = snmpVarBind.getVariable();
            sb.append(mibOperations.toShortString(snmpOID));
            sb.append(" = ");
            sb.append(mibOperations.toString(snmpVar, snmpOID));
            if(e.hasMoreElements())
                sb.append(", ");
        }
        String trapDetails = sb.toString();
        return trapDetails;
    }

    @Override
    public int getSeverity() {
        String errorString = getErrorString();
        // Returns 6 when the error string is "-", and 3 otherwise.
        int severity = errorString.equals("-") ? 6 : 3;
        return severity;
    }

    @Override
    public String getSnmpVersion() {
        return snmpVersion;
    }
}
