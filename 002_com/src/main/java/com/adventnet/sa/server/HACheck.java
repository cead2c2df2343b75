/*
 * Checks whether the local web server port accepts a TCP connection and, when it does, mails a
 * high-availability alert. run calls secondaryServerAlert, which reads the port from
 * conf/server.xml under the server.home property and probes it on the localIp address through
 * HighAvailability.isPortAvailable. It then builds the recipient list with getToAddress and sends
 * the bundle's alert subject and message through sendMailNotification. Failures are logged and
 * swallowed, so a run never throws to its caller.
 */
package com.adventnet.sa.server;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;

import java.io.File;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runnable, so a thread or scheduler can run one probe-and-alert pass per call to run; the class
 * holds no state besides its logger.
 */
public class HACheck implements Runnable {

	public static final Logger LOGGER = Logger.getLogger(HACheck.class.getName());

	@Override
	public void run() {
		secondaryServerAlert();

	}

	private void secondaryServerAlert() {
		int port = 0;
		try {
			 String protocol = LAClientUtil.getWebProtocol();
			 LOGGER.log(Level.INFO,"check protocol for Mail"+protocol );
			 // The port is taken from the web server's server.xml, so the probe follows whatever
			 // port that file declares.
			 String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator+ "server.xml";
			 port = LAInstallUtil.getWebServerPort(serverXmlPath);
			LOGGER.log(Level.INFO,"port no check for Mail =="+port);
			// localIp may be unset, leaving bindAddr null; address resolution happens inside
			// isPortAvailable's try block, so any exception there makes it return FALSE.
			String bindAddr = System.getProperty("localIp");
			new HighAvailability();
			HighAvailability.isPortAvailable(port, bindAddr);
			LOGGER.log(Level.INFO,"port check output  "+ HighAvailability.isPortAvailable(port, bindAddr));
			// Mail goes out only when the connection succeeds; this method probes the port three
			// times in a row, and each probe waits at most one second.
			if (HighAvailability.isPortAvailable(port, bindAddr)) {
				ResourceBundle bundle = ProductBundle.getInstance().getBundle();
				String message = bundle.getString("Mail.HAalertMessage");
				String subject = bundle.getString("Mail.HAalertSubject");
				// Gives an empty string when neither source has addresses, and that string is
				// still handed to the mailer.
				String toaddress = getToAddress();
				boolean mailresult = sendMailNotification(message, toaddress,subject);
				if (mailresult) {
					LOGGER.info("Mail send Succesfully for HighAvailability Monitor:::");
				}
			}
		} catch (Exception ex) {
			LOGGER.log(Level.INFO,"Exception while calling check the server port");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when SmtpMailer.sendMessage returns null; mailResult starts as "error", so
	 * a send that throws yields false, and a failed settings lookup returns false before any send
	 * is tried.
	 */
	private static boolean sendMailNotification(String message, String toAddresse,String subject) {
		LOGGER.log(Level.INFO,"HA Alert mail called with message : " + message);
		Map mailServerSettings = null;
		String mailResult = "error";
		try {
			mailServerSettings = LaUtil.getMailAttributes();
		}catch (Exception e) {
			LOGGER.log(Level.INFO,"Exception occurred while fetching data from table");
			e.printStackTrace();
			return false;
		}
		// A key missing from the map returned by LaUtil.getMailAttributes gives null, which is
		// passed to SmtpMailer as is.
		String server = (String) mailServerSettings.get("SmtpServer");
		String port = (String) mailServerSettings.get("SmtpServerPort");
		String username = (String) mailServerSettings.get("uName");
		String password = (String) mailServerSettings.get("pWord");
		String from = (String) mailServerSettings.get("fromId");
		String tls = (String) mailServerSettings.get("tls");
		try {
			SmtpMailer mailer = new SmtpMailer(server, from, toAddresse, subject, null, username, password, port,tls);
			mailResult = mailer.sendMessage(message);
			LOGGER.log(Level.INFO,"mail sent:\n" + subject + "\n" + toAddresse + "\n" + message);
		} catch (Exception e) {
			LOGGER.log(Level.INFO,"Exception occurred while sending HA alert email");
			e.printStackTrace();
		}
		return mailResult == null;
	}

	/**
	 * Joins the two sources with a single comma, e.g. "a@x" from the notification manager and
	 * "b@y" from LAlertMail give "a@x,b@y"; with only one non-null source no comma is added, and
	 * with none the result is empty.
	 */
	private String getToAddress() throws Exception {
		StringBuilder toaddress = new StringBuilder();

		String tempMail = ProductNotificationManager.getMailIdsforNotification("LogCollectorDownNotification");
		if (tempMail != null) {
			toaddress.append(tempMail);
		}
		tempMail = (String)CommonUtil.getSysConfiguration("LAlertMail");
		if (tempMail != null) {
			if (toaddress.length() > 0) {
				toaddress.append(",");
			}
			toaddress.append(tempMail);
		}
		return toaddress.toString();
	}

}
