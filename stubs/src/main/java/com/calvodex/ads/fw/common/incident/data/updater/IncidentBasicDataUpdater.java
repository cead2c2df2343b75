// Stand-in for the maker's shared framework: removes incidents with their assignments
// (ADSIncidentVsUser) from ADSIncidents.
package com.calvodex.ads.fw.common.incident.data.updater;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

public class IncidentBasicDataUpdater {

	public static void deleteIncident(Long[] incidentIds) throws DataAccessException {
		if (incidentIds == null || incidentIds.length == 0) {
			return;
		}
		DataAccess.delete(new Criteria(Column.getColumn("ADSIncidentVsUser", "INCIDENT_ID"), incidentIds, QueryConstants.IN));
		DataAccess.delete(new Criteria(Column.getColumn("ADSIncidents", "INCIDENT_ID"), incidentIds, QueryConstants.IN));
	}
}
