// Stand-in for the maker's SNMP library (com.adventnet.snmp): the value of a variable binding,
// handing on to SNMP4J's Variable.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

public class SnmpVar {

	private final Variable variable;

	public SnmpVar(Variable variable) {
		this.variable = variable;
	}

	public Variable toVariable() {
		return variable;
	}

	/** The value as text: printable octet strings as they are, others in SNMP4J's usual form. */
	@Override
	public String toString() {
		return variable == null ? "" : variable.toString();
	}
}
