// Stand-in for the maker's shared framework: a client table request (the request JSON, its table
// and locale).
package com.calvodex.ads.fw.common.table.request.handler;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseClientTableRequestHandler {

	protected final JSONObject request;
	protected final Locale locale;
	private final TableUniqueIdentifier tableIdentifier;

	/** A request without a TABLE_ID fails with status 7428. */
	public BaseClientTableRequestHandler(JSONObject request, Locale locale) throws BaseStatusCode {
		this.request = request;
		this.locale = locale;
		try {
			this.tableIdentifier = new TableUniqueIdentifier(request, locale);
		} catch (JSONException e) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}

	public TableUniqueIdentifier getTableIdentifier() {
		return tableIdentifier;
	}

	public String getOptString(String key, String defaultValue) {
		return request.optString(key, defaultValue);
	}

	/** A value of the request as a number; a missing or non-numeric one fails with status 7428. */
	public Long getLong(String key) throws BaseStatusCode {
		try {
			return request.getLong(key);
		} catch (JSONException e) {
			throw BaseStatusCode.getBaseStatusCode(7428);
		}
	}
}
