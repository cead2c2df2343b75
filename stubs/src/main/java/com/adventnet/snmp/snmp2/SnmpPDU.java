// Stand-in for the maker's SNMP library (com.adventnet.snmp): a received PDU (a v1 trap, a v2c/v3
// notification or inform), handing on to SNMP4J's PDU. The generic and specific trap numbers and
// the trap OID of either kind are converted as RFC 3584 section 3 describes.
package com.adventnet.snmp.snmp2;

import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpPDU {

	private final PDU pdu;
	private final int version;
	private final String community;
	private final UDPProtocolOptions protocolOptions;

	/**
	 * @param version SNMP4J's message processing model: 0 for v1, 1 for v2c, 3 for v3
	 * @param community the community (v1, v2c) or security name (v3) it came with
	 */
	public SnmpPDU(PDU pdu, int version, String community, UDPProtocolOptions protocolOptions) {
		this.pdu = pdu;
		this.version = version;
		this.community = community;
		this.protocolOptions = protocolOptions;
	}

	public int getVersion() {
		return version;
	}

	public String getCommunity() {
		return community;
	}

	/** The sender's address and port. */
	public UDPProtocolOptions getProtocolOptions() {
		return protocolOptions;
	}

	/** The enterprise of a v1 trap; for a notification, the trap OID less its last two parts (or its last, under snmpTraps). */
	public SnmpOID getEnterprise() {
		if (pdu instanceof PDUv1) {
			return new SnmpOID(((PDUv1) pdu).getEnterprise());
		}
		OID trapOID = notificationOID();
		if (trapOID == null) {
			return null;
		}
		OID enterprise = new OID(trapOID);
		if (trapOID.startsWith(SnmpConstants.snmpTraps)) {
			enterprise.trim(1);
		} else {
			enterprise.trim(enterprise.size() > 1 && enterprise.get(enterprise.size() - 2) == 0 ? 2 : 1);
		}
		return new SnmpOID(enterprise);
	}

	/** The generic trap number: 0-5 for the standard traps, 6 for enterprise-specific ones. */
	public int getTrapType() {
		if (pdu instanceof PDUv1) {
			return ((PDUv1) pdu).getGenericTrap();
		}
		OID trapOID = notificationOID();
		if (trapOID != null && trapOID.startsWith(SnmpConstants.snmpTraps) && trapOID.size() == SnmpConstants.snmpTraps.size() + 1) {
			return trapOID.last() - 1;
		}
		return PDUv1.ENTERPRISE_SPECIFIC;
	}

	/** The specific trap number: a v1 trap's own, or the last part of an enterprise notification's OID. */
	public int getSpecificType() {
		if (pdu instanceof PDUv1) {
			return ((PDUv1) pdu).getSpecificTrap();
		}
		OID trapOID = notificationOID();
		return trapOID == null || getTrapType() != PDUv1.ENTERPRISE_SPECIFIC ? 0 : trapOID.last();
	}

	/** The notification's snmpTrapOID.0 value; for a v1 trap, the OID that RFC 3584 gives it. */
	public SnmpOID getTrapOID() {
		if (pdu instanceof PDUv1) {
			PDUv1 trap = (PDUv1) pdu;
			if (trap.getGenericTrap() != PDUv1.ENTERPRISE_SPECIFIC) {
				return new SnmpOID(new OID(SnmpConstants.snmpTraps).append(trap.getGenericTrap() + 1));
			}
			return new SnmpOID(new OID(trap.getEnterprise()).append(0).append(trap.getSpecificTrap()));
		}
		OID trapOID = notificationOID();
		return trapOID == null ? null : new SnmpOID(trapOID);
	}

	/** The sender's up time in milliseconds (a v1 trap's time stamp, else sysUpTime.0), 0 if absent. */
	public long getUpTime() {
		if (pdu instanceof PDUv1) {
			return ((PDUv1) pdu).getTimestamp() * 10L;
		}
		Variable upTime = pdu.getVariable(SnmpConstants.sysUpTime);
		return upTime instanceof TimeTicks ? ((TimeTicks) upTime).toMilliseconds() : 0L;
	}

	/** The error status text, or null when the PDU reports no error. */
	public String getError() {
		return pdu.getErrorStatus() == PDU.noError ? null : pdu.getErrorStatusText();
	}

	public Vector getVariableBindings() {
		Vector<SnmpVarBind> bindings = new Vector<>();
		for (VariableBinding binding : pdu.getVariableBindings()) {
			bindings.add(new SnmpVarBind(binding));
		}
		return bindings;
	}

	private OID notificationOID() {
		Variable value = pdu.getVariable(SnmpConstants.snmpTrapOID);
		return value instanceof OID ? (OID) value : null;
	}
}
