package com.calvodex.ela.server.common.response;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import com.adventnet.la.util.ProductBundle;

/**
 * A status of an operation, thrown as an exception on failure and set on a ResponseBuilder.
 * The original code (orgStatusCode) is kept as given; the display text comes from the
 * "ela.statuscode.displaytext.<code>" bundle key unless the caller names its own text or key.
 */
public class BaseStatusCode extends Exception {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(BaseStatusCode.class.getName());
	private static final String KEY_PREFIX = "ela.statuscode.displaytext."; //No I18N

	private final long orgStatusCode;
	private final String displayTextKey;
	private String displayText = null;
	private final String tbShootingLink;

	private BaseStatusCode(long statusCode, String displayTextKey, String displayText, String tbShootingLink) {
		super(displayTextKey);
		this.orgStatusCode = statusCode;
		this.displayTextKey = displayTextKey;
		this.displayText = displayText;
		this.tbShootingLink = tbShootingLink;
	}

	public static BaseStatusCode getBaseStatusCode() {
		return getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
	}

	public static BaseStatusCode getBaseStatusCode(long statusCode) {
		return new BaseStatusCode(statusCode, KEY_PREFIX + statusCode, null, null);
	}

	public static BaseStatusCode getBaseStatusCode(Long statusCode) {
		return getBaseStatusCode(statusCode == null ? PredefinedStatusCodes.UNDEFINED : statusCode.longValue());
	}

	public static BaseStatusCode getBaseStatusCode(Object statusCode) {
		if (statusCode instanceof Number) {
			return getBaseStatusCode(((Number) statusCode).longValue());
		}
		try {
			return getBaseStatusCode(Long.parseLong(String.valueOf(statusCode).trim()));
		} catch (NumberFormatException e) {
			return getBaseStatusCode();
		}
	}

	/**
	 * The message is a bundle key or a text already resolved; it replaces the default key.
	 */
	public static BaseStatusCode getBaseStatusCode(long statusCode, String message) {
		return new BaseStatusCode(statusCode, message, null, null);
	}

	public static BaseStatusCode getBaseStatusCode(long statusCode, String displayTextKey, String displayText, String tbShootingLink) {
		return new BaseStatusCode(statusCode, displayTextKey, displayText, tbShootingLink);
	}

	public long getOrgStatusCode() {
		return orgStatusCode;
	}

	/**
	 * The code in lower-case hex, as native results (HRESULTs) and stored statuses are compared.
	 */
	public String getStatusCode() {
		if (orgStatusCode >= Integer.MIN_VALUE && orgStatusCode <= 0xFFFFFFFFL) {
			return Integer.toHexString((int) orgStatusCode);
		}
		return Long.toHexString(orgStatusCode);
	}

	public String getDisplayTextKey() {
		return displayTextKey;
	}

	/**
	 * The resolved text, or the key while the text has not been resolved.
	 */
	public String getDisplayText() {
		return displayText != null ? displayText : displayTextKey;
	}

	public String getTBShootingLink() {
		return tbShootingLink;
	}

	public String getSeverity() {
		if (orgStatusCode == PredefinedStatusCodes.SUCCESS) {
			return "INFO"; //No I18N
		}
		return orgStatusCode == PredefinedStatusCodes.WARNING ? "WARNING" : "SEVERE"; //No I18N
	}

	public BaseStatusCode resolveDisplayText(Locale locale) {
		if (displayText == null) {
			displayText = resolve(locale, displayTextKey);
		}
		return this;
	}

	public JSONObject getErrorJson(Locale locale) {
		resolveDisplayText(locale);
		JSONObject json = new JSONObject();
		json.put("STATUS_MESSAGE", getDisplayText());
		json.put("ERROR_CODE", orgStatusCode);
		json.put("SEVERITY", getSeverity());
		json.put("I18N_RESOLVED", true);
		if (tbShootingLink != null && !tbShootingLink.isEmpty()) {
			json.put("TB_SHOOTING_LINK", tbShootingLink);
		}
		return json;
	}

	/**
	 * Two statuses are the same when their codes are, whatever their texts.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof BaseStatusCode && ((BaseStatusCode) other).orgStatusCode == orgStatusCode;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(orgStatusCode);
	}

	@Override
	public String getMessage() {
		return orgStatusCode + " : " + getDisplayText();
	}

	/**
	 * Looks the key up in the product bundle; a text that is no key comes back unchanged.
	 */
	static String resolve(Locale locale, String key) {
		if (key == null) {
			return null;
		}
		try {
			String value = ProductBundle.getInstance().getString(locale, key);
			return value != null ? value : key;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No display text for {0}", key); //No I18N
			return key;
		}
	}
}
