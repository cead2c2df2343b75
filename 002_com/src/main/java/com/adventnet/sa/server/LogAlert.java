/*
 * Scans hosts for stale log collection and mails alerts. run holds the SYNC lock while it loads
 * the alert settings from SystemConfigurations and joins HostDetails, Hosts, LogCollectionAlert
 * and ELALogCollectors. For each host it compares the minutes since the last message with the
 * configured interval and moves the LogCollectionAlert STATUS between 0, 1 and 3 through
 * updateStatus. Hosts to report go into lists that getNotifStr numbers and sendmail sends. The
 * instance from getInstance and the static host lists are shared between runs.
 */
package com.adventnet.sa.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.Mailer;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class LogAlert {

	private static final Logger LOGGER = Logger.getLogger(LogAlert.class
			.getName());

	private Map mailServerSettings = null;

	/**
	 * Settings that run reads from SystemConfigurations; being fields of the shared instance, they
	 * keep the previous run's values whenever the settings query returns no rows.
	 */
	Integer selectedinterval;
	int minterval;
	long timeinterval;
	String name = null;
	String toaddress = null;
	String subject = null;
	String endisabled = null;
	String isRepeat = "false";
	private boolean mailresult = false;
	String balert = null;
	/**
	 * The formatted start and end of the latest run's window, used as the time range in the
	 * stale-host mail.
	 */
	String ftime = "";
	String currenttime = "";
	/**
	 * Zero until setStartTime is first called; run measures runningTime in minutes from it, so
	 * while it is zero runningTime is minutes since the epoch.
	 */
	private static long startTime = 0;
	/**
	 * Filled by run: new holds hosts that just went stale, repeated holds stale hosts that were
	 * already alerted, and contradict holds hosts whose MON_INTERVAL exceeds the alert interval.
	 */
	private static ArrayList<String> newFailedHosts = new ArrayList<String>();
	private static ArrayList<String> repeatedFailedHosts = new ArrayList<String>();
	private static ArrayList<String> contradictHosts = new ArrayList<String>();
	/**
	 * Guards both lazy creation in getInstance and whole passes of run, so only one scan runs at a
	 * time across threads.
	 */
	private static final Lock SYNC = new ReentrantLock();
	public static LogAlert instance = null;
	public static final String ENABLED = "2";
	public static final String DISABLED = "1";

	/**
	 * If the constructor throws, the exception is printed, instance stays null and null is
	 * returned.
	 */
	public static LogAlert getInstance() {
		SYNC.lock();
		try {
			if (instance == null) {
				instance = new LogAlert();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			SYNC.unlock();
		}
		return instance;
	}

	/**
	 * Only the first call records the time; later calls leave it unchanged.
	 */
	public static void setStartTime() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the live static list itself, whose contents are cleared and refilled at the next
	 * run.
	 */
	public static ArrayList<String> getNewFailedHosts() {
		return newFailedHosts;
	}

	public static ArrayList<String> getRepeatedFailedHosts() {
		return repeatedFailedHosts;
	}

	public void run() {
		SYNC.lock();
		try {
			LOGGER.info("Log Alert process started");

			SelectQueryImpl query1 = new SelectQueryImpl(new Table(
					"SystemConfigurations"));
			query1.addSelectColumn(new Column("SystemConfigurations", "*"));
			Criteria migCrit = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "collectionInterval", QueryConstants.EQUAL);
			Criteria migCrit1 = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "LAlertMail", QueryConstants.EQUAL);
			Criteria migCrit2 = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "LAlertSubject", QueryConstants.EQUAL);
			Criteria migCrit3 = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
			Criteria migCrit4 = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "LBulkMail", QueryConstants.EQUAL);
			Criteria migCrit5 = new Criteria(new Column("SystemConfigurations",
					"CONF_NAME"), "LRepeatMail", QueryConstants.EQUAL);
			Criteria cri = (migCrit.or(migCrit1).or(migCrit2).or(migCrit3).or(
					migCrit4).or(migCrit5));
			query1.setCriteria(cri);
			DataObject result = DataAccess.get(query1);
			// Each value is picked from the fetched rows by its CONF_NAME criterion; a missing or
			// non-numeric collectionInterval makes parseInt throw, and the outer catch ends the
			// run.
			if (result.size("SystemConfigurations") > 0) {
				endisabled = (String) result.getValue("SystemConfigurations",
						"CONF_VALUE", migCrit3);

				selectedinterval = Integer
						.parseInt((String) result.getValue(
								"SystemConfigurations", "CONF_VALUE", migCrit));

				toaddress = (String) result.getValue("SystemConfigurations",
						"CONF_VALUE", migCrit1);

				subject = (String) result.getValue("SystemConfigurations",
						"CONF_VALUE", migCrit2);

				balert = (String) result.getValue("SystemConfigurations",
						"CONF_VALUE", migCrit4);
				isRepeat = (String) result.getValue("SystemConfigurations",
						"CONF_VALUE", migCrit5);
			}

			// Cleared before the settings check, so a run that skips the scan leaves all three
			// lists empty for the getters.
			newFailedHosts.clear();
			repeatedFailedHosts.clear();
			contradictHosts.clear();
			ArrayList<String> hostsList = new ArrayList<String>();
			// Only these four settings are required; balert and isRepeat may be null.
			boolean notNullCheck = (selectedinterval != null)
					&& (subject != null) && (endisabled != null)
					&& (toaddress != null);

			if (notNullCheck) {
	
				SelectQueryImpl query = new SelectQueryImpl(new Table(
						"HostDetails"));
				query.addSelectColumn(new Column("HostDetails", "*"));
				query.addSelectColumn(new Column("Hosts", "*"));
				query.addSelectColumn(new Column("LogCollectionAlert", "*"));
				query.addSelectColumn(new Column("ELALogCollectors" , "*"));
				Join join = new Join("HostDetails", "LogCollectionAlert",
						new String[] { "HOST_ID" }, new String[] { "HOST_ID" },
						Join.INNER_JOIN);
				Join join1 = new Join("HostDetails", "Hosts",
						new String[] { "HOST_ID" }, new String[] { "HOST_ID" },
						Join.INNER_JOIN);
				Join join2 = new Join("HostDetails", "ELALogCollectors",
						new String[] { "SLID" }, new String[] { "COLLECTOR_ID" },
						Join.INNER_JOIN);
				query.addJoin(join);
				query.addJoin(join1);
				query.addJoin(join2);
				DataObject obj = (DataAccess.get(query));
				long timenow = System.currentTimeMillis();
				// With collectionInterval 30, fromtime is timenow minus 1,800,000 ms. runningTime
				// is the server's uptime in minutes, used below so no alert fires until uptime
				// exceeds the interval.
				long fromtime = timenow - ((selectedinterval) * 60 * 1000);
				long runningTime = (timenow - startTime) / (1000 * 60);
				Calendar calfrom = Calendar.getInstance();
				Calendar calto = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
				calfrom.setTimeInMillis(fromtime);
				calto.setTimeInMillis(timenow);
				ftime = sdf.format(calfrom.getTime());
				currenttime = sdf.format(calto.getTime());
				Iterator iterator = obj.getRows("LogCollectionAlert");
				while (iterator.hasNext()) {
					Row row = (Row) iterator.next();
					Criteria hostCriteria = new Criteria(new Column("Hosts",
							"HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL);
					Criteria hostDeatilsCriteria = new Criteria(new Column(
							"HostDetails", "HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL);

					Row hostDetailsRow = obj
							.getRow("HostDetails", hostDeatilsCriteria);

					Row hostsRow = obj.getRow("Hosts", hostCriteria);
					String lsttimeempty = (String) hostDetailsRow
							.get("LAST_MSG_TIME");

					// A blank, null or single-space LAST_MSG_TIME becomes 0, so the hosttime > 0
					// test skips the host; other non-numeric text makes parseLong throw, and the
					// outer catch ends the scan for all remaining hosts.
					if ("".equals(lsttimeempty)
							|| (lsttimeempty == null)
							|| (" ".equals(lsttimeempty))) {
						lsttimeempty = "0";
					}
					long hosttime = Long.parseLong(lsttimeempty);

					if (hosttime > 0) {
						Long hostid = (Long) hostDetailsRow.get("HOST_ID");
						Integer status = (Integer) row.get("STATUS");
						Long mailTime = (Long) row.get("MAIL_TIME");
						// Whole minutes since the host's last message, truncated, so 45.5 minutes
						// counts as 45.
						timeinterval = (timenow - hosttime) / (1000 * 60);
						name = (String) (hostsRow.get("DISPLAY_NAME"));
						if (hostDetailsRow.get("MON_INTERVAL") != null) {
							minterval = ((Long) hostDetailsRow
									.get("MON_INTERVAL")).intValue();
						} else {
							minterval = 0;
						}
						LogCollectionStatus lcStatus = LogCollectionStatus
								.getStatus((Integer) hostDetailsRow
										.get("LOG_COLLECTION_STATUS"));
						// E.g. interval 30, MON_INTERVAL 10, last message 45 minutes ago, uptime
						// 60 minutes and ENABLED collection pass every test; an interval not above
						// MON_INTERVAL never alerts here.
						if ((timeinterval > selectedinterval)
								&& (selectedinterval > minterval)
								&& (runningTime > selectedinterval)
								&& (lcStatus == LogCollectionStatus.ENABLED)) {


							Row isAgentRow = obj.getFirstRow("ELALogCollectors" , hostDetailsRow);
							// A host whose collector TYPE_ID is not the native collector type is
							// skipped while the local log collector process is not running.
							if(!isAgentRow.get("TYPE_ID").equals(LCCommonDataProvider.getNativeCollectorTypeID()) && !LogCollectorProcess.getInstance().isLogCollectorRunning()) {
								continue;
							}
							
							// First detection: STATUS 0 becomes 1 with MAIL_TIME set to now, and
							// the host is mailed.
							if (status.toString().equals("0")) {
								status = new Integer(1);
								updateStatus(status, hostid, timenow);
								newFailedHosts.add(name);
								hostsList.add(name);
							} else {
								// An already alerted host is mailed again only when LRepeatMail is
								// "true" and at least interval minutes have passed since
								// MAIL_TIME, e.g. interval 30 and MAIL_TIME 40 minutes ago;
								// MAIL_TIME then moves to now. The host is listed as repeated
								// either way.
								if ((isRepeat != null)
										&& (isRepeat.equals("true"))
										&& (((timenow - mailTime) / (1000 * 60)) >= selectedinterval)) {
									updateStatus(status, hostid, timenow);
									hostsList.add(name);
								}
								repeatedFailedHosts.add(name);
							}
						} else if ((timeinterval < selectedinterval)
								&& ((status.toString().equals("1")) || (status
										.toString().equals("3")))) {
							// Recovery: a host that reported within the interval while in STATUS 1
							// or 3 goes back to 0 and keeps its old MAIL_TIME; a timeinterval
							// exactly equal to the interval matches neither this branch nor the
							// alert branch.
							status = new Integer(0);
							updateStatus(status, hostid, mailTime);
						} else if ((selectedinterval < minterval)
								&& (!"4".equals(balert))) {
							// Reached when neither branch above matched, the interval is below
							// MON_INTERVAL and LBulkMail is not "4": STATUS becomes 3 and the host
							// goes into the contradiction mail.
							updateStatus(new Integer(3), hostid, timenow);
							contradictHosts.add(name);
						}
					}
				}
			}

			// hostsList can only fill after the settings check passed, so toaddress is non-null
			// here; an empty address suppresses the mail.
			if ((hostsList.size() > 0) && (!toaddress.isEmpty())) {
				sendmail(getNotifStr(hostsList), ftime, currenttime);
			}
			// Saving LBulkMail as "4" makes later runs skip both the STATUS 3 update and this mail
			// until that setting changes. The literal "3" passed as currenttime selects the
			// contradiction text in sendmail.
			if ((contradictHosts.size() > 0) && (!"4".equals(balert))) {
				Row bulk = new Row("SystemConfigurations");
				bulk.set("CONF_NAME", "LBulkMail");
				bulk.set("CONF_VALUE", "4");
				result.updateRow(bulk);
				DataAccess.update(result);
				if (!toaddress.isEmpty()) {
					sendmail(getNotifStr(contradictHosts), ftime, "3");// no i18n
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LOGGER.info("Finished Log Alert process");
			SYNC.unlock();

		}
	}

	/**
	 * Puts each host on its own numbered line: ["a", "b"] gives "\n1. a\n2. b", and an empty list
	 * gives an empty string.
	 */
	private String getNotifStr(ArrayList<String> hosts) {
		StringBuffer hostsStr = new StringBuffer();
		for (int i = 0; i < hosts.size(); i++) {
			hostsStr.append("\n" + (i + 1) + ". " + hosts.get(i));// no i18n
		}
		return hostsStr.toString();
	}

	/**
	 * Sets STATUS and MAIL_TIME on the LogCollectionAlert rows for this host; failures are printed
	 * and not rethrown, so run goes on to the next host.
	 */
	private void updateStatus(Integer status, Long hostid, Long mailTime) {
		try {
			UpdateQueryImpl updatestatus = new UpdateQueryImpl(
					"LogCollectionAlert");
			updatestatus.setCriteria(new Criteria(new Column(
					"LogCollectionAlert", "HOST_ID"), hostid, QueryConstants.EQUAL));
			updatestatus.setUpdateColumn("STATUS", status);
			updatestatus.setUpdateColumn("MAIL_TIME", mailTime);
			DataAccess.update(updatestatus);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * currenttime doubles as a marker: "3" builds the contradiction text from the bundle, and any
	 * other value builds the stale-host text over the fromtime to currenttime window. Recipients
	 * and subject come from fields set by run, and mail settings are reloaded on each call.
	 */
	private void sendmail(String honame, String fromtime, String currenttime) {
		try {
			ResourceBundle bundle = null;
			String message = "";// no i18n
			StringBuffer msgbuff1 = new StringBuffer();
			bundle = ProductBundle.getInstance().getBundle();

			mailServerSettings = LaUtil.getMailAttributes();

			if (!"3".equals(currenttime)) {
				message = bundle.getString("LogAlert.Mail1") + " "
						+ bundle.getString("pdfHome_FromTime") + ":"
						+ fromtime + "\t"
						+ bundle.getString("pdfHome_ToTime") + ":"
						+ currenttime + " "
						+ bundle.getString("LogAlert.followinghosts") + "\n"
						+ honame;
			}

			if ("3".equals(currenttime)) {// no i18n
				message = bundle.getString("LogAlert.Contradiction") + " "
						+ honame + " "
						+ bundle.getString("LogAlert.ScanInterval") + "\n";
				message = message + bundle.getString("LogAlert.note");
			}

			String server = (String) mailServerSettings.get("SmtpServer");
			String port = (String) mailServerSettings.get("SmtpServerPort");
			String username = (String) mailServerSettings.get("uName");
			String password = (String) mailServerSettings.get("pWord");
			String auth = (String) mailServerSettings.get("authenticate");
			String from = (String) mailServerSettings.get("fromId");
			String tls = (String) mailServerSettings.get("tls");

			Mailer mailer = new Mailer();
			mailer.setMailHost(server);
			mailer.setSmtpPort(port);
			mailer.setFromAddress(from);
			mailer.setToAddress(toaddress);
			mailer.setMailSubject(subject);
			// A null or empty username, password or tls is left unset on the Mailer.
			if (username != null && !"".equals(username)) {
				mailer.setUserName(username);
			}
			if (password != null && !"".equals(password)) {
				mailer.setPassword(password);
			}
			if (tls != null && !"".equals(tls)) {
				mailer.setTLS(tls);
			}
			mailer.initialize();
			mailer.setAutoReplyText(message);
			mailer.constructMessage();
			// The result is stored in the mailresult field and only logged here; run does not read
			// it.
			mailresult = mailer.sendIt();
			if (mailresult) {
				LOGGER.info("Mail send Succesfully for host:::" + honame);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
