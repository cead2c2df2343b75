package com.adventnet.sa.server.nf;

import com.adventnet.la.LaUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The mail server settings the notifiers send with: SMTPSERVER, PORT, USERNAME, PASSWORD,
 * AUTHENTICATE, FROM and TLS, read at start and again when they are saved.
 */
public class NotifierSettings {

	private static final Logger LOGGER = Logger.getLogger(NotifierSettings.class.getName());
	private static final NotifierSettings INSTANCE = new NotifierSettings();
	private volatile Map<String, String> mailServerSettings = new HashMap<String, String>();

	public static NotifierSettings getInstance() {
		return INSTANCE;
	}

	public void init() {
		updateMailServerSettings();
	}

	public void updateMailServerSettings() {
		Map<String, String> settings = new HashMap<String, String>();
		try {
			Map<String, String> attributes = LaUtil.getMailAttributes();
			settings.put("SMTPSERVER", attributes.get("SmtpServer"));
			settings.put("PORT", attributes.get("SmtpServerPort"));
			settings.put("USERNAME", attributes.get("uName"));
			settings.put("PASSWORD", attributes.get("pWord"));
			settings.put("AUTHENTICATE", String.valueOf(attributes.get("uName") != null && !attributes.get("uName").isEmpty()));
			settings.put("FROM", attributes.get("fromId"));
			settings.put("TLS", attributes.get("tls"));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the mail server settings", e);
		}
		mailServerSettings = settings;
	}

	public Map<String, String> getMailServerSettings() {
		return mailServerSettings;
	}
}
