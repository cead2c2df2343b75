/*
 * Builds the column definitions for one report's data table. It reads REPORTID from the custom
 * structure request and loads that report's fields. It then emits one fixed, non-sortable,
 * non-exportable column per view field. Each column is named by field ID under the
 * ReportsTableData table, the same prefix ReportsDataTableModel puts on its row keys.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.client.structure.BaseTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsDataTableStructureModel extends BaseTableStructure {
	

    /**
     * Report columns are placed from position 2 onward, so they get INDEX 2.0, 3.0 and so on.
     */
    protected Float getCustomColumnInsertionIndex() {
    	return 2f;
    }

	protected JSONArray customizeColumnDefinition(TableUniqueIdentifier tableIdentifier, DataObject dataObject) throws BaseStatusCode 	
	{
		try {
			Long reportID = tableIdentifier.getCustomStructureRequest().getLong("REPORTID");
			JSONObject reqJson = tableIdentifier.getRequest();
			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReports"));
			query.addSelectColumn(Column.getColumn(null, "*"));
			Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
			query.setCriteria(crit);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			doo.getFirstRow("EventLogReports");
			// Fields come in report order. Only view fields produce a column.
			ArrayList<ReportsFieldInfo<?>> arrayList = ReportsFieldHandler.getFieldsForReportID(reportID);
			JSONArray arr = new JSONArray();
			// Counts only the emitted columns, so skipped fields leave no gaps. For example,
			// fields [view, hidden, view] give INDEX 2.0 and 3.0.
			Long index = 0L;
			for(int fieldIndex = 0; fieldIndex < arrayList.size() ; fieldIndex++){
				ReportsFieldInfo field = arrayList.get(fieldIndex);
				if(!field.isViewField()){
					continue;
				}
				//List indices start from 0, so the result bucket fields used to built table is in index+2  
				String fieldName = (String) field.getFieldKey();
				Long fieldID = field.getFieldID();
				JSONObject obj = new JSONObject();
				obj.put("COLUMNNAME", fieldID);
				obj.put("FIELDNAME", fieldName);
				obj.put("CONFIG_ID", new Long(0L));
				obj.put("COLUMN_DISPLAY_TYPE","Fixed");
				obj.put("COLUMN_TABLENAME", "ReportsTableData");
				obj.put("CUSTOMEXPRESSION", ReportsUtil.getCustomExpression(fieldName));
				String dispName = field.getDisplayName();
				// The stored display name is a resource key, translated with the server locale
				// rather than the user's locale.
				dispName = ProductBundle.getInstance().getString(ResourceBundleMgr.getInstance().getServerLocale(), dispName);
				obj.put("DISPLAY_NAME", dispName);
				obj.put("INDEX", getCustomColumnInsertionIndex()+index);
				obj.put("ISHTML", 3);
				obj.put("ISINDICATOR", 0);
				obj.put("ISSORTABLE", 0);
				obj.put("IS_PSEUDO", Boolean.FALSE);
				obj.put("IS_EXPORTABLE", Boolean.FALSE);
				// A column is clickable only for fields ReportsUtil marks as clickable, and only
				// outside dashboard requests. Otherwise IS_CLICKABLE is left out.
				if(ReportsUtil.isClickableField(fieldName)){
					if(!reqJson.optBoolean("IS_DASHBOARD_REQUEST", false)) {
						obj.put("IS_CLICKABLE", Boolean.TRUE);
					}
				}
				arr.put(obj);
				index++;
			}
			return arr;
		}catch (Exception exp) {
			exp.printStackTrace();
			// Any failure, including a missing REPORTID, reaches the caller as an
			// invalid-parameters status.
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		
	}

}
