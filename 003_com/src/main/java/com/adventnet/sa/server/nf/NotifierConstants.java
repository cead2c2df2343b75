package com.adventnet.sa.server.nf;

import com.adventnet.sa.server.util.CommonUtil;

import java.time.LocalDate;

/**
 * How many notification mails and SMS messages have gone out today, against the daily limits
 * (SystemConfigurations dailyEmailLimit and dailySmsLimit; 1000 and 100 by default).
 */
public class NotifierConstants {

	private static LocalDate day = LocalDate.now();
	private static int emailCount;
	private static int smsCount;

	private static synchronized void rollDay() {
		if (!LocalDate.now().equals(day)) {
			day = LocalDate.now();
			emailCount = 0;
			smsCount = 0;
		}
	}

	private static int limit(String name, String defaultValue) {
		return Integer.parseInt(String.valueOf(CommonUtil.optSysConfiguration(name, defaultValue)));
	}

	public static synchronized boolean isDailyEmailLimitReached() {
		rollDay();
		return emailCount >= limit("dailyEmailLimit", "1000");
	}

	public static synchronized boolean isDailySmsLimitReached() {
		rollDay();
		return smsCount >= limit("dailySmsLimit", "100");
	}

	public static synchronized void updateSentEmailCount() {
		rollDay();
		emailCount++;
	}

	public static synchronized void updateSentSmsCount() {
		rollDay();
		smsCount++;
	}
}
