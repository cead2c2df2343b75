/*
 * Builds a paged export over a database-backed table. getDataSource reads the table's
 * EXPORT_HANDLER_CLASS property and reflectively creates that class from a request handler. The
 * constructor then builds a ClinetDBTableDataAdapter and loads it with select, pseudo and sort
 * columns and criteria, calling protected hooks that subclasses override along the way. iterator()
 * pulls rows in blocks of 500 through getResult, and getResult passes each non-empty block through
 * customizeSearchResults. The exportable column keys and display names come from formatStructure
 * and are returned by getStructure.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.TimePack;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;

import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.ArrayList;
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
public class BaseDBTableDataSource implements BaseTableDataSource {

	/**
	 * Ordered pairs of table-name-underscore-column-name key and display name, for exportable
	 * columns only; set once in the constructor.
	 */
	private List<Map.Entry<String, String>> structure = null;
	private EmberTableRequestHandler requestHandler = null;
	private ClinetDBTableDataAdapter emberTableAdapter = null;

	/**
	 * Rows requested per page call, and also the step by which the iterator advances its offset.
	 */
	private static final int ROW_BLOCK_LIMIT = 500;

	/**
	 * A missing EXPORT_HANDLER_CLASS gives OperationNotSupportedException. Any failure to load,
	 * construct or cast the named class gives INVALID_PARAMETERS. The class needs a public
	 * constructor that takes an EmberTableRequestHandler.
	 */
	public static BaseDBTableDataSource getDataSource(JSONObject requestJSON) throws BaseStatusCode, OperationNotSupportedException {
		final EmberTableRequestHandler handler = new EmberTableRequestHandler(requestJSON, ResourceBundleMgr.getInstance().getServerLocale());
		final JSONObject tableDetails = ClientTableStructure.getTableProperties(handler.getTableIdentifier());
		final String handlerClass = tableDetails.optString("EXPORT_HANDLER_CLASS", null);
		if (handlerClass != null) {
			try {
				final Constructor<?> cons = Class.forName(handlerClass).getConstructor(EmberTableRequestHandler.class);
				// The cast sits inside the try, so a configured class that is not a
				// BaseDBTableDataSource also ends as INVALID_PARAMETERS.
				return (BaseDBTableDataSource) cons.newInstance(handler);
			} catch (final Exception e) {
				e.printStackTrace();
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
		}
		throw new OperationNotSupportedException("Export operation not supported for table : " + handler.getTableIdentifier().getTableId());
	}

	/**
	 * getDefaultSelectQuery and the hooks are called from here, so a subclass override runs before
	 * that subclass's own field initializers and must not rely on them.
	 */
	public BaseDBTableDataSource(final EmberTableRequestHandler handler) throws BaseStatusCode, JSONException {
		this.requestHandler = handler;
		final TableUniqueIdentifier tableIdentifier = requestHandler.getTableIdentifier();
		structure = formatStructure(ClientTableStructure.getColumnDefinition(tableIdentifier));
		final SelectQuery selectQuery = this.getDefaultSelectQuery();
		// With no custom query, the adapter is built from the table identifier. With one, that
		// query is the base, and the request's columns, sorts and criteria below are added to it.
		if (selectQuery == null) {
			this.emberTableAdapter = new ClinetDBTableDataAdapter(tableIdentifier, ResourceBundleMgr.getInstance().getServerLocale(), TimeZone.getDefault(),
					1, handler.getOptString("dateFormat", DateFormatUtil.getDisplayDateformat()));
		} else {
			this.emberTableAdapter = new ClinetDBTableDataAdapter(selectQuery, tableIdentifier, ResourceBundleMgr.getInstance().getServerLocale(),
					TimeZone.getDefault(), handler.getOptString("dateFormat", DateFormatUtil.getDisplayDateformat()));
		}

		// Runs after the adapter exists but before any request columns, sorts or criteria are
		// added.
		this.initializeDataAdapters(emberTableAdapter, requestHandler);

		final Map<String, ArrayList<Column>> allColumns = requestHandler.getAllSQLColumns();
		emberTableAdapter.addSelectColumn(allColumns.get("original_columns"));
		emberTableAdapter.addDummyColumns(allColumns.get("pseudo_columns"));

		// Sort columns from the request go in first, and the subclass default follows only when it
		// is non-null.
		emberTableAdapter.addSortColumn(requestHandler.getSQLSortColumns());
		final SortColumn column = this.getDefaultSortColumn(emberTableAdapter, requestHandler);
		if (column != null)	emberTableAdapter.addSortColumn(column);
		// The hook's result is passed on as it is, null included.
		emberTableAdapter.addCriteria(this.getDefaultCriteria(emberTableAdapter, requestHandler));
	}
	
	public List<Map.Entry<String, String>> getStructure() {
		return this.structure;
	}

	public TableRowExportIterator<JSONArray> iterator() {
		Boolean isScheduled = (Boolean) requestHandler.getOptObject("IS_SCHEDULED", false);
		// Scheduled exports are capped by EC_pdfCustom, default 1000, and direct ones by
		// EC_pdfDirect, default 20000. The value must parse as a long, or creating the iterator
		// throws NumberFormatException.
		Object maxCount = isScheduled ? System.getProperty("EC_pdfCustom", "1000") : System.getProperty("EC_pdfDirect", "20000");

		return new TableRowExportIterator<JSONArray>() {
			// Offsets start at 1 and advance by 500, so blocks are read at 1, 501, 1001 and so on.
			int offset = 1;
			long countExported = 0;
			long maxAllowedCount = maxCount == null ? 20000 : Long.parseLong((String) maxCount);
			// The smaller of the adapter's row count and the cap. With 1200 rows and the scheduled
			// cap of 1000 it is 1000, so two blocks of 500 are read.
			long totalCount = emberTableAdapter.getTotalCount() > maxAllowedCount ? maxAllowedCount : emberTableAdapter.getTotalCount();		

			@Override
			public boolean hasNext() {
				// Counts rows actually returned, checked only between blocks. With a cap of 1200
				// and 1500 rows, a third full block is read and countExported ends at 1500.
				return this.totalCount > this.countExported;
			}

			@Override
			public JSONArray next() {
				final JSONArray resSet = BaseDBTableDataSource.this.getResult(this.offset);
				this.countExported += resSet.length();
				this.offset += BaseDBTableDataSource.ROW_BLOCK_LIMIT;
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
	}

	protected void initializeDataAdapters(final ClinetDBTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {

	}

	/**
	 * Hook called only for non-empty blocks; its return value replaces the block.
	 */
	protected JSONArray customizeSearchResults(final ClinetDBTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler,
			final JSONArray resultJsonArray) throws BaseStatusCode {
		return resultJsonArray;
	}

	/**
	 * Hook for a sort column added after the request's sort columns; null adds none.
	 */
	protected SortColumn getDefaultSortColumn(final ClinetDBTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		return null;
	}

	protected Criteria getDefaultCriteria(final ClinetDBTableDataAdapter emberTableAdapter, final EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		return null;
	}
	
	/**
	 * Gives a range only when both EXPORT_START_DATE and EXPORT_END_DATE are present, as epoch
	 * milliseconds turned into calendar date strings in the default time zone. Otherwise the
	 * TimePack carries only that zone.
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
	 * Keeps only entries whose IS_EXPORTABLE is true, in array order. An entry with
	 * COLUMN_TABLENAME "Events" and COLUMNNAME "Time" gets the key "Events_Time". A missing field
	 * throws JSONException.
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

	/**
	 * Asks the adapter for one block of up to 500 rows starting at the given offset.
	 */
	private JSONArray getResultArray(int offset) throws BaseStatusCode, JSONException {
		return emberTableAdapter.page(ROW_BLOCK_LIMIT, offset);
	}

	private JSONArray getResult(int offset) {
		// Any exception from the fetch or the hook is rethrown unchecked, with the original as cause.
		try {
			JSONArray resultJsonArray = this.getResultArray(offset);
			// A null or empty block skips the hook and is returned unchanged.
			if (resultJsonArray != null && resultJsonArray.length() > 0) {
				resultJsonArray = this.customizeSearchResults(this.emberTableAdapter, this.requestHandler, resultJsonArray);
			}
			return resultJsonArray;
		} catch (Exception exp) {
			throw new IllegalStateException(exp);
		}
	}
	
	/**
	 * Read once by the constructor to choose how the adapter is built; null keeps the
	 * table-identifier form.
	 */
	public SelectQuery getDefaultSelectQuery() {
		return null;
	}
}
