// Stand-in for the maker's shared framework: a dashboard layout's ADSLayout row, by name.
package com.calvodex.ads.fw.layout;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import org.json.JSONObject;

public class Layout {

	/** The layout of that name (of the user when one is given); empty when there is none. */
	public JSONObject getDataModel(Long userId, String layoutName) throws DataAccessException {
		Criteria criteria = LayoutDB.eq("ADSLayout", "LAYOUT_NAME", layoutName);
		if (userId != null) {
			criteria = criteria.and(LayoutDB.eq("ADSLayout", "USER_ID", userId));
		}
		Row row = LayoutDB.first("ADSLayout", criteria);
		return row == null ? new JSONObject() : LayoutDB.toJSON(row);
	}
}
