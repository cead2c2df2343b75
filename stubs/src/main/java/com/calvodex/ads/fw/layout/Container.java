// Stand-in for the maker's shared framework: a dashboard container's ADSLayoutContainers row.
package com.calvodex.ads.fw.layout;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class Container {

	/** The container's columns; empty when there is no such container or it cannot be read. */
	public JSONObject getDataModel(Long containerId) {
		try {
			Row row = LayoutDB.first("ADSLayoutContainers", LayoutDB.eq("ADSLayoutContainers", "CONTAINER_ID", containerId));
			return row == null ? new JSONObject() : LayoutDB.toJSON(row);
		} catch (DataAccessException e) {
			Logger.getLogger(Container.class.getName()).log(Level.WARNING, "Unable to read container " + containerId, e);
			return new JSONObject();
		}
	}
}
