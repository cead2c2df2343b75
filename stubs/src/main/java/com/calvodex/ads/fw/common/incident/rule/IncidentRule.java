// Stand-in for the maker's shared framework: an incident rule, made from its ADSIncidentRules row
// and the rule's data; the product's rule class holds what it needs of them.
package com.calvodex.ads.fw.common.incident.rule;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

public abstract class IncidentRule {

	protected final Row incidentRulesRow;
	protected final DataObject dataObject;

	protected IncidentRule(Row incidentRulesRow, DataObject dataObject) {
		this.incidentRulesRow = incidentRulesRow;
		this.dataObject = dataObject;
	}
}
