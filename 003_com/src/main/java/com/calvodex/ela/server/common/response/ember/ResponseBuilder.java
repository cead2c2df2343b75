package com.calvodex.ela.server.common.response.ember;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * Builds the JSON answer of a client request: the status (STATUS_CODE, STATUS_MSG, SEVERITY),
 * the main result under "response", and any extra keys next to them.
 */
public class ResponseBuilder {

	private final JSONObject responseJson = new JSONObject();
	private BaseStatusCode status = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);
	private String customStatusMsg = null;
	private String customTBShootingLink = null;

	public ResponseBuilder setStatus(BaseStatusCode status) {
		this.status = status;
		this.customStatusMsg = null;
		return this;
	}

	/**
	 * Puts every key of the given object next to the status.
	 */
	public ResponseBuilder setStatus(JSONObject details) {
		if (details != null) {
			Iterator<String> keys = details.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				responseJson.put(key, details.get(key));
			}
		}
		return this;
	}

	public ResponseBuilder setCustomStatusMsg(String message) {
		this.customStatusMsg = message;
		return this;
	}

	public ResponseBuilder setCustomTBShootingLink(String link) {
		this.customTBShootingLink = link;
		return this;
	}

	public ResponseBuilder setResponse(Object response) {
		responseJson.put("response", response);
		return this;
	}

	public ResponseBuilder setCustomTotalCount(long count) {
		return setTotalCount(count);
	}

	public ResponseBuilder setTotalCount(long count) {
		responseJson.put("TOTAL_COUNT", count);
		return this;
	}

	public ResponseBuilder addKeyPair(String key, Object value) {
		if (value instanceof Collection) {
			value = new JSONArray((Collection<?>) value);
		}
		responseJson.put(key, value == null ? JSONObject.NULL : value);
		return this;
	}

	/**
	 * Adds the values to the array already under the key, or puts them there when there is none.
	 */
	public ResponseBuilder appendValue(String key, JSONArray values) {
		Object existing = responseJson.opt(key);
		if (existing instanceof JSONArray) {
			for (int i = 0; i < values.length(); i++) {
				((JSONArray) existing).put(values.get(i));
			}
		} else {
			responseJson.put(key, values);
		}
		return this;
	}

	public boolean hasKey(String key) {
		return responseJson.has(key);
	}

	public Object removeKey(String key) {
		return responseJson.remove(key);
	}

	/**
	 * Writes the status into the answer, with its text in the given locale.
	 */
	public ResponseBuilder resolveStatusMsg(Locale locale) {
		status.resolveDisplayText(locale);
		responseJson.put("STATUS_CODE", status.getOrgStatusCode());
		responseJson.put("SEVERITY", status.getSeverity());
		BaseStatusCode message = customStatusMsg != null ? BaseStatusCode.getBaseStatusCode(status.getOrgStatusCode(), customStatusMsg).resolveDisplayText(locale) : status;
		responseJson.put("STATUS_MSG", message.getDisplayText());
		String link = customTBShootingLink != null ? customTBShootingLink : status.getTBShootingLink();
		if (link != null && !link.isEmpty()) {
			responseJson.put("TB_SHOOTING_LINK", link);
		}
		return this;
	}

	public JSONObject getResponseJson() {
		responseJson.put("STATUS_CODE", status.getOrgStatusCode());
		return responseJson;
	}

	public String getResponse() {
		return getResponseJson().toString();
	}
}
