// Stand-in for the maker's SNMP library (com.adventnet.snmp): a trap or notification defined in a
// loaded MIB module.
package com.adventnet.snmp.mibs;

public class MibTrap {

	private final String name;

	public MibTrap(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
