// Stand-in for the maker's SNMP library (com.adventnet.snmp): the owner of SNMP sessions; closing
// it closes every session still open.
package com.adventnet.snmp.snmp2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnmpAPI {

	private final List<SnmpSession> sessions = new CopyOnWriteArrayList<>();

	void add(SnmpSession session) {
		sessions.add(session);
	}

	void remove(SnmpSession session) {
		sessions.remove(session);
	}

	public void close() {
		for (SnmpSession session : sessions) {
			session.close();
		}
		sessions.clear();
	}
}
