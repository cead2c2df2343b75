/*
 * Contract for pulling the device, version, name, type, severity, time, error and message fields
 * from one received trap.
 */
package com.calvodex.ela.server.snmp.processor;

import com.adventnet.persistence.DataObject;

public interface SNMPTrapProcessor {
    DataObject getDeviceDetails();
    String getTrapType();
    String getSnmpVersion();
    String getTrapName();
    int getSeverity();
    String getTimeStamp();
    String getErrorString();
    String getTrapMessage();
}
