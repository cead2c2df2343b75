// Stand-in for the maker's shared framework: layout look-ups for the signed-in user.
package com.calvodex.ads.fw.layout;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

public class CustomizationHandler {

	/** The signed-in user's own layout (ADSLayout row of the user outside any layout group). */
	public static Long getLoginUserLayoutId() throws DataAccessException {
		Credential credential = AuthUtil.getUserCredential();
		if (credential == null) {
			return null;
		}
		Row row = LayoutDB.first("ADSLayout", LayoutDB.eq("ADSLayout", "USER_ID", credential.getUserId())
				.and(LayoutDB.eq("ADSLayout", "LAYOUT_GROUP_ID", null)));
		return row == null ? null : (Long) row.get("LAYOUT_ID");
	}

	/** The highest PRIORITY_ID of the table's rows whose column holds the value; 0 when there are none. */
	public static long getMaxPriorityId(String table, String column, String value) throws DataAccessException {
		long max = 0;
		for (Row row : LayoutDB.rows(table, LayoutDB.eq(table, column, Long.valueOf(value)))) {
			Object priority = row.get("PRIORITY_ID");
			if (priority instanceof Number) {
				max = Math.max(max, ((Number) priority).longValue());
			}
		}
		return max;
	}
}
