// Stand-in for the maker's task engine (com.adventnet.taskengine): reads a schedule's stored rows
// through the persistence stand-in.
package com.adventnet.taskengine.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public class PersistenceUtil {

	private PersistenceUtil() {
	}

	/** The Schedule row of this id, with its Periodic or Calendar row. */
	public static DataObject getSchedule(Long scheduleId) throws DataAccessException {
		DataObject schedule = DataAccess.get("Schedule", bySchedule("Schedule", scheduleId));
		for (String table : new String[] {"Periodic", "Calendar"}) {
			DataObject rows = DataAccess.get(table, bySchedule(table, scheduleId));
			if (!rows.isEmpty()) {
				schedule.merge(rows);
			}
		}
		return schedule;
	}

	private static Criteria bySchedule(String table, Object scheduleId) {
		return new Criteria(Column.getColumn(table, "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
	}
}
