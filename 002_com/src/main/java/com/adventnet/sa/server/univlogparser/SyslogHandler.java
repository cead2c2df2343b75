package com.adventnet.sa.server.univlogparser;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Completes a parsed record before it is indexed: a message still carrying its syslog priority
 * ("<PRI>") gets SEVERITY and FACILITY from it and loses the prefix, and a record without
 * HOSTNAME gets the name it came from.
 */
public class SyslogHandler {

    private static final Logger LOGGER = Logger.getLogger(SyslogHandler.class.getName());

    private static final Pattern PRIORITY = Pattern.compile("^<(\\d{1,3})>");

    SyslogHandler() {
    }

    public void parseLog(String hostName, String sourcePort, Hashtable log) {
        if (log.get("HOSTNAME") == null && hostName != null) {
            log.put("HOSTNAME", hostName);
        }
        Object message = log.get("MESSAGE");
        if (!(message instanceof String)) {
            return;
        }
        Matcher matcher = PRIORITY.matcher((String) message);
        if (!matcher.find()) {
            return;
        }
        int priority = Integer.parseInt(matcher.group(1));
        if (priority > 191) {
            LOGGER.log(Level.FINE, "Invalid syslog priority {0} from {1}:{2}", new Object[] {priority, hostName, sourcePort});
            return;
        }
        if (log.get("SEVERITY") == null) {
            log.put("SEVERITY", priority % 8);
        }
        if (log.get("FACILITY") == null) {
            log.put("FACILITY", priority / 8);
        }
        log.put("MESSAGE", ((String) message).substring(matcher.end()));
    }
}
