package com.zoho.za.ela.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Columns of the alert list. The defaults are the column configurations of the alert table
 * (ADSUIColumnConfigurations of table Table035), each row giving COLUMNNAME and DISPLAY_KEY; the
 * fixed ones are the defaults a user cannot leave out of a custom column choice.
 */
public final class AlertUtils {

	private static final Logger LOGGER = Logger.getLogger(AlertUtils.class.getName());

	private static final String ALERT_TABLE = "Table035"; //No I18N

	/** Columns always shown in the alert list. */
	private static final List<String> FIXED_COLUMNS = Arrays.asList("STATE"); //No I18N

	/**
	 * A bracketed value list of an advanced alert criteria in which a value holds an encoded comma
	 * ("&amp;comma;"); group 1 is the list without its brackets, e.g. "x&amp;comma;y,z" of
	 * "[x&amp;comma;y,z]".
	 */
	public static final Pattern alertSpecialCriteriaEncryptionPattern = Pattern.compile("\\[([^\\[\\]]*&comma;[^\\[\\]]*)\\]"); //No I18N

	private AlertUtils() {
	}

	/** Rows of the default alert columns, in configuration order. */
	public static Iterator<Row> getDefaultColumn() {
		return getColumnRows(false).iterator();
	}

	/** Rows of the fixed alert columns. */
	public static Iterator<Row> getFixedColumn() {
		return getColumnRows(true).iterator();
	}

	private static List<Row> getColumnRows(boolean fixedOnly) {
		List<Row> columns = new ArrayList<Row>();
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ADSUIColumnConfigurations"));
			query.addSelectColumn(Column.getColumn("ADSUIColumnConfigurations", "*"));
			query.addJoin(new Join("ADSUIColumnConfigurations", "ADSUITableDetails", new String[] { "TABLEID" }, new String[] { "TABLEID" }, Join.INNER_JOIN));
			Criteria criteria = new Criteria(Column.getColumn("ADSUITableDetails", "NAME"), ALERT_TABLE, QueryConstants.EQUAL);
			if (fixedOnly) {
				criteria = criteria.and(new Criteria(Column.getColumn("ADSUIColumnConfigurations", "COLUMNNAME"), FIXED_COLUMNS.toArray(new String[0]), QueryConstants.IN));
			}
			query.setCriteria(criteria);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
			Iterator<?> rows = dobj.getRows("ADSUIColumnConfigurations");
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				if (row.get("COLUMNNAME") != null && row.get("DISPLAY_KEY") != null) {
					columns.add(row);
				}
			}
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Alert column configuration could not be read", exception); //No I18N
			return Collections.emptyList();
		}
		return columns;
	}
}
