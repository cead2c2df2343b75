// Stand-in for the maker's shared framework: a dashboard container's chart options, its
// ADSContainerVsType rows under TYPE keyed "1", "2"...
package com.calvodex.ads.fw.layout;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ContainerOptions {

	/** TYPE is empty when the container has no options or they cannot be read. */
	public JSONObject getDataModel(Long containerId) {
		JSONObject types = new JSONObject();
		List<Row> rows;
		try {
			rows = LayoutDB.rows("ADSContainerVsType", LayoutDB.eq("ADSContainerVsType", "CONTAINER_ID", containerId));
		} catch (DataAccessException e) {
			Logger.getLogger(ContainerOptions.class.getName()).log(Level.WARNING, "Unable to read the options of container " + containerId, e);
			rows = java.util.Collections.emptyList();
		}
		for (int i = 0; i < rows.size(); i++) {
			types.put(String.valueOf(i + 1), LayoutDB.toJSON(rows.get(i)));
		}
		return new JSONObject().put("TYPE", types);
	}
}
