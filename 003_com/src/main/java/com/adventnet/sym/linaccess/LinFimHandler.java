/*
 * Provides the Linux-agent file integrity handler, which browses remote files through
 * LinFileBrowser, and writes server connection details for Linux agents into three files. Static
 * fields start from local-host values at class load. The first construction calls
 * configureServerDetails, which recomputes those fields, builds the server URL, and then writes
 * the application data file, the server details file and the installer command file in that order.
 * A static flag makes constructors do this once per class load, while configureServerDetails can
 * be called directly to rewrite the files.
 */
package com.adventnet.sym.linaccess;

import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.adventnet.sa.server.ELSInitializer;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.agent.FimHandler;
import com.calvodex.ela.server.agent.constants.AgentConstants;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinFimHandler extends FimHandler {
	
	private static final Logger LOGGER = Logger.getLogger(LinFimHandler.class.getName());

	/**
	 * Set only after configureServerDetails returns, including when a file write failed, since
	 * each writer catches its own exceptions.
	 */
	private static boolean initServerDetails = false;
	
	private static String serverProtocol = LAClientUtil.getWebProtocol();

	private static String serverPort = getWebPort(serverProtocol);
	
	private static String serverDbType = System.getProperty("DBType","postgres");

	private static String serverName = InetAddressHandler.getLocalHost().getHostName();

	private static String serverIPAddress = InetAddressHandler.getLocalHost().getHostAddress();

	/**
	 * Empty until configureServerDetails assigns it; editServerDetails reads it, so the URL must
	 * be built before that call.
	 */
	private static String url = "";
	
	public LinFimHandler() {
		initServerDetails();
		initFileBrowser();
	}

	public LinFimHandler(long agentID) {
		initServerDetails();
		initFileBrowser();
	}

	@Override
	public void initFileBrowser() {
		this.fileBrowser = new LinFileBrowser();
	}
	
	public static void configureServerDetails() {
		serverProtocol = LAClientUtil.getWebProtocol();
		serverPort = getWebPort(serverProtocol);
		serverDbType = System.getProperty("DBType","postgres");
		serverName = ServerDetailsBean.getInstance().getServerName();
		// The bind IP wins over the stored server address, but on a non-Windows server the host
		// name replaces either one.
		serverIPAddress = RLCollectorUtil.getEla_bind_ip() != null ? RLCollectorUtil.getEla_bind_ip() : ServerDetailsBean.getInstance().getServerIPAddress();
		if(!ServerDetailsBean.getInstance().isWindows()) {
			serverIPAddress = serverName;
		}
		url = serverProtocol + "://" + serverIPAddress + ":" + serverPort;
		LOGGER.log(Level.INFO, "Going to update server details for Linux agents, serverName: {0}, serverIPAddress: {1} serverProtocol: {2}, serverPort: {3}, serverDbType: {4}", new Object[]{serverName, serverIPAddress, serverProtocol, serverPort, serverDbType});
		writeApplicationData();
		writeServerDetails();
		editServerDetails();
	}
	
	public static void initServerDetails() {
		if (!initServerDetails) {
			configureServerDetails();
			initServerDetails = true;
		}
	}


	private static void editServerDetails() {
		FileWriter writer;
		try {
			LOGGER.log(Level.INFO, "Editing server details");
			// FileWriter without append replaces any earlier content, so the file holds a single
			// command line.
			writer = new FileWriter(AgentConstants.LinuxAgent.eventlogAgent);
			
			// The installer's last argument is lesssecure for http in any letter case, and secured
			// for every other protocol.
			if(serverProtocol.equalsIgnoreCase("http")) {
				writer.write(String.format("%s", "eval \"wget " + url + "/downloadMsi.nms?platform=agentInstaller -O AgentInstaller && sh AgentInstaller " + url + " lesssecure\""));
			}else {
				writer.write(String.format("%s", "eval \"wget "+ url +"/downloadMsi.nms?platform=agentInstaller -O AgentInstaller && sh AgentInstaller " + url + " secured\""));
			}

			writer.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private static void writeServerDetails() {
		FileWriter writer;
		try {
			writer = new FileWriter(AgentConstants.LinuxAgent.serverDetails);

			// Writes KEY=value lines separated by the platform line separator, with none after the
			// last, replacing the previous file.
			writer.write(String.format("%s=%s", "SERVER_NAME", serverName));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "SERVER_IPADDRESS", serverIPAddress));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "SERVER_PROTOCOL", serverProtocol));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "SERVER_PORT", serverPort));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "SERVER_DBTYPE", serverDbType));
			writer.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	private static void writeApplicationData() {
		FileWriter writer;
		try {
			writer = new FileWriter(AgentConstants.LinuxAgent.applicationData);
			
			// A header, two empty lines, then server version, agent version and a fixed install
			// path, replacing the previous file.
			writer.write(String.format("%s", "#CalvoDex EventLog Analyzer Agent - Linux"));
			writer.write(System.lineSeparator());
			writer.write(System.lineSeparator());
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "Server Version", ELSInitializer.getBuildNumber()));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "Agent Version", AgentUtil.getLinAgentVersion()));
			writer.write(System.lineSeparator());
			writer.write(String.format("%s=%s", "Agent Installation Path", "/opt/CalvoDex/EventLogAnalyzer_Agent/bin"));
			writer.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	private static String getWebPort (String webProtocol) {
		// Reads the port from conf/server.xml under the server.home system property and returns it
		// as a decimal string.
		String serverXmlPath = System.getProperty("server.home")+File.separator+"conf"+File.separator+"server.xml";
		int port = LAInstallUtil.getWebServerPort(serverXmlPath);
		return Integer.toString(port);
	}

}
