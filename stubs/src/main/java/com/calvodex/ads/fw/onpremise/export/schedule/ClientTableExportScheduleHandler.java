// Stand-in for the maker's shared framework: a user's scheduled table exports, rows of
// ExportScheduleConfigurations (SCHEDULE_EXPORT_ID, USER_ID, STATUS, ADDITIONAL_PARAMS). The
// request names them in SCHEDULE_EXPORT_IDS (or SCHEDULE_EXPORT_ID).
package com.calvodex.ads.fw.onpremise.export.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientTableExportScheduleHandler {

	private static final String TABLE = "ExportScheduleConfigurations";

	private static Criteria criteria(Long userId, JSONObject request) throws BaseStatusCode {
		JSONArray ids = request.optJSONArray("SCHEDULE_EXPORT_IDS");
		if (ids == null && request.has("SCHEDULE_EXPORT_ID")) {
			ids = new JSONArray().put(request.get("SCHEDULE_EXPORT_ID"));
		}
		if (ids == null || ids.length() == 0) {
			throw BaseStatusCode.getBaseStatusCode(7427);
		}
		Long[] values = new Long[ids.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Long.valueOf(ids.get(i).toString());
		}
		return new Criteria(Column.getColumn(TABLE, "SCHEDULE_EXPORT_ID"), values, QueryConstants.IN)
				.and(new Criteria(Column.getColumn(TABLE, "USER_ID"), userId, QueryConstants.EQUAL));
	}

	/** Deletes the user's schedules named in the request. */
	public static void deleteSchedule(Long userId, JSONObject request, ResponseBuilder responseBuilder) throws Exception {
		DataAccess.delete(criteria(userId, request));
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(0));
	}

	/** Enables (STATUS ENABLE) or disables the user's schedules named in the request. */
	public static void enableDisableSchedule(Long userId, JSONObject request, ResponseBuilder responseBuilder) throws Exception {
		boolean enable = "ENABLE".equals(request.optString("STATUS", null));
		DataObject dobj = DataAccess.get(TABLE, criteria(userId, request));
		Iterator<?> it = dobj.getRows(TABLE);
		while (it.hasNext()) {
			Row row = (Row) it.next();
			row.set("STATUS", enable ? "ENABLED" : "DISABLED");
			dobj.updateRow(row);
		}
		DataAccess.update(dobj);
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(0));
	}
}
