package com.calvodex.ela.server.correlation.util;

import com.zoho.za.ela.logsearch.criteria.ConvertToLuceneSyntax;
import com.zoho.za.ela.logsearch.criteria.JSONCriteriaHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Turns the criteria of a user-defined correlation action into the JSON criteria of an alert
 * profile (see JSONCriteriaHandler), so the action's alert profile can test logs like any other.
 * Criteria already in that form (a JSON object with "isArr" or "matchAll") are kept; otherwise the
 * text is read as search criteria, the way the search page's criteria become alert criteria.
 */
public final class AlertCriteriaAdapterUtil {

	private static final Logger LOGGER = Logger.getLogger(AlertCriteriaAdapterUtil.class.getName());

	private AlertCriteriaAdapterUtil() {
	}

	/**
	 * @return the alert criteria text; the input unchanged when it is empty or cannot be read
	 */
	public static String convertToAlertCriteria(String actionCriteria) {
		if (actionCriteria == null || actionCriteria.trim().isEmpty()) {
			return actionCriteria;
		}
		String trimmed = actionCriteria.trim();
		if (trimmed.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(trimmed);
				if (json.has("isArr") || json.has("matchAll")) { //No I18N
					return trimmed;
				}
			} catch (Exception exception) {
				LOGGER.log(Level.FINE, "Action criteria is not JSON, read as search criteria", exception); //No I18N
			}
		}
		try {
			String lucene = ConvertToLuceneSyntax.getInstance().convert(trimmed);
			return new JSONCriteriaHandler(lucene).getJSONString();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Correlation action criteria could not be converted : " + actionCriteria, exception); //No I18N
			return actionCriteria;
		}
	}
}
