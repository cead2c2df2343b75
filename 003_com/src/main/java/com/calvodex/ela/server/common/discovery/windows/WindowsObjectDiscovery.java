package com.calvodex.ela.server.common.discovery.windows;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.discovery.Discovery;
import com.calvodex.ela.server.common.discovery.DiscoveryParameters;
import com.calvodex.ela.server.common.discovery.windows.domain.ADSync.SyncInitiator;
import com.calvodex.ela.server.common.jni.listner.ELANativeListner;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The discovery of the Windows objects of a domain or a workgroup (DiscoveryClass_1). A domain's
 * objects of the run's kind (3 computers, 5 and 7 OUs) are read from its directory by the domain
 * sync, which first removes those found before when the run flushes old data. A workgroup's
 * computers are listed through the Windows network API, so only on a Windows server, into a dump
 * file that the run's file processor hands to the bulk uploader.
 */
public class WindowsObjectDiscovery implements Discovery {

	private static final Logger LOGGER = Logger.getLogger(WindowsObjectDiscovery.class.getName());

	private final DiscoveryParameters parameters;
	private volatile boolean completed = false;
	private volatile boolean stopped = false;

	public WindowsObjectDiscovery(DiscoveryParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public void startDiscovery() throws Exception {
		try {
			if (parameters.getDiscoveryType() == 2) {
				discoverWorkgroupComputers();
			} else if (parameters.isFlushOldData()) {
				SyncInitiator.reSync(parameters.getDomainID(), parameters.getDiscoveryUniqueOption(), true);
			} else {
				SyncInitiator.startSync(parameters.getDomainID(), parameters.getDiscoveryUniqueOption(), true);
			}
		} finally {
			completed = true;
		}
	}

	private void discoverWorkgroupComputers() throws Exception {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			LOGGER.log(Level.INFO, "Computers of the workgroup {0} are discovered only on a Windows server", parameters.getDomainName()); //No I18N
			return;
		}
		Properties params = new Properties();
		JSONObject details = parameters.getConnectionDetails();
		for (String key : details.keySet()) {
			params.setProperty(key, String.valueOf(details.get(key)));
		}
		final List<String> attributes = parameters.getAttributes();
		final List<String> columns = parameters.getColumnOrder();
		File dump = File.createTempFile("workgroup_computers", ".csv"); //No I18N
		try (final PrintWriter out = new PrintWriter(dump, StandardCharsets.UTF_8.name())) {
			ELANativeHandler.getWorkGroupObjects(params, "computer", new ArrayList<String>(attributes), new ELANativeListner() { //No I18N
				@Override
				public void addRow(Properties row) {
					StringBuilder line = new StringBuilder();
					for (int index = 0; index < columns.size(); index++) {
						Object value = index < attributes.size() ? row.getProperty(attributes.get(index))
								: "WORKGROUP_ID".equals(columns.get(index)) ? parameters.getWorkGroupID() : null; //No I18N
						line.append(index == 0 ? "" : ",").append(value == null ? "" : "\"" + value.toString().replace("\"", "\"\"") + "\"");
					}
					out.println(line);
				}

				@Override
				public boolean isCompleted() {
					return stopped;
				}
			});
		}
		CallBackArguments args = new CallBackArguments();
		args.put("FILE_PATH", dump.getAbsolutePath()); //No I18N
		parameters.getFileProcessor().callBack(args);
	}

	@Override
	public void stopDiscovery() throws Exception {
		stopped = true;
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}
}
