// Stand-in for the maker's SNMP library (com.adventnet.snmp): a trap or notification defined in a
// loaded MIB module.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

public class MibTrap {

	private final String name;
	private final String module;
	private final SnmpOID oid;

	public MibTrap(String name, String module, SnmpOID oid) {
		this.name = name;
		this.module = module;
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public String getModuleName() {
		return module;
	}

	public SnmpOID getOID() {
		return oid;
	}
}
