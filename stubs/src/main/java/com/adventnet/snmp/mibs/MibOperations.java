// Stand-in for the maker's SNMP library (com.adventnet.snmp): loads MIB module files and names
// OIDs, variable values and traps with them. The reader takes the assignments that give names to
// OIDs (OBJECT IDENTIFIER, OBJECT-TYPE, OBJECT-IDENTITY, MODULE-IDENTITY, NOTIFICATION-TYPE and the
// v1 TRAP-TYPE); it compiles nothing else of a MIB.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snmp4j.smi.OID;

public class MibOperations {

	private static final Pattern ASSIGNMENT = Pattern.compile(
			"([a-z][A-Za-z0-9-]*)\\s+(OBJECT\\s+IDENTIFIER|OBJECT-TYPE|OBJECT-IDENTITY|MODULE-IDENTITY|NOTIFICATION-TYPE|OBJECT-GROUP|NOTIFICATION-GROUP|MODULE-COMPLIANCE)\\b.*?::=\\s*\\{([^}]*)\\}",
			Pattern.DOTALL);
	private static final Pattern TRAP_TYPE = Pattern.compile(
			"([a-z][A-Za-z0-9-]*)\\s+TRAP-TYPE\\b.*?ENTERPRISE\\s+([A-Za-z][A-Za-z0-9-]*).*?::=\\s*(\\d+)", Pattern.DOTALL);

	/** Names that MIB modules build on without defining them. */
	private static final String[][] ROOTS = {{"iso", "1"}, {"org", "1.3"}, {"dod", "1.3.6"}, {"internet", "1.3.6.1"},
			{"directory", "1.3.6.1.1"}, {"mgmt", "1.3.6.1.2"}, {"mib-2", "1.3.6.1.2.1"}, {"system", "1.3.6.1.2.1.1"},
			{"interfaces", "1.3.6.1.2.1.2"}, {"transmission", "1.3.6.1.2.1.10"}, {"snmp", "1.3.6.1.2.1.11"},
			{"experimental", "1.3.6.1.3"}, {"private", "1.3.6.1.4"}, {"enterprises", "1.3.6.1.4.1"},
			{"security", "1.3.6.1.5"}, {"snmpV2", "1.3.6.1.6"}, {"snmpDomains", "1.3.6.1.6.1"}, {"snmpProxys", "1.3.6.1.6.2"},
			{"snmpModules", "1.3.6.1.6.3"}, {"snmpMIB", "1.3.6.1.6.3.1"}, {"snmpMIBObjects", "1.3.6.1.6.3.1.1"},
			{"snmpTrap", "1.3.6.1.6.3.1.1.4"}, {"snmpTraps", "1.3.6.1.6.3.1.1.5"}, {"sysUpTime", "1.3.6.1.2.1.1.3"},
			{"snmpTrapOID", "1.3.6.1.6.3.1.1.4.1"}, {"coldStart", "1.3.6.1.6.3.1.1.5.1"}, {"warmStart", "1.3.6.1.6.3.1.1.5.2"},
			{"linkDown", "1.3.6.1.6.3.1.1.5.3"}, {"linkUp", "1.3.6.1.6.3.1.1.5.4"}, {"authenticationFailure", "1.3.6.1.6.3.1.1.5.5"},
			{"egpNeighborLoss", "1.3.6.1.6.3.1.1.5.6"}};

	private final Map<String, OID> byName = new ConcurrentHashMap<>();
	private final Map<OID, String> byOID = new ConcurrentHashMap<>();
	/** v1 traps, by enterprise OID and specific number: "enterprise/specific". */
	private final Map<String, MibTrap> v1Traps = new ConcurrentHashMap<>();
	/** Notifications (v2) by their OID. */
	private final Map<OID, MibTrap> notifications = new ConcurrentHashMap<>();

	public MibOperations() {
		for (String[] root : ROOTS) {
			define(root[0], new OID(root[1]));
		}
	}

	/** Reads one MIB file and names the OIDs it assigns; assignments to unknown parents are skipped. */
	public void loadMibModule(String path) throws IOException {
		String text = Files.readString(Paths.get(path), StandardCharsets.ISO_8859_1).replaceAll("--[^\\n]*", " ");
		List<String[]> pending = new ArrayList<>();
		Matcher m = ASSIGNMENT.matcher(text);
		while (m.find()) {
			pending.add(new String[] {m.group(1), m.group(2).replaceAll("\\s+", " "), m.group(3).trim()});
		}
		// Parents may be defined after their children, so passes go on while they name something new.
		boolean progress = true;
		while (progress && !pending.isEmpty()) {
			progress = false;
			for (int i = 0; i < pending.size(); i++) {
				String[] assignment = pending.get(i);
				OID oid = resolve(assignment[2]);
				if (oid != null) {
					define(assignment[0], oid);
					if ("NOTIFICATION-TYPE".equals(assignment[1])) {
						notifications.put(oid, new MibTrap(assignment[0]));
					}
					pending.remove(i--);
					progress = true;
				}
			}
		}
		Matcher trap = TRAP_TYPE.matcher(text);
		while (trap.find()) {
			OID enterprise = byName.get(trap.group(2));
			if (enterprise != null) {
				v1Traps.put(enterprise.toDottedString() + "/" + trap.group(3), new MibTrap(trap.group(1)));
			}
		}
	}

	/** Forgets every loaded module; the standard names stay. */
	public void unloadAllMibModules() {
		byName.clear();
		byOID.clear();
		v1Traps.clear();
		notifications.clear();
		for (String[] root : ROOTS) {
			define(root[0], new OID(root[1]));
		}
	}

	/**
	 * The trap that a v1 trap's enterprise and numbers name: the generic traps 0-5 by their
	 * standard names, enterprise traps from the loaded TRAP-TYPE (or, failing that, NOTIFICATION-TYPE)
	 * definitions. Null when none is known.
	 */
	public MibTrap getMibTrap(SnmpOID enterprise, int genericType, int specificType) {
		if (genericType >= 0 && genericType < 6) {
			return new MibTrap(byOID.get(new OID("1.3.6.1.6.3.1.1.5").append(genericType + 1)));
		}
		if (enterprise == null) {
			return null;
		}
		MibTrap trap = v1Traps.get(enterprise.toOID().toDottedString() + "/" + specificType);
		if (trap == null) {
			trap = notifications.get(new OID(enterprise.toOID()).append(0).append(specificType));
		}
		if (trap == null) {
			trap = notifications.get(new OID(enterprise.toOID()).append(specificType));
		}
		return trap;
	}

	/** The name of the longest known part of the OID followed by the rest: ".1.3.6.1.2.1.1.3.0" gives "sysUpTime.0". */
	public String toShortString(SnmpOID oid) {
		if (oid == null) {
			return null;
		}
		OID full = oid.toOID();
		for (int size = full.size(); size > 0; size--) {
			String name = byOID.get(new OID(full.getValue(), 0, size));
			if (name != null) {
				StringBuilder text = new StringBuilder(name);
				for (int i = size; i < full.size(); i++) {
					text.append('.').append(full.getUnsigned(i));
				}
				return text.toString();
			}
		}
		return oid.toString();
	}

	/** The value as text; an OID value is named like toShortString. */
	public String toString(SnmpVar value, SnmpOID oid) {
		if (value != null && value.toVariable() instanceof OID) {
			return toShortString(new SnmpOID((OID) value.toVariable()));
		}
		return value == null ? "" : value.toString();
	}

	private void define(String name, OID oid) {
		byName.put(name, oid);
		byOID.putIfAbsent(oid, name);
	}

	/** "{ parent 3 }" or "{ iso org(3) dod(6) 1 }": the OID, or null while the parent is unknown. */
	private OID resolve(String value) {
		String[] parts = value.split("\\s+");
		OID oid = null;
		for (String part : parts) {
			Matcher number = Pattern.compile("(?:[A-Za-z][A-Za-z0-9-]*)?\\(?(\\d+)\\)?").matcher(part);
			if (oid == null) {
				if (part.matches("\\d+")) {
					oid = new OID(part);
				} else {
					OID parent = byName.get(part.replaceAll("\\(.*", ""));
					if (parent == null) {
						return null;
					}
					oid = new OID(parent);
				}
			} else if (number.matches()) {
				oid.append(Integer.parseInt(number.group(1)));
			} else {
				return null;
			}
		}
		return oid;
	}
}
