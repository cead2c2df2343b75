package com.calvodex.ela.server.common.header;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.SyslogUtil;
import com.adventnet.la.distributed.DistributedSystemProperties;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.logcollector.LogCollectorStatus;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.tools.update.installer.UpdateManager;
import com.calvodex.ads.fw.util.BonitasUpload;
import com.calvodex.ads.fw.util.CompressLogFiles;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.util.SNMPProperties;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 	This is Class is used to handle the action related to Header panel.
 */
public class ELAHeaderActionsHandler {

	private static Logger logger = Logger.getLogger(ELAHeaderActionsHandler.class.getName());

	/**
	 * <p>
	 * 	To get the packets received in the buffer in json structure.
	 * 
	 * @return - json object which contains the packet details. 
	 */
	public static JSONObject getPackets() {

		JSONObject resultJSON = new JSONObject();

		try {

			JSONArray packetArray = new JSONArray();
			// The size is read once, and the loop dequeues exactly that many entries. Packets
			// arriving during the loop stay queued for the next call.
			int bufSize = SyslogUtil.bufferSize();
			int lostPackets = 0;
			
			if(bufSize > 0) {

				for (int i = 0; i < bufSize; i++) {

					JSONObject packetJSON = new JSONObject();
					// The limit of 4 keeps any commas inside the message in the last field:
					// "a,b,c,<13>x,y" gives message "<13>x,y". Fewer than four fields throws, and
					// the outer catch returns whatever was built so far.
					String packetDetails[] = SyslogUtil.deQueue().split(",", 4);//No I18N
					String msg = packetDetails[3];
					
					// A message not starting with "<" counts as lost only when the Context
					// property is set to something other than "fw". With the default, every packet
					// is kept.
					if(!msg.startsWith("<") && !"fw".equals(System.getProperty("Context", "fw"))) {//No i18N
						lostPackets++;
					}
					else {

						// Angle brackets become "|" before "&" is escaped, so the message carries
						// no markup brackets. For example, "<13>a&b" becomes "|13|a&amp;b".
						msg = msg.replaceAll("[<>]", "|");//No i18N
						msg =msg.replaceAll("&", "&amp;");//No i18N
						packetJSON.put("SOURCE", packetDetails[0]);//No i18N
						packetJSON.put("DESTINATION", packetDetails[1]);//No i18N
						packetJSON.put("PORT", packetDetails[2]);//No i18N
						packetJSON.put("MESSAGE", msg  );//No i18N
					}
					
					// Lost packets are counted but never listed, so PACKET_DETAILS has bufSize -
					// lostPackets entries.
					if(packetJSON.has("MESSAGE")) {
						packetArray.put(packetJSON);
					}
				}
			}

			resultJSON.put("PACKET_DETAILS", packetArray);//No i18N
			resultJSON.put("PACKET_COUNT", (bufSize - lostPackets));//No i18N
			resultJSON.put("LOST_PACKET_COUNT", lostPackets);//No i18N
			resultJSON.put("DEVICE_OPEN", SyslogUtil.getDeviceOpen());
		}
		catch (Exception e) {
			logger.log(Level.INFO, "Exception while getting packet and adding in JSONObject : {0}", e.getMessage());
			e.printStackTrace();
		}

		return resultJSON;
	}

	/**
	 * <p>
	 * 	To start packet listening. Based on IP address and Port Number.
	 * 
	 * @param requestJSON - request details in JSONObject
	 */
	public static JSONObject startPacketCollection(JSONObject requestJSON) {
		
		JSONObject returnJSON = new JSONObject();
		
		try {
			
			// This value is always replaced by one of the branches below.
			StringBuilder filter =new StringBuilder("udp and ("); //No I18N
			String hostStr = requestJSON.getString("HOST"); //No I18N
			String portStr = requestJSON.getString("PORT"); //No I18N
			String protocol = requestJSON.getString("PROTOCOL"); //No I18N

			if(!portStr.equals("-")) //No I18N
			{	
				if("TCP".equals(protocol)) { //No I18N
					filter = new StringBuilder("tcp and (");//No I18N
				}
				else {
					filter = new StringBuilder("udp and ("); //No I18N
				}

				String port[] = portStr.split(","); //No I18N

				for(String aPort : port) {
					filter.append("dst port ").append(aPort).append(" or ");  //No I18N
				}

				// This drops the trailing " or " (4 characters). Ports "514,515" with UDP give
				// "udp and (dst port 514 or dst port 515)".
				filter=new StringBuilder(filter.substring(0, filter.length()-4));
				filter.append(")");
			} 
			else {
				// With port "-", the filter is just the protocol string as sent, with no port
				// clause.
				filter = new StringBuilder(protocol);
			}
			// "All" or "Any" (any case) adds no source clause. Hosts "h1,h2" append " and ( src h1
			// or src h2)".
			if(!("All".equalsIgnoreCase(hostStr) || "Any".equalsIgnoreCase(hostStr))) { //No I18N
				filter.append(" and (");//No I18N
				String ip[] = hostStr.split(","); //No I18N

				for(String aIp : ip) {
					filter.append(" src ").append(aIp).append(" or "); //No I18N
				}

				filter=new StringBuilder(filter.substring(0, filter.length()-4));
				filter.append(")");
			}

			logger.log(Level.INFO, " Filter String -----> {0}", filter.toString()); //No I18N

			String devStatus = SyslogUtil.openDevice(filter.toString());
			returnJSON.put("STATUS", devStatus); //No I18N
			
		}
		catch (Exception e) {
			logger.log(Level.INFO, "Exception while starting packet capture : {0}", e.getMessage());
			e.printStackTrace();
		}
		
		return returnJSON;
	}
	
	/**
	 * <p>
	 * 	To stop Packet listening.
	 */
	public static JSONObject stopPacketListening() {
		
		JSONObject closeJSON = new JSONObject();
		
		try {
			
			closeJSON.put("CLOSE_STATUS", SyslogUtil.stopCollection());
		} 
		catch (Exception e) {
			logger.log(Level.INFO, "Exception in stopPacketListening : {0}", e.getMessage());
			e.printStackTrace();
		}

		// The buffer is cleared even when stopCollection throws, so stale packets never reach the
		// next session.
		SyslogUtil.clearBuffer();
		
		return closeJSON;
    }

	/**
	 * <p>  
	 * 	Get available collectors from the database
	 *  based on the search key.
	 * 
	 * @param searchText - search string
	 * @return - collector details in JSONArray.
	 */
	public static JSONArray getCollectorsList(String searchText)  {
		
		JSONArray resultJSON = new JSONArray();
		
		try {

			DataObject collectorsDO =null;
			SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors")); //No I18N
			sql.addSelectColumn(new Column("Collectors","*")); //No i18N
			// A null search text returns every collector. Results are always ordered by CID
			// ascending.
			if(null!=searchText) {
				Criteria crt = new Criteria(Column.getColumn("Collectors","DISPLAYNAME"),searchText,QueryConstants.CONTAINS); //No I18N
				sql.setCriteria(crt);
			}

			sql.addSortColumn(new SortColumn("Collectors","CID", true)); //No I18N
			collectorsDO = PersistenceDBUtil.getPersistence().get(sql);

			if(collectorsDO != null && !collectorsDO.isEmpty()) {

				Iterator<?> collectorItr = collectorsDO.getRows("Collectors"); //No i18N

				while(collectorItr.hasNext())  {

					// Each row is caught on its own, so one bad row is skipped and the rest are
					// still returned.
					try {

						JSONObject collectorJSON = new JSONObject();
						Row r = (Row) collectorItr.next();
						String colletorName = (String) r.get("DISPLAYNAME"); //No i18N
						Long collectorID = (Long) r.get("CID"); //No i18N
						collectorJSON.put("COLLECTOR_NAME", colletorName);
						collectorJSON.put("COLLECTOR_ID", collectorID);
						resultJSON.put(collectorJSON);
					}
					catch (Exception ex) {
						logger.log(Level.INFO, "Exception while getting value from DO and setting in JSON : {0}", ex.getMessage());
					}
				}
			}
		}
		catch (Exception e) {
			logger.log(Level.INFO, "Exception while getting collectorDO : {0}", e.getMessage());
		}

		return resultJSON;
    }

	/**
	 * <p>
	 * 	Change the binding IP address.
	 * 
	 * @param serverIP - ip address to be set.
	 * @return - json object containing the ip details.
	 * @throws Exception - if any error occurs.
	 */
	public static JSONObject setServerDetails(String serverIP) throws Exception {
		
		JSONObject resultJSON = new JSONObject();
		
		// A null IP returns an empty object and changes nothing.
		if(null != serverIP) {
			
			// An unchanged IP skips the config update and collector restart, but the details below
			// are still refreshed.
			if(!serverIP.equals(ServerDetailsBean.getInstance().getServerBindIP())) {
				
				CommonUtil.updateLCConfiguration("SYSLOGSERVER_BINDIP", serverIP); //NO i18N
				LogCollectorUtil.handleCollectorBindIPUpdate();
				LogCollectorProcess.getInstance().restart(LogCollectorStatus.RESTART_SERVERBINDIP);
				Thread.currentThread();
				// This fixed 3-second pause follows the restart, before the details are read back.
				Thread.sleep(3000);
			}
			
			ServerDetailsBean.getInstance().setServerDetails();
			resultJSON = getServerDetails();
		}
		
		return resultJSON;
	}
	
	/**
	 * <p>
	 * 	To get the system details.
	 * 
	 * @return - json object containing the system details.
	 */
	public static JSONObject getServerDetails() {
		
		JSONObject resultJSON = new JSONObject();

		try {
			
			ResourceBundle resourceBundle = ProductBundle.getInstance().getBundle();
			LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(LCCommonDataProvider.getInbuildNativeCollector());
			
			// Without native collector details, SERVER_NAME and SERVER_IP are left out. The port
			// and status keys are still filled.
			if(lcDetails != null) {
				resultJSON.put("SERVER_NAME", lcDetails.getDeviceInfo().getName()); //No i18N
				String serverBindIP = ServerDetailsBean.getInstance().getServerBindIP();
				
				// When the bind IP is still the configured default, the machine's own address is
				// shown instead.
				if(serverBindIP.equals(CommonUtil.getDefaultLCConfiguration("SYSLOGSERVER_BINDIP").toString())) {
					serverBindIP = ServerDetailsBean.getInstance().getServerIPAddress();
				}
				
				resultJSON.put("SERVER_IP", serverBindIP); //No i18N
			}
			
			resultJSON.put("SERVER_IPADDRESSES", ServerDetailsBean.getInstance().getServerIPAddresses());
			JSONArray portDetails	= ManageSyslogListenerPort.getAllPorts();
			JSONArray udpport		= new JSONArray();
			JSONArray fudpport		= new JSONArray();
			JSONArray tcpport		= new JSONArray();
			JSONArray ftcpport		= new JSONArray();
			JSONArray tlsport		= new JSONArray();
			JSONArray ftlsport		= new JSONArray();
			
			for(int index = 0;index < portDetails.length(); index++) {
				JSONObject json		= portDetails.getJSONObject(index);
				String protocol		= json.getString("PROTOCOL"); //No i18N
				int port			= json.getInt("PORT"); //No i18N
				long status			= json.getLong("STATUS"); //No i18N
				
				// Any protocol other than UDP or TCP lands in the TLS lists. Status 0 means the
				// port is listening; any other value marks it failed.
				switch(protocol) {
				
				case "UDP": //No i18N
					if(status == 0) {
						udpport.put(port);
					}
					else {
						fudpport.put(port);
					}
					break;
					
				case "TCP": //No i18N
					if(status == 0) {
						tcpport.put(port);
					}
					else {
						ftcpport.put(port);
					}
					break;
					
				default :
					if(status == 0) {
						tlsport.put(port);
					}
					else {
						ftlsport.put(port);
					}
					break;
					
				}
			}
			
			resultJSON.put("SUCCESS_UDP_PORTS", udpport); //No i18N
			resultJSON.put("FAILED_UDP_PORTS", fudpport); //No i18N
			resultJSON.put("SUCCESS_TCP_PORTS", tcpport); //No i18N
			resultJSON.put("FAILED_TCP_PORTS", ftcpport); //No i18N
			resultJSON.put("SUCCESS_TLS_PORTS", tlsport); //No i18N
			resultJSON.put("FAILED_TLS_PORTS", ftlsport); //No i18N
			SNMPProperties snmpTrapProperties=SNMPConfigurationHandler.getSNMPTrapProperties();
			int snmpTrapPort=snmpTrapProperties.getPort();
			Long snmpTrapStatus = snmpTrapProperties.getStatus();
			JSONArray snmpPort=new JSONArray();
			snmpPort.put(String.valueOf(snmpTrapPort));
			// The trap port is reported as successful only when SNMP traps are enabled and the
			// status is 0. The unused key gets an empty string, not an empty array.
			if(snmpTrapProperties.isEnabled() && snmpTrapStatus.equals((long)0)) {
			
				resultJSON.put("SUCCESS_SNMP_TRAP_PORTS", snmpPort); //No i18N
				resultJSON.put("FAILURE_SNMP_TRAP_PORTS", ""); //No i18N
			}
			else {
				resultJSON.put("SUCCESS_SNMP_TRAP_PORTS", ""); //No i18N
				resultJSON.put("FAILURE_SNMP_TRAP_PORTS", snmpPort); //No i18N
			}
			if(LogCollectorProcess.getInstance().isLogCollectorRunning()) {
				resultJSON.put("SERVER_STATUS", resourceBundle.getString("customreports.Started"));
			}
			else {
				resultJSON.put("SERVER_STATUS", resourceBundle.getString("ServerDetails.Failed"));
			}
			// The rate string must have at least six comma-separated fields, indices 0 to 5. With
			// fewer, the exception is caught and the rate keys are missing from the result.
			String logRate[] = EAService.getInstance().getLogRateFromDB().split(","); //No i18N
			resultJSON.put("FLOW_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logsSecond"), logRate[0], logRate[2])); //No i18N
			resultJSON.put("RECEIVING_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logspast"), logRate[1], logRate[2])); //No i18N
			resultJSON.put("CURRENT_HOUR_RATE", MessageFormat.format(resourceBundle.getString("ServerDetails.logsSecond"), logRate[4], logRate[5])); //No i18N
			resultJSON.put("PACKETS_RECEIVED", logRate[3]); //No i18N
		}
		catch (Exception e) {
			// On failure, the keys set before the exception are still returned.
			logger.log(Level.INFO, "Exception while getting server details : {0}", e.getMessage());
		}
		
		return resultJSON;
	}

	/**
	 * <p> 
	 * 	To get the build details.
	 * 
	 * @return - build details in json object.
	 */
	public static JSONObject getBuildDetails(Locale locale) {
		
		JSONObject resultJSON = new JSONObject();
		String buildFile = System.getProperty("server.home")+File.separator+"troubleshooting"+File.separator+"build.properties";//No i18N
		
		Properties buildProp = new Properties();
		
		// A missing build.properties under server.home/troubleshooting returns an empty object.
		try(FileInputStream inputStream = new FileInputStream(buildFile)){
			
			ProductBundle bundle = ProductBundle.getInstance();
			buildProp.load(inputStream);
			resultJSON.put("BUILD_VERSION", buildProp.getProperty("buildversion"));
			resultJSON.put("BUILD_NUMBER", buildProp.getProperty("buildnumber"));
			resultJSON.put("BUILD_DATE", buildProp .getProperty("builddate"));
			resultJSON.put("BUILD_TYPE", buildProp.getProperty("buildtype"));
			resultJSON.put("DATABASE", ((System.getProperty("DBType", "postgres")).toUpperCase()));
			String install_country;
			
			// A null locale falls back to the product bundle's locale.
			if(locale != null) {
				install_country = locale.getCountry();
			}
			else {
				install_country = bundle.getBundle().getLocale().getCountry();
			}
			
			String language = (install_country.equals("US")) ? "English" : (install_country.equals("JP")) ? "Japanese" : (install_country.equals("RU")) ? "Russian" : (install_country.equals("CN")) ? "Simplified Chinese" : "Traditional Chinese";//No i18N
			resultJSON.put("LANGUAGE", language);
			String[] servicepacks = UpdateManager.getAllServicePackVersions(System.getProperty("server.home"));
			String servicepack;
			
			// A null service pack list is reported as "-".
			try {
				
				String temp=servicepacks[servicepacks.length-1];
				servicepack=temp.substring(48, temp.length());
			}
			catch(NullPointerException e) {
				servicepack = "-";//No i18N
			}
			
			resultJSON.put("SERVICE_PACK", servicepack);
			File f=new File(System.getProperty("server.home"),"enterprise.txt");//No i18N
			
			// SERVER_TYPE is written only when enterprise.txt exists and enterprise properties are
			// present. "AS" maps to "Admin Server" and anything else to "Managed Server".
			if(f.exists()) {
				Properties installProps = DistributedSystemProperties.getInstance().getEnterpriseProperties();
				String serverType = (installProps!=null)? (("AS".equals(installProps.get("server.type"))) ?"Admin Server": "Managed Server" ) : "Server";//No i18N
				
				if(!"Server".equals(serverType)) {
					resultJSON.put("SERVER_TYPE", serverType);
				}
			}
			
			resultJSON.put("SUPPORT_EMAIL", bundle.getRebrandingString("SupportEMail"));
			resultJSON.put("SALES_EMAIL", bundle .getRebrandingString("SalesEMail"));
			resultJSON.put("COPY_RIGHT_YEAR", bundle.getString("Copyright.Year"));
			resultJSON.put("COMPANY_NAME", bundle.getRebrandingString("CompanyName"));
			resultJSON.put("COMPANY_WEBSITE", bundle .getRebrandingString("CompanyWebsite"));
		} 
		catch (Exception e) {
			logger.log(Level.INFO, "Exception while getting build properties : {0}", e.getMessage());
		}
		
		return resultJSON;
	}
	
	/**
	 * <p>
	 * 	To send the feedback mail to support.
	 * 
	 * @param reqJsonObject - request details in json object.
	 * @return - status details of the mail sent.
	 */
	public static JSONObject sendFeedBack(JSONObject reqJsonObject) {
		
		JSONObject returnObject = new JSONObject();
		boolean isGenerated = false;
		boolean uploaded = false;
		
		try {
			
			final String toAddress = "feedback@support.example";//No i18N	
			String homeDir = System.getProperty("server.dir");		
			String zipDir = homeDir+File.separator+"logs"+File.separator+"archive";//No i18N	
			String supportFile = CompressLogFiles.compress(homeDir, zipDir);
			String fromAddress = reqJsonObject.getString("FROM_ADDRESS");//No i18N	
			String userMessage = reqJsonObject.getString("MAIL_CONTENT");//No i18N	
			
			// A null archive name means no zip was produced, so nothing is uploaded.
			if (supportFile != null) {
				isGenerated = true;	
				try {
					BonitasUpload.uploadFilesToBonitas(fromAddress, toAddress, zipDir+File.separator+supportFile, userMessage,true);
					// This is set only after the upload call returns. If the upload throws, it
					// stays false and FILE_UPLOAD_FAILED is reported.
					uploaded = true;	
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
			if (!isGenerated) {
				returnObject.put("STATUS", "ZIP_NOT_GENERATED");//No i18N	
			} 
			else if (!uploaded) {
				returnObject.put("STATUS", "FILE_UPLOAD_FAILED");//No i18N	
			}
			else {
				returnObject.put("STATUS","SUCCESS");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			returnObject.put("STATUS", isGenerated ? "FILE_UPLOAD_FAILED" : "ZIP_NOT_GENERATED");//No i18N
		}
		
		return returnObject;
    }
}
