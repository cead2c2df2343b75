// Stand-in for the maker's analytics engine utilities (com.zoho.za.dae.utils.DAEUtils): folders of the
// in-process Elasticsearch node under <server.home>, index kinds and unarchive status codes.
package com.zoho.za.dae.utils;

import java.io.File;
import java.util.Calendar;

public class DAEUtils {
	public static final String PRODUCT_FOLDER_PATH = new File(System.getProperty("server.home", ".")).getAbsolutePath();
	// The node runs inside the program (no outside cluster to describe).
	public static final boolean isBundled = true;
	public static final int NOSPACE_AVAILABLE_FOR_UNARCHIVE = -1;

	/** Kind of index: the period one index holds. Index name = prefix + start of the period in epoch seconds. */
	public enum IndexType {
		LOGINDEX(Calendar.DAY_OF_MONTH),
		ALERTINDEX(Calendar.DAY_OF_MONTH),
		INCIDENTINDEX(Calendar.MONTH);

		private final int period;

		IndexType(int period) {
			this.period = period;
		}

		/** Start of the period holding the given time (local time zone), in milliseconds. */
		public long getPeriodStart(long timeMillis) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMillis);
			if (period == Calendar.MONTH) {
				c.set(Calendar.DAY_OF_MONTH, 1);
			}
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTimeInMillis();
		}
	}

	public static String getESPath() {
		return PRODUCT_FOLDER_PATH + File.separator + "ES";
	}

	public static String getSharedRepoPath() {
		return getESPath() + File.separator + "repo";
	}
}
