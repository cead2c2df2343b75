/*
 * Receives SNMP traps on a UDP port and stores each accepted one as a log record. One lazily
 * created instance holds the configuration, the SNMP session, the loaded MIBs and a reused
 * serializer. init must run before start, because start does nothing without configuration. start
 * registers this object as the session's client, loads every MIB file under the data directory and
 * opens the session. The session then hands incoming PDUs to callback, which picks a
 * version-specific processor, checks the sending device and its log collection status, and packs
 * the trap fields into a record for the record store.
 */
package com.calvodex.ela.server.snmp.server;

import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.lc.RecordStore;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.serialize.Serializer;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.processor.SNMPTrapProcessor;
import com.calvodex.ela.server.snmp.processor.SNMPTrapProcessorFactory;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SNMPTrapServer implements SnmpClient {

    private static Logger logger = Logger.getLogger(SNMPTrapServer.class.getName());

    /**
     * Relative to the working directory, so on a Unix-like system this is "../data/mibs/".
     */
    private static final String MIB_PATH = ".." + File.separator + "data" + File.separator + "mibs" + File.separator;

    private SNMPProperties snmpProperties = null;

    private static SNMPTrapServer snmpTrapServer = null;

    private MibOperations mibOperations = null;

    private SnmpSession snmpSession = null;

    /**
     * Created on the first stored trap and then reused. callback resets it after each record so
     * fields do not carry over.
     */
    private Serializer logSerializer = null;

    //To avoid external instantiation
    private SNMPTrapServer(){

    }

    /**
     * Returns the Instance of SNMP Server
     * @return SNMPTrapServer Instance
     */
    public static SNMPTrapServer getInstance(){
        // Created on the first request, and later calls return the same object.
        if(snmpTrapServer == null){
            snmpTrapServer = new SNMPTrapServer();
        }
        return snmpTrapServer;
    }

    /**
     * Intializes the configuration for SNMP server
     */
    public void init(){
        // Rereads the trap settings. restart calls this so that changed settings take effect on
        // the next start.
        snmpProperties = SNMPConfigurationHandler.getSNMPTrapProperties();
    }

    /**
     * Starts the SNMP Trap Server based on the Configuration
     * @return  true-if server started successfully
     *          false- if not started 
     */
    public boolean start() {
        boolean isStarted = true;
        // A missing configuration or a disabled server skips everything and still returns true, so
        // true does not mean a session was opened.
        if (snmpProperties != null && snmpProperties.isEnabled()) {
            SnmpAPI api = new SnmpAPI();
            snmpSession = new SnmpSession(api);
            // Registers the singleton, which is this object, so the SnmpClient methods below
            // receive the session's events.
            snmpSession.addSnmpClient(getInstance());
            snmpSession.setLocalPort(snmpProperties.getPort());
            snmpSession.setCommunity(snmpProperties.getCommunity());

            mibOperations = new MibOperations();
            // MIBs are loaded before the session opens, so names can be resolved for the first
            // trap received.
            loadMibs(MIB_PATH);

            try {
                snmpSession.open();
                logger.log(Level.INFO, " SNMPTrapServer - Waiting to receive traps in the port :: " + ((UDPProtocolOptions)snmpSession.getProtocolOptions()).getLocalPort());
            } catch (Exception e) {
                try {
                    // If opening fails, the stored configuration gets a status code, the partly
                    // built session and MIBs are released, and start returns false.
                    SNMPConfigurationHandler.updateSNMPTrapConfiguration(new JSONObject().put("STATUS", Long.valueOf(7954L)));
                    shutdown();
                } catch (Exception oe) {
                    logger.log(Level.INFO, " SNMPTrapServer - Exception while disabling the Trap Configuration as the sever did not start ", oe);
                }
                logger.log(Level.INFO, " SNMPTrapServer - Exception while starting the Trap Server :: ", e);
                isStarted = false;
            }
        }
        return isStarted;
    }

    /**
     * Loads the MIBs from the mib directory from the specified path
     * @param mibDirPath path of the mib files
     */
    private void loadMibs(String mibDirPath) {
        try {
            // Walks the tree depth-first: plain files are loaded as MIB modules, and
            // subdirectories are walked the same way.
            File mibDirectory = new File(mibDirPath);
            File[] mibDirListing = mibDirectory.listFiles();
            // listFiles returns null when the path is not a readable directory, which leaves no
            // MIBs loaded and logs nothing.
            if (mibDirListing != null) {
                for (File child : mibDirListing) {
                    if (child.isFile()) {
                        try {
                            mibOperations.loadMibModule(child.getAbsolutePath());
                        }
                        catch (Exception e){
                            // A bad file is logged and skipped so the remaining modules still
                            // load.
                            logger.log(Level.INFO, " Exception while loading Mib Module from File - "+child.getAbsolutePath()+" :: " + e.getMessage());
                        }
                    } else {
                        loadMibs(child.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, " Exception while loading mib from Directory - " + mibDirPath + " :: ", e);
        }
    }

    /**
     * Authenticates the Trap received based on the community received
     * @param pdu       incoming SnmpPDU
     * @param community community to check against
     * @return true if the trap is accepted
     */
    public boolean authenticate(SnmpPDU pdu, String community) {
        boolean authResult = false;
        // Version 3 PDUs pass without a community check. Other versions pass when no community is
        // configured or when the PDU's community equals the given one.
        if(pdu.getVersion() == 3) {
            authResult = true;
        } else { //V1 & V2C
            authResult = snmpProperties.getCommunity() == null || pdu.getCommunity().equals(community);
        }
        logger.log(Level.INFO, " SNMPTrapServer - Authenticate - Community :: " + community + " - Authentication Result :: " + authResult);
        return authResult;
    }

    /**
     * Callback function to handle the incoming traps received by SNMP Server
     * @param session  SNMP session
     * @param pdu      incoming packets SnmpPDU
     * @param requestID request id
     * @return always true
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID) {
        try {
            if (pdu == null) {
                return true;
            }
            // Time of receipt in milliseconds, taken before processing, which becomes the TIME
            // field.
            Long time = System.currentTimeMillis();

            SNMPTrapProcessor snmpTrapProcessor = SNMPTrapProcessorFactory.createSNMPProcessor(pdu.getVersion(), pdu, mibOperations);

            DataObject deviceProperties = snmpTrapProcessor.getDeviceDetails();
            // Traps from devices without details are dropped, and a device with no status or a
            // DISABLED status is skipped below.
            if (deviceProperties != null) {
                Long deviceId = (Long) deviceProperties.getFirstValue("Hosts", "HOST_ID"); //No I18n
                String deviceName = (String) deviceProperties.getFirstValue("Hosts", "HOST_NAME"); //No I18n
                Integer logCollectionStatus = (Integer) deviceProperties.getFirstValue("HostDetails", "LOG_COLLECTION_STATUS"); //No I18n
                if (logCollectionStatus != null && LogCollectionStatus.getStatus(logCollectionStatus) != LogCollectionStatus.DISABLED) {
                    String severity = String.valueOf(snmpTrapProcessor.getSeverity());
                    String trapDetails = snmpTrapProcessor.getTrapMessage();
                    String errorString = snmpTrapProcessor.getErrorString();
                    String timeStamp = snmpTrapProcessor.getTimeStamp();
                    String trapName = snmpTrapProcessor.getTrapName();
                    if (logSerializer == null) {
                        logSerializer = new Serializer();
                    }
                    // The record is framed as "SysLog", and HOSTTYPE and SOURCE are both fixed to
                    // "SNMP Trap".
                    logSerializer.packField("SysLog");
                    logSerializer.packPair("TIME", String.valueOf(time));
                    logSerializer.packPair("HOSTID", String.valueOf(deviceId));
                    logSerializer.packPair("HOSTNAME", deviceName);
                    logSerializer.packPair("HOSTTYPE", "SNMP Trap");
                    logSerializer.packPair("MESSAGE", trapDetails);
                    logSerializer.packPair("SEVERITY", severity);
                    logSerializer.packPair("TRAPTYPE", snmpTrapProcessor.getTrapType());
                    logSerializer.packPair("SPECIFICTYPE", String.valueOf(pdu.getSpecificType())); // No I18N
                    logSerializer.packPair("SNMPVERSION", snmpTrapProcessor.getSnmpVersion());
                    logSerializer.packPair("ERROR", errorString);
                    logSerializer.packPair("SNMPTIMESTAMP", timeStamp);
                    logSerializer.packPair("SOURCE", "SNMP Trap");
                    logSerializer.packPair("TRAPNAME", trapName);
                    // finish yields the record bytes, and reset clears the shared serializer so
                    // the next trap starts an empty record.
                    byte[] serializedLog = logSerializer.finish();
                    logSerializer.reset();
                    RecordStore.getInstance().storeRecord(serializedLog);
                    logger.log(Level.FINE, " Successfully added SNMP Trap Log for Device :: " + deviceName);
                    return true;
                } else {
                    logger.log(Level.FINE, " Skipping the SNMP Trap Log as Log Collection Status is disabled for Device :: " + deviceName);
                }
            } else {
                logger.log(Level.INFO, " Skipping the trap as the device is not available");
                return true;
            }
        } catch (Exception e) {
            logger.log(Level.INFO, " Exception while parsing the Trap Message :: ",e);
            // Every path returns true, including errors, so a failed trap is only logged.
            return true;
        }
        return true;
    }

    public void debugPrint(String debugOutput) {
        // Debug text from the library is logged at INFO.
        logger.log(Level.INFO, " SNMPTrapServer - Debug Info from Trap Server :: " + debugOutput);
    }

    /**
     * Stops the SNMP Server
     */
    public void shutdown() {
        try {
            // MIBs are unloaded first, then the session and its API are closed. The fields keep
            // their old objects until start replaces them.
            if (mibOperations != null) {
                mibOperations.unloadAllMibModules();
            }
            if (snmpSession != null) {
                snmpSession.close();
                snmpSession.getSnmpAPI().close();
            }
            logger.log(Level.INFO, " SNMPTrapServer - Stopped the trap server from receiving traps. ");
        } catch (Exception e) {
            logger.log(Level.INFO, " Exception while stopping the SNMP Trap Server :: ", e);
        }
    }

    /**
     * Restarts the SNMP Server
     * @return boolean states yes -if server started
     */
    public boolean restart() {
        boolean didServerStart = false;
        try {
            // Shutdown, reload of the settings, then start. Any exception leaves the result false.
            shutdown();
            init();
            didServerStart = start();
        } catch (Exception e) {
            logger.log(Level.INFO, " Exception while restarting server :: ",e);
        }
        return didServerStart;
    }
}
