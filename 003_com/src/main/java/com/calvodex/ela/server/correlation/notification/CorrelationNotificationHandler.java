package com.calvodex.ela.server.correlation.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Notification text of correlation alerts. A correlation alert log carries the rule (RULE_ID) and
 * the fields of the logs that completed it; macros written %FIELD% are replaced by the log's
 * values, %RULE_NAME% by the rule's display name, and a missing value by "-".
 */
public final class CorrelationNotificationHandler {

	private static final Logger LOGGER = Logger.getLogger(CorrelationNotificationHandler.class.getName());

	private static final CorrelationNotificationHandler INSTANCE = new CorrelationNotificationHandler();

	private static final Pattern MACRO = Pattern.compile("\\%(\\w+)\\%"); //No I18N

	private CorrelationNotificationHandler() {
	}

	public static CorrelationNotificationHandler getInstance() {
		return INSTANCE;
	}

	public boolean isCorrelationProfile(Long notifID) {
		return notifID != null && AlertUtil.isCorrelationProfile(notifID);
	}

	/**
	 * Replaces the macros of the content with the alert log's values. In a subject, %MESSAGE%
	 * becomes a single space, as for other alerts.
	 */
	public String replaceFields(String content, Map<?, ?> log, boolean forSubject) {
		if (content == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		Matcher matcher = MACRO.matcher(content);
		while (matcher.find()) {
			String macro = matcher.group(1);
			Object value;
			switch (macro) {
				case "RULE_NAME": //No I18N
					value = getRuleName(log.get("RULE_ID"));
					break;
				case "TIME": //No I18N
					value = log.get("Time") != null ? log.get("Time") : log.get("TIME");
					break;
				case "HOSTNAME": //No I18N
					value = log.get("DISPLAY_NAME") != null ? log.get("DISPLAY_NAME") : log.get("HOSTNAME");
					break;
				case "MESSAGE": //No I18N
					value = forSubject ? " " : log.get("MESSAGE");
					break;
				default:
					value = log.get(macro);
			}
			String text = value == null || value.toString().isEmpty() ? "-" : value.toString();
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * The mail body used when the profile has none: the rule, device, time and message.
	 */
	public String getDefaultCorrEmailMessage(Long ruleID, boolean isHTMLFormat) {
		String[][] lines = { { "Rule Name", "%RULE_NAME%" }, { "Device", "%HOSTNAME%" }, { "Time", "%TIME%" }, //No I18N
				{ "Source", "%SOURCE%" }, { "Message", "%MESSAGE%" } }; //No I18N
		StringBuilder content = new StringBuilder();
		if (isHTMLFormat) {
			content.append("<table>"); //No I18N
			for (String[] line : lines) {
				content.append("<tr><td><b>").append(line[0]).append("</b></td><td>").append(line[1]).append("</td></tr>"); //No I18N
			}
			content.append("</table>"); //No I18N
		} else {
			for (String[] line : lines) {
				content.append(line[0]).append(" : ").append(line[1]).append('\n');
			}
		}
		return content.toString();
	}

	private String getRuleName(Object ruleID) {
		if (ruleID == null) {
			return null;
		}
		try {
			Long id = Long.valueOf(ruleID.toString());
			DataObject rule = PersistenceDBUtil.getPersistence().get("CorrRuleInfo", new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), id, QueryConstants.EQUAL)); //No I18N
			if (rule.isEmpty()) {
				return String.valueOf(id);
			}
			return ProductBundle.getInstance().getString(String.valueOf(rule.getFirstValue("CorrRuleInfo", "RULE_DISPLAY_NAME"))); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.FINE, "Rule name of " + ruleID + " could not be read", exception); //No I18N
			return String.valueOf(ruleID);
		}
	}
}
