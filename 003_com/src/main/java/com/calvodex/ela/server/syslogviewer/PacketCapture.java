package com.calvodex.ela.server.syslogviewer;

import com.adventnet.sa.server.util.RegistryUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PacketCapture {

	private final static Logger LOGGER = Logger.getLogger(PacketCapture.class.getName());
	
	private static String system32path = "";
	private static String sysWOW64 = "";
	private static String processBuilderCommand = "";
	private static String[] winPcapDriverName = null;
	private final String snaplen = "65535";

	private static PacketCapture pcap = null;
	private ConcurrentHashMap<String, Process> sessionIDToProcess = null;
	private ConcurrentHashMap<String, LinkedList<String>> sessionIDToMessageBuffer = null;
	
	private List<String> interfaces = null;
        
    private PacketCapture(){
		init();
	}
	
	/**
	 * Method invoked to initialize all variables like 32/64bit OS Driver Path, Process builder command and Name of needed WinPcap drivers.
	 *
	 */
	private void init(){
		interfaces = new CopyOnWriteArrayList<String>();
		sessionIDToProcess = new ConcurrentHashMap<String, Process>();
		sessionIDToMessageBuffer = new ConcurrentHashMap<String, LinkedList<String>>();
		
		winPcapDriverName = new String[] {"wpcap.dll","Packet.dll"};

		if(ServerDetailsBean.getInstance().isWindows()){
			processBuilderCommand = "packetCapture";
			system32path = System.getenv("SystemRoot").replace("\\","//")+"//System32";
			sysWOW64 = System.getenv("SystemRoot").replace("\\","//")+"//SysWOW64";
		}
		else{
			processBuilderCommand = "./packetCapture";
		}

		refreshInterfaceList();
	}
	
	/**
	 * Method which return's the instance of PacketCapture object
	 * @return PacketCapture Instance
	 * 
	 */
	public static synchronized PacketCapture getInstance(){
		if(pcap == null){
			pcap = new PacketCapture();
		}
		return pcap;
	}

	/*
	 * This method will check whether the driver files present in the system32 path.
	 * @param - no param 
	 * @return - true if it contains the driver file otherwise false
	 */
	private static Boolean checkRequiredWinPcapDrivers32Bit() throws Exception{
		File dllFile;
		for(String driver : winPcapDriverName){
			dllFile = new File(system32path+"//"+driver);
			if(!dllFile.exists()){
				return false;
			}
		}
		return true;
	}

	/*
	 * This method will check whether the driver files present in the SysWOW64 path.
	 * @param - no param 
	 * @return - true if it contains the driver file otherwise false
	 */
	private static Boolean checkRequiredWinPcapDrivers64Bit() throws Exception{
		File dllFile;
		for(String driver : winPcapDriverName){
			dllFile = new File(sysWOW64+"//"+driver);
			if(!dllFile.exists()){
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * To perform a quick check to see WinPcap is installed
	 * @return - true if it contains all driver file otherwise false
	 */
	public static Boolean isWinPcapInstalled() throws Exception{
		// On 32-bit machines the WinPcap uninstall entry must also be present in the registry
		if(!ServerDetailsBean.getInstance().is64BitMachine()
				&& RegistryUtil.getValueByKey("WinPcap 4.1.3","UninstallString")==null){
			return false;
		}
		if(checkRequiredWinPcapDrivers32Bit() || checkRequiredWinPcapDrivers64Bit()){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * This method will refresh's the interface list
	 */
	public synchronized void refreshInterfaceList(){

		BufferedReader inStreamReader;
		Process process;
		String device;
		ProcessBuilder processBuilder;

		try{
			if(ServerDetailsBean.getInstance().isWindows()){
				if(!isWinPcapInstalled()){
					return;
				}
			}
			interfaces.clear();
			processBuilder= new ProcessBuilder(processBuilderCommand,"-l");
			process = processBuilder.start();

			inStreamReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try{
				device = null;
				while((device = inStreamReader.readLine()) != null)
				{
					interfaces.add(device);
				}
			}
			finally{
				inStreamReader.close();
			}
		}
		catch(Exception e){
			LOGGER.log(Level.FINE, "Exception occured in getListOfInterfaces function : {0}", e.getMessage());
		}
	}

	/**
	 * This method returns null for loopback and link-local addresses; for an IPv6 address whose
	 * scoped interface has an IPv4 address, that IPv4 address; otherwise ipName itself.
	 * @param ipName
	 * @return valid IP
	 */
	public String getValidAddress(String ipName){
		
		InetAddress address = null;
		Enumeration<InetAddress> addresses;
		NetworkInterface interfaces;
		InetAddress addr;
		
		try{
			address = InetAddress.getByName(ipName);
			if(address == null || address.isLoopbackAddress()){
				return null;
			}
			else if(address instanceof Inet6Address){
				int i = ((Inet6Address) address).getScopeId();
				interfaces = NetworkInterface.getByIndex(i);
				if(interfaces != null){
					addresses = interfaces.getInetAddresses();
					while(addresses.hasMoreElements()){
						addr = addresses.nextElement();
						if(addr != null && addr instanceof Inet4Address){
							return addr.getHostAddress();
						}
					}
				}
			}

			if(address.isLinkLocalAddress()==true){
				return null;
			}
			return ipName;
		}
		catch(UnknownHostException | SocketException e){
			LOGGER.log(Level.FINE, "Exception occured in getValidAddress function : {0}", e.getMessage());
		}
		return null;
	}

	/**
	 * This method returns the list of interfaces
	 * @return interfaces list
	 */
	public List<String> getListOfInterfaces(){
		return interfaces;
	}

	/**
	 * This method remove's the interfaces containing the input interface IP from interface list
	 * @param interfaceIP
	 */
	public void removeInterfaceFromList(String interfaceIP){
		Iterator<String> itterator = interfaces.iterator();
		String temp;
		while(itterator.hasNext()){
			temp = itterator.next();

			if(temp.contains(interfaceIP)){
				interfaces.remove(temp);
			}
		}
	}

	/**
	 * This method will setup user selected interface, sets filter value and opens it to listen to packets in the network.
	 * @param filter
	 * @param interfaceIP
	 * @param sessionID
	 * @return true if a capture process is running for the session, otherwise false
	 * @throws Exception
	 */
	public synchronized boolean openDevice(String filter,String interfaceIP, String sessionID) throws Exception
	{
		List<String> command = new ArrayList<>();
		if(sessionIDToProcess.containsKey(sessionID)){
			return true;
		}

		if(ServerDetailsBean.getInstance().isWindows()){
			if(!isWinPcapInstalled()){
				throw BaseStatusCode.getBaseStatusCode(1,"wpcap_not_installed");
			}
		}

		command.add(processBuilderCommand);
		command.add(String.format("-cap.size=%s",snaplen));
		command.add(String.format("-filter=%s",filter));

		if(!interfaceIP.contains("All")){
			command.add(String.format("-i=%s", interfaceIP));
		}
		try {
			if(sessionIDToProcess.containsKey(sessionID)){
				return false;
			}
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			Process process = processBuilder.start();

			if(!process.isAlive()){
				return false;
			}

			sessionIDToProcess.put(sessionID, process);
			sessionIDToMessageBuffer.put(sessionID, new LinkedList<String>());
			handlePacket(sessionID);
			return true;

		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Exception occured in creating process : {0}", e.getMessage());
		}
		return false;
	}

	/**
	 * This method will listen to the packets coming from network and will hold it in msgBuffer.
	 */
	private void handlePacket(String sessionID)
	{
		LOGGER.log(Level.FINE, "Listening for packets in handle packets");

		Process process = sessionIDToProcess.get(sessionID);
		LinkedList<String> msgBuffer = sessionIDToMessageBuffer.get(sessionID);
		(new Thread(() -> {
			BufferedReader inStreamReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String packet = "";
			try {
				while((packet = inStreamReader.readLine()) != null)
				{
					synchronized(msgBuffer){
						msgBuffer.addLast(packet);
					}
				}
				synchronized(msgBuffer){
					msgBuffer.addLast("EndOfBuffer");
				}
				inStreamReader.close();
			} catch (IOException e) {
				LOGGER.log(Level.INFO, "Exception while handling packets in handlePacket function : {0}", e.getMessage());
			}
		})).start();
	}

	/**
	 * This method checks whether the capture process of the session is running
	 * @return true or false
	 */
	public boolean getDeviceOpen(String sessionID)
	{
		if(sessionIDToProcess.containsKey(sessionID)){
			Process process = sessionIDToProcess.get(sessionID);
			if(process != null && process.isAlive()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Wrapper method to close all the handles
	 */
	public String stopCollection()
	{		
		LOGGER.log(Level.FINE, "Closing all devices");

		for(Map.Entry<String, Process> entry : sessionIDToProcess.entrySet()){
			closeHandle(entry.getKey());
		}
		return "Success";
	}

	/**
	 * This method will close the process
	 */
	public void closeHandle(String sessionID)
	{
		Process process;
		if(sessionIDToProcess.containsKey(sessionID)){
			process = sessionIDToProcess.get(sessionID);
			sessionIDToProcess.remove(sessionID);
			sessionIDToMessageBuffer.remove(sessionID);
			process.destroy();
			if(process.isAlive()){
				process.destroyForcibly();
			}
		}
	}

	/**
	 * This method will return head element in queue and removes from the buffer, which holds the captured packets
	 */
	public String deQueue(String sessionID)
	{
		LinkedList<String> msgBuffer;

		if(sessionIDToProcess.containsKey(sessionID)){
			msgBuffer = sessionIDToMessageBuffer.get(sessionID);
			synchronized(msgBuffer){
				if(!msgBuffer.isEmpty()){
					return msgBuffer.removeFirst();
				}
			}
		}
		return "";
	}


	/**
	 * This method returns the size of the buffer
	 */
	public int bufferSize(String sessionID)
	{
		LinkedList<String> msgBuffer;

		if(sessionIDToProcess.containsKey(sessionID)){
			msgBuffer = sessionIDToMessageBuffer.get(sessionID);
			synchronized(msgBuffer){
				return msgBuffer.size();
			}
		}
		return 0;
	}
}
