/*
 * Supplies the fixed Windows agent package details and builds the property sets and installer
 * parameters for remote collector installs. The static block fixes the package path under the
 * server directory and the agent identity strings. The property and parameter methods combine
 * these with the device, the credential and the server's own address, port and protocol into
 * Properties or KEY=value lists. The bind IP given to setEla_bind_ip is shared static state that
 * replaces the local host address in later parameter lists. The response-code methods map numeric
 * remote results to predefined status codes.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.la.util.LAClientUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logsource.logformat.LogFormatHandler;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class RLCollectorUtil {

	private static final File AGENT_FILE;
	private static final String AGENT_COPY_PATH;
	private static final String AGENT_GUID;
	private static final String AGENT_DISPLAYNAME;
	private static final String AGENT_NAME;
	/**
	 * Null means getAdditionalParams falls back to the local host address.
	 */
	private static String ela_bind_ip = null;
	static {
		// The server.dir system property must be set before this class loads, because a null value
		// makes the StringBuffer constructor throw NullPointerException and class initialisation
		// fails. The result is server.dir/lib/native/EventLogAgent.msi.
		AGENT_FILE = new File(new StringBuffer(System.getProperty("server.dir"))
				.append(File.separator).append("lib")
				.append(File.separator).append("native")
				.append(File.separator).append("EventLogAgent.msi")
				.toString());
		AGENT_COPY_PATH = "%SystemRoot%\\EventLogAgent.msi";
		AGENT_GUID = "{0546C27C-FAAB-457B-82AB-477D03288E94}";
		AGENT_DISPLAYNAME = "CalvoDex EventLogAnalyzer - Agent";
		AGENT_NAME = "eventloganalyzeragent";
	}

	/**
	 * False while createAgentLogFormats runs and true once it returns. It stays false if the XML
	 * generation throws.
	 */
	public static boolean isXMLCreated = false;

	private static final Logger LOGGER = Logger.getLogger(RLCollectorUtil.class.getName());
	
	public static String getRemoteCollectorGuid() {
		return AGENT_GUID;
	}

	
	public static String getRemoteCollectorDisplayName() {
		return AGENT_DISPLAYNAME;
	}

	public static String getAgentCopyPath() {
		return AGENT_COPY_PATH;
	}

	public static Properties getRLCollectorProperties(List<LogCollectorDetails> details) throws BaseStatusCode {
		// Checked on every call, so a package removed after startup is reported as FILE_NOT_FOUND
		// rather than passed on.
		if (!AGENT_FILE.exists()) {
			LOGGER.info("Agent file not found");
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
		}
		Properties prop = new Properties();
		// The absolute path is wrapped in double quotes, so the value stays one quoted token even
		// when the path has spaces.
		prop.setProperty("INSTALLATION_FILE_LOCATION", new StringBuilder("\"").append(AGENT_FILE.getAbsolutePath()).append("\"").toString());
		prop.setProperty("AGENT_GUID", AGENT_GUID);
		prop.setProperty("AGENT_DISPLAY_NAME", AGENT_DISPLAYNAME);
		return prop;
	}
	
	/**
	 * Synchronized so concurrent callers generate the XML one at a time and the flag changes of
	 * two runs do not interleave.
	 */
	public static synchronized void createAgentLogFormats() {
		String path = System.getProperty("server.dir")+File.separator+"data" + File.separator + "ELAAgentLogFormats";
	    isXMLCreated = false;
		LogFormatHandler.formXmlForAgentLogFormats(path,true);
		isXMLCreated = true;
	}

	public static String getAgentFileAbsolutePath() {
		return AGENT_FILE.getAbsolutePath();
	}

	public static ArrayList<String> getAdditionalParams() throws UnknownHostException {
		ArrayList<String> additionalParams = new ArrayList<String>();
		// An UnknownHostException from the lookup propagates to the caller, and no list is
		// returned.
		InetAddress address = InetAddressHandler.getLocalHost();
		additionalParams.add("SERVERNAME=" + address.getHostName());
		
		// With a bind IP set through setEla_bind_ip, it is sent instead of the local address.
		// Otherwise the local host's address is used.
		String ip = ela_bind_ip != null ? ela_bind_ip :  address.getHostAddress();
		additionalParams.add("SERVERIPADDRESS=" + ip);
		
		ServerDetailsBean bean = ServerDetailsBean.getInstance();
		additionalParams.add("SERVERDBTYPE=" + bean.getCurrentDataBase());
		additionalParams.add("SERVERPORT=" + getWebPort());
		additionalParams.add("SERVERPROTOCOL=" + getWebProtocol());
		// The version always comes from the Windows platform id, whatever collector the list is
		// later used for.
		additionalParams.add("AGENTVERSION=" + LCCommonDataProvider.getversion(LCPlatforms.WINDOWS.getPlatformId()));
		additionalParams.add("ENABLESILENT=yes");
		additionalParams.add("ALLUSERS=1");
		return additionalParams;
	}

	public static String getWebPort() {
		int port = LAClientUtil.getWebPort();
		return Integer.toString(port);
	}

	public static String getWebProtocol() {
		String protocol = LAClientUtil.getWebProtocol();
		return protocol;
	}

	public static final int COLLECTOR_RUNNING = 1;
	public static final int COLLECTOR_NOTRUNNING = 2;
	public static final int COLLECTOR_CRASHED = 3;

	public static boolean getRemoteCollectorStatus(LogCollectorDetails lcDetails) {
		return false;
	}

	public static Properties getCustomDeviceProperties(LogCollectorDetails lcDetails) throws BaseStatusCode {
		return getCustomDeviceProperties(lcDetails.getDeviceInfo(),lcDetails.getCredential());

	}

	/**
	 * Properties is a Hashtable, so setProperty throws NullPointerException on a null value. Name,
	 * serial ID and IP address must be non-null, while domain, password and OS are only written
	 * when present. Without a credential, no DOMAIN_NAME, USERNAME or PASSWORD keys are written.
	 */
	public static Properties getCustomDeviceProperties(NetworkNodeInfo machineinfo, HostCredential crdential) throws BaseStatusCode {
		if (machineinfo == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		String userName = null;
		String name = machineinfo.getName();
		Properties prop = new Properties();
		prop.setProperty("WORKSTATION_NAME", name);
		prop.setProperty("OBJECT_GUID", machineinfo.getSerialID().toString());
		if (crdential != null) {
			if (crdential.getDomain() != null) {
				prop.setProperty("DOMAIN_NAME", crdential.getDomain());
			}
			// For example, "admin" becomes "\admin" while "CORP\admin" is kept as it is.
			userName = crdential.getUserNameWithDomain();
			if (userName != null) {
				if (!userName.contains("\\")) { // no domain part: prefix an empty one
					userName = "\\" + userName;
				}
				prop.setProperty("USERNAME", userName);
			} else {
				prop.setProperty("USERNAME", "-\\-"); // default username when none is set
			}
			if (crdential.getPassword() != null) {
				prop.setProperty("PASSWORD", crdential.getPassword());
			}
		}
		if (machineinfo.getDeviceOS() != null) {
			prop.setProperty("OS", machineinfo.getDeviceOS());
		}
		prop.setProperty("WORKSTATION_IP", machineinfo.getIpaddress());
		return prop;
	}

	/**
	 * Install-specific codes are checked first and any other status falls through to
	 * getCommonResponseCode. For example, 17 yields ACCESS_DENIED and an unlisted value such as 99
	 * yields the default status code.
	 */
	public static BaseStatusCode getInstallResponseCode(int status, Hashtable<?, ?> result) {
		switch (status) {
		case 40:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_INSTALL_ALREADY_RUNNING);
		case 18:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_ALREADY_INSTALLED);
		case 55:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_INSTALL_PLATFORM_UNSUPPORTED);
		case 61:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_INSTALL_REMOTE_DISALLOWED);
		default:
			return getCommonResponseCode(status, result);
		}
	}

	public static BaseStatusCode getCommonResponseCode(int status, Hashtable<?, ?> result) {
		switch (status) {
		case 17:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		case 21:
			return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_REMOTE_ACTION_TIME_EXCEEDED);
		default:
			return BaseStatusCode.getBaseStatusCode();
		}
	}

	public static String getAgentName() {
		return AGENT_NAME;
	}
	/**
	 * Appends to the given list in place, such as one from getAdditionalParams. Nothing checks for
	 * an existing UUID entry, so two calls add two.
	 */
	public static void setUUID(LogCollectorDetails lcDetails, ArrayList<String> additionalParams) {
		additionalParams.add("UUID=" + lcDetails.getUuid());
	}

	/**
	 * @param ela_bind_ip the ela_bind_ip to set
	 */
	public static void setEla_bind_ip(String ela_bind_ip) {
		// Affects only getAdditionalParams calls made afterwards. Setting null goes back to the
		// local host address.
		RLCollectorUtil.ela_bind_ip = ela_bind_ip;
	}

	/**
	 * @return the ela_bind_ip
	 */
	public static String getEla_bind_ip() {
		return ela_bind_ip;
	}

}
