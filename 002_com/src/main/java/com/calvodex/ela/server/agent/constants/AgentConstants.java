/*
 * Holds the shared vocabulary of the agent code: the status and service-action enums, string keys
 * for operations and configuration, table column names, and file paths used when installing or
 * managing the Linux agent. The LinuxAgent paths come in two kinds. Some are built under
 * server.home/lib/native/linuxagent when the class loads. Others are fixed absolute Unix paths
 * under /opt, /etc and similar directories. A static block indexes the status enum by name so that
 * stored strings can be turned back into constants with getConstant.
 */
package com.calvodex.ela.server.agent.constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AgentConstants {
    /**
     * The constant names are also the lookup keys used by getConstant, so renaming one changes
     * which stored strings it resolves.
     */
    public enum AgentStatusConstants {
        AGENT_YET_TO_INSTALL,
        AGENT_INSTALLED,
        AGENT_INSTALLATION_FAILURE,
        AGENT_UNINSTALLATION_FAILURE,
        AGENT_RUNNING,
        AGENT_STOPPED,
        AGENT_CONTINUE_PENDING,
        AGENT_PAUSED,
        AGENT_STATUS_UNAVAILABLE,
        PERMISSION_DENIED,
        AUDIT_SERVICE_UNAVAILABLE,
        ACCESS_RESTRICTION_SELINUX,
        AGENT_UPGRADE_FAILURE,
        AGENT_UPGRADE_SUCCESS,
        SSH_CONNECTION_FAILURE,
        INCOMPATIBLE_PLATFORM,
        AGENT_CRASHED;
    }

    public static class LinuxAgent {
        /**
         * Built once, when the class loads. If the server.home property is unset then, the path
         * starts with the text "null". These fields are public and not final, so any code can
         * reassign them at runtime.
         */
        public static String serverDetails = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "serverDetails";
        public static String agentInstaller = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "AgentInstaller";
        public static String eventlogAgent = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "EventLogAgent.bin";
        public static String applicationData = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "eventloganalyzeragent.conf";
        public static String tempApplicationDataDir = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "temp";
        /**
         * Same file name as the last segment of applicationData and confgLoc.
         */
        public static String confFileName = "eventloganalyzeragent.conf";
        public static String prerequisitesFile = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "CheckPrerequisites";
        /**
         * The 32-bit and 64-bit installers sit in the same server directory as eventlogAgent and
         * differ only by the _32 and _64 suffix.
         */
        public static String installer32Bit = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "EventLogAgent_32.bin";
        public static String installer64Bit = System.getProperty("server.home") + File.separator + "lib" + File.separator + "native" + File.separator + "linuxagent" + File.separator + "EventLogAgent_64.bin";
        /**
         * The paths from here on do not depend on server.home; they are absolute Unix paths used
         * as written.
         */
        public static String tempLocation = "/opt/CalvoDex/temp";
        public static String agentManagerLocation = "/opt/CalvoDex/EventLogAnalyzer_Agent/bin/AgentManager";
        public static String processLocation = "/opt/CalvoDex/EventLogAnalyzer_Agent/bin/EventLogAnalyzerFIMAgent";
        public static String serverDetailLoc = "/opt/CalvoDex/EventLogAnalyzer_Agent/conf";
        public static String pluginLoc = "/etc/audisp/plugins.d/elafim.conf";
        public static String processactivator = "/opt/CalvoDex/EventLogAnalyzer_Agent/plugin/elafim.conf";
        public static String processdeactivator = "/opt/CalvoDex/EventLogAnalyzer_Agent/plugin/elafim_deactive.conf";
        public static String confgLoc = "/etc/eventloganalyzer/eventloganalyzeragent.conf";
        public static String auditdRulesLoc = "/etc/audit/rules.d/elafim.rules";
        /**
         * The trailing * is a glob, so it only expands to the directory's entries when the string
         * is passed through a shell.
         */
        public static String linuxAgentParent = "/opt/CalvoDex/*";
        public static String processUtilLoc = "/opt/CalvoDex/EventLogAnalyzer_Agent/bin/ProcessUtil";
        public static String service = "auditd";
        /**
         * 22 is the standard SSH port.
         */
        public static int defaultSSHPort = 22;

    }

    /**
     * Declared above the static block, so the map already exists when that block runs; Java runs
     * static initializers in textual order.
     */
    private static final Map<String , AgentStatusConstants> CONSTANTS = new HashMap<String , AgentStatusConstants>();

    static {
        for(AgentStatusConstants c : AgentStatusConstants.values()){
            // toString of an enum that does not override it returns the constant's declared name,
            // so each key equals name(), for example "AGENT_RUNNING".
            CONSTANTS.put(c.toString() , c);
        }
    }

    /**
     * This is an exact, case-sensitive match. "AGENT_STOPPED" returns AGENT_STOPPED, while
     * "agent_stopped", an unknown string or null returns null.
     */
    public static AgentStatusConstants getConstant(String constant){
        return CONSTANTS.get(constant);
    }

    public static final String SERVICE = "SERVICE";
    public static final String PROCESS = "PROCESS";
    public static final String UNINSTALL = "UNINSTALL";
    public static final String EXECUTECOMMAND = "EXECUTECOMMAND";
    public static final String QUICKSYNC = "QUICKSYNC";

    public enum ServiceStatus {
        START,
        STOP,
        RESTART,
        PING,
        UPDATE,
        CRASHED
    }

    /**
     * These strings match the START, STOP and RESTART names in ServiceStatus, so
     * ServiceStatus.START.name() equals START.
     */
    public static final String START = "START";
    public static final String STOP = "STOP";
    public static final String RESTART = "RESTART";
    public static final String GETPROCESSID = "GETPROCESSID";

    public static final String WINDOWS_AGENT_VERSION = "WINAGENT_VERSION";
    public static final String LINUX_AGENT_VERSION = "LINAGENT_VERSION";

    public static final String COLUMN_CONF_NAME = "CONF_NAME";
    public static final String COLUMN_CONF_VALUE = "CONF_VALUE";
    public static final String COLUMN_PORTS = "PORTS";
    public static final String COLUMN_TYPE = "TYPE";
    public static final String COLUMN_HOST_ID = "HOST_ID";
    public static final String COLUMN_HOST_NAME = "HOST_NAME";
    public static final String COLUMN_DNS_NAME = "DNS_NAME";
    public static final String COLUMN_DNS_FULLNAME = "DNS_FULLNAME";
    public static final String COLUMN_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String COLUMN_AGENT_HOSTIP = "HOSTIP";
    public static final String COLUMN_HOST_IP = "HOST_IPADDRESS";
    public static final String COLUMN_SLID = "SLID";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_ERROR_CODE = "ERROR_CODE";
    public static final String COLUMN_ERROR_DETAILS = "ERROR_DETAILS";

    public static final String COLUMN_PLATFORM_ID = "PLATFORM_ID";
    public static final String COLUMN_SERVICETYPE = "SERVICETYPE";
    public static final String COLUMN_SERVICE_ID = "SERVICEID";
    public static final String COLUMN_SYSLOG_PORT = "SYSLOG_PORT";


    public static final String AGENTDETAILS_DEVICENAME = "DEVICENAME";
    public static final String AGENTDETAILS_USERNAME = "USERNAME";
    public static final String AGENTDETAILS_PASSWORD = "PASSWORD";
    public static final String AGENTDETAILS_HOSTNAME = "HOSTNAME";
    public static final String AGENTDETAILS_DOMAIN_NAME = "DOMAIN_NAME";
    /**
     * Has the same value, "SLID", as COLUMN_SLID, so agent details and table rows use one key for
     * the agent ID.
     */
    public static final String AGENTDETAILS_AGENTID = "SLID";
    public static final String AGENTDETAILS_SSH_PORT = "PORT";

    public static final String LINAGENT_INSTALLATION_PATH = "/opt/CalvoDex/EventLogAnalyzer_Agent/bin";

    public static final String SERVER_DBTYPE = "SERVER_DBTYPE";
    public static final String SERVER_NAME = "SERVER_NAME";
    public static final String SERVER_PORT = "SERVER_PORT";
    public static final String SERVER_IPADDRESS = "SERVER_IPADDRESS";
    public static final String SERVER_PROTOCOL = "SERVER_PROTOCOL";

    /**
     * The value begins with '#' and holds spaces, as do the BUILD_INFO and AGENT_VERSION values
     * below it.
     */
    public static final String PRODUCT = "#CalvoDex EventLog Analyzer Agent - Linux";
    public static final String BUILD_INFO = "Server Version";
    public static final String AGENT_VERSION = "Agent Version";

    public static final String INSTALLATION_PATH = "Agent Installation Path";
    public static final String AGENT_UUID = "UUID";

}
