// Stand-in for the maker's SNMP library (com.adventnet.snmp): the receiver of the PDUs that a
// session takes in.
package com.adventnet.snmp.snmp2;

public interface SnmpClient {

	/** Whether a received PDU with this community is accepted; refused PDUs are dropped. */
	boolean authenticate(SnmpPDU pdu, String community);

	boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);

	void debugPrint(String debugOutput);
}
