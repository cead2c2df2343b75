/*
 * Chooses a trap processor class from the numeric SNMP version, passing the PDU and MIB operations
 * through unchanged.
 */
package com.calvodex.ela.server.snmp.processor;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.calvodex.ela.server.snmp.processor.impl.SNMPTrapProcessorV1;
import com.calvodex.ela.server.snmp.processor.impl.SNMPTrapProcessorV2;
import com.calvodex.ela.server.snmp.processor.impl.SNMPTrapProcessorV3;

public class SNMPTrapProcessorFactory {
    /**
     * 0 gives the V1 processor, and 1 and 2 both give the V2 processor. Every other value,
     * including negative ones, falls through to V3.
     */
    public static SNMPTrapProcessor createSNMPProcessor(int snmpVersion ,SnmpPDU snmpPDU, MibOperations mibOperations) {
        if (snmpVersion == 0) {
            return new SNMPTrapProcessorV1(snmpPDU, mibOperations);
        } else if (snmpVersion == 2){
            return new SNMPTrapProcessorV2(snmpPDU, mibOperations);
        } else if (snmpVersion == 1) {
            return new SNMPTrapProcessorV2(snmpPDU, mibOperations);
        } else {
            return new SNMPTrapProcessorV3(snmpPDU, mibOperations);
        }
    }
}
