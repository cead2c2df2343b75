/*
 * Sends alert text by SMS to every configured number after filling the description template with
 * alert and log values. notify checks the shared daily limit in NotifierUtil. On the first call
 * after the limit is reached, it sends a push notice and a limit-reached SMS once, then reports
 * failure. Otherwise it substitutes $ placeholders or, if none remain, bundle labels and field
 * values, truncates the text to the configured length and adds the successful sends to the daily
 * count. processNotification handles correlation alerts against the separate limit and counter in
 * CorrelationConstants.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.la.CorrelationField;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.cnf.CorrelationConstants;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.sms.SMSHandler;
import com.calvodex.ela.server.common.log.CommonSeverityConverter;
import com.calvodex.ela.server.common.notification.SMSLimitReachedNotifier;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsNotifier implements Notifier
{
	private static final Logger LOGGER = Logger.getLogger(
			SmsNotifier.class.getName());

	private String[] numbers;

	private String descPattern;
	/**
	 * Parsed once when the class loads; a missing or non-numeric SMSLength setting fails class
	 * initialization.
	 */
	private static int maxMsgLen = Integer.parseInt((String)CommonUtil.getSysConfiguration("SMSLength"));
    private List corrfield= Arrays.asList("SOURCEOFLOG","DHOST");

	public SmsNotifier(Row r)
	{
		String str = (String) r.get("SMSID");
		// Numbers are split on commas without trimming.
		this.numbers = str.split(",");

		// set the sms description also
		this.descPattern = (String) r.get("SMS_DESCRIPTION");
	}

	@SuppressWarnings("unchecked")
	public JSONObject notify(NotificationProfile profile, Hashtable log) throws JSONException {
		JSONObject statusJSON;
		int smssent = 0;
		NotifierUtil notifier = NotifierUtil.getInstance();
		if(notifier.isDailySmsLimitReached()){
			if(!notifier.getIsSMSLimitNotificationSent()){
				ProductBundle instance= ProductBundle.getInstance();
				Locale locale = instance.getServerBundle().getLocale();
				// Falls back to the server locale when the bundle's locale is missing or empty.
				if(locale == null || locale.toString().length() == 0){
					locale = ResourceBundleMgr.getInstance().getServerLocale();
				}
				new SMSLimitReachedNotifier().sendPushNotification();
				// This notice goes out through sendSms directly and is not added to the daily
				// count.
				sendSms(instance.getString(locale, "DailySMSLimitReached.message"));
				// The flag stops a repeat notice until a day change clears it inside
				// isDailySmsLimitReached.
				notifier.setIsSMSLimitNotificationSent(true);
			}
			statusJSON = new JSONObject();
			statusJSON.put("STATUS_CODE", 1);
		} else {
			String sms = new String(this.descPattern);
			if (sms.indexOf("$alertname") >= 0) {
				sms = sms.replaceAll("\\$alertname",
						"ALERTNAME : " + profile.getNotifName());
			}

			if (sms.indexOf("$source") >= 0) {
				if (log.containsValue("FIM")) {
					String result = null;
					if (log.get("USERNAME") != null
							&& !"-".equals((String) log.get("USERNAME"))) {
						result = log.get("CHANGETYPE").toString().toLowerCase()
								+ " by " + log.get("USERNAME");
					} else {
						result = log.get("CHANGETYPE").toString().toLowerCase();
					}
					sms = sms.replaceAll("\\$source",
							" CHANGETYPE : " + result);
				} else {
					sms = sms.replaceAll("\\$source",
							" SOURCE : " + log.get("SOURCE"));
				}
			}

			if (sms.indexOf("$hostname") >= 0) {
				sms = sms.replaceAll("\\$hostname",
						" HOSTNAME : " + log.get("DISPLAY_NAME"));
			}

			if (sms.indexOf("$criticality") >= 0) {
				// The optional trailing space in the pattern is consumed, so "$criticality x"
				// becomes " CRITICALITY : High x" without a doubled space.
				sms = sms.replaceAll("\\$criticality ?",
						" CRITICALITY : " + profile.getCriticality());
			}
			
			if (sms.indexOf("$NoOfOccurances") >= 0) {
				sms = sms.replaceAll("\\$NoOfOccurances ?",
						" OCCURANCES : " + profile.getOccurances());
			}
			
			if (sms.indexOf("$message") != -1) {
				if (log.containsValue("FIM")) {
					// Backslashes are doubled so Windows paths survive as literals in the
					// replacement; for example C:\a stays C:\a.
					sms = sms.replaceAll("\\$message", " FILENAME : "
							+ log.get("FILENAME").toString().replace("\\", "\\\\"));
				} else {
					sms = sms.replaceAll("\\$message",
							Matcher.quoteReplacement(" MESSAGE : " + log.get("MESSAGE")));
				}
			}
			ResourceBundle rb=ProductBundle.getInstance().getBundle();
			String alertName = (profile != null) ? profile.getNotifName() : "-";
			// Field-name mode runs only when no $ is left. Each comma-separated token gets a
			// bundle label, or itself if there is none, and its value, so "SEVERITY" becomes
			// "label : value" at its first occurrence; a "null" value is shown as "-".
			if (sms.indexOf("$") < 0) {
				String[] arg = sms.split(",");
				for ( String val : arg) {
					val = val.trim();
					String replacedValue = "";
					try {
						replacedValue = rb.getString(val);
					} catch (Exception e) {
						replacedValue = val;
					}
					String res = "";
					switch (val.toUpperCase()) {
					case "ALERTSEVERITY":
						res = profile.getCriticality();
						break;
					case "SEVERITY":
						res = CommonSeverityConverter.convert(log);
						break;
					case "LOGTYPE":
						res = String.valueOf(log.get("HOSTTYPE"));
						break;
					case "DISPLAYNAME":
						res = String.valueOf(log.get("DISPLAY_NAME"));
						break;
					default:
						res = String.valueOf(log.get(val));
						break;
					}
					res = (!res.equals("null")) ? Matcher.quoteReplacement(res) : "-";
					sms =  sms.replaceFirst(Pattern.quote(val), Matcher.quoteReplacement(replacedValue) + " : " + res);
				}
			}
			sms = rb.getString("AlertName") + " : " + alertName + "," + sms;
			// With a limit of 160, a 200-character text keeps its first 157 characters plus "...",
			// 160 in total.
			if(sms.length() > maxMsgLen){
				sms = sms.substring(0, maxMsgLen-3);
				sms += "...";
			}
			statusJSON = sendSms(sms);
			// Only the handler's SUCCESS_COUNT counts against the daily limit; a missing count
			// adds 0.
			smssent = statusJSON.optInt("SUCCESS_COUNT");
			NotifierUtil.updateSentSmsCount(smssent);
		}
		return statusJSON;
	}
    /**
     * Synchronized because corrfield is instance state replaced per rule. It returns true when the
     * limit is reached, so the skip counts as handled.
     */
    public synchronized boolean processNotification(Hashtable log){
	try{
		if (CorrelationConstants.isDailySmsLimitReached())
		{
			LOGGER.info("DailyLimit Exceeded so skiping the CorrelationSMS sending...");
			return true;
		} 
		ResourceBundle rb=ProductBundle.getInstance().getBundle();
          String rid = (String)log.get("RULEID");
		Long ruleid = Long.valueOf(rid);
		this.corrfield = ((CorrelationField.getList(ruleid) !=null) ? CorrelationField.getList(ruleid) :this.corrfield);
		String sms = new String(this.descPattern);
		for ( int i = 0; i < corrfield.size(); i++)
		{
			if (sms.indexOf((String)corrfield.get(i)) >= 0)
			{
				String value=rb.getString("CorrelationKey."+corrfield.get(i));
				String res = (String)log.get(corrfield.get(i));
				res = Matcher.quoteReplacement(res);
				sms = sms.replaceAll((String)corrfield.get(i), value+" : " +res);
			}
		}
		JSONObject statusJSON = sendSms(sms);
		// A missing STATUS_CODE defaults to 1 and therefore counts as failure.
		boolean notifStatus = statusJSON.optInt("STATUS_CODE", 1) == 0;
		if(notifStatus)
		{
			CorrelationConstants.updateSentSmsCount();
		}
		return notifStatus;
	}
	catch(Exception e){
		e.printStackTrace();
	}
	return false;
    }
	private JSONObject sendSms(String sms) {
		// On any exception the empty status object is returned.
		JSONObject smsStatus = new JSONObject();
		try {
			JSONObject smsSettings = new JSONObject();
			smsSettings.put("MOBILE_NOS", new JSONArray(Arrays.asList(this.numbers)));
			smsSettings.put("MESSAGE", sms); 
			smsStatus = SMSHandler.sendBulkSMS(smsSettings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smsStatus;
}
	public void updateNotificationStatus(NotificationProfile profile, Hashtable log, JSONObject status) {
		NotifierUtil.setNotifStatusToLog(this.numbers, status, log);
	}
}
