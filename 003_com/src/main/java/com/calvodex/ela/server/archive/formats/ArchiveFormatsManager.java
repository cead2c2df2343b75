package com.calvodex.ela.server.archive.formats;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The archive formats (one per log format of FormatDetails and per collection format of
 * ELALogFormatDetails; every format but Windows event logs is archived as syslog text) and, per
 * device, the formats it has archive files of.
 */
public class ArchiveFormatsManager {

    private static final Logger LOGGER = Logger.getLogger(ArchiveFormatsManager.class.getName());
    private static final ArchiveFormatsManager INSTANCE = new ArchiveFormatsManager();

    private final Map<String, ArchiveFormat> formatsByName = new ConcurrentHashMap<String, ArchiveFormat>();
    private final Map<Long, ArchiveFormat> formatsById = new ConcurrentHashMap<Long, ArchiveFormat>();
    private final Map<Long, Set<String>> hostFormats = new ConcurrentHashMap<Long, Set<String>>();

    private ArchiveFormatsManager() {
        try {
            DataObject formats = PersistenceDBUtil.getPersistence().get("FormatDetails", (Criteria) null);
            Iterator<?> rows = formats.getRows("FormatDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                String name = (String) row.get("FORMATNAME");
                add(new ArchiveFormat((Long) row.get("FORMATID"), name, !isEventLog(name)));
            }
            // The collection formats (a device's type, as its logs' HOSTTYPE names it) under the same ids
            rows = PersistenceDBUtil.getPersistence().get("ELALogFormatDetails", (Criteria) null).getRows("ELALogFormatDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                String name = (String) row.get("FORMAT_IDENTITY");
                if (!formatsByName.containsKey(name.toLowerCase()) && !formatsById.containsKey(row.get("FORMAT_ID"))) {
                    add(new ArchiveFormat((Long) row.get("FORMAT_ID"), name, !isEventLog(name)));
                }
            }
            DataObject files = PersistenceDBUtil.getPersistence().get("ArchiveFlatFiles", (Criteria) null);
            rows = files.getRows("ArchiveFlatFiles");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                ArchiveFormat format = formatsById.get(row.get("ARCHIVE_FORMAT_ID"));
                if (format != null) {
                    hostFormats.computeIfAbsent((Long) row.get("HOST_ID"), k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>())).add(format.getFormatName());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to load the archive formats", e);
        }
    }

    private static boolean isEventLog(String name) {
        return "windows".equalsIgnoreCase(name) || "eventlog".equalsIgnoreCase(name);
    }

    private void add(ArchiveFormat format) {
        formatsByName.put(format.getFormatName().toLowerCase(), format);
        formatsById.put(format.getFormatID(), format);
    }

    public static ArchiveFormatsManager getInstance() {
        return INSTANCE;
    }

    /** The format of this name; one is made (kept as syslog text) for a name not yet known. */
    public ArchiveFormat getArchiveFormat(String formatName) {
        ArchiveFormat format = formatsByName.get(formatName.toLowerCase());
        if (format == null) {
            try {
                DataObject dobj = PersistenceDBUtil.getPersistence().get("FormatDetails", new Criteria(Column.getColumn("FormatDetails", "FORMATNAME"), formatName, QueryConstants.EQUAL));
                if (!dobj.isEmpty()) {
                    format = new ArchiveFormat((Long) dobj.getFirstValue("FormatDetails", "FORMATID"), formatName, !isEventLog(formatName));
                    add(format);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Unable to read the format " + formatName, e);
            }
        }
        return format;
    }

    public ArchiveFormat getArchiveFormat(Long formatId) {
        return formatsById.get(formatId);
    }

    public boolean isSyslogFormat(String formatName) {
        ArchiveFormat format = getArchiveFormat(formatName);
        return format == null ? !isEventLog(formatName) : format.isSyslogFormat();
    }

    /** Name of the folder and files of the format's archives. */
    public String getFileName(String formatName) {
        return formatName.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** The formats the device has archive files of. */
    public Set<String> getFormatNameSet(Long hostId) {
        Set<String> formats = hostFormats.get(hostId);
        return formats == null ? new HashSet<String>() : formats;
    }

    public void addArchiveFilesToRepository(Long hostId, String hostName, String formatName) {
        hostFormats.computeIfAbsent(hostId, k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>())).add(formatName);
    }

    public void deleteFromArchiveFilesRepo(Long hostId, String formatName) {
        Set<String> formats = hostFormats.get(hostId);
        if (formats != null) {
            formats.remove(formatName);
            if (formats.isEmpty()) {
                hostFormats.remove(hostId);
            }
        }
    }
}
