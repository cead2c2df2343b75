package com.calvodex.ela.server.common.client.adapters;

import java.util.Locale;
import java.util.TimeZone;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

/**
 * An index table whose rows are also filtered by query strings ("FIELD:value" terms, ORed as the
 * caller builds them), as the shared table screens send their column searches.
 */
public class ADSClientIndexTableDataAdapter extends ClientIndexTableDataAdapter {

	public ADSClientIndexTableDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, long userID, String dateFormat) throws BaseStatusCode {
		super(tableIdentifier, locale, timeZone, userID, dateFormat);
	}

	/**
	 * Appends "key:value" to the criteria, joined to what it holds with OR.
	 */
	public StringBuilder addORQueryString(StringBuilder criteria, String key, String value) {
		if (criteria.length() > 0) {
			criteria.append(" OR "); //No I18N
		}
		return criteria.append(key).append(':').append(value);
	}

	/**
	 * Rows must also match the query string.
	 */
	public void addQueryString(String queryString) {
		BoolQueryBuilder criteria = getCriteria();
		if (criteria == null) {
			criteria = QueryBuilders.boolQuery();
			setCriteria(criteria);
		}
		criteria.must(QueryBuilders.queryStringQuery(queryString));
	}
}
