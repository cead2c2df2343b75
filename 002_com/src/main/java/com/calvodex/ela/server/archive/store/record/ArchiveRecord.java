/*
 * Wraps one log JSON object prepared for archiving. The constructor strips unwanted keys, resolves
 * the format name and converts TIME to milliseconds, then exposes the changed object and the
 * format name.
 */
package com.calvodex.ela.server.archive.store.record;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.formats.FormatDetailsCache;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.util.JSONUtil;

import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveRecord {

	private JSONObject log;
	private String formatName;
	private static final Logger LOGGER = Logger.getLogger(ArchiveRecord.class.getName());
	
	public ArchiveRecord(JSONObject log, boolean syslogFormat) {
		this.log = log;
		
		// FORMATID and HOSTTYPE are read before the key removals, which may drop them; HOSTTYPE
		// remains the format name for device logs.
		boolean appArchive = (log.has("FORMATID") && log.opt("FORMATID") != null); // No I18N
		formatName = (String) log.opt("HOSTTYPE");
	
		JSONUtil.removeAll(log, ArchiveConstants.COMMON_KEY_REMOVAL);
		JSONUtil.removeAll(log, ArchiveConstants.EMPTY_VALUE_REMOVAL);
		
		if (appArchive) {
			String formatName = FormatDetailsCache.getInstance().getFormatName(CommonUtil.getLongObject(log.opt("FORMATID")));
			// An ID with no known format is replaced by the syslog format ID. If that also
			// resolves to nothing, FORMAT_NAME falls back to UnFormattedApplications while the
			// field stays null.
			if (formatName == null) {
				LOGGER.info("Changing Format ID to syslog for : " + log.toString());
				try {
					log.put("FORMATID", FormatDetailsCache.getInstance().getFormatID("syslog")); // No I18N
				} 
				
				catch (JSONException e) {
					e.printStackTrace();
				}
				
				formatName = FormatDetailsCache.getInstance().getFormatName(CommonUtil.getLongObject(log.opt("FORMATID")));
			}
			this.formatName = formatName;
			JSONUtil.putOpt(log, "FORMAT_NAME", formatName == null ? "UnFormattedApplications" : formatName);
			
			JSONUtil.removeAll(log, ArchiveConstants.APP_KEY_REMOVAL);
			if(syslogFormat) {
				JSONUtil.removeAll(log, ArchiveConstants.SYSLOG_APPMSG_KEY_REMOVAL);
			}
			
		} else {
			JSONUtil.removeAll(log, ArchiveConstants.DEVICE_KEY_REMOVAL);
			if(syslogFormat) {
				JSONUtil.removeAll(log, ArchiveConstants.SYSLOG_MSG_KEY_REMOVAL);
			}
		}
		// ArchiveFile reads this millisecond TIME to track the range of record times in each file.
		JSONUtil.putOpt(log, "TIME", ArchiveUtil.getLogTimeinMillis(log.opt("TIME")));
	}
	
	public JSONObject getJson() {
		return log;
	}
	
	public String getFormat() {
		return formatName;
	}
}
