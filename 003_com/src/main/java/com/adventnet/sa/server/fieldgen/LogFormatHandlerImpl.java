package com.adventnet.sa.server.fieldgen;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.formats.FormatDetailsCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps log format ids to their names (FormatDetails) for the parsers and notifiers.
 */
public class LogFormatHandlerImpl {

    private static final Logger LOGGER = Logger.getLogger(LogFormatHandlerImpl.class.getName());
    private static final LogFormatHandlerImpl INSTANCE = new LogFormatHandlerImpl();

    public static LogFormatHandlerImpl getInstance() {
        return INSTANCE;
    }

    public String getFormatNameForId(Long formatId) {
        return FormatDetailsCache.getInstance().getFormatName(formatId);
    }

    /** The id of the log format, -1 for a name that is no stored format (its callers' "no id"). */
    public Long getFormatIdForName(String formatName) {
        Long formatId = FormatDetailsCache.getInstance().getFormatID(formatName);
        return formatId == null ? Long.valueOf(-1) : formatId;
    }

    /** Format id to the log type name shown to users (FORMATDESC, else FORMATNAME). */
    public Map<Long, String> getIdVsLogTypeNameMap() {
        Map<Long, String> map = new HashMap<Long, String>();
        try {
            DataObject dobj = DataAccess.get("FormatDetails", (Criteria) null);
            Iterator<?> rows = dobj.getRows("FormatDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Object name = row.get("FORMATDESC") != null ? row.get("FORMATDESC") : row.get("FORMATNAME");
                map.put((Long) row.get("FORMATID"), name == null ? null : name.toString());
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the log formats", e);
        }
        return map;
    }
}
