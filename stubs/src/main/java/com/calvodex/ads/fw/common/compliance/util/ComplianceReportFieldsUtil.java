// Stand-in for the maker's shared framework: the fields a compliance report shows, rows of
// ComplianceReportViewFields (REPORT_ID, FIELD_NAME).
package com.calvodex.ads.fw.common.compliance.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplianceReportFieldsUtil {

	/** The field names of the report given by REPORT_ID. */
	public static JSONArray getViewFieldsArray(JSONObject request) throws DataAccessException {
		JSONArray fields = new JSONArray();
		Iterator<?> it = DataAccess.get("ComplianceReportViewFields",
				new Criteria(Column.getColumn("ComplianceReportViewFields", "REPORT_ID"), Long.valueOf(request.get("REPORT_ID").toString()), QueryConstants.EQUAL))
				.getRows("ComplianceReportViewFields");
		while (it.hasNext()) {
			fields.put(((Row) it.next()).get("FIELD_NAME"));
		}
		return fields;
	}
}
