// Stand-in for the maker's usage tracking (com.me.tools.zcutil): it keeps whether tracking is
// switched on, but records and sends nothing outside the program; its connection status is
// always "not connected", so the program counts nothing for it either.
package com.me.tools.zcutil;

import java.util.logging.Logger;

public class METrack implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(METrack.class.getName());
	private static volatile boolean enabled = true;
	private static final ZCUtil ZC_UTIL = new ZCUtil();

	/** The (absent) link to the tracking service. */
	public static class ZCUtil {
		public boolean getConnectStatus() {
			return false;
		}
	}

	public METrack(String confDir, String home, String productCode, Object properties) {
	}

	/** The tracker's run: there is no service to reach, so it only notes that it started. */
	@Override
	public void run() {
		LOGGER.fine("Usage tracking is not part of this build; nothing is sent");
	}

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	public static boolean isEnable() {
		return enabled;
	}

	public static ZCUtil getZCUtil() {
		return ZC_UTIL;
	}
}
