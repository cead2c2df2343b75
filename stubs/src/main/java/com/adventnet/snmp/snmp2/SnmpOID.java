// Stand-in for the maker's SNMP library (com.adventnet.snmp): an object identifier, handing on to
// SNMP4J's OID. Its text has a leading dot, e.g. ".1.3.6.1.6.3.1.1.5.1".
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID {

	private final OID oid;

	public SnmpOID(OID oid) {
		this.oid = oid;
	}

	public SnmpOID(String oid) {
		this(new OID(oid.startsWith(".") ? oid.substring(1) : oid));
	}

	public OID toOID() {
		return oid;
	}

	@Override
	public String toString() {
		return "." + oid.toDottedString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SnmpOID && oid.equals(((SnmpOID) other).oid);
	}

	@Override
	public int hashCode() {
		return oid.hashCode();
	}
}
