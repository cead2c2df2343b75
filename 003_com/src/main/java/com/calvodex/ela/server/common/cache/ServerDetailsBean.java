/*
 * Singleton that gathers facts about the running server once and serves them through getters:
 * product and enterprise property files under the server.home directory, JVM system properties,
 * stored system-configuration flags, OS details and the machine's IPv4 addresses. getInstance
 * builds the single instance, whose constructor runs init; init fills the flags, starts a
 * background latest-build check when none is stored, reads OS details, and on non-admin servers
 * enumerates network interfaces through setServerDetails. The collector and local-host IDs are
 * loaded lazily from the database on their first getter call, while license checks ask
 * LicenseHandler on every call. A separate string map offers free-form key/value storage through
 * get and set.
 */
package com.calvodex.ela.server.common.cache;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.notification.LatestBuildUpdater;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDetailsBean {

    /**
     * Free-form key/value store filled only through set and read through get; init never touches
     * it.
     */
    private            Map<String, String> details                  = new HashMap<>();

    /**
     * Holds the one instance created by getInstance; volatile so a thread reading it sees the
     * fully built object.
     */
    private static volatile ServerDetailsBean instance               = null;
    private static final    String DEFAULT_LINESEPARATOR              =  System.getProperty("line.separator");
    private static final    String DEFAULT_FIELDSEPARATOR            = "\t";
    /**
     * Fallback host name and address returned by the customised getters when nothing better is
     * found.
     */
    private static final    String LOCALHOST                         = "Localhost";
    /**
     * Lazily loaded by getSysEvtColID; null means not yet loaded or the last lookup failed.
     */
    private                 Long   sysEvtColID                       = null;
    /**
     * Lazily loaded by getLocalHostID; ResetLocalHostId sets it back to null to force a fresh
     * query.
     */
    private                 Long   localHostID                       = null;
    private                 String latestBuild                       = null;
    private                 boolean isWindows                        = true;
    private                 boolean isWorkstationFormADAPallowed     = true;
    private                 boolean useDeviceCredentialForImport     = true;
    private                 boolean doaminDiscoveryStatus            = false;
    private                 boolean isDistributedSetup               = false;
    private                 boolean isAdminServer                    = false;
    private                 boolean isDistributedServer              = false;
    private                 boolean isDefaultAuthenticationAllowed   = true;
    private                 boolean isProductLogoRebranded           = false;
    private                 String  currentDataBase                  = null;
    private                 String  systemOS                         = null;
    private                 String  urlEncoding                      = "UTF-8";
    private                 String  productName                      = null;
    private                 String  productVersion                   = null;
    private                 String  productbuildNumber               = null;
    private                 String  productBaseBuildVersion          = null;
    private                 String  wmiAuthLevel                     = null;
    private                 InetAddress localHostDerived             = null;
    private                 String  localHostName                    = null;
    private                 boolean is64BitMachine                   = false;
    private static final    Logger  LOGGER                           = Logger.getLogger(ServerDetailsBean.class.getName());
    private                 boolean disableSmb1                      = false;
    /**
     * Keeps "localhost" until setServerDetails finds a non-loopback, non-link-local IPv4 address,
     * so admin servers keep this default.
     */
    private                 String serverName                        =  "localhost";
    private                 String serverBindIP                      =  null;
    private                 String serverIPAddress                   =  "localhost";
    /**
     * Stays null on admin servers because init skips setServerDetails there.
     */
    private                 JSONArray serverIPAddresses;
    private                 String  systemOSName                     = null;
    private                 String  systemOSVersion                  = null;
    private                 Properties enterpriseProp = null;


    /**
     * Platform line separator and tab field separator, shared as fixed delimiters for text the
     * server writes.
     */
    public static String getLineSeparator()
    {
        return  DEFAULT_LINESEPARATOR;
    }

    public static String getFieldSeparator()
    {
        return DEFAULT_FIELDSEPARATOR;
    }
    
    /**
     * Private so getInstance is the only way in; the constructor does all the loading through
     * init.
     */
    private ServerDetailsBean()
    {
        LOGGER.info("ServerDetailsBean initialization started");
        init();
        LOGGER.info("ServerDetailsBean initialization completed");
    }


    /**
     * Order matters: enterpriseProp must be loaded before the server.type check, and isWindows
     * must be set before setOSDetail, which only runs wmic when it is true.
     */
    private void init()
    {
        enterpriseProp = loadEnterpriseProperties();

        Properties productProperties = loadProductProperties();
        
        String arch = System.getProperty("os.arch");
        Object status = CommonUtil.getSysConfiguration("DOAMIN_DISCOVERY_STATUS");
        // Boolean.valueOf is case-insensitive, so "TRUE" or "true" both enable it; a missing
        // setting means false.
        doaminDiscoveryStatus = (status != null ? Boolean.valueOf(status.toString()) : false);
        // Upper-casing with Locale.ENGLISH keeps the WINDOWS check independent of the default
        // locale, e.g. one where "i" does not upper-case to "I".
        systemOS = System.getProperty("os.name").trim().toUpperCase(Locale.ENGLISH);
        isWindows =  systemOS != null ? systemOS.contains("WINDOWS") : false;
        currentDataBase =  CommonUtil.getCurrentDataBaseName();
        productName = productProperties.getProperty("product.name");
        productVersion = productProperties.getProperty("product.version");
        productbuildNumber =  productProperties.getProperty("product.build_number");
        
        productBaseBuildVersion = (String) CommonUtil.getSysConfiguration("basebuildversion");
        
        // Without a stored base build version the current version is used, which makes isUpgraded
        // return false.
        productBaseBuildVersion = productBaseBuildVersion == null ? productVersion: productBaseBuildVersion;
        // An os.arch of "amd64" or "x86_64" marks a 64-bit machine; "x86" does not.
        this.is64BitMachine = arch != null ? arch.contains("64") : false;

        localHostName = InetAddressHandler.getLocalHost().getHostName();
        localHostName = localHostName == null ? "" :localHostName;
        Object defAuthAllowed = CommonUtil.getSysConfiguration("isDefaultAuthenticationAllowed");
        // A missing setting allows default authentication; otherwise only an object equal to the
        // exact string "true" does, unlike the case-insensitive parse used for the logo flag.
        isDefaultAuthenticationAllowed = defAuthAllowed == null || defAuthAllowed.equals("true");
        
        Object useDeviceCredentialForImport = CommonUtil.getSysConfiguration("useDeviceCredentialForImport");
        this.useDeviceCredentialForImport = useDeviceCredentialForImport == null || useDeviceCredentialForImport.equals("true");
        
        Object isSmb1Disabled = CommonUtil.getSysConfiguration("isSmb1Disabled");
		disableSmb1 = isSmb1Disabled != null && isSmb1Disabled.equals("true");
		
		Object latestBuildVersion = CommonUtil.getSysConfiguration("LATEST_BUILD_VERSION");
		latestBuild = (String) latestBuildVersion;
		
		// When no latest build version is stored, the notifier check runs on its own thread so
		// startup does not wait for it.
		if(latestBuild == null || latestBuild.isEmpty()) {
			Thread th = new Thread(LatestBuildUpdater::runNotifierCheck);
			th.start();
		}
		
		// "AS" marks an admin server and "DS" a distributed server, both part of a distributed
		// setup; any other value, or no enterprise file entry, leaves all three flags false.
		if(enterpriseProp != null && enterpriseProp.containsKey("server.type")) {
			String serverType = enterpriseProp.getProperty("server.type"); 
			if("AS".equalsIgnoreCase(serverType)) {
				isAdminServer = true; isDistributedSetup = true;
			} else if("DS".equalsIgnoreCase(serverType)) {
				isDistributedSetup = true;  isDistributedServer = true;
			}
		}

		Object productLogoRebranded = CommonUtil.getSysConfiguration("isProductLogoRebranded");
		isProductLogoRebranded = productLogoRebranded != null && Boolean.valueOf(productLogoRebranded.toString());
		
		wmiAuthLevel = (String) CommonUtil.getSysConfiguration("WMI_AUTH_LEVEL");

		setOSDetail();
		// Admin servers skip interface enumeration, so their name, IP and address list keep their
		// defaults.
		if(!isAdminServer){

			setServerDetails();
		}

    }
    /**
     * Rebuilds serverIPAddresses from scratch on each call, while serverName and serverIPAddress
     * keep the values of the last qualifying IPv4 address seen. Each entry holds the IP as value
     * and title and the host name as key, for display as a choice list.
     */
    public void setServerDetails()
    {
        boolean bindIPAdded         = false;
        serverIPAddresses           = new JSONArray();
        Enumeration<NetworkInterface> interfaces;
        String defaultBindIP        = "";

        try {
            // The default and the configured syslog bind IP are compared below to tell whether a
            // specific bind address was chosen.
            defaultBindIP = CommonUtil.getDefaultLCConfiguration("SYSLOGSERVER_BINDIP").toString();
            serverBindIP  =  CommonUtil.getLCConfiguration("SYSLOGSERVER_BINDIP").toString();
            interfaces    =  NetworkInterface.getNetworkInterfaces();
            JSONObject serverIPDetail;

            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    if (addr != null && addr.getHostName() != null && addr.getHostAddress() != null) {
                        if (addr instanceof Inet4Address) {
                            if (!(addr.isLoopbackAddress())) {
                                if (!(addr.isLinkLocalAddress())) {
                                    // Each qualifying address overwrites the previous one, so with
                                    // two IPv4 interfaces the second one enumerated becomes the
                                    // server name and IP.
                                    localHostDerived = addr;
                                    serverName = addr.getHostName();
                                    serverIPAddress = addr.getHostAddress();
                                    serverIPDetail = new JSONObject();
                                    serverIPDetail.put("value", serverIPAddress);
                                    serverIPDetail.put("title", serverIPAddress);
                                    serverIPDetail.put("key", serverName);

                                    if (serverIPAddress.equals(serverBindIP)) {
                                        bindIPAdded = true;
                                    }
                                    serverIPAddresses.put(serverIPDetail);
                                    LOGGER.info("Server name::" + serverName + " ip::" + serverIPAddress);
                                }
                            }
                        }
                    }
                }
            }

            // A bind IP that differs from the default but matches no local interface is still
            // offered, keyed by itself since there is no host name for it.
            if(!bindIPAdded && !serverBindIP.equals(defaultBindIP)){
                serverIPDetail = new JSONObject();
                serverIPDetail.put("value", serverBindIP);
                serverIPDetail.put("title", serverBindIP);
                serverIPDetail.put("key", serverBindIP);
                serverIPAddresses.put(serverIPDetail);
                LOGGER.info("Adding\t server bind IP" + serverBindIP);
            }

            // Guarantees at least one entry, using the current server name and IP, which are
            // "localhost" unless set by an earlier call.
            if (serverIPAddresses.length() ==0) {
                JSONObject serverIPDetailObj = new JSONObject();
                serverIPDetailObj.put("value", serverIPAddress);
                serverIPDetailObj.put("title", serverIPAddress);
                serverIPDetailObj.put("key", serverName);
                serverIPAddresses.put(serverIPDetailObj);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public String getServerName()
    {
        return this.serverName;
    }

    public String getServerIPAddress()
    {
        return serverIPAddress;
    }
    public String getServerBindIP()  {   return  serverBindIP;   }



    /**
     * Non-admin servers report the configured bind IP, but when that equals the default bind IP
     * they report the detected interface IP instead. Admin servers ask the JVM for the local host
     * address and fall back to "Localhost" if it cannot be resolved.
     */
    public String getCustomisedServerIPAddress()
    {
        String hostIPAddress = LOCALHOST;

        if (!isAdminServer())
        {
            hostIPAddress = getServerBindIP();
            if(hostIPAddress.equals(CommonUtil.getDefaultLCConfiguration("SYSLOGSERVER_BINDIP").toString()))
            {
                hostIPAddress =  getServerIPAddress();
            }
        }
        else {
            try {
                hostIPAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return hostIPAddress;
    }
    /**
     * Non-admin servers prefer the device name of the built-in native collector and use the
     * detected server name only when no collector details exist; admin servers use the JVM's local
     * host name, falling back to "Localhost".
     */
    public String getCustomisedServerName()
    {
        String hostName = LOCALHOST;
        if (!isAdminServer())
        {
            hostName = getServerName();
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(LCCommonDataProvider.getInbuildNativeCollector());
            if(lcDetails != null) {
            	hostName = lcDetails.getDeviceInfo().getName();
            }
        }
        else {
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return hostName;
    }
    public JSONArray getServerIPAddresses() {    return  this.serverIPAddresses;   }

    public void setServerBindIP(String serverIP) { this.serverBindIP = serverIP;  }

    /**
     * Reads enterprise.txt directly under server.home; the server.type key decides admin or
     * distributed mode in init.
     */
    private Properties loadEnterpriseProperties()
    {
        File buildProperties = new File(System.getProperty("server.home"), "enterprise.txt");
        return FileHandler.fileToProperties(buildProperties);
    }
    private Properties loadProductProperties() {
        // Reads conf/product.conf under server.home for product name, version and build number.
        File buildProperties = new File(System.getProperty("server.home") + File.separator + "conf", "product.conf");
        return FileHandler.fileToProperties(buildProperties);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the first call pays for all
     * the loading done in init, including a possible wmic process.
     */
    public static synchronized ServerDetailsBean getInstance()
    {
        if (instance == null)
        {
            instance = new ServerDetailsBean();
        }
        return instance;
    }

    /**
     * Returns null both for absent keys and for keys stored with a null value.
     */
    public String get(String key)
    {
        String value = null;

        if (details.containsKey(key))
        {
            value = details.get(key);
        }
        return value;
    }

    public void set(String key, String value)
    {
        details.put(key, value);
    }

    public String getCurrentDataBase()
    {
        return this.currentDataBase;
    }

    public boolean isWorkstationFormADAPallowed()
    {
        return isWorkstationFormADAPallowed;
    }

    public boolean isWindows()
    {
        return isWindows;
    }

    public String getSystemOS()
    {
        return systemOS;
    }

    /**
     * A failed lookup returns 1 without caching it, so every later call tries the database again
     * until an ID is found.
     */
    public Long getSysEvtColID() {

        if(sysEvtColID ==  null) {

            LOGGER.info("sysEvtColID is null, reloading from database");
            sysEvtColID = LCCommonDataProvider.getDefaultnativeCollectorID();
            if(sysEvtColID == null) {
                LOGGER.info("Unable to collect SysEvtcol returing default id");
                return 1L;
            }
        }
        return sysEvtColID;
    }

    /**
     * Looks up the device record by the local host name with a HostDetails TYPE criteria chosen by
     * isWindows and keeps the first Hosts HOST_ID. Any exception is swallowed and null is
     * returned, so the next call retries.
     */
    public Long getLocalHostID() {

        if(localHostID ==  null) {

            LOGGER.info("localHostId is null, reloading from database");
            try {

                DataObject dataObject = DeviceUtil.getDeviceDetailsDO(InetAddressHandler.getLocalHost().getHostName(), new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), isWindows ? 0 : 1));
                localHostID = (Long) dataObject.getFirstValue("Hosts", "HOST_ID");
            } catch (Exception e) {
            }
        }
        return localHostID;
    }

    public void ResetLocalHostId() {
        localHostID = null;
    }
    public boolean getDoaminDiscoveryStatus() {
        return doaminDiscoveryStatus;
    }
    public void setDoaminDiscoveryStatus(boolean doaminDiscoveryStatus) {
        this.doaminDiscoveryStatus = doaminDiscoveryStatus;
    }

    /**
     * Asked on every call, so license changes take effect without rebuilding the singleton.
     */
    public boolean isPremium()
    {
        LicenseComponents.LicenseCategory licenseCategory =  LicenseHandler.getInstance().getLicenseCategory();
        return licenseCategory == LicenseComponents.LicenseCategory.PREMIUM;
    }
    /**
     * Unlike isPremium, a trial license also allows premium features.
     */
    public boolean isPremiumFeatureAllowed()
    {
        LicenseComponents.LicenseCategory licenseCategory =  LicenseHandler.getInstance().getLicenseCategory();

        return licenseCategory == LicenseComponents.LicenseCategory.PREMIUM || LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.TRIAL;
    }
    public boolean isAdminServer() {
		return isAdminServer;
	}
    public String getURLEncoding()
	{
		return urlEncoding;
	}
	
    public String getProductName()
	{
		return productName;
	}
	
    public String getProductVersion()
	{
		return productVersion;
	}

	public String getProductBaseBuildVersion()
	{
		return productBaseBuildVersion;
	}
    /**
     * True when the running version differs from the stored base build, e.g. version 12.1 over
     * base 12.0; equal when no base build was stored.
     */
    public Boolean isUpgraded()
    {
        return !productVersion.equals(productBaseBuildVersion);
    }
	
    public String getProductbuildNumber()
	{
		return productbuildNumber;
	}
	
    public String getWmiAuthLevel()
	{
		return wmiAuthLevel;
	}

	public boolean isDistributedSetup() {
		return isDistributedSetup;
	}
	
    /**
     * Responses use the same UTF-8 encoding as URLs.
     */
    public String getResponseEncoding()
	{
		return urlEncoding;
	}


    public boolean is64BitMachine()
    {
    	return is64BitMachine;
    }

    public boolean isDefaultAuthenticationAllowed(){
    	return isDefaultAuthenticationAllowed;
    }

    /**
     * Checks in order and stops at the first match: case-insensitive equality with the detected
     * server name, a match against the derived local address, and only when tryHarder is set the
     * local-machine check.
     */
    public boolean isLocalHost(String hostName, boolean tryHarder) {
		return (hostName.equalsIgnoreCase(serverName) || InetAddressHandler.verifyHostname(localHostDerived, hostName) || (tryHarder && InetAddressHandler.isLocalMachine(hostName)));
	}
    
    public boolean isLocalHost(String hostName) {
		return (isLocalHost(hostName,false));
	}
    
    public boolean isProductLogoRebranded() {
		return isProductLogoRebranded;
	}
    
    public void setIsProductLogoRebranded(boolean status) {
    	isProductLogoRebranded = status;
	}
    public boolean useDeviceCredentialForImport()
    {
        return useDeviceCredentialForImport;
    }
    public boolean isDisableSmb1() {
    	return disableSmb1;
    }
   
    public String getlocalHostName() {
    	return localHostName;
    }

    public String getsystemOSName() { return systemOSName; }

    public String getsystemOSVersion() { return systemOSVersion; }

    /**
     * The default branches cannot be reached with the current constants and return the same value
     * as the Windows or standalone case.
     */
    public enum  OsCategory{
        WINDOWS, LINUX;

        public String getOsType() {
            switch (this) {
                case WINDOWS:
                    return "WINDOWS";
                case LINUX:
                    return "LINUX";
                default:
                    return "WINDOWS";
            }
        }
    }

    public enum  ServerCategory{

        ADMIN, MANAGED, STANDALONE;

        public String getServerType() {

            switch (this) {
                case ADMIN:
                    return "ADMIN";
                case MANAGED:
                    return "MANAGED";
                case STANDALONE:
                    return "STANDALONE";
                default:
                    return "STANDALONE";
            }
        }
    }

    /**
     * Starts from the JVM's os.name, defaulting to "Windows" if unset, and os.version; on Windows
     * these are replaced by wmic's Caption and Version, so a Version line of "Version=10.0.19045"
     * yields "10.0.19045". Failures are printed and leave the JVM values in place.
     */
    private void setOSDetail() {

        try{

            systemOSName = System.getProperty("os.name", "Windows");
            systemOSVersion = System.getProperty("os.version");

            if (isWindows) {
                // wmic prints "Key=Value" lines; the value starts after the 8-character prefix
                Process p = Runtime.getRuntime().exec("wmic os get Caption,Version /value");
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("Caption")) {
                        LOGGER.log(Level.INFO, "Windows OS Name:" + line);
                        systemOSName = line.substring(8).trim();
                    } else if (line.startsWith("Version")) {
                        LOGGER.log(Level.INFO, "Windows OS Version:" + line);
                        systemOSVersion = line.substring(8).trim();
                    }
                }
                } finally {
                    // Destroying the process in finally ends wmic even if reading stops early or
                    // throws.
                    p.destroy();
                    p.getErrorStream().close();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    
	public String getLatestBuild() {
		return latestBuild;
	}
	
	/**
	 * Static so the value can be set without an instance reference; it updates the singleton,
	 * creating it if needed, and persists the value so the next init finds it and skips the
	 * background check.
	 */
	public static void setLatestBuild(String latestBuild) {
		ServerDetailsBean.getInstance().latestBuild = latestBuild;
		CommonUtil.updateSysConfiguration("LATEST_BUILD_VERSION", latestBuild, true);
	}
	
	public boolean isDistributedServer() {
		return isDistributedServer;
	}

	public Properties getEnterpriseProperties() {
		return enterpriseProp;
	}
}
