// Stand-in for the maker's shared framework: incident look-ups in ADSIncidents (INCIDENT_ID,
// INCIDENT_NAME, CREATED_TIME, ...).
package com.calvodex.ads.fw.common.incident.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public class IncidentDBUtil {

	/** The incident's name; null when there is no such incident. */
	public static String getIncidentName(Long incidentId) throws DataAccessException {
		DataObject dobj = DataAccess.get("ADSIncidents", new Criteria(Column.getColumn("ADSIncidents", "INCIDENT_ID"), incidentId, QueryConstants.EQUAL));
		return dobj.isEmpty() ? null : (String) dobj.getFirstValue("ADSIncidents", "INCIDENT_NAME");
	}
}
