// Stand-in for the maker's persistence framework: the table archiver. The embedded H2 database keeps
// no archived table partitions, so there is nothing to set up again.
package com.adventnet.db.archive;

public class TableArchiverUtil {
    public static void reinitialiseArchive() {
    }
}
