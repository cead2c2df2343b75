package com.adventnet.sa.server.parser;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parser format look-ups by name and ID (table Parser_LogFormats), cached once found; the name of an
 * ID that is no parser format is that of its report format (FormatDetails). Names are compared
 * without regard to case. A name or ID that is not found, or a failed look-up, gives
 * null.
 */
public final class DbUtil {

	private static final Logger LOGGER = Logger.getLogger(DbUtil.class.getName());

	private static final String FORMATS = "Parser_LogFormats"; //No I18N

	private static final DbUtil INSTANCE = new DbUtil();

	private final Map<String, Long> nameVsID = new ConcurrentHashMap<String, Long>();
	private final Map<Long, String> idVsName = new ConcurrentHashMap<Long, String>();

	private DbUtil() {
	}

	public static DbUtil get_instance() {
		return INSTANCE;
	}

	public Long getFormatId(String formatName) {
		if (formatName == null) {
			return null;
		}
		String key = formatName.toLowerCase();
		Long formatID = nameVsID.get(key);
		if (formatID != null) {
			return formatID;
		}
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get(FORMATS, new Criteria(Column.getColumn(FORMATS, "FORMAT_NAME"), formatName, QueryConstants.EQUAL, false));
			if (!dobj.isEmpty()) {
				formatID = (Long) dobj.getFirstValue(FORMATS, "FORMAT_ID");
				remember(formatID, (String) dobj.getFirstValue(FORMATS, "FORMAT_NAME"));
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Format look-up failed for " + formatName, exception); //No I18N
		}
		return formatID;
	}

	/**
	 * The format of a log type: the parser format of that name, else the format whose identity
	 * (ELALogFormatDetails.FORMAT_IDENTITY) it is.
	 */
	public Long getFormatIdForLogType(String logType) {
		Long formatID = getFormatId(logType);
		if (formatID != null || logType == null) {
			return formatID;
		}
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get("ELALogFormatDetails", new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), logType, QueryConstants.EQUAL, false)); //No I18N
			if (!dobj.isEmpty()) {
				formatID = (Long) dobj.getFirstValue("ELALogFormatDetails", "FORMAT_ID"); //No I18N
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Format look-up failed for log type " + logType, exception); //No I18N
		}
		return formatID;
	}

	public String getFormatName(Long formatID) {
		if (formatID == null) {
			return null;
		}
		String name = idVsName.get(formatID);
		if (name != null) {
			return name;
		}
		try {
			DataObject dobj = PersistenceDBUtil.getPersistence().get(FORMATS, new Criteria(Column.getColumn(FORMATS, "FORMAT_ID"), formatID, QueryConstants.EQUAL));
			if (!dobj.isEmpty()) {
				name = (String) dobj.getFirstValue(FORMATS, "FORMAT_NAME");
				remember(formatID, name);
			} else {
				// a log type that no parser format reads (Windows, Unix): its report format's name, kept
				// out of the name look-up, so that a search of it stays one of its host type
				dobj = PersistenceDBUtil.getPersistence().get("FormatDetails", new Criteria(Column.getColumn("FormatDetails", "FORMATID"), formatID, QueryConstants.EQUAL)); //No I18N
				name = dobj.isEmpty() ? null : (String) dobj.getFirstValue("FormatDetails", "FORMATNAME"); //No I18N
				if (name != null) {
					idVsName.put(formatID, name);
				}
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Format look-up failed for ID " + formatID, exception); //No I18N
		}
		return name;
	}

	private void remember(Long formatID, String name) {
		if (formatID != null && name != null) {
			nameVsID.put(name.toLowerCase(), formatID);
			idVsName.put(formatID, name);
		}
	}
}
