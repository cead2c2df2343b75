package com.calvodex.ela.server.common.discovery;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

/**
 * The status of one discovery run, kept in ELADiscoveryStatus under the discovered object's id
 * (DEVICE_ID), the discovery type and option. STATUS_FLAG is true while the run is going.
 */
public class DiscoveryStatusHolder {

	private static final Logger LOGGER = Logger.getLogger(DiscoveryStatusHolder.class.getName());
	private static final String TABLE = "ELADiscoveryStatus"; //No I18N

	private final Long objectID;
	private final int discoveryType;
	private final int discoveryOption;
	private long statusCode = 0;
	private String statusMessage = null;

	DiscoveryStatusHolder(Long objectID, int discoveryType, int discoveryOption) {
		this.objectID = objectID;
		this.discoveryType = discoveryType;
		this.discoveryOption = discoveryOption;
	}

	public void setStatusCode(long statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Records the run as going, with the current status.
	 */
	public void commitStatus() {
		store(true);
	}

	/**
	 * Records the run as ended, with the final status.
	 */
	public void finalizeStatus() {
		store(false);
	}

	private void store(boolean inProgress) {
		if (objectID == null) {
			return;
		}
		try {
			Persistence persistence = PersistenceDBUtil.getPersistenceLite();
			Criteria criteria = new Criteria(Column.getColumn(TABLE, "DEVICE_ID"), objectID, QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn(TABLE, "DISCOVERY_TYPE"), discoveryType, QueryConstants.EQUAL))
					.and(new Criteria(Column.getColumn(TABLE, "DISCOVERY_OPTION"), discoveryOption, QueryConstants.EQUAL));
			DataObject dobj = persistence.get(TABLE, criteria);
			Row row = dobj.getFirstRow(TABLE);
			boolean isNew = row == null;
			if (isNew) {
				row = new Row(TABLE);
				row.set("DEVICE_ID", objectID);
				row.set("DISCOVERY_TYPE", discoveryType);
				row.set("DISCOVERY_OPTION", discoveryOption);
			}
			row.set("STATUS_FLAG", inProgress);
			row.set("STATUS_CODE", statusCode);
			row.set("STATUS_MESSAGE", statusMessage);
			row.set("UPDATED_TIME", System.currentTimeMillis());
			if (isNew) {
				dobj.addRow(row);
				persistence.add(dobj);
			} else {
				dobj.updateRow(row);
				persistence.update(dobj);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the discovery status of " + objectID, e); //No I18N
		}
	}
}
