/*
 * Builds a FimHandler for one platform. Each constructor first reads the "SSHTimeOut" system
 * setting and passes it, or null when it is absent, to SSHConnectionProvider.setTimeOut. It then
 * fills in whichever half of the platform name/ID pair it was not given by looking it up in the
 * FIM_Platforms table. Finally it picks a Windows or Linux handler by a case-insensitive name
 * match. Callers read the result from the public fimHandler field, which stays null when the name
 * matches neither platform.
 */
package com.calvodex.ela.server.agent;

import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sym.linaccess.LinFimHandler;
import com.adventnet.sym.linaccess.SSHConnectionProvider;
import com.adventnet.sym.winaccess.WinFimHandler;
import com.calvodex.ela.server.agent.util.AgentDBUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;

import java.util.HashMap;
import java.util.Map;

public class FimHandlerFactory {

    /**
     * Starts at 0, so the name-based constructors leave it at 0 until initPlatform replaces it
     * with the looked-up ID.
     */
    private Long platformID = 0L;
    private String platform = null;
    public FimHandler fimHandler = null;
    /**
     * Static and public, so one map is shared by every instance and by any code in the process.
     */
    public static Map<String, String> agentVersionCache = new HashMap<>();

    public FimHandlerFactory(String platform) {
        Object sshTimeOutObject = CommonUtil.getSysConfiguration("SSHTimeOut");
        Integer sshTimeOut = null;
        if (sshTimeOutObject != null) {
            // String.valueOf accepts either a String or a number, so "30" and 30 both give 30; a
            // non-numeric value throws NumberFormatException out of the constructor.
            sshTimeOut = Integer.valueOf(String.valueOf(sshTimeOutObject));
        }
        SSHConnectionProvider.setTimeOut(sshTimeOut);
        // Reads "SSHTimeOut" and calls setTimeOut a second time with the same value; only this
        // constructor does so.
        FimHandlerFactory.populatePrerequisites();
        this.platform = platform;
        init();
    }

    public FimHandlerFactory(long platformID) {
        Object sshTimeOutObject = CommonUtil.getSysConfiguration("SSHTimeOut");
        Integer sshTimeOut = null;
        if (sshTimeOutObject != null) {
            sshTimeOut = Integer.valueOf(String.valueOf(sshTimeOutObject));
        }
        SSHConnectionProvider.setTimeOut(sshTimeOut);
        this.platformID = platformID;
        init();
    }

    public FimHandlerFactory(String platform, long agentID) {
        Object sshTimeOutObject = CommonUtil.getSysConfiguration("SSHTimeOut");
        Integer sshTimeOut = null;
        if (sshTimeOutObject != null) {
            sshTimeOut = Integer.valueOf(String.valueOf(sshTimeOutObject));
        }
        SSHConnectionProvider.setTimeOut(sshTimeOut);
        this.platform = platform;
        initPlatform();
        // Passes agentID into the handler's constructor, unlike init, which builds the handler
        // with no arguments.
        initAgentHandler(agentID);
    }

    private void init() {
        initPlatform();
        initAgentHandler();
    }

    private void initPlatform() {
        // The name-based constructors go from NAME to ID, and the ID constructor goes from ID to
        // NAME, so the field left unset by the constructor gets filled in.
        if (platform != null) {
            platformID = AgentDBUtil.getID("FIM_Platforms", "ID", "NAME", platform);
        } else {
            platform = AgentDBUtil.getStringID("FIM_Platforms", "NAME", "ID", platformID);
        }
    }

    public Long getPlatformId() {
        return platformID;
    }

    public String getPlatform() {
        return platform;
    }

    private void initAgentHandler() {
        // platform must be non-null by this point, so in the ID constructor the NAME lookup has to
        // return a value. The case-insensitive compare lets "linux" and "LINUX" select the same
        // handler.
        if (platform.equalsIgnoreCase(LCPlatforms.WINDOWS.getPlatFormName())) {
            fimHandler = new WinFimHandler();
        } else if (platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
            fimHandler = new LinFimHandler();
        }
    }

    private void initAgentHandler(long agentID) {
        if (platform.equalsIgnoreCase(LCPlatforms.WINDOWS.getPlatFormName())) {
            fimHandler = new WinFimHandler(agentID);
        } else if (platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
            fimHandler = new LinFimHandler(agentID);
        }
    }

    private static void populatePrerequisites() {
        Object sshTimeOutObject = CommonUtil.getSysConfiguration("SSHTimeOut");
        Integer sshTimeOut = null;
        if (sshTimeOutObject != null) {
            sshTimeOut = Integer.valueOf(String.valueOf(sshTimeOutObject));
        }
        SSHConnectionProvider.setTimeOut(sshTimeOut);
    }
}
