package com.adventnet.la.ssh;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Archive file helpers for copying a managed server's archive files to the central archive.
 */
public class SSHUtils {

    private static final Logger LOGGER = Logger.getLogger(SSHUtils.class.getName());

    /**
     * Archive file names are kept relative to the archive location.
     */
    public static String getAbsoluteFilePath(String fileName) {
        if (fileName == null || new File(fileName).isAbsolute()) {
            return fileName;
        }
        return ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation() + File.separator + fileName;
    }

    /**
     * The archive files of this server, oldest first.
     */
    public static DataObject getArchivedFileDO() {
        SelectQuery query = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
        query.addSelectColumn(Column.getColumn("SysArchivedFiles", "*"));
        query.addSortColumn(new SortColumn("SysArchivedFiles", "AFID", true));
        try {
            return DataAccess.get(query);
        } catch (DataAccessException e) {
            LOGGER.log(Level.WARNING, "Unable to read the archive files", e);
            return new WritableDataObject();
        }
    }
}
