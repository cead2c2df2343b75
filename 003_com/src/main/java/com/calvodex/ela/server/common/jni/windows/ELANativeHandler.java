/*
 * Static gateway to Windows operations run through JNI natives from the ElaUtil library, which is
 * loaded once at class initialization. Most public methods pack their arguments into a Properties
 * map with keys such as DEVICE_NAME, DOMAIN, USERNAME and PASSWORD, then hand it to a native
 * method. fillUserAndDomainName supplies the credential split shared by these methods. The
 * event-log key methods instead go through RemComRegistryHandler, passing a copy of the credential
 * map that has the user and password removed when the server's own account is to be used.
 */
package com.calvodex.ela.server.common.jni.windows;

import com.calvodex.ads.fw.ldap.ad.ADSADErrorHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.jni.listner.ELANativeListner;
import com.calvodex.ela.server.common.registry.RegistryInterface;
import com.calvodex.ela.server.common.registry.handler.RemComRegistryHandler;
import com.calvodex.ela.server.windows.evtfile.discovery.EvtFileDiscoveryListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;

public class ELANativeHandler {
    /**
     * Set true only when both System.loadLibrary and InitializeClassIDs return without throwing.
     */
    private static boolean isLibLoaded = false;

    private static final Logger LOGGER = Logger.getLogger(ELANativeHandler.class.getName());
    public static final int INVALID_CREDENTIALS = 1;
    public static final int IIS_NOT_INSTALLED = 2;
    public static final int UNABLE_TO_QUERY_REGISTRY = 3;
    public static final int SUCCESS = 5;
    public static final int PARTIAL_SUCCESS = 6;
    public static final int UNABLE_TO_CONNECT_REMOTE_MACHINE = 4;
    public static final int ACCESS_DENIED = 0;
    /**
     * Value verifyCredentials must return for verifyCredential to report success; any other result
     * counts as failure.
     */
    public static final long LOGON_SUCCESS = 123l;

    static {
        // Loads the library once, when the class is initialized. If loading throws an Exception
        // or a linkage error, this is logged and isLibLoaded stays false.
        loadLibrary();
    }

    private static native void DiscoverWorkGroups();

    private static native void InitializeClassIDs();
    private static native void CleanupClassIDs();

    private static native long verifyCredentials(String machineName, String domain, String username, String password);

    private static native void GetWorkgroupObjects(Properties domainDetails, String objClass, ArrayList<String> filterAttr, ELANativeListner listener, ADSADErrorHandler errHdlr);

    private static native Properties queryRegistry(Properties params, final boolean isCleanupNeeded);

    private static native Properties getProcessCommandLine(Properties arguments, boolean isCleanupNeeded);

    private static native Properties executeWMIQuery(Properties params, final boolean isCleanupNeeded, String[] completePath);


    /**
     * is used to discover the workgroups from windows machine
     */
    public static void discoverWorkGroups() {
        DiscoverWorkGroups();
    }


    /**
     * The native call reports its errors into the handler it is given, so callers inspect the
     * returned handler rather than catching an exception.
     */
    public static ADSADErrorHandler getWorkGroupObjects(Properties params, String objClass, ArrayList<String> filterAttr, ELANativeListner listener) throws Exception {
        ADSADErrorHandler errHdlr = new ADSADErrorHandler();
        GetWorkgroupObjects(params, objClass, filterAttr, listener, errHdlr);
        return errHdlr;
    }


    private static void fillUserAndDomainName(String device, String username, Properties params){
		/* Domain\Username or Username@Domain format, otherwise the device is used as domain */
        String domainName;
        // A trailing backslash, as in "user\", is not treated as a domain split and falls through
        // to the next checks.
        if(Strings.isNullOrEmpty(username) == false && username.contains("\\") && username.endsWith("\\") == false){
            domainName = username.substring(0, username.lastIndexOf("\\"));
            username = username.substring(username.lastIndexOf("\\")+1);
        }else if (Strings.isNullOrEmpty(username) == false && username.contains("@") && username.endsWith("@") == false) {
            domainName = username.substring(username.lastIndexOf("@")+1);
            username = username.substring(0, username.lastIndexOf("@"));
        }
        else{
            // With no usable separator the device name becomes the domain and the username is
            // stored unchanged.
            domainName = device;
        }
        params.setProperty("DOMAIN", domainName);
        params.setProperty("USERNAME", username);
    }


    /**
     * is used to query the registry from windows machine
     */
    public static Properties queryRegistry(String device, String username,  String password, boolean isAuthenticationRequires, String key, String value) {
        // key, value and device must be non-null, and password too when username is given, since
        // Properties.setProperty throws on null.
        Properties params = new Properties();
        params.setProperty("QUERY_PATH", key);
        params.setProperty("QUERY_VALUE", value);
        params.setProperty("DEVICE_NAME", device);
        if (username != null) {
            fillUserAndDomainName(device,username,params);
            params.setProperty("PASSWORD", password);
        }
        // The flag is passed to the native call's isCleanupNeeded parameter, not used for
        // authentication here.
        return queryRegistry(params, isAuthenticationRequires);
    }
    /**
     * A call with exactly one value string binds to the fixed-arity overload above, because Java
     * prefers it over varargs. This one stores the values by index: ("A", "B") gives VALUE_COUNT
     * "2", "0" = "A" and "1" = "B".
     */
    public static Properties queryRegistry(String device, String username,  String password, boolean isAuthenticationRequires, String key, String... value) {
        Properties params = new Properties();
        params.setProperty("QUERY_PATH", key);
        int valueCount = value.length;
        params.setProperty("VALUE_COUNT", String.valueOf(value.length));
        for(int i=0 ; i<valueCount ; i++) {
            params.setProperty(String.valueOf(i), value[i]);
        }
        params.setProperty("DEVICE_NAME", device);
        if (username != null) {
            fillUserAndDomainName(device,username,params);
            params.setProperty("PASSWORD", password);
        }
        return queryRegistry(params, isAuthenticationRequires);
    }

    private static void loadLibrary(){
        try {
            System.loadLibrary("ElaUtil");
            InitializeClassIDs();
            isLibLoaded = true;
        } catch (Exception | LinkageError exp) {
            LOGGER.info("Unable to load Eventlog library");
            exp.printStackTrace();
        }
    }

    public static native int discoverEvtFile(String domainName, String username, String password, String deviceName, String eventLogName, String csvReceiverIp, EvtFileDiscoveryListener discoveryListener);
    public static native int addEvtKey(String domainName, String username, String password, String deviceName, String eventLogName, String csvReceiverIp, List<String> files, EvtFileDiscoveryListener discoveryListener);
    public static native int removeEvtKey(String domainName, String username, String password, String deviceName, String eventLogName, String csvReceiverIp, List<String> files, EvtFileDiscoveryListener discoveryListener);

    /** One subkey of EventLog a log: a log with its key is read like the built-in ones. */
    private static final String EVENTLOG_MAIN_KEY = "HKLM\\SYSTEM\\CurrentControlSet\\Services";
    private static final String EVENTLOG_KEY = "EventLog\\";

    /**
     * Lists the event log keys of the device in cred and hands them to the listener, which stores
     * them. useServerAccount: no USERNAME is stored for the device, so no credential is sent and
     * the registry command runs under the server's own account.
     */
    public static int discoverEvtFiles(boolean useServerAccount, Map<String, String> cred, EvtFileDiscoveryListener listener) {
        // The handler's status is returned unchanged, and flush runs only if discovery returns
        // without throwing.
        int status = getRegistryHandler().discoverEvtFile(getCredential(useServerAccount, cred), EVENTLOG_MAIN_KEY, EVENTLOG_KEY, listener);
        listener.flush();
        return status;
    }

    /**
     * Adds the keys of addKeyList and removes those of deleteKeyList on the device in cred. 0 when
     * all succeed, 7938 when all fail, 9732 otherwise (the codes of the single calls).
     */
    public static int configureRegistryKey(boolean useServerAccount, Map<String, String> cred, List<String> addKeyList, List<String> deleteKeyList) {
        Map<String, String> details = getCredential(useServerAccount, cred);
        RegistryInterface registry = getRegistryHandler();
        // This listener only logs the keys that failed; cred carries no device id, so it logs -1.
        EvtFileDiscoveryListener listener = EvtFileDiscoveryListener.init(100, -1L);
        // An empty list skips its registry call and leaves the status null.
        Integer addStatus = addKeyList.isEmpty() ? null : registry.addEvtKey(details, EVENTLOG_MAIN_KEY, EVENTLOG_KEY, addKeyList, listener);
        Integer deleteStatus = deleteKeyList.isEmpty() ? null : registry.removeEvtKey(details, EVENTLOG_MAIN_KEY, EVENTLOG_KEY, deleteKeyList, listener);
        // With both lists empty the result is 0; with one list empty it is the other call's
        // status.
        if (addStatus == null || deleteStatus == null) {
            return addStatus != null ? addStatus : (deleteStatus != null ? deleteStatus : 0);
        }
        // When both calls ran, equal statuses are returned as they are, and differing ones are
        // folded into 9732.
        return addStatus.equals(deleteStatus) ? addStatus : 9732;
    }

    private static RegistryInterface getRegistryHandler() {
        return RemComRegistryHandler.getInstance();
    }

    private static Map<String, String> getCredential(boolean useServerAccount, Map<String, String> cred) {
        // Copies cred, so removing the credentials never changes the caller's map.
        Map<String, String> details = new HashMap<String, String>(cred);
        if (useServerAccount) {
            details.remove("USERNAME");
            details.remove("PASSWORD");
        }
        return details;
    }

    private static native ArrayList listSharedFolders(String dnsName);

    public static ArrayList listDeviceShares(String dnsName) {
        return listSharedFolders(dnsName);
    }

    private static native long getFileHandleWithGenericWrite(String fileLocation);

    public static long getFileHandleForWriteStream(String fileLocation){
        return getFileHandleWithGenericWrite(fileLocation);
    }

    public static boolean verifyCredential(String deviceName, String domainName, String userName, String password) {
        // A null domain is sent as an empty string.
        if (domainName == null) {
            domainName = "";
        }
        long result = verifyCredentials(deviceName, domainName, userName, password);
        return result == LOGON_SUCCESS;
    }

    public static Properties getProcessCommandLine(String device, String username,String password, String processName, boolean isAuthReq) {
        Properties params = new Properties();
        params.setProperty("PROCESS_NAME", processName);
        params.setProperty("DEVICE_NAME", device);
        // The authentication level comes from the server's settings on every call.
        params.setProperty("WMI_AUTH_LEVEL",ServerDetailsBean.getInstance().getWmiAuthLevel());

        try{
            // IS_LOCALHOST is "1" only when the lookup confirms a local device; if the lookup
            // throws, the device is treated as remote.
            if(ServerDetailsBean.getInstance().isLocalHost(device)){
                params.setProperty("IS_LOCALHOST", "1");
            }else{
                params.setProperty("IS_LOCALHOST", "0");
            }
        }catch (Exception e) {
            params.setProperty("IS_LOCALHOST", "0");
        }

        if (username != null) {
            fillUserAndDomainName(device,username,params);
            params.setProperty("PASSWORD", password);
        }
        return getProcessCommandLine(params, isAuthReq);
    }


    public static Properties executeWMIQuery(String device, String username,String password, boolean isAuthReq, String namespace,ArrayList<String> completePath){
        Properties params = new Properties();
        params.setProperty("DEVICE_NAME", device);
        // QUERY is set only when namespace contains something other than whitespace; otherwise the
        // key is absent.
        if(namespace!=null && !namespace.trim().equals("")){
            params.setProperty("QUERY", namespace);
        }
        if (username != null) {
            fillUserAndDomainName(device,username,params);
            params.setProperty("PASSWORD", password);
        }
        // completePath must be non-null; its entries are copied into an array of the same size, in
        // the same order.
        String[] arr = new String[completePath.size()];
        completePath.toArray(arr);
        return executeWMIQuery(params, isAuthReq, arr);
    }
}
