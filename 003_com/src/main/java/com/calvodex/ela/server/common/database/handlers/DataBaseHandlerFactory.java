package com.calvodex.ela.server.common.database.handlers;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.adventnet.db.api.RelationalAPI;
import com.calvodex.ela.server.common.database.BulkUploadDetailsBean;
import com.calvodex.ela.server.common.database.DataBaseSpecificActions;

/**
 * Gives the bulk upload handler of the database in use. The server's database takes a dump file
 * (comma separated, one row a line, columns in the bean's order) through CSVREAD.
 */
public class DataBaseHandlerFactory {

	private static final Logger LOGGER = Logger.getLogger(DataBaseHandlerFactory.class.getName());
	private static final DataBaseHandlerFactory INSTANCE = new DataBaseHandlerFactory();
	private final DataBaseSpecificActions handler = new CSVBulkLoadHandler();

	public static DataBaseHandlerFactory getInstance() {
		return INSTANCE;
	}

	public DataBaseSpecificActions getDataBaseHandler() {
		return handler;
	}

	private static class CSVBulkLoadHandler implements DataBaseSpecificActions {

		@Override
		public String loadDumpDataQuery(BulkUploadDetailsBean bean, String file) {
			if (bean == null || file == null || !new File(file).isFile() || bean.getColumnOrder() == null || bean.getColumnOrder().isEmpty()) {
				return null;
			}
			StringBuilder columns = new StringBuilder();
			for (String column : bean.getColumnOrder()) {
				if (columns.length() > 0) {
					columns.append(',');
				}
				columns.append('"').append(column.replace("\"", "")).append('"');
			}
			String header = String.join(",", bean.getColumnOrder()).replace("'", "");
			return "INSERT INTO \"" + bean.getTableName().replace("\"", "") + "\" (" + columns + ") SELECT * FROM CSVREAD('" //No I18N
					+ new File(file).getAbsolutePath().replace("'", "''") + "', '" + header + "', 'charset=UTF-8 fieldSeparator=,')"; //No I18N
		}

		@Override
		public boolean dumpData(String query, String file) {
			try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
				int rows = statement.executeUpdate(query);
				LOGGER.log(Level.INFO, "{0} rows loaded from {1}", new Object[] { rows, file }); //No I18N
				return true;
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to load " + file, e); //No I18N
				return false;
			}
		}

		@Override
		public String getDebugDumpQuery(String query) {
			return query;
		}
	}
}
