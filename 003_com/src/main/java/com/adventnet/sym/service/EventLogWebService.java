/*
 * Before starting the web service, checks whether server.xml refers to the keystore password
 * through a placeholder and, if so, publishes the stored password as a system property of the same
 * name.
 */
package com.adventnet.sym.service;

import com.adventnet.mfw.service.WebService;
import com.adventnet.sa.server.util.DerivedXMLHandler;
import com.adventnet.sym.security.server.EventlogpersUtil;

import java.util.logging.Logger;

public class EventLogWebService extends WebService{
    private static final Logger LOGGER = Logger.getLogger(EventLogWebService.class.getName());

    public void start() throws Exception{
        DerivedXMLHandler xmlH = new DerivedXMLHandler("server.xml");
        // Null means no such setting was found, which is treated as SSL not being configured.
        String existingPwd = xmlH.getConnectionSettings("name", "SSL", "keystorePass");
        if(existingPwd != null) {
            // Matches only the exact text ${key}; a literal password is left alone.
            if(existingPwd.equals("${"+EventlogpersUtil.keystorepasswordkey+"}")) {
                String pwd = EventlogpersUtil.getKeystorePwd();
                // Set before super.start() so the property is in place when the service starts.
                System.setProperty(EventlogpersUtil.keystorepasswordkey, pwd);
            }
            else
                LOGGER.info("SSl configured : Not encrypted so no need to take key value");
        } else
            LOGGER.info("SSl not configured :  no need to take key value");
        super.start();
    }
}
