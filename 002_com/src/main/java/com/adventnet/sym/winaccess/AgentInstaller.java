/*
 * Declares Java entry points whose bodies live in the native AgentInstaller library, which is
 * loaded once when the class is first initialized. Instance methods are reached through the single
 * object handed out by getInstance, while the static ones are called directly on the class.
 * Results are the native code's int, long, boolean or Hashtable values, passed back to callers
 * unchanged.
 */
package com.adventnet.sym.winaccess;

import java.util.Hashtable;
import java.util.logging.Logger;

/*
 * Native bindings to the AgentInstaller library for managing agents on remote Windows machines.
 */
public class AgentInstaller {

    private static Logger log = Logger.getLogger(AgentInstaller.class.getName()); 
    /**
     * Public, so other classes can log under the "AgentInstallerLogger" name.
     */
    public static Logger agentLogger = Logger.getLogger("AgentInstallerLogger"); 
    private static AgentInstaller agentInstall = null;
    private static final String LIBRARY_NAME = "AgentInstaller";
    static{
        // Resolves the platform-specific library file from java.library.path; if it cannot be
        // found an UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary(LIBRARY_NAME);
    }
    /**
     * Private, so instances come only from getInstance.
     */
    private AgentInstaller()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AgentInstaller getInstance(){
        if(agentInstall == null){
            agentInstall = new AgentInstaller();
        }
        return agentInstall;
    }

    /**
     * Instance natives like this one need the object from getInstance; a failure may be reported
     * as SyMException.
     */
    public native int CopyPatchToAgentDirectory(String agentInstallerPath, String patchPath, String agentInstallLoc, String customerID, String siteID,
            String serverName, String diskName) throws SyMException;

    public native int GetServiceStatus(String serviceName, String agentInstallLoc, String remoteIP, String userName) throws SyMException;

     public native boolean CheckAgentAlreadyInstalled(String agentInstallDir, String serviceName, String remoteIP, String userName, String password, String domain) throws SyMException;
     public native void CopyAgentLogDirectory(String agentInstallLoc, String remoteIP, String userName, String password, String domain, String bkpLogPath);

    public static native boolean StartService(String asServiceName, String remoteIP, String userName, String password) throws SyMException;

    public static native boolean StopService(String asServiceName, String remoteIP, String userName, String password) throws SyMException;
    public static native boolean RestartService(String asServiceName, String remoteIP, String userName, String password)  throws SyMException;

    /**
     * Returns a long, unlike the int results of the other install calls.
     */
    public static native long UpdateAgent(String service, String loc, String errfile, String stdoutfile, String macgenfile, String agentInstallerPath, String agentInstallLoc) throws SyMException;

    public static native int UpgradeAgent(String agenFolder, String agentWebPort, String service, String deviceName, String domain, String dbIPAddr, 
            String dbPort, String exclusionPaths, String webProxyAddr, String webProxyPort, String webProxyUserName, String webProxyPwd, String remoteIP, String userName, String password, String DBServerType) throws SyMException;

    /*
     * @param createKey        : true  -> create key
     *                         : false -> delete key
     */

    public native int ManageAgent(boolean createKey, String agentFolder, String asServiceName, String agentRegistry, String serverName, String clientPort, 
            String proxyCredentialName, String proxyCredentialPwd, String proxyServer, String proxyPort, String proxyUserName, String proxyPassword, 
            String tenantCode, String remoteIP, String userName, String password) throws SyMException;

    /**
     * Returns a raw Hashtable built by the native code.
     */
    public static native Hashtable getWindowsDirectory(String serverName, String domain, String userName, String password) throws SyMException ;
}
