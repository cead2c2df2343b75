/*
 * Base for index-backed table adapters, holding the time window, a single sort field and order,
 * the selected and dummy columns and the hit count that subclasses use to build and page searches.
 * Its addCriteria and page are empty defaults that add nothing and return null.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public abstract class ClientTableIndexDataAdapter extends ClientTableDataAdapter {

	protected String sortField = null;
	protected boolean sortOrder;
	protected boolean isForwardSearch = true;
	protected List<FieldInfo<String>> selectFields = null;
	protected List<FieldInfo<String>> dummyColumn = null;
	/**
	 * Starts at 0, so getTotalCount here reports 0 until a subclass sets it.
	 */
	protected Long hitCount = 0L;

	public ClientTableIndexDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone,
			String dateFormat) throws BaseStatusCode {
		super(tableIdentifier, locale, timeZone, dateFormat);
	}

	public long getStartTime() {
		return startTIme;
	}

	public void setStartTime(long strt) {
		startTIme = strt;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	@Override
	public long getTotalCount() throws BaseStatusCode {
		return hitCount;
	}

	/**
	 * Only one sort field is kept; a later call replaces both the field and the order.
	 */
	public void addSort(String field, boolean isAscending) {
		sortField = field;
		sortOrder = isAscending;
	}

	public String getSortField() {
		return sortField;
	}

	public boolean getSortOrder() {
		return sortOrder;
	}

	public void setForwardSearch(boolean frwdSearch) {
		isForwardSearch = frwdSearch;
	}

	/**
	 * Appends to selectFields, which is null here until a subclass fills it, so a subclass must
	 * set it first; null input is ignored.
	 */
	public void setFields(List<FieldInfo<String>> fieldList) {
		if (fieldList != null) {
			selectFields.addAll(fieldList);
		}
	}

	public void addField(FieldInfo<String> field) {
		if (field != null) {
			selectFields.add(field);
		}
	}

	public void setDummyFields(List<FieldInfo<String>> dummyColumn) {
		this.dummyColumn = dummyColumn;
	}

	/**
	 * Returns a new list of the selected columns followed by any dummy columns, so changing it
	 * leaves the adapter's own lists untouched.
	 */
	public List<FieldInfo<String>> getAllColumns() {
		ArrayList<FieldInfo<String>> cols = new ArrayList<>(selectFields);
		if(dummyColumn != null) {
			cols.addAll(dummyColumn);
		}
		return cols;
	}

	public enum SearchCondition{
		EQUAL, NOTEQUAL, CONTAINS, EQUALS_REGEX, EXISTS, IN;
	}

	public void addCriteria(String field, Object value, SearchCondition condn) throws BaseStatusCode {
	}

	public JSONArray page(int pageLength, int indexType) {
		return null;
	}

}
