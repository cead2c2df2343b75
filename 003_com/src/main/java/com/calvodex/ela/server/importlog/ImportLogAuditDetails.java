package com.calvodex.ela.server.importlog;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

/**
 * How far the last run of an import read its file (the newest ELAImportLogAudit row of the
 * source), so the next run resumes there.
 */
public class ImportLogAuditDetails {

    private String headerRow;
    private Long lineCount;
    private String recordMarker;
    private Long alreadyReadSize;

    /** The latest run of the source; all values null when it never ran. */
    public static ImportLogAuditDetails getLatestAuditDetails(Long sourceId) throws DataAccessException {
        ImportLogAuditDetails details = new ImportLogAuditDetails();
        SelectQuery query = new SelectQueryImpl(Table.getTable("ELAImportLogAudit"));
        query.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));
        query.setCriteria(new Criteria(Column.getColumn("ELAImportLogAudit", "SOURCE_ID"), sourceId, QueryConstants.EQUAL));
        query.addSortColumn(new SortColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"), false));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
        if (!dobj.isEmpty()) {
            Row row = dobj.getFirstRow("ELAImportLogAudit");
            details.headerRow = (String) row.get("HEADER_FIELDS");
            details.lineCount = row.get("NO_OF_LINE_READ") == null ? null : Long.valueOf(row.get("NO_OF_LINE_READ").toString());
            details.recordMarker = (String) row.get("RECORD_MARKER");
            details.alreadyReadSize = row.get("ALREADY_READ_SIZE") == null ? null : ((Number) row.get("ALREADY_READ_SIZE")).longValue();
        }
        return details;
    }

    public String getHeaderRow() {
        return headerRow;
    }

    public Long getLineCount() {
        return lineCount;
    }

    public String getRecordMarker() {
        return recordMarker;
    }

    public Long getAlreadyReadSize() {
        return alreadyReadSize;
    }
}
