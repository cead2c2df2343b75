/*
 * Describes an SNMP v3 trap with the same rules as the v2 processor, and only the constructor's
 * version label differs. The trap OID, not a numeric trap type, decides both the generic type
 * label and, through the given MibOperations, the trap name.
 */
package com.calvodex.ela.server.snmp.processor.impl;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.calvodex.ela.server.snmp.processor.AbstractSNMPTrapProcessor;

public class SNMPTrapProcessorV3 extends AbstractSNMPTrapProcessor {

    /**
     * Constructor.
     *
     * @param snmpPDU        Instance of SnmpPDU
     * @param mibOperations  Instance of MibOperations
     */
    public SNMPTrapProcessorV3(SnmpPDU snmpPDU, MibOperations mibOperations) {
        super(snmpPDU, mibOperations);
        snmpVersion = "SNMP V3";
    }

    /**
     * Returns the Trap Type.
     *
     * @return String
     */
    @Override
    public String getTrapType() {
        SnmpOID snmpOID = snmpPDU.getTrapOID();
        // Without a trap OID the type is null, and an OID outside the six listed cases falls
        // through to enterpriseSpecific(6).
        if (snmpOID != null) {
            String snmpOIDStr = snmpOID.toString().trim();
            // Each case compares the trimmed OID text exactly: ".1.3.6.1.6.3.1.1.5.1" maps to
            // coldStart(0), so each generic number is one below the final arc.
            switch (snmpOIDStr) {
                case ".1.3.6.1.6.3.1.1.5.1":
                    return "coldStart(0)"; //No I18N
                case ".1.3.6.1.6.3.1.1.5.2":
                    return "warmStart(1)"; //No I18N
                case ".1.3.6.1.6.3.1.1.5.3":
                    return "linkDown(2)"; //No I18N
                case ".1.3.6.1.6.3.1.1.5.4":
                    return "linkUp(3)"; //No I18N
                case ".1.3.6.1.6.3.1.1.5.5":
                    return "authenticationFailure(4)"; //No I18N
                case ".1.3.6.1.6.3.1.1.5.6":
                    return "egpNeighborLoss(5)"; //No I18N
                default :
            }
        } else {
            return null;
        }
        return "enterpriseSpecific(6)";
    }

    /**
     * Returns the Trap Name.
     *
     * @return String
     */
    @Override
    public String getTrapName(){
        // The name comes from the MibOperations passed to the constructor, and null or blank
        // results are stored as "-".
        String trapName = mibOperations.toShortString(snmpPDU.getTrapOID());
        trapName = (trapName == null) || trapName.trim().equals("") ? "-" : trapName;
        return trapName;
    }
}
