package com.adventnet.sa.server.dbsync.host;

import com.adventnet.sa.server.util.InheritedHostHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects actions on synced hosts per source product and domain and applies them a little later
 * in one pass, so that a burst of sync requests for a domain is handled together. The action flag
 * is the "inherited" flag ("TRUE" or "FALSE") handed to
 * InheritedHostHandler.switchHostAndInheritedHost. Removing a host drops its pending actions, so
 * a host deleted before the pass is not touched.
 */
public final class HostBatchExecutor {

	private static final Logger LOGGER = Logger.getLogger(HostBatchExecutor.class.getName());

	/** Seconds between the first queued action of a batch and its processing. */
	private static final long BATCH_DELAY_SECONDS = 30;

	/** Workstation device type code, as used by InheritedHostHandler. */
	private static final int WORKSTATION = 3 * 100 + 1;

	private static final Map<String, List<HostActionDetails>> PENDING = new LinkedHashMap<String, List<HostActionDetails>>();
	private static final Map<String, String[]> KEY_PARTS = new LinkedHashMap<String, String[]>();

	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "HostBatchExecutor"); //No I18N
		thread.setDaemon(true);
		return thread;
	});

	private static boolean scheduled = false;

	private HostBatchExecutor() {
	}

	private static String key(String sourceProduct, String domainName) {
		return sourceProduct + "|" + (domainName == null ? null : domainName.toLowerCase());
	}

	/**
	 * Queues an action; a later action for the same host replaces an earlier pending one.
	 */
	public static void add(String sourceProduct, String domainName, HostActionDetails details) {
		synchronized (PENDING) {
			String key = key(sourceProduct, domainName);
			List<HostActionDetails> actions = PENDING.computeIfAbsent(key, k -> new ArrayList<HostActionDetails>());
			actions.removeIf(action -> action.getHostName() != null && action.getHostName().equalsIgnoreCase(details.getHostName()));
			actions.add(details);
			KEY_PARTS.put(key, new String[] { sourceProduct, domainName });
			if (!scheduled) {
				scheduled = true;
				EXECUTOR.schedule(HostBatchExecutor::processPending, BATCH_DELAY_SECONDS, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Drops the pending actions of the host.
	 */
	public static void removeHost(String sourceProduct, String domainName, String hostName) {
		synchronized (PENDING) {
			Iterator<Map.Entry<String, List<HostActionDetails>>> entries = PENDING.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, List<HostActionDetails>> entry = entries.next();
				String[] parts = KEY_PARTS.get(entry.getKey());
				boolean sameProduct = sourceProduct == null || sourceProduct.equals(parts[0]);
				boolean sameDomain = domainName == null || domainName.equalsIgnoreCase(parts[1]);
				if (sameProduct && sameDomain) {
					entry.getValue().removeIf(action -> action.getHostName() != null && action.getHostName().equalsIgnoreCase(hostName));
				}
			}
		}
	}

	private static void processPending() {
		Map<String, List<HostActionDetails>> batch;
		Map<String, String[]> parts;
		synchronized (PENDING) {
			batch = new LinkedHashMap<String, List<HostActionDetails>>(PENDING);
			parts = new LinkedHashMap<String, String[]>(KEY_PARTS);
			PENDING.clear();
			KEY_PARTS.clear();
			scheduled = false;
		}
		for (Map.Entry<String, List<HostActionDetails>> entry : batch.entrySet()) {
			String sourceProduct = parts.get(entry.getKey())[0];
			for (HostActionDetails action : entry.getValue()) {
				try {
					boolean done = InheritedHostHandler.switchHostAndInheritedHost(action.getHostName(), action.getDomainName(), sourceProduct, action.getActionFlag(), WORKSTATION, action.getHostStatus());
					LOGGER.log(Level.INFO, "Host batch action {0} from {1} : {2}", new Object[] { action, sourceProduct, done }); //No I18N
				} catch (Exception exception) {
					LOGGER.log(Level.SEVERE, "Host batch action failed : " + action, exception); //No I18N
				}
			}
		}
	}
}
