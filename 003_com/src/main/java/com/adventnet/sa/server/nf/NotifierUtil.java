/*
 * Enforces daily caps on mail and SMS sends with counters shared across all callers, and records
 * which notification recipients succeeded or failed. init loads the limits and the counts already
 * sent from system properties. Each limit check first calls checkAndResetValues, so a new day
 * clears the counts and the singleton's limit-notice flags before the comparison runs. Senders
 * then add their results through updateSentEmailCount or updateSentSmsCount, and each of those
 * writes the new total back under the EC_daily*Sent keys. The counts and day are static, while the
 * two limit-notice flags live on the instance returned by getInstance.
 */
package com.adventnet.sa.server.nf;

import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.settings.client.ProductConfigurationManager;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifierUtil {
	private static final Logger LOGGER = Logger.getLogger(NotifierUtil.class
			.getName());
	/**
	 * A value of -1 turns off the mail cap; init sets this when mailLimitStatus is
	 * disableComplete.
	 */
	public static int dailyMailLimit = 500;
	public static int dailySmsLimit = 50;
	private static AtomicInteger numMailsSentToday = new AtomicInteger(0);
	private static AtomicInteger numSmsSentToday = new AtomicInteger(0);
	/**
	 * Set once a limit-reached notice has gone out, so the notice is sent once per day; cleared on
	 * the first limit check after the day changes.
	 */
	private boolean isSMSLimitNotificationSent = false;
	private boolean isMailLimitNotificationSent = false;
	/**
	 * Holds the day the counters belong to; only its DAY_OF_YEAR is compared.
	 */
	public static Calendar currentDay = Calendar.getInstance();
	private static boolean isLoggerPrintedForMailLimitExceed = false;
	private static NotifierUtil instance = null;

	public static void init() {
		dailySmsLimit = Integer.parseInt(System.getProperty(
				"EC_dailySMSLimit", "50"));
		if ("disableComplete".equalsIgnoreCase(System.getProperty(
				"mailLimitStatus", "disable"))) {
			dailyMailLimit = -1;
			LOGGER.info("Sms limit set to: " + dailySmsLimit
					+ " mail limit  and set to " + dailyMailLimit);
		} else {
			dailyMailLimit = Integer.parseInt(System.getProperty(
					"EC_dailyMailLimit", "500"));
			LOGGER.info("Sms limit set to: " + dailySmsLimit
					+ " mail limit set to: " + dailyMailLimit + "");
		}
		// Seeds the counters from the same key names that updateSent*Count persists, so counts can
		// carry over from values stored earlier.
		numSmsSentToday.set(Integer.parseInt(System.getProperty(
				"EC_dailySMSSent", "0")));
		numMailsSentToday.set(Integer.parseInt(System.getProperty(
				"EC_dailyMailSent", "0")));
	}

	public boolean isDailyEmailLimitReached() {
		if (checkAndResetValues()) {
			setIsSMSLimitNotificationSent(false);
			setIsMailLimitNotificationSent(false);
		}
		// With a limit of 500, a count of 500 returns true and 499 returns false; -1 skips the
		// comparison entirely.
		if ((dailyMailLimit != -1) && (numMailsSentToday.get() >= dailyMailLimit)) {
			LOGGER.fine("Daily Email Limit reached. ");
			return true;
		}
		return false;
	}

	public boolean isDailySmsLimitReached() {
		if (checkAndResetValues()) {
			setIsSMSLimitNotificationSent(false);
			setIsMailLimitNotificationSent(false);
		}
		// A limit of 0 reports the cap as reached even when nothing has been sent.
		if (numSmsSentToday.get() >= dailySmsLimit) {
			return true;
		}
		return false;
	}

	public void setIsSMSLimitNotificationSent(boolean isSMSLimitNotificationSent) {
		this.isSMSLimitNotificationSent = isSMSLimitNotificationSent;
	}

	public boolean getIsSMSLimitNotificationSent() {
		return isSMSLimitNotificationSent;
	}

	public void setIsMailLimitNotificationSent(boolean isMailLimitNotificationSent) {
		this.isMailLimitNotificationSent = isMailLimitNotificationSent;
	}

	public boolean getIsMailLimitNotificationSent() {
		return isMailLimitNotificationSent;
	}

	/**
	 * Returns true only on the call that sees a new day, which is how callers know to clear their
	 * notice flags.
	 */
	private static boolean checkAndResetValues() {
		Calendar today = Calendar.getInstance();
		// Day 45 followed by day 46 triggers the reset, which zeroes both counters and persists
		// the zeros.
		if (today.get(Calendar.DAY_OF_YEAR) != currentDay.get(Calendar.DAY_OF_YEAR)) {
			LOGGER.info("Day changed. resetting mail/sms count and current day:" + today);
			numMailsSentToday.set(0);
			numSmsSentToday.set(0);
			currentDay = today;
			isLoggerPrintedForMailLimitExceed = false;
			ProductConfigurationManager.setProductConfiguration(
					"EC_dailyMailSent", Integer.toString(numMailsSentToday.get()));
			ProductConfigurationManager.setProductConfiguration(
					"EC_dailySMSSent", Integer.toString(numSmsSentToday.get()));
			return true;
		}
		return false;
	}

	public static void updateSentEmailCount(int mailsent) {
		numMailsSentToday.addAndGet(mailsent);
		ProductConfigurationManager.setProductConfiguration("EC_dailyMailSent",
				Integer.toString(numMailsSentToday.get()));
	}

	public static void updateSentSmsCount(int smssent) {
		numSmsSentToday.addAndGet(smssent);
		ProductConfigurationManager.setProductConfiguration("EC_dailySMSSent",
				Integer.toString(numSmsSentToday.get()));
	}

	public static boolean isLoggerPrintedForMailLimitExceed() {
		return isLoggerPrintedForMailLimitExceed;
	}

	public static void setLoggerPrintedForMailLimitExceed(
			boolean isLoggerPrintedForMailLimitExceed) {
		NotifierUtil.isLoggerPrintedForMailLimitExceed = isLoggerPrintedForMailLimitExceed;
	}

	/**
	 * Builds SUCCESS and FAILURE recipient arrays and stores them as a JSON string under
	 * NOTIFICATION_STATUS in the log, merging them with any arrays a previous notifier already
	 * stored there.
	 */
	public static void setNotifStatusToLog(String[] recipients, JSONObject statusJSON, Hashtable log){
		JSONArray successArr= new JSONArray();
		JSONArray failureArr = new JSONArray();
		JSONArray SMSStatus = statusJSON.optJSONArray("SMS_STATUS");
		// A per-recipient SMS_STATUS array takes precedence, and each entry is classed by its own
		// STATUS_CODE, where 0 means success.
		if(SMSStatus != null){
			for(int status = 0; status<SMSStatus.length(); status++){
				JSONObject statusMessage = SMSStatus.optJSONObject(status);
				String number = statusMessage.optString("RECIPIENT");
				if(statusMessage.optInt("STATUS_CODE") == 0){
					successArr.put(number);
					} else {
					failureArr.put(number);	
					}
			}
		} else if(statusJSON.optInt("STATUS_CODE") == 0){
			// Without per-recipient data, every recipient shares the outcome of the top-level
			// STATUS_CODE; optInt returns 0 when the key is missing, so that case counts as
			// success.
			successArr = JSONUtil.stringArrayToJSONArray(recipients);	
		} else {
			failureArr = JSONUtil.stringArrayToJSONArray(recipients);
		}
		JSONObject numObj = new JSONObject();
		try {
			numObj.put("FAILURE", failureArr);
			numObj.put("SUCCESS", successArr);
			if(log.containsKey("NOTIFICATION_STATUS")){
				// The stored value is a string, so it is parsed, merged and serialized back,
				// letting several notifiers add to one status entry.
				JSONObject topObj = new JSONObject(log.get("NOTIFICATION_STATUS").toString());
				JSONArray success = topObj.optJSONArray("SUCCESS");
				JSONArray failure = topObj.optJSONArray("FAILURE");
				JSONUtil.mergeJsonArray(success, successArr);
				JSONUtil.mergeJsonArray(failure, failureArr);
				topObj.put("SUCCESS", success);
				topObj.put("FAILURE", failure);
				log.put("NOTIFICATION_STATUS",topObj.toString());
			} else {
				log.put("NOTIFICATION_STATUS", numObj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances with separate notice
	 * flags.
	 */
	public static synchronized NotifierUtil getInstance() {
		if(instance == null) {
			instance = new NotifierUtil();
		}
		return instance;
	}
}
