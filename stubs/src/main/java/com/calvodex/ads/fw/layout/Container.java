// Stand-in for the maker's shared framework: a dashboard container's ADSLayoutContainers row.
package com.calvodex.ads.fw.layout;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import org.json.JSONObject;

public class Container {

	/** The container's columns; empty when there is no such container. */
	public JSONObject getDataModel(Long containerId) throws DataAccessException {
		Row row = LayoutDB.first("ADSLayoutContainers", LayoutDB.eq("ADSLayoutContainers", "CONTAINER_ID", containerId));
		return row == null ? new JSONObject() : LayoutDB.toJSON(row);
	}
}
