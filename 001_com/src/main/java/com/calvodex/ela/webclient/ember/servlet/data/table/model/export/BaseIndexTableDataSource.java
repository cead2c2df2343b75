/*
 * Builds a paged export over an index-backed table around ClientIndexTableDataAdapter.
 * getDataSource creates the class named by the table's EXPORT_HANDLER_CLASS. The constructor
 * derives the exportable column list and lets setStructure adjust it, then creates the adapter.
 * After that it calls initializeDataAdapters, getDefaultCriteria, getDefaultSortColumn and
 * executeSearch in that order. None of those hooks returns anything, so each must act on the
 * adapter itself. iterator() caps the export by a system configuration value and yields blocks
 * from getResult, whose content comes from customizeSearchResults.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export;

import com.adventnet.la.TimePack;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.client.adapters.ClientIndexTableDataAdapter;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;

import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.OperationNotSupportedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BaseIndexTableDataSource implements BaseTableDataSource {

	/**
	 * Column key to display name pairs, first from formatStructure and then replaced by whatever
	 * setStructure returns.
	 */
	private List<Map.Entry<String, String>> structure = null;
	private EmberTableRequestHandler requestHandler = null;
	private ClientIndexTableDataAdapter emberTableAdapter = null;

	/**
	 * Step by which the iterator advances its offset after each block.
	 */
	private static final int ROW_BLOCK_LIMIT = 500;

	/**
	 * A missing EXPORT_HANDLER_CLASS gives OperationNotSupportedException. A class that cannot be
	 * loaded, lacks a public EmberTableRequestHandler constructor, fails while constructing, or is
	 * not a BaseIndexTableDataSource gives INVALID_PARAMETERS.
	 */
	public static BaseIndexTableDataSource getDataSource(JSONObject requestJSON) throws BaseStatusCode, OperationNotSupportedException {
		final EmberTableRequestHandler handler = new EmberTableRequestHandler(requestJSON, ResourceBundleMgr.getInstance().getServerLocale());
		final JSONObject tableDetails = ClientTableStructure.getTableProperties(handler.getTableIdentifier());
		final String handlerClass = tableDetails.optString("EXPORT_HANDLER_CLASS", null);
		if (handlerClass != null) {
			try {
				final Constructor<?> cons = Class.forName(handlerClass).getConstructor(EmberTableRequestHandler.class);
				return (BaseIndexTableDataSource) cons.newInstance(handler);
			} catch (final Exception e) {
				e.printStackTrace();
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
		}
		throw new OperationNotSupportedException("Export operation not supported for table : " + handler.getTableIdentifier().getTableId());
	}

	/**
	 * Hooks run from here in a fixed order and before any subclass field initializers. Whatever a
	 * subclass sets up must happen inside the hooks it overrides.
	 */
	public BaseIndexTableDataSource(final EmberTableRequestHandler handler) throws BaseStatusCode, JSONException {
		this.requestHandler = handler;
		final TableUniqueIdentifier tableIdentifier = requestHandler.getTableIdentifier();
		structure = formatStructure(ClientTableStructure.getColumnDefinition(tableIdentifier));
		// setStructure is called before the adapter is assigned below.
		structure = this.setStructure(emberTableAdapter, requestHandler, structure);

		this.emberTableAdapter = new ClientIndexTableDataAdapter(tableIdentifier, ResourceBundleMgr.getInstance().getServerLocale(), TimeZone.getDefault(), 1L,
				handler.getOptString("dateFormat", DateFormatUtil.getDisplayDateformat()));

		this.initializeDataAdapters(emberTableAdapter, requestHandler);
		// These two hooks return nothing, so any criteria or sort has to be applied to the adapter
		// inside the override.
		this.getDefaultCriteria(emberTableAdapter, requestHandler);
		this.getDefaultSortColumn(emberTableAdapter, requestHandler);
		
		// Last hook, called once the adapter and its criteria and sort are in place.
		this.executeSearch(emberTableAdapter, requestHandler);
	}

	public List<Map.Entry<String, String>> getStructure() {
		return this.structure;
	}

	public TableRowExportIterator<JSONArray> iterator() {
		Boolean isScheduled = (Boolean) requestHandler.getOptObject("IS_SCHEDULED", false);
		// Scheduled exports read EC_pdfCustom and direct ones read EC_pdfDirect from system
		// configuration. A null result falls back to 20000, and any other value must be a numeric
		// string.
		Object maxCount = isScheduled ? CommonUtil.getSysConfiguration("EC_pdfCustom") : CommonUtil.getSysConfiguration("EC_pdfDirect");

		try {
			return new TableRowExportIterator<JSONArray>() {
				int offset = 1;
				long countExported = 0;
				long maxAllowedCount = maxCount == null ? 20000 : Long.parseLong((String) maxCount);
				// The smaller of the adapter's row count and the cap. With 30000 rows and no
				// configured cap it is 20000.
				long totalCount = emberTableAdapter.getTotalCount() > maxAllowedCount ? maxAllowedCount : emberTableAdapter.getTotalCount();
				@Override
				public boolean hasNext() {
					// Compares returned rows against totalCount, so the loop ends only once the
					// blocks' lengths add up to at least totalCount.
					return this.totalCount > this.countExported;
				}

				@Override
				public JSONArray next() {
					// Each block's length is added to countExported, and the offset moves on by
					// 500 whatever that length was.
					final JSONArray resSet = BaseIndexTableDataSource.this.getResult(this.offset);
					this.countExported += resSet.length();
					this.offset += BaseIndexTableDataSource.ROW_BLOCK_LIMIT;
					return resSet;
				}

				@Override
				public long getCountExported() {
					return this.countExported;
				}

				@Override
				public long getTotalCount() {
					return this.totalCount;
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void initializeDataAdapters(final ClientIndexTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {

	}

	protected JSONArray customizeSearchResults(final ClientIndexTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler, final JSONArray resultJsonArray)
			throws BaseStatusCode {
		return resultJsonArray;
	}

	protected void getDefaultSortColumn(final ClientIndexTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {

	}

	protected void getDefaultCriteria(final ClientIndexTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {

	}
	
	protected void executeSearch(final ClientIndexTableDataAdapter emberTableAdapter,final EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		
	}
	 
	/**
	 * Hook that may replace the exportable column list; the default keeps it as it is.
	 */
	protected List<Map.Entry<String, String>> setStructure(final ClientIndexTableDataAdapter emberTableAdapter,final EmberTableRequestHandler requestHandler, List<Map.Entry<String, String>> structure) throws BaseStatusCode {
		return structure;
	}
	/**
	 * Both EXPORT_START_DATE and EXPORT_END_DATE must be set to give a date range, as epoch
	 * milliseconds formatted in the default time zone. Otherwise only the zone is set.
	 */
	protected static TimePack getTimePack(final EmberTableRequestHandler requestHandler) {
		final Long startDate = requestHandler.getOptLong("EXPORT_START_DATE", null);
		final Long endDate = requestHandler.getOptLong("EXPORT_END_DATE", null);
		if (startDate != null && endDate != null) {
			return new TimePack(DateFormatUtil.getCalendarDateString(new Date(startDate), TimeZone.getDefault()), DateFormatUtil.getCalendarDateString(new Date(endDate),
					TimeZone.getDefault()), TimeZone.getDefault());
		}
		return new TimePack(TimeZone.getDefault());
	}

	/**
	 * Skips entries whose IS_EXPORTABLE is false. The key joins COLUMN_TABLENAME and COLUMNNAME
	 * with an underscore, so "Logs" and "Host" give "Logs_Host".
	 */
	protected static List<Map.Entry<String, String>> formatStructure(final JSONArray arr) throws JSONException {
		final List<Map.Entry<String, String>> structure = new LinkedList<Map.Entry<String, String>>();
		for (int i = 0; i < arr.length(); i++) {
			final JSONObject obj = arr.getJSONObject(i);
			if (obj.getBoolean("IS_EXPORTABLE")) {
				structure.add(new AbstractMap.SimpleEntry<String, String>(obj.getString("COLUMN_TABLENAME") + "_" + obj.getString("COLUMNNAME"), obj.getString("DISPLAY_NAME")));
			}
		}
		return structure;
	}

	private JSONArray getResultArray(int offset) throws BaseStatusCode, JSONException {
		return emberTableAdapter.page(ROW_BLOCK_LIMIT, offset, getTimePack(requestHandler));
	}

	private JSONArray getResult(int offset) {
		try {
			// The block holds whatever customizeSearchResults returns for an empty array. Any
			// exception is rethrown unchecked.
			JSONArray resultJsonArray = new JSONArray();
			resultJsonArray = this.customizeSearchResults(this.emberTableAdapter, this.requestHandler, resultJsonArray);
			return resultJsonArray;
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		}
	}
}
