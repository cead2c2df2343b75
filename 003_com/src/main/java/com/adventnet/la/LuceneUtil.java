package com.adventnet.la;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The indexed fields of each log format (FormatFields), kept under the format id and under the
 * lower-case format name, and the fields shown by default for it.
 */
public class LuceneUtil {

	private static final Logger LOGGER = Logger.getLogger(LuceneUtil.class.getName());

	private static final Map<String, List<String>> ALL_COLUMN_MAP = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, List> VIEW_COLUMN_MAP = new ConcurrentHashMap<String, List>();

	/** Fields the product adds to each log for itself; never shown as log fields. */
	private static final Collection<String> EXCLUDE_FIELDS = Collections.unmodifiableList(Arrays.asList("RAWID", "APPID", "HOSTID", "FORMATID", "DATE_STRING",
			"PARSER_KEY", "IMPORTED_TIME", "FILE_NAME", "SKIP_OTHER_PRIMARY_RULES", "INDEX_NAME", "INDEXTIME"));

	/** Loads the fields of every format from the database. */
	public static void initForELA() {
		try {
			Map<Long, String> formatNames = new HashMap<Long, String>();
			DataObject formats = DataAccess.get("FormatDetails", (Criteria) null);
			Iterator<?> formatRows = formats.getRows("FormatDetails");
			while (formatRows.hasNext()) {
				Row row = (Row) formatRows.next();
				formatNames.put((Long) row.get("FORMATID"), (String) row.get("FORMATNAME"));
			}
			Map<String, List<String>> fields = new HashMap<String, List<String>>();
			DataObject formatFields = DataAccess.get("FormatFields", (Criteria) null);
			Iterator<?> rows = formatFields.getRows("FormatFields");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				String fieldName = (String) row.get("FIELDNAME");
				if (fieldName != null && !fieldName.isEmpty()) {
					fields.computeIfAbsent(String.valueOf(row.get("FORMATID")), k -> new ArrayList<String>()).add(fieldName);
				}
			}
			for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
				addAppToColsMap(entry.getKey(), entry.getValue());
				addViewColsMap(entry.getKey(), entry.getValue());
				String name = formatNames.get(Long.valueOf(entry.getKey()));
				if (name != null) {
					addAppToColsMap(name.toLowerCase(Locale.ENGLISH), entry.getValue());
					addViewColsMap(name.toLowerCase(Locale.ENGLISH), entry.getValue());
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to load the format fields", e);
		}
	}

	/** Sets the indexed fields of a format (by id or lower-case name). */
	public static void addAppToColsMap(String formatKey, List<String> columns) {
		ALL_COLUMN_MAP.put(formatKey, new ArrayList<String>(columns));
	}

	/** Sets the fields shown by default for a format. */
	public static void addViewColsMap(String formatKey, List<String> columns) {
		VIEW_COLUMN_MAP.put(formatKey, new ArrayList<String>(columns));
	}

	public static Map<String, List<String>> getAllColumnMap() {
		return ALL_COLUMN_MAP;
	}

	public static Map<String, List> getAllDefaultTypeVsViewColsMap() {
		return VIEW_COLUMN_MAP;
	}

	public static Collection<String> getELAExcludeFields() {
		return EXCLUDE_FIELDS;
	}
}
