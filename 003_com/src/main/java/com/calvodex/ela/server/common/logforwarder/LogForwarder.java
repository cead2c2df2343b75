/*
 * Formats forwarded logs as syslog text and sends them over TCP or UDP through the inherited
 * SyslogForwarder send methods. sendMessage picks one of three layouts: the raw FULLLOG line, a
 * Windows event layout, or a default syslog layout with RFC 5424 or RFC 3164 timestamps. When the
 * destination host cannot be resolved, failures are counted; past 100 of them the named forwarder
 * profiles are disabled and a one-thread scheduler starts re-checking the host. Once DNS resolves
 * again, the profiles are re-enabled, the count resets and the check stops. The failed host,
 * profile names and count are instance state shared by send calls and the scheduled task.
 */
package com.calvodex.ela.server.common.logforwarder;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.logforward.LogForwardHandler;
import com.calvodex.ads.fw.logforward.impl.SyslogForwarder;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.logsource.device.util.DeviceConfigUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LogForwarder extends SyslogForwarder{

	private static final Logger LOGGER = Logger.getLogger(LogForwarder.class.getName());
	/**
	 * Counts UnknownHostException failures until a successful re-check resets it; it is read
	 * before being incremented, so profiles are first disabled on the 101st failure.
	 */
	private int logcount = 0;
	/**
	 * Current periodic re-check task, kept so it can be cancelled or replaced; it runs on the
	 * single thread of statusScheduler.
	 */
	private ScheduledFuture statusChecker = null;
	private ScheduledExecutorService statusScheduler = null;
	/**
	 * Holds "" unless LOGFORWARDER_SOURCEHOST is true, and then holds this server's local host
	 * name. The "" returned in the empty cases is what sendMessage tests to choose the raw layout.
	 */
	private String serverName = null;
	/**
	 * Destination host and comma-separated profile names captured when profiles are disabled, read
	 * later by the re-check task.
	 */
	public String failedHost = "";
	public String profile = "";
	public LogForwarder() {
		LOGGER.info("LogForwarder initialization started");
		init();
		LOGGER.info("LogForwarder initialization completed");
	}

	private void init(){
		statusScheduler = Executors.newScheduledThreadPool(1);
		serverName  = setServerName();
	}

	private String setServerName(){
		String  toAddHostName;
		try {
			// The setting is read as a boolean flag. Any value other than "true" (ignoring case)
			// leaves the name empty, and so does a missing setting or an error.
			toAddHostName = (String) CommonUtil.getSysConfiguration("LOGFORWARDER_SOURCEHOST");
			if(toAddHostName == null){
				LOGGER.log(Level.INFO, "Get LOGFORWARDER_SOURCEHOST failed");
				return "";
			}
			LOGGER.log(Level.INFO, "LOGFORWARDER_SOURCEHOST ---> "+toAddHostName);
			
			if(!Boolean.parseBoolean(toAddHostName)){
				return "";
			}
			else{
				ServerDetailsBean details = ServerDetailsBean.getInstance();
				return details.getlocalHostName();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns false on any failure. A missing protocol throws inside the try and also ends as
	 * false; a protocol that is neither tcp nor udp sends nothing and returns true.
	 */
	public boolean sendMessage(JSONObject log,JSONObject config) {

		String message = "";

		boolean retval = true;
		try {

			String hostType = (String) log.opt("HOSTTYPE");
			String rawlog = (String) log.opt("FULLLOG");
			int eventid = log.optInt("EVENTID");
			// The raw layout needs a host type, a FULLLOG and an empty server name. Otherwise logs
			// accepted by isApplicationOrWindows (event ID is 0 when absent) get the Windows
			// layout, and everything else gets the default layout.
			if(hostType != null && rawlog !=null && serverName == ""){
				//DEFAULT RAW FORMAT
				message = rawFormatMessage(log,config);
			}
			else if(hostType != null && LogForwarderUtils.isApplicationOrWindows(hostType, eventid)){
				//WINDOWS FORMAT
				message =  windowsFormatMessage(log,config);
			}
			else{
				//SYSLOG FORMAT
				message = defaultFormatMessage(log,config);
			}
			JSONObject params = config.getJSONObject("PARAMS");
			if(params.optString("protocol",null).equalsIgnoreCase("tcp")){
				retval=super.tcpSend(message,config);
			}
			else if(params.optString("protocol",null).equalsIgnoreCase("udp")){
				retval=super.udpSend(message,config);
			}
		}
		catch (UnknownHostException e) {
			try {
				// Disables only once logcount had already reached 100 before this failure; every
				// later failure repeats the disable and restarts the re-check.
				if(logcount >= 100) {					
					failedHost= config.get("HOST").toString();
					profile=config.get("FORWARDER_NAME").toString();
					// FORWARDER_NAME may list several profiles separated by commas, and each one
					// is disabled.
					String profilearray [] = profile.split(",");
					LogForwardHandler.getInstance().enableDisableProfiles(profilearray, false);
					LogForwarderFilterhandler.updateProfileMapping();
					restartServerDownStatusCheck();
				}
			} catch (JSONException ex) {
				LOGGER.log(Level.INFO, "LogForwarder.UnknownHostException", ex);
				
			}
			// Counted even when the JSON lookups above failed.
			logcount++;
			retval = false;
		}
		catch (JSONException e) {
			LOGGER.log(Level.INFO, "LogForwarder.sendMessage", e);
			retval = false;
		}
		catch (Exception e) {
			LOGGER.log(Level.INFO, "LogForwarder.sendMessage", e);
			retval = false;
		}
		return retval;
	}
	/**
	 * Cancels without interrupting a check already running, then schedules a new one, so only the
	 * newest task keeps repeating.
	 */
	private void restartServerDownStatusCheck(){
        if (statusChecker != null) {
            statusChecker.cancel(false);
        }
        startStatusCheckTask();
    }
    
    private void startStatusCheckTask(){
        // First run comes after STATUS_SCHEDULE_RATE seconds, then again every
        // STATUS_SCHEDULE_RATE seconds.
        statusChecker = statusScheduler.scheduleAtFixedRate(new StatusChecker(), LogForwarderConstants.STATUS_SCHEDULE_RATE, LogForwarderConstants.STATUS_SCHEDULE_RATE, TimeUnit.SECONDS);
    }
    
	private class StatusChecker implements Runnable{

        @Override
        public void run() {
            checkAndResetHostStatus();
        }
    }
    
    /**
     * Runs on the scheduler thread. When failedHost resolves, it re-enables the same profiles that
     * were disabled, refreshes the profile mapping, resets the failure count and cancels its own
     * periodic task.
     */
    public void checkAndResetHostStatus(){
    	
    	 InetAddress inetAddress = DeviceConfigUtil.resolveDNSForDevice(failedHost);
    	 if(inetAddress == null) {
    		 LOGGER.log(Level.INFO,"Device Not Reachable");
    	 }
    	 else {
    		 String profilearray [] = profile.split(",");
    		 LogForwardHandler.getInstance().enableDisableProfiles(profilearray, true);
    		 LogForwarderFilterhandler.updateProfileMapping();
    		 logcount = 0;
    		 statusChecker.cancel(true);
    	 }
   
    }
    


/**
 * Turns a minute offset into H:MM; 330 gives "5:30" and 60 gives "1:00". Callers only pass
 * positive values.
 */
public String MinutesToHourFormat(int timezoneDifference) {
    String HourFormat = timezoneDifference/60 + ":" +String.format("%02d", (timezoneDifference%60));   
    return HourFormat;
}
    
	/**
	 * Builds "<severity>", then either the RFC 5424 version "1" and timestamp or an RFC 3164
	 * timestamp, then host, source and message. The time comes from HOURINMILLIS, else TIME, as
	 * epoch milliseconds. The message falls back to FULLLOG, then a FIM summary, then "-". An
	 * error, such as a log with neither time, is thrown on to the caller.
	 */
	public String defaultFormatMessage(JSONObject log , JSONObject config){
		StringBuilder retString = new StringBuilder();
		try{
			JSONObject dataFormat = config.getJSONObject("PARAMS");
			retString.append("<").append(dataFormat.get("severity")).append(">");
			String version = dataFormat.optString("version",null);
			Date date = null;
			// HOURINMILLIS is cast, so it must be a String; TIME may be any type whose text is a
			// number of milliseconds.
			String hourInMillis = (String) log.opt("HOURINMILLIS");
			Object timeField = log.opt("TIME");
			if(hourInMillis != null){
				Long epoch = Long.parseLong(hourInMillis);
				date = new Date(epoch);
			}
			else if(timeField != null){
				Long epoch = Long.parseLong(timeField.toString());
				date = new Date(epoch);
			}
			if("RFC5424".equalsIgnoreCase(version)){
				String time = LogForwarderConstants.FORMATTER5424.format(date);
				retString.append("1").append(" ").append(time);
			}
			else{
				String time = LogForwarderConstants.FORMATTER3164.format(date);
				retString.append(time);
			}

			LogForwarderUtils.appendHostNameField(log,retString);
			LogForwarderUtils.appendStringFieldDefault(log, "SOURCE", retString);

			if("RFC5424".equalsIgnoreCase(version)){
				retString.append( " - - - ");
			}
			else{
				retString.append(":");
			}
			String msg = (String) log.opt("MESSAGE");
			String type = (String) log.opt("LOGTYPE");
			String hostType = (String) log.opt("HOSTTYPE");
			String importMsg = (String) log.opt("FULLLOG");
			if(msg != null){
				retString.append(" ").append(msg);
			}
			else if(importMsg != null){
				retString.append(" ").append( importMsg);
			}
			else if(hostType != null && hostType.equalsIgnoreCase("FIM")){
				retString.append(" ").append(
						"File " + log.optString("FILENAME", "-") + " " + log.optString("CHANGETYPE", "-") + ", by " + log.optString("USERNAME", "-") + " in " + log.optString("HOSTNAME", "-"));
			}
			else{
				retString.append(" ").append("-");
			}
			retString.append("\n");			
		}
		catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarder.formatMessage", e);
			throw e;
		}
		return retString.toString();
	}


	/**
	 * Sends FULLLOG unchanged plus a newline, and falls back to the default layout without it.
	 * Unlike the other formatters, an error here is logged and an empty string is returned rather
	 * than thrown.
	 */
	public String rawFormatMessage(JSONObject log , JSONObject config){
		StringBuilder retString = new StringBuilder();
		try{
			String rawlog = (String) log.opt("FULLLOG");
			if(rawlog != null){
				retString.append(rawlog);
				retString.append("\n");	
				return retString.toString();
			}
			else{
				return defaultFormatMessage(log,config);
			}
		}
		catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarder.rawFormatMessage", e);
		}
		return retString.toString();
	}

	/**
	 * Builds the syslog priority and timestamp, then a tab-separated Windows event line. The line
	 * holds criticality, type, counter, event time, event ID, source, user, SID type, severity or
	 * audit result, computer, category and the message. TIME is required, and errors are logged
	 * and thrown on.
	 */
	public String windowsFormatMessage(JSONObject log , JSONObject config){
		StringBuilder retString = new StringBuilder();
		try{
			JSONObject dataFormat = config.getJSONObject("PARAMS");
			int priority = LogForwarderUtils.priorityCalculator(log);
			retString.append("<").append(priority).append(">");
			String version = dataFormat.optString("version",null);
			Long epoch = Long.parseLong(log.get("TIME").toString());
			Date date = new Date(epoch);			
			String timezone = "";
			// A missing TZDIFF gives 9999, and every formatter then keeps the JVM default zone. 0
			// yields "GMT", 330 gives "GMT+5:30", and -300 is negated to 300, giving "GMT-5:00". A
			// non-numeric TZDIFF throws.
			int timezoneDifference = Integer.parseInt(log.optString("TZDIFF","9999"));

			if(timezoneDifference != 9999) {
			timezone = "GMT";
				if (timezoneDifference > 0) {          
            		timezone = timezone + "+" + MinutesToHourFormat(timezoneDifference);
        		} else if (timezoneDifference < 0) {
            		timezoneDifference = -1*timezoneDifference;
            		timezone = timezone + "-" + MinutesToHourFormat(timezoneDifference);
        		}
         }
		
			if("RFC5424".equalsIgnoreCase(version)){
				SimpleDateFormat windowsFORMATTER5424 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
				// When an offset zone was built, all three formatters use it, so the header time
				// and the event time agree.
				if(timezone!="") windowsFORMATTER5424.setTimeZone(TimeZone.getTimeZone(timezone));
				String time = windowsFORMATTER5424.format(date);
				retString.append("1").append(" ").append(time);
			}
			else{
				SimpleDateFormat windowsFORMATTER3164 = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.ENGLISH);
				if(timezone!="") windowsFORMATTER3164.setTimeZone(TimeZone.getTimeZone(timezone));
				String	time = windowsFORMATTER3164.format(date);
				retString.append(time);
			}

			retString.append(" ").append(serverName);
			LogForwarderUtils.appendHostNameField(log, retString);
			retString.append(" ").append("MSWinEventLog").append("\t");
			LogForwarderUtils.appendStringFieldWindows(log, "CRITICALITY", "0", retString);
			LogForwarderUtils.appendStringFieldWindows(log, "TYPE", "-", retString);
			LogForwarderUtils.appendStringFieldWindows(log, "COUNTER", "-", retString);
			SimpleDateFormat WINDOWS_FORMATTER = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
			if(timezone!="") WINDOWS_FORMATTER.setTimeZone(TimeZone.getTimeZone(timezone));
			String	time = WINDOWS_FORMATTER.format(date);
			retString.append(time).append("\t");

			Object strEventID = log.opt("EVENTID");
			int eventID ;
			if(strEventID != null){
				// EVENTID must be numeric text; anything else throws and no message is built.
				eventID = Integer.parseInt(strEventID.toString());
				retString.append(eventID).append("\t");
			}

			else{
				retString.append("-").append("\t");
			}

			LogForwarderUtils.appendStringFieldWindows(log, "SOURCE", "-", retString);
			LogForwarderUtils.appendStringFieldWindows(log, "USERNAME", "-", retString);
			LogForwarderUtils.appendStringFieldWindows(log, "SIDTYPE", "N/A", retString);
			String severityText = (String) log.opt("SEVERITY_TEXT");
			Object  strAuditType = log.opt("AUDITTYPE");

			// SEVERITY_TEXT wins. Otherwise AUDITTYPE 0 is written as Failure Audit and any other
			// number as Success Audit, with "-" when AUDITTYPE is absent or "-".
			if(severityText != null){
				retString.append(severityText).append("\t");
			}
			else if(strAuditType !=null){
				String auditStr = strAuditType.toString();
				if(!auditStr.equalsIgnoreCase("-")){
					int auditType = Integer.parseInt(auditStr);
					switch(auditType){
					case 0:
						retString.append("Failure Audit").append("\t");
						break;
					case 1:
						retString.append("Success Audit").append("\t");
						break;
					default:
						retString.append("Success Audit").append("\t");
						break;
					}					
				}
				else{
					retString.append("-").append("\t");
				}
			}
			else{
				retString.append("-").append("\t");
			}

			String computer =  (String) log.opt("COMPUTER");
			String hostname =  (String) log.opt("HOSTNAME");

			// COMPUTER is preferred over HOSTNAME, and "-" is written when both are absent.
			if(computer != null){
				retString.append(computer).append("\t");
			}
			else if(hostname != null){
				retString.append(hostname ).append("\t");
			}
			else{
				retString.append("-").append("\t");
			}
			LogForwarderUtils.appendStringFieldWindows(log, "CATEGORY", "-", retString);

			String msg = (String) log.opt("MESSAGE");

			if(msg != null){
				// Line breaks become spaces so the record stays on one line; a lone \r is left in
				// place.
				msg=  msg.replace("\r\n"," ").replace("\n", " ");
				retString.append(msg);
			}
			else {
				retString.append("-");			
			}		
			retString.append("\n");
		}
		catch(Exception e){
			LOGGER.log(Level.INFO, "LogForwarder.windowsFormatMessage", e);
			throw e;
		}
		return retString.toString();
	}

}
