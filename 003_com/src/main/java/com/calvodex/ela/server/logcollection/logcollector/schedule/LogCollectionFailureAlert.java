package com.calvodex.ela.server.logcollection.logcollector.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.Mailer;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.util.CommonUtil;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * Builds and mails the log collection failure alert. The status of each host is kept in
 * LogCollectionAlert.STATUS as the ordinal of hostStatus.
 */
public class LogCollectionFailureAlert {
	private static final Logger LOGGER = Logger.getLogger(LogCollectionFailureAlert.class.getName());
	
    private Map mailServerSettings = null;
    Integer selectedinterval;
    int minterval;
    long timeinterval;
    String name=null;
    String toaddress=null;
    String subject=null;
    
   String endisabled=null;
   String isRepeat = "false";
    String balert = null;
    String ftime = "";
    String currenttime = "";
   
    String sentHosts = "";
    boolean longWait = true;
    boolean nolog = true;
    long timenow;
    
    private static long startTime = 0L;
    
    private static final Lock SYNC = new ReentrantLock();
    
    private enum hostStatus {
    	
    	/**
    	 * Ordinals are stored in the database, so reordering or inserting constants changes the
    	 * meaning of rows already saved.
    	 */
    	SUCCESS, NO_LOG, LONG_WAITING, FAILED, CONTRADICT, REPEAT_FAILED, UNIX;
    }
    
    /**
     * Holds the result of the most recent run only; run() clears it before it classifies hosts
     * again.
     */
    private static Multimap<hostStatus, String> statusMap = ArrayListMultimap.create();
    
    public static LogCollectionFailureAlert instance = null;
    
    public static final String ENABLED = "2";   //No I18N
    public static final String DISABLED = "1";  //No I18N
    
    /**
     * singleton - object creation of log collection failure alert class
     * 
     */
    public static LogCollectionFailureAlert getInstance() {
    	
    	// Uses the same lock as run(), so a call made while a run is in progress waits until the
    	// run finishes.
    	SYNC.lock();
    	try {
    		if( instance== null) {
    			instance = new LogCollectionFailureAlert();
    		}
    	}
    	catch(Exception exp) {
    		exp.printStackTrace();
    	}
    	finally {
    		SYNC.unlock();
    	}
    	return instance;
    }
    
    /**
    *This method sets start time of log alert filter process
    * 
    */
   public static void setStartTime() {
       
	   // Only the first call records the time; later calls have no effect.
	   if(startTime == 0L) {
	       startTime = System.currentTimeMillis();
	   }
   }
    
    /**
     * Returns all the newly failed hosts in array list format
     * 
     * 
     */
    public static ArrayList<String> getNewFailedHosts() {
    	
    	return new ArrayList<>(statusMap.get(hostStatus.FAILED));
    }
    
    /**
     * Returns the hosts which are failed in the previous iterations also and send as repeat mail alert
     * 
     * 
     */
    public static ArrayList<String> getRepeatedFailedHosts() {
    	
    	return new ArrayList<>(statusMap.get(hostStatus.REPEAT_FAILED));
    }
    
    /**
	 * This method does the whole process of log collection failure alert
	 * such as fetching the configurations, sending mail for various status hosts
	 * 
	 * 
	 */
    public void run() {
    	
    	SYNC.lock();
    	try{
    		LOGGER.info("Log Alert process started");
    		
    		// fetching params values
    		String[] params={"collectionInterval","LAlertMail","LAlertSubject","LAlertStatus","LBulkMail", "LRepeatMail", "LAlertNoLog", "LAlertLongWaiting"};
    		Map<String, String> paramsDetails = CommonUtil.getSysConfigurations(params);
    		// When no configuration comes back, the fields keep the values from the previous run,
    		// because the same instance is reused.
    		if(paramsDetails.size()>0) {
    			endisabled = paramsDetails.get("LAlertStatus"  );
    			selectedinterval = Integer.parseInt(paramsDetails.get("collectionInterval"));
    			toaddress = paramsDetails.get("LAlertMail"); 
    			subject = paramsDetails.get("LAlertSubject"); 
    			balert = paramsDetails.get("LBulkMail");
    			isRepeat = paramsDetails.get("LRepeatMail");
    			
    			// validate preference "No log" and "Long Waiting" are enabled or not
    			nolog = !paramsDetails.containsKey("LAlertNoLog") || Boolean.parseBoolean(paramsDetails.get("LAlertNoLog"));
    			longWait = !paramsDetails.containsKey("LAlertLongWaiting") || Boolean.parseBoolean(paramsDetails.get("LAlertLongWaiting"));
    		}
    		
    		boolean notNullCheck = (selectedinterval!= null && subject!= null && endisabled!=null && toaddress!= null);
    		
    		//performing log alert filter process if not null fetched values
    		if(notNullCheck) {
    			
    			//Table -  HostDetails, Hosts, LogCollectionAlert but LogCollectionAlert only based collections since it includes all.
    			SelectQueryImpl query = new SelectQueryImpl(new Table("HostDetails"));
    			query.addSelectColumn(new Column("HostDetails", "*"));
    			query.addSelectColumn(new Column("Hosts", "*"));
    			query.addSelectColumn(new Column("LogCollectionAlert", "*"));
    			query.addSelectColumn(new Column("ELALogCollectors","*"));
    			
    			Join join = new Join("HostDetails","LogCollectionAlert", new String[]{"HOST_ID"},new String[]{"HOST_ID"},Join.INNER_JOIN);
    			Join join1 = new Join("HostDetails","Hosts", new String[]{"HOST_ID"},new String[]{"HOST_ID"},Join.INNER_JOIN);
    			Join join2 = new Join("HostDetails","ELALogCollectors", new String[]{"SLID"},new String[]{"COLLECTOR_ID"},Join.INNER_JOIN);
    			
    			query.addJoin(join);
    			query.addJoin(join1);
    			query.addJoin(join2);
    			
    			DataObject obj = DataAccess.get(query);
    			timenow      = System.currentTimeMillis();
    			// collectionInterval is in minutes. For example, 30 gives a window start 1,800,000
    			// ms before now.
    			long fromtime = timenow - ((selectedinterval * 60) * 1000);
    			// Minutes since setStartTime. If it was never called, startTime is 0 and this
    			// value is very large.
    			long runningTime = ((timenow - startTime)/(60 * 1000));
    			
    			Calendar calfrom = Calendar.getInstance();
    			Calendar calto = Calendar.getInstance();
    			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    			calfrom.setTimeInMillis(fromtime);
    			calto.setTimeInMillis(timenow);
    			ftime = sdf.format(calfrom.getTime());
    			currenttime = sdf.format(calto.getTime());
    			
    			// resetting the status map for every run
    			statusMap.clear();
    			
    			Iterator iterator = obj.getRows("LogCollectionAlert");
    			while (iterator.hasNext()) {
    				
    				Row row = (Row) iterator.next();
    				Criteria hostCriteria = new Criteria(new Column("Hosts","HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL);
    				Criteria hostDeatilsCriteria = new Criteria(new Column("HostDetails","HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL);
    				Row hostDetailsRow = obj.getRow("HostDetails", hostDeatilsCriteria);
    				Row hostsRow = obj.getRow("Hosts", hostCriteria);
    				String lsttimeempty = (String) hostDetailsRow.get("LAST_MSG_TIME");
    				
    				// A blank or missing LAST_MSG_TIME becomes 0, so the host is skipped by the
    				// hosttime > 0 check below.
    				if ("".equals(lsttimeempty) || lsttimeempty == null || " ".equals(lsttimeempty)) 
    				{ lsttimeempty = "0"; } 
    				
    				long hosttime = Long.parseLong(lsttimeempty);
    				
    				//Alert is generated only if last message time is greater than zero
    				if (hosttime > 0) {
    					
    					Long hostid = (Long) hostDetailsRow.get("HOST_ID");
    					String hosttype = (String) hostDetailsRow.get("TYPE");
    					Integer status = (Integer) row.get("STATUS");
    					Long mailTime = (Long) row.get("MAIL_TIME");
    					// Minutes since the host last sent a message.
    					timeinterval = (timenow - hosttime) / 60000;
    					name = (String) hostsRow.get("DISPLAY_NAME");
    					
    					// When MON_INTERVAL is missing it is treated as 0, so any positive alert
    					// interval counts as larger than it.
    					if((Long)hostDetailsRow.get("MON_INTERVAL")!=null) {
    						minterval = ((Long) hostDetailsRow.get("MON_INTERVAL"))
    									.intValue();	}
    					else {
    						minterval = 0;
    					}
    					LogCollectionStatus lcStatus  = 
    							LogCollectionStatus.getStatus(((Integer) hostDetailsRow.get("LOG_COLLECTION_STATUS")).intValue());
    					
    					//if time interval exceeds the configuration time interval need to fetch the last log time
    					if ((timeinterval > (selectedinterval))
								&& (selectedinterval > minterval) && runningTime > selectedinterval && lcStatus == LogCollectionStatus.ENABLED) {
    						
    						// filtered log collection alert only for agent and ELA log collector based host
    						Row isAgentRow = obj.getFirstRow("ELALogCollectors",hostDetailsRow);
    						// Hosts that fail this check get no status update and no alert in this
    						// run.
    						if(isAgentRow.get("TYPE_ID").equals(LCCommonDataProvider.getNativeCollectorTypeID())
    						|| LogCollectorProcess.getInstance().isLogCollectorRunning()) {
    							
    							// Based on last scan time and last scan status need to validate 
    							long lastScanTime = 0;
    							if(hostDetailsRow.get("LAST_SCAN_TIME") != null) {
    								lastScanTime = (long) hostDetailsRow.get("LAST_SCAN_TIME");
    							}
    							long hStatus = (Long)hostDetailsRow.get("STATUS");
    							
    							// A non-zero STATUS is a failure code. Only the two codes handled
    							// in getHostStatusMessage add suggestion text; any other code
    							// leaves the text after " | " empty.
    							if(hStatus != 0) {
    								//updating the host status & status map based on host log collection status
    								updateStatusMap(hostid, name+" | "+getHostStatusMessage(hStatus), mailTime, status, hostStatus.FAILED);
    								continue;
    							}
    							
    							//If last scan time is within alert interval, fetched as no log
    							if(((timenow - lastScanTime)/60000) < selectedinterval) {
    								//updating the host status & status map for no log status
    								updateStatusMap(hostid, name, mailTime, status, hostStatus.NO_LOG);
    								continue;
    							}
    							
    							//for UNIX based hosts logs yet to be collected
    							if(!hosttype.contains("Windows")) {
    								//updating the host status & status map for unix status
    								updateStatusMap(hostid, name, mailTime, status, hostStatus.UNIX);
    								continue;
    							}
    							else {
    								//updating the host status & status map for long waiting status
    	    						updateStatusMap(hostid, name, mailTime, status, hostStatus.LONG_WAITING);
    							 	continue;
    							}
    						}
						}
    					
    					else if ((timeinterval < (selectedinterval))
    							&& !status.equals(hostStatus.SUCCESS.ordinal())) {
    						//updating the status of log collection alert table for success status
    						updateStatus(hostStatus.SUCCESS.ordinal(), hostid, mailTime);
    					}
    					else if( (selectedinterval < minterval) && !"4".equals(balert)) {	//No I18N
    					
    						//updating the status of log collection alert table for Contradict status
	    					updateStatus(hostStatus.CONTRADICT.ordinal(), hostid, timenow);
	    					statusMap.put(hostStatus.CONTRADICT, name);
    					}
    				}
    			}
    		}//end of notnullcheck
    		
    		// sending the failed hosts alert if not null
    		if((statusMap.get(hostStatus.FAILED).size() > 0 || statusMap.get(hostStatus.NO_LOG).size() > 0 
    				|| statusMap.get(hostStatus.LONG_WAITING).size() > 0
    				|| statusMap.get(hostStatus.UNIX).size() > 0) && !toaddress.isEmpty()) {
    			
    			sendMail(constructEmail(ftime, currenttime));
    		}
    		
    		// sending the contradict hosts alert if not null
    		if(statusMap.get(hostStatus.CONTRADICT).size() > 0 && !"4".equals(balert)) { //No I18N
    			
    			// The flag is stored before the mail is sent, so later runs skip contradict mail
    			// even if this send fails.
    			CommonUtil.updateSysConfiguration("LBulkMail", "4" ,true); //No I18N
    			
    			// Construct mail based on the hosts status
    			if(!toaddress.isEmpty()) {
    				// "3" is passed in place of a time to make constructEmail build the contradict
    				// message.
    				sendMail(constructEmail(ftime,"3"));	//No I18N
    				
    			}
    		}
    	} catch(Exception e){
			e.printStackTrace();
		}
    	finally{
    		LOGGER.info("Finished Log Alert process");
    		SYNC.unlock();
    	}
    }
    
    /**
     * Mapping of status codes to error and suggestions based on the fetched host log collection status
     * 
     * 
     */
    private String getHostStatusMessage(long hStatus) {
    	
    	BaseStatusCode statusCode = BaseStatusCode.getBaseStatusCode(hStatus);
    	String message = "";
    	switch(statusCode.getStatusCode()) {
    	
			case "80070005"	: message += statusCode.getMessage()+"\n\tPlease verify the login credentials of the device by clicking on 'Verify Credential' to check if the login was successful.\n";						
								  break;
			case "800706ba" : message += statusCode.getMessage()+"\n\tPlease check if the machine responds to a ping command.\n\tPlease check if the RPC ports are blocked by the firewall.\n";				
								  break;
			default : break;
    	}
    	return message;
    }
    
    /**
     * 
     * update status map for repeat mail check and old status
     * 
     */
   private void updateStatusMap(Long hostId, String name, Long mailTime, Integer oldStatus, hostStatus newStatus) {
	   
	   	 // The mail time saved defaults to now; for an unchanged status it is set back to the old
	   	 // mail time.
	   	 Long lastMailTime = timenow;
	   	 
	   	 // Repeat mail triggered only when the last mail sent exceeds the interval time
	   	 boolean repeatMail = isRepeat != null && isRepeat.equals("true") && (mailTime == null 
	      		|| ((timenow - mailTime)/ (60*1000)) >= selectedinterval);
	   	 
	   	 // Added host to repeat mail group only when the flag is true and same status occurs for the previous run
	   	 
	   	 if(oldStatus.equals(newStatus.ordinal())) {
	  		 // Without a due repeat, the old mail time is kept, so the interval is counted from
	  		 // the last mail actually sent.
	  		 if(repeatMail) {
	  			// Triggered repeat mail thereby, update the new mail time to the db and status map 
	  			 statusMap.put(newStatus, name);
	  		 }
	  		 else {
	  			// No repeat mail triggered based on time interval, so no update for mail time in db
	  			 lastMailTime = mailTime;
	  		 }
	  		 // A host that stays FAILED is always listed as REPEAT_FAILED, whether or not a repeat
	  		 // mail is due.
	  		 if(newStatus.equals(hostStatus.FAILED)) {
	  			// Log failed host persists for the next run, send repeat failed alert mail also
	  			 statusMap.put(hostStatus.REPEAT_FAILED, name);
	  		 }
	  	 }
		 else {
			 // Since there is a change in status of a host, updating the current time as 
			 // mail time in db and aded to the respective status map for alerting mail
			 statusMap.put(newStatus, name);
	      	}
	   	 // The status is saved on every call, including when nothing is mailed.
	   	 updateStatus(newStatus.ordinal(), hostId, lastMailTime);
   }
   
   /*
    * 
    * Based on list of hosts received, it appends the strings to form a numbered list
    * 
    */
    private String getHostStr(List<String> hosts) {
    	
    	StringBuffer hostsStr = new StringBuffer();
    	for (int i = 0; i < hosts.size(); i++) {
    		// For ["a", "b"] this gives "\n1. a\n2. b".
    		hostsStr.append((("\n") + (i + 1) + (". ") + hosts.get(i)));
    	}
    	return hostsStr.toString();
    }
    
    /**
     * updates the status of the host and mail time sent for that particular host to the table
     * 
     * 
    */
    private void updateStatus(Integer status, Long hostid, Long mailTime) {
		try {
			
			UpdateQueryImpl updatestatus = new UpdateQueryImpl("LogCollectionAlert");
			updatestatus.setCriteria(new Criteria(new Column("LogCollectionAlert",
			"HOST_ID"), hostid, QueryConstants.EQUAL));
			updatestatus.setUpdateColumn("STATUS", status);
			updatestatus.setUpdateColumn("MAIL_TIME", mailTime);
			DataAccess.update(updatestatus);
			}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    /*
     * Constructs the mail based on active status hosts with failed and contradict hostnames
     * 
     * 
     */
     private String constructEmail(String fromTime,String currentTime) { 
    	 
    	 StringBuilder message = new StringBuilder();
    	 
    	 try {
    		 
    		 ResourceBundle bundle = ProductBundle.getInstance().getBundle();
    		 String hostNames = "";
    		 // sentHosts is reset on each call. It records which sections were added, and its
    		 // value decides whether anything is sent.
    		 sentHosts = "";
    		 
    		 //Constructing email for contradicting hosts
    		 if("3".equals(currentTime)) {
    			 
    			 hostNames = getHostStr((List<String>) statusMap.get(hostStatus.CONTRADICT));
    			 sentHosts += "\nContradict: "+hostNames;
    			 
    			 // construct mail with contradiction messages
    			 message.append(bundle.getString("LogAlert.Contradiction"))
		 		.append(" ")
		 		.append(hostNames)
		 		.append(" ")
		 		.append(bundle.getString("LogAlert.ScanInterval"))
		 		.append("\n");
    			 message.append("\t").append(bundle.getString("LogAlert.note"));
    			 return message.toString();
    		 }
    		 
    		 // Constructing mail for failed log collection hosts with messages and suggestions
    		message.append(bundle.getString("LogAlert.Alert"))
    		.append(bundle.getString("pdfHome_FromTime")).append(":").append(fromTime)
    		.append("\t").append(bundle.getString("pdfHome_ToTime")).append(":")
    		.append(currentTime).append("\n\n");
    		
    		if((statusMap.get(hostStatus.FAILED).size() > 0)
    				|| (statusMap.get(hostStatus.NO_LOG).size() > 0)
    				|| (statusMap.get(hostStatus.LONG_WAITING).size() > 0)) {
      			message.append(bundle.getString("Windows")).append("\n\n");
      		}
    		if(statusMap.get(hostStatus.FAILED).size()>0) {
    			hostNames = getHostStr((List<String>) statusMap.get(hostStatus.FAILED));
    			sentHosts += "\nFailed: "+hostNames;
    			message.append(bundle.getString("LogAlert.FailedtoCollectLogs"))
    		   	.append(" ").append(bundle.getString("LogAlert.followinghosts"))
    		   	.append(hostNames).append("\n\n");
    		}
    		if(nolog && statusMap.get(hostStatus.NO_LOG).size() > 0) {
    			hostNames = getHostStr((List<String>) statusMap.get(hostStatus.NO_LOG));
    			sentHosts += "\nNo log: "+hostNames;
    			message.append(bundle.getString("LogAlert.NoLogsGenerated"))
    				   .append(" ").append(bundle.getString("LogAlert.followinghosts"))
    				   .append(hostNames).append("\n\n");
      		}
    		if(longWait && statusMap.get(hostStatus.LONG_WAITING).size() > 0) {
    			hostNames = getHostStr((List<String>) statusMap.get(hostStatus.LONG_WAITING));
    			sentHosts += "\nLong waiting: "+hostNames;
    			message.append(bundle.getString("LogAlert.Logsyettobecollected"))
    				  .append(" ")
    				  .append(bundle.getString("LogAlert.followinghosts"))
    				  .append(hostNames)
    				  .append("\n");
    			message.append(bundle.getString("LogAlert.LogsyettobecollectedDescription"));
    		}
    		if(statusMap.get(hostStatus.UNIX).size()>0) {
    			hostNames = getHostStr((List<String>) statusMap.get(hostStatus.UNIX));
    			sentHosts += "\nUnix: "+hostNames;
    			
    			//constructing mail for unix based hosts
    			message.append(bundle.getString("LogAlert.SyslogNologsgenerated")).append(hostNames);
    			message.append(bundle.getString("LogAlert.SyslogCheckPing"));
    		}
    		// No host section was added, so there is no mail.
    		if(sentHosts.equals("")) {
    			return "";
    		}
    		}catch (Exception e) {
			e.printStackTrace();
		}
    	 
    	 return message.toString(); 
     }
    
     /**
      * sends mail to the respective mail address configured for the constructed message
      * 
      * 
      */
    private void sendMail(String message) {
    	
    	try {
    		// An empty message means there is nothing to report, and nothing is sent.
    		if (message.equals("")){
    			return;
    		}
    		
    		mailServerSettings = LaUtil.getMailAttributes();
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
    		
    		// Credentials and TLS are set only when they are non-empty; otherwise the Mailer is
    		// left with its own settings.
    		if((username != null) && (!"".equals(username)))
    			{mailer.setUserName(username);}
    			if ((password != null) && (!"".equals(password)))
    				{mailer.setPassword(password);}
    			
    			if((tls != null) && (!"".equals(tls))){
    			mailer.setTLS(tls);
    			}
    			
    			mailer.initialize();
    			mailer.setAutoReplyText(message);
    			mailer.constructMessage();
    			
    			if(mailer.sendIt()) {
    				LOGGER.info("Mail send Succesfully for host:::"+sentHosts);
    			}
    	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
}
