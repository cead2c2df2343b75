package com.calvodex.ela.server.snmp.processor.impl;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTrap;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.calvodex.ela.server.snmp.processor.AbstractSNMPTrapProcessor;

public class SNMPTrapProcessorV1 extends AbstractSNMPTrapProcessor {

    /**
     * Constructor.
     *
     * @param snmpPDU        Instance of SnmpPDU
     * @param mibOperations  Instance of MibOperations
     */
    public SNMPTrapProcessorV1(SnmpPDU snmpPDU, MibOperations mibOperations) {
        super(snmpPDU, mibOperations);
        snmpVersion = "SNMP V1";
    }

    /**
     * Returns the Trap Type.
     *
     * @return String
     */
    @Override
    public String getTrapType() {
        int trapType = snmpPDU.getTrapType();
        switch (trapType) {
            case 0 :
                return "coldStart(0)"; //No I18N
            case 1 :
                return "warmStart(1)"; //No I18N
            case 2 :
                return "linkDown(2)"; //No I18N
            case 3 :
                return "linkUp(3)"; //No I18N
            case 4 :
                return "authenticationFailure(4)"; //No I18N
            case 5 :
                return "egpNeighborLoss(5)"; //No I18N
            case 6 :
                return "enterpriseSpecific(6)"; //No I18N
            default :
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
        String trapName = null;
        MibTrap mibTrap = mibOperations.getMibTrap(snmpPDU.getEnterprise(), snmpPDU.getTrapType(), snmpPDU.getSpecificType());
        trapName = mibTrap != null ? mibTrap.getName() : trapName;
        trapName = (trapName == null) || trapName.trim().equals("") ? "-" : trapName;
        return trapName;
    }
}
