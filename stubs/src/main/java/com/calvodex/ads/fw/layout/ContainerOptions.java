// Stand-in for the maker's shared framework: a dashboard container's chart options, its
// ADSContainerVsType rows under TYPE keyed "1", "2"...
package com.calvodex.ads.fw.layout;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.List;

import org.json.JSONObject;

public class ContainerOptions {

	public JSONObject getDataModel(Long containerId) throws DataAccessException {
		JSONObject types = new JSONObject();
		List<Row> rows = LayoutDB.rows("ADSContainerVsType", LayoutDB.eq("ADSContainerVsType", "CONTAINER_ID", containerId));
		for (int i = 0; i < rows.size(); i++) {
			types.put(String.valueOf(i + 1), LayoutDB.toJSON(rows.get(i)));
		}
		return new JSONObject().put("TYPE", types);
	}
}
