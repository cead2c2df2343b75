package com.adventnet.la;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mail server details for sending scheduled reports.
 */
public class ReportTask {

	private static final Logger LOGGER = Logger.getLogger(ReportTask.class.getName());

	/** The mail server settings (SmtpServer, SmtpServerPort, uName, pWord, tls, fromId); null when none are configured. */
	public static HashMap<String, String> getMailServerDetails() {
		try {
			HashMap<String, String> details = new HashMap<String, String>(LaUtil.getMailAttributes());
			return details.isEmpty() ? null : details;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the mail server settings", e);
			return null;
		}
	}
}
