// Stand-in for the maker's shared framework: sends a log to the enabled forwarding profiles named,
// each through the forwarder class registered for its FORWARDER_TYPE in ADSLogForwarderTypes
// (FORWARDER_TYPE, CLASS_NAME); the plain SyslogForwarder when none is registered.
package com.calvodex.ads.fw.logforward;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.logforward.impl.SyslogForwarder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class LogForwarderAPI {

	private static final Logger LOGGER = Logger.getLogger(LogForwarderAPI.class.getName());
	private static final LogForwarderAPI INSTANCE = new LogForwarderAPI();
	private final Map<String, SyslogForwarder> forwarders = new ConcurrentHashMap<>();

	public static LogForwarderAPI getInstance() {
		return INSTANCE;
	}

	private SyslogForwarder getForwarder(String type) throws Exception {
		SyslogForwarder forwarder = forwarders.get(type);
		if (forwarder == null) {
			DataObject dobj = DataAccess.get("ADSLogForwarderTypes", new Criteria(Column.getColumn("ADSLogForwarderTypes", "FORWARDER_TYPE"), type, QueryConstants.EQUAL));
			forwarder = dobj.isEmpty() ? new SyslogForwarder()
					: (SyslogForwarder) Class.forName((String) dobj.getFirstValue("ADSLogForwarderTypes", "CLASS_NAME")).getDeclaredConstructor().newInstance();
			forwarders.put(type, forwarder);
		}
		return forwarder;
	}

	public void sendMessage(JSONObject log, List<String> profiles) {
		for (String profile : profiles) {
			JSONObject config = LogForwardHandler.getInstance().getLogForwarderConfig(profile);
			if (config == null || !config.optBoolean("IS_ENABLED")) {
				continue;
			}
			try {
				getForwarder(config.optString("FORWARDER_TYPE", "syslogforwarder")).sendMessage(log, config);
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "Unable to forward the log to " + profile, e);
			}
		}
	}
}
