package com.adventnet.sa.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Measures the free space of the drives the product, its database, index and archives live on
 * and the size of those folders (all in KB), and keeps the readings in ELADiskUsageDetails.
 */
public class DiskSpaceUtil {

	private static final Logger LOGGER = Logger.getLogger(DiskSpaceUtil.class.getName());
	private static final String TABLE = "ELADiskUsageDetails";
	/** One minute in milliseconds: readings younger than a few of these are used as they are. */
	public static long timeMultiplier = 60 * 1000L;

	/**
	 * Takes and stores a reading; category 1 hourly, 2 daily, 3 any other schedule.
	 */
	public static void callByCategory(int category) {
		try {
			Row row = measure();
			row.set("CATEGORY", category);
			DataObject dobj = DataAccess.constructDataObject();
			dobj.addRow(row);
			DataAccess.add(dobj);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the disk usage", e);
		}
	}

	/**
	 * The latest reading if it is younger than maxAge milliseconds, else a new one.
	 */
	public static Row getDiskUsageDetails(long maxAge) {
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable(TABLE));
			query.addSelectColumn(Column.getColumn(TABLE, "*"));
			query.setCriteria(new Criteria(Column.getColumn(TABLE, "ENTRY_TIME"), System.currentTimeMillis() - maxAge, QueryConstants.GREATER_THAN));
			query.addSortColumn(new SortColumn(Column.getColumn(TABLE, "ENTRY_TIME"), false));
			DataObject dobj = DataAccess.get(query);
			if (!dobj.isEmpty()) {
				return dobj.getFirstRow(TABLE);
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No stored disk usage", e);
		}
		return measure();
	}

	private static Row measure() {
		String home = System.getProperty("server.home");
		String index = LaUtil.getPath("rawIndex");
		String archive = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation();
		String database = LaUtil.getPath("database");
		Row row = new Row(TABLE);
		row.set("ENTRY_TIME", System.currentTimeMillis());
		row.set("PRODUCT_DISK_SPACE_REMAINING", freeKB(home));
		row.set("PRODUCT_DISK_TOTAL_SPACE", new File(home).getTotalSpace() / 1024);
		row.set("INDEX_DISK_SPACE_REMAINING", freeKB(index));
		row.set("ARCHIVE_DISK_SPACE_REMAINING", freeKB(archive));
		row.set("INDEX_DIR_SIZE", sizeKB(index));
		row.set("ARCHIVE_DIR_SIZE", sizeKB(archive));
		row.set("DATABASE_DIR_SIZE", sizeKB(database));
		return row;
	}

	/** Free space of the drive holding the path, or -1 when it cannot be told. */
	private static long freeKB(String path) {
		if (path == null) {
			return -1L;
		}
		File file = new File(path);
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		return file == null ? -1L : file.getUsableSpace() / 1024;
	}

	private static long sizeKB(String path) {
		return path == null ? 0L : size(new File(path)) / 1024;
	}

	private static long size(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}
}
