package com.adventnet.sa.server.cnf;

import com.adventnet.sa.server.nf.NotifierConstants;

/**
 * Correlation notifications count against the same daily mail and SMS limits as the others.
 */
public class CorrelationConstants {

	public static boolean isDailyEmailLimitReached() {
		return NotifierConstants.isDailyEmailLimitReached();
	}

	public static boolean isDailySmsLimitReached() {
		return NotifierConstants.isDailySmsLimitReached();
	}

	public static void updateSentEmailCount() {
		NotifierConstants.updateSentEmailCount();
	}

	public static void updateSentSmsCount() {
		NotifierConstants.updateSentSmsCount();
	}
}
