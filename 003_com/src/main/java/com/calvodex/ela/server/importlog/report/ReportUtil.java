package com.calvodex.ela.server.importlog.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.importlog.parser.ParserApplyWhenCondition;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * What an imported log must hold to count for its report type (ReportApplyWhenConditions:
 * REPORT_ID, FIELD_NAME, OPERATOR, VALUE).
 */
public class ReportUtil {

    /** The conditions of the report type; empty when every log counts. */
    public static ArrayList<ParserApplyWhenCondition> getApplyWhenConditions(Long reportId) throws DataAccessException {
        ArrayList<ParserApplyWhenCondition> conditions = new ArrayList<ParserApplyWhenCondition>();
        if (reportId == null) {
            return conditions;
        }
        DataObject dobj = PersistenceDBUtil.getPersistence().get("ReportApplyWhenConditions",
                new Criteria(Column.getColumn("ReportApplyWhenConditions", "REPORT_ID"), reportId, QueryConstants.EQUAL));
        Iterator<?> rows = dobj.getRows("ReportApplyWhenConditions");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            conditions.add(new ParserApplyWhenCondition((String) row.get("FIELD_NAME"), (String) row.get("OPERATOR"), (String) row.get("VALUE")));
        }
        return conditions;
    }
}
