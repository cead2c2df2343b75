package com.calvodex.ela.server.common.client.structure;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names one client table of a request: its TABLE_ID and, for tables whose structure is built per
 * request (a report's columns, for example), the UNIQUE_ID of the request's CUSTOM_STRUCTURE.
 * The unique id ("7008" or "7008:12") keys the cached structure.
 */
public class TableUniqueIdentifier {

	private final JSONObject request;
	private final Locale locale;
	private final long tableId;
	private final JSONObject customStructureRequest;
	private final String uniqueId;

	public TableUniqueIdentifier(JSONObject request, Locale locale) throws JSONException {
		this.request = request;
		this.locale = locale;
		this.tableId = request.getLong("TABLE_ID");
		this.customStructureRequest = request.optJSONObject("CUSTOM_STRUCTURE");
		String customId = customStructureRequest == null ? null : customStructureRequest.optString("UNIQUE_ID", null);
		this.uniqueId = customId == null ? String.valueOf(tableId) : tableId + ":" + customId;
	}

	public long getTableId() {
		return tableId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public JSONObject getRequest() {
		return request;
	}

	public JSONObject getCustomStructureRequest() {
		return customStructureRequest;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public String toString() {
		return uniqueId;
	}
}
