// Stand-in for the maker's shared framework: a user's scheduled table exports, the product's export
// schedules (ELATableExportSchedules, written by its TableScheduleUtil) that the user wrote (AUTHOR).
// The request names them by EXPORT_ID in SCHEDULE_EXPORT_IDS (or SCHEDULE_EXPORT_ID).
package com.calvodex.ads.fw.onpremise.export.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientTableExportScheduleHandler {

	private static final String TABLE = "ELATableExportSchedules";

	/** The EXPORT_IDs of the request's schedules that the user wrote. */
	private static JSONArray exportIDs(Long userId, JSONObject request) throws Exception {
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
		Criteria criteria = new Criteria(Column.getColumn(TABLE, "EXPORT_ID"), values, QueryConstants.IN)
				.and(new Criteria(Column.getColumn(TABLE, "AUTHOR"), userId, QueryConstants.EQUAL));
		JSONArray owned = new JSONArray();
		Iterator<?> it = DataAccess.get(TABLE, criteria).getRows(TABLE);
		while (it.hasNext()) {
			owned.put(((Row) it.next()).get("EXPORT_ID"));
		}
		return owned;
	}

	/** Deletes the user's schedules named in the request. */
	public static void deleteSchedule(Long userId, JSONObject request, ResponseBuilder responseBuilder) throws Exception {
		TableScheduleUtil.deleteExportSchedule(exportIDs(userId, request));
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(0));
	}

	/** Enables (STATUS ENABLE) or disables the user's schedules named in the request. */
	public static void enableDisableSchedule(Long userId, JSONObject request, ResponseBuilder responseBuilder) throws Exception {
		TableScheduleUtil.enableDisableSchedule(exportIDs(userId, request), "ENABLE".equals(request.optString("STATUS", null)));
		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(0));
	}
}
