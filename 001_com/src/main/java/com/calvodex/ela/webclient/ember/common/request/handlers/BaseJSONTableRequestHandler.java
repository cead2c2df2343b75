/*
 * Wraps one parsed JSON request and gives typed access to its entries. The strict getters turn
 * every org.json lookup failure into an INVALID_PARAMETERS status code, while the opt getters fall
 * back to a default or to org.json's own opt behaviour. The constructor rejects a null request.
 * When a TABLE_ID entry is present and non-null, it builds the table identifier from the whole
 * request and the locale. Subclasses read reqJsonObject and tableUniqueIdentifier directly.
 */
package com.calvodex.ela.webclient.ember.common.request.handlers;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONTableRequestHandler {
    protected JSONObject reqJsonObject = null;
    /**
     * Stays null when the request has no TABLE_ID or maps it to JSON null, so callers of
     * getTableIdentifier must handle null.
     */
    protected TableUniqueIdentifier tableUniqueIdentifier = null;

    public BaseJSONTableRequestHandler(JSONObject request, Locale locale) throws BaseStatusCode {
        if (request == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        try {
            this.reqJsonObject = request;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips identifier construction.
            if (!this.reqJsonObject.isNull("TABLE_ID")) {
                this.tableUniqueIdentifier = new TableUniqueIdentifier(this.reqJsonObject, locale);
            }

        } catch (Exception exp) {
            // Any failure while building the identifier, not only a JSONException, is reported as
            // INVALID_PARAMETERS, and the original exception is dropped.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public TableUniqueIdentifier getTableIdentifier() {
        return this.tableUniqueIdentifier;
    }

    /**
     * A missing key or a value that cannot be read as a number fails the request, so calling this
     * getter is how a required field is enforced.
     */
    public long getLong(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getLong(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public int getInt(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getInt(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public Object getObject(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.get(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public JSONObject getJSONObject(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getJSONObject(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public String getString(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getString(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    public boolean getBoolean(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getBoolean(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Returns false for both an absent key and a key mapped to JSON null.
     */
    public boolean containsParameter(String key) {
        return !this.reqJsonObject.isNull(key);
    }

    /**
     * Only a missing key yields defaultValue. An entry explicitly set to null returns
     * JSONObject.NULL, because org.json's get returns that sentinel rather than throwing.
     */
    public Object getOptObject(String key, Object defaultValue) {
        try {
            return this.reqJsonObject.get(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONArray getJSONArray(String key) throws BaseStatusCode {
        try {
            return this.reqJsonObject.getJSONArray(key);
        } catch (JSONException e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Unlike getJSONArray, returns null instead of failing when the key is missing or the value is
     * not an array.
     */
    public JSONArray optJSONArray(String key) {
        return this.reqJsonObject.optJSONArray(key);
    }

    /**
     * Catches every exception, so a missing key and an unreadable value both give defaultValue,
     * which may itself be null.
     */
    public Long getOptLong(String key, Long defaultValue) {
        try {
            return this.reqJsonObject.getLong(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getOptBoolean(String key) {
        return this.reqJsonObject.optBoolean(key);
    }

    public String getOptString(String key, String defaultValue) {
        try {
            return this.reqJsonObject.getString(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
