package com.calvodex.ela.server.common.data.conversion.transformers;

import com.adventnet.sa.server.util.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Files, status and parsing of the IP geo location data. The data is read from files on disk
 * only: the store in the geo info folder, and a private file of "start IP,end IP,value" lines
 * ('#' starts a comment). The status of the last update is kept in SystemConfigurations
 * (10 download started, 15 download completed, 20 backup started, 0 none).
 */
public class GeoLocationTransformerUtil {

	private static final Logger LOGGER = Logger.getLogger(GeoLocationTransformerUtil.class.getName());
	private static final String STATUS_KEY = "GeoInfo_UpdateStatus";
	private static final String VERSION_KEY = "GeoInfo_Version";

	public static String getGeoInfoFileDirectory() {
		return ".." + File.separator + "data" + File.separator + "GeoInfo" + File.separator;
	}

	public static String getGeoIPFileName() {
		return "GeoIPStore";
	}

	public static String getPrivateFilePath() {
		return ".." + File.separator + "conf" + File.separator + "GeoInfoPrivateRanges.csv";
	}

	public static String getCurrentVersion() {
		Object version = CommonUtil.getSysConfiguration(VERSION_KEY);
		return version == null ? null : version.toString();
	}

	/** The status of the last update; 0 when none is stored. */
	public static long getUpdateStatus() {
		Object status = CommonUtil.getSysConfiguration(STATUS_KEY);
		try {
			return status == null ? 0L : Long.parseLong(status.toString().trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** No data is loaded: the stored status and version go. */
	public static void resetStatusInDB() {
		CommonUtil.updateSysConfiguration(STATUS_KEY, "0", true);
		CommonUtil.updateSysConfiguration(VERSION_KEY, null, false);
	}

	/**
	 * An update stopped half way is started again. The data comes from the files on disk only,
	 * so the status is reset and the next data put in the store is read at the next start.
	 */
	public static void triggerNewUpdate() {
		LOGGER.info("IP geo location update left unfinished; its status is reset.");
		resetStatusInDB();
	}

	/** Adds the "start IP,end IP,value" lines to the tree; lines that do not parse are skipped. */
	public static void addDataToMap(BufferedReader reader, NavigableMap<Long, TreeMap<Long, String>> tree) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split(",", 3);
			long start = parts.length == 3 ? convertIPToLong(parts[0].trim()) : -1L;
			long end = parts.length == 3 ? convertIPToLong(parts[1].trim()) : -1L;
			if (start <= 0 || end < start) {
				LOGGER.log(Level.FINE, "Skipped geo location line: {0}", line);
				continue;
			}
			TreeMap<Long, String> range = new TreeMap<Long, String>();
			range.put(end, parts[2].trim());
			tree.put(start, range);
		}
	}

	/** An IPv4 address as a number; 0 for no address (null, empty or "-"), -1 when it is not an IPv4 address. */
	public static long convertIPToLong(String ip) {
		if (ip == null || ip.isEmpty() || "-".equals(ip)) {
			return 0L;
		}
		String[] octets = ip.split("\\.");
		if (octets.length != 4) {
			return -1L;
		}
		long value = 0L;
		try {
			for (String octet : octets) {
				int part = Integer.parseInt(octet);
				if (part < 0 || part > 255) {
					return -1L;
				}
				value = (value << 8) | part;
			}
		} catch (NumberFormatException e) {
			return -1L;
		}
		return value;
	}
}
